// Stand-in for the host framework's mgmt visuals package: LibraryPropertyView.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/** The library's libref and engine. Shown as the library's attributes, read from its metadata. */
public class LibraryPropertyView extends WsGenericGeneralPropertyTab
{
    protected Library m_library;

    public LibraryPropertyView(Library library, int iMode)
    {
        super(library.getDeployedDataPackage());
        m_library = library;
    }
}
