// Stand-in for the ETL model framework: BaseEDMFlowVersion, the model object behind IEDMFlowVersion.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowVersion;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseEDMFlowVersion extends BaseObject implements IEDMFlowVersion
{
    public BaseEDMFlowVersion(String sID, IModel model) { super(sID, model); }
    public String getVersion() { return getString("Version"); }
    public void loadFromOMR() throws java.rmi.RemoteException { }
    public int compareTo(IEDMFlowVersion other) { return String.valueOf(getVersion()).compareTo(String.valueOf(other.getVersion())); }
}
