package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTablesTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.DefaultTableCellEditor;
import com.ralnoro.wadmin.transforms.scd.ColumnSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table model for the compare-columns mappings of a compare tables transform. Each row holds five
 * values in this order: source column name, comparison column name, source IColumn, comparison
 * IColumn and the IMapping; only the leading columns are shown.
 */
public class CompareTablesTargetTableModel extends DefaultSelectorTableModel
{

    /**
     * The resource bundle is looked up through the source columns model class, so every key read
     * here must exist in that class's bundle.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(CompareTablesSourceColumnsModel.class);

    /**
     * Model indices of the row values; rows built in createRowValues, moveDataToModel and getRow
     * must add their values in exactly this order.
     */
    protected static final int SOURCE_COL_NAME = 0;
    protected static final int COMPARE_COL_NAME = 1;
    protected static final int SOURCE_COL = 2;
    protected static final int COMPARE_COL = 3;
    protected static final int MAPPING_COL = 4;
    /**
     * Number of model columns; the constructor builds an array of the same size.
     */
    protected static final int COLUMNS_IN_TABLE = 5;

    // number of trailing model columns not shown; one more when comparing to the digest column
    protected int HIDDEN_COLUMNS = 3;

    private ICompareTablesTransformModel m_compareModel;
    private ICompareTables m_compare;
    private ModelListener m_lsnrModel;
    private int numberOfColumns;

    /**
     * Creates the table model for the given compare tables transform model.
     */
    public CompareTablesTargetTableModel(ICompareTablesTransformModel compareModel)
    {
        m_compareModel = compareModel;
        m_compare = m_compareModel.getCompareTablesObject();
        // One column object per model index, SOURCE_COL_NAME through MAPPING_COL.
        m_aColumns = new WsAbstractTableColumn[5];

        m_aColumns[SOURCE_COL_NAME] = new WsStringTableColumn(SOURCE_COL_NAME, bundle
                .getString("CompareTablesTargetTableModel.SourceColumnName.txt"), 100);

        // The comparison column name is edited through a browse button instead of typed text.
        m_aColumns[COMPARE_COL_NAME] = new ButtonTableColumn(COMPARE_COL_NAME, bundle
                .getString("CompareTablesTargetTableModel.TargetColumnName.txt"), 100);

        m_aColumns[SOURCE_COL] = new WsObjectTableColumn();
        m_aColumns[COMPARE_COL] = new WsObjectTableColumn();
        m_aColumns[MAPPING_COL] = new WsObjectTableColumn();
        // Only the source column name is made read-only here.
        m_aColumns[SOURCE_COL_NAME].setEditable(false);

        numberOfColumns = m_aColumns.length;

        m_lsnrModel = new ModelListener();
        // The listener keeps the rows in step with mapping changes made anywhere in the model;
        // dispose must remove it again.
        m_compareModel.getModel().addModelListener(m_lsnrModel);

        // Choose the hidden column count from the current digest setting, so getColumnCount is
        // right before the first structure change.
        boolean b_compareToDigest = m_compare.compareToDigestColumn();
        if (b_compareToDigest)
        {
            HIDDEN_COLUMNS = 4;
        }
        else
        {
            HIDDEN_COLUMNS = 3;
        }

    }

    /**
     * Detaches the model listener; call this when the table model is discarded, or the model keeps
     * firing events into it.
     */
    public void dispose()
    {
        m_compareModel.getModel().removeModelListener(m_lsnrModel);
    }

    public ICompareTables getCompareTablesModel()
    {
        return m_compare;
    }

    /**
     * Returns the number of visible columns; the trailing object columns are hidden.
     */
    public int getColumnCount()
    {
        // With 5 columns, 3 hidden leaves the two name columns visible, and 4 hidden leaves only
        // the source column name.
        return m_aColumns.length - HIDDEN_COLUMNS;
    }

