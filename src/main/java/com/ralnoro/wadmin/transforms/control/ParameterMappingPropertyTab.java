package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.wadmin.visuals.ColumnsTableNameCellRenderer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsObjectListModelEvent;
import com.ralnoro.workspace.WsObjectListModelListener;
import com.ralnoro.workspace.WsObjectSelectionEvent;
import com.ralnoro.workspace.WsObjectSelectionListener;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Displays the mappings of source columns to the parameters of a loop transformation.
 */
public class ParameterMappingPropertyTab extends WAPropertyTab
{
	private static WAdminResource bundle =
		WAdminResource.getBundle(ParameterMappingPropertyTab.class);
	private static final boolean g_bGotoServer = true;

	/**
	 * The name of the column which will be used to designate row ids in the source table
	 */
	public static final String ROW_NUMBER_COLUMN = "_n_";

	private static final int MIN_TABLE_WIDTH = 100;
	private static final int MIN_TABLE_HEIGHT = 150;
	private static final int PREF_TABLE_WIDTH = 200;
	private static final int PREF_TABLE_HEIGHT = 200;
	
	private static final int MIN_MAPPINGS_WIDTH = 100;
	private static final int MIN_MAPPINGS_HEIGHT = 150;
	private static final int PREF_MAPPINGS_WIDTH = 100;
	private static final int PREF_MAPPINGS_HEIGHT = 200;

	private WAUndoManager m_TargetTableUndoManager = new WAUndoManager();
	private TransformationStep m_metadata;
	private ClassifierMap m_classifierMap;
	private boolean m_bMultipleSourceColumnsEnabled = false;
	private LoopPropertyHandler m_propertyHandler;
	
	private LoopSourceColumnsTableModel m_mdlSource;
	private ParameterColumnsTableModel m_mdlTarget;
	
	/**
	 * Keys under which each table saves and restores its settings, shared by every instance of
	 * this tab.
	 */
	private static final String SOURCE_SETTINGS_KEY = "ParameterMappingPropertyTab"+
	  ".Source.SourceTable";
	private static final String TARGET_SETTINGS_KEY = "ParameterMappingPropertyTab"+
	  ".Target.TargetTable";
	  
	/**
	 * Name of the property set the loop property handler works with.
	 */
	public static final String PARAMETER_PROPERTY_SET = "PARAMETERPROPERTYSET";
	
	private WsTable m_tblSource;
	private WsTable m_tblTarget;

	private JScrollPane m_scrSource;
	private JScrollPane m_scrTarget;

	private JLabel m_lblSource;
	private JLabel m_lblTarget;

	private WsTableMappingsPanel m_pnlMappings;

	private JButton m_btnExpand;
	private JButton m_btnCollapse;

    
	private ListSelectionListener        m_lsnrTableSelection;             // listens for selections on all tables in the tab
	private TableModelListener           m_lsnrTargetTableModel;
	private WsTableRowModelListener      m_lsnrTargetTableRowModel;
	private WsObjectListModelListener    m_lsnrMappingsModel;              // listens to changes to the mappings model
	private WsObjectSelectionListener    m_lsnrMappingsSelection;          // listens to changes to selection in the mappings model
	private WsPopupMenuRequestListener   m_lsnrSourceTablePopup;           // listens to popups for the source columns table
	private WsPopupMenuRequestListener   m_lsnrTargetTablePopup;           // listens to popups for the target column assignments table
	private WsPopupMenuRequestListener   m_lsnrMappingsPanelPopup;         // listens to popups for the mappings panel

	private WsAbstractAction m_actNewMapping;
	private WsAbstractAction m_actCommonDelete;
	private WsAbstractAction m_actDeleteMappings;
	private WsAbstractAction m_actSelectAll;
	private WsAbstractAction m_actSelectAllColumns;
	private WsAbstractAction m_actQuickMap;
	private WsAbstractAction m_actExpand;
	private WsAbstractAction m_actCollapse;

