/*
 * Swing panel that shows and edits one table-maintenance statement: its name, description, target
 * table, pass-through flag and code. It can also run table-inspection code on an application
 * server. setStatement loads a statement into the widgets and registers a model listener, so later
 * model events for that statement flow back into the fields. Focus, item and action listeners push
 * the user's edits into the statement. The target combo is filled from the transform's physical
 * tables, with a leading entry that holds a null table, and setSelectedItem mutes the item
 * listener so that a programmatic selection does not write back into the model. The submit action
 * builds library and PROC SQL code in one shared code segment, checks that the target table
 * exists, runs either Oracle dictionary queries or sashelp view queries, and prints the non-empty
 * result tables in an output dialog.
 */
package com.ralnoro.wadmin.transforms.tablemaintenance;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.dbmstypes.BaseDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.ORACLEType;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenanceTransformModel;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableStatement;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.wadmin.visuals.common.DisplayableItem;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * This panel is used to display a Table Maintenance statement's information and
 * code.
 */
public class StatementDetailsPanel extends WAPanel
{
    /**
     * Resource bundle that supplies every label, tooltip, message and output title used by the
     * panel and its inner actions.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(StatementDetailsPanel.class);
    /**
     * Label of the combo entry whose table is null; getItems puts this entry first, and choosing
     * it clears the statement's target table.
     */
    private static final String NONE = bundle.getString("StatementDetailsPanel.None.txt"); //$NON-NLS-1$

    /**
     * Statement currently shown. A null value means that there is nothing to edit: setEditable
     * then disables the fields, the code panel, the combo and the submit button.
     */
    private TableStatement m_statement;
    
    private WATextField m_txtName;
    private WATextField m_txtDescription;
    private JCheckBox m_chkGeneratePassThru;
    /**
     * Registered on the current statement's model only while that statement is shown; setStatement
     * and saveSettingsAndCleanUp remove it.
     */
    private IModelListener m_modelListener;
    
    private StatementCodePanel m_statementCodePanel;
    /**
     * Supplies the list of candidate target tables, plus the model and job used to build the
     * code-generation environment for the submit action.
     */
    private TableMaintenanceTransformModel m_transform;
   
    private WAComboBox m_cmbOutput;
    
    /**
     * Held in a field so that setStatement can detach and re-attach the same instance, and so that
     * setSelectedItem can toggle its listening flag.
     */
    private DataItemListener m_itemListener;
    
    /**
     * Mirrors the combo's items in the same order. getTableFromDisplayItems searches this list, so
     * setStatement rebuilds it and the combo together.
     */
    private List<DisplayableItem<IPhysicalTable>> m_targets;
    
    // Buttons
    private WsAbstractAction m_actSubmit;
    /**
     * Enabled by setEditable only when the panel is editable and a statement is present.
     */
    private JButton m_btnSubmit;
    
    /**
     * m_statement starts as null, so the identity check in setStatement lets a non-null argument
     * through. The listeners are created before setStatement runs because it detaches, re-attaches
     * and mutes m_itemListener. If a null statement is passed, setStatement returns at once (null
     * equals null): the combo stays empty and setEditable is not called.
     */
    public StatementDetailsPanel(TableMaintenanceTransformModel transform,TableStatement statement)
    {
        m_transform = transform;
        m_statement = null;
        
        // Starts empty so that setSelectedItem has a list to search before the first setStatement
        // fills it.
        m_targets = new ArrayList<DisplayableItem<IPhysicalTable>>();
        
        // The widgets must exist before setStatement writes values into them.
        initialize();
        
        m_modelListener = new cModelListener();
        m_itemListener = new DataItemListener();
        
        setStatement(statement);
    }
    
    /**
     * Builds every widget and places it with GridBagLayout. Row 0 holds name and description. Row
     * 1 holds the output combo in column 1, the submit button in column 3 and the pass-through
     * checkbox in column 4. Row 2 holds the code label, and row 3 holds the code panel, which
     * spans all five columns.
     */
    protected void initialize()
    {
        this.setLayout(new GridBagLayout());
        
        // Created without a code source; setStatement and updateText supply the statement's code
        // container later.
        m_statementCodePanel = new StatementCodePanel(null,StatementCodePane.EditorType.SAS);
        
        // The field is 32 columns wide, and setMaxCharacters caps the name at the same 32
        // characters.
        m_txtName = new WATextField(32);
        m_txtName.setMaxCharacters(32);
        JLabel name = WsUIUtilities.createLabelForComponent(m_txtName,bundle.getString("StatementDetailsPanel.Name.txt"));
        name.setToolTipText(bundle.getString("StatementDetailsPanel.Name.ToolTip.txt")); //$NON-NLS-1$
        // The name is committed to the statement only when the field loses focus, not on each
        // keystroke; see TextFieldFocusListener.
        m_txtName.addFocusListener(new TextFieldFocusListener());
       
        m_txtDescription = new WATextField(55);
        JLabel desc = WsUIUtilities.createLabelForComponent(m_txtDescription, bundle.getString("StatementDetailsPanel.Description.txt")); //$NON-NLS-1$
        desc.setToolTipText(bundle.getString("StatementDetailsPanel.Description.ToolTip.txt")); //$NON-NLS-1$
        // The same commit-on-focus-loss rule applies to the description; the listener tells the
        // two fields apart by event source.
        m_txtDescription.addFocusListener(new TextFieldFocusListener());
        
        // The checkbox takes its label and resources from the cPassThru toggle action.
        // PassThruListener copies each click into the statement's pass-through flag.
        m_chkGeneratePassThru = WsUIUtilities.createCheckBox(new cPassThru());
        m_chkGeneratePassThru.addActionListener(new PassThruListener());
        
        // Buttons
        m_actSubmit = createViewInformationAction();
        // The button runs cViewInformationAction, which gathers table information from the server
        // and shows it.
        m_btnSubmit = WsUIUtilities.createTextButton(m_actSubmit);
        
        m_cmbOutput = new WAComboBox(false);
        // A custom renderer adds a table icon to each entry; see ComboBoxRenderer.
        m_cmbOutput.setRenderer(new ComboBoxRenderer());
        
        JLabel outputlbl = WsUIUtilities.createLabelForComponent(m_cmbOutput, bundle.getString("StatementDetails.Output.txt")); //$NON-NLS-1$
        outputlbl.setToolTipText(bundle.getString("StatementDetails.Output.ToolTip.txt")); //$NON-NLS-1$
        
        // The prototype value fixes the combo's preferred width, so long or short table names do
        // not change the layout.
        m_cmbOutput.setPrototypeDisplayValue("01234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ"); //$NON-NLS-1$
        
        //Name
        add(name, new GridBagConstraints(0, 0, 
                1, 1, 
                0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                new Insets(0,0,0,0),
                0, 0)) ;
       
        // The name field spans columns 1 and 2 and takes horizontal weight, so it grows with the
        // panel.
        add(m_txtName, new GridBagConstraints(1, 0, 
                2, 1, 
                1.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, 
                new Insets(0,5,0,0),
                0, 0)) ;
        
        // Description
        add(desc, new GridBagConstraints(3, 0, 
                1, 1, 
                0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                new Insets(0,25,0,0),
                0, 0)) ;
       
        // The description field is the other component in row 0 with horizontal weight, so the two
        // text fields share any extra width.
        add(m_txtDescription, new GridBagConstraints(4, 0, 
                1, 1, 
                1.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, 
                new Insets(0,5,0,0),
                0, 0));
        
        //Output Table
        add(outputlbl, new GridBagConstraints(0, 1, 
                1, 1, 
                0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                new Insets(10,0,0,0),
                0, 0)) ;
        
        // The combo sits under the name field in column 1 and also takes horizontal weight.
        add(m_cmbOutput, new GridBagConstraints(1, 1, 
                1, 1, 
                1.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, 
                new Insets(10,5,0,0),
                0, 0)) ;
        
        // The checkbox starts at column 4, to the right of the submit button, and spans two
        // columns.
        add(m_chkGeneratePassThru, new GridBagConstraints(4, 1, 
                2, 1, 
                0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                new Insets(10,20,0,0),
                0, 0));
        
        // The submit button is placed in column 3, under the description label, with the same
        // 25-pixel left inset as that label.
        add(m_btnSubmit, new GridBagConstraints(3, 1, 
                1, 1, 
                0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                new Insets(10,25,0,0),
                0, 0));
        
        // The label is linked to the code panel so that it acts as that panel's caption.
        JLabel codelbl = WsUIUtilities.createLabelForComponent(m_statementCodePanel,bundle.getString("StatementPropertyTab.Code.Label.txt")); //$NON-NLS-1$
        codelbl.setToolTipText(bundle.getString("StatementPropertyTab.Code.Label.ToolTip.txt")); //$NON-NLS-1$

        add(codelbl, new GridBagConstraints(0, 2, 
                2, 1, 
                0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, 
                new Insets(15,0,0,0),
                0, 0)) ;
        
        // The only component with vertical weight, so the code panel takes all extra height and
        // fills both directions.
        add(m_statementCodePanel, new GridBagConstraints(0, 3, 
                5, 1, 
                1.0, 1.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.BOTH, 
                new Insets(5,0,0,0),
                0, 0)) ;
    }
    
