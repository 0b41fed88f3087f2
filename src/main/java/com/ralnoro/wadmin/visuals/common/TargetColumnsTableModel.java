/*
 * Shows the columns of a mappings container's target tables as rows of a Swing table model,
 * pairing each column's attributes with the mapping that targets it, that mapping's type icon and
 * its expression text. moveDataToModel rebuilds every row from the container; after that, a
 * listener registered in the constructor patches single rows as tables, columns, mappings and
 * expressions change in the container's model. Edits made in the grid go through setValueAt to the
 * underlying IColumn, except the expression cell, which goes through updateExpression inside one
 * compound undoable step. Each row list holds twelve visible values followed by three hidden ones
 * (column, table, mapping), and every row lookup compares those hidden slots by identity.
 * setMappingsFilter has to be called before rows are built or events arrive, because
 * findMappingForColumn and the listener call m_filter.pass without a null check, and dispose
 * detaches the listener.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsLimitedPlainDocument;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.Component;
import java.awt.Font;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;

/**
 * Each row is a List whose positions match the column index constants below, so createRowValues,
 * getValueAt lookups and the listener's cell updates all depend on that shared ordering.
 */
public class TargetColumnsTableModel extends WsAbstractTableModel {
    private static final WAdminResource bundle = WAdminResource.getBundle(TargetColumnsTableModel.class);

    /**
     * Visible plus invisible counts size m_aColumns to 15 and size each row list to 15 values.
     */
    private static final int VISIBLE_COLUMNS = 12;

    /**
     * The three hidden slots hold model objects rather than display text, so rows can be matched
     * back to columns, tables and mappings.
     */
    private static final int INVISIBLE_COLUMNS = 3;

    /**
     * Indexes 0 to 11 are the visible grid columns; each must equal the position at which
     * createRowValues adds the matching value.
     */
    public static final int MAPPINGTYPE_COLUMN = 0;

    public static final int EXCLUSIONS_COLUMN = 1;

    public static final int COLUMNNAME_COLUMN = 2;

    public static final int COLUMNDESCR_COLUMN = 3;

    public static final int EXPRESSION_COLUMN = 4;

    public static final int TABLENAME_COLUMN = 5;

    public static final int TABLEDESCR_COLUMN = 6;

    public static final int TYPE_COLUMN = 7;

    public static final int LENGTH_COLUMN = 8;

    public static final int INFORMAT_COLUMN = 9;

    public static final int FORMAT_COLUMN = 10;

    public static final int IS_NULLABLE_COLUMN = 11;

    /**
     * Hidden index 12 holds the IColumn itself; getRowIndex(IColumn) and getTargetColumn read it.
     */
    private static final int COLUMN_COLUMN = VISIBLE_COLUMNS + 0;

    /**
     * Hidden index 13 holds the column's owning ITable, which refreshTableName and
     * refreshTableDescription match against.
     */
    private static final int TABLE_COLUMN = VISIBLE_COLUMNS + 1;

    /**
     * Hidden index 14 holds the mapping targeting the column, or null when findMappingForColumn
     * found none that passes the filter.
     */
    private static final int MAPPING_COLUMN = VISIBLE_COLUMNS + 2;

    /**
     * Preferred pixel widths for the visible columns, passed to each column definition in
     * createColumnDefinitions.
     */
    private static final int MAPPINGTYPE_WIDTH = 18;

    private static final int EXCLUSIONS_WIDTH = 18;

    private static final int TABLENAME_WIDTH = 100;

    private static final int TABLEDESCR_WIDTH = 110;

    private static final int COLUMNNAME_WIDTH = 100;

    private static final int COLUMNDESCR_WIDTH = 110;

    private static final int EXPRESSION_WIDTH = 250;

    private static final int TYPE_WIDTH = 75;

    private static final int LENGTH_WIDTH = 50;

    private static final int INFORMAT_WIDTH = 75;

    private static final int FORMAT_WIDTH = 75;

    private static final int IS_NULLABLE_WIDTH = 100;

    /**
     * The icons are single shared instances; getToolTipAt recognises a cell's state by comparing
     * its icon with these fields using ==.
     */
    private static final Icon UNMAPPED_ICON = bundle
            .getIcon("TargetColumnsTableModel.MappingType.Unmapped.image");

    private static final Icon ONE_TO_ONE_ICON = bundle
            .getIcon("TargetColumnsTableModel.MappingType.OneToOne.image");

    private static final Icon DERIVED_ICON = bundle
            .getIcon("TargetColumnsTableModel.MappingType.Derived.image");

    /**
     * Shown in place of the type icon whenever the mapping reports a non-null warning, whose text
     * then becomes the cell's tooltip.
     */
    private static final Icon WARNING_ICON = bundle
            .getIcon("TargetColumnsTableModel.MappingType.Warning.image");

    private static final Icon NOT_EXCLUDED_ICON = bundle
            .getIcon("TargetColumnsTableModel.ExclusionType.None.image");

    private static final Icon EXCLUDED_FROM_MAPPING_ICON = bundle
            .getIcon("TargetColumnsTableModel.ExclusionType.Mapping.image");

    private static final Icon EXCLUDED_FROM_PROPAGATION_ICON = bundle
            .getIcon("TargetColumnsTableModel.ExclusionType.Propagation.image");

    private static final Icon EXCLUDED_FROM_PROPAGATION_AND_MAPPING_ICON = bundle
            .getIcon("TargetColumnsTableModel.ExclusionType.PropagationAndMapping.image");

    /**
     * Supplies the target and source tables, the mappings, the two exclusion lists and the model
     * whose events keep the rows current.
     */
    private IMappingsContainer m_container;

    /**
     * Target tables currently represented by rows, in row order; addColumn sums their column
     * counts to find where a new column's row goes.
     */
    private List m_lTables;

    /**
     * When null, rows come from every target table; otherwise only from this table.
     */
    private ITable m_tblSelected;

    /**
     * Pushed into each expression before it is rendered or given new text, so display and parsing
     * follow the same syntax choice.
     */
    private boolean m_bUseSQLSyntax;

    /**
     * Decides which mappings this model considers; mappings that fail it are treated as absent,
     * both when rows are built and when mapping events arrive.
     */
    private IFilter m_filter;

    /**
     * Kept so dispose can remove the same listener instance it added.
     */
    private IModelListener m_lsnrModel;

