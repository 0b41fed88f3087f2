/*
 * Swing panel for a macro-based transform that edits how many input and output templates it takes,
 * which macro names those templates carry, whether delete code is generated for outputs and
 * whether mapping macros are generated. moveDataToView fills the controls from the transform's
 * association properties, its prompt group and its property list. validateData checks the typed
 * limits against each other and against the macro names. moveDataToStore writes only the
 * delete-outputs and mapping flags back to the metadata object. The limits and name lists are
 * exposed through getters, and the two Define buttons open a modal dialog that replaces the name
 * and prompt lists.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.prompts.impl.PromptUtils;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.information.metadata.prompt.PromptsPersistUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class MacroOptionsTemplatesPanel extends WAPanel
	{
	/**
	 * Resource bundle that supplies every title, label, tooltip and error message key used below.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(MacroOptionsTemplatesPanel.class);

	/**
	 * Applied through setMaxCharacters to all four min/max count fields, so no count can be typed
	 * longer than ten characters.
	 */
	public final static int MAX_DIGITS_FOR_INTEGER = 10; // maximum number
															// of exponents
															// (powers of ten)
															// to display

	public final static int MAX_LENGTH_FOR_TABLE_NAMES = 13; // maximum length for table_names
	
	// template types
	protected final static String TEMPLATE_TYPE_INPUT = "Input";
	/**
	 * cDefineTemplatesAction compares its templateType argument against these two strings with
	 * equals to choose input or output mode.
	 */
	protected final static String TEMPLATE_TYPE_OUTPUT = "Output";

	protected final static boolean DEFAULT_SUPPORT_INPUTS = false;
	protected final static boolean DEFAULT_SUPPORT_OUTPUTS = false;

	// input column editor
	private WAPanel m_pnlInputs;
	/**
	 * Controls of the inputs group: the multiple checkbox gates the min/max fields and the Define
	 * action through setInputsEnabled.
	 */
	private JCheckBox m_ckbMultipleInputs;
	private WsAbstractAction m_actDefineInputs;
	private JButton m_btnDefineInputs;
	private WAIntTextField m_txtMinInputs;
	private WAIntTextField m_txtMaxInputs;
	private JLabel m_lblMinInputs;
	private JLabel m_lblMaxInputs;

	// output column editor
	private WAPanel m_pnlOutputs;
	/**
	 * Controls of the outputs group; besides the counts, this group holds the delete-outputs and
	 * generate-mappings flags that moveDataToStore persists.
	 */
	private JCheckBox m_ckbMultipleOutputs;
	private WsAbstractAction m_actDefineOutputs;
	private JButton m_btnDefineOutputs;
	private WAIntTextField m_txtMinOutputs;
	private WAIntTextField m_txtMaxOutputs;
	private JLabel m_lblMinOutputs;
	private JLabel m_lblMaxOutputs;
	private JCheckBox m_ckbDeleteOutputs;
	private JCheckBox m_ckbGenerateTransformMappings;
	
	/**
	 * Transform metadata object that is read in moveDataToView, written in moveDataToStore, and
	 * whose object store is the parent for scratch stores.
	 */
	private Prototype m_oMetadata;
	/**
	 * The names and prompts lists are kept in parallel: moveDataToView adds to both at the same
	 * index, and the dialog action replaces both together.
	 */
	private List m_listOfInputMacroNames = null;
	private List m_listOfInputMacroPrompts = null;
	private List m_listOfOutputMacroNames = null;
	private List m_listOfOutputMacroPrompts = null;
	/**
	 * Filled by MacroPluginUtilities.getAllAssociationProperties; element 0 of each list supplies
	 * the min/max limits shown in the fields.
	 */
	private List m_listOfInputAssociations = null;
	private List m_listOfOutputAssociations = null;
	/**
	 * Scratch object store derived from the metadata's store; each moveDataToView disposes the
	 * previous one before creating a new one.
	 */
	private MdObjectStore m_childStore = null;
	
	/**
	 * The metadata must be set before initialize, because the Define actions built there read
	 * m_oMetadata when they run.
	 */
	public MacroOptionsTemplatesPanel(Prototype oMetadata)
		{
		m_oMetadata = oMetadata;
		initialize();
		}

	/**
	 * Builds the controls with default values (multiple checkboxes on, counts of 1, delete outputs
	 * on), lays them out, and creates empty working lists; moveDataToView later overwrites these
	 * defaults.
	 */
	protected void initialize()
		{
		// input panel
		m_pnlInputs = new WAPanel();
		m_pnlInputs.setBorder(
			WsUIUtilities.createTitledBorder(
				bundle.getString("MacroOptionsTransformPropertiesTab.InputsPanel.title")));

		m_ckbMultipleInputs = WsUIUtilities.createCheckBox(bundle, "MacroOptionsTransformPropertiesTab.InputsPanel.MultipleInputs");
		// Registered with listenForDataChangesTo, so a user toggle marks the panel as changed,
		// which is what lets moveDataToStore proceed past its hasDataChanged check.
		m_ckbMultipleInputs.setSelected(true);
		listenForDataChangesTo(m_ckbMultipleInputs);

		// The same action class serves both groups; the TEMPLATE_TYPE argument decides which lists
		// and which max field it updates.
		m_actDefineInputs = new cDefineTemplatesAction(bundle, "MacroOptionsTransformPropertiesTab.InputsPanel.DefineInputs", TEMPLATE_TYPE_INPUT);
		m_btnDefineInputs = WsUIUtilities.createTextButton(m_actDefineInputs);

		// lbl/txt minimum inputs control
		m_txtMinInputs = new WAIntTextField();
		// The default of 1 is shown until moveDataToView loads the stored minimum.
		m_txtMinInputs.setText("1");
		m_txtMinInputs.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);
		m_lblMinInputs = WsUIUtilities.createLabelAndToolTipForComponent(m_txtMinInputs, bundle, "MacroOptionsTransformPropertiesTab.InputsPanel.MinimumInputs");
		listenForDataChangesTo(m_txtMinInputs);

		// lbl/txt maximum inputs control
		m_txtMaxInputs = new WAIntTextField();
		m_txtMaxInputs.setText("1");
		m_txtMaxInputs.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);
		m_lblMaxInputs = WsUIUtilities.createLabelAndToolTipForComponent(m_txtMaxInputs, bundle, "MacroOptionsTransformPropertiesTab.InputsPanel.MaximumInputs");
		listenForDataChangesTo(m_txtMaxInputs);

		// output panel
		m_pnlOutputs = new WAPanel();
		m_pnlOutputs.setBorder(
			WsUIUtilities.createTitledBorder(
				bundle.getString("MacroOptionsTransformPropertiesTab.OutputsPanel.title")));

		m_ckbMultipleOutputs = WsUIUtilities.createCheckBox(bundle, "MacroOptionsTransformPropertiesTab.OutputsPanel.MultipleOutputs");
		m_ckbMultipleOutputs.setSelected(true);		
		listenForDataChangesTo(m_ckbMultipleOutputs);

		m_ckbDeleteOutputs = WsUIUtilities.createCheckBox(bundle, "MacroOptionsTransformPropertiesTab.OutputsPanel.DeleteOutputs");
		m_ckbDeleteOutputs.setSelected(true);		
		listenForDataChangesTo(m_ckbDeleteOutputs);

		m_actDefineOutputs = new cDefineTemplatesAction(bundle, "MacroOptionsTransformPropertiesTab.OutputsPanel.DefineOutputs", TEMPLATE_TYPE_OUTPUT);
		m_btnDefineOutputs = WsUIUtilities.createTextButton(m_actDefineOutputs);

		// lbl/txt minimum outputs control
		m_txtMinOutputs = new WAIntTextField();
		m_txtMinOutputs.setText("1");
		m_txtMinOutputs.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);
		m_lblMinOutputs = WsUIUtilities.createLabelAndToolTipForComponent(m_txtMinOutputs, bundle, "MacroOptionsTransformPropertiesTab.OutputsPanel.MinimumOutputs");
		listenForDataChangesTo(m_txtMinOutputs);
		
		// lbl/txt maximum outputs control
		m_txtMaxOutputs = new WAIntTextField();
		m_txtMaxOutputs.setText("1");
		m_txtMaxOutputs.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);
		m_lblMaxOutputs = WsUIUtilities.createLabelAndToolTipForComponent(m_txtMaxOutputs, bundle, "MacroOptionsTransformPropertiesTab.OutputsPanel.MaximumOutputs");
		listenForDataChangesTo(m_txtMaxOutputs);

		// Toggling either multiple checkbox immediately enables or disables the matching count
		// fields and Define action.
		m_ckbMultipleInputs.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				setInputsEnabled();
				}
			});

		m_ckbMultipleOutputs.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				setOutputsEnabled();
				}
			});

		// Checkbox
		m_ckbGenerateTransformMappings = WsUIUtilities.createCheckBox(bundle, "MacroOptionsTransformPropertiesTab.OutputsPanel.GenerateTransformMappings", 5);
		listenForDataChangesTo(m_ckbGenerateTransformMappings);
			
		// Main panel layout
		this.setPreferredSize(new Dimension(550, 300));		

		// Layout for inputs column editor
		m_pnlInputs.setLayout(new GridBagLayout());

		// Row 0 holds the checkbox on the left and the Define button on the right; row 1 holds the
		// min and max label/field pairs, and only the text fields get extra horizontal weight.
		m_pnlInputs.add(m_ckbMultipleInputs, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		m_pnlInputs.add(m_btnDefineInputs,   new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

		m_pnlInputs.add(m_lblMinInputs, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		m_pnlInputs.add(m_txtMinInputs, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_pnlInputs.add(m_lblMaxInputs, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
		m_pnlInputs.add(m_txtMaxInputs, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// Layout for outputs column editor
		m_pnlOutputs.setLayout(new GridBagLayout());
		m_pnlOutputs.add(m_ckbMultipleOutputs, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		m_pnlOutputs.add(m_btnDefineOutputs,   new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		m_pnlOutputs.add(m_lblMinOutputs, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		m_pnlOutputs.add(m_txtMinOutputs, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	        m_pnlOutputs.add(m_lblMaxOutputs, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
	            new Insets(5, 15, 5, 5), 0, 0));
	        m_pnlOutputs.add(m_txtMaxOutputs, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	            new Insets(5, 5, 5, 5), 0, 0));
            // Output-only rows: the delete-outputs checkbox spans all four columns in row 2, and
            // the mappings checkbox sits in row 3.
            m_pnlOutputs.add(m_ckbDeleteOutputs, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 5, 0), 0, 0));
        	m_pnlOutputs.add(m_ckbGenerateTransformMappings,  new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        	    new Insets(5, 0, 0, 0), 0, 0));
        
		// Main panel layout
		setLayout(new GridBagLayout());
		// The inputs group takes no vertical weight and the outputs group takes it all, so extra
		// height goes to the lower group.
		add(m_pnlInputs,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0), 0, 0));
		add(m_pnlOutputs,   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 5, 0), 0, 0));
		
		// Created empty here so that the isEmpty tests in moveDataToView and the size checks in
		// the dialog action never meet null.
		m_listOfInputAssociations = new ArrayList();
		m_listOfInputMacroNames = new ArrayList();
		m_listOfInputMacroPrompts = new ArrayList();
		m_listOfOutputAssociations = new ArrayList();
		m_listOfOutputMacroNames = new ArrayList();
		m_listOfOutputMacroPrompts = new ArrayList();
        }

	/**
	 * Has an empty body; this panel writes its values in moveDataToStore instead.
	 */
	public void populateStore()
	throws MdException, RemoteException
	    {
	    }
	
	/**
	 * Loads the view from metadata with change tracking switched off, so the programmatic updates
	 * below do not mark the panel dirty.
	 */
	public void moveDataToView()
	throws MdException, RemoteException
		{
		setListeningForChanges(false);

		// A new parsing store replaces the old one on every load; disposing it first releases the
		// objects it held.
		if (m_childStore != null)
			m_childStore.dispose();
		m_childStore = Workspace.getMdFactory().createObjectStore(
			m_oMetadata.getObjectStore(),
			"MacroOptionsTemplatesPanelParsingStore");

		MacroPluginUtilities.getAllAssociationProperties(m_childStore, m_oMetadata, m_listOfInputAssociations, m_listOfOutputAssociations);
		if (m_listOfInputAssociations.size() > 0)
			{
			AssociationProperty oInputAssocProperty = (AssociationProperty) m_listOfInputAssociations.get(0);
			int min = oInputAssocProperty.getMinimum();
			int max = oInputAssocProperty.getMaximum();
			// A stored minimum of -1 turns the multiple checkbox off; any other value turns it on.
			// For example, min 2 and max 0 give a checked box, min field 2 and an empty max field.
			m_ckbMultipleInputs.setSelected(min != -1);
			m_txtMinInputs.setValue(min);
			// A stored maximum of 0 is shown as an empty field rather than as the digit 0.
			if (max == 0)
				m_txtMaxInputs.setText("");
			else
				m_txtMaxInputs.setValue(max);

			// Names are loaded only while the working list is empty, so names already edited
			// through the Define dialog survive a later reload.
			if (m_listOfInputMacroNames.isEmpty())
				{
				for (int i = 0; i < m_listOfInputAssociations.size(); i++)
					{
					AssociationProperty oProperty = (AssociationProperty) m_listOfInputAssociations.get(i);
					// Default template properties are skipped, so only user-defined macro names
					// and their property names enter the lists.
					if (!MacroPluginUtilities.isTemplateDefault(oProperty))
						{
						m_listOfInputMacroNames.add(MacroPluginUtilities.getMacroNameFromProperty(oProperty));
						m_listOfInputMacroPrompts.add(oProperty.getName());
						}
					}
				}
			}
		else
			m_ckbMultipleInputs.setSelected(false);
		// Run after the checkbox state is set so the count fields and Define action match the
		// loaded value.
		setInputsEnabled();

		// Mirrors the input branch for outputs: first association for limits, -1 minimum unchecks,
		// 0 maximum shows empty, names loaded only once.
		if (m_listOfOutputAssociations.size() > 0)
			{
			AssociationProperty oOutputAssocProperty = (AssociationProperty) m_listOfOutputAssociations.get(0);
			int min = oOutputAssocProperty.getMinimum();
			int max = oOutputAssocProperty.getMaximum();
			m_ckbMultipleOutputs.setSelected(min != -1);
			m_txtMinOutputs.setValue(min);
			if (max == 0)
				m_txtMaxOutputs.setText("");
			else
				m_txtMaxOutputs.setValue(max);

			if (m_listOfOutputMacroNames.isEmpty())
				{
				for (int i = 0; i < m_listOfOutputAssociations.size(); i++)
					{
					AssociationProperty oProperty = (AssociationProperty) m_listOfOutputAssociations.get(i);
					if (!MacroPluginUtilities.isTemplateDefault(oProperty))
						{
						m_listOfOutputMacroNames.add(MacroPluginUtilities.getMacroNameFromProperty(oProperty));
						m_listOfOutputMacroPrompts.add(oProperty.getName());
						}
					}
				}
			}
		else
			m_ckbMultipleOutputs.setSelected(false);
		setOutputsEnabled();
		
		// Check if there is a "DeleteOutputs" prompt
		boolean deleteOutputs = true;
		// The delete-outputs flag is stored negatively: the checkbox is on unless the transform's
		// prompt group contains ADMIN.DONTDELETEOUTPUTS, and with no prompt group it stays on.
		PromptGroupInterface transformPrompts = PromptsPersistUtil.getPromptGroupFromOMRObject(m_oMetadata,
            UtilPlatformServices.getSessionContext());
		if(transformPrompts != null) // if there were some prompts at all. 
		{
		    deleteOutputs = transformPrompts.getPromptDefinition("ADMIN.DONTDELETEOUTPUTS", false) == null;
		}
		m_ckbDeleteOutputs.setSelected(deleteOutputs);			

        // Detect if there is a generate_mapping_macros properties
		m_ckbGenerateTransformMappings.setSelected(findMappingProperty(m_oMetadata) != null); 
		
		// Tracking is turned back on only after every control has been set from metadata.
		setListeningForChanges(true);
		}
	
	/**
	 * Linear search of the object's properties by property name; returns the first match, or null
	 * when none has the name ADMIN.GENERATE_MAPPING_MACROS.
	 */
	private Property findMappingProperty(Prototype mdObject) throws RemoteException, MdException
	    {
        List props = mdObject.getProperties();
        for (int i = 0; i < props.size(); i++)
        {
            Property prop = (Property)props.get(i);
            if ("ADMIN.GENERATE_MAPPING_MACROS".equals(prop.getPropertyName()))
            {
                return prop;
            }
        }
        return null;
	    }

	/**
	 * Writes the delete-outputs flag as a hidden prompt and the mapping flag as a property, then
	 * saves the prompt group; it does nothing unless the panel was marked changed.
	 */
	public void moveDataToStore()
	throws MdException, RemoteException
		{
		if (!hasDataChanged()) 
			return;
		// Persist the gui values for deleteOutputs in metadata
		PromptGroupInterface transformPrompts = PromptsPersistUtil.getPromptGroupFromOMRObject(m_oMetadata,
            UtilPlatformServices.getSessionContext());
		// A transform without prompts gets a fresh group so the hidden prompt can still be added
		// and saved.
		if(transformPrompts == null)
		{
		    // There was no prompts present in the transform. 
		    transformPrompts = PromptUtils.createPromptGroup();
		}
		// Checked delete outputs means the prompt must be absent, and unchecked means it must be
		// present; each branch changes the group only when it is not already in the wanted state,
		// so the prompt is never added twice.
		PromptDefinitionInterface dontDeleteOutputsPrompt = transformPrompts.getPromptDefinition("ADMIN.DONTDELETEOUTPUTS", false);
        if(m_ckbDeleteOutputs.isSelected())
        {
            // Delete outputs should be activated and the prompt should not be present in the transform model
            if(dontDeleteOutputsPrompt != null)
                transformPrompts.removePromptDefinition(dontDeleteOutputsPrompt);
        }
        else
        {
            // Delete outputs should not be activated and the prompt should be present in the transform model
            if(dontDeleteOutputsPrompt == null)
                 transformPrompts.addPromptDefinition(createDontDeleteOutputsPrompt());
        }
        
        // Persist the mappings if they had to be generated or remove the property from the model if they should be deleted
        Property prop = findMappingProperty(m_oMetadata);
        // The mapping property is created only when missing and removed only when present, so
        // repeated saves with the same setting leave the property list unchanged.
        if(m_ckbGenerateTransformMappings.isSelected())
        {
            if(prop == null)
            {
                // We have been asked to generate mappings but we were not generating them before
                prop = createMappingsProperty(m_oMetadata);
                m_oMetadata.getProperties().add(prop);
            }
        }
        else
        {
            if(prop != null)
            {
                // We have been asked not to generate mappings but we were generating them before
                ((MdObjectStore)m_oMetadata.getObjectStore()).removeObjectFromStore(prop, "");
                // The property is removed from the object store as well as from the metadata's
                // property list.
                m_oMetadata.getProperties().remove(prop);
            }
        }

        // Persist all of the prompts in the prompt group to this model.
        PromptUtils.savePromptGroupToMetadataObject(
                Workspace.getWorkspace().getUserContext(), m_oMetadata.getRepositoryID(), transformPrompts, m_oMetadata); 
		// Clearing the flag makes a second save without further edits return at the top.
		setDataChanged(false);
		}

	/**
	 * Creates a Property in the metadata's own object store and repository; its property name is
	 * what findMappingProperty and moveDataToView look for.
	 */
	public Property createMappingsProperty(Prototype oMetadata)
	    throws RemoteException, MdException
	    {
        // "GenerateMappingMacros" is the name given to the new property object
        Property prop = (Property)m_oMetadata.getObjectStore().getFactory().createComplexMetadataObject(
            (MdObjectStore)m_oMetadata.getObjectStore(), "GenerateMappingMacros", "Property", m_oMetadata.getRepositoryID());
        prop.setPropertyName("ADMIN.GENERATE_MAPPING_MACROS");
        prop.setPropertyRole("ADMIN.GENERATE_MAPPING_MACROS");
        return prop;
	    }
	
    /**
     * Static method that creates a prompt definition for the "hidden" prompt ADMIN.DONTDELETEOUTPUTS.
     * An OutputSpec should be marked to not being deleted in the deletion-code for a transform 
     * if it is associated with this prompt. 
     * @return A hidden prompt definition with the name "ADMIN.DONTDELETEOUTPUTS".
     */
    public static TextDefinition createDontDeleteOutputsPrompt()
        {
        final TextDefinition td = new TextDefinition("ADMIN.DONTDELETEOUTPUTS");
        td.setHidden(true);
        return td;        
        }
	
	/**
	 * Validates each group only while its multiple checkbox is on; on the first failure it shows
	 * an error dialog, usually moves focus to the offending field, and returns false.
	 */
	public boolean validateData()
		{
		if (m_ckbMultipleInputs.isSelected())
			{
			// Validate that the min/max values are integers
			if (m_txtMinInputs.getText().length() > 0)
				{
				try
					{
					// Only called for its IllegalIntegerException, which signals text that is not
					// a valid integer; empty fields skip this check.
					m_txtMinInputs.getValue2();
					}
				catch (WAIntTextField.IllegalIntegerException exc)
					{
					MessageUtil.displayMessage(bundle.formatString("MacroOptionsEditPanel.IntegerException.Error.msg.txt", m_txtMinInputs.getText()), 
						bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtMinInputs.requestFocus();

					return false;
					}
				}
			if (m_txtMaxInputs.getText().length() > 0)
				{
				try
					{
					m_txtMaxInputs.getValue2();
					}
				catch (WAIntTextField.IllegalIntegerException exc)
					{
					MessageUtil.displayMessage(bundle.formatString("MacroOptionsEditPanel.IntegerException.Error.msg.txt", m_txtMaxInputs.getText()), 
						bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtMaxInputs.requestFocus();
		
					return false;
					}
				}

			// The later max checks apply only when the max field has text, so an empty maximum
			// passes them.
			int maxTextLength = m_txtMaxInputs.getText().length();

			// Validate that maxInputs != -1 unless minInputs == -1 as well
			if (getMinInputs() == -1 && getMaxInputs() != -1)
				{
				MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.InputUnlimited.txt"),
					bundle.getString("MacroOptionsTemplatesPanel.InputUnlimited.title"), JOptionPane.ERROR_MESSAGE);
				m_txtMaxInputs.requestFocus();
				return false;
				}

			// Validate that the max >= min (if specifed)
			if (maxTextLength > 0 && getMaxInputs() < getMinInputs())
				{
				// For example, min 3 and max 2 fail here; min -1 with max -1 passed the unlimited
				// check just above, while min -1 with max 5 failed it.
				MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.MaxBelowMin.txt"),
					bundle.getString("MacroOptionsTemplatesPanel.MaxBelowMin.title"), JOptionPane.ERROR_MESSAGE);
				m_txtMaxInputs.requestFocus();
				return false;
				}
			
			// Validate that the max >= num macro defined (if specified)
			int numberMacros = 0;
			// getListOfMacroNames returns null when the checkbox is off, so the count falls back
			// to 0 and the defined-macros check is skipped.
			if (getListOfMacroNames(true) != null)
				numberMacros = getListOfMacroNames(true).size();

			// For example, four defined macro names with max 3 fail; unlike the other checks, this
			// one does not move focus.
			if (maxTextLength > 0 && numberMacros > 0 && getMaxInputs() < numberMacros)
				{
				MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.TooManyDefined.txt"),
					bundle.getString("MacroOptionsTemplatesPanel.TooManyDefined.title"), JOptionPane.ERROR_MESSAGE);
				return false;
				}
			}


		if (m_ckbMultipleOutputs.isSelected())
			{
			// Validate that the min/max values are integers
			if (m_txtMinOutputs.getText().length() > 0)
				{
				try
					{
					m_txtMinOutputs.getValue2();
					}
				catch (WAIntTextField.IllegalIntegerException exc)
					{
					MessageUtil.displayMessage(bundle.formatString("MacroOptionsEditPanel.IntegerException.Error.msg.txt", m_txtMinOutputs.getText()), 
						bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtMinOutputs.requestFocus();

					return false;
					}
				}
			if (m_txtMaxOutputs.getText().length() > 0)
				{
				try
					{
					m_txtMaxOutputs.getValue2();
					}
				catch (WAIntTextField.IllegalIntegerException exc)
					{
					MessageUtil.displayMessage(bundle.formatString("MacroOptionsEditPanel.IntegerException.Error.msg.txt", m_txtMaxOutputs.getText()), 
						bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"), JOptionPane.ERROR_MESSAGE);
					m_txtMaxOutputs.requestFocus();
		
					return false;
					}
				}

			int maxTextLength = m_txtMaxOutputs.getText().length();
			// Validate that maxOutputs != -1 unless minOutputs == -1 as well
			if (getMinOutputs() == -1 && getMaxOutputs() != -1)
				{
				MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.OutputUnlimited.txt"),
					bundle.getString("MacroOptionsTemplatesPanel.OutputUnlimited.title"), JOptionPane.ERROR_MESSAGE);
				m_txtMaxOutputs.requestFocus();
				return false;
				}

			// Validate that the max >= min (if specified)
			if (maxTextLength > 0 && getMaxOutputs() < getMinOutputs())
				{
				MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.MaxBelowMin.txt"),
					bundle.getString("MacroOptionsTemplatesPanel.MaxBelowMin.title"), JOptionPane.ERROR_MESSAGE);
				m_txtMaxOutputs.requestFocus();
				return false;
				}

			// Validate that the max >= num macro defined (if specified)
			int numberMacros = 0;
			if (getListOfMacroNames(false) != null)
				numberMacros = getListOfMacroNames(false).size();

			if (maxTextLength > 0 && numberMacros > 0 && getMaxOutputs() < numberMacros)
				{
				MessageUtil.displayMessage(bundle.getString("MacroOptionsTemplatesPanel.TooManyDefined.txt"),
					bundle.getString("MacroOptionsTemplatesPanel.TooManyDefined.title"), JOptionPane.ERROR_MESSAGE);
				return false;
				}

			// Validate that all output macro names are at most 13 characters long
			if (m_ckbGenerateTransformMappings.isSelected())
			    {
	            List outputNames = getListOfMacroNames(false);
	            for (int i=0; i<outputNames.size(); i++)
	                {
	                String name = (String)outputNames.get(i);
	                // With mapping generation on, any output macro name longer than 13 characters
	                // is rejected; a 14-character name fails, a 13-character one passes.
	                if (name.length() > MacroOptionsTemplatesPanel.MAX_LENGTH_FOR_TABLE_NAMES) // 13
	                    {
	    				MessageUtil.displayMessage(bundle.formatString("MacroOptionsTemplatesPanel.OutputMacroNameTooLong.txt", name), JOptionPane.ERROR_MESSAGE);
	    				return false;
	                    }
	                }			    
			    }
			}
		return true;
		}

	/**
	 * super.setEditable runs first so the enable helpers read the new state through isEditable().
	 */
	public void setEditable(boolean bEditable)
		{
		super.setEditable(bEditable);
		setInputsEnabled();
		setOutputsEnabled();
		
		// The multiple checkboxes follow bEditable directly, while the count fields also depend on
		// whether their checkbox is selected.
		m_ckbMultipleInputs.setEnabled(bEditable);
		m_ckbMultipleOutputs.setEnabled(bEditable);
		}

	/**
	 * Only replaces the reference; the controls keep their values until moveDataToView is called
	 * again.
	 */
	public void setMetadataObject( Prototype oMetadata )
		{
		m_oMetadata = oMetadata;
		}

	/**
	 * With the checkbox off these getters return 0 instead of the field value, which is what
	 * validateData compares.
	 */
	public int getMinInputs()
		{
		if (m_ckbMultipleInputs.isSelected())
			return m_txtMinInputs.getValue();
		else
			return 0;
		}

	public int getMaxInputs()
		{
		if (m_ckbMultipleInputs.isSelected())
			return m_txtMaxInputs.getValue();
		else
			return 0;
		}

	public int getMinOutputs()
		{
		if (m_ckbMultipleOutputs.isSelected())
			return m_txtMinOutputs.getValue();
		else
			return 0;
		}

	public int getMaxOutputs()
		{
		if (m_ckbMultipleOutputs.isSelected())
			return m_txtMaxOutputs.getValue();
		else
			return 0;
		}

	public boolean getOutputsSelected()
		{
		return m_ckbMultipleOutputs.isSelected();
		}
	
	/**
	 * Reflects the checkbox, which moveDataToView turns on whenever the hidden
	 * ADMIN.DONTDELETEOUTPUTS prompt is absent.
	 */
	public boolean getGenerateDeleteCode()
		{
		return m_ckbDeleteOutputs.isSelected();
		}

	/**
	 * The count fields need both a checked box and an editable panel, but the Define action needs
	 * only the checked box, so the dialog can still be opened for viewing when the panel is
	 * read-only.
	 */
	protected void setInputsEnabled()
		{
		boolean bEnable = m_ckbMultipleInputs.isSelected() && isEditable();
		m_lblMinInputs.setEnabled(bEnable);
		m_lblMaxInputs.setEnabled(bEnable);
		m_txtMinInputs.setEditable(bEnable);
		m_txtMaxInputs.setEditable(bEnable);

		m_actDefineInputs.setEnabled(m_ckbMultipleInputs.isSelected());
		}

	protected void setOutputsEnabled()
		{
		boolean bEnable = m_ckbMultipleOutputs.isSelected() && isEditable();
		m_lblMinOutputs.setEnabled(bEnable);
		m_lblMaxOutputs.setEnabled(bEnable);
		m_txtMinOutputs.setEditable(bEnable);
		m_txtMaxOutputs.setEditable(bEnable);
		// The output-only checkboxes follow the same rule as the count fields.
		m_ckbDeleteOutputs.setEnabled(bEnable);

		m_actDefineOutputs.setEnabled(m_ckbMultipleOutputs.isSelected());
		m_ckbGenerateTransformMappings.setEnabled(bEnable);
		}

	/**
	 * Opens a modal dialog over the input or output name and prompt lists and, when the user
	 * accepts, stores the edited lists and raises the matching maximum.
	 */
	protected class cDefineTemplatesAction extends WsAbstractAction
	{
		protected boolean m_bIsInputTemplate;

		/**
		 * An unrecognized template type is logged at debug level and treated as input.
		 */
		public cDefineTemplatesAction( WAdminResource res, String sKey, String templateType )
		{
			super (res, sKey );
			if ( templateType.equals(TEMPLATE_TYPE_INPUT) )
				{
				m_bIsInputTemplate = true;
				}
			else if ( templateType.equals(TEMPLATE_TYPE_OUTPUT) )
				{
				m_bIsInputTemplate = false;
				}
			else
				{
				Workspace.getDefaultLogger().debug("illegal template type; defaulting to input");
				m_bIsInputTemplate = true;
				}
		}

		public void actionPerformed( ActionEvent e )
		{
			String dialogTitle;
			if ( m_bIsInputTemplate )
				dialogTitle = bundle.getString("MacroOptionsTransformPropertiesTab.DefineTemplateDialog.Input.title");
			else
				dialogTitle = bundle.getString("MacroOptionsTransformPropertiesTab.DefineTemplateDialog.Output.title");

			try
				{
				// Each dialog gets its own scratch store, separate from m_childStore, and disposes
				// it after the dialog closes.
				MdObjectStore childStore = Workspace.getMdFactory().createObjectStore(
					m_oMetadata.getObjectStore(),
					"MacroOptionsDefineTemplatesPanelParsingStore");

				MacroOptionsDefineTemplatesPanel panel = new MacroOptionsDefineTemplatesPanel(childStore, m_bIsInputTemplate, m_oMetadata);

				// Existing lists are passed in only when non-empty; otherwise the dialog starts
				// with its own lists.
				if ( m_bIsInputTemplate && m_listOfInputMacroNames != null && m_listOfInputMacroNames.size() > 0 )
					{
					panel.setMacroNamesList((ArrayList)m_listOfInputMacroNames);
					panel.setMacroPromptsList((ArrayList)m_listOfInputMacroPrompts);
					}
				else if ((!m_bIsInputTemplate) && m_listOfOutputMacroNames != null && m_listOfOutputMacroNames.size() > 0 )
					{
					panel.setMacroNamesList((ArrayList)m_listOfOutputMacroNames);
					panel.setMacroPromptsList((ArrayList)m_listOfOutputMacroPrompts);
					}

				WAStandardDialog d = new WAStandardDialog(Workspace.getWorkspace(), dialogTitle, true, panel);
				d.setResizable(true);
				d.setEditable(isEditable());
				// Blocks until the modal dialog closes.
				d.show();

				// A return value of OK is taken as acceptance; any other result leaves the lists
				// and the maximum unchanged.
				if (d.getReturnValue() == WAStandardDialog.OK)
					{
					setDataChanged(true);
					// The dialog's name count drives the maximum: with max 2 and three names, max
					// becomes 3; with max 5 it stays 5.
					int templatesSize = panel.getMacroNamesList().size();
					// update the max count
					if (m_bIsInputTemplate)
						{
						m_listOfInputMacroNames = panel.getMacroNamesList();
						m_listOfInputMacroPrompts = panel.getMacroPromptsList();
						if ( m_txtMaxInputs.getValue() <= templatesSize )
							m_txtMaxInputs.setValue(templatesSize);
						}
					else
						{
						m_listOfOutputMacroNames = panel.getMacroNamesList();
						m_listOfOutputMacroPrompts = panel.getMacroPromptsList();
						if ( m_txtMaxOutputs.getValue() <= templatesSize )
							m_txtMaxOutputs.setValue(templatesSize);
						}
					}
				// Reached after either dialog result; a RemoteException skips it and goes to the
				// workspace handler instead.
				childStore.dispose();
				d.dispose();
				}
			catch( RemoteException exc )
				{
				Workspace.handleRemoteException(exc);
				}
        }
	}
	
	/**
	 * Returns the working list itself rather than a copy, or null when the matching multiple
	 * checkbox is off, so callers must check for null.
	 */
	public List getListOfMacroNames(boolean bIsInputTemplate)
		{
		List macroNames = null;

		if (bIsInputTemplate)
			{
			if (m_ckbMultipleInputs.isSelected())
				macroNames = m_listOfInputMacroNames;
			}
		else if (m_ckbMultipleOutputs.isSelected())
			{
			macroNames = m_listOfOutputMacroNames;
			}

		return macroNames;
		}

	/**
	 * Same selection rule as getListOfMacroNames, giving the prompt names that sit at the same
	 * indexes as the macro names.
	 */
	public List getListOfMacroPrompts(boolean bIsInputTemplate)
		{
		List macroPrompts = null;

		if (bIsInputTemplate)
			{
			if (m_ckbMultipleInputs.isSelected())
				macroPrompts = m_listOfInputMacroPrompts;
			}
		else if (m_ckbMultipleOutputs.isSelected())
			{
			macroPrompts = m_listOfOutputMacroPrompts;
			}

		return macroPrompts;
		}
}