	/**
	 * While true, updateActions returns at once, so a batch operation can finish and then update
	 * the actions with a single call.
	 */
	protected boolean m_bIgnoreActionUpdates;
	protected boolean m_bExpanded;
	
/**
 * This creates a ParameterMappingPropertyTab
 * 
 * @param metadata the transformation step for this tab
 * 
 */
public ParameterMappingPropertyTab(TransformationStep metadata) 
{
  super();
  m_metadata = metadata;
  setHelpTopic("loop_params_map_tab");
  initialize();
}
	
/**
 * Initialize the fields in this object.
 * Worker method for the constructor.
 */
@Override
protected void initialize()
{
	// The order of these calls matters: the tables register the actions and listeners made first,
	// createSourceTable runs populateStore, which sets m_classifierMap, before createTargetTable
	// hands that map to the target model, and the mappings panel needs both tables to exist.
	createActions();
	createListeners();
	createSourceTable();
	createTargetTable();
	createMappingsPanel();
	createExpandCollapseComponents();

	setLayout(new GridBagLayout());
	layoutComponentsNormal();
} 

/**
 * Create the mappings panel and configure.
 */
protected void createMappingsPanel()
{
	m_pnlMappings = new WsTableMappingsPanel(m_tblSource, m_tblTarget);
	m_pnlMappings.setPreferredSize(new Dimension(PREF_MAPPINGS_WIDTH, PREF_MAPPINGS_HEIGHT));
	m_pnlMappings.setMinimumSize(new Dimension(MIN_MAPPINGS_WIDTH, MIN_MAPPINGS_HEIGHT));
	m_pnlMappings.getMappingsModel().addObjectListModelListener(m_lsnrMappingsModel);
	m_pnlMappings.getSelectionModel().addObjectSelectionListener(m_lsnrMappingsSelection);
	m_pnlMappings.setPopupMenuRequestListener(m_lsnrMappingsPanelPopup);
	m_pnlMappings.setAutoSelectEnabled(true);
}

/**
 * Initialize Actions for this dialog.
 */
protected void createActions()
{
	m_actNewMapping = new ParameterMappingPropertyTab.cNewMappingAction();
	m_actCommonDelete = new ParameterMappingPropertyTab.cCommonDeleteAction();
	m_actDeleteMappings = new ParameterMappingPropertyTab.cDeleteMappingsAction();
	m_actSelectAll = new ParameterMappingPropertyTab.cSelectAllAction();
	m_actQuickMap = new ParameterMappingPropertyTab.cQuickMapAction();
	m_actExpand = new ParameterMappingPropertyTab.cExpandAction();
	m_actCollapse = new ParameterMappingPropertyTab.cCollapseAction();
}


/**
 * Initialize Listeners for this dialog.
 */
protected void createListeners()
{
	m_lsnrTableSelection = new cTableSelectionListener();
	m_lsnrMappingsModel = new ParameterMappingPropertyTab.cMappingsModelListener();
	m_lsnrMappingsSelection = new ParameterMappingPropertyTab.cMappingsSelectionListener();
	m_lsnrMappingsPanelPopup = new ParameterMappingPropertyTab.cMappingsPanelPopupMenuRequestListener();
	m_lsnrSourceTablePopup = new ParameterMappingPropertyTab.cMappingsPanelSourceTablePopupMenuRequestListener();
	m_lsnrTargetTablePopup = new ParameterMappingPropertyTab.cMappingsPanelTargetTablePopupMenuRequestListener();
}

/**
 * Create the source table, and other associated components for it.
 */
protected void createSourceTable()
{
	m_mdlSource = new LoopSourceColumnsTableModel();
	m_mdlSource.setTransformationStep(m_metadata);

	m_tblSource = new WsTable(m_mdlSource);
	m_tblSource.setName("Source");
	removeSourceTableColumns();
	m_tblSource.getSelectionModel().addListSelectionListener(m_lsnrTableSelection);
	m_tblSource.setEditable(false);
	m_tblSource.setMultipleSelectionDragEnabled(m_bMultipleSourceColumnsEnabled);
	m_tblSource.setTablePopupMenuRequestListener(m_lsnrSourceTablePopup);
	m_tblSource.setViewportPopupMenuRequestListener(m_lsnrSourceTablePopup);
	m_tblSource.getActionMap().put(m_actSelectAll, m_actSelectAll);
	m_tblSource.getActionMap().put(m_actDeleteMappings, m_actDeleteMappings); 		
	m_tblSource.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK), m_actSelectAll);
	m_tblSource.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDeleteMappings);		

	ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
	rdrColumnName.setTypeColumnIndex(4);
	int iColumnName = m_tblSource.convertColumnIndexToView(0);
	TableColumn colColumnName = m_tblSource.getColumnModel().getColumn(iColumnName);
	colColumnName.setCellRenderer(rdrColumnName);

	// Saved settings are restored after the unused columns are removed and the renderer is set, so
	// they apply to the final column set.
	m_tblSource.restoreSettings(SOURCE_SETTINGS_KEY);

	m_scrSource = new JScrollPane(m_tblSource);
	m_scrSource.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
	m_scrSource.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));

	String tableName = "";
	try 
	{
		// Loads the store here, ahead of moveDataToView, so the source table name and the
		// classifier map are known while the components are built. If loading fails or finds no
		// sources, the label is shown with an empty table name.
		populateStore();
		if ( m_classifierMap != null && !m_classifierMap.getClassifierSources().isEmpty() ) {
			tableName = ((PhysicalTable)m_classifierMap.getClassifierSources().get(0)).getSASTableName();
		}
	} 
	catch (MdException exc)
	{
	  MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
	}
	catch (RemoteException re)
	{
	    Workspace.handleRemoteException(re);
	}
	
	m_lblSource = new JLabel(bundle.formatString("ParameterMappingPropertyTab.SourceTable.txt", tableName));
	m_lblSource.setDisplayedMnemonic(bundle.getString("ParameterMappingPropertyTab.SourceTable.mnem").charAt(0));
	m_lblSource.setLabelFor(m_tblSource);
	Dimension dimLabel = m_lblSource.getPreferredSize();
	// Labels get the same minimum and preferred widths as the tables below them, so the header row
	// lines up with the grid columns.
	m_lblSource.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, dimLabel.height));
	m_lblSource.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, dimLabel.height));
}


