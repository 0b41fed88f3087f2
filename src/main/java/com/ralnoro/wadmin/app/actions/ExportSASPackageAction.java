/*
 * Opens the package export dialog either for the selected public objects or, when nothing is
 * selected, with no objects. Validation has two layers: isSelectionValid accepts an empty array,
 * while isValidForContext demands at least one object. isValidForContext also turns the action off
 * in diagram tabs and the inventory tree.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that opens the export wizard for the selected objects, or for the whole repository when nothing is selected.
 */
class ExportSASPackageAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ExportSASPackageAction.class);

	public ExportSASPackageAction()
	{
		super(bundle, "AppActionsManager.Action.FileExportSASPackage", 0);
		setIcon(AppIconFactory.getInstance().getIconForAction("Common:Export"));
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// The empty case calls the dialog's no-argument form instead of passing an empty array.
		if (aSelectedObjects.length == 0)
		{
			AppDialogFactory.getInstance().showExportSASPackageDialog();
			return;
		}
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		AppDialogFactory.getInstance().showExportSASPackageDialog(aObjects);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// An empty array skips this loop and yields true, so the no-object path through
		// actionPerformed counts as valid.
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if (!(aSelectedObjects[iObject] instanceof SimpleObject)
				|| !((SimpleObject) aSelectedObjects[iObject]).isPublicObject())
				return false;
		}
		return true;
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		if ("DiagramTab".equals(context.getType()) || "InventoryTree".equals(context.getType()))
			return false;
		// Inside a context, the length test refuses an empty selection even though
		// isSelectionValid alone would accept it.
		return context.getSelectedObjects().length > 0 && isSelectionValid(context.getSelectedObjects());
	}

	protected boolean isEnabledWhenNoSelectionProvider()
	{
		return true;
	}
}