    public TableStatement getStatement()
    {
        return m_statement;
    }
   
    /**
     * Swaps the statement shown. It moves the model listener from the old model to the new one,
     * reloads the code panel, rebuilds the target list and combo, and fills the fields. It then
     * applies the pass-through rule of the target's DBMS and recomputes which controls are
     * enabled.
     */
    public void setStatement(TableStatement statement)
    {
        // Passing the same statement again is a no-op, which also keeps the model listener from
        // being added twice.
        if (m_statement == statement)
            return;
        
        // Detaches from the old model first, so that events about the old statement no longer
        // reach this panel.
        if (m_statement != null)
            m_statement.getModel().removeModelListener(m_modelListener);
        
        m_statement = statement;
        // With no statement the code panel gets a null source and shows nothing.
        m_statementCodePanel.setCodeSource(m_statement != null ? m_statement.getCodeContainer() : null);
        m_statementCodePanel.setStatement(m_statement);
        
        // refresh the target tables list
        m_targets = getItems(m_transform.getAllPhysicalTables());
        
        // Detached while the combo is emptied and refilled, so that those selection changes do not
        // call setTargetTable or reset the pass-through flag on the statement.
        m_cmbOutput.removeItemListener(m_itemListener);
        
        // output components
        m_cmbOutput.removeAllItems();

        // Combo order equals m_targets order, with the null-table entry first.
        for (DisplayableItem<IPhysicalTable> item : m_targets)
        {
            m_cmbOutput.addItem(item);
        }
        // Selects the entry whose table is the statement's target. A null target matches the
        // null-table entry, and a target missing from the list matches nothing, so the combo
        // selection is set to null.
        setSelectedItem(m_statement != null ? m_statement.getTargetTable() : null);

        if (statement != null)
        {
            // set the values
            m_txtName.setText(statement.getName());
            m_txtDescription.setText(statement.getDescription());
            // The stored flag is shown first and then overridden below when the target's DBMS does
            // not support pass-through.
            m_chkGeneratePassThru.setSelected(statement.getPassThru());
            
            // disable the passThru checkbox if the Dbms does not support it
            IPhysicalTable table = m_statement.getTargetTable();
    		if (table != null)
    		{
    			// Unsupported DBMS: the box is shown unchecked and disabled, but the statement's
    			// stored flag is left as it is here.
    			if (table.getDBMSType().isPassThroughSupported() == false)
    			{
    				m_chkGeneratePassThru.setSelected(false);
    				m_chkGeneratePassThru.setEnabled(false);
    			}
    			else
    			{
    				m_chkGeneratePassThru.setSelected(statement.getPassThru());
    				m_chkGeneratePassThru.setEnabled(true);
    			}
    		}
        }
        else
        {
            // Reached only when switching from a statement to null. The fields are cleared and the
            // box is shown checked.
            m_txtName.setText(""); //$NON-NLS-1$
            m_txtDescription.setText(""); //$NON-NLS-1$
            m_chkGeneratePassThru.setSelected(true);
        }
        
        
        // Set the editing state
        setEditable(isEditable());
        updateActions();
        
        // Re-attached only after the combo is refilled and its selection set, so that only later
        // user changes are written to the statement.
        m_cmbOutput.addItemListener(m_itemListener);
        
        // Registered last, once every widget already shows the new statement's values.
        if (m_statement != null)
            m_statement.getModel().addModelListener(m_modelListener);
    }
    
    /**
     * Builds the combo items: the null-table entry first, then one entry per table in array order,
     * labelled with the table's name. For example, tables [A, B] give [NONE, A, B]; a null or
     * empty array gives just [NONE].
     */
    private List<DisplayableItem<IPhysicalTable>> getItems(IPhysicalTable[] tables)
    {
        List<DisplayableItem<IPhysicalTable>> items = new ArrayList<DisplayableItem<IPhysicalTable>>();
        
        DisplayableItem<IPhysicalTable> none = new DisplayableItem<IPhysicalTable>(NONE, null);
        items.add(none);
        
        if (tables != null)
        {
	        for (IPhysicalTable table : tables)
	        {
	            DisplayableItem<IPhysicalTable> item = new DisplayableItem<IPhysicalTable>(table.getName(), table);
	            items.add(item);
	        }
        }
        
        return items;
    }
    
    /**
     * Every control needs both bEditable and a non-null statement. The checkbox has an extra rule:
     * if the statement's target uses a DBMS without pass-through support, it stays disabled even
     * when the panel is editable. With no target table it follows bEditable.
     */
    @Override
    public void setEditable(boolean bEditable)
    {
        // The base class records the editable state first; isEditable, which setStatement reads,
        // returns that state.
        super.setEditable(bEditable);
        m_txtName.setEditable(bEditable && m_statement != null);
        m_txtDescription.setEditable(bEditable && m_statement != null);
        m_btnSubmit.setEnabled(bEditable && m_statement != null);
        
        if (m_statement != null)
        {
        	IPhysicalTable table = m_statement.getTargetTable();
            if (table != null)
            {
    			// Same support test as in setStatement and DataItemListener, so the checkbox
    			// enablement stays consistent after editability changes.
    			if (table.getDBMSType().isPassThroughSupported() == false)
    				m_chkGeneratePassThru.setEnabled(false);
    			else
    				m_chkGeneratePassThru.setEnabled(bEditable);
            }
            else
            {
            	m_chkGeneratePassThru.setEnabled(bEditable);	
            }
        }
        else
        	m_chkGeneratePassThru.setEnabled(bEditable && m_statement != null);
        
        // The code panel follows the same editability rule as the text fields.
        m_statementCodePanel.setEditable(bEditable && m_statement != null);
       
        // output components
        m_cmbOutput.setEnabled(bEditable && m_statement != null);
    }
   
    /**
     * Reloads only the code panel's source from the current statement; the name, description,
     * combo and checkbox are left as they are.
     */
    public void updateText()
    {
        m_statementCodePanel.setCodeSource(m_statement != null ? m_statement.getCodeContainer() : null);
    }
    