/**
 * Create the target table, and other associated components for it.
 */
protected void createTargetTable()
{
	m_mdlTarget = new ParameterColumnsTableModel(m_classifierMap);
	m_mdlTarget.addTableModelListener(m_lsnrTargetTableModel);

	m_tblTarget = new WsTable(m_mdlTarget);
	m_tblTarget.setName("Target");
	m_tblTarget.setMultipleSelectionDragEnabled(true);
	m_tblTarget.setUndoManager(m_TargetTableUndoManager);
	m_tblTarget.setTablePopupMenuRequestListener(m_lsnrTargetTablePopup);
	m_tblTarget.setViewportPopupMenuRequestListener(m_lsnrTargetTablePopup);
	m_tblTarget.getSelectionModel().addListSelectionListener(m_lsnrTableSelection);
	
	((WsDefaultTableRowModel)m_tblTarget.getRowModel()).addRowModelListener(m_lsnrTargetTableRowModel);

	m_tblTarget.getActionMap().put(m_actSelectAllColumns, m_actSelectAllColumns);
	m_tblTarget.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK), m_actSelectAllColumns);
	
	m_tblTarget.restoreSettings(TARGET_SETTINGS_KEY);

	m_scrTarget = new JScrollPane(m_tblTarget);
	m_scrTarget.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
	m_scrTarget.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));

	m_lblTarget = new JLabel(bundle.getString("ParameterMappingPropertyTab.Parameter.txt"));
	m_lblTarget.setDisplayedMnemonic(bundle.getString("ParameterMappingPropertyTab.Parameter.mnem").charAt(0));
	m_lblTarget.setLabelFor(m_tblTarget);
	Dimension dimLabel = m_lblTarget.getPreferredSize();
	m_lblTarget.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, dimLabel.height));
	m_lblTarget.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, dimLabel.height));
}


/**
 * Remove columns from the source table that are not used.
 */
protected void removeSourceTableColumns()
{
	removeColumn(m_tblSource, 2);
	removeColumn(m_tblSource, 3);
}

/**
 * Create buttons to expand and collapse the dialog.
 */
protected void createExpandCollapseComponents()
{
	m_btnExpand = WsUIUtilities.createFlatToolButton(m_actExpand);
	m_btnCollapse = WsUIUtilities.createFlatToolButton(m_actCollapse);
}


/**
 * Remove the specified column from a table based upon the model index.
 *
 * @param tbl the table containing the column
 * @param iModelColumn the index of the column in the model, NOT THE TABLE,
 * 	it doesn't matter if there are sorted columns in the table
 */
protected void removeColumn(WsTable tbl, int iModelColumn)
{
	// Works from the model index, so removing model column 2 does not change which column model
	// index 3 refers to. A result of -1 means the column is not in the view, and nothing is
	// removed.
	int iViewColumn = tbl.convertColumnIndexToView(iModelColumn);
	if ( iViewColumn != -1 )
	{
		tbl.removeColumn(tbl.getColumnModel().getColumn(iViewColumn));
	}
}

/**
 * Populates the store from the metadata
 */
@Override
public void populateStore() throws MdException, RemoteException
  {
    // already loaded
    if (isStorePopulated())
    {
        return;
    }
	  
    // A new object exists only on the client, so the server fetch is skipped and only its local
    // transformations are read.
    if (!m_metadata.isNewObject())
    {
        String sTemplate = "<Templates>";
        sTemplate += "<ClassifierMap><ClassifierSources/><ClassifierTargets/><SourceSpecifications/><FeatureMaps/></ClassifierMap>";
        sTemplate += "<Select><ClassifierSources/><ClassifierTargets/><FeatureMaps/><GroupByForSelect/></Select>";
        sTemplate += "<DataTable><Columns/></DataTable>";
        sTemplate += "<WorkTable><Columns/></WorkTable>";
        sTemplate += "<PhysicalTable><Columns/></PhysicalTable>";
        sTemplate += "<FeatureMap><FeatureSources/><FeatureTargets/><SourceCode/></FeatureMap>";
        sTemplate += "<GroupByClause><Columns/></GroupByClause>";
        sTemplate += "<MiningResult><Extensions/><TransformationSources/><TransformationTargets/><SourceCode/></MiningResult>";
        sTemplate += "</Templates>";
        
        Vector vComplexAttrs = new Vector();
        vComplexAttrs.add("Transformations");
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, null, vComplexAttrs, sTemplate, 12);
    }

    AssociationList transList = m_metadata.getTransformations(false);
	if ( !transList.isEmpty() ) 
	{ 
	  m_classifierMap = (ClassifierMap)transList.get(0);
	  m_propertyHandler = new LoopPropertyHandler(m_classifierMap, PARAMETER_PROPERTY_SET, true);
	  // The store is marked populated only once a transformation is found. If the step has none,
	  // the next call fetches again, and m_classifierMap and m_propertyHandler stay null.
	  setStorePopulated(true);
	}
  }  
  
/**
 * Loads the source columns, the parameters and the existing mappings into the view.
 */
