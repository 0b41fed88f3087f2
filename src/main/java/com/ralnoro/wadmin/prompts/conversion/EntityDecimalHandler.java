package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

import java.rmi.RemoteException;

/**
 * The settings of a Float attribute: its default, its range and its decimal places.  A value the
 * attribute does not set is null.
 */
public class EntityDecimalHandler extends EntityAttributeHandler
{
	public EntityDecimalHandler(MdFactory factory, AttributeDescriptorInterface ad)
		throws MdException, RemoteException
	{
		super(factory, ad);
	}

	public Double getDefaultValue() throws MdException, RemoteException
	{
		// Null when unset; a setting that is not a number throws instead.
		return getDouble(DEFAULT_VALUE);
	}

	public Double getMinimumValue() throws MdException, RemoteException
	{
		return getDouble("MinimumValue"); //$NON-NLS-1$
	}

	public Double getMaximumValue() throws MdException, RemoteException
	{
		return getDouble("MaximumValue"); //$NON-NLS-1$
	}

	/** -1 when any number of decimal places is allowed. */
	public int getMaximumDecimalPlaces() throws MdException, RemoteException
	{
		// -1 is kept apart from 0, which allows no decimal places; a stored 2.5 reads as 2.
		return getInt("MaximumDecimalPlaces", -1); //$NON-NLS-1$
	}
}
