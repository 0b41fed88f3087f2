/*
 * Edits a bulk-load transform's load method and three on/off options (disable constraints,
 * recreate indexes, gather table statistics), keeping widgets and transform model in step in both
 * directions. The combo box and check boxes write each user change straight into the transform
 * model through their action listeners. A listener registered on the enclosing model copies model
 * changes back into the widgets through the handle*Changed methods. The constructor builds the
 * combo model, then creates, lays out and fills the widgets, in that order, and
 * saveSettingsAndCleanUp removes every listener it added.
 */
package com.ralnoro.wadmin.transforms.oraclebulkloader;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.OracleBulkTableLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Property tab whose widgets mirror the load-technique settings of one transform model, which is
 * fixed at construction.
 */
public class OracleBulkTableLoaderLoadTechniquePropertyTab extends WAPropertyTab {
	private static final WAdminResource m_bundle=WAdminResource.getBundle(OracleBulkTableLoaderLoadTechniquePropertyTab.class);
    
    private WAComboBox              m_cmbLoadMethod;
    private JCheckBox               m_chkDisableConstraint;
    private JCheckBox               m_chkRecreateIndex;
    private JCheckBox               m_chkGatherTableStatistics;

    /**
     * Transform whose settings are shown; the inner listener classes read and write it directly.
     */
    protected OracleBulkTableLoaderTransformModel m_model;
    /**
     * Combo model holding the load method names; built once in the constructor and attached to the
     * combo in initializeModels.
     */
    private OracleNameValueComboBoxModel m_mdlLoadMethod;
    private OracleBulkTableLoaderModelListener m_listener;

    /**
     * Listener instances are kept in fields so saveSettingsAndCleanUp can remove exactly the
     * objects that were added.
     */
    private ActionListener          m_cmbLoadMethodListener             =null;
    private ActionListener          m_chkDisableConstraintListener      =null;
    private ActionListener          m_chkRecreateIndexListener          =null;
    private ActionListener          m_chkGatherTableStatisticsListener  =null;

    public OracleBulkTableLoaderLoadTechniquePropertyTab(final OracleBulkTableLoaderTransformModel model) {
    	setName(m_bundle.getString("TableLoaderTransformAdapter.LoadTechniquePropertyTab.Title.txt"));

        m_model=model;

        m_listener =  new OracleBulkTableLoaderModelListener();
        // The listener is registered on the enclosing model from getModel(), so it also receives
        // events for other objects; modelChanged filters them out by object.
        m_model.getModel().addModelListener(m_listener);
        // Must run before initializeModels, which attaches this combo model and selects the
        // current value in it.
        m_mdlLoadMethod=getLoadMethodModel(m_model);

        setHelpProduct("wdb");
        setHelpTopic("load_technique_oracle_bulk");

        // initialize creates the widgets, initializeLayout places them and initializeModels fills
        // them; any other order would reach fields that are still null.
        initialize();
        initializeLayout();
        initializeModels();
    }

    /**
     * The bundle key prefix is built from the name, e.g. "LoadMethod" gives
     * "OracleBulkTableLoaderTransformAdapter.LoadMethod".
     */
    protected OracleNameValueComboBoxModel createNewComboModel(String name,boolean sorted) {
    	return new OracleNameValueComboBoxModel(m_bundle,"OracleBulkTableLoaderTransformAdapter."+name,sorted);
    }

    protected OracleNameValueComboBoxModel getLoadMethodModel(final OracleBulkTableLoaderTransformModel model) {
        OracleNameValueComboBoxModel loadMethod=createNewComboModel("LoadMethod",false);

        // Each element is cast to String and added in list order, since the combo model is created
        // unsorted.
        List loadMethods=model.getLoadMethods();
        for (int i=0;i<loadMethods.size();i++) {
            String methodName=(String)loadMethods.get(i);
            loadMethod.addItem(methodName);
        }
        
        return loadMethod;
    }

    public void initialize() {
        m_cmbLoadMethod=new WAComboBox();
        m_cmbLoadMethodListener=new cLoadMethodListener();
        m_cmbLoadMethod.addActionListener(m_cmbLoadMethodListener);
        // Each widget gets its own listener that writes to the model and is also passed to the
        // superclass's listenForDataChangesTo.
        listenForDataChangesTo(m_cmbLoadMethod);

        m_chkDisableConstraint=WsUIUtilities.createCheckBox(m_bundle,"OracleBulkTableLoader.DisableConstraints",5);
        m_chkRecreateIndex=WsUIUtilities.createCheckBox(m_bundle,"OracleBulkTableLoader.ReplaceIndexes",5);
        m_chkGatherTableStatistics=WsUIUtilities.createCheckBox(m_bundle,"OracleBulkTableLoader.GatherStatistics",5);

        m_chkDisableConstraintListener = new cDisableConstraintsCheckListener();
        m_chkDisableConstraint.addActionListener(m_chkDisableConstraintListener);
        listenForDataChangesTo(m_chkDisableConstraint);

        m_chkRecreateIndexListener = new cRecreateIndexesCheckListener();
        m_chkRecreateIndex.addActionListener(m_chkRecreateIndexListener);
        listenForDataChangesTo(m_chkRecreateIndex);

        m_chkGatherTableStatisticsListener = new cGatherStatisticsCheckListener();
        m_chkGatherTableStatistics.addActionListener(m_chkGatherTableStatisticsListener);
        listenForDataChangesTo(m_chkGatherTableStatistics);
    }