@Override
public void moveDataToView() throws MdException, RemoteException
{
	// Discards any edit in progress so it is not applied to rows that are about to be reloaded.
	m_tblTarget.cancelCellEditing();
	// With listening off, the mappings added below neither mark the tab as changed nor pass
	// through the one-mapping-per-target check in cMappingsModelListener.
	setListeningForChanges(false);
	
    m_pnlMappings.removeAllMappings();
	
	m_mdlSource.moveDataToModel();
    
    List innerSteps = new ArrayList();
        
    // collect the inner steps of the loop
    LoopUtil.getNextSteps(m_metadata, innerSteps);
    
    m_mdlTarget.setInnerSteps(innerSteps);
    m_mdlTarget.moveDataToModel();
    
	for (int iTargetColumn = 0; iTargetColumn < m_mdlTarget.getRowCount(); iTargetColumn++) 
	{
	    // Target model column 4 holds the Property behind each parameter row. Rows without one get
	    // no mapping.
	    Property prop = (Property)m_mdlTarget.getValueAt(iTargetColumn, 4);
	    if (prop != null){
	        // A parameter whose default value is the row-number marker (compared ignoring case) is
	        // mapped to the source row named "_n_", not to a real column.
	        if (prop.getDefaultValue().equalsIgnoreCase(ROW_NUMBER_COLUMN)){
	            int[] aRows = m_mdlSource.findRows(0, ROW_NUMBER_COLUMN);
	            if (aRows.length >= 1)
	            {
	                WsMapping map = new WsMapping(aRows[0], iTargetColumn, prop);
	                m_pnlMappings.addMapping(map);
	            }
	        }
	        else{
        
	            List alSourceColumns = m_propertyHandler.getPropertyColumns(prop.getPropertyRole());
	            if (alSourceColumns != null) {
	                for (int iSourceColumn=0; iSourceColumn < alSourceColumns.size(); iSourceColumn++) 
	                {
	                    Column oSourceColumn = (Column)alSourceColumns.get(iSourceColumn); 
	                    // Source model column 8 holds the Column object. Only the first matching
	                    // row is mapped, and a column missing from the source table is skipped.
	                    int[] aRows = m_mdlSource.findRows(8, oSourceColumn);
	                    if (aRows.length >= 1)
	                    {
	                        WsMapping map = new WsMapping(aRows[0], iTargetColumn, prop);
	                        m_pnlMappings.addMapping(map);
	                    }
	                }
	            }
	        }
		}
	}
	updateActions();
	
	setListeningForChanges(true);
	// Loading is not a user change, so the dirty flag is cleared after listening is restored.
	setDataChanged(false);
}  // moveDataToView()


/**
 * Writes the mappings to the store and removes properties that are no longer mapped.
 */
@Override
public void moveDataToStore() throws MdException, RemoteException
{
	// Nothing is written unless a mapping was added or removed since the last load or save.
	if (!hasDataChanged())
	{
		return;
	}

	String tarPromptVarName; 

	// Write the mappings to the data object.
	List lMappings = m_pnlMappings.getMappings();
	List newPropertyList = new ArrayList();
	for (int i = 0; i < lMappings.size(); i++)
	{
		WsMapping oMap = (WsMapping)lMappings.get(i);
		// Target model column 5 holds the prompt definition. For example, a prompt named "count"
		// gives the variable name "OPTION.count".
		tarPromptVarName = "OPTION."+((PromptDefinitionInterface)m_mdlTarget.getValueAt(oMap.getTarget(), 5)).getPromptName();
						
		Property prop = (Property)oMap.getDataObject();
		// A mapping from the row-number source row is stored as a specific property whose value is
		// the marker, not as a column reference.
		if (ROW_NUMBER_COLUMN.equalsIgnoreCase((String)m_mdlSource.getValueAt(oMap.getSource(), 0))){
			m_propertyHandler.setSpecificProperty(tarPromptVarName, ROW_NUMBER_COLUMN, tarPromptVarName, "", 1, null);
			prop = m_propertyHandler.getSpecificProperty(tarPromptVarName);
		}
		else{
			prop = m_propertyHandler.setPropertyColumn((MdObjectStore)m_metadata.getObjectStore(), 
													   prop, tarPromptVarName, 
													   (Column)m_mdlSource.getValueAt(oMap.getSource(), 8));
		}
		newPropertyList.add(prop);

	}
	
	// remove any properties that don't have mapping associated with them
	List alltheProperties = m_propertyHandler.getPropertyList();
	List propsToBeDeleted = new ArrayList();
	if (alltheProperties != null)
	{
		for (int i = 0; i < alltheProperties.size(); i++) 
		{
			if (!newPropertyList.contains(alltheProperties.get(i))) {
				Property prop = (Property)alltheProperties.get(i);
				propsToBeDeleted.add(prop);	
				for (int j=0; j<prop.getSpecTargetTransformations().size(); j++) {
					propsToBeDeleted.add(prop.getSpecTargetTransformations().get(j));	
				}
			}
		}
	}
	
	((MdObjectStore)m_metadata.getObjectStore()).removeObjectsFromStore(propsToBeDeleted);
	
	setDataChanged(false);
}  // moveDataToStore()

