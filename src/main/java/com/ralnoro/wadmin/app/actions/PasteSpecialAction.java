package com.ralnoro.wadmin.app.actions;

import com.ralnoro.metadata.promotion.visuals.CopyListListener;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.tree.TransformationsTree;

import java.rmi.RemoteException;

/**
 * Action for performing a paste special in the context of a permanent folder.
 * <p>
 * This action is enabled if there are items on the copy list.
 */
class PasteSpecialAction extends AbstractSelectionAction 
{
	private static final WAdminResource bundle = 
						WAdminResource.getBundle(PasteSpecialAction.class);
	
	/**
	 * Creates an instance of this class.
	 */
	public PasteSpecialAction() 
	{
		super(bundle, "AppActionsManager.Action.EditPasteSpecial",
												257);
		
		// Add a copy list listener so we'll know when the list changes,
		// and can then enable or disable the paste action accordingly
		CopyPasteUtil.addCopyListListener(new CopyListListener() 
		{
			public void copyListChanged()
			{
				WsAbstractApplicationActionsManager actionsMgr =
						WsAbstractApplicationActionsManager.getInstance();

				if( actionsMgr != null )
				{
					WsSelectionProvider selectionProvider =
							actionsMgr.getSelectionProvider();
					
					if( selectionProvider != null )
					{
						Object[] aSelectedObjects = 
										selectionProvider.getSelectedObjects();
						// The listener fires whenever the copy list changes, so enablement is
						// recomputed against whatever the current selection provider reports at
						// that moment.
						PasteSpecialAction.this.setEnabled(
										isSelectionValid(aSelectedObjects));
						
						return;
					}
				}
				
				// With no actions manager or no selection provider there is nothing to paste into,
				// so the action is disabled.
				PasteSpecialAction.this.setEnabled(false);
			}
		});
	}

    @Override
    protected void actionPerformed(Object[] aSelectedObjects)
    {
    	// In the transformations tree the target is always the default folder of a fresh object
    	// store, not the selected node.
    	if( this.getSelectionProvider() instanceof TransformationsTree )
    	{
    		try
			{
    			MdObjectStore mdStore =
    					Workspace.getMdFactory().
    						createObjectStore(
    							null, "PasteSpecialAction:actionPerformed");
    			try
				{
    				// Get the default object store folder
					Tree folder = WsMetadataUtil.getDefaultFolder(mdStore);
						
					// With no default folder nothing is pasted and no message is shown.
					if( folder != null )
					{
						// Create a folder SimpleObject based on the meta
						// folder object
						SimpleObject simpleFolder = new SimpleObjectImpl(
								folder.getName(), folder.getFQID(),
								folder.getCMetadataType(),
								folder.getPublicType());

						// The original selection will either be a single
						// SimpleObject (i.e. a sub folder under the root)
						// or the String containing a category name
						// i.e. "Folders" or "Data Sources"
						String sCategory = null;
							
						// A single String selection is a category node; any other selection passes
						// an empty category.
						if( (aSelectedObjects.length == 1)
						&&  (aSelectedObjects[0] instanceof String) )
						{
							sCategory = (String)aSelectedObjects[0];
						}
						else
						{
							sCategory = "";
						}

						TransportUtil.doPasteSpecial(simpleFolder, sCategory);
					}
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(
											ex, "Accessing");
				}
				catch (ServiceException se)
				{
					MessageUtil.displayServiceExceptionMessage(se);
				}
				finally
				{
					// Runs on success and on both handled exceptions so the store is always
					// released.
					mdStore.dispose();
				}
			}
			catch (RemoteException t)
			{
				Workspace.handleRemoteException(t);
			}
    	}
    	else
    	{
        	// An empty selection pastes to the default target; otherwise only the first object is
        	// used, and isSelectionValid only admits one.
        	if( aSelectedObjects.length == 0 )
        	{
        		TransportUtil.doPasteSpecial();
        	}
        	else
        	{
        		// The cast relies on isSelectionValid having accepted a SimpleObject; a String
        		// selection outside the transformations tree would fail here.
        		TransportUtil.doPasteSpecial((SimpleObject)aSelectedObjects[0]);
        	}
    	}
    }

    @Override
    protected boolean isSelectionValid(Object[] aSelectedObjects)
    {
    	// If objects were previously cut or copied then paste is allowed
    	if( !CopyPasteUtil.isPasteAllowed() )
    		return false;
    	
    	// If no SimpleObject is selected i.e. no folder, then it belongs to
    	// the default folder
    	if( aSelectedObjects.length == 0 )
    		return true;
    	
    	// If a simple Folder is selected, it is always valid.
        if( aSelectedObjects.length == 1 )
        {
        	Object obj = aSelectedObjects[0];
        	
        	// Either a simple object that is a folder...
    	    if( (obj instanceof SimpleObject)
   	        &&  ("Folder".equals(
    	                ((SimpleObject)aSelectedObjects[0]).getPublicType())))
        		return true;
        	
            // ...or a string i.e. "Folders" or "Data Sources"
        	if( obj instanceof String )
        		return true;
        }

		return false;
    }

    @Override
    public boolean isValidForContext(WsActionContextInterface context)
    {
		// Inventory and diagram contexts never offer paste special, whatever is selected.
		if( "InventoryTree".equals(context.getType()) )
		{
			return false;
		}
		else if( "DiagramTab".equals(context.getType()) )
		{
			return false; // not applicable here
		}
		
		Object[] aObjects = context.getSelectedObjects();

		// If the context is the transformations tree then the default
		// folder is implied and therefore, it is ok to paste
		if(     "TransformationsTree".equals(context.getType())
		    &&  (aObjects.length == 1)
		    &&  (aObjects[0] instanceof String) )
		{
			return true;
		}
		
    	// Every selected object must be a folder; an empty selection passes the loop and returns
    	// true.
    	for( int iObject = 0; iObject < aObjects.length; iObject++)
    	{
    		if( !(aObjects[iObject] instanceof SimpleObject)
    			|| !"Folder".equals(
    					(((SimpleObject)aObjects[iObject]).getPublicType())))
    		{
    			return false;
    		}
    	}

        return true;
    }
}
