package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.transforms.sql.model.CaseStatement;
import com.ralnoro.wadmin.transforms.sql.model.ClauseType;
import com.ralnoro.wadmin.transforms.sql.model.GroupBy;
import com.ralnoro.wadmin.transforms.sql.model.OperandInterface;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.ResultMapping;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.wadmin.transforms.sql.model.TextOperand;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsObjectTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The target columns of a select of the query designer: one row for each
 * column of the query's target table, with its expression and the result
 * mapping that gives it its value. Besides the columns of any target
 * columns table, each row holds its TableColumn (column 14) and its
 * ResultMapping (column 15). A CASE or subquery expression is shown by a
 * label. The rows are read again when the target table's columns change in
 * the SQL model, unless table changes are turned off.
 */
public class SQLTargetColumnsTableModel extends TransformationTargetColumnsTableModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(SQLTargetColumnsTableModel.class);

	public static final String CASE_LABEL = bundle.getString("SQLTargetColumnsTableModel.Case.txt"); //$NON-NLS-1$
	public static final String SUBQUERY_LABEL = bundle.getString("SQLTargetColumnsTableModel.Subquery.txt"); //$NON-NLS-1$

	/** Index in each row of the hidden TableColumn. */
	public static final int TABLECOLUMN_COLUMN = 14;
	/** Index in each row of the hidden ResultMapping. */
	public static final int RESULTMAPPING_COLUMN = 15;

	/**
	 * The two hidden columns are TABLECOLUMN_COLUMN and RESULTMAPPING_COLUMN, so the column array
	 * must reach index 15.
	 */
	protected static final int SQL_HIDDEN_COLUMNS = 2;

	private SelectResults m_select;
	private boolean m_bTableChangeEnable = true;
	private QueryChangeListener m_lsnrSQLModel;

	/**
	 * @param select the select whose target columns are shown
	 */
	public SQLTargetColumnsTableModel(SelectResults select)
	{
		super();
		m_select = select;
		m_lsnrSQLModel = new TargetTableListener();
		m_select.getSQLModel().addChangeListener(m_lsnrSQLModel);
	}

	public int getHiddenColumnCount()
	{
		return super.getHiddenColumnCount() + SQL_HIDDEN_COLUMNS;
	}

	protected void createColumnDefinitions()
	{
		super.createColumnDefinitions();
		// Called after the superclass definitions so that they are kept and only the two hidden
		// columns are added.
		m_aColumns[TABLECOLUMN_COLUMN] = new WsObjectTableColumn();
		m_aColumns[RESULTMAPPING_COLUMN] = new WsObjectTableColumn();
	}

	/**
	 * Whether the rows are read again when the target table changes in the
	 * SQL model; turned off while the mappings tab changes the table itself.
	 */
	public void setTableChangeEnable(boolean bEnable)
	{
		m_bTableChangeEnable = bEnable;
	}

	/**
	 * Reads a row for each column of the target table.
	 */
	public void moveDataToModel() throws MdException, RemoteException
	{
		// Clears first so that reading again on a table change does not add the rows twice.
		clear();
		TargetTable target = m_select.getTargetTable();
		if (target != null)
		{
			List lColumns = target.getTableColumns();
			for (int iColumn = 0; iColumn < lColumns.size(); iColumn++)
			{
				TableColumn column = (TableColumn)lColumns.get(iColumn);
				// getResultMapping can add a mapping to the select, so reading the rows can change
				// the select's mappings.
				m_lData.add(createRowValues(column, getResultMapping(column)));
			}
		}
		fireTableModelPopulated();
		// Set after the populated event, so listeners of that event still see the previous count.
		m_nRowInstances = m_lData.size();
	}

	/**
	 * The target columns' names, descriptions, types, lengths, formats and
	 * nullability are written back to their TableColumns.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		for (int iRow = 0; iRow < getRowCount(); iRow++)
			updateColumn(iRow);
	}

	/**
	 * Writes the row's values to its TableColumn.
	 * @return the column's metadata column
	 */
	public Column updateColumn(int iRow)
	{
		// A row without a TableColumn is left alone, and null is returned for it.
		TableColumn column = (TableColumn)getValueAt(iRow, TABLECOLUMN_COLUMN);
		if (column == null)
			return null;
		String sNone = WsColumnMetadataUtil.NONE;
		column.setName((String)getValueAt(iRow, COLUMNNAME_COLUMN));
		column.setDescription((String)getValueAt(iRow, COLUMNDESCR_COLUMN));
		column.setType(WsColumnMetadataUtil.convertColumnTypeToData((String)getValueAt(iRow, TYPE_COLUMN)));
		// The cell must hold an Integer; createRowValues always puts one there.
		column.setLength(((Integer)getValueAt(iRow, LENGTH_COLUMN)).intValue());
		String sInformat = (String)getValueAt(iRow, INFORMAT_COLUMN);
		// The NONE shown for an empty format is written back as an empty string, compared without
		// regard to case; this undoes createRowValues.
		column.setInformat(sNone.equalsIgnoreCase(sInformat) ? "" : sInformat); //$NON-NLS-1$
		String sFormat = (String)getValueAt(iRow, FORMAT_COLUMN);
		column.setFormat(sNone.equalsIgnoreCase(sFormat) ? "" : sFormat); //$NON-NLS-1$
		// Only Boolean.TRUE makes the column nullable; a null cell counts as not nullable.
		column.setIsNullable(Boolean.TRUE.equals(getValueAt(iRow, NULLABLE_COLUMN)));
		return column.getColumn();
	}

	/**
	 * The row of a new target column made like the given column, such as a
	 * source column propagated to the target; the new column is mapped one to
	 * one from the given column and added to the select's mappings after the
	 * row given.
	 */
	public List createRowValuesFromColumn(TableColumn sourceColumn, int iInsertAfterRow)
	{
		TableColumn column = new TableColumn(sourceColumn.getName(), m_select.getTargetTable());
		column.setDescription(sourceColumn.getDescription());
		column.setType(sourceColumn.getType());
		column.setLength(sourceColumn.getLength());
		column.setInformat(sourceColumn.getInformat());
		column.setFormat(sourceColumn.getFormat());
		column.setIsNullable(sourceColumn.getIsNullable());

		List lSources = new ArrayList();
		lSources.add(sourceColumn);
		ResultMapping mapping = new ResultMapping(null, column, lSources, ResultMapping.ONETOONE, m_select);
		// Clamps the insert position to the mappings list: after row -1 gives 0, and after row 9
		// with 5 mappings gives 5.
		int iIndex = Math.min(Math.max(iInsertAfterRow + 1, 0), m_select.getResultMappingColumns().size());
		m_select.addMapping(iIndex, mapping);
		return createRowValues(column, mapping);
	}

	/**
	 * Whether no other row has a column of this name; names are compared
	 * without regard to case.
	 * @param iTestRow the row to leave out, or -1
	 */
	public boolean validateColumnNameUniqueness(TableColumn column, int iTestRow)
	{
		for (int iRow = 0; iRow < getRowCount(); iRow++)
		{
			// The given column must have a name, or this throws. A row whose name is null never
			// matches.
			if (iRow != iTestRow && column.getName().equalsIgnoreCase((String)getValueAt(iRow, COLUMNNAME_COLUMN)))
				return false;
		}
		return true;
	}

	/**
	 * Puts the dropped column names into the expression of the row, which
	 * becomes a derived mapping. Drops on CASE and subquery expressions, and
	 * on other columns of the row, are refused.
	 * @param vDropped the dropped objects: column names, or objects holding them
	 */
	public void replaceOperand(List vDropped, int iRow, int iColumn)
	{
		// Drops on other columns, or on rows out of range, are ignored.
		if (iColumn != EXPRESSION_COLUMN || iRow < 0 || iRow >= getRowCount())
			return;
		Object current = getValueAt(iRow, EXPRESSION_COLUMN);
		if (CASE_LABEL.equals(current) || SUBQUERY_LABEL.equals(current))
			return;

		StringBuffer buf = new StringBuffer();
		for (int iObject = 0; iObject < vDropped.size(); iObject++)
		{
			Object obj = vDropped.get(iObject);
			// A dragged wrapper is replaced by its source. Null entries are skipped, and the
			// others are joined by ", ", so dropping A.x and B.y gives "A.x, B.y".
			if (obj instanceof DNDObject)
				obj = ((DNDObject)obj).getSource();
			if (obj == null)
				continue;
			if (buf.length() > 0)
				buf.append(", "); //$NON-NLS-1$
			buf.append(obj.toString().trim());
		}
		// When nothing usable was dropped, the mapping keeps its role and expression.
		if (buf.length() == 0)
			return;

		// The mapping is changed before the cells, so the shown expression matches the model. Any
		// earlier expression is replaced, not extended.
		ResultMapping mapping = (ResultMapping)getValueAt(iRow, RESULTMAPPING_COLUMN);
		mapping.setRole(ResultMapping.DERIVED);
		mapping.setDerivedExpression(new TextOperand(mapping, buf.toString()));
		setValueAt(buf.toString(), iRow, EXPRESSION_COLUMN);
		setValueAt(getViewMappingTypeString(DERIVED_MAPPING), iRow, MAPPINGTYPE_COLUMN);
	}

	/**
	 * The mapping of the target column; an unmapped one is made for a column
	 * that has none yet.
	 */
	private ResultMapping getResultMapping(TableColumn column)
	{
		// A column with no mapping gets an unmapped one, added at the end of the select's
		// mappings.
		ResultMapping mapping = m_select.findTargetResultMapping(column);
		if (mapping == null)
		{
			mapping = new ResultMapping(null, column, null, ResultMapping.UNMAPPED, m_select);
			m_select.addMapping(m_select.getResultMappingColumns().size(), mapping);
		}
		return mapping;
	}

	private List createRowValues(TableColumn column, ResultMapping mapping)
	{
		String sNone = WsColumnMetadataUtil.NONE;
		// Null formats are treated as empty and then shown as NONE.
		String sInformat = column.getInformat() != null ? column.getInformat() : ""; //$NON-NLS-1$
		String sFormat = column.getFormat() != null ? column.getFormat() : ""; //$NON-NLS-1$
		TargetTable target = m_select.getTargetTable();

		List lRow = createDefaultRowValues();
		lRow.set(COLUMNNAME_COLUMN, column.getName());
		lRow.set(EXPRESSION_COLUMN, getExpressionText(mapping));
		lRow.set(COLUMNDESCR_COLUMN, column.getDescription());
		lRow.set(TABLENAME_COLUMN, target != null ? target.getDataTableName() : ""); //$NON-NLS-1$
		lRow.set(TABLEDESCR_COLUMN, getTableDescription(target));
		lRow.set(GROUPBY_COLUMN, Boolean.valueOf(isGroupedBy(column)));
		lRow.set(MAPPINGTYPE_COLUMN, getViewMappingTypeString(getMappingType(mapping)));
		lRow.set(TYPE_COLUMN, WsColumnMetadataUtil.getColumnViewTypeString(column.getType()));
		lRow.set(LENGTH_COLUMN, Integer.valueOf(column.getLength()));
		lRow.set(INFORMAT_COLUMN, sInformat.length() == 0 ? sNone : sInformat);
		lRow.set(FORMAT_COLUMN, sFormat.length() == 0 ? sNone : sFormat);
		lRow.set(COLUMN_COLUMN, column.getColumn());
		lRow.set(FEATUREMAP_COLUMN, mapping.getFeatureMap());
		lRow.set(NULLABLE_COLUMN, Boolean.valueOf(column.getIsNullable()));
		lRow.set(TABLECOLUMN_COLUMN, column);
		lRow.set(RESULTMAPPING_COLUMN, mapping);
		return lRow;
	}

	private static String getTableDescription(TargetTable target)
	{
		if (target == null || target.getDataTable() == null)
			return ""; //$NON-NLS-1$
		// A remote failure is reported and an empty description is shown, so the row is still
		// read.
		try
		{
			return target.getDataTable().getDesc();
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * The text shown for the mapping's expression: the labels of a CASE or
	 * subquery, the text of an expression, nothing for other mappings.
	 */
	private static String getExpressionText(ResultMapping mapping)
	{
		// These labels are also what replaceOperand checks to refuse drops, so both places depend
		// on them.
		OperandInterface expression = mapping.getDerivedExpression();
		if (expression instanceof CaseStatement)
			return CASE_LABEL;
		if (expression instanceof SubQuery)
			return SUBQUERY_LABEL;
		if (expression instanceof TextOperand)
			return ((TextOperand)expression).getFullNamedText();
		return ""; //$NON-NLS-1$
	}

	private static int getMappingType(ResultMapping mapping)
	{
		// Any other role, null included, is shown as unmapped.
		String sRole = mapping.getRole();
		if (ResultMapping.ONETOONE.equals(sRole))
			return ONETOONE_MAPPING;
		if (ResultMapping.DERIVED.equals(sRole))
			return DERIVED_MAPPING;
		return UNMAPPED_MAPPING;
	}

	/**
	 * Whether the query groups by the column.
	 */
	private boolean isGroupedBy(TableColumn column)
	{
		// A select without a parent query is never grouped by.
		Object groupBy = m_select.getParentQuery() != null ?
			m_select.getParentQuery().getClause(ClauseType.GROUPBY) : null;
		return groupBy instanceof GroupBy && ((GroupBy)groupBy).getColumns().contains(column);
	}

	/**
	 * Reads the rows again when the columns of the target table change.
	 */
	private class TargetTableListener implements QueryChangeListener
	{
		public void queryChanged(QueryChangeEvent ev)
		{
			// Tables are compared by identity. While table changes are turned off, the rows are
			// not read again at all.
			if (!m_bTableChangeEnable || ev.getTable() == null || ev.getTable() != m_select.getTargetTable())
				return;
			try
			{
				moveDataToModel();
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
			}
			catch (RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}
}
