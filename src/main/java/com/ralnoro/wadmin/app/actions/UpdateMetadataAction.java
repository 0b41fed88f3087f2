/*
 * Refreshes table metadata through generated code. Each selected Table is converted into a model
 * object within a temporary metadata store, and UpdateTableMetadata builds code for the whole
 * batch. The code is then submitted to the default application server, and a completion message is
 * shown. The store is disposed on every path out of the inner try, and server, metadata and remote
 * failures each go to their own handler.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.codegen.UpdateTableMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action that updates the metadata of the selected tables from the physical tables: it generates
 * the update code for them and submits it to the default application server.
 */
class UpdateMetadataAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(UpdateMetadataAction.class);

	public UpdateMetadataAction()
	{
		super(bundle, "AppActionsManager.Action.ActionsUpdateMetadata", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		try
		{
			// A fresh store for each run holds the converted objects. The finally block below
			// disposes of it even when conversion, generation or submission throws.
			MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "UpdateMetadataAction");
			try
			{
				List lTables = new ArrayList();
				// The cast inside the loop assumes the table-only selection that isSelectionValid
				// enforces.
				for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
					lTables.add(ObjectConverter.getInstance().convertToJOMAObject(store, (SimpleObject) aSelectedObjects[iObject]));

				// The generator receives the same store the tables were converted into, so it
				// works on those converted objects.
				UpdateTableMetadata update = new UpdateTableMetadata(lTables, store);
				StringBuffer sbCode = update.getUpdateTableMetadataCode();
				// No code means no table could be updated; the generator has told the user why.
				if (sbCode == null)
					return;

				WsAppServer server = WsAppServer.createDefaultAppServer();
				// If no default server is created, the action ends with no message, and the store
				// is still disposed.
				if (server == null)
					return;
				server.submitSASCode(sbCode.toString());
				// The success message appears only after submitSASCode returns without throwing.
				MessageUtil.displayMessage(bundle.getString("UpdateMetadataAction.Done.Message.txt"), JOptionPane.INFORMATION_MESSAGE);
			}
			finally
			{
				store.dispose();
			}
		}
		catch (WsAppServerCodeException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (WsAppServerFailException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (MdException ex)
		{
			// Metadata failures are shown with the Reading context, whichever step raised them.
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Valid when only tables are selected.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			// A single object that is not a Table makes the whole selection invalid.
			if (!(aSelectedObjects[iObject] instanceof SimpleObject)
				|| !"Table".equals(((SimpleObject) aSelectedObjects[iObject]).getPublicType()))
				return false;
		}
		return true;
	}
}
