package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.scd.ColumnSelectorPanel;
import com.ralnoro.wadmin.transforms.scd.DefineMaxGeneratedKeyPanel;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Sub panel for the surrogate key settings of an SCD type 1 transform.
 */
public class SurrogateKeyPanel extends WAPanel
{
	private static WAdminResource bundle = WAdminResource.getBundle(NaturalKeyPanel.class);
	private TitledBorder m_titledBorder;
	private ISCDType1TransformModel m_transformModel;
	private ICompareTables m_CompareTablesModel;
	private ModelListener m_lsnrModel;

	NaturalKeySourceColumnsModel m_leftTableModel;
	NaturalKeyTargetTableModel m_rightTableModel;

	// Controls
	private JCheckBox m_chkGenerateSurrogateKey;	// Generate a surrogate key.
	private JLabel m_surrogateKeyLabel;				// Label for the surrogate key column.
	private WATextField m_surrogateKeyTextField;	// Shows the surrogate key column.
	private JButton m_surrogateKeyButton;			// Selects the column.
	
	private JLabel m_newRecordLabel;				// Label for record expression.
	private WATextField m_newRecordTextField;		// Shows the expression for a generated key.
	private JButton m_newRecordButton;				// Expression builder button.
	private JButton m_btnMaxKey;					// Opens the max key dialog.

	private FocusListener m_focusListener;
	private ActionListener m_actionListener;

	// Actions
	private WsAbstractToggleAction m_actGenerateSurrogateKey;
	private WsAbstractAction    m_actsurrogateKey;
	private WsAbstractAction	m_actNewRecord;
	private WsAbstractAction	m_actMaxKey;

	/**
	 * Construct the surrogate key sub panel.
	 * 
	 * @param transformModel The transform object
	 */
    public SurrogateKeyPanel(ISCDType1TransformModel transformModel)
    {
        super();

        // Save the transform object
        m_transformModel = transformModel;
        // The compare tables object is read once here, so later changes to which object the
        // transform returns are not seen by this panel.
        m_CompareTablesModel = m_transformModel.getCompareTablesObject();

        // Now initiliaze the controls.
        initialize();
        layoutWidgets();

        // Setup our model listener
		m_lsnrModel = new ModelListener();
		// The listener is registered on the shared model and must be removed in
		// saveSettingsAndCleanUp. Otherwise the model keeps calling this panel after it is closed.
		m_transformModel.getModel().addModelListener(m_lsnrModel);

		// Change tracking is switched off after setup so that building the controls is not seen as
		// a user edit.
		setListeningForChanges(false);
	}

