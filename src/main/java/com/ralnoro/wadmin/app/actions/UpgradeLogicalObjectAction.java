package com.ralnoro.wadmin.app.actions;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRDocument;
import com.ralnoro.services.information.metadata.OMRExternalFile;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Action that upgrades the selected objects, made by an earlier version of the application, to the
 * usage version this application writes. It also answers whether this application can work on an
 * object at all: an object made by a later version cannot be opened.
 */
public class UpgradeLogicalObjectAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(UpgradeLogicalObjectAction.class);

	/** The usage version this application writes, by public type. */
	private static final Map s_mapCurrentVersions = new HashMap();

	/**
	 * Only these public types have a current version. Any other type counts as supported when
	 * checked, but it can never be upgraded.
	 */
	static
	{
		s_mapCurrentVersions.put("Table", OMRPhysicalTable.CURRENT_VERSION);
		s_mapCurrentVersions.put("ExternalFile", OMRExternalFile.CURRENT_VERSION);
		s_mapCurrentVersions.put("Column", OMRColumn.CURRENT_VERSION);
		s_mapCurrentVersions.put("Document", OMRDocument.CURRENT_VERSION);
		// Notes share the document version.
		s_mapCurrentVersions.put("Note", OMRDocument.CURRENT_VERSION);
		s_mapCurrentVersions.put("Folder", Folder.CURRENT_VERSION);
	}

	public UpgradeLogicalObjectAction()
	{
		super(bundle, "AppActionsManager.Action.ContextUpgrade", 256);
	}

	/**
	 * Returns true when this application can work on the object; when it was made by a later
	 * version, the user is told so and false is returned.
	 */
	public static boolean isVersionSupported(SimpleObject object)
	{
		// Null and non-public objects pass without a repository read.
		if (object == null || !object.isPublicObject())
			return true;
		// The version is read from the repository on every call, so a read error is reported to
		// the user and the object counts as unversioned.
		return isVersionSupported(object.getPublicType(), object.getName(),
								  getUsageVersion(object.getMetadataType(), object.getID()));
	}

	/**
	 * Returns true when this application can work on the model object of the given public type;
	 * when it was made by a later version, the user is told so and false is returned.
	 */
	public static boolean isVersionSupported(String sPublicType, IComplexPersistableObject object)
	{
		return isVersionSupported(sPublicType, object.getName(),
								  getUsageVersion(object.getOMRType(), object.getID()));
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		Map mapVersions = new HashMap();
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			SimpleObject object = (SimpleObject) aSelectedObjects[iObject];
			// This map lookup has no null check; it relies on isSelectionValid having rejected
			// types without an entry.
			mapVersions.put(object, ((UsageVersion) s_mapCurrentVersions.get(object.getPublicType())).encode());
		}
		setUsageVersions(mapVersions);
	}

	/**
	 * Valid when every selected object is older than the version this application writes.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if (!(aSelectedObjects[iObject] instanceof SimpleObject))
				return false;
			SimpleObject object = (SimpleObject) aSelectedObjects[iObject];
			UsageVersion current = (UsageVersion) s_mapCurrentVersions.get(object.getPublicType());
			// Non-public objects, and types without a current version, cannot be upgraded.
			if (current == null || !object.isPublicObject())
				return false;
			double dVersion = getUsageVersion(object.getMetadataType(), object.getID());
			// Only objects that have a version and are strictly older qualify: with a current
			// version encoded as 2.0, an object at 1.0 passes, while one at 0 or 2.0 does not.
			if (dVersion <= 0 || dVersion >= Double.parseDouble(current.encode()))
				return false;
		}
		return true;
	}

	/**
	 * Reads the encoded usage version of a repository object; 0 when it has none.
	 */
	static double getUsageVersion(String sMetadataType, String sID)
	{
		try
		{
			String sVersion = WsMetadataUtil.getSimpleAttribute(sMetadataType, sID, "UsageVersion");
			// A missing or blank attribute reads as 0, the same as no version.
			if (sVersion != null && sVersion.trim().length() > 0)
				return Double.parseDouble(sVersion.trim());
		}
		catch (NumberFormatException ex)
		{
			// An unreadable version counts as none.
		}
		catch (MdException ex)
		{
			// After reading and remote errors are reported, the method still returns 0.
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		return 0;
	}

	/**
	 * Stores the given encoded usage version (map value) on each object (map key) and tells the
	 * listeners the objects changed.
	 */
	static void setUsageVersions(Map mapVersions)
	{
		try
		{
			// The changed objects are keyed by ID with their metadata type as the value, which is
			// the form the modified event takes.
			Map mapChanged = new HashMap();
			MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "UpgradeLogicalObjectAction");
			try
			{
				Object[] aObjects = mapVersions.keySet().toArray();
				for (int iObject = 0; iObject < aObjects.length; iObject++)
				{
					SimpleObject object = (SimpleObject) aObjects[iObject];
					PrimaryType mdo = (PrimaryType) Workspace.getMdFactory().createComplexMetadataObject(
						store, null, object.getMetadataType(), object.getID());
					// The value is stored as given; callers pass an encoded UsageVersion string.
					mdo.setUsageVersion((String) mapVersions.get(object));
					mapChanged.put(object.getID(), object.getMetadataType());
				}
				// All changes are written in one call after the loop, so an error while loading
				// objects writes nothing.
				store.updatedMetadataAll();
			}
			finally
			{
				store.dispose();
			}
			// The event fires only after the store has been disposed, and only when no exception
			// occurred; on failure the listeners hear nothing.
			TransportUtil.generateObjectsModifiedEvent(mapChanged);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Updating");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * An object without a version, or of a type without one, is supported; one newer than the
	 * version this application writes is not.
	 */
	private static boolean isVersionSupported(String sPublicType, String sName, double dVersion)
	{
		UsageVersion current = (UsageVersion) s_mapCurrentVersions.get(sPublicType);
		// An unversioned object reads 0, so it passes whenever the current version encodes to a
		// non-negative number; an object at exactly the current version also passes.
		if (current == null || dVersion <= Double.parseDouble(current.encode()))
			return true;
		// Before false is returned, the user is shown the object's name, its version and the
		// version this application writes.
		MessageUtil.displayMessage(
			bundle.formatString("UpgradeLogicalObjectAction.NewerVersion.Message.fmt", sName,
								UsageVersion.decode(dVersion).toString(), current.toString()),
			bundle.getString("UpgradeLogicalObjectAction.NewerVersion.Title.txt"), JOptionPane.ERROR_MESSAGE);
		return false;
	}
}
