// Stand-in for the ETL model framework: ISASClientConnection.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

public interface ISASClientConnection extends IPersistableObject
{
    void setApplicationProtocol(String s);
    void setAuthenticationType(String s);
    void setCommunicationProtocol(String s);
}
