/*
 * Edits the load-technique options of a table loader: whether the target table is refreshed,
 * appended to or updated, how a refresh clears it, whether indexes are dropped, and for updates
 * the update type, key columns, index and related checks. The constructor resolves the
 * ClassifierMap, then initialize builds the widgets and layoutWidgets places them. populateStore
 * fetches the metadata, moveDataToView copies TableLoaderOptions into the widgets, and
 * moveDataToStore writes them back. Action listeners call loadTypeChange, dropTableChange and
 * updateChange to enable the dependent widgets and mark the tab changed. m_DBMSName, m_updateFlag
 * and m_hasForeignKeys are set while loading the view and read again by validateData and
 * moveDataToStore.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.TableLoaderOptions;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Property tab for one ClassifierMap. Each combo holds ComboItem objects built from parallel text
 * and meta arrays, so a combo's selected index maps straight to a meta value in the matching
 * ComboArray.
 */
public class SASLoaderLoadTechniquePropertyTab extends WAPropertyTab
{
    /**
     * Supplies every label, tooltip, mnemonic and stored option value below. Field initializers
     * run in declaration order, so this must stay the first field.
     */
    private WAdminResource bundle = WAdminResource.getBundle(SASLoaderLoadTechniquePropertyTab.class);
    
    /**
     * Option values that are stored through TableLoaderOptions and compared case-insensitively
     * against the meta side of each ComboItem. They must stay declared above m_lstDeleteMeta,
     * which copies TRUNCATE_VALUE and DROP_VALUE when the object is built.
     */
    public String REFRESH_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Refresh.meta.option.notrans");
    public String APPEND_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Append.meta.option.notrans");
    public String UPDATE_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Update.meta.option.notrans");
    public String DROP_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Drop.meta.option.notrans");
    public String TRUNCATE_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Truncate.meta.option.notrans");
    public String PASSTHRU_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Passthru.meta.option.notrans");
    public String IMPLICIT_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Implicit.meta.option.notrans");
    public String BY_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.By.meta.option.notrans");
    public String KEY_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Key.meta.option.notrans");           

    // Layout widgets
    protected WAPanel m_panel;
    protected WAPanel m_pnlLoadType;
    protected JLabel m_lblLoadType;
    protected WAComboBox m_cmbLoadType;
    /**
     * Display texts for the load type combo; slot i pairs with slot i of m_lstLoadTypeMeta.
     */
    protected String [] m_lstLoadTypeText;
    protected String [] m_lstLoadTypeMeta;
    /**
     * Built in moveDataToView before the combo is refilled. loadTypeChange and dropTableChange
     * index it with the combo's selected index, so it must exist before either runs.
     */
    protected ComboArray m_caLoadType;
    
