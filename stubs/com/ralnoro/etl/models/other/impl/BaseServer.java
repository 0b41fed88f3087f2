// Stand-in for the ETL model framework: BaseServer, the model object behind IServer.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.IGridServer;
import com.ralnoro.etl.models.other.ISASClientConnection;
import com.ralnoro.etl.models.other.IServer;

public class BaseServer extends BaseObject implements IServer
{
    public BaseServer(String sID, IModel model) { super(sID, model); }
    public String getHost() { return getString("Host"); }
    public int getPort() { return getInt("Port"); }
    public String getClassIdentifier() { return getString("ClassIdentifier"); }
    public void setClassIdentifier(String s) { set("Server", "ClassIdentifier", s); }
    public IServer[] getSubComponents() { return (IServer[]) list("Server", "SubComponent", IServer.class).toArray(new IServer[0]); }
    public void addClientConnection(ISASClientConnection o) { list("Server", "ClientConnection", ISASClientConnection.class).add(o); }
    public IGridServer getGridServer() { for (IServer server : getSubComponents()) if (server instanceof IGridServer) return (IGridServer) server; return null; }
    public void setMajor(int i) { set("Server", "Major", i); }
    public void setMinor(int i) { set("Server", "Minor", i); }
    public void setOMRType(String s) { set("Server", "OMRType", s); }
    public String getOMRType() { return getString("OMRType") != null ? getString("OMRType") : super.getOMRType(); }
    public void setProductName(String s) { set("Server", "ProductName", s); }
    public void setServiceType(String s) { set("Server", "ServiceType", s); }
    public void setSoftwareVersion(String s) { set("Server", "SoftwareVersion", s); }
    public void setVendor(String s) { set("Server", "Vendor", s); }
}
