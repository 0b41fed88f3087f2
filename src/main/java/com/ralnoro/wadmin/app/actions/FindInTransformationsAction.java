package com.ralnoro.wadmin.app.actions;

import com.ralnoro.etl.models.job.transforms.GeneratedTransformModel;
import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that shows the transformations of the selected objects in the transformations tree.
 */
class FindInTransformationsAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(FindInTransformationsAction.class);

	public FindInTransformationsAction()
	{
		super(bundle, "AppActionsManager.Action.EditFindInTransformations", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// The array holds the transformations the selection stands for, not the selected objects
		// themselves; a job's transformation model yields its definition.
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
			aObjects[iObject] = getTransformation(aSelectedObjects[iObject]);
		((AppFrameworkManager) AppFrameworkManager.getInstance()).findInTransformations(aObjects);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			// One object without a transformation rejects the whole selection, so a validated
			// selection maps to non-null entries.
			if (getTransformation(aSelectedObjects[iObject]) == null)
				return false;
		}
		return true;
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// The transformations tree already shows its own selection.
		if ("TransformationsTree".equals(context.getType()))
			return false;
		return isSelectionValid(context.getSelectedObjects());
	}

	/**
	 * Returns the transformation an object stands for: a transformation itself, or the definition
	 * of a transformation used in a job; null for any other object.
	 */
	private static SimpleObject getTransformation(Object object)
	{
		// The model is tested first, so a model that is also a SimpleObject still yields its
		// definition; a model without a definition yields null and fails validation.
		if (object instanceof GeneratedTransformModel)
			return ((GeneratedTransformModel) object).getTransformDefinition();
		if (object instanceof SimpleObject
			&& "GeneratedTransform".equals(((SimpleObject) object).getPublicType()))
			return (SimpleObject) object;
		return null;
	}
}
