package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

import java.rmi.RemoteException;

/**
 * The settings of a File attribute: the default path and whether it names a directory.
 */
public class EntityFileHandler extends EntityAttributeHandler
{
	public EntityFileHandler(MdFactory factory, AttributeDescriptorInterface ad)
		throws MdException, RemoteException
	{
		super(factory, ad);
	}

	/** The default path, null when there is none. */
	public String getDefaultValue() throws MdException, RemoteException
	{
		return getString(DEFAULT_VALUE);
	}

	public boolean isDirectory() throws MdException, RemoteException
	{
		// Only Yes, True, Y and 1 make the path a directory; any other text means a file.
		return getBoolean("IsDirectory", false); //$NON-NLS-1$
	}
}
