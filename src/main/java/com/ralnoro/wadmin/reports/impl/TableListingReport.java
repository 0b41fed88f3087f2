/*
 * Builds the text of a program that lists every physical table in the metadata repository as a
 * report; the text is only generated here, not run. The program writes a metadata query to a
 * temporary file, runs it with PROC METADATA, writes an XML map that turns the reply into rows,
 * prints those rows with localized column labels to an ODS destination, and frees its filerefs.
 * The server comes from the ReportingController singleton, and the report's URL, ODS format,
 * stylesheet and extra options come from inherited getters.
 */
package com.ralnoro.wadmin.reports.impl;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.reports.AbstractReport;
import com.ralnoro.wadmin.reports.ReportingController;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsServerRequest;

import java.rmi.RemoteException;

/**
 * Table listing report.
 */
public class TableListingReport extends AbstractReport
{
  /**
   * Supplies the report's name, description and category as well as the eight column labels used
   * in the printed report.
   */
  private static final WAdminResource bundle = WAdminResource.getBundle(TableListingReport.class);

  /**
   * Gets the report name.
   */
  @Override
  public String getName()
  {
    return bundle.getString("TableListingReport.Name.txt");
  }

  /**
   * Gets the report description.
   */
  @Override
  public String getDescription()
  {
    return bundle.getString("TableListingReport.Desc.txt");
  }

  /**
   * Gets the category the report belongs to.
   */
  @Override
  public String getCategory()
  {
    return bundle.getString("TableListingReport.Category.txt");
  }

  /**
   * Gets the class name of the report.
   */
  @Override
  public String getReportingClass()
  {
    // The name is a string literal, so renaming or moving the class does not update it.
    return "com.ralnoro.wadmin.reports.impl.TableListingReport";
  }
  
  /**
   * Called when the report is selected.
   */
  @Override
  public void onSelected()
  {
  }
  
