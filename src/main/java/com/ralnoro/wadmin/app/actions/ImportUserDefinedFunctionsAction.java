package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Implements the "Importing User Defined Functions" action behavior; i.e. brings up the Import User Defined Functions dialog.
 * 
 */
class ImportUserDefinedFunctionsAction extends WsAbstractAction
{

    private static final WAdminResource bundle = WAdminResource.getBundle(ImportUserDefinedFunctionsAction.class);

    public ImportUserDefinedFunctionsAction()
    {
        super(bundle, "AppActionsManager.Action.ToolsImportUserDefinedFunctions", 257);
    }

    /**
     * No selection is involved; the dialog is owned by the workspace window.
     */
    public void actionPerformed(ActionEvent event)
    {
        AppDialogFactory.getInstance().showImportUserDefinedFunctionsDialog(Workspace.getWorkspace());
    }
}
