/*
 * Opens a dialog holding a SASCodeImporterTab, preset with a repository folder where one can be
 * found. actionPerformed reduces the selection to a single Folder object or null and passes it to
 * handleAction. handleAction converts that folder through a temporary object store, or falls back
 * to the store's default folder, before showing the dialog. isValidForContext excludes the
 * InventoryTree and DiagramTab contexts and requires every selected object to be a Folder, while
 * isSelectionValid also allows an empty selection or a single String.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.sascodeimporter.SASCodeImporterTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

/**
 * Action class to import SAS Code using the SASCodeImporterTab class.
 */
public class ImportSASCodeAction extends AbstractSelectionAction{
	public ImportSASCodeAction() {
		super(bundle,"AppActionsManager.Action.ImportSASCode",
				257);
		// Enabled from construction, and isEnabledWhenNoSelectionProvider also returns true, so
		// the action does not wait for a selection to appear.
		setEnabled(true);
	}
	
    private static final WAdminResource bundle = WAdminResource.getBundle(ImportSASCodeAction.class);
    
	
	protected void actionPerformed(Object[] selectedObjects){
		SimpleObject aObject = null;
		// Anything other than exactly one Folder SimpleObject, including a single String or an
		// empty selection, leaves aObject null, so handleAction uses the default folder.
		if((selectedObjects != null) && (selectedObjects.length==1)){
			if( (selectedObjects[0] instanceof SimpleObject) &&
					"Folder".equals(((SimpleObject)selectedObjects[0]).getPublicType())){
				aObject = (SimpleObject)selectedObjects[0];
			}
		}
		handleAction(aObject);
	}

	protected boolean isSelectionValid(Object[] aSelectedObjects) {
		// An empty selection is accepted; handleAction then falls back to the default folder.
		if ( aSelectedObjects.length == 0 ) return true;
        if ( aSelectedObjects.length == 1)
        {	
        	Object   obj   = aSelectedObjects [0];

       		if ((obj instanceof SimpleObject) &&
        			"Folder".equals ( ((SimpleObject)aSelectedObjects[0]).getPublicType() ) )
        	{
            	return true;
        	}
        	// A single String is accepted here too, but actionPerformed turns it into a null
        	// folder.
        	if (obj instanceof String)
        	{
            	return true;
        	}
        }
       return false;
    }
	
	protected boolean isEnabledWhenNoSelectionProvider() {
		return true;
	}
	
	public boolean isValidForContext(WsActionContextInterface context)
    {
        if ("InventoryTree".equals(context.getType()))   return false;
        if ("DiagramTab".equals(context.getType()))      return false;

        Object[] aObjects = context.getSelectedObjects();
        // An empty selection passes this loop and yields true; one non-Folder object rejects the
        // whole selection.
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
	
	private void handleAction(SimpleObject folder){
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
                bundle.getString("ImportSASCodeAction.Dialog.Title.txt"),
                true);
        dlg.setOKButtonVisible(true);
        dlg.setCancelButtonVisible(true);
        dlg.setCloseButtonVisible(false);
		SASCodeImporterTab panel = new SASCodeImporterTab();
		
		MdObjectStore store;
		try {
			// The store is opened only for the folder lookup; if creating it throws, no folder is
			// set on the panel but the dialog is still shown below.
			store = Workspace.getMdFactory().createObjectStore(null, "ImportSASCodeAction");
			try {
				if( folder != null){
					// The selected SimpleObject is converted into its Tree form through the store
					// before the panel receives it.
					panel.setFolder((Tree)ObjectConverter.getInstance().convertToJOMAObject(store, folder));
				}else{
					// With no folder in the repository, the panel asks for one (validateData).
					Tree tree = WsMetadataUtil.getDefaultFolder(store);
					// When the store has no default folder, the panel is left without one.
					if (tree != null)
						panel.setFolder(tree);
				}
			} finally {
				// Disposed in finally so the store is released whether the lookup succeeds or
				// throws.
				store.dispose();
			}
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
			Workspace.getDefaultLogger().error("RemoteException", e);
		} catch (ServiceException e) {
			Workspace.handleServiceException(e);
			Workspace.getDefaultLogger().error("ServiceException", e);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			Workspace.getDefaultLogger().error("MdException", e);
		}
		
		// Reached after any of the catches as well, so an error during the folder lookup still
		// opens the dialog, with no folder set.
		dlg.setMainPanel(panel);
		dlg.setResizable(true);
		
		dlg.show();
	}
}
