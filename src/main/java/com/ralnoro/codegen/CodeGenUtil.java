package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * A static class for retrieving codegen objects based on metadata classes.
 * For each class of metadata objects defined in the metadata API, there is a
 * class of codegen objects which represents it's behavior. The codegen class
 * is located by name and instantiated via reflection.
 * <p>
 * This class also holds a cache for the codegen objects. Use
 * <code>getCodeGenClass(CMetadata meta, boolean ignoreCache)</code> with
 * <code>ignoreCache</code> set to <code>true</code> to bypass the cache.
 * 
 * @see com.ralnoro.codegen.CodeGenRoot
 */
public class CodeGenUtil {

  private static WAdminResource bundle = WAdminResource.getBundle(CodeGenUtil.class);
  // A shared cache of codegen objects
  private static final int CACHE_SIZE = 50;
  /**
   * The map is unbounded and unsynchronized; CACHE_SIZE only sets its initial capacity, and
   * entries are keyed by the metadata object's FQID.
   */
  static HashMap m_cache = new HashMap(CACHE_SIZE);
  private static final String CLASS_NAME = "CLASS";
  private static final String DEFAULT_DBMS = "SAS";

  public static final String FILE_WRITER_CLASS = "com.ralnoro.wadmin.visuals.FileWriter";
  public static final String FILE_READER_CLASS = "com.ralnoro.wadmin.visuals.FileReader";

  /**
   * Calls {@link #getCodeGenClass(CMetadata, boolean)} with
   * <code>false</code>.
   * 
   * @param meta
   *          The metadata object for which to retrieve a codegen object.
   * @return A codegen object of the type associated with the given metadata
   *         object.
   * @throws MdException
   * @throws RemoteException
   */
  public static CodeGenInterface getCodeGenClass(CMetadata meta)
          throws MdException, RemoteException {
    return getCodeGenClass(meta, false);
  }

