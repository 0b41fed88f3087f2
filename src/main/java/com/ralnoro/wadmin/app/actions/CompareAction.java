/*
 * Enables a compare command only when exactly one public repository object is selected. When run,
 * it hands that object and the current workspace to the dialog factory's compare dialog.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that compares the selected object with its archived versions through the archive plug-in.
 */
class CompareAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CompareAction.class);

	public CompareAction()
	{
		super(bundle, "AppActionsManager.Action.FileCompare", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// The cast of element 0 relies on the single SimpleObject that isSelectionValid accepts.
		AppDialogFactory.getInstance().showCompareDialog(Workspace.getWorkspace(), (SimpleObject) aSelectedObjects[0]);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// The length and instanceof tests run first, so the cast never sees an empty array or a
		// foreign object. Objects that are not public are rejected.
		return aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject
			&& ((SimpleObject) aSelectedObjects[0]).isPublicObject();
	}
}
