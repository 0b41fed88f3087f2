/*
 * Shows and edits the rows of a table, which is given either as physical-table metadata or as a
 * model table that must first be turned into physical-table metadata. The panel has three modes:
 * browse, edit and metadata-out-of-sync. changeMode sets the mode before it calls moveDataToView,
 * and createFactory picks the view-data factory that matches the current mode. The fetch hooks run
 * a row counter in the background. They also handle fetch failures by offering to create a missing
 * table, by switching to the out-of-sync mode, or by reporting the error. Inner actions switch
 * between browse and edit, and editing an SCD2 table first asks for confirmation, which can be
 * remembered.
 */
package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.wadmin.viewdata2.RowCount;
import com.ralnoro.wadmin.viewdata2.ViewDataAbstractFactory;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataPanel;
import com.ralnoro.wadmin.viewdata2.event.JDBCSQLQueryModelListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class PhysicalTablePanel extends ViewDataPanel implements JDBCSQLQueryModelListener{
	/**
	 * The inner action and option-pane classes use this bundle as well, so it is static and shared
	 * by every instance.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(PhysicalTablePanel.class);
	private boolean RUN_DEAD_CODE = false;

	/**
	 * Modes are always compared with ==, so the three constants are the only meaningful values,
	 * and changeMode throws for any other instance.
	 */
	public static final class Mode {
		public static final Mode BROWSE = new Mode();
		public static final Mode EDIT = new Mode();
		/**
		 * This mode is entered only from onFetchError, and in it createFactory returns the SQL
		 * query model factory.
		 */
		protected static final Mode METADATA_OUT_OF_SYNC = new Mode();
		private Mode() { }
	}
	
	/**
	 * Each constructor sets exactly one of these two fields. getPhysicalTable may later replace
	 * m_modelTable with a copy of the work table.
	 */
	private ITable m_modelTable;
	private PhysicalTable m_physicalTable;
	/**
	 * A new counter is made for each browse fetch. It is disposed before the next fetch, on a
	 * fetch error and during cleanup.
	 */
	private RowCount m_counter;
	/**
	 * m_mdl and m_omr are created only by the ITable constructor. getPhysicalTable uses them to
	 * get physical-table metadata for the model table.
	 */
	private BaseModel m_mdl;
	private OMRAdapter m_omr;
	/**
	 * This is narrowed by createFactory to whether the dataset can actually be edited, and
	 * changeMode refuses EDIT while it is false.
	 */
	private boolean m_editable;
	private Mode m_mode = Mode.BROWSE;

	public PhysicalTablePanel(PhysicalTable physicalTable) {
		this(physicalTable, Mode.BROWSE);
	}

	public PhysicalTablePanel(PhysicalTable physicalTable, Mode mode) {
		this( physicalTable, mode, false, null );
	}

	public PhysicalTablePanel(PhysicalTable physicalTable, boolean editable) {
		this( physicalTable, Mode.BROWSE, editable, null );
	}

	public PhysicalTablePanel(PhysicalTable physicalTable, Mode mode, boolean editable, WsAppServer appServer) {
		if (RUN_DEAD_CODE)
			new Mode();
		m_physicalTable = physicalTable;
		m_modelTable = null;
		m_mode = mode;
		// EDIT mode always makes the panel editable, whatever flag is passed in.
		m_editable = (m_mode == Mode.EDIT) ? true : editable;
		m_appServer = appServer;
	}

	/**
	 * Builds a private model with events turned off for the edit session. If the OMR adapter
	 * cannot be created, m_omr stays null and getPhysicalTable returns null.
	 */
	public PhysicalTablePanel(ITable table, Mode mode, boolean editable, WsAppServer appServer) {
		if (RUN_DEAD_CODE)
			new Mode();
		m_physicalTable = null;
		m_modelTable = table;
		m_mode = mode;
		m_editable = (m_mode == Mode.EDIT) ? true : editable;
		m_appServer = appServer;
		m_mdl = new BaseModel();
		m_mdl.setDebugName(m_modelTable.getName() + " view data edit mode");
		m_mdl.setModelEventsEnabled(false);
		try {
			m_omr = new OMRAdapter(
					m_mdl, Workspace.getMdFactory(), m_modelTable.getName() + " view data edit mode");
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}
	}

	/**
	 * Loads the physical table and its columns, table package, library, deployed components and
	 * using packages with one metadata call, so later features need no further round trips. It
	 * returns early when the store is already loaded or when the panel holds a model table.
	 */
	public void populateStore() throws MdException, RemoteException {
		if (isStorePopulated())
			return;
		if (m_modelTable != null) // Model table doesn't support populating store.
			return;
		String sOptions =
			"<TEMPLATES>" +
					"<PhysicalTable><Columns/><TablePackage/></PhysicalTable>" +
					"<SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary>" +
					"</TEMPLATES>";
		// Open physical and all associations for features throughout the app.
		Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
				getPhysicalTable(),
				null,
				null,
				sOptions,
				24972);
		// This is called only after the metadata has loaded, so the base class treats the store as
		// populated with complete data.
		super.populateStore();
	}

	/**
	 * Asks the user only when the panel is in edit mode and a row edit is pending. No discards the
	 * edit and Yes commits it; Cancel or closing the dialog keeps the panel open.
	 */
	public boolean canClose() {
		if( ! super.canClose() )		return false;
		if( getFactory() == null )		return true;
		// If in edit mode and there's an editable table that's doing edits...
		if (m_mode == Mode.EDIT && getFactory().hasDefaultTable() && getFactory().getDefaultTable().isEditingInProgress())
		{
			int ret = MessageUtil.displayMessage(
					bundle.getString("PhysicalTablePanel.CloseWhenEditingPrompt.txt"),
					bundle.getString("PhysicalTablePanel.CloseWhenEditingPromptTitle.txt"),
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_CANCEL_OPTION);
			// Closed means the dialog was closed without a choice; it is treated like cancel, so the
			// panel stays open.
			if (ret == JOptionPane.CLOSED_OPTION || ret == JOptionPane.CANCEL_OPTION)
				return false;
			else if (ret == JOptionPane.NO_OPTION)
				getFactory().getDefaultTable().cancelRowEditing();
			else 
			{
				getFactory().getDefaultTable().commitEditRow();
				// If the commit did not finish the edit, for example because it failed, the panel
				// refuses to close rather than lose the row.
				if ( getFactory().getDefaultTable().isEditingInProgress() )
					return false;
			}
		}
		return true;
	}

	/**
	 * Disposes the private model, the OMR adapter and the row counter before the base cleanup
	 * runs.
	 */
	public void saveSettingsAndCleanUp() {
		if (m_mdl != null)
			m_mdl.dispose();
		if (m_omr != null)
			m_omr.dispose();
		disposeRowCounter();
		super.saveSettingsAndCleanUp();
	}
	protected void disposeRowCounter()
	{
		if (m_counter != null)
			m_counter.dispose();
	}

	/**
	 * Both arguments are checked before anything changes. The mode is then set and the view
	 * reloaded. If an exception is reported after that point, the new mode stays in place.
	 */
	public void changeMode(Mode mode) {
		if (mode == m_mode)
			return;
		final Mode oldMode = m_mode;
		ResultSet rs = null;
		if (mode != Mode.BROWSE && mode != Mode.EDIT && mode != Mode.METADATA_OUT_OF_SYNC)
			throw new IllegalArgumentException("Illegal mode");
		else if (mode == Mode.EDIT && !m_editable)
			throw new IllegalArgumentException("Not editable");
		try {
			m_mode = mode;
			moveDataToView();
			if (mode == Mode.EDIT) {
				// This factory is temporary and exists only to test the query. It is disposed in
				// finally, and the result set is closed in the outer finally.
				ViewDataAbstractFactory factory = createFactory();
				try {
					ViewDataModel vdModel = factory.createModel();
					rs = vdModel.createStatement().executeQuery(vdModel.getQuery());
					// If the driver returns a read-only result set, edit mode cannot write rows.
					// The mode then goes back to the old value and the view is reloaded, so a
					// browse-to-edit attempt ends in browse again.
					if (rs.getConcurrency() != ResultSet.CONCUR_UPDATABLE) {
						MessageUtil.displayMessage(
								bundle.getString("PhysicalTablePanel.EditModeFailed.txt"),
								bundle.getString("PhysicalTablePanel.EditModeFailed.title.txt"),
								JOptionPane.ERROR_MESSAGE);
						m_mode = oldMode;
						moveDataToView();
					}
				} finally {
					factory.dispose();
				}
			}
		} catch (MdException e) {
			Workspace.getDefaultLogger().error("", e);
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		} catch (SQLException se) {
			MessageUtil.displayMessage(se.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (ViewDataException ve) {
			MessageUtil.displayMessage(ve.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException se) {
				MessageUtil.displayMessage(se.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/*
	 * Edit of browse mode can throw exceptions, so declare this method to be able to propagate.
	 */
	protected ViewDataAbstractFactory createFactory() throws ViewDataException {
		// Picks a factory from the table source and the mode. A model table in browse mode gets a
		// job-table factory. An external table uses an app server built from its own server ID and
		// gets no edit action. Every other model table uses the panel's app server and gets the
		// edit action.
		if (m_modelTable != null && m_mode == Mode.BROWSE)
		{
			if( m_modelTable instanceof IExternalTable )
			{
				IServer srv = ((IExternalTable)m_modelTable).getServer();
				WsAppServer appServ = null;
				if( srv != null )
					appServ = WsAppServer.createAppServer( srv.getID() );
				return new JobTableFactory(m_modelTable, appServ, null);
			}
			return new JobTableFactory(m_modelTable, m_appServer, new EditModeAction());
		}
		else if (m_mode == Mode.EDIT)
		{
			// In edit mode a model table also reaches this branch, and getPhysicalTable converts
			// it.
			return new PhysicalTableEditFactory(getPhysicalTable(), new BrowseModeAction());
		}
		else if (m_mode == Mode.BROWSE)
		{
			if (m_editable)
			{
				PhysicalTableBrowseFactory factory = new PhysicalTableBrowseFactory(getPhysicalTable(), m_appServer, new EditModeAction());
				// Once the factory reports that the dataset is not editable, m_editable stays
				// false, because this branch is the only place that sets it again. Edit is then
				// refused and the title shows browse-only.
				m_editable = factory.isDatasetEditable();
				return factory;
			}
			return new PhysicalTableBrowseFactory(getPhysicalTable(), m_appServer, null);
		}
		else
		{
			// The remaining mode is METADATA_OUT_OF_SYNC. In it the panel registers itself as the
			// factory's SQL query model listener.
			PhysicalTableSQLQueryModelFactory factory = new PhysicalTableSQLQueryModelFactory(getPhysicalTable(), m_appServer, null);
			factory.setJDBCSQLQueryModelListener(this);
			return factory;
		}
	}

	/**
	 * changeMode returns early for the current mode, so a refresh while already in browse mode
	 * changes nothing.
	 */
	public void refresh() {
		changeMode(Mode.BROWSE);
	}

	/**
	 * For a model table that is a physical table, the metadata is looked up through the private
	 * OMR adapter on each call and is not cached. A work table is first deep-copied into the
	 * private model, the copy is saved to OMR, and the copy replaces m_modelTable. Errors are
	 * reported to the user and null is returned.
	 */
	protected PhysicalTable getPhysicalTable() {
		if (m_physicalTable == null && m_modelTable != null
				&& (m_modelTable instanceof IPhysicalTable)
				&& m_mdl != null && m_omr != null) {
			try {
				if (m_modelTable instanceof IWorkTable) {
					m_mdl.setUndoSupported(false);
					IWorkTable wTable = (IWorkTable) m_modelTable;
					IWorkTable newTable = m_mdl.getObjectFactory().createNewWorkTable(m_mdl.createIDForNewObject(wTable.getID()));
					boolean undoSpt = wTable.getModel().isUndoSupported();
					// Undo is turned off for the copy, and the source model's undo setting is
					// restored in finally even when deepCopy throws.
					wTable.getModel().setUndoSupported(false);
					try {
						wTable.deepCopy(newTable);
					} finally {
						wTable.getModel().setUndoSupported(undoSpt);
					}
					newTable.saveToOMR(m_omr);
					m_modelTable = newTable; 
				}
				
				m_omr.populateFor(m_modelTable);
				return (PhysicalTable) m_omr.acquireOMRObject(m_modelTable);
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			}
			return null;
		}
		return m_physicalTable;
	}

	/**
	 * A non-editable panel wraps the base title in the browse-only format.
	 */
	public String getDisplayTitle() {
		if( ! m_editable )
		{
			return bundle.formatString(
					"PhysicalTablePanel.BrowseOnlyTitle.fmt.txt",
					super.getDisplayTitle());
		}
		return super.getDisplayTitle();
	}

	/**
	 * The panel is disabled while data loads. A row count starts only in browse mode, when the
	 * model does not yet know its count and has no filter. The count uses the model's library ref
	 * and SQL table name.
	 */
	protected void onFetchStarted() {
		super.onFetchStarted();
		disposeRowCounter();
		setEnabled(false);
		if (m_mode == Mode.BROWSE 
		        && getFactory() != null 
		        && !getFactory().getDefaultModel().isRowCountKnown()
		        && !getFactory().getDefaultModel().hasFilter() ) {
		        //in case there are large number of rows, if data filter is specified, then skip the row count,
		    m_counter = new RowCount(getFactory());
			m_counter.getRowCount( 
				getFactory().getDefaultModel().getLibRef(),
				getFactory().getDefaultModel().getTableSQLName() );
		}
	}

	/**
	 * This repeats the onFetchStarted test, so the counter read by the thread is the one made for
	 * this fetch. The thread keeps the count update off the calling thread while the panel stays
	 * disabled.
	 */
	protected void onFetchSuccessful() {
		super.onFetchSuccessful();
		if (m_mode == Mode.BROWSE  
		        && getFactory() != null 
		        && !getFactory().getDefaultModel().isRowCountKnown() 
		        && !getFactory().getDefaultModel().hasFilter()) {
		    
		    //in case there are large number of rows, if data filter is specified, then skip the row count
			 setEnabled( false );
			 Thread updateRows = new Thread() {
					public void run() {
						PhysicalTablePanel.this.m_counter.updateRowCountToModel(); 
					}
			 };
			 updateRows.start();
		}
	}

	/**
	 * A closing frame gets no dialogs. App-server or SQL failures outside the out-of-sync mode,
	 * for tables that are not external, go through the recovery path. Every other failure is
	 * reported directly.
	 */
	protected void onFetchError(String msg, ViewDataException e) {
		disposeRowCounter();
		if (isFromClosingFrame())
			return;
		if (e.hasCause()
				&& (e.causeInstanceOf(WsAppServerFailException.class) || e.causeInstanceOf(SQLException.class))
				&& m_mode != Mode.METADATA_OUT_OF_SYNC
				&& !(m_modelTable instanceof IExternalTable))
		{
			// Only an editable panel in browse mode checks whether the failure is a missing table,
			// because only then can the table be created and opened for edit.
			if (m_mode == Mode.BROWSE && m_editable)
			{
				try {
					if( !((TableConnectionManager)getFactory().createDefaultConnectionManager()).doesTableExist() )
					{	// prompt user to create table
						int option = MessageUtil.displayMessage(
								bundle.formatString("PhysicalTablePanel.TableCreatePrompt.fmt.txt",
										getFactory().getDefaultModel().getTableDisplayName()),
										JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
						// Option No or Closed, the declined or closed dialog, falls through to the
						// normal error report.
						if (option != JOptionPane.NO_OPTION && option != JOptionPane.CLOSED_OPTION) {
							try {
								((TableConnectionManager)getFactory().createDefaultConnectionManager()).createTable();
								changeMode(Mode.EDIT);
								return;
							} catch (CodegenException e1) {
								Workspace.getDefaultLogger().error("CodegenException", e1);
							} catch (BadLibraryDefinitionException e1) {
								Workspace.getDefaultLogger().error("BadLibraryDefinitionException", e1);
							} catch (BadServerDefinitionException e1) {
								Workspace.getDefaultLogger().error("BadServerDefinitionException", e1);
							} catch (ServerException e1) {
								Workspace.getDefaultLogger().error("ServerException", e1);
							} catch (MdException e1) {
								Workspace.getDefaultLogger().error("MdException", e1);
								MessageUtil.displayMetadataExceptionMessage( e1, "Accessing" );
							} catch (RemoteException re) {
								Workspace.handleRemoteException(re);
							} catch (WsAppServerFailException e1) {
								Workspace.getDefaultLogger().error("WsAppServerFailException", e1);
							} catch (WsAppServerCodeException e1) {
								showWsAppServerCodeException( e1 );
								Workspace.getDefaultLogger().error("WsAppServerCodeException", e);
							}
							super.onFetchError(msg, e);
							return;
						} else {
							super.onFetchError(msg, e);
							return;
						}
					}
				} catch (WsAppServerFailException e1) {
					Workspace.getDefaultLogger().error("WsAppServerFailException", e1);
					MessageUtil.displayMessage(e1.getLocalizedMessage(),
							JOptionPane.ERROR_MESSAGE);
				} catch (ViewDataException e1) {
					Workspace.getDefaultLogger().error("ViewDataException", e1);
					// do nothing
				} catch (SQLException e1) {
					Workspace.getDefaultLogger().error("SQLException", e1);
					// Connection failed; nothing more to do here.
				} catch (MdException e1) {
					Workspace.getDefaultLogger().error("MdException", e1);
					MessageUtil.displayMetadataExceptionMessage( e1, "Accessing" );
				}
			} // if: browse mode
			// An answer of 1 ends with only the base error alert. Any other answer continues to
			// the checks below.
			int option = MessageUtil.displayDetailsMessage(
					bundle.formatString("PhysicalTablePanel.MetadataOutOfSyncPrompt.fmt.txt",
							getFactory().getDefaultModel().getTableDisplayName()),
							2, 0, e.getCause().getMessage());
			if ( option == 1 )
			{
				// show an alert that there was an error fetching data
				super.onFetchError(msg, e);
				return;
			}
			// An SQL cause gets the fetch error with details. This means only an app-server
			// failure reaches the switch to the out-of-sync mode below.
			if( e.causeInstanceOf( SQLException.class ) )
			{
				super.onFetchError(msg, e);
				MessageUtil.displayDetailsMessage(
					bundle.getString( "PhysicalTablePanel.ErrorFetchingData.txt" ),
					JOptionPane.ERROR_MESSAGE, msg );
				return;
			}
			// Waits for the failed fetch to finish before the mode change starts a new view.
			getFactory().getDefaultModel().waitOnDataFetch();
			changeMode(Mode.METADATA_OUT_OF_SYNC);
		}
		else
		{
			// An app-server code error offers to show the server log, and any other error shows
			// the fetch message with details.
			super.onFetchError(msg, e);
			if( e.hasCause() && e.causeInstanceOf( WsAppServerCodeException.class ) )
			{
				WsAppServerCodeException wace = (WsAppServerCodeException)e.getCause();
				showWsAppServerCodeException( wace );
			}
			else
			{
				MessageUtil.displayDetailsMessage(
						bundle.getString( "PhysicalTablePanel.ErrorFetchingData.txt" ),
						JOptionPane.ERROR_MESSAGE, msg );
			}
		}
	}

	/**
	 * Logs the exception and offers to show the application server's log.
	 * @param e the code exception from the application server
	 */
	protected void showWsAppServerCodeException( WsAppServerCodeException e )
	{
		Workspace.getDefaultLogger().error( "", e );
		int showMessage = MessageUtil.displayMessage( 
				bundle.getString( "PhysicalTablePanel.WsAppServerCodeException.txt" ),
				JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
		// Option Yes is the affirmative choice, which opens a modal log dialog for the app server
		// that ran the failing code.
		if( showMessage == JOptionPane.YES_OPTION )
		{
			// The dialog is modal and shows the log of the app server held by the default
			// connection manager.
			SASLogDialog logDlg =
				new SASLogDialog( Workspace.getWorkspace(),
						bundle.getString( "PhysicalTablePanel.WsAppServerCodeExceptionTitle.txt" ),
						true, //  modal 
						((TableConnectionManager)getFactory().getDefaultConnectionManager()).getAppServer() );
			logDlg.setResizable( true );
			logDlg.show();
		}
	}

	/**
	 * createFactory gives this action only to the edit factory, so the user can leave edit mode.
	 */
	class BrowseModeAction extends WsAbstractAction
	{
		public BrowseModeAction()
		{
			super(bundle, "PhysicalTablePanel.BrowseModeAction", 0);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Browse"));
		}

		public void actionPerformed(ActionEvent e)
		{
			changeMode(Mode.BROWSE);
		}
	}

	/**
	 * Before entering edit mode, the action scans the table's roles. A role of SCD2_TABLE triggers
	 * the confirmation, and declining it leaves the mode unchanged.
	 */
	class EditModeAction extends WsAbstractAction
	{
		public EditModeAction()
		{
			super(bundle, "PhysicalTablePanel.EditModeAction", 0);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Edit"));
		}

		public void actionPerformed(ActionEvent e)
		{
			try {
				if (getPhysicalTable() != null) {
					AssociationList roles = getPhysicalTable().getRoles();
					if (roles != null && !roles.isEmpty()) {
						boolean isSCD2 = false;
						for (int i = 0; i < roles.size(); i++)
							if ("SCD2_TABLE".equals(((Role) roles.get(i)).getObjectRole())) {
								isSCD2 = true;
								break;
							}
						if (isSCD2) {
							// Warn user.
							boolean shouldEdit = shouldEditSCD2Table();
							if (!shouldEdit)
								return;
						}
					}
				}
				
				changeMode(Mode.EDIT);
			} catch (MdException e1) {
				Workspace.getDefaultLogger().warn("", e1);
				MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}
		/**
		 * The dialog is skipped only when the stored property is present and true; a missing
		 * property counts as false.
		 */
		protected boolean shouldEditSCD2Table() {
			WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
			boolean alwaysEditSCD2 = false;
			if (file.getPropertyString("ViewData.EditSCD2Tables") != null)
				alwaysEditSCD2 = file.getPropertyBoolean("ViewData.EditSCD2Tables", false);
			if (alwaysEditSCD2)
				return true;
			SCD2TypeEditCheckBoxOptionPane pane = new SCD2TypeEditCheckBoxOptionPane();
			JDialog dialog = pane.createDialog(Workspace.getWorkspace(),
					bundle.getString("PhysicalTablePanel.AlwaysEditSCD2TableTitle.txt"));
			dialog.show();
			Object value = pane.getValue();
			// Closing the dialog leaves the value null, which counts as No, and index 0 is Yes.
			boolean edit = value != null && ((Integer)value).intValue() == 0; // YES in YES_NO
			// "Always edit" is stored only for a ticked box with Yes, so unticking it, or No,
			// turns a remembered "always edit" back off.
			file.setPropertyBoolean("ViewData.EditSCD2Tables", pane.getRememberDecision() && edit);
			return edit;
		}
	}	

	/**
	 * A warning Yes/No pane whose message is the prompt text with a remember check box below it.
	 */
	class SCD2TypeEditCheckBoxOptionPane extends JOptionPane {
		private JCheckBox m_rememberDecision;

		public SCD2TypeEditCheckBoxOptionPane() {
			setMessageType(JOptionPane.WARNING_MESSAGE);
			setOptionType(JOptionPane.YES_NO_OPTION);
			initialize();
		}
		
		protected void initialize() {
			// Create check box.
			m_rememberDecision = new JCheckBox(
					bundle.getString("PhysicalTablePanel.EditSCD2TablePromptRememberDecision.txt"));
			Object message = new Object[] {
					bundle.getString("PhysicalTablePanel.EditSCD2TablePrompt.txt"),
					m_rememberDecision
			};
			setMessage(message);
		}
		
		/**
		 * Wraps the prompt text at 60 characters per line.
		 */
		public int getMaxCharactersPerLineCount() {
			return 60;
		}

		protected boolean getRememberDecision() {
			return m_rememberDecision.isSelected();
		}
	}	

}