  /**
   * Gets a codegen object of the type associated with the given metadata
   * object.
   * 
   * @param meta
   *          The metadata object for which to generate a codegen object.
   * @param ignoreCache
   *          Flag indicating that the cache is neither read nor updated.
   * @return A codegen object of the type associated with the given metadata
   *         object.
   * @throws MdException
   * @throws RemoteException
   */
  public static CodeGenInterface getCodeGenClass(CMetadata meta, boolean ignoreCache)
          throws MdException, RemoteException {
    CodeGenInterface cgInterface = null;

    // If we found the object in cache we return it.
    cgInterface = (CodeGenInterface)m_cache.get(meta.getFQID());
    // A cached entry is reused only when its metadata class and that class's FQID are both
    // present; otherwise a new codegen object is built.
    if (ignoreCache || cgInterface == null ||
            cgInterface.getMetadataClass() == null ||
            cgInterface.getMetadataClass().getFQID() == null) {

      String metadataClassname = null;
      // This is so that we can construct the proper CodeGen object for
      // custom classes, base codegen off the metadata class they implement
      Class[] metadataInterfaces = meta.getClass().getInterfaces();
      // Only the first interface from the com.ralnoro.metadata.remote package counts. If none matches,
      // metadataClassname stays null and the substring call below throws a NullPointerException.
      for (int i = 0; i < metadataInterfaces.length; i++) {
        Class metaInterface = metadataInterfaces[i];
        String packageName = metaInterface.getPackage().getName();
        if (packageName.equals("com.ralnoro.metadata.remote")) {
          metadataClassname = metaInterface.getName();
          break;
        }
      }
      // This strips the package, e.g. "com.ralnoro.metadata.remote.WorkTable" becomes "WorkTable", the
      // base for the "CG" class name.
      metadataClassname = metadataClassname.substring(metadataClassname.lastIndexOf(".") + 1);
      
      String codeGenClassname = null;
      boolean setDBMS = false;
      // A table's codegen class is named after its DBMS product in upper case, e.g. "SAS" loads
      // com.ralnoro.codegen.SAS. When no such class exists, PhysicalTableCG or WorkTableCG is used.
      if (metadataClassname.equals("PhysicalTable") ||
              metadataClassname.equals("WorkTable")) {
        // A WorkTable is cast to PhysicalTable here, so this branch relies on WorkTable being a
        // PhysicalTable.
        codeGenClassname = getDBMSProductName( ( PhysicalTable ) meta ).toUpperCase();
        setDBMS = true;
        try {
          Class LoadedClass = Class.forName("com.ralnoro.codegen." + codeGenClassname);
          cgInterface = (CodeGenInterface)LoadedClass.newInstance();

        } catch (Exception ce) {
          // The class name wont always be the DBMS name. Frequently it is
          // however. Default to PhysicalTableCG or WorkTableCG.
          codeGenClassname = metadataClassname + "CG";
        }
      } else if (metadataClassname.equals("ClassifierMap") ||
              metadataClassname.equals("Select") ||
              metadataClassname.equals("Join")) {
        // Select and Join share the ClassifierMap code generator.
        codeGenClassname = "ClassifierMapCG";
      } else if (metadataClassname.equals("ServerContext")) {
        codeGenClassname = "DeployedComponentCG";
      } else {
        codeGenClassname = metadataClassname + "CG";
      }
      boolean flag = false;
      // The class is loaded again even when the DBMS attempt above succeeded. A
      // ClassNotFoundException ends the loop by throwing, and any other failure is printed and
      // then also ends it with an error.
      while (!flag) {
        try {
          Class LoadedClass = Class.forName("com.ralnoro.codegen." + codeGenClassname);
          cgInterface = (CodeGenInterface)LoadedClass.newInstance();
          flag = true;
        } catch (ClassNotFoundException ce) {
          if (setDBMS)
          {
            // setDBMS picks the message only. Once the DBMS class failed, the name tried here is
            // the metadata class plus "CG".
            throw new CodegenException(bundle.formatString("CodeGenUtil.UnknownDBMS.msg.txt",
                                                           codeGenClassname));
          } else {
            throw new CodegenException(bundle.formatString("CodeGenUtil.UnknownObject.msg.txt",
                                                           codeGenClassname));
          }
        } catch (Exception e) {
          System.out.println(e);
          e.printStackTrace();
          throw new CodegenException(bundle.formatString("CodeGenUtil.UnknownObject.msg.txt",
                                                         codeGenClassname));
        }
      } // end while loop
    }
    // The metadata object is set again even on a cache hit, so a shared codegen object always
    // points at the latest object with this FQID.
    cgInterface.setMetadataClass(meta);
    // With ignoreCache the new object is neither stored nor replaces an existing entry.
    if (!ignoreCache) {
      m_cache.put(meta.getFQID(), cgInterface);
    }
    return cgInterface;
  }

  /**
   * Used for physical tables.
   * 
   * Gets a codegen object of the type associated with the given dbms type.
   * 
   * @param table :
   *          The table used for identification of metadata class.
   * @param dbmsType :
   *          A CG class
   * @return A codegen object of the type associated with the given metadata
   *         object.
   * @throws MdException
   * @throws RemoteException
   */
  public static CodeGenInterface getCodeGenTable(PhysicalTable table,
          String dbmsType) throws MdException,
          RemoteException {
    CodeGenInterface cgInterface = null;

    String metadataClassname = null;
    // This is so that we can construct the proper CodeGen object for
    // custom classes, base codegen off the metadata class they implement
    Class[] metadataInterfaces = table.getClass().getInterfaces();
    for (int i = 0; i < metadataInterfaces.length; i++) {
      Class metaInterface = metadataInterfaces[i];
      String packageName = metaInterface.getPackage().getName();
      if (packageName.equals("com.ralnoro.metadata.remote")) {
        metadataClassname = metaInterface.getName();
        break;
      }
    }
    metadataClassname = metadataClassname.substring(metadataClassname.lastIndexOf(".") + 1);

    String codeGenClassname = null;
    // A null or empty dbmsType falls back to the table's own DBMS product name. Any other value
    // must be the simple class name inside com.ralnoro.codegen.
    if (dbmsType == null || dbmsType.length() == 0) {
      codeGenClassname = getDBMSProductName(table).toUpperCase();
    } else
      codeGenClassname = dbmsType;
    try {
      Class LoadedClass = Class.forName("com.ralnoro.codegen." + codeGenClassname);
      cgInterface = (CodeGenInterface)LoadedClass.newInstance();

    } catch (Exception ce) {
      // The class name wont always be the DBMS name. Frequently it is
      // however. Default to PhysicalTableCG or WorkTableCG.
      codeGenClassname = metadataClassname + "CG";
    }
    boolean flag = false;
    // Same loop as in getCodeGenClass: any load failure stops it with an error.
    // This method never reads or writes the cache.
    while (!flag) {
      try {
        Class LoadedClass = Class.forName("com.ralnoro.codegen." + codeGenClassname);
        cgInterface = (CodeGenInterface)LoadedClass.newInstance();
        flag = true;
      } catch (ClassNotFoundException ce) {
        throw new CodegenException(bundle.formatString("CodeGenUtil.UnknownDBMS.msg.txt",
                                                       codeGenClassname));
      } catch (Exception e) {
        System.out.println(e);
        e.printStackTrace();
        throw new CodegenException(bundle.formatString("CodeGenUtil.UnknownDBMS.msg.txt",
                                                       codeGenClassname));
      }
    } // end while loop

    cgInterface.setMetadataClass(table);
    return cgInterface;
  }

