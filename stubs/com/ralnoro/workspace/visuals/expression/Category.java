// Stand-in for the host framework's visuals expression package: Category.
package com.ralnoro.workspace.visuals.expression;

import java.util.ArrayList;
import java.util.List;

/** A named group of functions of the expression builder. */
public class Category
{
    private String m_sName;
    private List m_lFunctions = new ArrayList();

    public Category(String sName)
    {
        m_sName = sName;
    }

    public String getName()
    {
        return m_sName;
    }

    public List getFunctions()
    {
        return m_lFunctions;
    }
}
