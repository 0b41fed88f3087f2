/*
 * Swing panel that edits one custom assign rule of a data validation transform: the user picks a
 * column of the transform's target table and sets it either from an expression or from a
 * translation, which is a lookup table with a from-column and a to-column plus optional
 * set-value-to and exception flags. The caller's row list is read into the widgets by
 * moveDataToView. validateData checks the entries, and getRow writes them into a
 * DataValidationCustomConditionRecord in the transform model, then flattens that record back into
 * a twelve-slot row list. The radio buttons and the set-value-to checkbox drive editability
 * through typeChange and setValueToChange. saveSettingsAndCleanUp detaches those listeners, and
 * cleanUp drops references and disposes the metadata store that moveDataToView opened.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationCustomConditionRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.visuals.SelectedColumnPanel;
import com.ralnoro.wadmin.visuals.common.WsExpressionTextField_ITable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

/**
 * Row lists exchanged with the caller use fixed slots: 0 set column, 1 display text, 2 localized
 * type label, 3 type key "Expression" or "Translation", 4 expression, 5 translation table, 6 from
 * column, 7 to column, 8 set-value-to flag, 9 set-value-to text, 10 exception flag, 11 the
 * condition record.
 */
public class DataValidationCustomAssignEditPanel extends DataValidationEditPanel{

	/**
	 * One static bundle serves every instance and the static getRowValuesFromValidationRecord,
	 * which needs localized labels without a panel.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle( DataValidationCustomAssignEditPanel.class );
	protected JLabel m_lblColumn;
	protected WAComboBox m_cmbColumn;
	protected JPanel m_pnlAssignTo;
	/**
	 * Index 0 is the expression choice and index 1 the translation choice; other methods test
	 * m_rdoType[0] to tell which mode is active.
	 */
	protected JRadioButton m_rdoType[];
	protected ButtonGroup m_bgpType;
	protected WsExpressionTextField_ITable  m_expExpression;
	protected SelectedColumnPanel m_selTranslation;
	protected JPanel m_pnlNoValue;
	protected JCheckBox m_chkSetValueTo;
	protected WATextField m_txtSetValueTo;
	protected JCheckBox m_chkException;
	
	/**
	 * Listeners are kept in fields so saveSettingsAndCleanUp can remove the exact instances that
	 * initialize registered.
	 */
	protected cSetValueToListener m_setValueToListener = new cSetValueToListener();
	protected cTypeListener m_typeListener0 = new cTypeListener();
	protected cTypeListener m_typeListener1 = new cTypeListener();

	protected List m_tableList;
	/**
	 * Columns of the target table, filled by moveDataToView and searched there to find the combo
	 * item matching slot 0 by ID.
	 */
	protected List m_columnList;
	/**
	 * Row list given by the caller; moveDataToView reads slots 0, 3, 4 and 6 to 10 from it.
	 */
	protected List m_rowValues;
	
	/**
	 * Metadata store opened in moveDataToView for the translation selector and disposed in
	 * cleanUp.
	 */
	protected MdObjectStore m_store;
	
	/**
	 * Parent record for a newly created condition record when getRow is called without an existing
	 * record ID.
	 */
	protected DataValidationRecord m_DataValidationRecord;
	
	protected DataValidationTransformModel m_DVTransformModel;
	final static String HELP_ID = "custom_assign_win";

	/**
	 * The fields are assigned before initialize runs because initialize reads the target table
	 * from m_DVTransformModel.
	 */
	public DataValidationCustomAssignEditPanel(DataValidationTransformModel dataValidationTransformModel,
			                                   List rowValues, 
			                                   DataValidationRecord oDVR, 
			                                   boolean bEditable) {
		super(bEditable);
		m_DVTransformModel = dataValidationTransformModel;
		m_rowValues = rowValues;
		m_DataValidationRecord = oDVR;
		initialize();
		setHelpTopic( HELP_ID );
	}

