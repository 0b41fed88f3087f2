package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsView;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;

/**
 * Opens the views of the logical objects that the tree nodes stand for.
 */
public class ViewFactory {

	/** Shows the logical object's metadata object in a view of the given class. */
	public static WsView showView(LogicalObjectInterface lob, Class viewClass) {
		try {
			// lob must not be null. Only the remote reads below are caught.
			Root root = lob.getRoot();
			return WsViewFactory.showView(root.getName(), root.getCMetadataType(), root.getFQID(), viewClass);
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
			// Returns null when the remote read fails, so callers must check the result.
			return null;
		}
	}

	/** Shows the properties view of the logical object: the program's view named after its metadata type. */
	public static WsView showPropertiesView(LogicalObjectInterface lob) {
		return WsViewFactory.showPropertyView(lob.getRoot(), "com.ralnoro.wadmin.visuals.", "View"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
