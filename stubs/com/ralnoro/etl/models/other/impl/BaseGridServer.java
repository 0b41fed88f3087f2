// Stand-in for the ETL model framework: BaseGridServer, the model object behind IGridServer.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IGridServer;
import com.ralnoro.etl.models.other.IProperty;

public class BaseGridServer extends BaseServer implements IGridServer
{
    public BaseGridServer(String sID, IModel model) { super(sID, model); }
    public IProperty[] getGridOptionSets() { return (IProperty[]) list("GridServer", "GridOptionSet", IProperty.class).toArray(new IProperty[0]); }
    public String[] getWorkloads() { return (String[]) list("GridServer", "Workload", String.class).toArray(new String[0]); }
}
