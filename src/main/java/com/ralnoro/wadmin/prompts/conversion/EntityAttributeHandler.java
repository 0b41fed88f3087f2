package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;

import java.rmi.RemoteException;

/**
 * Reads the settings of one attribute of an entity (a default value, limits, ...) for the
 * conversion of the attribute to a prompt.  A setting is held by the attribute under its name;
 * numbers may be held as numbers or as their text.
 */
abstract class EntityAttributeHandler
{
	/**
	 * The key under which every handler reads its default.
	 */
	protected static final String DEFAULT_VALUE = "DefaultValue"; //$NON-NLS-1$

	protected MdFactory m_factory;
	protected AttributeDescriptorInterface m_attribute;

	protected EntityAttributeHandler(MdFactory factory, AttributeDescriptorInterface ad)
		throws MdException, RemoteException
	{
		// Rejected here so that no getter has to check for a missing attribute; the factory is not
		// checked.
		if (ad == null)
			throw new MdException("No attribute to convert"); //$NON-NLS-1$
		m_factory = factory;
		m_attribute = ad;
	}

	/** The setting as text, null when the attribute has none or it is empty. */
	protected String getString(String key)
	{
		Object value = m_attribute.getSetting(key);
		// A blank setting counts as missing, so "  " gives null and " a " gives "a".
		if (value == null || value.toString().trim().length() == 0)
			return null;
		return value.toString().trim();
	}

	protected Double getDouble(String key)
	{
		Object value = m_attribute.getSetting(key);
		// A number is taken as it is, so an Integer 5 gives 5.0 without going through text.
		if (value instanceof Number)
			return Double.valueOf(((Number)value).doubleValue());
		String text = getString(key);
		if (text == null)
			return null;
		try
		{
			return Double.valueOf(text);
		}
		catch (NumberFormatException exc)
		{
			// Text that is not a number throws, naming the key and the attribute, instead of
			// giving null.
			throw new MdException("The setting " + key + " of " + m_attribute.getName() + " is not a number: " + text); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	protected Integer getInteger(String key)
	{
		Double value = getDouble(key);
		// intValue cuts toward zero and stops at the int limits: 2.9 gives 2, -2.9 gives -2, and
		// 1e12 gives Integer.MAX_VALUE.
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	protected int getInt(String key, int defaultValue)
	{
		Integer value = getInteger(key);
		// The default covers only a missing or blank setting; text that is not a number still
		// throws.
		return value == null ? defaultValue : value.intValue();
	}

	/** Yes, True, 1 and the like are true; a missing setting gives the default. */
	protected boolean getBoolean(String key, boolean defaultValue)
	{
		Object value = m_attribute.getSetting(key);
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue();
		String text = getString(key);
		if (text == null)
			return defaultValue;
		// Any other text is false, such as "No" or "0"; a number is read as text, so 1 is true but
		// 1.0 is false.
		return text.equalsIgnoreCase("Yes") || text.equalsIgnoreCase("True") || text.equals("1") || text.equalsIgnoreCase("Y"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * The repository object whose id the setting holds, put in the store, or null when the setting
	 * is empty or names no object of the type.  An id without a repository part is taken to be in
	 * the repository given by its full id (such as A0000001.A5R00001).
	 */
	protected CMetadata getMetadataObject(String key, String type, String fullRepositoryId, MdObjectStore store)
		throws MdException, RemoteException
	{
		String id = getString(key);
		if (id == null)
			return null;
		// A bare id gets the last part of the full id: "B123" with "A0000001.A5R00001" gives
		// "A5R00001.B123". An id that has a dot is kept as it is.
		if (id.indexOf('.') < 0 && fullRepositoryId != null)
			id = fullRepositoryId.substring(fullRepositoryId.lastIndexOf('.') + 1) + "." + id; //$NON-NLS-1$
		CMetadata object = m_factory.getObject(id);
		// A null type accepts any object; an object of another type gives null rather than an
		// error.
		if (object == null || (type != null && !type.equals(object.getCMetadataType())))
			return null;
		// Without a store, the object is returned as the factory gave it.
		if (store != null)
			object = m_factory.createComplexMetadataObject(store, object);
		return object;
	}
}
