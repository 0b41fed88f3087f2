/*
 * Selection action built with flags 0, whose icon comes from the icon factory. Every selected item
 * must be a SimpleObject that ChangeManagementUtil allows to check in. The accepted selection is
 * copied into a typed array and handed to ChangeManagementUtil.checkIn.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action for checking in the selected checked-out objects. This action is available in the checkouts tree.
 */
class CheckInAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CheckInAction.class);

	public CheckInAction()
	{
		super(bundle, "AppActionsManager.Action.CheckOutsCheckIn", 0);
		setIcon(AppIconFactory.getInstance().getIconForAction("CheckOuts:CheckIn"));
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		// isSelectionValid has already verified the element types, so this copy cannot throw
		// ArrayStoreException.
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		ChangeManagementUtil.checkIn(aObjects);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if (!(aSelectedObjects[iObject] instanceof SimpleObject)
				|| !ChangeManagementUtil.isCheckInAllowed((SimpleObject) aSelectedObjects[iObject]))
				return false;
		}
		return true;
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// The "CheckoutsTree" test limits only the popup menus; enabling through updateEnabled
		// uses isSelectionValid alone and ignores the context type.
		return "CheckoutsTree".equals(context.getType()) && isSelectionValid(context.getSelectedObjects());
	}
}
