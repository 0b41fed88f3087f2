/*
 * Opens the properties dialog for one selected SimpleObject. isValidForContext offers the action
 * only for a non-empty selection in which every element is a SimpleObject whose public type
 * ContainedByFolderFilter accepts. isSelectionValid narrows this to exactly one SimpleObject, and
 * actionPerformed shows that first element.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.ContainedByFolderFilter;

/**
 * Action for displaying the properties dialog of the selected object.
 */
class PropertiesAction extends AbstractSelectionAction
{
	/** Resource bundle */
    private static final WAdminResource bundle = 
    	                     WAdminResource.getBundle(PropertiesAction.class);

	/**
	 * Creates an instance of this class.
	 */
	public PropertiesAction()
	{
		super(bundle, "AppActionsManager.Action.EditProperties", 256);
		setIcon(AppIconFactory.getInstance().
 								getIconForAction("Common:Properties"));
		setMenuSupportId("Edit:Properties");
	}

    @Override
    protected void actionPerformed(Object[] aSelectedObjects)
    {
		// Only element 0 is shown; the cast matches the single-SimpleObject rule in
		// isSelectionValid.
		AppPropertiesDialogFactory.getInstance()
			.showPropertiesDialog(
				Workspace.getWorkspace(),
 				(SimpleObject)aSelectedObjects[0]);
    }

    @Override
    protected boolean isSelectionValid(Object[] aSelectedObjects)
    {
    	// We can only display properties for one object at a time
    	return (aSelectedObjects.length == 1)
    		&& (aSelectedObjects[0] instanceof SimpleObject);
    }
    
    @Override
    public boolean isValidForContext(WsActionContextInterface context)
    {
		Object[] aObjects = context.getSelectedObjects();
   		
    	// An empty selection has no object to show, so the action is not offered.
    	if( aObjects.length == 0 )
    		return false;

    	for( int iObject = 0; iObject < aObjects.length; iObject++)
    	{
    		// One failing element rejects the whole selection; for example, two objects where the
    		// second fails the filter return false. Unlike isSelectionValid, several objects may
    		// pass here.
    		if( !(aObjects[iObject] instanceof SimpleObject)
    			|| !ContainedByFolderFilter.accept(
    					(((SimpleObject)aObjects[iObject]).getPublicType())))
    		{
    			return false;
    		}
    	}

        return true;
    }
}
