// Stand-in for the host framework's mgmt visuals package: GeneralPropertyView.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/** The library's name and description. Shown as the library's attributes, read from its metadata. */
public class GeneralPropertyView extends WsGenericGeneralPropertyTab
{
    protected Library m_library;

    public GeneralPropertyView(Library library, int iMode)
    {
        super(library.getDeployedDataPackage());
        m_library = library;
    }
}
