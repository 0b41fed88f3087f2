/*
 * Locates the selected objects in the folders tree. isSelectionValid requires a non-empty
 * selection of SimpleObjects whose public type ContainedByFolderFilter accepts. actionPerformed
 * copies them into a typed array and hands it to the framework manager's findInFolders, and the
 * folders tree itself is excluded as a context.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.ContainedByFolderFilter;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that shows the selected objects in the folders tree.
 */
class FindInFoldersAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(FindInFoldersAction.class);

	public FindInFoldersAction()
	{
		super(bundle, "AppActionsManager.Action.EditFindInFolders", 257);
		// The icon is looked up under the key Edit:FindIn:Folders after the superclass has set up
		// the action.
		setIcon(AppIconFactory.getInstance().getIconForAction("Edit:FindIn:Folders"));
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		// The typed copy depends on every element being a SimpleObject, as isSelectionValid
		// checks. The cast of getInstance assumes the manager is an AppFrameworkManager.
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		((AppFrameworkManager) AppFrameworkManager.getInstance()).findInFolders(aObjects, true);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		// Only objects that live in folders can be found there.
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			// The instanceof test must come before the cast. One object of a type the filter
			// rejects disables the action for the whole selection.
			if (!(aSelectedObjects[iObject] instanceof SimpleObject)
				|| !ContainedByFolderFilter.accept(((SimpleObject) aSelectedObjects[iObject]).getPublicType()))
				return false;
		}
		return true;
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// The folders tree already shows its own selection.
		if ("FoldersTree".equals(context.getType()))
			return false;
		return isSelectionValid(context.getSelectedObjects());
	}
}
