package com.ralnoro.wadmin.transforms.dataloader;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.etl.models.job.transforms.dataloader.DataLoaderDirectiveTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.ChooseColumnsPanel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * Panel view of the Transform port specific {@link com.ralnoro.etl.models.data.IPhysicalTable}.
 */
public class DirectiveTargetPanel extends WAPanel {

  private static WAdminResource bundle = WAdminResource.getBundle(DirectiveTargetPanel.class);

  private DataLoaderDirectiveTransformModel m_transform;

  private DirectiveTargetPortTableModel m_mdlOutputs;

  private JToolBar m_tools;
  private JScrollPane m_scrOutputs;
  private WsTable m_tblOutputs;
  private AddTableAction m_actAddTable;
  private ViewOutputTableAction m_actViewOutputTable;
  private static final String STATS_TABLE = "EDM Stats";
  private static final String RESULTS_TABLE = "EDM Results";


  public DirectiveTargetPanel(DataLoaderDirectiveTransformModel transform) {
    super();
    m_transform = transform;
    initialize();
  }

  /**
   * Order matters: actions must exist before the toolbar and table refer to them, and the model
   * before the table that wraps it.
   */
  protected void initialize() {
    createActions();
    createModel();
    createToolBar();
    createTable();
    layoutComponents();
  }

  private void layoutComponents() {
    this.setLayout(new GridBagLayout());

    // Toolbar takes no extra height (weighty 0) and only stretches across; the scroll pane below
    // gets all the spare space.
    add(m_tools, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add( m_scrOutputs, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0 ));
  }

  private void createActions() {
    m_actAddTable = new AddTableAction();
    m_actViewOutputTable = new ViewOutputTableAction();
  }

  private void createModel() {
    m_mdlOutputs = new DirectiveTargetPortTableModel(m_transform);
    // Rows are loaded once here; afterwards the model's own listener keeps them in step with the
    // transform.
    m_mdlOutputs.moveDataToModel();
  }

  private void createTable() {
    m_tblOutputs = new WsTable(m_mdlOutputs);
    m_scrOutputs = new JScrollPane(m_tblOutputs);
    m_tblOutputs.setRowHeaderVisible(false);
    m_tblOutputs.setSortingEnabled(false);
    m_tblOutputs.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // Double-click or Enter on a row runs the view-columns action.
    m_tblOutputs.setDefaultAction(m_actViewOutputTable);
    m_tblOutputs.setRowSelectionAllowed(true);
    m_tblOutputs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_tblOutputs.setCellSelectionEnabled(false);
    WsPopupMenuRequestListener lsnrPopup = new TablePopupMenuListener();
    m_tblOutputs.setTablePopupMenuRequestListener(lsnrPopup);
    m_tblOutputs.setRowHeaderPopupMenuRequestListener(lsnrPopup);

    // Pressing the mouse on the table or on the empty viewport re-evaluates which actions are
    // enabled, since selection may have changed.
    MouseAdapter listnr = new TableSelectionListener();
    m_tblOutputs.addMouseListener(listnr);
    m_scrOutputs.addMouseListener(listnr);

  }

  private void createToolBar() {
    m_tools = WsUIUtilities.createToolBar();
    m_tools.add(WsUIUtilities.createFlatTextIconButton(m_actAddTable));
    m_tools.addSeparator();
    m_tools.add(WsUIUtilities.createFlatTextIconButton(m_actViewOutputTable));
  }

  /**
   * Launch the {@link com.ralnoro.wadmin.visuals.common.ChooseColumnsPanel} read-only to show
   * the columns for the output table specified by the port passed in.
   *
   * @param port port to show columns for.
   * @param sourceTable source table for the column panel.
   * @return always false.
   */
  private boolean launchChooseColumnsDialog(ITransformPort<IPhysicalTable> port, IPhysicalTable sourceTable) {
    ChooseColumnsPanel pnlChooseColumns = new ChooseColumnsPanel(port, sourceTable);
    pnlChooseColumns.setEditable(false);

    pnlChooseColumns.setHelpProduct("wdb");
    pnlChooseColumns.setHelpTopic("dl_view_out_table_cols");

    WAStandardDialog dlg = new WAStandardDialog(
              Workspace.getWorkspace(),
              bundle.formatString("DirectiveTargetPanel.ChooseColumns.Title.fmt", ((IPhysicalTable)port.getObject()).getName()),
              true,
              pnlChooseColumns );
    dlg.setResizable(true);
    dlg.setPreferredSize(new Dimension( 750, 600 ));
    dlg.show();
    // Shown modally, so this returns only after the dialog closes.
    return false;
  }

