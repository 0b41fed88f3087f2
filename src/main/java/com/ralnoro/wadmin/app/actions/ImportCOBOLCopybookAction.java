/*
 * Opens the COBOL copybook import dialog for the current workspace each time the action fires. No
 * selection is involved.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action that opens the dialog that imports a COBOL copybook.
 */
class ImportCOBOLCopybookAction extends WsAbstractAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ImportCOBOLCopybookAction.class);

	public ImportCOBOLCopybookAction()
	{
		super(bundle, "AppActionsManager.Action.ToolsImportCobolCopybook", 257);
	}

	public void actionPerformed(ActionEvent ev)
	{
		// The workspace singleton is fetched at call time rather than cached, so the dialog gets
		// whichever workspace is current.
		AppDialogFactory.getInstance().showImportCOBOLCopyBookDialog(Workspace.getWorkspace());
	}
}
