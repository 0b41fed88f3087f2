// Stand-in for the ETL model framework: BaseGridServer, the model object behind IGridServer.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IGridServer;

public class BaseGridServer extends BaseServer implements IGridServer
{
    public BaseGridServer(String sID, IModel model) { super(sID, model); }
    /** The names of the server's grid option sets. */
    public java.util.List<String> getGridOptionSets() { return list("GridServer", "GridOptionSet", String.class); }
    public java.util.List<String> getWorkloads() { return list("GridServer", "Workload", String.class); }
}
