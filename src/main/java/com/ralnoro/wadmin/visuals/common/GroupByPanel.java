package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTable;
import com.ralnoro.workspace.visuals.dualselector.TreeTableSelector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * This class is used to edit the grouping columns associated with a
 * 'GROUP BY' clause in a query; it is the ORDER BY panel without the sort
 * direction.
 * 
 */
public class GroupByPanel extends WAPropertyTab
{
    // resource bundle
    private static WAdminResource bundle = WAdminResource.getBundle(GroupByPanel.class);  

    private TreeTableSelector       m_treeTableSelector;        // dual selector control
    private TablesPaletteTree       m_tree;                     // top jtree
    private DefaultSelectorTable    m_table;                    // bottom table
    private IGroupBy                m_groupBy;                  // hold for the IGroupBy object we're manipulating
    private TablesPaletteTreeModel  m_treeModel;                // model for source/target selector tree
    private OrderBySelectorTableModel m_tableModel;             // model for source/target selector table
    
    private JCheckBox m_ckbSortColumns;


    /**
     * Kept for the tree model built in initialize, and reloaded by moveDataToView when the
     * IGroupBy has no parent query.
     */
    private ITable[] m_sourceTables;
    private ITable[] m_targetTables;
    
    /**
     * Constructor.
     * 
     * @param groupBy the IGroupBy object to map
     * @param sourceTables the source tables offered for selection
     * @param targetTables the target tables offered for selection
     *  
     */
    public GroupByPanel(IGroupBy groupBy, ITable[] sourceTables,  ITable[] targetTables)
    {
        m_groupBy = groupBy;
        m_sourceTables = sourceTables;
        m_targetTables = targetTables;
        initialize();
    }
    
    /**
     * Initializes the UI and sets the GUI object to reflect the
     * values in the order-by list.
     */
    protected void initialize()
    {
        // setup panel and handle help button
        setHelpProduct("wdb");
        // Help product and topic are fixed for this tab; they do not come from the caller.
        setHelpTopic("group_by_columns_tab");        
        
        // setup TablesPaletteTreeModel
        m_treeModel = new TablesPaletteTreeModel(m_sourceTables, m_targetTables);
        
        // setup top tree
        m_tree = new TablesPaletteTree(m_treeModel);
        // The root is hidden, so its children show as the top level.
        m_tree.setScrollsOnExpand(true);
        m_tree.setEditable(false);
        m_tree.setRootVisible(false);

        // setup OrderBySelectorTableModel
        m_tableModel = new cGroupBySelectorTableModel(m_groupBy);

        // setup bottom table
        m_table = new DefaultSelectorTable(m_tableModel);

        // hide the selector table's hidden column
        m_table.hideColumn(m_tableModel.getObjectColumnIndex());

        // setup TREETABLESELECTOR
        m_treeTableSelector = 
            new SortingColumnsTreeTableSelector(m_tree, m_table, m_tableModel.getObjectColumnIndex());
        
        
        // update the button states on the treetableselector based on the editable state of the panel
        boolean actionEnabled = isEditable();
        // Copy-mode actions and target controls follow the editable state at construction;
        // updateComponents later only enables or disables the selector.
        m_treeTableSelector.setCopyModeEnabled(actionEnabled);
        // A column can appear only once in the group list.
        m_treeTableSelector.setCopyModeDuplicatesAllowed(false);
        // These four settings do not depend on the editable state. Only single columns can be
        // moved, and only with the copy-mode buttons.
        m_treeTableSelector.setTransferAllControlsVisible(false);
        m_treeTableSelector.setDragAndDropEnabled(false);
        m_treeTableSelector.setParentNodesMoveable(false);
        // Target control visibility is set only here. A later setEditable enables or disables the
        // selector but never shows or hides these controls.
        m_treeTableSelector.setTargetControlsVisible(actionEnabled);
        
        
        // Set dialog label captions

        JLabel treeLbl = (JLabel)m_treeTableSelector.getTargetLabelComponent();
        treeLbl.setText(bundle.getString("GroupByPanel.SelectedColumns.txt"));
        // Each mnemonic is the first character of its bundle string, so an empty string throws.
        treeLbl.setDisplayedMnemonic(bundle.getString("GroupByPanel.SelectedColumns.mnem").charAt(0));
        
        JLabel tblLbl = (JLabel)m_treeTableSelector.getSourceLabelComponent();
        tblLbl.setText(bundle.getString("GroupByPanel.AvailableColumns.txt"));
        tblLbl.setDisplayedMnemonic(bundle.getString("GroupByPanel.AvailableColumns.mnem").charAt(0));
        
        
        // The checkbox's starting state is not passed to the tree model. The model only learns of
        // it when the checkbox is toggled.
        m_ckbSortColumns = 
            WsUIUtilities.createCheckBox(bundle, "GroupByPanel.Checkbox.SortColumns", 5);
        
        m_ckbSortColumns.addActionListener(new cSortColumnsListener());
                
        

        // setup preferred size to 450 x 300

        setPreferredSize(new Dimension(450, 300));

        // set default layout and add components
        setLayout(new GridBagLayout());
        // The selector fills grid row 2 across two columns and takes all extra space. The checkbox
        // in row 3 grows only sideways. Rows 0 and 1 are empty, and GridBagLayout gives them no
        // height.
        add(m_treeTableSelector, new
            GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));

