package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Desktop;
import java.net.URI;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * Helpers that join the models to the UI: the server objects of application servers, dialogs
 * that edit a model object with undo, and web pages.
 */
public class ModelUIUtilities {
	private static final WAdminResource bundle = WAdminResource.getBundle(ModelUIUtilities.class);

	/**
	 * An edit that cannot be undone. Added to a model's undo manager after the model is saved or
	 * changed outside it, so that undo stops there.
	 */
	public static class UnableToUndoUndoable extends AbstractUndoableEdit {
		private IModel m_model;

		public UnableToUndoUndoable(IModel model) {
			m_model = model;
		}

		public IModel getModel() {
			return m_model;
		}

		public boolean canUndo() {
			return false;
		}

		public boolean canRedo() {
			return false;
		}
	}

	/**
	 * Returns the model's server object for the application server, reading it from metadata
	 * into the model when the model does not hold it yet.
	 */
	public static IServer getServerForAppServer(IModel model, WsAppServer appServer) throws MdException, RemoteException {
		return (appServer != null) ? getServerForAppServer(model, appServer.getServerFQID()) : null;
	}

	public static IServer getServerForAppServer(IModel model, String sServerFQID) throws MdException, RemoteException {
		if (model == null || sServerFQID == null || sServerFQID.length() == 0) {
			return null;
		}
		// The server is created and loaded only when the model does not already hold one for this
		// FQID.
		IServer server = (IServer) model.getObject(sServerFQID);
		if (server == null) {
			server = model.getObjectFactory().createServer(sServerFQID);
			OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "acquireServer");
			// Loading an object from metadata is not an edit of the model.
			boolean bUndo = model.isUndoSupported();
			model.setUndoSupported(false);
			try {
				omr.populateFor(server);
				server.loadFromOMR(omr);
			}
			finally {
				// Undo support is restored, and the adapter disposed, even if loading throws.
				model.setUndoSupported(bUndo);
				omr.dispose();
			}
		}
		return server;
	}

	/**
	 * The model's server object for the default application server; on an error the message is
	 * shown and null returned.
	 */
	public static IServer acquireModelForDefaultSASAppServer(IModel model) {
		try {
			// Errors are shown here rather than thrown. Null also results when there is no model
			// or the FQID is empty.
			return getServerForAppServer(model, WsAppServer.getDefaultAppServerFQID());
		}
		catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
		catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}
		return null;
	}

	/**
	 * Creates the model's data object for a metadata object that the object factory does not
	 * create by its public type.
	 */
	public static IDataObject createDataObject(IModel model, PrimaryType obj) throws MdException {
		try {
			// Only physical tables are handled. Any other type throws MdException naming its
			// public type, and a RemoteException is wrapped in MdException.
			if (obj instanceof PhysicalTable) {
				return model.getObjectFactory().createPhysicalTable(obj.getFQID());
			}
			throw new MdException(bundle.formatString("ModelUIUtilities.UnsupportedType.txt", obj.getPublicType()));
		}
		catch (RemoteException e) {
			throw new MdException(e);
		}
	}

	/**
	 * Shows the panel in a modal dialog that edits obj. The edits are kept as one undoable step
	 * when the dialog returns OK (1) and undone otherwise. Returns the dialog's return value.
	 */
	public static int showDialog(Object obj, String sTitle, WAPanel pnl) {
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
		dlg.setResizable(true);
		return showUndoableDialog(obj, dlg);
	}

	/**
	 * Shows the property tabs of obj in a modal dialog, like showDialog.
	 */
	public static int showPropertiesDialog(IObject obj, WAPropertyTab[] aTabs) {
		WATabbedPanel pnlTabs = new WATabbedPanel();
		for (int i = 0; i < aTabs.length; i++) {
			pnlTabs.addTab(aTabs[i]);
		}
		String sTitle = bundle.formatString("ModelUIUtilities.Properties.Title.txt", obj.getName());
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnlTabs);
		dlg.setResizable(true);
		dlg.setEditable(obj.getModel().isEditable());
		return showUndoableDialog(obj, dlg);
	}

	private static int showUndoableDialog(Object obj, WAStandardDialog dlg) {
		// Objects with no model, and models with no undo manager, get the dialog without undo
		// handling.
		IModel model = (obj instanceof IObject) ? ((IObject) obj).getModel() : null;
		if (model == null || model.getUndoManager() == null) {
			dlg.show();
			return dlg.getReturnValue();
		}
		UndoManager mgrOld = model.getUndoManager();
		// The dialog's edits collect in a fresh manager, so they can be kept or undone as one.
		UndoManager mgrNew = new ModelUndoManager();
		model.setUndoManager(mgrNew);
		try {
			dlg.show();
			int eRC = dlg.getReturnValue();
			// end() makes the manager a closed compound edit. Added to the old manager, it then
			// undoes and redoes as a single step.
			mgrNew.end();
			// Nothing is added when the dialog made no undoable edit.
			if (mgrNew.canUndo()) {
				if (eRC == WAStandardDialog.OK) {
					mgrOld.addEdit(mgrNew);
				}
				else {
					mgrNew.undo();
				}
			}
			return eRC;
		}
		finally {
			// The old manager is restored even if the dialog or the undo throws.
			model.setUndoManager(mgrOld);
		}
	}

	/**
	 * Opens the web page in the system's browser.
	 */
	public static void showWebpage(String sURL) {
		try {
			// A malformed or null URL, or a platform without browse support, ends up in the error
			// message below.
			Desktop.getDesktop().browse(new URI(sURL));
		}
		catch (Exception e) {
			MessageUtil.displayMessage(bundle.formatString("ModelUIUtilities.WebpageError.txt", sURL, e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
		}
	}
}