    /**
     * Creates a row value for the given row instance object.
     * 
     * @param o
     *            The row instance object.
     * @return The row values.
     */
    protected List createRowValues(Object o, int iRow)
    {
        // A bare column gives a row with no comparison column yet and no mapping, so its row has
        // four values instead of five.
        if (o instanceof IColumn)
        {
            IColumn oColumn = (IColumn) o;
            List lRowValues = new ArrayList();

            // set the text for the row display
            lRowValues.add(oColumn.getName());

            // no comparison column name yet
            lRowValues.add(null);

            lRowValues.add(oColumn);

            // no comparison column yet
            lRowValues.add(null);

            return lRowValues;
        }
        else if(o instanceof IMapping)
        {
            // A mapping row uses only the first source and the first target column; a missing side
            // gives null for both its name and its column.
            IMapping oMap = (IMapping) o;
            List lRowValues = new ArrayList();

            IColumn sCol = null;
            IColumn[] sCols = oMap.getSources();
            if (sCols != null && sCols.length > 0)
            {
                sCol = sCols[0];
                lRowValues.add(sCol.getName());
            }
            else
                lRowValues.add(null);

            IColumn tCol = null;
            IColumn[] tCols = oMap.getTargets();
            if (tCols != null && tCols.length > 0)
            {
                tCol = tCols[0];
                lRowValues.add(tCol.getName());
            }
            else
                lRowValues.add(null);

            lRowValues.add(sCol);
            lRowValues.add(tCol);

            lRowValues.add(oMap);

            return lRowValues;
        }
        else if (o instanceof List)
        {
            // A list is taken as ready-made row values and returned unchanged.
            return (List) o;
        }
        else
            return null;

    }

    // DefaultSelectorTableModel implementation
    protected List createRowValues(Object o)
    {
        // Passes -1 because the row index is not used when building values.
        return createRowValues(o, -1);
    }

    // DefaultSelectorTableModel implementation
    /**
     * Adds a new compare columns mapping for the column in the given row values and inserts its row.
     * 
     * @param o
     *            The row values.
     */
    public void addRow(Object o)
    {

        if (o instanceof List)
        {

            // Expects row values laid out as in getRow; the value at index 1 is cast to IColumn,
            // so the list must carry a column at that position.
            IColumn col = (IColumn) (((List) o).get(1));
            // Adding the mapping and inserting its row form one undoable step; the finally block
            // always closes it, even when the add throws.
            m_compare.getModel().startCompoundUndoable();
            IMapping newMap;
            try
            {
                newMap = m_compare.addNewCompareColumnsMapping(col, false);
                // The mapping-added event may already have inserted the row through the listener;
                // this check stops a duplicate row.
                if(getMappingRowIndex(newMap)<0)
                {
                    insertRow(getRowCount() - 1, createRowValues(newMap));
                }
            }
            finally
            {
                m_compare.getModel().endCompoundUndoable();
            }
        }
    }

    /**
     * Fills the table model from the compare columns mappings.
     */
    public void moveDataToModel()
    {
        // The superclass clear is used so the model's mappings are not removed, as this class's
        // clear would do.
        super.clear();

        IMapping[] mkMappings = m_compare.getCompareColumnsMappings();
        // Rows are built the same way as in createRowValues for a mapping, and in the model's
        // mapping order.
        for (int i = 0; i < mkMappings.length; i++)
        {
            IMapping mkMap = mkMappings[i];

            List row = new ArrayList();
            IColumn sCol = null;
            IColumn[] sCols = mkMap.getSources();
            if (sCols != null && sCols.length > 0)
            {
                sCol = sCols[0];
                row.add(sCol.getName());
            }
            else
                row.add(null);

            IColumn tCol = null;
            IColumn[] tCols = mkMap.getTargets();
            if (tCols != null && tCols.length > 0)
            {
                tCol = tCols[0];
                row.add(tCol.getName());
            }
            else
                row.add(null);

            row.add(sCol);
            row.add(tCol);
            
            row.add(mkMap);

            m_lData.add(row);
            // Counted by hand because rows are added to m_lData directly, not through insertRow.
            m_nRowInstances++;
        }
        fireTableModelPopulated();
    }

    /**
     * Moves data from the model to the target. Nothing to do here.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
    }

    /**
     * Populates the data in the target object. Nothing to do here.
     */
    public void populateStore() throws MdException, RemoteException
    {
    }

