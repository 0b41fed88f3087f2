package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.GroupByClause;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OrderByClause;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates a PROC SQL view or table that renames, resizes, derives or fills target columns from a
 * single source table based on a classifier map's feature maps. It is a static-only utility, so
 * the constructor is private.
 */
public class AutoExtract
{
   private static WAdminResource bundle = WAdminResource.getBundle(AutoExtract.class);

   public static final boolean DERIVED = false;
   public static final String  VIEWNAME = "work.mapped";
   public static final String  INPUT_TABLE = "&SYSLAST";
   public static final String  INPUT_TABLE_BLANK = "";   
   public static final String  DSOPTIONS = "&SYSOPT";
   public static final String  DSOPTIONS_BLANK = "";   
   public static final DataTable SOURCE_TABLE = null;
   public static final DataTable TARGET_TABLE = null;
   public static final boolean CREATE_VIEW = true;
   public static final boolean IGNORE_LOADTIME = false;
   public static final List    IGNORE_COLUMNS = null;
   public static final List TARGET_COLUMNS = null;
   public static final List EXTRA_COLUMNS = null;
   public static final String WHERE_CLAUSE = null;
   public static final boolean EXTRACT_REQUIRED = false;
   public static final boolean GEN_COMMENTS = true;
   public static final boolean DISTINCT = false;
   public static final boolean LOOKUP = false;
   public static final boolean LABELS = false;
   public static final boolean ASSIGNUNMAPPEDEQMISSING = true; // unmapped columns should be assigned to missing by default
   // static field for holding any target columns not mapped during the automap/extract
   // It is cleared and filled by columnMapping; callers can read it afterwards
   public static List m_targetColsNotMapped = null;
   
   private static final String   ONE_TO_ONE_ROLE      = "ONETOONE"; 
   private static final String   MANY_TO_ONE_ROLE     = "MANYTOONE";
   private static final String   DERIVED_ROLE         = "DERIVED";
   
   private AutoExtract()
   {
   }

   /**
    * All overloads fill the remaining parameters from the public defaults and end in the full
    * twenty-argument version.
    */
   public static boolean columnMapping( ClassifierMap classifierMap, CodegenRequest cgReq )
      throws MdException, RemoteException
   {
      return columnMapping(classifierMap, cgReq, DERIVED, VIEWNAME, INPUT_TABLE, DSOPTIONS, SOURCE_TABLE, TARGET_TABLE, CREATE_VIEW, IGNORE_LOADTIME, IGNORE_COLUMNS, TARGET_COLUMNS, EXTRA_COLUMNS, WHERE_CLAUSE, EXTRACT_REQUIRED);
   }



   // The following are shorter signatures.  The full method has all
   // of the params on it, so the shorter signatures are routed to it
   // with default values for the missing parameters.

