package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;

import java.rmi.RemoteException;

/**
 * The settings of a Lookup attribute: the column whose values are offered, by its id, and how
 * many rows are read for them.
 */
public class EntityLookupHandler extends EntityAttributeHandler
{
	private String m_fullRepositoryId;
	private MdObjectStore m_store;

	public EntityLookupHandler(String fullRepositoryId, MdFactory factory, AttributeDescriptorInterface ad,
			MdObjectStore store) throws MdException, RemoteException
	{
		super(factory, ad);
		m_fullRepositoryId = fullRepositoryId;
		// The store into which each looked-up column is put.
		m_store = store;
	}

	/** The lookup column, put in the store; null when the attribute names none. */
	public Column getColumnObject() throws MdException, RemoteException
	{
		// The type check gives null for an id of an object that is not a column, so the cast
		// cannot fail.
		return (Column)getMetadataObject("LookupColumn", "Column", m_fullRepositoryId, m_store); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** -1 when there is no limit. */
	public int getMaximumObservations() throws MdException, RemoteException
	{
		return getInt("MaximumObservations", -1); //$NON-NLS-1$
	}
}