  /**
   * @return the port for the currently selected table.
   */
  private ITransformPort<IPhysicalTable> getSelectedPort() {
    // Returns null when nothing is selected (row -1), because the model checks the row range.
    return (ITransformPort<IPhysicalTable>)m_mdlOutputs.getPortForRow(m_tblOutputs.getSelectedRow());
  }

  /**
   * Sets the state of the panel to be editable or not.
   * @param isEditable true, if editable; false otherwise.
   */
  public void setEditable(boolean isEditable) {
    // Add is enabled only when editable and the selected port has no table yet; view needs a table
    // but not edit mode.
    super.setEditable(isEditable);
    ITransformPort<? extends IDataObject> port = getSelectedPort();
    m_actAddTable.setEnabled(isEditable && port != null && port.getObject() == null);
    m_actViewOutputTable.setEnabled(port != null && port.getObject() != null);
}

  /**
   * Does nothing; the table model follows the transform itself.
   */
  public void moveDataToView() {
  }

  /**
   * Dispose any necessary resources.
   */
  public void saveSettingsAndCleanUp() {
    m_mdlOutputs.dispose();
  }

  //--------------------------------------------------------------------------------
  // Inner Classes
  //--------------------------------------------------------------------------------
  /**
   * Action to create an output table.
   */
  private class AddTableAction extends WsAbstractAction {
    public AddTableAction() {
      super(bundle, "DirectiveTargetPanel.AddTableAction", 0);
      setIcon(AppIconFactory.getInstance().getIconForAction("File:New:Table"));
    }
    public void actionPerformed(ActionEvent e) {
      // Re-running setEditable refreshes action states now that the port may have a table.
      m_transform.createPortGeneratedTable(getSelectedPort());
      setEditable(isEditable());
    }
  }

  /**
   * Action to view the columns of an output table.
   */
  private class ViewOutputTableAction extends WsAbstractAction {
    public ViewOutputTableAction() {
      super(bundle, "DirectiveTargetPanel.ViewOutputTableAction", 0);
      setIcon(AppIconFactory.getInstance().getIconForPublicType("Column"));
    }
    public void actionPerformed(ActionEvent e) {
      ITransformPort<IPhysicalTable> port = getSelectedPort();
      // Nothing selected: do nothing.
      if ( port == null ) return;
      // This refreshes the action states before the dialog opens, keeping the panel's current
      // edit mode.
      setEditable(isEditable());
      launchChooseColumnsDialog(port, m_transform.getTargetTable());
    }
  }

  /**
   * Listener that refreshes the enabled state of the actions.
   */
  private class TableSelectedListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      // Same refresh as the mouse listener, for callers that fire an action event.
      setEditable( isEditable() );
    }

  }

  /**
   * Listener for the popup menu request. Shows the add table and view output
   * table actions.
   */
  private class TablePopupMenuListener implements WsPopupMenuRequestListener {

    public void popupMenuRequested(MouseEvent ev) {
      JPopupMenu mnuPopup = new JPopupMenu();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actAddTable));
      mnuPopup.addSeparator();
      mnuPopup.add(WsUIUtilities.createMenuItem(m_actViewOutputTable));
      // Menu appears at the click point relative to the component that raised the request.
      mnuPopup.show((Component)ev.getSource(), ev.getX(), ev.getY());
    }

  }

  /**
   * Listener on the table that refreshes the enabled state of the actions
   * when the mouse is pressed.
   */
  private class TableSelectionListener extends MouseAdapter {

    public void mousePressed(MouseEvent e) {
      setEditable( isEditable() );
    }

  }

}
