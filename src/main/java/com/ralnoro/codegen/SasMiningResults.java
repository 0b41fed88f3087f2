package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 *  Generates scoring code that consumes a mining result of a classifier map.
 */
public class SasMiningResults {
  private static WAdminResource bundle = WAdminResource.getBundle(com.ralnoro.codegen.SasMiningResults.class);
  /**
   * This section name is passed to genAdditionalSystemOptions to place the system options.
   */
  private static final String SYSTEM_OPTIONS= "SystemOptions";	//indicates where system options should be written to
  /**
   * These three values are matched exactly against column descriptions to decide which target
   * columns get generated values.
   */
  private static final String GEN_MODEL_KEY = "Generated ModelKey Column";
  private static final String GEN_DATE_TIME = "Generated DateTime Column";
  private static final String GEN_DATE = "Generated Date Column";
  private static final String KEY_CODE = "Key";


  private SasMiningResults() {
  }

  /**
   * Main entry point for performing mining model scoring code from metadata as required inputs
   *
   * @param   cgReq request containing current environment details
   * @param   oClassifierMap handle for manipulating metadata about a classifier map
   */
  public static void executeUtility ( CodegenRequest cgReq, ClassifierMap oClassifierMap ) throws 
   MdException, RemoteException {
    cgReq.checkSourceAndTarget(oClassifierMap);
    cgReq.checkTargetsForExternalTable(oClassifierMap);
    cgReq.checkSourcesForExternalTable(oClassifierMap);

    boolean bNoMiningResult = true;
    TextStore tsSourceCode = null;
    Extension oModelKeyExtension = null;
    DataTable oRequiredInputsTable = null;
    List lRequiredInputsColumns = new ArrayList();


    AssociationList alSourceSpecifications = oClassifierMap.getSourceSpecifications();
    int nMiningResults = alSourceSpecifications.size();
    for(int iMiningResult = 0; iMiningResult < nMiningResults; iMiningResult++) {
      Root oRoot = (Root) alSourceSpecifications.get(iMiningResult);
      if (oRoot instanceof MiningResult) {
        MiningResult oMiningResult = (MiningResult) oRoot;
        // If several mining results exist, the last one examined decides the model code, the
        // required inputs table and the key extension.
        if (!oMiningResult.getSourceCodes().isEmpty()) {
          tsSourceCode = (TextStore) oMiningResult.getSourceCodes().get(0);
        }

        AssociationList alRequiredInputs = oMiningResult.getTransformationSources();
        bNoMiningResult = false;

        // A mining result with no transformation sources is an error, not a skip.
        if (alRequiredInputs.isEmpty()) {
          // A miningResult has been found but no required inputs are defined...
          throw new CodegenException(
              bundle.getString("SasMiningResults.NoRequiredInputs.msg.txt"));
        }

        /* check that FM's can be found for all the columns in the required inputs */
        AssociationList alFMs = oClassifierMap.getFeatureMaps();

        // Only the first required-input table is used. Every one of its columns must be a target
        // of a non-user-defined feature map, or generation fails.
        oRequiredInputsTable = ((DataTable)alRequiredInputs.get(0));
        AssociationList alColumns = oRequiredInputsTable.getColumns();
        lRequiredInputsColumns = alColumns;

        int nColumns = alColumns.size();
        for(int iColumns = 0; iColumns < nColumns; iColumns++) {
          Column oColumn = (Column) alColumns.get(iColumns);
          FeatureMap oFM = findFeatureMapForColumn(alFMs, oColumn);
          if (oFM == null) {
            throw new CodegenException( bundle.getString(
                "SasMiningResults.NoFMsforRequiredInput.msg.txt") );
          }
        }

        AssociationList alExtensions = oMiningResult.getExtensions();
        for (int iExtension = 0; iExtension < alExtensions.size(); iExtension++) {
          Extension oExtension = (Extension) alExtensions.get(iExtension);
          // The name match is case-sensitive. If no Key extension is found, this stays null, and a
          // target column described as the generated model key stops code generation with an error.
          if (oExtension.getName().equals(KEY_CODE)) {
            oModelKeyExtension = oExtension;
          }
        }
      }
    }

    // If none of the source specifications is a MiningResult, generation stops here, before
    // anything is emitted.
    if (bNoMiningResult) {
      // A classifier map for a model has been found yet no mining results are defined...
      throw new CodegenException( bundle.getString(
          "SasMiningResults.NoMiningModel.msg.txt" ) );
    }

    // Only the first classifier source and the first classifier target are used.
    DataTable oSource = ((DataTable)oClassifierMap.getClassifierSources().get(0));
    DataTableCG oSourceCG = (DataTableCG)CodeGenUtil.getCodeGenClass(oSource);
    String sSourceDsOptions = oSourceCG.getSourceTableOptions(true);

    DataTable oTarget = ((DataTable)oClassifierMap.getClassifierTargets().get(0));
    PhysicalTableCG oTargetCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(oTarget);
    String sTargetDsname = oTargetCG.getDataLocation(cgReq);
    String sTargetDsOptions = oTargetCG.getTargetTableOptions(false);

    /* gather the target columns */
    List lSourceColumns = new ArrayList();
    AssociationList alSourceColumns = oSource.getColumns();
    AssociationList alTargetColumns = oTarget.getColumns();

    int nSourceColumns = alSourceColumns.size();
    // Source columns that also exist in the target but are not required model inputs are passed
    // through, using the matching target column.
    for(int iSourceColumns = 0; iSourceColumns < nSourceColumns; iSourceColumns++) {
      Column oColumn = (Column) alSourceColumns.get(iSourceColumns);
      Column oTargetColumn = findColumnInList(alTargetColumns, oColumn);
      if (oTargetColumn != null){
        Column oRequiredColumn = findColumnInList(lRequiredInputsColumns, oColumn );
        if (oRequiredColumn == null) {
          lSourceColumns.add(oTargetColumn);
        }  
      }
    }


    cgReq.genAdditionalSystemOptions(oClassifierMap, SasMiningResults.SYSTEM_OPTIONS);
    // The target is deleted before the mapping step and the scoring data step run.
    cgReq.genTableDelete(oTarget);
    // generate column mappings to alias columns in the source table to match the
    // required inputs of the model
    AutoExtract.columnMapping(oClassifierMap, cgReq, sSourceDsOptions, oRequiredInputsTable.getName(),lRequiredInputsColumns, lSourceColumns);

    //generate output table keep statement for target 
    AssociationList colList = oTarget.getColumns();
    String keepColumns = cgReq.makeColumnList(colList, "                ");
    StringBuffer extraColumnsList = new StringBuffer();
    for (int i=0; i<colList.size(); i++) {
    	Column col = (Column) colList.get(i);
    	ColumnCG colCG = (ColumnCG) CodeGenUtil.getCodeGenClass(col);
    	String colName = colCG.getColumnName(cgReq);
    	String colDesc = col.getDesc();
    	// A column with no description gets nothing. Each matching column gets an assignment, for
    	// example MKEY = "value"; or RUNDT = datetime();
    	if (GEN_MODEL_KEY.equals(colDesc)) {
    			if (oModelKeyExtension == null) {
    				throw new CodegenException(bundle.formatString("SasMiningResults.NoModelKey.msg.txt", colName));
    			}
    			extraColumnsList.append(colName).append(" = \"").append(oModelKeyExtension.getValue()).append("\";\n");    	
    	} else if (GEN_DATE_TIME.equals(colDesc)) {
    		extraColumnsList.append(colName).append(" = ").append("datetime();\n");
    	} else if (GEN_DATE.equals(colDesc)) {
    		extraColumnsList.append(colName).append(" = ").append("date();\n");		
    	}
    }	

    cgReq
    	.addSourceCode("data ").addSourceCode(sTargetDsname)
    	.addSourceCode("\n").addSourceCode("        (keep = ")
    	.addSourceCode(keepColumns);
    if (sTargetDsOptions.length() > 0) {
    	cgReq.addSourceCode("\n").addSourceCode("         ").addSourceCode(sTargetDsOptions);
    }
    cgReq
    	.addSourceCode(") \n");
    TransformationStep step = (TransformationStep) oClassifierMap.getSteps(false).get(0);
    // If the step's target is a view, the data statement also creates a view of the same name.
    if (oTargetCG.isView(step, cgReq)) {
    	cgReq.addSourceCode("    / view = ").addSourceCode(sTargetDsname);
    }
    cgReq.addSourceCode("; \n\n")
        .indent();    

    // generate set &syslast - with any options we need to set on it
    cgReq.addSourceCode("set &SYSLAST");
    if (sSourceDsOptions.length() > 0) {
        cgReq.addSourceCode(" ").addSourceCode(sSourceDsOptions);
    }
    cgReq.addSourceCode("; \n\n");

	//generate additional extra source columns calculations
    cgReq.addSourceCode(extraColumnsList.toString()).addSourceCode("\n");
    
    
      // Generate the model
    if (tsSourceCode != null) {
      // The stored model code is inserted as is, between the generated column assignments and run;
      cgReq.addSourceCode(tsSourceCode.getStoredText());
      
      cgReq.unIndent()
    	.addSourceCode("\n").addSourceCode("run; \n");

      // The return code comes from &syserr right after the scoring step.
      cgReq.genRCSetCall("&syserr");
    } else {
      // Mining model found but not mining model code found...
      throw new CodegenException( bundle.getString(
          "SasMiningResults.NoMiningModelCode.msg.txt" ) );
    }
  }

