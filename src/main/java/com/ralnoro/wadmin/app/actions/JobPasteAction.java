/*
 * Pastes in one of two ways, chosen by whether the current selection provider is a DiagramTab. In
 * a diagram, objects stored on the system clipboard in PFDCopyPaste.PFDFlavor are pasted into the
 * open job's diagram and job model. Elsewhere, the copied objects are pasted through TransportUtil
 * into a target folder or category. Execution, enablement and context checks all branch on the
 * same provider test, so the action's enabled state matches what it will do. The constructor's
 * copy-list listener re-checks enablement whenever the copy list changes, even if the selection
 * does not.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.promotion.visuals.CopyListListener;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PFDCopyPaste;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PFDCopyPasteSerializer;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PFDObjectSelection;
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

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class JobPasteAction extends AbstractSelectionAction {
	private static final WAdminResource bundle = WAdminResource.getBundle(JobPasteAction.class);

	/** Constructor for paste action. */
	public JobPasteAction() {
		super(bundle, "AppActionsManager.Action.EditPaste", KeyEvent.VK_UNDEFINED);
		setIcon(AppIconFactory.getInstance().getIconForAction("Common:Paste"));

		// Enablement depends on CopyPasteUtil.isPasteAllowed() as well as on the selection, so it
		// is re-checked whenever the copy list changes.
		CopyPasteUtil.addCopyListListener (new CopyListListener () {
			@Override
			public void copyListChanged() {
				WsAbstractApplicationActionsManager actionsMgr = WsAbstractApplicationActionsManager.getInstance();
				if (actionsMgr != null) {
					WsSelectionProvider selectionProvider = actionsMgr.getSelectionProvider();
					if (selectionProvider != null) {
						Object[] aSelectedObjects = selectionProvider.getSelectedObjects();
						setEnabled(isSelectionValid(aSelectedObjects));
						return;
					}
				}
				// With no actions manager or no selection provider there is nothing to paste into,
				// so the action is disabled.
				setEnabled(false);
			}
		});
	}

	/**
	 * Performs paste.
	 * 
	 * @param aSelectedObjects The selected objects.
	 */
	@Override
	protected void actionPerformed(Object[] aSelectedObjects) {
		WsSelectionProvider provider = getSelectionProvider();
		// Any provider that is not a diagram uses the transport-based paste path.
		if (!(provider instanceof DiagramTab)){
			actionPerformedForPaste (aSelectedObjects);
			return;
		}
		
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		DiagramTab diagram = (DiagramTab)provider;
		DiagramPanel panel = diagram.getDiagramPanel();
		DesignTimeJobModel model = panel.getJobModel();
		try
		{
			// Normally reached only when isSelectionValid saw the PFD flavor; if the clipboard
			// content has changed since then, getTransferData throws UnsupportedFlavorException,
			// which is handled below.
			Transferable t = clipboard.getContents(null);
			PFDCopyPasteSerializer s = (PFDCopyPasteSerializer)t.getTransferData(PFDCopyPaste.PFDFlavor);
			PFDObjectSelection cp = new PFDObjectSelection(s);
			// Pasted objects go into both the diagram model and the job model, so the picture and
			// the job stay in step.
			cp.pasteObjects(panel.getDiagramModel(), model, Workspace.getMdFactory(), model.getJob(), true);
		}
		catch (ServiceException e)
		{
			// Each failure is logged first and then reported: service and remote errors go to the
			// Workspace handlers, metadata errors to the metadata message, and the rest show their
			// localized text in an error dialog.
			ModelLogger.getDefaultLogger().error("ServiceException", e);
			Workspace.handleServiceException(e);
		}
		catch(RemoteException e)
		{
			ModelLogger.getDefaultLogger().error("RemoteException", e);
			Workspace.handleRemoteException(e);
		}
		catch (MdException e)
		{
			ModelLogger.getDefaultLogger().error("MdException", e);
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch(IOException e)
		{
			ModelLogger.getDefaultLogger().error("IOException", e);
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (SAXException e)
		{
			ModelLogger.getDefaultLogger().error("SAXException", e);
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (ParserConfigurationException e)
		{
			ModelLogger.getDefaultLogger().error("ParserConfigurationException", e);
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (ClassNotFoundException e)
		{
			ModelLogger.getDefaultLogger().error("ClassNotFoundException", e);
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (UnsupportedFlavorException e)
		{
			ModelLogger.getDefaultLogger().error("UnsupportedFlavorException", e);
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns whether paste is possible. In a diagram this checks that the clipboard holds diagram objects.
	 * 
	 * @param aSelectedObjects The selected objects.
	 * @return <code>true</code> if paste is possible, <code>false</code> otherwise.
	 */
	@Override
	protected boolean isSelectionValid(Object[] aSelectedObjects) {
		WsSelectionProvider provider = getSelectionProvider();
		if (!(provider instanceof DiagramTab))
			return isSelectionValidForPaste (aSelectedObjects);
		
		// Only the clipboard's flavor is checked here; the data itself is read only when the paste
		// runs.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clipboard.getContents(null);
		// An empty clipboard returns null contents, so paste is disabled.
		if (null == contents) {
			return false;
		}
		return contents.isDataFlavorSupported(PFDCopyPaste.PFDFlavor);
	}

	/**
	 * Determines whether the paste action is valid given a context.
	 * 
	 * @param objContext The context being processed.
	 * @return <code>true</code> if paste is valid for the context, <code>false</code> otherwise.
	 */
	@Override
	public boolean isValidForContext(WsActionContextInterface objContext) {
		WsSelectionProvider provider = getSelectionProvider();
		if (!(provider instanceof DiagramTab))
			return isValidForContextForPaste (objContext);
		
		// A diagram paste needs a DiagramTab context whose first selected object is an IJob, the
		// job the objects are pasted into.
		return (("DiagramTab".equals(objContext.getType())) && (objContext.getSelectedObjects()[0] instanceof IJob));
	}




	/**
	 * The method that is called when this action is actually performed.
	 * 
	 * @param aSelectedObjects The objects selected for the action to be performed on.
	 */
	protected void actionPerformedForPaste(Object[] aSelectedObjects) {
		// In the transformations tree, the target is always the default folder, looked up through
		// a temporary object store, rather than the selected node.
		if (getSelectionProvider() instanceof TransformationsTree) {
			try {
				MdObjectStore oObjectStore = Workspace.getMdFactory().createObjectStore(null, "PasteAction:actionPerformed");
				try {
					Tree oRootFolder = WsMetadataUtil.getDefaultFolder(oObjectStore);
					if (oRootFolder != null) {
						// The folder is wrapped as a SimpleObject because TransportUtil.doPaste
						// takes that type as its target.
						SimpleObject oTarget = new SimpleObjectImpl(oRootFolder.getName(), oRootFolder.getFQID(), oRootFolder.getCMetadataType(), oRootFolder.getPublicType());
						String sCategory = "";
						// A single String selection names the category; any other selection leaves
						// the category empty.
						if ((aSelectedObjects.length == 1) && (aSelectedObjects[0] instanceof String)) {
							sCategory = (String) aSelectedObjects[0];
						}
						TransportUtil.doPaste(oTarget, sCategory);
					}
				} catch (MdException ex) {
					MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				} catch (ServiceException se) {
					MessageUtil.displayServiceExceptionMessage(se);
				} finally {
					// The store is disposed even when the lookup or the paste throws.
					oObjectStore.dispose();
				}
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		} else {
			// With no selection, paste runs without a target; otherwise the first selected object
			// is the target.
			if (aSelectedObjects.length == 0) {
				TransportUtil.doPaste();
			} else {
				TransportUtil.doPaste((SimpleObject) aSelectedObjects[0]);
			}
		}
	}

	/**
	 * Returns whether the selected objects are able to allow paste.
	 * 
	 * @param aSelectedObjects An array containing the selected objects.
	 * @return <code>true</code> if the array is empty or contains a Folder, <code>false</code> otherwise.
	 */
	protected boolean isSelectionValidForPaste(Object[] aSelectedObjects) {
		// A paste that CopyPasteUtil disallows fails before any selection check.
		if (!CopyPasteUtil.isPasteAllowed()) {
			return false;
		}
		// Empty selection is valid (untargeted paste); exactly one Folder or one String is valid;
		// any selection of two or more, even two folders, is rejected.
		if (aSelectedObjects.length == 0) {
			return true;
		}
		if (aSelectedObjects.length == 1) {
			Object oObj = aSelectedObjects[0];
			if ((oObj instanceof SimpleObject) && ("Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType()))) {
				return true;
			}
			if (oObj instanceof String) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines whether the paste action is valid given a context.
	 * 
	 * @param objContext The context being processed.
	 * @return <code>true</code> if the objects contained in the context are folders, <code>false</code> otherwise.
	 */
	public boolean isValidForContextForPaste(WsActionContextInterface objContext) {
		// DiagramTab contexts are rejected here because isValidForContext handles them on the
		// diagram path.
		if ("InventoryTree".equals(objContext.getType())) {
			return false;
		}
		if ("DiagramTab".equals(objContext.getType())) {
			return false;
		}
		
		Object[] aObjects = objContext.getSelectedObjects();
		// For example, a TransformationsTree context selecting only the String "X" is valid; other
		// contexts need every selected object to be a Folder.
		if (("TransformationsTree".equals(objContext.getType())) && (aObjects.length == 1) && (aObjects[0] instanceof String)) {
			return true;
		}
		for (int iObject = 0; iObject < aObjects.length; iObject++) {
			// The loop rejects on the first non-Folder object; an empty selection never enters it
			// and so is valid.
			if ((!(aObjects[iObject] instanceof SimpleObject)) || (!"Folder".equals(((SimpleObject) aObjects[iObject]).getPublicType()))) {
				return false;
			}
		}
		return true;
	}	
}