/**
 * Validates this panel.
 *
 * @return true if this panel is valid, false otherwise
 */
@Override
public boolean validateData()
{
	return true;
}

/**
 * Saves any required settings and cleans up this designer before it is deleted.
 */
@Override
public void saveSettingsAndCleanUp()
{
	m_tblSource.saveSettings(SOURCE_SETTINGS_KEY);
	m_tblTarget.saveSettings(TARGET_SETTINGS_KEY);
}  // saveSettingsAndCleanUp()

/**
 * Sets this tab to be editable.
 * Manages the editable setting of all the ui components under this tab.
 */
@Override
public void setEditable(boolean bEditable)
{
	super.setEditable(bEditable);
	
	// When read-only, drags from either table are blocked as well, so mappings cannot be created
	// by dragging.
	m_pnlMappings.setDraggingFromSourceTableEnabled(bEditable);
	m_pnlMappings.setDraggingFromTargetTableEnabled(bEditable);
	m_tblTarget.setEditable(bEditable);
	
	updateActions();
}

/**
 * Automatically creates mappings for source and target columns with matching names.
 * The mapping of source and target columns is *not* case sensitive.
 */
protected void quickMap()
{
	Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));   // cursor

	// Build list of target columns
	List lTargets = new ArrayList();
	// The target and source lists are built in view order, so when several sources share a name,
	// the one shown highest is used.
	for (int iTarget=0; iTarget < m_tblTarget.getRowCount(); iTarget++)
	{
		int iRow = m_tblTarget.convertRowIndexToModel(iTarget);
		String sName = (String)m_mdlTarget.getValueAt(iRow, 1);
		Integer iModelRow = new Integer(iRow);
		WsQuickMapColumn col = new WsQuickMapColumn(sName, iModelRow);
		lTargets.add(col);
	}

	// Build list of source columns
	List lSources = new ArrayList();
	for (int iSource=0; iSource < m_tblSource.getRowCount(); iSource++)
	{
		int iRow = m_tblSource.convertRowIndexToModel(iSource);
		String sName = (String)m_mdlSource.getValueAt(iRow, 0);
		Integer iModelRow = new Integer(iRow);
		WsQuickMapColumn col = new WsQuickMapColumn(sName, iModelRow);
		lSources.add(col);
	}

	// Quick Map
	List lMappings = quickMap(lSources, lTargets, false);

	// Auto-select is off while mappings are added one by one and is applied once afterwards.
	m_pnlMappings.setAutoSelectEnabled(false);
	int nMappings = lMappings.size();
	for (int iMapping = 0; iMapping < nMappings; iMapping++)
	{
		WsMapping mapping = (WsMapping)lMappings.get(iMapping);
		// quickMap returns positions within lSources and lTargets. The model row each column
		// stored is used to turn these positions into model rows.
		WsQuickMapColumn colSource = (WsQuickMapColumn)lSources.get(mapping.getSource());
		WsQuickMapColumn colTarget = (WsQuickMapColumn)lTargets.get(mapping.getTarget());
		mapping.setSource(((Integer)colSource.getUserValue()).intValue());
		mapping.setTarget(((Integer)colTarget.getUserValue()).intValue());
		// An identical source and target pair is skipped. A target already mapped from another
		// source still gets the new mapping, which the model listener then rejects.
		if (!m_pnlMappings.mappingExists(mapping))
		{
			m_pnlMappings.addMapping(mapping);
		}
	}

	m_pnlMappings.setAutoSelectEnabled(true);
	m_pnlMappings.autoSelectFromMappings();

	Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));   // cursor
}


/**
 * A simple private class to hold a column name string and a user value object
 * used to map source and target columns.
 */
private class WsQuickMapColumn
{
	/**
	 * Holds a column name to match, with the model row index stored in m_oUserValue.
	 */
	private String m_strName;
	private Object m_oUserValue;
	
	public WsQuickMapColumn(String sName, Object userValue)
	{
		m_strName = sName;
		m_oUserValue = userValue;
	}
	
	public String getColumnName()
	{
		return m_strName;
	}
	
	public Object getUserValue()
	{
		return m_oUserValue;
	}
}


/**
 * Utility to find quick map based upon identical string values of a source and target list.
 * This mapping is not case sensitive.
 *
 * @param lSourceColumns an unsorted list of objects that the mapping will be based upon
 * @param lTargetColumns an unsorted list of objects that the mapping will be based upon
 * @param bAllowMultipleMappings a flag to tell the utility that it allow more than one mapping to be returned
 * @return a list of mappings, any number of mappings may result
 */
