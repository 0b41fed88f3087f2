/*
 * Offers a copy-to-folder command for selections made entirely of transportable SimpleObjects,
 * except in diagram tabs. isSelectionValid filters the raw Object array and then asks
 * TransportUtil whether the objects can be moved. actionPerformed copies the same array into a
 * SimpleObject array and passes it, with the workspace, to the copy dialog.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that copies the selected objects to a folder the user picks.
 */
class CopyToFolderAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CopyToFolderAction.class);

	public CopyToFolderAction()
	{
		super(bundle, "AppActionsManager.Action.EditCopyToFolder", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		// System.arraycopy throws ArrayStoreException on an element that is not a SimpleObject, so
		// this copy depends on the type check that isSelectionValid performs.
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		AppDialogFactory.getInstance().showCopyToFolderDialog(Workspace.getWorkspace(), aObjects);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// An empty selection is never valid, so the dialog always gets at least one object.
		if (aSelectedObjects.length == 0)
			return false;
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if (!(aSelectedObjects[iObject] instanceof SimpleObject))
				return false;
		}
		// The typed copy is made only after every element has passed the instanceof check, so
		// arraycopy cannot fail here.
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		return TransportUtil.areObjectsTransportable(aObjects);
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// Diagram tabs are excluded whatever their selection holds.
		if ("DiagramTab".equals(context.getType()))
			return false;
		return isSelectionValid(context.getSelectedObjects());
	}
}