   public static boolean columnMapping( 
      ClassifierMap	classifierMap,
      CodegenRequest	cgReq,
      String		inputTable,
      String		dsOptions,
      boolean		derived,
      boolean		assignUnmappedEqMissing)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         VIEWNAME,
         inputTable,
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED,
         GEN_COMMENTS,
         DISTINCT,
         LOOKUP,
         LABELS,
         assignUnmappedEqMissing);
   }


   public static boolean columnMapping( 
      ClassifierMap     classifierMap,
      CodegenRequest    cgReq,
      String		viewName,
      boolean           derived,
      String            whereClause,
      boolean           extractRequired )
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName,
         INPUT_TABLE,
         DSOPTIONS, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         whereClause, 
         extractRequired);
   }


   // It passes in a flag so that the generation of comments can be turned on/off as needed.

   public static boolean columnMapping( 
      ClassifierMap     classifierMap,
      CodegenRequest    cgReq,
      String		viewName,
      boolean           derived,
      String            whereClause,
      boolean           extractRequired,
      boolean		createView,
      boolean           genComments )

      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName,
         INPUT_TABLE,
         DSOPTIONS, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         createView, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         whereClause, 
         extractRequired,
         genComments,
         DISTINCT);
   }
  
   
   // It passes in a flag so that the generation of comments can be turned on/off as needed,
   // and a flag for selecting distinct rows.

   public static boolean columnMapping( 
      ClassifierMap classifierMap,
      CodegenRequest cgReq,
      String	     viewName,
      boolean        derived,
      String         whereClause,
      boolean        extractRequired,
      boolean        createView,
      boolean        genComments,
      boolean        distinct )
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName,
         INPUT_TABLE,
         DSOPTIONS, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         createView, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         whereClause, 
         extractRequired,
         genComments,
         distinct);
   }
   
   // It passes in flags for distinct, lookup and labels, which may alter the execution of automap extract
 
   public static boolean columnMapping( 
      ClassifierMap classifierMap,
      CodegenRequest cgReq,
      String	     viewName,
      boolean        derived,
      String         whereClause,
      boolean        extractRequired,
      boolean        createView,
      boolean        genComments,
      boolean        distinct,
      boolean        lookup,
      boolean        labels)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName,
         INPUT_TABLE,
         DSOPTIONS, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         createView, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         whereClause, 
         extractRequired,
         genComments,
         distinct,
         lookup,
         labels);
   }

   
   //
   // These are the shorter method signatures that are routed to the complete set one
   //
   
   public static boolean columnMapping( 
      ClassifierMap classifierMap,
      CodegenRequest cgReq,
      String         dsOptions )
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         VIEWNAME, 
         INPUT_TABLE, 
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      String         viewName,
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      String         dsOptions )
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         viewName, 
         INPUT_TABLE, 
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      String         viewName,
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      String         inputTable,
      String         dsOptions )
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         viewName, 
         inputTable, 
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      String         viewName,
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      String         inputTable,
      String         dsOptions,
      boolean        createView )
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         viewName, 
         inputTable, 
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         createView, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      String         inputTable, 
      String         dsOptions )
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         VIEWNAME, 
         inputTable, 
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      String         dsOptions, 
      String         viewName,
      List           targetColumns,
      List           extraColumns)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         viewName, 
         INPUT_TABLE, 
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         targetColumns, 
         extraColumns, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      String         inputTable, 
      String         dsOptions, 
      List           ignoreColumns)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         VIEWNAME, 
         inputTable, 
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         ignoreColumns, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap classifierMap,
      CodegenRequest cgReq,
      boolean       derived,
      String        inputTable, 
      String        dsOptions, 
      List          ignoreColumns)
      throws MdException, RemoteException
   {	 
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         VIEWNAME, 
         inputTable, 
         dsOptions, 
         SOURCE_TABLE, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         ignoreColumns, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   /**
    * Blank input table and options mean both are taken from the source table.
    */
   public static boolean columnMapping( 
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      String         viewName, 
      DataTable      sourceTable)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         viewName, 
         INPUT_TABLE_BLANK, 
         DSOPTIONS_BLANK, 
         sourceTable, 
         TARGET_TABLE, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      DataTable      targetTable,
      String         viewName)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         DERIVED, 
         viewName, 
         INPUT_TABLE_BLANK, 
         DSOPTIONS_BLANK, 
         SOURCE_TABLE, 
         targetTable, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      boolean        derived,
      DataTable      targetTable,
      String         viewName)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName, 
         INPUT_TABLE_BLANK, 
         DSOPTIONS_BLANK, 
         SOURCE_TABLE, 
         targetTable, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap  classifierMap,
      CodegenRequest cgReq,
      boolean        derived,
      DataTable      targetTable,
      String         viewName,
      boolean        ignoreLoadTime)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName, 
         INPUT_TABLE_BLANK, 
         DSOPTIONS_BLANK, 
         SOURCE_TABLE, 
         targetTable, 
         CREATE_VIEW, 
         ignoreLoadTime, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap classifierMap,
      CodegenRequest cgReq,
      boolean        derived,
      String         viewName,
      String         inputTable,
      String         dsOptions,
      DataTable      sourceTable,
      DataTable      targetTable)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName, 
         inputTable, 
         dsOptions, 
         sourceTable, 
         targetTable, 
         CREATE_VIEW, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap classifierMap,
      CodegenRequest cgReq,
      boolean        derived,
      String         viewName,		       
      String         inputTable,
      String         dsOptions,
      DataTable      sourceTable,
      DataTable      targetTable,
      boolean        createView)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName, 
         inputTable, 
         dsOptions, 
         sourceTable, 
         targetTable, 
         createView, 
         IGNORE_LOADTIME, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap classifierMap,
      CodegenRequest cgReq,
      boolean        derived,
      String         viewName,		       
      String         inputTable,
      String         dsOptions,
      DataTable      sourceTable,
      DataTable      targetTable,
      boolean        createView,
      boolean        ignoreLoadTime)
      throws MdException, RemoteException
   {		
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName, 
         inputTable, 
         dsOptions, 
         sourceTable, 
         targetTable, 
         createView, 
         ignoreLoadTime, 
         IGNORE_COLUMNS, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }

   public static boolean columnMapping( 
      ClassifierMap classifierMap,
      CodegenRequest cgReq,
      boolean        derived,
      String         viewName, 	       
      String         inputTable,
      String         dsOptions,
      DataTable      sourceTable,
      DataTable      targetTable,
      boolean        createView,
      boolean        ignoreLoadTime,
      List           ignoreColumns)
      throws MdException, RemoteException
   {
      return columnMapping(
         classifierMap, 
         cgReq, 
         derived, 
         viewName, 
         inputTable, 
         dsOptions, 
         sourceTable, 
         targetTable, 
         createView, 
         ignoreLoadTime, 
         ignoreColumns, 
         TARGET_COLUMNS, 
         EXTRA_COLUMNS, 
         WHERE_CLAUSE, 
         EXTRACT_REQUIRED);
   }		   


   //
   // Routes to the next, more complete signature with default comment and distinct settings
   //   

   public static boolean columnMapping(
      ClassifierMap	classifierMap,
      CodegenRequest	cgReq,
      boolean           derived,
      String		viewName,
      String		inputTable,
      String		dsOptions,
      DataTable		sourceTable,
      DataTable		targetTable,
      boolean		createView,
      boolean		ignoreLoadTime,
      List		ignoreColumns,
      List		targetColumns,
      List		extraColumns,
      String		whereClause,
      boolean		extractRequired)
      throws MdException,
      RemoteException
   {
      return columnMapping( 
         classifierMap, 
         cgReq, 
         derived, 
         viewName, 
         inputTable, 
         dsOptions, 
         sourceTable, 
         targetTable, 
         createView, 
         ignoreLoadTime, 
         ignoreColumns, 
         targetColumns, 
         extraColumns, 
         whereClause, 
         extractRequired,
         GEN_COMMENTS,
         DISTINCT);
   }
   
   
   public static boolean columnMapping(
      ClassifierMap	classifierMap,
      CodegenRequest	cgReq,
      boolean           derived,
      String		viewName,
      String		inputTable,
      String		dsOptions,
      DataTable		sourceTable,
      DataTable		targetTable,
      boolean		createView,
      boolean		ignoreLoadTime,
      List		ignoreColumns,
      List		targetColumns,
      List		extraColumns,
      String		whereClause,
      boolean		extractRequired,
      boolean		genComments,
      boolean           distinct )
      throws MdException,
      RemoteException
   {
       return columnMapping( 
           classifierMap, 
           cgReq, 
           derived, 
           viewName, 
           inputTable, 
           dsOptions, 
           sourceTable, 
           targetTable, 
           createView, 
           ignoreLoadTime, 
           ignoreColumns, 
           targetColumns, 
           extraColumns, 
           whereClause, 
           extractRequired,
           genComments,
           distinct,
           LOOKUP);
   }

   
   //
   // Routes to the next, more complete signature
   //
   
   public static boolean columnMapping(
      ClassifierMap	classifierMap,
      CodegenRequest	cgReq,
      boolean           derived,
      String		viewName,
      String		inputTable,
      String		dsOptions,
      DataTable		sourceTable,
      DataTable		targetTable,
      boolean		createView,
      boolean		ignoreLoadTime,
      List		ignoreColumns,
      List		targetColumns,
      List		extraColumns,
      String		whereClause,
      boolean		extractRequired,
      boolean		genComments,
      boolean           distinct ,
      boolean           lookup 
      )
      throws MdException,
      RemoteException
   {
       return columnMapping( 
           classifierMap, 
           cgReq, 
           derived, 
           viewName, 
           inputTable, 
           dsOptions, 
           sourceTable, 
           targetTable, 
           createView, 
           ignoreLoadTime, 
           ignoreColumns, 
           targetColumns, 
           extraColumns, 
           whereClause, 
           extractRequired,
           genComments,
           distinct,
           lookup,
           LABELS);
   }

   //
   // Routes to the most complete signature
   //
   
   public static boolean columnMapping(
      ClassifierMap	classifierMap,
      CodegenRequest	cgReq,
      boolean           derived,
      String		viewName,
      String		inputTable,
      String		dsOptions,
      DataTable		sourceTable,
      DataTable		targetTable,
      boolean		createView,
      boolean		ignoreLoadTime,
      List		ignoreColumns,
      List		targetColumns,
      List		extraColumns,
      String		whereClause,
      boolean		extractRequired,
      boolean		genComments,
      boolean           distinct ,
      boolean           lookup ,
      boolean           labels)
      throws MdException,
      RemoteException
   {
       return columnMapping( 
           classifierMap, 
           cgReq, 
           derived, 
           viewName, 
           inputTable, 
           dsOptions, 
           sourceTable, 
           targetTable, 
           createView, 
           ignoreLoadTime, 
           ignoreColumns, 
           targetColumns, 
           extraColumns, 
           whereClause, 
           extractRequired,
           genComments,
           distinct,
           lookup,
           labels,
           ASSIGNUNMAPPEDEQMISSING );
   }
   

   //
   // This is the method that has the main logic
   //
   
   public static boolean columnMapping(
      ClassifierMap	classifierMap,
      CodegenRequest	cgReq,
      boolean           derived,
      String		viewName,
      String		inputTable,
      String		dsOptions,
      DataTable		sourceTable,
      DataTable		targetTable,
      boolean		createView,
      boolean		ignoreLoadTime,
      List		ignoreColumns,
      List		targetColumns,
      List		extraColumns,
      String		whereClause,
      boolean		extractRequired,
      boolean		genComments,
      boolean           distinct ,
      boolean           lookup ,
      boolean           labels,
      boolean          includeUnmappedAsMissing)
      throws MdException,
      RemoteException
   {
      
      /******************************************************************
      ** Get workspace defaults file, look for 913Behavior property
      **  If not set to 'N' then don't throw the CodegenException if there are no feature maps
      **  but just return false and continue
      *******************************************************************/
      WorkspaceFile wadef = Workspace.getWorkspace().getAppDefaultsFile();
      // 913Behavior defaults to "N". With "N", a map with no feature maps throws an exception; any
      // other value makes it return false quietly. The value also gates the column count check
      // below.
      String _913Behavior = wadef.getPropertyString("913Behavior", "N");
      
      // A view name without a libref is placed in WORK, for example "mapped" becomes
      // "work.mapped". A null or empty name falls back to work.mapped.
      if( viewName != null && viewName.length() > 0 ) {
	 if( viewName.indexOf('.') == -1 ) {
	    viewName = "work."+viewName;
	 }
      } else {
	 viewName = "work.mapped";
      }
      boolean bUseQuotes = false;
      // Quoting is needed when any special character or case setting is on, now or in the previous
      // state. Each global value must be non-null for these comparisons to run.
      if (cgReq.getGlobalData("SpecChar").equalsIgnoreCase("Y") || cgReq.getGlobalData("Case").equalsIgnoreCase("Y") ||
          cgReq.getGlobalData("prevCase").equalsIgnoreCase("Y") || cgReq.getGlobalData("prevSpecChar").equalsIgnoreCase("Y"))
         bUseQuotes = true;

      // reset the list of the target columns we don't map to anything
      getTargetColsNotMapped(true);
      
      // Get features maps
      AssociationList featureMaps = classifierMap.getFeatureMaps();
      if( featureMaps.size() <= 0 ) {
	 if( _913Behavior.equals("N") ) {
	    // Throw exception
	    throw new CodegenException(bundle.getString("AutoExtract.NoFeatureMaps.msg.txt"));
	 } else {
	    return false;
	 }
      }
      
      // Get the target table
      if( targetTable == null && targetColumns == null ) {
	 AssociationList tableList = classifierMap.getClassifierTargets();
	 if( tableList.size() <= 0 ) {
	    // Throw exception
	    throw new CodegenException(bundle.getString("AutoExtract.NoTargetTables.msg.txt"));
	 }
	 targetTable = (DataTable)tableList.get(0);
      }
      
      // Get the source table
      if( sourceTable == null ) {
	 // Only the first classifier source is used when several are attached.
	 AssociationList tableList = classifierMap.getClassifierSources();
	 if( tableList.size() <= 0 ) {
	    // Throw exception
	    throw new CodegenException(bundle.getString("AutoExtract.NoSourceTables.msg.txt"));
	 }
	 sourceTable = (DataTable)tableList.get(0);
      }
      DataTableCG sourceCG = (DataTableCG)CodeGenUtil.getCodeGenClass(sourceTable);
      // Get input table
      boolean readsSource = inputTable.length() <= 0;
      if( readsSource ) {
	 inputTable = sourceCG.getDataLocation(cgReq);
      }
      
      // Get data set options; the source table's own options apply only when it is read itself
      if( dsOptions.length() <= 0 && readsSource ) {
	 dsOptions = sourceCG.getSourceTableOptions(); 
      }
      
      // Get the target columns
      if( targetColumns == null && targetTable != null ) {
	 targetColumns = targetTable.getColumns();
      }
      
      // When the load time is ignored, the column name stays empty and matches only a target
      // column whose SAS name is also empty.
      String loadColName = "";
      if( ignoreLoadTime == false ) {
	 // Get the name of the load time column
	 TableLoaderOptions LO = new TableLoaderOptions(classifierMap);
	 loadColName = LO.getLoadTimeSASColumnName();
      }
      
      // Iterate over all of the target columns and map them.
      List selectStmts = new ArrayList(targetColumns.size());
      boolean needExtract=false; // Start out with false.
      AssociationList sourceColumns = sourceTable.getColumns();
      // A different column count between source and target means the target cannot just reuse the
      // source, so an extract is needed. This holds only when 913Behavior is "N" and the source is
      // not a lookup table.
      if (sourceColumns.size() != targetColumns.size()){
	  if (_913Behavior.equals("N")) {
	   // do not always do extract in cases where we've created a lookup table source instead
	      if(!lookup)
	      needExtract=true;
	  }
      }
      
      // For lookup sources the count check above is skipped, so the extract is forced here instead
      // when any target column has no feature map at all.
      if(lookup){   
	  for (int i = 0; i < targetColumns.size(); i++) {
	      Column targetCol = (Column)targetColumns.get(i);
	      // check for 0 FeatureMaps
	      if (targetCol.getTargetFeatureMaps().size()==0) {
		  needExtract=true;//changes needing extract here
		  break;
	      }
	  }
      }
      StringBuffer colsNotFoundNotIgnored = new StringBuffer();
      for( int i=0; i < targetColumns.size(); i++ )
      {
	 Column targetCol = (Column)targetColumns.get(i);
	 ColumnCG targetColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(targetCol);
	 String trueTargetName = targetCol.getSASColumnName();
	 String targetName;
	 if( targetTable != null ) {
	    targetName = targetColCG.getColumnName(cgReq);
	 } else {
	    targetName = trueTargetName;
	 }
	 // Check and see if this column is the same as the load time column.
	 // If so then just add it to the select list and don't do anything
	 // fancy since it is added by the loader.
	 if( trueTargetName.equalsIgnoreCase(loadColName) ) {
	    selectStmts.add(targetName);
	 } else {
	    boolean foundTarget = false;
	    // Only the first feature map that applies to this column is used
	    for( int j=0; j < featureMaps.size(); j++ ) {
	       FeatureMap fm = (FeatureMap)featureMaps.get(j);
	       String role = fm.getTransformRole();
	       boolean nToOne = false;
	       boolean derivedFM = false;
	       if( role.equalsIgnoreCase(ONE_TO_ONE_ROLE) || role.equalsIgnoreCase(MANY_TO_ONE_ROLE) ) {
		  nToOne = true;
	       } else if( role.equalsIgnoreCase(DERIVED_ROLE) ) {
		  derivedFM = true;
	       } else {
		  continue;
	       }
	       
	       // Derived column, and we don't want.
	       if( derivedFM == true && derived == false ) {
		  continue;
	       }
	       
	       // Skip feature maps without target columns or that don't target this column.
	       AssociationList lTargetColumns = fm.getFeatureTargets();
	       if( lTargetColumns.size() <= 0 ) {
		  continue;
	       }	    
	       boolean foundTargetColumn = false;
	       for( int k=0; k < lTargetColumns.size(); k++ ) {
		  Column fmTargetCol = (Column)lTargetColumns.get(k);
		  // Columns are matched by reference, not by name, so the feature map has to return the
		  // same Column objects that the target column list holds.
		  if( fmTargetCol == targetCol ) {
		     foundTargetColumn = true;
		     break;
		  }
	       }
	       if( foundTargetColumn == false ) {
		  continue;
	       }

	       if( nToOne == true ) {
		  // Find the source column that we are interested in.
		  AssociationList lSourceColumns = fm.getFeatureSources();
		  Column sourceCol = null;
		  for( int k=0; k < lSourceColumns.size(); k++ ) {
		     Column col = (Column)lSourceColumns.get(k);
		     DataTable pt = col.getTable();
		     // Only a feature source column that belongs to the chosen source table is used; a map
		     // whose sources all sit in other tables is skipped and the next feature map is tried.
		     if( pt == sourceTable ) {
			sourceCol = col;
			break;
		     }
		  }
		  if( sourceCol == null ) continue;

		  ColumnCG sourceColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(sourceCol);
		  String sourceName = sourceColCG.getColumnNamePrev (cgReq, false);
		  String trueSourceName = sourceCol.getSASColumnName ();
		  int sourceLength = sourceCol.getSASColumnLength();
		  String sourceFormat = sourceColCG.getColumnFormat(cgReq);
		  String sourceInformat = sourceColCG.getColumnInformat(cgReq);

		  // A source column without a usable name cannot be selected, so the search moves on to
		  // the next feature map.
		  if( sourceName == null || sourceName.trim().length() == 0 ) continue;
		  // A blank target name falls back to the source name, and the SAS name follows it, so the
		  // pair stays consistent for the rename check below.
		  if( targetName == null || targetName.trim().length() == 0 ) {
		     targetName = sourceName;
		     trueTargetName = trueSourceName;
		  }
		  // Check the case of the column name that we are going to use
		  if (targetName.equals(trueTargetName)){
		     trueTargetName = trueTargetName.toUpperCase();
		  }

		  // Check the case of the column name that we are going to use
		  if (sourceName.equals(trueSourceName)){
		     trueSourceName = trueSourceName.toUpperCase();
		  }
		  
		  StringBuffer asStmt = new StringBuffer();
		  int targetLength = targetCol.getSASColumnLength();
		  String targetFormat = targetColCG.getColumnFormat(cgReq);
		  String targetInformat = targetColCG.getColumnInformat(cgReq);
                  String targetLabel = targetCol.getDesc(); 

		  // Now build a statement like:  
                  // sourceName as targetName length = targetLength

		  // Set needExtract to true if the names differ or we find a length
		  // that does not match the source table's length.
		  if( (trueTargetName.equals(trueSourceName) == false ||
			  targetName.equals(sourceName) == false) ||
		      (targetLength != sourceLength && targetLength > 0) ) {
		     needExtract = true;
		  }
		     
		  // The "as" alias is written only when a rename is needed, so a same-named column comes
		  // out as "name length = n".
		  if( trueTargetName.equals(trueSourceName) == false ||
		      targetName.equals(sourceName) == false ) {
		     asStmt.append(sourceName).append(" as ");
		  }
		  asStmt.append(targetName).append(" length = ").append(String.valueOf(targetLength));
		  
		  if( targetFormat.equals(sourceFormat) == false && targetFormat.equals("") == false ) {
		     asStmt.append(" format = ").append(targetFormat);
		  }
		  if( targetInformat.equals(sourceInformat) == false && targetInformat.equals("") == false ) {
		     asStmt.append(" informat = ").append(targetInformat);
		  }

                  // A label is added only when requested and the column description is not empty.
                  if(labels && targetLabel != null && targetLabel.equals("")==false) {
                    asStmt.append(" ").append(cgReq.getLabelStatement(targetLabel));
	          }
		  
		  selectStmts.add(asStmt.toString());
		  foundTarget = true;
		  break;
	       } else if( derivedFM == true ){
		  TextStore source = (TextStore)fm.getSourceCode();
		  String expr = ExpressionParser.detokenizeString(source.getStoredText(), fm, bUseQuotes);
		  StringBuffer asStmt = new StringBuffer();
		  // Continuation lines of a multi-line expression are indented to line up under the select
		  // list.
		  expr = expr.replaceAll("\\n", "\n       ");
		  asStmt.append("(").append(expr.trim()).append(") as ");
		  
		  // Build the target column statment with all of the appopriate details
		  String attrib = targetColCG.getSelectAttrib(cgReq, false, true);
		  asStmt.append(attrib);
		  selectStmts.add( asStmt.toString() );
		  // A derived expression always forces the extract, because the source table can never
		  // supply the computed value directly.
		  needExtract = true;
		  foundTarget = true;
		  break;
	       }
	    
	    }

	    // If we couldn't find a place for this column, then we may have to add a column with a missing value
	    if( foundTarget == false ) {
	       // A column on the ignore list is selected under its own name with no mapping. Such a
	       // column is never reported as unmapped and never added to m_targetColsNotMapped.
	       if (ignoreColumns != null && ignoreColumns.contains( targetCol ) ) {
		  // add a select statement for this column even though we have no mapping.
		  selectStmts.add(targetName);    
	       } 
	       else {
		  if (includeUnmappedAsMissing) {
		     // Add a statement that will set the value to missing for unmapped columns
                     // Get the type of this column
                     String type = targetCol.getSASColumnType ();
                     // Character columns get an empty string literal as their missing value and
                     // all other types get the numeric missing ".", for example "" as NAME or . as
                     // AMOUNT.
                     if( type.equalsIgnoreCase("C") ) {
                        type = "\"\"";
                     } else {
                        type = ".";
                     }
                     StringBuffer asStmt = new StringBuffer();
                     asStmt.append(type).append(" as ");
                     // Build the target column statment with all of the appopriate details
                     String attrib = targetColCG.getSelectAttrib(cgReq, false, true);
                     asStmt.append(attrib);    // the select clause gets the same as the other column statements would

                     selectStmts.add( asStmt.toString() );
		  }
		  // if includeUnmappedAsMissing is false then we just don't include the statement at all.
		  // Since we had an unmapped columm we are definitely going to have to do an extract.
		  needExtract = true;
		  // collect the names of the unmapped target columns for the note in the generated code
		  if (colsNotFoundNotIgnored.length() == 0) {
		      colsNotFoundNotIgnored.append(targetName);
		  } else {
		      colsNotFoundNotIgnored.append(", ").append(targetName);
		  }
                  // add the column not mapped to the list of columns. This list is then
		  // available to the calling method.
		  m_targetColsNotMapped.add(targetColCG.getColumnName(cgReq, false));
	       }
	    }
	 }	
      }
      // An ignore list that is not empty forces the extract even when every column mapped cleanly,
      // except for lookup sources; the ignored columns are already in the select list from the
      // unmapped branch.
      if( ignoreColumns != null && ignoreColumns.size() > 0 && lookup == false) {
	 // This will catch all cases including mapped columns in the ignore list.
	 needExtract = true;
      }
      if ( extraColumns != null ) { 
	 for( int i=0; i < extraColumns.size(); i++ ) {
	    Column extraColumn = (Column)extraColumns.get(i);
	 if( extraColumn != null ) {
           String columnName = extraColumn.getSASColumnName();
	   if( columnName.length() > 0 ) { 
	       selectStmts.add( columnName );
	       needExtract = true;
	   } 
	 }
	}
      }
      // Returning false means no code was generated, so the caller can keep using the input table
      // as it is.
      if( needExtract == false && extractRequired == false ) {
	 return false;
      }
      
      // So now we are going to build up the query with all of the select stuff.
       
      if (genComments){
	  cgReq.addSectionComment(bundle.getString("AutoExtract.MapColumns.msg.notrans"));
      }
      
      // delete any existing view or table before it is recreated
      if( viewName.equalsIgnoreCase(inputTable) == false ) {
	 cgReq.genTableDelete(viewName);
      }

    
      //Quotes if needed
      String vvn =cgReq.getGlobalData("ValidVarName");
      // VALIDVARNAME is switched to ANY only around this step and set back to V7 after quit, so
      // quoted names with special characters or mixed case compile here. The setting is left alone
      // when it was not V7 to begin with.
      if (bUseQuotes && vvn.equals("V7")) {
         cgReq.addSourceCode("options VALIDVARNAME = ANY; \n\n");
      }

      //
      // put a note listing the target columns that were not mapped
      //
      if (colsNotFoundNotIgnored.length() > 0) {
	  // The note names the unmapped columns and says whether they were set to missing or left out
	  // of the select.
	  String msg = "AutoExtract.UnmappedSetMissing.comment.notrans";
	  if (!includeUnmappedAsMissing) {
	      msg = "AutoExtract.UnmappedExcluded.comment.notrans";
	  }
	  cgReq.addSourceCode("data _null_; \n")
            .indent()
              .genPutStatement(bundle.formatString(msg,colsNotFoundNotIgnored.toString()),"NOTE:")
            .unIndent()
          .addSourceCode("run; \n\n");
      }

      //
      // log a note about the column mapping
      //
      if (genComments){
         cgReq.genPercentPutStatement(bundle.getString("AutoExtract.MappingColumnsNote.msg.sasmacro.notrans"));
      }
      
      cgReq.addSourceCode("proc sql; \n")
        .indent();
      if( createView ) {
	 cgReq.addSourceCode("create view ");
      } else {
	 cgReq.addSourceCode("create table ");
      }
      
      cgReq.addSourceCode(viewName)
        .addSourceCode(" as \n")
      .indent()
        .addSourceCode("select ");
      if (distinct) {
	   cgReq.addSourceCode("distinct ");
      }
      // Select items are separated by commas with aligned continuation lines. The list must not be
      // empty or the generated select would be invalid.
      for( int i=0; i < selectStmts.size(); i++ ) {
	 cgReq.addSourceCode( (String)selectStmts.get(i) );
	 if( i+1 < selectStmts.size() ) {
	    cgReq.addSourceCode(",\n       ");
	 }
      }
      
      cgReq.addSourceCode("\n")
        .indent()
        .addSourceCode("from ").addSourceCode(inputTable);
      // Options come bare (&SYSOPT, or the source table's) or already in parentheses.
      if( dsOptions.length() > 0 ) {
	 cgReq.addSourceCode(dsOptions.startsWith("(") ? " " + dsOptions : " (" + dsOptions + ")");
      }
      
      // A where clause of a single character or less is treated as empty. The clause is emitted
      // verbatim, so it must carry its own "where" keyword.
      if( whereClause != null && whereClause.length() > 1 ) {
	 whereClause = whereClause.replaceAll("\n","\n      ");
	 cgReq.addSourceCode("\n")
           .indent()
           .addSourceCode(whereClause.trim())
         .unIndent();
      }
      if (classifierMap instanceof Select) {
	  GroupByClause groupClause = ((Select)classifierMap).getGroupByForSelect();
	  if (groupClause != null && !groupClause.getColumns().isEmpty()) {
	      List grpCols = groupClause.getColumns();
	      // GROUP BY is added only when every grouping column is also in the target column list,
	      // otherwise the clause would refer to columns that the select does not produce.
	      if (targetColumns.containsAll(grpCols)) { // only if the group by columns are all part of the select can we include the GB
		  String groupBy = cgReq.makeColumnList(groupClause.getColumns(), false, "     ", 
			  false, ",", "", true, false);
		  cgReq.addSourceCode("\n").addSourceCode("group by ").addSourceCode(groupBy);
	      }
	  }
	  OrderByClause orderClause = ((Select)classifierMap).getOrderByForSelect();
	  if (orderClause != null && !orderClause.getColumns().isEmpty()) {
	      List orCols = orderClause.getColumns();
	      // ORDER BY follows the same rule as GROUP BY and is dropped silently when any of its
	      // columns is not selected.
	      if (targetColumns.containsAll(orCols)) { // only if the order by columns are all part of the select can we include the OB
		  String orderBy = cgReq.makeColumnList(orderClause.getColumns(), false, "     ", 
			  false, ",", "", false, true);
		  cgReq.addSourceCode("\n").addSourceCode("order by ").addSourceCode(orderBy);
	      }
	  }
      }
      
      // The two unIndent calls here undo the indents that opened the select and from lines, and
      // the last one closes the proc sql indent before quit.
      cgReq.unIndent()
        .unIndent()
        .addSourceCode("; \n")
      .unIndent()
      .addSourceCode("quit;\n\n");
      
      if (bUseQuotes && vvn.equals("V7")) {
         cgReq.addSourceCode("options VALIDVARNAME = V7; \n\n");
      }	   
      // SYSLAST is reset to the new view, so later generated steps that default to &SYSLAST read
      // the mapped data.
      cgReq.addSourceCode("%let SYSLAST = ")
        .addSourceCode(viewName)
      .addSourceCode("; \n\n");
      return true;
   }
   
   /**
    * Get the list of unmapped target columns (populated when columnMapping is called)
    *
    * @param clearIt whether to clear an existing list
    * @return List of zero or more unmapped target columns
    */
   public static List getTargetColsNotMapped(boolean clearIt) {
       // The list is created lazily and otherwise cleared only on request, so callers get the same
       // list instance each time.
       if (m_targetColsNotMapped == null) {
	   m_targetColsNotMapped = new ArrayList();
       } else if (clearIt) {
	   m_targetColsNotMapped.clear();
       }

       return m_targetColsNotMapped;
   }
}
