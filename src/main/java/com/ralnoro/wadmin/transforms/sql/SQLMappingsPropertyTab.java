/*
 * Lets the user edit how the source columns of a SQL select feed the columns of its target table,
 * and keeps the select's ResultMapping objects in step with the visual mappings panel and the
 * target column table. The constructor collects the source and target data tables from the select,
 * registers a query-change listener on the SQL model and hands everything to the inherited
 * construct. Expression editing comes from the CASE, subquery, expression-builder and
 * choose-columns actions and from dropping strings on the expression column; each of these stores
 * a derived expression on the row's ResultMapping. Most bulk edits switch SQL model events off for
 * their duration and switch them back on in a finally block. The listener added in the constructor
 * is removed again in saveSettingsAndCleanUp.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.model.TransformationSourceColumnsTableModel;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.pfd.MappingUtil;
import com.ralnoro.wadmin.transforms.sql.model.CaseStatement;
import com.ralnoro.wadmin.transforms.sql.model.OperandInterface;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.ResultMapping;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.wadmin.transforms.sql.model.TextOperand;
import com.ralnoro.wadmin.visuals.MappingsPropertyTab;
import com.ralnoro.wadmin.visuals.QuickPropagateSelectorPanel;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDropMenuTableCellEditor;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;

public class SQLMappingsPropertyTab extends MappingsPropertyTab
{
    /**
     * Shared by every instance; action labels, dialog titles and warning texts are looked up in it
     * by keys prefixed with "SQLMappingsPropertyTab.".
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SQLMappingsPropertyTab.class);
    private QueryDesignerPanel m_pnlQueryDesigner;
    /**
     * Source table interfaces of the select, kept in the same order as the source data tables
     * passed to construct, so position i in both lists refers to the same table.
     */
    private List/* <TableInterface> */m_lSrcTableInterfaces;
    private TargetTable m_targetTableInterface;
    private SelectResults m_select;
    /**
     * Registered on the SQL model in the constructor and removed in saveSettingsAndCleanUp; until
     * removed, the model keeps calling back into this tab.
     */
    private QueryModelListener m_mdlQueryListener;

    public SQLMappingsPropertyTab(SelectResults selectResults,
        String sRole,
        String sSettingsKey,
        boolean bMultipleSources,
        boolean bMultipleTargets,
        boolean bExpressionsEnabled,
        boolean bGroupByEnabled,
        boolean bMultipleSourceColumnsEnabled,
        QueryDesignerPanel queryDesignerPanel)
    {
        super();
        // These fields are assigned before construct runs, because the model factory methods below
        // read m_select and m_lSrcTableInterfaces and would otherwise see null.
        this.m_pnlQueryDesigner = queryDesignerPanel;
        this.m_lSrcTableInterfaces = selectResults.getSourceTables();
        this.m_select = selectResults;
        this.m_targetTableInterface = m_select.getTargetTable();
        this.m_mdlQueryListener = this.createModelChangeListener();
        m_select.getSQLModel().addChangeListener (m_mdlQueryListener);

        
        List/*<DataTable>*/ lSourceMetadataTables;
        // Builds one DataTable per source table interface, preserving order, so the source model
        // and the metadata list line up row for row.
        lSourceMetadataTables = new ArrayList(m_lSrcTableInterfaces.size());
        for (int i=0;i<m_lSrcTableInterfaces.size(); i++)
        {
            lSourceMetadataTables.add(((TableInterface)m_lSrcTableInterfaces.get(i)).getDataTable());
        }
        List/*<DataTable>*/ lTargetTables;
        // The select has exactly one target table, so the target list is sized for a single entry.
        lTargetTables = new ArrayList(1);
        lTargetTables.add(m_select.getTargetDataTable());

        construct(m_select.getSQLModel().getTransformationStep(),
            lSourceMetadataTables, lTargetTables,
            (AssociationList) m_select.getFeatureMaps(),
            sRole, sSettingsKey,
            bMultipleSources, bMultipleTargets,
            bExpressionsEnabled, bGroupByEnabled, bMultipleSourceColumnsEnabled);

        // Replaces the target table's drop handling with cDropTargetListener, which only accepts
        // lists of strings dropped on the expression column.
        m_tblTarget.setDropTarget(new DropTarget(this, new cDropTargetListener()));

        setHelpProduct("wdb");

    	setHelpTopic("sql_mapping");
    }

    protected TransformationSourceColumnsTableModel createSourceTableModel()
    {
        // The SQL source model is built from the select and its source interfaces rather than from
        // metadata tables, so its column 9 can hold the TableColumn objects that later lookups
        // search by.
        return new SQLSourceColumnsTableModel(m_select, m_lSrcTableInterfaces);
    }

    protected TransformationTargetColumnsTableModel createTargetTableModel()
    {
        return new SQLTargetColumnsTableModel(m_select);
    }

    protected void createMappingsPanel()
    {
        // Uses the SQL-specific panel so that mappings drawn in the panel are also written into
        // the select's ResultMappings.
        m_pnlMappings = new cSQLMappingsPanel(m_tblSource, m_tblTarget);
        initializeMappingsPanel();
    }

    protected TableCellEditor createExpressionEditor()
    {
        return new cExpressionTableCellEditor();
    }

    protected QueryModelListener createModelChangeListener()
    {
        return new QueryModelListener();
    }

    protected JPopupMenu createExpressionPopupMenu()
    {
        // The drop menu of the expression editor offers, in this order, choose columns, CASE,
        // subquery and the advanced expression builder.
        JPopupMenu mnuPop = new JPopupMenu();

        mnuPop.add(createChooseColumnsAction());
        mnuPop.add(createCaseAction());
        mnuPop.add(createSubqueryAction());
        mnuPop.add(createAdvancedAction());

        return mnuPop;
    }

    protected WsTableRowModelListener createTargetTableRowModelListener()
    {
        return new cTargetTableRowModelListener();
    }

    protected WsAbstractAction createChooseColumnsAction()
    {
        return new cChooseColumnsAction();
    }

    protected WsAbstractAction createCaseAction()
    {
        return new cCaseAction();
    }

    protected WsAbstractAction createSubqueryAction()
    {
        return new cSubqueryAction();
    }

    protected WsAbstractAction createAdvancedAction()
    {
        return new cAdvancedAction();
    }

    protected JPopupMenu createTargetTablePopupMenu()
    {
        // Built only from actions created by the superclass; separators group column editing,
        // selection, and the import/propagate/map commands.
        JPopupMenu mnuPop = new JPopupMenu();

        mnuPop.add(new JMenuItem(m_actNewColumn));
        mnuPop.add(new JMenuItem(m_actNewMapping));
        mnuPop.add(new JMenuItem(m_actDeleteColumns));
        mnuPop.addSeparator();
        mnuPop.add(new JMenuItem(m_actSelectAllColumns));
        mnuPop.addSeparator();
        mnuPop.add(new JMenuItem(m_actImport));
        mnuPop.add(new JMenuItem(m_actQuickPropagate));
        mnuPop.add(new JMenuItem(m_actQuickMap));

        return mnuPop;
    }

    public void saveSettingsAndCleanUp()
    {
        // The superclass cleanup runs first; the SQL model listener is then detached so the closed
        // tab receives no further query events.
        super.saveSettingsAndCleanUp();
        m_select.getSQLModel().removeChangeListener(m_mdlQueryListener);
    }

    protected class cExpressionTableCellEditor extends WsDropMenuTableCellEditor
    {
        public cExpressionTableCellEditor()
        {
            // The popup is created once per editor instance and shown as the editor's drop menu.
            setDropMenu(createExpressionPopupMenu());
        }
    }

    protected class cChooseColumnsAction extends WsAbstractAction
    {
        public cChooseColumnsAction()
        {
            super(bundle, "SQLMappingsPropertyTab.ChooseColumns");
        }

        public void actionPerformed(ActionEvent e)
        {
            onChooseColumns();
        }
    }

    protected class cCaseAction extends WsAbstractAction
    {
        public cCaseAction()
        {
            super(bundle, "SQLMappingsPropertyTab.CASE");
        }

        public void actionPerformed(ActionEvent e)
        {
            // Row and column are read before stopCellEditing, because committing the edit can
            // change which cell is current.
            int row = m_tblTarget.getCurrentRow();
            int column = m_tblTarget.getCurrentColumn();

            m_tblTarget.stopCellEditing();

            boolean newCase = true;

            // The view row is converted to the model row because the table may be sorted or
            // filtered; model column 15 holds the row's ResultMapping.
            int modelRow = m_tblTarget.convertRowIndexToModel(row);
            ResultMapping resultMapping = (ResultMapping)m_mdlTarget.getValueAt(modelRow,15);
            OperandInterface oldExpression = resultMapping.getDerivedExpression();

            CaseStatement caseStatement;
            // An existing CaseStatement is edited in place; otherwise a new one is wired to the
            // SQL model, the parent query and this select as its parent clause.
            if (oldExpression != null && oldExpression instanceof CaseStatement)
            {
                caseStatement = (CaseStatement) oldExpression;
                newCase = false;
            }
            else
            {
                caseStatement = new CaseStatement();
                caseStatement.setSQLModel(m_select.getSQLModel());
                caseStatement.setParentQuery(m_select.getParentQuery());
                caseStatement.setParentClause(m_select);
            }

            // On OK the row becomes DERIVED and the statement is written through the undoable
            // setter so the change can be undone. On cancel only a newly created statement is
            // disposed; for example, cancelling on a row that already held a CASE leaves that CASE
            // untouched.
            if ( SQLExpressionActions.showCaseDialog (caseStatement,
                getWAUndoManager() ) )
            {
                resultMapping.setRole("DERIVED");
                resultMapping.setDerivedExpression (caseStatement);

                m_tblTarget.undoableSetValueAt(caseStatement, row, column);
                setDataChanged(true);
            }
            else if (newCase)
            {
                caseStatement.dispose();
            }
        }
    }

    protected class cSubqueryAction extends WsAbstractAction
    {
        public cSubqueryAction()
        {
            super(bundle, "SQLMappingsPropertyTab.Subquery");
        }

        public void actionPerformed(ActionEvent e)
        {
            int row = m_tblTarget.getCurrentRow();
            int column = m_tblTarget.getCurrentColumn();

            m_tblTarget.stopCellEditing();

            int modelRow = m_tblTarget.convertRowIndexToModel(row);
            ResultMapping resultMapping = (ResultMapping)m_mdlTarget.getValueAt(modelRow,15);
            OperandInterface oldExpression = resultMapping.getDerivedExpression();

            SubQuery subQuery;
            // Reuses an existing SubQuery; otherwise a new one is added to the parent query at
            // once and stored as the row's derived expression through the undoable setter.
            if (oldExpression != null && oldExpression instanceof SubQuery)
            {
                subQuery = (SubQuery) oldExpression;
            }
            else
            {
                subQuery = m_select.getParentQuery().addSubQuery();
                subQuery.setSQLModel(m_select.getSQLModel());
                subQuery.setParentQuery(m_select.getParentQuery());
                subQuery.setParentClause(m_select);
                resultMapping.setRole("DERIVED");
                resultMapping.setDerivedExpression (subQuery);
                m_tblTarget.undoableSetValueAt(subQuery, row, column);
            }

            // The subquery is then opened in the query designer; there is no cancel step, so a
            // newly added subquery stays attached to the row.
            SQLExpressionActions.showSubquery( m_pnlQueryDesigner, subQuery );
        }
    }
    protected class cAdvancedAction extends WsAbstractAction
    {
        public cAdvancedAction()
        {
            super(bundle, "SQLMappingsPropertyTab.Advanced");
        }

        public void actionPerformed(ActionEvent e)
        {
            onAdvanced();
        }
    }

    protected void onAdvanced()
    {
        // Row and column are captured before editing stops, as in the CASE action.
        int row = m_tblTarget.getCurrentRow();
        int column = m_tblTarget.getCurrentColumn();

        m_tblTarget.stopCellEditing();

        int modelRow = m_tblTarget.convertRowIndexToModel(row);
        ResultMapping resultMapping = (ResultMapping)m_mdlTarget.getValueAt(modelRow,15);
        OperandInterface currentExpression = resultMapping.getDerivedExpression();
        // Only a TextOperand supplies starting text to the builder; a CASE, a subquery or no
        // expression opens it empty.
        String currentText = "";
        if (currentExpression != null && currentExpression instanceof TextOperand)
        {
            currentText = ((TextOperand)currentExpression).getFullNamedText();
        }
        String newText = SQLExpressionActions.showExpressionBuilder(m_select, currentText,
             (ResultMapping) m_mdlTarget.getValueAt(modelRow,15));
        // A null result means the builder was cancelled and nothing changes. Otherwise the cell
        // shows the new text and a fresh TextOperand replaces the previous expression.
        if (newText!=null)
        {
            // Set the expression
            m_tblTarget.setValueAt(newText, row, column);
            resultMapping.setDerivedExpression(new TextOperand(resultMapping, newText));
            setDataChanged(true);
        }
    }

    protected void onChooseColumns()
    {
        // The tree model lists the tables and columns of this select for the chooser dialog; a
        // null return means the dialog was cancelled.
        TableViewTreeModel mdlTableView = new TableViewTreeModel(m_select);
        String newText = SQLExpressionActions.showChooseColumnsDialog(mdlTableView);
        if (newText!=null)
        {
            int currentRow = m_tblTarget.getCurrentRow();
            int currentColumn = m_tblTarget.getCurrentColumn();

            WsDefaultCellEditor cellEditor =
                (WsDefaultCellEditor)m_tblTarget.getCellEditor(currentRow, currentColumn);
            JComponent cellEditorComponent = (JComponent)cellEditor.getComponent();
            // The chosen text is merged into the live text editor of the current cell by
            // modifyOperand.
            if (cellEditorComponent instanceof JTextComponent)
            {
                SQLExpressionActions.modifyOperand((JTextComponent)cellEditorComponent, newText);
            }

            // Set the expression
            int modelRow = m_tblTarget.convertRowIndexToModel(currentRow);
            // The editor's full text after the merge, not only the chosen text, becomes the row's
            // TextOperand, and the row is marked DERIVED.
            ResultMapping resultMapping = (ResultMapping)m_mdlTarget.getValueAt(modelRow,15);
            resultMapping.setRole ( "DERIVED" );
            resultMapping.setDerivedExpression
                (new TextOperand(resultMapping,
                 ((JTextComponent)cellEditorComponent).getText()));

            setDataChanged(true);
        }
    }

    protected void onExpressionEdited(int iRow, String sExpression)
    {
        Object currentValue = m_mdlTarget.getValueAt(iRow, 1);
        // Rows whose expression column shows the CASE or subquery label are skipped, so the label
        // text is never turned into a text operand over the real CASE or subquery object.
        if (!(SQLTargetColumnsTableModel.CASE_LABEL.equals(currentValue) ||
            SQLTargetColumnsTableModel.SUBQUERY_LABEL.equals(currentValue)))
        {

            ResultMapping resultMapping = (ResultMapping)m_mdlTarget.getValueAt(iRow,15);
            // Blank or whitespace-only input unmaps the row: role UNMAPPED, no expression and no
            // source columns. Other input is stored trimmed, for example "  a+b " becomes "a+b".
            // The superclass is notified in every case.
            String trimmedExpression = sExpression.trim();
            if (trimmedExpression.length()==0)
            {
                resultMapping.setRole("UNMAPPED");
                resultMapping.setDerivedExpression (null);
                resultMapping.clearSourceColumns();
            }
            else
            {
                resultMapping.setRole("DERIVED");
                TextOperand newOperand = new TextOperand(resultMapping, trimmedExpression);
                resultMapping.setDerivedExpression(newOperand);
            }
        }

        super.onExpressionEdited(iRow, sExpression);
    }

    /**
     * Returns true when the caller may go on, false when the user cancels. Only rows whose
     * mapping-type column equals the derived-type view string are checked, and rows without an
     * expression pass straight through.
     */
    protected boolean autoMapColumnsFromExpression(int iTargetColumn, String sExpression, boolean bAllowCancel)
    {
        // Check if this is a derived mapping
        String sMappingType = (String)m_mdlTarget.getValueAt(iTargetColumn, 6);
        TransformationTargetColumnsTableModel m_mdlTarget =  this.m_mdlTarget;
        String sDerivedType = TransformationTargetColumnsTableModel.getViewMappingTypeString(2);
        if (!sMappingType.equals(sDerivedType))
            return true;

        ResultMapping rMap = (ResultMapping) m_mdlTarget.getValueAt(iTargetColumn, 15);
        OperandInterface op = rMap.getDerivedExpression();
        if (op == null) return true;
        List lUsedColumns = op.getTableColumns();


        // Check if the mappings match the columns in the expression
        List/*WsMapping*/ lUnusedMappings;
        lUnusedMappings = new ArrayList();

        List/*WsMapping*/ lMappings = m_pnlMappings.findMappingsForRow(iTargetColumn, false);
        int nMappings = lMappings.size();
        // Matches existing mappings against the columns the expression uses: each matching mapping
        // removes one occurrence from lUsedColumns, and each non-matching mapping is collected as
        // unused. For example, expression columns A,B with mappings from A and C leave
        // lUsedColumns as [B] and the mapping from C unused, so the warning is shown.
        for (int iMapping=0; iMapping<nMappings; iMapping++)
        {
            WsMapping mapping = (WsMapping)lMappings.get(iMapping);
            // Source column of the mapping
            TableColumn oCurrentUsedColumn = (TableColumn) m_mdlSource.getValueAt(mapping.getSource(), 9);

            int iUsedColumn = lUsedColumns.indexOf(oCurrentUsedColumn);
            if (iUsedColumn != -1)
            {
                lUsedColumns.remove(iUsedColumn);
            }
            else
            {
                lUnusedMappings.add(mapping);
            }
        }
        //do not match
        if (lUsedColumns.size() > 0 || lUnusedMappings.size() > 0)
        {
            String sColumn = (String)m_mdlTarget.getValueAt(iTargetColumn, 0);
            String sMessage =  bundle.formatString("SQLMappingsPropertyTab.MappingsDoNotMatchExpressionWarning.fmt", sColumn);

            // The cancel choice is offered only when bAllowCancel is true. An answer of No keeps
            // the mappings unchanged, Yes rebuilds them from the expression, and any other answer
            // returns false.
            int eOptions = bAllowCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
            int eAnswer = MessageUtil.displayMessage(sMessage, JOptionPane.WARNING_MESSAGE, eOptions);
            if (eAnswer == JOptionPane.NO_OPTION)
                return true;
            else if (eAnswer == JOptionPane.YES_OPTION)
            {
                // Update the mappings via ResultMap

                // Build a list of WsMapping to add, and a list of WsMapping to remove, and synchronize
                lMappings.clear();

                // Add the new mappings...
                int nUsedColumns = lUsedColumns.size();
                for (int iUsedColumn=0; iUsedColumn<nUsedColumns; iUsedColumn++)
                {
                    TableColumn oColumn = (TableColumn)lUsedColumns.get(iUsedColumn);
                    // The first source row holding the same TableColumn gets the new mapping;
                    // expression columns not present in the source table are skipped.
                    int[] rows = m_mdlSource.findRows(9, oColumn);
                    int ind = -1;
                    if ( rows.length>0 )
                    {
                        ind = rows[0];
                    }
                    if (ind >=0)
                    {
                        WsMapping mapping = new WsMapping(ind,iTargetColumn);
                        lMappings.add(mapping);
                    }
                }

                // The ResultMapping's source columns are reset to all columns the expression uses,
                // including any that had no source row.
                rMap.setSourceColumns (rMap.getDerivedExpression().getTableColumns());

                // Unused mappings are removed before the new ones are added to the panel.
                m_pnlMappings.removeMappings(lUnusedMappings);

                m_pnlMappings.addMappings(lMappings);

                return true;
            }
            else
            {
                return false;
            }
        }

        // The mappings all match the columns in the expression, so no further work is necessary.
        return true;
    }


    protected void onNewColumn()
    {
        // The insert position, one after the last selected row, is read before the superclass adds
        // the row, and that row is refreshed afterwards.
        int insertIndex = m_tblTarget.getLastSelectedRow()+1;

        super.onNewColumn();

        m_mdlTarget.updateColumn(insertIndex);
    }

    protected void onDeleteColumns(int[] aColumnIndexes)
    {
        m_select.getSQLModel().setFireEventsEnabled(false);

        try
        {
            // All ResultMappings are collected by index before any removal, so each index still
            // refers to the row that was selected for deletion.
            ResultMapping[] aMappings = new ResultMapping[aColumnIndexes.length];
            for (int i=0; i<aColumnIndexes.length; i++)
                aMappings[i] = (ResultMapping)m_mdlTarget.getValueAt(aColumnIndexes[i], 15);

            for (int i=0;i<aMappings.length;i++)
            {
                ResultMapping resultMap = aMappings[i];
                TableColumn targetColumn = resultMap.getTargetColumn();

                // Each deleted row's column is removed from the target table and its mapping from
                // the select before the superclass removes the table rows.
                m_targetTableInterface.removeTableColumn(targetColumn);

                m_select.removeMapping(aMappings[i]);
            }

            super.onDeleteColumns(aColumnIndexes);
            m_select.getSQLModel().setFireEventsEnabled(true);
        }
        finally
        {
            // Runs on success and on failure, so an exception during the delete does not leave the
            // SQL model with events switched off.
            m_select.getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
        }
   }

    /**
     *  Shows the quick propagate dialog with SQL model events turned off.
     */
    protected void showQuickPropagateDialog()
    {
            m_select.getSQLModel().setFireEventsEnabled(false);
            try
            {
                // If the current cell edit cannot be committed the dialog is not shown; the
                // finally block still re-enables events.
                if (!m_tblTarget.stopCellEditing()) return;

                QuickPropagateSelectorPanel pnl = createQuickPropagatePanel();

                String sQuickPropagateDialogTitle;
                sQuickPropagateDialogTitle = bundle.getString("SQLMappingsPropertyTab.QuickPropagateDialogTitle.txt");
                WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sQuickPropagateDialogTitle, true, pnl);
                dlg.setResizable(true);
                dlg.setHelpProduct("wdb");
                dlg.setHelpTopic("quick_propagate_win");
                dlg.show();

                if (dlg.getReturnValue() == WAStandardDialog.OK)
                {
                    // Get selected columns
                    int[] aSelectedRows = m_tblTarget.getSelectedRowsFromSelectedCells();
                    int iInsertAfterRow;
                    // New rows go after the last selected row, or after the last row when nothing
                    // is selected. For example, selected rows [2,5] give first new row 6; no
                    // selection in a 10-row table gives first new row 10.
                    if (aSelectedRows.length==0)
                    {
                        iInsertAfterRow = m_tblTarget.getRowCount()-1;
                    }
                    else
                    {
                        iInsertAfterRow = aSelectedRows[aSelectedRows.length-1];
                    }
                    int iFirstRow = iInsertAfterRow+1;

                    // Create a compound edit to undo the multiple row insert as a single operation
                    CompoundEdit undoMultiAdd = new CompoundEdit();
                    // The compound edit records the selection reset and the final row selection,
                    // so undo and redo restore the selection around the inserted rows.
                    undoMultiAdd.addEdit(m_tblTarget.createClearSelectionUndoable(false, true));

                    // Add the column names from the quick propagate dialog
                    List lColumns = pnl.getColumns();
                    int nColumns = lColumns.size();
                    List/*<String>*/ lDuplicateColumns = new ArrayList();

                    List oldColumns = new ArrayList();
                    List newColumnIndex = new ArrayList();

                    for (int iColumn=0; iColumn<nColumns; iColumn++)
                    {
                        TableColumn oColumn = (TableColumn)lColumns.get(iColumn);

                        // Only add columns from the dialog which do not already exist in current table
                        if (((SQLTargetColumnsTableModel)m_mdlTarget)
                                .validateColumnNameUniqueness(oColumn, -1))
                        {
                        	oldColumns.add(oColumn);
                        	// The model index of each inserted row is remembered next to its
                        	// column. Inserting three unique columns after row 5 records 6, 7 and
                        	// 8 and then selects rows 6 to 8.
                        	newColumnIndex.add(new Integer(iInsertAfterRow+1));
                            insertForQuickPropagate(oColumn, iInsertAfterRow);
                            iInsertAfterRow++;
                        }
                        else
                        {
                            lDuplicateColumns.add(oColumn.getName());
                        }
                    }
                    m_tblTarget.selectRows(iFirstRow, iInsertAfterRow);
                    undoMultiAdd.addEdit(m_tblTarget.createSelectRowsUndoable(iFirstRow, iInsertAfterRow));
                    undoMultiAdd.end();
                    // Add mappings
                    try
                    {
                        // With auto-map on, each inserted column is mapped from the first source
                        // row holding the same TableColumn; addMappingToMappingPanel also records
                        // the mapping in the select.
                        if(MappingUtil.isAutoMapEnabled(m_oTS))
                        {
	                        for(int i=0;i<oldColumns.size();i++)
	                        {
	                        	int newIndex = ((Integer) newColumnIndex.get(i)).intValue();
	                        	int[] rows = ((SQLSourceColumnsTableModel)m_mdlSource).findRows(9, oldColumns.get(i));
	                        	if(rows.length > 0)
	                        	{
	                        		WsMapping map = new WsMapping(rows[0], newIndex);
	                        		addMappingToMappingPanel(map);
	                        	}
	                        }
                        }
                    }
                    catch (MdException ex)
                    {
                        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                    }
                    catch (RemoteException re)
                    {
                        Workspace.handleRemoteException(re);
                    }

                    // Display warning message if necessary
                    if (lDuplicateColumns.size()>0)
                    {
                        String sMessage = bundle.getString("SQLMappingsPropertyTab.DuplicateColumnsRemovedWarning.txt");
                        MessageUtil.displayListMessage(sMessage, lDuplicateColumns);
                    }


                }
             }
             finally
             {
                 m_select.getSQLModel().setFireEventsEnabled(true);
             }
    }

    protected void insertForQuickPropagate(TableColumn oColumn, int iInsertAfterRow)
    {
        // The SQL target model builds the row values from the column, and the undoable insert lets
        // the row be removed by undo.
        List lValues = ((SQLTargetColumnsTableModel)m_mdlTarget).createRowValuesFromColumn(oColumn, iInsertAfterRow);
        m_tblTarget.undoableInsertRow(iInsertAfterRow, lValues);
    }

    protected QuickPropagateSelectorPanel createQuickPropagatePanel()
    {
        SQLQuickPropagateSelectorPanel pnl = new SQLQuickPropagateSelectorPanel(m_select);
        // Gives the propagate dialog a starting size of 450 by 400 pixels; the dialog itself is
        // resizable.
        pnl.setPreferredSize(new java.awt.Dimension(450, 400));

        return pnl;
    }

    protected void showImportColumnsDialog()
    {
        m_select.getSQLModel().setFireEventsEnabled(false);
        ((SQLTargetColumnsTableModel)m_mdlTarget).setTableChangeEnable(false);
        try
        {
            super.showImportColumnsDialog();
            m_select.getSQLModel().setFireEventsEnabled(true);
        }
        finally
        {
            m_select.getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
            ((SQLTargetColumnsTableModel)m_mdlTarget).setTableChangeEnable(true);
        }
    }

    protected void updateColumnInModelAt(int index)
    {
        // The row's TableColumn in model column 14 is inserted into the target table's column list
        // at the same index, keeping that list in the same order as the rows.
        TableColumn tColumn = (TableColumn)m_mdlTarget.getValueAt(index,14);
        m_select.getTargetTable().getTableColumns().add(index, tColumn);
        m_mdlTarget.updateColumn(index);
    }
    /**
     * Called when the user has requested to delete selected mappings from the table.
     * Override to turn off events during the delete.
     */
    protected void onDeleteMappings(List lMappings)
    {
        m_select.getSQLModel().setFireEventsEnabled(false);

        try
        {
            // For each removed mapping, the source column is detached from the target row's
            // ResultMapping; rows are looked up while the mappings still exist in the panel.
            for (int i = 0; i < lMappings.size(); i++)
            {
                WsMapping wsMapping =  (WsMapping) lMappings.get(i);
                int sourceIndex = wsMapping.getSource();
                TableColumn sourceColumn = (TableColumn) m_mdlSource.getValueAt(sourceIndex, 9);
                int targetIndex = wsMapping.getTarget();
                ResultMapping rMap = (ResultMapping) m_mdlTarget.getValueAt(targetIndex, 15);
                rMap.removeSourceColumn(sourceColumn);
            }
            m_select.getSQLModel().setFireEventsEnabled(true);
        }
        finally
        {
            m_select.getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
        }
        // The superclass removes the mappings from the panel only after the SQL model has been
        // updated and events restored.
        super.onDeleteMappings(lMappings);
    }

    /**
     * Not needed for SQL column tables.
     * @throws RemoteException
     * @throws MdException
     */
    protected void updateFeatureMaps() throws MdException, RemoteException
    {
        // do nothing
    }

    public void updateWorkspaceUIComponents(boolean active)
    {
        super.updateWorkspaceUIComponents(active);
        // The query designer's code generation actions follow the same active state as this tab.
        m_pnlQueryDesigner.updateCodegenActions(active);
    }

    /**
     * Override to turn off SQL model events during the quick map.
     */
    protected void quickMap()
    {
        m_select.getSQLModel().setFireEventsEnabled(false);
        try
        {
            // Events stay off during the superclass quick map; mappings it creates reach the
            // select through the overridden mapping hooks.
            super.quickMap();
            m_select.getSQLModel().setFireEventsEnabled(true);
       }
       finally
       {
           m_select.getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
       }
    }

    protected void onNewMapping(int[] aSourceRows, int[] aTargetRows)
    {
        // The superclass draws the mapping first, then the select's ResultMapping is brought in
        // line.
        super.onNewMapping(aSourceRows, aTargetRows);
        addMappingToSelect(aSourceRows, aTargetRows);
    }

    protected void addMappingToSelect(int[] aSourceRows, int[] aTargetRows)
    {

        // Get the target table column, creating it if necessary
        int targetIndex = aTargetRows[0];
        String targetName = (String) m_mdlTarget.getValueAt(targetIndex, 0);
        TableColumn targetColumn = (TableColumn)m_mdlTarget.getValueAt(targetIndex,14);
        // A target row with no TableColumn yet gets a new column named after the row, added to the
        // target table at the row's index.
        if (targetColumn==null)
        {
            targetColumn = new TableColumn(targetName,m_targetTableInterface);
            m_targetTableInterface.addTableColumn(targetIndex,targetColumn);
        }
        // Get the the ResultMapping for the current target index

        ResultMapping resultMapping = (ResultMapping)m_mdlTarget.getValueAt(targetIndex, 15);

        // Check role of this result; we may need to change it
        int sourceRowCount = aSourceRows.length;
        String sMappingType = resultMapping.getRole();

        String sUnMappedType = "UNMAPPED";

        // Update ResultMapping for each target source row mapped
        ArrayList sourceColumns = new ArrayList(sourceRowCount);
        for (int i=0; i< sourceRowCount; i++)
        {
            int sourceIndex = aSourceRows[i];
            sourceColumns.add( m_mdlSource.getValueAt (sourceIndex, 9));
        }

        // If this is a derived mapping; leave it that way
        String mappingRole = "UNMAPPED";
        String sExpression = (String)m_mdlTarget.getValueAt(targetIndex, 1);
        // Role rules: a row that was UNMAPPED becomes DERIVED with several sources and ONETOONE
        // with one source. Otherwise the row is DERIVED when its expression column has text and
        // UNMAPPED when it is empty, so a ONETOONE row with no expression that receives another
        // source ends up UNMAPPED.
        if (sourceRowCount > 1 && sUnMappedType.equals(sMappingType))
        {
            mappingRole = "DERIVED";
        }
        else if (sourceRowCount == 1 && sUnMappedType.equals(sMappingType))
        {
            mappingRole = "ONETOONE";
        }
        else if (sExpression!=null && sExpression.length()>0)
        {
            mappingRole = "DERIVED";
        }
        resultMapping.setRole ( mappingRole );

        // The passed source columns replace the ResultMapping's whole source list rather than
        // being appended to it.
        resultMapping.setSourceColumns(sourceColumns );
    }

    protected void addMappingToMappingPanel (WsMapping mapping)
    {
        // A single mapping added from code is mirrored into the select as a one-source, one-target
        // mapping.
        super.addMappingToMappingPanel (mapping);
        int[] aSourceRows = {mapping.getSource()} ;
        int[] aTargetRows = {mapping.getTarget()}  ;
        addMappingToSelect (aSourceRows, aTargetRows );
    }

    protected class cSQLMappingsPanel  extends WsTableMappingsPanel
    {
        public cSQLMappingsPanel (WsTable sourceTable, WsTable targetTable)
        {
            super(sourceTable, targetTable);
        }

        protected void onCreateMappings(List lMappings)
        {
            // After the panel creates the mappings, all of their source rows are applied together
            // to the target of the first mapping in the list.
            super.onCreateMappings(lMappings);

            // Get the columns to which we just mapped
            int [] sourceRows = new int[lMappings.size()];
            int [] targetRows = new int[1];

            for (int i=0;i<lMappings.size(); i++)
            {
                WsMapping wsMapping = (WsMapping) lMappings.get(i);
                sourceRows[i] = wsMapping.getSource();
                if (i==0) targetRows[0] = wsMapping.getTarget() ;
            }
            addMappingToSelect(sourceRows, targetRows);
        }

    }

    public void moveDataToView() throws MdException, RemoteException
    {
        // Model events are off while the superclass loads data into the view, so the loading is
        // not reported back as query changes.
        m_select.getSQLModel().setFireEventsEnabled(false);
        super.moveDataToView();
        m_select.getSQLModel().setFireEventsEnabled(true);
    }

    protected void updateTableLabel(JLabel lblTable, List lDataTables, String sKey)
    {
        String sDataTable;
        // A non-empty table list shows the select's target data table name whatever the key; null
        // or empty shows an empty name. The key picks the format, for example "Target" reads
        // "SQLMappingsPropertyTab.TargetTable.fmt".
        if (lDataTables!=null && !lDataTables.isEmpty())
        {
            sDataTable = m_select.getTargetTable().getDataTableName();
        }
        else
            sDataTable = "";
        String sLabel = bundle.formatString("SQLMappingsPropertyTab."+sKey+"Table.fmt", sDataTable);
        lblTable.setText(sLabel);
    }

    protected void createMappings() throws MdException, RemoteException
    {
        // Create mappings
        int nTargetColumns = m_mdlTarget.getRowCount();
        // Rebuilds the panel from the SQL model: each source column of each row's ResultMapping is
        // mapped from the first source row holding that column, and columns absent from the source
        // table are skipped.
        for (int iTargetColumn=0; iTargetColumn<nTargetColumns; iTargetColumn++)
        {
            ResultMapping rMap = (ResultMapping) m_mdlTarget.getValueAt(iTargetColumn, 15);
            if (rMap != null)
            {
                List alSourceColumns = rMap.getSourceColumns();
                int nSourceColumns = alSourceColumns.size();
                for (int iSourceColumn=0; iSourceColumn<nSourceColumns; iSourceColumn++)
                {
                    TableColumn oSourceColumn = (TableColumn)alSourceColumns.get(iSourceColumn);
                    int[] aRows = m_mdlSource.findRows(9, oSourceColumn);

                    if (aRows.length>=1)
                    {
                        // The ResultMapping is passed along with the row indexes so the panel
                        // mapping carries the SQL object it came from.
                        WsMapping map = new WsMapping(aRows[0], iTargetColumn, rMap);
                        m_pnlMappings.addMapping(map);
                    }
                }
            }
        }
    }

    protected class cTargetTableRowModelListener implements WsTableRowModelListener
    {
        public void rowDragged(TableRowModelEvent e)
        {
            // Reordering is applied to the SQL model only when the tab is editable and target
            // tables may be edited.
            if (!isEditable()) return;

            if (m_bEditableTargetTables)
            {
                // Turn off events for undo
                m_select.getSQLModel().setFireEventsEnabled(false);
                try
                {
                    // The destination view index is converted to a model row to find the moved
                    // TableColumn, which then gets the destination index as its column number.
                    int from = m_tblTarget.convertRowIndexToModel(
                            e.getToIndex());
                    TableColumn tColumn = (TableColumn)m_mdlTarget
                            .getValueAt(from,14);

                    m_select.getTargetTable().setColumnNumber
                            (tColumn, e.getToIndex());
                }
                finally
                {
                    m_select.getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
                }

                // Send an event to notify the SQL model of the column reordering.
                m_select.getSQLModel().fireChangeEvent("selectChanged");
                setDataChanged(true);
            }
        }

        public void rowsHidden (WsTableRowModelEvent e)
        {
        }

        public void rowsShown (WsTableRowModelEvent e)
        {
        }

        public void rowsRemapped(ChangeEvent e)
        {
            if (!isEditable()) return;

            if (m_bEditableTargetTables)
            {
                // Turn off events for undo
                m_select.getSQLModel().setFireEventsEnabled(false);
                try
                {
                    int size = m_mdlTarget.getRowCount();
                    TargetTable target =  m_select.getTargetTable();

                    // Every target column is renumbered to its current view position; for example,
                    // if view row 0 shows model row 3, the column in model row 3 gets number 0.
                    for (int i = 0; i < size; i++)
                    {
                        int x = m_tblTarget.convertRowIndexToModel(i);
                        TableColumn tColumn =
                            (TableColumn)m_mdlTarget.getValueAt(x,14);
                        target.setColumnNumber(tColumn, i);
                    }
                }
                finally
                {
                    m_select.getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
                }

                // Send an event to notify the SQL model of the column reordering.
                m_select.getSQLModel().fireChangeEvent("selectChanged");
                setDataChanged(true);
            }
        }

    }

    private class QueryModelListener implements QueryChangeListener
    {
        public void queryChanged(QueryChangeEvent ev)
        {
            // Only alias changes are handled. A changed target table refreshes the target label,
            // which passes a null list and so shows an empty table name; any other table has its
            // displayed name updated in the source model.
            String sAction = ev.getAction();
            if ("AliasChanged".equals(sAction))
            {
                TableInterface tInt = (TableInterface)ev.getTable();
                if ( m_select.getTargetTable().equals( tInt ) )
                    updateTableLabel(m_lblTarget, null, "Target");
                else
                    ((SQLSourceColumnsTableModel)m_mdlSource).updateSourceTableName(tInt);
            }
        }
    }

    protected class cDropTargetListener implements DropTargetListener
    {
        public void dragEnter(DropTargetDragEvent e)
        {
            // Action 0 is DnDConstants.ACTION_NONE, so entering the table does not yet accept the
            // drag; dragOver decides for each position.
            e.acceptDrag(0);
        }

        public void dragExit(DropTargetEvent e)
        {
        }

        public void dragOver(DropTargetDragEvent e)
        {
            Point ptDrop = e.getLocation();

            // The component under the pointer is taken to be the WsTable itself, and the row and
            // column under the pointer decide whether the drop is allowed.
            Component c = m_tblTarget.getComponentAt(e.getLocation());
            int rowAtPoint = ((WsTable) c).rowAtPoint(ptDrop);
            int colAtPoint = ((WsTable) c).columnAtPoint(ptDrop);

            List l = getDraggedObjects(e.getCurrentDataFlavors());
            if (l != null && isValidDrop(l, rowAtPoint, colAtPoint))
            {
                e.acceptDrag(e.getDropAction());
            }
            else
                e.rejectDrag();

            // Editing is stopped on each drag movement so the dropped text is not overwritten by
            // an open cell editor.
            m_tblTarget.stopCellEditing();
        }

        public void drop(DropTargetDropEvent e)
        {
            Point ptDrop = e.getLocation();

            Component c = m_tblTarget.getComponentAt(e.getLocation());
            int rowAtPoint = ((WsTable) c).rowAtPoint(ptDrop);
            int colAtPoint = ((WsTable) c).columnAtPoint(ptDrop);

            List lObjects = getDraggedObjects(e.getCurrentDataFlavors());
            if (lObjects != null && isValidDrop(lObjects, rowAtPoint, colAtPoint))
            {
                try
                {
                    Transferable t = e.getTransferable();
                    // The transfer data is read only when it carries the DNDObject flavor; the
                    // vector of dragged strings then replaces the operand in the target cell.
                    if (t.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
                    {
                        e.acceptDrop(e.getDropAction());

                        Vector dndObj =
                                (Vector)t.getTransferData(DNDObject.dndObjectDataFlavor);

                        ((SQLTargetColumnsTableModel)m_mdlTarget).replaceOperand(dndObj, rowAtPoint, colAtPoint);
                        e.getDropTargetContext().dropComplete(true);

                        // The cell is repainted after the drop is reported complete, so the view
                        // shows the new operand.
                        m_mdlTarget.fireTableCellUpdated(rowAtPoint, colAtPoint);
                    }
                    else
                        e.rejectDrop();
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
                catch (UnsupportedFlavorException ufe)
                {
                    ufe.printStackTrace();
                }
            }
            else
                e.rejectDrop();
        }

        public void dropActionChanged(DropTargetDragEvent e)
        {
        }

        public boolean isValidDrop(List lObjects, int row, int col)
        {
            // Check the to-table of the drag
            if (row < 0)
                return false;

            // Check to-column of drag (the expression column)
            if (col != 1)
                return false;

            // Ensure that all objects are string, as scrTableColumns are in strings
            if (lObjects.size() == 0)
                return false;

            for (int i = 0; i < lObjects.size(); i++)
            {
                if (!(lObjects.get(i) instanceof String))
                    return false;
            }

            return true;
        }

        protected List getDraggedObjects(DataFlavor[] flavors)
        {
            int iFlavor;
            // Returns the objects of the first DNDObject flavor found, or null when no such flavor
            // is offered, which callers treat as an invalid drop.
            for (iFlavor = 0; iFlavor < flavors.length; iFlavor++)
            {
                if (flavors[iFlavor] instanceof DNDObject.DNDObjectFlavor)
                {
                    DNDObject object = ((DNDObject.DNDObjectFlavor)flavors[iFlavor]).getData();
                    return (List)object.getObjects();
                }
            }

            return null;
        }
    }

}
