package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.Workspace;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fills a new metadata object from a transform's metadata template: the XML element of the
 * object gives its attributes, and each child element names an association whose own child
 * elements are the objects to create in it (the one object of a single-valued association),
 * with their attributes and associations in turn.
 * An element with an ObjRef attribute refers to an object made earlier from an element with
 * that Id.
 */
public class PFDMetadataParsing
{
	private static final String ATTR_ID = "Id"; //$NON-NLS-1$
	private static final String ATTR_OBJREF = "ObjRef"; //$NON-NLS-1$

	/**
	 * @param object the object to fill, already made in its store
	 * @param attributes the attributes of the object's element
	 * @param associations the child elements of the object's element
	 * @param reposFQID the repository the new objects are made in
	 * @param inputs receives the objects made in a *Sources association
	 * @param outputs receives the objects made in a *Targets association
	 * @return the filled object
	 */
	public static CMetadata populateNewObjects(CMetadata object, NamedNodeMap attributes, NodeList associations, String reposFQID, ArrayList inputs, ArrayList outputs) throws MdException, RemoteException
	{
		// Each top-level call gets its own Id map, so an ObjRef resolves only within one template.
		return populate(object, attributes, associations, reposFQID, inputs, outputs, new HashMap());
	}

	private static CMetadata populate(CMetadata object, NamedNodeMap attributes, NodeList associations, String reposFQID, ArrayList inputs, ArrayList outputs, Map madeByID) throws MdException, RemoteException
	{
		if (attributes != null)
		{
			for (int i = 0; i < attributes.getLength(); i++)
			{
				Node attr = attributes.item(i);
				String name = attr.getNodeName();
				// Id and ObjRef are bookkeeping, never passed to a setter. A repeated Id maps to
				// the last object that had it.
				if (ATTR_ID.equals(name))
					madeByID.put(attr.getNodeValue(), object);
				else if (!ATTR_OBJREF.equals(name))
					setAttribute(object, name, attr.getNodeValue());
			}
		}
		if (associations == null)
			return object;

		// New children are made in the parent's own store.
		MdObjectStore store = object.getObjectStore();
		for (int i = 0; i < associations.getLength(); i++)
		{
			Node assoc = associations.item(i);
			// Text and comment nodes between elements are skipped.
			if (assoc.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String assocName = assoc.getNodeName();
			AssociationList list = getAssociation(object, assocName);
			// A list association is preferred. The single-valued setter is looked for only when
			// there is no list getter.
			Method setter = list == null ? getSingleAssociationSetter(object, assocName) : null;
			// An element naming no association of this object's type is skipped together with
			// everything under it.
			if (list == null && setter == null)
				continue;
			NodeList members = assoc.getChildNodes();
			for (int m = 0; m < members.getLength(); m++)
			{
				Node member = members.item(m);
				if (member.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element element = (Element) member;
				CMetadata child = null;
				String ref = element.getAttribute(ATTR_OBJREF);
				// DOM getAttribute gives "" for an absent attribute, so the length tests presence.
				// An ObjRef to an Id not yet seen falls through to making a new object, so the
				// referring element must come after the one with that Id.
				if (ref.length() > 0)
					child = (CMetadata) madeByID.get(ref);
				if (child == null)
				{
					String name = element.getAttribute("Name"); //$NON-NLS-1$
					// An absent or empty Name is passed as null.
					child = Workspace.getMdFactory().createComplexMetadataObject(store, name.length() > 0 ? name : null, element.getNodeName(), reposFQID);
					// The new object is filled before it is attached, and the shared map lets
					// later elements refer to it. A referenced object is not filled again.
					populate(child, element.getAttributes(), element.getChildNodes(), reposFQID, inputs, outputs, madeByID);
				}
				// For a single-valued association each member element calls the setter again, so
				// the last one wins.
				if (list != null)
					list.add(child);
				else
					setSingleAssociation(object, setter, child);
				// Sources and targets are collected at every depth, not only on the top object. A
				// referenced object is added once more for each reference.
				if (assocName.endsWith("Sources") && inputs != null) //$NON-NLS-1$
					inputs.add(child);
				else if (assocName.endsWith("Targets") && outputs != null) //$NON-NLS-1$
					outputs.add(child);
			}
		}
		return object;
	}

	/** Calls the object's set method for the attribute, when it has one taking a string. */
	private static void setAttribute(CMetadata object, String name, String value) throws MdException
	{
		try
		{
			// Only a public set method taking exactly one String is found. An attribute whose
			// setter takes another type is left out like an unknown one.
			Method setter = object.getClass().getMethod("set" + name, new Class[] { String.class }); //$NON-NLS-1$
			setter.invoke(object, new Object[] { value });
		}
		catch (NoSuchMethodException e)
		{
			// an attribute the object type does not have is left out
		}
		catch (Exception e)
		{
			// Any other failure, including one thrown inside the setter, becomes an MdException
			// and stops the whole fill.
			throw new MdException(e);
		}
	}

	/** @return the set method of the object's single-valued association of that name (UsingPrototype, StoredConfiguration), or null when the type has none */
	private static Method getSingleAssociationSetter(CMetadata object, String name)
	{
		// getMethods lists public methods, inherited ones included. The first one named set<name>
		// with one CMetadata-compatible parameter is used.
		Method[] methods = object.getClass().getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Class[] params = methods[i].getParameterTypes();
			if (methods[i].getName().equals("set" + name) && params.length == 1 && CMetadata.class.isAssignableFrom(params[0])) //$NON-NLS-1$
				return methods[i];
		}
		return null;
	}

	private static void setSingleAssociation(CMetadata object, Method setter, CMetadata child) throws MdException
	{
		try
		{
			setter.invoke(object, new Object[] { child });
		}
		catch (Exception e)
		{
			throw new MdException(e);
		}
	}

	/** @return the object's association of that name, or null when the type has none */
	private static AssociationList getAssociation(CMetadata object, String name) throws MdException
	{
		try
		{
			// A type without a get<name>(boolean) method is treated as having no list association.
			Method getter = object.getClass().getMethod("get" + name, new Class[] { boolean.class }); //$NON-NLS-1$
			Object list = getter.invoke(object, new Object[] { Boolean.FALSE });
			// A getter returning anything but an AssociationList also counts as none, so the
			// single-valued setter is tried next.
			return list instanceof AssociationList ? (AssociationList) list : null;
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
		catch (Exception e)
		{
			throw new MdException(e);
		}
	}
}
