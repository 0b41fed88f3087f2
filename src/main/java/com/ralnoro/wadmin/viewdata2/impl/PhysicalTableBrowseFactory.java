package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.wadmin.viewdata2.CommonActionsFactory;
import com.ralnoro.wadmin.viewdata2.ConnectionManager;
import com.ralnoro.wadmin.viewdata2.ViewDataAbstractFactory;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataTable;
import com.ralnoro.wadmin.viewdata2.ViewDataToolBar;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;

/**
 * Abstract factory used to build the components of a browse-only view data tool
 * for a PhysicalTable.
 */
public class PhysicalTableBrowseFactory extends ViewDataAbstractFactory {

  /**
   * Source metadata that this factory never changes; getPhysicalTable returns it as is.
   */
  private PhysicalTable m_tableMetadata;
  private WsAbstractAction m_editAction;

  /**
   * Creates a new PhysicalTableBrowseFactory for the given physical table.
   * 
   * @param tableMetadata The source table metadata.
   */
  public PhysicalTableBrowseFactory(PhysicalTable tableMetadata) {
    // With no app server the connection manager uses the default app server, and with no edit
    // action no edit controls are offered.
    this(tableMetadata, null, null);
  }

  /**
   * Creates a new PhysicalTableBrowseFactory for the given physical table.
   * 
   * @param tableMetadata The source table metadata.
   * @param appServer The app server to use
   * @param editAction Action to start a table editor
   */
  public PhysicalTableBrowseFactory(PhysicalTable tableMetadata, WsAppServer appServer, WsAbstractAction editAction) {
    m_tableMetadata = tableMetadata;
    // m_appServer is not declared here, so this assigns a field inherited from
    // ViewDataAbstractFactory.
    m_appServer = appServer;
    m_editAction = editAction;
  }

  /**
   * Creates the connection manager for a physical table using the
   * MetadataConnectionManager
   */
  public ConnectionManager createConnectionManager()
      throws ViewDataException {
    // Ensure that we do not get disposed while we create components.
    setFactoryDisposable(false);
    try {
      // Passing a null app server selects the default-server path in MetadataConnectionManager.
      ConnectionManager connManager = new MetadataConnectionManager(getPhysicalTable(), m_appServer);
      connManager.init();
      return connManager;
    } finally {
      // Permit sub-classes to dispose of this
      setFactoryDisposable(true);
    }
  }

  /**
   * Creates the ViewDataModel based on the PhysicalTable data model object
   * for this factory.
   */
  public ViewDataModel createModel()
      throws ViewDataException {
    // Ensure that we do not get disposed while we create components.
    setFactoryDisposable(false);
    try {
      return new PhysicalTableModel(getPhysicalTable(), createDefaultConnectionManager());
    } finally {
      // Permit sub-classes to dispose of this
      setFactoryDisposable(true);
    }
  }

  public ViewDataToolBar createToolBar()
      throws ViewDataException {
    ViewDataToolBar toolbar = super.createToolBar();

    toolbar.addComponent(CommonActionsFactory.getGoToRowWidget(createDefaultTable()));
    toolbar.addSeparator();

    toolbar.addFlatToolButton(CommonActionsFactory.getGoToFirstRowAction(createDefaultTable()));
    toolbar.addFlatToolButton(CommonActionsFactory.getGoToLastRowAction(createDefaultTable()));

    toolbar.addSeparator();

    // The edit-action check repeats the one inside isDatasetEditable, so both must hold for edit
    // controls to appear.
    if (isDatasetEditable()) {
      if (m_editAction != null) {
        toolbar.addFlatToggleButton(CommonActionsFactory.getNullBrowseModeAction());
        toolbar.addFlatToolButton(m_editAction);
        toolbar.addSeparator();
      }
    }

    //Print and Refresh
    toolbar.addFlatToolButton(getAction("Common:Print"));
    toolbar.addFlatToolButton(getAction("Common:Refresh"));
    toolbar.addSeparator();

    //Copy
    toolbar.addFlatToolButton(CommonActionsFactory.getCopyAction(createDefaultTable()));
    toolbar.addSeparator();

    // Bring up the default search screen
    toolbar.addFlatToggleButton(CommonActionsFactory.getShowSearchScreenAction(createDefaultSearchToolArea()));
    toolbar.addSeparator();

    // Bring up the default query options dialogs
    toolbar.addFlatToggleButton(CommonActionsFactory.getShowSortScreenAction(createDefaultQueryOptionsDialog()));
    toolbar.addFlatToggleButton(CommonActionsFactory.getShowFilterScreenAction(createDefaultQueryOptionsDialog()));
    toolbar.addFlatToggleButton(CommonActionsFactory.getShowSubsetScreenAction(createDefaultQueryOptionsDialog()));
    toolbar.addSeparator();

    //Column name options
    toolbar.addFlatToggleButton(CommonActionsFactory.getShowMetadataColumnNameAction(createDefaultModel()));

    //Column Label options
    toolbar.addFlatToggleButton(CommonActionsFactory.getShowMetadataColumnLabelAction(createDefaultModel()));

    //Column Metadata Name options
    toolbar.addFlatToggleButton(CommonActionsFactory.getShowMetadataColumnMetadataNameAction(createDefaultModel()));
    toolbar.addSeparator();

    //Apply Format
    toolbar.addFlatToggleButton(CommonActionsFactory.getApplyMetadataFormatsAction(createDefaultModel()));
    return toolbar;
  }

