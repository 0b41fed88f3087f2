package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IConditionActionSetContainer;
import com.ralnoro.etl.models.other.ICondition;
import com.ralnoro.etl.models.other.IConditionAction;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.IConditionActionSetInstance;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
* The model for the table that holds Condition/Action pairs in
* various tabs through the Transform editor.
*
*/
public class ConditionActionsTableModel
	extends WsAbstractTableModel
{	
	private static WAdminResource bundle = WAdminResource.getBundle(ConditionActionsTableModel.class);

	private static final int CONDITION_NAME_COLUMN = 0;
	private static final int ACTION_NAME_COLUMN = 1;
	public static final int CONDITIONACTIONSET_COLUMN = 2;

	private static final int CONDITION_WIDTH = 220;
	private static final int ACTION_WIDTH = 220;
	private static final int TOTAL_COLS = 2;
	private static final int TOTAL_HIDDEN_COLS = 1;

	private IConditionActionSetContainer m_container;
	private int[]  m_aRowMappings;
	private IModelListener m_lsnrModel;
	

	/**
	* Instantiate the container in which Condition/Action pairs can be held...
	*/
	public ConditionActionsTableModel(IConditionActionSetContainer container)
	{
		// Keep a reference to the current container...
		m_container = container;
		m_lsnrModel = new ModelListener();
		m_container.getModel().addModelListener(m_lsnrModel);

		// Setup column definitions...
		createColumnDefinitions();
	}

	public void dispose()
	{
		m_container.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	* Create the column definitions for this table.	
	*/
	private void createColumnDefinitions()
	{					
		// Initialize columns to given size...		
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
		
		// Create the condition column - a cbx showing possible conditions for a table
		WsEnumeratedTableColumn colCondition = new WsEnumeratedTableColumn(
			CONDITION_NAME_COLUMN, 
			bundle.getString("ConditionActionsTableModel.Condition.txt"), 
			CONDITION_WIDTH);
		m_aColumns[CONDITION_NAME_COLUMN] = colCondition;
		
		// Create the action column - a cbx showing possible actions for a condition
		cActionTableColumn colAction = new cActionTableColumn(
			ACTION_NAME_COLUMN, 
			bundle.getString("ConditionActionsTableModel.Action.txt"), 
			ACTION_WIDTH);
		m_aColumns[ACTION_NAME_COLUMN] = colAction;

		// Create hidden column holding the Condition/Action set itself
		m_aColumns[CONDITIONACTIONSET_COLUMN] = new WsMetadataTableColumn();
	}

	/**
 	* Get the number of columns (2)
 	*/
	public int getColumnCount()
	{
		return TOTAL_COLS;
	}

	/**
	* Get the number of hidden columns (1)
	*/
	public int getHiddenColumnCount()
	{
		return TOTAL_HIDDEN_COLS;
	}
	
	public void setValueAt(Object obj, int iRow, int iColumn)
	{
		// The hidden column holds the set object itself, so a row's edit always acts on the live
		// set, not on a copy of its text.
		IConditionActionSet cas = (IConditionActionSet) getValueAt(iRow, ConditionActionsTableModel.CONDITIONACTIONSET_COLUMN);

		if (iColumn == ConditionActionsTableModel.CONDITION_NAME_COLUMN)
		{
			// The chosen text is matched against template condition names or unique identifiers; a
			// value that matches neither gives null and the next line throws.
			IConditionActionSet template = findConditionActionSetTemplate((String)obj);
			ICondition tempCondition = template.getCondition();

			ICondition condition = m_container.getModel().getObjectFactory().createNewConditionInstance(m_container.getID(), cas, tempCondition);
			((IConditionActionSetInstance)cas).setUniqueIdentifier(template.getUniqueIdentifier(), template);
			cas.setInstance(true);
			cas.setCondition(condition);
		}
		else if (iColumn == ConditionActionsTableModel.ACTION_NAME_COLUMN)
		{
			// Looks up the template by the identifier stored on the set, so the action list
			// offered always belongs to the condition picked earlier.
			IConditionActionSet template = findConditionActionSetTemplate(cas.getUniqueIdentifier());
			List lTemplateActions = template.getActionList();
			for (int iAction = 0; iAction < lTemplateActions.size(); iAction++)
			{
				IConditionAction tempAction = (IConditionAction)lTemplateActions.get(iAction);
	
				// Names match without regard to case; each match clears the list first, so the set
				// keeps one action, the last match.
				if(tempAction.getName().equalsIgnoreCase((String)obj))
				{
					IConditionAction action = m_container.getModel().getObjectFactory().createNewConditionActionInstance(m_container.getID(), cas, tempAction);
					cas.getActionList().clear();
					cas.getActionList().add(action);
				}
			}
		}
	}

	/**
	 * Retrieves data from the backing store and moves it
	 * to the local storage.
	 * Not supported.
	 */
	public void populateStore()
	{
		throw new UnsupportedOperationException("populateStore not supported.  Model does not use a store.");
	}

	/**
	 * Copies visual data to the model.
	 */
	public void moveDataToModel()
	{
		// Clear out any existing rows in the table...
		clear();

		WsEnumeratedTableColumn colCondition = ((WsEnumeratedTableColumn)m_aColumns[0]);
		// set up the class specific columns...
		
		if (getConditionActionSetTemplates().size() > 0)
		{
			// Collect the names of the template conditions...
			List lSets = getConditionActionSetTemplates();
			List lConditionNames = new ArrayList();
			for (int iSet = 0; iSet < lSets.size(); iSet++)
			{
				lConditionNames.add(((IConditionActionSet)lSets.get(iSet)).getCondition().getName());
			}

			String[] saCodeConditions = (String[])lConditionNames.toArray(new String[0]);
		
			// Offer the template conditions as the possible values...
			colCondition.setPossibleValues(saCodeConditions);
			// The first template condition is the default for new rows, matching
			// getDefaultCondition.
			colCondition.setDefaultValue(saCodeConditions[0]);
		}
		else
		{
			colCondition.setDefaultValue("");
		}

	    int nRows = 0;
		List lCASs = m_container.getConditionActionSetsList();
		for (int iCAS = 0; iCAS < lCASs.size(); iCAS++)
		{
			IConditionActionSet cas = (IConditionActionSet)lCASs.get(iCAS);

            ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());

			// Add condition and action text and the set itself by reference
			if (cas.getCondition() != null)
			{
				alRow.add(cas.getCondition().getName());
			}
			else
			{
				alRow.add(null);
			}

			// Every set must hold at least one action; a set with no condition gets an empty
			// condition value so its set object stays in its own column.
			alRow.add(((IConditionAction)cas.getActionList().get(0)).getName());
		    alRow.add(cas);

			// Add the row to the row list...
			m_lData.add(alRow);
			nRows++;
		}

		fireTableModelPopulated();
		// Row instance counter starts one past the number of loaded rows.
		m_nRowInstances = m_lData.size() + 1;
	}

	/**
	 * Saves the model data back to the backing store.
	 * Not supported.
	 */
	public void moveDataToStore()
	{
		throw new UnsupportedOperationException("moveDataToStore not supported.  Changes are made directly to model.");
	}

	private List createRowValues(IConditionActionSet set)
	{
		List lValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
		lValues.add(set.getCondition().getName());
		lValues.add(((IConditionAction)(set.getActionList().get(0))).getName());
		lValues.add(set);

		return lValues;
	}

	public ICondition getDefaultCondition()
	{
		// Throws when the container has no templates; callers in the listener rely on at least one
		// existing.
		IConditionActionSet cas =(IConditionActionSet)getConditionActionSetTemplates().get(0);
		return cas.getCondition();
	}

	public String[] getTemplateActionNames(String sConditionName)
	{
		IConditionAction[] actions = getTemplateActions(sConditionName);
		List names = new ArrayList();
		for (int iAction = 0; iAction < actions.length; iAction++)
		{
			names.add(actions[iAction].getName());
		}

		return (String[])names.toArray(new String[names.size()]);
	}

	public IConditionAction getTemplateAction(String sActionId)
	{		
		for (int iSet = 0; iSet < m_container.getTemplateConditionActionSetsList().size(); iSet++)
		{
			IConditionActionSet set = (IConditionActionSet)m_container.getTemplateConditionActionSetsList().get(iSet);
			List actions = set.getActionList();

			for (int iAction = 0; iAction < actions.size(); iAction++)
			{
				IConditionAction action = (IConditionAction)actions.get(iAction);
				if (action.getUniqueIdentifier().equals(sActionId))
					return action;
			}
		}

		return null;
	}

	public IConditionAction[] getTemplateActions(String sConditionName)
	{
		if (sConditionName != null)
		{
			for (int iSet = 0; iSet < m_container.getTemplateConditionActionSetsList().size(); iSet++)
			{
				IConditionActionSet set = (IConditionActionSet)m_container.getTemplateConditionActionSetsList().get(iSet);
				if (set.getCondition().getName().equals(sConditionName))
					return set.getActions();
			}
		}
		
		return null;
	}

	public int getRowIndex(IConditionActionSet set)
	{
		for (int iRow = 0; iRow < m_lData.size(); iRow++)
		{
			List lValues = (List)m_lData.get(iRow);
			// Compared by identity, since column 2 holds the set object itself.
			if (lValues.get(2) == set)
				return iRow;
		}

		return -1;
	}

	public List getConditionActionSetTemplates()
	{
		return m_container.getTemplateConditionActionSetsList();
	}

	public IConditionActionSet findConditionActionSetTemplate(String searchName)
	{
		for (int iSet = 0; iSet < getConditionActionSetTemplates().size(); iSet++)
		{
			IConditionActionSet set = (IConditionActionSet)getConditionActionSetTemplates().get(iSet);
			// One search serves both names and unique identifiers; a name equal to some other
			// template's identifier returns whichever comes first.
			if (set.getCondition().getName().equals(searchName) ||
				set.getUniqueIdentifier().equals(searchName))
				return set;
		}

		return null;
	}

	public IConditionActionSet getConditionActionSetForRow(int iRow)
	{
		return (IConditionActionSet)this.getValueAt(iRow, ConditionActionsTableModel.CONDITIONACTIONSET_COLUMN);
	}

	private class ModelListener
		implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			String sType = ev.getType();
			IObject obj = ev.getModelObject();

			// Event types are compared by reference, so only the same interned string constants
			// match; an equal string built at run time would not.
			if (sType == "ModelController:UnknownChanges")
			{
				// Unknown changes rebuild every row from the container rather than patching single
				// rows.
				moveDataToModel();
			}
			else if (obj == m_container)
			{
				if (sType == "Object:ConditionActionSetAdded")
				{
					IConditionActionSet cas = (IConditionActionSet)ev.getData();
					int iInsert = m_container.getConditionActionSetsList().indexOf(cas);

					// A set added with no condition or no actions is filled from the first
					// template, so every row has a condition name and a first action to show.
					if (cas.getCondition() == null)
					{
						ICondition condition = m_container.getModel().getObjectFactory().createNewConditionInstance(m_container.getID(), cas, getDefaultCondition());
						cas.setCondition(condition);
					}

					if (cas.getActionList().isEmpty())
					{
						IConditionAction[] actions = getTemplateActions(getDefaultCondition().getName());

						// Assumes the default template has at least one action; an empty array
						// would throw here.
						IConditionAction action = m_container.getModel().getObjectFactory().createNewConditionActionInstance(m_container.getID(), cas, actions[0]);
						cas.getActionList().add(action);
					}

					// insertRow puts the row after the row it is given, so one less than the set's
					// index in the container list puts it at that index; an index of 0 gives -1,
					// the first row.
					insertRow(iInsert - 1, createRowValues(cas));
				}
				else if(sType == "Object:ConditionActionSetRemoved")
				{
					// getRowIndex returns -1 for a set not in the table, which is passed on to
					// deleteRow as it is.
					deleteRow(getRowIndex((IConditionActionSet)ev.getData()));
				}
			}
			else if (obj instanceof IConditionActionSet)
			{
				IConditionActionSet cas = (IConditionActionSet)obj;
				int iRow = getRowIndex(cas);
				if (iRow != -1)
				{
					if (sType == "ConditionActionSetModel:ConditionChanged")
						ConditionActionsTableModel.super.setValueAt(cas.getCondition().getName(), iRow, ConditionActionsTableModel.CONDITION_NAME_COLUMN);
					else if (sType == "ConditionActionSet:ActionAdded")
						ConditionActionsTableModel.super.setValueAt(((IConditionAction)cas.getActionList().get(0)).getName(), iRow, ConditionActionsTableModel.ACTION_NAME_COLUMN);
				}
			}
		}
	}

	protected class cActionTableColumn 
		extends WsAbstractPopulateOnDemandTableColumn
	{
		public cActionTableColumn(int iModelIndex, String sName, int cxWidth)
		{
			super(iModelIndex, sName, cxWidth);
		}
		
		/**
		 * Action choices are rebuilt on each edit from the row's current condition, so each row
		 * offers only its own template's actions.
		 */
		public void populate(JTable tbl, int iRow, int iCol)
		{
			TableModel Model = tbl.getModel();
			
			String sCondition = (String)Model.getValueAt(iRow, ConditionActionsTableModel.CONDITION_NAME_COLUMN);
			WsEnumeratedTableColumn colAction = (WsEnumeratedTableColumn)ConditionActionsTableModel.this.m_aColumns[ConditionActionsTableModel.ACTION_NAME_COLUMN];
			// getTemplateActions returns null for an unknown or null condition, and the array loop
			// there then throws before this length check.
			String[] saActions = ConditionActionsTableModel.this.getTemplateActionNames(sCondition); 

			if (saActions.length > 0)
			{
				colAction.setPossibleValues(saActions);
				colAction.setDefaultValue(saActions[0]);
			}
			else
			{
				colAction.setDefaultValue("");
			}
		}
	}
}
