package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The base of the table code generators (PhysicalTableCG, ExternalTableCG): where the data of a
 * table is found (library, host, qualified name) and the code that makes it reachable.
 */
public abstract class DataTableCG extends CodeGenRoot {

  /** The table, refreshed from the metadata object by the methods that use it. */
  protected PhysicalTable m_table;

  /** The library and host picked for the table, worked out once per generator. */
  protected Deployment m_BestDeployment;

  /**
   * Loads the metadata that the generation of the classifier map needs. The table generators
   * read their metadata when they use it, so nothing is loaded in advance.
   */
  public void load(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
  }

  /** Generates the access path code with the parameter default values. */
  public void accessPath(CodegenRequest cgReq) throws MdException, RemoteException {
    accessPath(cgReq, true);
  }

  /**
   * Generates the code that makes the table reachable; here the default values of the table's
   * parameters, when asked for.
   */
  public void accessPath(CodegenRequest cgReq, boolean genParameterDefaults) throws MdException, RemoteException {
    // Parameter default values are generated only for metadata objects that are a Root.
    if (genParameterDefaults && getMetadataClass() instanceof Root) {
      cgReq.genParameterDefaultValueCode((Root) getMetadataClass());
    }
  }

  public String getDataLocation(CodegenRequest cgReq) throws MdException, RemoteException {
    return getDataLocation(cgReq, false, true);
  }

  /** With makeNewName the location is moved into the work library. */
  public String getDataLocation(CodegenRequest cgReq, boolean makeNewName) throws MdException, RemoteException {
    // This takes the location with passthru off and quoting on.
    String location = getDataLocation(cgReq);
    // The work name keeps everything after the first dot, so "lib.sales" becomes "work.sales".
    // Without a dot, indexOf gives -1 and the whole name is kept: "sales" becomes "work.sales". An
    // empty location stays empty.
    if (makeNewName && location.length() > 0) {
      location = "work." + location.substring(location.indexOf('.') + 1);
    }
    return location;
  }

  public String getDataLocation(CodegenRequest cgReq, boolean passthru, boolean quotes) throws MdException, RemoteException {
    return getDataLocation(cgReq, passthru, quotes, false);
  }

  /** Returns the qualified name of the table in the generated code. */
  public abstract String getDataLocation(CodegenRequest cgReq, boolean passthru, boolean quotes,
          boolean useUniqueName) throws MdException, RemoteException;

  protected String getSchemaName(CodegenRequest cgReq) throws MdException, RemoteException {
    return getSchemaName(cgReq, true);
  }

  /** Tables outside a database schema have no schema name. */
  protected String getSchemaName(CodegenRequest cgReq, boolean quotes) throws MdException, RemoteException {
    // Subclasses for tables in a database schema override this.
    return "";
  }

  /** Returns the library and host through which the table is reached. */
  public Deployment getBestDeployment(CodegenRequest cgReq) {
    // Worked out on the first call and then kept. It is kept even when no library was found, so
    // getLibrary is not asked again for this generator.
    if (m_BestDeployment == null) {
      m_BestDeployment = new Deployment();
      SASLibrary lib = getLibrary(cgReq);
      m_BestDeployment.setLibrary(lib);
      if (lib != null) {
        // getHost takes a list of libraries; here it is a list of one.
        List libs = new ArrayList(1);
        libs.add(lib);
        // The host is looked up only when a library exists, so a table without a library gets a
        // deployment with both fields null.
        m_BestDeployment.setHost(getHost(cgReq, libs));
      }
    }
    return m_BestDeployment;
  }

  /** Returns the library that holds the table, or null. */
  public abstract SASLibrary getLibrary(CodegenRequest cgReq);

  /**
   * Returns the first deployed component of the first library that has one, or null.
   */
  public DeployedComponent getHost(CodegenRequest cgReq, List libraries) {
    // Returns the first host found, checking libraries in list order. On a metadata error the
    // request's throwException is called, and on a remote error the workspace handler. If either
    // of those returns, the result is null.
    try {
      for (int i = 0; i < libraries.size(); i++) {
        AssociationList hosts = ((SASLibrary) libraries.get(i)).getDeployedComponents();
        if (!hosts.isEmpty()) {
          return (DeployedComponent) hosts.get(0);
        }
      }
    } catch (MdException e) {
      cgReq.throwException(e.getMessage());
    } catch (RemoteException re) {
      com.ralnoro.workspace.Workspace.handleRemoteException(re);
    }
    return null;
  }

  public String getSourceTableOptions() {
    return getSourceTableOptions(false);
  }

  /** Data set options used when the table is read; none by default. */
  public String getSourceTableOptions(boolean parentheses) {
    // The base class ignores parentheses; the flag matters only where options are returned.
    return "";
  }

  public String getTargetTableOptions() {
    return getTargetTableOptions(false);
  }

  /** Data set options used when the table is written; none by default. */
  public String getTargetTableOptions(boolean parentheses) {
    return "";
  }

  /** Returns the library deployed on the schema; tables without a schema have none. */
  public SASLibrary getSchemaLibrary(DatabaseSchema schema) {
    return null;
  }

  /** Returns the option models of the table; the base has none. */
  public List getOptionModels() throws RemoteException, ServiceException, ServerConnectionException,
          MdException, IOException, SAXException, ParserConfigurationException {
    // A new empty list is made on each call.
    return new ArrayList();
  }
}
