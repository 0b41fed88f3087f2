/*
 * Unlike the archive action, it works with zero or one selected object. A single public object
 * opens the archive history dialog for that object, an empty selection opens it with null, and the
 * action stays enabled while no selection provider is set.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that shows the archive history of the selected object, or of all objects when nothing is selected.
 */
class ArchivedSASPackagesAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ArchivedSASPackagesAction.class);

	public ArchivedSASPackagesAction()
	{
		super(bundle, "AppActionsManager.Action.FileArchivedSASPackages", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// An empty selection gives null here; more than one object never reaches this line, since
		// isSelectionValid rejects it.
		SimpleObject object = (aSelectedObjects.length == 1) ? (SimpleObject) aSelectedObjects[0] : null;
		AppDialogFactory.getInstance().showArchiveHistoryDialog(Workspace.getWorkspace(), object);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// The loop below runs at most once, so an empty selection counts as valid.
		if (aSelectedObjects.length > 1)
			return false;
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if (!(aSelectedObjects[iObject] instanceof SimpleObject)
				|| !((SimpleObject) aSelectedObjects[iObject]).isPublicObject())
				return false;
		}
		return true;
	}

	/**
	 * Overriding the base default of false keeps the action usable before any tree or view
	 * supplies a selection.
	 */
	protected boolean isEnabledWhenNoSelectionProvider()
	{
		return true;
	}
}
