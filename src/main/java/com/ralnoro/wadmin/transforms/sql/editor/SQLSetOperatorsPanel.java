/*
 * Edits one SQL set operator in a Swing form with a type combo, a description field and three
 * checkboxes for duplicates, matching by name and parentheses. User input goes to the operator as
 * it happens: toggle actions copy each checkbox state, the combo listener sets the type, and the
 * description is written on focus loss and in moveDataToStore. In the other direction,
 * moveDataToView fills every widget, and a model listener refreshes one widget whenever the
 * operator reports a change. Choosing "Outer Union" clears and disables the duplicates checkbox.
 * saveSettingsAndCleanUp detaches the listeners that initialize adds.
 */
package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.sql.ISetOperator;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class SQLSetOperatorsPanel extends WAPanel
{
	private static final WAdminResource bundle = WAdminResource.getBundle(SQLSetOperatorsPanel.class);
	
	/**
	 * The operator being edited; every listener and action below reads and writes it directly.
	 */
	private ISetOperator m_oSetOperator;

	// View
	private JLabel m_lblSetOperatorType;
	private WAComboBox m_cmbSetOperatorType;
	
	private JCheckBox m_ckbIncludeDups;
	private JCheckBox m_ckbMatchByName;
	private JCheckBox m_ckbParenthesis;
	private WATextField m_txtDescription;
	
	private JLabel m_lblDescription;

	// Logic
	private FocusListener m_lsnDescription;
	private ItemListener m_lsnItem;
	private IModelListener  m_lsnModel;

	// Actions
	private WsAbstractToggleAction m_actIncludeDups;
	private WsAbstractToggleAction m_actMatchByName;
	private WsAbstractToggleAction m_actParenthesis;
	
	/**
	 * The operator is stored before initialize runs, because initialize registers on its model and
	 * builds widgets that write to it; layoutWidgets places the widgets that initialize creates.
	 */
	public SQLSetOperatorsPanel(ISetOperator  oSetOperator)
	{
		m_oSetOperator = oSetOperator;
		
		initialize();
		
		layoutWidgets();
	}

	@Override
	protected void initialize() 
	{
		// The model listener is registered only when an operator was given.
		m_lsnModel = new SetOperatorsModelListener();
		if (m_oSetOperator != null) 
		{
			m_oSetOperator.getModel().addModelListener(m_lsnModel);
		}
				
		// The item strings double as type values: the selected string goes to setType, is compared
		// with the operator's type, and is the key the renderer uses to look up each icon.
		m_cmbSetOperatorType = new WAComboBox();
		m_cmbSetOperatorType.addItem("Intersect");
		m_cmbSetOperatorType.addItem("Outer Union");
		m_cmbSetOperatorType.addItem("Union");
		m_cmbSetOperatorType.addItem("Except");
		m_lblSetOperatorType = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbSetOperatorType,bundle,"SQLSetOperatorsPanel.Label.TablesSetOperatorTypeCombo");
		m_lsnItem = new cItemListener();
		m_cmbSetOperatorType.addItemListener(m_lsnItem);
		m_cmbSetOperatorType.setRenderer(new cListCellRenderer());		
		
		// The actions come from overridable factories and must exist before the checkboxes built
		// from them; because this runs from the constructor, an override runs before the
		// subclass's own fields are set.
		m_actIncludeDups = createIncludeDupsAction();	
		m_actMatchByName = createMatchByNameAction();	
		m_actParenthesis = createParenthesisAction();	

		m_ckbIncludeDups = WsUIUtilities.createCheckBox(m_actIncludeDups);
		m_ckbMatchByName = WsUIUtilities.createCheckBox(m_actMatchByName);
		m_ckbParenthesis = WsUIUtilities.createCheckBox(m_actParenthesis);
		
		listenForDataChangesTo(m_ckbIncludeDups);
		listenForDataChangesTo(m_ckbMatchByName);
		listenForDataChangesTo(m_ckbParenthesis);

		// Description
		m_txtDescription = new WATextField();
		// Input is capped at 200 characters, and 40 columns sets the preferred width.
		m_txtDescription.setMaxCharacters(200);
		m_txtDescription.setColumns(40);

		m_txtDescription.setEditable(true);
		// Pinning the minimum to the preferred size stops GridBagLayout from collapsing the field
		// when the panel is narrower than its preferred width.
		m_txtDescription.setMinimumSize(m_txtDescription.getPreferredSize());  
		m_lsnDescription = new DescriptionFieldListener();
		m_txtDescription.addFocusListener(m_lsnDescription);

		m_lblDescription = WsUIUtilities.createLabelAndToolTipForComponent(m_txtDescription,bundle,"SQLSetOperatorsPanel.Label.Description");
		
	}
	

	@Override
	protected void layoutWidgets() 
	{
		// The outer grid uses rows 0, 2, 3, 4 and 5; row 1 holds nothing and so takes no height.
		setLayout(new GridBagLayout());
		
		
		// Set Operator Type Panel
		JPanel typePanel = new JPanel();
		typePanel.setLayout(new GridBagLayout());	
		// The inner panel is a two-column grid, with labels in column 0 and the combo and
		// description field in column 1.
		typePanel.add(m_lblSetOperatorType,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				new Insets(5, 5, 0, 10), 0, 0));
		// Weight 1.0 gives column 1 the spare width, but fill NONE keeps the combo at its
		// preferred width, anchored west, while the description field below stretches across that
		// column.
		typePanel.add(m_cmbSetOperatorType,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				new Insets(5, 5, 0, 10), 0, 0));
		typePanel.add(m_lblDescription,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				new Insets(5, 5, 0, 10), 0, 0));
		typePanel.add(m_txtDescription,new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(5, 5, 0, 10), 0, 0));
		// Only this panel and the row-5 filler have horizontal weight, and the filler's vertical
		// weight of 1.0 takes all spare height, which keeps the rows above pinned to the top.
		this.add(typePanel, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,10,10),0,0));

		// Include Dups check box
		this.add(m_ckbIncludeDups, new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,10),0,0));

		// Match by Name check box
		this.add(m_ckbMatchByName, new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,10),0,0));

		// Parenthesis check box
		this.add(m_ckbParenthesis, new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,10),0,0));


		// Filler Panel
		this.add(new JPanel(), new GridBagConstraints(0,5,2,2,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,10,0,0),0,0));
	}

	@Override
	public void moveDataToView() throws MdException, RemoteException
	{
		setListeningForChanges(false);
		
		m_ckbIncludeDups.setSelected(m_oSetOperator.useIncludeDuplicates());
		m_ckbMatchByName.setSelected(m_oSetOperator.useMatchColumnsByName());
		m_ckbParenthesis.setSelected(m_oSetOperator.hasParenthesis());
		
		m_txtDescription.setText(m_oSetOperator.getDescription());
		// For an "Outer Union" the duplicates checkbox is only disabled here, and its tick keeps
		// the stored value loaded just above.
		if(m_oSetOperator.getType() == "Outer Union")
		{
			m_ckbIncludeDups.setEnabled(false);
		}
		// The type is set last; if this changes the selection, cItemListener runs, calls setType
		// with the same value, reloads the description and sets the duplicates checkbox state.
		m_cmbSetOperatorType.setSelectedItem(m_oSetOperator.getType());
		
	}

	@Override
	public void moveDataToStore() throws MdException, RemoteException
	{
		// The toggle actions and listeners move the other data; the description is written here
		int iDisableOldSupport = 1;
		m_oSetOperator.setDescription(m_txtDescription.getText());
	}

	@Override
	public void saveSettingsAndCleanUp()
	{
		// Removing these three listeners stops later model events from updating the widgets and
		// stops combo and focus changes from writing to the operator.
		m_txtDescription.removeFocusListener(m_lsnDescription);

		m_cmbSetOperatorType.removeItemListener(m_lsnItem);

		m_oSetOperator.getModel().removeModelListener(m_lsnModel);
	}

	
	/**
	 * Each factory is called once from initialize, and the checkbox is built from the returned
	 * action, so an override decides what that checkbox does when clicked.
	 */
	protected WsAbstractToggleAction createMatchByNameAction()
	{
		return new cMatchByNameToggleAction();
	}

	protected WsAbstractToggleAction createIncludeDupsAction()
	{
		return new cIncludeDupsToggleAction();
	}

	protected WsAbstractToggleAction createParenthesisAction()
	{
		return new cParenthesisToggleAction();
	}

	/**
	 * Each toggle action reads its checkbox's current state, which the click has already changed,
	 * and writes it to the matching operator property.
	 */
	private  class cIncludeDupsToggleAction extends WsAbstractToggleAction
	{
		public cIncludeDupsToggleAction()
		{
			super(bundle,"SQLSetOperatorsPanel.IncludeDups",0);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			m_oSetOperator.setIncludeDuplicates(m_ckbIncludeDups.isSelected());

		}
	}

	private  class cParenthesisToggleAction extends WsAbstractToggleAction
	{
		public cParenthesisToggleAction()
		{
			super(bundle,"SQLSetOperatorsPanel.Parenthesis",0);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			m_oSetOperator.setHasParenthesis(m_ckbParenthesis.isSelected());

		}
	}
	
	
	private class cMatchByNameToggleAction extends WsAbstractToggleAction
	{
		public cMatchByNameToggleAction()
		{
			super(bundle,"SQLSetOperatorsPanel.MatchByName",0);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			m_oSetOperator.setMatchColumnsByName(m_ckbMatchByName.isSelected());
			
		}
	}

	/**
	 * Writes the selected type to the operator, reloads the description from the operator after
	 * the change, and then sets the duplicates checkbox for the new type.
	 */
	private class cItemListener implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent e) 
		{
			// The event's state change is not checked, so every item event runs this body using
			// the combo's current selection rather than the item carried by the event.
			WAComboBox cmBox = (WAComboBox)e.getSource();
			Object item = cmBox.getSelectedItem();
			
			m_oSetOperator.setType((String)item);
			
			m_txtDescription.setText(m_oSetOperator.getDescription());
			
			// Example: picking "Outer Union" after "Union" unticks and greys the checkbox, and
			// then picking "Except" enables it again but leaves it unticked.
			if(item == "Outer Union")
			{
				m_ckbIncludeDups.setSelected(false);
				m_ckbIncludeDups.setEnabled(false);
			}
			else
			{
				m_ckbIncludeDups.setEnabled(true);
			}
		}
		
	}
	
	/**
	 * Shows each entry's text next to an icon keyed by the same string, wrapped in a compound icon
	 * with a 1-pixel gap.
	 */
	private class cListCellRenderer  extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
			WsCompoundIcon iconCompound = new WsCompoundIcon();
			iconCompound.setIconGap(1);
			Icon icon = null;

			if (value instanceof String)
			{
				icon = JoinEditorIcons.getIcon((String)value);
				iconCompound.addIcon(icon);
				this.setText((String)value);		
			}
			// A null or non-string value adds no icon, so the count stays 0 and the cell shows no
			// icon.
			if (iconCompound.getIconCount() == 0)
			{
				setIcon(null);
			}
			else 
			{
				setIcon(iconCompound);
			}
			return this;
		}
	}

	
	/**
	 * Only focus loss matters, and focusGained does nothing.
	 */
	protected class DescriptionFieldListener implements FocusListener
	{
		//
		// Implementation of FocusListener interface
		//
		@Override
		public void focusGained(FocusEvent event) 
		{

		}

		@Override
		public void focusLost(FocusEvent event) 
		{
			Component source = event.getComponent();

			if (source == m_txtDescription ) 
			{
				// The description is stored when the field loses focus and again in
				// moveDataToStore.
				m_oSetOperator.setDescription(m_txtDescription.getText());
			}
		}

	}

	
	/**
	 * Keeps the widgets in step with the operator when its model reports a change.
	 */
	private class SetOperatorsModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent event)
		{
			// Events for other objects on the same model are ignored.
			if(event.getModelObject() != m_oSetOperator)
				return;

			// Each matched event type refreshes one widget from the operator's current value
			// rather than from the event, and unmatched types change nothing.
			if(event.getType() == "SetOperators:IncludeDuplicatesChanged")
			{
				m_ckbIncludeDups.setSelected(m_oSetOperator.useIncludeDuplicates());
			}
			else if(event.getType() == "SetOperators:MatchByNameChanged")
			{
				m_ckbMatchByName.setSelected(m_oSetOperator.useMatchColumnsByName());
			}
			else if(event.getType() == "SetOperators:ParenthesisChanged")
			{
				m_ckbParenthesis.setSelected(m_oSetOperator.hasParenthesis());
			}
			else if(event.getType() == "Object:DescriptionChanged")
			{
				m_txtDescription.setText(m_oSetOperator.getDescription());
			}
			else if (event.getType() == "SetOperators:TypeChanged")
			{
				// If this changes the combo's selection, cItemListener also runs and calls setType
				// with the value just read.
				m_cmbSetOperatorType.setSelectedItem(m_oSetOperator.getType());
				// This follows the same rule as cItemListener: "Outer Union" unticks and disables
				// the duplicates checkbox, and any other type enables it.
				if(m_oSetOperator.getType() == "Outer Union")
				{
					m_ckbIncludeDups.setSelected(false);
					m_ckbIncludeDups.setEnabled(false);
				}
				else
				{
					m_ckbIncludeDups.setEnabled(true);
				}
			}
		}
	}

}