    /**
     * Detaches the model listener from the current statement's model, then cleans up the code
     * panel and finally the base panel.
     */
    @Override
    public void saveSettingsAndCleanUp()
    {
        if (m_statement != null)
            m_statement.getModel().removeModelListener(m_modelListener);
        
        m_statementCodePanel.saveSettingsAndCleanUp();
        
        super.saveSettingsAndCleanUp();
    }
    
    private void updateActions()
    {

    }
    
    /**
     * Valid only when both the base panel and the code panel pass; && skips the code panel check
     * if the base check fails.
     */
    @Override
    public boolean validateData()
    {
        return super.validateData() && m_statementCodePanel.validateData();
    }
    
    /**
     * Builds the action behind the submit button.
     */
    private WsAbstractAction createViewInformationAction()
    {
        return new cViewInformationAction();
    }
    
    /**
     * Mirrors model changes into the widgets. It ignores every event while the panel is not
     * listening for changes, and every event whose model object is not the current statement.
     * Event types without a branch here have no effect on the panel.
     */
    private class cModelListener implements IModelListener
    {
        public void modelChanged(ModelEvent ev)
        {
            if (!isListeningForChanges())
                return;
            
            // The listener is registered on the whole model, so events about other objects in the
            // same model are filtered out by identity.
            if (ev.getModelObject() != m_statement)
                return;
            
            if ("Object:NameChanged".equals(ev.getType())) //$NON-NLS-1$
            {
                // A null payload clears the field instead of showing the text "null".
                m_txtName.setText(ev.getData() != null ? ev.getData().toString() : ""); //$NON-NLS-1$
            }
            else if ("Object:DescriptionChanged".equals(ev.getType())) //$NON-NLS-1$
            {
                m_txtDescription.setText(ev.getData() != null ? ev.getData().toString() : ""); //$NON-NLS-1$
            }
            else if ("targ_table_cd".equals(ev.getType())) //$NON-NLS-1$
            {
                // Goes through setSelectedItem, which mutes the item listener, so that
                // re-selecting the table does not write back to the statement or reset its
                // pass-through flag. It also refreshes the checkbox for the new table's DBMS.
                setSelectedItem((IPhysicalTable) ev.getData());   
            }
            else if ("IUserWrittenCode:codeChanged".equals(ev.getType())) //$NON-NLS-1$
            {
                // Code edits made through the model are reloaded into the code panel.
                m_statementCodePanel.setCodeSource(m_statement != null ? m_statement.getCodeContainer() : null);
            }
            else if ("pass_thru_cd".equals(ev.getType())) //$NON-NLS-1$
            {
                // The payload must be a Boolean when present; a null payload shows the box
                // unchecked.
                m_chkGeneratePassThru.setSelected(ev.getData() != null ? ((Boolean)ev.getData()).booleanValue() : false); 
            }
        }
    }
    
    /**
     * Shared by the name and description fields. It writes a field's text into the statement when
     * the field loses focus, choosing the setter by event source. Nothing is written when no
     * statement is shown.
     */
    private class TextFieldFocusListener implements FocusListener
    {
        public void focusGained(FocusEvent e)
        {
            // we don't do anything here
        }
        
        public void focusLost(FocusEvent e)
        {
            if(m_statement != null)
            {
	            if(e.getSource() == m_txtName)
	            {
	                m_statement.setName(m_txtName.getText());
	            }
	            else if(e.getSource() == m_txtDescription)
	            {
	                m_statement.setDescription(m_txtDescription.getText());
	            }
            }
        }
    }
    
    /**
     * Writes the user's combo choice into the statement as its target table, and resets the
     * statement's pass-through flag to suit that table's DBMS. Its listening flag lets
     * setSelectedItem suppress this during programmatic selection.
     */
    private class DataItemListener implements ItemListener
    {
        /**
         * Starts out listening; setSelectedItem turns it off only for the span of its own combo
         * update.
         */
        private boolean m_bIsListening = true;

        public void setListening(boolean listen) {m_bIsListening = listen;}
        public boolean isListening() {return m_bIsListening;}
   
        /**
         * Does not check whether the event is a selection or a deselection. Swing fires the old
         * item's deselection before the new item's selection, so the selection event comes last
         * and leaves the statement with the newly chosen table.
         */
        public void itemStateChanged(ItemEvent e)
        {
            if (!isListening())
                return;
          
            if (e.getSource() == m_cmbOutput )
            {
            	// When the combo holds no DisplayableItem (for example a null selection), the
            	// target is cleared and the box is shown checked and enabled. The statement's
            	// pass-through flag is not written in this branch.
            	if (!(m_cmbOutput.getSelectedItem() instanceof DisplayableItem<?>))
            	{
            		m_statement.setTargetTable(null);
            		m_chkGeneratePassThru.setSelected(true);
            		m_chkGeneratePassThru.setEnabled(true);
            	}
            	else
            	{
		    		@SuppressWarnings("unchecked")
		    		DisplayableItem<IPhysicalTable> item = (DisplayableItem<IPhysicalTable>)e.getItem();
		    		m_statement.setTargetTable(item.getObject());
		    		
		            IPhysicalTable table = (IPhysicalTable)item.getObject();
		    		// Choosing an entry overrides the stored flag. A supported DBMS sets it to
		    		// true with the box enabled, an unsupported one sets it to false with the box
		    		// disabled, and the null-table entry sets it to true.
		    		if (table != null)
		    		{
		    			if (table.getDBMSType().isPassThroughSupported())
		    			{
		    				m_chkGeneratePassThru.setSelected(true);
		    				m_chkGeneratePassThru.setEnabled(true);
		    				m_statement.setPassThru(true);
		    			}
		    			else
		    			{
		    				m_chkGeneratePassThru.setSelected(false);
		    				m_chkGeneratePassThru.setEnabled(false);
		    				m_statement.setPassThru(false);
		    			}
		    		}
		    		else
		    		{
        				m_chkGeneratePassThru.setSelected(true);
        				m_chkGeneratePassThru.setEnabled(true);
        				m_statement.setPassThru(true);
		    		}
            	}
            }
        }
    }
    
    /**
     * Linear search by reference that returns the first entry wrapping exactly this table. A null
     * table matches the leading null-table entry; a table not in the list returns null.
     */
    private DisplayableItem<IPhysicalTable> getTableFromDisplayItems(List<DisplayableItem<IPhysicalTable>> tables,IPhysicalTable table)
    {
    	for (DisplayableItem<IPhysicalTable> h : tables)
        {
    		if (h.getObject() == table)
    			return h;
        }
        
        return null;
    }
    
    /**
     * Toggle action that gives the pass-through checkbox its text from the bundle key; the
     * statement itself is updated by PassThruListener.
     */
    private class cPassThru extends WsAbstractToggleAction
    {
        public cPassThru()
        {
            super(bundle,"TableStatementDetails.GeneratePassThru",0);
        }

        /**
         * With the checkbox as event source, this sets the box to the state it already has.
         */
        public void actionPerformed(ActionEvent e)
        {
            m_chkGeneratePassThru.setSelected(((JCheckBox) e.getSource()).isSelected());
        }
    }
    
    
    
    /**
     * Private listener for the generate pass thru checkbox.
     */
    private class PassThruListener implements ActionListener
    {
        /**
         * Writes the box's state into the statement on every click. setEditable keeps the box
         * disabled while no statement is shown.
         */
        public void actionPerformed(ActionEvent e)
        {
            m_statement.setPassThru(((JCheckBox) e.getSource()).isSelected());
        }
    }
    
