package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * Action for undoing a check out done on an object. This action is available
 * in the checkouts tree.
 */
class UndoCheckOutAction extends AbstractSelectionAction 
{
    /** Resource bundle */
    private static final WAdminResource bundle = WAdminResource.getBundle(
			UndoCheckOutAction.class);

    /**
     * Creates an instance of this class.
     */
    public UndoCheckOutAction() 
    {
		super(bundle, "AppActionsManager.Action.CheckOutsUndoCheckOut", 0);
		setIcon(AppIconFactory.getInstance().getIconForAction("CheckOuts:"+
																"UndoCheckOut"));
    }

    @Override
    protected void actionPerformed(Object[] aSelectedObjects) 
    {
    	SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
	    // The copy throws ArrayStoreException for any element that is not a SimpleObject;
	    // isSelectionValid admits only SimpleBrowseObject elements.
	    System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);

        // Undo check out the selected metadata
		ChangeManagementUtil.undoCheckOut(aObjects);
    }

    @Override
    protected boolean isSelectionValid(Object[] aSelectedObjects) 
    {
    	if( aSelectedObjects.length == 0 )
    		return false;

    	// A single object that cannot undo its checkout disables the action for the whole
    	// selection.
    	for( int iObject = 0; iObject < aSelectedObjects.length; iObject++ )
    	{
    		// This action can only operate on metadata simple objects.
    		if( !(aSelectedObjects[iObject] instanceof SimpleBrowseObject) )
    			return false;

    		SimpleBrowseObject simpleObject =
    			(SimpleBrowseObject)aSelectedObjects[iObject];

    		// Check to see if undo checkout is allowed
    		if( !ChangeManagementUtil.isUndoCheckOutAllowed(simpleObject) )
    		{
    			return false;
    		}
    	}

    	return true;
    }

    @Override
    public boolean isValidForContext(WsActionContextInterface context)
    {
		// Offered only in the checkouts tree, and only when every selected object is a public
		// SimpleObject.
		if( !"CheckoutsTree".equals(context.getType()) )
		{
			return false;
		}

		Object[] aObjects = context.getSelectedObjects();

		if( aObjects.length == 0 )
			return false;
		
    	for( int iObject = 0; iObject < aObjects.length; iObject++)
    	{
    		if( !(aObjects[iObject] instanceof SimpleObject)
    		|| !((SimpleObject)aObjects[iObject]).isPublicObject())
    		{
    			return false;
    		}
    	}

        return true;
    }
}
