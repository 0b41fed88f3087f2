/*
 * A modal tabbed dialog with sort, filter and column-subset tabs, all built over one
 * ViewDataModel. The constructor registers a model listener, builds the tabs, lays them out and
 * only then sets m_initialized, so any later initialize or layoutWidgets call returns at once.
 * show(option) picks a tab and its help topic before opening. OK reports each changed tab to
 * registered listeners and then sends one combined notice. Cancel and a successful model fetch
 * both reload the tabs from the model.
 */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.wadmin.viewdata2.event.QueryOptionsEventListener;
import com.ralnoro.wadmin.viewdata2.event.ViewDataModelAdapter;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class QueryOptionsDialog extends WAPropertyDialog {

  private static WAdminResource bundle = WAdminResource.getBundle(QueryOptionsDialog.class);

  /*************************
   * type-safe constants identifying the query option tabs
   *************************/
  public static final class QueryOption {

    public static final QueryOption OPTION_SORT = new QueryOption();
    public static final QueryOption OPTION_FILTER = new QueryOption();
    public static final QueryOption OPTION_SUBSET = new QueryOption();

    private QueryOption() {
    }
  }

  private ViewDataModel m_model;
  private QueryOptionsSortTab m_sortTab;
  private QueryOptionsFilterTab m_filterTab;
  private QueryOptionsSubsetTab m_subsetTab;
  private ArrayList m_queryOptionsEventListeners;

  /**
   * Set only after the constructor's own initialize and layoutWidgets calls, so those first calls
   * run fully.
   */
  private boolean m_initialized = false;

  public QueryOptionsDialog(
      ViewDataModel model) {
    super(Workspace.getWorkspace(), bundle.formatString("QueryOptionsDialog.Title.fmt.txt", model.getTableDisplayName()), true);
    m_model = model;
    // The model listener is registered before the tabs exist. Its fetch callback defers work with
    // invokeLater and then reloads all three tabs.
    m_model.addViewDataModelListener(new ModelListener());
    m_queryOptionsEventListeners = new ArrayList();
    initialize();
    layoutWidgets();
    m_initialized = true;
  }

  protected void initialize() {
    if (m_initialized) return;
    super.initialize();
    setResizable(true);
    setApplyButtonVisible(false);

    m_sortTab = new QueryOptionsSortTab(m_model);
    m_filterTab = new QueryOptionsFilterTab(m_model);
    m_subsetTab = new QueryOptionsSubsetTab(m_model);

    // Mnemonics use the first character of each localized string, so an empty resource value would
    // throw.
    m_btnOk.setMnemonic(bundle.getString("QueryOptionsDialog.OK.mnem").charAt(0));
    m_btnCancel.setMnemonic(bundle.getString("QueryOptionsDialog.Cancel.mnem").charAt(0));
  }

  protected void layoutWidgets() {
    if (m_initialized) return;
    super.layoutWidgets();

    addTab(bundle.getString("QueryOptionsDialog.SortTabTitle.txt"), m_sortTab);
    addTab(bundle.getString("QueryOptionsDialog.FilterTabTitle.txt"), m_filterTab);
    addTab(bundle.getString("QueryOptionsDialog.ColumnsTabTitle.txt"), m_subsetTab);
  }

  /**
   * A null or unrecognized option leaves the selected tab and help settings as they were and just
   * shows the dialog.
   */
  public void show(QueryOption tabOption) {
    if (tabOption == QueryOption.OPTION_SORT) {

      this.setHelpProduct("wdb");
      this.setHelpTopic("view_data_sort_by_columns");
      showTab(m_sortTab);
    }

    else if (tabOption == QueryOption.OPTION_FILTER) {

      this.setHelpProduct("wdb");
      this.setHelpTopic("view_data_filter");
      showTab(m_filterTab);
    }

    else if (tabOption == QueryOption.OPTION_SUBSET) {

      this.setHelpProduct("wdb");
      this.setHelpTopic("view_data_columns");
      showTab(m_subsetTab);
    }

    // The dialog is modal, so this call blocks until it is closed.
    show();
  }

  public void updateFromModel() {
    m_sortTab.updateFromModel();
    m_filterTab.updateFromModel();
    m_subsetTab.updateFromModel();
  }

  /**
   * If the superclass rejects OK, nothing is reported. Otherwise tabs are checked in order (sort,
   * filter, subset) and each changed one gets its own queryOptionChanged. queryOptionsChanged is
   * sent once at the end, and only if at least one tab changed.
   */
  protected boolean onOK() {
    if (!super.onOK())
      return false;

    boolean hasChanges = false;
    if (m_sortTab.hasClauseChanged()) {
      hasChanges = true;
      notifyQueryOptionChanged(QueryOption.OPTION_SORT);
    }

    if (m_filterTab.hasClauseChanged()) {
      hasChanges = true;
      notifyQueryOptionChanged(QueryOption.OPTION_FILTER);
      // The filter status is saved after listeners have been told about the change.
      m_filterTab.saveCurrentFilterStatus();
    }

    if (m_subsetTab.hasDisplayListChanged()) {
      hasChanges = true;
      notifyQueryOptionChanged(QueryOption.OPTION_SUBSET);
    }

    if (hasChanges) notifyQueryOptionsChanged();

    return true;
  }

  /**
   * Help comes from the selected tab's own settings, not from the product and topic set in show.
   */
  protected void onHelp() {
    WAPropertyTab oTab = m_pnlTabs.getSelectedTab();

    Workspace.getWorkspace().showHelp(oTab.getHelpProduct(),
                                      oTab.getHelpTopic(),
                                      this,
                                      oTab.getHelpClassLoader(),
                                      oTab.getDocsetVersion());
  }

  protected boolean onCancel() {
    // reset to the live model
    m_sortTab.updateFromModel();
    // The filter tab has its own cancel-time reload rather than the plain updateFromModel used by
    // the other tabs.
    m_filterTab.updateFromModelOnCancel();
    // reset to the live model
    m_subsetTab.updateFromModel();

    return super.onCancel();
  }

  protected void onFetchSuccessful() {
    updateFromModel();
  }

  private static boolean RUN_DEAD_CODE = false;

  static {
    if (RUN_DEAD_CODE) {
      QueryOption understand_force_overloading_for_constants = new QueryOption();
    }
  }

  public ArrayList getSortByColumns() {
    return m_sortTab.getSortByColumns();
  }

  public String getFilter() {
    return m_filterTab.getFilter();
  }

  public int[] getDisplayColumns() {
    return m_subsetTab.getSelectedColumns();
  }

  class ModelListener extends ViewDataModelAdapter {
    public void fetchSuccessful() {
      // Tab refreshes are posted to the Swing event dispatch thread instead of running in the
      // model's callback.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          onFetchSuccessful();
        }
      });
    }
  }

  protected ViewDataModel getModel() {
    return m_model;
  }

  // query options event listener
  public void addQueryOptionsEventListener(QueryOptionsEventListener listener) {
    // An empty list is replaced with a new one, which changes nothing. The same listener may be
    // added twice and is then notified twice.
    if (m_queryOptionsEventListeners == null ||
        m_queryOptionsEventListeners.size() == 0) {
      m_queryOptionsEventListeners = new ArrayList();
    }
    m_queryOptionsEventListeners.add(listener);
  }

  // query options event listener
  public void removeQueryOptionsEventListener(QueryOptionsEventListener listener) {
    if (m_queryOptionsEventListeners == null ||
        m_queryOptionsEventListeners.size() == 0) {
      return;
    }
    // ArrayList.remove(Object) drops only the first matching entry.
    m_queryOptionsEventListeners.remove(listener);
  }

  /**
   * The list size is read again on each pass, so a listener added during notification is called in
   * the same pass.
   */
  public void notifyQueryOptionChanged(QueryOption changedOption) {
    if (m_queryOptionsEventListeners == null ||
        m_queryOptionsEventListeners.size() == 0) {
      return;
    }

    QueryOptionsEventListener listener = null;
    for (int i = 0; i < m_queryOptionsEventListeners.size(); i++) {
      listener = (QueryOptionsEventListener)m_queryOptionsEventListeners.get(i);
      listener.queryOptionChanged(changedOption);
    }
  }

  public void notifyQueryOptionsChanged() {
    if (m_queryOptionsEventListeners == null ||
        m_queryOptionsEventListeners.size() == 0) {
      return;
    }

    QueryOptionsEventListener listener = null;
    for (int i = 0; i < m_queryOptionsEventListeners.size(); i++) {
      listener = (QueryOptionsEventListener)m_queryOptionsEventListeners.get(i);
      listener.queryOptionsChanged();
    }
  }
}
