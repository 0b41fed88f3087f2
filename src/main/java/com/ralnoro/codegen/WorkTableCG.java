package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * This represents the codegen logic for a WorkTable:
 * setting up a work library and locating the data host of the table.
 */
public class WorkTableCG extends PhysicalTableCG {

  /**
   * Role substring that marks data transfer steps; matched case-insensitively on the transform
   * role.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(WorkTableCG.class);
  private final static String TRANSFER_ROLE = "SASDATATRANSFER";
  public static final String WORK_LIBRARY = "Temp Work Library";
  
  /**
   * Creates a Work library object and sets it on the deployment.
   * It also does associations with the appropriate deployed component.
   * @param  cgReq          Codegen request object
   * @param  bestDeployment Deployment object; may be null
   * @param  table          Physical table object
   */
  public static void getWorkLib(CodegenRequest cgReq, Deployment bestDeployment,PhysicalTable table)
      throws MdException, RemoteException {

    // Library is created in the same object store and repository as the table, then linked as its
    // package with libref work.
    SASLibrary lib = (SASLibrary) Workspace.getMdFactory().createComplexMetadataObject(
        (MdObjectStore) table.getObjectStore(), null, WORK_LIBRARY, "SASLibrary",
        table.getRepositoryID());

    lib.setLibref("work");
    lib.setIsPreassigned(1);
    table.getTablePackages().add(lib); 
    CodeGenUtil.getCodeGenClass(lib);

    // Without a deployment the table's own code generator must be a WorkTableCG, or the cast
    // fails.
    if (bestDeployment == null) {
      // Did not pass a deployment - get best one from table
      WorkTableCG workCG = (WorkTableCG) CodeGenUtil.getCodeGenClass(table);
      bestDeployment = workCG.getBestDeployment(cgReq);
    } 

    // The deployment's host is the data host found below, and the library records the same
    // deployed component.
    bestDeployment.setLibrary(lib);
    DeployedComponent iDataHost = getDataHost(cgReq, table);
    bestDeployment.setHost(iDataHost);

    // Associate the deployed component with the library as well.
    AssociationList lAssocDC = new AssociationList("DeployedComponents", iDataHost);
    lib.setDeployedComponents(lAssocDC);
  }
  
  /**
   * Finds the host on which the table's data lives, from the compute
   * locations of the step that loads the table or of its successor.
   */
  public static DeployedComponent getDataHost(CodegenRequest cgReq, PhysicalTable table)
      throws MdException, RemoteException {
    DeployedComponent dataHost = null;
    // errMsg is updated before each lookup so an index failure reports which association was
    // empty.
    String errMsg = "WorkTableCG.NoTargetClassifierMaps.msg.txt";    
    AssociationList lTMaps = table.getTargetClassifierMaps(false);
    try {
      
      ClassifierMap myCM = null;
      TransformationStep myTS = null;
      if (!lTMaps.isEmpty()) {
        int size = lTMaps.size();
        for (int i = 0; i < size; i++ ) {
          ClassifierMap map = (ClassifierMap) lTMaps.get(i);
          if (!map.getSteps().isEmpty()) {
            myCM = map;
            myTS = (TransformationStep) myCM.getSteps().get(0);
            break;
          }
        }
      }
          
      // For transfer steps the data does not live at the step's own compute location, so the host
      // comes from the following step instead.
      if (myTS == null || myTS.getTransformRole().toUpperCase().indexOf(TRANSFER_ROLE)>-1) {       
        if (myTS == null) {
          throw new CodegenException(bundle.getString(errMsg));
        }
         
        // find successor's transformation's compute location to get to the data host   
        errMsg = "WorkTableCG.NoPredecessorDependencies.msg.txt";              
        AssociationList lPrec = myTS.getPredecessorDependencies();                          
        // Only the first predecessor dependency and its first successor are followed.
        StepPrecedence prec = (StepPrecedence) lPrec.get(0);
          
        errMsg = "WorkTableCG.NoSuccessors.msg.txt";
        TransformationStep nextStep = (TransformationStep) prec.getSuccessors().get(0);
          
        // Two transfer steps in a row fall back to the application server context.
        if (nextStep.getTransformRole().toUpperCase().indexOf(TRANSFER_ROLE)>-1) {
          // Use original compute context (App Server) for this table
          return cgReq.getAppServerContext();
        }

        errMsg = "WorkTableCG.NoClassifierMaps.msg.txt";
        AssociationList lCMaps = nextStep.getTransformations();           
        ClassifierMap classifierMap = (ClassifierMap) lCMaps.get(0);

        errMsg = "WorkTableCG.NoComputeLocations.msg.txt";
        AssociationList nHosts = classifierMap.getComputeLocations();
        dataHost = (DeployedComponent) nHosts.get(0);          
      }
      else {
        errMsg = "WorkTableCG.NoComputeLocations.msg.txt";
        // Get the first compute location         
        AssociationList hosts = myTS.getComputeLocations();
        // An empty compute location list falls back to the application server instead of failing.
        if (hosts.size()>0) {
           dataHost = (DeployedComponent) hosts.get(0);
        }
        else {
           dataHost = cgReq.getAppServerContext();  // if no compute location, use App Server
        }        
        
      }
    }
    catch (ArrayIndexOutOfBoundsException e) {
      // Any empty association on the successor path becomes a CodegenException with the message
      // for the last lookup attempted.
      throw new CodegenException(bundle
        .getString(errMsg));
    }
    return dataHost;
  }

}