    /**
     * Sets the checkbox from the table's DBMS. Supported means checked and enabled; unsupported
     * means unchecked and disabled; a null table shows the stored flag, or checked when there is
     * no statement, and enables the box. When a statement is present, its own current value is
     * written back, so the stored flag keeps its value.
     */
    public void setPassThruCheckBoxStatus(IPhysicalTable table)
    {
    	if (table != null)
		{
			if (table.getDBMSType().isPassThroughSupported())
			{
				m_chkGeneratePassThru.setSelected(true);
				m_chkGeneratePassThru.setEnabled(true);
				if (m_statement != null)
					m_statement.setPassThru(m_statement.getPassThru());
			}
			else
			{
				m_chkGeneratePassThru.setSelected(false);
				m_chkGeneratePassThru.setEnabled(false);
				if (m_statement != null)
					m_statement.setPassThru(m_statement.getPassThru());
			}
		}
		else
		{
			m_chkGeneratePassThru.setSelected(m_statement != null ? m_statement.getPassThru() : true);
			m_chkGeneratePassThru.setEnabled(true);
		}
    }
    
	/**
	 * Selects the combo entry for a table without triggering DataItemListener. It saves the
	 * listener's flag, mutes it, selects the entry and refreshes the checkbox. The finally block
	 * restores the saved flag even if a step throws, and restoring rather than forcing true keeps
	 * an outer muted state intact.
	 */
	public void setSelectedItem(IPhysicalTable item) 
    {
        boolean isListening = m_itemListener.isListening();
        m_itemListener.setListening(false);
        
        try 
        {               
            m_cmbOutput.setSelectedItem(getTableFromDisplayItems(m_targets,item));
            setPassThruCheckBoxStatus(item);
        } finally{
            m_itemListener.setListening(isListening);                
        }
    }	
	
	/**
	 * Renders each combo entry with the text of its DisplayableItem and an icon chosen by the
	 * wrapped object's type. The null-table entry gets no icon because instanceof is false for
	 * null.
	 */
	private class ComboBoxRenderer extends  DefaultListCellRenderer 
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
	        JLabel label = (JLabel)super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
	        // The renderer component is reused for every cell, so the icon and text from the
	        // previous cell must be reset before this one is drawn.
	        label.setIcon(null);
	        label.setText("                                          "); //$NON-NLS-1$
	        
