package com.ralnoro.wadmin.app.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
 * Debug action that writes the metadata objects held by the factory's stores to the log.
 */
class DumpStoresAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(DumpStoresAction.class);

	public DumpStoresAction()
	{
		super(bundle, "AppActionsManager.Action.HelpDumpStores", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		try
		{
			Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
		}
		catch (RemoteException ex)
		{
			// Remote failures go to the workspace's common handler instead of leaving the event
			// handler.
			Workspace.handleRemoteException(ex);
		}
	}
}
