package com.ralnoro.wadmin.app.actions;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

/**
 * Action for showing the register tables dialog.
 */
class RegisterTablesAction extends AbstractSelectionAction
{
    /** Resource bundle */
    private static final WAdminResource bundle = 
                   WAdminResource.getBundle(RegisterTablesAction.class);

    /**
     * Creates an instance of this class.
     */
    public RegisterTablesAction()
    {
        super(bundle, "AppActionsManager.Action.FileRegisterTables", 257);
        setIcon(AppIconFactory.getInstance().getIconForAction("File:" +
                "RegisterTables"));
    }

    @Override
    protected void actionPerformed(Object[] aSelectedObjects)
    {
    	SimpleObject initialFolder = null;
    	SimpleObject initialLibrary = null;
    	
    	// The selection may be null here, and anything but a single Folder or Library leaves both
    	// initial values null so the dialog opens unseeded.
    	if( (aSelectedObjects != null) && (aSelectedObjects.length == 1)
    	&& (aSelectedObjects[0] instanceof SimpleObject) )
    	{
    		SimpleObject selectedObject = (SimpleObject)aSelectedObjects[0];
    		String sSelectionType = selectedObject.getPublicType();

    		if( "Folder".equals(sSelectionType) )
    		{
    			initialFolder = selectedObject;
    		}
    		else if( "Library".equals(sSelectionType) )
    		{
    			initialLibrary = selectedObject;
    		}
    	}
    	
        AppDialogFactory.getInstance().showRegisterTablesDialog(
        		Workspace.getWorkspace(),
        		initialLibrary, initialFolder);
    }

    @Override
    protected boolean isSelectionValid(Object[] aSelectedObjects)
    {
        // The tables to register can come from any selection context
        return true;
    }

    @Override
    public boolean isValidForContext(WsActionContextInterface context)
    {
		// The action is not valid for these contexts
		if( "TransformationsTree".equals(context.getType()) )
		{
			return false;
		}
		else if( "DiagramTab".equals(context.getType()) )
		{
			return false; // not applicable here
		}
        
        Object[] aObjects = context.getSelectedObjects();

        // Check if the context is the inventory tree
        if( "InventoryTree".equals(context.getType()) )
        {
        	// Check if a single Table is selected
			try
			{
				// A single inventory Table is accepted; any other inventory selection falls
				// through to the folder and library checks below.
				if(   (aObjects.length == 1)
				   && 	aObjects[0] instanceof TypeDescriptorInterface
				   && "Table".equals(
			              ((TypeDescriptorInterface)aObjects[0]).getTypeName()) )
				{
					return true;
				}
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                // A remote or service failure while reading the type name hides the action rather
                // than propagating.
                return false;
            }
            catch (ServiceException ex)
            {
               MessageUtil.displayServiceExceptionMessage(ex);
               return false;
            }
        }

        // Only the folders and checkouts trees allow an empty selection, meaning the default
        // folder.
        if( (aObjects.length == 0) &&
        		( "FoldersTree".equals(context.getType())
              ||  "CheckoutsTree".equals(context.getType()) ) )
        {
            // Valid to register in the default folder
            return true;
        }

        // Check to see if a single folder or a library is selected
        return (aObjects.length == 1) && (aObjects[0] instanceof SimpleObject)
        		&& ("Folder".equals(
        				((SimpleObject)aObjects[0]).getPublicType())
        			|| "Library".equals(
        					((SimpleObject)aObjects[0]).getPublicType()));
    }

    @Override
    protected boolean isEnabledWhenNoSelectionProvider()
    {
		// Keeps the action usable when no view supplies a selection, matching the null check in
		// actionPerformed.
		return true;
    }
}
