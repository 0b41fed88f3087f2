// Stand-in for the ETL model framework: BaseFTPServer, the model object behind IFTPServer.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IFTPServer;

public class BaseFTPServer extends BaseServer implements IFTPServer
{
    public BaseFTPServer(String sID, IModel model) { super(sID, model); }
}
