/*
 * Opens the Search view from a Tools action. The constructor sets the label key and icon, and each
 * trigger hands off to the view factory.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Action for showing the Search view.
 */
public class SearchAction extends WsAbstractAction 
{
    /** Resource bundle */
    private static final WAdminResource bundle = WAdminResource.getBundle(
			SearchAction.class);

    /**
     * Creates an instance of this class.
     */
    public SearchAction() 
    {
    	super(bundle, "AppActionsManager.Action.ToolsSearch", 0);
    	setIcon(AppIconFactory.getInstance().getIconForAction("Tools:" +
													"Search"));
    }

    @Override
    public void actionPerformed(ActionEvent e) 
    {
		// The ActionEvent is not read, so every trigger requests the view in the same way.
		AppViewFactory.getInstance().showSearchView();
    }
}
