/*
 * Builds the SAS code fragments for one column: its name, quoted by the request's quoting setting
 * or by case and special-character flags, its format and informat, and attribute statements for
 * data steps or proc sql selects. Every method casts the metadata object held by the base class to
 * Column, so that object must be a Column or the cast throws ClassCastException. Format, informat
 * and attribute text come from the request's SASCodeGeneration object.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * Code generation for a column.
 * 
 * @see com.ralnoro.metadata.remote.Column
 */
public class ColumnCG extends CodeGenRoot {
  private static WAdminResource bundle = WAdminResource.getBundle(ColumnCG.class);

  /**
   * Return the column name to use in the code that is generated.
   */

  public String getColumnName(CodegenRequest cgReq) throws MdException, RemoteException {
    return getColumnName(cgReq,false);
  }

  public String getColumnName(CodegenRequest cgReq, boolean passthru )
          throws MdException, RemoteException {
    Column column = (Column)getMetadataClass();
    String name = column.getSASColumnName();
    // The raw SAS name only serves to reject a blank name here, because the returned value is
    // rebuilt by DBMSNamesUtil from the column and the request's quoting setting.
    if (name == null || name.trim().length() == 0)
      throw new CodegenException(bundle.getString("ColumnCG.MissingColumnName.msg.txt"));

    name = DBMSNamesUtil.getQuotedColumnName(column, cgReq.getQuoting(), passthru);
    return name;
  }

  public String getColumnFormat(CodegenRequest cgReq) throws MdException, RemoteException {
    Column column = (Column)getMetadataClass();

    String type = column.getSASColumnType();

    String format = column.getSASFormat();
    format = cgReq.getSASCodeGeneration().makeFormatName(format, true, type);
    return format;
  }

  public String getColumnInformat(CodegenRequest cgReq) throws MdException, RemoteException {
    Column column = (Column)getMetadataClass();

    String type = column.getSASColumnType();
    String informat = column.getSASInformat();
    // This is the same call as in getColumnFormat except that the second argument is false.
    informat = cgReq.getSASCodeGeneration().makeFormatName(informat, false, type);
    return informat;
  }

  /**
   * Returns the column name, quoted if the current or previous case or
   * special character settings require it.
   */
  public String getColumnNamePrev(CodegenRequest cgReq, boolean passthru ) throws MdException, RemoteException {
    Column column = (Column)getMetadataClass();
    String name = column.getSASColumnName();
    String prev_specChar = cgReq.getGlobalData("prevCase");
    String prev_preserveCase = cgReq.getGlobalData("prevSpecChar");

    String specChar = cgReq.getGlobalData("Case");
    String preserveCase = cgReq.getGlobalData("SpecChar");
    if (name == null || name.trim().length() == 0)
      throw new CodegenException(bundle.getString("ColumnCG.MissingColumnName.msg.txt"));

    // The four flags are combined with OR, so their order does not matter, and any one equal to
    // "Y" in any case quotes the name. Otherwise the raw SAS name is returned as it is, and unlike
    // getColumnName the request's quoting setting is never consulted.
    if (specChar.equalsIgnoreCase("Y") || preserveCase.equalsIgnoreCase("Y") || 
    		prev_specChar.equalsIgnoreCase("Y") || prev_preserveCase.equalsIgnoreCase("Y"))
      name = DBMSNamesUtil.getQuotedString(name, passthru);

    return name;
  }

  public String getColumnAttrib(CodegenRequest cgReq) throws MdException, RemoteException {
    return getColumnAttrib(cgReq, true, true);
  }

  /**
   * Generate an attribute statement for this column.
   */
  public String getColumnAttrib(CodegenRequest cgReq, boolean needLabel,
          boolean needFormats) throws MdException, RemoteException {
    // Passing true for isDataStep gives the data step form, while getSelectAttrib passes false for
    // the proc sql select form.
    return getAttrib(cgReq, true, needLabel, needFormats);
  }

  /**
   * Generate an attribute statement for this column in a proc sql select.
   */
  public String getSelectAttrib(CodegenRequest cgReq, boolean needLabel,
          boolean needFormats) throws MdException, RemoteException {
    return getAttrib(cgReq, false, needLabel, needFormats);
  }
  
  /**
   * Generate an attribute statement for this column.
   */
  public String getAttrib(CodegenRequest cgReq, boolean isDataStep,
          boolean needLabel, boolean needFormats)
          throws MdException, RemoteException {
    Column column = (Column)getMetadataClass();
    // The third argument is always false from this class, and the quoting setting comes from the
    // request.
    return cgReq.getSASCodeGeneration().getAttrib(column, isDataStep, false,
                                                  needLabel, needFormats, 
                                                  cgReq.getQuoting() );
  }

  /* Delegates to SASCodeGeneration.makeFormatName. */
  public String makeFormatName(CodegenRequest cgReq, String fmtName, String type)
          throws MdException, RemoteException {
    return cgReq.getSASCodeGeneration().makeFormatName(fmtName, type);
  }

}

/* end cls */
