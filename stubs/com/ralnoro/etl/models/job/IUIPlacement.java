// Stand-in for the ETL job models: IUIPlacement.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

public interface IUIPlacement extends IObject
{
    boolean getCollapsed();
    String getNodeId();
    int getXPosition();
    int getYPosition();
    void setCollapsed(boolean b);
    void setNodeId(String s);
    void setXPosition(int i);
    void setYPosition(int i);
}
