package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.WorkTableAdapter;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Window;

/**
* An adapter for the WorkTable.
*/
public class SQLWorkTableAdapter extends WorkTableAdapter implements ISQLTableAdapter
{
	//--------------------------------------------------------------------------------------
	// Static Fields
	//--------------------------------------------------------------------------------------
	private static final WAdminResource bundle = WAdminResource.getBundle(SQLWorkTableAdapter.class);

	//--------------------------------------------------------------------------------------
	/*
	 * The adapted table and, if it is an alias, the alias table
	 */
	private ITable m_table;
	/**
	 * Non-null only when the adapted table is an alias. The base class always receives the aliased
	 * work table.
	 */
	private IAliasTable m_aliasTable;

	//--------------------------------------------------------------------------------------
	/*
	 * Constructor
	 */
	public SQLWorkTableAdapter(ITable table)
	{
		// An alias is unwrapped before calling super, because the base adapter requires an
		// IWorkTable. The aliased table must therefore itself be a work table.
		super(table instanceof IAliasTable ? (IWorkTable)((IAliasTable)table).getAliasedTable() : (IWorkTable)table);
		m_aliasTable = (table instanceof IAliasTable ? (IAliasTable) table : null);
		m_table = table;
	}

	//-----------------------------------------------------------------------------------
	// ITreeView required methods
	//-----------------------------------------------------------------------------------
	/**
	* Returns the name of this object.
	* @return String to use to represent this object in diagrams and trees
	*/
	public String getName()
	{
		String sName = ""; //$NON-NLS-1$
		String sAlias = ""; //$NON-NLS-1$

		// Aliases show the aliased table's name and the alias's own table name. Otherwise both
		// values come from the plain table, and they stay empty if that table is null.
		if (m_aliasTable != null)
		{
			IPhysicalTable aliasTable = (IPhysicalTable)m_aliasTable.getAliasedTable();
			sName = aliasTable.getName();
			sAlias = m_aliasTable.getTableName(false);
		}
		else
		{
			if (m_table != null)
			{
				sName = m_table.getName();
				sAlias = m_table.getTableName(false);
			}
		}

		//
		//Include the physical name if the user preference asks for it
		//
		if (DiagramPanel.isUserPreferenceToIncludePhysicalName())
			sName = bundle.formatString("SQLPhysicalTableAdapter.Name.txt", sName, sAlias); //$NON-NLS-1$

		return sName;
	}

	//-----------------------------------------------------------------------------------
	/**
	* Returns the tool tip text to display for the object.
	*/
	public String getToolTipText()
	{
		String sName = ""; //$NON-NLS-1$
		String sAlias = ""; //$NON-NLS-1$

		if (m_aliasTable != null)
		{
			IPhysicalTable aliasTable = (IPhysicalTable)m_aliasTable.getAliasedTable();
			sName = aliasTable.getName();
			sAlias = m_aliasTable.getTableName(false);
		}
		else
		{
			// Unlike getName, there is no null check on m_table here.
			sName = m_table.getName();
			sAlias = m_table.getTableName(false);
		}

		//
		//Include the physical name if the user preference asks for it
		//
		if (DiagramPanel.isUserPreferenceToIncludePhysicalName())
			sName = bundle.formatString("SQLPhysicalTableAdapter.Name.txt", sName, sAlias); //$NON-NLS-1$

		return sName;
	}

	//-----------------------------------------------------------------------------------
	/**
	* Displays the property dialog for this object.
	* @param wdwParent	parent window 
	* @return return code of the properties dialog, or -1 if there are no property tabs
	*/
	public int showPropertiesDialog(Window wdwParent)
	{
		WAPropertyTab[] aTabs = getPropertyTabs();
		if (aTabs == null)
			return -1;
		
		IWorkTable table = null;

		// The properties dialog always edits the real work table, never the alias wrapper.
		if (m_aliasTable != null)
			table = (IWorkTable)m_aliasTable.getAliasedTable();
		else
			table = (IWorkTable)m_table;

		return ModelUIUtilities.showPropertiesDialog(table, aTabs);	
	}

	//-----------------------------------------------------------------------------------
	public IObject getObject()
	{
		// The alias is returned rather than the aliased table, so diagram code that matches on
		// identity compares against the alias object.
		if (m_aliasTable != null)
			return m_aliasTable;

		return m_table;
	}

	//-----------------------------------------------------------------------------------
	public IPhysicalTable getAliasedTable()
	{
		IWorkTable table = null;

		if (m_aliasTable != null)
			table = (IWorkTable)m_aliasTable.getAliasedTable();
		else
			table = (IWorkTable)m_table;

		return table;
	}

	//-----------------------------------------------------------------------------------
	/**
	* Checks if the given object can connect to the input port on the visual component 
	* adapted by this adapter.	
	* @param obj The object to connect to the adpter input node port.
	* @param iInPort The index of the input port on the node to which you are attempting 
	* to connect to.
	* @return true if input connection is valid, false otherwise.
	*/
	public boolean isValidConnectToInput(IObject obj, int iInPort)
	{
		// Only a non-alias table accepts a clause on input port 0. Both aliased sources and
		// non-clause objects are rejected.
		if ( iInPort == 0 && m_aliasTable == null && obj instanceof IClause)
			return true;

		return false;
	}	
	
	//-----------------------------------------------------------------------------------
	/**
	* Checks if the given object can connect to the output port of the visual component
	* adapted by this adapter.
	* @param obj The Object connecting to the adapter output node
	* @param  iOutPort The index of the output port on the node to which we are attempting
	* to connect to.
	* @return true if output connection is valid, false otherwise.
	*/
	public boolean isValidConnectToOutput(IObject obj, int iOutPort)
	{
		// Output port 0 accepts any clause, whether or not the table is an alias.
		if (iOutPort == 0 && obj instanceof IClause)
			return true;
			
		return false;
	}
}
