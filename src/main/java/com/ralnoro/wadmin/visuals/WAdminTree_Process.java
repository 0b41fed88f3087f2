package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.promotion.visuals.CopyListListener;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.metadata.promotion.visuals.ExportWizard;
import com.ralnoro.metadata.promotion.visuals.ImportWizard;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.model.tree.CustomTreeModel;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;

import java.awt.Cursor;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class WAdminTree_Process extends WorkspaceTree implements WsSelectionProvider {

	//multlingual messages
	private static WAdminResource bundle = WAdminResource.getBundle(WAdminTree_Process.class);
	
	protected WsAbstractAction m_actProperties;
	protected WsAbstractAction m_actImpact;
	private CopyListListener m_copyListListener;


	/**
	 * Sets up the tree model and the initial selection.
	 */
	public void initialize() {
		/*
		 *  Instantiate a JFileChooser up front
		 */
		try {
			new JFileChooser();
		} catch (Exception ex) {
			//can't do anything here
			Workspace.getDefaultLogger().error("", ex);
		}
		
		ProcessTreeModel model = new ProcessTreeModel();
		
		//initialize selection handling
		
		setModel(model);
		setSelectionPath(new TreePath(model.getRoot()));
	}
	
	
	protected void createListeners() {
		super.createListeners();
		m_copyListListener = createCopyListListener();
		CopyPasteUtil.addCopyListListener(m_copyListListener);
	}
	
	
	public void dispose() {
		// Unregisters the listener added in createListeners so the shared copy utility stops
		// calling into a disposed tree.
		CopyPasteUtil.removeCopyListListener(m_copyListListener);
		super.dispose();
	}
	
	
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);
		m_actProperties.setActive(bActive);
		m_actImpact.setActive(bActive);
	}
	
	
    protected DragGestureListener createDragGestureListener() {
    	return new cProcessDragGestureListener();
    }

    
	protected CopyListListener createCopyListListener() {
    	return new cCopyListListener();
    }

    
    /**
	 * Add special popup menu items for this node type.  The default
	 * PopupMenu provides the PopupMenu appropriate for the top level
	 * tree node.
	 * @param menuPopup
	 * @param aNodes
	 */
	protected void addPopupMenuItems(JPopupMenu menuPopup, WsTreeNode[] aNodes) {

		super.addPopupMenuItems(menuPopup, aNodes);
		
		if (aNodes.length == 0) {
			return;
		}

		WsTreeNode nodeCurrent = getSelectedNode();
		// The extra items are added at the top of the menu, only for a single generated-transform
		// selection.
		if (nodeCurrent!=null && nodeCurrent instanceof ProcessLibTransformNode) {
		    ProcessLibTransformNode transformNode = (ProcessLibTransformNode)nodeCurrent;
		    TransformInterface transform = transformNode.getTransformationObject();
		    if(transform instanceof MacroPlugin){
		    	// Properties, impact and a separator take positions 0 to 2 ahead of the inherited
		    	// items.
		    	menuPopup.add(new JMenuItem(m_actProperties), 0);
		    	menuPopup.add(new JMenuItem(m_actImpact), 1);
				menuPopup.add(new JSeparator(), 2);
		    }
		}
	}

	/*****************************************
	 * Needed WsActions
	 *****************************************/
	/*
	 *  override WorkspaceTree's Actions that are supported on this tree
	 */
	protected void createActions() {
		super.createActions();

		m_actProperties = createPropertiesAction();
		m_actImpact = createImpactAction();
	}
	
	
	protected WsAbstractAction createPropertiesAction() {
		return new cPropertiesAction();
	}
	
	
	protected WsAbstractAction createImpactAction() {
		return new cImpactAction();
	}
	

    /**
	 * Update the Actions used on this tree
	 */
	protected void updateActions() {
		// Listeners are told first, before the enable flags are recomputed from the same
		// selection.
		fireSelectionChangedEvent();
		
		boolean bGeneratedTransformation = false;
		boolean bFolderNode = false;
		boolean bEditable = false;
		
		WsTreeNode[] aNodes = getSelectedNodes();
		// Copy, export, properties and impact need exactly one node holding a MacroPlugin; rename
		// and delete further need that object to be editable.
		if(aNodes.length == 1 && aNodes[0] instanceof ProcessLibTransformNode &&
			((ProcessLibTransformNode)aNodes[0]).getTransformationObject() instanceof MacroPlugin) {
			bGeneratedTransformation = true;
			// The generated transform must also be editable to enabled delete and rename.
			bEditable = bGeneratedTransformation && Workspace.getWorkspace().isObjectEditable(((MacroPlugin)((ProcessLibTransformNode)aNodes[0]).getTransformationObject()).getMetadata());
		}
		// Any single node that is not a transform node counts as a folder here, including the
		// root.
		if(aNodes.length == 1 && !(aNodes[0] instanceof ProcessLibTransformNode)) {
			bFolderNode = true; //one and only one folder node selected
		}
		
        if (aNodes.length == 1) {
            setActiveNode(aNodes[0]);    
        } else {
            setActiveNode(null);
        }

		m_actProperties.setEnabled(bGeneratedTransformation);
		m_actImpact.setEnabled(bGeneratedTransformation);
		m_actCopy.setEnabled(bGeneratedTransformation);
		
		// Only allow paste and paste special if one folder is selected and if the clipboard can be pasted
		m_actPaste.setEnabled(bFolderNode && isPasteAllowed());
		m_actPasteSpecial.setEnabled(bFolderNode && isPasteAllowed());

		m_actRename.setEnabled(bEditable);
		m_actDelete.setEnabled(bEditable);

		m_actExport.setEnabled(bGeneratedTransformation);
		m_actImport.setEnabled(bFolderNode);
	}
	
	
	/**
	 * Returns <code>true</code> if the type of objects on the clipboard
	 * can be pasted here.
	 */
	private boolean isPasteAllowed() {
		if (!CopyPasteUtil.isPasteAllowed()) {
			return false;
		}
		
		// An empty copy list passes this loop, so the result then rests only on
		// CopyPasteUtil.isPasteAllowed.
		java.util.List lCopyItems = CopyPasteUtil.getCopyList();
		Iterator iterCopyItems = lCopyItems.iterator();
		while (iterCopyItems.hasNext()) {
			SimpleLogicalObjectInterface logicalObject = 
				(SimpleLogicalObjectInterface)iterCopyItems.next();
			if(!"GeneratedTransform".equals(logicalObject.getTypeInterface().getPublicType())) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Returns list of objects involved in current selection.
	 */
	public Object[] getSelectedObjects() {
		WsTreeNode[] aNodes = getSelectedNodes();
		java.util.List lObjects = new ArrayList(aNodes.length);

		for (int iNode=0; iNode<aNodes.length; iNode++) {
			// Nodes that are not transform nodes are left out, so the array can be shorter than
			// the selection.
			if (aNodes[iNode] instanceof ProcessLibTransformNode) {
			    ProcessLibTransformNode node = (ProcessLibTransformNode)aNodes[iNode];
			    TransformInterface transform = node.getTransformationObject();
				lObjects.add(transform);
			}
		}
		return lObjects.toArray();
	}
	
	
	public void addSelectionChangedListener(WsSelectionChangedListener lsnr) {
		listenerList.add(WsSelectionChangedListener.class, lsnr);
	}
	
	public void removeSelectionChangedListener(WsSelectionChangedListener lsnr) {
		listenerList.remove(WsSelectionChangedListener.class, lsnr);
	}

	
	protected void fireSelectionChangedEvent() {
		// Guaranteed to return a non-null array
		WsSelectionChangedListener[] aListeners = 
				(WsSelectionChangedListener[])listenerList.getListeners(WsSelectionChangedListener.class);
		// Skips building an event when nobody listens.
		if (aListeners.length == 0) return;
		
		WsSelectionChangedEvent ev = new WsSelectionChangedEvent(this);
		for (int iListener = 0; iListener < aListeners.length; iListener++) {
			aListeners[iListener].selectionChanged(ev);
		}
	}

	
	public void refresh() {
		TransformManager.getInstance().loadGeneratedTransformations();
	}

	public void onCopy() {
        try {
            WsTreeNode[] aNodes = getSelectedNodes();
            SimpleLogicalObjectInterface[] aData = new SimpleLogicalObjectInterface[aNodes.length];
            
            MdObjectStore mdStore = Workspace.getMdFactory().createObjectStore(null, "WAdminTree_Process:onCopy");
            try {
            	//Apply templates to get all information in one round-trip.  
            	for (int iNode=0; iNode<aNodes.length; iNode++) {
            		WsTreeNode treeNode = aNodes[iNode];
            		// Any node that is not a generated-transform node ends the whole copy with
            		// nothing placed on the clipboard; the store is still disposed by the finally
            		// block.
            		if(!(treeNode instanceof ProcessLibTransformNode)) return;
            		TransformInterface transformInterface = ((ProcessLibTransformNode)treeNode).getTransformationObject();
            		if (!(transformInterface instanceof MacroPlugin)) return;
            		
            		//retrieve all information for object and its children
            		CMetadata mdObject = ((MacroPlugin)transformInterface).getPrototype();
    
            		// The template pulls the prototype with its properties, stored configurations
            		// and text stores in one request, so the copied object is complete.
            		String sTemplate = "<Templates><Prototype Name=\"\" MetadataType=\"\"><Properties/></Prototype><Property PropertyName=\"\"><StoredConfiguration/></Property><TextStore StoredText=\"\"/></Templates>"; //$NON-NLS-1$
                	int iOptions = 260;
                	// Apply templates and Get Components to Prototype's, receive resulting complex metadata object 
                	Prototype mdPrototype = (Prototype)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
                		mdStore, mdObject.getCMetadataType(), mdObject.getFQID(), null, null,
                		sTemplate, iOptions);
            		aData[iNode] = Factory.getInstance().getObject(mdPrototype);
            	}
            	// Copying changes the clipboard list, which in turn fires copyListChanged and
            	// re-runs updateActions.
            	CopyPasteUtil.copy(aData);
            } catch(MdException mde) {
            	MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
            } catch(LogicalTypeException lte) {
            	lte.printStackTrace();
            } finally {
            	mdStore.dispose();
            }
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
	}

	public void onPaste() {
		try {
			WsTreeNode treeNode = getSelectedNode();
			MdObjectStore mdStore = Workspace.getMdFactory().createObjectStore(null, "WAdminTree_Process:onPaste");
			try {
				String sParentReposID;
				String sTargetReposID;
				// Under change management the user transforms folder is looked up in the check-in
				// repository while the pasted objects are written to the project repository;
				// otherwise both are the default repository.
				if(Workspace.getWorkspace().isChangeManagementOn()) {
					sParentReposID = Workspace.getWorkspace().getCheckinRepository().getFQID();
					sTargetReposID = Workspace.getWorkspace().getProjectRepository().getFQID();
				} else {
					sParentReposID = Workspace.getWorkspace().getDefaultRepository().getFQID();
					sTargetReposID = sParentReposID;
				}
				Tree mdFolder = CustomTreeModel.getUserTransformsFolder(sParentReposID, mdStore);

				CopyPasteUtil.paste(
					(FolderInterface)Factory.getInstance().getObject(mdFolder),
					Factory.getInstance().getTypesSupported(), sTargetReposID);
				if(CopyPasteUtil.objectsWerePasted()) {
					String sNewPath = getPathName(treeNode); //build path
					updateTransformationPaths(CopyPasteUtil.getObjectsPasted(), sNewPath);
				}
			} catch(MdException mde) {
				MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
			} catch(LogicalTypeException lte) {
				lte.printStackTrace();
			} finally {
				mdStore.dispose();
			}
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}
	}

	public void onPasteSpecial() {
		try {
			WsTreeNode treeNode = getSelectedNode();
			MdObjectStore mdStore = Workspace.getMdFactory().createObjectStore(null, "WAdminTree_Process:onPasteSpecial");
			try {
				String sParentReposID;
				String sTargetReposID;
				if(Workspace.getWorkspace().isChangeManagementOn()) {
					sParentReposID = Workspace.getWorkspace().getCheckinRepository().getFQID();
					sTargetReposID = Workspace.getWorkspace().getProjectRepository().getFQID();
				} else {
					sParentReposID = Workspace.getWorkspace().getDefaultRepository().getFQID();
					sTargetReposID = sParentReposID;
				}
				Tree mdFolder = CustomTreeModel.getUserTransformsFolder(sParentReposID, mdStore);

				CopyPasteUtil.pasteSpecial(
					(FolderInterface)Factory.getInstance().getObject(mdFolder),
					Factory.getInstance().getTypesSupported(), sTargetReposID);
				if(CopyPasteUtil.objectsWerePasted()) {
					String sNewPath = getPathName(treeNode); //build path
					updateTransformationPaths(CopyPasteUtil.getObjectsPasted(), sNewPath);
				}
			} catch(MdException mde) {
				MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
			} catch(LogicalTypeException lte) {
				lte.printStackTrace();
			} finally {
				mdStore.dispose();
			}
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}
	}

	public void onExport() {
        try {
            WsTreeNode[] aNodes = getSelectedNodes();
            SimpleLogicalObjectInterface[] aData = new SimpleLogicalObjectInterface[aNodes.length];
            
            MdObjectStore mdStore = Workspace.getMdFactory().createObjectStore(null, "WAdminTree_Process:onExport");
            try {
            	//Apply templates to get all information in one round-trip.  
            	for (int iNode=0; iNode<aNodes.length; iNode++) {
            		WsTreeNode treeNode = aNodes[iNode];
            		// As in onCopy, one unsupported node aborts the whole export before the wizard
            		// opens.
            		if(!(treeNode instanceof ProcessLibTransformNode)) return;
            		TransformInterface transformInterface = ((ProcessLibTransformNode)treeNode).getTransformationObject();
            		if (!(transformInterface instanceof MacroPlugin)) return;
            		
            		//retrieve all information for object and its children
            		CMetadata mdObject = ((MacroPlugin)transformInterface).getPrototype();
    
            		String sTemplate = "<Templates><Prototype Name=\"\" MetadataType=\"\"><Properties/></Prototype><Property PropertyName=\"\"><StoredConfiguration/></Property><TextStore StoredText=\"\"/></Templates>"; //$NON-NLS-1$
                	int iOptions = 260;
                	// Apply templates and Get Components to Prototype's, receive resulting complex metadata object 
                	Prototype mdPrototype = (Prototype)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
                		mdStore, mdObject.getCMetadataType(), mdObject.getFQID(), null, null,
                		sTemplate, iOptions);
            		aData[iNode] = Factory.getInstance().getObject(mdPrototype);
            	}
            	ExportWizard wizard = new ExportWizard(
            		aData, Factory.getInstance().getTypesSupported(),
            		bundle.getString("WAdminTree_ChangeManagement.ExportWizardTitle.txt"));
            	wizard.show();
            } catch(MdException mde) {
            	MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
            } catch(LogicalTypeException lte) {
            	lte.printStackTrace();
            } finally {
            	mdStore.dispose();
            }
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
	}

	public void onImport() {
		try {
			WsTreeNode treeNode = getSelectedNode();
			MdObjectStore mdStore = Workspace.getMdFactory().createObjectStore(null, "WAdminTree_Process:onImport");
			try {
				String sReposID;
				if(Workspace.getWorkspace().isChangeManagementOn()) {
					sReposID = Workspace.getWorkspace().getCheckinRepository().getFQID();
				} else {
					sReposID = Workspace.getWorkspace().getDefaultRepository().getFQID();
				}
				Tree mdFolder = CustomTreeModel.getUserTransformsFolder(sReposID, mdStore);

				ImportWizard wizard = new ImportWizard(mdFolder, 
					Factory.getInstance().getTypesSupported(),
            		bundle.getString("WAdminTree_ChangeManagement.ImportWizardTitle.txt"));
				// Under change management the wizard is redirected to the project repository after
				// it is built, matching the target used by paste.
				if (Workspace.getWorkspace().isChangeManagementOn()) {
					wizard.changeRepositoryID(Workspace.getWorkspace().getProjectRepository().getFQID());
				}
				wizard.show();
				if(wizard.objectsWereImported()) {
					String sNewPath = getPathName(treeNode); //make path
					updateTransformationPaths(wizard.getTargetObjectIDs(), sNewPath);
				}
			} catch(LogicalTypeException ex) {
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch(MdException mde) {
				MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
			} finally {
				mdStore.dispose();
			}
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
		}
	}
	

	/**
	 * Walks from a node up through its folder ancestors and joins
	 * their names with dots.
	 * @return a Path that references the folder nodes to the data node.
	 */
	private String getPathName(WsTreeNode node) {
		// A transform node is replaced by its parent first; otherwise the loop would stop at once,
		// since a transform node is not a folder node, and the path would come back empty.
		if(node instanceof ProcessLibTransformNode) { //do this, else the path will not include the actual data element.
			node = (WsTreeNode)node.getParent();
		}

		//find the folder path
		StringBuffer sbPath = new StringBuffer();		
		// Names are inserted at the front while walking up, so the result reads root-most folder
		// first. For folders A containing B, the buffer goes ".B" then ".A.B", and the leading dot
		// is dropped to give "A.B".
		while(node instanceof ProcessLibFolderNode) {
			 sbPath.insert(0, node.getName());
			 sbPath.insert(0, '.');
			 node = (WsTreeNode)node.getParent();
		}
		// The check keeps deleteCharAt from failing when no folder ancestor was found, in which
		// case an empty path is returned.
		if(sbPath.length() > 0) {
			sbPath.deleteCharAt(0); //remove the leading dot
		}
		return sbPath.toString();
	}
	
	
	/**
	 * Uses values in mapObjects to set the Transform paths making
	 * them appear in the correct nodes in the tree.
	 */
	private void updateTransformationPaths(Map mapObjects, String sNewPath)
		throws MdException, RemoteException
	{
		MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "WAdminTree_Process:updateTransformationPaths");
		try {
			java.util.List lObjectIDs = new ArrayList(mapObjects.keySet()); 
			Iterator iterObjectIDs = lObjectIDs.iterator();
			while(iterObjectIDs.hasNext()) {
				String sFQID = (String)iterObjectIDs.next();
				String sType = (String)mapObjects.get(sFQID);
				// Only entries whose type is "Prototype" get a new process tree path; every other
				// pasted or imported object is skipped, though its ID is still reported as
				// modified below.
				if (!"Prototype".equals(sType)) { //$NON-NLS-1$
					continue;
				}
				
				// restore Prototype from repository, modify the Process Node Path, then store.
				com.ralnoro.metadata.remote.Root transform 
					= (com.ralnoro.metadata.remote.Root)Workspace.getMdFactory().createComplexMetadataObject(store, null, sType, sFQID);
				GeneratedTransformationUtilities.setProcessTreePath(transform, sNewPath);
			}
			// All path changes are written in one update after the loop, and only then are
			// listeners told, so they reload objects that already carry the new paths.
			store.updatedMetadataAll();
			
			Workspace.getMdFactory().getStore().fireMdObjectsModified(new MdEvent(this), lObjectIDs);
		} finally {
			store.dispose();
		}
	}

    
	public void onDelete() 
	{
		TreePath[] paths = getSelectionPaths();
		if (paths.length == 0) {
			return;
		}
		
		WsTreeNode[] aNodes = getSelectedNodes();

		//build the string to be displayed in the message
		StringBuffer sNames = new StringBuffer();
		if (aNodes.length == 1) {
			sNames.append(aNodes[0].getName());
		}
		else {
			int nNodes = aNodes.length;
			int iNode;
			for (iNode=0; iNode<nNodes-1; iNode++) {
				sNames.append(aNodes[iNode].getName());
				sNames.append(", "); //$NON-NLS-1$
			}
			sNames.append(bundle.getString("Common.and.txt")); //$NON-NLS-1$
			sNames.append(" "); //$NON-NLS-1$
			sNames.append(aNodes[iNode].getName());
		}

		int eAnswer = MessageUtil.displayMessage(
				bundle.formatString("Process.ConfirmDelete.Text.txt", sNames),  //$NON-NLS-1$
				bundle.getString("Common.ConfirmDelete.Title.txt"),  //$NON-NLS-1$
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_OPTION);
		// Only the first selected path is deleted, even though the confirmation names every
		// selected node.
		if (eAnswer == JOptionPane.YES_OPTION) {
			TreePath path = paths[0];
			WsTreeNode node = (WsTreeNode)path.getLastPathComponent();
			CMetadata metadataObject = node.getMetadata();
			try {
				String sRemoveTemplate = bundle.getString("RemoveTemplate.PROTOTYPE.notrans"); //$NON-NLS-1$
				// With no removal template in the resource bundle, a single-object delete is used
				// instead of a template-driven delete of related objects.
				if(sRemoveTemplate == null) { //Localized Resource is not specified
					Workspace.getMdFactory().deleteMetadataObject(metadataObject);
				} else {
					Workspace.getMdFactory().deleteMetadataObjects(metadataObject,sRemoveTemplate);
				}
			}
			catch (MdException e) {
			    MessageUtil.displayMetadataExceptionMessage(e, "Deleting");
			}
			catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}	
	}
	
	
 	/**
 	 * Opens the impact analysis view.
 	 * @param myTransform the transform to analyze
 	 * @param oDetail the transform template
 	 * @param bForward specifies the direction of the analysis (ignored)
 	 */
 	public void showImpactAnalysis(TransformInterface myTransform, Prototype oDetail, boolean bForward) {
 		showImpactAnalysis(oDetail);			
 	}
 	

	/**
	 * Opens the impact analysis view.
	 */
	public void showImpactAnalysis(Prototype mdoTransform) 
	{
		// Set UI cursor to busy, and restore when the method returns
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		try {
			// Search for an existing impact analysis view on the selected transformation
	        ImpactAnalysisOMAView view = findImpactAnalysisView(mdoTransform);
	        // An existing view is reused; the store of the prototype passed in is disposed because
	        // that copy is no longer needed.
	        if (view != null) {
	        	try {
		        	mdoTransform.getObjectStore().dispose();	//free up the rmi stub
					WsViewFactory.showExistingView(view);			
					return;
				} catch(java.rmi.RemoteException re) {	
					Workspace.handleRemoteException(re);
				}
	        }
	        // if we have reached this point, no existing view has been found, so create a new one
	        view = new ImpactAnalysisOMAView(mdoTransform);
			WsViewFactory.attachViewToFrame(mdoTransform, view, new WASplittablePropertyFrame(mdoTransform, "")); //$NON-NLS-1$
		} finally {
			// Reset UI cursor
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		}
	}
	
	/**
	 * Searches for an existing impact analysis view on the selected prototype
	 * @return ImpactAnalysisOMAView view for this prototype, null if none
	 */	
	private ImpactAnalysisOMAView findImpactAnalysisView(Prototype oPrototype) 
	{
		try {	
		    List lViews = oPrototype.getViewList();
			int nViews = lViews.size();
			
			for( int iView = 0; iView < nViews; iView++ ) {
				// Matches the exact class only, so a subclass of ImpactAnalysisOMAView is not
				// reused.
				if(lViews.get(iView).getClass().equals(com.ralnoro.wadmin.visuals.ImpactAnalysisOMAView.class)) {
					return (ImpactAnalysisOMAView)lViews.get(iView);
				}
			}
	    } catch(RemoteException e) {
	        Workspace.handleRemoteException(e);
	    }
	    return null;
	}	
	
    
	

	/*****************************************
	 * Nested Classes for Listeners and Actions
	 *****************************************/
	protected class cPropertiesAction extends WsAbstractAction 
	{
		public cPropertiesAction() {
			super(bundle, "Tree.PopupMenu.Properties", true);
			setMenuSupportId("properties");
		}
		
		public void actionPerformed(ActionEvent e) {
			WsTreeNode nodeCurrent = getSelectedNode();
			if (nodeCurrent == null || !(nodeCurrent instanceof ProcessLibTransformNode)) {
				return;
			}
		    ProcessLibTransformNode transformNode = (ProcessLibTransformNode)nodeCurrent;
		    TransformInterface transform = transformNode.getTransformationObject();
		    if(transform instanceof MacroPlugin){
		    	MacroPlugin plugin = (MacroPlugin)transform;
				boolean fIsUsed = false;
			    
				// makes sure this plugin is a generated transform.
				CMetadata simplePrototype = plugin.getPrototype();
				try{
					MdObjectStore store = Workspace.getMdFactory().createObjectStore();
					Prototype proto = (Prototype)Workspace.getMdFactory().createComplexMetadataObject(store,simplePrototype);
					if(MacroPluginUtilities.isGeneratedTransform(proto)){
						//Validate that the plugin isn't used in any job.
						fIsUsed = MacroPluginUtilities.isPrototypeUsedInJobs(proto);
						// A prototype used in any job still opens its properties, but the frame is
						// made read-only after a warning.
						if(fIsUsed)
							MessageUtil.displayMessage(bundle.getString("UsedPlugin.txt"), JOptionPane.WARNING_MESSAGE);
					}
					store.dispose();
				}catch(RemoteException rex){
					Workspace.handleRemoteException(rex);
				}
		        
				WsOMAView view = WsViewFactory.showView(
					plugin.getPrototype(), MacroPluginPropertiesView.class);
				if(fIsUsed)
					view.getFrame().setEditable(false);
		    }
		}
	}

	protected class cImpactAction extends WsAbstractAction 
	{
		public cImpactAction() {
			super(bundle, "Tree.PopupMenu.Impact", true);
			setMenuSupportId("impactanalysis");
			setHidable(true);
		}
		
		public void actionPerformed(ActionEvent e) {
			WsTreeNode nodeCurrent = getSelectedNode();
			if (nodeCurrent!=null && nodeCurrent instanceof ProcessLibTransformNode) {
			    ProcessLibTransformNode transformNode = (ProcessLibTransformNode)nodeCurrent;
			    TransformInterface transform = transformNode.getTransformationObject();
			    if(transform instanceof MacroPlugin){
	            	try {
	            		MacroPlugin plugin = (MacroPlugin)transform;
	            		CMetadata proto = plugin.getPrototype();
						MdObjectStore store = Workspace.getMdFactory().createObjectStore();
						Prototype prototype = (Prototype)Workspace.getMdFactory().createComplexMetadataObject(store,proto);
						showImpactAnalysis(transform, prototype, true);
					} catch (RemoteException e1) {
						Workspace.handleRemoteException(e1);
					}
			    }
			}
		}
	}


	protected class cProcessDragGestureListener 
		implements DragGestureListener 
	{
		/**
		 * Called when a gesture has been recognized (drag initiated)
		 * @param event
		 */
		public void dragGestureRecognized(DragGestureEvent event) {
			try {
				// start drag processing by us and then pass it to our listener,
				// which is ready for DnD operation.
				WsTreeNode nodeCurrent = getSelectedNode();
				if (nodeCurrent!=null && nodeCurrent instanceof ProcessLibTransformNode) {
					DNDObject m_oSelectedData = new DNDObject();
				    ProcessLibTransformNode transformNode = (ProcessLibTransformNode)nodeCurrent;
				    TransformInterface transform = transformNode.getTransformationObject();
				    // A MacroPlugin is dragged as its prototype metadata; any other transform is
				    // dragged as itself.
				    if (transform instanceof MacroPlugin) {
				    	m_oSelectedData.add(((MacroPlugin)transform).getPrototype());
				    } else {
				    	m_oSelectedData.add(transform);
				    }
					m_dragSource.startDrag(event, null, m_oSelectedData, createDragSourceListener());
				}
			}
			catch (InvalidDnDOperationException e) {
				System.err.println(e.getMessage());
			}
		}
	}

	/**
	 * Creates the selection listener for this tree.  By using a method here
	 * we can easily allow a sub-class to provide a custom selection listener.
	 *
	 */
	protected TreeSelectionListener createSelectionListener() 
	{
		return new cProcessSelectionListener();
	}
	
	/**
	 * Overrides cSelectListener's valueChanged to update the tree's actions.
	 */
	protected class cProcessSelectionListener extends cSelectListener {
		
		/**
		 * Creates a new cProcessSelectionListener
		 */
		protected cProcessSelectionListener() {
			super();
		}
		
		/**
		 * Called when the tree selection changes, updates the actions
		 * of this tree.
		 * @param e the new selection
		 */
		public void valueChanged(TreeSelectionEvent e) {
			updateActions();
		}
		
	}
	
	
	private class cCopyListListener implements CopyListListener {
		public void copyListChanged() {
			updateActions();
		}
	}

}
