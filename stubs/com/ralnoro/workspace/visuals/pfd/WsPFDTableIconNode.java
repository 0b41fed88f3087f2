// Stand-in for the host framework's visuals pfd package: WsPFDTableIconNode.
package com.ralnoro.workspace.visuals.pfd;

/** An icon node for a table: its name, metadata type and id, and whether it is a view. */
public class WsPFDTableIconNode extends WsPFDIconNode
{
    private String m_sType;
    private String m_sFQID;
    private boolean m_bView;

    public WsPFDTableIconNode(String sName, String sType, String sFQID, boolean bView)
    {
        super(sName);
        m_sType = sType;
        m_sFQID = sFQID;
        m_bView = bView;
    }

    public void setView(boolean b)
    {
        m_bView = b;
    }

    public boolean isView()
    {
        return m_bView;
    }

    public String getFQID()
    {
        return m_sFQID;
    }

    public String getMetadataType()
    {
        return m_sType;
    }
}
