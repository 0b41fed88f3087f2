/*
 * Opens the Reports view from a Tools action. The constructor sets the label key and icon, and
 * each trigger hands off to the view factory.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action for showing the Reports view.
 */
class ReportsAction extends WsAbstractAction 
{
    /** Resource bundle */
    private static final WAdminResource bundle = WAdminResource.getBundle(
			ReportsAction.class);

    /**
     * Creates an instance of this class.
     */
    public ReportsAction() 
    {
    	super(bundle, "AppActionsManager.Action.ToolsReports", 0);
    	setIcon(AppIconFactory.getInstance().getIconForAction("Tools:" +
													"Reports"));
    }

    @Override
    public void actionPerformed(ActionEvent e) 
    {
		// The ActionEvent is not read, so every trigger requests the view in the same way.
		AppViewFactory.getInstance().showReportsView();
    }
}
