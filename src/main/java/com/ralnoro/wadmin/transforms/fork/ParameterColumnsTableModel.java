package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class populates the data in the Columns Table.
 */

public class ParameterColumnsTableModel extends WsAbstractTableModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(ParameterColumnsTableModel.class);

	// ------------- INSTANCE VARIABLES -------------
	private List  m_lstParameters 	    = new ArrayList();
	private ClassifierMap 	   m_classifierMap;
	private List               m_lstInnerSteps;

	// ------------- CONSTANTS -------------

	private static final int VISIBLE_COLUMN_COUNT = 4;
	/**
	 * The hidden columns come after the visible ones. The store array holds 4 + 2 = 6 entries,
	 * indexed 0 through 5 by the constants below.
	 */
	private static final int HIDDEN_COLUMN_COUNT = 2;

	public static final int PARAMETERNAME_COLUMN = 0;
	public static final int NAME_COLUMN 			= 1;
	public static final int DESCR_COLUMN 			= 2;
	public static final int DEFAULTVALUE_COLUMN = 3;
	/**
	 * This hidden column holds the handler property found under "OPTION." plus the prompt name,
	 * e.g. OPTION.X for a prompt named X.
	 */
	public static final int PROPERTY_COLUMN		= 4;
	/**
	 * This hidden column holds the prompt definition itself.
	 */
	public static final int ATTRIBUTE_COLUMN		= 5;
	
	private static final int NAME_COLUMN_WIDTH = 100;
	private static final int DESCR_COLUMN_WIDTH = 150;
	private static final int DEFAULTVALUE_COLUMN_WIDTH = 100;

	public ParameterColumnsTableModel( ClassifierMap classifierMap )
	{
		m_classifierMap = classifierMap;
		// Starts empty, so moveDataToModel builds no rows until setInnerSteps is called.
		m_lstInnerSteps = new ArrayList();
		createColumnDefinitions();
	}

	protected void createColumnDefinitions()
	{

		// Must be sized before the columns are assigned by index below.
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

		// The first column shows the Parameter label
		m_aColumns[PARAMETERNAME_COLUMN] = new WsStringTableColumn(PARAMETERNAME_COLUMN, 
			 bundle.getString("ParameterColumnsTableModel.ParameterName.Column.txt"), NAME_COLUMN_WIDTH);
		
		// The second column shows the Parameter name
		m_aColumns[NAME_COLUMN] = new WsStringTableColumn(NAME_COLUMN,
			 bundle.getString("ParameterColumnsTableModel.Name.Column.txt"), NAME_COLUMN_WIDTH);

		//The third column shows the Description
		m_aColumns[DESCR_COLUMN] = new WsStringTableColumn(DESCR_COLUMN,
				 bundle.getString("ParameterColumnsTableModel.Descr.Column.txt"), DESCR_COLUMN_WIDTH, 200);

		//The fourth column shows the default value
		m_aColumns[DEFAULTVALUE_COLUMN] = new WsStringTableColumn(DEFAULTVALUE_COLUMN,
				 bundle.getString("ParameterColumnsTableModel.DefaultValue.Column.txt"), DEFAULTVALUE_COLUMN_WIDTH);
		
		//Add the Hidden Columns - not to be shown on the Visual but used in updating objects
		
		//Storage area for the actual property
		m_aColumns[PROPERTY_COLUMN] = new WsMetadataTableColumn();
		
		//Storage area for the actual prompt definition
		m_aColumns[ATTRIBUTE_COLUMN] = new WsMetadataTableColumn();

		// All visible columns are read only because moveDataToStore writes nothing back.
		m_aColumns[PARAMETERNAME_COLUMN].setEditable(false);
		m_aColumns[NAME_COLUMN].setEditable(false);
		m_aColumns[DESCR_COLUMN].setEditable(false);
		m_aColumns[DEFAULTVALUE_COLUMN].setEditable(false);

	}

	/** Sets the Transformation Steps that are to be used by this table.
	 */
	public void setInnerSteps(List steps)
	{
		m_lstInnerSteps.clear();
		// The given list is copied, so later changes to the caller's list do not affect this
		// table. A null argument throws.
		m_lstInnerSteps.addAll(steps);
	}
	
	/**
	 * Clears the parameter list
	 */
	public void clearParameters()
	{
	   m_lstParameters.clear();
	}

	/**
	 * @see TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return VISIBLE_COLUMN_COUNT;
	}

	/**
	 * Get the number of columns in the table which are hidden from the user. At least one
	 * extra column must be present to keep the a handle to the attributes of the
	 * metadata object that the actual row represents.
	 * 
	 * @return the number of hidden columns to be found in the table.
	 */
	public int getHiddenColumnCount() 
	{
		return HIDDEN_COLUMN_COUNT;
	}

	/**
	 * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
	 */
	public void populateStore() throws MdException, RemoteException
	{
		// check to see if this is a save all operation (have already populated the store)
		if (isStorePopulated()) 
		{
			return;
		}

		// Nothing needs loading; the flag just keeps a save-all from running this twice.
		setStorePopulated(true);
	}

	public void moveDataToModel() throws MdException, RemoteException
	{
		ForkPropertyHandler propertyHandler = new ForkPropertyHandler(m_classifierMap, "PARAMETERPROPERTYSET", true);
		PromptDefinitionInterface param;
		List 						  attrRow;
		int nRows = m_lData.size(); 

		if ( nRows > 0 )
		{
			// Old rows are cleared and the deletion is announced before new rows are built, so
			// listeners never see stale indices.
			m_lData.clear();
			fireTableRowsDeleted(0, nRows-1);
		}

		m_lstParameters.clear();

		if( m_lstInnerSteps != null && !m_lstInnerSteps.isEmpty() )
		{
			// Parameters are rebuilt from the inner steps on every call, replacing the old list.
			m_lstParameters = ForkUtil.getStepsParameters(m_lstInnerSteps);

			for (int k = 0; k < m_lstParameters.size(); k++)
			{ 
				attrRow = new ArrayList(); 
				
				param = (PromptDefinitionInterface) m_lstParameters.get(k);

				//Place the Parameter label in the first column and the Parameter Name in the second.
				
				attrRow.add( param.getPromptLabel(Locale.getDefault()) );
				// Each row must be added in the column constant order: label, name, description,
				// default, property, prompt.
				attrRow.add( param.getPromptName() ); 
				attrRow.add( param.getPromptDescription(Locale.getDefault()) );
				
				// Without a default value set, the cell shows an empty string rather than null.
				Object defaultValue = "";
				
				if(param.isDefaultValueSet())
				{
					defaultValue = param.getDefaultValue();
				}
				
				attrRow.add( defaultValue );
				attrRow.add( propertyHandler.getSpecificProperty ( "OPTION." + param.getPromptName() ) );
				attrRow.add(param);//This provides the actual PromptDefinitions object to update when saved
				
				m_lData.add(attrRow);
			}

			nRows = m_lData.size(); 

			if (nRows > 0)
			{
				// A single insert event covers every new row; it is skipped when no parameters
				// were found.
				fireTableRowsInserted(0, nRows-1);
			}
		}
	}

	public void moveDataToStore() throws MdException, RemoteException
	{
		// do nothing, this is a display only tab
	}
}
