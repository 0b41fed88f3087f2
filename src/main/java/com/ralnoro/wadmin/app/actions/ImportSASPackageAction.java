/*
 * Opens the Import SAS Package dialog through AppDialogFactory, choosing one of three dialog
 * variants from the selection provider and the selection. While any view is open, actionPerformed
 * only shows a warning. In the TransformationsTree it presets the repository's default folder and
 * passes a category taken from a single selected String; elsewhere it passes the first selected
 * folder or nothing. isValidForContext excludes the InventoryTree and DiagramTab contexts and
 * accepts only Folder objects, except for a single String in the TransformationsTree context.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.tree.TransformationsTree;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Implements the "Importing SAS Package" action behavior; i.e. brings up the Import SAS Package dialog.
 * 
 */
class ImportSASPackageAction extends AbstractSelectionAction
{
    private static final WAdminResource bundle = WAdminResource.getBundle(ImportSASPackageAction.class);

    public ImportSASPackageAction()
    {
        super(bundle, "AppActionsManager.Action.FileImportSASPackage", 0);
        setIcon(AppIconFactory.getInstance().getIconForAction("Common:Import"));
    }

    protected void actionPerformed(Object[] aSelectedObjects)
    {
        // With any view open, only the warning, formatted with the application name, is shown and
        // the method returns without opening a dialog.
        if (WsViewFactory.anyViewsExist())
        {
            String sTitle   = bundle.getString("ImportSASPackageAction.Title.txt");
            String sMessage = bundle.formatString("ImportSASPackageAction.Message.fmt", Workspace.getWorkspace().getApplicationName());
            MessageUtil.displayMessage(sMessage, sTitle, JOptionPane.WARNING_MESSAGE);
        }
        else
        {
        	// In the transformations tree the selected item is not used as a folder; the default
        	// folder from a short-lived store is used instead.
        	if( getSelectionProvider() instanceof TransformationsTree){
        		MdObjectStore store;
				try {
					store = Workspace.getMdFactory().createObjectStore(null, "ImportSASPackageAction:actionPerformed");
		         	try {
		        		Tree tree = WsMetadataUtil.getDefaultFolder(store);
		                // If the store has no default folder, no dialog is opened.
		                if ( tree != null ) {
			                // The Tree is copied into a SimpleObjectImpl built from its name,
			                // FQID, metadata type and public type, the form the dialog factory
			                // takes.
			                SimpleObject folder = new SimpleObjectImpl(tree.getName(), tree.getFQID(), tree.getCMetadataType(), tree.getPublicType());
			                final String sCategory;
			                // For example, a single selected String becomes the category, while an
			                // empty selection or a selected object gives the empty string.
			                if ( aSelectedObjects.length == 1 && aSelectedObjects [0] instanceof String )
			                    sCategory = (String) aSelectedObjects [0];
			                else
			                    sCategory = "";
			                AppDialogFactory.getInstance().showImportSASPackageDialog(folder, sCategory);
		                }
		        	} catch ( MdException ex ) {
		                MessageUtil.displayMetadataExceptionMessage ( ex, "Accessing" );
		            } catch (ServiceException se) {
		            	MessageUtil.displayServiceExceptionMessage(se);
		        	} finally {
		        		// Disposed in finally on every path once the store exists; a
		        		// RemoteException from createObjectStore skips this block and goes to the
		        		// outer catch.
		        		store.dispose();
		        	}
				} catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
				}
        		
        	}else{
	            // Outside the transformations tree, a non-empty selection is cast to SimpleObject
	            // and only its first element is passed.
	            if ( aSelectedObjects.length == 0 )
	                AppDialogFactory.getInstance().showImportSASPackageDialog();
	            else
	                AppDialogFactory.getInstance().showImportSASPackageDialog((SimpleObject) aSelectedObjects[0]);
        	}           
        }
    }

    protected boolean isSelectionValid(Object[] aSelectedObjects)
    {
    	//return true even if no folder is selected.
        if ( aSelectedObjects.length == 0 ) return true;
        if ( aSelectedObjects.length == 1)
        {	
        	Object   obj   = aSelectedObjects [0];

       		if ((obj instanceof SimpleObject) &&
        			"Folder".equals ( ((SimpleObject)aSelectedObjects[0]).getPublicType() ) )
        	{
            	return true;
        	}
        	// A single String is accepted as well; it is the category form read in the
        	// transformations tree.
        	if (obj instanceof String)
        	{
            	return true;
        	}
        }
       return false;
    }

    public boolean isValidForContext(WsActionContextInterface context)
    {
        if ("InventoryTree".equals(context.getType()))   return false;
        if ("DiagramTab".equals(context.getType()))      return false;

        Object[] aObjects = context.getSelectedObjects();
		// Checked before the loop below, because that loop rejects any object that is not a
		// SimpleObject.
		if ("TransformationsTree".equals(context.getType()) && 
			aObjects.length == 1&& aObjects[0] instanceof String)  return true;
        // An empty selection passes this loop and returns true.
        for (int iObject = 0; iObject < aObjects.length; iObject++)
        {
            if ( !(aObjects[iObject] instanceof SimpleObject) ||
               !"Folder".equals(((SimpleObject)aObjects[iObject]).getPublicType()))
            {
                // supports only folders.
                return false;
            }
        }
        return true;
    }
}