  /**
   * Turn off table editing on the underlying table and whatever that entails
   */
  protected ViewDataTable createTable()
      throws ViewDataException {
    // The table is always set read-only, even when the toolbar offers an edit action.
    ViewDataTable table = super.createTable();

    // Browse only
    table.setEditable(false);

    return table;
  }

  /**
   * Retrieve the associated physical table for the
   * MetadataConnectionManager
   */
  protected PhysicalTable getPhysicalTable() {
    return m_tableMetadata;
  }

  /**
   * Informs if the dataset associated with this viewdata is editable
   */
  protected boolean isDatasetEditable()
      throws ViewDataException {
    if ((m_editAction != null) && (Workspace.getWorkspace().isObjectEditable(getPhysicalTable()))) {
      // Ensure that we do not get disposed while we create components.
      setFactoryDisposable(false);
      try {
        if ("DATA".equals(getPhysicalTable().getMemberType())) {
          // The cast is valid only while createConnectionManager builds a
          // MetadataConnectionManager; the library is null if none resolved for the app server.
          SASLibrary lib = ((MetadataConnectionManager)createDefaultConnectionManager()).getSASLibrary();
          if (lib == null) {
            return false;
          } else if ("BASE".equals(lib.getEngine()) && (getPhysicalTable().getSASTableName().indexOf("&") == -1)) {
            // Get the library's associated ServerContexts
            AssociationList lServers = lib.getDeployedComponents();

            // If the library contains NO servers, we take it as a library defined over the default AppServer
            if (lServers.isEmpty())
              return isDefaultAppServerWorkspace();

            ServerContext iSCx;
            for (int i = 0; i < lServers.size(); i++) {
              iSCx = (ServerContext)lServers.get(i);
              // Get the serverContexts associated logical servers
              AssociationList lLogicals = iSCx.getUsingComponents();
              LogicalServer iLs;
              for (int j = 0; j < lLogicals.size(); j++) {
                iLs = (LogicalServer)lLogicals.get(j);
                // Any logical server with this class identifier makes the table editable; the
                // first match returns immediately.
                if ("440196D4-90F0-11D0-9F41-00A024BB830C".compareTo(iLs.getClassIdentifier()) == 0) {
                  return true;
                }
              }
            }
            return false;
          }
        }
        return false;
      } catch (MdException e) {
        Workspace.getDefaultLogger().error("", e);
        // Metadata errors are rethrown, while remote errors and null dereferences are only logged
        // or reported, and the result is false.
        throw new ViewDataException(e);
      } catch (RemoteException re) {
        Workspace.handleRemoteException(re);
      } catch (NullPointerException e) {
        // Log only, without an alert box
        Workspace.getDefaultLogger().error("", e);
      } finally {
        // Permit sub-classes to dispose of this
        setFactoryDisposable(true);
      }
    }
    return false;
  }
}
