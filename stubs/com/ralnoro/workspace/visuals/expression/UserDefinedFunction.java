// Stand-in for the host framework's visuals expression package: UserDefinedFunction.
package com.ralnoro.workspace.visuals.expression;

/** A function a user defined, shown by its display name. */
public class UserDefinedFunction
{
    private String m_sName;
    private String m_sDisplayName;

    public UserDefinedFunction(String sName, String sDisplayName)
    {
        m_sName = sName;
        m_sDisplayName = sDisplayName;
    }

    public String getName()
    {
        return m_sName;
    }

    public String getDisplayName()
    {
        return m_sDisplayName == null ? m_sName : m_sDisplayName;
    }
}