	/**
	 * Add the widgets to the panel.
	 * 
	 * @see com.ralnoro.workspace.WAPanel#initialize()
	 */
	protected void initialize()
	{
		// Actions must exist before the controls are built, because the checkbox and buttons take
		// them at creation.
		createActions();
		// Define the titled border
        m_titledBorder = WsUIUtilities.createTitledBorder(bundle.getString("SurrogateKeyPanel.Title.txt"));
        setBorder(m_titledBorder);
		
		// The text above the panel.
		WATextArea txtAreaDesc = new WATextArea();
		txtAreaDesc.setBehavior(1);
		txtAreaDesc.setText(bundle.getString("SurrogateKeyPanel.SurrogateKeyDescription.txt"));
		txtAreaDesc.setAutosize(true);
		
		// The checkbox selection
		m_chkGenerateSurrogateKey = WsUIUtilities.createCheckBox(m_actGenerateSurrogateKey);
		
		// Create the surrogate key column controls.
		m_surrogateKeyTextField = new WATextField();
		m_surrogateKeyLabel = WsUIUtilities.createLabelForComponent(  m_surrogateKeyTextField,bundle.getString("SurrogateKeyPanel.SurrogateKeyColumnLabel.txt"));
		m_surrogateKeyTextField.setToolTipText(bundle.getString("SurrogateKeyPanel.SurrogateKeyColumn.Tooltip.txt"));
		// The column can only be set through the browse button, so the field is read-only and
		// disabled.
		m_surrogateKeyTextField.setEditable(false);
		m_surrogateKeyTextField.setEnabled(false);
		m_surrogateKeyButton = WsUIUtilities.createBrowseButton();
        m_surrogateKeyButton.setAction(m_actsurrogateKey);
        m_surrogateKeyButton.setToolTipText(bundle.getString("SurrogateKeyPanel.SurrogateKeyColumn.Tooltip.txt"));

		// Create the new record expression controls.
		m_focusListener = new TextFieldFocusListener();
		m_actionListener = new TextFieldActionListener();

		m_newRecordTextField = new WATextField();
		m_newRecordLabel = WsUIUtilities.createLabelForComponent( m_newRecordTextField, bundle.getString("SurrogateKeyPanel.NewRecord.txt"));
		m_newRecordTextField.setToolTipText(bundle.getString("SurrogateKeyPanel.NewRecord.Tooltip.txt"));
		// The expression is saved both on focus loss and on Enter, so a typed value reaches the
		// model without the builder dialog.
		m_newRecordTextField.addFocusListener(m_focusListener);
		m_newRecordTextField.addActionListener(m_actionListener);
		m_newRecordButton = WsUIUtilities.createBrowseButton();
        m_newRecordButton.setAction(m_actNewRecord);
        m_newRecordButton.setToolTipText(bundle.getString("SurrogateKeyPanel.NewRecordExpression.Tooltip.txt"));
        
        // Create button for the max key dialog
        m_btnMaxKey = WsUIUtilities.createTextButton( m_actMaxKey);
		
		// Define the panel for the surrogate key column
		JPanel left = new JPanel();
		left.setLayout(new BorderLayout());
		left.add(m_surrogateKeyLabel, BorderLayout.NORTH);
		left.add(m_surrogateKeyTextField, BorderLayout.CENTER);
		left.add(m_surrogateKeyButton, BorderLayout.EAST);

		// Define the panel for the new record expression
		JPanel right = new JPanel();
		right.setLayout(new BorderLayout());
		right.add(m_newRecordLabel, BorderLayout.NORTH);
		right.add(m_newRecordTextField, BorderLayout.CENTER);
		right.add(m_newRecordButton, BorderLayout.EAST);

		// Use a GridBagLayout for the panel with 4 rows
		setLayout(new GridBagLayout());
		// Row 0 holds the description across all four columns. Row 1 holds the checkbox. Row 2
		// holds the column picker on the left and the expression on the right. Row 3 holds the max
		// key button. The left inset of 20 indents the dependent controls under the checkbox.
		add(txtAreaDesc, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(m_chkGenerateSurrogateKey, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		add(left, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 5), 0, 0));
		add(right, new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(m_btnMaxKey, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));

	}
	/**
	 * @see com.ralnoro.workspace.WAPanel#layoutWidgets()
	 */
	protected void layoutWidgets()
	{
	}
	/**
	 * Set the panel title.
	 * @param title The panel title.
	 */
	public void setBorderTitle(String title)
	{
		m_titledBorder.setTitle(title);
	}
		