    protected WAPanel m_pnlDelete;
    protected ButtonGroup m_bgpDelete;
    /**
     * Index 0 is the truncate button and index 1 the drop button, matching the order of the four
     * parallel arrays below.
     */
    protected JRadioButton [] m_rdoDelete = new JRadioButton[2];
    protected String [] m_lstDeleteText = { bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Truncate.display.option.txt"),
                                            bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Drop.display.option.txt") };
    /**
     * Stored values for the delete buttons, in the same order as m_rdoDelete. moveDataToStore
     * writes the entry at the selected button's index.
     */
    protected String [] m_lstDeleteMeta = {TRUNCATE_VALUE, DROP_VALUE };
    protected String [] m_lstDeleteMnem = {bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Truncate.mnem"), 
                                           bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Drop.mnem") }; 
    protected String [] m_lstDeleteTT =  {bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Truncate.Tooltip.txt"), 
                                          bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Drop.Tooltip.txt") }; 
    protected JCheckBox m_chkDropIndex;
    
    protected WAPanel m_pnlUpdate;
    protected JLabel m_lblUpdateType;
    protected WAComboBox m_cmbUpdateType;
    protected String [] m_lstUpdateTypeText;
    protected String [] m_lstUpdateTypeMeta;
    protected ComboArray m_caUpdateType;

    protected JPanel m_pnlKeys;   
    protected DualListSelector m_dulKeys;
    /**
     * Column names still available as keys. It is created only in moveDataToView, and only when
     * update options are offered.
     */
    protected DefaultListModel m_list1Model;
    /**
     * Column names chosen as keys. validateData and moveDataToStore read it, ignoring blank
     * entries.
     */
    protected DefaultListModel m_list2Model;
    protected JList m_cmpKeys;
    protected JLabel m_lblIndex;
    protected WAComboBox m_cmbIndex;
    /**
     * Index names in the same order as the items of m_cmbIndex.
     */
    protected String [] m_lstIndex;
    protected JCheckBox m_chkUnique;
    protected JCheckBox m_chkNoMiss;
    
    /**
     * The ClassifierMap whose first classifier target is the table being loaded. It stays null if
     * the constructor's cast fails.
     */
    protected ClassifierMap m_metadata;
    protected EventListenerList m_listenerList = new EventListenerList();
    /**
     * DBMS of the target table. moveDataToView replaces it, turning null, blank or SASSPDS into
     * "SAS". It is compared exactly against "SAS" in validateData and when the Key update type is
     * offered.
     */
    protected String m_DBMSName = "SAS";
    /**
     * Set only while loading the view with update options enabled. It triggers the confirmation
     * warning when Refresh is chosen.
     */
    protected boolean m_hasForeignKeys = false;
    /**
     * Cleared in moveDataToView for the DBMS names listed there. While false, the Update load type
     * is not offered, the update widgets are hidden and moveDataToStore skips the update settings.
     */
    protected boolean m_updateFlag = true;
    
    
    /**
     * Constructor - requires a ClassifierMap or a TransformationStep
     *
     * @param metadata Metadata for the ClassifierMap
     **/
    public SASLoaderLoadTechniquePropertyTab (CMetadata metadata)
    {
        // If the cast or the transformation lookup fails, the error is logged and widget setup
        // still runs with m_metadata left null.
        try
        {
            // For a TransformationStep, use its first transformation as the ClassifierMap
            if (metadata.getCMetadataType().compareTo("TransformationStep") == 0)
            {
                AssociationList transList = ((TransformationStep) metadata).getTransformations();
                // Only the first transformation of the step is edited.
                m_metadata = (ClassifierMap) transList.get(0);
            }
            else
                m_metadata = (ClassifierMap) metadata;
        }
        catch (Exception e){ Workspace.getDefaultLogger().error(e.toString()); }

        // Widget setup and layout
        initialize();
        // layoutWidgets adds the components that initialize creates, so it must run second.
        layoutWidgets();
        
        setHelpTopic("load_technique_tab");
        
        // The key selector starts disabled. loadTypeChange and updateChange enable it once Update
        // with a key-based update type is selected.
        m_dulKeys.setEnabled(false);
    }    
        
    /**
     * Widget Setup
     **/
    public void initialize()
    {
        try
        {
            // Load Type panel
            m_pnlLoadType = new WAPanel();

            // The mnemonic is the first character of the bundle string. An empty string would
            // throw, and the catch at the end of this method logs it and shows an error dialog.
            m_lblLoadType = (new JLabel (bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.label.txt")));
            m_lblLoadType.setDisplayedMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.mnem").charAt(0));
            m_cmbLoadType = new WAComboBox();
            m_cmbLoadType.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Tooltip.txt"));
            m_lblLoadType.setLabelFor(m_cmbLoadType);
            // Placeholder items. moveDataToView removes them and inserts ComboItems instead.
            m_cmbLoadType.addItem(bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Refresh.display.option.txt"));                                                                    
            m_cmbLoadType.addItem(bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Append.display.option.txt"));                                                            
            m_cmbLoadType.addItem(bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Update.display.option.txt"));                                                            
            // Widens the preferred size by 2 pixels and uses it as the minimum as well, so
            // GridBagLayout will not shrink the combo below that.
            Dimension dim = m_cmbLoadType.getPreferredSize();
            dim.width += 2;
            m_cmbLoadType.setMinimumSize(dim);
            m_cmbLoadType.setPreferredSize(dim);
            // Any selection change recomputes which dependent widgets are enabled and marks the
            // tab changed.
            m_cmbLoadType.addActionListener(new LoadTypeListener());
        
            // Delete panel
            m_pnlDelete = new WAPanel();
            m_pnlDelete.setBorder(new TitledBorder(bundle.getString("SASLoaderLoadTechniquePropertyTab.DropTruncate.label.txt")));
            m_bgpDelete = new ButtonGroup();

            // Builds the two exclusive delete options in one loop. Each button's listener
            // re-evaluates whether the drop-indexes box is enabled.
            for(int i=0; i<m_lstDeleteText.length; i++)
            {
                m_rdoDelete[i] = new JRadioButton(m_lstDeleteText[i]);
                m_rdoDelete[i].setToolTipText(m_lstDeleteTT[i]);
                m_rdoDelete[i].setMnemonic(m_lstDeleteMnem[i].charAt(0));
                m_rdoDelete[i].addActionListener(new DropTableListener());
                m_bgpDelete.add(m_rdoDelete[i]);                
            }
          
            m_chkDropIndex = new JCheckBox(bundle.getString("SASLoaderLoadTechniquePropertyTab.DropIndexes.label.txt"));
            m_chkDropIndex.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.DropIndexes.Tooltip.txt"));
            m_chkDropIndex.setMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.DropIndexes.mnem").charAt(0));
            listenForDataChangesTo(m_chkDropIndex);

            // Update panel
            m_pnlUpdate = new WAPanel();
            m_pnlUpdate.setBorder(new TitledBorder(bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdatePanel.label.txt")));
            
            m_lblUpdateType = (new JLabel (bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.label.txt")));
            m_lblUpdateType.setDisplayedMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.mnem").charAt(0));
            m_cmbUpdateType = new WAComboBox();
            m_cmbUpdateType.addActionListener(new UpdateListener());
            m_cmbUpdateType.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Tooltip.txt"));
            m_lblUpdateType.setLabelFor(m_cmbUpdateType);
                                             
            // Only the source and target lists of the selector are used. Its target-side controls
            // are hidden.
            m_dulKeys = new DualListSelector();
            m_dulKeys.setTargetControlsVisible(false);
            m_dulKeys.setAlternatingSingleButtonStyle(false);
            m_dulKeys.setAlternatingMultipleButtonStyle(false);
            m_dulKeys.setSourceLabel(bundle.getString("SASLoaderLoadTechniquePropertyTab.AvailableColumns.label.txt"));
            m_dulKeys.setTargetLabel(bundle.getString("SASLoaderLoadTechniquePropertyTab.SelectedKeys.label.txt"));
            m_dulKeys.setPreferredSize(new Dimension(100,110));
            m_dulKeys.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.Keys.Tooltip.txt"));
            // The selector's source component is expected to be a JList. This cast fails
            // otherwise, and the catch below reports the failure.
            m_cmpKeys = (JList) m_dulKeys.getSourceComponent();            
            listenForDataChangesTo(m_cmpKeys);
            
            m_lblIndex = (new JLabel (bundle.getString("SASLoaderLoadTechniquePropertyTab.Index.label.txt")));
            m_lblIndex.setDisplayedMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.Index.mnem").charAt(0));
            m_cmbIndex = new WAComboBox();
            m_cmbIndex.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.Index.Tooltip.txt"));
            m_lblIndex.setLabelFor(m_cmbIndex);
            listenForDataChangesTo(m_cmbIndex);
            // Fixes the index combo at 125 pixels wide, for both preferred and minimum size, so
            // long index names do not widen the layout.
            dim = m_cmbIndex.getPreferredSize();
            dim.width = 125;
            m_cmbIndex.setPreferredSize(dim);
            m_cmbIndex.setMinimumSize(dim);
        
            m_chkUnique = new JCheckBox(bundle.getString("SASLoaderLoadTechniquePropertyTab.UniqueOption.label.txt"));
            m_chkUnique.setMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.UniqueOption.mnem").charAt(0));
            m_chkUnique.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.UniqueOption.Tooltip.txt"));
            listenForDataChangesTo(m_chkUnique);

            m_chkNoMiss = new JCheckBox(bundle.getString("SASLoaderLoadTechniquePropertyTab.NoMissingCheck.label.txt"));
            m_chkNoMiss.setMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.NoMissingCheck.mnem").charAt(0));
            m_chkNoMiss.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.NoMissingCheck.Tooltip.txt"));
            listenForDataChangesTo(m_chkNoMiss);
        }
        catch (Exception e)
        {
            Workspace.getDefaultLogger().error("",e);
            JOptionPane.showMessageDialog(this, e.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }
        
    /**
     * Layout widgets
     **/
    protected void layoutWidgets()
    {
        // The tab stacks three panels in one column: load type in row 0, delete options in row 1,
        // and update options in row 2, which takes all extra vertical space (weighty 1).
        this.setLayout(new GridBagLayout());
        
        setLayout(new GridBagLayout());

        // Load Type Panel
        m_pnlLoadType.setLayout(new GridBagLayout());
        m_pnlLoadType.add(m_lblLoadType, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,2,0,0),0,0));
        m_pnlLoadType.add(m_cmbLoadType, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));
        
        // Delete Panel
        m_pnlDelete.setLayout(new GridBagLayout());
        // The two radio buttons are stacked in column 0. The drop-indexes box sits beside the
        // first one in column 1.
        m_pnlDelete.add(m_rdoDelete[0], new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        m_pnlDelete.add(m_rdoDelete[1], new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        m_pnlDelete.add(m_chkDropIndex, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
        
        // Update Panel
        m_pnlKeys = new JPanel();
        m_pnlKeys.setLayout(new GridBagLayout());
        m_pnlKeys.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY,1));
        // The key selector fills its bordered panel in both directions.
        m_pnlKeys.add(m_dulKeys, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0,5,5,5),0,0));
    
        m_pnlUpdate.setLayout(new GridBagLayout());
        m_pnlUpdate.add(m_lblUpdateType, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,2,0,0),0,0));
        m_pnlUpdate.add(m_cmbUpdateType, new GridBagConstraints(1,0,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,5,0,5),0,0));
        // Update panel rows: 0 holds the type label and combo, 1 the key selector spanning three
        // columns and taking the extra space, 2 the no-missing check, and 3 the index label, index
        // combo and unique box.
        m_pnlUpdate.add(m_pnlKeys, new GridBagConstraints(0,1,3,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(10,2,5,5),0,0));
        m_pnlUpdate.add(m_chkNoMiss, new GridBagConstraints(0,2,3,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,0,0,0),0,0));
        m_pnlUpdate.add(m_lblIndex, new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,2,0,0),0,0));
        m_pnlUpdate.add(m_cmbIndex, new GridBagConstraints(1,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,5,0,0),0,0));
        m_pnlUpdate.add(m_chkUnique, new GridBagConstraints(2,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(2,10,0,0),0,0));
 
        add(m_pnlLoadType, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
        add(m_pnlDelete, new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0),0,0));
        add(m_pnlUpdate, new GridBagConstraints(0,2,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(5,0,0,0),0,0));
        
    }

    /**
     * Set the editable state of all components
     * @param bEditable flag is true if editable, else false
     */
    public void setEditable(boolean bEditable)
    {
        // Applies one state to every widget without looking at the load type. Enabling therefore
        // also turns on widgets that loadTypeChange would otherwise keep disabled.
        super.setEditable(bEditable);
        m_cmbLoadType.setEnabled(bEditable);
        m_rdoDelete[0].setEnabled(bEditable);
        m_rdoDelete[1].setEnabled(bEditable);
        m_chkDropIndex.setEnabled(bEditable);
        m_cmbUpdateType.setEnabled(bEditable);
        m_dulKeys.setEnabled(bEditable);
        m_cmbIndex.setEnabled(bEditable);
        m_chkUnique.setEnabled(bEditable);
        m_chkNoMiss.setEnabled(bEditable);
    }

    /**
     * This method does some simple validation to ensure that this tab page makes sense before any saving occurs.
     * This method is called before the store data is applied and saved to the metadata store.
     *
     * @return The method should return true if and only if the tab page decides it is valid to
     *         save the data, or false otherwise.
     */
    public boolean validateData()
    {
        // Returns at the first warning that applies, so at most one confirmation dialog is shown.
        // Answering Yes accepts the data and No blocks the save.
        int answer;
        try
        {
            // Datatable must exist.
            AssociationList targetList = m_metadata.getClassifierTargets();
            // With no target table there is nothing to check, so the data counts as valid.
            if (targetList.size() == 0)
                return true;
        }              
        catch (com.ralnoro.metadata.remote.MdException e)
        {
            // A metadata error while reading targets also lets the save go ahead.
            return true; 
        }
        catch (java.rmi.RemoteException re)
        {
            // After a remote error is handled, the checks below still run.
            Workspace.handleRemoteException(re);
        }
        
        // The selection is a ComboItem placed by moveDataToView, so the cast relies on the view
        // having been loaded.
        ComboItem ciLoadType = (ComboItem)m_cmbLoadType.getSelectedItem();
        String loadType = ciLoadType.getMeta();
        
        // Warn the user if there are foreign keys and the loadType is Refresh.
        if (m_hasForeignKeys && (loadType.compareToIgnoreCase(REFRESH_VALUE) == 0) )
        {
            answer = JOptionPane.showConfirmDialog(this, bundle.getString("SASLoaderLoadTechniquePropertyTab.ForeignKeyWarning.msg.txt") + "\n\n" + bundle.getString("SASLoaderLoadTechniquePropertyTab.ForeignKeyWarning2.msg.txt"),
                                                   bundle.getString("SASLoaderLoadTechniquePropertyTab.Caution.title.txt"),
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.WARNING_MESSAGE);
            if (answer == JOptionPane.YES_OPTION)
                return true;
            else
                return false;
        }
        
        // For DBMSs other than SAS, warn the user about
        // updating by key or by BY columns.
        if (m_updateFlag && (m_DBMSName.compareTo("SAS") != 0))
        {
            ComboItem ciUpdateType = (ComboItem)m_cmbUpdateType.getSelectedItem();
            String updateType = ciUpdateType.getMeta();
            
            if ((loadType.compareToIgnoreCase(UPDATE_VALUE) == 0) &&
                ((updateType.compareToIgnoreCase(KEY_VALUE) == 0) || (updateType.compareToIgnoreCase(BY_VALUE) == 0)) )
            {
                answer = JOptionPane.showConfirmDialog(this, bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateModifyWarning.msg.txt") + "\n\n" + bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateModifyWarning2.msg.txt"),
                                                       bundle.getString("SASLoaderLoadTechniquePropertyTab.Caution.title.txt"),
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.WARNING_MESSAGE);
                if (answer == JOptionPane.YES_OPTION)
                    return true;
                else
                    return false;
            }                                              
        }
        
        // Update appears in the load type combo only when m_updateFlag is true, and that is also
        // when m_list2Model is created.
        if (loadType.equalsIgnoreCase(UPDATE_VALUE))
        {
            ComboItem ciUpdateType = (ComboItem)m_cmbUpdateType.getSelectedItem();
            String type = ciUpdateType.getMeta();

            // A key counts only if it is not blank after trimming. For example, a list holding
            // only "  " leaves noKeys true.
            boolean noKeys = true;
            for(int i=0; i<m_list2Model.size(); i++) 
            {
                String tempKey = (String)m_list2Model.getElementAt(i);
                if (tempKey.trim().compareTo("") != 0)
                {
                    noKeys = false;
                    break;
                }
            }

            // Key-based update types with no selected key ask for confirmation. The Key type does
            // not use the key list, so it is not checked here.
            if ((type.equalsIgnoreCase(PASSTHRU_VALUE) || 
                 type.equalsIgnoreCase(IMPLICIT_VALUE) || 
                 type.equalsIgnoreCase(BY_VALUE)) && noKeys)
            {
                answer = JOptionPane.showConfirmDialog(this, bundle.getString("SASLoaderLoadTechniquePropertyTab.MissingKeyWarning.msg.txt") + "\n\n" + bundle.getString("SASLoaderLoadTechniquePropertyTab.MissingKeyWarning2.msg.txt"),
                                                       bundle.getString("SASLoaderLoadTechniquePropertyTab.Caution.title.txt"),
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.WARNING_MESSAGE);
                if (answer == JOptionPane.YES_OPTION)
                    return true;
                else
                    return false;
            }            
        }
         
        return true;
    }

    /**
     * Instructs the tab to populate the store with the data to be edited.
     * Data added here will then be used in when the tab is setup and when saving.
     */
    public void populateStore() throws MdException, RemoteException
    {
        // Loads at most once until the store flag is reset.
        if (isStorePopulated()) return;

        // Identifiers containing '$' skip the metadata fetch.
        if (m_metadata.getFQID().indexOf('$') == -1)
        {
            // Fetches the ClassifierMap's associated metadata so that the targets, columns, keys
            // and indexes read in moveDataToView are available.
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, null, null, "", 8);
        }        
        setStorePopulated(true);
    }

