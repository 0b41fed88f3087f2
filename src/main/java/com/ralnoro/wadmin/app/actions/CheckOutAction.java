/*
 * Counterpart of the check-in action. The selection must be non-empty and made of
 * SimpleBrowseObject items that ChangeManagementUtil allows to check out, and the copied array
 * goes to ChangeManagementUtil.checkOut. Popup menus apply stricter checks: never in the checkouts
 * tree, and every object must be public.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action for checking out the selected objects into the project repository.
 */
class CheckOutAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CheckOutAction.class);

	public CheckOutAction()
	{
		super(bundle, "AppActionsManager.Action.CheckOutsCheckOut", 0);
		setIcon(AppIconFactory.getInstance().getIconForAction("CheckOuts:CheckOut"));
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		ChangeManagementUtil.checkOut(aObjects);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		// One object that cannot be checked out disables the action for the whole selection.
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if (!(aSelectedObjects[iObject] instanceof SimpleBrowseObject)
				|| !ChangeManagementUtil.isCheckOutAllowed((SimpleBrowseObject) aSelectedObjects[iObject]))
				return false;
		}
		return true;
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// Objects in the checkouts tree are already checked out.
		if ("CheckoutsTree".equals(context.getType()))
			return false;
		// The public-object check applies only to popup menus; menu and toolbar enabling go
		// through isSelectionValid, which skips it.
		Object[] aObjects = context.getSelectedObjects();
		if (aObjects.length == 0)
			return false;
		for (int iObject = 0; iObject < aObjects.length; iObject++)
		{
			if (!(aObjects[iObject] instanceof SimpleObject) || !((SimpleObject) aObjects[iObject]).isPublicObject())
				return false;
		}
		// Example: two public browse objects, one of which ChangeManagementUtil refuses, pass the
		// loop above but fail here, so the popup leaves the action out.
		return isSelectionValid(aObjects);
	}
}
