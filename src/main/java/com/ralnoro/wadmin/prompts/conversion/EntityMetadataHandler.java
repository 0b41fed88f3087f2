package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;

import java.rmi.RemoteException;

/**
 * The settings of an attribute whose value is a repository object of one type (a library or a
 * table): its default is the id of such an object.
 */
public class EntityMetadataHandler extends EntityAttributeHandler
{
	private String m_fullRepositoryId;
	private String m_metadataType;

	public EntityMetadataHandler(MdFactory factory, String fullRepositoryId, AttributeDescriptorInterface ad,
			String metadataType) throws MdException, RemoteException
	{
		super(factory, ad);
		m_fullRepositoryId = fullRepositoryId;
		m_metadataType = metadataType;
	}

	/** The default object, put in the store; null when there is none of the handler's type. */
	public CMetadata getDefaultMetadataObject(MdObjectStore store) throws MdException, RemoteException
	{
		// A null type accepts any object the id names; a bare id takes its repository part from
		// the full id.
		return getMetadataObject(DEFAULT_VALUE, m_metadataType, m_fullRepositoryId, store);
	}
}
