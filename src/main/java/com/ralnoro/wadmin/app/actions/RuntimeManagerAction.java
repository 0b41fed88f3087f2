/*
 * Shows or hides the Runtime Manager panel, with the toggle's selected state as its only input.
 * The constructor seeds that state from a saved application default, and each action passes it to
 * the framework manager.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractToggleAction;

import java.awt.event.ActionEvent;

/**
 * Action for showing or hiding the Runtime Manager.
 */
class RuntimeManagerAction extends WsAbstractToggleAction 
{
	/** Resource bundle */
    private static final WAdminResource bundle = 
    						WAdminResource.getBundle(RuntimeManagerAction.class);

    /**
     * Creates an instance of this class.
     */
    public RuntimeManagerAction() 
    {
    	super(bundle, "AppActionsManager.Action.ViewRuntimeManager", 257);
    	// If the stored property is absent, the default of false starts the toggle unselected.
    	setSelected(Workspace.getWorkspace().getAppDefaultsFile().
    				getPropertyBoolean("AppFrameworkManager.RuntimeManagerVisible", false));
    }

    @Override
	public void actionPerformed(ActionEvent e) 
    {
    	// Panel visibility follows the toggle's current selected state.
    	AppFrameworkManager.getInstance().setVisible("RuntimeManager", isSelected());
    }
}
