/*
 * Builds the exceptions tab of a lookup transform's property editor: a condition-actions editor
 * bound to the lookup mapping, with buttons to save the current condition sets as defaults or load
 * them back. The tab's lifecycle calls (populate, view/store transfer, validation, editability,
 * cleanup) are forwarded to the inner editor. Storing also warns when an active action writes to
 * an error or exception table the lookup does not define. The inner editor replaces the options
 * dialog for a set's first action "DIS_SETTARGETCOL" with an expression builder over the target
 * table. The load action rewrites the mapping's condition sets inside one compound undoable edit.
 */
package com.ralnoro.wadmin.transforms.lookup.visuals;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IConditionActionSetContainer;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.lookup.LookupMapping;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IConditionAction;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExceptionsTab extends WAPropertyTab {
	
	/**
	 * Every ExceptionsTab.* string in this class, including the action labels and dialog text, is
	 * read from this one static bundle, which is obtained for ChooseColumnsPanel's class.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(ChooseColumnsPanel.class);

	private LookupTransformModel m_lookup;
	private LookupMapping	   	 m_lookupMapping;
	private cConditionActionsTab m_conditionsTab;
	private WsAbstractAction	 m_actSaveAsDefaults;
	private WsAbstractAction	 m_actLoadDefaults;
	
	/**
	 * Both model references must be assigned before initialize() runs, because initialize builds
	 * the inner editor from m_lookupMapping and the actions read m_lookup later.
	 */
	public ExceptionsTab(LookupTransformModel lookup, LookupMapping lookupMapping) {
		super();
		
		m_lookup = lookup;
		m_lookupMapping = lookupMapping;
		
		initialize();
	}

	/**
	 * Layout is two GridBag rows in one column: row 0 holds the defaults buttons and row 1 the
	 * condition editor; both fill horizontally with 5-pixel insets.
	 */
	protected void initialize() {
		
		setHelpProduct("wdb");
        setHelpTopic("exceptions_tab");
		
		m_conditionsTab = new cConditionActionsTab(m_lookupMapping);
				
		m_actSaveAsDefaults = new cSaveAsDefaultsAction();
		m_actLoadDefaults = new cLoadDefaultsAction();
		
		JButton btnSaveAsDefaults = WsUIUtilities.createTextButton(m_actSaveAsDefaults);
		JButton btnLoadDefaults   = WsUIUtilities.createTextButton(m_actLoadDefaults);
		
		JPanel pnlDefaults = new JPanel();
		pnlDefaults.setLayout(new WsButtonsLayout(0, 2));
		pnlDefaults.add(btnSaveAsDefaults);
		pnlDefaults.add(btnLoadDefaults);
		
		// add it all
		setLayout(new GridBagLayout());
		// Weighty 0 keeps the button row at its preferred height, so all extra vertical space goes
		// to the editor in row 1, which has weighty 1.
		add(pnlDefaults, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(m_conditionsTab, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}
	
	public void populateStore() throws MdException, RemoteException {

		// The flag makes repeated calls cheap: the inner editor's store is filled only on the
		// first call until the flag is reset.
		if (isStorePopulated()) {
			return;
		}
		m_conditionsTab.populateStore();

		setStorePopulated(true);
	}

	public void moveDataToView() throws MdException, RemoteException {
		m_conditionsTab.moveDataToView();
	}
	
	/**
	 * The inner editor is stored first; the table checks then only choose a message and never stop
	 * the store. For example, with no error table, no exception table and both write actions
	 * active, the first check picks the error-table text and the second replaces it with the
	 * combined warning.
	 */
	public void moveDataToStore() throws MdException, RemoteException {

		m_conditionsTab.moveDataToStore();
        
        String sMessage = null;
        if ((m_lookup.getErrorTable() == null) && m_conditionsTab.isActionActive("DIS_WRITEERROR"))
        {
        	sMessage = bundle.getString("ExceptionsTab.ErrorTableWarning.txt");
        }
        if ((m_lookup.getExceptionTable() == null) && m_conditionsTab.isActionActive("DIS_WRITEEXCEPTION"))
        {
        	sMessage = (sMessage == null) ? bundle.getString("ExceptionsTab.ExceptionTableWarning.txt")
        			                      : bundle.getString("ExceptionsTab.BothTablesWarning.txt");
        }
        if (sMessage != null)
        {
        	MessageUtil.displayMessage(sMessage);
        }
	}

	public void saveSettingsAndCleanUp() {
		m_conditionsTab.saveSettingsAndCleanUp();
	}
	
	/**
	 * Only the load action is tied to editability, because it replaces the mapping's condition
	 * sets; saving defaults only reads them, so it stays enabled on a read-only tab.
	 */
	public void setEditable(boolean bEditable) {
	    super.setEditable(bEditable);
	    m_conditionsTab.setEditable(bEditable);
	    m_actLoadDefaults.setEnabled(bEditable);
	}
	
	public boolean validateData() {
		return m_conditionsTab.validateData();
	}

	/**
	 * Condition actions tab that uses an expression builder for the
	 * "Set Target With Expression" action options.
	 */
	private class cConditionActionsTab extends ConditionActionsTab 
	{
		public cConditionActionsTab(IConditionActionSetContainer oContainer) {
	    	super(oContainer);
	    }
		
		protected void showActionOptionsDialog() 
		{
			// If the pending cell edit cannot be committed, the dialog is not shown, so options
			// are never edited against a row whose value is still unresolved.
			if (!m_tblConditionActions.stopCellEditing())
		    {
		        return;
		    }
		    // The current row is a view index; it is mapped to the model index so the right
		    // condition set is fetched when the table is sorted.
		    int  iSelectedRow = m_tblConditionActions.convertRowIndexToModel(m_tblConditionActions.getCurrentRow());
		    IConditionActionSet oCAS = m_mdlConditionActions.getConditionActionSetForRow(iSelectedRow);
		    IConditionAction[] aConditionActions = oCAS.getActions();
		    	    
		    // We only display the option dialog for the first action, which we expect to be
		    // "Set Target With Expression".  However, we do have to check the ID, since
		    // Lookup can have non-configurable actions such as "Stop processing rows."
		    // While it does complicate the logic a little, we do want to make sure we track
		    // the beginning/end of a model transaction for this.
		    m_container.getModel().startCompoundUndoable();
		    // The compound edit starts before the try, and the finally closes it on every path,
		    // including the superclass dialog, so starts and ends stay paired.
		    try 
			{	    
			    // Only a first action with the id "DIS_SETTARGETCOL" gets the expression builder;
			    // empty sets and other first actions fall through to the inherited dialog.
			    if ((aConditionActions.length > 0) && "DIS_SETTARGETCOL".equals(aConditionActions[0].getUniqueIdentifier()))
			    {
			    	IPhysicalTable targetTable = m_lookup.getTargetTable();  
					
			    	// The builder is offered just the target table as a column source, or no
			    	// tables when the lookup has no target yet.
			    	ExpressionBuilderTab expressionPanel = new ExpressionBuilderTab(null, (targetTable == null) ? new ITable[0] : new ITable[]{targetTable}, false);
			    	
			    	IConditionAction action = aConditionActions[0];
			        ITextOperand oOriginalExpression = null;
			        IProperty actionProperty = null;
			        // Only the first action property is edited; when the action has no properties,
			        // both the property and the original expression stay null.
			        if (action.getActionPropertiesList().size() > 0){
			            actionProperty = action.getActionProperty(0);
			            oOriginalExpression = actionProperty.getExpression();
			        }
			        // A failure while rendering the existing expression is reported to the user,
			        // but the dialog still opens, with an empty expression.
			        try {
			            if (oOriginalExpression != null) {
			                expressionPanel.setExpression(oOriginalExpression.getText(null, m_lookup.isQuotingNeeded(), false));
			            }
			        } catch (RemoteException e1) {
			            Workspace.handleRemoteException(e1);
			        } catch (CodegenException e1) {
			            MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			        } catch (MdException e1) {
			            MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
			        } catch (BadServerDefinitionException e1) {
			            MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			        } catch (BadLibraryDefinitionException e1) {
			            MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			        } catch (ServerException e1) {
			            MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			        }
			        if (targetTable != null) {
			            expressionPanel.setUseQuotes(targetTable.isQuoted());
			        }
			        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("ExceptionsTab.ExprOptionsDialogTitle.txt"), true, expressionPanel);
			        dlg.setResizable(true);
			        dlg.show();
			        
			        // Only a return value of OK writes the edit back; any other value leaves the
			        // model untouched.
			        if (dlg.getReturnValue() == WAStandardDialog.OK) {
			            String exprText = expressionPanel.getExpression().trim();
			            if (oOriginalExpression == null){
			                ITextOperand operand = m_lookupMapping.getModel().getObjectFactory().createNewTextOperand(actionProperty.getID());
			                operand.setName("lookupvalue");
			                operand.setUseSQLSyntax(false); 
			                operand.setText(exprText, targetTable == null ? null : targetTable.getColumns());
			                actionProperty.setExpression(operand);
			            } else {
			                oOriginalExpression.setText(exprText, targetTable == null ? null : targetTable.getColumns());
			            }
			        }
			    }
			    else 
			    {
			    	super.showActionOptionsDialog();
			    }
		    } 
		    finally 
			{
		    	m_container.getModel().endCompoundUndoable();
			}
		}
		
		/**
		 * Returns whether any condition action set has the given action id
		 * as its first action.
		 */
		public boolean isActionActive(String sActionId)
		{
			// Rows are checked in display order, and a set without actions never matches, so an
			// empty row counts as inactive.
			IConditionActionSet[] aCASets = getConditionActionSets();
			for (int iSet = 0; iSet < aCASets.length; iSet++)
			{
				IConditionAction[] aActions = aCASets[iSet].getActions();
				if ((aActions.length > 0) && sActionId.equals(aActions[0].getUniqueIdentifier()))
				{
					return true;
				}
			}
			return false;
		}
		
		/**
		 * The array has one entry per table row, in display order; each view row is converted to
		 * its model row before the set is read from the model.
		 */
		public IConditionActionSet[] getConditionActionSets()
		{
			int iRowCount = m_tblConditionActions.getRowCount();
			IConditionActionSet[] aCASets = new IConditionActionSet[iRowCount];
			for (int iRow = 0; iRow < iRowCount; iRow++)
			{
				int iModelRow = m_tblConditionActions.convertRowIndexToModel(iRow);
				aCASets[iRow] = m_mdlConditionActions.getConditionActionSetForRow(iModelRow);
			}
			return aCASets;
		}
	}
	
	/*
	 * Saves the current condition action sets as the defaults.
	 */
	private class cSaveAsDefaultsAction extends WsAbstractAction
	{
		public cSaveAsDefaultsAction()
		{
			super(bundle, "ExceptionsTab.actSaveAsDefaults", false, false);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Display a yes/no dialog to confirm this action
			int iRC = MessageUtil.displayMessage(bundle.getString("ExceptionsTab.SaveMessage.txt"), 
					                             bundle.getString("ExceptionsTab.SaveTitle.txt"), 
					                             JOptionPane.INFORMATION_MESSAGE, 
					                             JOptionPane.YES_NO_OPTION);
			// Any answer other than Yes, including closing the dialog, cancels the save.
			if (iRC != JOptionPane.YES_OPTION)
			{
				return;
			}
			
			// Extract the condition and action ids and the action options
			ArrayList lDefaults = new ArrayList();
			IConditionActionSet[] aCASets = m_conditionsTab.getConditionActionSets();
			for (int iSet = 0; iSet < aCASets.length; iSet++)
			{
				// Condition id, action id, then optionally the list of option values
				List lDefaultCASet = new ArrayList();
				lDefaultCASet.add(aCASets[iSet].getUniqueIdentifier());
				// The condition id has already been added, but continue skips adding the entry, so
				// condition sets without actions are left out of the defaults.
				if (aCASets[iSet].getActions().length == 0)
				{
					continue;
				}
				IConditionAction action = aCASets[iSet].getActions()[0];
				lDefaultCASet.add(action.getUniqueIdentifier());
				
				IProperty[] aOptions = action.getActionProperties();
				if ((aOptions != null) && (aOptions.length > 0))
				{
					List lDefaultOptions = new ArrayList(aOptions.length);
					for (int iOption = 0; iOption < aOptions.length; iOption++)
					{
						// The property's default value is stored unless the action is
						// "DIS_SETTARGETCOL" and the option holds an expression; then the
						// expression text, quoted as the target table requires, replaces it. If
						// rendering fails, the error is shown and the default value is kept.
						String sOption = aOptions[iOption].getDefaultValue();
						// For an expression, store the expression text instead of the default value
						if ("DIS_SETTARGETCOL".equals(action.getUniqueIdentifier()))
						{
							IPhysicalTable targetTable = m_lookup.getTargetTable();  
							boolean bNeedsQuotes = (targetTable == null) ? false : targetTable.isQuoted();
							try
							{
								if (aOptions[iOption].getExpression() != null)
								{
									sOption = aOptions[iOption].getExpression().getText(null, bNeedsQuotes);
								}
							}
							catch (RemoteException e1)
							{
								Workspace.handleRemoteException(e1);
							}
							catch (CodegenException e1)
							{
								MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
							} catch (MdException e1) {
								MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
							} catch (BadServerDefinitionException e1) {
					            MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
							} catch (BadLibraryDefinitionException e1) {
					            MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
							} catch (ServerException e1) {
					            MessageUtil.displayMessage(e1.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
							} 
						}
						lDefaultOptions.add(sOption);
					}
					lDefaultCASet.add(lDefaultOptions);
				}
				lDefaults.add(lDefaultCASet);
			}
					
			// Save the list
			LookupMapping.saveDefaultConditions(lDefaults);
		}
	}
	
	/*
	 * At this point we only support replacing the entire list of condition action sets
	 */
	private class cLoadDefaultsAction extends WsAbstractAction
	{
		public cLoadDefaultsAction()
		{
			super(bundle, "ExceptionsTab.actLoadDefaults", false, false);
		}	
		
		public void actionPerformed(ActionEvent e)
		{
			// Display a yes/no dialog to confirm this action
			int iRC = MessageUtil.displayMessage(bundle.getString("ExceptionsTab.LoadMessage.txt"), 
					                             bundle.getString("ExceptionsTab.LoadTitle.txt"), 
					                             JOptionPane.INFORMATION_MESSAGE, 
					                             JOptionPane.YES_NO_OPTION);
			// Any answer other than Yes cancels the load, and the model is left unchanged.
			if (iRC != JOptionPane.YES_OPTION)
			{
				return;
			}
			
			// We are going to be modifying the model, so wrap this in a start/end compound undoable
			m_lookup.getModel().startCompoundUndoable();
			try
			{	
				// The existing sets are cleared first, so the defaults replace the list instead of
				// being appended to it.
				m_lookupMapping.getConditionActionSetsList().clear();
				// Add the default conditions to the existing lookup model
				m_lookupMapping.addConditions(LookupMapping.loadDefaultConditions());
				// Add the new mappings to the other tab
				m_conditionsTab.moveDataToView();
				// Mark this pane as needing to be updated
				m_conditionsTab.setDataChanged(true);
			}
			finally
			{
				m_lookup.getModel().endCompoundUndoable();
			}
		}
	}
}
