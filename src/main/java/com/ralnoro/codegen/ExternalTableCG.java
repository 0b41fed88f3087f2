package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.rmi.RemoteException;

/**
 * Code generation for an external table (a file read through its external file definition).
 * The file is read by the data step of its definition into a work table or view, which is the
 * data location of the table in the generated code.
 */
public class ExternalTableCG extends DataTableCG {

  private EFIDataModel m_model;

  /** Returns the external file definition of the table, read once per generator. */
  public EFIDataModel getModel() throws MdException, RemoteException {
    ExternalTable table = (ExternalTable) getMetadataClass();
    // Rebuilt when the generator's metadata object is a different table, compared by identity, so
    // a cached definition never serves another table.
    if (m_model == null || m_model.getExternalTable() != table) {
      m_model = new EFIDataModel();
      m_model.setExternalTable(table);
      // populateStore runs after setExternalTable so it reads the definition of this table.
      m_model.populateStore();
    }
    return m_model;
  }

  /**
   * Generates the data step of the file definition, which creates the data location of the
   * table. Legacy definitions are read by their own reader step and have no data step here.
   */
  @Override
  public void accessPath(CodegenRequest cgReq, boolean genParameterDefaults) throws MdException, RemoteException {
    super.accessPath(cgReq, genParameterDefaults);
    String location = getDataLocation(cgReq);
    // The data step is generated only for a non-empty location with no library. A table in a
    // library is read in place, and a legacy definition returns "" here.
    if (location.length() > 0 && getLibrary(cgReq) == null) {
      cgReq.addSourceCode(getModel().getDataStep(location).toString());
    }
  }

  /**
   * Returns libref.name when the table is kept in a library, else the work table that the file
   * definition creates; legacy definitions without a library have none ("").
   */
  @Override
  public String getDataLocation(CodegenRequest cgReq, boolean passthru, boolean quotes,
          boolean useUniqueName) throws MdException, RemoteException {
    DataTable table = (DataTable) getMetadataClass();
    String name = SasName.make(table.getName());
    // A unique name is rebuilt through SasName.make with the prefix, so "orders" becomes
    // "etls_orders".
    if (useUniqueName) {
      name = SasName.make("etls_" + name);
    }
    SASLibrary lib = getLibrary(cgReq);
    if (lib != null) {
      // The libref is trimmed so no blanks come between it and the dot.
      return lib.getLibref().trim() + "." + name;
    }
    if (EFIDataModel.isLegacyEFIObject((ExternalTable) table)) {
      return "";
    }
    return CodegenRequest.WORK_LIBREF + "." + name;
  }

  /** Returns the first library among the table packages, or null. */
  @Override
  public SASLibrary getLibrary(CodegenRequest cgReq) {
    try {
      // The first package that is a library wins; other package types are skipped.
      AssociationList packages = ((DataTable) getMetadataClass()).getTablePackages();
      for (int i = 0; i < packages.size(); i++) {
        if (packages.get(i) instanceof SASLibrary) {
          return (SASLibrary) packages.get(i);
        }
      }
    } catch (MdException e) {
      cgReq.throwException(e.getMessage());
    } catch (RemoteException re) {
      com.ralnoro.workspace.Workspace.handleRemoteException(re);
    }
    return null;
  }
}
