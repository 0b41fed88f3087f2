// Stand-in for the ETL model framework: IPersistableObject, a model object that is loaded from and saved to a metadata object.
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.OMRAdapter;

public interface IPersistableObject extends IObject
{
    String getOMRType();
    boolean isNew();
    void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException;
    void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException;
    void delete();
}
