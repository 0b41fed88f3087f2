package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsObjectSelectionEvent;
import com.ralnoro.workspace.WsObjectSelectionListener;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUndoManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.undo.UndoManager;

public class MappingsTab extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);

    private IMappingsContainer       m_container;
    private DesignTimeJobModel       m_mdlJob;
    private SourceColumnsTableModel  m_mdlSourceColumns;
    private TargetColumnsTableModel  m_mdlTargetColumns;
    private MappingsModel            m_mdlMappings;
    private ITable[]                 m_aSourceTables;
    private boolean[]                m_aSourceTableEditables;
    private ITable[]                 m_aTargetTables;
    private boolean[]                m_aTargetTableEditables;
    private Configuration            m_configuration;
    private JPanel                   m_pnlSetOperatorSpecifics;
    private JToolBar                 m_barTools;
    private JSplitPane               m_spltInner;
    private JSplitPane               m_spltOuter;
    private WsTable                  m_tblSourceColumns;
    private JButton                  m_btnExpandSourcePanel;
    private JButton                  m_btnCollapseSourcePanel;
    private JToolBar                 m_pnlSourceLabel;
    private JPanel                   m_pnlSource;
    private WsTable                  m_tblTargetColumns;
    private JButton                  m_btnExpandTargetPanel;
    private JButton                  m_btnCollapseTargetPanel;
    private JToolBar                 m_pnlTargetLabel;
    private JPanel                   m_pnlTarget;
    private TableMappingsPanel       m_pnlMappings;
    private JPanel                   m_pnlCenterLabel;
    private JPanel                   m_pnlCenter;
    private JPopupMenu               m_mnuMappingsPopup;
    private WsAbstractAction         m_actMapAll;
    private WsAbstractAction         m_actUndo;
    private WsAbstractAction         m_actRedo;
    private WsAbstractAction         m_actDeleteMappings;
    private WsAbstractAction         m_actSelectAllMappings;
    private ChangeListener           m_lsnrUndo;
    private Border                   m_brdrPanel;
    private ITable                   m_tblSelectedSource;
    private boolean                  m_bSelectedSourceTableEditable;
    private ITable                   m_tblSelectedTarget;
    private boolean                  m_bSelectedTargetTableEditable;
    private boolean                  m_bSourcePanelExpanded;
    private boolean                  m_bTargetPanelExpanded;
    private boolean                  m_bSplitLocationSet;
    private int                      m_cxInnerOriginal;
    private int                      m_cxOuterOriginal;
    private int                      m_cxDividerSize;

    private class MappingsSelectionListener implements WsObjectSelectionListener
    {
        /**
         * This is called when the selection changes inside the mappings panel.
         */ 
        public void objectChangedSelection(WsObjectSelectionEvent ev)
        {
            updateActions();
        }
    }

    private class MappingsPopupListener implements WsPopupMenuRequestListener
    {
        @Override
        public void popupMenuRequested(MouseEvent ev)
        {
            m_mnuMappingsPopup.show(m_pnlMappings,ev.getX(),ev.getY());
        }
    }
    
    private class UndoManagerListener implements ChangeListener
    {
        @Override
        public void stateChanged(ChangeEvent ev)
        {
            UndoManager mgrUndo = m_container.getModel().getUndoManager();
            m_actUndo.setEnabled(mgrUndo.canUndo());
            m_actRedo.setEnabled(mgrUndo.canRedo());
        }
    }
    
    private void createMappingsPanel()
    {
        m_pnlMappings = new TableMappingsPanel(m_tblSourceColumns,m_tblTargetColumns,m_container);
        m_pnlMappings.setMappingsModel(m_mdlMappings);
        m_pnlMappings.setPreferredSize(new Dimension(50,200));
        m_pnlMappings.setMinimumSize(new Dimension(20,100));
        m_pnlMappings.setBorder(m_brdrPanel);
        m_pnlMappings.setAutoSelectEnabled(true);
        m_pnlMappings.getSelectionModel().addObjectSelectionListener(new MappingsSelectionListener());
        m_pnlMappings.setPopupMenuRequestListener(new MappingsPopupListener());
    }
    
    private void createMappingsPopupMenu()
    {
        m_mnuMappingsPopup = new JPopupMenu();
        m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actMapAll));
        m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actSelectAllMappings));
        m_mnuMappingsPopup.add(WsUIUtilities.createMenuItem(m_actDeleteMappings));
    }
    
    private void createCenterPanelLabel()
    {
        CenterPanelLabelMouseListener lsnrCenterPanelLabel;
        JLabel                        lbl;

        m_pnlCenterLabel = new JPanel(new GridBagLayout());
        m_pnlCenterLabel.setBorder(m_brdrPanel);
        // The resize cursor and mouse listeners on the center label let it be dragged to move the
        // dividers.
        m_pnlCenterLabel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));

        lsnrCenterPanelLabel = new CenterPanelLabelMouseListener();
        m_pnlCenterLabel.addMouseListener(lsnrCenterPanelLabel);
        m_pnlCenterLabel.addMouseMotionListener(lsnrCenterPanelLabel);

        // Grip marks drawn slightly darker than the label background
        lbl = new JLabel("|||");
        lbl.setForeground(m_pnlCenterLabel.getBackground().darker());
        m_pnlCenterLabel.add(lbl,
                new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
    }
    
    private void createCenterPanel()
    {
        m_pnlCenter = new JPanel(new BorderLayout());
        m_pnlCenter.add(m_pnlCenterLabel,BorderLayout.NORTH);
        m_pnlCenter.add(m_pnlMappings,BorderLayout.CENTER);
    }

    private void createPanelBorder()
    {
        m_brdrPanel = BorderFactory.createBevelBorder(BevelBorder.LOWERED,SystemColor.controlHighlight,SystemColor.controlShadow);
    }

    private JSplitPane createSplitPane(JComponent cmpLeft, JComponent cmpRight)
    {
        JSplitPane splt;

        splt = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,cmpLeft,cmpRight);
        splt.setContinuousLayout(true);
        splt.setResizeWeight(0);
        splt.setBorder(null);
        // Each divider is drawn at half the platform's default width, and its border is removed to
        // keep the panels visually close together.
        splt.setDividerSize(splt.getDividerSize()/2);
        ((BasicSplitPaneUI)splt.getUI()).getDivider().setBorder(null);
        
        return splt;
    }
    
    private void layoutComponents()
    {
        // All three label strips get the tallest preferred label height, so their tops and bottoms
        // line up across the split panes.
        int cyLabelHeight = Math.max(m_pnlSourceLabel.getPreferredSize().height,m_pnlTargetLabel.getPreferredSize().height);
        
        m_pnlSourceLabel.setMinimumSize(new Dimension(50,cyLabelHeight));
        m_pnlSourceLabel.setPreferredSize(new Dimension(150,cyLabelHeight));
        m_pnlCenterLabel.setMinimumSize(new Dimension(20,cyLabelHeight));
        m_pnlCenterLabel.setPreferredSize(new Dimension(50,cyLabelHeight));
        m_pnlTargetLabel.setMinimumSize(new Dimension(50,cyLabelHeight));
        m_pnlTargetLabel.setPreferredSize(new Dimension(150,cyLabelHeight));

        // When set-operator settings are present, a GridBagLayout stacks them above the toolbar
        // and the split panes. The empty panel in the last row takes no extra space, because the
        // split panes have the only vertical weight.
        if (m_pnlSetOperatorSpecifics != null)
        {
            setLayout(new GridBagLayout());
            add(m_pnlSetOperatorSpecifics,
                new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
            add(m_barTools,new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            add(m_spltOuter,new GridBagConstraints(0,3,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
            add(new JPanel(),new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        }
        else
        {
            setLayout(new BorderLayout());
            add(m_barTools,BorderLayout.NORTH);
            add(m_spltOuter,BorderLayout.CENTER);
        }
    
    }
    
    /**
     * Initial divider positions are computed here rather than at construction, because the tab's
     * width and insets are known only once it is being laid out.
     */
    @Override
    public void doLayout()
    {
        // If we haven't already set the initial split positions, do it now
        if (!m_bSplitLocationSet)
        {
            WorkspaceFile filAppDefaults;
            String        strRootKey;
            Insets        insTab;
            Insets        insSource;
            Insets        insCenter;
            Insets        insTarget;
            int           cxAvailable;
            int           cxTable;
            int           cxMappings;
            int           cxExtra;
            int           xInner;
            int           xOuter;


            insTab    = getInsets();
            insSource = m_pnlSource.getInsets();
            insCenter = m_pnlCenter.getInsets();
            insTarget = m_pnlTarget.getInsets();
            
            // The tab's own insets, each panel's insets and both divider widths are taken off
            // first, so the result is the width left for the two column tables and the mappings
            // panel.
            cxAvailable = getWidth()
                              - insTab.left 
                              - insSource.left   - insSource.right  - m_spltInner.getDividerSize()
                              - insCenter.left   - insCenter.right  - m_spltOuter.getDividerSize()
                              - insTarget.left   - insTarget.right  
                              - insTab.right;

            // The tables need at least 50 px each and the mappings panel 20 px, so 120 px is the
            // combined minimum. Below it, all three give up an equal third of the deficit and may
            // drop under their minimums; for example 90 px gives a deficit of 10, so 40 px per
            // table and 10 px for mappings.
            if (cxAvailable < 120)      // Tables not even at minimum?
            {
                int cxDeficit;
                
                cxDeficit = (120 - cxAvailable)/3; // Spread the deficit 3 ways
                cxTable   = 50 - cxDeficit;
                cxMappings = 20 - cxDeficit;
            }
            else if (cxAvailable < 320)  // Tables not even at preferred?
            {
                int cxDeficit;
                
                cxDeficit = (320 - cxAvailable)/2; // Spread the deficit 2 ways
                cxTable   = 150 - cxDeficit;
                cxMappings = 20;
            }
            else if (cxAvailable < 350)  // Tables preferred and mappings at minimum?
            {
                int cxDeficit;
                
                cxDeficit = 350 - cxAvailable;
                cxTable   = 150; 
                cxMappings = 50 - cxDeficit;
            }
            else // Plenty of space...
            {
                // Space beyond the 350 px preferred total goes entirely to the two tables, half
                // each. For example 550 px gives each table 250 px while mappings stays at 50 px.
                cxExtra = (cxAvailable - 350)/2;
                cxTable = 150 + cxExtra;
                cxMappings = 50;
            }

            // The split-pane divider locations are measured from the left edge of the split pane,
            // so each one adds the insets and divider width of whatever sits to its left.
            xInner = cxTable + insSource.left + insSource.right;
            xOuter = xInner + m_spltInner.getDividerSize() + cxMappings + insCenter.left + insCenter.right;
            
            // Get the app defaults file and use any saved split locations, else the computed ones
            filAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
            // Saved divider positions are keyed per configuration, so different uses of this tab
            // each remember their own layout. The computed positions are used only when no value
            // has been saved yet.
            strRootKey = m_configuration.getSettingsKeyPrefix() + "." + m_configuration.getWhereUsedSettingsKeyPrefix();
            m_spltOuter.setDividerLocation(filAppDefaults.getPropertyInt(strRootKey + ".OuterLocation.x",xOuter));
            m_spltInner.setDividerLocation(filAppDefaults.getPropertyInt(strRootKey + ".InnerLocation.x",xInner));
            // The positions are applied on the first layout only; later layouts leave any
            // user-dragged dividers alone.
            m_bSplitLocationSet = true;
        }
        super.doLayout();
    }

    private void setSelectedSourceTable(ITable tbl)
    {
        // A null table means all tables are shown, so the column table is editable only if every
        // source table is editable. This runs before the same-table check, so it is applied again
        // even when null was already selected.
        if (tbl == null) 
        {
            m_bSelectedSourceTableEditable = allTrue(m_aSourceTableEditables);
            setSourceColumnsTableEditable(m_bSelectedSourceTableEditable);
        }
        
        if (m_tblSelectedSource == tbl) return;
                                                    
        // Any edit in progress is cancelled before the table changes, so a pending value is never
        // written into a column of the newly selected table.
        m_tblSourceColumns.cancelCellEditing();
        m_tblSelectedSource = tbl;
        m_mdlSourceColumns.setSelectedTable(tbl);

        if (tbl != null) 
        {
            // The table must be one of the source tables; the returned index is used directly to
            // read the editable flags.
            int iSourceTable = indexOfSourceTable(tbl);
            m_bSelectedSourceTableEditable = m_aSourceTableEditables[iSourceTable];
            setSourceColumnsTableEditable(m_bSelectedSourceTableEditable);
        }
        
        // The mappings model is refreshed after the column model changes, so the mapping lines
        // match the rows now shown.
        m_mdlMappings.moveDataToModel();
    }

    private ITable getSelectedSourceTable()
    {
        return m_tblSelectedSource;
    }

    private void setSelectedTargetTable(ITable tbl)
    {
        // A null table means all tables are shown, so the column table is editable only if every
        // target table is editable. This runs before the same-table check, so it is applied again
        // even when null was already selected.
        if (tbl == null) 
        {
            m_bSelectedTargetTableEditable = allTrue(m_aTargetTableEditables);
            setTargetColumnsTableEditable(m_bSelectedTargetTableEditable);
        }
        
        if (m_tblSelectedTarget == tbl) return;
                                                    
        m_tblTargetColumns.cancelCellEditing();
        m_tblSelectedTarget = tbl;
        m_mdlTargetColumns.setSelectedTable(tbl);

        if (tbl != null) 
        {
            int iTargetTable = indexOfTargetTable(tbl);
            m_bSelectedTargetTableEditable = m_aTargetTableEditables[iTargetTable];
            setTargetColumnsTableEditable(m_bSelectedTargetTableEditable);
        }

        m_mdlMappings.moveDataToModel();
    }

    private ITable getSelectedTargetTable()
    {
        return m_tblSelectedTarget;
    }
    
    private void setSourcePanelExpanded(boolean bExpanded)
    {
        if (m_bSourcePanelExpanded == bExpanded) return;

        m_bSourcePanelExpanded = bExpanded;

        // While the source panel is expanded, the expand buttons are hidden and only the collapse
        // button is shown.
        m_btnExpandSourcePanel.setVisible(!bExpanded);
        m_btnExpandTargetPanel.setVisible(!bExpanded);
        m_btnCollapseSourcePanel.setVisible(bExpanded);

        // If we're to expand the Source panel, collapse the sizes
        // of the target and center panels.
        if (bExpanded)
        {
            // The current divider positions are saved so that collapsing can put them back. Both
            // this method and setTargetPanelExpanded write the same fields.
            m_cxInnerOriginal = m_spltInner.getDividerLocation();
            m_cxOuterOriginal = m_spltOuter.getDividerLocation();

            // Collapse the entire right hand side
            m_spltOuter.setDividerLocation(1.0);
            // The outer split is validated before the inner divider moves, so that the inner
            // proportional location is worked out from the outer split's new size.
            m_spltOuter.validate();
            // Remember the divider size and collapse it
            m_spltInner.setDividerLocation(1.0);
            // The divider width is saved before both dividers are set to zero, so the restore
            // branch can bring it back.
            m_cxDividerSize = m_spltInner.getDividerSize();
            m_spltInner.setDividerSize(0);
            m_spltOuter.setDividerSize(0);
        }
        else
        {
            // Restore the right hand side
            m_spltOuter.setDividerLocation(m_cxOuterOriginal);
            // Restore the source panel
            m_spltInner.setDividerLocation(m_cxInnerOriginal);
            // Restore the divider size
            m_spltOuter.setDividerSize(m_cxDividerSize);
            m_spltInner.setDividerSize(m_cxDividerSize);
        }
    }

    private boolean isSourcePanelExpanded()
    {
        return m_bSourcePanelExpanded;
    }
    
    private void setTargetPanelExpanded(boolean bExpanded)
    {
        if (m_bTargetPanelExpanded == bExpanded) return;

        m_bTargetPanelExpanded = bExpanded;

        m_btnExpandTargetPanel.setVisible(!bExpanded);
        m_btnCollapseTargetPanel.setVisible(bExpanded);

        if (bExpanded)
        {
            // The current divider positions and divider width are saved before both dividers are
            // pushed to the far left, so that only the target panel stays visible.
            m_cxInnerOriginal = m_spltInner.getDividerLocation();
            m_cxOuterOriginal = m_spltOuter.getDividerLocation();

            m_spltOuter.setDividerLocation(0d);
            m_spltInner.setDividerLocation(0d);

            m_cxDividerSize = m_spltInner.getDividerSize();
            m_spltInner.setDividerSize(0);
            m_spltOuter.setDividerSize(0);
        }
        else
        {
            // Restore the right hand side
            m_spltOuter.setDividerLocation(m_cxOuterOriginal);
            // Restore the source panel
            m_spltInner.setDividerLocation(m_cxInnerOriginal);
            // Restore the divider size
            m_spltOuter.setDividerSize(m_cxDividerSize);
            m_spltInner.setDividerSize(m_cxDividerSize);
        }
    }

    private boolean isTargetPanelExpanded()
    {
        return m_bTargetPanelExpanded;
    }
    
    /**
     * The listener is registered only once, even though moveDataToView may run many times. Undo
     * and redo are enabled from the current undo state straight away, because the listener reacts
     * only to later changes.
     */
    private void initializeUndo()
    {
        // Initialize undo support.
        if (m_lsnrUndo != null) return;

        WsUndoManager   mgrUndo;
        // The container's undo manager must be a WsUndoManager, since only that type provides
        // addChangeListener here.
        mgrUndo = (WsUndoManager)m_container.getModel().getUndoManager();
        m_lsnrUndo = new UndoManagerListener();
        mgrUndo.addChangeListener(m_lsnrUndo);

        m_actUndo.setEnabled(mgrUndo.canUndo());
        m_actRedo.setEnabled(mgrUndo.canRedo());
    }
    
    /** 
     * Moves the data in the Model to the corresponding fields of the visible user
     * interface. The exact nature of this movement is determined by the View.
     */
    @Override
    public void moveDataToView()
    {
        // All three table models are refreshed before the editable flags, labels and actions,
        // because those later steps read the refreshed data.
        m_mdlSourceColumns.moveDataToModel();
        m_mdlTargetColumns.moveDataToModel();
        m_mdlMappings.moveDataToModel();

        m_aSourceTableEditables = getTableEditables(m_aSourceTables);
        m_aTargetTableEditables = getTableEditables(m_aTargetTables);
        refreshSourcePanelLabel();
        refreshTargetPanelLabel();
        refreshSQLSetOperatorsSpecifics();
        updateActions();

        initializeUndo();
    }

    /**
     * Returns one flag per table, in the same order as the array. Work tables follow whether the
     * job can be edited, and fixed-width external tables are never editable. Any other table is
     * checked on its own.
     */
    private boolean[] getTableEditables(ITable[] aTables)
    {
        boolean[] aEditables;
        
        aEditables = new boolean[aTables.length];

        for (int iTable = 0; iTable < aTables.length; iTable++)
        {
            if (aTables[iTable] instanceof IWorkTable)
            {
                aEditables[iTable] = m_mdlJob.isEditable();
            }
            else if (aTables[iTable] instanceof IExternalTable &&
                     ((IExternalTable)aTables[iTable]).isFixedWidth())
            {
                aEditables[iTable] = false;
            }
            else 
            {
                aEditables[iTable] = Workspace.isObjectEditable(aTables[iTable]);
            }
        }

        return aEditables;
    }
    
    /**
     * Checks the validity of the data in the fields of the user interface.
     * @return true if the data in the current user interface is valid, false 
     * otherwise;
     */
    @Override
    public boolean validateData()
    {
        // A cell that is still being edited is committed first, so that the checks below see its
        // value. If that commit fails, the data is treated as invalid.
        if (stopCellEditing() == false) return false;
        return validateSourceColumns() && validateTargetColumns();
    }

    private boolean validateSourceColumns()
    {
        // Model columns 6 and 7 hold the informat and format. They are mapped to view indexes
        // because the user may have moved the columns; -1 means the column is not shown.
        int iViewInformatColumn = m_tblSourceColumns.convertColumnIndexToView(6);
        int iViewFormatColumn   = m_tblSourceColumns.convertColumnIndexToView(7);

        for (int iRow = 0; iRow < m_tblSourceColumns.getRowCount(); iRow++)
        {
            String sType;
            int    iModelRow;

            // The row is converted to a model index so the check still works when the view is
            // sorted or filtered.
            iModelRow = m_tblSourceColumns.convertRowIndexToModel(iRow);
            // Type 0 is a character column, anything else numeric
            sType =(m_mdlSourceColumns.getSourceColumn(iModelRow).getType() == 0)
                        ? WsColumnMetadataUtil.getDataCharacterType()
                        : WsColumnMetadataUtil.getDataNumericType();
            
            // Informat check
            String sInformat = (String)m_mdlSourceColumns.getValueAt(iModelRow,6);
            
            // If the name matches a known informat or is none, it's valid.  If it is invalid then 
            // pop up error message.
            if ( !sInformat.equals(WsColumnMetadataUtil.NONE) && !WsColumnMetadataUtil.isInformatNameValid(sInformat,sType) )
            {
                String sMessage = bundle.getString("MappingsTab.Error.InvalidInformat.txt");
                MessageUtil.displayMessage(sMessage,0);
                
                // start editing the offending cell right away
                if ( iViewInformatColumn != -1 )
                {
                    m_tblSourceColumns.selectCell(iRow,iViewInformatColumn);
                    m_tblSourceColumns.editCellAt(iRow,iViewInformatColumn);
                }
                return false;
            }
            
            // Format check
            String sFormat = (String)m_mdlSourceColumns.getValueAt(iModelRow,7);

            // If the name matches a known format or is none, it's valid.  If it is invalid then 
            // pop up error message.
            if (!sFormat.equals(WsColumnMetadataUtil.NONE) && !WsColumnMetadataUtil.isFormatNameValid(sFormat,sType) )
            {
                String sMessage = bundle.getString("MappingsTab.Error.InvalidFormat.txt");
                MessageUtil.displayMessage(sMessage,0);

                // start editing the offending cell right away
                if ( iViewFormatColumn != -1 )
                {
                    m_tblSourceColumns.selectCell(iRow,iViewFormatColumn);
                    m_tblSourceColumns.editCellAt(iRow,iViewFormatColumn);
                }
                return false;
            }
        }
        return true;
    }
}
