package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.workspace.models.IPublicTypeFilter;

import java.rmi.RemoteException;

/**
 * Filters the categories of an inventory tree down to the public types that
 * the logical object factory knows as logical types.
 */
public class LogicalPublicTypeFilter implements IPublicTypeFilter
{
    public boolean accept(String sPublicType)
    {
        // A null type is rejected without asking the factory.
        if (sPublicType == null)
            return false;
        try
        {
            return Factory.getInstance().getTypeInterface(sPublicType) != null;
        }
        catch (LogicalTypeException | RemoteException e)
        {
            return false;
        }
    }
}
