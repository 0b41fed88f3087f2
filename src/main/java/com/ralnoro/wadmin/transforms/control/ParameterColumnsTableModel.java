package com.ralnoro.wadmin.transforms.control;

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
 * Table model listing the parameters of a loop's inner steps, one row per parameter. The four
 * visible columns are read-only and the two hidden columns carry the option property value and the
 * prompt definition itself.
 */
public class ParameterColumnsTableModel extends WsAbstractTableModel
{
    private static WAdminResource bundle = WAdminResource.getBundle(ParameterColumnsTableModel.class);
    
    private List m_lstParameters = new ArrayList();
    
    private ClassifierMap m_classifierMap;
    
    private List m_lstInnerSteps;

     /**
     * The number of visible and hidden columns.
     */
    private static final int VISIBLE_COLUMN_COUNT = 4;
    /**
     * Hidden columns sit after the visible ones, so the column array and every row hold
     * VISIBLE_COLUMN_COUNT + HIDDEN_COLUMN_COUNT = 6 entries. Indices 4 and 5 must stay in step
     * with these counts.
     */
    private static final int HIDDEN_COLUMN_COUNT = 2;
    
    /**
    * The column number.
    */
    public static final int  PARAMETERNAME_COLUMN = 0;

    /**
    * The column number.
    */
    public static final int  NAME_COLUMN = 1;

    /**
    * The simple macro description column number.
    */
    public static final int DESCR_COLUMN = 2;
    

    /**
     * The simple macro default value column number.
     */
    public static final int DEFAULTVALUE_COLUMN = 3;
    
    /**
    * The column number.
    */
    public static final int  PROPERTY_COLUMN = 4;
    
    /**
    * The column number.
    */
    public static final int  ATTRIBUTE_COLUMN = 5;
    
     /**
     * The initial width of the name column.
     */
    private static final int NAME_COLUMN_WIDTH = 100;
    
    /**
     * The simple macro description column width.
     */
    private static final int DESCR_COLUMN_WIDTH = 150;

     /**
     * The initial width of the default value column.
     */
    private static final int DEFAULTVALUE_COLUMN_WIDTH = 100;
    
    /**
     * Creates an empty loop inner model.
     * @param classifierMap the classifier map holding the parameter properties.
     */
    public ParameterColumnsTableModel(ClassifierMap classifierMap)
    {
        super();
        
        m_classifierMap = classifierMap;
        // Starts empty rather than null, so setInnerSteps can always clear and refill this list in
        // place.
        m_lstInnerSteps = new ArrayList();
        
        // Create the columns.
        createColumnDefinitions();
    }

    protected void createColumnDefinitions()
    {
        // Create the table columns.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + 
                                               getHiddenColumnCount()];

         // Parameter name column.
        m_aColumns[PARAMETERNAME_COLUMN] = new WsStringTableColumn(PARAMETERNAME_COLUMN,
                                                               bundle.getString ("ParameterColumnsTableModel.ParameterName.Column.txt"),
                                                               NAME_COLUMN_WIDTH);
        
        // Macro name column.
        m_aColumns[NAME_COLUMN] = new WsStringTableColumn(NAME_COLUMN,
                                    bundle.getString ("ParameterColumnsTableModel.Name.Column.txt"),
                                    NAME_COLUMN_WIDTH);
       
        // Only the description column passes a fourth width argument, 200, in addition to its
        // initial width.
        m_aColumns[DESCR_COLUMN] = new WsStringTableColumn(DESCR_COLUMN,
                bundle.getString ("ParameterColumnsTableModel.Descr.Column.txt"),
                DESCR_COLUMN_WIDTH, 200);
        
        m_aColumns[DEFAULTVALUE_COLUMN] = new WsStringTableColumn(DEFAULTVALUE_COLUMN,
                bundle.getString ("ParameterColumnsTableModel.DefaultValue.Column.txt"),
                DEFAULTVALUE_COLUMN_WIDTH);
        
        // The hidden columns at indices 4 and 5 have no header or width; they only carry row data.
        m_aColumns[PROPERTY_COLUMN] = new WsMetadataTableColumn();
        m_aColumns[ATTRIBUTE_COLUMN] = new WsMetadataTableColumn();
        
        m_aColumns[PARAMETERNAME_COLUMN].setEditable(false);
        m_aColumns[NAME_COLUMN].setEditable(false);
        m_aColumns[DESCR_COLUMN].setEditable(false);
        m_aColumns[DEFAULTVALUE_COLUMN].setEditable(false);
    }
    
    /**
     * Copies the given steps into the model's own list, so later changes to the caller's list do
     * not change the rows. Rows are rebuilt only by the next moveDataToModel.
     */
    public void setInnerSteps(List steps)
    {
        m_lstInnerSteps.clear();
        m_lstInnerSteps.addAll(steps);
    }
    
    public void clearParameters()
    {
        m_lstParameters.clear();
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

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
     */
    public void populateStore() throws MdException, RemoteException
    {
        // Only populate once.
        if( isStorePopulated() )
        {
            return;
        }
        
        // Nothing is loaded here; the flag only makes repeated calls return at once.
        setStorePopulated(true);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
     */
    public void moveDataToModel() throws MdException, RemoteException
    {
        // Option values are looked up under "OPTION." plus each prompt name in this property set.
        LoopPropertyHandler propertyHandler = new LoopPropertyHandler(m_classifierMap, "PARAMETERPROPERTYSET", true);
        
        int nRows = m_lData.size();
        if( nRows > 0 )
        {
            // Existing rows are removed and the deletion event fired before any rebuild, so the
            // table never sees indices from the old row set. An empty step list therefore leaves
            // the table empty.
            m_lData.clear();
            fireTableRowsDeleted(0, nRows-1);
        }
        
        m_lstParameters.clear();
                
        // Add the parameters of the inner steps.
        if( m_lstInnerSteps != null && !m_lstInnerSteps.isEmpty() )
        {
            // Replaces the list reference instead of filling the cleared list, so clearParameters
            // acts on whatever list was last returned here.
            m_lstParameters = LoopUtil.getStepsParameters(m_lstInnerSteps);
        
            // Go through each of the parameters for the inner steps,
            // creating and adding a row to the list.
            for( int k=0; k<m_lstParameters.size(); k++ )
            {
                List attrRow = new ArrayList();
                // The order of adds below must match the column constants: label, name,
                // description, default value, option property, and the definition.
                PromptDefinitionInterface param = (PromptDefinitionInterface)m_lstParameters.get( k );
                
                attrRow.add( param.getPromptLabel( Locale.getDefault()) );
                attrRow.add(param.getPromptName() );
                attrRow.add( param.getPromptDescription( Locale.getDefault()) );
                
                // A parameter with no default set shows an empty string instead of whatever
                // getDefaultValue returns.
                Object defaultValue = "";
                if( param.isDefaultValueSet() )
                    defaultValue = param.getDefaultValue();
                
                attrRow.add( defaultValue );
                attrRow.add( propertyHandler.getSpecificProperty("OPTION."+param.getPromptName()) );
                attrRow.add( param );
                m_lData.add( attrRow );
            }
            
            nRows = m_lData.size();
            if( nRows > 0 )
            {
                // One insertion event covers all rows. With 3 parameters it reports rows 0 to 2.
                fireTableRowsInserted( 0, nRows-1 );
            }
        }
    }
    
    public void moveDataToStore() throws MdException, RemoteException
    {
        
    }

}