	/**
	 * Update controls
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// Enabled states are set before the checkbox is selected. Selecting it programmatically
		// does not fire the toggle action, so the model is not written back here.
		setSurrogateKeyEnabled(m_transformModel.hasSurrogateKey());
		m_chkGenerateSurrogateKey.setSelected(m_transformModel.hasSurrogateKey());
		IColumn surrogateColumn = m_transformModel.getGenerateKeyColumn();
		// With no surrogate column, the field keeps whatever text it already had.
		if( surrogateColumn != null)
		{
			m_surrogateKeyTextField.setText(surrogateColumn.getName());
		}
		m_newRecordTextField.setText(m_transformModel.getNewGenerateKeyExpressionText());
	}

	/**
	 * Remove the model listener.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Remove our listener from the model.
		m_transformModel.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Handles getting available columns and calling column selection panel
	 * @return Columns selected, or null if none
	 */
	protected IColumn[] promptForColumn()
	{
		// Without a comparison table there is nothing to pick from, so the user is told and null
		// is returned. Callers treat null as no selection.
		if (m_CompareTablesModel.getComparisonTable() == null)
		{
			MessageUtil.displayMessage(bundle.getString("SurrogateKeyPanel.NoOutputTable.txt"),JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		String title = bundle.formatString("SurrogateKeyPanel.SelectColumn.Title.txt", m_CompareTablesModel.getComparisonTable().getName());
		
		ColumnSelectorPanel colSelector = new ColumnSelectorPanel(m_CompareTablesModel.getComparisonTable(), bundle.getString("SurrogateKeyPanel.SelectColumn.Desc.txt"), false);
		
		List hiddenColumns = new ArrayList();
		IMapping[] mkMappings = m_CompareTablesModel.getMatchKeyMappings();

		for (int i = 0; i < mkMappings.length; i++)
		{
			IMapping mkMap = mkMappings[i];
			// Hide the target column of the mapping
			IColumn[] tCols = mkMap.getTargets();
			if (tCols != null && tCols.length > 0)
			{
				// Only the first target of each mapping is hidden, and mappings with no targets
				// hide nothing.
				IColumn tCol = tCols[0];
				hiddenColumns.add(tCol);
			}
		}
		
		IMapping[] ccMappings = m_CompareTablesModel.getCompareColumnsMappings();

		for (int i = 0; i < ccMappings.length; i++)
		{
			IMapping ccMap = ccMappings[i];
			// Hide the target column of the mapping
			IColumn[] tCols = ccMap.getTargets();
			if (tCols != null && tCols.length > 0)
			{
				IColumn tCol = tCols[0];
				hiddenColumns.add(tCol);
			}
		}
		
		// When every column of the comparison table is a match key or compare column target, no
		// column is left to choose. The dialog is skipped with a message instead of showing an
		// empty list. Duplicate targets would count twice here, so the sizes can match even when a
		// column remains.
		if(m_CompareTablesModel.getComparisonTable().getColumnCount() == hiddenColumns.size())
		{
			MessageUtil.displayMessage(bundle.getString("SurrogateKeyPanel.NoColumns.txt"),JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		
		colSelector.hideColumns(hiddenColumns);
		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),title, true,colSelector);
		dialog.setResizable(true);
		dialog.show();
		// A return value of OK is taken as the dialog being confirmed. Any other value, such as
		// closing or cancelling it, yields null.
		if (dialog.getReturnValue() == WAStandardDialog.OK)
		{
			return colSelector.getSelectedColumns();			
		}
		return null;
	}

	/**
	 * Create our actions
	 */
	protected void createActions()
	{
		m_actGenerateSurrogateKey = new cGenerateSurrogateKeyCheckBoxAction();
		m_actsurrogateKey = new SurrogateKeyAction();
		m_actNewRecord = new NewRecordAction();
		m_actMaxKey = new cMaxKeyAction();
	}

	/**
	 * Selects the surrogate key column.
	 *
	 */
	private class SurrogateKeyAction extends WsAbstractAction
	{
		public SurrogateKeyAction()
		{
			putValue(WsAbstractAction.NAME, bundle.getString("SurrogateKeyPanel.Browse.txt"));
		}
		public void actionPerformed(ActionEvent e)
		{
			IColumn[] compCol = promptForColumn();
			if (compCol != null && compCol.length > 0)
			{
				// Only the first selected column is used; the selector is created for single
				// selection.
				IColumn col = compCol[0];
				m_surrogateKeyTextField.setText(col.getName());
				// Setting the column on the model also triggers the SurrogateKeyChanged event,
				// which updates these same controls again.
				m_transformModel.setGenerateKeyColumn( col);
				m_btnMaxKey.setEnabled(true);
				m_newRecordButton.setEnabled(true);
				m_newRecordTextField.setEnabled( true);
			}
		}
	}

	/**
	 * Creates the expression builder.
	 *
	 */
	private class NewRecordAction extends WsAbstractAction
	{
		public NewRecordAction()
		{
			putValue(WsAbstractAction.NAME, bundle.getString("SurrogateKeyPanel.Browse.txt"));
		}
		public void actionPerformed(ActionEvent e)
		{
			String expression = m_newRecordTextField.getText();
			// Only the first target table is offered to the expression builder, and no source
			// columns are given. This assumes the transform has at least one target table.
			ExpressionBuilderTab expressionBuilder = new ExpressionBuilderTab( new IColumn[0], new ITable[]{m_transformModel.getTargetTables()[0]}, false);
        	expressionBuilder.setExpression(expression);
			WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),bundle.getString("SurrogateKeyPanel.ExpressionBuilder.Title.txt"), true, expressionBuilder);
			dialog.setResizable(true);
    		dialog.show();
    		if( dialog.getReturnValue() == WAStandardDialog.OK)
    		{
    			// Save the expression.
    			m_transformModel.setNewGenerateKeyExpressionText(expressionBuilder.getExpression());
    			m_newRecordTextField.setText(expressionBuilder.getExpression());
   			}
    		m_newRecordTextField.requestFocus();
		}
	}
	/**
	 * Handles the max key dialog box
	 *
	 */
	protected class cMaxKeyAction extends WsAbstractAction
	{
		public cMaxKeyAction()
		{
			super(bundle, "SurrogateKeyPanel.MaxKey", 0);
		}
		/**
		 * Called when the button is clicked
		 */
		public void actionPerformed(ActionEvent e)
		{
			DefineMaxGeneratedKeyPanel keyGenPanel = new DefineMaxGeneratedKeyPanel(m_transformModel);
			// The dialog edits the transform model directly; nothing is read back into this panel
			// afterwards.
			ModelUIUtilities.showDialog(m_transformModel, bundle.getString("SurrogateKeyPanel.MaxKeyGenerator.Title.txt"), keyGenPanel);

		}
	}	// class cMaxKeyAction
	/**
	 * Handles generate surrogate key checkbox selection
	 *
	 */
	protected class cGenerateSurrogateKeyCheckBoxAction extends WsAbstractToggleAction
	{
		public cGenerateSurrogateKeyCheckBoxAction()
		{
			super(bundle, "SurrogateKeyPanel.GenerateKey", 0);
		}
		public void actionPerformed(ActionEvent event)
		{
			// Controls are updated before the model is saved. The model's HasSurrgateKeyChanged
			// event then repeats the same update.
			setSurrogateKeyEnabled(m_chkGenerateSurrogateKey.isSelected());
			// Save the new selection
			m_transformModel.setHasSurrogateKey( m_chkGenerateSurrogateKey.isSelected());
		}
	}	// class cGenerateSurrogateKeyCheckBoxAction

