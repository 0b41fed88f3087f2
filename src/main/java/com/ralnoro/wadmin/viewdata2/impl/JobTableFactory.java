package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.CommonActionsFactory;
import com.ralnoro.wadmin.viewdata2.ConnectionManager;
import com.ralnoro.wadmin.viewdata2.ViewDataAbstractFactory;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataToolBar;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Abstract factory used to build the components of a view data tool for any
 * table associated with a job.
 * 
 */
public class JobTableFactory extends ViewDataAbstractFactory {

  /**
   * The table being viewed; the constructor dereferences it, so it must not be null even though
   * isDatasetEditable checks for null.
   */
  private ITable m_table;
  private WsAppServer m_appServer;
  private WsAbstractAction m_editAction;
  private BaseModel m_mdl;
  private OMRAdapter m_omr;

  /**
   * Creates a new JobTableFactory for the given table
   * 
   * @param table the SAS dataSet
   * @param appServer The app server to use
   * @param editAction Action to start a table editor
   */
  public JobTableFactory(ITable table, WsAppServer appServer, WsAbstractAction editAction) {
    m_table = table;
    m_appServer = appServer;
    m_editAction = editAction;
    // A private model with events disabled, used only to populate the table and its library from
    // metadata; it is disposed together with the adapter in dispose().
    m_mdl = new BaseModel();
    m_mdl.setDebugName(m_table.getName() + " ITable view data");
    m_mdl.setModelEventsEnabled(false);
    try {
      // If the remote call fails the adapter stays null, and getPhysicalTable then returns null
      // instead of throwing.
      m_omr = new OMRAdapter(m_mdl, Workspace.getMdFactory(), m_table.getName() + " ITable view data");
    } catch (RemoteException e) {
      Workspace.handleRemoteException(e);
    }
  }

  /**
   * This method is called when you wish to dispose all components of the factory
   * to make room for the garbage collector.
   */
  public void dispose()
      throws ViewDataException {
    // Both members may be null if construction failed part way, so each is checked before
    // disposal; the superclass is disposed last.
    if (m_mdl != null) {
      m_mdl.dispose();
    }
    if (m_omr != null) {
      m_omr.dispose();
    }
    super.dispose();
  }

  /**
   * Creates the connection manager for a physical table using
   * JobTableConnectionManager
   */
  protected ConnectionManager createConnectionManager()
      throws ViewDataException {
    // Ensure that we do not get disposed while we create components.
    setFactoryDisposable(false);
    try {
      // The manager is marked read-only before init() runs, so initialization never sees an
      // editable state.
      ConnectionManager manager = new JobTableConnectionManager(m_table, m_appServer);
      manager.setEditable(false);
      manager.init();
      return manager;
    } finally {
      // Permit sub-classes to dispose of this
      setFactoryDisposable(true);
    }
  }

  /**
   * Creates the ViewDataModel based on the type of table being viewed.
   */
  public ViewDataModel createModel()
      throws ViewDataException {
    // Ensure that we do not get disposed while we create components.
    setFactoryDisposable(false);
    try {
      // Any table that is not external is cast to IPhysicalTable, so other ITable kinds would
      // throw ClassCastException here.
      if (m_table instanceof IExternalTable) {
        return new JobExternalTableModel((IExternalTable)m_table, createDefaultConnectionManager());
      } else {
        return new JobPhysicalTableModel((IPhysicalTable)m_table, createDefaultConnectionManager());
      }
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

    // Browse-mode and edit buttons are added only when the dataset passes the editability checks
    // and an edit action was supplied.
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
   * Retrieve the associated physical table for the JobTableConnectionManager
   */
  protected PhysicalTable getPhysicalTable()
      throws ViewDataException {
    // Returns null for external tables, when the adapter could not be created, or after any
    // failure has already been reported to the user.
    if (((m_table instanceof IPhysicalTable) && (m_omr != null))) {
      // Populate the table and its client library before acquiring the OMR object.
      try {
        // The table and then its client library are populated first, so the OMR object acquired
        // afterwards carries the library association.
        m_omr.populateFor(m_table);

        IServer server = ModelUIUtilities.getServerForAppServer(m_mdl, m_appServer);

        ILibrary lib = ((IPhysicalTable)m_table).getClientLibrary(server);

        if (lib != null) {
          m_omr.populateFor(lib);
        }

        return (PhysicalTable)m_omr.acquireOMRObject(m_table);
      } catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        return null;
      } catch (RemoteException re) {
        Workspace.handleRemoteException(re);
        return null;
      } catch (BadLibraryDefinitionException e) {
        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        return null;
      }
    }
    return null;
  }

  /**
   * Informs if the dataset associated with this viewdata is editable
   */
  protected boolean isDatasetEditable()
      throws ViewDataException {
    // Editing requires a physical table whose metadata is editable, whose member type is DATA and
    // whose library resolves for the current app server.
    if (((m_table != null) && (m_table instanceof IPhysicalTable))) {
      PhysicalTable physicalTable = getPhysicalTable();
      // getPhysicalTable may return null here; a NullPointerException raised below is caught,
      // logged, and treated as not editable.
      if ((m_editAction != null) && (Workspace.getWorkspace().isObjectEditable(physicalTable))) {
        IPhysicalTable modelPhysicalTable = (IPhysicalTable)m_table;

        // Ensure that we do not get disposed while we create components.
        setFactoryDisposable(false);
        try {
          if ("DATA".equals(physicalTable.getMemberType())) {
            IServer server = ModelUIUtilities.getServerForAppServer(m_mdl, m_appServer);

            ILibrary lib = modelPhysicalTable.getClientLibrary(server);

            if (lib == null) {
              // Without an associated library, editing is refused.
              return false;
            } else if ("BASE".equals(lib.getEngine()) && (physicalTable.getSASTableName().indexOf("&") == -1)) {
              // Checks if the dataset's library server contains a usable WorkspaceServer
              IServer[] aLibraryServers = lib.getServers();

              // If the library contains NO servers, we take it as a library defined over the default AppServer
              if (aLibraryServers.length == 0) {
                // A library with no servers counts as defined on the default app server, so the
                // default server decides.
                return isDefaultAppServerWorkspace();
              }

              // Lets check if any library server is a workspace server.
              for (int i = 0; i < aLibraryServers.length; i++) {
                IServer[] aSubComponents = aLibraryServers[i].getSubComponents();
                for (int j = 0; j < aSubComponents.length; j++) {
                  // Editable as soon as any subcomponent of any library server has this class
                  // identifier; all other cases fall through to false.
                  if ("440196D4-90F0-11D0-9F41-00A024BB830C".compareTo(aSubComponents[j].getClassIdentifier()) == 0) {
                    return true;
                  }
                }
              }
            }
            return false;
          }
        } catch (MdException e) {
          // Metadata errors are rethrown to the caller, while remote and library errors are only
          // reported and the method returns false.
          Workspace.getDefaultLogger().error("", e);
          throw new ViewDataException(e);
        } catch (RemoteException re) {
          Workspace.handleRemoteException(re);
        } catch (BadLibraryDefinitionException e) {
          MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (NullPointerException e) {
          Workspace.getDefaultLogger().error("", e);
        } finally {
          // Permit sub-classes to dispose of this
          setFactoryDisposable(true);
        }
      }
    }
    return false;
  }
}
