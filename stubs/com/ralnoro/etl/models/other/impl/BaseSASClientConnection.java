// Stand-in for the ETL model framework: BaseSASClientConnection, the model object behind ISASClientConnection.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.ISASClientConnection;

public class BaseSASClientConnection extends BaseObject implements ISASClientConnection
{
    public BaseSASClientConnection(String sID, IModel model) { super(sID, model); }
    public void setApplicationProtocol(String s) { set("SASClientConnection", "ApplicationProtocol", s); }
    public void setAuthenticationType(String s) { set("SASClientConnection", "AuthenticationType", s); }
    public void setCommunicationProtocol(String s) { set("SASClientConnection", "CommunicationProtocol", s); }
}