    /**
     * Instructs the tab move all values from the store to the view
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        // Change tracking is off while widgets are filled, so programmatic selections do not count
        // as user edits. The early return below leaves it off.
        setListeningForChanges(false);
        
        AssociationList targetList = m_metadata.getClassifierTargets();
        PhysicalTable targetTable = null;
        if (targetList.size() > 0)
            targetTable = (PhysicalTable) targetList.get(0);
        // Without a target table the whole tab becomes read-only.
        if (targetTable == null)
        {
            setEditable(false);
            return;
        }
        
        // Determine the DBMS of the target table; the update
        // load technique is not offered for some DBMSs.
        m_DBMSName = TransformUtil.getClientDBMSProductName(targetTable);
        // Normalizes the name. For example, null, "", "  " and "SASSPDS" all become "SAS", and
        // every other value is kept as returned.
        if ((m_DBMSName == null) || (m_DBMSName.trim().compareTo("") == 0) || (m_DBMSName.equalsIgnoreCase("SASSPDS")))
            m_DBMSName = "SAS";
        else
        {
            // These DBMS names turn off the Update load technique. Most are compared
            // case-insensitively for an exact match, while EXCEL and OLEDBDB2 match as
            // case-sensitive substrings, so "OLEDBDB2X" also matches.
            if ((m_DBMSName.compareToIgnoreCase("SYBASE") == 0) ||
                (m_DBMSName.compareToIgnoreCase("OLEDBSYBASE") == 0) ||
                (m_DBMSName.indexOf("EXCEL") > -1) ||
                (m_DBMSName.indexOf("OLEDBDB2") > -1) ||
                (m_DBMSName.compareToIgnoreCase("ODBCTERADATA") == 0) ||
                (m_DBMSName.compareToIgnoreCase("OLEDBTERADATA") == 0) ||
                (m_DBMSName.compareToIgnoreCase("ODBCINFORMIX") == 0) ||
                (m_DBMSName.compareToIgnoreCase("OLEDBINFORMIX") == 0))
            {
                m_updateFlag = false;
            }
        }
        
        // Reads the stored loader options from the ClassifierMap; the same class writes them in
        // moveDataToStore.
        TableLoaderOptions TLO = new TableLoaderOptions(m_metadata);

        // Load Type combo box
        m_lstLoadTypeText = new String[3];
        m_lstLoadTypeMeta = new String[3];
        int count = 0;
        m_lstLoadTypeText[count] = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Refresh.display.option.txt");
        m_lstLoadTypeMeta[count] = REFRESH_VALUE;
        count++;
        m_lstLoadTypeText[count] = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Append.display.option.txt");
        m_lstLoadTypeMeta[count] = APPEND_VALUE;
        count++;
        if (m_updateFlag)
        {
            m_lstLoadTypeText[count] = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Update.display.option.txt");
            m_lstLoadTypeMeta[count] = UPDATE_VALUE;
            count++;
        }
        else
        {
            // Hides the entire update section, including its border, when Update is not offered.
            m_pnlUpdate.setBorder(null);
            m_lblUpdateType.setVisible(false);
            m_cmbUpdateType.setVisible(false);
            m_pnlKeys.setVisible(false);
            m_lblIndex.setVisible(false);
            m_cmbIndex.setVisible(false);
            m_chkNoMiss.setVisible(false);
            m_chkUnique.setVisible(false);
        }

        // Built before the combo is cleared, so that listeners firing during the refill can
        // already resolve meta values.
        m_caLoadType = new ComboArray(m_lstLoadTypeText, m_lstLoadTypeMeta);
        // Selects the item whose meta equals the stored load type, ignoring case. A null, empty or
        // unmatched value selects index 0, the Refresh item. For example, a stored "append"
        // selects index 1.
        int loadIndex = 0;
        String loadType = TLO.getLoadType();
        m_cmbLoadType.removeAllItems();
        for(int i=0; i<m_caLoadType.size(); i++)
        {
            m_cmbLoadType.insertItemAt(m_caLoadType.getItemAt(i), i);
            if ((loadType != null) &&
                (loadType.compareToIgnoreCase("") != 0) &&              
                (m_caLoadType.getMetaValue(i).compareToIgnoreCase(loadType) == 0) )
            {
                loadIndex = i;
            }
        }
        m_cmbLoadType.setSelectedIndex(loadIndex);
        
        // Drop Table option button
        String delete = TLO.getTruncateValue();
        if ((delete == null) || (delete.compareTo("") == 0))
            m_rdoDelete[0].setSelected(true);
        else
        {
            for (int i=0; i<m_lstDeleteMeta.length; i++)
            {
                if (delete.compareToIgnoreCase(m_lstDeleteMeta[i]) == 0)
                {
                    m_rdoDelete[i].setSelected(true);
                    break;
                }
            }
        }
        
        m_chkDropIndex.setSelected(TLO.getDropIndex());

        // Only enable Update options if the table
        // is appropriate and the selected DBMS is
        // supported properly
        if (m_updateFlag)
        {
            // Track whether the table has foreign keys or
            // unique keys referenced by foreign keys; a Refresh
            // load then gets a warning on validation.
            boolean keyFlag = false;
            // Foreign keys on the table itself are checked first. Otherwise the loop stops at the
            // first unique key that is referenced by a foreign key.
            AssociationList foreignKeys = targetTable.getForeignKeys();
            if (foreignKeys.size() > 0)
                m_hasForeignKeys = true;
            else
            {
                AssociationList uniqueKeys = targetTable.getUniqueKeys();
                if (uniqueKeys.size() > 0)
                {
                    for(int i=0; i<uniqueKeys.size(); i++)
                    {
                        UniqueKey key = (UniqueKey) uniqueKeys.get(i);
                        foreignKeys = key.getForeignKeys();
                        if (foreignKeys.size() > 0)
                        {
                            m_hasForeignKeys = true;
                            break;
                        }
                    }
                }            
            }

            // Get the list of indexes
            AssociationList indexList = targetTable.getIndexes();

            // Update Type combo box
            m_lstUpdateTypeText = new String[4];
            m_lstUpdateTypeMeta = new String[4];      
            count = 0;

            if (m_DBMSName.compareToIgnoreCase("SYBASE") != 0)
            {
                m_lstUpdateTypeText[count] = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Implicit.display.option.txt");       
                m_lstUpdateTypeMeta[count] = IMPLICIT_VALUE;
                count++;
            }
            // An exact, case-insensitive match on "TERADATA" removes the By and Key types and
            // hides the no-missing check, which belongs to By.
            if (m_DBMSName.compareToIgnoreCase("TERADATA") != 0)
            {
                m_lstUpdateTypeText[count] = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.By.display.option.txt");
                m_lstUpdateTypeMeta[count] = BY_VALUE;
                count++;

                // Add the Key update type only if an index exists
                // and the DBMS is SAS.
                if ((indexList.size() > 0) && (m_DBMSName.compareTo("SAS") == 0))
                {
                    m_lstUpdateTypeText[count] = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Key.display.option.txt");
                    m_lstUpdateTypeMeta[count] = KEY_VALUE;
                    count++;
                    keyFlag = true;
                }
            }
            else
                m_chkNoMiss.setVisible(false);

            m_caUpdateType = new ComboArray(m_lstUpdateTypeText, m_lstUpdateTypeMeta);
            // Same matching rule as the load type: a case-insensitive meta match, with index 0
            // when none matches.
            int updateIndex = 0;
            String updateType = TLO.getUpdateType();
            m_cmbUpdateType.removeAllItems();
            for(int i=0; i<m_caUpdateType.size(); i++)
            {
                m_cmbUpdateType.insertItemAt(m_caUpdateType.getItemAt(i), i);
                if ((updateType != null) &&
                    (updateType.compareToIgnoreCase("") != 0) &&              
                    (m_caUpdateType.getMetaValue(i).compareToIgnoreCase(updateType) == 0) )
                {
                    updateIndex = i;
                }
            }
            m_cmbUpdateType.setSelectedIndex(updateIndex);

            // Lists the table's columns as available keys, then moves each stored key to the
            // selected list. With columns [A,B,C] and stored keys [B,Z], available becomes [A,C]
            // and selected becomes [B,Z], because keys missing from the columns are still kept.
            m_list1Model = new DefaultListModel();
            AssociationList colList = targetTable.getColumns();
            for(int i=0; i<colList.size(); i++)
            {
                Column col = (Column)colList.get(i);
                String colName = col.getSASColumnName();
                m_list1Model.addElement(colName);
            }
            m_list2Model = new DefaultListModel();
            Vector keyList = TLO.getKeyList();
            for(int i=0; i<keyList.size(); i++)
            {
                String tempKey = (String)keyList.get(i);
                int modelIndex = m_list1Model.indexOf(tempKey);
                if (modelIndex > -1)
                    m_list1Model.removeElementAt(modelIndex);
                m_list2Model.addElement(tempKey);
            }
            m_dulKeys.setModel(m_list1Model);
            m_dulKeys.setTargetModel(m_list2Model);
            
            // Listeners are attached after both models are filled, so loading does not mark the
            // tab changed.
            m_list2Model.addListDataListener(new KeysListener());
            m_list1Model.addListDataListener(new KeysListener());

                      
            // Index combo box (if index exist)
            if (keyFlag)
            {
                if(indexList.size() <= 0) 
                {
                    m_lstIndex = new String[0];
                }
                else 
                {
                    // Fills the index combo with plain index names in table order. The stored
                    // index is then selected by a case-insensitive name match, falling back to the
                    // first index.
                    m_lstIndex = new String[indexList.size()];

                    for(int i=0; i<indexList.size(); i++) 
                    {
                        String indexNm = ((Index)indexList.get(i)).getName();
                        m_lstIndex[i] = indexNm;
                        m_cmbIndex.insertItemAt(indexNm, i);
                    }

                    int indexIndex = 0;
                    String indexName = TLO.getIndex();
                    if ((indexName != null) && (indexName.compareToIgnoreCase("") != 0))
                    {
                        for (int i=0; i<m_lstIndex.length; i++)
                        {
                            if (m_lstIndex[i].compareToIgnoreCase(indexName) == 0)
                            {
                                indexIndex = i;
                                break;
                            }
                        }
                    }
                    m_cmbIndex.setSelectedIndex(indexIndex);              
                }
            }
            else
            {
                // Without the Key update type, the index choice and unique option are hidden.
                m_cmbIndex.setVisible(false);
                m_lblIndex.setVisible(false);
                m_chkUnique.setVisible(false);
            }
            
            // Both checkboxes are restored even when hidden, so their stored values survive a
            // save.
            m_chkUnique.setSelected(TLO.getUnique());
            
            m_chkNoMiss.setSelected(TLO.getNoMissingCheck());
        }
        
        // Tracking is re-enabled before loadTypeChange sets the enabled state of the dependent
        // widgets. The following setDataChanged(false) clears any change that the listeners
        // flagged during the refill.
        setListeningForChanges(true);
        
        loadTypeChange(); 
        
        setDataChanged(false);
    }

    /**
     * Instructs the tab move all values from the view to the store
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        // Nothing is written unless a widget change has been recorded since the view was loaded or
        // last saved.
        if (!hasDataChanged()) return;
        
        TableLoaderOptions TLO = new TableLoaderOptions(m_metadata);

        ComboItem loadTypeCI = (ComboItem)m_cmbLoadType.getSelectedItem();
        TLO.setLoadType(loadTypeCI.getMeta());
        
        // Writes the meta of the selected delete button. If no button is selected, the truncate
        // option is left as stored.
        for (int i=0; i<m_rdoDelete.length; i++)
        {
            if (m_rdoDelete[i].isSelected())
            {
                TLO.setTruncate(m_lstDeleteMeta[i]);
                break;
            }
        }
        
        TLO.setDropIndex(m_chkDropIndex.isSelected());
        
        // Update settings are written only when the update section was offered, and that is the
        // only case in which m_list2Model exists.
        if (m_updateFlag)
        {
            ComboItem ciUpdateType = (ComboItem)m_cmbUpdateType.getSelectedItem();
            TLO.setUpdateType(ciUpdateType.getMeta());
            Vector keyList = new Vector();
            for(int i=0; i<m_list2Model.size(); i++) 
            {
                String tempKey = (String)m_list2Model.getElementAt(i);
                // Blank keys are dropped, matching the empty-key test in validateData.
                if (tempKey.trim().compareTo("") != 0)
                    keyList.addElement(tempKey);
            }
            TLO.setKeyList(keyList);
            // The index combo holds plain name strings, so its selection is cast directly to
            // String.
            String index = (String)m_cmbIndex.getSelectedItem();
            // The Index combo box may have no selection
            if (index == null) index = "";
            TLO.setIndex(index);
            TLO.setUnique(m_chkUnique.isSelected());
            TLO.setNoMissingCheck(m_chkNoMiss.isSelected());
        }

        setDataChanged(false);
    }
    
    /**
     * Delete buttons are enabled only for Refresh. Update enables the update type and hands the
     * remaining choices to updateChange, while any other type disables every update widget. It
     * needs m_caLoadType from moveDataToView.
     */
    public void loadTypeChange()
    {
        boolean refresh = false;

        int index = m_cmbLoadType.getSelectedIndex();
        // A selected index of -1 yields "" from getMetaValue, which matches neither Refresh nor
        // Update.
        if (m_caLoadType.getMetaValue(index).compareToIgnoreCase(REFRESH_VALUE) == 0)
            refresh = true;
        for (int i=0; i<m_rdoDelete.length; i++)
            m_rdoDelete[i].setEnabled(refresh);
        
        dropTableChange();
        
        if (m_caLoadType.getMetaValue(index).compareToIgnoreCase(UPDATE_VALUE) == 0)
        {
            m_cmbUpdateType.setEnabled(true);
            m_lblUpdateType.setEnabled(true);
            updateChange();            
        }
        else
        {
            m_cmbUpdateType.setEnabled(false);
            m_lblUpdateType.setEnabled(false);
            m_dulKeys.setEnabled(false);
            m_lblIndex.setEnabled(false);
            m_cmbIndex.setEnabled(false);
            m_chkUnique.setEnabled(false);
            m_chkNoMiss.setEnabled(false);
        }
    }
    
