// Stand-in for the ETL job models: IDesignTimeModel.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.workspace.WsAppServer;

public interface IDesignTimeModel extends IModel
{
    IJob getJob();
    WsAppServer getSASAppServer();
    void setEditable(boolean b);
    void setSASAppServer(WsAppServer wsAppServer);
}
