package com.ralnoro.wadmin.app.actions;

import com.ralnoro.metadata.logical.LogicalObject;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * This action brings up the Move dialog.
 */
class MoveToFolderAction extends AbstractSelectionAction {
	private static final WAdminResource bundle = WAdminResource.getBundle(MoveToFolderAction.class);

	/** Standard constructor. */
	public MoveToFolderAction() {
		super(bundle, "AppActionsManager.Action.EditMoveToFolder", 257);
	}
	
	/**
	 * The method that performs the move.
	 * 
	 * @param aSelectedObjects The objects that need to be moved.
	 */
	protected void actionPerformed(Object[] aSelectedObjects) {
		// The arraycopy throws ArrayStoreException for any element that is not a SimpleObject.
		// isSelectionValid rejects such selections before this runs.
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		AppDialogFactory.getInstance().showMoveToFolderDialog (Workspace.getWorkspace(), aObjects);
	}

	/**
	 * If the objects are validated as by <code>LogicalObject</code> and are transportable,
	 * then move is allowed.
	 * 
	 * @param aSelectedObjects The objects to check.
	 * @return <code>true</code> if move is allowed, <code>false</code> otherwise.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects) {
		// Moving needs at least one object.
		if (aSelectedObjects.length == 0) {
			return false;
		}
		// The type check must come before the arraycopy below, which would otherwise throw
		// ArrayStoreException.
		for (int iSelectedObject = 0; iSelectedObject < aSelectedObjects.length; iSelectedObject++) {
			if ((!(aSelectedObjects[iSelectedObject] instanceof SimpleObject))) {
				return false;
			}
		}
		try {
			LogicalObjectInterface[] aLogicalObjects = ObjectConverter.getInstance().convertToLogicalObjects(aSelectedObjects);
			for (int iSelectedObject = 0; iSelectedObject < aLogicalObjects.length; iSelectedObject++) {
                LogicalObjectInterface oLogical = aLogicalObjects[iSelectedObject];
                // A missing logical object disables the move. So does any non-null result from
                // checkMoveAllowed.
                if (oLogical == null) {
					return false;
				}
                if (((LogicalObject) oLogical).checkMoveAllowed() != null) {
					return false;
				}
			}
		} catch (LogicalTypeException ex) {
			// Conversion errors are reported but do not decide the result. The transport check
			// below still runs.
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		} catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
		System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
		return TransportUtil.areObjectsTransportable(aObjects);
	}

	/**
	 * Determines whether move is allowed for the context.
	 * 
	 * @param objContext The context being processed.
	 * @return <code>true</code> if move is allowed, <code>false</code> otherwise.
	 */
	@Override
	public boolean isValidForContext(WsActionContextInterface objContext) {
		// Moving is never offered inside a diagram tab.
		if ("DiagramTab".equals(objContext.getType())) {
			return false;
		}
		return isSelectionValid(objContext.getSelectedObjects());
	}
}
