package com.ralnoro.wadmin.reports;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Properties view for the Reports.
 */
public class ReportingPropertyTab extends WAPropertyTab
{
  private static final WAdminResource bundle = WAdminResource.getBundle(ReportingPanel.class);

  private ReportingPanel m_reportingPanel;

  public ReportingPropertyTab()
  {
      // The panel must exist before initialize, which adds it to this tab's layout.
      m_reportingPanel = new ReportingPanel();
      initialize();
      setHelpProduct("wdb");
      setHelpTopic("reports_view");
  }

  public ReportingPropertyTab(String sHelpTopicID)
  {
    // Runs the default setup first, so the given topic replaces the default "reports_view" topic.
    this();
    setHelpTopic(sHelpTopicID);
  }

  public ReportingPropertyTab(String category, Root object, String sHelpTopicID)
  {
    // Unlike the no-argument constructor, the panel is built for a given category and metadata
    // object.
    m_reportingPanel = new ReportingPanel(category, object);
    initialize();
    setHelpProduct("wdb");
    // An empty topic ID falls back to the default reports topic, but a null ID throws here, so
    // callers must pass a string.
    if (sHelpTopicID.length() > 0)
      setHelpTopic(sHelpTopicID);
    else
      setHelpTopic("reports_view");
  }

  /**
   * Initialize the panel components and layout.
   */
  @Override
  public void initialize()
  {
    // The tab title is looked up with the key ReportingView.Title.txt in the bundle tied to
    // ReportingPanel.
    setName(bundle.getString("ReportingView.Title.txt"));
    
    // Add the panel components and layout
    this.setLayout(new BorderLayout());
    add(m_reportingPanel, BorderLayout.CENTER);
  }

  /**
   * Checks to see if the data for this tab has been loaded into memory.
   */
  @Override
  public boolean isStorePopulated()
  {
    // Every lifecycle call below goes to the wrapped panel, so the tab keeps no data of its own.
    return m_reportingPanel.isStorePopulated();
  }

  /**
   * Indicates if the store has been populated or not.
   */
  @Override
  public void setStorePopulated(boolean bStorePopulated)
  {
    m_reportingPanel.setStorePopulated(bStorePopulated);
  }

  /**
   * Reads the data from the store and put into the model.
   */
  @Override
  public void populateStore() throws MdException, RemoteException
  {
    m_reportingPanel.populateStore();
  }

  /**
   * Moves the data from the model into the view.
   */
  @Override
  public void moveDataToView() throws MdException, RemoteException
  {
    m_reportingPanel.moveDataToView();
  }

  /**
   * Validates the data, returning TRUE if data validation is ok and FALSE
   * if it is not.
   */
  @Override
  public boolean validateData()
  {
    return m_reportingPanel.validateData();
  }

  /**
   * Moves the view data back to the store and clears the changed flag.
   */
  @Override
  public void moveDataToStore() throws MdException, RemoteException
  {
    m_reportingPanel.moveDataToStore();
    // The changed flag is cleared only after the panel's move returns; if that move throws, the
    // tab stays marked as changed.
    setDataChanged(false);
  }

  /**
   * Updates the workspace UI components for the active state.
   */
  @Override
  public void updateWorkspaceUIComponents(boolean bActive)
  {
    m_reportingPanel.updateWorkspaceUIComponents(bActive);
  }

  /**
   * Sets whether the panel is editable.
   */
  @Override
  public void setEditable(boolean bEditable)
  {
    m_reportingPanel.setEditable(bEditable);
  }

  /**
   * Save settings and clean up.
   */
  @Override
  public void saveSettingsAndCleanUp()
  {
    m_reportingPanel.saveSettingsAndCleanUp();
  }
}
