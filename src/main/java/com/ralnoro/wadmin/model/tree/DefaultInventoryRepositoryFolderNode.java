package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.plugins.TreeNodeInterface;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/** This class is a placeholder node in the MetadataObjects inventory that
 *  contains a subset of objects from a particular metadata repository.
 */
public class DefaultInventoryRepositoryFolderNode extends WsDataTreeNode {

	/** Creates an instance of DefaultInventoryRepositoryFolderNode from the
	 *  repository metadata object.
	 */
	public DefaultInventoryRepositoryFolderNode(Root mdoRepository) {
		super(mdoRepository);
		setRenameable(false);
		setDeleteable(false);
	}

	/* The inventory node children are created using the inventory node
	 * factory of the tree model.
	 */
	public void addChildren() {
		// create children for each of the plugins that support tree nodes
		//  and for each of the supported logical types

		InventoryNodeFactory factory = (DefaultInventoryNodeFactory) getTreeModel().getNodeFactory();
		List lPlugins = Workspace.getWorkspace().getPluginLoader().
			getPlugins("com.ralnoro.workspace.plugins.TreeNodeInterface");

		for (int iPlugin=0; iPlugin<lPlugins.size(); iPlugin++) {
			TreeNodeInterface plugin = (TreeNodeInterface) lPlugins.get(iPlugin);
			// Plugin nodes are added first, ahead of the logical type nodes, and each is bound to
			// this repository's FQID.
			addChild( factory.createInventoryNode(
					plugin.getTreeNodeLabel(), plugin.getCMetadataType(), getFQID()) );
		}

		// add a node for each supported logical type
		try {
			TypeInterface[] aTypes = Factory.getInstance().getTypesSupported();
			for (int iType=0; iType<aTypes.length; iType++) {
				addChild( factory.createInventoryNode(aTypes[iType], getFQID()) );
			}
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	public void doDefaultAction() {
		return;
	}

	public void updateWorkspaceUIComponents(
			boolean bActive) {
		return;
	}

	protected WsAbstractAction createPropertiesAction() {
		return null;
	}

	/**
	 * Always returns an empty menu, so this placeholder node offers no context actions.
	 */
	public JPopupMenu getPopupMenu(WAdminResource aBundle) {
		return new JPopupMenu();
	}
}