  /**
   * Returns the plugin classname.
   * 
   * @param meta:
   *          Can be an event, a tranformation step or a classifier map.
   */
  public static String getPluginClass(CMetadata meta) throws MdException, RemoteException {
    String className = null;
    TransformationStep step = getTransformationStep(meta);
    if (step == null)
      return className;

    AssociationList props = step.getProperties();
    for (int i = 0; i < props.size(); i++) {
      Property iProp = (Property)props.get(i);
      // The first property whose name matches "CLASS", in any case, wins. With no match, null is
      // returned.
      if (iProp.getPropertyName().equalsIgnoreCase(CLASS_NAME)) {
        className = iProp.getDefaultValue();
        break;
      }
    }
    return className;
  }

  /**
   * Returns the TransformationStep. Can accept Event and ClassifierMap.
   */
  public static TransformationStep getTransformationStep(CMetadata meta) throws MdException, RemoteException {
    TransformationStep step = null;

    if (meta instanceof Event) {
      // Only the first triggering transform is used. An empty list throws instead of returning
      // null.
      step = (TransformationStep)((Event)meta).getTriggeringTransforms(false).get(0);
    } else if (meta instanceof TransformationStep) {
      step = (TransformationStep)meta;
    } else if (meta instanceof ClassifierMap) {
      step = (TransformationStep)((ClassifierMap)meta).getSteps(false).get(0);
    }
    // Any other metadata type yields null.
    return step;
  }

  /**
   * Returns the plugin object.
   * 
   * @param meta:
   *          Can be an event, a tranformation step or a classifier map.
   */
  public static TransformInterface getPluginInterface(CMetadata meta)
          throws MdException, RemoteException {
    TransformInterface tInterface = null;
    String classname = getPluginClass(meta);
    if (classname != null && classname.length() > 0) {
      TransformManager mgr = TransformManager.getInstance();
      // This overload creates the TransformManager on demand, unlike the String overload below.
      if (mgr == null) // create the manager if none exists yet
        mgr = TransformManager.createInstance();
      tInterface = mgr.getTransform(classname);
    }
    return tInterface;
  }

  public static TransformInterface getPluginInterface(String className)
          throws MdException, RemoteException {
    TransformInterface tInterface = null;
    // Assumes a TransformManager already exists; if getInstance returns null, this throws a
    // NullPointerException.
    if (className != null && className.length() > 0)
      tInterface = TransformManager.getInstance().getTransform(className);
    return tInterface;
  }

