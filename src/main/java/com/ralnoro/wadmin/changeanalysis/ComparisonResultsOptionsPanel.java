/*
 * Keeps three check boxes in step with the option values held by a ComparisonResultsModel. Outside
 * the wizard, populateStore and moveDataToView load the model from its tree before the boxes are
 * set from it, and moveDataToStore copies the options into the tree and flags the store's metadata
 * as updated. In the wizard those loads and tree writes are skipped, so the boxes show, and only
 * change, the values the model already holds. The panel disposes the model in cleanup only outside
 * the wizard.
 */
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Edits the options of a comparison result: compare only the changes imported, ignore case, and
 * overwrite the existing data on a recompare. In the wizard the options only go to the model,
 * which writes them with the new tree; otherwise the panel reads them from the model's tree and
 * saves them back to it.
 */
public class ComparisonResultsOptionsPanel extends WAPanel
{
    private static WAdminResource bundle = WAdminResource.getBundle(ComparisonResultsOptionsPanel.class);

    private ComparisonResultsModel m_mdl;
    private boolean m_bWizard;

    private JCheckBox m_ckbDeltaOnly;
    private JCheckBox m_ckbIgnoreCase;
    private JCheckBox m_ckbOverwrite;

    /**
     * bWizard true means the panel never loads the model from its tree nor writes it back; it only
     * reads and sets option values on the model.
     */
    public ComparisonResultsOptionsPanel(ComparisonResultsModel mdl, boolean bWizard)
    {
        m_mdl = mdl;
        m_bWizard = bWizard;

        m_ckbDeltaOnly = WsUIUtilities.createCheckBox(bundle, "ComparisonResultsOptionsPanel.DeltaOnly");
        m_ckbIgnoreCase = WsUIUtilities.createCheckBox(bundle, "ComparisonResultsOptionsPanel.IgnoreCase");
        m_ckbOverwrite = WsUIUtilities.createCheckBox(bundle, "ComparisonResultsOptionsPanel.RecompareOverwrite");

        setLayout(new GridBagLayout());
        add(m_ckbDeltaOnly, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_ckbIgnoreCase, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // Only the last box gets vertical weight 1.0 and a NORTHWEST anchor, so any extra height
        // goes below it and the three boxes stay packed at the top.
        add(m_ckbOverwrite, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        listenForDataChangesTo(m_ckbDeltaOnly);
        listenForDataChangesTo(m_ckbIgnoreCase);
        listenForDataChangesTo(m_ckbOverwrite);
    }

    public void populateStore() throws MdException, RemoteException
    {
        if (!m_bWizard)
            m_mdl.populateStore();
        // The store is marked populated in both modes, even in the wizard where nothing was
        // loaded.
        setStorePopulated(true);
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        if (!m_bWizard)
        {
            try
            {
                m_mdl.moveDataToModel();
            }
            catch (ComparisonResultsException e)
            {
                // The options are read before the library, so they show even without it.
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        // These run in both modes; when the load above fails, the boxes show whatever option
        // values the model had already read.
        m_ckbDeltaOnly.setSelected(m_mdl.isDeltaOnly());
        m_ckbIgnoreCase.setSelected(m_mdl.isIgnoreCaseSensitive());
        m_ckbOverwrite.setSelected(m_mdl.isRecompareOverwriteData());
    }

    public void moveDataToStore() throws MdException, RemoteException
    {
        // Each option is stored as the string "YES" or "NO", not as a boolean.
        m_mdl.setOption(ComparisonResultsModel.DELTAONLY, m_ckbDeltaOnly.isSelected() ? "YES" : "NO");
        m_mdl.setOption(ComparisonResultsModel.IGNORECASE, m_ckbIgnoreCase.isSelected() ? "YES" : "NO");
        m_mdl.setOption(ComparisonResultsModel.RECOMPAREOVERWRITE, m_ckbOverwrite.isSelected() ? "YES" : "NO");
        if (!m_bWizard)
        {
            // Outside the wizard the values set above reach the tree and the store only through
            // these two calls; without them the options would stay in the model alone.
            m_mdl.addAllOptionsToTree();
            m_mdl.getStore().updatedMetadataAll();
        }
    }

    public void saveSettingsAndCleanUp()
    {
        // The model is released only outside the wizard; the superclass cleanup runs in both
        // modes.
        if (!m_bWizard)
            m_mdl.dispose();
        super.saveSettingsAndCleanUp();
    }
}
