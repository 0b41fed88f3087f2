package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Copies and pastes repository objects between folders through the copy list, and tells the
 * listeners which objects a copy, paste or import has changed.
 */
public class TransportUtil
{
	/**
	 * Static helpers only; never instantiated.
	 */
	private TransportUtil()
	{
	}

	/**
	 * Returns true when the objects can be copied or moved: there is at least one, and each is an
	 * object of a logical type that allows it to be exported.
	 */
	public static boolean areObjectsTransportable(SimpleObject[] aObjects)
	{
		// An empty selection has nothing to move, so it is not transportable.
		if (aObjects.length == 0)
			return false;
		try
		{
			LogicalObjectInterface[] aLogicalObjects = ObjectConverter.getInstance().convertToLogicalObjects(aObjects);
			for (int iObject = 0; iObject < aLogicalObjects.length; iObject++)
			{
				// One null entry, or one object whose type forbids export, rules out the whole
				// selection.
				if (aLogicalObjects[iObject] == null || !aLogicalObjects[iObject].isExportAllowed())
					return false;
			}
			return true;
		}
		catch (LogicalTypeException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		// Reached only after an error has been shown to the user; any error counts as not
		// transportable.
		return false;
	}

	/**
	 * Puts the objects on the copy list, so that a later paste copies them.
	 */
	public static void doCopy(SimpleObject[] aObjects)
	{
		try
		{
			// If conversion fails, copy is not called; the error is shown instead.
			CopyPasteUtil.copy(ObjectConverter.getInstance().convertToLogicalObjects(aObjects));
		}
		catch (LogicalTypeException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/** Pastes the copy list into the default folder. */
	public static void doPaste()
	{
		paste(null, null, false);
	}

	/** Pastes the copy list into the given folder. */
	public static void doPaste(SimpleObject folder)
	{
		paste(folder, null, false);
	}

	/**
	 * Pastes the copy list into the given folder and files the pasted transformations under the
	 * given category of the transformations tree.
	 */
	public static void doPaste(SimpleObject folder, String sCategory)
	{
		paste(folder, sCategory, false);
	}

	/** Pastes the copy list into the default folder, letting the user choose what is pasted. */
	public static void doPasteSpecial()
	{
		paste(null, null, true);
	}

	/** Pastes the copy list into the given folder, letting the user choose what is pasted. */
	public static void doPasteSpecial(SimpleObject folder)
	{
		paste(folder, null, true);
	}

	/**
	 * Pastes the copy list into the given folder, letting the user choose what is pasted, and
	 * files the pasted transformations under the given category.
	 */
	public static void doPasteSpecial(SimpleObject folder, String sCategory)
	{
		paste(folder, sCategory, true);
	}

	/**
	 * Files the transformations among the given objects (ID to metadata type) under the given
	 * category of the transformations tree, and tells the listeners all the objects changed.
	 */
	public static void updateTransformationPaths(Map mapObjects, String sCategory)
	{
		try
		{
			// One store for all the lookups, disposed in the finally below whatever happens.
			MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "TransportUtil:updateTransformationPaths");
			try
			{
				Iterator iterIDs = mapObjects.keySet().iterator();
				while (iterIDs.hasNext())
				{
					String sFQID = (String) iterIDs.next();
					String sType = (String) mapObjects.get(sFQID);
					// Only transformation definitions have a place in the transformations tree.
					if (!"Prototype".equals(sType))
						continue;
					Root transform = Workspace.getMdFactory().createComplexMetadataObject(store, null, sType, sFQID);
					// A null category is written as an empty path.
					GeneratedTransformationUtilities.setProcessTreePath(transform, sCategory == null ? "" : sCategory);
				}
				// Runs only when the whole loop succeeded, and saves all the path changes in one
				// call.
				store.updatedMetadataAll();
			}
			finally
			{
				store.dispose();
			}
			// Fired for every object in the map, transformations or not, and only when the update
			// did not throw.
			generateObjectsModifiedEvent(mapObjects);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Tells the metadata listeners that the given objects (ID to metadata type) have changed, so
	 * that trees and views reload them.
	 */
	public static void generateObjectsModifiedEvent(Map mapObjects)
	{
		// No event for a null or empty map, so listeners never get an empty change.
		if (mapObjects == null || mapObjects.isEmpty())
			return;
		try
		{
			MdFactory factory = Workspace.getMdFactory();
			factory.fireMdObjectsModified(new MdFactoryEvent(factory, mapObjects));
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Pastes the copy list into the folder, or into the default folder when it is null. Under
	 * change management the pasted objects go to the project repository.
	 */
	private static void paste(SimpleObject folder, String sCategory, boolean bSpecial)
	{
		// When pasting is not allowed, this does nothing and shows nothing.
		if (!CopyPasteUtil.isPasteAllowed())
			return;
		try
		{
			MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "TransportUtil:paste");
			try
			{
				// With no folder given, the default folder is the target.
				Tree mdoFolder = (folder == null) ? WsMetadataUtil.getDefaultFolder(store)
												  : (Tree) ObjectConverter.getInstance().convertToJOMAObject(store, folder);
				// No target folder: nothing is pasted and no event fires; the finally still
				// disposes the store.
				if (mdoFolder == null)
					return;
				FolderInterface target = (FolderInterface) Factory.getInstance().getObject(mdoFolder);
				Workspace ws = Workspace.getWorkspace();
				// Under change management both kinds of paste name the project repository;
				// otherwise a special paste names the default repository and a plain paste names
				// none.
				if (ws.isChangeManagementOn())
				{
					String sReposID = ws.getProjectRepository().getFQID();
					if (bSpecial)
						CopyPasteUtil.pasteSpecial(target, Factory.getInstance().getTypesSupported(), sReposID);
					else
						CopyPasteUtil.paste(target, Factory.getInstance().getTypesSupported(), sReposID);
				}
				else if (bSpecial)
					CopyPasteUtil.pasteSpecial(target, Factory.getInstance().getTypesSupported(), ws.getDefaultRepository().getFQID());
				else
					CopyPasteUtil.paste(target, Factory.getInstance().getTypesSupported());
			}
			finally
			{
				store.dispose();
			}
			// Checked after the store is disposed; the pasted objects come from CopyPasteUtil, not
			// from this store.
			if (CopyPasteUtil.objectsWerePasted())
			{
				// With a category, updateTransformationPaths fires the modified event itself;
				// without one it is fired here, so it fires once either way.
				if (sCategory != null)
					updateTransformationPaths(CopyPasteUtil.getObjectsPasted(), sCategory);
				else
					generateObjectsModifiedEvent(CopyPasteUtil.getObjectsPasted());
			}
		}
		catch (LogicalTypeException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}
}
