// Stand-in for the ETL model framework: BaseFileAccessServer, the model object behind IFileAccessServer.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IFileAccessServer;

public class BaseFileAccessServer extends BaseServer implements IFileAccessServer
{
    public BaseFileAccessServer(String sID, IModel model) { super(sID, model); }
}
