package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.undo.AbstractUndoableEdit;

public class ErrorsTab extends WAPropertyTab
{
   //
   // public fields
   //
   public static final int ERROR_TABLE     = 0;
   public static final int EXCEPTION_TABLE = 1;
   
   //
   // private/protected fields
   //
   private DataValidationTransformModel m_transform;
   
   private IPhysicalTable m_errorTable;
   private IPhysicalTable m_exceptionTable;
   
   private JCheckBox m_cbErrorTable;
   private JCheckBox m_cbErrorTableReplace;
   private JButton   m_btnErrorColumns;
   
   private JCheckBox m_cbExceptionTable;
   private JCheckBox m_cbExceptionTableReplace;
   private JButton   m_btnExceptionColumns;
   
   private cChooseErrorColumnsAction     m_actErrorColumns;
   private cChooseExceptionColumnsAction m_actExceptionColumns;
   
   private IModelListener m_lsnrModel;

   // Resources
   private static WAdminResource bundle = 
      WAdminResource.getBundle(ErrorsTab.class);

   //-------------------------------------------------------------------------
   /**
    * Create an ErrorsTab object.  The tab is used for specifying the error
    * and exception tables.
    *
    * @param transform The transform for which we are specifying the error 
    *        and exception tables.
    */ 
   public ErrorsTab(DataValidationTransformModel transform)
   {
      super();

      m_transform = transform;
      setName(bundle.getString("ErrorsTab.Title.txt"));
      setHelpProduct("wdb");
      setHelpTopic("err_exc_tab");

      initialize();
            
      // Listen on the model for changes to the replace options of the error
      // and exception tables, since they could be coming from an undoable event.
      m_lsnrModel = new ModelListener();
      m_transform.getModel().addModelListener(m_lsnrModel);
   }

