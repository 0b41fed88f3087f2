/*
 * Edits one Custom data-validation record as a form: a name, a condition expression over the
 * transform's target table, and a True pane and a False pane, each holding a table of custom
 * condition records, an exception checkbox and an action combo. The constructor stores the
 * transform model, the record and a nine-slot row list, then initialize() builds and lays out the
 * widgets, taking each pane's condition list from that row. moveDataToView() then fills the fields
 * from the same row, and validateData() checks that name and condition are filled in. getRow()
 * writes the form back into a record and returns a fresh row built from it, and cleanUp() ends the
 * panel's use.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.impl.ModelList;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationCustomConditionRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.WsExpressionTextField_ITable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This class control the panes that display Custom model
 *
 */
public class DataValidationCustomEditPanel extends DataValidationEditPanel
{
	/**
	 * Resource bundle supplying every label, tooltip, mnemonic and message text used below, plus
	 * the MOVE action text that getRow compares against.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(DataValidationCustomEditPanel.class);

	protected JLabel                        m_lblName;
	protected WATextField                   m_txtName;

	protected JLabel                        m_lblCondition;
	protected WsExpressionTextField_ITable m_expCondition;

	protected JPanel						m_pnlTrue;
	protected DataValidationTableViewer     m_dvTableViewer_True;
	protected DataValidationCustomConditionTrueTableModel	m_tblTrueModel;
	protected JCheckBox						m_chkTrueException;
	protected JLabel						m_lblTrueAction;
	protected WAComboBox					m_cmbTrueAction;
	/**
	 * Record being edited; getRow replaces it with a new record when given a non-null FQID, and
	 * getCustomRecordsFromRows makes it the parent of each condition record.
	 */
	protected DataValidationRecord			m_DataValidationRecord;
	
	protected JPanel						m_pnlFalse;
	protected DataValidationTableViewer     m_dvTableViewer_False;
	protected DataValidationCustomConditionFalseTableModel	m_tblFalseModel;
	protected JCheckBox						m_chkFalseException;
	protected JLabel						m_lblFalseAction;
	protected WAComboBox					m_cmbFalseAction;

	/**
	 * Also passed to the superclass; here it sets whether the two condition tables can be edited.
	 */
	protected boolean                       m_bEditable;
	
	/**
	 * Row in the slot order of DataValidationCustomTableModel: 0 name, 1 condition, 2 and 3 the
	 * False and True condition lists, 4 and 5 the False and True exception flags, 6 and 7 the
	 * False and True actions.
	 */
	protected List							m_rowValues;

	protected DataValidationTransformModel	m_DVTransformModel;

	/**
	 * Action names for the Custom type, built in moveDataToView and shared by both action combos.
	 */
	protected List							m_actionList;
	/**
	 * Same list objects as row slots 3 and 2, which cleanUp empties.
	 */
	protected ModelList						m_ModelList_TrueType;
	protected ModelList						m_ModelList_FalseType;
   
	static final String HELP_ID = "custom_validation_win";

	/**
	 * Fields are assigned before initialize() because it reads the transform model, the row list
	 * and the record to build the tables.
	 */
	public DataValidationCustomEditPanel(DataValidationTransformModel dvTransformModel, List rowValues, DataValidationRecord dataValidationRecord, boolean bEditable)
	{
		super(bEditable);

		this.m_DVTransformModel = dvTransformModel;
		this.m_rowValues = rowValues;
		this.m_DataValidationRecord = dataValidationRecord;
		this.m_bEditable = bEditable;
		this.setHelpTopic(HELP_ID);
		initialize();
	}

