package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that opens the lineage view, from which the lineage of the repository's objects is exported.
 */
class ViewLineageAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ViewLineageAction.class);

	public ViewLineageAction()
	{
		super(bundle, "AppActionsManager.Action.FileViewLineage", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		AppViewFactory.getInstance().showLineageExporterView();
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// The view covers the whole repository, whatever is selected.
		return true;
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// Offered in the trees that show the repository, not inside diagrams.
		return "FoldersTree".equals(context.getType()) || "InventoryTree".equals(context.getType());
	}

	/**
	 * The action stays enabled even when no selection provider exists, because the view never
	 * reads the selection.
	 */
	protected boolean isEnabledWhenNoSelectionProvider()
	{
		return true;
	}
}
