/*
 * Opens the new-transformation dialog for the "GeneratedTransform" logical type, and chooses its
 * arguments by where the action was invoked. From a TransformationsTree, a single selected String
 * is passed as the category and no folder is passed. From anywhere else, a single selected folder
 * is passed as the target and the category is null. Logical type errors are shown as error
 * messages and remote errors go to the workspace handler; each also prints a stack trace.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.wadmin.app.AppDialogFactory;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.TransformationsTree;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

class NewTransformationAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(NewTransformationAction.class);

	/**
	 * Initializes a new NewTransformationAction.
	 */
	public NewTransformationAction()
	{
		super(bundle, "AppActionsManager.Action.FileNewTransformation", 256);
		setIcon(AppIconFactory.getInstance().getIconForAction("File:New:Transformation")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(Object[] aSelectedObjects)
	{
		// Stays null in the transformations tree branch, so the dialog gets no folder there.
		SimpleObject folder = null;

		// In the transformations tree, a selected item can be a category name String rather than a
		// metadata object.
		if(getSelectionProvider() instanceof TransformationsTree)
		{
			try
			{
				try
				{
					String sCategory;
					// For example, selecting the category "Loaders" passes "Loaders"; two
					// selections or one non-String pass an empty string.
					sCategory = (aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof String)? (String)aSelectedObjects[0] : ""; //$NON-NLS-1$

					AppDialogFactory.getInstance().showNewTransformationDialog(Workspace.getWorkspace(), Factory.getInstance().getTypeInterface("GeneratedTransform"), folder, sCategory); //$NON-NLS-1$
				}
				catch(LogicalTypeException e)
				{
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
			}
			catch(RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
		else
		{
			try
			{
				// With no selection, the dialog opens with neither a folder nor a category.
				if(aSelectedObjects == null || aSelectedObjects.length == 0)
					AppDialogFactory.getInstance().showNewTransformationDialog(Workspace.getWorkspace(), Factory.getInstance().getTypeInterface("GeneratedTransform"), folder, null); //$NON-NLS-1$
				else
				{
					// If a folder is selected in the object tree, set the folder.
					if(aSelectedObjects != null && aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject)
					{
						// Only a single object whose public type is "Folder" sets the target; any
						// other selection still opens the dialog, just without a folder.
						if("Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) //$NON-NLS-1$
							folder = (SimpleObject) aSelectedObjects[0];
					}
					AppDialogFactory.getInstance().showNewTransformationDialog(Workspace.getWorkspace(), Factory.getInstance().getTypeInterface("GeneratedTransform"), folder, null); //$NON-NLS-1$
				}
			}
			catch(RemoteException e)
			{
				Workspace.handleRemoteException(e);
				e.printStackTrace();
			}
			catch(LogicalTypeException ex)
			{
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.wadmin.app.actions.AbstractSelectionAction#isSelectionValid(java.lang.Object[])
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Always true, so the action stays enabled for any selection, including none.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.wadmin.app.actions.AbstractSelectionAction#isValidForContext(com.ralnoro.workspace.WsActionContextInterface)
	 */
	public boolean isValidForContext(WsActionContextInterface context)
	{
		return true;
	}

	/**
	 * Overrides AbstractSelectionAction's isEnabledWhenNoSelectionProvider() method to indicate that this action
	 * can be used without a selection provider.
	 */
	protected boolean isEnabledWhenNoSelectionProvider()
	{
		return true;
	}
}
