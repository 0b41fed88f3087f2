// Stand-in for the ETL model framework: IServer.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IServer extends IComplexPersistableObject
{
    String getHost();
    int getPort();
    String getClassIdentifier();
    void setClassIdentifier(String s);
    IServer[] getSubComponents();
    void addClientConnection(ISASClientConnection o);
    IGridServer getGridServer();
    void setMajor(int i);
    void setMinor(int i);
    void setOMRType(String s);
    String getOMRType();
    void setProductName(String s);
    void setServiceType(String s);
    void setSoftwareVersion(String s);
    void setVendor(String s);
}
