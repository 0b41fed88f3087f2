// Stand-in for the ETL job models: UIPlacement.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IUIPlacement;

public class UIPlacement extends BaseObject implements IUIPlacement
{
    /** The position of a placement that has not been given one. */
    private static final int NOT_PLACED = -999;

    public UIPlacement()
    {
        super(null, null);
    }

    public boolean getCollapsed()
    {
        return Boolean.TRUE.equals(get("Collapsed"));
    }

    public String getNodeId()
    {
        return (String) get("NodeId");
    }

    public int getXPosition()
    {
        return get("XPosition") instanceof Number ? ((Number) get("XPosition")).intValue() : NOT_PLACED;
    }

    public int getYPosition()
    {
        return get("YPosition") instanceof Number ? ((Number) get("YPosition")).intValue() : NOT_PLACED;
    }

    public void setCollapsed(boolean b)
    {
        set("UIPlacement", "Collapsed", b);
    }

    public void setNodeId(String s)
    {
        set("UIPlacement", "NodeId", s);
    }

    public void setXPosition(int i)
    {
        set("UIPlacement", "XPosition", i);
    }

    public void setYPosition(int i)
    {
        set("UIPlacement", "YPosition", i);
    }

    public UIPlacement(String sID, IModel model)
    {
        super(sID, model);
    }

}
