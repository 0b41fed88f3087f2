/*
 * Defines a report whose getSourceCode builds, through SASCodeGeneration, a SAS program that lists
 * the physical tables in the metadata repository as an ODS report. The program writes an XML
 * GetMetadataObjects request to a temporary file and sends it with PROC METADATA. It then writes
 * an XML map to a second temporary file, reads the response through the XML library engine and
 * prints it to the report URL. The filerefs request, response and map link these steps, so each
 * must be defined before the step that reads it. onSelected only reports which default metadata
 * object, if any, is set.
 */
package com.ralnoro.wadmin.reports.impl;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.reports.AbstractReport;
import com.ralnoro.wadmin.reports.ReportingController;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsServerRequest;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Sample table analysis report that generates SAS source code listing
 * the physical tables registered in the metadata server.
 */
public class TestTableAnalysisReport extends AbstractReport {

	@Override
	public String getName() {
		return "Test Table Analysis";
	}
	
	@Override
	public String getDescription() {
		return "Some type of description will go here";
	}

	@Override
	public String getCategory() {
		return "Table Analysis";
	}

	@Override
	public String getReportingClass() {
		// Literal fully qualified name of this class; it has to be edited by hand if the class is
		// moved or renamed.
		return "com.ralnoro.wadmin.reports.impl.TestTableAnalysisReport";
	}
	
	@Override
	public void onSelected() {
		try {
			String msg = "";
			// The default object may be absent, and both this call and getName are remote, so a
			// RemoteException from either goes to the workspace handler instead of showing a
			// message.
			Root obj = getDefaultMetadataObject();
            if(obj != null) {
				msg = "Metadata object received " + obj.getName();     
            } else {
				msg = "No metadata object was set for this report view.";
            }
			MessageUtil.displayMessage(msg, JOptionPane.INFORMATION_MESSAGE);
		} catch(RemoteException ex) {
			 Workspace.handleRemoteException(ex);
		}
	}
	
