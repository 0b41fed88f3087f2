// Stand-in for the host framework's mgmt visuals package: LibraryWizard.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.BorderLayout;

/** The new library wizard: a name, a description and the folder; Finish makes the SASLibrary. */
public class LibraryWizard extends WAWizardDialog
{
    private String m_sRepositoryID;
    private MdObjectStore m_store;
    private Tree m_folder;
    private WAGeneralPanel m_pnlGeneral;

    public LibraryWizard(Workspace work, String sRepositoryID)
    {
        this(work, sRepositoryID, null, null, null, null, null);
    }

    public LibraryWizard(Workspace work, String sRepositoryID, String sTitle, String[] aEngines, MdObjectStore store, Object oParent, Tree folder)
    {
        super(work, sTitle, true);
        m_sRepositoryID = sRepositoryID;
        m_store = store;
        m_folder = folder;
        m_pnlGeneral = new WAGeneralPanel(null, null, false, false, false, true, folder);
        WAPanel pnl = new WAPanel();
        pnl.setLayout(new BorderLayout());
        pnl.add(m_pnlGeneral, BorderLayout.CENTER);
        addTab(pnl);
    }

    /** Makes the library in the store and hands it on as wizard data "Library". */
    protected boolean onOK()
    {
        if (!m_pnlGeneral.validateData())
            return false;
        try
        {
            MdObjectStore store = m_store != null ? m_store : Workspace.getMdFactory().createObjectStore();
            DeployedDataPackage mdo = (DeployedDataPackage) Workspace.getMdFactory().createComplexMetadataObject(
                store, m_pnlGeneral.getNameComponent().getText().trim(), "SASLibrary", m_sRepositoryID); //$NON-NLS-1$
            mdo.mdSet("Desc", m_pnlGeneral.getDescriptionComponent().getText()); //$NON-NLS-1$
            Library library = new Library(m_sRepositoryID, mdo, store);
            addWizardData("Library", library); //$NON-NLS-1$
            addWizardData("NEWOBJECT", library); //$NON-NLS-1$
        }
        catch (Exception ex)
        {
            return false;
        }
        return super.onOK();
    }
}
