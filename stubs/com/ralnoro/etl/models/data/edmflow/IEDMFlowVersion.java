// Stand-in for the ETL model framework: IEDMFlowVersion.
package com.ralnoro.etl.models.data.edmflow;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IEDMFlowVersion extends IComplexPersistableObject, Comparable<IEDMFlowVersion>
{
    String getVersion();
    void loadFromOMR() throws java.rmi.RemoteException;
    int compareTo(IEDMFlowVersion other);
}
