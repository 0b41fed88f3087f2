// Stand-in for the host framework's mgmt visuals package: AssignLibraryView.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/** Whether the library is assigned before code runs. Shown as the library's attributes, read from its metadata. */
public class AssignLibraryView extends WsGenericGeneralPropertyTab
{
    protected Library m_library;

    public AssignLibraryView(Library library, int iMode)
    {
        super(library.getDeployedDataPackage());
        m_library = library;
    }
}
