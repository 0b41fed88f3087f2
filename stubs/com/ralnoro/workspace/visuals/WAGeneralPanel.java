// Stand-in for the host framework's visuals package: WAGeneralPanel.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.visuals.tree.FoldersTree;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Edits an object's name and description and shows the folder it is in. */
public class WAGeneralPanel extends WAPanel
{
    private static WAdminResource bundle = WAdminResource.getBundle(WAGeneralPanel.class);

    private CMetadata m_mdo;
    private Tree m_treeOwning;
    private JTextField m_txtName = new JTextField();
    private JTextArea m_txtDescription = new JTextArea(4, 30);
    private JLabel m_lblLocation = new JLabel();
    private boolean m_bValidateName;
    private boolean m_bAllowRoot;
    private final List m_lLabels = new ArrayList();

    public WAGeneralPanel(String sTitle, boolean b1, boolean b2, boolean b3)
    {
        this(null, sTitle, b1, b2, b3, true, null);
    }

    public WAGeneralPanel(CMetadata mdo, String sTitle, boolean b1, boolean b2, boolean b3, boolean bShowLocation)
    {
        this(mdo, sTitle, b1, b2, b3, bShowLocation, null);
    }

    public WAGeneralPanel(CMetadata mdo, String sTitle, boolean b1, boolean b2, boolean b3, boolean bShowLocation, Tree treeOwning)
    {
        m_mdo = mdo;
        m_treeOwning = treeOwning;
        setLayout(new GridBagLayout());
        if (sTitle != null)
            setBorder(BorderFactory.createTitledBorder(sTitle));
        Insets in = new Insets(2, 2, 2, 2);
        add(label(bundle.getString("WAGeneralPanel.Name.txt")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0)); //$NON-NLS-1$
        add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
        add(label(bundle.getString("WAGeneralPanel.Description.txt")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, in, 0, 0)); //$NON-NLS-1$
        add(new JScrollPane(m_txtDescription), new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, in, 0, 0));
        if (bShowLocation)
        {
            add(label(bundle.getString("WAGeneralPanel.Location.txt")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0)); //$NON-NLS-1$
            add(m_lblLocation, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, in, 0, 0));
        }
        listenForDataChangesTo(m_txtName);
        listenForDataChangesTo(m_txtDescription);
        showLocation();
    }

    private JLabel label(String sText)
    {
        JLabel lbl = new JLabel(sText);
        m_lLabels.add(lbl);
        return lbl;
    }

    /** The widest preferred width of the field labels. */
    public int getMaxWidthOfLabels()
    {
        int iMax = 0;
        for (int i = 0; i < m_lLabels.size(); i++)
            iMax = Math.max(iMax, ((JLabel) m_lLabels.get(i)).getPreferredSize().width);
        return iMax;
    }

    /** Gives every field label this width, so that the fields line up with another panel's. */
    public void setWidthOfLabels(int iWidth)
    {
        for (int i = 0; i < m_lLabels.size(); i++)
        {
            JLabel lbl = (JLabel) m_lLabels.get(i);
            lbl.setPreferredSize(new Dimension(iWidth, lbl.getPreferredSize().height));
        }
        revalidate();
    }

    public void setMetadataObject(CMetadata mdo)
    {
        m_mdo = mdo;
    }

    public JTextField getNameComponent()
    {
        return m_txtName;
    }

    public JTextArea getDescriptionComponent()
    {
        return m_txtDescription;
    }

    public void setNameField(String sName)
    {
        m_txtName.setText(sName);
    }

    public void setDescriptionField(String sDescription)
    {
        m_txtDescription.setText(sDescription);
    }

    public Tree getOwningTree()
    {
        return m_treeOwning;
    }

    /** The folder the object goes in; none (the top) where the top is allowed and the folders tree's root is the selection. */
    public void setOwningTree(Tree tree)
    {
        WsAbstractApplicationActionsManager actions = WsAbstractApplicationActionsManager.getInstance();
        boolean bRootSelected = actions != null && actions.getSelectionProvider() instanceof FoldersTree && ((FoldersTree) actions.getSelectionProvider()).isRootSelected();
        m_treeOwning = m_bAllowRoot && bRootSelected ? null : tree;
        showLocation();
    }

    /** With no folder given and the top level allowed, the repository root, which holds the top-level folders. */
    public SoftwareComponent getOwningSoftwareComponent()
    {
        return m_bAllowRoot && m_treeOwning == null ? (SoftwareComponent) MdRepository.get().getFoldersRoot() : null;
    }

    public void setAllowRootFolderSelection(boolean b)
    {
        m_bAllowRoot = b;
        showLocation();
    }

    public void enableNameValidation(boolean b)
    {
        m_bValidateName = b;
    }

    private void showLocation()
    {
        try
        {
            CMetadata location = m_treeOwning != null ? (CMetadata) m_treeOwning : getOwningSoftwareComponent();
            m_lblLocation.setText(location == null ? "" : location.getName()); //$NON-NLS-1$
        }
        catch (Exception ex)
        {
            m_lblLocation.setText(""); //$NON-NLS-1$
        }
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        if (m_mdo == null)
            return;
        m_txtName.setText(m_mdo.getName());
        Object desc = m_mdo.getDesc();
        m_txtDescription.setText(desc == null ? "" : desc.toString()); //$NON-NLS-1$
    }

    public void moveDataToStore() throws MdException, RemoteException
    {
        if (m_mdo == null)
            return;
        m_mdo.setName(m_txtName.getText().trim());
        m_mdo.mdSet("Desc", m_txtDescription.getText()); //$NON-NLS-1$
    }

    /** A name is required; with name validation on, it must also be a valid name. */
    public boolean validateData()
    {
        if (m_txtName.getText().trim().length() == 0 || m_bValidateName && !WsMetadataNameUtil.isNameValid(m_txtName.getText()))
        {
            JOptionPane.showMessageDialog(this, bundle.getString("WAGeneralPanel.InvalidName.txt"), bundle.getString("WAGeneralPanel.InvalidName.Title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            m_txtName.requestFocusInWindow();
            return false;
        }
        return true;
    }
}