   //-------------------------------------------------------------------------
   /**
    * Initializes the Errors tab user interface
    */
   protected void initialize()
   {
      m_actErrorColumns     = new cChooseErrorColumnsAction("ErrorsTab.actErrorColumns");
      m_actExceptionColumns = new cChooseExceptionColumnsAction("ErrorsTab.actExceptionColumns");
      
      m_cbErrorTable = WsUIUtilities.createCheckBox (bundle, "ErrorsTab.cbErrorTable", 1);
      m_cbErrorTableReplace = WsUIUtilities.createCheckBox(bundle, "ErrorsTab.cbErrorTableReplace", 1);
      
      m_cbExceptionTable = WsUIUtilities.createCheckBox (bundle, "ErrorsTab.cbExceptionTable", 1);
      m_cbExceptionTableReplace = WsUIUtilities.createCheckBox(bundle, "ErrorsTab.cbExceptionTableReplace", 1);
      
      m_btnErrorColumns     = WsUIUtilities.createTextButton(m_actErrorColumns);
      m_btnExceptionColumns = WsUIUtilities.createTextButton(m_actExceptionColumns);
      
      m_cbErrorTable.addActionListener(new cErrorCheckBoxActionListener());
      m_cbErrorTableReplace.addActionListener(new cCBErrorTableReplaceActionListener());
      
      m_cbExceptionTable.addActionListener(new cExceptionCheckBoxActionListener());
      m_cbExceptionTableReplace.addActionListener(new cCBExceptionTableReplaceActionListener());

      setLayout (new GridBagLayout());
      
      add (createErrorTablePanel(), new GridBagConstraints(0,0, 1,1, 1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
      // The panel factories recreate the actions, check boxes and button built above, so the
      // fields end up pointing at the panel's widgets; the earlier ones are never added to the
      // layout.
      add (createExceptionTablePanel(), new GridBagConstraints(1,0, 1,1, 1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
   }
   
   //-------------------------------------------------------------------------
   /**
    * Saves the settings and cleans up any assigned resources
    */
   public void saveSettingsAndCleanUp()
   {
      // The listener is added in the constructor; removing it here stops model events from
      // reaching this tab after it is closed.
      m_transform.getModel().removeModelListener(m_lsnrModel);
   }
   
   //-------------------------------------------------------------------------
   /**
    * Populate internal data store
    */
   public void populateStore() throws
                                MdException,
                                RemoteException
   {
      setStorePopulated(true);
   }
   
   //-------------------------------------------------------------------------
   /**
    * Move data in the internal store to the view component
    */
   public void moveDataToView() throws
                                       MdException,
                                       RemoteException
   {
      // Once the user has edited the tab, reloading from the transform would overwrite those
      // edits, so the view is left as it is.
      if (hasDataChanged())
         return;

      // Listening is suspended so that setting the check boxes from the model is not recorded as a
      // user change; setDataChanged(false) afterwards clears any flag left by the load.
      setListeningForChanges(false);
      
      m_errorTable = m_transform.getErrorTable();
      if (m_errorTable != null)
      {
         m_cbErrorTable.setSelected(true);
         m_cbErrorTableReplace.setSelected(m_transform.isErrorTableReplace());
      }
      else
      {
         // With no error table only the dependent controls are disabled; the main check box keeps
         // its current state.
         m_cbErrorTableReplace.setEnabled(false);
         m_btnErrorColumns.setEnabled(false);
      }
      
      m_exceptionTable = m_transform.getExceptionTable();
      if (m_exceptionTable != null)
      {
         m_cbExceptionTable.setSelected(true);
         m_cbExceptionTableReplace.setSelected(m_transform.isExceptionTableReplace());
      }
      else
      {
         m_cbExceptionTableReplace.setEnabled(false);
         m_btnExceptionColumns.setEnabled(false);
      }
      
      setListeningForChanges(true);
      setDataChanged(false);
   }
   
   //-------------------------------------------------------------------------
   /**
    * Move data displayed in the view component to the internal store
    */
   public void moveDataToStore() throws
                                        MdException,
                                        RemoteException
   {
      updateTables();
   }
   
   //-------------------------------------------------------------------------
   /**
    * Update the transform with the chosen Error and Exception tables
    */
   private void updateTables()
   {
      // The transform is only written when the chosen table differs from its current one, so an
      // unchanged tab produces no model change.
      if (m_cbErrorTable.isSelected())
      {
         // The comparison is by reference: a work table created by this tab is a new object and is
         // always set.
         if (m_errorTable != m_transform.getErrorTable())
            m_transform.setErrorTable(m_errorTable);
      }
      else if (m_transform.getErrorTable() != null)
      {
         m_transform.setErrorTable(null);
      }
      
      if (m_cbExceptionTable.isSelected())
      {
         if (m_exceptionTable != m_transform.getExceptionTable())
            m_transform.setExceptionTable(m_exceptionTable);
      }
      else if (m_transform.getExceptionTable() != null)
      {
         m_transform.setExceptionTable(null);
      }
   }

   //-------------------------------------------------------------------------
   /**
    * Validate the data entered on this page
    */
   public boolean validateData()
   {
      String sMessage = null;
      boolean addTables = false;
      
      // Removal messages are checked first; an add message below replaces them, so add takes
      // priority when both apply.
      if ((m_transform.getErrorTable() != null) && !m_cbErrorTable.isSelected())
         sMessage = bundle.getString("ErrorsTab.RemoveErrorTable.msg.txt");
         
      if ((m_transform.getExceptionTable() != null) && !m_cbExceptionTable.isSelected())
      {
         // If both tables are being removed, a single combined message replaces the error-only
         // one.
         if (sMessage == null)
            sMessage = bundle.getString("ErrorsTab.RemoveExceptionTable.msg.txt");
         else
            sMessage = bundle.getString("ErrorsTab.RemoveBothTables.msg.txt");
      }
      
      // Only raised when the error table is newly selected and the transform is using the error
      // table name option.
      if ((m_transform.getErrorTable() == null) && m_cbErrorTable.isSelected() && m_transform.isErrorTableNameOptionUsed())
      {
         sMessage = bundle.formatString("ErrorsTab.AddErrorTable.msg.txt", m_transform.getErrorTableName());
         addTables = true;
      }
         
      if (sMessage != null)
      {
         int iMessageChoice = 0;
         
         // In the add case choice Yes clears the error table name option and accepts the page, and
         // choice No rejects it; any other choice falls through and accepts.
         if (addTables)
         {
            iMessageChoice = MessageUtil.displayMessage(sMessage, bundle.getString("ErrorsTab.AddTables.title.txt"),
                                                        JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
            if (iMessageChoice == JOptionPane.YES_OPTION)
            {
               m_transform.removeErrorTableName(true);
               return true;
            }
            else if (iMessageChoice == JOptionPane.NO_OPTION)
            {
               return false;
            }
         }
         else
         {
            iMessageChoice = MessageUtil.displayMessage(sMessage, bundle.getString("ErrorsTab.RemoveTables.title.txt"),
                                                        JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
            // In the remove case only choice No rejects the page; every other choice accepts it.
            if (iMessageChoice == JOptionPane.NO_OPTION)
               return false;
         }
         
      }

      return true;
   }

   //-------------------------------------------------------------------------
   /**
    * Specifies whether or not this tab can be edited
    *
    * @param bEditable True/False value specifying whether or not this tab can be edited
    */
   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);

      // Only the main check boxes follow editability; the Replace boxes and column buttons stay
      // governed by whether their table is selected.
      m_cbErrorTable.setEnabled(bEditable);
      m_cbExceptionTable.setEnabled(bEditable);
   }
   
   //-------------------------------------------------------------------------
   /**
    * Launch the dialog for choosing the columns to be included in the error or exception table.
    *
    * @param table The table from which the columns will be chosen
    * @param iTableType Indicates which type of table
    * @return Whether user clicked OK or Cancel
    */
   private boolean launchChooseColumnsDialog(IPhysicalTable table, int iTableType)
   {
      // iTableType is ERROR_TABLE or EXCEPTION_TABLE; any value other than ERROR_TABLE gets the
      // exception title.
      ChooseColumnsPanel pnlChooseColumns = new ChooseColumnsPanel(m_transform, table, iTableType);
      String sTitle;
      
      if (iTableType == ERROR_TABLE)
         sTitle = bundle.getString("ErrorsTab.ChooseErrorColumns.txt");
      else
         sTitle = bundle.getString("ErrorsTab.ChooseExceptionColumns.txt");
      
      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
                                                  sTitle,
                                                  true,
                                                  pnlChooseColumns);
      dlg.setEditable (m_bEditable);
      dlg.setResizable(true);
      dlg.setPreferredSize (new Dimension(750,600));
      dlg.show();
      
      // A return value of OK marks the page changed; any other result leaves the data-changed flag
      // untouched.
      if (dlg.getReturnValue() == WAStandardDialog.OK)
      {
         setDataChanged (true);
         return true;
      }
      else
         return false;
   }
   
   //-------------------------------------------------------------------------
   /**
    * Internal action class for launching the Choose Columns dialog box
    */
   private class cChooseErrorColumnsAction extends WsAbstractToggleAction
   {
      public cChooseErrorColumnsAction(String sResourceKey)
      {
         super(bundle, sResourceKey, 0);
      }
      
      public void actionPerformed(ActionEvent e)
      {
         // m_errorTable may be null here if no table has been loaded or created, although the
         // button is disabled in that state.
         launchChooseColumnsDialog(m_errorTable, ERROR_TABLE); 
      }
   }
   
   //-------------------------------------------------------------------------
   /**
    * Internal action class for launching the Choose Columns dialog box
    */
   private class cChooseExceptionColumnsAction extends WsAbstractToggleAction
   {
      public cChooseExceptionColumnsAction(String sResourceKey)
      {
         super(bundle, sResourceKey, 0);
      }
      
      public void actionPerformed(ActionEvent e)
      {
         launchChooseColumnsDialog(m_exceptionTable, EXCEPTION_TABLE); 
      }
   }
   
   //-------------------------------------------------------------------------
   /**
    * Internal action listener class for enabling/disabling column selection button
    */
   private class cErrorCheckBoxActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         setDataChanged(true);

         {
             // The compound undoable groups any model edits from creating the work table with the
             // check box edit, so one Undo reverts them together.
             m_transform.getModel().startCompoundUndoable();
             try
             {
                 boolean bSelected = ((JCheckBox) e.getSource()).isSelected();
                 m_btnErrorColumns.setEnabled(bSelected);
                 m_cbErrorTableReplace.setEnabled(bSelected);
                 // The work table is created once and kept; clearing the check box does not
                 // discard it, so reselecting reuses the same table.
                 if (bSelected && m_errorTable == null)
                 {
                    // Create the work table
                    m_errorTable = DataValidationUtil.createErrorWorkTable(m_transform);
                 }             
                 
                 // The old value is the inverse of the new one because the event fires after the
                 // check box has already toggled.
                 m_transform.getModel().undoableEditHappened(new CreateErrorTableUndoable(!bSelected, bSelected));
             }
             finally
             {
                 // Ending in finally keeps the model's compound edit balanced even if creating the
                 // work table throws.
                 m_transform.getModel().endCompoundUndoable();
             }
         }
      }
   }    
    
   /** Called both when Undo / Redo change the Create error table setting */
   protected void setCreateErrorTable(boolean bSelected )
   {
      // setSelected does not fire the action listener, so this does not re-enter
      // cErrorCheckBoxActionListener.
      m_cbErrorTable.setSelected( bSelected);
      m_btnErrorColumns.setEnabled(bSelected);
      m_cbErrorTableReplace.setEnabled(bSelected);
      if (bSelected && m_errorTable == null)
      {
         // Create the work table
         m_errorTable = DataValidationUtil.createErrorWorkTable(m_transform);
      }             
   }  
   
   /** Called both when Undo / Redo change the Create exception table setting */
   protected void setCreateExceptionTable(boolean bSelected )
   {
      // setSelected does not fire the action listener, so this does not re-enter
      // cExceptionCheckBoxActionListener.
      m_cbExceptionTable.setSelected( bSelected);
      m_btnExceptionColumns.setEnabled(bSelected);
      m_cbExceptionTableReplace.setEnabled(bSelected);
      if (bSelected && m_exceptionTable == null)
      {
         // Create the work table
         m_exceptionTable = DataValidationUtil.createExceptionWorkTable(m_transform);
      }             
   }     
    
   //-------------------------------------------------------------------------
   /**
    * Internal action listener class for setting the replace option for the error table
    */
   private class cCBErrorTableReplaceActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         setDataChanged(true);
         boolean bSelected = ((JCheckBox) e.getSource()).isSelected();
         // The Replace option is written to the transform immediately rather than in
         // moveDataToStore; the model listener keeps the box in step when undo or redo changes it.
         m_transform.setErrorTableReplace(bSelected);
      }
   }

   //-------------------------------------------------------------------------
   /**
    * Internal action listener class for setting the replace option for the exception table
    */
   private class cCBExceptionTableReplaceActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         setDataChanged(true);
         boolean bSelected = ((JCheckBox) e.getSource()).isSelected();
         // The Replace option is written to the transform immediately rather than in
         // moveDataToStore; the model listener keeps the box in step when undo or redo changes it.
         m_transform.setExceptionTableReplace(bSelected);
      }
   }

   //-------------------------------------------------------------------------
   /**
    * Internal action listener class for enabling/disabling column selection button
    */
   private class cExceptionCheckBoxActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         setDataChanged(true);

         {
             // The compound undoable groups any model edits from creating the work table with the
             // check box edit, so one Undo reverts them together.
             m_transform.getModel().startCompoundUndoable();
             try
             {
                 boolean bSelected = ((JCheckBox) e.getSource()).isSelected();
                 m_btnExceptionColumns.setEnabled(bSelected);
                 m_cbExceptionTableReplace.setEnabled(bSelected);
                 if (bSelected && m_exceptionTable == null)
                 {
                    // Create the work table
                    m_exceptionTable = DataValidationUtil.createExceptionWorkTable(m_transform);
                 }             
                 
                 // The old value is the inverse of the new one because the event fires after the
                 // check box has already toggled.
                 m_transform.getModel().undoableEditHappened(new CreateExceptionTableUndoable(!bSelected, bSelected));
             }
             finally
             {
                 // Ending in finally keeps the model's compound edit balanced even if creating the
                 // work table throws.
                 m_transform.getModel().endCompoundUndoable();
             }
         }
      }
   }
   
   //-------------------------------------------------------------------------
   /**
    * Creates the Error table panel 
    *
    * @return The Error table editor panel
    */
   protected JPanel createErrorTablePanel()
   {
      // Replaces the action and widgets assigned in initialize(); listeners attached here belong
      // to the widgets that are actually displayed.
      m_actErrorColumns     = new cChooseErrorColumnsAction("ErrorsTab.actErrorColumns");
      
      m_cbErrorTable = WsUIUtilities.createCheckBox (bundle, "ErrorsTab.cbErrorTable", 1);
      m_cbErrorTableReplace = WsUIUtilities.createCheckBox(bundle, "ErrorsTab.cbErrorTableReplace", 1);
      
      m_btnErrorColumns     = WsUIUtilities.createTextButton(m_actErrorColumns);
      
      m_cbErrorTable.addActionListener(new cErrorCheckBoxActionListener());
      m_cbErrorTableReplace.addActionListener(new cCBErrorTableReplaceActionListener());
      
      JPanel panel = new JPanel();
      panel.setLayout (new GridBagLayout());
      panel.setBorder (WsUIUtilities.createTitledBorder (bundle.getString("ErrorsTab.pErrorTable.txt")));
      panel.add (m_cbErrorTable, new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
      panel.add (m_cbErrorTableReplace, new GridBagConstraints(0,1, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,0,0,0), 0,0));
      panel.add (m_btnErrorColumns, new GridBagConstraints(0,2, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,4,0,0), 0,0));
      
      return panel;
   }
   
   //-------------------------------------------------------------------------
   /**
    * Creates the Exception table panel 
    *
    * @return The Exception table editor panel
    */
   protected JPanel createExceptionTablePanel()
   {
      // Replaces the action and widgets assigned in initialize(); listeners attached here belong
      // to the widgets that are actually displayed.
      m_actExceptionColumns = new cChooseExceptionColumnsAction("ErrorsTab.actExceptionColumns");
      
      m_cbExceptionTable = WsUIUtilities.createCheckBox (bundle, "ErrorsTab.cbExceptionTable", 1);
      m_cbExceptionTableReplace = WsUIUtilities.createCheckBox(bundle, "ErrorsTab.cbExceptionTableReplace", 1);
      
      m_btnExceptionColumns = WsUIUtilities.createTextButton(m_actExceptionColumns);
      
      m_cbExceptionTable.addActionListener(new cExceptionCheckBoxActionListener());
      m_cbExceptionTableReplace.addActionListener(new cCBExceptionTableReplaceActionListener());
      
      JPanel panel = new JPanel();
      panel.setLayout (new GridBagLayout());
      panel.setBorder (WsUIUtilities.createTitledBorder (bundle.getString("ErrorsTab.pExceptionTable.txt")));
      panel.add (m_cbExceptionTable, new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
      panel.add (m_cbExceptionTableReplace, new GridBagConstraints(0,1, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,0,0,0), 0,0));
      panel.add (m_btnExceptionColumns, new GridBagConstraints(0,2, 1,1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,4,0,0), 0,0));
      
      return panel;
   }

   /** Updates the error and exception table Replace check boxes
    * when the replace options change on the model, e.g. by an Undo or Redo.
    */
   private class ModelListener implements IModelListener
   {
      /** Event received */
      public void modelChanged( ModelEvent ev )
      {
         String sType = ev.getType();
         // Event types are matched ignoring case; all other event types are ignored.
         if (sType.compareToIgnoreCase( "DVR:ErrorTableReplaceChanged")== 0)
         {
             m_cbErrorTableReplace.setSelected( m_transform.isErrorTableReplace());
         }
         else if (sType.compareToIgnoreCase( "DVR:ExceptionTableReplaceChanged")== 0 )
         {
            m_cbExceptionTableReplace.setSelected( m_transform.isExceptionTableReplace());
         }
      }
   }    
    
    /**
     * Undoable edit for the error table check box; undo and redo only restore the tab's UI state
     * and work table, not the transform's table, which is set later in moveDataToStore.
     */
    private class CreateErrorTableUndoable extends AbstractUndoableEdit
    {
        /** Original value */
        private boolean m_oldValue;

        /** New value */
        private boolean m_newValue;
        
        public CreateErrorTableUndoable( boolean oldValue, boolean newValue )
        {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }

        public void undo()
        {
            // super.undo() is called first so that AbstractUndoableEdit throws CannotUndoException
            // before any state changes when undo is not allowed.
            super.undo();
            
            // Restore the original Create error table setting
            setCreateErrorTable( m_oldValue);
        }
        
        public void redo()
        {
            // super.redo() is called first so that AbstractUndoableEdit throws CannotRedoException
            // before any state changes when redo is not allowed.
            super.redo();
            
            // Reapply the new Create error table setting
            setCreateErrorTable( m_newValue);
        }            
    }  
    
    /**
     * Undoable edit for the exception table check box; undo and redo only restore the tab's UI
     * state and work table, not the transform's table, which is set later in moveDataToStore.
     */
    private class CreateExceptionTableUndoable extends AbstractUndoableEdit
    {
        /** Original value */
        private boolean m_oldValue;

        /** New value */
        private boolean m_newValue;
        
        public CreateExceptionTableUndoable( boolean oldValue, boolean newValue )
        {
            m_oldValue = oldValue;
            m_newValue = newValue;
        }

        public void undo()
        {
            // super.undo() is called first so that AbstractUndoableEdit throws CannotUndoException
            // before any state changes when undo is not allowed.
            super.undo();
            
            // Restore the original Create exception table setting
            setCreateExceptionTable( m_oldValue);
        }
        
        public void redo()
        {
            // super.redo() is called first so that AbstractUndoableEdit throws CannotRedoException
            // before any state changes when redo is not allowed.
            super.redo();
            
            // Reapply the new Create exception table setting
            setCreateExceptionTable( m_newValue);
        }            
    }  
}
