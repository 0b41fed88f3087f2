// Stand-in for the ETL model framework: EDMFlowDataType, the data type of a decision flow column, known by its name.
package com.ralnoro.etl.models.data.edmflow;

public class EDMFlowDataType
{
    private final String m_sName;

    public EDMFlowDataType(String sName)
    {
        m_sName = sName;
    }

    public String getName()
    {
        return m_sName;
    }

    public String toString()
    {
        return m_sName;
    }
}
