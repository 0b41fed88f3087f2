/*
 * Shows the data validation rules of one type (Missing, Duplicate, Invalid or Custom) as a
 * property tab. The type string, compared without regard to case, selects both the table model and
 * the help topic. The tab wraps a DataValidationTableViewer. populateStore resolves the
 * ClassifierMap once and loads rows into the viewer through doDataExchange(false). Saving goes
 * through doDataExchange(true), which asks the viewer to write its rows back. Both directions
 * clear the tab's changed flag afterwards.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 *	DataValidationPropertyTab provides the interface for editing validation rules on
 *  custom properties on a table.
 *
 *	@see WAPropertyTab
 */
public class DataValidationPropertyTab extends WAPropertyTab{

  protected DataValidationTableViewer m_table;
  protected CMetadata m_metadata;
  protected ClassifierMap m_classifierMap;
  protected String m_validationType;

   public DataValidationPropertyTab(CMetadata metadata, String validationType){
      super();

      m_validationType = validationType;
      m_metadata = metadata;

      // m_validationType has to be assigned before this call, because initialize picks the table
      // model from it.
      initialize();

      // When the type matches none of the four names, the help topic stays the empty string.
      String helpID = "";
      if(m_validationType.equalsIgnoreCase("Missing")){
         helpID = "missing_values_tab";
      }
      else if(m_validationType.equalsIgnoreCase("Duplicate")){
         helpID = "dup_values_tab";
      }
      else if(m_validationType.equalsIgnoreCase("Invalid")){
         helpID = "invalid_values_tab";
      }
      else if(m_validationType.equalsIgnoreCase("Custom")){
         helpID = "custom_validation_tab";
      }

      setHelpTopic(helpID);
   }

   protected void initialize(){
      m_table = new DataValidationTableViewer();
      listenForDataChangesTo(m_table);

      DataValidationTableModel tableModel = null;

      if(m_validationType.equalsIgnoreCase("Missing")){
         tableModel = new DataValidationMissingTableModel(m_validationType);
      }
      else if(m_validationType.equalsIgnoreCase("Duplicate")){
         tableModel =  new DataValidationDuplicatesTableModel(m_validationType);
      }
      else if(m_validationType.equalsIgnoreCase("Invalid")){
         tableModel = new DataValidationInvalidTableModel(m_validationType);
      }
      else if(m_validationType.equalsIgnoreCase("Custom")){
         tableModel = new DataValidationCustomTableModel(m_validationType);
      }

      // The tab's inherited undo manager is handed to the viewer, so row inserts and deletes made
      // there are recorded in it.
      m_table.setupViewer(m_validationType, tableModel, waum);

      setLayout(new BorderLayout());
      add(m_table, BorderLayout.CENTER);
   }

   public void populateStore() throws MdException, RemoteException{

      // A non-null map means the store was already populated, so repeated calls return at once.
      // Later reloads must call doDataExchange(false) directly.
      if(m_classifierMap != null){
         return;
      }

      // compareTo returning 0 is an exact, case-sensitive match. For a TransformationStep the
      // rules come from element 0 of its transformations list; for any other metadata the object
      // itself is cast to ClassifierMap.
      if (m_metadata.getCMetadataType().compareTo("TransformationStep") == 0)
      {
         AssociationList transList = ((TransformationStep)m_metadata).getTransformations();
         m_classifierMap = (ClassifierMap)transList.get(0);
      }
      else
      {
         m_classifierMap = (ClassifierMap)m_metadata;
      }

      // false means the data moves from the metadata into the view.
      doDataExchange(false);

      setStorePopulated(true);
   }

   public boolean validateData(){
      return m_table.validateData();
   }

   public boolean doDataExchange(boolean bSaveToModel)
     throws MdException, RemoteException
   {

      // The viewer only writes back if its own changed flag is set.
      if(bSaveToModel){
         m_table.moveDataToStore();
      }
      else{
         // The map must reach the model, and through it the handler, before moveDataToView,
         // because the model reads its rows from the handler.
         m_table.getModel().setClassifierMap(m_classifierMap);
         m_table.moveDataToView();
      }

      setDataChanged(false);
      return true;
   }

   public void setEditable(boolean bEditable){
      super.setEditable(bEditable);

      // The edit ability is set directly on the table instead of setting the
      // values related to it because this tab has its own buttons that should
      // be toggled
      m_table.setEditable(bEditable);
   }

   /**
    * The viewer forwards this to its New and Delete actions.
    */
   public void updateWorkspaceUIComponents(boolean bActive){
      m_table.updateWorkspaceUIComponents(bActive);
   }

}