        add(m_ckbSortColumns, new
            GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));        
    }
    
    /**
     * Reached only through setEditable. It enables or disables the selector and the table's
     * editing together.
     */
    private void updateComponents()
    {
        boolean actionEnabled = isEditable(); 
        m_treeTableSelector.setEnabled(actionEnabled);
        m_table.setEditable(actionEnabled);
    }
    
    public void moveDataToView() throws MdException, RemoteException
    {
        //Get the proper sources and targets
        //With any new or changed fields in the dialog during the session
        
        m_tableModel.moveDataToModel();
        // With a parent query, the tree is rebuilt from the query's current FROM sources and its
        // target table, picking up changes made in this session. Otherwise it reloads from the
        // tables passed to the constructor.
        IQuery query = m_groupBy.getParentQuery();
        if(query != null)
        {
            // The old nodes are cleared first, so the tree holds only the query's current tables.
            m_treeModel.removeAllChildren((ITreeNode)m_treeModel.getRoot());
            // The target is passed as a one-element array. If the query has no target table, the
            // array holds a single null.
            m_treeModel.addSourceAndTargetTables
                (query.getSourcesInFrom(), new ITable[] {query.getTargetTable()});
        } 
        else
            m_treeModel.moveDataToModel();
        //now expand the root 
        m_tree.expandRoot();
    }

    
    public void moveDataToStore() throws MdException, RemoteException
    {
        // Writes the selected grouping columns back through the table model into the IGroupBy.
        if(m_tableModel != null)
            m_tableModel.moveDataToStore();
    }

    
    /**
     * The superclass runs first so that updateComponents reads the new state from isEditable.
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        updateComponents();
    }

    
    public void saveSettingsAndCleanUp()
    {
        // The superclass cleanup is not called; only the table model, tree and tree model are
        // released.
        m_tableModel.saveSettingsAndCleanUp();    
        
        // The tree is disposed before the model it shows.
        m_tree.dispose();
        m_treeModel.dispose();
    }
    
     
    /**
     * Each checkbox toggle passes its state straight to the tree model, which controls how the
     * available columns are sorted.
     */
    protected class cSortColumnsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // pass the checkbox state on to the tree model
            m_treeModel.setSortColumns(m_ckbSortColumns.isSelected());
        }            
    }    
    

    /**
     * The selected grouping columns: the ORDER BY table model without the
     * direction column.
     */
    protected static class cGroupBySelectorTableModel extends OrderBySelectorTableModel
    {
        public cGroupBySelectorTableModel(IGroupBy groupBy)
        {
            // As the class comment says, false leaves out the sort direction column.
            super(groupBy, false);
        }
    }
}
