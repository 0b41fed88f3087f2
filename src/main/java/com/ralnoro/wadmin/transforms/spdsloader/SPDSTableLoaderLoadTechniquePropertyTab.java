/*
 * A Swing property tab for an SPDS table loader transform model that edits the load technique: the
 * load type (Refresh, Update or Append), how a refresh empties the target (truncate, remove or
 * drop), dropping and recreating indexes before or after the load, and parallel index creation
 * with its grouping limit. Most widget listeners write their change straight to the model. The
 * model's events come back through TableLoaderModelListener, which updates the widgets to match.
 * moveDataToView fills the widgets while change listening is off, and moveDataToStore writes only
 * the grouping limit. Whether a widget is enabled depends on the load type, m_editable and which
 * index options are checked.
 */
package com.ralnoro.wadmin.transforms.spdsloader;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.SPDSTableLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Property tab that holds an SPDSTableLoaderTransformModel and keeps its widgets and that model in
 * step in both directions.
 */
public class SPDSTableLoaderLoadTechniquePropertyTab extends WAPropertyTab
{
	/**
	 * Localized strings for the whole class; every label, tooltip, mnemonic and message key below
	 * is looked up here.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(SPDSTableLoaderLoadTechniquePropertyTab.class);
    
	/**
	 * The model being edited; it is set once in the constructor, and its getLoadType is trimmed or
	 * compared directly, so a null load type would throw.
	 */
	private SPDSTableLoaderTransformModel m_object = null;
    /**
     * Registered on the model in the constructor, so model events from any source, including this
     * tab's own setters, reach the handle methods below.
     */
    private TableLoaderModelListener m_listener = null;
    
	/**
	 * Combo model whose stored values are the model's load type strings and whose display names
	 * come from the bundle.
	 */
	NameValueComboBoxModel m_mdlLoadType = null;
    /**
     * Localized display text for each load type, read once when the class is loaded.
     */
    protected static String REFRESH_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.Refresh.display.option.txt");
    protected static String APPEND_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.Append.display.option.txt");
    protected static String UPDATE_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.Update.display.option.txt");
     
    /**
     * Localized display text for each refresh method, read once when the class is loaded.
     */
    protected static String DROP_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Drop.display.option.txt");
    protected static String TRUNCATE_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Truncate.display.option.txt");
    protected static String REMOVE_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Remove.display.option.txt");

    protected cLoadTypeListener m_cmbLoadTypeListener=null;
    protected JCheckBox m_chkRecreateIndexBefore=null;
    protected JCheckBox m_chkRecreateIndexAfter=null;
    protected JCheckBox m_chkParallelIndex=null;
    
	protected WAPanel m_panel = null;
	/**
	 * Result of the last unique-index search made by validateData for an Update load.
	 */
	protected boolean m_hasUniqueKey;
	
    protected WAPanel m_pnlLoadType=null;
    protected JLabel m_lblLoadType=null;
    protected WAComboBox m_cmbLoadType=null;
    protected WAPanel m_pnlDelete=null;
    protected ButtonGroup m_bgpDelete=null;
	protected JRadioButton m_rdoTruncate = null;
	protected JRadioButton m_rdoRemove = null;
	protected JRadioButton m_rdoDrop = null;
    
	protected WAIntTextField m_txtLimitParallel;
	protected JLabel m_lblLimitParallel;
	
    /**
     * Last value passed to setEditable; it stays false until that call, and loadTypeChange and the
     * index handlers use it to decide whether to enable controls.
     */
    protected boolean m_editable;

	/**
	 * Load type read from the model by the most recent loadTypeChange.
	 */
	private String m_loadValue;
    
	/**
	 * The model must be set before the listener is registered, and initialize must run before
	 * layoutWidgets, which places the widgets initialize creates.
	 */
	public SPDSTableLoaderLoadTechniquePropertyTab(SPDSTableLoaderTransformModel obj)
	{
		super();
		
		setName(bundle.getString("SPDSTableLoaderTransformAdapter.LoadTechniquePropertyTab.Title.txt"));
    
        m_object = obj;
        m_listener = new TableLoaderModelListener();
        m_object.getModel().addModelListener(m_listener);
        
        // The combo model is sorted, so entries appear in order of their display names, not in the
        // order they are added below.
        m_mdlLoadType = new NameValueComboBoxModel("SPDSTableLoaderTransformAdapter.LoadType", true);
        m_mdlLoadType.addItem("Refresh");
        m_mdlLoadType.addItem("Update");
        m_mdlLoadType.addItem("Append");        
        
        // Builds and wires the widgets that layoutWidgets then arranges.
        initialize();
  		layoutWidgets();
		
  		setHelpTopic("load_technique_spds_tab");
	}