	@Override
	public StringBuffer getSourceCode() {

		SASCodeGeneration codeGen = new SASCodeGeneration();
		
		codeGen.addCommentLine("Creates an overview or summary report of all table in the server.");
	
		// Add the metadata macros to this program.
		WsServerRequest svrRequest = ReportingController.getInstance().getServerRequest();
		WsAppServer appServer = svrRequest.getAppServer();
		try {
			// The same server context is passed for both of the first two arguments; on a metadata
			// or remote failure a message is shown and generation still continues, so the returned
			// program then lacks these macros.
			codeGen.genMetadataMacrosAndOptions(appServer.getServerContext(), appServer.getServerContext(), true);
		} catch (MdException me) {
			MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		// create the metadata request in a temporary request file
		codeGen.addSourceCode("filename request temp;\n\n");
		codeGen.addSourceCode("data _null_;\n");
		// Each indent(3) is paired with an unIndent(3) after the step body, so the indentation of
		// later generated lines stays balanced.
		codeGen.indent(3);
		codeGen.addSourceCode("file request;\n");
		codeGen.addSourceCode("infile cards4;\n");
		// Each request line is read into a 256-character variable, so any XML line added below
		// must stay within 256 characters or it is cut off.
		codeGen.addSourceCode("length long $256;\n");
		codeGen.addSourceCode("input;\n");
		codeGen.addSourceCode("long=_infile_;\n");
		codeGen.addSourceCode("put long ' ';\n");
		codeGen.unIndent(3);
		// cards4 data ends only at the line of four semicolons below, so the XML lines in between
		// are copied into the request file rather than run as SAS statements.
		codeGen.addSourceCode("cards4;\n");
	
		codeGen.addSourceCode("<GetMetadataObjects>\n");
		codeGen.addSourceCode("<ReposId>$METAREPOSITORY</ReposId>\n");
		codeGen.addSourceCode("<Type>PhysicalTable</Type>\n");
		codeGen.addSourceCode("<Objects/>\n");
		codeGen.addSourceCode("<ns>SAS</ns>\n");
		codeGen.addSourceCode("<Flags>260</Flags>\n");
		codeGen.addSourceCode("<Options>\n");
		codeGen.addSourceCode("<Templates>\n");
		// The map columns read Name, Desc, ChangeState, MetadataCreated and MetadataUpdated, so
		// each of these attributes has to stay in this template. The Trees, ResponsibleParties and
		// TablePackage associations feed the Group, Owner and Schema columns.
		codeGen.addSourceCode("<PhysicalTable Name=\"\" Desc=\"\" ChangeState=\"\" MetadataCreated=\"\" MetadataUpdated=\"\">\n");
		codeGen.addSourceCode("<Trees/> <ResponsibleParties/><TablePackage/></PhysicalTable>\n");
		// Templates for associated objects ask only for their Name, which is what the Owner, Group
		// and Schema paths read.
		codeGen.addSourceCode("<ResponsibleParty Name=\"\"/>\n");
		codeGen.addSourceCode("<SASLibrary Name=\"\"/>\n");
		codeGen.addSourceCode("<Tree Name=\"\"/>\n");
		codeGen.addSourceCode("<DatabaseSchema Name=\"\"/>\n");
		codeGen.addSourceCode("</Templates>\n");
		codeGen.addSourceCode("</Options>\n");
		codeGen.addSourceCode("</GetMetadataObjects>\n");
		codeGen.addSourceCode(";;;;\n");
		codeGen.addSourceCode("run;\n\n");

		codeGen.addCommentLine("Issue the request.");
		// The response fileref gets a longer record length than the default because it holds the
		// XML returned by PROC METADATA.
		codeGen.addSourceCode("filename response temp lrecl=1024;\n\n");
		codeGen.addSourceCode("proc metadata in=request out=response;\n");
		codeGen.addSourceCode("run;\n\n");

		codeGen.addCommentLine("Build the XML Map file to parse the response.");
		codeGen.addSourceCode("filename map temp;\n\n");
		codeGen.addSourceCode("data _null_;\n");
		codeGen.indent(3);
		codeGen.addSourceCode("file map;\n");
		codeGen.addSourceCode("put '<?xml version=\"1.0\" ?>';\n");
		codeGen.addSourceCode("put '<SXLEMAP version=\"1.2\">';\n");
		// The table name given here becomes the member name read as response.tables by PROC PRINT
		// further down.
		codeGen.addSourceCode("put '<TABLE name=\"Tables\">';\n");

		// describe the table element in the document
		codeGen.addSourceCode("put '<TABLE-PATH syntax=\"xpath\">/GetMetadataObjects/Objects/PhysicalTable</TABLE-PATH>';\n");

		// retain="YES" keeps a value across rows, so it is left off the owner, schema and group
		// columns, which a table may not have.
		codeGen.addSourceCode("put '<COLUMN name=\"Table\" retain=\"YES\">';\n");
		// A double-quoted SAS string is enough here because the PATH text has no double quotes.
		// Tags that carry quoted attributes use single-quoted SAS strings instead.
		codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@Name</PATH>\";\n");
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
		codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
		// Names longer than 60 characters are cut to that length. The same limit applies to the
		// other string columns except Description, which allows 200.
		codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
		codeGen.addSourceCode("put '</COLUMN>';\n");

		codeGen.addSourceCode("put '<COLUMN name=\"Description\" retain=\"YES\">';\n");
		codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@Desc</PATH>\";\n");
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
		codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';\n");
		codeGen.addSourceCode("put '</COLUMN>';\n");

