package com.ralnoro.wadmin.app.actions;

import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Action that converts the selected stored processes of the current format (usage version 2.0) back to the earlier one (1.0), for servers that read only that format.
 */
class DowngradeStoredProcessAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(DowngradeStoredProcessAction.class);

	/** The usage version of the stored processes this action works on. */
	static final UsageVersion FROM_VERSION = new UsageVersion(2, 0);
	/** The usage version the stored processes get. */
	static final UsageVersion TO_VERSION = new UsageVersion(1, 0);

	public DowngradeStoredProcessAction()
	{
		super(bundle, "AppActionsManager.Action.ContextDowngradeStoredProcess", 256);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// Every selected object gets the same encoded target version.
		Map mapVersions = new HashMap();
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
			mapVersions.put(aSelectedObjects[iObject], TO_VERSION.encode());
		// The write goes through the same shared writer the upgrade action uses, which also fires
		// the modified event.
		UpgradeLogicalObjectAction.setUsageVersions(mapVersions);
	}

	/**
	 * Valid when every selected object is a stored process of the version this action converts.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		// The from-version is parsed once and compared exactly with each stored version, which is
		// read as a double.
		double dFrom = Double.parseDouble(FROM_VERSION.encode());
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if (!(aSelectedObjects[iObject] instanceof SimpleObject))
				return false;
			SimpleObject object = (SimpleObject) aSelectedObjects[iObject];
			// An object with no stored version reads as 0, so it never matches and the selection
			// is rejected.
			if (!"StoredProcess".equals(object.getPublicType())
				|| UpgradeLogicalObjectAction.getUsageVersion(object.getMetadataType(), object.getID()) != dFrom)
				return false;
		}
		return true;
	}
}