    /**
     * Builds listeners and column definitions but no rows; rows appear only after moveDataToModel
     * is called.
     */
    public TargetColumnsTableModel(IMappingsContainer container) {
        m_container = container;
        m_lTables = new ArrayList();

        // The listener is attached before any rows exist, so events fired before the first
        // moveDataToModel find no rows and are dropped by the -1 checks.
        createListeners();

        createColumnDefinitions();
        setRowInstanceCount(1);
    }

    /**
     * Protected so a subclass can attach different or extra listeners; dispose removes only
     * m_lsnrModel.
     */
    protected void createListeners() {
        m_lsnrModel = new ModelListener();
        m_container.getModel().addModelListener(m_lsnrModel);
    }

    /**
     * Must be called when the model is discarded, otherwise the container's model keeps a
     * reference to this table model through the inner listener.
     */
    public void dispose() {
        m_container.getModel().removeModelListener(m_lsnrModel);
    }

    /**
     * Fills all 15 slots of m_aColumns, visible definitions at their constant indexes and plain
     * object columns for the hidden ones.
     */
    private void createColumnDefinitions() {
        final String[] saTypes = ColumnUIUtilities.getViewTypes();

        // Sized from getColumnCount and getHiddenColumnCount, so 12 + 3 = 15 entries.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        m_aColumns[MAPPINGTYPE_COLUMN] = new WsIconTableColumn(MAPPINGTYPE_COLUMN, " ",
                MAPPINGTYPE_WIDTH);
        m_aColumns[EXCLUSIONS_COLUMN] = new WsIconTableColumn(EXCLUSIONS_COLUMN, " ",
                EXCLUSIONS_WIDTH);
        // The name column is a unique-name column; createUniqueNameForNewColumn later casts this
        // slot back to that type to generate default names.
        m_aColumns[COLUMNNAME_COLUMN] = new WsUniqueNameTableColumn(this, COLUMNNAME_COLUMN,
                bundle.getString("TargetColumnsTableModel.Column.txt"), COLUMNNAME_WIDTH,
                32);
        m_aColumns[COLUMNDESCR_COLUMN] = new WsStringTableColumn(COLUMNDESCR_COLUMN, bundle
                .getString("TargetColumnsTableModel.ColumnDescr.txt"), COLUMNDESCR_WIDTH, 200);
        m_aColumns[EXPRESSION_COLUMN] = new WsStringTableColumn(EXPRESSION_COLUMN, bundle
                .getString("TargetColumnsTableModel.Expression.txt"), EXPRESSION_WIDTH);
        m_aColumns[TABLENAME_COLUMN] = new WsStringTableColumn(TABLENAME_COLUMN, bundle
                .getString("TargetColumnsTableModel.Table.txt"), TABLENAME_WIDTH);
        m_aColumns[TABLEDESCR_COLUMN] = new WsStringTableColumn(TABLEDESCR_COLUMN, bundle
                .getString("TargetColumnsTableModel.TableDescr.txt"), TABLEDESCR_WIDTH);
        // The type column offers the strings from getViewTypes; setValueAt converts the chosen
        // string back with getModelType.
        m_aColumns[TYPE_COLUMN] = new WsEnumeratedTableColumn(TYPE_COLUMN, bundle
                .getString("TargetColumnsTableModel.Type.txt"), TYPE_WIDTH, saTypes);
        m_aColumns[LENGTH_COLUMN] = new LengthTableColumn();
        m_aColumns[INFORMAT_COLUMN] = new InformatTableColumn();
        m_aColumns[FORMAT_COLUMN] = new FormatTableColumn();
        m_aColumns[IS_NULLABLE_COLUMN] = new WsBooleanTableColumn(IS_NULLABLE_COLUMN, bundle
                .getString("TargetColumnsTableModel.IsNullable.txt"), IS_NULLABLE_WIDTH);
        // The hidden slots need definitions too because the array covers every row position, even
        // though they are not shown.
        m_aColumns[COLUMN_COLUMN] = new WsObjectTableColumn();
        m_aColumns[TABLE_COLUMN] = new WsObjectTableColumn();
        m_aColumns[MAPPING_COLUMN] = new WsObjectTableColumn();

        // Custom renderers and editor replace the defaults created above;
        // setExpressionEditorDialogAdapter relies on the expression editor being a
        // WsDialogTableCellEditor.
        m_aColumns[COLUMNNAME_COLUMN].setCellRenderer(new ColumnNameCellRenderer());
        m_aColumns[EXPRESSION_COLUMN].setCellEditor(new ExpressionEditor());
        m_aColumns[EXPRESSION_COLUMN].setCellRenderer(new ExpressionCellRenderer());

