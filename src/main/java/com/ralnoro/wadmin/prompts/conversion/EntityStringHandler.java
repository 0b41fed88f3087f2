package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings of a String attribute: whether the user may type a value, the length limits, the
 * default and the valid values.
 */
public class EntityStringHandler extends EntityAttributeHandler
{
	public EntityStringHandler(MdFactory factory, AttributeDescriptorInterface ad)
		throws MdException, RemoteException
	{
		super(factory, ad);
	}

	/** Whether values other than the valid values may be typed; true unless the attribute says no. */
	public boolean fIsEntryEditable() throws MdException, RemoteException
	{
		return getBoolean("IsEntryEditable", true); //$NON-NLS-1$
	}

	public int getMinLength() throws MdException, RemoteException
	{
		// 0 when unset, so no minimum length.
		return getInt("MinLength", 0); //$NON-NLS-1$
	}

	/** -1 when the length has no limit. */
	public int getMaxLength() throws MdException, RemoteException
	{
		return getInt("MaxLength", -1); //$NON-NLS-1$
	}

	/** The default, null when there is none. */
	public String getDefaultValue() throws MdException, RemoteException
	{
		return getString(DEFAULT_VALUE);
	}

	/**
	 * The valid values in order: a list, or text with one value a line; empty when any value is
	 * valid.
	 */
	public List getValidValues() throws MdException, RemoteException
	{
		Object values = m_attribute.getSetting("ValidValues"); //$NON-NLS-1$
		if (values instanceof List)
			return new ArrayList((List)values);
		List list = new ArrayList();
		String text = getString("ValidValues"); //$NON-NLS-1$
		if (text != null)
			list.addAll(Arrays.asList(text.split("\r?\n"))); //$NON-NLS-1$
		return list;
	}
}
