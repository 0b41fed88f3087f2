package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.visuals.OperationUIAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsOMAView;

import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/** A representation of an tree node that contains a logical object.
 */
public class DefaultLogicalObjectNode extends WsDataTreeNode
		implements LogicalObjectNode {

	private LogicalObjectInterface m_lob;

	/** The only available constructor requires an non-null logical object
	 *  and a non-null metadata object. */
	public DefaultLogicalObjectNode(LogicalObjectInterface lob, Root mdo) {
		// The metadata object goes to the base node, while name, icon, FQID and type all come from
		// the logical object.
		super(mdo);
		m_lob = lob;
	}

	// Begin WsAbstractTreeNode implementation

	public String getName() {
		return m_lob.getName();
	}

	public Icon getIcon() {
		return m_lob.getIcon();
	}

	public String getFQID() {
		return m_lob.getID();
	}

	public String getType() {
		return m_lob.getTypeInterface().getMetadataType();
	}

	public LogicalObjectInterface getLogicalObject() {
		return m_lob;
	}

	public boolean isRenameable() {
		try {
			return m_lob.isRenameAllowed();
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return false;
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public boolean isDeleteable() {
		try {
			return m_lob.isDeleteAllowed();
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return false;
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public boolean isCheckOutable() {
		// Any failure reports the error and makes checkout unavailable.
		try {
			return m_lob.ischeckOutAllowed();
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return false;
	}

	public boolean isFetchable() {
		// by default, doesn't support this operation
		return false;
	}

	public boolean isExportable() {
		// Only LogicalTypeException is caught; isExportAllowed is not declared to throw
		// RemoteException here.
		try {
			return m_lob.isExportAllowed();
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public void updateMetadata(CMetadata mdo) {

		try {
			// The logical object is refreshed before the base node and the model are told about
			// the change, so listeners read the new values.
			m_lob.refresh( (Root)mdo );
			super.updateMetadata(mdo);
			if (getTreeModel() != null) {
				getTreeModel().nodeChanged(this);
			}
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/** Returns true if the name parameter is valid for this metadata node. */
	public boolean isValidName(String sName) {
		try {
			return m_lob.isValidName(sName);
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return false;
	}

	/** Renames the logical object this node represents.  If the operation fails,
	 *  a message is displayed and the node is not renamed.
	 *
	 *  @param sName  the desired new name
	 */
	public void rename(String sName) {

		// Renaming to the same name returns early without contacting the server.
		if ( m_lob.getName().equals(sName) ) {
			// no change required
			return;
		}

		try {
			// rename the object
			OperationUserInteractionInterface opUI = new OperationUIAdapter(
					Workspace.getWorkspace().getStatusBar());
			m_lob.rename(sName, opUI);
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/** Deletes the logical object that this node represents. */
	public void delete(OperationUserInteractionInterface op) {

		// If the user has already cancelled the operation, nothing is deleted.
		if (op.isOperationCancelled()) {
			return;
		}

		try {
			m_lob.delete(op);
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/** Checks out the logical object. */
	public void checkOut(OperationUserInteractionInterface op) {

		if (op.isOperationCancelled()) {
			return;
		}

		try {
			// use the project repository as the target
			m_lob.checkOut( (Root)Workspace.getWorkspace().getProjectRepository(), op);
		} catch (LogicalTypeException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/** Fetching is not supported by default; does nothing. */
	public void fetch(OperationUserInteractionInterface op) {
		return;
	}

	/** Returns this node's name. */
	public String toString() {
		return getName();
	}

	/** Displays the properties view of the logical object.
	 */
	public WsOMAView onProperties() {
		return (WsOMAView)ViewFactory.showPropertiesView(m_lob);
	}

	/** Overrides the default implementation to add no children.
	 */
	public void addChildren() {
		return;
	}
}
