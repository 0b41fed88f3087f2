/*
 * A property tab that lists each inner parameter of a fork transformation in a table, showing its
 * prompt label, name, default value and mapped source, and lets the user choose the mapped source
 * from a combo box. The constructor stores the ForkTransformModel and builds a ParameterTableModel
 * and WsTable; moveDataToView fills the rows, and saveSettingsAndCleanUp stores the table settings
 * and detaches the listener. Edits to the mapped column write straight into IParameterMapping
 * objects inside one compound undoable, creating a mapping when the row has none. A listener on
 * the underlying model keeps row data in step when mappings change, are added or are removed. Each
 * row list holds four visible values followed by two hidden ones: the parameter definition and its
 * mapping, which may be null.
 */
package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.fork.IParameterMapping;
import com.ralnoro.etl.models.job.transforms.fork.impl.ForkTransformModel;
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

/**
 * Fork Transformation Parameter editor
 */
public class ParameterMappingTab2 extends WAPropertyTab {
    /**
     * Resource bundle shared by every instance, used for the tab title, column headers and the two
     * choice labels below.
     */
    static private final WAdminResource bundle = WAdminResource.getBundle(ParameterMappingTab2.class);

    /**
     * Localized label for the row-number choice; it is both shown and stored in the mapped column
     * as a marker, and setValueAt and getIconForValue recognise it with equals.
     */
    static private String ROW_NUMBER = bundle.getString("ParameterMappingTab2.RowNumber.txt"); //$NON-NLS-1$

    /**
     * Localized label shown when a parameter has no source; setValueAt compares against it first,
     * so picking it clears both the row-number flag and the source column.
     */
    static private String NONE = bundle.getString("ParameterMappingTab2.None.txt"); //$NON-NLS-1$

    public ParameterMappingTab2(ForkTransformModel forkModel) {
        // Define helptopic for tab
        setHelpTopic("fork_params_map_tab"); //$NON-NLS-1$
        // The tab title comes from the bundle, while the help topic above is a fixed key.
        setName(bundle.getString("ParameterMappingPropertyTab.Title.txt")); //$NON-NLS-1$
        // Must be assigned before initialize, because building the table model registers a
        // listener on m_transformModel.getModel().
        m_transformModel = forkModel;

        // The table starts empty; rows appear only after moveDataToView.
        initialize();
    }

