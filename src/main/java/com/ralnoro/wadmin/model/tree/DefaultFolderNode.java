package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.visuals.FolderPropertiesView;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;
import com.ralnoro.workspace.tree.WsNodeFilter;
import com.ralnoro.workspace.tree.WsTreeModel;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

/** A representation of a tree folder node that combines metadata and
 *  the corresponding FolderInterface object.
 */
public class DefaultFolderNode extends DefaultLogicalObjectNode
		implements FolderNode {

	/** The ResourceBundle corresponding to this class name. */
	private static WAdminResource bundle =
			new WAdminResource(DefaultFolderNode.class);

	private FolderInterface m_lobFolder;

	/** The only available constructor requires an non-null logical object
	 *  that is also a FolderInterface and a non-null metadata of type Tree. */
	public DefaultFolderNode(FolderInterface lob, Root mdoTree) {
		super(lob, mdoTree);
		m_lobFolder = lob;
		// Folders are drop targets from the start; each actual drop is still checked by
		// isDropTarget.
		setDropTarget(true);
	}

	// Begin WsAbstractTreeNode implementation

	/** Returns the logical folder that this node represents. */
	public FolderInterface getFolder() {
		return m_lobFolder;
	}

	public Icon getIcon(boolean bExpanded) {
		return getLogicalObject().getIcon();
	}

	public void doDefaultAction() {
		// do nothing by default
	}

	public boolean isDeleteable() {
		// determine if this folder is deleteable by asking the logical object
		return super.isDeleteable();
	}

	public boolean isReallyDeleteable() {
		// here, we just check that the folder is empty
		expand();
		if ( getChildCount() == 0) {
			return true;
		}
		String sMessage = bundle.formatString(
				"DefaultFolderNode.Warning.CanNotDeleteNonEmptyFolder.fmt.txt",
				getName());
		// Refuses deletion of a non-empty folder and tells the user why, so callers need only
		// check the return value.
		MessageUtil.displayMessage(sMessage, JOptionPane.WARNING_MESSAGE);
		return false;
	}

	public void delete(final OperationUserInteractionInterface op) {
		super.delete(op);
	}

	/** Overrides the default implementation to also query the logical folder
	 *  to see if it is content mapped.
	 */
	public boolean isCheckOutable() {
		// a node can be checked out if the associated logical folder is
		// not content mapped
		return (super.isCheckOutable()  &&
				!m_lobFolder.isContentMapped());
	}

	/** Overrides the default implementation to also query the logical folder
	 *  to see if it is content mapped or a top level folder.
	 */
	public boolean isDragSource() {
		// a node can be the source of a drag operation if the associated logical
		// folder is neither content mapped nor a top level folder.
		return (super.isDragSource() &&
				(!m_lobFolder.isContentMapped()) && !m_lobFolder.isTopLevel());
	}

	public boolean isDropTarget(DropTargetDragEvent ev) {
		if (!super.isDropTarget()) {
			return false;
		}
		List lDraggedObjects = getDraggedObjects(ev.getCurrentDataFlavors());
		if (lDraggedObjects == null) {
			return false;
		}
		return validateDraggedObjects(lDraggedObjects);
	}

	public boolean isDropTarget(DropTargetDropEvent e) {
		if (!super.isDropTarget()) {
			return false;
		}
		List lDraggedObjects = getDraggedObjects(e.getCurrentDataFlavors());
		if (lDraggedObjects == null) {
			return false;
		}
		return validateDraggedObjects(lDraggedObjects);
	}

	/**
	 * Returns the objects of the first DNDObject flavor found, or null when none is present, which
	 * rejects the drop.
	 */
	private List getDraggedObjects(DataFlavor[] aFlavors) {
		for (int iFlavor=0; iFlavor<aFlavors.length; iFlavor++) {
			if (aFlavors[iFlavor] instanceof DNDObject.DNDObjectFlavor) {
				return ((DNDObject.DNDObjectFlavor)aFlavors[iFlavor]).getData().getObjects();
			}
		}
		return null;
	}

	/** Validates that each dragged object is a metadata object.  If
	 *  any of the dragged object is not in the same repository as this
	 *  folder, is this folder itself or a parent of this folder, this
	 *  method displays a status message and returns false. */
	private boolean validateDraggedObjects(List lObjects) {

		try {
			// The first eight characters of this folder's FQID are taken as its repository ID and
			// compared with each dragged object's repository ID; an FQID shorter than eight
			// characters throws StringIndexOutOfBoundsException here.
			String sRepository = getFQID().substring(0, 8);

			int nObjects = lObjects.size();
			for (int iObject=0; iObject<nObjects; iObject++) {
				Object obj = lObjects.get(iObject);
				if ( !(obj instanceof Root) ) {
					// cannot move logical objects around
					String sMessage = bundle.getString(
							"DefaultFolderNode.NonMetadataObjectsMessage.txt");
					Workspace.getWorkspace().setStatusText(sMessage);
					return false;
				}
				Root mdoData = (Root) obj;
				String sFQID = mdoData.getFQID();
				if (!mdoData.getRepositoryID().equals(sRepository)) {
					// don't support moving between repositories
					String sMessage = bundle.getString(
							"DefaultFolderNode.CrossRepositoriesMessage.txt");
					Workspace.getWorkspace().setStatusText(sMessage);
					return false;
				}
				if (sFQID.equals(getFQID())) {
					// can't drop on self
					String sMessage = bundle.getString(
							"DefaultFolderNode.DropOnSelf.txt");
					Workspace.getWorkspace().setStatusText(sMessage);
					return false;
				}
				// Only folders (Tree objects) get the content-mapped and ancestor checks; other
				// metadata objects can be dropped anywhere within the repository.
				if (mdoData.getCMetadataType().equals("Tree")) {
					// moving a Tree into another Tree
					if (m_lobFolder.isContentMapped()) {
						// can't move a folder into a content mapped folder
						String sMessage = bundle.getString(
								"DefaultFolderNode.MoveFolderIntoContentMappedFolder.txt");
						Workspace.getWorkspace().setStatusText(sMessage);
						return false;
					}
					// ensure that we are not dropping a folder on any of its children
					WsTreeNode nodeParent = (WsTreeNode) getParent();
					while (nodeParent != null) {
						String sParentFQID = nodeParent.getFQID();
						if (sFQID.equals(sParentFQID)) {
							String sMessage = bundle.getString(
									"DefaultFolderNode.DropOnChild.txt");
							Workspace.getWorkspace().setStatusText(sMessage);
							return false;
						}
						nodeParent = (WsTreeNode) nodeParent.getParent();
					}
				}
			}
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return false;
		}
		return true;
	}

	public void drop(DropTargetDropEvent ev) {

		try {
			// get the dragged object
			List lDragObjects = getDraggedObjects(ev.getCurrentDataFlavors());
			int nDragObjects = lDragObjects.size();
			assert (nDragObjects >= 0);

			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// All moves share one object store so that they are sent together by a single
			// updatedMetadataAll call and disposed together.
			MdObjectStore store = Workspace.getMdFactory().createObjectStore(
					null, "DefaultFolderNode:drop");

			try {
				Tree mdoFolder = (Tree) Workspace.getMdFactory().createComplexMetadataObject(
						store, null, getName(), getType(), getFQID());
				for ( int iDragObject=0; iDragObject<nDragObjects; iDragObject++) {
					// move this object to this folder
					Root mdoSimple = (Root) lDragObjects.get(iDragObject);
					Root mdoDrag = (Root) Workspace.getMdFactory().createComplexMetadataObject(
							store, mdoSimple);
					CustomTreeModel.moveToFolder(mdoFolder, mdoDrag);

				}
				// invoke the change all at once
				store.updatedMetadataAll();
				ev.dropComplete(true);
			} catch (MdException ex) {
				Workspace.getDefaultLogger().error("", ex);
				MessageUtil.displayMetadataExceptionMessage(
						ex, "Accessing");
			} finally {
				// Runs on success and on failure, so the wait cursor never stays on screen.
				store.dispose();
				Workspace.getWorkspace().setCursor(null);
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/** Overrides the default implementation to instantiate the children of this
	 *  node by reading in the corresponding Tree metadata object. */
	public void addChildren() {

		WsTreeModel model = getTreeModel();
		WsNodeFilter filter = model.getNodeFilter();
		WsNodeFactory factory = model.getNodeFactory();

		// The acquired complex object is released in the finally block on every path, including
		// the early returns after an error.
		Tree mdoTree = (Tree) model.acquireComplexObject( (Root)getMetadata() );
		try {
			List lAssociations = new ArrayList();
			lAssociations.add("Members");
			lAssociations.add("SubTrees");
			lAssociations.add("ParentTree");
			String sTemplate = "<Templates><Tree><ParentTree/></Tree></Templates>";
			// combined metadata fetch flags
			int fFlags = 524556;
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
					mdoTree, null, lAssociations, sTemplate, fFlags);

			// Members are added before subfolders, so member nodes appear first among the
			// children.
			List lMembers = mdoTree.getMembers();
			for (int iMember=0; iMember<lMembers.size(); iMember++) {
				Root mdoMember = (Root) lMembers.get(iMember);
				// A null filter accepts every object; a factory that returns null leaves that
				// object out of the tree.
				if ((filter == null) || (filter.accept(mdoMember, this))) {
					WsTreeNode nodeMember = factory.createObjectNode(mdoMember, this);
					if ( nodeMember != null) {
						addChild( nodeMember );
					}
				}
			}

			List lFolders = mdoTree.getSubTrees();
			for (int iFolder=0; iFolder<lFolders.size(); iFolder++) {
				Root mdoFolder = (Root) lFolders.get(iFolder);
				if ((filter == null) || (filter.accept(mdoFolder, this))) {
					WsTreeNode nodeFolder = factory.createFolderNode(mdoFolder, this);
					if ( nodeFolder != null) {
						addChild( nodeFolder );
					}
				}
			}

		} catch (MdException ex) {
			Workspace.getDefaultLogger().error("", ex);
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			return;
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
			return;
		} finally {
			model.disposeComplexObject(mdoTree);
		}
	}

	/** Overrides the default implementation to display the 'folder properties'
	 *  view.
	 */
	public WsOMAView onProperties() {
		return (WsOMAView)ViewFactory.showView(this.getLogicalObject(), FolderPropertiesView.class);
	}

	public void updateMetadata(CMetadata mdo) {
		try {
			super.updateMetadata(mdo);
			// handle the case where the name of the folder was changed, FQID does not change
			for (int iChild=0; iChild<getChildCount(); iChild++) {
				TreeNode nodeChild = getChildAt( iChild );
				// update all of the child folder nodes as well
				if (nodeChild instanceof FolderNode) {
					FolderNode nodeFolder = (FolderNode) nodeChild;
					LogicalObjectInterface lobFolder = nodeFolder.getFolder();
					// build stub metadata object to be used
					CMetadata mdoFolder = Workspace.getMdFactory().createComplexMetadataObject(
							(MdObjectStore)mdo.getObjectStore(),
							lobFolder.getName(),
							lobFolder.getTypeInterface().getMetadataType(),
							lobFolder.getID());
					nodeFolder.updateMetadata(mdoFolder);
				}
			}
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}
}