		codeGen.addSourceCode("put '<COLUMN name=\"Created\" retain=\"YES\">';\n");
		// Read as datetimes, so the timestamps print as datetime values rather than raw strings.
		codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@MetadataCreated</PATH>\";\n");
		codeGen.addSourceCode("put '<TYPE>numeric</TYPE>';\n");
		codeGen.addSourceCode("put '<DATATYPE>DATETIME</DATATYPE>';\n");
		codeGen.addSourceCode("put '<LENGTH>20</LENGTH>';\n");
		codeGen.addSourceCode("put '</COLUMN>';\n");
		
		codeGen.addSourceCode("put '<COLUMN name=\"Modified\" retain=\"YES\">';\n");
		codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@MetadataUpdated</PATH>\";\n");
		codeGen.addSourceCode("put '<TYPE>numeric</TYPE>';\n");
		codeGen.addSourceCode("put '<DATATYPE>DATETIME</DATATYPE>';\n");
		codeGen.addSourceCode("put '<LENGTH>20</LENGTH>';\n");
		codeGen.addSourceCode("put '</COLUMN>';\n");
				
		codeGen.addSourceCode("put '<COLUMN name=\"Owner\">';\n");
		codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable/ResponsibleParties/ResponsibleParty@Name</PATH>\";\n");
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
		codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
		codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
		codeGen.addSourceCode("put '</COLUMN>';\n");

		codeGen.addSourceCode("put '<COLUMN name=\"Schema\">';\n");
		codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable/TablePackage/DatabaseSchema@Name</PATH>\";\n");
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
		codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
		codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
		codeGen.addSourceCode("put '</COLUMN>';\n");

		codeGen.addSourceCode("put '<COLUMN name=\"Group\">';\n");
		codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable/Trees/Tree@Name</PATH>\";\n");
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
		codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
		codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
		codeGen.addSourceCode("put '</COLUMN>';\n");

		codeGen.addSourceCode("put '<COLUMN name=\"CheckedOut\" retain=\"YES\">';\n");
		codeGen.addSourceCode("put \"<PATH>/GetMetadataObjects/Objects/PhysicalTable@ChangeState</PATH>\";\n");
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';\n");
		codeGen.addSourceCode("put '<DATATYPE>STRING</DATATYPE>';\n");
		codeGen.addSourceCode("put '<LENGTH>60</LENGTH>';\n");
		codeGen.addSourceCode("put '</COLUMN>';\n");

		codeGen.addSourceCode("put '</TABLE>';\n");
		codeGen.addSourceCode("put '</SXLEMAP>';\n");
		codeGen.unIndent(3);
		codeGen.addSourceCode("run;\n\n");

		codeGen.addCommentLine("Parse the response with the XML library engine and PROC SQL.");
		// With no path, the XML engine reads the fileref whose name matches the libref, so the
		// libref must stay 'response' to pick up the output of PROC METADATA.
		codeGen.addSourceCode("libname response xml xmlmap=map;\n\n");

		codeGen.addCommentLine("Create a HTML report for viewing the table.");
		// The report file is the URL given by getURL, wrapped in double quotes in the generated
		// SAS.
		codeGen.addSourceCode("filename myReport \"").addSourceCode(getURL()).addSourceCode("\";\n");
		// Use the ODS format type configured for the report.
		String sformat = getODSFormatType();	
		codeGen.addSourceCode("ods ").addSourceCode(sformat).addSourceCode(" file=myReport \n");
		String sStyleSheet = getODSStyleSheet();
		// The stylesheet is added only when the format is exactly the lowercase string html; for
		// example, a value of HTML skips it.
		if(sformat.equals("html") && sStyleSheet != null && sStyleSheet.length() > 0) {
			codeGen.addSourceCode("stylesheet=(URL=\"file:").addSourceCode(sStyleSheet.trim()).addSourceCode("\") \n");
		}
		String sAdditionalOptions = getODSAdditionalOptions();
		// Extra options are written before the lone semicolon that ends the ODS statement, so they
		// become part of that statement.
		if(sAdditionalOptions != null && sAdditionalOptions.length() > 0) {
			codeGen.addSourceCode(sAdditionalOptions).addSourceCode("\n");			
		}
		codeGen.addSourceCode(";\n");
		
		// The title is the report name, which is Test Table Analysis.
		codeGen.addSourceCode("title \"").addSourceCode(getName()).addSourceCode("\";\n\n");
		
		codeGen.addSourceCode("proc print data=response.tables;\n");
		codeGen.addSourceCode("run;\n\n");
		
		// getODSFormatType is called again here, and it has to return the same destination opened
		// earlier for this close to match it.
		codeGen.addSourceCode("ods ").addSourceCode(getODSFormatType()).addSourceCode(" close;\n\n");

		codeGen.addCommentLine("Cleanup");
		// Clearing each temporary fileref releases the request, response and map files once the
		// report has been printed.
		codeGen.addSourceCode("filename request;\n");
		codeGen.addSourceCode("filename response;\n");
		codeGen.addSourceCode("filename map;\n");
		
		// The buffer returned holds the whole generated program, in the order the parts were
		// added.
		return codeGen.getSourceBuffer();
	}
}