   protected void initialize()
   {
	   super.initialize();
	   
	   m_txtName = new WATextField();
	   m_txtName.setToolTipText(bundle.getString("DataValidationEditPanel.Name.tooltip.txt"));
	   m_txtName.setMaxCharacters(60);     
      
	   m_lblName = new JLabel(bundle.getString("DataValidationEditPanel.Name.label.txt"));
	   m_lblName.setLabelFor(m_txtName);
	   // The mnemonic is the first character of the bundle string, so that string must not be
	   // empty or charAt(0) throws; the same holds for every mnemonic below.
	   m_lblName.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Name.mnem").charAt(0));
     
	   // Expression field is built against the transform's target table with empty text;
	   // moveDataToView sets the real condition later.
	   m_expCondition = new WsExpressionTextField_ITable(m_DVTransformModel.getTargetTable(),"");
	   m_expCondition.setToolTipText(bundle.getString("DataValidationEditPanel.Condition.tooltip.txt"));
     
	   m_lblCondition = new JLabel(bundle.getString("DataValidationEditPanel.Condition.label.txt"));
	   m_lblCondition.setLabelFor(m_expCondition);
	   m_lblCondition.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Condition.mnem").charAt(0));
      
	   /*
	    * for True
	    */
	   m_pnlTrue = new JPanel();     
	   Border borderTrue = BorderFactory.createTitledBorder(bundle.getString("DataValidationEditPanel.TrueBox.label.txt"));
	   m_pnlTrue.setBorder(borderTrue);
   
	   // Slot 3 of the row holds the True branch condition list; it seeds the True table model,
	   // and both the model and the viewer also get the record being edited.
	   m_ModelList_TrueType = (ModelList)m_rowValues.get(3);
	   m_tblTrueModel = new DataValidationCustomConditionTrueTableModel(m_DVTransformModel, "TRUE", m_ModelList_TrueType, m_DataValidationRecord);
	   m_dvTableViewer_True = new DataValidationTableViewer(m_DVTransformModel, "TRUE", m_tblTrueModel, m_DataValidationRecord);
	   m_dvTableViewer_True.setEditable(m_bEditable);
	   // The preferred height is forced to 150, and this one Dimension object is also handed to
	   // the False viewer below, so both tables ask for the same size.
	   Dimension dim = m_dvTableViewer_True.getPreferredSize();
	   dim.setSize(dim.getHeight(), 150.0);
	   m_dvTableViewer_True.setPreferredSize(dim);

	   /*
	    * For False
	    */
	   m_ModelList_FalseType = (ModelList)m_rowValues.get(2);
	   // The False side mirrors the True one, using the list from row slot 2 and the label FALSE.
	   m_tblFalseModel = new DataValidationCustomConditionFalseTableModel(m_DVTransformModel, "FALSE", m_ModelList_FalseType, m_DataValidationRecord);
	   m_dvTableViewer_False = new DataValidationTableViewer(m_DVTransformModel, "FALSE", m_tblFalseModel, m_DataValidationRecord);
	   m_dvTableViewer_False.setEditable(m_bEditable);
	   m_dvTableViewer_False.setPreferredSize(dim);

	   // Checkboxes and combos start empty here; their state and items come from moveDataToView.
	   m_chkTrueException = new JCheckBox(bundle.getString("DataValidationEditPanel.Exception.label.txt"));
	   m_chkTrueException.setToolTipText(bundle.getString("DataValidationEditPanel.Exception.tooltip.txt"));
	   m_chkTrueException.setMnemonic(bundle.getString("DataValidationEditPanel.Exception.mnem").charAt(0));

	   m_cmbTrueAction = new WAComboBox();
	   m_cmbTrueAction.setToolTipText(bundle.getString("DataValidationEditPanel.Custom.Action.tooltip.txt"));
    
	   m_lblTrueAction = new JLabel(bundle.getString("DataValidationEditPanel.Custom.Action.label.txt"));
	   m_lblTrueAction.setLabelFor(m_cmbTrueAction);
	   m_lblTrueAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Custom.Action.mnem").charAt(0));

	   m_pnlFalse = new JPanel();     
	   Border borderFalse = BorderFactory.createTitledBorder(bundle.getString("DataValidationEditPanel.FalseBox.label.txt"));
	   m_pnlFalse.setBorder(borderFalse);
    
	   m_chkFalseException = new JCheckBox(bundle.getString("DataValidationEditPanel.Exception2.label.txt"));
	   m_chkFalseException.setToolTipText(bundle.getString("DataValidationEditPanel.Exception.tooltip.txt"));
	   m_chkFalseException.setMnemonic(bundle.getString("DataValidationEditPanel.Exception2.mnem").charAt(0));

	   m_cmbFalseAction = new WAComboBox();
	   m_cmbFalseAction.setToolTipText(bundle.getString("DataValidationEditPanel.Custom.Action.tooltip.txt"));
    
	   m_lblFalseAction = new JLabel(bundle.getString("DataValidationEditPanel.Custom.Action2.label.txt"));
	   m_lblFalseAction.setLabelFor(m_cmbFalseAction);
	   m_lblFalseAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Custom.Action2.mnem").charAt(0));

	   //
	   // Layout
	   //
	   this.setLayout(new GridBagLayout());
	   // Grid rows: 0 name, 1 condition, 2 True pane, 3 False pane. Labels sit in column 0 with no
	   // horizontal weight, while fields span columns 1-2 with weightx 1.0 and take all extra
	   // width.
	   this.add(m_lblName,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       new Insets(0,0,0,5), 0, 0));
	   this.add(m_txtName,     new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

	   this.add(m_lblCondition,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       new Insets(5,0,0,5), 0, 0));
	   this.add(m_expCondition,new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));  
 
	   // pane: assignments taken if true
	   m_pnlTrue.setLayout(new GridBagLayout());
	   // Inside each pane the table fills row 0 across both columns and takes all extra space, the
	   // checkbox sits on row 1, and the action label and combo share row 2.
	   m_pnlTrue.add(m_dvTableViewer_True,  new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,       new Insets(5,0,0,5), 0, 0));
	   m_pnlTrue.add(m_chkTrueException,    new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,5), 0, 0));
	   m_pnlTrue.add(m_lblTrueAction,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5,0,0,5), 0, 0));
	   m_pnlTrue.add(m_cmbTrueAction,       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
	   // Both panes have weighty 1.0, so extra height is split evenly between them while the name
	   // and condition rows keep their preferred height.
	   this.add(m_pnlTrue,new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,       new Insets(5,0,0,5), 0, 0));

	   // pane: assignments taken if false
	   m_pnlFalse.setLayout(new GridBagLayout());
	   m_pnlFalse.add(m_dvTableViewer_False,    new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,       new Insets(5,0,0,5), 0, 0));
	   m_pnlFalse.add(m_chkFalseException,      new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,5), 0, 0));
	   m_pnlFalse.add(m_lblFalseAction,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5,0,0,5), 0, 0));
	   m_pnlFalse.add(m_cmbFalseAction,         new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
	   this.add(m_pnlFalse,new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,       new Insets(5,0,0,5), 0, 0));
   }

	/**
	 * Always returns true without touching the view or the record; data moves through
	 * moveDataToView and getRow instead.
	 */
	public boolean doDataExchange(boolean bSaveToModel)
       throws MdException, RemoteException
   {
       return true;
   }

   public void moveDataToView()
       throws MdException, RemoteException
   {

	   // Listening is turned off for the whole fill and on again only at the end, so every
	   // programmatic update below falls between the two calls.
	   setListeningForChanges(false);
	   
	   m_dvTableViewer_True.initializeUndo();
	   m_dvTableViewer_False.initializeUndo();

	   String name = (String)m_rowValues.get(0);
	   // A null or blank name, e.g. three spaces that trim to length 0, is replaced by the
	   // bundle's default name.
	   if (name==null || name.trim().length()<=0) name = bundle.getString("DataValidationEditPanel.DefaultName.txt");
	   m_txtName.setText(name);
      
	   String condition = (String)m_rowValues.get(1);
	   m_expCondition.setText(condition);

	   // Slot 5 is the True exception flag; only a case-insensitive "Yes" selects the box, any
	   // other text clears it, and a null leaves it as it was.
	   if (m_rowValues.get(5) != null) {
		   String sExcpFlag = (String)m_rowValues.get(5);
		   boolean bExcpFlag = false;
		   if (sExcpFlag.equalsIgnoreCase("Yes")) bExcpFlag = true;
		   m_chkTrueException.setSelected(bExcpFlag);
	   } 

	   // The Custom action list is built once here and reused for the False combo further down.
	   List m_metaActionList = DataValidationRecord.loadMetaActionList("Custom");
	   m_actionList = DataValidationRecord.makeActionList(m_metaActionList, "Custom");
	   m_cmbTrueAction.addItems(m_actionList);
	   String trueAction = (String)m_rowValues.get(7);
	   // Slot 7 is the True action; null selects the first item of the list, while any other value
	   // is passed to setSelectedItem as is.
	   if (trueAction==null) m_cmbTrueAction.setSelectedIndex(0);
	   else m_cmbTrueAction.setSelectedItem(trueAction);
      
	   // Slot 4 is the False exception flag, read with the same Yes rule as slot 5.
	   if (m_rowValues.get(4) != null) {
		   String sExcpFlag = (String)m_rowValues.get(4);
		   boolean bExcpFlag = false;
		   if (sExcpFlag.equalsIgnoreCase("Yes")) bExcpFlag = true;
		   m_chkFalseException.setSelected(bExcpFlag);
	   } 

	   m_cmbFalseAction.addItems(m_actionList);
	   // Slot 6 is the False action, with the same null rule as slot 7.
	   String falseAction = (String)m_rowValues.get(6);
	   if (falseAction==null) m_cmbFalseAction.setSelectedIndex(0);
	   else m_cmbFalseAction.setSelectedItem(falseAction);

	   setListeningForChanges(true);
   }

	public boolean validateData() 
	{
		// Only an exactly empty text fails, so a name of spaces passes. The name is checked before
		// the condition, so at most one message shows and focus moves to the first empty field.
		if(m_txtName.getText().equals(""))
		{
			MessageUtil.displayMessage( 
                   bundle.getString("DataValidationEditPanel.MissingName.Error.txt"), 
                   bundle.getString("DataValidationEditPanel.MissingName.Title.txt"), 
                   JOptionPane.ERROR_MESSAGE );
			m_txtName.requestFocus();
			return false;
		}

		if(m_expCondition.getText().equals("")) 
		{
			MessageUtil.displayMessage( 
                   bundle.getString("DataValidationEditPanel.MissingCondition.Error.txt"), 
                   bundle.getString("DataValidationEditPanel.MissingCondition.Title.txt"), 
                   JOptionPane.ERROR_MESSAGE );
			m_expCondition.requestFocus();
			return false;
		}

		return true;
	}

	public List getRow()
	{
		// Edits the record the panel already holds rather than creating one.
		return getRow(null, null, null);
	}
      
   public List getRow(String oDVRFQID, String oCustomConditionRecordFQID, DataValidationRecord oParentDVR)
   {
      // Undo support is switched off for every record update below and switched back on just
      // before the return.
      m_DVTransformModel.getModel().setUndoSupported(false);
      
      DataValidationRecord oDVR = null;
      // With no FQID the panel's current record is edited in place; with one, a new Custom record
      // is created and becomes the panel's record, so getCustomRecordsFromRows later parents the
      // condition records to it.
      if (oDVRFQID == null)
      {
         oDVR = this.getDataValidationRecord();
      }
      else
      {     
         oDVR = new DataValidationRecord(oDVRFQID, m_DVTransformModel, "Custom");
         this.setDataValidationRecord(oDVR);
      }

		oDVR.setEvent_Name(m_txtName.getText());
		oDVR.setExpression(m_expCondition.getText());
	  
      //
      // Make sure all editable values are updated
      //
      oDVR.createProperty_TrueExceptionChkBox_ID();
      oDVR.setPropertyTrue_PS1_Name("Action");
      oDVR.createProperty_TrueExceptionChkBox_ID();
      oDVR.set_Property_TrueExceptionChkBox_Role("Exception");
      oDVR.set_Property_TrueExceptionChkBox_Name("Exception");
      // Exception flags are stored as the strings Yes and No, the form moveDataToView reads back
      // with its case-insensitive Yes test.
      if (m_chkTrueException.isSelected()) oDVR.set_Property_TrueExceptionChkBox_DefVal("Yes");
      else oDVR.set_Property_TrueExceptionChkBox_DefVal("No");

      oDVR.createProperty_FalseExceptionChkBox_ID();
      oDVR.setPropertyTrue_PS1_Name("Action");
      oDVR.createProperty_FalseExceptionChkBox_ID();
      oDVR.set_Property_FalseExceptionChkBox_Role("Exception");
      oDVR.set_Property_FalseExceptionChkBox_Name("Exception");
      if (m_chkFalseException.isSelected()) oDVR.set_Property_FalseExceptionChkBox_DefVal("Yes");
      else oDVR.set_Property_FalseExceptionChkBox_DefVal("No");

      oDVR.createPropertyTrue_PS1_ID();
      oDVR.setPropertyTrue_PS1_Name("Action");
      // getSelectedItem() is dereferenced, so both combos must have a selection; moveDataToView
      // fills and selects them and must run first.
      oDVR.setPropertyTrue_PS1_DefVal(m_cmbTrueAction.getSelectedItem().toString());

      oDVR.createPropertyFalse_ID();
      oDVR.setPropertyFalse_PS1_Name("Action");
      // Once both defaults are set, the record-level action becomes the bundle's MOVE text if
      // either branch selected it, else the empty string; e.g. True MOVE with False set to
      // anything else still gives MOVE.
      oDVR.setPropertyFalse_PS1_DefVal(m_cmbFalseAction.getSelectedItem().toString());

		// Update DVR.Action 
		if (oDVR.getPropertyTrue_PS1_DefVal().equals(bundle.getString("DataValidationTableModel.Custom.ActionList.MOVE.txt")) ||
			oDVR.getPropertyFalse_PS1_DefVal().equals(bundle.getString("DataValidationTableModel.Custom.ActionList.MOVE.txt")) )
			oDVR.setAction(bundle.getString("DataValidationTableModel.Custom.ActionList.MOVE.txt"));
		else
			oDVR.setAction("");
      
      // Each side's condition records are taken from its table's current rows, not from the lists
      // first read from the row, and stored on the record.
      ModelList lCustomRecordsTrue = getCustomRecordsFromRows(m_tblTrueModel.getTableRows(), true);
      oDVR.setCustomTrueTypeRecords(lCustomRecordsTrue);

      ModelList lCustomRecordsFalse = getCustomRecordsFromRows(m_tblFalseModel.getTableRows(), false);
      oDVR.setCustomFalseTypeRecords(lCustomRecordsFalse);

      //
      // Setup a row of data for the table
      //
      List lRowValues = new ArrayList(DataValidationCustomTableModel.CUSTOM_NUM_VALUES);
      // ArrayList(capacity) starts with size 0, so all nine slots are filled with null first;
      // without this the set calls in getRowValuesFromValidationRecord would throw
      // IndexOutOfBoundsException.
      for(int i=0; i<DataValidationCustomTableModel.CUSTOM_NUM_VALUES; i++) lRowValues.add(i, null);
         
      //
      // Update the dvr since we are editing
      //
      oDVR.setChanged(true);      

      //For DVR undo
      m_DVTransformModel.getModel().setUndoSupported(true);
      
      // Returns a new nine-slot row; the row list given to the constructor is not updated.
      return DataValidationCustomTableModel.getRowValuesFromValidationRecord(oDVR, lRowValues);
   }
   
	/**
	 * The last element of each table row is its condition record; each is reparented to the
	 * panel's current record and added to a new ModelList, so an empty table gives an empty list.
	 */
	private ModelList getCustomRecordsFromRows(List tableRows, boolean bTrueType)
	{
		ModelList lCustomRecords = createModelList(bTrueType);
		for (int i = 0; i < tableRows.size(); i++) 
		{
			List lRow = (List)tableRows.get(i);
			DataValidationCustomConditionRecord customRecord = (DataValidationCustomConditionRecord)lRow.get(lRow.size() - 1);
			customRecord.setParentRecord(this.getDataValidationRecord());
			lCustomRecords.add(lRow.get(lRow.size() - 1));
		}
		return lCustomRecords;
	}

	/**
	 * The two lists differ only in the True or False event names they are created with.
	 */
	private ModelList createModelList(boolean bTrueType)
	{
		if (bTrueType)
		{
			return new ModelList(m_DVTransformModel, new String[] { "DVR:CustomConditionTrueAdded", "DVR:CustomConditionTrueRemoved", "DVR:CustomConditionTrueMoved" }, 0, DataValidationCustomConditionRecord.class);
		}
		return new ModelList(m_DVTransformModel, new String[] { "DVR:CustomConditionFalseAdded", "DVR:CustomConditionFalseRemoved", "DVR:CustomConditionFalseMoved" }, 0, DataValidationCustomConditionRecord.class);
	}

   public DataValidationRecord getDataValidationRecord()
   {
      return m_DataValidationRecord;
   }

   public void setDataValidationRecord(DataValidationRecord dataValidationRecord)
   {
      m_DataValidationRecord = dataValidationRecord;
   }
      
   /**
    * Must be the last call on the panel: the viewers and table models become null, so
    * moveDataToView or getRow would then throw NullPointerException. The two lists cleared here
    * are the objects from the constructor's row, so the caller's row loses their contents too.
    */
   public void cleanUp()
   {
      super.cleanUp();
      
      if (m_ModelList_TrueType != null) m_ModelList_TrueType.clear();
      if (m_ModelList_FalseType != null) m_ModelList_FalseType.clear();
   
      m_dvTableViewer_True = null;
      // Each table model is disposed before its reference is dropped.
      if (m_tblTrueModel != null) m_tblTrueModel.dispose();
      m_tblTrueModel = null;
      m_DataValidationRecord = null;

      m_pnlFalse = null;
      m_dvTableViewer_False = null;
      if (m_tblFalseModel != null) m_tblFalseModel.dispose();
      m_tblFalseModel = null;
   }
}
