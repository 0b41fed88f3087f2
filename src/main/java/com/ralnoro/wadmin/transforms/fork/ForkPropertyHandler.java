/*
 * Links a named option property to source columns through a Transformation attached to the
 * property as a spec target, whose transform role equals the option name. getPropertyColumns finds
 * that transformation and copies its source specifications. getPropertyColumn returns the first of
 * them. setPropertyColumn creates the property and transformation as needed and replaces the
 * sources with one column.
 */
package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class ForkPropertyHandler  extends PropertyHandler
{
	public ForkPropertyHandler(Root oMD, String sSet, boolean bUseSet) throws MdException,RemoteException
	{
		super(oMD, sSet, bUseSet);
	}
	
	/**
	 * Returns null when there is no property, no matching transformation, or no source columns.
	 */
	public Column getPropertyColumn(String optionRole) throws MdException, RemoteException
	{
		Column col = null;
		List colList = getPropertyColumns(optionRole);
		if(colList!=null && colList.size()>0)
		  col = (Column)colList.get(0);
		
		return col;
	}
	
	/**
	 * Returns null, not an empty list, when nothing matches. If several transformations carry the
	 * role, the last one wins, because colList is replaced on each match.
	 */
	public List getPropertyColumns(String optionRole) throws MdException, RemoteException
	{
		List colList = null;
		Property prop = getSpecificProperty(optionRole);
		if(prop!=null)
		{
			for(int i=0; i < prop.getSpecTargetTransformations().size(); i++)
			{
				if(((Root)prop.getSpecTargetTransformations().get(i)).getCMetadataType().equals("Transformation"))
				{
					Transformation trans = (Transformation)prop.getSpecTargetTransformations().get(i);
					if(trans.getTransformRole().equals(optionRole))
					{
						colList = new ArrayList();
						colList.addAll(trans.getSourceSpecifications());
					}
				}
			}
			
		}
		
		return colList;
	}
	
	/**
	 * A null column returns the property unchanged and leaves any existing link as it is.
	 */
	public Property setPropertyColumn(MdObjectStore mdStore, Property property, String option, Column inColumn) throws MdException, RemoteException
	{
		if(inColumn!=null)
		{
			if(property==null)
			{
			  // Creates the missing property and then looks it up again; if that lookup still
			  // returns null, nothing is linked.
			  setSpecificProperty(option, option, option, "", 1, null);
			  property = getSpecificProperty(option);
			}
			
			Transformation trans = null;

			if (property!=null)
			{
				// Ensure we don't somehow already have a transformation
				for (int i=0; i < property.getSpecTargetTransformations().size() && trans==null; i++)
				{
					if (((CMetadata)property.getSpecTargetTransformations().get(i)).getCMetadataType().equals("Transformation"))
					{
						Transformation t = (Transformation)property.getSpecTargetTransformations().get(i);
						if (t.getTransformRole().equals(option))
							trans = t;
					}
				}
			
				if (trans==null)
				{
					// Created in mdStore under the property's repository ID, with its role set to
					// the option so that later lookups find it.
					trans = (Transformation)Workspace.getMdFactory().createComplexMetadataObject(mdStore, option, "Transformation", property.getRepositoryID());
					trans.setTransformRole(option);
					property.getSpecTargetTransformations().add(trans);
				}
					
				// The sources are cleared before adding, so the transformation holds exactly one
				// column afterward.
				trans.getSourceSpecifications().removeAllElements();
				// Add single required source column, then done
				trans.getSourceSpecifications().add(inColumn);
			}
				
		}
		
		return property;
	}

}
