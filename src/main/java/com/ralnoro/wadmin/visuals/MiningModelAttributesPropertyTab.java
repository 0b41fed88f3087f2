package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.model.MiningModelColumnsTableModel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Property tab panel, presenting information about Mining Models.  This 
 * should be displayed for Mining Model Metadata Objects only. 
 */
public class MiningModelAttributesPropertyTab extends WAPropertyTab
{
   private static WAdminResource bundle = WAdminResource.getBundle(MiningModelAttributesPropertyTab.class);

   protected static final int MIN_TABLE_WIDTH = 100;
   protected static final int MIN_TABLE_HEIGHT = 100;
   
   protected static final int PREF_TABLE_WIDTH = 200;
   protected static final int PREF_TABLE_HEIGHT = 200;
   
   protected static final int MIN_MAPPINGS_WIDTH = 100;
   protected static final int MIN_MAPPINGS_HEIGHT = 100;
   
   protected static final int PREF_MAPPINGS_WIDTH = 100;
   protected static final int PREF_MAPPINGS_HEIGHT = 200;
      
   protected MiningResult m_result;
   protected String m_sourceCode;
   
   protected MiningModelColumnsTableModel m_sourceTableModel;
   protected MiningModelColumnsTableModel m_targetTableModel;
   protected MiningModelInfoPanel m_attributePanel;
   protected TransformationStep m_oTS;
   
   protected WsTable m_sourceTable;
   protected WsTable m_targetTable;
   protected JScrollPane m_sourceScrollPane;
   protected JScrollPane m_targetScrollPane;
   protected JLabel m_inputLabel;
   protected JLabel m_outputLabel;
   protected JButton m_sourceButton;

    /**
     * Constructor.
     *
     *@param oTS Transformation Step with which to attach attributes 
     */
   public MiningModelAttributesPropertyTab(TransformationStep oTS)
   {
      // The step must be set before initialize, since the lookup of the mining result reads it.
      m_oTS = oTS;
      
      // Widgets must exist before layoutWidgets adds them to the grid.
      initialize();
      layoutWidgets();
      
      setHelpProduct("wdb");
      setHelpTopic("model_attributes_tab");
   }