    /**
     * Disables every update-specific widget first, then enables only those the selected type uses.
     * Passthru and Implicit use the key list, By uses the key list and the no-missing check, and
     * Key uses the index combo and unique box.
     */
    public void updateChange()
    {
        m_dulKeys.setEnabled(false);
        m_lblIndex.setEnabled(false);
        m_cmbIndex.setEnabled(false);
        m_chkUnique.setEnabled(false);
        m_chkNoMiss.setEnabled(false);
        
        int updateIndex = m_cmbUpdateType.getSelectedIndex();
        // An empty update combo or one with no selection reports -1. Returning here leaves all
        // update widgets disabled and avoids reading m_caUpdateType before it is built.
        if (updateIndex < 0)
            return;
        String updateType = m_caUpdateType.getMetaValue(updateIndex);
        if ((updateType.compareToIgnoreCase(PASSTHRU_VALUE) == 0) || 
            (updateType.compareToIgnoreCase(IMPLICIT_VALUE) == 0) )
        {
            m_dulKeys.setEnabled(true);
        }
        else if (updateType.compareToIgnoreCase(BY_VALUE) == 0)
        {
            m_dulKeys.setEnabled(true);
            m_chkNoMiss.setEnabled(true);
        }
        else if (updateType.compareToIgnoreCase(KEY_VALUE) == 0)
        {
            m_lblIndex.setEnabled(true);
            m_cmbIndex.setEnabled(true);
            m_chkUnique.setEnabled(true);
        }
    }
    
