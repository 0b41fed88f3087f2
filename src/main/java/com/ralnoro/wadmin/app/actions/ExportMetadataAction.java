/*
 * Opens the metadata export dialog from the folders tree, either for one selected folder or with
 * no selection at all. isValidForContext limits it to the FoldersTree context. isSelectionValid
 * accepts an empty selection or a single object whose public type is Folder, and actionPerformed
 * turns that into a folder or null for the dialog.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;

/**
 * Action that opens the metadata exporter for the selected folder, or for the default one.
 */
class ExportMetadataAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ExportMetadataAction.class);

	public ExportMetadataAction()
	{
		super(bundle, "AppActionsManager.Action.FileExportMetadata", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// Zero selected objects give null, so the dialog gets no folder. One object is the folder
		// that isSelectionValid has checked.
		SimpleObject folder = (aSelectedObjects.length == 1) ? (SimpleObject) aSelectedObjects[0] : null;
		AppDialogFactory.getInstance().showExportMetadataDialog(Workspace.getWorkspace(), folder);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// No selection means the default folder; otherwise one folder.
		return aSelectedObjects.length == 0
			|| (aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject
				&& "Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType()));
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		return "FoldersTree".equals(context.getType()) && isSelectionValid(context.getSelectedObjects());
	}

	protected boolean isEnabledWhenNoSelectionProvider()
	{
		// Without a selection provider the action stays enabled, which matches the empty-selection
		// case being valid.
		return true;
	}
}
