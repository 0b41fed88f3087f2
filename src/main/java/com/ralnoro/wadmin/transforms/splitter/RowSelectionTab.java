/*
 * Shows and edits the row selectors of a row selector transform, one at a time, in a Swing
 * property tab. moveDataToView puts every selector into the list and selects the first one.
 * cTargetListener first writes any pending edits back to the selector that was shown, then loads
 * the newly picked selector into the type combo, the subset text and the description. The combo
 * listener writes the chosen type at once, moveDataToStore writes the current selector, and
 * ModelListener refreshes the widgets when the model reports changes. m_oRowSel and
 * m_iPreviousIndex are shared by all of these paths and always refer to the selector on screen.
 */
package com.ralnoro.wadmin.transforms.splitter;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelectorTransform;
import com.ralnoro.etl.models.job.transforms.splitter.SplitterTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The class <code>RowSelectionTab</code> defines a panel that allows the user
 * to specify properties for a <code>IRowSelectorTransform</code>.
 *
 */
public class RowSelectionTab extends WAPropertyTab {

	/** Internationalization resource bundle. */
	private static WAdminResource bundle = WAdminResource.getBundle(RowSelectionTab.class);

	// instance variables
	/** The model object for this tab, i.e. the row selection transform object */
	private IRowSelectorTransform  m_model;
	/** The current row selector */
	private IRowSelector m_oRowSel;
	/** Index of previous selected item, used to determin whether to get data from GUI and store or not */
	private int m_iPreviousIndex = 0;
	
	// My UI components
	/** Selection Tab.  List of row selector targets */
	private JLabel m_lblTargets;
	/**
	 * Holds the IRowSelector objects returned by the model, and MyCellRenderer draws each one by
	 * its table.
	 */
	private JList m_lstTargets;
	private JScrollPane m_scpTargets;

	/** Selection Tab.  Row selection combo box. */
	private JLabel m_lblRowSelType;
	/**
	 * Its selected index is read as RowSelALL, RowSelIF or RowSelUSER, so the items must stay in
	 * the order they are added in initialize.
	 */
	private WAComboBox m_cmbRowSelType;

	/** Selection Tab.  Description */
	private JLabel m_lblDesc;
	private JScrollPane m_scpDesc;
	private WATextArea  m_wtaDesc;

	/** Selection Tab.  Subsetting */
	private JLabel m_lblSubset;
	private JScrollPane m_scpSubset;
	/**
	 * Holds the subsetting code for the current selector; validateData checks its line lengths,
	 * and the store paths trim it before writing it to the selector's expression.
	 */
	private WATextArea m_wtaSubset;
	private JButton    m_btnSubset;
	/**
	 * Backs m_btnSubset and opens the expression builder for the subset text.
	 */
	private WsAbstractAction  m_actSubset;
	
	// listeners
	private IModelListener      m_lsnrModel;
	/**
	 * Listeners are kept in fields so that saveSettingsAndCleanUp can remove exactly the instances
	 * registered in initialize.
	 */
	private ActionListener     m_lsnrRowType;
	private ListSelectionListener m_lsnrListSelection;

	// Type of row selection
	private static int RowSelALL = 0;
	/**
	 * These values must match the combo item order (all, where, data step) and the type strings
	 * used throughout: 0 is "All Rows", 1 is "Row Selection Conditions", 2 is "User Defined
	 * Statements".
	 */
	private static int RowSelIF = 1;
	private static int RowSelUSER = 2;

	/**
	 * Constructor
	 */
	public RowSelectionTab(IRowSelectorTransform model)
	{
		// initialize has to run before layoutWidgets, because layoutWidgets adds the components
		// that initialize creates.
		setName(bundle.getString("RowSelectionTab.Tabgroup.RowSelection.txt"));  //$NON-NLS-1$
		m_model = model;
		initialize();
		layoutWidgets();
		setHelpTopic("row_selection_tab"); //$NON-NLS-1$
	}