protected static List quickMap(List lSourceColumns, List lTargetColumns, boolean bAllowMultipleMappings)
{
	// The result is empty when either list is empty or no names match.
	List lMappings = new ArrayList();
	int nTargetColumns = lTargetColumns.size();
	int nSourceColumns = lSourceColumns.size();
	for (int iTargetColumn=0; iTargetColumn < nTargetColumns; iTargetColumn++)
	{
		WsQuickMapColumn colTarget = (WsQuickMapColumn)lTargetColumns.get(iTargetColumn);
		for (int iSourceColumn = 0; iSourceColumn < nSourceColumns; iSourceColumn++)
		{
			WsQuickMapColumn colSource = (WsQuickMapColumn)lSourceColumns.get(iSourceColumn);
			// Names are compared ignoring case. For example, targets ["A","b"] and sources
			// ["B","a","A"] give the mappings (1,0) and (0,1) when bAllowMultipleMappings is
			// false, because the first match for each target ends the inner loop.
			if (colSource.getColumnName().equalsIgnoreCase(colTarget.getColumnName()))
			{
				lMappings.add(new WsMapping(iSourceColumn, iTargetColumn));
				if (!bAllowMultipleMappings)
				{
					break;
				}
			}
		}
	}

	return lMappings;
}

/**
 * Updates workspace ui components under the control of this tab.
 * The actions owned by this tab are made inactive when the tab is not
 * visible in the workspace.
 *
 * @param bActive true if the actions are currently active, false otherwise
 */
@Override
public void updateWorkspaceUIComponents(boolean bActive)
{
	super.updateWorkspaceUIComponents(bActive);
	
	m_actNewMapping.setActive(bActive);
	m_actCommonDelete.setActive(bActive);
	m_actSelectAll.setActive(bActive);
	m_actQuickMap.setActive(bActive);
}


/**
 * Updates actions enabled setting based upon the current selection state.
 *
 */
protected void updateActions()
{
	if (m_bIgnoreActionUpdates){
		return;
	}

	boolean bEditable = isEditable();

	boolean bFirst = false;
	boolean bLast = false;
	boolean bNoMappings = true;
	// Rows read in view order are converted to model order below before they are compared with
	// mappings, which hold model rows.
	int[] aSelectedSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();   // will be in view sort
	int[] aSelectedTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();   // will be in view sort
	int nSelectedSourceRows = aSelectedSourceRows.length;
	int nSelectedTargetRows = aSelectedTargetRows.length;
	int nTargetRows = m_mdlTarget.getRowCount();
	int nSourceRows = m_tblSource.getRowCount();
	int iSelectedTargetRow;
	for (iSelectedTargetRow=0; iSelectedTargetRow < nSelectedTargetRows; iSelectedTargetRow++){
		int iTarget = aSelectedTargetRows[iSelectedTargetRow];
		if (iTarget == 0){
			bFirst = true;
		}

		if (iTarget == nTargetRows - 1){
			bLast = true;
		}
		
		if (bFirst && bLast){
			break;
		}
	}


	if (nSelectedTargetRows == 1){
		// These conversions are done only when exactly one target row is selected, which is the
		// only case where the arrays are used afterwards.
		m_tblSource.convertRowIndexesToModel(aSelectedSourceRows);
		m_tblTarget.convertRowIndexesToModel(aSelectedTargetRows);
		WsMapping map = new WsMapping(0, aSelectedTargetRows[0]);
		for (int iSelectedSourceRow = 0; iSelectedSourceRow < nSelectedSourceRows; iSelectedSourceRow++){
			map.setSource(aSelectedSourceRows[iSelectedSourceRow]);
			if (m_pnlMappings.mappingExists(map)){
				bNoMappings = false;
				break;
			}
		}
	}


	int nMappings = m_pnlMappings.getMappingsCount();
	int nSelectedMappings = m_pnlMappings.getSelectedMappings().size();
	
	// If we have a mapping to the current target, we can't add another
	boolean targetMapped = false;
	for (int i=0; i<nMappings; i++){
		if (nSelectedTargetRows == 1 && ((WsMapping)m_pnlMappings.getMappings().get(i)).getTarget() == aSelectedTargetRows[0]){
			targetMapped = true;
		}
	}
	// Unless multiple source columns are enabled (false by default), exactly one source row must
	// be selected.
	boolean bNewMapping = !targetMapped &&
		(m_bMultipleSourceColumnsEnabled ? (nSelectedSourceRows >= 1) : (nSelectedSourceRows == 1));

	// New Mapping also needs exactly one target row and no existing mapping between the selected
	// sources and that target.
	m_actNewMapping.setEnabled(bEditable && bNewMapping && nSelectedTargetRows == 1 && bNoMappings);
	m_actDeleteMappings.setEnabled(bEditable && nSelectedMappings > 0);

	// The shared delete command follows the mapping delete action, so it is enabled only when
	// mappings are selected.
	m_actCommonDelete.setEnabled(m_actDeleteMappings.isEnabled());

	m_actSelectAll.setEnabled(bEditable && nMappings >= 1);
	m_actQuickMap.setEnabled(bEditable && nSourceRows > 0);
}


/**
 * Listener for changes to the mappings model.
 * Rejects a second mapping to the same target parameter.
 */
