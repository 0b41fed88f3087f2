// Stand-in for the host framework's mgmt visuals package: LibraryWizard.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** The new library wizard: a name, a description and the folder, then the libref, engine and path; Finish writes the SASLibrary into its folder. */
public class LibraryWizard extends WAWizardDialog
{
    private static WAdminResource bundle = WAdminResource.getBundle(LibraryWizard.class);

    private String m_sRepositoryID;
    private MdObjectStore m_store;
    private Tree m_folder;
    private WAGeneralPanel m_pnlGeneral;
    private cPathPanel m_pnlPath;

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
        m_pnlGeneral.enableNameValidation(true);
        m_pnlPath = new cPathPanel(aEngines != null && aEngines.length > 0 ? aEngines : new String[] {"BASE"}); //$NON-NLS-1$
        addTab(m_pnlGeneral);
        addTab(m_pnlPath);
    }

    /** Writes the library, with its path, into its folder and hands it on as wizard data "Library". */
    protected boolean onOK()
    {
        if (!m_pnlGeneral.validateData() || !m_pnlPath.validateData())
            return false;
        try
        {
            MdObjectStore store = m_store != null ? m_store : Workspace.getMdFactory().createObjectStore();
            SASLibrary mdo = (SASLibrary) Workspace.getMdFactory().createComplexMetadataObject(
                store, m_pnlGeneral.getNameComponent().getText().trim(), "SASLibrary", m_sRepositoryID); //$NON-NLS-1$
            mdo.mdSet("Desc", m_pnlGeneral.getDescriptionComponent().getText()); //$NON-NLS-1$
            mdo.mdSet("PublicType", "Library"); //$NON-NLS-1$ //$NON-NLS-2$
            mdo.setLibref(m_pnlPath.m_txtLibref.getText().trim());
            mdo.mdSet("Engine", String.valueOf(m_pnlPath.m_cmbEngine.getSelectedItem()).trim()); //$NON-NLS-1$
            if ("BASE".equals(m_pnlPath.m_cmbEngine.getSelectedItem())) //$NON-NLS-1$
                mdo.mdSet("IsDBMSLibname", Integer.valueOf(0)); //$NON-NLS-1$
            String sPath = m_pnlPath.m_txtPath.getText().trim();
            if (sPath.length() > 0)
            {
                Directory dir = (Directory) Workspace.getMdFactory().createComplexMetadataObject(store, sPath, "Directory", m_sRepositoryID); //$NON-NLS-1$
                dir.setDirectoryName(sPath);
                mdo.getUsingPackages().add(dir);
            }
            if (m_folder != null)
                mdo.getTrees().add(m_folder);
            mdo.updateMetadataAll();
            Library library = new Library(m_sRepositoryID, mdo, store);
            addWizardData("Library", library); //$NON-NLS-1$
            addWizardData("NEWOBJECT", library); //$NON-NLS-1$
        }
        catch (Exception ex)
        {
            Workspace.getDefaultLogger().error("", ex); //$NON-NLS-1$
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return super.onOK();
    }

    /** The libref (a name of up to 8 characters), the engine and the folder the library's tables are in. */
    private class cPathPanel extends WAPanel
    {
        JTextField m_txtLibref = new JTextField(8);
        JComboBox m_cmbEngine;
        JTextField m_txtPath = new JTextField(30);

        cPathPanel(String[] aEngines)
        {
            m_cmbEngine = new JComboBox(aEngines);
            setLayout(new GridBagLayout());
            add(bundle.getString("LibraryWizard.Libref.txt"), m_txtLibref, 0); //$NON-NLS-1$
            add(bundle.getString("LibraryWizard.Engine.txt"), m_cmbEngine, 1); //$NON-NLS-1$
            add(bundle.getString("LibraryWizard.Path.txt"), m_txtPath, 2); //$NON-NLS-1$
        }

        private void add(String sLabel, java.awt.Component cmp, int iRow)
        {
            Insets in = new Insets(2, 2, 2, 2);
            add(new JLabel(sLabel), new GridBagConstraints(0, iRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
            add(cmp, new GridBagConstraints(1, iRow, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
        }

        public boolean validateData()
        {
            if (!m_txtLibref.getText().trim().matches("[A-Za-z_][A-Za-z0-9_]{0,7}")) //$NON-NLS-1$
            {
                MessageUtil.displayMessage(bundle.getString("LibraryWizard.InvalidLibref.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                m_txtLibref.requestFocusInWindow();
                return false;
            }
            return true;
        }
    }
}