  /**
   * Find the first non user defined feature map that has the column in the target list of the FM
   *
   * @param   alFMs associationList containing FMs
   * @param   oColumn Column to find feature map for
   * @return  Feature map that has column in targets or null.
   */
  public static com.ralnoro.metadata.remote.FeatureMap findFeatureMapForColumn ( AssociationList alFMs,
        Column oColumn ) throws MdException, RemoteException {

    int nFMs = alFMs.size();
    for(int iFM = 0; iFM < nFMs; iFM++) {
      com.ralnoro.metadata.remote.FeatureMap oFM = (com.ralnoro.metadata.remote.FeatureMap) alFMs.get(iFM);
      // User-defined feature maps are never matched. The first non-user-defined map wins.
      if (oFM.getIsUserDefined() == 0) {
        AssociationList alFeatureTargets = oFM.getFeatureTargets();
        if (alFeatureTargets.contains(oColumn)) {
          return oFM;
        }
      }
    }
    return null;
  }

  /**
   * @param   lColumns list containing columns
   * @param   oColumn  current column to look for in the array
   * @return  null if the column is not in the array, or the column from the array if
   * the column is found.
   */
  public static Column findColumnInList ( List lColumns, Column oColumn ) throws MdException, RemoteException {
    int nColumns = lColumns.size();
    for(int iColumn = 0; iColumn < nColumns; iColumn++) {
      Column oRequiredColumn = (Column) lColumns.get(iColumn);
      // A column matches only on SAS name, SAS type and length together. The name comparison is
      // case-sensitive.
      if (oColumn.getSASColumnName().equals(oRequiredColumn.getSASColumnName()) &&
          oColumn.getSASColumnType().equals(oRequiredColumn.getSASColumnType()) &&
          ( oColumn.getSASColumnLength() == oRequiredColumn.getSASColumnLength()) ) {
        return oRequiredColumn;
      }
    }
    return null;
  }
}