    /**
     * Get the values of a row of data in the table.
     * 
     * @param iRow
     *            The index of row whose values are being retrieved.
     * @return A List object encapsulating the values of the row.
     */
    public Object getRow(int iRow)
    {
        // Indices past the last row give null; negative indices are not checked here.
        if (iRow > getRowCount() - 1)
        {
            return null;
        }

        String sSourceColName = (String) getValueAt(iRow, SOURCE_COL_NAME);
        String sTargetColName = (String) getValueAt(iRow, COMPARE_COL_NAME);
        IColumn oSourceColumn = (IColumn) getValueAt(iRow, SOURCE_COL);
        IColumn oTargetColumn = (IColumn) getValueAt(iRow, COMPARE_COL);
        IMapping oMapping = (IMapping) getValueAt(iRow, MAPPING_COL);

        List lRowValues = new ArrayList();
        lRowValues.add(sSourceColName);
        lRowValues.add(sTargetColName);
        lRowValues.add(oSourceColumn);
        lRowValues.add(oTargetColumn);
        lRowValues.add(oMapping);

        return lRowValues;
    }

    /**
     * Returns null when there is no comparison table or the dialog is not confirmed with return
     * value 1; otherwise returns the columns chosen in the dialog.
     */
    protected IColumn[] promptForColumnToAdd()
    {
        // Report error if no comparison table
        if (m_compare.getComparisonTable() == null)
        {
            MessageUtil.displayMessage(bundle.getString("CompareTablesTargetTableModel.NoComparisonTable.txt"),
                    JOptionPane.INFORMATION_MESSAGE);
            return null;
        }

        // Presents the column selection dialog for the comparison table
        String sTitle = bundle.formatString("CompareTablesTargetTableModel.SelectColumn.Title.txt",
                m_compare.getComparisonTable().getName());
        
        ColumnSelectorPanel colSelector = new ColumnSelectorPanel(m_compare.getComparisonTable(), bundle
                .getString("CompareTablesTargetTableModel.SelectColumn.Desc.txt"), false);
        
        WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, colSelector);
        dialog.setResizable(true);
        dialog.show();
        // A return value of OK means the user confirmed the selection.
        if (dialog.getReturnValue() == WAStandardDialog.OK)
        { //return selected
            return colSelector.getSelectedColumns();
        }
        return null;
    }

    /**
     * Clears all the rows from the table model.
     */
    public void clear()
    {
        // Besides clearing rows, this also removes every compare columns mapping from the model
        // list.
        super.clear();
        List lMappings = m_compare.getCompareColumnsMappingsList();
        int size = lMappings.size();
        // Removes from the end so each index stays valid while the list shrinks.
        for (int i = size-1; i > -1; i--)
        {
            lMappings.remove(lMappings.get(i));
        }
    }

    /**
     * Deletes the row at the given index.
     * 
     * @param iRow
     *            The index of the row to delete.
     */
    public void deleteRow(int iRow)
    {
        // -1 is what getMappingRowIndex returns for a mapping with no row, so a missing row is
        // ignored.
        if (iRow == -1)
        {
            return;
        }

        IMapping oMapping = (IMapping) getRowValues(iRow).get(MAPPING_COL);
        // The row is removed before the mapping, so the removal event from the model finds no row
        // and does not delete a second time.
        List lDeletedRowValues = (List) m_lData.remove(iRow);
        fireTableRowDeleted(iRow, lDeletedRowValues);

        // The mapping is removed only if the model still holds it, which avoids removing it twice
        // when the delete was started by the model.
        if(m_compare.getCompareColumnsMappingsList().contains(oMapping))
            m_compare.removeCompareColumnsMapping(oMapping);
    }

    /**
     * Deletes the row for the given mapping.
     * 
     * @param oMap
     *            The IMapping that needs removing
     */
    private void removeMappingRow(IMapping oMap)
    {
        deleteRow(getMappingRowIndex(oMap));
    }

    /**
     * Deletes the row at the given index without removing its mapping from the model.
     * 
     * @param iRow
     *            The index of the row to delete.
     */
    public void removeRow(int iRow)
    {
        // Unlike deleteRow, this leaves the mapping in the model; it is used when a row is
        // re-placed after a move.
        if (iRow == -1)
        {
            return;
        }

        IMapping oMapping = (IMapping) getRowValues(iRow).get(MAPPING_COL);
        List lDeletedRowValues = (List) m_lData.remove(iRow);
        fireTableRowDeleted(iRow, lDeletedRowValues);
    }

    /**
     * Deletes the row for the given mapping without removing the mapping from the model.
     * 
     * @param oMap
     *            The IMapping that needs removing
     */
    private void removeMappingRowOnly(IMapping oMap)
    {
        removeRow(getMappingRowIndex(oMap));
    }

    /**
     * Moves the selected mappings one place up or down in the model as one undoable step; the rows
     * follow through the moved events.
     */
    public void moveCompareTablesModelItems(int[] selectedIndices, boolean bMovingUp)
    {
        if (selectedIndices != null && selectedIndices.length > 0)
        {
            try
            {
                m_compare.getModel().startCompoundUndoable();
                // The array is fetched once, before any move, so the selected indices refer to the
                // order before the moves.
                IMapping[] mkMappings = m_compare.getCompareColumnsMappings();

                // If moving up, rows will be moved in the order they appear
                if (bMovingUp)
                {
                    // Moving up in ascending order keeps each mapping from being swapped back past
                    // a selected neighbour above it; for example, indices 2 and 3 go to 1 and 2.
                    for (int i = 0; i < selectedIndices.length; i++)
                    {
                        IMapping currentMap = mkMappings[selectedIndices[i]];

                        m_compare.moveCompareColumnsMapping(currentMap, selectedIndices[i] - 1);
                    }
                }
                else
                // Moving rows down, rows will be moved in the reverse order they appear
                {
                    // Moving down in descending order does the same from the bottom; for example,
                    // indices 2 and 3 become 3 and 4, with 3 moved first.
                    for (int i = selectedIndices.length - 1; i >= 0; i--)
                    {
                        IMapping currentMap = mkMappings[selectedIndices[i]];

                        m_compare.moveCompareColumnsMapping(currentMap, selectedIndices[i] + 1);
                    }
                }
            }
            finally
            {
                m_compare.getModel().endCompoundUndoable();
            }
        }
    }

    /**
     * Gets the row index for a mapping that is involved in this table
     * 
     * @param oMap
     *            The mapping wanted
     * @return The row index
     */
    public int getMappingRowIndex(IMapping oMap)
    {
        // Rows are matched by identity with the mapping object, not with equals.
        for (int iRow = 0; iRow < m_lData.size(); iRow++)
        {
            List lValues = (List) m_lData.get(iRow);
            if (lValues.get(MAPPING_COL) == oMap) { return iRow; }
        }
        return -1;
    }

    /**
     * Gets the model index for a mapping that is involved in the model
     * 
     * @param oMap
     *            The mapping wanted
     * @return The model index
     */
    public int getMappingIndexFromModel(IMapping oMap)
    {
        // The result is the mapping's position in the model list, or -1 if it is not there.
        List mappings = m_compare.getCompareColumnsMappingsList();
        return mappings.indexOf(oMap);
    }

    /**
     * Responds to model changes.
     */
    private class ModelListener implements IModelListener
    {
        public void modelChanged(ModelEvent ev)
        {
            // Get the event information
            String sType = ev.getType();
            IObject obj = ev.getModelObject();
            Object oData = ev.getData();

            // Event types are compared with ==, so these checks only hold for the same String
            // instances the model passes, such as interned literals.
            if (sType == "ModelController:UnknownChanges") // change everything
                moveDataToModel();
            // mapping added
            else if (sType == "CompareTables:CompareColumnsMappingAdded")
            {
                IMapping oMap = (IMapping) ev.getData();
                if (oMap instanceof IMapping)
                {
                    // Rows already added by addRow are skipped, so the same mapping does not get
                    // two rows.
                    int iRowIndex = getMappingRowIndex(oMap);
                    if (iRowIndex > -1)
                    {
                        return;
                    }
                    else
                    {
                        int iRow = getMappingIndexFromModel(oMap);
                        // The row is inserted one place before the mapping's model index, as in
                        // the moved case below.
                        insertRow(iRow - 1, createRowValues(oMap));
                    }
                }

            }
            // mapping removed
            else if (sType == "CompareTables:CompareColumnsMappinRemoved")
            {
                IMapping oMap = (IMapping) ev.getData();
                if (oMap instanceof IMapping)
                {
                    removeMappingRow(oMap);
                }
            }
            /**
             * When a target column is removed update the table row so that the target column is no longer specified and the target column text shows the default "None"
             */
            else if (sType == "Mapping:TargetColumnRemoved")
            {
                if (obj instanceof IMapping)
                {
                    int iRowIndex = getMappingRowIndex((IMapping) obj);
                    if (iRowIndex >= 0)
                    {
                        IColumn oCol = (IColumn) ev.getData();
                        // Values are set through the superclass so this table's own setValueAt
                        // handling is bypassed; both cells are then repainted.
                        CompareTablesTargetTableModel.super.setValueAt(null, iRowIndex, COMPARE_COL);
                        CompareTablesTargetTableModel.super.setValueAt(bundle
                                .getString("CompareTablesTargetTableModel.None.txt"), iRowIndex, COMPARE_COL_NAME);
                        fireTableCellUpdated(iRowIndex, COMPARE_COL);
                        fireTableCellUpdated(iRowIndex, COMPARE_COL_NAME);
                    }
                }
            }
            /**
             * When a target column is added to a mapping update the table row with the new target column
             */
            else if (sType == "Mapping:TargetColumnAdded")
            {
                if (obj instanceof IMapping)
                {
                    int iRowIndex = getMappingRowIndex((IMapping) obj);
                    if (iRowIndex >= 0)
                    {
                        IColumn oCol = (IColumn) ev.getData();
                        // The row shows the added column and its name; the event data must be an
                        // IColumn.
                        CompareTablesTargetTableModel.super.setValueAt(oCol, iRowIndex, COMPARE_COL);
                        CompareTablesTargetTableModel.super.setValueAt(oCol.getName(), iRowIndex, COMPARE_COL_NAME);
                        fireTableCellUpdated(iRowIndex, COMPARE_COL);
                        fireTableCellUpdated(iRowIndex, COMPARE_COL_NAME);
                    }
                }
            }
            /**
             * When a compare column has moved, simply update the table
             */
            else if (sType == "CompareTables:CompareColumnsMappinMoved")
            {
                IMapping oMap = (IMapping) ev.getData();
                if (oMap instanceof IMapping)
                {
                    int iRowIndex = getMappingRowIndex(oMap);
                    int iRow = getMappingIndexFromModel(oMap);
                    System.out.println("iRowIndex is: " + iRowIndex + " and iRow is: " + iRow);
                    // Nothing to do when the row already sits at the mapping's model index.
                    if (iRowIndex == iRow)
                    {
                        return;
                    }
                    // The row is taken out without touching the mapping, then inserted again at
                    // the new place.
                    removeMappingRowOnly(oMap);
                    insertRow(iRow - 1, createRowValues(oMap));

                }
            }
            /**
             * Add or remove the extra table colums dependant on property "compareToDigest"
             */
            else if (sType == "CompareTables:CompareToDigestChanged")
            {
                if (obj instanceof ICompareTables)
                {
                    boolean b_compareToDigest = ((ICompareTables) obj).compareToDigestColumn();

                    if (b_compareToDigest)
                    {
                        HIDDEN_COLUMNS = 4;
                    }
                    else
                    {
                        HIDDEN_COLUMNS = 3;
                    }

                    // The visible column count changed, so the whole column structure must be
                    // rebuilt.
                    fireTableStructureChanged();
                }
            }
        }
    }

    /**
     * Table column showing the comparison column name with a browse button for choosing the comparison column.
     */
    private class ButtonTableColumn extends WsAbstractTableColumn
    {
        /**
         * Creates the column.
         * 
         * @param iModelIndex
         *            The model index of the column.
         * @param sName
         *            The column name.
         * @param cxWidth
         *            The column width.
         */

        public ButtonTableColumn(int iModelIndex, String sName, int cxWidth)
        {
            super(iModelIndex, sName, cxWidth);
            // Declared as String, although the cell may also hold an IColumn; the renderer and
            // editor handle both.
            setColumnClass(String.class);
        }

        /**
         * Creates the default cell renderer.
         * 
         * @return Standard WAdmin cell renderer
         */
        protected TableCellRenderer createCellRenderer()
        {
            return new ButtonCellRenderer();
        }

        /**
         * Creates the default cell editor.
         * 
         * @return Standard WAdmin cell editor
         */
        protected TableCellEditor createCellEditor()
        {
            return new ButtonCellEditor();
        }

        public Object createDefaultValue()
        {
            return null;
        }


        /**
         * Nested class to specify how to render a cell that uses a custom cell editor.
         */
        class ButtonCellRenderer extends WsDefaultTableCellRenderer
        {
            JPanel m_pnlRenderer = new JPanel();
            JLabel m_lblRenderer = new JLabel();
            JButton m_btnBrowse = WsUIUtilities.createBrowseButton();

            // creates the renderer for the cell - a panel containing a label and a button
            ButtonCellRenderer()
            {
                m_lblRenderer.setOpaque(true);
                m_lblRenderer.setBackground(SystemColor.window);
                m_lblRenderer.setForeground(SystemColor.windowText);
                m_pnlRenderer.setLayout(new BorderLayout());
                m_pnlRenderer.add(m_lblRenderer, BorderLayout.CENTER);
                m_pnlRenderer.add(m_btnBrowse, BorderLayout.EAST);
            }

            // method used to set the value for the cell, in this case, the text of the label
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
            {
                // default string to display value is "None"
                String sLabel = bundle.getString("CompareTablesTargetTableModel.None.txt");
                // The value is read again from the table rather than taken from the value
                // argument; a null value shows the "None" text.
                Object myValue = table.getValueAt(row, column);
                if (myValue != null) // if table value is set
                {
                    if (myValue instanceof String)// if table value is String
                    {
                        sLabel = (String) myValue;
                    }
                    else if (myValue instanceof IColumn)
                    // if table value is IColumn
                    {
                        IColumn target = (IColumn) myValue;
                        sLabel = target.getName();
                    }
                }
                m_lblRenderer.setText(sLabel);
                return m_pnlRenderer;
            }
        }

        /**
         * Cell editor with a browse button for choosing the comparison column of the row's mapping.
         */
        class ButtonCellEditor extends DefaultTableCellEditor
        {
            Object m_Value;
            int m_iRow, m_iCol;
            JLabel m_lblEditor = new JLabel();
            JButton m_btnBrowse = WsUIUtilities.createBrowseButton();
            /**
             * When focus comes to the editor panel, it goes to the browse button and the edit is
             * cancelled, so the cell never stays in edit mode.
             */
            JPanel m_pnlEditor = new JPanel()
            {
                public void requestFocus()
                {
                    m_btnBrowse.requestFocus();
                    cancelCellEditing();
                }
            };

            // creates the editor for the cell - a panel containing a label and a button
            ButtonCellEditor()
            {
                m_lblEditor.setOpaque(true);
                m_lblEditor.setBackground(SystemColor.window);
                m_lblEditor.setForeground(SystemColor.windowText);
                // One click starts editing, so the browse button can be reached with a single
                // click.
                setClickCountToStart(1);
                m_btnBrowse.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        IColumn[] compCol = promptForColumnToAdd();
                        if (compCol != null && compCol.length > 0)
                        {
                            IColumn col = compCol[0];
                            m_Value = col;
                            m_lblEditor.setText(((IColumn) m_Value).getName());
                            // The mapping and current comparison column come from the row stored
                            // in getTableCellEditorComponent, in the model's columns.
                            IMapping currentMap = (IMapping) CompareTablesTargetTableModel.this.getValueAt(m_iRow, MAPPING_COL);
                            IColumn currentTarget = (IColumn) CompareTablesTargetTableModel.this.getValueAt(m_iRow, COMPARE_COL);
                            // Changing the mapping's target raises the target column events, which
                            // update this row through the listener.
                            currentMap.replaceTargetColumn(currentTarget, col);

                            cancelCellEditing();
                        }
                        // Editing always ends, whether or not a column was chosen.
                        cancelCellEditing();
                    }
                });
                m_pnlEditor.setLayout(new BorderLayout());
                m_pnlEditor.add(m_lblEditor, BorderLayout.CENTER);
                m_pnlEditor.add(m_btnBrowse, BorderLayout.EAST);
            }

            public boolean stopCellEditing()
            {
                cancelCellEditing(); // the value is applied by the browse button, so just end editing
                return true;
            }

            public Component getTableCellEditorComponent(JTable table, Object value, boolean flag, int row, int column)
            {
                // The row and column are kept so that the browse button action knows which mapping
                // to change.
                m_Value = value;
                m_iRow = row;
                m_iCol = column;
                String sText = bundle.getString("CompareTablesTargetTableModel.None.txt");
                if (value != null)
                {
                    if (value instanceof String)
                    {
                        sText = (String) value;
                    }
                    else if (value instanceof IColumn)
                    {
                        IColumn target = (IColumn) value;
                        sText = target.getName();
                    }
                }

                m_lblEditor.setText(sText);
                return m_pnlEditor;
            }

            public Object getCellEditorValue()
            {
                return m_Value;
            }
        }
    }
}