	/**
	 * Sets the controls states.
	 */
	protected void setSurrogateKeyEnabled( boolean enabled)
	{
			m_surrogateKeyButton.setEnabled( enabled);
			if( !enabled)
			{
				m_btnMaxKey.setEnabled(enabled);
				m_newRecordButton.setEnabled(enabled);
				m_newRecordTextField.setEnabled( enabled);
			}else
			{
				// Enable all others if a surrogate key column has been selected
				if( m_transformModel.getGenerateKeyColumn() != null)
				{
					m_btnMaxKey.setEnabled(enabled);
					m_newRecordButton.setEnabled(enabled);
					m_newRecordTextField.setEnabled( enabled);
				}else
				{
					m_btnMaxKey.setEnabled(false);
					m_newRecordButton.setEnabled(false);
					m_newRecordTextField.setEnabled( false);
				}				
			}
	}

	/**
	 * Enables or disables the max key and new record controls.
	 */
	protected void setEnabledStateForButtons(boolean enabled)
	{
		// Unlike setSurrogateKeyEnabled, this ignores both the checkbox and whether a column is
		// set.
		m_btnMaxKey.setEnabled(enabled);
		m_newRecordButton.setEnabled(enabled);
		m_newRecordTextField.setEnabled( enabled);
	}

	/**
	 * This class listens for when a text field looses focus and saves the
	 * new value back to the model.
	 *
	 */
	private class TextFieldFocusListener implements FocusListener
	{
		/**
		 * @see java.awt.event.FocusListener#focusGained(FocusEvent)
		 */
		public void focusGained(FocusEvent event)
		{
		}
		/**
		 * @see java.awt.event.FocusListener#focusLost(FocusEvent)
		 */
		public void focusLost(FocusEvent event)
		{
			// Only the expression field has this listener, so the check guards against reuse on
			// other fields.
			if( event.getComponent() == m_newRecordTextField)
			{	// Expression changed
				m_transformModel.setNewGenerateKeyExpressionText(m_newRecordTextField.getText());
			}
		}
	}

	/**
	 * Listen for when user hits enter in a textfield
	 *
	 */
	private class TextFieldActionListener implements ActionListener
	{
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent event)
		{
			if( event.getSource() == m_newRecordTextField)
			{		// Save the new expression
				m_transformModel.setNewGenerateKeyExpressionText(m_newRecordTextField.getText());
			}		
		}
	}

	/**
	 * Keeps the controls in sync with changes in the transform model.
	 */
	private class ModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			String sType = ev.getType();
			IObject obj = ev.getModelObject();
			Object data = ev.getData();
			System.out.println("stop here");
			// The event type is matched by reference against a string literal, so this branch runs
			// only when the model passes the same interned constant. The same holds for the two
			// branches below.
			if( sType == "SCDType1TransformModel:HasSurrgateKeyChanged")
			{
				// The event's model object is cast to the SCD type 1 model, so this event type
				// must always come from that model.
				boolean bsurrogateKey = ((ISCDType1TransformModel) obj).hasSurrogateKey();
				m_chkGenerateSurrogateKey.setSelected(bsurrogateKey);
				setSurrogateKeyEnabled(bsurrogateKey);
			}
			if( sType == "SCDType1TransformModel:SurrogateKeyChanged")
			{
				if( data instanceof IColumn)
				{
					m_surrogateKeyTextField.setText(((IColumn) data).getName());
				}else
				{
					// Anything other than a column, including null, clears the field so it never
					// shows a stale column name.
					m_surrogateKeyTextField.setText("");
				}
				// The max key and new record controls follow whether the event carries a column,
				// so clearing the surrogate key column also disables them. This does not check the
				// checkbox state.
				setEnabledStateForButtons(data instanceof IColumn);
			}
			if( sType == "SCDType1TransformModel:NewSurrogateKeyExpressionTextChanged")
			{
				if( data instanceof String)
				{
					m_newRecordTextField.setText((String) data);
				}else
				{
					// A null or non-string payload empties the expression field instead of leaving
					// the previous text.
					m_newRecordTextField.setText("");
				}
			}
		}
	}
}