    /**
     * Creates every widget and attaches its listeners, but loads no model data; moveDataToView
     * does that later.
     */
    public void initialize()
    {
        
        try
        {
            m_cmbLoadType = new WAComboBox();
            // The label is created for the combo and takes its text and tooltip from the bundle.
            m_lblLoadType = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbLoadType, bundle, "SPDSLoaderLoadTechniquePropertyTab.LoadTechnique");
            m_cmbLoadType.setSorted(true);
            m_cmbLoadTypeListener=new cLoadTypeListener();
            // Selection changes in the combo go to cLoadTypeListener, which stores the value on
            // the model and updates the rest of the tab.
            m_cmbLoadType.addActionListener(m_cmbLoadTypeListener);
            
            // Registers the combo with the tab's change tracking, which moveDataToView switches
            // off while it fills the widgets.
            listenForDataChangesTo(m_cmbLoadType);

            m_cmbLoadType.setModel(m_mdlLoadType);
            Dimension dim = m_cmbLoadType.getPreferredSize();
            // Two pixels are added to the preferred width, and the result is also used as the
            // minimum, so GridBagLayout cannot shrink the combo below it.
            dim.width += 2;
            m_cmbLoadType.setMinimumSize(dim);
            m_cmbLoadType.setPreferredSize(dim);
            
            
            m_pnlDelete=new WAPanel();
            m_pnlDelete.setBorder(new TitledBorder(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.DropTruncate.label.txt")));
            // The ButtonGroup makes truncate, remove and drop mutually exclusive; selecting one
            // clears the others.
            m_bgpDelete=new ButtonGroup();

            m_rdoTruncate = new JRadioButton(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Truncate.display.option.txt"));
            m_rdoTruncate.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Truncate.Tooltip.txt"));
            // The mnemonic is the first character of the bundle string; an empty string throws
            // here, and the catch below handles it.
            m_rdoTruncate.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Truncate.mnem").charAt(0));
            // Each radio button gets its own DropTableListener, and the shared
            // cReplaceTypeListener is added to all three further down.
            m_rdoTruncate.addActionListener(new DropTableListener());            
            m_bgpDelete.add(m_rdoTruncate);
            
            m_rdoRemove = new JRadioButton(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Remove.display.option.txt"));
            m_rdoRemove.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Remove.Tooltip.txt"));
            m_rdoRemove.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Remove.mnem").charAt(0));
            m_rdoRemove.addActionListener(new DropTableListener());
            m_bgpDelete.add(m_rdoRemove);
            
            m_rdoDrop = new JRadioButton(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Drop.display.option.txt"));
            m_rdoDrop.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Drop.Tooltip.txt"));
            m_rdoDrop.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Drop.mnem").charAt(0));
            m_rdoDrop.addActionListener(new DropTableListener());
            m_bgpDelete.add(m_rdoDrop);
            
            // One listener serves all three buttons and writes the chosen refresh type code to the
            // model.
            cReplaceTypeListener replaceTypeListener=new cReplaceTypeListener();
            m_rdoTruncate.addActionListener(replaceTypeListener);
            m_rdoRemove.addActionListener(replaceTypeListener);
            m_rdoDrop.addActionListener(replaceTypeListener);
        }
        catch (Exception e)
        {
            // A failure while building these widgets is logged and shown in a dialog, and
            // construction then continues.
            Workspace.getDefaultLogger().error("", e);
            JOptionPane.showMessageDialog(this, e.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
        
        // Truncate is the default selection until moveDataToView applies the model's refresh type.
        m_rdoTruncate.setSelected(true);

        super.initialize();
        
        
        m_chkRecreateIndexBefore = new JCheckBox(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexesBefore.label.txt"));
        m_chkRecreateIndexBefore.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexesBefore.Tooltip.txt"));
        m_chkRecreateIndexBefore.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexesBefore.mnem").charAt(0));
        // Each index checkbox has its own listener that writes the checkbox state to the model and
        // recomputes the parallel controls.
        m_chkRecreateIndexBefore.addActionListener(new RecreateIndexBeforeListener());
        
        listenForDataChangesTo(m_chkRecreateIndexBefore);
        
        m_chkRecreateIndexAfter = new JCheckBox(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexesAfter.label.txt"));
        m_chkRecreateIndexAfter.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexesAfter.Tooltip.txt"));
        m_chkRecreateIndexAfter.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexesAfter.mnem").charAt(0));
        m_chkRecreateIndexAfter.addActionListener(new RecreateIndexAfterListener());
        
        listenForDataChangesTo(m_chkRecreateIndexAfter);
        
        m_chkParallelIndex = new JCheckBox(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.ParallelIndexes.label.txt"));
        m_chkParallelIndex.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.ParallelIndexes.Tooltip.txt"));
        m_chkParallelIndex.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.ParallelIndexes.mnem").charAt(0));
        m_chkParallelIndex.addActionListener(new ParallelIndexListener());
        
        listenForDataChangesTo(m_chkRecreateIndexBefore);
        listenForDataChangesTo(m_chkRecreateIndexAfter);
        
        // The limit field is three columns wide and is placed to the right of the parallel
        // checkbox by layoutWidgets.
        m_txtLimitParallel = new WAIntTextField();
        m_txtLimitParallel.setColumns(3);
        
        m_lblLimitParallel = WsUIUtilities.createLabelAndToolTipForComponent(m_txtLimitParallel, bundle, "SPDSLoaderLoadTechniquePropertyTab.ParallelIndexes.Limit");
        
        // The limit field starts out disabled and read-only
        m_txtLimitParallel.setEnabled(false);
        m_txtLimitParallel.setEditable(false);
        
    }    
    
	/**
	 * Copies the model into the widgets with change tracking off. It then enables controls from
	 * the model and editability, and with no target table it makes the tab read-only and returns
	 * before tracking is turned back on.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{  
        setListeningForChanges(false);
        
        // If the selection actually changes, JComboBox fires its action event, so
        // cLoadTypeListener stores the value again and runs loadTypeChange.
        m_mdlLoadType.setSelectedValue(m_object.getLoadType());
        m_chkRecreateIndexBefore.setSelected(m_object.isDropRecreateIndexesBeforeSet());
        m_chkRecreateIndexAfter.setSelected(m_object.isDropRecreateIndexesAfterSet());
        // setSelected on a JCheckBox fires no ActionEvent, so these calls do not trigger the index
        // listeners or write back to the model.
        m_chkParallelIndex.setSelected(m_object.isParallelIndexCreationSet());
        
        // To be enabled, one of the Index Creation settings has to be enabled.  If neither
        // is enabled, then we are not doing any parallel index building.
        boolean parallelIndexEnabled = (m_object.isDropRecreateIndexesBeforeSet() || m_object.isDropRecreateIndexesAfterSet());
        
        // Only let the field be editable if it is enabled by the object AND we are supposed to be editable
        if (parallelIndexEnabled)
        {
    		// The branch reduces to: the checkbox is enabled only when an index recreation option
    		// is set and the tab is editable.
    		if (isEditable())
    			parallelIndexEnabled=true;
    		else
    			parallelIndexEnabled = false;
        }
        
        m_txtLimitParallel.setEnabled(parallelIndexEnabled);
        // The field is editable only when parallel creation is set and the tab is editable;
        // whether it is enabled was decided separately above.
        m_txtLimitParallel.setEditable(m_object.isParallelIndexCreationSet() && isEditable());    
        m_chkParallelIndex.setEnabled(parallelIndexEnabled);
        // Fills the limit field with the model's grouping limit.
        m_txtLimitParallel.setValue(m_object.getGroupingLimit());
        
        // refresh type: 2 = drop, 0 = truncate, 1 = remove
        int iReplaceType = m_object.getRefreshType();
		// A code outside 0 to 2 leaves the current selection as it is, which is truncate after
		// initialize.
		if ( iReplaceType == 2)
        	m_rdoDrop.setSelected(true);
		else if ( iReplaceType == 0)
			m_rdoTruncate.setSelected(true);
		else if ( iReplaceType == 1)
			m_rdoRemove.setSelected(true);
		
		// The same Refresh-and-editable test appears in setEditable; the three refresh buttons can
		// be used only for a Refresh load.
		String loadType = m_object.getLoadType().trim();
		boolean refresh = loadType.equals("Refresh");
		if (refresh)
			if (isEditable())
				refresh = true;
			else refresh = false;
		
		m_rdoTruncate.setEnabled(refresh);
        m_rdoDrop.setEnabled(refresh);
		m_rdoRemove.setEnabled(refresh);

		ITable[] targetList = m_object.getTargetTables();
		ITable targetTable = null;
		// Only the first target table matters; with an empty array, targetTable stays null.
		if (targetList.length > 0)
	    	targetTable = targetList[0];
	    
	    if (targetTable == null)
	    {
	    	setEditable(false);
	    	return;
	    }
		
		// Editability follows the component's enabled state, and the overridden setEditable also
		// resets the combo, radio buttons and recreate-before checkbox.
		setEditable(isEnabled());
		// The widgets now match the model, so the dirty flag is cleared before edits are tracked
		// again.
		setDataChanged(false);
		setListeningForChanges(true);
	}

	/**
	 * Pushes the limit field's text to the model as the grouping limit.
	 */
	public void moveDataToStore() throws MdException, RemoteException
    {
		// The other settings are pushed to the object as they change; only the
		// parallel limit is picked up here.
		m_object.setGroupingLimit(m_txtLimitParallel.getText());
    }

	/**
	 * Action is coming from the combo box; updates the widgets for the
	 * load type currently set on the object.
	 *
	 */
	public boolean loadTypeChange()
    {
		// Reads the load type back from the model, not the combo, so it sees the value
		// cLoadTypeListener just stored. For example, switching to Update while recreate-after is
		// checked clears that option in the widget and the model, disables the parallel controls
		// and the after checkbox, and disables all three refresh buttons.
		boolean refresh = false;
		
		// Get the load value and set the display
        m_loadValue = this.m_object.getLoadType();
        // The combo's selection is set to the load type read from the model.
        m_mdlLoadType.setSelectedValue(m_loadValue);
        
        if (m_loadValue.equals("Refresh")) 
        {
        	// On refresh, Truncate, Remove, and Drop are available
            m_rdoTruncate.setEnabled(m_editable);
            m_rdoRemove.setEnabled(m_editable);
            m_rdoDrop.setEnabled(m_editable);
            
            m_chkRecreateIndexBefore.setEnabled(m_editable);
            m_chkRecreateIndexAfter.setEnabled(m_editable);
            
       		// The result is true only for a Refresh load on an editable tab; it decides whether
       		// the refresh buttons are enabled below.
       		if (m_editable)
       			refresh = true;
       		else refresh = false;
            
        } else if (m_loadValue.equals("Update")) 
        {
        	// On update only recreate index before is allowed
            if ( m_chkRecreateIndexAfter.isSelected())
            {
            	// shut off the recreate after and shut off parallel index process stuff
                m_chkRecreateIndexAfter.setSelected(false);
                // The model is updated here because setSelected above fires no ActionEvent, so
                // RecreateIndexAfterListener will not run.
                m_object.setDropRecreateIndexesAfter(false);
                m_chkParallelIndex.setEnabled(false);
                m_txtLimitParallel.setEnabled(false);
                m_txtLimitParallel.setEditable(false);
            }
            m_chkRecreateIndexBefore.setEnabled(m_editable);
            // An Update load never allows recreate-after, even on an editable tab.
            m_chkRecreateIndexAfter.setEnabled(false);
        } 
        else 
        {
        	// On append both recreate index options are available
            m_chkRecreateIndexBefore.setEnabled(m_editable);
            m_chkRecreateIndexAfter.setEnabled(m_editable);           
        }
      
   		// These lines take the final decision for the refresh buttons: they stay enabled only for
   		// an editable Refresh load, and every other load type disables them.
   		m_rdoTruncate.setEnabled(refresh);
        m_rdoRemove.setEnabled(refresh);
        m_rdoDrop.setEnabled(refresh);

		// Always returns true.
		return true;
    }
	
	
	
	/**
	 * When the recreate index before is changed, do this
	 */
	public void recreateIndexBeforeChange()
	{
		// Parallel index creation is only available with index recreation
        if ( m_chkRecreateIndexBefore.isSelected())
        	
            m_chkParallelIndex.setEnabled(m_editable);
        else
	        m_chkParallelIndex.setEnabled(false);
        
        // Do the parallel stuff, as this could impact it
        parallelIndexChange();
	}

	
	/**
	 * When the recreate index after is changed, do this
	 */
	public void recreateIndexAfterChange()
	{
		// set the parallel index field here
        if ( m_chkRecreateIndexAfter.isSelected())
            m_chkParallelIndex.setEnabled(m_editable);
        else
            m_chkParallelIndex.setEnabled(false);
       
        // Do the parallel stuff, as this could impact it
        parallelIndexChange();
	}

	
	/**
	 * Updates the processing of the parallel build index fields	
	 *
	 */
	
	public void parallelIndexChange()
	{
        // With neither recreate option checked, the parallel checkbox and limit field are all
        // disabled. Otherwise the limit field follows the parallel checkbox and m_editable, and
        // this method never enables the checkbox itself.
        if (!m_chkRecreateIndexAfter.isSelected() && !m_chkRecreateIndexBefore.isSelected() )
        {
        	// No create indexes so turn all off
            m_chkParallelIndex.setEnabled(false);
            m_txtLimitParallel.setEnabled(false);
            m_txtLimitParallel.setEditable(false);
        }
        else
        {
        	// there is something selected for create indexes so the limit
        	// field follows the parallel checkbox
            if (m_chkParallelIndex.isSelected())
            {
                // Both enabled and editable follow m_editable, so a read-only tab keeps the field
                // locked even when the parallel checkbox is checked.
                m_txtLimitParallel.setEnabled(m_editable);
                m_txtLimitParallel.setEditable(m_editable);
            }
            else
            {
                m_txtLimitParallel.setEnabled(false);
                m_txtLimitParallel.setEditable(false);
            }
        }
	}
	
    /**
     * Layout the widgets
     */
	protected void layoutWidgets()
	{
        // The tab has three rows: the load type, the bordered refresh-and-index panel, and a
        // filler.
        setLayout(new GridBagLayout());
        setLayout(new GridBagLayout());
        
        // The label and combo sit side by side; only the combo column has a horizontal weight.
        m_pnlLoadType=new WAPanel();
        m_pnlLoadType.setLayout(new GridBagLayout());
        m_pnlLoadType.add(m_lblLoadType, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        m_pnlLoadType.add(m_cmbLoadType, new GridBagConstraints(1, 0, 1, 1, 1, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
         
        // The index options form one column, and the parallel row also holds the limit label and
        // field in columns 2 and 3.
        JPanel m_pnlIndexes=new JPanel();
        m_pnlIndexes.setLayout(new GridBagLayout());        
        m_pnlIndexes.add(m_chkRecreateIndexBefore, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlIndexes.add(m_chkRecreateIndexAfter, new GridBagConstraints(1, 1, 1, 1, 0, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlIndexes.add( m_chkParallelIndex, new GridBagConstraints(1, 2, 1, 1, 0, 0, 
            	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlIndexes.add( m_lblLimitParallel, new GridBagConstraints( 2, 2, 1, 1, 0, 0, 
            	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        m_pnlIndexes.add( m_txtLimitParallel, new GridBagConstraints(3, 2, 1, 1, 0, 0, 
            	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                
        // The three refresh buttons are stacked in one column.
        JPanel m_pnlTechnique=new JPanel();
        m_pnlTechnique.setLayout(new GridBagLayout());       
        m_pnlTechnique.add(m_rdoTruncate, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlTechnique.add(m_rdoRemove, new GridBagConstraints(1, 1, 1, 1, 0, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlTechnique.add(m_rdoDrop, new GridBagConstraints(1, 2, 1, 1, 0, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Inside the titled border, the refresh buttons go on the left and the index options on
        // the right.
        m_pnlDelete.setLayout(new GridBagLayout());
        m_pnlDelete.add(m_pnlTechnique, new GridBagConstraints(0, 0, 1, 1, 1, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlDelete.add(m_pnlIndexes, new GridBagConstraints(1, 0, 1, 1, 1, 0, 
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // The load type row is anchored at the top left and is not stretched.
        add(m_pnlLoadType, new GridBagConstraints(0, 0, 1, 1, 1, 0, 
        	GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(m_pnlDelete, new GridBagConstraints(0, 1, 1, 1, 1, 0, 
        	GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // An empty panel with weight 1 in both directions takes up the extra space, which keeps
        // the real content at the top.
        add(new JPanel(), new GridBagConstraints(0, 2, 3, 1, 1, 1, 
        	GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    
	}
    					
	/**
	 * Extends the base class's editable state to this tab's widgets. The combo and recreate-before
	 * checkbox follow bEditable, and the refresh buttons are enabled only for an editable Refresh
	 * load. Recreate-after, the parallel checkbox and the limit field are not changed here.
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
        
        String loadType = m_object.getLoadType().trim();
		boolean refresh = loadType.equals("Refresh");
		if (refresh)
			if (bEditable)
				refresh = true;
			else refresh = false;
	   
	    m_cmbLoadType.setEnabled(bEditable);
        m_rdoTruncate.setEnabled(refresh);
		m_rdoDrop.setEnabled(refresh);
		m_rdoRemove.setEnabled(refresh);
		m_chkRecreateIndexBefore.setEnabled(bEditable);
	   
	    // Stored last, so later calls to loadTypeChange and the index handlers use the new
	    // setting.
	    m_editable = bEditable;
    }

    /*
	 * Update requires a unique index on the target table; remove and drop
	 * refreshes require one of the index recreation options.
	 */
	public boolean validateData()
	{
		// Only an Update load requires a unique index on the first target table.
		String loadValue = m_object.getLoadType();
		if (loadValue.equals("Update"))
		{
			ITable[] targetList = m_object.getTargetTables();
			ITable targetTable = null;
    		if (targetList.length > 0)
    	    	targetTable = targetList[0];
			// This cast assumes the first target is an IPhysicalTable. With no target, no unique
			// index is found.
			IPhysicalTable dataTarget = (IPhysicalTable)targetTable;
			// A null target gives an empty index array, so the flag stays false and the error
			// below is shown.
			IIndex[] indexList = (dataTarget == null) ? new IIndex[0] : dataTarget.getIndexes();
			int sz = indexList.length;
			m_hasUniqueKey = false;
			if (sz > 0)
			{
				for (int i = 0; i < sz; i++)
				{
					IIndex index = indexList[i];
					// Stops at the first unique index; which index it is does not matter.
					if (index.isUnique())
					{
						// The flag is reset before each check, so it reflects only the current
						// target's indexes.
						m_hasUniqueKey = true;
						break;
					}
				}
			}
	
			// With no unique index, the user sees an error and validation fails before the refresh
			// rule is checked.
			if (!m_hasUniqueKey)
			{
				MessageUtil.displayMessage(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.UpdateUniqueIndexWarning.msg.txt"),
						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
				return false;
			}
		}
        
        // A Refresh that removes rows or drops the table must also have an index recreation
        // option. For example, Refresh with Drop and neither option set shows this message and
        // returns false, while Truncate always passes.
        if (m_object.isRefreshLoadType() && (m_object.isRemoveAllRefreshType() || m_object.isDropRefreshType()) 
        		&& ( !m_object.isDropRecreateIndexesAfterSet()) && ( !m_object.isDropRecreateIndexesBeforeSet()))
       {
            	MessageUtil.displayMessage(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.IndexCreationMustBeSelected.msg.txt"),
						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
				return false;
       }
        
    	return true;
	}
	
	/**
	 * Listener for when we change the selections of where we recreation indexes
	 *
	 */
	private class RecreateIndexBeforeListener implements ActionListener
	{
	    /**
	     * Makes recreate-before and recreate-after mutually exclusive in both the widget and the
	     * model. The model is written before the enable logic runs.
	     */
	    public void actionPerformed(ActionEvent e)
	    {
	    	// Set the object value
	    	m_object.setDropRecreateIndexesBefore(m_chkRecreateIndexBefore.isSelected());
	    	
            if ( m_chkRecreateIndexBefore.isSelected())
            {
                // setSelected fires no ActionEvent, so the model is cleared explicitly on the next
                // line, and the after handler is called directly.
                m_chkRecreateIndexAfter.setSelected(false);
            	m_object.setDropRecreateIndexesAfter(false);
                // With after now cleared, this disables the parallel checkbox; the call on the
                // next step then re-enables it because before is checked, as long as m_editable is
                // true.
                recreateIndexAfterChange();
            }
            
        	recreateIndexBeforeChange();
        	parallelIndexChange();	    	
	    
	    	// Marks the tab as changed so the base class sees that there are unsaved edits.
	    	setDataChanged(true);
        }
	}
	
	/**
	 * Listener for when we change the selections of where we recreation indexes
	 *
	 */
	private class RecreateIndexAfterListener implements ActionListener
	{
	    /**
	     * Mirror of the before listener: checking after clears before in the widget and the model,
	     * then recomputes the parallel controls.
	     */
	    public void actionPerformed(ActionEvent e)
	    {
	    	// Set the object value
	    	m_object.setDropRecreateIndexesAfter(m_chkRecreateIndexAfter.isSelected());
	    	
            if ( m_chkRecreateIndexAfter.isSelected())
            {
                m_chkRecreateIndexBefore.setSelected(false);
            	m_object.setDropRecreateIndexesBefore(false);
                // This runs first and disables the parallel checkbox, and recreateIndexAfterChange
                // then re-enables it according to m_editable, because after is checked.
                recreateIndexBeforeChange();
            }
            
            recreateIndexAfterChange();
        	parallelIndexChange();
	    	
	    	setDataChanged(true);
        }
	}
	
	/**
	 * Listener for when we change the parallel index creation selection
	 *
	 */
	private class ParallelIndexListener implements ActionListener
	{
	    /**
	     * Stores the parallel choice on the model, and the limit field then follows it through
	     * parallelIndexChange.
	     */
	    public void actionPerformed(ActionEvent e)
	    {
	    	// Set the object value
	    	m_object.setParallelIndexCreation(m_chkParallelIndex.isSelected());
	    	
	    	parallelIndexChange();
	    	
	    	setDataChanged(true);
        }
	}
	
	/**
	 * Listener for when we change the selection of how the table is refreshed
	 *
	 */
	private class DropTableListener implements ActionListener
	{
	    /**
	     * Runs on each refresh button click. It recomputes the limit field first, then enables the
	     * parallel checkbox for Drop or Remove; for Truncate the checkbox keeps whatever state
	     * parallelIndexChange left.
	     */
	    public void actionPerformed(ActionEvent e)
	    {
	    	parallelIndexChange();	    
	    	if (m_rdoDrop.isSelected() || m_rdoRemove.isSelected())
	    		//  then we can index parallel
	    		m_chkParallelIndex.setEnabled(true);
	    	
	    	setDataChanged(true);
        }
	}

	/**
	 * Turns model events into widget updates, choosing by the event type string and ignoring any
	 * type not listed. Checkbox and radio button setSelected calls fire no ActionEvent, so these
	 * updates do not loop back into the model.
	 */
	private class TableLoaderModelListener implements IModelListener
	{
		
		public void modelChanged (ModelEvent ev)
		{
			String type = ev.getType();
			if (type.equals("SPDSTableLoaderTransformModel:LoadTypeChanged"))
			{
				handleLoadTypeChanged();
			}
			else if (type.equals("SPDSTableLoaderTransformModel:DropRecreateIndexesAfterChanged"))
			{
				handleDropRecreateIndexAfterChanged();
			}
			else if (type.equals("SPDSTableLoaderTransformModel:DropRecreateIndexesBeforeChanged"))
			{
				handleDropRecreateIndexBeforeChanged();
			}
			else if (type.equals("SPDSTableLoaderTransformModel:ParallelIndexCreationChanged"))
			{
				handleParallelIndexCreationChanged();
			}
			else if (type.equals("SPDSTableLoaderTransformModel:GroupingLimitChanged"))
			{
				handleGroupingLimitChanged();
			}
			else if (type.equals("SPDSTableLoaderTransformModel:RefreshTypeChanged"))
			{
				handleRefreshTypeChanged();
			}
		}
		
	}
	
	/**
	 * Only reselects the combo; enablement is recomputed only if the changed selection makes the
	 * combo fire its action event.
	 */
	private void handleLoadTypeChanged()
	{
		m_mdlLoadType.setSelectedValue(m_object.getLoadType());
		
	}
	
	/**
	 * Checks the recreate-before box to match the model, for example after cReplaceTypeListener
	 * sets this option; the enable states are left as they are.
	 */
	private void handleDropRecreateIndexBeforeChanged()
	{
		m_chkRecreateIndexBefore.setSelected(m_object.isDropRecreateIndexesBeforeSet());
		
		
	}
	
	private void handleDropRecreateIndexAfterChanged()
	{
		m_chkRecreateIndexAfter.setSelected(m_object.isDropRecreateIndexesAfterSet());
		
	}
	
	private void handleParallelIndexCreationChanged()
	{
		m_chkParallelIndex.setSelected(m_object.isParallelIndexCreationSet());
		
	}
	
	/**
	 * Uses the same code-to-button mapping as moveDataToView: 0 is truncate, 1 is remove, 2 is
	 * drop, and any other code is ignored.
	 */
	private void handleRefreshTypeChanged()
	{
	    int iReplaceType = m_object.getRefreshType();
		if ( iReplaceType == 2)
	    	m_rdoDrop.setSelected(true);
		else if ( iReplaceType == 0)
			m_rdoTruncate.setSelected(true);
		else if ( iReplaceType == 1)
			m_rdoRemove.setSelected(true);
        
		
	}
	
	private void handleGroupingLimitChanged()
	{
        // Shows the model's grouping limit as text, using String.valueOf.
        m_txtLimitParallel.setText( String.valueOf( m_object.getGroupingLimit()));
    	
	}
	
	
	/**
	 * 
	 * Class used for handling the combo box for deciding the load type
	 *
	 */
	private class cLoadTypeListener implements ActionListener
	{
		public cLoadTypeListener()
		{
			super();
		}

		public void actionPerformed(ActionEvent event)
		{
			// getSelectedValue returns the model value, not the display name, and returns an empty
			// string when nothing is selected.
			String value = ((NameValueComboBoxModel)m_cmbLoadType.getModel()).getSelectedValue();
			// With no selection, neither the model nor the widgets are changed.
			if (value.length() > 0)
			{
 	            // The value must be stored first, because loadTypeChange reads the load type back
 	            // from the model.
 	            m_object.setLoadType(value);
				loadTypeChange();
			}
		}
	}

	/**
	 * 
	 * Listener for when we change the selections of type of refresh of tables
	 *
	 */
	private class cReplaceTypeListener implements ActionListener
	{
		public cReplaceTypeListener()
		{
			super();
		}

		/**
		 * Maps the selected button to a refresh type code: truncate is 0, remove is 1 and drop is
		 * 2. For Remove or Drop with neither index option checked, it also sets recreate-before on
		 * the model, so validateData's index rule passes. The checkbox follows only through the
		 * model's DropRecreateIndexesBeforeChanged event.
		 */
		public void actionPerformed(ActionEvent event)
		{
            if (m_rdoTruncate.isSelected()) 
            {
            	// Setting truncate
                m_object.setRefreshType(0);
            } 
            else if (m_rdoRemove.isSelected()) 
            {
            	// Setting remove
                m_object.setRefreshType(1);
           	
            	// set create index before if nothing selected for indexes
            	if (!m_chkRecreateIndexBefore.isSelected() && !m_chkRecreateIndexAfter.isSelected())
                	m_object.setDropRecreateIndexesBefore(true);

                
            } 
            else 
            {
            	// Setting drop
                m_object.setRefreshType(2);
           	
            	// set create index before if nothing selected for indexes
            	if (!m_chkRecreateIndexBefore.isSelected() && !m_chkRecreateIndexAfter.isSelected())
            		m_object.setDropRecreateIndexesBefore(true);
            }
            // Marks the tab as changed after every refresh button click, even if the same button
            // is clicked again.
            setDataChanged(true);
		}
	}
	
    /**
     * Inner Class used as a model in combo boxes.
     *
     */
    private class NameValueComboBoxModel extends DefaultComboBoxModel
    {
    	/**
    	 * Prefix for bundle keys: an entry with value v takes its display name from the key prefix
    	 * + "." + v + ".txt".
    	 */
    	private String m_bundleKey;
    	/**
    	 * When true, addItem and addItemList insert each entry in order of its display name,
    	 * ignoring case.
    	 */
    	private boolean m_bSorted = false;

    	public NameValueComboBoxModel(String bundleKey, boolean sorted)
    	{
    		super(); 
    		m_bundleKey = bundleKey;
    		m_bSorted = sorted;
    	}
    	
        /**
         * Finds the first entry whose display name compares greater, ignoring case, and inserts
         * before it, so equal names go after existing ones. For example, adding Update to [Append,
         * Refresh] compares greater than both and inserts at index 2. A missing bundle string
         * gives an empty name, which sorts first.
         */
        public NameValueComboBoxModel addItem(String value)
        {
            String name = bundle.getRawString(m_bundleKey + "." + value + ".txt");
            if (name == null) name = "";

            NameValueObject object = new NameValueObject(value, name);

            if (m_bSorted)
            {
                String sObject = object.toString();
                int nElements = getSize();
                int iElement = 0;
                for (; iElement < nElements; iElement++)
                {
                    if (sObject.compareToIgnoreCase(getElementAt(iElement).toString()) < 0) break;
                }
                // When the loop finds no greater name, iElement equals the size and the entry is
                // appended.
                super.insertElementAt(object, iElement);
            } else
	            super.addElement(object);
            
            return this;
        }

        /**
         * Applies addItem's rules to each element in turn; every element must be a String, or the
         * cast throws.
         */
        public NameValueComboBoxModel addItemList(List values)
        {
            String value, name;
            NameValueObject object;
            
            for (int t = 0; t < values.size(); t++)
            {
                value = (String)values.get(t);
                name = bundle.getRawString(m_bundleKey + "." + value + ".txt");
	            if (name == null) name = "";
	
	            object = new NameValueObject(value, name);
	
	            if (m_bSorted)
	            {
	                String sObject = object.toString();
	                int nElements = getSize();
	                int iElement = 0;
	                for (; iElement < nElements; iElement++)
	                {
	                    if (sObject.compareToIgnoreCase(getElementAt(iElement).toString()) < 0) break;
	                }
	                super.insertElementAt(object, iElement);
	            } else
		            super.addElement(object);
            }
            return this;
        }

        /**
         * Removes the entries whose stored value equals value; the display name is not used in the
         * match.
         */
        public NameValueComboBoxModel removeItem(String value)
        {
            String name = bundle.getRawString(m_bundleKey + "." + value + ".txt");
            if (name == null) name = "";
            
            for (int i = 0; i < getSize(); i++)
            {
            	NameValueObject objInd = (NameValueObject)getElementAt(i);
                if (objInd.getValue().equals(value))
                	removeElementAt(i);
            }    
            return this;
        }

        /**
         * Returns the stored value for a NameValueObject, the toString of any other selected
         * object, and an empty string when nothing is selected.
         */
        public String getSelectedValue()
        {
            if (getSelectedItem() instanceof NameValueObject)
                return ((NameValueObject)getSelectedItem()).getValue();
            else
            	if (getSelectedItem() != null)
            		return getSelectedItem().toString();
            	else
            		return "";
        }

        /**
         * Selects the first entry whose stored value equals value; an unknown value leaves the
         * selection unchanged, and a null value throws once the list is not empty.
         */
        public void setSelectedValue(String value)
        {
            String strValue = value;
            for (int i = 0; i < getSize(); i++)
            {
            	NameValueObject n = (NameValueObject)getElementAt(i);
                if (strValue.equals(n.getValue()))
                {
                    super.setSelectedItem(n);
                    return;
                }
            }
        }

        /**
         * Replaces the entry's display name in place without firing a list event.
         */
        public void setElementNameAt(int i, String name)
        {
        	NameValueObject n = (NameValueObject)getElementAt(i);
            n.m_name = name;
            return;
        }

        public String getElementValueAt(int i)
        {
        	NameValueObject n = (NameValueObject)getElementAt(i);
            return n.m_value;
        }

        /**
         * Returns the stored values in their current display order.
         */
        public List getValueList()
        {
            List valueList = new ArrayList();
            for (int i = 0; i < getSize(); i++)
            {
                valueList.add(((NameValueObject)getElementAt(i)).getValue());
            }
            return valueList;
        }

        public String getBundleKey()
        {
            return m_bundleKey;
        }

        public void setBundleKey(String key)
        {
            m_bundleKey = key;
        }

        /**
         * Pairs a stored value with its display name; toString returns the name, which the combo
         * renders and which sorted insertion compares.
         */
        private class NameValueObject
        {
            private String m_name;
            private String m_value;

            public NameValueObject(String value, String name)
            {
                m_name = name;
                m_value = value;
            }

            public String toString()
            {
                return m_name;
            }

            public String getName() {return m_name;}
            public String getValue() {return m_value;}
        }

    }

}
