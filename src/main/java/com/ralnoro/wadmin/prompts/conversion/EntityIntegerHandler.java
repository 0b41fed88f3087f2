package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

import java.rmi.RemoteException;

/**
 * The settings of an Integer attribute: its default and its range.  A value the attribute does
 * not set is null.
 */
public class EntityIntegerHandler extends EntityAttributeHandler
{
	public EntityIntegerHandler(MdFactory factory, AttributeDescriptorInterface ad)
		throws MdException, RemoteException
	{
		super(factory, ad);
	}

	public Integer getDefaultValue() throws MdException, RemoteException
	{
		// Fractions are cut toward zero, so a stored 7.8 gives 7 and -7.8 gives -7.
		return getInteger(DEFAULT_VALUE);
	}

	public Integer getMinimumValue() throws MdException, RemoteException
	{
		// Null when unset, so a missing minimum or maximum leaves that side of the range open.
		return getInteger("MinimumValue"); //$NON-NLS-1$
	}

	public Integer getMaximumValue() throws MdException, RemoteException
	{
		return getInteger("MaximumValue"); //$NON-NLS-1$
	}
}