    /**
     * Enables the drop-indexes box for Append, or for Refresh with truncate selected. Refresh with
     * drop, and Update, disable it.
     */
    public void dropTableChange()
    {
        boolean dropIndex = false;
        
        int index = m_cmbLoadType.getSelectedIndex();
        if (m_caLoadType.getMetaValue(index).compareToIgnoreCase(REFRESH_VALUE) == 0)
        {
            for (int i=0; i<m_rdoDelete.length; i++)
            {
                if (m_rdoDelete[i].isSelected() && (m_lstDeleteMeta[i].compareToIgnoreCase(TRUNCATE_VALUE) == 0))
                {
                    dropIndex = true;
                }
            }   
        }
        else if (m_caLoadType.getMetaValue(index).compareToIgnoreCase(APPEND_VALUE) == 0)
        {
            dropIndex = true;
        }
        
        m_chkDropIndex.setEnabled(dropIndex);
    }
    
    /**
     * Accessor for the metadata object
     **/
    public CMetadata getMetadata()
    {
        // Returns the resolved ClassifierMap, not the TransformationStep that may have been passed
        // to the constructor.
        return m_metadata;
    }    
    
    public void addChangeListener(ChangeListener l)
    {
        m_listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        m_listenerList.remove(ChangeListener.class, l);
    }