	        if (value instanceof DisplayableItem<?>)
	        {
	        	@SuppressWarnings("unchecked")
	        	DisplayableItem<IPhysicalTable> table = (DisplayableItem<IPhysicalTable>) value;
	            label.setText(table.toString());
	            // The work-table test runs before the physical-table test, so work tables get
	            // their dedicated icon instead of the generic one.
	            if (table.getObject() instanceof IWorkTable)
	            {
	                label.setIcon(AppIconFactory.getInstance().getIconForPrivateType("Type:WorkTable", 16));
	            }
	            else if (table.getObject() instanceof IPhysicalTable)
	            {
	                label.setIcon(AppIconFactory.getInstance().getIconForSimpleObject(table.getObject()));
	            }
	        }
	        // Returns the renderer itself, which is the label that super configured and this
	        // method then updated.
	        return this;
		}
   }
	
	/**
	 * Submit action. It assigns the target table's library on the server and checks that the table
	 * exists. It then runs either three Oracle dictionary queries or two sashelp view queries,
	 * checks each result for rows, and prints the non-empty results in one final submission shown
	 * in an output dialog.
	 */
	private class cViewInformationAction extends WsAbstractAction
    {
        public cViewInformationAction()
        {
            super(bundle,"StatementDetailsPanel.SubmitButton.Label", 0);
        }

        @SuppressWarnings("deprecation")
		public void actionPerformed(ActionEvent e)
        {
            // Shows the wait cursor for the whole run; the outer finally restores the default
            // cursor on every exit, including early returns.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // The same server object receives every submission below. Later steps read work tables
            // and macro variables named in earlier steps' code, and getLog and getOutput are read
            // from this object.
            WsAppServer wsAppServer = WsAppServer.createDefaultAppServer();
            
            try
            {
                // Assumes a statement is present; setEditable enables the button only when one is.
                IPhysicalTable table = m_statement.getTargetTable();
                
                // Without a target table there is nothing to inspect, so the action reports an
                // error and stops.
                if(table == null)
                {
                    MessageUtil.displayMessage(bundle.getString("StatementDetailsPanel.NoTargetTableSelected.txt"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
                    return;
                }
                
                // Redefine the table library
                ICodeGenerationEnvironment env = null;
                ICodeSegment codeSegment = null;
                IServer defaultServer = null;
                try 
                {
                	// The server for the default application server and the environment built from
                	// it are shared by every code generator called below.
                	defaultServer = ModelUIUtilities.getServerForAppServer(m_transform.getModel(), WsAppServer.getDefaultAppServerFQID());
                	env = CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(m_transform.getJob(), defaultServer);
					// One code segment is reused for all generated code; steps below clear it
					// between uses.
					codeSegment = env.createNewCodeSegment(m_transform);

					try 
                    {
                    	// Library access code from the table's library, terminated with ";" so
                    	// that it forms a complete statement.
                    	StringBuffer libnameStatement = table.getLibrary().getAccessPath(env, false, null);
                    	codeSegment.addSourceCode(libnameStatement.toString()).addSourceCode(";\n\n"); //$NON-NLS-1$
                    	// Submitted before the existence check so that the libref used in that
                    	// check is assigned on the server.
                    	wsAppServer.submitSASCode(codeSegment.toString());
                    	
                    	// The check uses the upper-cased libref, the table's SAS name and its
                    	// quoted flag. A missing table stops the action with an error message.
                    	boolean bTableExist = wsAppServer.doesTableExist(table.getLibrary().getLibref().toUpperCase(), table.getSASTableName(), table.isQuoted());
                    	if(!bTableExist)
                    	{
                    		MessageUtil.displayMessage(bundle.getString("StatementDetailsPanel.TargetTableDoesNotExist.txt"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
                    		return;
                    	}

                    } 
                    catch (WsAppServerFailException wasf) 
                    {
                        // display problem with obtaining information
                        setCursor(Cursor.getDefaultCursor());
                        MessageUtil.displayMessage(wasf.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    } catch (BadServerDefinitionException e1) {
						e1.printStackTrace();
					} catch (BadLibraryDefinitionException e1) {
						e1.printStackTrace();
					} catch (WsAppServerCodeException exc) {

						// display problem with running the code
						setCursor(Cursor.getDefaultCursor());
						// On a code failure the user is asked whether to see the server log, and
						// the log dialog opens only on Yes. The action then carries on to the
						// discovery steps.
						try 
						{
							// offer to show the log
							int choice = MessageUtil.displayMessage(bundle
									.getString("StatementDetailsPanel.Error.RunPartitionInfoSQLCode.txt"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE,
									JOptionPane.YES_NO_OPTION);

							if (choice == JOptionPane.YES_OPTION)
							{
								String sTitle = bundle
										.getString("StatementDetailsPanel.LogError.Title.Log.txt"); //$NON-NLS-1$
								SASLogDialog dlg = new SASLogDialog(Workspace
										.getWorkspace(), sTitle, true,  //$NON-NLS-1$
										wsAppServer.getLog());

								dlg.show();
							}
						} 
						catch (WsAppServerFailException wasf) 
						{
							setCursor(Cursor.getDefaultCursor());
							MessageUtil.displayMessage(wasf.getLocalizedMessage(),
									JOptionPane.ERROR_MESSAGE);
						}								
					}
					
				} catch (RemoteException e2) {
					// Failure to resolve the server or build the environment stops the action,
					// since every later step needs them.
					e2.printStackTrace();
					setCursor(Cursor.getDefaultCursor());
					MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					return;
				} catch (MdException e2) {
					e2.printStackTrace();
					setCursor(Cursor.getDefaultCursor());
					MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					return;
				}

                // This step is reached even if the library assignment above failed and only printed
                // a stack trace; env, codeSegment and defaultServer are set by this point.
                IDBMSType dbType = table.getDBMSType();
                // Oracle targets: query partition, table and column details through the database
                // connection. Each non-empty result adds a titled sort-and-print step to allCode.
                if (dbType instanceof ORACLEType)
                {
	                String discoveryCode = ""; //$NON-NLS-1$
	                // These names must match the create-table targets in the three Oracle
	                // generator methods, since the row checks and print steps read them.
	                String partition_tablename = "work.partition_info"; //$NON-NLS-1$
	                String tableinfo_tablename = "work.table_info"; //$NON-NLS-1$
	                String tablecolumn_tablename = "work.tablecolumn_info"; //$NON-NLS-1$
	                
	                // Collects the printing code from all three steps, so that the output appears
	                // in a single dialog.
	                StringBuffer allCode = new StringBuffer();

	                try 
                    {
	      
	                    // The generator appends to the shared segment, and its whole text becomes
	                    // this submission. Clearing it afterwards matters because
	                    // doesTableHaveRows submits the segment's full text, which would otherwise
	                    // rerun the discovery query.
	                    discoveryCode = getOraclePartitionDiscoveryCode(codeSegment,table,env,defaultServer);
	                    codeSegment.clearSourceCode();

	                    wsAppServer.submitSASCode(discoveryCode);
	                    
	                    // Rows are counted into the named macro variable; see doesTableHaveRows.
	                    boolean b_partHasRows = doesTableHaveRows(codeSegment, partition_tablename, "etls_partitioninfohasrows", wsAppServer);
	                    
	                    if(b_partHasRows)
	                    {
	                    	allCode.append("title \"").append(bundle.getString("StatementDetailsPanel.OutputTitle.PartitionInfo.txt")).append("\";\n");//$NON-NLS-1$
	                    	// Sorting by table and partition is needed for the BY groups of the
	                    	// PROC PRINT that follows; pageby starts a new page for each
	                    	// partition.
	                    	allCode.append("proc sort data = ").append(partition_tablename).append(";\n").append("  by table_name partition_name;\n").append("run;\n\n");
	                    	allCode.append("proc print data = ").append(partition_tablename).append(" noobs;\n").append("  by table_name partition_name;\n").append("  pageby partition_name;\n").append("run;\n\n"); //$NON-NLS-1$
	                    }
                    }
	                catch (WsAppServerFailException wasf) 
                    {
                        // display problem with obtaining partition information
                        setCursor(Cursor.getDefaultCursor());
                        MessageUtil.displayMessage(wasf.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    	return;
                    }
	                catch (WsAppServerCodeException exc) 
					{
						// display problem with obtaining partition information
						setCursor(Cursor.getDefaultCursor());
						try 
						{
							// offer to show the log
							int choice = MessageUtil.displayMessage(bundle.getString("StatementDetailsPanel.Error.RunPartitionInfoSQLCode.txt"),  //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE, 
									JOptionPane.YES_NO_OPTION);
							
							if (choice == JOptionPane.YES_OPTION)
							{
								String sTitle = bundle.getString("StatementDetailsPanel.LogError.Title.Log.txt");  //$NON-NLS-1$
								SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(),sTitle, true,   //$NON-NLS-1$
										wsAppServer.getLog());

								dlg.show();
							}
						} 
						catch (WsAppServerFailException wasf) 
						{
							setCursor(Cursor.getDefaultCursor());
							MessageUtil.displayMessage(wasf.getLocalizedMessage(),
									JOptionPane.ERROR_MESSAGE);
						}
					}
                    
                    try
                    {
                    	// Same pattern as the partition step, for table-level details from
                    	// user_tables.
                    	String tableInfoCode = getOracleTableDiscoveryCode(codeSegment,table,env,defaultServer);
	                    codeSegment.clearSourceCode();

                    	wsAppServer.submitSASCode(tableInfoCode);
	                    
	                    boolean b_tableInfoHasRows = doesTableHaveRows(codeSegment, tableinfo_tablename, "etls_tableinfohasrows", wsAppServer);

                        if(b_tableInfoHasRows)
	                    {
                        	// Table info is sorted and printed by table name only, since it holds
                        	// one row per table.
                        	allCode.append("title \"").append(bundle.getString("StatementDetailsPanel.OutputTitle.TableInfo.txt")).append("\";\n");//$NON-NLS-1$
                        	allCode.append("proc sort data = ").append(tableinfo_tablename).append(";\n").append("  by table_name;\n").append("run;\n\n");//$NON-NLS-1$
	                    	allCode.append("proc print data = ").append(tableinfo_tablename).append(" noobs;\n").append("  by table_name;\n").append("run;\n\n");//$NON-NLS-1$
	                    }
                    }
                    catch (WsAppServerFailException wasf) 
                    {
                        // display problem with obtaining table information
                        setCursor(Cursor.getDefaultCursor());
                        MessageUtil.displayMessage(wasf.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    	return;
                    }
                    catch (WsAppServerCodeException exc) 
					{
						// display problem with obtaining table information
						setCursor(Cursor.getDefaultCursor());
						try 
						{
							// offer to show the log
							int choice = MessageUtil.displayMessage(bundle.getString("StatementDetailsPanel.Error.RunTableInfoSQLCode.txt"),  //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE, 
									JOptionPane.YES_NO_OPTION);
							
							if (choice == JOptionPane.YES_OPTION)
							{
								String sTitle = bundle.getString("StatementDetailsPanel.LogError.Title.Log.txt");  //$NON-NLS-1$
								SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(),sTitle, true,   //$NON-NLS-1$
										wsAppServer.getLog());

								dlg.show();
							}
						} 
						catch (WsAppServerFailException wasf) 
						{
							setCursor(Cursor.getDefaultCursor());
							MessageUtil.displayMessage(wasf.getLocalizedMessage(),
									JOptionPane.ERROR_MESSAGE);
						}
					} 
                    
                    try
                    {
                    	// Same pattern again, for column details from user_tab_columns.
                    	String tableColumnCode = getOracleColumnDiscoveryCode(codeSegment,table,env,defaultServer);
                    	codeSegment.clearSourceCode();
                    	
                        wsAppServer.submitSASCode(tableColumnCode);
                        
                        boolean b_tableColumnHasRows = doesTableHaveRows(codeSegment, tablecolumn_tablename, "etls_columninfohasrows", wsAppServer);
                        if(b_tableColumnHasRows)
                        {                        
	                        allCode.append("title \"").append(bundle.getString("StatementDetailsPanel.OutputTitle.ColumnInfo.txt")).append("\";\n");//$NON-NLS-1$
	                        // Sorted by table and column to match the BY groups of the print step;
	                        // pageby gives each column its own page.
	                        allCode.append("proc sort data = ").append(tablecolumn_tablename).append(";\n").append("  by table_name column_name;\n").append("run;\n\n");//$NON-NLS-1$
	                        allCode.append("proc print data = ").append(tablecolumn_tablename).append(" noobs;\n").append("  by table_name column_name;\n").append("  pageby column_name;\n").append("run;\n\n");//$NON-NLS-1$
                        }
                    }
                    catch (WsAppServerFailException wasf) 
                    {
                        // display problem with obtaining column information
                        setCursor(Cursor.getDefaultCursor());
                        MessageUtil.displayMessage(wasf.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    	return;
                    }
                    catch (WsAppServerCodeException exc) 
					{
						// display problem with obtaining column information
						setCursor(Cursor.getDefaultCursor());
						try 
						{
							// offer to show the log
							int choice = MessageUtil.displayMessage(bundle.getString("StatementDetailsPanel.Error.RunColumnInfoSQLCode.txt"),  //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE, 
									JOptionPane.YES_NO_OPTION);
							
							if (choice == JOptionPane.YES_OPTION)
							{
								String sTitle = bundle.getString("StatementDetailsPanel.LogError.Title.Log.txt");  //$NON-NLS-1$
								SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(),sTitle, true,   //$NON-NLS-1$
										wsAppServer.getLog());

								dlg.show();
							}
						} 
						catch (WsAppServerFailException wasf) 
						{
							setCursor(Cursor.getDefaultCursor());
							MessageUtil.displayMessage(wasf.getLocalizedMessage(),
									JOptionPane.ERROR_MESSAGE);
						}
					}
                    
                    try 
                    {
                    	// Submits only if at least one step found rows. The options line is
                    	// inserted at the front so that it precedes every title and print step.
                    	if(allCode.length() > 0)
                    	{
	                    	allCode.insert(0, "options nodate nonumber;\n");//$NON-NLS-1$
	                    	
	                    	wsAppServer.submitSASCode(allCode.toString());
	                    	
	                    	// The output dialog shows the server's output from this last
	                    	// submission, not its log.
	                    	SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(), 
                                    		bundle.getString("StatementDetailsPanel.TableInformation.title.txt"), //$NON-NLS-1$
                                            true, 
                                            wsAppServer.getOutput());
                            dlg.show();
                    	}
                    	} catch (WsAppServerFailException exc) {
                    	
						// display problem with submitting code
						setCursor(Cursor.getDefaultCursor());
						MessageUtil.displayMessage(exc.getLocalizedMessage(),
								JOptionPane.ERROR_MESSAGE);
						return;
						
					} catch (WsAppServerCodeException exc) {
						
						// display problem with submitting code
						setCursor(Cursor.getDefaultCursor());
						MessageUtil.displayMessage(exc.getLocalizedMessage(),
								JOptionPane.ERROR_MESSAGE);

						try {
							String sTitle = bundle.getString("StatementDetailsPanel.LogError.Title.Log.txt"); //$NON-NLS-1$
							SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(),sTitle, true, wsAppServer.getLog());

							dlg.show();
						} catch (WsAppServerFailException wasf) {
							setCursor(Cursor.getDefaultCursor());
							MessageUtil.displayMessage(wasf.getLocalizedMessage(),
									JOptionPane.ERROR_MESSAGE);
						}
						return;
					}
                }
                else
                {
                    
                	// Non-Oracle targets: read the table and column rows for this library and
                	// member from the sashelp views. Non-empty results are printed in one
                	// submission.
                	try
                    {
                		StringBuffer printCode = new StringBuffer();
                		String nonOracleCode = getNonOracleTableDescribeCode(codeSegment,table,env,defaultServer);
                		// Cleared after use so that doesTableHaveRows does not resubmit the
                		// describe code along with the row count.
                		codeSegment.clearSourceCode();

                		wsAppServer.submitSASCode(nonOracleCode);
	                    // Both row checks below use the same macro variable name; each value is
	                    // read right after its own submission.
	                    boolean b_tableInfoHasRows = doesTableHaveRows(codeSegment, "work.table_info_other", "etls_columninfohasrows", wsAppServer);

	                    if(b_tableInfoHasRows)
	                    {
	                    	printCode.append("title \"").append(bundle.getString("StatementDetailsPanel.OutputTitle.TableInfo.txt")).append("\";\n"); //$NON-NLS-1$
	                    	// label makes PROC PRINT show the view's column labels as headers; the
	                    	// BY groups split output by library and member.
	                    	printCode.append("proc print data=work.table_info_other label noobs;\n").append("  by libname memname;\n").append("run;\n\n"); //$NON-NLS-1$
	                    }

                		String nonOracleColumnCode = getNonOracleColumnDescribeCode(codeSegment,table,env,defaultServer);
                		codeSegment.clearSourceCode();
                		
                		wsAppServer.submitSASCode(nonOracleColumnCode);

	                    boolean b_columnInfoHasRows = doesTableHaveRows(codeSegment, "work.column_info_other", "etls_columninfohasrows", wsAppServer);

	                    if(b_columnInfoHasRows)
	                    {
	                    	printCode.append("title \"").append(bundle.getString("StatementDetailsPanel.OutputTitle.ColumnInfo.txt")).append("\";\n"); //$NON-NLS-1$
	                    	printCode.append("proc print data=work.column_info_other label noobs;\n").append("  by libname memname;\n").append("run;\n\n"); //$NON-NLS-1$
	                    }
	                    
	                    // The final print submission handles its own failures; the outer catches
	                    // cover the two describe steps.
	                    try 
	                    {
	                    	if(printCode.length() > 0)
	                    	{
		                    	printCode.insert(0, "options nodate nonumber;\n");//$NON-NLS-1$
		                    	
		                    	wsAppServer.submitSASCode(printCode.toString());
		                    	
		                    	SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(), 
	                                    		bundle.getString("StatementDetailsPanel.TableInformation.title.txt"), //$NON-NLS-1$
	                                            true, 
	                                            wsAppServer.getOutput());
	                            dlg.show();
	                    	}
	                    	} catch (WsAppServerFailException exc) {
	                    	
							// display problem with submitting code
							setCursor(Cursor.getDefaultCursor());
							MessageUtil.displayMessage(exc.getLocalizedMessage(),
									JOptionPane.ERROR_MESSAGE);
							return;
							
						} catch (WsAppServerCodeException exc) {
							
							// display problem with submitting code
							setCursor(Cursor.getDefaultCursor());
							MessageUtil.displayMessage(exc.getLocalizedMessage(),
									JOptionPane.ERROR_MESSAGE);

							try {
								String sTitle = bundle.getString("StatementDetailsPanel.LogError.Title.Log.txt"); //$NON-NLS-1$
								SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(),sTitle, true, wsAppServer.getLog());

								dlg.show();
							} catch (WsAppServerFailException wasf) {
								setCursor(Cursor.getDefaultCursor());
								MessageUtil.displayMessage(wasf.getLocalizedMessage(),
										JOptionPane.ERROR_MESSAGE);
							}
							return;
						}
                    }
                    catch (WsAppServerCodeException exc) 
					{
						// display problem with obtaining table and column information
						setCursor(Cursor.getDefaultCursor());
						try 
						{
							// offer to show the log
							int choice = MessageUtil.displayMessage(bundle.getString("StatementDetailsPanel.Error.RunColumnInfoSQLCode.txt"),  //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE, 
									JOptionPane.YES_NO_OPTION);
							
							if (choice == JOptionPane.YES_OPTION)
							{
								String sTitle = bundle.getString("StatementDetailsPanel.LogError.Title.Log.txt");  //$NON-NLS-1$
								SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(),sTitle, true,   //$NON-NLS-1$
										wsAppServer.getLog());

								dlg.show();
							}
						} 
						catch (WsAppServerFailException wasf) 
						{
							setCursor(Cursor.getDefaultCursor());
							MessageUtil.displayMessage(wasf.getLocalizedMessage(),
									JOptionPane.ERROR_MESSAGE);
						}
					}
                    catch (WsAppServerFailException wasf) 
                    {
                        // display problem with obtaining information
                        setCursor(Cursor.getDefaultCursor());
                        MessageUtil.displayMessage(wasf.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    	return;
                    } 
                }
            }
            catch(SQLException exc)
            {
            	setCursor(Cursor.getDefaultCursor());
                MessageUtil.displayMessage(exc.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                // Covers every exit, including early returns and the catch paths above.
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }
	
	/**
	 * Appends to cs a library statement and a PROC SQL block. The block connects through the
	 * table's libref and creates work.partition_info from a pass-through query of
	 * user_tab_partitions for this table, then quits. The whole segment text is returned,
	 * including anything cs held before. Exceptions are printed only, so the returned code can be
	 * partial.
	 */
	private String getOraclePartitionDiscoveryCode(ICodeSegment cs,IPhysicalTable table, ICodeGenerationEnvironment environment,IServer defaultServer)
	{
	    try 
        {
	    	StringBuffer libnameStatement = table.getLibrary().getAccessPath(environment, false, null);
	    	cs.addSourceCode(libnameStatement.toString()).addSourceCode(";\n\n");

		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (MdException e1) {
			e1.printStackTrace();
		} catch (BadServerDefinitionException e1) {
			e1.printStackTrace();
		} catch (BadLibraryDefinitionException e1) {
			e1.printStackTrace();
		} 
	        
		IDBMSType dbType = table.getDBMSType();
	  
		// indent and unIndent only shape the layout of the generated text.
		cs.addSourceCode("proc sql;\n").indent(); //$NON-NLS-1$
	  	try 
		{
  			// connect using reuses the libref that the library statement above assigns, so that
  			// statement must come before this one in the submission.
  			cs.addSourceCode("connect using ").addSourceCode(table.getLibref(defaultServer)).addSourceCode(" as Oracle;\n");//$NON-NLS-1$
	  		// The nickname from the DBMS type names the connection for connection to; the cast
	  		// requires the table's DBMS type to be a BaseDBMSType.
	  		cs.addSourceCode("\ncreate table work.partition_info as select * from connection to ").addSourceCode(((BaseDBMSType) dbType).getNickName(cs, table)).addSourceCode("\n");//$NON-NLS-1$
	  
			cs.indent();
			cs.addSourceCode("(select TABLE_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        COMPOSITE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PARTITION_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        SUBPARTITION_COUNT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        HIGH_VALUE_LENGTH,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PARTITION_POSITION,\n"); //$NON-NLS-1$
			cs.addSourceCode("        TABLESPACE_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PCT_FREE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PCT_USED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        INI_TRANS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        MAX_TRANS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        INITIAL_EXTENT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NEXT_EXTENT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        MIN_EXTENT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        MAX_EXTENT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        COMPOSITE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PCT_INCREASE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        FREELISTS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        FREELIST_GROUPS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        LOGGING,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NUM_ROWS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        BLOCKS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        EMPTY_BLOCKS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        AVG_SPACE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CHAIN_CNT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        AVG_ROW_LEN,\n"); //$NON-NLS-1$
			cs.addSourceCode("        SAMPLE_SIZE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        LAST_ANALYZED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        BUFFER_POOL,\n"); //$NON-NLS-1$
			cs.addSourceCode("        GLOBAL_STATS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        USER_STATS\n"); //$NON-NLS-1$
			cs.addSourceCode("from user_tab_partitions\n"); //$NON-NLS-1$
			// The table name is placed inside single quotes for the Oracle comparison. The ")"
			// closes the pass-through query and the ";" ends create table.
			cs.addSourceCode("where table_name = '").addSourceCode(table.getDBMSTableName(true)).addSourceCode("');\n"); //$NON-NLS-1$
            // Guarded so the indent count never goes below zero.
            if (cs.getIndents() > 0)
               cs.unIndent(1);
			cs.addSourceCode("quit;"); //$NON-NLS-1$
			
  		} 
		catch (CodegenException cge)
	  	{
		  	cge.printStackTrace();
	  	} catch (BadLibraryDefinitionException e) {
			e.printStackTrace();
		}

	  return cs.toString();
	}
	
	/**
	 * Same structure as the partition generator, but it queries user_tables into work.table_info
	 * with table-level columns.
	 */
	private String getOracleTableDiscoveryCode(ICodeSegment cs,IPhysicalTable table, ICodeGenerationEnvironment environment,IServer defaultServer)
	{
	    try 
        {
	    	StringBuffer libnameStatement = table.getLibrary().getAccessPath(environment, false, null);
	    	cs.addSourceCode(libnameStatement.toString()).addSourceCode(";\n\n");

		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (MdException e1) {
			e1.printStackTrace();
		} catch (BadServerDefinitionException e1) {
			e1.printStackTrace();
		} catch (BadLibraryDefinitionException e1) {
			e1.printStackTrace();
		} 
	        
		IDBMSType dbType = table.getDBMSType();
	  
		cs.addSourceCode("proc sql;\n").indent(); //$NON-NLS-1$
	  	try 
		{
  			cs.addSourceCode("connect using ").addSourceCode(table.getLibref(defaultServer)).addSourceCode(" as Oracle;\n");//$NON-NLS-1$
	  		cs.addSourceCode("\ncreate table work.table_info as select * from connection to ").addSourceCode(((BaseDBMSType) dbType).getNickName(cs, table)).addSourceCode("\n");//$NON-NLS-1$
	  
			cs.indent();
			cs.addSourceCode("(select TABLE_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        TABLESPACE_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CLUSTER_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        IOT_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        STATUS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PCT_FREE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PCT_USED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        INI_TRANS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        MAX_TRANS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        INITIAL_EXTENT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NEXT_EXTENT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        MIN_EXTENTS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        MAX_EXTENTS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PCT_INCREASE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        FREELISTS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        FREELIST_GROUPS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        LOGGING,\n"); //$NON-NLS-1$
			cs.addSourceCode("        BACKED_UP,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NUM_ROWS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        BLOCKS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        EMPTY_BLOCKS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        AVG_SPACE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CHAIN_CNT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        AVG_ROW_LEN,\n"); //$NON-NLS-1$
			cs.addSourceCode("        AVG_SPACE_FREELIST_BLOCKS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NUM_FREELIST_BLOCKS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DEGREE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        INSTANCES,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CACHE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        TABLE_LOCK,\n"); //$NON-NLS-1$
			cs.addSourceCode("        SAMPLE_SIZE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        LAST_ANALYZED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        PARTITIONED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        IOT_TYPE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        TEMPORARY,\n"); //$NON-NLS-1$
			cs.addSourceCode("        SECONDARY,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NESTED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        BUFFER_POOL,\n"); //$NON-NLS-1$
			cs.addSourceCode("        ROW_MOVEMENT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        GLOBAL_STATS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        USER_STATS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DURATION,\n"); //$NON-NLS-1$
			cs.addSourceCode("        SKIP_CORRUPT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        MONITORING,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CLUSTER_OWNER,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DEPENDENCIES,\n"); //$NON-NLS-1$
			cs.addSourceCode("        COMPRESSION,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DROPPED\n"); //$NON-NLS-1$
			cs.addSourceCode("from user_tables\n"); //$NON-NLS-1$
			cs.addSourceCode("where table_name = '").addSourceCode(table.getDBMSTableName(true)).addSourceCode("');\n"); //$NON-NLS-1$
            if (cs.getIndents() > 0)
                cs.unIndent(1);
			cs.addSourceCode("quit;"); //$NON-NLS-1$
			
  		} 
		catch (CodegenException cge)
	  	{
		  	cge.printStackTrace();
	  	} catch (BadLibraryDefinitionException e) {
			e.printStackTrace();
		}

	  return cs.toString();
	}
	/**
	 * Same structure again, querying user_tab_columns into work.tablecolumn_info with one row per
	 * column.
	 */
	private String getOracleColumnDiscoveryCode(ICodeSegment cs,IPhysicalTable table, ICodeGenerationEnvironment environment,IServer defaultServer)
	{
	    try 
        {
	    	StringBuffer libnameStatement = table.getLibrary().getAccessPath(environment, false, null);
	    	cs.addSourceCode(libnameStatement.toString()).addSourceCode(";\n\n");

		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (MdException e1) {
			e1.printStackTrace();
		} catch (BadServerDefinitionException e1) {
			e1.printStackTrace();
		} catch (BadLibraryDefinitionException e1) {
			e1.printStackTrace();
		} 
	        
		IDBMSType dbType = table.getDBMSType();
	  
		cs.addSourceCode("proc sql;\n").indent(); //$NON-NLS-1$
	  	try 
		{
  			cs.addSourceCode("connect using ").addSourceCode(table.getLibref(defaultServer)).addSourceCode(" as Oracle;\n");//$NON-NLS-1$
	  		cs.addSourceCode("\ncreate table work.tablecolumn_info as select * from connection to ").addSourceCode(((BaseDBMSType) dbType).getNickName(cs, table)).addSourceCode("\n");//$NON-NLS-1$
	  
			cs.indent();
			cs.addSourceCode("(select TABLE_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        COLUMN_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DATA_TYPE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DATA_TYPE_MOD,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DATA_TYPE_OWNER,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DATA_LENGTH,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DATA_PRECISION,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DATA_SCALE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NULLABLE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        COLUMN_ID,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DEFAULT_LENGTH,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NUM_DISTINCT,\n"); //$NON-NLS-1$
			cs.addSourceCode("        LOW_VALUE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        HIGH_VALUE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DENSITY,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NUM_NULLS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        NUM_BUCKETS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        LAST_ANALYZED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        SAMPLE_SIZE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CHARACTER_SET_NAME,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CHAR_COL_DECL_LENGTH,\n"); //$NON-NLS-1$
			cs.addSourceCode("        GLOBAL_STATS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        USER_STATS,\n"); //$NON-NLS-1$
			cs.addSourceCode("        AVG_COL_LEN,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CHAR_LENGTH,\n"); //$NON-NLS-1$
			cs.addSourceCode("        CHAR_USED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        V80_FMT_IMAGE,\n"); //$NON-NLS-1$
			cs.addSourceCode("        DATA_UPGRADED,\n"); //$NON-NLS-1$
			cs.addSourceCode("        HISTOGRAM\n"); //$NON-NLS-1$
			cs.addSourceCode("from user_tab_columns\n"); //$NON-NLS-1$
			cs.addSourceCode("where table_name = '").addSourceCode(table.getDBMSTableName(true)).addSourceCode("');\n"); //$NON-NLS-1$
            if (cs.getIndents() > 0)
                cs.unIndent(1);
			cs.addSourceCode("quit;"); //$NON-NLS-1$
			
  		} 
		catch (CodegenException cge)
	  	{
		  	cge.printStackTrace();
	  	} catch (BadLibraryDefinitionException e) {
			e.printStackTrace();
		}

	  return cs.toString();
	}

	/**
	 * Appends a library statement, then a PROC SQL step that copies this table's row of
	 * sashelp.vtable into work.table_info_other, then a title statement. Returns the segment's
	 * full text. Because everything sits in one try, an exception leaves the code cut off at that
	 * point.
	 */
	private String getNonOracleTableDescribeCode(ICodeSegment cs,IPhysicalTable table, ICodeGenerationEnvironment environment,IServer defaultServer)
	{
	    try 
        {
	    	StringBuffer libnameStatement = table.getLibrary().getAccessPath(environment, false, null);
	    	cs.addSourceCode(libnameStatement.toString()).addSourceCode(";\n\n");
	  
		
			@SuppressWarnings("unused")
			IDBMSType dbType = table.getDBMSType();
		  
			cs.addSourceCode("proc sql;\n").indent(); //$NON-NLS-1$
			cs.addSourceCode("create table work.table_info_other\n").indent(); //$NON-NLS-1$
			cs.addSourceCode("as select * from sashelp.vtable"); //$NON-NLS-1$
			cs.addSourceCode("\n");
			// Libref and table name are upper-cased to match how the sashelp dictionary views
			// store library and member names.
			cs.addSourceCode("where libname = \"").addSourceCode(table.getLibrary().getLibref().toUpperCase()).addSourceCode("\"").addSourceCode(" and memname = \"").addSourceCode(table.getSASTableName().toUpperCase()).addSourceCode("\";"); //$NON-NLS-1$
			
		    // The two unIndent calls undo the two indent calls above.
		    cs.unIndent().unIndent().addSourceCode("quit;\n"); //$NON-NLS-1$
		    
		    // The title statement is part of this submission, so it is set before the later print
		    // step adds its own titles.
		    cs.addSourceCode("title \"").addSourceCode(bundle.getString("StatementDetailsPanel.OutputTitle.TableInfo.txt")).addSourceCode("\";\n");//$NON-NLS-1$

		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (MdException e1) {
			e1.printStackTrace();
		} catch (BadServerDefinitionException e1) {
			e1.printStackTrace();
		} catch (BadLibraryDefinitionException e1) {
			e1.printStackTrace();
		} 

	  return cs.toString();
	}
	/**
	 * Same as the table describe code, but it copies the table's rows of sashelp.vcolumn into
	 * work.column_info_other and adds no title.
	 */
	private String getNonOracleColumnDescribeCode(ICodeSegment cs,IPhysicalTable table, ICodeGenerationEnvironment environment,IServer defaultServer)
	{
	    try 
        {
	    	StringBuffer libnameStatement = table.getLibrary().getAccessPath(environment, false, null);
	    	cs.addSourceCode(libnameStatement.toString()).addSourceCode(";\n\n");
	  
			
			@SuppressWarnings("unused")
			IDBMSType dbType = table.getDBMSType();
		  
			cs.addSourceCode("proc sql;\n").indent(); //$NON-NLS-1$
			cs.addSourceCode("create table work.column_info_other\n").indent(); //$NON-NLS-1$
			cs.addSourceCode("as select * from sashelp.vcolumn"); //$NON-NLS-1$
			cs.addSourceCode("\n");
			// Same upper-cased libname and memname filter as the table describe step, so both
			// results cover the same member.
			cs.addSourceCode("where libname = \"").addSourceCode(table.getLibrary().getLibref().toUpperCase()).addSourceCode("\"").addSourceCode(" and memname = \"").addSourceCode(table.getSASTableName().toUpperCase()).addSourceCode("\";\n"); //$NON-NLS-1$
			
		    cs.unIndent().unIndent().addSourceCode("quit;\n"); //$NON-NLS-1$

		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (MdException e1) {
			e1.printStackTrace();
		} catch (BadServerDefinitionException e1) {
			e1.printStackTrace();
		} catch (BadLibraryDefinitionException e1) {
			e1.printStackTrace();
		} 

	  return cs.toString();
	}
	
	/**
	 * Appends row-count code for tableName to cs, submits the segment's full text, and reads the
	 * count back from the macro variable. Only the exact string "0" gives false. Any other value
	 * gives true, for example "12", as does a null. An SQLException while reading the value also
	 * gives false.
	 */
	private boolean doesTableHaveRows(ICodeSegment cs, String tableName, String macroName,WsAppServer wsAppServer) throws WsAppServerFailException, WsAppServerCodeException
	{
		cs.genGetNumRows(tableName, "", macroName, false, "1"); //$NON-NLS-1$
		// The whole segment is submitted, so callers clear it first to avoid rerunning earlier
		// code.
		wsAppServer.submitSASCode(cs.toString());
		try 
		{
			String num_Rows = wsAppServer.getMacroVariableValue(macroName);
			
			if("0".equals(num_Rows)) //$NON-NLS-1$
				return false;

			return true;
		
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} 
	}
	
}
