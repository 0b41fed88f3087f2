// Stand-in for the ETL model framework: BaseHadoopServer, the model object behind IHadoopServer.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IHadoopServer;

public class BaseHadoopServer extends BaseServer implements IHadoopServer
{
    public BaseHadoopServer(String sID, IModel model) { super(sID, model); }
}
