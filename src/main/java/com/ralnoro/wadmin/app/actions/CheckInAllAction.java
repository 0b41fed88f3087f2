package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action for checking in every object of the project, that is every object of the checkouts tree.
 */
class CheckInAllAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CheckInAllAction.class);

	public CheckInAllAction()
	{
		super(bundle, "AppActionsManager.Action.CheckOutsCheckInAll", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// The objects of the project are the browse object nodes under the checkouts tree root.
		WAdminTreeObject treeObject = (WAdminTreeObject) Workspace.getWorkspace().getTreeObject();
		// Only direct children of the root are taken; deeper nodes are not searched.
		ITreeNode rootNode = (ITreeNode) treeObject.getCheckoutsTree().getModel().getRoot();
		List lObjects = new ArrayList();
		Enumeration enumNodes = rootNode.children();
		while (enumNodes.hasMoreElements())
		{
			Object node = enumNodes.nextElement();
			// Other kinds of node under the root are skipped.
			if (node instanceof SimpleBrowseObjectTreeNode)
				lObjects.add(((SimpleBrowseObjectTreeNode) node).getSimpleBrowseObject());
		}
		// An empty project has nothing to check in.
		if (lObjects.isEmpty())
			return;
		// The array is made as a SimpleObject[] of the right size, so the cast holds.
		ChangeManagementUtil.checkIn((SimpleObject[]) lObjects.toArray(new SimpleObject[lObjects.size()]));
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Works on the whole project, whatever is selected.
		return Workspace.getWorkspace().isChangeManagementOn();
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// Offered only in the popup of the checkouts tree.
		return "CheckoutsTree".equals(context.getType()) && isSelectionValid(context.getSelectedObjects());
	}

	protected boolean isEnabledWhenNoSelectionProvider()
	{
		// Uses the same test as isSelectionValid, so the state is the same with or without a
		// provider or selection.
		return Workspace.getWorkspace().isChangeManagementOn();
	}
}