  // used to get the role of the class property
  public static String getPluginClassPropertyRole(CMetadata meta) throws MdException, RemoteException {
    TransformationStep step;
    // Anything that is not an Event is cast to ClassifierMap, so a TransformationStep passed here
    // fails with ClassCastException.
    if (meta instanceof Event)
      step = (TransformationStep)((Event)meta).getTriggeringTransforms(false).get(0);
    else
      step = (TransformationStep)((ClassifierMap)meta).getSteps(false).get(0);

    AssociationList props = step.getProperties();
    String rolename = null;
    for (int i = 0; i < props.size(); i++) {
      Property iProp = (Property)props.get(i);
      if (iProp.getPropertyName().equalsIgnoreCase(CLASS_NAME)) {
        rolename = iProp.getPropertyRole();
        break;
      }
    }
    return rolename;
  }

  /**
   * Flushes all codegen objects from cache. Objects requested afterwards
   * are created anew.
   */
  public void clearCodeGenCache() {
    m_cache.clear();
  }

  /**
   * Returns the codegen cache for read only purpose.
   * 
   * @return Returns the cache.
   */
  public HashMap getCodeGenCache() {
    // The live map is returned, not a copy, so callers can still change it.
    return m_cache;
  }

  /**
   * Removes a specific object from codegen cache. Future requests for this
   * object create a new codegen object.
   */
  public void removeObjectFromCache(CMetadata meta) {
    try {
      // The FQID is the cache key, the same one used by getCodeGenClass.
      m_cache.remove(meta.getFQID()); // returns associated codegen obj or
                                      // null if not used
    } catch (RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
  }

  public static String getDBMSProductName(PhysicalTable table)
          throws MdException, RemoteException {

    String DBMSName = TransformUtil.getClientDBMSProductName(table);
    if (DBMSName != null && DBMSName.length() > 0) {
      return DBMSName;
    }
    // Tables with no client DBMS name are treated as SAS, which leads to the SAS codegen class.
    return DEFAULT_DBMS;
  }

  /**
   * Checks if the plugin is a loader. If the plugin classname is the
   * FileWriter it is not considered a loader transformation.
   * 
   * @return True if this plugin is a loader.
   * 
   */
  public static boolean isLoaderTransformation(CMetadata meta) throws MdException, RemoteException {
    return isLoaderTransformation(meta, true);
  }

  /**
   * Checks if the plugin is a loader. If the plugin classname is the
   * FileWriter it is not considered a loader transformation.
   * 
   * @param considerAllTransforms
   *          If true, a transformation with a physical table target also
   *          counts as a loader.
   * @return True if this plugin is a loader.
   * 
   */
  public static boolean isLoaderTransformation(CMetadata meta,
          boolean considerAllTransforms)
          throws MdException, RemoteException {
    String className = getPluginClass(meta);
    TransformInterface transform = getPluginInterface(className);
    boolean isLoader = false;
    ClassifierMap cMap = null;
    if (meta instanceof ClassifierMap) {
      cMap = (ClassifierMap)meta;
    } else if (meta instanceof TransformationStep &&
            ! ( (TransformationStep)meta ).getTransformations().isEmpty()) {
      // For a step, only its first transformation is checked for targets.
      cMap = (ClassifierMap)( (TransformationStep)meta ).getTransformations().get(0);
    }

    // A missing plugin class, or the FileWriter plugin in any letter case, is never a loader,
    // whatever its targets.
    if (className != null && className.length() > 0 &&
            ! FILE_WRITER_CLASS.equalsIgnoreCase(className)) {
      if (transform instanceof TransformLoaderInterface) {
        isLoader = true;
      } else if (cMap != null && considerAllTransforms) {
        // If there are any physical table targets then it is a loader step.
        int numTargets = cMap.getClassifierTargets().size();
        for (int i = 0; i < numTargets; i++) {
          Classifier table = (Classifier)cMap.getClassifierTargets().get(i);
          // The exact type string is compared so that subtypes of PhysicalTable, such as work
          // tables, don't count as loader targets.
          if (table instanceof PhysicalTable && table.getCMetadataType().equals("PhysicalTable")) {
            isLoader = true;
            break;
          }
        }
      }
    }
    return isLoader;
  }

  /**
   * Helper method to get the preferred library from tablePackage.
   * 
   * @param table
   *          The table whos parent container is to be returned.
   */
  public static SASLibrary getLibrary(DataTable table) {
    SASLibrary lib = null;
    try {
      RelationalSchema tableContainer = table.getTablePackage();
      // A table inside a DatabaseSchema maps to the first package using that schema, and only when
      // that package is a SASLibrary. MdException is swallowed and gives null.
      if ( tableContainer != null ) {;
        if ( tableContainer instanceof SASLibrary ) {
          lib = ( SASLibrary ) tableContainer;
        }
        else if ( tableContainer instanceof DatabaseSchema ) {
          DatabaseSchema dbSchema = ( DatabaseSchema )tableContainer;
          if ( !dbSchema.getUsedByPackages().isEmpty() &&
                  ( dbSchema.getUsedByPackages().get(0) instanceof SASLibrary ) ) {
            lib = ( SASLibrary ) dbSchema.getUsedByPackages().get(0);
          }
        }
      }
    } catch (MdException e) {}
    catch (RemoteException re) {
      Workspace.handleRemoteException(re);
    }
    return lib;
  }

  /**
   * Passes no metadata user or password; see the overload below.
   */
  static public StringBuffer genMetadataMacrosAndOptions(CMetadata metaObject,
          ServerContext appServer,
          boolean makeMetauser) throws MdException, RemoteException {
    SASCodeGeneration sasCode = new SASCodeGeneration();
    return sasCode.getMetadataMacrosAndOptions(metaObject, appServer, makeMetauser, null, null);
  }

  static public StringBuffer genMetadataMacrosAndOptions(CMetadata metaObject,
          ServerContext appServer,
          boolean makeMetauser, String metauser,
          String metapass)
          throws MdException, RemoteException {
    SASCodeGeneration sasCode = new SASCodeGeneration();
    return sasCode.getMetadataMacrosAndOptions(metaObject, appServer, makeMetauser, metauser, metapass);
  }

  /**
   * Generates the code for the appropriate Download Class.
   * 
   * @param cgReq
   *          Special global codegen globals.
   * @param iTab
   *          Object to particpate in code gen.
   */
  public static StringBuffer genDownload(CodegenRequest cgReq, DataTable iTab)
          throws MdException, RemoteException {
    if (iTab instanceof ExternalTable)
      throw new CodegenException(bundle.getString("PROCESS.NoExternalTableSource.msg.txt"));

    StringBuffer sCode = new StringBuffer();
    DataTableCG iTabCG = ( DataTableCG )getCodeGenClass(iTab);
    // Emits e.g. "Proc Download data=A.T\nout=B.T;\nrun;" where the second location comes from
    // getDataLocation with true.
    sCode.append("Proc Download data=" + iTabCG.getDataLocation(cgReq) + "\n");
    sCode.append("out=" + iTabCG.getDataLocation(cgReq, true) + ";\n");
    sCode.append("run;\n");
    return sCode;
  }

  /**
   * Generates the code for the appropriate Upload Class.
   * 
   * @param cgReq
   *          Special global codegen globals.
   * @param iTab
   *          Object to particpate in code gen.
   */
  public static StringBuffer genUpload(CodegenRequest cgReq, DataTable iTab)
          throws MdException, RemoteException {
    if (iTab instanceof ExternalTable)
      throw new CodegenException(bundle.getString("PROCESS.NoExternalTableSource.msg.txt"));

    StringBuffer sCode = new StringBuffer();
    DataTableCG iTabCG = ( DataTableCG )getCodeGenClass(iTab);

    sCode.append("Proc Upload data=" + iTabCG.getDataLocation(cgReq) + "\n");
    sCode.append("out=" + iTabCG.getDataLocation(cgReq, true) + ";\n");
    sCode.append("run;\n");
    return sCode;
  }

  /**
   * Generates SYSLAST macro variable.
   * 
   * @param cgReq
   *          Special global codegen globals.
   * @param iObj
   *          Object to particpate in code gen.
   */
  public static void genSyslast(CodegenRequest cgReq, ClassifierMap iObj)
          throws MdException, RemoteException {
    if (iObj.getSteps(false).size() > 0) {
      TransformationStep iStep = (TransformationStep)iObj.getSteps(false).get(0);

      boolean makeSyslast = true;

      // check previous CM for SYSLAST option
      // only first predecessor will be used
      // if it is a SyncStep, move to the next and check there
      AssociationList succList = iStep.getSuccessorDependencies();
      if (succList.size() > 0) {
        // Only the first successor dependency and its first predecessor are examined.
        AssociationList predList = ( (StepPrecedence)succList.get(0) ).getPredecessors();
        TransformationStep predTS = (TransformationStep)predList.get(0);
        ClassifierMap predCM = null;
        // A SyncStep without transformations is skipped by one step; a chain of such steps is
        // followed only once.
        if (predTS instanceof SyncStep &&
                ( (SyncStep)predTS ).getTransformations().size() == 0) {
          AssociationList nextSuccList = predTS.getSuccessorDependencies();
          if (nextSuccList.size() > 0) {
            AssociationList nextPredList = ( (StepPrecedence)nextSuccList.get(0) ).getPredecessors();
            TransformationStep nextPredTS = (TransformationStep)nextPredList.get(0);
            // If the skipped step has no further dependency, predCM stays null and is still passed
            // to OptionsPropertyHandler.
            predCM = (ClassifierMap)nextPredTS.getTransformations().get(0);
          }
        } else
          predCM = (ClassifierMap)predTS.getTransformations().get(0);
        OptionsPropertyHandler OP = new OptionsPropertyHandler(predCM);
        // SYSLAST defaults to true when the predecessor sets no such option.
        makeSyslast = OP.stringToBoolean(OP.getSpecificOptionValue("SYSLAST"), true);
      }

      if (makeSyslast) {
        AssociationList tableList = iObj.getClassifierSources();
        // With zero or several sources no SYSLAST statement is written.
        if (tableList.size() == 1) { // skip if more than one input
          DataTable table = (DataTable)tableList.get(0);
          DataTableCG tableCG = ( DataTableCG )getCodeGenClass(table);
          String tableName = tableCG.getDataLocation(cgReq);

          // An empty location is allowed only for external tables; a null location always fails.
          if (tableName == null ||
                  ( tableName.length() == 0 && ! ( table instanceof ExternalTable ) )) {
            throw new CodegenException(bundle.getString("PROCESS.NoExternalTableSource.msg.txt"));
          }
          cgReq.addSourceCode("\n%let SYSLAST=%nrquote(" + tableCG.getDataLocation(cgReq) + "); \n\n");
        }
      }
    } else {
      throw new CodegenException(bundle.getString("PROCESS.NoTransformationSteps.msg.txt"));
    }
  }

  public static void genTableDelete(CodegenRequest cgReq, DataTable iTab)
          throws MdException, RemoteException {
    // Only work tables are deleted; other tables produce no code.
    if (iTab instanceof WorkTable) {
      WorkTableCG iTabCG = ( WorkTableCG )getCodeGenClass(iTab);
      String tabName = iTabCG.getDataLocation(cgReq);
      genTableDelete(cgReq, tabName);
    }
  }

  public static void genTableDelete(CodegenRequest cgReq, String tableName) {
    String lib;
    String dsName;
    // A name without a library goes to WORK, e.g. "T1" gives lib WORK and member T1. "A.B.C"
    // splits at the first dot into A and B.C.
    if (tableName.indexOf('.') == -1) {
      lib = "WORK";
      dsName = tableName;
    } else {
      lib = tableName.substring(0, tableName.indexOf('.'));
      dsName = tableName.substring(tableName.indexOf('.') + 1);

    }

    cgReq.addSourceCode(
            "%put NOTE: "
                    +
                    bundle.formatString("CodeGenUtil.Deleting.msg.sasmacro.notrans",
                                        lib,
                                        dsName)
                    + ";\n");
    // nowarn keeps a missing member from raising a warning; both data sets and views are deleted.
    cgReq.addSourceCode("proc datasets lib=" + lib + " nolist nowarn memtype=(data view);\n  delete "
            + dsName + ";\nquit;\n\n");
  } // genTableDelete
} // cls