	/**
	 * Initialize the widgets in this tab
	 */
	@Override
    protected void initialize()
	{
		// create the listener
		m_lsnrModel = new ModelListener();
		// Registers on the shared model so changes made elsewhere refresh this tab;
		// saveSettingsAndCleanUp removes it again.
		m_model.getModel().addModelListener(m_lsnrModel);

		// create the widgets
		m_lstTargets = new JList();
		// The renderer casts each list element to IRowSelector, so the list must only be given
		// selector objects.
		m_lstTargets.setCellRenderer(new MyCellRenderer());
		m_lstTargets.setToolTipText(bundle.getString("RowSelectionTab.List.Targets.tip"));  //$NON-NLS-1$
		// create the listeners
		m_lsnrListSelection = new cTargetListener();
		// Changing the list selection is what swaps the current selector and saves pending edits.
		m_lstTargets.addListSelectionListener(m_lsnrListSelection);

	    m_lblTargets = WsUIUtilities.createLabelForComponent(m_lstTargets, bundle.getString("RowSelectionTab.Label.Targets.txt"));  //$NON-NLS-1$
	    m_scpTargets = new JScrollPane(m_lstTargets);
		m_scpTargets.setPreferredSize(new Dimension(200, 400));
		m_scpTargets.setMinimumSize(new Dimension(150, 100));

		
		m_cmbRowSelType = new WAComboBox();
		m_cmbRowSelType.setToolTipText(bundle.getString("RowSelectionTab.Combo.Row.tip")); //$NON-NLS-1$
		// Keeping insertion order matters because the selection index, not the item text, decides
		// the row selection type.
		m_cmbRowSelType.setSorted(false);
	    m_lblRowSelType = WsUIUtilities.createLabelForComponent(m_cmbRowSelType, bundle.getString("RowSelectionTab.Label.Row.txt")); //$NON-NLS-1$
	    m_cmbRowSelType.addItem(bundle.getString("RowSelectionTab.Choice.ALL.txt"));	   //$NON-NLS-1$
	    m_cmbRowSelType.addItem(bundle.getString("RowSelectionTab.Choice.WHERE.txt"));	   //$NON-NLS-1$
	    m_cmbRowSelType.addItem(bundle.getString("RowSelectionTab.Choice.DATASTEP.txt"));   //$NON-NLS-1$
	    m_lsnrRowType = new cComboItemListener();
	    // JComboBox also fires action events when setSelectedIndex is called from code, so loading
	    // a selector runs this listener too, which writes back the type that was just read.
	    m_cmbRowSelType.addActionListener(m_lsnrRowType);
		
	    m_wtaDesc = new WATextArea(" "); //$NON-NLS-1$
	    m_wtaDesc.setToolTipText(bundle.getString("RowSelectionTab.WATextArea.Desc.tip")); //$NON-NLS-1$
	    m_wtaDesc.setLineWrap(true);
	    m_wtaDesc.setWrapStyleWord(true);
	    // The description is limited to 200 characters.
	    m_wtaDesc.setMaxCharacters(200);
	    m_scpDesc = new JScrollPane(m_wtaDesc);
	    m_lblDesc = WsUIUtilities.createLabelForComponent(m_wtaDesc, bundle.getString("RowSelectionTab.Label.Desc.txt")); //$NON-NLS-1$
		// Edits here feed the tab's change tracking, which cTargetListener checks through
		// hasDataChanged before it writes back.
		listenForDataChangesTo(m_wtaDesc);

	    m_wtaSubset = new WATextArea(" "); //$NON-NLS-1$
	    m_wtaSubset.setToolTipText(bundle.getString("RowSelectionTab.WATextArea.Subset.tip")); //$NON-NLS-1$
	    m_wtaSubset.setLineWrap(true);
	    m_wtaSubset.setWrapStyleWord(true);
	    m_scpSubset = new JScrollPane(m_wtaSubset);
	    m_lblSubset = WsUIUtilities.createLabelForComponent(m_wtaSubset, bundle.getString("RowSelectionTab.Label.Select.txt")); //$NON-NLS-1$
		listenForDataChangesTo(m_wtaSubset);

	    // The button takes its label and behaviour from the action, so clicking it runs
	    // cSubsetAction.actionPerformed.
	    m_actSubset = createSubsetAction();
	    m_btnSubset = WsUIUtilities.createTextButton(m_actSubset);
	}

