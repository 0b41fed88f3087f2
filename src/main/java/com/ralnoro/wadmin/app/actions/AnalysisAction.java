/*
 * A selection action that needs exactly one object. The base class calls actionPerformed only
 * after isSelectionValid accepts the selection, so the cast of the first element relies on that
 * check.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that opens the analysis view of the selected object.
 */
class AnalysisAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(AnalysisAction.class);

	public AnalysisAction()
	{
		super(bundle, "AppActionsManager.Action.ActionsAnalyze", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		AppViewFactory.getInstance().showAnalysisView((SimpleObject) aSelectedObjects[0]);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Two or more selected objects disable the action, as does one object the view factory
		// cannot analyze.
		return aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject
			&& AppViewFactory.getInstance().isAnalysisViewSupported((SimpleObject) aSelectedObjects[0]);
	}
}