    protected void initializeLayout() {
    	// Rows 0, 1, 4 and 5 are used; the empty panel in row 5 has weighty 1.0, so it takes all
    	// spare height and keeps the other rows at the top.
    	this.setLayout(new GridBagLayout());

        JPanel   emptyPanel=new JPanel();

        // start building left side of panel from top to bottom

        add(createLoadMethodPanel(),new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new java.awt.Insets(0,0,0,0),0,0));


        add(createCheckboxPanel(),new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new java.awt.Insets(0,0,0,0),0,0));

        // The reset panel spans two columns and is anchored to the right.
        add(createResetPanel(),new GridBagConstraints(0,4,2,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new java.awt.Insets(0,0,0,0),0,0));

        add(emptyPanel,new GridBagConstraints(0,5,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new java.awt.Insets(0,0,0,0),0,0));
    }

    protected JPanel createLoadMethodPanel() {
        JLabel lblLoadMethod=WsUIUtilities.createLabelAndToolTipForComponent(m_cmbLoadMethod,m_bundle,"TableLoader.LoadStyle");

        final WAPanel panel=new WAPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(lblLoadMethod,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new java.awt.Insets(0,2,0,0),0,0));
        panel.add(m_cmbLoadMethod,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new java.awt.Insets(0,5,0,0),0,0));

        return panel;
    }

    protected JPanel createCheckboxPanel() {
        JPanel panel=new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new EmptyBorder(5,5,5,5));

        // On screen the order is recreate indexes, disable constraints, gather statistics, which
        // differs from the field order.
        panel.add(m_chkRecreateIndex,new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new java.awt.Insets(0,0,0,0),0,0));
        panel.add(m_chkDisableConstraint,new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new java.awt.Insets(0,0,0,0),0,0));
        panel.add(m_chkGatherTableStatistics,new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new java.awt.Insets(0,0,0,0),0,0));
        return panel;
    }


    protected JPanel createResetPanel() {
        JButton btnReset=WsUIUtilities.createTextButton(new cResetDefaultsAction());
        JPanel panel=new JPanel();
        panel.add(btnReset);

        return panel;
    }

    /**
     * Set the models for the components
     */
    private void initializeModels() {
        // Listening is switched off while model values are copied into the widgets, so the model
        // listener drops events raised during this initial fill.
        setListeningForChanges(false);

        // The model is attached first so that handleLoadMethodChanged selects the value in the
        // model the combo actually shows.
        m_cmbLoadMethod.setModel(m_mdlLoadMethod);

        handleLoadMethodChanged();
        handleDisableConstraintsChanged();
        handleRecreateIndexesChanged();
        handleGatherTableStatisticsChanged();

        setListeningForChanges(true);    
    }

    public void setEditable(boolean bEditable) {
        // Controls are enabled only when editing is requested and the transform has at least one
        // data target; setEditable(true) with zero targets disables all four.
        bEditable=bEditable && m_model.getDataTargetsCount() > 0;

        m_cmbLoadMethod.setEnabled(bEditable);
        m_chkDisableConstraint.setEnabled(bEditable);
        m_chkRecreateIndex.setEnabled(bEditable);
        m_chkGatherTableStatistics.setEnabled(bEditable);

        if ( m_model.getDataTargetsCount() > 0 ) {
        }
    }

    public void saveSettingsAndCleanUp() {
    	super.saveSettingsAndCleanUp();
    	
    	// The model listener registered in the constructor is removed here; after this call, model
    	// changes no longer reach the widgets.
    	m_model.getModel().removeModelListener(m_listener);

        m_cmbLoadMethod.removeActionListener(m_cmbLoadMethodListener);
        m_chkDisableConstraint.removeActionListener(m_chkDisableConstraintListener);
        m_chkRecreateIndex.removeActionListener(m_chkRecreateIndexListener);
        m_chkGatherTableStatistics.removeActionListener(m_chkGatherTableStatisticsListener);
    }

    /**
     * Always accepts, since each widget change has already been written to the model by its
     * listener.
     */
    public boolean validateData() {
        return true;
    }

    /**
     * Left empty because edits reach the model through the widget listeners rather than at store
     * time.
     */
    public void populateStore() throws MdException, RemoteException {
    }

    /**
     * Called by the model listener on unknown changes; it reapplies the enabled state from the
     * tab's own isEnabled and clears the data-changed flag, but does not reread the widget values.
     */
    public void moveDataToView() {
    	setListeningForChanges(false);

    	setEditable(isEnabled());
    	
    	setDataChanged(false);
    	
    	setListeningForChanges(true);
    }
    
    /**
     * Restore all of the editor controls to their "default" values
     */
    private void resetToDefaultValues() {
        // Only the model is reset; the widgets follow through the model events handled by the
        // model listener.
        m_model.resetModelDefaults();
    }    

    private class cResetDefaultsAction extends WsAbstractAction {
        public cResetDefaultsAction() {
            super(m_bundle,"TableLoader.Reset");
        }

        public void actionPerformed(ActionEvent event) {
            resetToDefaultValues();
        }
    }

    /**
     * Renders IColumn values as the column name plus a type icon.
     */
    private class cListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, 
                                                      boolean isSelected, boolean cellHasFocus) {
                                      
            super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);

            WsCompoundIcon	iconCompound=new WsCompoundIcon();
            iconCompound.setIconGap(1);

            // Set the icon and text.
            IColumn icol=(IColumn)value;
            setText(icol.getName());

            // Type 0 selects the character icon and any other type the numeric icon.
            int type=icol.getType();
            String sType=WsColumnMetadataUtil.getDataNumericType();

            // type 0 is a character column
            if (type==0)
               sType=WsColumnMetadataUtil.getDataCharacterType();

            iconCompound.addIcon(WsColumnMetadataUtil.getColumnTypeIcon(sType));

            // With no icon added the cell shows text only.
            if ( iconCompound.getIconCount() == 0 )
                setIcon(null);
            else
                setIcon(iconCompound);

            return this;                                   
        }
    }

    /**
     * The OnChange listener for the load method list
     */
    private class cLoadMethodListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // The selected value comes from the combo's name/value model; an empty value is
            // ignored, so the model's load method is not overwritten with an empty string.
            String	value=((OracleNameValueComboBoxModel)m_cmbLoadMethod.getModel()).getSelectedValue();

            if (value.length() > 0) {
                m_model.setLoadMethod(value);
            }
        }
    }
    
    /**
     * The OnChange listener for the checkbox
     */
    private class cDisableConstraintsCheckListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // The model may raise a change event in reply; handleDisableConstraintsChanged then
            // sets the same state the box already has.
            m_model.setDisableConstraintsChecked(m_chkDisableConstraint.isSelected());
        }
    }

    private class cRecreateIndexesCheckListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            m_model.setRecreateIndexesChecked(m_chkRecreateIndex.isSelected());
        }
    }

    private class cGatherStatisticsCheckListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            m_model.setGatherTableStatisticsChecked(m_chkGatherTableStatistics.isSelected());
        }
    }
    /**
     * The OnChange listener for the transform model
     */
    private class OracleBulkTableLoaderModelListener implements IModelListener {
        public void modelChanged(final ModelEvent ev) {
            // Events are dropped while listening is switched off, as during initializeModels and
            // moveDataToView.
            if (!isListeningForChanges()) return;

            String type=ev.getType();
            // The unknown-changes event refreshes the view whichever object it names, before the
            // object filter below.
            if (type=="ModelController:UnknownChanges") {
                moveDataToView();
                return;
            }

            IObject object=ev.getModelObject();
            // Only events about this tab's transform go on to handleModelChanged.
            if (object!=m_model) return;

            handleModelChanged(ev);
        }
    }

    /**
     * Dispatches on the event type string to the matching handler and ignores any type not listed.
     */
    protected void handleModelChanged(ModelEvent ev) {
        String type=ev.getType();
        if (type.equals("OracleBulkTableLoaderTransformModel:LoadMethodChanged")) {
            Workspace.getDefaultLogger().debug("Load method changed event");
            handleLoadMethodChanged();
        } else if (type.equals("OracleBulkTableLoaderTransformModel:DisableConstraintsChanged")) {
            Workspace.getDefaultLogger().debug("Disable constraints changed event");
            handleDisableConstraintsChanged();
        } else if (type.equals("OracleBulkTableLoaderTransformModel:RecreateIndexesChanged")) {
            Workspace.getDefaultLogger().debug("Recreate indexes changed event");
            handleRecreateIndexesChanged();
        } else if (type.equals("OracleBulkTableLoaderTransformModel:GatherTableStatisticsChanged")) {
            Workspace.getDefaultLogger().debug("Gather Table Statistics changed event");
            handleGatherTableStatisticsChanged();
        }
    }

    /**
     * Each handler copies one model value into its widget; initializeModels calls all four for the
     * initial fill.
     */
    protected void handleLoadMethodChanged() {
        m_mdlLoadMethod.setSelectedValue(m_model.getLoadMethod());
    }
     
    protected void handleRecreateIndexesChanged() {
        m_chkRecreateIndex.setSelected(m_model.isRecreateIndexesChecked());
    }
    
    protected void handleDisableConstraintsChanged() {
        m_chkDisableConstraint.setSelected(m_model.isDisableConstraintsChecked());
    }

    protected void handleGatherTableStatisticsChanged() {
        m_chkGatherTableStatistics.setSelected(m_model.isGatherTableStatisticsChecked());
    }

}