private class cMappingsModelListener implements WsObjectListModelListener
{
	public void objectAdded(WsObjectListModelEvent e)
	{
		// Events fired while a drag is in progress are ignored by this listener, both here and in
		// objectRemoved.
		if (m_pnlMappings.isDragging()) return;
		if (!isListeningForChanges()) return;

		WsMapping map = (WsMapping)e.getObject();
		
		// Only one source column can be mapped
		// to a target parameter
		int iTarget = map.getTarget();
		int nMappings = m_pnlMappings.findMappingsForRow(iTarget, false).size();
		// A count above one means this target already had a mapping. The new one is rejected with
		// a message and removed.
		if ( nMappings <= 1 ) {
			setDataChanged(true);
			m_pnlMappings.selectMapping(map);
		}
		else {
			MessageUtil.displayMessage(bundle.getString(
				"ParameterMappingPropertyTab.MultipleMappingsError.txt"), JOptionPane.ERROR_MESSAGE);
			final WsMapping mapFinal = map;
			Runnable run = new Runnable()
				{
					@Override
					public void run()
					{
						m_pnlMappings.removeMapping(mapFinal);
					}
				};
			// The removal is deferred so the mappings model is not changed while it is still
			// reporting this addition.
			SwingUtilities.invokeLater(run);
		}
	
	}

