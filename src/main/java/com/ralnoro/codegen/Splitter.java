/*
 * Writes one data step that reads &SYSLAST and routes each row to several target tables. There is
 * one target per classifier map in the first step's transformations, and each output is guarded by
 * that map's row selector. The first loop fills parallel lists of target names and maps, and
 * buffers the per-target statements in subsetIfs. The buffered statements are written only after
 * the data and set statements. Afterwards, each target whose column mapping produces code is
 * rebuilt from the temporary mapped table.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RowSelector;
import com.ralnoro.metadata.remote.TransformationStep;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
* execute splitter utility
*/

public class Splitter  {

	/**
	 * Receives the column-mapped copy of a target. It is deleted again after being copied back.
	 */
	private static final String TEMP_MAPPED_NAME = "work.etls_mapped";
	
    private Splitter() {
    }

    /**
    * Splitter utilty generation.
    *
    * @param   cgReq request containing current environment details
    * @param   classifierMap classifier map of the splitter
    */
    public static void executeUtility(CodegenRequest cgReq, 
									  ClassifierMap classifierMap) 
	throws 
		MdException, 
		RemoteException 
	{
		cgReq.checkSourceAndTarget(classifierMap);
		cgReq.checkTargetsForExternalTable(classifierMap);
		cgReq.checkSourcesForExternalTable(classifierMap);
		cgReq.genSystemOptions(classifierMap);
		
		List subsetIfs = new ArrayList();
		
		DataTableCG sourceTableCG = cgReq.getSourceTableCG(classifierMap);
		// Trimmed so that options made only of blanks are left out of the set statement.
		String dsOptions = sourceTableCG.getSourceTableOptions(true).trim();

		AssociationList mySteps = classifierMap.getSteps(false);		
		// Only the first step is read; its transformations are the per-target classifier maps.
		TransformationStep splitStep = (TransformationStep) mySteps.get(0);
		AssociationList maps = splitStep.getTransformations();
        
        // Collect the target table names, classifier maps and target tables
		int numMaps = maps.size();
		// Filled in the same order, so index i names the same target in all three lists.
		List targetTableNames = new ArrayList(numMaps);
		List classifierMaps = new ArrayList(numMaps);
		List targetTables = new ArrayList();		
		for (int i=0; i<numMaps; i++) {
			ClassifierMap cm = (ClassifierMap) maps.get(i);
			DataTableCG targetTableCG = cgReq.getTargetTableCG(cm);
			targetTableNames.add(targetTableCG.getDataLocation(cgReq));
			classifierMaps.add(cm);
			targetTables.addAll(cm.getClassifierTargets());
		}
		//Generate table delete statements for all target tables
		cgReq.genTableDelete(targetTables);		
		
        // Loop to emit subsetting if statements

		for (int i = 0; i < numMaps; i++) {
			// All target names go into a single data statement, one per line, which the ";"
			// emitted after the loop closes.
			if (i == 0) {
				cgReq
					.addSourceCode("data ")
					.addSourceCode((String) targetTableNames.get(i));
			} else {
				cgReq
					.addSourceCode("\n")
					.addSourceCode("     ")
					.addSourceCode((String)targetTableNames.get(i));
			}
			
			ClassifierMap map = (ClassifierMap) maps.get(i);
			boolean tableHasFilter = false;
			RowSelector oRowSel = map.getAssociatedRowSelector();           
			if (oRowSel != null) {
				RowSelectorCG oRowSelCG = (RowSelectorCG) CodeGenUtil.getCodeGenClass(oRowSel);
				String rslType = oRowSel.getRowsSelected().toUpperCase();
				// A selection type starting with "All Rows", in any case, adds no condition, so
				// the target falls through to an unconditional output.
				if (!rslType.startsWith("All Rows".toUpperCase())) {
					String expression = oRowSelCG.getExpression(cgReq);
					// An empty expression also leaves tableHasFilter false, so every row goes to
					// that target.
					if (expression.length() > 0) {
						tableHasFilter = true;
						subsetIfs.add(expression);
						// For condition-based selection the expression is completed with "then
						// output <target>;". Any other type emits the expression followed only by
						// a newline.
						if (rslType.startsWith("Row Selection Conditions".toUpperCase()))  {
							expression = " then \n" + cgReq.getDefaultIndent() + 
							 "output " + (String)targetTableNames.get(i) + ";\n";
							subsetIfs.add(expression);
						} else {	
							subsetIfs.add("\n");						
						}
					}
				}
			}

			if (!tableHasFilter) {
				subsetIfs.add("output " + (String) targetTableNames.get(i) + ";\n");
			}
			// Each map's FQID is added to the context list at most once.
			if (!cgReq.onContextList(map.getFQID())) {
				cgReq.addContextList(map.getFQID());
			}
		}
		
		cgReq
			.addSourceCode(";\n")
            .indent()            
		    .addSourceCode("set &SYSLAST");
	    if (dsOptions.length() > 0) {
        	cgReq.addSourceCode(" " + dsOptions);
	    }
		cgReq.addSourceCode(";\n");
		
		// Generate the subsetting if statements
		for (int j = 0; j < subsetIfs.size(); j++) {
			cgReq.addSourceCode((String)subsetIfs.get(j));
		}

		cgReq
			.unIndent()
			.addSourceCode("run;\n\n");

		// Generate a temp macro variable to hold the return code from the run statement.
		cgReq.genRCSetCall("&syserr");
		
		//Generate AutoExtract column mapping source for each target table.
		for (int i=0; i<targetTableNames.size(); i++) {
			// columnMapping reports whether it wrote mapping code into TEMP_MAPPED_NAME. Only then
			// is the target overwritten from that table.
			boolean isMapGenerated = 
				AutoExtract.columnMapping(TEMP_MAPPED_NAME, 
										  (ClassifierMap)classifierMaps.get(i),
			                              cgReq, 
			                              (String)targetTableNames.get(i), 
			                              "" );
			if (isMapGenerated) {
				cgReq.addSourceCode("data ")
					.addSourceCode((String)targetTableNames.get(i)).addSourceCode("; \n")
					.indent().addSourceCode("set ").addSourceCode(TEMP_MAPPED_NAME).addSourceCode("; \n")
					.unIndent().addSourceCode("run; \n\n")
					.genTableDelete(TEMP_MAPPED_NAME);
			}
		}
    }

}