	/**
	 * Lay the widgets out on the panel
	 */
	@Override
    protected void layoutWidgets()
	{
		// Column 0 holds the list, and columns 1 and 2 hold the type, description and subset
		// controls beside it.
		this.setLayout(new GridBagLayout());
		this.add(m_lblTargets,     new GridBagConstraints(0, 0, 1, 1, 0, 0, 
		GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 0, 5, 0), 0, 0));
		// A grid height of 5 makes the list span rows 1 to 5, next to all the right-hand controls,
		// and its weights let it grow with the panel.
		this.add(m_scpTargets,     new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0, 
		GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0, 0, 0, 5), 0, 0));
  		this.add(m_lblRowSelType,  new GridBagConstraints(1, 1, 1, 1, 0, 0, 
		GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 10, 0, 5), 0, 0));
  		this.add(m_cmbRowSelType,  new GridBagConstraints(2, 1, 1, 1, 1.0, 0, 
		GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, 5, 0, 0), 0, 0));
   		this.add(m_lblDesc,        new GridBagConstraints(1, 2, 1, 1, 0, 0, 
   			GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(15, 10, 0, 0), 0, 0));
  		// The description and subset scroll panes both have weighty 1.0, so they share any extra
  		// vertical space.
  		this.add(m_scpDesc,        new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, 
   			GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5, 10, 0, 0), 0, 0));
   		this.add(m_lblSubset,      new GridBagConstraints(1, 4, 2, 1, 0, 0, 
    		   GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(15, 10, 0, 0), 0, 0));
  		this.add(m_scpSubset,      new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0, 
    	       GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5, 10, 0, 0), 0, 0));
  		// The button sits in column 2, row 6, anchored top-right under the subset area.
  		this.add(m_btnSubset,      new GridBagConstraints(2, 6, 1, 1, 0.0, 0, 
    	       GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(5, 5, 5, 0), 0, 0));
	}

	/**
	 * Validate data. Returns <code>true</code> 
	 * returned if the validation passed; <code>false</code) otherwise
	 *
	 * @return boolean true if data are OK; otherwise false
	 */
	@Override
    public boolean validateData() 
	{
		// Subsetting code is only checked when a type other than "all rows" is selected, because
		// with "all rows" the text is not in use.
		if(m_cmbRowSelType.getSelectedIndex() != RowSelALL)   //subsetting code is in use
		{
			String[] aBuf=m_wtaSubset.getText().split("\\n");   //split the program lines into an array 
		
			for (int i=0; i<aBuf.length;i++)
			{
				if(aBuf[i].length() > 255)
				{
					// Validation fails only when the message call returns 1; any other return
					// value accepts the long line and scanning goes on.
					if(1 == SASCodeGeneration.displayLineLengthMessage(aBuf[i], i+1))
					{
						return false;
					}		
				}
			}
		}
		return true;
	}
	
	/**
	 * Use this method to push the data from this tab to the underlying model. If
	 * data have changed then a call will be made on this method
	 */
	@Override
    public void moveDataToStore() throws MdException, RemoteException
	{
		// The compound undoable starts before the null check, so the finally block always ends it,
		// even on the early return.
		m_model.getModel().startCompoundUndoable();
		try
		{
			// Returning here skips the index reset and setDataChanged(false) below, since they
			// come after the try block.
			if (m_oRowSel == null) 
				 return;
			m_oRowSel.setDescription(m_wtaDesc.getText());
			// An index of -1, meaning nothing is selected, matches no branch and leaves the stored
			// type unchanged.
			int index = m_cmbRowSelType.getSelectedIndex();
			if (index == RowSelALL)
				m_oRowSel.setRowSelectorType("All Rows");
			else if (index == RowSelIF)
				m_oRowSel.setRowSelectorType("Row Selection Conditions");
			else if (index == RowSelUSER)
				m_oRowSel.setRowSelectorType("User Defined Statements");
			// After trimming, empty text removes the expression and non-empty text creates one if
			// needed; for example, "   " removes an existing expression.
			String exprText = m_wtaSubset.getText().trim(); 
			ITextExpression expr = m_oRowSel.getExpression();
			if (exprText.length() > 0)
			{
				if (expr == null)
				{
					// The new expression is created under the selector's ID and set to non-SQL
					// syntax before it is attached.
					expr = m_model.getModel().getObjectFactory().createNewTextExpression(m_oRowSel.getID());
					expr.setUseSQLSyntax(false);
					m_oRowSel.setExpression(expr);
				}
				// The text is interpreted against the columns of the selector's own table.
				expr.setText(exprText, m_oRowSel.getTable().getColumns());
			}
			else if (expr != null)
				m_oRowSel.setExpression(null);
		}
		finally
		{
			m_model.getModel().endCompoundUndoable();

		}
		// Resets the tracking to index 0 and clears the changed flag once the model holds the
		// tab's data.
		m_iPreviousIndex = 0;
		setDataChanged(false);
	}
	
	/**
	 * Use this method to push the data from the underlying model to the View. This
	 * method will be called before the tab is made visible to the user
	 */
	@Override
    public void moveDataToView()
	{
		// Change listening is off so that filling the list and selecting the first row does not
		// mark the tab as changed; selecting row 0 fires cTargetListener, which fills the other
		// widgets.
		setListeningForChanges(false);
		IRowSelector[] rowSels = m_model.getRowSelectorObjects();
		m_lstTargets.setListData(rowSels);
		m_lstTargets.setSelectedIndex(0);
		setListeningForChanges(true);
 	}

	/**
	 * Set the Editable flag. All widgets are disabled when there are no row selectors.
	 *
	 * @param bEditable boolean
	 */
	@Override
    public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		
		// With no row selectors, every editing widget stays disabled whatever bEditable says; only
		// the base class decides the rest of the tab.
		if (this.m_model.getRowSelectorList().size() == 0)
		{
			
			m_cmbRowSelType.setEnabled(false);
			m_wtaDesc.setEnabled(false);
			m_wtaSubset.setEnabled(false);
			m_btnSubset.setEnabled(false);
		}
		else
		{
			m_cmbRowSelType.setEnabled(bEditable);
			m_wtaDesc.setEnabled(bEditable);
			m_wtaSubset.setEnabled(bEditable);
			m_btnSubset.setEnabled(bEditable);
		}
	}

	/**
	 * Handle change in the row selection type combo box - Enable/Disable the subsetting code
	 */
	public void setRowSelType()
	{

		// "All rows" disables the subset text and button, while the other two types follow
		// isEditable; the combo and the description are not touched here.
		int index = m_cmbRowSelType.getSelectedIndex();
		switch(index)
		{
			case 0 : // ALL
				m_wtaSubset.setEnabled(false); 
				m_btnSubset.setEnabled(false);
				break;
			case 1 : // IF
				m_wtaSubset.setEnabled(isEditable()); 
				m_btnSubset.setEnabled(isEditable());
				break;
			case 2 : // USER
				m_wtaSubset.setEnabled(isEditable()); 
				m_btnSubset.setEnabled(isEditable());
				break;
			default : break;
		}
	}

	/**
	 * Used to release any allocated resources, remove listeners, etc. before the tab is
	 * disposed
	 */
	@Override
    public void saveSettingsAndCleanUp()
	{
		// Removes the three listeners added in initialize; the text areas registered through
		// listenForDataChangesTo are not detached here.
		m_model.getModel().removeModelListener(m_lsnrModel);
		m_lstTargets.removeListSelectionListener(m_lsnrListSelection);
	    m_cmbRowSelType.removeActionListener(m_lsnrRowType);
	}

	/**
	 * This creates an action that pops up the expression builder
	 */
	private WsAbstractAction createSubsetAction()
	{
		// Each call returns a new action instance.
		return new cSubsetAction();
	}

	/**
	 * Action to invoke expression builder
	 */
	class cSubsetAction extends WsAbstractAction
	{

		public cSubsetAction()
		{
			// The bundle key prefix supplies the action's resources.
			super(bundle, "RowSelectionTab.Button.Subset", 0);   //$NON-NLS-1$	
		}


		/**
		 * Opens the expression builder on the source tables, seeded with the current subset text.
		 * It needs m_model to be both a SplitterTransformModel and an AbstractDataTransform, or
		 * the casts throw.
		 */
		public void actionPerformed(ActionEvent ev)
		{
			// bring up expression builder window
			ExpressionBuilderTab expBldPanel = 
			 new  ExpressionBuilderTab(null, ((SplitterTransformModel)m_model).getSourceTables(), false);
			// update it with the current
			expBldPanel.setExpression(m_wtaSubset.getText());
			expBldPanel.setUseQuotes(((AbstractDataTransform)m_model).isQuotingNeeded());
			// For user-defined statements, the builder's code validation is given an empty clause.
			if(m_cmbRowSelType.getSelectedIndex() == RowSelUSER) // 2 - UserDefined
				expBldPanel.getValidateSASCode().setClause("");   //$NON-NLS-1$
			
			WAStandardDialog dialog =
			new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("RowSelectionTab.ExpressionBuilder.Title.txt"), true, expBldPanel); //$NON-NLS-1$
			expBldPanel.setHelpProduct("expbuild"); //$NON-NLS-1$
			expBldPanel.setHelpTopic("expbuildwindow"); //$NON-NLS-1$

			// allow resizing
			dialog.setResizable(true);
			// getReturnValue is read straight after show, so the outcome is only known once the
			// dialog has been closed.
			dialog.show();

			// The expression is written to the model only when the dialog returns OK; any other
			// return value leaves the model and the text area unchanged.
			if (dialog.getReturnValue() == WAStandardDialog.OK)
			{
				String exprText = expBldPanel.getExpression();
				
				// The result is written to the current selector's expression at once, without
				// waiting for moveDataToStore.
				ITextExpression expr = m_oRowSel.getExpression();
				if (expr == null)
				{
					expr = m_oRowSel.getModel().getObjectFactory().createNewTextExpression(m_oRowSel.getID());
					expr.setUseSQLSyntax(false);
					m_oRowSel.setExpression(expr);
				}
				IObject[] icols = null;
				// Columns are taken from the first source table only; with no source tables, null
				// is passed as the column list.
				if (((SplitterTransformModel)m_model).getSourceTables().length > 0) {
				    icols = ((SplitterTransformModel)m_model).getSourceTables()[0].getColumns();
				}
				expr.setText(exprText,icols);
				// get back in standard SAS format
				try {
					// The text area is refilled from the model's rendering of the expression, so
					// it shows the stored form and not the raw builder text.
					m_wtaSubset.setText ( expr.getText(null, ((SplitterTransformModel)m_model).isQuotingNeeded(),false) );
				} catch (RemoteException e) {
					Workspace.handleRemoteException(e);
				} catch (CodegenException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (MdException e) {
					MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
				} catch (BadServerDefinitionException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (BadLibraryDefinitionException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (ServerException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Handle combobox change for row select type ...
	 */
	class cComboItemListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Enables or disables the subset controls first, so the UI updates even when no
			// selector is loaded.
			setRowSelType();					// maintain editable state of Subset section

			if (m_oRowSel == null) 
				return;
			int index = m_cmbRowSelType.getSelectedIndex();
			switch(index)
			{
				// Only the "all rows" change is wrapped in a compound undoable.
				case 0 : 							// ALL rows
					m_model.getModel().startCompoundUndoable();
					try
					{
					m_oRowSel.setRowSelectorType("All Rows"); 
					}
					finally
					{
						m_model.getModel().endCompoundUndoable();
					}
					break;
				case 1 : 							// IF statement
					m_oRowSel.setRowSelectorType("Row Selection Conditions"); 
					break;
				case 2 : 							// user statements
					m_oRowSel.setRowSelectorType("User Defined Statements"); 
					break;
				default : break;
			}
		}
	}

	/**
	 * Handle selection in the list of row selectors
	 */
	class cTargetListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Intermediate events while the selection is still being adjusted are skipped; only
			// the final one is handled.
			if (e.getValueIsAdjusting()) return;
			// Update current target (unless it was a list scroller click (indexes match)
			int currInd = m_lstTargets.getSelectedIndex();
			// Pending edits are saved only when the selected row really changes and the tab has
			// changes. For example, going from row 0 to row 2 after editing the description writes
			// that description to the selector from row 0, because m_oRowSel still points to it
			// here.
			if (currInd != m_iPreviousIndex)
			{
				if(hasDataChanged() && m_oRowSel != null)
				{
					m_model.getModel().startCompoundUndoable();
					try
					{
						m_oRowSel.setDescription(m_wtaDesc.getText());
						int index = m_cmbRowSelType.getSelectedIndex();
						if (index == RowSelALL)
							m_oRowSel.setRowSelectorType("All Rows");
						else if (index == RowSelIF)
							m_oRowSel.setRowSelectorType("Row Selection Conditions");
						else if (index == RowSelUSER)
							m_oRowSel.setRowSelectorType("User Defined Statements");
						String exprText = m_wtaSubset.getText().trim(); 
						ITextExpression expr = m_oRowSel.getExpression();
						if (exprText.length() > 0)
						{
							if (expr == null)
							{
								expr = m_model.getModel().getObjectFactory().createNewTextExpression(m_oRowSel.getID());
								expr.setUseSQLSyntax(false);
								m_oRowSel.setExpression(expr);
							}
							expr.setText(exprText, m_oRowSel.getTable().getColumns());
						}
						else if (expr != null)
							m_oRowSel.setExpression(null);
					}
					finally
					{
						m_model.getModel().endCompoundUndoable();

					}
				}
			}
			// The selector is replaced only after the previous one has been saved, and the new one
			// is then loaded into the type combo, the subset text and the description.
			m_oRowSel = (IRowSelector)m_lstTargets.getSelectedValue();
			if (m_oRowSel == null)
				return;
			String rowType = m_oRowSel.getRowSelectorType();
			// A type string that matches none of the three names leaves the combo where it was.
			if (rowType.equalsIgnoreCase("All Rows"))
				m_cmbRowSelType.setSelectedIndex(RowSelALL);
			else if (rowType.equalsIgnoreCase("Row Selection Conditions"))
				m_cmbRowSelType.setSelectedIndex(RowSelIF);
			else if (rowType.equalsIgnoreCase("User Defined Statements"))
				m_cmbRowSelType.setSelectedIndex(RowSelUSER);
			ITextExpression expression = m_oRowSel.getExpression();
			if (expression == null)
				m_wtaSubset.setText(""); //$NON-NLS-1$
			else
			{
				try {
					m_wtaSubset.setText(expression.getText(null, ((SplitterTransformModel)m_model).isQuotingNeeded(),false));
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				} catch (CodegenException e1) {
					MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (MdException e1) {
					MessageUtil.displayMetadataExceptionMessage(e1, "Accessing"); //$NON-NLS-1$
				} catch (BadServerDefinitionException e2) {
					MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (BadLibraryDefinitionException e2) {
					MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (ServerException e2) {
					MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				}
			}
			// The description is loaded last, and the shown index is then recorded so that the
			// next switch knows which row was on screen.
			m_wtaDesc.setText(m_oRowSel.getDescription());
			// Remember what is being displayed
			m_iPreviousIndex = currInd;
		}
	}

	/**
	 * Handle model events
	 *
	 */
	private class ModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			// Listening is turned off while widgets are refreshed from the model, so the refresh
			// is not taken as a user edit; the finally block turns it back on even on the early
			// return.
			setListeningForChanges(false);
			try
			{
			String sType = ev.getType();
			if (m_oRowSel == null)
				return;
			// Refreshes all three fields for the current selector. Each branch reloads m_oRowSel,
			// whichever object the event came from.
			if (sType == "ModelController:UnknownChanges")
			{
				String rowType = m_oRowSel.getRowSelectorType();
				if (rowType.equalsIgnoreCase("All Rows"))
					m_cmbRowSelType.setSelectedIndex(RowSelALL);
				else if (rowType.equalsIgnoreCase("Row Selection Conditions"))
					m_cmbRowSelType.setSelectedIndex(RowSelIF);
				else if (rowType.equalsIgnoreCase("User Defined Statements"))
					m_cmbRowSelType.setSelectedIndex(RowSelUSER);
				ITextExpression expression = m_oRowSel.getExpression();
				if (expression == null)
					m_wtaSubset.setText(""); //$NON-NLS-1$
				else
				{
					try {
						m_wtaSubset.setText(expression.getText(null, ((SplitterTransformModel)m_model).isQuotingNeeded(),false));
					} catch (RemoteException re) {
						Workspace.handleRemoteException(re);
					} catch (CodegenException e1) {
						MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (MdException e1) {
						MessageUtil.displayMetadataExceptionMessage(e1, "Accessing"); //$NON-NLS-1$
					} catch (BadServerDefinitionException e2) {
						MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (BadLibraryDefinitionException e2) {
						MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (ServerException e2) {
						MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					}
				}
				m_wtaDesc.setText(m_oRowSel.getDescription());
			}
			else
			if (sType == "Object:DescriptionChanged")
			{
				// Only the description is reloaded for a description change.
				m_wtaDesc.setText(m_oRowSel.getDescription());
			}
			else
			if (sType == "RowSelector:RowSelectionTypeChanged")
			{
				// Only the combo is reloaded for a type change, and setSelectedIndex also runs
				// cComboItemListener, which writes the same type back.
				String rowType = m_oRowSel.getRowSelectorType();
				if (rowType.equalsIgnoreCase("All Rows"))
					m_cmbRowSelType.setSelectedIndex(RowSelALL);
				else if (rowType.equalsIgnoreCase("Row Selection Conditions"))
					m_cmbRowSelType.setSelectedIndex(RowSelIF);
				else if (rowType.equalsIgnoreCase("User Defined Statements"))
					m_cmbRowSelType.setSelectedIndex(RowSelUSER);
			}
			else
			if (sType == "RowSelector:ExpressionChanged" || sType == "TextExpression:TextChanged")
			{
				// Either expression event re-renders the subset text from the model, and a missing
				// expression shows as empty text.
				ITextExpression expression = m_oRowSel.getExpression();
				if (expression == null)
					m_wtaSubset.setText(""); //$NON-NLS-1$
				else
				{
					try {
						m_wtaSubset.setText(expression.getText(null, ((SplitterTransformModel)m_model).isQuotingNeeded(),false));
					} catch (RemoteException re) {
						Workspace.handleRemoteException(re);
					} catch (CodegenException e1) {
						MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (MdException e1) {
						MessageUtil.displayMetadataExceptionMessage(e1, "Accessing"); //$NON-NLS-1$
					} catch (BadServerDefinitionException e2) {
						MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (BadLibraryDefinitionException e2) {
						MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					} catch (ServerException e2) {
						MessageUtil.displayMessage(e2.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			}
			finally
			{
				setListeningForChanges(true);
			}
		}
	}

	/**
	 * Draws each selector as "table name (SAS table name)" and reuses this single label for every
	 * cell.
	 */
	class MyCellRenderer extends JLabel 
		implements ListCellRenderer 
		{
			public Component getListCellRendererComponent ( 
				JList list, 
				Object value, 
				int index, 
				boolean isSelected, 
				boolean cellHasFocus) 
			{
				// Casting assumes the list holds only IRowSelector values; any other element
				// throws a ClassCastException.
				IRowSelector object = (IRowSelector) value;
				

				IPhysicalTable table = (IPhysicalTable) object.getTable();

				// set the display name
				StringBuffer sbufName = new StringBuffer();
				sbufName.append(table.getName());
				sbufName.append(" (");  //$NON-NLS-1$
				sbufName.append(table.getSASTableName());
				sbufName.append(")");   //$NON-NLS-1$
				this.setText(sbufName.toString());

				// set colors according to the selection
				if (isSelected) 
				{
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else 
				{
					setBackground(list.getBackground());
					setForeground(list.getForeground());					
				}			

				// other setup
				setEnabled(list.isEnabled());
				setFont(list.getFont());

				// A JLabel is not opaque by default, so without this the selection background set
				// above would not be painted.
				setOpaque(true);
				return this;
			}
		}

}