  /**
   * Generates the code for the report.
   */
  @Override
  public StringBuffer getSourceCode()
  {
    // Collects every generated line in order; its buffer is what the method returns.
    SASCodeGeneration codeGen = new SASCodeGeneration();
    codeGen.addCommentLine("Creates an overview or summary report of all table in the server.");

    // Defines METAREPOSITORY macro in source code
    WsServerRequest svrRequest = ReportingController.getInstance().getServerRequest();
    WsAppServer appServer = svrRequest.getAppServer();
    // Without an application server, an empty buffer is returned instead of null, so callers get a
    // program with nothing in it.
    if (appServer == null)
      return new StringBuffer();
    
    // A metadata or remote failure is reported to the user and generation goes on, so the returned
    // text then lacks whatever that call would have added.
    try
    {
      codeGen.genMetadataMacrosAndOptions(appServer.getServerContext(), appServer.getServerContext(), true);
    }
    catch (MdException me)
    {
      MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
    }
    catch (RemoteException re)
    {
      Workspace.handleRemoteException(re);
    }

    // Create an input load metadata request.
    codeGen.addSourceCode("filename request temp;\n\n");
    // Copies each line between cards4 and the four semicolons into the request file unchanged. The
    // variable is 256 characters long, so any longer card line would be cut off.
    codeGen.addSourceCode("data _null_;\n");
    // Each indent(3) is paired with an unIndent(3) before the closing run, which keeps the
    // indentation level balanced for the code that follows.
    codeGen.indent(3);
    codeGen.addSourceCode("file request;\n");
    codeGen.addSourceCode("infile cards4;\n");
    codeGen.addSourceCode("length long $256;\n");
    codeGen.addSourceCode("input;\n"); 
    codeGen.addSourceCode("long=_infile_;\n"); 
    codeGen.addSourceCode("put long ' ';\n");
    codeGen.unIndent(3);
    codeGen.addSourceCode("cards4;\n");
    // Asks for all PhysicalTable objects. The templates name the attributes and associations to
    // return, and the XML map below reads exactly those.
    codeGen.addSourceCode("<GetMetadataObjects>\n");
    codeGen.addSourceCode("<ReposId>$METAREPOSITORY</ReposId>\n");
    codeGen.addSourceCode("<Type>PhysicalTable</Type>\n");
    codeGen.addSourceCode("<Objects/>\n");
    codeGen.addSourceCode("<ns>SAS</ns>\n");
    codeGen.addSourceCode("<Flags>260</Flags>\n");  
    codeGen.addSourceCode("<Options>\n");
    codeGen.addSourceCode("<Templates>\n");
    // The template requests the five attributes the map reads plus three associations. The
    // templates after it ask only for the Name of each related object, which is what the owner,
    // schema and group paths read.
    codeGen.addSourceCode("<PhysicalTable Name=\"\" Desc=\"\" ChangeState=\"\" MetadataCreated=\"\" MetadataUpdated=\"\">\n");
    codeGen.addSourceCode("<Trees/> <ResponsibleParties/><TablePackage/></PhysicalTable>\n");
    codeGen.addSourceCode("<ResponsibleParty Name=\"\"/>\n");
    codeGen.addSourceCode("<SASLibrary Name=\"\"/>\n");
    codeGen.addSourceCode("<Tree Name=\"\"/>\n");
    codeGen.addSourceCode("<DatabaseSchema Name=\"\"/>\n");
    codeGen.addSourceCode("</Templates>\n");
    codeGen.addSourceCode("</Options>\n");
    codeGen.addSourceCode("</GetMetadataObjects>\n");
    codeGen.addSourceCode(";;;;\n");
    codeGen.addSourceCode("run;\n\n");

    // Execute the request
    codeGen.addCommentLine("Issue the request.");
    codeGen.addSourceCode("filename response temp lrecl=1024;\n\n");
    // Sends the request file to the metadata server and writes the XML reply into the response
    // fileref.
    codeGen.addSourceCode("proc metadata in=request out=response;\n");
    codeGen.addSourceCode("run;\n\n");

    // XML Map
    codeGen.addCommentLine("Build the XML Map file to parse the response.");
    codeGen.addSourceCode("filename map temp;\n\n");
    codeGen.addSourceCode("data _null_;\n");
    codeGen.indent(3);
    codeGen.addSourceCode("file map;\n");
    
    codeGen.addSourceCode("put '<?xml version=\"1.0\" ?>';\n");
    codeGen.addSourceCode("put '<SXLEMAP version=\"1.2\">';\n");
    codeGen.addSourceCode("put '<TABLE name=\"Tables\">';\n"); 
    // Each PhysicalTable element becomes one row of the table named Tables, which the libname
    // below exposes as response.tables.
    codeGen.addSourceCode("put '<TABLE-PATH syntax=\"xpath\">/GetMetadataObjects/Objects/PhysicalTable</TABLE-PATH>';\n");
    // Each COLUMN pairs a variable name with an XPath into the reply. These names must match the
    // var and label statements of the proc print below, or the print will fail.
    codeGen.addSourceCode("put '<COLUMN name=\"table\" retain=\"YES\">';\n");
    codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@Name</PATH>\";\n");
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
    codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
    codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
    codeGen.addSourceCode("put '</COLUMN>';\n");
    codeGen.addSourceCode("put '<COLUMN name=\"description\" retain=\"YES\">';\n");
    codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@Desc</PATH>\";\n");
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
    codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
    codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';\n");
    codeGen.addSourceCode("put '</COLUMN>';\n");
    codeGen.addSourceCode("put '<COLUMN name=\"created\" retain=\"YES\">';\n");
    codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@MetadataCreated</PATH>\";\n");
    // The two timestamps are mapped as date columns of type TIME with length 20, while the text
    // columns use 60 characters, or 200 for the description.
    codeGen.addSourceCode("put '<TYPE>date</TYPE>';\n");
    codeGen.addSourceCode("put '<DATATYPE>TIME</DATATYPE>';\n");
    codeGen.addSourceCode("put '<LENGTH>20</LENGTH>';\n");
    codeGen.addSourceCode("put '</COLUMN>';\n");
    codeGen.addSourceCode("put '<COLUMN name=\"modified\" retain=\"YES\">';\n");
    codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@MetadataUpdated</PATH>\";\n");
    codeGen.addSourceCode("put '<TYPE>date</TYPE>';\n");
    codeGen.addSourceCode("put '<DATATYPE>TIME</DATATYPE>';\n");
    codeGen.addSourceCode("put '<LENGTH>20</LENGTH>';\n");
    codeGen.addSourceCode("put '</COLUMN>';\n");
    codeGen.addSourceCode("put '<COLUMN name=\"owner\" retain=\"YES\">';\n");
    // This path and the schema and group paths go through association elements. They return values
    // only because the request templates asked for those associations and their Name attributes.
    codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable/ResponsibleParties/ResponsibleParty@Name</PATH>\";\n");
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
    codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
    codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
    codeGen.addSourceCode("put '</COLUMN>';\n");
    codeGen.addSourceCode("put '<COLUMN name=\"schema\" retain=\"YES\">';\n");
    codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable/TablePackage/DatabaseSchema@Name</PATH>\";\n");
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
    codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
    codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
    codeGen.addSourceCode("put '</COLUMN>';\n");
    codeGen.addSourceCode("put '<COLUMN name=\"group\" retain=\"YES\">';\n");
    codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable/Trees/Tree@Name</PATH>\";\n");
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
    codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
    codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
    codeGen.addSourceCode("put '</COLUMN>';\n");
    codeGen.addSourceCode("put '<COLUMN name=\"checkout\" retain=\"YES\">';\n");
    codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@ChangeState</PATH>\";\n");
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
    codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
    codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
    codeGen.addSourceCode("put '</COLUMN>';\n");
    
    codeGen.addSourceCode("put '</TABLE>';\n");
    codeGen.addSourceCode("put '</SXLEMAP>';\n");
    codeGen.unIndent(3);
    codeGen.addSourceCode("run;\n\n");
    
    // ParseData
    codeGen.addCommentLine("Parse the response with the XML library engine and PROC SQL.");
    // No path is given, so the XML libref reads the file behind the fileref of the same name; that
    // is why both are called response.
    codeGen.addSourceCode("libname response xml xmlmap=map;\n\n");

    // Report it
    codeGen.addCommentLine("Create a HTML report for viewing the table.");
    // The URL is inserted between double quotes without escaping.
    codeGen.addSourceCode("filename myReport \"").addSourceCode(getURL()).addSourceCode("\";\n");
    String sformat = getODSFormatType();  
    codeGen.addSourceCode("ods ").addSourceCode(sformat).addSourceCode(" file=myReport \n");
    
      String sStyleSheet = getODSStyleSheet();
      // The stylesheet is added only for the html format when a non-blank value is set. For
      // example, "/s/a.css " gives stylesheet=(URL="file:/s/a.css").
      if (sformat.equals("html") && sStyleSheet != null && sStyleSheet.length() > 0)
      {
        codeGen.addSourceCode("stylesheet=(URL=\"file:").addSourceCode(sStyleSheet.trim()).addSourceCode("\") \n");
      }
      // Extra options are appended word for word, and the semicolon below ends the multi-line ods
      // statement.
      String sAdditionalOptions = getODSAdditionalOptions();
      if (sAdditionalOptions != null &&  sAdditionalOptions.length() > 0)
      {
        codeGen.addSourceCode(sAdditionalOptions).addSourceCode("\n");
      }
    codeGen.addSourceCode(";\n");
            
    // Each localized label is escaped with escapeMacroValue, quoted, wrapped in %str and stored in
    // a macro variable, so the label statement below can refer to it as &etls_table and so on.
    codeGen.addSourceCode("%let etls_table = %str(\"" + codeGen.escapeMacroValue(bundle.getString("TableListingReport.ColumnName.Table.txt")) + "\");\n")
           .addSourceCode("%let etls_descr = %str(\"" + codeGen.escapeMacroValue(bundle.getString("TableListingReport.ColumnName.Decription.txt")) + "\");\n")
           .addSourceCode("%let etls_create = %str(\"" + codeGen.escapeMacroValue(bundle.getString("TableListingReport.ColumnName.Created.txt")) + "\");\n")
           .addSourceCode("%let etls_modified = %str(\"" + codeGen.escapeMacroValue(bundle.getString("TableListingReport.ColumnName.Modified.txt")) + "\");\n")
           .addSourceCode("%let etls_owner = %str(\"" + codeGen.escapeMacroValue(bundle.getString("TableListingReport.ColumnName.Owner.txt")) + "\");\n")
           .addSourceCode("%let etls_schema = %str(\"" + codeGen.escapeMacroValue(bundle.getString("TableListingReport.ColumnName.Schema.txt")) + "\");\n")
           .addSourceCode("%let etls_group = %str(\"" + codeGen.escapeMacroValue(bundle.getString("TableListingReport.ColumnName.Group.txt")) + "\");\n")
           .addSourceCode("%let etls_checkout = %str(\"" + codeGen.escapeMacroValue(bundle.getString("TableListingReport.ColumnName.CheckOut.txt")) + "\");\n");        
    // The report name is placed in the title without escaping.
    codeGen.addSourceCode("title \"").addSourceCode(getName()).addSourceCode("\";\n\n");
    // The var list sets the column order, and each name must exist in the XML map.
    codeGen.addSourceCode("proc print data=response.tables label;\n")
           .addSourceCode("var table description created modified owner schema group checkout;\n") 
           .addSourceCode("label table = &etls_table\n") 
           .addSourceCode("      description = &etls_descr\n") 
           .addSourceCode("      created = &etls_create\n")
           .addSourceCode("      modified = &etls_modified\n") 
           .addSourceCode("      owner = &etls_owner\n")
           .addSourceCode("      schema = &etls_schema\n")
           .addSourceCode("      group  = &etls_group\n") 
           .addSourceCode("      checkout = &etls_checkout;\n");
    codeGen.addSourceCode("run;\n\n");    
    // Closes the destination by asking getODSFormatType again, so it must return the same value
    // that opened it.
    codeGen.addSourceCode("ods ").addSourceCode(getODSFormatType()).addSourceCode(" close;\n\n");
    
    // Cleanup
    codeGen.addCommentLine("Cleanup");
    // Frees the three temporary filerefs the program created.
    codeGen.addSourceCode("filename request;\n");
    codeGen.addSourceCode("filename response;\n");
    codeGen.addSourceCode("filename map;\n");
    
    // Returns the builder's buffer with all the text added above.
    return codeGen.getSourceBuffer();
  }

}
