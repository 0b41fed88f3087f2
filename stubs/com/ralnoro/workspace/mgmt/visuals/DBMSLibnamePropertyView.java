// Stand-in for the host framework's mgmt visuals package: DBMSLibnamePropertyView.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/** The database server and schema of a DBMS library. Shown as the library's attributes, read from its metadata. */
public class DBMSLibnamePropertyView extends WsGenericGeneralPropertyTab
{
    protected Library m_library;

    public DBMSLibnamePropertyView(Library library, int iMode)
    {
        super(library.getDeployedDataPackage());
        m_library = library;
    }
}
