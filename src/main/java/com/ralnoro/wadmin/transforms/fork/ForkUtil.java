package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class ForkUtil 
{
   
   /**
    * Creates an OM Column as part of the Target table
    * 
    * @param cMap the Classifier Map that stores the expressions
    * @param oTable the Table to store column into
    * @param columnName the name of the column to be created
    * @param columnType the type of the column
    * @param columnIndex the index of the column
    * @param desc the description to be added to the created column
    *        
    */
   public static void createTargetColumn(ClassifierMap cMap,
		   								 DataTable oTable,
		   								 String columnName,
		   								 String columnType,
		   								 int columnIndex,
		   								 String desc) throws MdException, RemoteException
   {
      // With no target table nothing is created and the call silently does nothing.
      if(oTable != null)
      {
    	  // The column is created in the same object store and repository as the classifier map,
    	  // so it is saved along with the map.
    	  Column cColumn = (Column) Workspace.getMdFactory().createComplexMetadataObject 
              ((MdObjectStore)cMap.getObjectStore(), columnName, "Column",cMap.getRepositoryID());
    	  
	      //Update the column with proper information
	      cColumn.setColumnName(columnName);
	      cColumn.setSASColumnName(columnName);
	      cColumn.setIsNullable(1);
	      cColumn.setDesc(desc);
	      cColumn.setPublicType("Column");
	      cColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
	      cColumn.setSASColumnType(columnType);
	
	      // Numeric columns get length 8 and all other types get 32. The type must be set first,
	      // because the numeric test reads it from the column.
	      if(WsColumnMetadataUtil.isColumnTypeNumeric(cColumn))
	      {
	    	  
	    	  cColumn.setColumnLength(8);
	    	  cColumn.setSASColumnLength(8);
    	  
	      }
	      else
	      {  
	    	  
	    	  cColumn.setColumnLength(32);
	    	  cColumn.setSASColumnLength(32);
	      }
    	  // columnIndex must be between 0 and the current column count, or insertElementAt throws.
    	  oTable.getColumns().insertElementAt(cColumn, columnIndex); 
      }
      
   }
   
   /**
    * Test if the column passed in is a column generated from the 
    * Fork Columns Tab.
    * 
    * @param column The column to test  
    *        
    */
   public static boolean isForkGeneratedColumn(Column column) throws MdException, RemoteException
   {
       
	   if(column != null)
	   {
		   // Whether a column counts as fork-generated is decided only by its SAS column name; a
		   // null column is never fork-generated.
		   ForkColumns forkColumns = new ForkColumns();
		   
		   return forkColumns.isForkColumn(column.getSASColumnName());
	   }
	   
	   return false;
   }
   
   /**
    * Sync the target table columns to match the source columns
    * 
    * @param cMap Fork Step Classifier Map  
    *        
    */
   public static boolean updateTargetTableColumns(ClassifierMap cMap) throws MdException, RemoteException
   {
	   boolean changeMade = false;
	   DataTable oTable = null; 
	   
	   //There should only be one target on the Fork step
	   if(!cMap.getClassifierTargets().isEmpty())
	   {
		   oTable = (DataTable)cMap.getClassifierTargets().get(0);
	   }
	   
	   if(oTable != null)
	   {
		   ForkColumns forkColumns = new ForkColumns();
		   DataTable sTable = null; 
		   
		   //There should only be one source on the Fork step
		   if(!cMap.getClassifierSources().isEmpty())
		   {
			   // Only the first source is used. With no source the list stays empty, so every
			   // column that is not a fork column is deleted.
			   sTable = (DataTable)cMap.getClassifierSources().get(0);
		   }
		   
		   List sColumns = null; 
		   
		   if(sTable != null)
		   {
			   sColumns = sTable.getColumns();
		   }
		   else
		   {
			   sColumns = new ArrayList();
		   }
		   
		   List extColumns = oTable.getColumns();
		   // Deletions are gathered first and removed after the loop, so extColumns is not changed
		   // while it is being indexed.
		   List columnsToDelete = new ArrayList();
		   
		   for(int i = 0; i < extColumns.size(); i++)
		   {
			   Column extCol = (Column)extColumns.get(i);
			   
			   //Don't synchronize the Calculated columns which are part of
			   //the Advanced Options -> Fork Columns Tab
			   if(!forkColumns.isForkColumn(extCol.getSASColumnName()))
			   {
				   //See if the column exists on the SAS Source columns
				   
				   if(getSASNamedColumn(sColumns,extCol.getSASColumnName()) == null)
				   {   
					   columnsToDelete.add(extCol);
					   changeMade = true;
				   }
			   }

		   }
		   
        //delete the external columns that aren't on the source columns
		  ((MdObjectStore)cMap.getObjectStore()).removeObjectsFromStore(columnsToDelete);
		  
		  //create missing columns using ForkColumns
        if(forkColumns.createMissingColumns(cMap,oTable))
        {
        	// The result is true if any column was deleted or created, which tells callers whether
        	// the target changed.
        	changeMade = true;
        }
         
		   
      }
	   
	   return changeMade;
	   
   }
   
   /**
    * Gets the column that the SAS name matches with 
    * the string passed into the method
    *  
    *  @param colList The list of columns to loop through
    *  @param columnName The name of the column to look for in the List
    */
	public static Column getSASNamedColumn(List colList, String columnName) 
	{
		try
		{	
			// An empty name always gives null. A RemoteException is passed to the workspace
			// handler and then rethrown unchecked, so it never gives null.
			if ((colList != null) && (columnName.length() > 0)) 
			{
				for (int i = 0; i < colList.size(); i++) 
				{
					Column tempCol = (Column) colList.get(i);
	
					// Names are matched case-sensitively, and the first match wins if names
					// repeat.
					if (tempCol.getSASColumnName().equals(columnName)) 
					{
						return tempCol;
					}
				}
	
				return null;
			}
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			throw new IllegalStateException(ex);
		}
	
		return null;
	}

	/**
	 *  Get all the Transformation steps parameters from the Steps passed in.
	 *  @param steps the list of steps to grab parameters from
	 */
   public static List getStepsParameters(List steps) throws MdException, RemoteException
   {
      List parameters = new ArrayList();
      
      // A null or empty list gives an empty, non-null result. Parameters are added in step order,
      // so duplicates across steps are kept.
      if(steps != null && !steps.isEmpty())
      {
         for(int i = 0; i < steps.size(); i++)
         {   
            ParametersModel paramModel = new ParametersModel((Root)steps.get(i));
            parameters.addAll(paramModel.getParameterDefinitions());
         }
      }
      
      return parameters;
   }
   
   /**
    * Get the list of steps following the step passed in, up to a ForkEnd step
    * 
    * @param step the step to walk through 
    * @param nextSteps stores the corresponding steps
    */
  public static boolean getNextSteps(TransformationStep step, List nextSteps) throws MdException, RemoteException
  {
	  
	  boolean forkEndFound = false;
	  
	  //Walk through the dependencies of the step passed in
	  if(step.getPredecessorDependencies().size() > 0)
	  {
		 // Depth-first walk. Each successor that is not a ForkEnd is added to nextSteps before its
		 // own successors. The walk stops at ForkEnd steps, which are never added.
		 for(int i = 0; i < step.getPredecessorDependencies().size(); i++)
		 {
			 //Get the StepPrecedence and get its next successors
			 StepPrecedence sp = (StepPrecedence)step.getPredecessorDependencies().get(i);
			 
			 for(int j = 0; j < sp.getSuccessors().size(); j++)
			 {  
				 TransformationStep nextStep = (TransformationStep)sp.getSuccessors().get(j); 
				 
				 //add the next step as long as it is not a ForkEnd step
				 if(nextStep.getTransformRole().equals(ForkEnd.TRANSFORM_ROLE_VALUE))
				 {
					 forkEndFound = true;
				 }
				 else
				 {
					 nextSteps.add(nextStep);
					 
					 //walk to the next step
					 forkEndFound = getNextSteps(nextStep,nextSteps);
				 }
				 
			 }
		 }
		 
	  } 
	  
	  return forkEndFound;
	  
  }
}