	public void objectRemoved(WsObjectListModelEvent e)
	{
		if (m_pnlMappings.isDragging()) return;

		if (isListeningForChanges())
		{
			setDataChanged(true);
		}
	}
}
	
	
	/**
	 * Listener class for mapping selections.
	 */
	private class cMappingsSelectionListener implements WsObjectSelectionListener
	{
		public void objectChangedSelection(WsObjectSelectionEvent e)
		{
			updateActions();
		}
	}

	
	/**
	 * Common delete action; deletes the selected mappings when that is enabled.
	 */
	private class cCommonDeleteAction extends WsAbstractAction
	{
		public cCommonDeleteAction()
		{
			super();
			setMenuSupportId("delete");
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Forwards only when deleting mappings is enabled, so the shared delete command does
			// nothing otherwise.
			if (m_actDeleteMappings.isEnabled()){
				m_actDeleteMappings.actionPerformed(e);
			}
		}
	}
		
	
	/**
	 * Deletes selected mappings.
	 */
	private class cDeleteMappingsAction extends WsAbstractAction
	{
		public cDeleteMappingsAction()
		{
			super(bundle, "ParameterMappingPropertyTab.DeleteMappings", true);
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));   // cursor
			
			// Suppresses the updateActions calls fired by each selection change during the batch.
			// The finally block restores the flag and auto-select, then updates the actions once,
			// even if the removal throws.
			m_bIgnoreActionUpdates = true;
			m_pnlMappings.setAutoSelectEnabled(false);
			try
			{
				List lMappings = m_pnlMappings.getSelectedMappings();
				m_pnlMappings.removeMappings(lMappings);
			}
			finally
			{
				m_pnlMappings.setAutoSelectEnabled(true);
				m_pnlMappings.autoSelectFromMappings();
				
				m_bIgnoreActionUpdates = false;
				updateActions();
				Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));   // cursor
			}
		}
	}
	
	/**
	 * Listen for requests to popup a menu for the mappings panel.
	 */
	private class cMappingsPanelPopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		@Override
		public void popupMenuRequested(MouseEvent e)
		{
			JPopupMenu mnuPop = new JPopupMenu();
			mnuPop.add(new JMenuItem(m_actNewMapping));
			mnuPop.add(new JMenuItem(m_actDeleteMappings));
			mnuPop.addSeparator();
			mnuPop.add(new JMenuItem(m_actSelectAll));
			mnuPop.addSeparator();
			mnuPop.add(new JMenuItem(m_actQuickMap));
	
			mnuPop.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}
		
	/**
	 * Listen for requests to popup a menu for the target table.
	 */
	private class cMappingsPanelTargetTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		@Override
		public void popupMenuRequested(MouseEvent e)
		{
			JPopupMenu mnuPop = new JPopupMenu();
			mnuPop.add(new JMenuItem(m_actNewMapping));
			mnuPop.add(new JMenuItem(m_actDeleteMappings));
			mnuPop.addSeparator();
			mnuPop.add(new JMenuItem(m_actSelectAll));
			mnuPop.addSeparator();
			mnuPop.add(new JMenuItem(m_actQuickMap));
	
			mnuPop.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}

	/**
	 * Listen for requests to popup a menu for the source table.
	 */
	private class cMappingsPanelSourceTablePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		@Override
		public void popupMenuRequested(MouseEvent e)
		{
			JPopupMenu mnuPop = new JPopupMenu();
			mnuPop.add(new JMenuItem(m_actNewMapping));
			mnuPop.add(new JMenuItem(m_actDeleteMappings));
			mnuPop.addSeparator();
			mnuPop.add(new JMenuItem(m_actSelectAll));
			mnuPop.addSeparator();
			mnuPop.add(new JMenuItem(m_actQuickMap));
	
			mnuPop.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}
		
	/**
	 * Updates the actions when the selection in the source or target table changes.
	 */
	private class cTableSelectionListener implements ListSelectionListener
	{
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			updateActions();
		}
	}

	/**
	 * Creates new mappings based upon the current table selections.
	 */
    private class cNewMappingAction extends WsAbstractAction
    {
		public cNewMappingAction()
		{
			super(bundle, "ParameterMappingPropertyTab.NewMapping", true);
			setMenuSupportId("newmapping");
			setHidable(true);
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			int[] aSourceRows = m_tblSource.getSelectedRowsFromSelectedCells();   // will be in view sort
			int[] aTargetRows = m_tblTarget.getSelectedRowsFromSelectedCells();   // will be in view sort
			
			if (aTargetRows.length == 0)
			{
				return;
			}
			
			// Only the first selected target row is used. Each selected source gets a mapping to
			// it unless that pair already exists.
			int iTargetModelRow = m_tblTarget.convertRowIndexToModel(aTargetRows[0]);
			int nSourceRows = aSourceRows.length;
			for (int iSourceRow = 0; iSourceRow<nSourceRows; iSourceRow++)
			{
				int iSourceModelRow = m_tblSource.convertRowIndexToModel(aSourceRows[iSourceRow]);
				if (!m_pnlMappings.mappingExists(iSourceModelRow, iTargetModelRow))
				{
					m_pnlMappings.addMapping(iSourceModelRow, iTargetModelRow);
					m_pnlMappings.selectMapping(iSourceModelRow, iTargetModelRow);
				}
			}
		}
    }
    
	/**
	 * Selects all mappings.
	 */
	private class cSelectAllAction extends WsAbstractAction
	{
		public cSelectAllAction()
		{
			super(bundle, "ParameterMappingPropertyTab.SelectAll");
			setMenuSupportId("selectall");
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));   // cursor
				
				// The flag and auto-select are set inside the try, so the finally block restores
				// them whatever happens.
				m_bIgnoreActionUpdates = true;
				m_pnlMappings.setAutoSelectEnabled(false);
				m_pnlMappings.selectAllMappings();
			}
			finally
			{
				m_pnlMappings.setAutoSelectEnabled(true);
				m_pnlMappings.autoSelectFromMappings();
				
				m_bIgnoreActionUpdates = false;
				updateActions();
				Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));   // cursor
			}
		}
	}


	/**
	 * Maps source columns to target parameters whose names match.
	 *
	 * @see #quickMap
	 */
	private class cQuickMapAction extends WsAbstractAction
	{
		public cQuickMapAction()
		{
			super(bundle, "ParameterMappingPropertyTab.QuickMap", true);
			setMenuSupportId("quickmap");
			setHidable(true);
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Suppresses action updates while quickMap adds many mappings, then updates the
			// actions once.
			m_bIgnoreActionUpdates = true;
			quickMap();
			m_bIgnoreActionUpdates = false;
			updateActions();
		}
	}
	
	/**
	 * Expands the target table to fill the tab.
	 */
	private class cExpandAction extends WsAbstractAction
	{
		public cExpandAction()
		{
			super(bundle, "ParameterMappingPropertyTab.Expand", true);
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The source table and the mappings panel are hidden in the expanded view, so their
			// selections are cleared and actions cannot stay enabled by a selection the user no
			// longer sees.
			m_tblSource.clearSelection();
			m_pnlMappings.deselectAllMappings();

			// This must run before m_bExpanded changes, because removeComponents picks which
			// button to remove from the current state.
			removeComponents();

			m_bExpanded = true;
			updateActions();

			layoutComponentsExpanded();
			
			revalidate();
			repaint();
		}
	}
	
	/**
	 * Restores the normal layout of the tab.
	 */
	private class cCollapseAction extends WsAbstractAction
	{
		public cCollapseAction()
		{
			super(bundle, "ParameterMappingPropertyTab.Collapse", true);
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			removeComponents();

			m_bExpanded = false;
			updateActions();

			layoutComponentsNormal();

			revalidate();
			repaint();
		}
	}
	
	/**
	 * Remove all tables and associated components from this tab.
	 */
	protected void removeComponents()
	{
		// Only one of the two buttons is in the tab at a time, so only the one for the current
		// state is removed.
		if ( !m_bExpanded )
		{
			// Normal View
			remove(m_btnExpand);
		}
		else
		{
			// Expanded View
			remove(m_btnCollapse);
		}

		remove(m_lblSource);
		remove(m_scrSource);

		remove(m_pnlMappings);

		remove(m_lblTarget);
		remove(m_scrTarget);
	}
	
	/**
	 * Layout the source and target tables in the tab.
	 */
	protected void layoutComponentsNormal()
	{
		// Source table
		add(m_lblSource, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Grid column 0 holds the source, column 1 the mappings panel, and column 2 the target.
		// The source and target each have a weight of 0.5, so they share the extra width evenly
		// while the mappings panel keeps its own width.
		add(m_scrSource, new GridBagConstraints(0, 3, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		
		// Expand button
		add(m_btnExpand, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		
		// Mappings panel
		add(m_pnlMappings, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		// Target table
		add(m_lblTarget, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		add(m_scrTarget, new GridBagConstraints(2, 3, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Layout the target table in the tab.
	 */
	protected void layoutComponentsExpanded()
	{
		// Collapse button
		add(m_btnCollapse, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				

		// Target table
		add(m_lblTarget, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// In the expanded view the target keeps grid column 2 and its weight, and with the source
		// gone it takes the extra width.
		add(m_scrTarget, new GridBagConstraints(2, 3, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0,0, 5), 0, 0));				
	}
	
}
