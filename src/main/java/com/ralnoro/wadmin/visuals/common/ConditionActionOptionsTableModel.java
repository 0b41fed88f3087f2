package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.other.IConditionAction;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the action of a condition action set: one row per option,
 * with its name, its value (the option's default value, which the user
 * edits) and, hidden, the option itself. The edited values are read back by
 * the caller when the dialog is confirmed.
 * 
 * @see ConditionActionOptionsPanel
 */
public class ConditionActionOptionsTableModel extends WsAbstractTableModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(ConditionActionOptionsTableModel.class);

	public static final int NAME_COL = 0;
	public static final int VALUE_COL = 1;
	public static final int PROPERTY_COL = 2;

	protected IConditionActionSet m_oCAS;

	public ConditionActionOptionsTableModel(IConditionActionSet oCAS)
	{
		m_oCAS = oCAS;
		// The array has room for the two visible columns and the hidden one, so it has three slots
		// and the column constants index it directly.
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
		m_aColumns[NAME_COL] = new WsStringTableColumn(NAME_COL,
				bundle.getString("ConditionActionOptionsTableModel.Option.txt"), 150); //$NON-NLS-1$
		m_aColumns[NAME_COL].setEditable(false);
		m_aColumns[VALUE_COL] = new WsStringTableColumn(VALUE_COL,
				bundle.getString("ConditionActionOptionsTableModel.Value.txt"), 200); //$NON-NLS-1$
		m_aColumns[PROPERTY_COL] = new WsObjectTableColumn();
		moveDataToModel();
	}

	public int getColumnCount()
	{
		return 2;
	}

	public int getHiddenColumnCount()
	{
		return 1;
	}

	/**
	 * Fills one row for each option of the set's first action.
	 */
	public void moveDataToModel()
	{
		m_lData.clear();
		List lActions = m_oCAS.getActionList();
		if (lActions != null && !lActions.isEmpty())
		{
			// Only the first action's options are listed; other actions of the set are ignored.
			// With no actions, or a null list, the table is left empty.
			List lOptions = ((IConditionAction) lActions.get(0)).getActionPropertiesList();
			for (int iOption = 0; iOption < lOptions.size(); iOption++)
			{
				IProperty oOption = (IProperty) lOptions.get(iOption);
				List lRow = new ArrayList();
				lRow.add(oOption.getName());
				lRow.add(oOption.getDefaultValue());
				// The hidden third cell keeps the option itself, so getPropertyForRow can hand it
				// back with the edited value beside it.
				lRow.add(oOption);
				m_lData.add(lRow);
			}
		}
		// Kept equal to the number of rows just built.
		m_nRowInstances = m_lData.size();
		fireTableDataChanged();
	}

	/** The option of the given row. */
	public IProperty getPropertyForRow(int iRow)
	{
		return (IProperty) getValueAt(iRow, PROPERTY_COL);
	}
}
