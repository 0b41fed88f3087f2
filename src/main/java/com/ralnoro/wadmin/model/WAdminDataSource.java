package com.ralnoro.wadmin.model;

import com.ralnoro.query.datasources.DataSource;

import java.io.Serializable;

/**
 * The data source that holds the WAdminDataSourceTable wrappers of a
 * library's tables. The tables sit directly in the library, so the source
 * has a single name layer.
 */
class WAdminDataSource implements DataSource, Serializable
{
    protected String m_sName;

    /**
     * The data source is known by this name only. It is false below because the tables sit
     * directly in the library, so there is one name layer.
     */
    public WAdminDataSource(String sName)
    {
        m_sName = sName;
    }

    public String getName()
    {
        return m_sName;
    }

    public boolean getHasMultipleLayers()
    {
        return false;
    }
}
