/*
 * Enables itself only for a non-empty selection of public objects. It then copies the selection
 * into a typed array and passes it, with the workspace, to the dialog factory's archive dialog.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that archives the selected objects through the archive plug-in.
 */
class ArchiveAsSASPackageAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ArchiveAsSASPackageAction.class);

	public ArchiveAsSASPackageAction()
	{
		super(bundle, "AppActionsManager.Action.FileArchiveAsSASPackage", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		// The copy into a SimpleObject array works because isSelectionValid has already checked
		// each element's type; an element of another type would throw ArrayStoreException.
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		AppDialogFactory.getInstance().showArchiveDialog(Workspace.getWorkspace(), aObjects);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			// One non-public object, or one item that is not a SimpleObject, rejects the whole
			// selection.
			if (!(aSelectedObjects[iObject] instanceof SimpleObject)
				|| !((SimpleObject) aSelectedObjects[iObject]).isPublicObject())
				return false;
		}
		return true;
	}
}
