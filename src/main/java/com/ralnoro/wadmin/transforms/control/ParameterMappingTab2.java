/*
 * Shows a loop transform's inner parameters in a table, one row per parameter, where the user
 * picks what feeds each parameter: nothing, the row number, or a column of the first source table.
 * moveDataToView has ParameterTableModel rebuild its rows from the transform model, keeping each
 * parameter definition and its mapping (possibly null) in two hidden columns. Edits to the mapped
 * column go through the model's setValueAt, which updates or creates the mapping inside one
 * compound undoable step. ModelListener then copies mapping changes reported by the transform's
 * model back into the cells. The listener is registered when the table model is built and removed
 * by dispose, which saveSettingsAndCleanUp calls.
 */
package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.loop.IParameterMapping;
import com.ralnoro.etl.models.job.transforms.loop.impl.LoopTransformModel;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ParameterMappingTab2 extends WAPropertyTab
{

    private static final WAdminResource bundle = WAdminResource.getBundle(ParameterMappingTab2.class);

    /**
     * These localized labels serve both as combo box entries and as the sentinel values kept in
     * the mapped cell, so setValueAt and ModelListener tell them apart from real columns with
     * equals.
     */
    private static String ROW_NUMBER = bundle.getString("ParameterMappingTab2.RowNumber.txt");
    private static String NONE = bundle.getString("ParameterMappingTab2.None.txt");
    
    private LoopTransformModel m_transformModel = null; // The model
    private WsTable m_tblMapping; // The table.
    /**
     * Registers a listener on the transform's model as soon as it is built, so it must be disposed
     * when the tab is cleaned up.
     */
    private ParameterTableModel m_mdlMapping; // A model for the table.
    private JScrollPane m_scrTarget; // The scroll pane and embedded target 
    // panel.

    /**
     * Creates a new instance of ParameterMappingTab2.
     * 
     * @param loopModel the model.
     */
    public ParameterMappingTab2(LoopTransformModel loopModel)
    {
        super();
        // The help topic is set before the tab is built, so it is in place by the time the tab is
        // shown.
        setHelpTopic("loop_params_map_tab");

        setName(bundle.getString("ParameterMappingPropertyTab.Title.txt"));

        // Must be assigned before initialize, because building ParameterTableModel calls
        // m_transformModel.getModel() to register its listener and would fail on a null model.
        m_transformModel = loopModel;
        initialize();
    }

    /**
     * Called when this component should initialize itself.
     */
    protected void initialize()
    {
        // Create the table.
        m_mdlMapping = createTableModel();
        // The table is built around the model, so the model and its listener already exist when
        // the table restores its settings.
        m_tblMapping = createTable(m_mdlMapping);
        m_scrTarget = new JScrollPane(m_tblMapping);

        // Layout.
        setLayout(new GridBagLayout());
        // One grid cell with weights of 1.0 and BOTH fill makes the scroll pane take all the space
        // the tab has.
        add(m_scrTarget, new GridBagConstraints(0, 0, // Grid
                1, 1, // Grid span
                1.0, 1.0, // Weight
                GridBagConstraints.NORTHWEST, // Anchor
                GridBagConstraints.BOTH, // Fill
                new Insets(0, 0, 0, 0), 0, 0));
        // Padding
    }

    /**
     * Creates the table.
     * 
     * @return the new table.
     */
    protected WsTable createTable(WsAbstractTableModel tableModel)
    {
        WsTable table = new WsTable(tableModel);

        // Row headers and row reordering are off, so row order always matches the order of
        // getInnerParameters.
        table.setRowHeaderVisible(false);
        table.setRowsReorderable(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setColumnAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        // The same key is passed to saveSettings in saveSettingsAndCleanUp, so the settings saved
        // there are restored here.
        table.restoreSettings("Loop.ParameterMapping.Table.Settings");
        
        return table;
    }

    /**
     * Creates the table model.
     * 
     * @return the new table model.
     */
    protected ParameterTableModel createTableModel()
    {
        // The returned model has already registered its ModelListener on the transform's model.
        return new ParameterTableModel();
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        // Rows are rebuilt from the transform model on every call, with nothing cached between
        // calls.
        m_mdlMapping.moveDataToModel();
    }

    /*
     * (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#saveSettingsAndCleanUp()
     */
    public void saveSettingsAndCleanUp()
    {
        // Settings are saved while the table still exists, and the model listener is removed
        // before the base class cleans up.
        m_tblMapping.saveSettings("Loop.ParameterMapping.Table.Settings");
        m_mdlMapping.dispose();
        super.saveSettingsAndCleanUp();
    }

    // ===========================================
    // Inner classes.
    // ===========================================
    private class ParameterTableModel extends WsAbstractTableModel
    {
        /**
        * The number of visible and hidden columns.
        */
       private static final int VISIBLE_COLUMN_COUNT = 4;
       /**
        * The four visible columns are indices 0 to 3 and the two hidden ones are 4 and 5, so the
        * column array and each row hold six entries in the order of the constants below.
        */
       private static final int HIDDEN_COLUMN_COUNT = 2;
       
       /**
       * The column number.
       */
       public static final int  PARAMETERNAME_COLUMN = 0;
       public static final int  NAME_COLUMN = 1;
       public static final int DEFAULTVALUE_COLUMN = 2;
       public static final int MAPPED_COLUMN = 3;
       /**
        * Holds the IPromptDefinitionValue of the row; getRowIndex(IPromptDefinitionValue) searches
        * this column.
        */
       public static final int  PARAMETER_DEFINITION_COLUMN = 4;
       /**
        * Holds the row's IParameterMapping, or null when the parameter has none yet.
        */
       public static final int  PARAMETER_MAPPING_COLUMN = 5;
       
       
        
        /**
         * The initial width of the name column.
         */
        private static final int NAME_COLUMN_WIDTH = 100;

        /**
         * The mapped column column width.
         */
        private static final int MAPPED_COLUMN_WIDTH = 250;
        
        /**
         * The simple macro default value column width.
         */
        private static final int DEFAULTVALUE_COLUMN_WIDTH = 100;
        
        /**
         * The same instance is kept so dispose can remove exactly the listener that was added.
         */
        private IModelListener m_lstnModel;

        public ParameterTableModel()
        {
            super();

            // Create the columns.
            createColumnDefinitions();

            // Create the listeners.
            createListeners();
        }

        /**
         * Creates the listeners.
         */
        protected void createListeners()
        {
            m_lstnModel = new ModelListener();
            m_transformModel.getModel().addModelListener(m_lstnModel);
        }

        /**
         * Creates the column definitions.
         */
        protected void createColumnDefinitions()
        {
            // Create the table columns.
            m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

            // Parameter name column.
            m_aColumns[PARAMETERNAME_COLUMN] = new WsStringTableColumn(PARAMETERNAME_COLUMN,
                                                                   bundle.getString ("ParameterTableModel.Column.ParameterName.txt"),
                                                                   NAME_COLUMN_WIDTH);
            
            // Macro name column.
            m_aColumns[NAME_COLUMN] = new WsStringTableColumn(NAME_COLUMN,
                                        bundle.getString ("ParameterTableModel.Column.MacroName.txt"),
                                        NAME_COLUMN_WIDTH);
           
            m_aColumns[DEFAULTVALUE_COLUMN] = new WsStringTableColumn(DEFAULTVALUE_COLUMN,
                    bundle.getString ("ParameterTableModel.Column.DefaultValue.txt"),
                    DEFAULTVALUE_COLUMN_WIDTH);

            // The mapped column shows a combo box of getComboItems entries when edited and draws
            // the same text and icon when not edited.
            m_aColumns[MAPPED_COLUMN] = new WsEnumeratedTableColumn(MAPPED_COLUMN,
                    bundle.getString("ParameterTableModel.Column.MappedColumn.txt"),
                    MAPPED_COLUMN_WIDTH);
            m_aColumns[MAPPED_COLUMN].setCellEditor(new ColumnNameCellEditor());
            m_aColumns[MAPPED_COLUMN].setCellRenderer(new ColumnNameCellRenderer());
            
            m_aColumns[PARAMETER_DEFINITION_COLUMN] = new WsMetadataTableColumn();
            m_aColumns[PARAMETER_MAPPING_COLUMN] = new WsMetadataTableColumn();
            
            // Only the mapped column can be edited; the other visible columns just describe the
            // parameter.
            m_aColumns[PARAMETERNAME_COLUMN].setEditable(false);
            m_aColumns[NAME_COLUMN].setEditable(false);
            m_aColumns[DEFAULTVALUE_COLUMN].setEditable(false);
            m_aColumns[MAPPED_COLUMN].setEditable(true);
        }

        /**
         * Needs to be called when this object needs to uninstall listeners, etc.
         */
        public void dispose()
        {
            // Without this call the listener stays registered on the transform's model and keeps
            // updating this table model.
            m_transformModel.getModel().removeModelListener(m_lstnModel);
        }

        /*
        * Returns the number of visible columns in the table model.
        */
        public int getColumnCount()
        {
            return VISIBLE_COLUMN_COUNT;
        }

        /*
        * Returns the number of hidden columns in the table model.
        */
        public int getHiddenColumnCount()
        {
            return HIDDEN_COLUMN_COUNT;
        }

        /*
         * (non-Javadoc)
         * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
         */
        public void moveDataToModel() throws MdException, RemoteException
        {
            // Old rows are dropped and reported first; for example three old rows give
            // fireTableRowsDeleted(0, 2).
            int nRows = m_lData.size();
            if (nRows > 0)
            {
                m_lData.clear();
                fireTableRowsDeleted(0, nRows - 1);
            }

            // Go through each of the inner parameters, creating and adding a row to the list.
            IPromptDefinitionValue[] lstParameters = m_transformModel.getInnerParameters();
            // A null array leaves the table empty, and no insert event is fired.
            if (lstParameters != null)
            {
               for (int k = 0; k < lstParameters.length; k++)
                {
                    // Capacity is six, one slot per visible and hidden column.
                    List attrRow = new ArrayList(getHiddenColumnCount() + getColumnCount());
                    IPromptDefinitionValue param = lstParameters[k];

                    // Add the label, name, default value columns.
                    attrRow.add(param.getPromptLabel());
                    attrRow.add(param.getName());
                    
                    // An empty string stands in for an unset default, so the default value cell is
                    // never null from this branch.
                    Object defaultValue = "";
                    if( param.isDefaultValueSet() )
                        defaultValue = param.getDefaultValue();
                    attrRow.add( defaultValue );
                    
                    // Mapped value rules: a mapping with a source column shows that column; a
                    // mapping with no column and isRowNumber true shows ROW_NUMBER; a missing
                    // mapping, or one with neither, shows NONE.
                    IParameterMapping mapping = m_transformModel.getMappingForParameter(param);
                    Object columnValue = ( mapping != null ) ? mapping.getSourceColumn() : null;
                    if( columnValue == null )
                    {
                        if( mapping != null && mapping.isRowNumber() )
                        {
                            columnValue = ROW_NUMBER;
                        }
                        else
                        {
                            columnValue = NONE;
                        }
                    }
                    attrRow.add(columnValue);
                    attrRow.add(param);
                    // The mapping may be null here; setValueAt creates one when the user first
                    // picks a value for this row.
                    attrRow.add(mapping);

                    m_lData.add(attrRow);
                }
            }

            // All new rows are reported as one insert; for example two parameters give
            // fireTableRowsInserted(0, 1).
            nRows = m_lData.size();
            if (nRows > 0)
            {
                fireTableRowsInserted(0, nRows - 1);
            }
        }

        public void setValueAt(Object value, int iRow, int iColumn)
        {
            // Read before the column check; it is null when the row has no mapping yet.
            IParameterMapping parameterMapping = (IParameterMapping)getValueAt(iRow, PARAMETER_MAPPING_COLUMN); 
            // Only the mapped column is handled, and the cell is not written here: ModelListener
            // rewrites it when a SourceColumnChanged event arrives.
            if( iColumn == MAPPED_COLUMN )
            {
                // This is a compound operation.
                IModel model = m_transformModel.getModel();
                // Creating the mapping and setting its two properties are grouped so one undo
                // reverts the whole edit; the finally block always ends the group, even when a
                // step throws.
                model.startCompoundUndoable();
                try
                {

                    if (parameterMapping == null)
                    {
                        parameterMapping = 
                            m_transformModel.createNewParameterMapping((IPromptDefinitionValue)getValueAt(iRow, PARAMETER_DEFINITION_COLUMN));
                        setValueAt(parameterMapping, iRow, PARAMETER_MAPPING_COLUMN);
                    }
                    // The NONE and ROW_NUMBER strings are checked before the cast, because every
                    // other combo entry is an IColumn.
                    if (value.equals(NONE))
                    {
                        parameterMapping.setIsRowNumber(false);
                        parameterMapping.setSourceColumn(null);
                    }
                    else if (value.equals(ROW_NUMBER))
                    {
                        parameterMapping.setIsRowNumber(true);
                        parameterMapping.setSourceColumn(null);
                    }
                    else
                    {
                        // The row-number flag is cleared so a column choice replaces an earlier
                        // row-number choice.
                        parameterMapping.setIsRowNumber(false);
                        parameterMapping.setSourceColumn((IColumn)value);
                    }
                }
               finally
                {
                    model.endCompoundUndoable();
                }
            }
        }

        /**
         * This returns the row index for the given mapping object.  If it isn't found in the model, -1 is returned.
         * @param mapping
         * @return the row index for the given mapping object.  If it isn't found in the model, -1 is returned.
         */
        protected int getRowIndex(IParameterMapping mapping)
        {
            // Rows are matched by identity (==), not equals, through a linear scan; -1 tells
            // ModelListener to ignore the event.
            for (int iRow = 0; iRow < m_lData.size(); iRow++)
            {
                List lValues = (List)m_lData.get(iRow);
                if( lValues.get(PARAMETER_MAPPING_COLUMN) == mapping )
                {
                    return iRow; 
                }
            }
            return -1;
        }
        
        /**
         * This returns the row index for the given parameter definition object.  If it isn't found in the model, -1 is returned.
         * @param definition
         * @return the row index for the given definition object.  If it isn't found in the model, -1 is returned.
         */
        protected int getRowIndex(IPromptDefinitionValue definition)
        {
            // Same identity scan as above, over the hidden definition column.
            for (int iRow = 0; iRow < m_lData.size(); iRow++)
            {
                List lValues = (List)m_lData.get(iRow);
                if( lValues.get(PARAMETER_DEFINITION_COLUMN) == definition )
                {
                    return iRow; 
                }
            }
            return -1;
        }
        
        /**
         * This returns the mapping object for the given row index.
         * @param iRow
         * @return the mapping object for the given row index.
         */
        public IParameterMapping getMapping(int iRow)
        {
            // Returns null for a row whose parameter has no mapping.
            return (IParameterMapping)getValueAt( iRow, PARAMETER_MAPPING_COLUMN );
        }

        /**
         * Nothing to copy back: setValueAt writes choices straight into the mapping objects.
         */
        public void moveDataToStore() throws MdException, RemoteException
        {
        }

        /**
         * It's empty.
         */
        public void populateStore() throws MdException, RemoteException
        {
        }

        /**
         * getTextForValue
         * @param value
         * @return the text.
         */
        private String getTextForValue(Object value)
        {
            // An empty cell reads as the NONE label.
            if (value == null) return NONE;
            if (value instanceof IColumn)
            {
                IColumn col = (IColumn)value;
                // Columns show their name; the NONE and ROW_NUMBER strings fall through to
                // toString and show themselves.
                return col.getName();
            }

            return value.toString();
        }

        /**
         * getIconForValue
         * @param value
         * @return the icon.
         */
        private Icon getIconForValue(Object value)
        {
            // The row number is shown with the numeric type icon.
            if (ROW_NUMBER.equals(value)) return ColumnUIUtilities.getTypeIcon(1);
            // NONE and any value other than ROW_NUMBER or a column get no icon.
            if (value instanceof IColumn)
            {
                return ColumnUIUtilities.getTypeIcon((IColumn)value);
            }
            return null;
        }

        /**
         * The list is NONE, then ROW_NUMBER, then the columns of the first source table; with no
         * source tables only the two labels remain.
         */
        private List getComboItems()
        {
            List items = new ArrayList();
            items.add(NONE);
            items.add(ROW_NUMBER);

            ITable[] sources = m_transformModel.getSourceTables();
            // Only sources[0] is read, so columns of any later source tables are never offered.
            if (sources.length > 0)
            {
                ITable table = sources[0];
                IColumn[] cols = table.getColumns();
                for (int i = 0; i < cols.length; i++)
                    items.add(cols[i]);
            }

            return items;
        }

        /**
         * ColumnNameCellEditor is a WsDefaultCellEditor that can also display icons.
         */
        private class ColumnNameCellEditor extends WsDefaultCellEditor
        {
            /**
             * One combo box serves as the editor for every row of the mapped column.
             */
            private WAComboBox m_comboBox;

            /**
             * Constructor.
             */
            public ColumnNameCellEditor()
            {
                super();
                m_comboBox = new WAComboBox();
                // The renderer is set before the items are added, so entries draw with their type
                // icon and column name.
                m_comboBox.setRenderer(new ColumnListCellRenderer());
                initialize();
            }

            /**
             * Initialize.
             */
            protected void initialize()
            {
                // The items are collected once, when the editor is built in
                // createColumnDefinitions; later changes to the source tables do not reach this
                // combo box.
                m_comboBox.addItems(getComboItems());
                super.initialize(m_comboBox, new cComboBoxDelegate(this, m_comboBox));
            }
        }

        /**
         * ColumnListCellRenderer is used to render items in the "Mapped column" combo box editor. It takes map values, and produces the cell text and icon.
         */
        private class ColumnListCellRenderer extends BasicComboBoxRenderer
        {

            /*
             * (non-Javadoc)
             * @see javax.swing.plaf.basic.BasicComboBoxRenderer#getListCellRendererComponent(javax.swing.JList,
             *      java.lang.Object, int, boolean, boolean)
             */
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // Colors follow the list's selection state, because this renderer replaces the
                // default one that would do so.
                if (isSelected)
                {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else
                {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }

                setFont(list.getFont());
                // Uses the same icon and text helpers as ColumnNameCellRenderer, so the open list
                // and the closed cell look alike.
                setIcon(getIconForValue(value));
                setText(getTextForValue(value));

                return this;
            }
        }

        /**
         * Takes in cell values, and gives back the text, along with the icon.
         */
        private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer
        {
            /**
             * getTableCellRendererComponent
             * @param tbl
             * @param value
             * @param bSelected
             * @param bFocused
             * @param iRow
             * @param iCol
             * @return the component
             */
            public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected, boolean bFocused, int iRow, int iCol)
            {
                // The base call is made first to set colors and borders; icon and text are then
                // replaced for the mapped value.
                super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
                setIcon(getIconForValue(value));
                setText(getTextForValue(value));

                return this;
            }
        }

        private class ModelListener implements IModelListener
        {
            /**
             * modelChanged
             * @param ev
             */
            public void modelChanged(ModelEvent ev)
            {
                // The changed mapping comes from getModelObject here, while the added and removed
                // events below carry it in getData.
                if ("IParameterMapping:SourceColumnChanged".equals(ev.getType()))
                {
                    IParameterMapping mapping = (IParameterMapping)ev.getModelObject();
                    int row = getRowIndex( mapping );
                    if( row == -1 )
                        return;
                    
                    Object value = NONE;
                    // The row-number flag wins over any source column, matching the order used in
                    // moveDataToModel.
                    if( mapping.isRowNumber())
                    {
                        value = ROW_NUMBER;
                    }
                    else
                    {
                        IColumn sourceColumn = mapping.getSourceColumn();
                        if( sourceColumn == null )
                        {
                            value = NONE;
                        }
                        else
                        {
                            value = sourceColumn;
                        }
                    }
                    // Calls the base class setValueAt so the cell is stored directly; the override
                    // would instead set the mapping's properties again and not store the cell.
                    ParameterTableModel.super.setValueAt(value, row, MAPPED_COLUMN);
                }
                else if ("LoopTransformModel:ParameterMappingAdded".equals(ev.getType()))
                {
                    IParameterMapping mapping = (IParameterMapping)ev.getData();
                    // A mapping whose definition is not known to the transform model, or not shown
                    // in a row, is ignored.
                    IPromptDefinitionValue definition = m_transformModel.getDefinitionForMapping( mapping );
                    if( definition != null )
                    {
                        int row = getRowIndex( definition );
                        if( row == -1 )
                            return;
                        
                        // Stores the new mapping in the hidden column, so later edits of this row
                        // update it instead of creating another.
                        ParameterTableModel.super.setValueAt( mapping, row, PARAMETER_MAPPING_COLUMN );
                    }
                }
                else if ("LoopTransformModel:ParameterMappingRemoved".equals(ev.getType()))
                {
                    IParameterMapping mapping = (IParameterMapping)ev.getData();
                    int row = getRowIndex( mapping );
                    if( row == -1 )
                        return;
                    
                    // Only the hidden mapping cell is cleared; the mapped column keeps its last
                    // value until the rows are rebuilt or edited.
                    ParameterTableModel.super.setValueAt( null, row, PARAMETER_MAPPING_COLUMN );
                }
            }
        }
    }
}
