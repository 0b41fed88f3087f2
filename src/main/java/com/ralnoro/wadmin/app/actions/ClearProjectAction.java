package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that clears the current project: it undoes every check out of it after the user agrees.
 */
class ClearProjectAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ClearProjectAction.class);

	public ClearProjectAction()
	{
		super(bundle, "AppActionsManager.Action.CheckOutsClear", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		ChangeManagementUtil.clearProject(false);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Works on the whole project, whatever is selected.
		return Workspace.getWorkspace().isChangeManagementOn();
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// This is offered only from the check-outs tree context, even though the selection itself
		// is never inspected.
		return "CheckoutsTree".equals(context.getType()) && isSelectionValid(context.getSelectedObjects());
	}

	protected boolean isEnabledWhenNoSelectionProvider()
	{
		// Outside any selection context, availability follows change management alone.
		return Workspace.getWorkspace().isChangeManagementOn();
	}
}