        // These three cells are derived from the mapping or the owning table, so they are made
        // read-only here.
        m_aColumns[MAPPINGTYPE_COLUMN].setEditable(false);
        m_aColumns[TABLENAME_COLUMN].setEditable(false);
        m_aColumns[TABLEDESCR_COLUMN].setEditable(false);
    }

    @Override
    public int getColumnCount() {
        return VISIBLE_COLUMNS;
    }

    @Override
    public int getHiddenColumnCount() {
        return INVISIBLE_COLUMNS;
    }

    @Override
    public int getDefaultEditColumnIndex() {
        return COLUMNNAME_COLUMN;
    }

    /**
     * Writes the edited value into the model object, not into the row list; the listener copies
     * changed column attributes back into the row when the model reports them.
     */
    @Override
    public void setValueAt(Object obj, int iRow, int iColumn) {
        // The row's IColumn comes from hidden slot 12, so every editable cell routes to the same
        // column object.
        IColumn col = (IColumn) getValueAt(iRow, TargetColumnsTableModel.COLUMN_COLUMN);

        if (iColumn == COLUMNNAME_COLUMN) {
            col.setName((String) obj);
        } else if (iColumn == COLUMNDESCR_COLUMN) {
            col.setDescription((String) obj);
        } else if (iColumn == TYPE_COLUMN) {
            col.setType(ColumnUIUtilities.getModelType((String) obj));
        } else if (iColumn == LENGTH_COLUMN) {
            col.setLength(((Integer) obj).intValue());
        } else if (iColumn == INFORMAT_COLUMN) {
            col.setInformat(ColumnUIUtilities.getModelInformat((String) obj));
        } else if (iColumn == FORMAT_COLUMN) {
            col.setFormat(ColumnUIUtilities.getModelFormat((String) obj));
        } else if (iColumn == IS_NULLABLE_COLUMN) {
            col.setNullable(((Boolean) obj).booleanValue());
        } else if (iColumn == EXPRESSION_COLUMN) {
            // The expression cell is the only edit that may create a mapping; the current mapping,
            // possibly null, is read from the hidden slot before the call.
            updateExpression(col, getMapping(iRow), (String) obj);
        }
    }

    /**
     * Row -1 asks for a column header tip; for body cells a tip is returned only when the icon
     * shows a warning or an exclusion, and null otherwise.
     */
    @Override
    public String getToolTipAt(int iRow, int iColumn) {
        if (iColumn == TargetColumnsTableModel.MAPPINGTYPE_COLUMN) {
            // A header tooltip request arrives with row -1, which would be out of range for
            // getValueAt.
            if (iRow == -1) {
                return bundle.getString("TargetColumnsTableModel.MappingType.ColumnHeader.tip");
            }
            // Identity comparison works because getMappingTypeIcon returns the shared WARNING_ICON
            // instance.
            if (getValueAt(iRow, iColumn) == WARNING_ICON) {
                return getMapping(iRow).getWarning();
            }
        } else if (iColumn == TargetColumnsTableModel.EXCLUSIONS_COLUMN) {
            if (iRow == -1) {
                return bundle.getString("TargetColumnsTableModel.ExclusionType.ColumnHeader.tip");
            }
            Icon icon = (Icon) getValueAt(iRow, iColumn);
            if (icon == EXCLUDED_FROM_MAPPING_ICON) {
                return bundle.getString("TargetColumnsTableModel.ExclusionType.Mapping.tip");
            } else if (icon == EXCLUDED_FROM_PROPAGATION_ICON) {
                return bundle.getString("TargetColumnsTableModel.ExclusionType.Propagation.tip");
            } else if (icon == EXCLUDED_FROM_PROPAGATION_AND_MAPPING_ICON) {
                return bundle
                        .getString("TargetColumnsTableModel.ExclusionType.PropagationAndMapping.tip");
            }
        }
        return null;
    }

    /**
     * Rebuilds all rows in target-table order, each table's columns in their own order. For
     * example, with no selected table and targets A (3 columns) and B (2 columns), rows 0 to 2
     * belong to A and rows 3 to 4 to B.
     */
    @Override
    public void moveDataToModel() {
        // Clearing both the rows and m_lTables keeps the two in step; addColumn and addTable
        // assume m_lTables lists exactly the tables that have rows.
        clear();
        m_lTables.clear();

        // If the selected table is not among the targets, no table matches and the model ends up
        // with zero rows.
        ITable[] aTables = m_container.getTargetTables();
        for (int iTable = 0; iTable < aTables.length; iTable++) {
            // If not filtering by table OR if this table is the selected
            // table...
            if (m_tblSelected == null || m_tblSelected == aTables[iTable]) {
                m_lTables.add(aTables[iTable]);

                // Add a row for each column in the table...
                IColumn[] aColumns = aTables[iTable].getColumns();
                for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
                    m_lData.add(createRowValues(aColumns[iColumn]));
                }
            }
        }

        // Raised once after the bulk rebuild rather than per row.
        fireTableModelPopulated();
    }

    /**
     * Edits are written straight to the model objects in setValueAt, so there is nothing to copy
     * back here.
     */
    @Override
    public void moveDataToStore() {
    }

    @Override
    public void populateStore() {
    }

    /**
     * Builds one row; the add order must match indexes 0 to 14, otherwise cells and hidden-slot
     * lookups read the wrong values.
     */
    private List createRowValues(IColumn col) {
        IMapping mapping = findMappingForColumn(col);

        // The mapping is looked up once and used for the type icon, the expression text and hidden
        // slot 14.
        List lValues = new ArrayList(VISIBLE_COLUMNS + INVISIBLE_COLUMNS);
        lValues.add(getMappingTypeIcon(mapping));
        lValues.add(getExclusionsIcon(col));
        lValues.add(col.getName());
        lValues.add(col.getDescription());
        lValues.add(getExpressionText(mapping));
        lValues.add(TableUIUtilities.getViewName(col.getTable()));
        lValues.add(col.getTable().getDescription());
        lValues.add(ColumnUIUtilities.getViewType(col.getType()));
        lValues.add(new Integer(col.getLength()));
        lValues.add(ColumnUIUtilities.getViewInformat(col.getInformat()));
        lValues.add(ColumnUIUtilities.getViewFormat(col.getFormat()));
        lValues.add(Boolean.valueOf(col.isNullable()));
        lValues.add(col);
        lValues.add(col.getTable());
        lValues.add(mapping);

        return lValues;
    }

    /**
     * Returns the first mapping in container order that passes the filter and has this column
     * among its targets; later matches are ignored, and null means unmapped.
     */
    private IMapping findMappingForColumn(IColumn col) {
        IMapping[] aMappings = m_container.getMappings();
        for (int iMapping = 0; iMapping < aMappings.length; iMapping++) {
            IMapping mapping = aMappings[iMapping];
            // Filtering happens before the target test, so a filtered-out mapping never claims a
            // column even if it targets it.
            if (m_filter.pass(mapping)) {
                // Does this mapping target this column?
                if (mapping.containsInTargets(col)) {
                    return mapping;
                }
            }
        }

        return null;
    }

    public IColumn getTargetColumn(int iRow) {
        return (IColumn) getValueAt(iRow, TargetColumnsTableModel.COLUMN_COLUMN);
    }

    /**
     * Linear scan comparing hidden slot 12 by identity; returns -1 when the column has no row, for
     * example when it belongs to a table hidden by the selection.
     */
    public int getRowIndex(IColumn col) {
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            List lValues = (List) m_lData.get(iRow);
            if (lValues.get(TargetColumnsTableModel.COLUMN_COLUMN) == col) {
                return iRow;
            }
        }

        return -1;
    }

    public int getRowIndex(IMapping mapping) {
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            List lValues = (List) m_lData.get(iRow);
            if (lValues.get(TargetColumnsTableModel.MAPPING_COLUMN) == mapping) {
                return iRow;
            }
        }

        return -1;
    }

    /**
     * Matches rows through their mapping's current expression by identity; rows without a mapping
     * or expression are skipped, and -1 means none matched.
     */
    public int getRowIndex(IExpression expression) {
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            List lValues = (List) m_lData.get(iRow);
            IMapping mapping = (IMapping) lValues.get(TargetColumnsTableModel.MAPPING_COLUMN);
            if (mapping != null) {
                if (mapping.getExpression() == expression) {
                    return iRow;
                }
            }
        }

        return -1;
    }

    /**
     * May return null for an unmapped row; callers such as getToolTipAt only dereference it when
     * the row shows the warning icon.
     */
    public IMapping getMapping(int iRow) {
        return (IMapping) getValueAt(iRow, TargetColumnsTableModel.MAPPING_COLUMN);
    }

    /**
     * Goes through setValueAt, so blank text removes the expression and other text creates or
     * updates the mapping via updateExpression.
     */
    public void setExpressionText(int iRow, String sExpression) {
        setValueAt(sExpression, iRow, EXPRESSION_COLUMN);
    }

    public String getExpressionText(int iRow) {
        return (String) getValueAt(iRow, EXPRESSION_COLUMN);
    }

    /**
     * Delegates to the name column's default-value logic, which generates a name that the
     * unique-name column accepts.
     */
    public String createUniqueNameForNewColumn() {
        WsUniqueNameTableColumn colName = (WsUniqueNameTableColumn) m_aColumns[TargetColumnsTableModel.COLUMNNAME_COLUMN];
        return (String) colName.createDefaultValue();
    }

    /**
     * Replacing the editor with a type other than WsDialogTableCellEditor makes the two
     * dialog-adapter methods below fail on their cast.
     */
    public void setExpressionCellEditor(TableCellEditor editor) {
        m_aColumns[EXPRESSION_COLUMN].setCellEditor(editor);
    }

    /**
     * Casts the current expression editor, so it requires the installed editor to be a
     * WsDialogTableCellEditor, as ExpressionEditor is.
     */
    public void setExpressionEditorDialogAdapter(WsDialogTableCellEditorInterface dialogAdapter) {
        WsDialogTableCellEditor editor = (WsDialogTableCellEditor) m_aColumns[EXPRESSION_COLUMN]
                .getCellEditor();
        editor.setDialog(dialogAdapter);
    }

    public WsDialogTableCellEditorInterface getExpressionEditorDialogAdapter() {
        WsDialogTableCellEditor editor = (WsDialogTableCellEditor) m_aColumns[EXPRESSION_COLUMN]
                .getCellEditor();
        return editor.getDialog();
    }

    /**
     * Precedence is: no mapping gives unmapped, any warning overrides the type, then ONETOONE and
     * DERIVED; any other type string also shows unmapped.
     */
    private Icon getMappingTypeIcon(IMapping mapping) {
        if (mapping == null) {
            return UNMAPPED_ICON;
        }
        // A DERIVED mapping carrying a warning therefore shows WARNING_ICON, not DERIVED_ICON.
        if (mapping.getWarning() != null) {
            return WARNING_ICON;
        }
        // The type strings are compared with equals, so the case must match exactly.
        String sType = mapping.getType();
        return ("ONETOONE".equals(sType) ? ONE_TO_ONE_ICON
                : ("DERIVED".equals(sType) ? DERIVED_ICON : UNMAPPED_ICON));
    }

    /**
     * Encodes the two exclusion lists as a small code: propagation adds 2 and mapping adds 1,
     * giving 0 none, 1 mapping only, 2 propagation only, 3 both.
     */
    private Icon getExclusionsIcon(IColumn column) {
        // For example, a column on both lists gives 2 + 1 = 3, which falls through to the combined
        // icon.
        int iIcon = 0;
        if (m_container.getListOfColumnsExcludedFromPropagation().contains(column)) {
            iIcon = iIcon + 2;
        }
        if (m_container.getListOfColumnsExcludedFromMapping().contains(column)) {
            iIcon++;
        }

        // Values 0 to 2 are tested explicitly; 3 is the only value left and reaches the final
        // return.
        if (iIcon == 0) {
            return NOT_EXCLUDED_ICON;
        } else if (iIcon == 1) {
            return EXCLUDED_FROM_MAPPING_ICON;
        } else if (iIcon == 2) {
            return EXCLUDED_FROM_PROPAGATION_ICON;
        }

        return EXCLUDED_FROM_PROPAGATION_AND_MAPPING_ICON;
    }

    /**
     * Renders a mapping's expression as display text; an absent mapping or expression gives an
     * empty string, as does any listed exception after it has been reported.
     */
    private String getExpressionText(IMapping mapping) {
        if (mapping == null) {
            return "";
        }
        IExpression expression = mapping.getExpression();
        if (expression == null) {
            return "";
        }
        // This sets the flag on the mapping's own expression object, so the choice persists on it
        // after rendering.
        expression.setUseSQLSyntax(m_bUseSQLSyntax);
        String text = "";
        try {
            // Quoting is requested when any source or target table is quoted; the first argument
            // is passed as null.
            text = expression.getText(null, isQuotingNeeded());
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        } catch (CodegenException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        } catch (BadServerDefinitionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (BadLibraryDefinitionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (ServerException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        // After a caught exception text is still "", so the cell shows blank while the error is
        // shown in a message dialog, once for each row rendered.
        return text;
    }

    /**
     * Recomputed on every call: true as soon as one source or target table reports isQuoted, false
     * when there are none or none are quoted.
     */
    private boolean isQuotingNeeded() {

        List tables = new ArrayList();
        tables.addAll(Arrays.asList(m_container.getSourceTables()));
        tables.addAll(Arrays.asList(m_container.getTargetTables()));

        for (int iTable = 0; iTable < tables.size(); iTable++) {
            if (((ITable) tables.get(iTable)).isQuoted())
                return true;
        }

        return false;
    }

    /**
     * Identity test against the container's current source tables, used to decide whether a rename
     * should re-render expressions.
     */
    private boolean isSourceTable(ITable table) {
        ITable[] aTables = m_container.getSourceTables();
        for (int iTable = 0; iTable < aTables.length; iTable++) {
            if (aTables[iTable] == table) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies text typed in the expression cell. Blank or whitespace-only text removes the
     * mapping's expression but keeps the mapping; any other text ensures a mapping and a DERIVED
     * text expression exist, then parses the text against all source columns.
     */
    private void updateExpression(IColumn column, IMapping mapping, String sExpression) {
        IModel mdl = m_container.getModel();
        // Grouping the steps means one undo reverts mapping creation, expression creation and the
        // text change together.
        mdl.startCompoundUndoable();
        try {
            // Trimming means "   " counts as empty and takes the removal branch.
            if (sExpression.trim().length() != 0) {
                // Does a mapping exist? If not, create one.
                if (mapping == null) {
                    // A newly created mapping has no sources and the edited column as its only
                    // target.
                    mapping = m_container.addMapping(new IColumn[0], new IColumn[] { column });
                }

                // Does mapping have a DERIVED expression? If not, create one.
                IExpression expression = mapping.getExpression();
                // Check for text operands that wrap a DERIVED text expression
                boolean verifySQLExpression = false;
                // An existing TextOperand wrapping a DERIVED text expression is kept as it is
                // instead of being replaced by a new expression.
                if ((expression != null)
                        && (expression.getExpressionType().equalsIgnoreCase("TextOperand"))
                        && (((ITextOperand) expression).getTextExpression() != null)
                        && (((ITextOperand) expression).getTextExpression().getExpressionType()
                                .equalsIgnoreCase("DERIVED"))) {
                    verifySQLExpression = true;
                }
                // Any other existing expression, such as a non-DERIVED one, is replaced, so typed
                // text overwrites it.
                if ((expression == null || !expression.getExpressionType().equalsIgnoreCase(
                        "DERIVED")) && !verifySQLExpression) {
                    expression = mapping.createNewExpression();
                    mapping.setExpression(expression);
                }

                ITextExpression textExpression;
                // The cast requires that both a DERIVED expression and the kept TextOperand
                // implement ITextExpression.
                textExpression = (ITextExpression) expression;
                // Collect all source columns that the text expression may
                // refer to.
                ITable[] aTables = m_container.getSourceTables();
                List lColumns = new ArrayList();
                for (int iTable = 0; iTable < aTables.length; iTable++) {
                    IColumn[] aColumns = aTables[iTable].getColumns();
                    for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
                        lColumns.add(aColumns[iColumn]);
                    }
                }

                // All columns of every source table are offered, so the text may refer to any of
                // them; with no source tables the array is empty.
                IColumn[] aColumns = (IColumn[]) lColumns.toArray(new IColumn[lColumns.size()]);
                // set whether or not we are using SQL Syntax in the expression
                textExpression.setUseSQLSyntax(m_bUseSQLSyntax);

                // Set the expression to the text specified by user.
                textExpression.setText(sExpression, aColumns);
            } else {
                // If a mapping exists, remove its expression. If a mapping
                // does not exist, do nothing.
                if (mapping != null) {
                    // A blank edit on an unmapped row does nothing, so no empty mapping is
                    // created.
                    mapping.setExpression(null);
                }
            }
        } finally {
            // The compound step is closed even when parsing or mapping creation throws, so the
            // undo grouping stays balanced.
            mdl.endCompoundUndoable();
        }
    }

    /**
     * Passing null shows every target table; passing the same instance as before returns early
     * without rebuilding.
     */
    public void setSelectedTable(ITable tbl) {
        if (m_tblSelected == tbl) {
            return;
        }

        // The field is set before the rebuild because moveDataToModel reads it to choose the
        // tables.
        m_tblSelected = tbl;
        moveDataToModel();
    }

    public ITable getSelectedTable() {
        return m_tblSelected;
    }

    /**
     * Affects only later rendering and edits; rows already built keep their text until they are
     * refreshed or rebuilt.
     */
    public void setUseSQLSyntax(boolean bUseSQLSyntax) {
        m_bUseSQLSyntax = bUseSQLSyntax;
    }

    public boolean isUsingSQLSyntax() {
        return m_bUseSQLSyntax;
    }

    /**
     * The filter is not re-applied to existing rows here; call moveDataToModel afterwards for rows
     * to reflect it.
     */
    public void setMappingsFilter(IFilter filter) {
        m_filter = filter;
    }

    public IFilter getMappingsFilter() {
        return m_filter;
    }

    /**
     * Handles a target table added to the container; ignored when another table is selected, and
     * duplicates are dropped through the m_lTables check.
     */
    private void addTable(ITable tbl) {
        if (m_tblSelected != null && m_tblSelected != tbl) {
            return;
        }

        // Recording the table first keeps m_lTables consistent with the rows, which addColumn
        // relies on when computing positions.
        if (!m_lTables.contains(tbl)) {
            m_lTables.add(tbl);

            IColumn[] aColumns = tbl.getColumns();
            for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
                // Rows are placed relative to getRowCount() - 1, read fresh for each column so
                // they follow the growing row count.
                insertRow(getRowCount() - 1, createRowValues(aColumns[iColumn]));
            }
        }
    }

    /**
     * Handles a target table leaving the container; only tables represented in m_lTables lose
     * rows.
     */
    private void removeTable(ITable tbl) {
        if (m_tblSelected != null && m_tblSelected != tbl) {
            return;
        }

        if (m_lTables.contains(tbl)) {
            m_lTables.remove(tbl);

            IColumn[] aColumns = tbl.getColumns();
            for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
                // Each column's row is found again by identity because earlier deletions shift the
                // indexes of later rows.
                deleteRow(getRowIndex(aColumns[iColumn]));
            }
        }
    }

    /**
     * Updates the table-name cell of every row owned by the table, using the same view name as
     * createRowValues.
     */
    private void refreshTableName(ITable tbl) {
        String sName = TableUIUtilities.getViewName(tbl);
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            if (getValueAt(iRow, TargetColumnsTableModel.TABLE_COLUMN) == tbl) {
                // super.setValueAt writes the row cell directly; this class's setValueAt would
                // instead try to write to the IColumn and has no branch for this column.
                super.setValueAt(sName, iRow, TargetColumnsTableModel.TABLENAME_COLUMN);
            }
        }
    }

    private void refreshTableDescription(ITable tbl) {
        String sDescription = tbl.getDescription();
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            if (getValueAt(iRow, TargetColumnsTableModel.TABLE_COLUMN) == tbl) {
                super.setValueAt(sDescription, iRow, TargetColumnsTableModel.TABLEDESCR_COLUMN);
            }
        }
    }

    /**
     * Inserts a row for a column just added to a table already shown, positioned by its index in
     * the table plus the column counts of the tables before it in m_lTables.
     */
    private void addColumn(ITable tbl, IColumn col) {
        // For example, with m_lTables [A with 3 columns, B with 2] and a column added at index 1
        // of B, iRow starts at 1 and the loop adds 3 for A, giving 4, so insertRow receives 3.
        int iRow = tbl.indexOfColumn(col);

        // The loop stops at the owning table, so only tables earlier in row order add to the
        // offset.
        for (int iTable = 0; iTable < m_lTables.size(); iTable++) {
            ITable table = (ITable) m_lTables.get(iTable);
            if (table == tbl) {
                break;
            }
            iRow = iRow + table.getColumnCount();
        }

        // The position argument is one less than the summed index, matching how addTable passes
        // getRowCount() - 1.
        insertRow(iRow - 1, createRowValues(col));
    }

    private void removeColumn(IColumn col) {
        deleteRow(getRowIndex(col));
    }

    /**
     * A newly added mapping updates every row whose column it targets; targets without a row, such
     * as columns of unselected tables, are skipped.
     */
    private void addMapping(IMapping mapping) {
        IColumn[] aColumns = mapping.getTargets();
        for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
            int iRow = getRowIndex(aColumns[iColumn]);
            if (iRow != -1) {
                refreshMappingValues(iRow, mapping);
            }
        }
    }

    /**
     * Removing a mapping resets each of its targets' rows to the unmapped state: null mapping,
     * unmapped icon and empty expression.
     */
    private void removeMapping(IMapping mapping) {
        IColumn[] aColumns = mapping.getTargets();
        for (int iColumn = 0; iColumn < aColumns.length; iColumn++) {
            int iRow = getRowIndex(aColumns[iColumn]);
            if (iRow != -1) {
                refreshMappingValues(iRow, null);
            }
        }
    }

    /**
     * Source changes are located through the mapping's row; getRowIndex(IMapping) returns the
     * first matching row, so only that row is refreshed.
     */
    private void addMappingSource(IMapping mapping, IColumn column) {
        int iRow = getRowIndex(mapping);
        if (iRow != -1) {
            refreshMappingValues(iRow, mapping);
        }
    }

    private void removeMappingSource(IMapping mapping, IColumn column) {
        int iRow = getRowIndex(mapping);
        if (iRow != -1) {
            refreshMappingValues(iRow, mapping);
        }
    }

    /**
     * Adding a target makes that column's row point at this mapping, replacing whatever mapping
     * the row showed before.
     */
    private void addMappingTarget(IMapping mapping, IColumn column) {
        int iRow = getRowIndex(column);
        if (iRow != -1) {
            refreshMappingValues(iRow, mapping);
        }
    }

    /**
     * Removing a target clears the mapping from that column's row.
     */
    private void removeMappingTarget(IMapping mapping, IColumn column) {
        int iRow = getRowIndex(column);
        if (iRow != -1) {
            refreshMappingValues(iRow, null);
        }
    }

    /**
     * Refreshes the three cells that depend on the mapping, all through super.setValueAt so the
     * underlying column is not modified.
     */
    private void refreshMappingValues(int iRow, IMapping mapping) {
        // The hidden mapping is written first so that code reading getMapping for this row sees
        // the new mapping.
        super.setValueAt(mapping, iRow, TargetColumnsTableModel.MAPPING_COLUMN);
        super.setValueAt(getMappingTypeIcon(mapping), iRow,
                TargetColumnsTableModel.MAPPINGTYPE_COLUMN);
        super.setValueAt(getExpressionText(mapping), iRow, TargetColumnsTableModel.EXPRESSION_COLUMN);
    }

    /**
     * Re-renders expression text for rows whose expression lists the renamed table or column among
     * its sources, since the rendered text includes source names.
     */
    private void refreshExpressions(IObject source) {
        for (int iRow = 0; iRow < getRowCount(); iRow++) {
            IMapping mapping = getMapping(iRow);

            if (mapping != null) {
                IExpression expression = mapping.getExpression();
                if (expression != null) {
                    IObject[] aSources = expression.getSources();
                    for (int iSource = 0; iSource < aSources.length; iSource++) {
                        // Sources are compared by identity with the renamed object.
                        if (aSources[iSource] == source) {
                            super.setValueAt(getExpressionText(mapping), iRow,
                                    TargetColumnsTableModel.EXPRESSION_COLUMN);
                            // One match is enough; the rest of the source list for that row is
                            // skipped.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rows for columns not shown, such as source columns or columns of unselected tables, are
     * ignored.
     */
    private void refreshExclusionsIcon(IColumn column) {
        int iRow = getRowIndex(column);
        if (iRow == -1) {
            return;
        }
        super.setValueAt(getExclusionsIcon(column), iRow, TargetColumnsTableModel.EXCLUSIONS_COLUMN);
    }

    /**
     * Routes each model event to the narrowest update: a full rebuild for unknown changes, and
     * otherwise per-table, per-column or per-mapping row edits. Event types are compared with ==,
     * which in Java matches only the same String instance, such as the same interned literal.
     */
    private class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();
            IObject obj = ev.getModelObject();

            // Checked before the object tests, so this event triggers a full rebuild whatever
            // object it concerns.
            if (sType == "ModelController:UnknownChanges") {
                moveDataToModel();
            } else if (obj == m_container) {
                if (sType == "DataTransform.DataTargetAdded") {
                    Object data = ev.getData();
                    if (data instanceof ITable) {
                        addTable((ITable) data);
                    }
                } else if (sType == "DataTransform.DataTargetRemoved") {
                    Object data = ev.getData();
                    if (data instanceof ITable) {
                        removeTable((ITable) data);
                    }
                } else if (sType == "MappingsContainer:MappingAdded") {
                    IMapping mapping = (IMapping) ev.getData();
                    // Mappings that fail the filter are ignored here, just as findMappingForColumn
                    // ignores them when rows are built.
                    if (m_filter.pass(mapping)) {
                        addMapping(mapping);
                    }
                } else if (sType == "MappingsContainer:MappingRemoved") {
                    IMapping mapping = (IMapping) ev.getData();
                    if (m_filter.pass(mapping)) {
                        removeMapping(mapping);
                    }
                } else if (sType == "MappingsContainer:ColumnExcludedFromMapping") {
                    refreshExclusionsIcon((IColumn) ev.getData());
                } else if (sType == "MappingsContainer:ColumnIncludedInMapping") {
                    refreshExclusionsIcon((IColumn) ev.getData());
                } else if (sType == "MappingsContainer:ColumnExcludedFromPropagation") {
                    refreshExclusionsIcon((IColumn) ev.getData());
                } else if (sType == "MappingsContainer:ColumnIncludedInPropagation") {
                    refreshExclusionsIcon((IColumn) ev.getData());
                }
            } else if (m_container instanceof ISelectResultsContainer
                    && ((ISelectResultsContainer) m_container).getParentQuery().getTransformModel() == obj) {
                if (sType == "DataTransform.DataTargetAdded") {
                    Object data = ev.getData();
                    if (data instanceof ITable) {
                        addTable((ITable) data);
                    }
                } else if (sType == "DataTransform.DataTargetRemoved") {
                    Object data = ev.getData();
                    if (data instanceof ITable) {
                        removeTable((ITable) data);
                    }
                }
            } else if (obj instanceof ITable) {
                ITable tbl = (ITable) obj;

                // If this table is one of the tables we're dealing with...
                if (m_lTables.contains(obj)) {
                    if (sType == "Object:NameChanged") {
                        refreshTableName(tbl);
                    } else if (sType == "PhysicalTable:SASTableNameChanged") {
                        refreshTableName(tbl);
                    } else if (sType == "Object:DescriptionChanged") {
                        refreshTableDescription(tbl);
                    } else if (sType == "Table:ColumnAdded") {
                        addColumn(tbl, (IColumn) ev.getData());
                    } else if (sType == "Table:ColumnMoved") {
                        // A move is handled as a delete followed by an insert at the column's new
                        // index computed by addColumn.
                        removeColumn((IColumn) ev.getData());
                        addColumn(tbl, (IColumn) ev.getData());
                    } else if (sType == "Table:ColumnRemoved") {
                        removeColumn((IColumn) ev.getData());
                    }
                }
                // Else if this table is a source table...
                else if (sType == "Object:NameChanged") {
                    if (isSourceTable(tbl)) {
                        refreshExpressions(tbl);
                    }
                }
            } else if (obj instanceof IMapping) {
                IMapping mapping = (IMapping) obj;
                // Returning ends handling of this event.
                if (!m_filter.pass(mapping)) {
                    return;
                }
                // Without this check a mapping from another container could rewrite rows whose
                // columns it happens to target.
                if (!m_container.containsMapping(mapping)) {
                    return;
                }
                if (sType == "Mapping:TargetColumnAdded") {
                    addMappingTarget(mapping, (IColumn) ev.getData());
                } else if (sType == "Mapping:TargetColumnRemoved") {
                    removeMappingTarget(mapping, (IColumn) ev.getData());
                } else if (sType == "Mapping:SourceColumnAdded") {
                    addMappingSource(mapping, (IColumn) ev.getData());
                } else if (sType == "Mapping:SourceColumnRemoved") {
                    removeMappingSource(mapping, (IColumn) ev.getData());
                } else {
                    // Events other than the four source and target changes need the mapping's row;
                    // a mapping with no row is ignored.
                    int iRow = getRowIndex(mapping);
                    if (iRow == -1) {
                        return;
                    }

                    // A type change only swaps the icon; the expression text stays as it is.
                    if (sType == "Mapping:TypeChanged") {
                        TargetColumnsTableModel.super.setValueAt(getMappingTypeIcon(mapping), iRow,
                                TargetColumnsTableModel.MAPPINGTYPE_COLUMN);
                    } else if (sType == "Mapping:ExpressionChanged"
                            || sType == "Mapping:MappingChanged") {
                        refreshMappingValues(iRow, getMapping(iRow));
                    }
                }
            } else if (obj instanceof IExpression) {
                IExpression expression = (IExpression) obj;
                int iRow = getRowIndex(expression);
                if (iRow == -1) {
                    return;
                }

                // Re-reads the row's own mapping so the type icon and expression text are both
                // regenerated.
                if (sType == "TextExpression:TextChanged") {
                    refreshMappingValues(iRow, getMapping(iRow));
                }
            } else if (obj instanceof IColumn) {
                IColumn col = (IColumn) obj;
                int iRow = getRowIndex(col);
                if (iRow != -1) {
                    if (sType == "Object:NameChanged") {
                        TargetColumnsTableModel.super.setValueAt(col.getName(), iRow,
                                TargetColumnsTableModel.COLUMNNAME_COLUMN);
                    } else if (sType == "Object:DescriptionChanged") {
                        TargetColumnsTableModel.super.setValueAt(col.getDescription(), iRow,
                                TargetColumnsTableModel.COLUMNDESCR_COLUMN);
                    } else if (sType == "Column:LengthChanged") {
                        TargetColumnsTableModel.super.setValueAt(new Integer(col.getLength()), iRow,
                                TargetColumnsTableModel.LENGTH_COLUMN);
                    } else if (sType == "Column:TypeChanged") {
                        TargetColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewType(col.getType()), iRow,
                                TargetColumnsTableModel.TYPE_COLUMN);
                        // The name cell is repainted too because ColumnNameCellRenderer draws the
                        // column's type icon next to its name.
                        fireTableCellUpdated(iRow, TargetColumnsTableModel.COLUMNNAME_COLUMN);
                    } else if (sType == "Column:InformatChanged") {
                        TargetColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewInformat(col.getInformat()), iRow,
                                TargetColumnsTableModel.INFORMAT_COLUMN);
                    } else if (sType == "Column:FormatChanged") {
                        TargetColumnsTableModel.super.setValueAt(ColumnUIUtilities.getViewFormat(col.getFormat()), iRow,
                                TargetColumnsTableModel.FORMAT_COLUMN);
                    } else if (sType == "Column:NullableChanged") {
                        TargetColumnsTableModel.super.setValueAt(Boolean.valueOf(col.isNullable()), iRow,
                                TargetColumnsTableModel.IS_NULLABLE_COLUMN);
                    }
                }
                // Else if this is a source column...
                else if (sType == "Object:NameChanged") {
                    if (isSourceTable(col.getTable())) {
                        refreshExpressions(col);
                    }
                }
            }
        }
    }

    /**
     * Integer length column that checks values against the column's current type before they are
     * accepted.
     */
    private class LengthTableColumn extends WsIntegerTableColumn {
        public LengthTableColumn() {
            super(TargetColumnsTableModel.LENGTH_COLUMN, TargetColumnsTableModel.bundle
                    .getString("TargetColumnsTableModel.Length.txt"), LENGTH_WIDTH);
        }

        /**
         * Accepts the column's missing value as is; otherwise numeric columns need 3 to 8 and
         * character columns 1 to 32767, and any other type accepts every value.
         */
        public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow) {
            // Allow a missing value
            if (oValue.equals(getMissingValue())) {
                return true;
            }

            // A non-missing value must be an Integer, as setValueAt also assumes.
            int iValue = ((Integer) oValue).intValue();
            int eType = getTargetColumn(iRow).getType();
            String sMessage = null;
            // Type 1 is numeric, type 0 is character
            if (eType == 1) {
                // For example, 10 on a numeric column fails the upper bound of 8, shows an error
                // and rejects the edit.
                if (iValue < 3 || iValue > 8) {
                    sMessage = TargetColumnsTableModel.bundle.formatString(
                            "TargetColumnsTableModel.Error.NumericInvalidLength.fmt.txt", new Integer(3),
                            new Integer(8));
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else if (eType == 0) {
                // For example, 0 on a character column fails the lower bound of 1 and is rejected.
                if (iValue < 1 || iValue > 32767) {
                    sMessage = TargetColumnsTableModel.bundle.formatString(
                            "TargetColumnsTableModel.Error.CharacterInvalidLength.fmt.txt", new Integer(1),
                            new Integer(32767));
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Informat cell whose choice list is built when editing starts, because the valid informats
     * depend on the row's current type.
     */
    private class InformatTableColumn extends WsAbstractPopulateOnDemandTableColumn {

        public InformatTableColumn() {
            super(TargetColumnsTableModel.INFORMAT_COLUMN,
                    TargetColumnsTableModel.bundle.getString("TargetColumnsTableModel.Informat.txt"),
                    INFORMAT_WIDTH, WsColumnMetadataUtil.NONE);

            setEditorEditable(true);
            setMaximumCharacters(32);
        }

        /**
         * The view row index is converted to a model index first, so the type is read from the
         * right row even when the view is sorted or filtered.
         */
        public void populate(JTable tbl, int row, int col) {
            WsTable table = (WsTable) tbl;
            // The cast requires the editing table to be a WsTable.
            row = table.convertRowIndexToModel(row);
            String sType = (String) TargetColumnsTableModel.this.getValueAt(row, TargetColumnsTableModel.TYPE_COLUMN);

            // A character view type gets the character informats; every other type gets the
            // numeric list.
            if (WsColumnMetadataUtil.isColumnViewTypeCharacter(sType)) {
                setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterInformats());
            } else {
                setPossibleValues(WsColumnMetadataUtil.getDefaultNumericInformats());
            }
        }
    }

    /**
     * Format cell built on demand from the row's type, the same way as the informat column.
     */
    private class FormatTableColumn extends WsAbstractPopulateOnDemandTableColumn {
        public FormatTableColumn() {
            super(TargetColumnsTableModel.FORMAT_COLUMN,
                    TargetColumnsTableModel.bundle.getString("TargetColumnsTableModel.Format.txt"),
                    FORMAT_WIDTH, WsColumnMetadataUtil.NONE);

            setEditorEditable(true);
            setMaximumCharacters(32);
        }

        /**
         * Converts the view row to a model row before reading the type, then offers the character
         * or numeric formats.
         */
        public void populate(JTable tbl, int row, int col) {
            WsTable table = (WsTable) tbl;
            row = table.convertRowIndexToModel(row);
            String sType = (String) TargetColumnsTableModel.this.getValueAt(row, TargetColumnsTableModel.TYPE_COLUMN);

            if (WsColumnMetadataUtil.isColumnViewTypeCharacter(sType)) {
                setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterFormats());
            } else {
                setPossibleValues(WsColumnMetadataUtil.getDefaultNumericFormats());
            }
        }
    }

    /**
     * Draws the column name with a compound icon showing the column's usage and its type.
     */
    private class ColumnNameCellRenderer extends WsDefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected,
                boolean bFocused, int iRow, int iCol) {
            super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);

            // The row is converted only for a TableView; in any other table the view index is used
            // directly as the model index.
            if (tbl instanceof TableView) {
                iRow = ((TableView) tbl).convertRowIndexToModel(iRow);
            }

            IColumn col = getTargetColumn(iRow);

            // A new compound icon is built for each rendered cell, usage icon first and type icon
            // second.
            WsCompoundIcon icon = new WsCompoundIcon();
            icon.addIcon(ColumnUIUtilities.getUsageIcon(col));
            icon.addIcon(ColumnUIUtilities.getTypeIcon(col));
            setIcon(icon);

            return this;
        }
    }

    /**
     * Shows expression text in italics when the expression is a case or subquery operand, and in
     * the plain font otherwise.
     */
    private class ExpressionCellRenderer extends WsDefaultTableCellRenderer {
        private Font m_plainFont;

        private Font m_italicFont;

        public ExpressionCellRenderer() {
            super();

            // The plain font is taken from the renderer when it is constructed, and the italic
            // font is derived from it with the same name and size.
            m_plainFont = getFont();
            m_italicFont = new Font(m_plainFont.getName(), Font.ITALIC, m_plainFont.getSize());
        }

        @Override
        public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected,
                boolean bFocused, int iRow, int iCol) {
            super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);

            // Same conversion as in the name renderer, so getMapping reads the model row that
            // matches the painted view row.
            if (tbl instanceof TableView) {
                iRow = ((TableView) tbl).convertRowIndexToModel(iRow);
            }

            IMapping mapping = getMapping(iRow);
            if (mapping == null) {
                return this;
            }
            IExpression expression = mapping.getExpression();
            // The type names are compared without regard to case, so "caseoperand" and
            // "CaseOperand" both give italics.
            if (expression != null
                    && (expression.getExpressionType().equalsIgnoreCase("CaseOperand") || expression
                            .getExpressionType().equalsIgnoreCase("SubQueryOperand"))) {
                setFont(m_italicFont);
            } else {
                // The font is set explicitly on each call because the renderer component is reused
                // for every cell it paints.
                setFont(m_plainFont);
            }
            return this;
        }
    }

    /**
     * Dialog-backed editor for the expression cell whose inline text field accepts several lines.
     */
    private class ExpressionEditor extends WsDialogTableCellEditor {
        public ExpressionEditor() {
            super();

            // Closing the dialog also ends the cell edit, so the dialog's result reaches
            // setValueAt without another click.
            setStopEditingOnDialogClose(true);

            // Enable multi-line entry in the editor's text field...
            Document doc = m_txt.getDocument();
            // A JTextField document normally strips newlines through this Swing property; setting
            // it to FALSE keeps them in multi-line expressions.
            doc.putProperty("filterNewlines", Boolean.FALSE);

            // The limited document keeps its own single-line setting, which has to be turned off
            // separately.
            if (doc instanceof WsLimitedPlainDocument) {
                ((WsLimitedPlainDocument) doc).setSingleLine(false);
            }
        }
    }
}
