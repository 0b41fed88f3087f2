package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.ServerSupport;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class implements the CodeGenInterface interface to generate code for a
 * transformation activity.
 */
public class TransformationActivityCG extends CodeGenRoot {
    
    private static WAdminResource bundle = WAdminResource.getBundle(TransformationActivityCG.class);
    private static final String TRANSFORM_MACRO_NAME = "etls_transformationStep";
    
    private static final String TRANSFER_CLASS = "com.ralnoro.wadmin.visuals.SASDataTransfer";
    private static final String TRANSFER_ROLE = "TransferStep";
    private static final String CLASS_PROPERTY = "CLASS";
    private static final String CONTENTS_ROLE = "Contents";
    private static final String CONTENTS_PACKAGE = "com.ralnoro.wadmin.transforms.contentreaders";
    
    @Override
    public void codeGen(CodegenRequest cgReq) throws MdException, RemoteException {
        //***
        //*** Code generation of a Transformation Activity is sorta like 
        //*** Code Gen of a Program
        //*** 1) Should we push the Focus of the Pgm to the current server
        //***      if I am a UWA?
        //***
        TransformationActivity activity = (TransformationActivity)getMetadataClass();
        // Activities already on the context list are skipped. This stops recursion when steps or
        // nested activities lead back to an activity that is already being generated.
        if (cgReq.onContextList(activity.getFQID()))
            return;
        
        cgReq.addContextList(activity.getFQID());
        
        // get the steps
        AssociationList lSteps = activity.getSteps(false);
        // State 0 is taken to mean the step associations have not been fetched yet. In that case
        // the whole activity graph is loaded before ordering.
        if (lSteps.getState() == 0)
            // we need to populate everything
            GetMetadataUtil.getTransformationActivityMetadata(activity);
            
        // traverse the steps to build a list of the order to verify the order
        List tresults = buildDTree(activity);
              
        // generate the code
        codeGenForSteps(cgReq, tresults);
    }
    
