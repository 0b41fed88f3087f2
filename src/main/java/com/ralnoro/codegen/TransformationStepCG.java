package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;

import java.rmi.RemoteException;

/** 
 * This class generates code for Transformation Step. 
 */
public class TransformationStepCG extends CodeGenRoot
{
	/**
	 * Generates code for this Transformation Step Class
	 */
	@Override
	public void codeGen(CodegenRequest cgReq) throws MdException, RemoteException
	{		
		// Generates each transformation map of a step once per request. Steps already on the
		// context list are skipped.
		TransformationStep step = (TransformationStep) getMetadataClass ();
		
	
		// Check if already done
		if (cgReq.onContextList(step.getFQID())) return;

		// The step is recorded before code is generated, so if it is reached again during
		// recursion it returns early instead of producing duplicate output.
		cgReq.addContextList(step.getFQID());
			
		// Add to current transformation
		cgReq.setCurrentTransformation(step);
		
		codeGenSelfOnly(cgReq); 	
	}
	
	/**
	 * Generates code for this Transformation Step Class
	 */
	@Override
	public void codeGenSelfOnly(CodegenRequest cgReq) throws MdException, RemoteException
	{		
		TransformationStep step = (TransformationStep) getMetadataClass ();

		// Mark contents steps in the global data
		if (TransformationActivityCG.isContentsStep(step)){
			// Flags a contents step for the generators called below. The flag is removed after the
			// loop.
			cgReq.setGlobalData("ContentsStep", "Y");
		}

		// Get all transformation objects of transformation step 
		if (step.getTransformations(false).getState() == 0) {
			// A state of 0 means the transformations were not loaded yet. The full step metadata
			// is fetched before the list is read.
			GetMetadataUtil.getTransformationStepMetadata(step);
		}

		// Skip an inactive step that has multiple transformations
		// (Transformation Steps with one transformation are considered active,
		// so you need to check number of transformations.)
		if ((step.getTransformations().size() > 1) && (step.getIsActive() == 0)) {
			// The early return skips the removal of ContentsStep and the process stats. The global
			// flag can stay set.
			return;
		}	

		// Process stats.  Create a start time for this step.
		String processStats = cgReq.getGlobalData("Process Stats");			
		// getGlobalData must return a non-null value for "Process Stats", or the equals call
		// throws.
		if (processStats.equals("Y")) {
			cgReq.addSourceCode("%let etls_stepStart")
					.addSourceCode(" = %sysfunc(datetime(), datetime19.2); \n\n");
		}	
			
		// Loop through TransformationObject objects	 
		AssociationList transforms = step.getTransformations(false);
		int numMaps = transforms.size();
		// A user-defined step with no maps gets user-written code instead. Maps that are neither
		// ClassifierMap nor Job produce nothing.
		if ((numMaps <= 0) && (step.getIsUserDefined() > 0)) {
		    
			// We have a user-defined step that needs a UWC... so 
			// codegen a comment and a UWC.
			cgReq.addStepComment(step);
			cgReq.genUWC(step);	
	
		} else {
		    	
	    for (int i=0; i < numMaps; i++) {
		    
			// Get i'th maps
			if (transforms.get(i) instanceof ClassifierMap) {
				
				ClassifierMap classifierMap = (ClassifierMap)transforms.get(i);
						
				// Get Codegen Class
				CodeGenInterface classifierMapCG = CodeGenUtil.getCodeGenClass(classifierMap);												
				
				classifierMapCG.codeGen(cgReq);			
																				
			}
			else if (transforms.get(i) instanceof Job){				
				Job job = (Job)transforms.get(i);
				CodeGenInterface jobCG = CodeGenUtil.getCodeGenClass(job);
				jobCG.codeGen(cgReq);
			}
		    
		
	    }	// End of Transformations loop
	    
		}

        if (TransformationActivityCG.isContentsStep(step)){
            cgReq.removeGlobalData("ContentsStep");
        }		
		
		if (processStats.equals("Y")) {
			cgReq.incrementProcessNumber();

			// Dependent upon the existence of transformation activities with job.
			// Without jobs, nothing to footnote this stat.
			AssociationList activityList = step.getActivities(false);
			// Process stats assume that the step has at least one activity and that its first
			// activity has at least one job. An empty list fails on get(0).
			TransformationActivity activity = (TransformationActivity)activityList.get(0);
			AssociationList jobList = activity.getJobs(false);
			Job job = (Job)jobList.get(0);

			cgReq.genCreateProcessStatTable(job, step, "\"&etls_stepStart\"dt", "datetime()", "&trans_rc");
		}
	}

}
