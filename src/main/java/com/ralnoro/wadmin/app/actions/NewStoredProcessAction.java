/*
 * Starts creating a stored process in a metadata folder by asking the "StoredProcess" logical
 * type's object factory for its actions and running the first one. The target folder is the
 * selected folder; for one selected non-folder object it is the first folder tree that object has,
 * and otherwise it is the default folder from WsMetadataUtil. A temporary object store serves
 * every metadata lookup and is disposed in a finally block whatever happens. Logical type, remote,
 * metadata and service errors are each shown to the user and logged under the same source tag.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class NewStoredProcessAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(NewStoredProcessAction.class);

	/**
	 * Initializes a new NewStoredProcessAction.
	 */
	public NewStoredProcessAction()
	{
		super(bundle, "AppActionsManager.Action.FileNewStoredProcess", 256);
		setIcon(AppIconFactory.getInstance().getIconForAction("File:New:StoredProcess")); //$NON-NLS-1$
	}

	/**
	 * Overrides AbstractSelectionAction's actionPerformed method, which gets
	 * called when the user executes the action for a valid selection.
	 */
	public void actionPerformed(Object[] aSelectedObjects)
	{
		SimpleObject folder = null;
		// Declared outside the inner try so that the finally block can still reach and dispose it
		// when a later step throws.
		MdObjectStore store = null;

		try
		{
			try
			{
				// Every metadata object converted below belongs to this store, so the store has to
				// stay open until the factory action has run.
				store = Workspace.getMdFactory().createObjectStore(null, "NewStoredProcessAction"); //$NON-NLS-1$

				// Use the selected folder, or the first folder containing the selected object.
				if(aSelectedObjects != null && aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject)
				{
					// For a non-folder object, its Root is fetched and its trees are scanned in
					// order, and the first "Folder" tree wins; if none is a folder, folder stays
					// null and the default folder is used below.
					if(!"Folder".equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) //$NON-NLS-1$
					{
						Root root = ObjectConverter.getInstance().convertToJOMAObject(store, (SimpleObject) aSelectedObjects[0]);
										
						List lTrees = root.getTrees();
						for (int i =0 ; i<lTrees.size();i++)
						{
							Tree tree = (Tree)lTrees.get(i);
							if ("Folder".equals(tree.getPublicType()))
							{
								folder = ObjectConverter.getInstance().convertToSimpleObject(tree);
								break;						
							}
						}				
					}
					else
						folder = (SimpleObject) aSelectedObjects[0];
				}

				// An unknown type surfaces as a LogicalTypeException, which the outer catch shows
				// as an error message.
				TypeInterface ti = Factory.getInstance().getTypeInterface("StoredProcess"); //$NON-NLS-1$
				ObjectFactoryInterface ofi = ti.getObjectFactory();

				Root tree;
				if(folder != null)
					tree = ObjectConverter.getInstance().convertToJOMAObject(store, folder);
				else
				{
					// The default folder is also converted back to a SimpleObject so that the
					// logical object built next always wraps a folder.
					tree = (Root) WsMetadataUtil.getDefaultFolder(store);
					folder = ObjectConverter.getInstance().convertToSimpleObject((PrimaryType) tree);
				}

				LogicalObjectInterface loi =
					ObjectConverter.getInstance().convertToLogicalObject(folder);
				// Only the first action the factory offers is run, with a null event; if it
				// returns null or an empty array, nothing is shown and the store is still
				// disposed.
				Action[] actions = ofi.getActions(loi, tree, null);
				if(actions != null && actions.length > 0)
					actions[0].actionPerformed(null);
			}
			finally
			{
				// The store is null when createObjectStore itself threw.
				if(store != null)
					store.dispose();
			}
		}
		catch(LogicalTypeException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().error("NewStoredProcessAction", e); //$NON-NLS-1$
		}
		catch(RemoteException e)
		{
			Workspace.handleRemoteException(e);
			Workspace.getDefaultLogger().error("NewStoredProcessAction", e); //$NON-NLS-1$
		}
		catch(MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
			Workspace.getDefaultLogger().error("NewStoredProcessAction", e); //$NON-NLS-1$
		}
		catch(ServiceException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			Workspace.getDefaultLogger().error("NewStoredProcessAction", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralnoro.wadmin.app.actions.AbstractSelectionAction#isSelectionValid(java.lang.Object
	 * [])
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Always true, because actionPerformed copes with no selection or a mixed selection by
		// falling back to the default folder.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ralnoro.wadmin.app.actions.AbstractSelectionAction#isValidForContext(com.ralnoro.workspace.WsActionContextInterface)
	 */
	public boolean isValidForContext(WsActionContextInterface context)
	{
		return true;
	}

	/**
	 * Overrides AbstractSelectionAction's isEnabledWhenNoSelectionProvider()
	 * method to indicate that this action can be used without a selection
	 * provider.
	 */
	protected boolean isEnabledWhenNoSelectionProvider()
	{
		return true;
	}
}
