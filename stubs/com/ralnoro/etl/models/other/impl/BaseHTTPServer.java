// Stand-in for the ETL model framework: BaseHTTPServer, the model object behind IHTTPServer.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IHTTPServer;

public class BaseHTTPServer extends BaseServer implements IHTTPServer
{
    public BaseHTTPServer(String sID, IModel model) { super(sID, model); }
}