   /**
    * Initialize the property tab.
    */
   protected void initialize()
   {
      // false selects the horizontal layout of the info panel, which puts key and version on one
      // row.
      m_attributePanel = new MiningModelInfoPanel(false);
      m_attributePanel.setPreferredSize(new Dimension(400, 400));
      
      m_inputLabel = new JLabel(bundle.getString("MiningModelAttributesPropertyTab.Label.Input.txt"));
      m_outputLabel = new JLabel(bundle.getString("MiningModelAttributesPropertyTab.Label.Output.txt"));
      
      m_sourceButton = new JButton(bundle.getString("MiningModelAttributesPropertyTab.Button.Source.txt"));
      m_sourceButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            displaySource();
         }});
      
      createSourceTable();
      createOutputTable();
   }
   
   /**
    * Builds a new modal dialog each time, so it always shows the m_sourceCode set by the latest
    * moveDataToView.
    */
   protected void displaySource() {
      cEditorPanel pnlEditor = new cEditorPanel();
      WAStandardDialog dlgEditor = new WAStandardDialog(Workspace.getWorkspace(),
            bundle.getString("MiningModelAttributesPropertyTab.EditorDialog.Title.txt"),
            true,
            pnlEditor);
      // The dialog is made read-only, so the code shown there cannot be changed from this tab.
      dlgEditor.setEditable(false);
      dlgEditor.setResizable(true);
      dlgEditor.show();
      
   }

   /**
    * Find the mining result associated with this Transformation step. In
    * this implementation, only the first transformation is considered, and
    * the first mining result among its source specifications is used.
    */
   protected void findMiningResult() throws MdException, RemoteException
   {
      //- Get the transformations for this step
      AssociationList transformsList = m_oTS.getTransformations();
        
      // Only the first transformation is examined; if the step has none, the loop is skipped and
      // the result is cleared below.
      if (!transformsList.isEmpty())
      {
         ClassifierMap map = (ClassifierMap)transformsList.get(0);
         AssociationList    resultList = map.getSourceSpecifications();

         for (int x = 0; x < resultList.size() ; ++x)
         {
           Root rt = (Root) resultList.get( x );
           
           if ( rt instanceof MiningResult )
           {
              // The first MiningResult among the source specifications wins, and any later ones
              // are ignored. Other Root types in the list are passed over.
              m_result = (MiningResult)rt;
              return;
           }
         }
       }
       
       // Clearing here means a step that no longer links to a mining result does not keep showing
       // the result found on an earlier call.
       m_result = null;
   }
 

   /**
    * Create the source table.
    */
   protected void createSourceTable()
   {
      m_sourceTableModel = new MiningModelColumnsTableModel();
      m_sourceTable = new WsTable(m_sourceTableModel);
      m_sourceTable.setEditable(false);
      
      // Set cell renderer for name column (model column 0, type in column 2)
      ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
      // The name renderer reads the column type from model column 2. This index must follow any
      // change to the column order of MiningModelColumnsTableModel.
      rdrColumnName.setTypeColumnIndex(2);
      
      // The renderer is given by model index 0 and converted to a view index, so it still lands on
      // the name column if the user moves columns.
      int iColumnName = m_sourceTable.convertColumnIndexToView(0);
      TableColumn colColumnName = m_sourceTable.getColumnModel().getColumn(iColumnName);
      colColumnName.setCellRenderer(rdrColumnName);
         
      m_sourceScrollPane = new JScrollPane(m_sourceTable);
      m_sourceScrollPane.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
      m_sourceScrollPane.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
   }

   /**
    * Create the output table.
    */
   protected void createOutputTable()
   {
      m_targetTableModel = new MiningModelColumnsTableModel();
      m_targetTable = new WsTable(m_targetTableModel);
      m_targetTable.setEditable(false);
      
      // Set cell renderer for name column (model column 0, type in column 2)
      ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
      rdrColumnName.setTypeColumnIndex(2);
      
      // Same conversion as for the source table: model column 0 holds the name.
      int iColumnName = m_targetTable.convertColumnIndexToView(0);
      TableColumn colColumnName = m_targetTable.getColumnModel().getColumn(iColumnName);
      colColumnName.setCellRenderer(rdrColumnName);
         
      m_targetScrollPane = new JScrollPane(m_targetTable);
      m_targetScrollPane.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
      m_targetScrollPane.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
   }
   
   
   /**
    * Layout the table panel widgets.
    */
   protected void layoutWidgets()
   {
      setLayout( new GridBagLayout());
      
      // The info panel spans both grid columns with no vertical weight, so extra height goes to
      // the two tables.
      add(m_attributePanel, new GridBagConstraints(0, 0,
            2, 1,
            1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0), 0, 0));
      
      add(m_inputLabel, new GridBagConstraints(0, 1,
            1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 0, 5, 5), 0, 0));
      add(m_outputLabel, new GridBagConstraints(1, 1,
            1, 1,
            0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 5, 0), 0, 0));
      
      // Both tables have weight 1.0 in each direction, so they share extra width equally and take
      // all extra height.
      add(m_sourceScrollPane, new GridBagConstraints(0, 2,
                                             1, 1,
                                             1.0, 1.0, 
                                             GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                             new Insets(0, 0, 5, 5), 0, 0));
      add(m_targetScrollPane, new GridBagConstraints(1, 2,
            1, 1,
            1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 5, 5, 0), 0, 0));
      // The Source button spans both columns and is centered below the tables.
      add(m_sourceButton, new GridBagConstraints(0, 3,
            2, 1,
            0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

   }
   

   /**
    * Mark the store as populated; this tab has no data for the store.
    *
    * @exception MdException The operation is not valid with the current object state.
    * @exception RemoteException A remoting error has occurred.
    */
   public void populateStore() throws MdException, RemoteException
   {
      // This Tab has no data for the store
      
      setStorePopulated(true);
   }


   /**
    * Callback from the tab manager to validate the tab data.
    *
    * @return Returns true if the model is valid, false otherwise.
    */
   public boolean validateData()
   {
      // Nothing on this tab can be edited, so there is never invalid data to reject.
      return true;
   }


   /**
    * Fill in any fields on the visual panel necessary.
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      // Find the Mining Result object
        findMiningResult();

        // Pass the result even when it is null, so the info panel blanks its fields instead of
        // keeping stale values.
        m_attributePanel.setMiningResult(m_result);
      
        // Update the source and result tables.
        if(m_result != null)
        {
           //- set source data table if any
           AssociationList sourceList = m_result.getTransformationSources();
           // Only the first transformation source is shown. An empty list sets the model's table
           // to null so the previous table's columns are dropped.
           if(!sourceList.isEmpty())
           {
              DataTable source = (DataTable)sourceList.get(0);
              m_sourceTableModel.setDataTable(source);
           }
           else
              m_sourceTableModel.setDataTable(null);
  
           //- set target data table if any
           AssociationList targetList = m_result.getTransformationTargets();
           // Only the first transformation target is shown. An empty list sets the model's table
           // to null for the same reason as the source.
           if(!targetList.isEmpty())
           {
              DataTable target = (DataTable)targetList.get(0);
              m_targetTableModel.setDataTable(target);
           }
           else
              m_targetTableModel.setDataTable(null);
  
           //- Set the source code if any
           TextStore code = (TextStore) m_result.getSourceCode();
           // m_sourceCode is what the source dialog shows, so it must be set before the Source
           // button is pressed.
           if (code != null)
              m_sourceCode = code.getStoredText();
        }
        
        // Both models are refreshed even when no result was found, so they redraw from whatever
        // table they hold now.
        m_sourceTableModel.moveDataToModel();
        m_targetTableModel.moveDataToModel();
   }


   /**
    * Called to update the data within the property Store.
    */
   public void moveDataToStore() throws MdException, RemoteException
   {
      //- This Tab has no data for the store
   }

    /**
     * Read-only holder for the mining result's source code, shown inside the dialog opened by the
     * Source button.
     */
    protected class cEditorPanel extends WAPanel {
        protected CodeEditor m_editor;

 
        /**
         * Create the main panel for the dialog.
         */
        public cEditorPanel()
        {
           initialize();
           layoutWidgets();
        }


        /**
         * Initialize the panel.
         */
        protected void initialize()
        {

           setHelpProduct("texteditor");
           setHelpTopic("editorspace");
           
           m_editor = new CodeEditor(Workspace.getWorkspace(), Workspace.getWorkspace().getCodeEditorDefaults());
           m_editor.setPreferredSize(new Dimension(600, 400));
        }


        /**
         * Create the layout for the panel.
         */
        protected void layoutWidgets()
        {
           setLayout(new BorderLayout());

           add(m_editor, BorderLayout.CENTER);
        }

        public void moveDataToView() throws MdException, RemoteException {
            // A null m_sourceCode, from a result without source code, is passed on to the editor
            // as is.
            m_editor.setText(m_sourceCode);
        }

        /**
         * Allow the panel to be toggled between editable and non-editable mode.
         */
        public void setEditable(boolean editable)
        {
            super.setEditable(editable);
            // The editor's read-only flag is the inverse of editable, and it is kept in step with
            // the panel's own state.
            m_editor.SetReadOnly(!editable);
        }
        
        public String getText() {
            return m_editor.getText();
        }

        public void setText(String strText) {
            m_editor.setText(strText);
        }
    }
}