    protected void initialize() {
        // The model is created before the table because the table is constructed on it, and
        // creating it also attaches the model listener.
        m_mdlMapping = createTableModel();
        m_tblMapping = createTable(m_mdlMapping);
        m_scrTarget = new JScrollPane(m_tblMapping);

        setLayout(new GridBagLayout());

        // Weights of 1.0 and BOTH fill let the scroll pane take all the space of the tab.
        add(m_scrTarget, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    protected WsTable createTable(WsAbstractTableModel tableModel) {
        // Define table
        WsTable table = new WsTable(tableModel);
        table.setRowHeaderVisible(false);
        table.setRowsReorderable(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setColumnAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The key must match the one passed to saveSettings in saveSettingsAndCleanUp so stored
        // table settings carry over between openings.
        table.restoreSettings("Fork.ParameterMapping.Table.Settings"); //$NON-NLS-1$
        return table;
    }

    protected ParameterTableModel createTableModel() {
        return new ParameterTableModel();
    }

    public void moveDataToView() throws MdException, RemoteException {
        // Reloads the rows from the fork transform model; calling it again replaces every row
        // rather than appending.
        m_mdlMapping.moveDataToModel();
    }

    public void saveSettingsAndCleanUp() {
        // Settings are saved before dispose, and dispose removes the model listener so later model
        // events no longer touch this table model.
        m_tblMapping.saveSettings("Fork.ParameterMapping.Table.Settings"); //$NON-NLS-1$
        m_mdlMapping.dispose();
        super.saveSettingsAndCleanUp();
    }

    /**
     * Table model with six columns per row, of which getColumnCount exposes only the first four;
     * the hidden definition and mapping cells let edits and model events find the objects behind a
     * row.
     */
    private class ParameterTableModel extends WsAbstractTableModel {
        
        /**
         * The visible and hidden counts together size both the column array and each row list, so
         * they must agree with the six column indices below.
         */
        private static final int VISIBLE_COLUMN_COUNT = 4;
        private static final int HIDDEN_COLUMN_COUNT = 2;
            
        public static final int PARAMETERNAME_COLUMN = 0;
        public static final int NAME_COLUMN = 1;
        public static final int DEFAULTVALUE_COLUMN = 2;
        public static final int MAPPED_COLUMN = 3;
        /**
         * Hidden indices come after the visible ones, so the visible columns keep the range 0 to
         * 3.
         */
        public static final int PARAMETER_DEFINITION_COLUMN = 4;
        public static final int PARAMETER_MAPPING_COLUMN = 5;

        /**
         * The parameter-name and macro-name columns both use this width.
         */
        private static final int NAME_COLUMN_WIDTH = 100;
        private static final int MAPPED_COLUMN_WIDTH = 250;
        private static final int DEFAULTVALUE_COLUMN_WIDTH = 100;

        /**
         * Kept so dispose can remove exactly the instance that was registered.
         */
        private IModelListener m_lstnModel;

        /**
         * Constructor.
         */
        public ParameterTableModel() {
            createColumnDefinitions();
            createListeners();
        }

        protected void createListeners() {
            m_lstnModel = new ModelListener();
            // Registers on the same model whose compound undoable setValueAt opens.
            m_transformModel.getModel().addModelListener(m_lstnModel);
        }

        protected void createColumnDefinitions() {
            // Define columns
            m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

            // Parameter name column
            m_aColumns[PARAMETERNAME_COLUMN] = new WsStringTableColumn(PARAMETERNAME_COLUMN, 
                bundle.getString("ParameterTableModel.Column.ParameterName.txt"), NAME_COLUMN_WIDTH); //$NON-NLS-1$
            
            // Macro name column
            m_aColumns[NAME_COLUMN] = new WsStringTableColumn(NAME_COLUMN, 
                bundle.getString("ParameterTableModel.Column.MacroName.txt"), NAME_COLUMN_WIDTH); //$NON-NLS-1$
            
            // Default value column
            m_aColumns[DEFAULTVALUE_COLUMN] = new WsStringTableColumn(DEFAULTVALUE_COLUMN, 
                    bundle.getString("ParameterTableModel.Column.DefaultValue.txt"), DEFAULTVALUE_COLUMN_WIDTH); //$NON-NLS-1$
            
            // Column mapping column
            m_aColumns[MAPPED_COLUMN] = new WsEnumeratedTableColumn(MAPPED_COLUMN, bundle
                .getString("ParameterTableModel.Column.MappedColumn.txt"), MAPPED_COLUMN_WIDTH); //$NON-NLS-1$
            // The editor fills its combo once, when it is built, so its choices reflect the source
            // tables as they were when this table model was created.
            m_aColumns[MAPPED_COLUMN].setCellEditor(new ColumnNameCellEditor());
            m_aColumns[MAPPED_COLUMN].setCellRenderer(new ColumnNameCellRenderer());
            
            // Definition column - hidden
            m_aColumns[PARAMETER_DEFINITION_COLUMN] = new WsMetadataTableColumn(); // IPromptDefinitionValue            
            
            // Mapping column - hidden
            m_aColumns[PARAMETER_MAPPING_COLUMN] = new WsMetadataTableColumn(); // IParameterMapping

            // Only the mapped column accepts edits; the other three are display only.
            m_aColumns[PARAMETERNAME_COLUMN].setEditable(false);
            m_aColumns[NAME_COLUMN].setEditable(false);
            m_aColumns[DEFAULTVALUE_COLUMN].setEditable(false);
            m_aColumns[MAPPED_COLUMN].setEditable(true);
        }

        public void dispose() {
            m_transformModel.getModel().removeModelListener(m_lstnModel);
        }

        public int getColumnCount() {
            return VISIBLE_COLUMN_COUNT;
        }

        public int getHiddenColumnCount() {
            return HIDDEN_COLUMN_COUNT;
        }

        /**
         * Clears the rows and refills them from getInnerParameters, firing one delete and one
         * insert event; for example 3 old rows fire a delete of 0..2, then 5 parameters fire an
         * insert of 0..4.
         */
        public void moveDataToModel() throws MdException, RemoteException {
            // Remove all rows
            int nRows = m_lData.size();
            // Skipped when empty, since a range of 0 to -1 is not a valid row range.
            if (nRows > 0) {
                m_lData.clear();
                fireTableRowsDeleted(0, nRows - 1);
            }

            // Insert any rows into the table
            IPromptDefinitionValue[] lstParameters = m_transformModel.getInnerParameters();
            // A null parameter array leaves the table empty.
            if (lstParameters != null) {
                for (int i = 0; i < lstParameters.length; i++) {
                    // Values are appended in column-index order, so their positions must follow
                    // the constants above.
                    List attrRow = new ArrayList(getHiddenColumnCount() + getColumnCount());
                    IPromptDefinitionValue param = lstParameters[i];
                    attrRow.add(param.getPromptLabel());
                    attrRow.add(param.getName());
                    // An empty string shows a blank cell when no default is set.
                    Object defaultValue = ""; //$NON-NLS-1$
                    if (param.isDefaultValueSet()) {
                        defaultValue = param.getDefaultValue();
                    }
                    attrRow.add(defaultValue);
                    IParameterMapping mapping = m_transformModel.getMappingForParameter(param);
                    // The mapped cell shows the source column if there is one, else ROW_NUMBER
                    // when the mapping is a row-number mapping, else NONE; a parameter with no
                    // mapping at all shows NONE.
                    Object columnValue = (mapping != null) ? mapping.getSourceColumn() : null;
                    if (columnValue == null) {
                        if (mapping != null && mapping.isRowNumber()) {
                            columnValue = ROW_NUMBER;
                        } else {
                            columnValue = NONE;
                        }
                    }
                    attrRow.add(columnValue);
                    attrRow.add(param); // hidden column, param information
                    // May be null; a mapping is created only when the user first edits this row.
                    attrRow.add(mapping); // hidden column, mapping information

                    m_lData.add(attrRow);
                }
            }

            // Notify any listeners
            nRows = m_lData.size();
            if (nRows > 0) {
                fireTableRowsInserted(0, nRows - 1);
            }
        }

        /**
         * Nothing is stored here because setValueAt writes into the mapping objects at once.
         */
        public void moveDataToStore() throws MdException, RemoteException {
            // NO-OP. Mapping changes are reflected in the model immediately, so there is no
            // move to store.
        }

        public void populateStore() throws MdException, RemoteException {
            // NO-OP.  Mapping changes are reflected in the transformation model.
        }

        /**
         * When a cell is changed, notify the model of the change.
         * 
         * @param value
         *            The new value
         * @param iRow
         *            The row
         * @param iColumn
         *            The column
         */
        public void setValueAt(Object value, int iRow, int iColumn) {
            // Only edits to the mapped column take effect; this method does not write the cell
            // itself, and the listener refreshes the shown value when a SourceColumnChanged event
            // arrives.
            IParameterMapping parameterMapping = (IParameterMapping)getValueAt(iRow, PARAMETER_MAPPING_COLUMN);
            if (iColumn == MAPPED_COLUMN) {
                IModel model = m_transformModel.getModel();
                // Creating the mapping and setting its flag and column are grouped so one undo
                // reverts the whole edit, and the finally block closes the group even if a setter
                // throws.
                model.startCompoundUndoable();
                try {
                    if (parameterMapping == null) {
                        // Create a mapping for this parameter.
                        parameterMapping = m_transformModel
                            .createNewParameterMapping((IPromptDefinitionValue)getValueAt(iRow,
                                PARAMETER_DEFINITION_COLUMN));
                        setValueAt(parameterMapping, iRow, PARAMETER_MAPPING_COLUMN);
                    }
                    // Now change the mapping to reflect the new value
                    if (value.equals(NONE)) {
                        // value must be non-null here; the combo supplies NONE, ROW_NUMBER or an
                        // IColumn.
                        parameterMapping.setIsRowNumber(false);
                        parameterMapping.setSourceColumn(null);
                    } else if (value.equals(ROW_NUMBER)) {
                        // A row-number mapping keeps no source column.
                        parameterMapping.setIsRowNumber(true);
                        parameterMapping.setSourceColumn(null);
                    } else {
                        parameterMapping.setIsRowNumber(false);
                        // Any value other than the two labels is cast to IColumn, so another type
                        // would throw ClassCastException.
                        parameterMapping.setSourceColumn((IColumn)value);
                    }
                } finally {
                    model.endCompoundUndoable();
                }
            }
        }

        /**
         * Return the row index containing this IParameterMapping
         * 
         * @param mapping
         *            the mapping to retrieve the row index for
         * @return the row, or -1 if not found
         */
        protected int getRowIndex(IParameterMapping mapping) {
            // Matches by identity rather than equals and scans every row, returning -1 when the
            // mapping is not in the table.
            for (int iRow = 0; iRow < m_lData.size(); iRow++) {
                List lValues = (List)m_lData.get(iRow);
                if (lValues.get(PARAMETER_MAPPING_COLUMN) == mapping) {
                    return iRow;
                }
            }
            return -1;
        }

        /**
         * Return the row index containing this IPromptDefinitionValue
         * 
         * @param definition
         *            the prompt definition to return the row for
         * @return the row, or -1 if not found
         */
        protected int getRowIndex(IPromptDefinitionValue definition) {
            // Same identity scan over the hidden definition cell.
            for (int iRow = 0; iRow < m_lData.size(); iRow++) {
                List lValues = (List)m_lData.get(iRow);
                if (lValues.get(PARAMETER_DEFINITION_COLUMN) == definition) {
                    return iRow;
                }
            }
            return -1;
        }

        public IParameterMapping getMapping(int iRow) {
            // Returns null for rows that have no mapping yet.
            return (IParameterMapping)getValueAt(iRow, PARAMETER_MAPPING_COLUMN);
        }

        /**
         * Get the text for the column object
         */
        private String getTextForValue(Object value) {
            // null shows as NONE, an IColumn as its name, and the label strings as themselves.
            if (value == null) {
                return NONE;
            }
            if (value instanceof IColumn) {
                IColumn col = (IColumn)value;
                return col.getName();
            }
            return value.toString();
        }

        /**
         * Get the icon for the value.
         */
        private Icon getIconForValue(Object value) {
            // The row-number choice borrows a fixed type icon, columns get the icon for their own
            // type, and NONE or anything else gets no icon.
            if (ROW_NUMBER.equals(value)) {
                return ColumnUIUtilities.getTypeIcon(1);
            }
            if (value instanceof IColumn) {
                return ColumnUIUtilities.getTypeIcon((IColumn)value);
            }
            // Null or no icon
            return null;
        }

        /**
         * Builds the editor choices in order NONE, ROW_NUMBER, then the columns; a source table
         * with columns A and B gives NONE, ROW_NUMBER, A, B.
         */
        private List getComboItems() {
            List items = new ArrayList();
            items.add(NONE);
            items.add(ROW_NUMBER);
            ITable[] sources = m_transformModel.getSourceTables();
            // Only the columns of the first source table are offered
            if (sources.length > 0) {
                ITable table = sources[0];
                IColumn[] cols = table.getColumns();
                for (int i = 0; i < cols.length; i++) {
                    items.add(cols[i]);
                }
            }
            return items;
        }

        /**
         * Cell editor for the mapped column names.
         */
        private class ColumnNameCellEditor extends WsDefaultCellEditor {
            /**
             * Single combo reused for every edit of the mapped column.
             */
            private WAComboBox m_comboBox;

            public ColumnNameCellEditor() {
                m_comboBox = new WAComboBox();
                // Without this renderer the IColumn items would show their toString text instead
                // of name and icon.
                m_comboBox.setRenderer(new ColumnListCellRenderer());
                initialize();
            }

            protected void initialize() {
                m_comboBox.addItems(getComboItems());
                // Items are added before the combo is handed to the base editor together with its
                // delegate.
                super.initialize(m_comboBox, new cComboBoxDelegate(this, m_comboBox));
            }
        }

        /**
         * Cell renderer for the mapped column names.
         */
        private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer {
            public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected,
                                                           boolean bFocused, int iRow, int iCol) {
                // The super call applies the table's selection and focus styling first, then the
                // icon and text are replaced.
                super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
                setIcon(getIconForValue(value));
                setText(getTextForValue(value));
                return this;
            }
        }

        /**
         * Cell renderer for column lists
         */
        private class ColumnListCellRenderer extends BasicComboBoxRenderer {
            /**
             * Gets the renderer for each list item.
             */
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                // Colors and font are copied from the list by hand because this method does not
                // call the base renderer's version.
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                setFont(list.getFont());
                setIcon(getIconForValue(value));
                setText(getTextForValue(value));
                return this;
            }
        }

        /**
         * Reacts to three event types identified by string and ignores all others, writing through
         * super.setValueAt so no mapping objects are created in response.
         */
        private class ModelListener implements IModelListener {

            public void modelChanged(ModelEvent ev) {
                // Here the row-number flag wins over a source column, while moveDataToModel checks
                // the source column first; the two agree when setValueAt has set them as exclusive
                // choices.
                if ("IParameterMapping:SourceColumnChanged".equals(ev.getType())) { //$NON-NLS-1$
                    IParameterMapping mapping = (IParameterMapping)ev.getModelObject();
                    int row = getRowIndex(mapping);
                    // Events for mappings not shown in this table are ignored.
                    if (row == -1) {
                        return;
                    }
                    Object value = NONE;
                    if (mapping.isRowNumber()) {
                        value = ROW_NUMBER;
                    } else {
                        IColumn sourceColumn = mapping.getSourceColumn();
                        if (sourceColumn == null) {
                            value = NONE;
                        } else {
                            value = sourceColumn;
                        }
                    }
                    // super.setValueAt updates the row data, but does not create
                    // mapping objects.
                    ParameterTableModel.super.setValueAt(value, row, MAPPED_COLUMN);
                } else if ("ForkTransformModel:ParameterMappingAdded".equals(ev.getType())) { //$NON-NLS-1$
                    // Add and remove events carry the mapping in getData, while the change event
                    // uses getModelObject.
                    IParameterMapping mapping = (IParameterMapping)ev.getData();
                    IPromptDefinitionValue definition = m_transformModel.getDefinitionForMapping(mapping);
                    // The mapping is placed on the row whose definition is the same object as the
                    // one returned for it.
                    if (definition != null) {
                        int row = getRowIndex(definition);
                        if (row == -1) {
                            return;
                        }
                        // super.setValueAt updates the row data, but does not create
                        // mapping objects.
                        ParameterTableModel.super.setValueAt(mapping, row, PARAMETER_MAPPING_COLUMN);
                    }
                } else if ("ForkTransformModel:ParameterMappingRemoved".equals(ev.getType())) { //$NON-NLS-1$
                    IParameterMapping mapping = (IParameterMapping)ev.getData();
                    int row = getRowIndex(mapping);
                    if (row == -1) {
                        return;
                    }
                    // Only the hidden mapping cell is cleared, so the next edit of this row
                    // creates a new mapping; the shown mapped value is left as it was.
                    ParameterTableModel.super.setValueAt(null, row, PARAMETER_MAPPING_COLUMN);
                }
            }
        }

    }

    /**
     * The model being displayed
     */
    private ForkTransformModel m_transformModel;

    /**
     * Table displaying the parameter mappings
     */
    private WsTable m_tblMapping;

    /**
     * Model for the above table
     */
    private ParameterTableModel m_mdlMapping;

    /**
     * Scrollpane in which the property table is displayed.
     */
    private JScrollPane m_scrTarget;

}
