// Stand-in for the host framework's mgmt visuals package: ServerWizard.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.BorderLayout;

/** The new server wizard: a name and a description; Finish makes the ServerComponent. */
public class ServerWizard extends WAWizardDialog
{
    private String m_sRepositoryID;
    private WAGeneralPanel m_pnlGeneral = new WAGeneralPanel(null, null, false, false, false, false);

    public ServerWizard(Workspace work, String sRepositoryID)
    {
        super(work, null, true);
        m_sRepositoryID = sRepositoryID;
        WAPanel pnl = new WAPanel();
        pnl.setLayout(new BorderLayout());
        pnl.add(m_pnlGeneral, BorderLayout.CENTER);
        addTab(pnl);
    }

    protected boolean onOK()
    {
        if (!m_pnlGeneral.validateData())
            return false;
        try
        {
            MdObjectStore store = Workspace.getMdFactory().createObjectStore();
            Object mdo = Workspace.getMdFactory().createComplexMetadataObject(
                store, m_pnlGeneral.getNameComponent().getText().trim(), "ServerComponent", m_sRepositoryID); //$NON-NLS-1$
            addWizardData("NEWOBJECT", mdo); //$NON-NLS-1$
        }
        catch (Exception ex)
        {
            return false;
        }
        return super.onOK();
    }
}