    public void stateChanged(ChangeEvent e)
    {
        // Changes count only while the tab is editable.
        setDataChanged(isEditable());
    }

    public void objectsChanged(ChangeEvent e, Vector vObjects) { }
    public void objectsAdded(ChangeEvent e, Vector vObjects) { }
    public void objectsRemoved(ChangeEvent e, Vector vObjects) { }
    public void objectsCreated(ChangeEvent e, Vector vObjects) { }
    public void objectsDeleted(ChangeEvent e, Vector vObjects) { }    
    
    /**
     * Recomputes the widget states for the new load type before marking the tab changed.
     */
    class LoadTypeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            System.out.println(e.getActionCommand());
            loadTypeChange();
            setDataChanged(true);
        }
    }

    class DropTableListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            dropTableChange();
            setDataChanged(true);
        }       
    }
    
    class UpdateListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            updateChange();
            setDataChanged(true);
        }       
    }
    
    /**
     * Only contentsChanged events mark the tab changed. Added and removed intervals are ignored.
     */
    class KeysListener implements ListDataListener
    {
        public void contentsChanged(ListDataEvent e)
        {
            setDataChanged(true);
        }
        
        public void intervalAdded(ListDataEvent e)
        {
        }
        
        public void intervalRemoved(ListDataEvent e)
        {
        }
    }

    /**
     * Pairs a display text with its stored value. toString returns the text, so the combo shows
     * the text while getMeta supplies the value to store.
     */
    class ComboItem
    {
        String m_text;
        String m_meta;

        public ComboItem(String text, String meta)
        {
            this.m_text = text;
            this.m_meta = meta;
        }

        public String toString()
        {
            return m_text;
        }
        
        public String getMeta()
        {
            return m_meta;
        }
    }
    
    /**
     * Compacts parallel text and meta arrays into ComboItems, skipping entries whose text is null
     * or empty. The meta at the same position travels with its text. For example, text [R, A,
     * null] gives 2 items.
     */
    class ComboArray
    {
        ComboItem [] m_comboArray;
        
        public ComboArray(String [] text, String [] meta)
        {
            // The first pass counts the usable entries so the array can be sized exactly. The
            // second pass fills it.
            int arraySize = 0;
            for(int i=0; i<text.length; i++)
            {
                if ((text[i] != null) && (text[i].compareTo("") != 0))
                    arraySize++;
            }
            m_comboArray = new ComboItem[arraySize];
            
            // Starts at -1 because it is incremented before each store, so the first item lands in
            // slot 0.
            int count = -1;
            for(int i=0; i<text.length; i++)
            {
                if ((text[i] != null) && (text[i].compareTo("") != 0))
                {
                    count++;
                    ComboItem item = new ComboItem(text[i], meta[i]);
                    m_comboArray[count] = item;
                }
            }
        }
        
        public ComboItem [] getComboArray()
        {
            return m_comboArray;
        }
        
        public int size()
        {    
            return m_comboArray.length;
        }
        
        public String getMetaValue(int index)
        {
            // A negative index, such as -1 from a combo with no selection, returns "" instead of a
            // meta value.
            if ((index <= m_comboArray.length) && (index >= 0)) 
                return m_comboArray[index].getMeta();
            else 
                return "";
        }
        
        public String getTextValue(int index)
        {
            if ((index <= m_comboArray.length) && (index >= 0)) 
                return m_comboArray[index].toString();
            else 
                return "";
        }
        
        public ComboItem getItemAt(int index)
        {
            // A negative index returns null instead of an item.
            if ((index <= m_comboArray.length) && (index >= 0)) 
                return m_comboArray[index];
            else 
                return null;
        }
    }    
}