	/**
	 * Initiallize the member fields
	 *
	 */
	protected void initialize() {
		super.initialize();
		
		///
		///  Initialize members
		///
		m_cmbColumn = new WAComboBox();
		// Each mnemonic is the first character of its resource string, so an empty resource value
		// would make charAt(0) throw.
		m_lblColumn = new JLabel(bundle.getString( "DataValidationEditPanel.CustomAssign.Column.label.txt" ));
		m_lblColumn.setLabelFor(m_cmbColumn);
		m_lblColumn.setDisplayedMnemonic(bundle.getString( "DataValidationEditPanel.CustomAssign.Column.mnem" ).charAt(0) );
		m_cmbColumn.setToolTipText(bundle.getString( "DataValidationEditPanel.CustomAssign.Column.tooltip.txt" ));
		m_cmbColumn.setRenderer(new DataValidationBaseObjectRenderer());
		
		m_pnlAssignTo = new JPanel();
		Border border = BorderFactory.createTitledBorder(bundle.getString( "DataValidationEditPanel.To.label.txt" ));
		m_pnlAssignTo.setBorder(border);
		
		// Both buttons share one ButtonGroup, so selecting one deselects the other and at most one
		// mode is ever selected.
		m_rdoType = new JRadioButton[2];
		m_bgpType = new ButtonGroup();
		m_rdoType[0] = new JRadioButton(bundle.getString( "DataValidationEditPanel.ExpressionRadio.label.txt" ));
		m_rdoType[0].setToolTipText(bundle.getString( "DataValidationEditPanel.ExpressionRadio.tooltip.txt" ));
		m_rdoType[0].setMnemonic(bundle.getString( "DataValidationEditPanel.ExpressionRadio.mnem" ).charAt(0));
		m_rdoType[0].addActionListener(m_typeListener0);
		m_bgpType.add(m_rdoType[0]);
		m_rdoType[1] = new JRadioButton(bundle.getString( "DataValidationEditPanel.TranslationRadio.label.txt" ));
		m_rdoType[1].setToolTipText(bundle.getString( "DataValidationEditPanel.TranslationRadio.tooltip.txt" ));
		m_rdoType[1].setMnemonic(bundle.getString( "DataValidationEditPanel.TranslationRadio.mnem" ).charAt(0));		
		m_rdoType[1].addActionListener(m_typeListener1);
		m_bgpType.add(m_rdoType[1]);
		
		// The expression field is bound to the target table so its expressions can refer to that
		// table's columns; it starts empty.
		m_expExpression = new WsExpressionTextField_ITable (m_DVTransformModel.getTargetTable(),"");
		m_expExpression.setToolTipText(bundle.getString("DataValidationEditPanel.CustomAssign.Expression.tooltip.txt"));
		
		m_selTranslation = new SelectedColumnPanel();
		m_selTranslation.setColumnSelectorDialogHelpTopic("select_column_trans_win");
		// Two column fields: field 0 holds the translation's from-column and field 1 its
		// to-column, the same indexes getRow and validateData read.
		m_selTranslation.setNumberOfColumnFields(2);
		m_selTranslation.setTableLabel(bundle.getString( "DataValidationEditPanel.TransTable.label.txt" ), bundle.getString( "DataValidationEditPanel.TransTable.mnem" ).charAt(0));
		m_selTranslation.setColumnLabel(0,bundle.getString( "DataValidationEditPanel.TransFrom.label.txt" ), bundle.getString( "DataValidationEditPanel.TransFrom.mnem" ).charAt(0));	
		m_selTranslation.setColumnLabel(1,bundle.getString( "DataValidationEditPanel.TransTo.label.txt" ), bundle.getString( "DataValidationEditPanel.TransTo.mnem" ).charAt(0));		
		m_selTranslation.setColumnSelectorDialogDescription(bundle.getString( "DataValidationEditPanel.TransDescription.txt" ));
		
		m_pnlNoValue = new JPanel();
		border = BorderFactory.createTitledBorder(bundle.getString( "DataValidationEditPanel.NoValuePanel.label.txt" ));
		m_pnlNoValue.setBorder(border);
		
		m_chkSetValueTo = new JCheckBox(bundle.getString( "DataValidationEditPanel.SetValueTo.label.txt" ));
		m_chkSetValueTo.setToolTipText( bundle.getString( "DataValidationEditPanel.SetValueTo.tooltip.txt" ));
		m_chkSetValueTo.setMnemonic(bundle.getString( "DataValidationEditPanel.SetValueTo.mnem" ).charAt(0));		
		m_chkSetValueTo.addActionListener(m_setValueToListener);
		m_txtSetValueTo = new WATextField();
		
		m_chkException = new JCheckBox(bundle.getString( "DataValidationEditPanel.TransException.label.txt" ));
		m_chkException.setToolTipText(bundle.getString( "DataValidationEditPanel.TransException.tooltip.txt" ));
		m_chkException.setMnemonic(bundle.getString( "DataValidationEditPanel.TransException.mnem" ).charAt(0));		

		///
		///  Layout panel
		///
		setLayout(new GridBagLayout());
		// Outer grid: row 0 holds the column label and combo, and row 1 holds the assign panel,
		// which takes all extra space.
		add(m_lblColumn,			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.NONE, 		new Insets( 5, 0, 0, 5), 0, 0));
		add(m_cmbColumn,			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.HORIZONTAL, 	new Insets( 0, 0, 0, 0), 0, 0));
		
		m_pnlAssignTo.setLayout(new GridBagLayout());
		m_pnlAssignTo.add(m_rdoType[0],		new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.NONE, 		new Insets( 5, 0, 0, 5), 0, 0));
		m_pnlAssignTo.add(m_expExpression,	new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.HORIZONTAL, 	new Insets( 5,25, 0, 5), 0, 0));
		m_pnlAssignTo.add(m_rdoType[1],		new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.NONE, 		new Insets( 5, 0, 0, 5), 0, 0));
		m_pnlAssignTo.add(m_selTranslation,	new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.HORIZONTAL, 	new Insets( 5,25, 0, 5), 0, 0));
		
		m_pnlNoValue.setLayout(new GridBagLayout());
		m_pnlNoValue.add(m_chkSetValueTo,	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.NONE, 		new Insets( 0, 0, 0, 0), 0, 0));
		m_pnlNoValue.add(m_txtSetValueTo,	new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.HORIZONTAL, 	new Insets( 0, 0, 0, 0), 0, 0));
		m_pnlNoValue.add(m_chkException,	new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.NONE, 		new Insets( 0, 0, 0, 0), 0, 0));
		
		// The no-value panel sits below the translation selector inside the assign panel, indented
		// 25 pixels like the other sub-controls.
		m_pnlAssignTo.add(m_pnlNoValue,		new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 	GridBagConstraints.BOTH, 		new Insets( 5,25, 0, 5), 0, 0));
		
		add(m_pnlAssignTo,			new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, 	GridBagConstraints.BOTH, 		new Insets( 0, 0, 0, 5), 0, 0));
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.transforms.datavalidation.DataValidationEditPanel#moveDataToView()
	 */
	public void moveDataToView() throws MdException, RemoteException {
		// Change tracking is turned off while widgets are filled in code and switched back on only
		// after both editability refreshes at the end.
		setListeningForChanges(false);
		m_columnList = m_DVTransformModel.makeColumnList(m_DVTransformModel.getTargetTable());
		m_cmbColumn.addItems(m_columnList);
		IColumn column = (IColumn)m_rowValues.get(0);
		// A null slot 0 means no column was chosen yet, so the first target column is preselected
		// when any exist.
		if(column == null && m_columnList.size() > 0){
			m_cmbColumn.setSelectedIndex(0);
		}else if(column != null) {
			IColumn selectColumn = null;
			// The loop compares IDs rather than objects, so an equal column from another source
			// still matches; if several share an ID, the last one wins.
			for(int i = 0; i < m_columnList.size(); i++){
				IColumn currentColumn = (IColumn)m_columnList.get(i);
				if(Objects.equals(currentColumn.getID(), column.getID())){
					selectColumn = currentColumn;
				}
			}
			if(selectColumn != null){
				m_cmbColumn.setSelectedItem(selectColumn);
			}else{
				m_cmbColumn.setSelectedIndex(0);
			}
		}
				
		// A null type key counts as Expression, so a row with no stored type opens in expression
		// mode.
		String type = (String)m_rowValues.get(3);
		if(type == null || type.equals("Expression")){
			m_rdoType[0].setSelected(true);
		}else{
			m_rdoType[1].setSelected(true);
		}
		
		String expression = (String)m_rowValues.get(4);
		m_expExpression.setText(expression);
		
		// Each call opens a new store; the translation selector and the metadata loads below both
		// use it.
		m_store = Workspace.getMdFactory().createObjectStore(null, "DataValidationCustomAssignEditPanel");
		m_selTranslation.setStore(m_store);
		IColumn fromColumn = (IColumn)m_rowValues.get(6);
		IColumn toColumn = (IColumn)m_rowValues.get(7);
	    Column oFromColumn = null;
	    Column oToColumn = null;
		if (fromColumn != null) {
	    	// Slot 6 and slot 7 hold model columns, so each is reloaded by ID as a metadata Column
	    	// into the store before being shown in the selector.
	    	oFromColumn = (Column)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_store, "Column", fromColumn.getID(),null, null, null, 8 );
	    }
		if (toColumn != null) {
	    	oToColumn = (Column)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_store, "Column", toColumn.getID(),null, null, null, 8 );
	    }
		m_selTranslation.setColumn(0, oFromColumn );
		m_selTranslation.setColumn(1, oToColumn );
		
		// The flag counts as set only when it equals "Yes" ignoring case; any other value leaves
		// the checkbox as it was and slot 9's text is not loaded.
		if(m_rowValues.get(8) != null) {
			String sSetValueToFlag =m_rowValues.get(8).toString();
			boolean bSetValueToFlag  = false;
			if(sSetValueToFlag.compareToIgnoreCase("Yes") == 0) {
				bSetValueToFlag  = true;
			}
			if(bSetValueToFlag ) {
				m_chkSetValueTo.setSelected(true);
				String setValueTo = (String)m_rowValues.get(9);
				m_txtSetValueTo.setText(setValueTo);
			}
		}
		
		if(m_rowValues.get(10) != null) {
			String sExcpFlag = m_rowValues.get(10).toString();
			boolean bExcpFlag  = false;
			if(sExcpFlag.compareToIgnoreCase("Yes") == 0) {
				bExcpFlag  = true;
			}
			if(bExcpFlag ) {
				m_chkException.setSelected(true);
			}
		}
		// setValueToChange runs last, so the set-value text field's editability ends up following
		// the checkbox state alone.
		typeChange();
		setValueToChange();
		setListeningForChanges(true);		
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.transforms.datavalidation.DataValidationEditPanel#validateData()
	 */
	public boolean validateData() {
	    // Checks run in order and stop at the first failure, which shows an error, moves focus to
	    // the faulty field and returns false.
	    if (m_cmbColumn.getSelectedIndex() < 0) {
	        MessageUtil.displayMessage(bundle.getString( "DataValidationEditPanel.CustomAssign.MissingColumn.Error.txt" ), bundle.getString( "DataValidationEditPanel.CustomAssign.MissingColumn.Title.txt" ), JOptionPane.ERROR_MESSAGE);
	        m_cmbColumn.requestFocus();
	        return false;
	    }
	    if(m_rdoType[0].isSelected()){
		    // Only text that is exactly empty fails here; the set-value text below is trimmed
		    // before it is checked.
		    if (m_expExpression.getText().equals("") ) {
		        MessageUtil.displayMessage(bundle.getString( "DataValidationEditPanel.MissingExpression.Error.txt" ), bundle.getString( "DataValidationEditPanel.MissingExpression.Title.txt" ), JOptionPane.ERROR_MESSAGE);
		        m_expExpression.requestFocus();
		        return false;
		    }
	    }else{
		    // Translation mode needs both columns; the set-value text is only required when its
		    // checkbox is ticked, for example ticked with "  " fails.
		    if (m_selTranslation.getColumn(0) == null || m_selTranslation.getColumn(1) == null ) {
		        MessageUtil.displayMessage(bundle.getString( "DataValidationEditPanel.CustomAssign.MissingTranslation.Error.txt" ), bundle.getString( "DataValidationEditPanel.CustomAssign.MissingTranslation.Title.txt" ), JOptionPane.ERROR_MESSAGE);
		        m_selTranslation.requestFocus();
		        return false;
		    }
		    if (m_chkSetValueTo.isSelected() && m_txtSetValueTo.getText().trim().equals("")) {
		        MessageUtil.displayMessage(bundle.getString( "DataValidationEditPanel.MissingSetValueTo.Error.txt" ), bundle.getString( "DataValidationEditPanel.MissingSetValueTo.Title.txt" ), JOptionPane.ERROR_MESSAGE);
		        m_txtSetValueTo.requestFocus();
		        return false;
		    }
	    }
	    return true;
	}	

	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.transforms.datavalidation.DataValidationEditPanel#getRow()
	 */
	public List getRow() {
		// With no record ID, the overload below creates a new custom record in the model instead
		// of updating an existing one.
		return getRow(null, null, null);
	}

	/**
	 * With oCustomConditionRecordFQID given, the record with that ID under oParentDVR is
	 * rewritten; otherwise a new record is created under m_DataValidationRecord. Undo is off for
	 * the edits and is turned back on just before returning.
	 */
	public List getRow(String oDVRFQID, String oCustomConditionRecordFQID, DataValidationRecord oParentDVR) {
		
		/**
		 * call createNewDatavalidationCustomRecord() to create a record with proper 
		 * feature map types and set properties to the feature map
		 */
		m_DVTransformModel.getModel().setUndoSupported(false);
		DataValidationCustomConditionRecord oConditionRecord = null;
		if (oCustomConditionRecordFQID == null ) {
			String sFeatureMapFQID = m_DVTransformModel.createNewDatavalidationCustomRecord();
			oConditionRecord = new DataValidationCustomConditionRecord(m_DataValidationRecord, sFeatureMapFQID, m_DVTransformModel.getModel(),
					                                                                          "Custom");
		}else{
			oConditionRecord = new DataValidationCustomConditionRecord(oParentDVR, oCustomConditionRecordFQID, m_DVTransformModel.getModel(),
                                                                                                              "Custom");			
		}
		
		// The set column is stored in both modes, and it comes from the combo's current item.
		oConditionRecord.setSetColumn((IColumn)m_cmbColumn.getSelectedItem());
		if(m_rdoType[0].isSelected()){
			oConditionRecord.setExpression(m_expExpression.getText());
			oConditionRecord.setAssign_Type(DataValidationRecord.EXPRESSION_INT);
			oConditionRecord.setSourceColumn(null);
			oConditionRecord.setTargetColumn(null);
		}else{
			// In translation mode the expression is cleared, which matters because
			// getRowValuesFromValidationRecord treats an empty expression as the sign of a
			// translation.
			m_expExpression.setText("");
			oConditionRecord.setExpression(m_expExpression.getText());
			oConditionRecord.setAssign_Type(DataValidationRecord.TRANSLATION_INT);
			
			IColumn fromColumn=null;
			IColumn toColumn=null;
			
			// Columns are resolved only when both are chosen; otherwise source and target are
			// stored as null.
			if (m_selTranslation.getColumn(0) != null && m_selTranslation.getColumn(1) != null ){
				try{
		    		//Lookup/create object using current OMR section
					OMRAdapter omr = new OMRAdapter(m_DVTransformModel.getModel(), 
													Workspace.getMdFactory(), 
													"DataValidationInvalidEditPanel");
		    		try{
		    		
		    			// When the from-column is not yet in the model, its table is acquired
		    			// first, cast to WorkTable, PhysicalTable or ExternalTable by its metadata
		    			// type, with DataTable as the fallback.
		    			if(m_DVTransformModel.getModel().getObject(m_selTranslation.getColumn(0).getId())==null){
							if (m_selTranslation.getColumn(0).getTable() instanceof WorkTable){
								WorkTable mdoTable = 
									(WorkTable)omr.acquireOMRObject( m_selTranslation.getColumn(0).getTable().getId(), "WorkTable" );
								omr.acquireObjectUsingTemplate(mdoTable);
							}
							else if(m_selTranslation.getColumn(0).getTable() instanceof PhysicalTable){
								PhysicalTable mdoTable = 
									(PhysicalTable)omr.acquireOMRObject( m_selTranslation.getColumn(0).getTable().getId(), "PhysicalTable" );
								omr.acquireObjectUsingTemplate(mdoTable);
							}
							else if(m_selTranslation.getColumn(0).getTable() instanceof ExternalTable){
								ExternalTable mdoTable = 
									(ExternalTable)omr.acquireOMRObject( m_selTranslation.getColumn(0).getTable().getId(), "ExternalTable" );
								omr.acquireObjectUsingTemplate(mdoTable);
							}
							else{
								DataTable mdoTable = 
									(DataTable)omr.acquireOMRObject( m_selTranslation.getColumn(0).getTable().getId(), "DataTable" );
								omr.acquireObjectUsingTemplate(mdoTable);
							}				
						}
						
						// After the table step, the model copy of the column is used if it now
						// exists; otherwise the column itself is acquired through the adapter.
						if(m_DVTransformModel.getModel().getObject(m_selTranslation.getColumn(0).getId())!=null) {
							fromColumn = 
								(IColumn) m_DVTransformModel.getModel().getObject(m_selTranslation.getColumn(0).getId());					
						}
						else{
							Column mdoColumn = 
								(Column)omr.acquireOMRObject( m_selTranslation.getColumn(0).getId(), "Column" );
							fromColumn = (IColumn) omr.acquireObjectUsingTemplate(mdoColumn);
						}
		    			// The to-column has no table step: it is taken from the model if present,
		    			// else acquired directly.
		    			if(m_DVTransformModel.getModel().getObject(m_selTranslation.getColumn(1).getId())!=null) {
		    				toColumn = 
		    					(IColumn) m_DVTransformModel.getModel().getObject(m_selTranslation.getColumn(1).getId());					
		    			}
		    			else{
		    				Column mdoColumn =
								(Column)omr.acquireOMRObject( m_selTranslation.getColumn(1).getId(), "Column" );
							toColumn = (IColumn) omr.acquireObjectUsingTemplate(mdoColumn);
		    			}
		    		}finally {
		    			// The adapter is disposed in finally, so it is released even when a lookup
		    			// throws.
		    			omr.dispose();
		    		}
				}catch(RemoteException e){
					MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
				}catch(MdException e){
					MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
				}
			}
			oConditionRecord.setSourceColumn(fromColumn);
			oConditionRecord.setTargetColumn(toColumn);
		}
		
		if(!m_rdoType[0].isSelected()){
			m_expExpression.setText("");
		}
		
		String sExpression = m_expExpression.getText();
		oConditionRecord.setExpression(sExpression);
		
		// Flags are stored as "Yes" or "No", the strings moveDataToView reads back
		// case-insensitively.
		boolean bSetValueToFlag = m_chkSetValueTo.isSelected();
		oConditionRecord.createProperty_SetValueToChkBox_ID();
		oConditionRecord.setProperty_SetValueToChkBox_Name( "SetValueTo");
		oConditionRecord.setProperty_SetValueToChkBox_Role( "SetValueTo");
		if(bSetValueToFlag) {
			oConditionRecord.setProperty_SetValueToChkBox_DefVal( "Yes" );
		} else {
			oConditionRecord.setProperty_SetValueToChkBox_DefVal( "No" );
		}
	
		oConditionRecord.createProperty_SetValueToTxtFld_ID();
		// The set-value text is stored even when its checkbox is unticked.
		oConditionRecord.setProperty_SetValueToTxtFld_DefVal(m_txtSetValueTo.getText());
		oConditionRecord.setProperty_SetValueToTxtFld_Name( "SetValueTo");
		oConditionRecord.setProperty_SetValueToTxtFld_Role( "SetValueTo");
		
		boolean bTranslateFlag = m_chkException.isSelected();
		oConditionRecord.createProperty_TranslateExceptionChkBox_ID();
		oConditionRecord.setProperty_TranslateExceptionChkBox_Name( "SetValueTo");
		oConditionRecord.setProperty_TranslateExceptionChkBox_Role( "SetValueTo");
		if(bTranslateFlag) {
			oConditionRecord.setProperty_TranslateExceptionChkBox_DefVal( "Yes" );
		} else {
			oConditionRecord.setProperty_TranslateExceptionChkBox_DefVal( "No" );
		}
		
		// The list is pre-filled with twelve nulls because List.set needs each index to exist
		// already; slots the chosen branch skips stay null.
		List rowValues = new ArrayList(12);
		for(int i = 0; i < 12; i++) {
			rowValues.add(null);
		}
		// The record is flagged changed before undo support is turned back on and the row is
		// built.
		oConditionRecord.setChanged(true);
		m_DVTransformModel.getModel().setUndoSupported(true);
		return getRowValuesFromValidationRecord(oConditionRecord, rowValues);
	}
	
	/**
	 * Sets values in a list from a DataValidationCustomConditionRecord object.
	 * This is used to set the values on the validation list panel
	 * 
	 * @param oConditionRecord The source condition record.
	 * @param rowValues The list to which values will be added.
	 * @return The "rowValues" list
	 */
	public static List getRowValuesFromValidationRecord(DataValidationCustomConditionRecord oConditionRecord, List rowValues){
		// The mode is inferred from the record: a null or empty expression selects the translation
		// branch. Example: expression "" with from-column F and to-column T fills slot 5 with F's
		// table, slots 6 and 7 with F and T, and slot 1 with the assign string made from them.
		rowValues.set(0, oConditionRecord.getSetColumn());
		String sExpression = oConditionRecord.getExpression();
		if(sExpression == null || sExpression.equals("")) {
			IColumn fromColumn = oConditionRecord.getSourceColumn();
			IColumn toColumn = oConditionRecord.getTargetColumn();
			ITable oTable = null;
			// The table comes from the from-column, or from the to-column when the from-column is
			// missing or has no table; slot 5 can still end up null.
			if(fromColumn != null)
				oTable = fromColumn.getTable();
			if(oTable == null && toColumn != null)
				oTable = toColumn.getTable();
			rowValues.set(5, oTable);
			rowValues.set(6, fromColumn);
			rowValues.set(7, toColumn);
			String sAssignString = DataValidationRecord.makeAssignString(oTable, fromColumn, toColumn);
			rowValues.set(1, sAssignString);
			rowValues.set(2,bundle.getString( "DataValidationEditPanel.Translation.txt" ));
			rowValues.set(3, "Translation");
			rowValues.set(8, oConditionRecord.getProperty_SetValueToChkBox_DefVal());
			rowValues.set(9, oConditionRecord.getProperty_SetValueToTxtFld_DefVal());
			rowValues.set(10,oConditionRecord.getProperty_TranslateExceptionChkBox_DefVal());
		}else{
			// The expression branch fills only slots 1 to 4, so the translation slots keep
			// whatever the caller's list held.
			rowValues.set(4, sExpression);
			rowValues.set(2,bundle.getString( "DataValidationEditPanel.Expression.txt" ));
			rowValues.set(3, "Expression");
			rowValues.set(1, sExpression);
		}
		// The record itself is kept in slot 11 so the row can be traced back to the model object.
		rowValues.set(11, oConditionRecord);
		return rowValues;
	}

	/**
	 * Both radio buttons get their own instance of this listener, and each instance re-derives the
	 * mode from the buttons.
	 */
	class cTypeListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			typeChange();
		}
	}
	
	/**
	 * In expression mode the translation selector, both checkboxes and the set-value text are
	 * locked and only the expression is editable; in translation mode the reverse holds, and the
	 * text is editable only if its checkbox is ticked.
	 */
	public void typeChange(){
		boolean expressionFlag = m_rdoType[0].isSelected();
		m_selTranslation.setEditable(!expressionFlag);
		m_chkSetValueTo.setEnabled(!expressionFlag);
		m_txtSetValueTo.setEditable(!expressionFlag && m_chkSetValueTo.isSelected());
		m_chkException.setEnabled(!expressionFlag);
		m_expExpression.setEditable(expressionFlag);
	}
	
	public DataValidationRecord getDataValidationRecord(){
		return m_DataValidationRecord;
	}
	
	class cSetValueToListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			setValueToChange();
		}
	}
	
	/**
	 * Text editability follows the checkbox alone, whichever mode is active.
	 */
	public void setValueToChange(){
		m_txtSetValueTo.setEditable(m_chkSetValueTo.isSelected());
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.transforms.datavalidation.DataValidationEditPanel#saveSettingsAndCleanUp()
	 */
	public void saveSettingsAndCleanUp() {
		// Listeners are detached before the superclass step so later button changes no longer call
		// back into this panel.
		m_chkSetValueTo.removeActionListener(m_setValueToListener);
		m_rdoType[0].removeActionListener(m_typeListener0);
		m_rdoType[1].removeActionListener(m_typeListener1);
		super.saveSettingsAndCleanUp();
	}	

	/**
	 * References are dropped after the superclass cleanup; the store, if moveDataToView opened
	 * one, is disposed last and a remote failure is shown to the user.
	 */
	public void cleanUp(){
		super.cleanUp();
		m_DVTransformModel = null;
		m_lblColumn = null;
		m_cmbColumn = null;
		m_rdoType = null;
		m_bgpType = null;
		m_expExpression = null;
		m_selTranslation = null;
		m_pnlNoValue = null;
		m_chkSetValueTo = null;
		m_txtSetValueTo = null;
		m_chkException = null;
		m_columnList = null;
		m_tableList = null;
		m_rowValues = null;
		m_setValueToListener = null;
		m_typeListener0 = null;
		m_typeListener1 = null;
		m_DataValidationRecord = null;
		if(m_store!=null)
		try {
			m_store.dispose();
		} catch (RemoteException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
		}
	}	
}
