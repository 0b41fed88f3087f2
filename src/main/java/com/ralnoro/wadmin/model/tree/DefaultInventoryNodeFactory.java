package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsTreeNode;

import java.rmi.RemoteException;

/** An extension of DefaultNodeFactory that creates instances
 *  of InventoryLogicalObjectsFolderNodes and InventoryMetadataObjectsFolderNodes
 *  when using the methods inherited from the InventoryNodeFactory interface.
 */
public class DefaultInventoryNodeFactory extends DefaultNodeFactory
		implements InventoryNodeFactory {

	public DefaultInventoryNodeFactory() {
		super();
		setCreateTypeNodes(true);
	}

	/** Returns a new instance of a DefaultInventoryRepositoryFolderNode. */
	public WsTreeNode createRepositoryFolderNode(Root mdoRepository, WsTreeNode nodeParent) {
		return new DefaultInventoryRepositoryFolderNode(mdoRepository);
	}

	/** Returns a new instance of a WsTreeNode based on whether or not the
	 *  TypeInterface is an instance of the SASLibrary type.
	 */
	public WsTreeNode createInventoryNode(TypeInterface type, String sRepositoryFQID) {

		// SASLibrary is the one logical type given its own folder node class; every other type
		// gets the generic logical-objects folder.
		if (type .getMetadataType().equals("SASLibrary")) {
			return new LibrariesInventoryFolderNode(type, sRepositoryFQID);
		}
		return new InventoryLogicalObjectsFolderNode(type, sRepositoryFQID);
	}

	/** Returns a new instance of a InventoryMetadataObjectsFolderNode. */
	public WsTreeNode createInventoryNode(String sName, String sType, String sRepositoryFQID) {
		InventoryMetadataObjectsFolderNode node = new InventoryMetadataObjectsFolderNode(
				sName, sType, sRepositoryFQID);
		if (sType.equals("OLAPSchema")) {
			// we need to display the MultiDimDatabases as well
			node.setAllowsGrandChildren(true);
		}
		return node;
	}

	// override the node creation methods inherited from the WsNodeFactory interface to
	// ensure that if the parent node is an instances of InventoryFolderNode, the newly
	// created nodes have the same state for the AllowsGrandChildren flag as the parent

	public WsTreeNode createObjectNode(LogicalObjectInterface lobData, WsTreeNode nodeParent)
			throws MdException, RemoteException {
		WsTreeNode node = super.createObjectNode(lobData, nodeParent);
		// Copies the parent's AllowsGrandChildren flag into the child's AllowsChildren, so
		// grandchildren show only where the inventory folder allows them.
		if (nodeParent instanceof InventoryFolderNode) {
			node.setAllowsChildren( ((InventoryFolderNode)nodeParent).allowsGrandChildren() );
		}
		return node;
	}

	public WsTreeNode createObjectNode(Root mdoData, WsTreeNode nodeParent)
			throws MdException, RemoteException {
		WsTreeNode node = super.createObjectNode(mdoData, nodeParent);
		if (nodeParent instanceof InventoryFolderNode) {
			node.setAllowsChildren( ((InventoryFolderNode)nodeParent).allowsGrandChildren() );
		}
		return node;
	}
}
