/*
 * Lets the user choose which column-header parts ViewData shows (column name, description and
 * metadata name) and whether it shows formatted data, stored as four boolean properties in the
 * application defaults file. The constructor builds the checkboxes and then lays them out in a
 * titled header group with the formatted-data box below it. moveDataToView copies the stored
 * values, or their defaults, into the boxes. moveDataToStore writes all four back only when at
 * least one box differs from its stored value.
 */
package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

/**
 * The "Options" property tab for ViewData.
 * 
 *
 */
public class ViewDataOptionsTab extends WAPropertyTab {
    private final static  WAdminResource   bundle = 
    	WAdminResource.getBundle(ViewDataOptionsTab.class);	
    //Widgets
    private JCheckBox      m_ckbColumnMDNameInHeader;
    private JCheckBox      m_ckbColumnNameInHeader;
    private JCheckBox      m_ckbDescriptionInHeader;
    private JCheckBox      m_ckbFormattedData;

    /**
     * initialize must run before layoutWidgets, which adds the checkboxes that initialize creates.
     */
    public ViewDataOptionsTab() {
        super();
        initialize();
        layoutWidgets();
    }

    protected void initialize()
    {
        // The superclass setup runs before the widgets are built.
        super.initialize();
        m_ckbColumnMDNameInHeader = 
            new JCheckBox(bundle.getString("ViewDataOptionPanel.ColumnMDInHeader.txt"));
        m_ckbColumnMDNameInHeader.setMnemonic(bundle.getString("ViewDataOptionPanel.ColumnMDInHeader.mnem").charAt(0));
        m_ckbColumnMDNameInHeader.setToolTipText(bundle.getString("ViewDataOptionPanel.ColumnMDInHeader.tooltip.txt"));
        m_ckbColumnNameInHeader = 
            new JCheckBox(bundle.getString("ViewDataOptionPanel.ColumnNameInHeader.txt"));
        m_ckbColumnNameInHeader.setMnemonic(bundle.getString("ViewDataOptionPanel.ColumnNameInHeader.mnem").charAt(0));
        m_ckbColumnNameInHeader.setToolTipText(bundle.getString("ViewDataOptionPanel.ColumnNameInHeader.tooltip.txt"));
        m_ckbDescriptionInHeader = 
            new JCheckBox(bundle.getString("ViewDataOptionPanel.ColumnDescriptionInHeader.txt"));
        m_ckbDescriptionInHeader.setMnemonic(bundle.getString("ViewDataOptionPanel.ColumnDescriptionInHeader.mnem").charAt(0));
        m_ckbDescriptionInHeader.setToolTipText(bundle.getString("ViewDataOptionPanel.ColumnDescriptionInHeader.tooltip.txt"));
        m_ckbFormattedData = 
            new JCheckBox(bundle.getString("ViewDataOptionPanel.FormattedData.txt"));
        m_ckbFormattedData.setMnemonic(bundle.getString("ViewDataOptionPanel.FormattedData.mnem").charAt(0));
        m_ckbFormattedData.setToolTipText(bundle.getString("ViewDataOptionPanel.FormattedData.tooltip.txt"));
        setHelpProduct("wdb");
        setHelpTopic("options_view_data");
    }
    
    
    protected void layoutWidgets() {
        // The header group is placed in row 0 and the formatted-data box in row 1. Inside the
        // group the order is column name, description, then metadata name, which differs from the
        // order of the fields.
        setLayout(new GridBagLayout());

        WAPanel pnlColumnHeaders = new WAPanel();
        pnlColumnHeaders.setLayout(new GridBagLayout());
        pnlColumnHeaders.setBorder(new TitledBorder(bundle.getString("ViewDataOptionPanel.ColumnHeadersPanel.txt")));
        pnlColumnHeaders.add(m_ckbColumnNameInHeader, 
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 5), 0, 0));
        pnlColumnHeaders.add(m_ckbDescriptionInHeader, 
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 5), 0, 0));
        // Vertical weight on the last checkbox in the group keeps the rows packed at the top-left
        // of the bordered panel.
        pnlColumnHeaders.add(m_ckbColumnMDNameInHeader, 
                          new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 5), 0, 0));
        add(pnlColumnHeaders, 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 5), 0, 0));
        // This box has the tab's only vertical weight in row 1, so extra height collects below it
        // and the content stays at the top.
        add(m_ckbFormattedData, 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 11, 0, 0), 0, 0));
    }
    
    
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        super.moveDataToView();
        // The property defaults here (metadata name false, column name true, description false,
        // formatted data true) must match those in moveDataToStore, or unchanged settings would be
        // seen as edits.
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
     
        // bind controls to appdefaults settings
        m_ckbColumnMDNameInHeader.setSelected(
                                file.getPropertyBoolean("ViewData.ShowMetadataNameInColumnHeader", false));
        m_ckbColumnNameInHeader.setSelected(
                                file.getPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", true));
        m_ckbDescriptionInHeader.setSelected(
                                file.getPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", false));
        m_ckbFormattedData.setSelected(
                                file.getPropertyBoolean("ViewData.ShowFormattedData", true));
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#moveDataToStore()
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        // The superclass store runs first, before these settings are compared.
        super.moveDataToStore();
        
        // Each stored value, read with the same default as in moveDataToView, is compared with its
        // box. If ShowFormattedData is absent and its box is still checked, true equals true and
        // that setting counts as unchanged.
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        
        // bind controls to appdefaults settings
        if ((file.getPropertyBoolean("ViewData.ShowMetadataNameInColumnHeader", false) == m_ckbColumnMDNameInHeader.isSelected()) &&
            (file.getPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", true) == m_ckbColumnNameInHeader.isSelected()) &&
            (file.getPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", false) == m_ckbDescriptionInHeader.isSelected()) &&
            (file.getPropertyBoolean("ViewData.ShowFormattedData", true) == m_ckbFormattedData.isSelected())) {
            // Settings haven't changed. Do nothing.
        } else {
            // As soon as one box differs, all four properties are written, including those the
            // user did not change.
            file.setPropertyBoolean("ViewData.ShowMetadataNameInColumnHeader", m_ckbColumnMDNameInHeader.isSelected());
            file.setPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", m_ckbColumnNameInHeader.isSelected());
            file.setPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", m_ckbDescriptionInHeader.isSelected());
            file.setPropertyBoolean("ViewData.ShowFormattedData", m_ckbFormattedData.isSelected());
        }
    }
    
}