    private void codeGenForSteps(CodegenRequest cgReq, List stepList) throws MdException, RemoteException {
        TransformationActivity activity = (TransformationActivity)getMetadataClass();
        // Only non-user-defined activities are expanded step by step. User-defined ones fall
        // through to codeGenSelfOnly, which emits them as a unit.
        if (activity.getIsUserDefined() == 0)
        {
            ServerContext defaultServerContext = cgReq.getAppServerContext();
            try
            {
                
                ServerContext localServer = cgReq.getCurrentServer();
                // do a visit of the node
                int isActiveStep = 1;
                for (int i = 0; i < stepList.size(); i++)
                {
                    Object obj = stepList.get(i);
                    TransformationStep step = null;
                    if (obj instanceof DTreeNode)
                    {
                        step = ((DTreeNode)obj).getStep();
                        
                        CodeGenInterface stepCG = CodeGenUtil.getCodeGenClass(step);
                        
                        ServerContext serverForStep = getServerForStep(step, cgReq.getCurrentServer());
                        // Transfer and contents steps run where their predecessor ran, or where
                        // their source library lives. The global flags let the step generator know
                        // which kind it is. They are cleared again once the step's code has been
                        // generated.
                        if (isTransferStep(step))
                        {
                            serverForStep = getPreviousServer(step, defaultServerContext);
                            cgReq.setGlobalData(TRANSFER_ROLE, "Y");
                        }
                        else if (isContentsStep(step))
                        {
                            serverForStep = getPreviousServer(step, defaultServerContext);
                            cgReq.setGlobalData("ContentsStep", "Y");
                        }
                        // A step that resolves to no server runs on the application server context
                        // of the request.
                        if (serverForStep == null)
                            serverForStep = defaultServerContext;
                        if (isActiveStep > 0)
                        {
                            AssociationList classifierMaps = step.getTransformations();
                            // When the first map's first source is an external table, that table's
                            // server overrides the one chosen above. This gives a different result
                            // from getServerForStep, which looks at outputs first.
                            if (!classifierMaps.isEmpty() && classifierMaps.get(0) instanceof ClassifierMap)
                            {
                                ClassifierMap map = (ClassifierMap)classifierMaps.get(0);
                                AssociationList inputs = map.getClassifierSources();
                                if (!inputs.isEmpty())
                                {
                                    Object input = inputs.get(0);
                                    if (input instanceof ExternalTable)
                                    {
                                        ExternalTableCG tableCG = (ExternalTableCG)CodeGenUtil.getCodeGenClass((ExternalTable)input);
                                        EFIDataModel efiModel = tableCG.getModel();
                                        serverForStep = (ServerContext)efiModel.getAppServerDC();
                                        if (serverForStep == null) 
                                            serverForStep = defaultServerContext;
                                    }
                                }
                                
                                AssociationList sourceTables = map.getClassifierSources();
                                AssociationList targetTables = map.getClassifierTargets();
                                // A contents step takes its targets from the first activity that
                                // owns it. That throws if the step has no activities.
                                if (isContentsStep(step))
                                {
                                    TransformationActivity nextActivity = (TransformationActivity)step.getActivities(false).get(0);
                                    targetTables = nextActivity.getTransformationTargets(false);
                                }
                                cgReq.genValidVarName(sourceTables, targetTables);
                            }
                               
                            // determine if the Server it is to run on needs to be "Signed On"
                            ServerSupport servSuppForStep = new ServerSupport(serverForStep, localServer);
                            boolean local = servSuppForStep.checkLocal();
                            boolean resetValidVarName = false;
                            
                            // A step on a remote server is wrapped as follows: sign on, remote
                            // return-code setup, submit block, and a macro named
                            // etls_transformationStep that is defined and then invoked. Transfer
                            // steps are never wrapped, because they move the data themselves. The
                            // closing block below must mirror these openings exactly, including
                            // the two indent levels.
                            if (!local && !isTransferStep(step))
                            {
                                // Write the logon process to the local server
                                cgReq.addSourceCode(servSuppForStep.access());
                                cgReq.addSourceCode("\n");
                                
                                // Set the return code handling at the Remote Server
                                cgReq.genReturnCodeRemoteSetup(servSuppForStep.getHostName());
                                
                                // set up for remote access
                                cgReq.genRemoteMacroVariablesSetup(servSuppForStep.getHostName()).addSourceCode("\n");
                                
                                // Start the submit code at the Remote Host
                                cgReq.addSourceCode(servSuppForStep.startSubmit(SASCodeGeneration.SYSRPUTSYNC_YES));
                                
                                // Write Code to create Macro for Step 
                                cgReq.indent();
                                // define a macro
                                cgReq.addSourceCode("%macro ").addSourceCode(TRANSFORM_MACRO_NAME).addSourceCode("(); \n").indent();
                                
                                //value of validvarname
                                String vvnOption = cgReq.getGlobalData("ValidVarName");
                                // This throws NullPointerException if ValidVarName was never set
                                // as global data.
                                if (vvnOption.equals("ANY"))
                                {
                                    // When set to ANY, the remote session's VALIDVARNAME is saved
                                    // into &vvnOption so it can be restored before the macro ends.
                                    resetValidVarName = true;
                                    cgReq.addSourceCode("%let vvnOption = %sysfunc(getOption(VALIDVARNAME)); \n");
                                    cgReq.addSourceCode("options validVarname = ANY; \n");
                                }
                                
                                cgReq.addSourceCode("\n");
                                
                                // Add Code to check Return Code from Macro Variables
                                cgReq.genReturnCodeMacro();
                                
                                // Set the Current Server to this step
                                cgReq.setCurrentServer(serverForStep);
                                // LOOP steps register themselves as the current parallel task
                                // while they are being generated. This is cleared right after.
                                if (step.getTransformRole().equals("LOOP"))
                                    cgReq.setCurrentParallelTask(step.getFQID());
                            }
                            
                            // now generate the Code for the step
                            stepCG.codeGen(cgReq);
                            
                            if (!local && !isTransferStep(step))
                            {
                                // reset multiple series flag
                                if (step.getTransformRole().equals("LOOP"))
                                    cgReq.setCurrentParallelTask("");
                                    
                                // Predecessor dependencies list the steps that follow this one.
                                // When a follower runs off this remote server, this step's WORK
                                // tables feeding it are downloaded before the submit block closes.
                                // The data would be lost with the remote WORK library otherwise.
                                AssociationList lSPs = step.getPredecessorDependencies();
                                for (int m = 0; m < lSPs.size(); m++)
                                {
                                    StepPrecedence sp = (StepPrecedence)lSPs.get(m);
                                    
                                    List lNextSteps = getCorrectNextSteps(step, sp);
                                    for (int k = 0; k < lNextSteps.size(); k++)
                                    {
                                        TransformationStep nextStep = (TransformationStep)lNextSteps.get(k);
                                        if ( !isTransferStep(nextStep))
                                        {
                                            // localServer is passed as the preferred host, so a
                                            // follower that can run locally resolves to the local
                                            // server.
                                            ServerContext nextServer = getServerForStep(nextStep, cgReq.getCurrentServer(), localServer);
                                            if (nextServer == null)
                                                nextServer = defaultServerContext;
                                            
                                            if ( !servSuppForStep.checkLocal(nextServer))
                                            {
                                                List lTabs = triangulateToFindTable(nextStep, step);
                                                for (int l = 0; l < lTabs.size(); l++)
                                                {
                                                    DataTable table = (DataTable)lTabs.get(l);
                                                    if (table instanceof WorkTable)
                                                    {
                                                        cgReq.addSectionComment(bundle.getString("Transfer.ImplicitComment.msg.txt"));
                                                        cgReq.genDownload(table).addSourceCode("\n");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }// for m
                                        
                                // place code for resetting valid varname options if necessary
                                if (resetValidVarName) {
                                    cgReq.addSourceCode("options validVarname = &vvnOption;\n\n");
                                }
                                
                                // end the remote return code handling within the submit block
                                cgReq.genReturnCodeRemoteEnding();
                                				   
                                // close macro
                                cgReq.unIndent();
                                // The macro is defined and invoked immediately. Each remote block
                                // therefore reuses the same macro name.
                                cgReq.addSourceCode("\n%mend ").addSourceCode(TRANSFORM_MACRO_NAME).addSourceCode("; \n\n");                                
                                cgReq.addSourceCode("%").addSourceCode(TRANSFORM_MACRO_NAME).addSourceCode(";\n\n");
                                
                                cgReq.unIndent();      
                                // end submit block
                                cgReq.addSourceCode(servSuppForStep.endSubmit());
                                
                                // reset to local
                                cgReq.setCurrentServer(localServer);
                            }// local check
                            
                            // This is the opposite direction: WORK tables this step produced are
                            // uploaded to a follower's non-local server in their own remote block.
                            // Unlike the download above, nextServer here is resolved without
                            // preferring the local server.
                            if (!isTransferStep(step))
                            {
                                // generate code for any successor steps that run on a different server (upward transfer)
                                AssociationList lSPs = step.getPredecessorDependencies();
                                for (int m = 0; m < lSPs.size(); m++)
                                {
                                    StepPrecedence iSP = (StepPrecedence)lSPs.get(m);
                                    
                                    List lNextSteps = getCorrectNextSteps(step, iSP);
                                    
                                    for (int k = 0; k < lNextSteps.size(); k++)
                                    {
                                    
                                        TransformationStep nextStep = (TransformationStep)lNextSteps.get(k);
                                        if ( !isTransferStep(nextStep))
                                        {
                                            ServerContext nextServer = getServerForStep(nextStep, cgReq.getCurrentServer());
                                            if (nextServer == null)
                                                nextServer = defaultServerContext;
                                            if ( !servSuppForStep.checkLocal(nextServer))
                                            {
                                                // Followers on the local server are skipped, since
                                                // the download block already covers them.
                                                if (!nextServer.getId().equalsIgnoreCase(localServer.getId()))
                                                {
                                                    ServerSupport nextServSupp = new ServerSupport(nextServer, localServer);       
                                                    List lTabs = triangulateToFindTable(nextStep, step);
                                                    for (int l = 0; l < lTabs.size(); l++)
                                                    {
                                                        DataTable table = (DataTable)lTabs.get(l);
                                                        if (table instanceof WorkTable)
                                                        {
                                                            cgReq.addSectionComment(bundle.getString("Transfer.ImplicitComment.msg.txt"));
                                                            // Write the logon process to the local server
                                                            cgReq.addSourceCode(nextServSupp.access());
                                                            
                                                            // Set the return code handling at the Remote Server
                                                            cgReq.genReturnCodeRemoteSetup(nextServSupp.getHostName());
                                                            
                                                            // set up for remote access
                                                            cgReq.genRemoteMacroVariablesSetup(nextServSupp.getHostName()).addSourceCode("\n");
                                                            
                                                            // Start the submit code at the Remote Host
                                                            cgReq.addSourceCode(nextServSupp.startSubmit(SASCodeGeneration.SYSRPUTSYNC_YES));
                                                            cgReq.indent().addSourceCode("\n");
                                                            
                                                            // Write Code to create Macro for Step 
                                                            // define a macro
                                                            cgReq.addSourceCode("%macro ").addSourceCode(TRANSFORM_MACRO_NAME).addSourceCode("(); \n").indent();
                                                            
                                                            cgReq.genUpload(table).addSourceCode("\n");
                                                            
                                                            // for loading from work to the libname with the actual data
                                                            // add proc upload line.
                                                            if (table.getTablePackages().size() > 0) {
                                                                // get the database location of the table
                                                                WorkTableCG tableCG = (WorkTableCG) CodeGenUtil.getCodeGenClass(table);
                                                                // The upload lands in the remote WORK library. If
                                                                // the table's deployment names another libref, that
                                                                // libref is pointed at WORK with a libname
                                                                // statement, and &syslibrc is fed to the return-code
                                                                // macro.
                                                                SASLibrary lib = tableCG.getBestDeployment(cgReq).getLibrary();
                                                                if (lib != null) {
                                                                    if (!lib.getLibref().equalsIgnoreCase("work")) {
                                                                        cgReq.addSourceCode("libname ").addSourceCode(lib.getLibref()).addSourceCode(" (")
                                                                                .addSourceCode("work").addSourceCode("); \n");
                                                                        cgReq.genRCSetCall("&syslibrc");
                                                                    }
                                                                }
                                                            }
                                                            
                                                            // end the remote return code handling within the submit block
                                                            cgReq.genReturnCodeRemoteEnding();
                                                            
                                                            // close macro
                                                            cgReq.unIndent();
                                                            cgReq.addSourceCode("\n%mend ").addSourceCode(TRANSFORM_MACRO_NAME).addSourceCode("; \n\n");                                
                                                            cgReq.addSourceCode("%").addSourceCode(TRANSFORM_MACRO_NAME).addSourceCode(";\n\n");
                                                            
                                                            cgReq.unIndent();
                                                            // end submit block
                                                            cgReq.addSourceCode(nextServSupp.endSubmit());
                                                        }
                                                    }
                                                }
                                            }// if we're not on server
                                        }// if next step is not a transfer step
                                    }// for k
                                }// for m
                            }// not a transfer step
                            if (isTransferStep(step))
                                cgReq.removeGlobalData(TRANSFER_ROLE);
                            else if (isContentsStep(step))
                                cgReq.removeGlobalData("ContentsStep");
                        }// if active step
                     } //if instanceof
                   }// for
                }//try
                catch (MdException mde)
                {
                    // Metadata errors propagate as they are. Remote errors are handled and
                    // generation stops without rethrowing.
                    throw mde;
                }
                catch (RemoteException re)
                {
                    Workspace.handleRemoteException(re);
                }
                finally
                {
                    // Cached sign-ons are dropped on every exit. Each generation run therefore
                    // starts with fresh logon code decisions.
                    ServerSupport.clearSignonCache();
                }
        }
        // now Codegen what is subordinate to me
        codeGenSelfOnly(cgReq);
    }
    
    /**
     * For a non-LOOP step these are simply the successors. For a LOOP step, successors are
     * followed until a LOOPEND step is reached, and that step's successors are returned, which
     * skips the loop body. The results of all dependencies are collected together.
     */
    private List getCorrectNextSteps(TransformationStep step, StepPrecedence iSP) throws MdException, RemoteException {
        List lNextSteps = new ArrayList();
        if (step.getTransformRole().equals("LOOP")) {
            
            AssociationList nextSteps = iSP.getSuccessors();
            for (int i = 0; i < nextSteps.size(); i++) {
                TransformationStep loopEnd = (TransformationStep)nextSteps.get(i);
                AssociationList pdList = loopEnd.getPredecessorDependencies();
                if (loopEnd.getTransformRole().equals("LOOPEND")) {
                    for (int j = 0; j < pdList.size(); j++) {
                        StepPrecedence pd = (StepPrecedence)pdList.get(j);
                        lNextSteps.addAll(pd.getSuccessors());								
                    }
                } else {
                    for (int j = 0; j < pdList.size(); j++) {
                        StepPrecedence pd = (StepPrecedence)pdList.get(j);
                        lNextSteps.addAll(getCorrectNextSteps(step, pd));
                    }
                }				
            }
        } else {
            lNextSteps = iSP.getSuccessors();
        }
        return lNextSteps;
    }
    
    
    @Override
    public void codeGenSelfOnly(CodegenRequest cgReq) throws MdException, RemoteException {
        TransformationActivity activity = (TransformationActivity)getMetadataClass();
        if (activity.getIsUserDefined() > 0) {
            // for now just generate the UWA ???
            // This allows us to put in a UWA but when we run it if you call out to other Activities
            // You will have to run it so it can do validation/ and weaving of other things that are involved
            // It just is an Escape route from code generation.
            
            cgReq.genUWC(activity);
        }
    }
    
    /**
     * This returns the distinct input tables of step1 whose first producing ClassifierMap is one
     * of step2's transformations. These are the tables that step2 hands to step1. Only the first
     * producing map of each table is compared.
     */
    private List triangulateToFindTable(TransformationStep step1, TransformationStep step2) throws MdException, RemoteException {
        List retList = new ArrayList();
        AssociationList lcms1 = step1.getTransformations();
        AssociationList lcms2 = step2.getTransformations();
        // limit the transfer to just input tables
        for (int i = 0; i < lcms1.size(); i++)
        {
            // just the input tables
            if (lcms1.get(i) instanceof ClassifierMap)
            {
                ClassifierMap map = (ClassifierMap)lcms1.get(i);
                AssociationList inputs = map.getClassifierSources();
                for (int j = 0; j < inputs.size(); j++)
                {
                    DataTable table = (DataTable)inputs.get(j);
                    AssociationList lTargCMs = table.getTargetClassifierMaps(false);
                    if (lTargCMs.size() > 0)
                    {
                        ClassifierMap inputCM = (ClassifierMap)lTargCMs.get(0);
                        String id1 = inputCM.getId();
                        // does the inputCM show up in step 2
                        for (int k = 0; k < lcms2.size(); k++)
                        {
                            // This cast assumes every transformation of step2 is a ClassifierMap.
                            // Any other kind throws ClassCastException.
                            ClassifierMap iMap2 = (ClassifierMap)lcms2.get(k);
                            if (id1.equalsIgnoreCase(iMap2.getId()))
                            {
                                if ( !retList.contains(table))
                                {
                                    retList.add(table);
                                }
                            }
                        }// for k
                    }
                }// for j
            }// if
        }// for i
        return retList;
    }
    
    public static ServerContext getServerForStep(TransformationStep step, ServerContext server) throws MdException, RemoteException {
        return getServerForStep(step, server, null);
    }
    
    public static ServerContext getServerForStep(TransformationStep step, ServerContext server, ServerContext defaultServer) throws MdException, RemoteException {
        return getServerForStep(step, server, defaultServer, null);
    }
    
    /**
     * The server is chosen in this order of preference: a loader's target library deployments;
     * otherwise the servers of external-table outputs or inputs; otherwise the step's compute
     * locations. If a defaultServer is among the loader hosts, it wins outright. Among the
     * remaining candidates, one matching `server` by id is preferred, and otherwise the first is
     * used. null is returned when there are no candidates.
     */
    public static ServerContext getServerForStep(TransformationStep step, ServerContext server, ServerContext defaultServer, CodegenRequest cgReq) throws MdException, RemoteException {
        List lHosts = new ArrayList();
        boolean found = false;
        // 1st case we're loaded with a Classifier Map (Data Transform Step)
        // and its going to write Data to a Libname
        
        AssociationList lCMs = step.getTransformations();
        for (int i = 0; i < lCMs.size(); i++)
        {
            if (lCMs.get(i) instanceof ClassifierMap)
            {
                ClassifierMap cm = (ClassifierMap)lCMs.get(i);
                if (CodeGenUtil.isLoaderTransformation(cm))
                {
                    found = true;
                    
                    AssociationList lTabs = cm.getClassifierTargets();
                    for (int j = 0; j < lTabs.size(); j++)
                    {
                        DataTable table = (DataTable)lTabs.get(j);
                        RelationalSchema tablePackage = table.getTablePackage();
                        // A PhysicalTable target with no library cannot be placed. This throws
                        // unless a request is given that suppresses exceptions, in which case the
                        // table adds no hosts.
                        if (tablePackage == null && table.getCMetadataType().equals("PhysicalTable")) {
                            // a physical table without a library cannot be located
                            String tableName = table.getName();
                            if (table instanceof PhysicalTable)
                                tableName = ((PhysicalTable)table).getSASTableName();
                            if (cgReq == null || cgReq.isThrowingExceptions())
                                throw new CodegenException(bundle.formatString("PROCESS.NoLibraryForTable.msg.txt", tableName));
                        }
                        
                        if (tablePackage instanceof SASLibrary)
                        {
                            lHosts.addAll(LibraryUtil.getClientLibrary((SASLibrary)tablePackage, server).getDeployedComponents());
                        }
                        else if (tablePackage != null)
                        {
                            // A non-library package, such as a schema, contributes the deployments
                            // of every library that uses it. Each of those is cast to SASLibrary.
                            AssociationList libs = tablePackage.getUsedByPackages();
                            for (int k = 0; k < libs.size(); k++)
                            {
                                lHosts.addAll(LibraryUtil.getClientLibrary((SASLibrary)libs.get(k), server).getDeployedComponents());
                            }
                        }
                    }// j
                    
                    // okay if the list has a match to the default server supplied use default;
                    if (defaultServer != null)
                    {
                        boolean localFound = false;
                        for (int k = 0; k < lHosts.size(); k++)
                        {
                            if (((ServerContext)lHosts.get(k)).getId().equals(defaultServer.getId()))
                            {
                                localFound = true;
                                break;
                            }
                        }
                        if (localFound)
                        {
                            lHosts.clear();
                            lHosts.add(defaultServer);
                        }
                    }
                }//if IsLoaderTransformation
                else
                {
                    // if input or output is a External Table then
                    // return its server token
                    
                    AssociationList outputs = cm.getClassifierTargets();
                    if ( !outputs.isEmpty())
                    {
                        Object output = outputs.get(0);
                        if (output instanceof ExternalTable)
                        {
                            ExternalTableCG tableCG = (ExternalTableCG)CodeGenUtil.getCodeGenClass((ExternalTable)output);
                            EFIDataModel efiModel = tableCG.getModel();
                            ServerContext etServer = (ServerContext)efiModel.getAppServerDC();
                            // An external table with no application server falls back to the
                            // caller's server. That may add null to the candidates.
                            if (etServer == null) 
                                lHosts.add(server);
                            else
                                lHosts.add(etServer);
                            found = true;
                         }
                    }
                    AssociationList inputs = cm.getClassifierSources();
                    if ( !inputs.isEmpty())
                    {
                        Object input = inputs.get(0);
                        if (input instanceof ExternalTable)
                        {
                            ExternalTableCG tableCG = (ExternalTableCG)CodeGenUtil.getCodeGenClass((ExternalTable)input);
                            EFIDataModel efiModel = tableCG.getModel();
                            ServerContext etServer = (ServerContext)efiModel.getAppServerDC();
                            if (etServer == null) 
                                lHosts.add(server);
                            else
                                lHosts.add(etServer);
                            found = true;
                         }                        
                    }
                }
            }// if
        }// for i
            
        // last case use the compute locations attached to the step
        if ( !found)
            lHosts = step.getComputeLocations();
        if (lHosts.size() == 0)
            return null;
        else
        {
            for (int i = 0; i < lHosts.size(); i++)
            {
                ServerContext iComputeServer = (ServerContext)lHosts.get(i);
                // Null candidates are skipped when matching but can still be returned as the first
                // entry.
                if (iComputeServer != null && server != null)
                {
                    if (iComputeServer.getId().equals(server.getId()))
                        return iComputeServer;
                }
            }
        }
        // if the current Server isn't in the list just go with
        // the first one
        return (ServerContext)lHosts.get(0);
    }
    
    /**
     * This returns the first compute location of the first predecessor. With no predecessor, it
     * returns the server of the library holding the first source table. It falls back to
     * currentServer. It assumes at least one predecessor step and, in the other branch, at least
     * one transformation that is a ClassifierMap.
     */
    public static ServerContext getPreviousServer(TransformationStep step, ServerContext currentServer) throws MdException, RemoteException {
        AssociationList lSPs = step.getSuccessorDependencies();
        if (lSPs.size() > 0) {
            StepPrecedence sp = (StepPrecedence) lSPs.get(0);
            AssociationList steps = sp.getPredecessors();
            TransformationStep prevStep = (TransformationStep) steps.get(0);
        
            if (prevStep.getComputeLocations().size() > 0) {
                return (ServerContext) prevStep.getComputeLocations().get(0);
            }
        }
        else {
            // must be a transfer of some kind
            // go get its inputs/outputs
            // figure out the server for the input table
            AssociationList cms = step.getTransformations();
            ClassifierMap cm = (ClassifierMap) cms.get(0);
            AssociationList tabs = cm.getClassifierSources();
            if (tabs.size() > 0) {
                DataTable tab = (DataTable) tabs.get(0);
                SASLibrary lib = LibraryUtil.getLibrary(tab, currentServer);
                if (lib != null)
                    return LibraryUtil.getServer(lib, currentServer);
            }
        }
        return currentServer;
    }
    
    /**
     * This uses only the first successor of the first dependency. It throws CodegenException when
     * the step has no successor.
     */
    public static ServerContext getNextServer(TransformationStep step, ServerContext currentServer) throws MdException, RemoteException {
        AssociationList lSPs = step.getPredecessorDependencies();
        if (lSPs.size() > 0)
        {
            StepPrecedence iSP = (StepPrecedence)lSPs.get(0);
            AssociationList steps = iSP.getSuccessors();
            TransformationStep iNextStep = (TransformationStep)steps.get(0);
            ServerContext iServer = getServerForStep(iNextStep, currentServer);
            if (iServer != null)
                return iServer;
            return currentServer;
        }
        else
        {
            throw new CodegenException(bundle.getString("Transfer.NoTarget.msg.txt"));
        }
    }
    
    /**
     * This returns DTreeNodes in execution order, where each step follows all of its predecessors
     * inside this activity. Dependencies on steps of other activities are ignored.
     */
    protected List buildDTree(TransformationActivity activity) throws MdException, RemoteException {
        // order the steps of the Transformation Activity by their dependencies
        AssociationList lSteps = activity.getSteps(false);
        List results = new ArrayList(lSteps.size());
        
        // Build a Dummy ArrayList to hold our values and process Or structure in a Tree Layout
        List tresults = new ArrayList(lSteps.size());
        List viewDependency = new ArrayList();
        // traverse the steps to build a list of the order to verify the order
        for (int i = 0; i < lSteps.size(); i++)
        {
            // build a node for each TransformationStep parented by Tree Node
            // that represents its position in the access order.
            TransformationStep step = (TransformationStep)lSteps.get(i);  
            // This flag marks a step that reads a PhysicalTable whose producing step implements it
            // as a view. It is recorded on the node and collected in viewDependency. The ordering
            // below does not read it.
            boolean isFedByView = false;
            // See if this is a view Reference
               if (!step.getTransformations().isEmpty())
               {
               int transSize = step.getTransformations().size();
               for (int j = 0; j < transSize; j++)
               {
                  if (step.getTransformations().get(j) instanceof ClassifierMap) 
                  {
                      ClassifierMap cMap = (ClassifierMap)step.getTransformations().get(j);
                      int sources = cMap.getClassifierSources().size();
                      for (int k = 0; k < sources; k++)
                      {
                          if (cMap.getClassifierSources().get(k) instanceof PhysicalTable)
                          {
                              PhysicalTable pTable = (PhysicalTable) cMap.getClassifierSources().get(k);
                              PhysicalTableCG pTableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(pTable);
                              if (!pTable.getTargetClassifierMaps(false).isEmpty())
                              {
                                   ClassifierMap tempCMap = (ClassifierMap)pTable.getTargetClassifierMaps(false).get(0);
                                   if (!tempCMap.getSteps(false).isEmpty())
                                   {
                                        TransformationStep tStep = (TransformationStep)tempCMap.getSteps(false).get(0);
                                        // Combine or see if Table is a Physical table implemented as View
                                        if (pTableCG.isView(tStep))
                                        {                                        
                                             isFedByView = true;
                                             // This break leaves only the source loop of the
                                             // current ClassifierMap. Later maps of the step are
                                             // still inspected, but the flag cannot go back to
                                             // false.
                                             break;
                                        }
                                   }
                              }
                          }
                      }
                  }
               }
           }
               
            // get all parents constrains
            AssociationList lPrec = step.getSuccessorDependencies(false);
            // Predecessors count only when they belong to this same activity. A step that depends
            // only on steps of other activities is therefore treated as a root. A predecessor
            // listed under several activities, including this one, is added once per matching
            // activity entry.
            List lNsteps = new ArrayList();
            for (int j = 0; j < lPrec.size(); j++)
            {
                StepPrecedence iPrec = (StepPrecedence)lPrec.get(j);
                AssociationList predList = iPrec.getPredecessors(false);
                for (int k = 0; k < predList.size(); k++)
                {    
                    TransformationStep tempStep = (TransformationStep) predList.get(k);
                    // see if we're in the same parent of the activity
                    AssociationList lActivities = tempStep.getActivities(false);
                    for (int l = 0; l < lActivities.size(); l++)
                    {
                        TransformationActivity act = (TransformationActivity)lActivities.get(l);
                        if (act.getFQID().equals(activity.getFQID()))
                            lNsteps.add(tempStep);
                    }
                }
            }
            
            // get all children constraints
            AssociationList lSucc = step.getPredecessorDependencies(false);
            // Successors are filtered to this activity the same way. buildDTree never reads this
            // list. It is used only by DTreeNode.moveChildNodes.
            List lChildSteps = new ArrayList();
            for (int j = 0; j < lSucc.size(); j++)
            {
                StepPrecedence iSucc = (StepPrecedence)lSucc.get(j);
                AssociationList succList = iSucc.getSuccessors(false);
                for (int k = 0; k < succList.size(); k++)
                {    
                    TransformationStep tempStep = (TransformationStep) succList.get(k);
                    // see if we're in the same parent of the activity
                    AssociationList lActivities = tempStep.getActivities(false);
                    for (int l = 0; l < lActivities.size(); l++)
                    {
                        TransformationActivity act = (TransformationActivity)lActivities.get(l);
                        if (act.getFQID().equals(activity.getFQID()))
                            lChildSteps.add(tempStep);
                    }
                }
            }
            // create a DTreeNode from Parent and Child Constraints and isView Flag
            DTreeNode node = new DTreeNode(step, lNsteps, lChildSteps, isFedByView);
            if(isFedByView){
                viewDependency.add(node);
            }
            tresults.add(node);
        }
        
        Workspace.getDefaultLogger().debug("Starting order: ");
        for (int i = 0; i < tresults.size(); i++)
        {
            Workspace.getDefaultLogger().debug("\t" + ((DTreeNode)tresults.get(i)).getStepID() + "    " + ((DTreeNode)tresults.get(i)).getStepName());
        }
        // Steps with no predecessors inside this activity are seeded first. Scanning from the end
        // and inserting at the end of results reverses their order: for A, B, C with no parents,
        // results becomes C, B, A. The backwards scan also keeps remove(i) from shifting indices
        // that have not been visited yet.
        int size =  tresults.size() - 1;
        // add nodes with no parents to the list
        for (int i = size; i >= 0; i--)
        {
            DTreeNode node = (DTreeNode)tresults.get(i);
            if (node.getPreviousSteps().size() == 0)
            {
                results.add(node);
                tresults.remove(i);
            }
        }
        // now iterate the list again to set the children of those nodes with no parent
        // The idea here is we'll traverse the tree from the nodes with no parents to get the spanning tree
        // Traverse the current tresults and fill in the Results sequence for each node with no parent
        
        int count = 0;
        // This is a repeated scan that places a node only once every in-activity predecessor is
        // already in results. The scan restarts at index 0 after each placement. If a cycle, or a
        // predecessor that never appears in the step list, leaves no node placeable, count grows
        // past the end and get(count) throws IndexOutOfBoundsException.
        while (tresults.size() > 0)
        {
            DTreeNode node = (DTreeNode)tresults.get(count);
            boolean found = false;
            
            // see if this node has parents which already have been processed
            // 1st find each Parent in the results and find the Max('Index') + 1
            int maxCount = 0;
            int numNextSteps = node.getPreviousSteps().size();
            int numFoundSteps = 0;
            // The scan stops at the first parent not yet in results. In that case numFoundSteps
            // stays below numNextSteps and the node is deferred. maxCount holds the highest
            // results index among the parents found.
            for (int i = 0; i < numNextSteps; i++)
            {
                TransformationStep nStep = (TransformationStep)node.getPreviousSteps().get(i);
                // see if its in the results list
                boolean foundThisStep = false;
                for (int j = 0; j < results.size(); j++)
                {
                    TransformationStep tempStep = ((DTreeNode)results.get(j)).getStep();
                    if (tempStep.equals(nStep))
                    {
                        // found the parent
                        foundThisStep = true;
                        numFoundSteps++;
                        if (j > maxCount)
                            maxCount = j;
                        break;
                    }
                }
                if ( !foundThisStep)
                {
                    break;
                }
            }
            // we found all the parent steps in the results list so lets put this node in the list
            // at 'maxCount' index
            if (numFoundSteps == numNextSteps)
                found = true;
            
            if (found)// if we're here then we have all the parents removed
            {
                // okay out current next node to index of subtree root 
                results.add(maxCount + 1, node);
                
                // remove the node
                tresults.remove(count);
                count = 0;// reset the counter so we re-examine all of the remaining nodes
            }
            else
                count++;
        }// while
        
        // debug check the order of steps
        Workspace.getDefaultLogger().debug("Verify Codegen Step order: ");
        for (int i = 0; i < results.size(); i++)
        {
            Workspace.getDefaultLogger().debug("\t" + ((DTreeNode)results.get(i)).getStepID() + "    " + ((DTreeNode)results.get(i)).getStepName());
        }
        return results;
    }// buildTree

    /**
     * This maps step FQID to its node. A node whose id cannot be read is left out after the remote
     * error is handled.
     */
    private HashMap buildMapOfNodes(List nodeList) {
        HashMap map = new HashMap(nodeList.size());
        int size = nodeList.size();
        for (int i = 0; i < size; i++) {
            DTreeNode node = (DTreeNode) nodeList.get(i);
            
            try {
                map.put(node.getStepID(), node);
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
        }
        return map;
    }
    
    /**
     * Return-code setup is generated first, so that the prior steps can reference it.
     */
    public void codeGenPriorSteps(TransformationStep step, CodegenRequest cgReq) 
        throws MdException, RemoteException {
            
        // generate error handling macro for removing tables wherever prior steps might have run                
        cgReq.genReturnCodeSetup();
        
        // write code for all steps leading up to this step
        codeGenForSteps(cgReq, getStepSequencePriorToStep(step));
    }

    /**
     * This appends to `sources` every distinct source and target of the first ClassifierMap of
     * each step before `step`. Duplicates, including ones already in the list, are skipped.
     */
    public void getSourceAndTargetTablesOnPriorSteps(TransformationStep step, CodegenRequest cgReq, List sources) 
        throws MdException, RemoteException {
            
        List steps = getStepSequencePriorToStep(step);
        ClassifierMap cm;
        // for each step before this one, get all input and output tables - these are to be deleted
        int size = steps.size();
        for (int i = 0; i < size; i++) {
            DTreeNode node = (DTreeNode) steps.get(i);
            List cms = node.getStep().getTransformations();
            int cmSize = cms.size();
            if ((cmSize > 0) && (cms.get(0) instanceof ClassifierMap)) {
                cm = (ClassifierMap) cms.get(0);
                
                // now get sources and targets
                List tables = new ArrayList();
                tables.addAll(cm.getClassifierSources());
                tables.addAll(cm.getClassifierTargets());
                
                int tSize = tables.size();
                for (int j = 0; j < tSize; j++) {
                    if (!sources.contains(tables.get(j))) {
                        sources.add(tables.get(j));
                    }
                }
            }
        }
    }
     
     /**
      * Fetches the next step after provided step. If provided step is the last step then null will be returned 
      * @param step
      * @return 
      * @throws com.ralnoro.metadata.remote.MdException
      * @throws java.rmi.RemoteException
      */
    public TransformationStep getNextStep(TransformationStep step) throws MdException, RemoteException{
        TransformationActivity activity = (TransformationActivity)getMetadataClass();

        // The tree is rebuilt on every call. For the last step, or a step that is not in this
        // activity, null is returned.
        List nodes = buildDTree(activity);
        TransformationStep nextStep = null;
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            DTreeNode node = (DTreeNode) nodes.get(i);
            if (node.getStepID().equals(step.getFQID())) {            
                if (i+1 < size) {
                    DTreeNode nextNode = (DTreeNode)nodes.get(i+1);
                    nextStep = nextNode.getStep();                    
                }         
               break;
            }
        }
        return nextStep;
    }
    
    /**
     * consumes the DTree built for the Transformation Activity to
     * return a List of steps that come before the input step.
     */
    private List getStepSequencePriorToStep(TransformationStep step) throws MdException, RemoteException {
        TransformationActivity activity = (TransformationActivity)getMetadataClass();
        
        // getting the steps and posting them in their SEQ. order
        List steps = buildDTree(activity);        
        
        // now find the step in question and get a List of steps before it in their seq.
        List stepsPrior = new ArrayList();
        int size = steps.size();

        int stepIndex = -1;        
        for (int i = 0; i < size; i++) {
            DTreeNode node = (DTreeNode) steps.get(i);
            if (node.getStepID().equals(step.getFQID())) {
                stepIndex = i;
                break;
            }
        }
        
        // at this point we have the step index of the object we are looking for
        if (stepIndex > -1) {
        
            DTreeNode stepNode = (DTreeNode) steps.get(stepIndex);
            getStepsPriorToStep(stepNode, stepsPrior, buildMapOfNodes(steps));
        }
        
        return stepsPrior;
    }
    
    /**
     * Each predecessor not yet listed is expanded recursively and then appended, so deeper
     * ancestors end up first. For C after B after A, the result is A, B. A node is listed only
     * after its expansion, so a cycle would recurse without end.
     */
    private void getStepsPriorToStep(DTreeNode stepNode, List stepsPrior, HashMap mapOfAllSteps) {
        
        List previousSteps = stepNode.getPreviousSteps();
        
        int size = previousSteps.size();
        for (int i = 0; i < size; i++) {
            TransformationStep step = (TransformationStep) previousSteps.get(i);
            
            DTreeNode prevNode;
            try {
                // A predecessor outside the map would fail on the recursive call.
                prevNode = (DTreeNode) mapOfAllSteps.get(step.getFQID());
                if (!stepsPrior.contains(prevNode)) {
                    getStepsPriorToStep(prevNode, stepsPrior, mapOfAllSteps);
                    stepsPrior.add(prevNode);
                }
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
        }        
    }
    
    //***
    //*** A internal class that traverses a tree with each node maintaining the
    //*** references to its parents and children to maintain the access sequence
    //*** of the nodes within the tree
    //***
    protected class DTreeNode {
        
        private TransformationStep m_step;
        private List m_previousSteps;
        private boolean m_bIsFedByView = false;
        private List m_nextSteps;
        //****
        //*** Protected Constructor ensures that only a Member of Same parent can create Nodes
        //***
        protected DTreeNode(TransformationStep step, List previousSteps, List nextSteps, 
            boolean isFedByView) {
            m_step = step;
            m_previousSteps = previousSteps;
            m_bIsFedByView = isFedByView;
            m_nextSteps = nextSteps;
        }
        
        public String getStepID() throws RemoteException {
            return m_step.getFQID();
        }
        
        public String getStepName() throws RemoteException {
            return m_step.getName();
        }
        
        public TransformationStep getStep() {
            return m_step;
        }
        
        @Override
        public String toString() {
            String name = "";
            try {
                name = getStepName();
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            return name;
        }
        
        public List getPreviousSteps() {
            return m_previousSteps;
        }
        
        public boolean isViewSource() {
            return m_bIsFedByView;
        }
        
        public List getNextSteps() {
            return m_nextSteps;
        }
        
        //***
        //*** Reorder a Sequence List based on where this node is located
        //***      
        public void moveChildNodes(List results, int moveToIndex) {
            if (moveToIndex > results.size())
                moveToIndex = results.size();
            // insert
            results.add(moveToIndex, this);
            // now find our children
            int numChildren = getNextSteps().size();
            for (int i = 0; i < numChildren; i++) {
                TransformationStep step = (TransformationStep)getNextSteps().get(i);
                // find
                for (int k = 0; k < results.size(); k++) {
                    DTreeNode node = (DTreeNode)results.get(k);
                    try {
                        if (node.getStepID().equals(step.getFQID())) {
                            // the Child is in too high an index so lets move them back
                            int newIndex = i + moveToIndex + 1;
                            // okay remove child from its old location and move it to Index i
                            // in the Array
                            results.remove(k);
                            node.moveChildNodes(results, newIndex);
                        }
                    }
                    catch (RemoteException ex) {
                        Workspace.handleRemoteException(ex);
                    }
                }// for k
            }// for i
        }// moveNode()
    }// class DTreeNode
    
    /**
     * Determine if the current step is a "DataTransfer" step
     * @param step
     * @return 
     * @throws com.ralnoro.metadata.remote.MdException
     * @throws java.rmi.RemoteException
     */
    public static boolean isTransferStep(TransformationStep step) throws MdException, RemoteException {
        // check if step transform role will resolve to be "TransferStep"
        if (step.getTransformRole().indexOf(TRANSFER_ROLE) > -1) {
            return true;
        }
        AssociationList props = step.getProperties();
        String classname = null;
        Property prop;
        for (int j = 0; j < props.size(); j++) {
            prop = (Property) props.get(j);
            if (prop.getPropertyName().equalsIgnoreCase(CLASS_PROPERTY)) {
                classname = prop.getDefaultValue();
                if (classname.equals(TRANSFER_CLASS)) {
                    return true;
                }
                else {
                    break;
                }
            }
        }
        return false;
    }
    
    /**
     * Determine if the current step is performed by "DataContents" generator
     * @param step
     * @return 
     * @throws com.ralnoro.metadata.remote.MdException
     * @throws java.rmi.RemoteException
     */
    public static boolean isContentsStep(TransformationStep step) throws MdException, RemoteException {
        // check if step transform role will resolve to be "Contents"
        if (step.getTransformRole().indexOf(CONTENTS_ROLE) > -1) {
            return true;
        }
        
        AssociationList props = step.getProperties();
        String classname = null;
        Property prop;
        for (int j = 0; j < props.size(); j++) {
            prop = (Property) props.get(j);
            if (prop.getPropertyName().equalsIgnoreCase(CLASS_PROPERTY)) {
                classname = prop.getDefaultValue();
                if (classname.indexOf(CONTENTS_PACKAGE) > -1) {
                    return true;
                }
                else {
                    break;
                }
            }
        }
        return false;
    }
}
