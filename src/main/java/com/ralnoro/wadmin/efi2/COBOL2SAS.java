package com.ralnoro.wadmin.efi2;

import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public final class COBOL2SAS
{
	/** Resource bundle to use for all UI messages found in this class.
	*/
	private static WAdminResource bundle = WAdminResource.getBundle(COBOL2SAS.class);

	private WsAppServer m_wsAppServer;
	private String m_effDirectory;
	private String m_sasLogDirectory;
	private String m_cob2sasLocation;
	private String m_strOS;
	private String m_SASOptions;
	private String m_logFileName;

	// The following values are column names in the data set that are
	// embedded in the SAS code.  If the COBOL2SAS code is updated, they're
	// probably changed, here they hold the same value to avoid having
	// to track down all the places where its used in this assistant.
	private static String SASColumnSourceFile = "sourcefile";
	private static String SASColumnEFF_File = "filename";

	private static String SummaryOutputDataset = "work.etls_smy";


	/** We need a workspace to execute the SAS code
	 * that will perform the conversion from the
	 * COBOL copybook to SAS.
	 */
	public COBOL2SAS(WsAppServer appServer)
	{
		m_wsAppServer = appServer;
	}

	/** Set the base directory to put the set of output EFF files
	 * in.
	 */
    public void setEFFDirectory(String EFFDirectory)
    {
        m_effDirectory = completeDirectory(EFFDirectory);
	}

    public void setSASLogDirectory(String sasLogDirectory)
    {
        m_sasLogDirectory = completeDirectory(sasLogDirectory);
	}

	/** Set the SAS options that should be set before this
	 * process is performed.
	 */
	public void setSASOptions(String sasOptions)
	{
        m_SASOptions = sasOptions;
	}

	/** Store off where the COBOL2SAS include lives.
	 */
    public void setCOB2SASLocation(String COB2SASLocation)
    {
        m_cob2sasLocation = COB2SASLocation;
	}

	/** Store off the operating system we are running on.
	 */
    public void setOperatingSystem(String strOS)
    {
        m_strOS = strOS;
	}

	/** Store off name of the log file we are creating
	 * to hold the ouptut from the running of these
	 * SAS jobs.
	 */
    public void setLogFileName(String logFileName)
    {
        // Now creat the filename
		StringBuffer fullPath = new StringBuffer();
		fullPath.append(m_sasLogDirectory);
		fullPath.append(logFileName);
		m_logFileName = fullPath.toString();
	}

    public String getLogFileName()
    {
		return m_logFileName;
	}

	/** Take the list of selected COBOL Copybook files and execute
	 * the SAS code to generate the columns definitions needed for the
	 * metadata import and to generate the EFF files that will house the
	 * imported metadata. These files have to be submitted together to get
	 * the proper unioning of the individual ouput files, hence
	 * we group them into one set of SAS statements.
	 */
    public void submitCOB2SASCode(DefaultListModel lCopybookFiles)
		throws WsAppServerCodeException, WsAppServerFailException
	{
		// Create a string buffer to hold the complete set of SAS
		// code needed to perform this task
		StringBuffer sasCode = new StringBuffer();

		// We'll accumumulate all the various column details
		for (int files=0;  files < lCopybookFiles.size();  files++)
		{
			// Trim off the path and the extension
			String suggestedCSVFilename =
				getFileNameWithoutDotAndType((String)lCopybookFiles.get(files));

			// Tie the log filename to the first copybook filename
			// specified so we can correctly display the log file
			// in the View Results page.
			if (files == 0)
			{
				// Only the first copybook names the log. setLogFileName prefixes
				// m_sasLogDirectory, so setSASLogDirectory has to be called first.
				setLogFileName(suggestedCSVFilename + ".log");
			}

			// Append the code to convert this copybook file
			buildCOB2SASCode(sasCode, (String)lCopybookFiles.get(files),
				suggestedCSVFilename);

			// Append the cleansing code to generate the columns needed to
			// import file. This allows the information from each file to
			// be accumulated into one big data set
			cleanseCOB2SASResults(sasCode, (String)lCopybookFiles.get(files),
				suggestedCSVFilename);

			// Append this copybooks dictionary data set
			appendDatasets(sasCode);
		}

		// Now submit what we have to SAS
		submitSASCode(sasCode);
	}

	/** Copybook import assume the copybook should be named like the
	 * first part of the table name (table == copybook) and file descriptor == table.
	 * This function returns the name of the file without the path and the copybook extension.
	 */
	public String getFileNameWithoutDotAndType(String copybook)
	{
		String filenameWithoutType = copybook;

		// Figure out if this is a unix or windows style path
		String fileSeparator = getFileSeparator(copybook);

        // This stays -1 when there is no separator, so the substring below starts at index 0.
        int beginFilenamePosition = -1;

        // If there is a file separator, parse on that, otherwise just take the filename
        if (fileSeparator != "")
        {
            // Find the slash that proceeds the name of the file
            beginFilenamePosition = copybook.lastIndexOf(fileSeparator);
        }

        // Is this MVS, there could be dots after the MVS:
            if (fileSeparator == ".")
            {
                // trim off the mvs
                String trimDotExtension = copybook.substring(0, beginFilenamePosition);
                beginFilenamePosition = trimDotExtension.lastIndexOf(fileSeparator);
		}

        int lastPeriodPosition = copybook.length();

        // Is there an extension in this name
        if (copybook.lastIndexOf('.') > Math.max(beginFilenamePosition, 0))
        {
			lastPeriodPosition = copybook.lastIndexOf('.');
		}

		// if there is a extension for the copybook (as supposed to the MVS data name, take at up to it
		if (lastPeriodPosition > 0)
		{
			// With no dot, lastPeriodPosition stays at the full length, so this branch takes the
			// whole remaining name.
			filenameWithoutType = copybook.substring(beginFilenamePosition+1, lastPeriodPosition);
		}
		else
		{
			// Going to take the filename and object type too
			filenameWithoutType = copybook.substring(beginFilenamePosition+1, copybook.length());
		}
		return filenameWithoutType;
	}

	/** Make sure a trailing slash exists on the directory name.
	 */
	public static String completeDirectory(String directory)
	{
		int fileSeparatorPosition = -1;

		// Figure out if this is a unix or windows style path
		String fileSeparator = getFileSeparator(directory);

        // TSO may not have a slash
        if (fileSeparator.length() == 0)
        {
			return directory;
        }

		fileSeparatorPosition = directory.lastIndexOf(fileSeparator);

		// A separator is added only when the last one is not already the final character. For
		// example, "C:\out" becomes "C:\out\".
		if (fileSeparatorPosition != (directory.length() - 1))
		{
			// Add slash to the end of string at current
			// location of the id string
			StringBuffer newDirectory = new StringBuffer();
			newDirectory.append(directory);
			// The separator that gets appended is the one found in the path itself, which keeps
			// the Windows, Unix or dotted style intact.
			newDirectory.append(directory.substring(fileSeparatorPosition, (fileSeparatorPosition + 1)));
			directory = newDirectory.toString();
		}
		return directory;
	}

	/** Figure out if this is a unix or windows style path.
	 */
	public static String getFileSeparator(String path)
	{
		// Figure out if this is a unix or windows style path
		String fileSeparator = "";
		// A backslash is checked first, so a path containing both kinds of slash is treated as
		// Windows.
		if (path.indexOf("\\") >= 0)
		{
			return "\\";
		}
		else if (path.indexOf("/") >= 0)
		{
			return "/";
		}
		else if (path.indexOf(".") >= 0)
		{
			return ".";
		}

		// A path with no separator shows a warning, and the caller gets an empty string back.
		String msgString = bundle.formatString("COBOL2SAS.Error.FileSeparator.fmt.txt", path);
		MessageUtil.displayMessage(msgString, JOptionPane.WARNING_MESSAGE);

		return fileSeparator;
	}

	// ========================================================================================= //
	// ============= Private Methods to Help in the Building of the SAS code =================== //
	// ========================================================================================= //

	/** Append to the sasCode buffer the SAS statments needed to convert copybookFilename
	 * with suggestedCSVFilename name.
	 */
    private void buildCOB2SASCode(StringBuffer sasCode,
		String copybook, String suggestedCSVFilename)
	{
        // SETTING THE CATALOG REFERENCE ##################################
        sasCode.append("\nfilename cob2sas '");
        sasCode.append(m_cob2sasLocation);
        sasCode.append("'; \n");
        sasCode.append("\n");

        // SETTING THE COBOL IN REFERENCE ##################################
        sasCode.append("filename incobol '");
        sasCode.append(copybook);
        sasCode.append("';\n");

        // SETTING THE OUT SAS REFERENCE ##################################
        int length = m_effDirectory.length();

        // This runs on every copybook and modifies m_effDirectory itself, so a trailing dot is
        // removed before the member name in parentheses is appended. For example, "mvs:USERID."
        // becomes "mvs:USERID".
        if (m_effDirectory.indexOf(".", (length-1)) > 0)
        {
        // Cut off extra dot mvs:USERID. to mvs:USERID file(SUGGESTEDCSVFILENAME)
			m_effDirectory = m_effDirectory.substring(0, (length-1));
        }
        sasCode.append("filename outsas  '");
        sasCode.append(m_effDirectory);
        if (m_effDirectory.toLowerCase().indexOf("mvs:") >= 0)
        {
            sasCode.append("(");
            sasCode.append(suggestedCSVFilename);
            sasCode.append(")");
        }
        else
        {
            sasCode.append(suggestedCSVFilename);
            sasCode.append(".out");
        }
        sasCode.append("'  ; \n");

        // SETTING LIBREF TO WORK ##################################
        sasCode.append("libname  perm '");
        try
        {
			// If the work library path cannot be fetched, the message is shown and the libname is
			// emitted with an empty path, so the SAS step still runs.
			sasCode.append(m_wsAppServer.getLibraryPath("work"));
        }
        catch (WsAppServerFailException wsfe)
        {
			// Display message and go it alone
			MessageUtil.displayMessage(wsfe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        sasCode.append("'  ; \n");

        // RUN THE MACRO WITH OPTIONS ##################################
        sasCode.append(m_SASOptions);
        sasCode.append(";\n");
        sasCode.append("%include cob2sas( ");
        sasCode.append(m_strOS);
        sasCode.append(" );\n");
        sasCode.append("run;\n\n");
	}

	/** Append to the sasCode buffer the SAS statments needed to cleanse the
	 * generated table from COB2SAS, adding an import column "filename" that holds
	 * a reference to the name of the file that holds this record. Both of these
	 * are needed to match up the table columns with their resulting metadata.
	 */
	private void cleanseCOB2SASResults(StringBuffer sasCode, String copybookFilename, String suggestedCSVFilename)
	{
		// Create a new dataset just in case the library already has a etls_mod table
        sasCode.append("data work.etls_mod; \n");
        sasCode.append("  attrib ");
        sasCode.append(SASColumnSourceFile);
        sasCode.append(" length=$80;\n");
        sasCode.append("  set perm.dictnry \n");
        sasCode.append("      ( rename=( newname=sascolumnname \n");
        sasCode.append("            infmt=sasinformat \n");
        sasCode.append("         atbyte=BeginPosition \n");
        sasCode.append("            bytes=sascolumnlength ) ); \n");
        sasCode.append("  drop level nst_dpth dataname usage picture ocr_base itm_disp ocr_val rdf_name; \n");
        // Group items have no storage of their own, so they are dropped before begin and end
        // positions are computed.
        sasCode.append("  if upcase(usage)='GROUP' then delete; \n");
        // The end position is inclusive. A field at byte 5 with length 4 gives 5+4-1 = 8.
        sasCode.append("  EndPosition = BeginPosition+SASColumnLength-1; \n");
        sasCode.append("  if trim( ");
        sasCode.append(SASColumnEFF_File);
        // Records with no file descriptor take the suggested name, so every row belongs to some
        // output file.
        sasCode.append(" ) = '' then \n");
        sasCode.append("         ");
		sasCode.append(SASColumnEFF_File);
        sasCode.append(" = '");
		sasCode.append(suggestedCSVFilename);
        sasCode.append("' ; \n");
        sasCode.append("        ");
		sasCode.append(SASColumnEFF_File);
        sasCode.append("=translate( ");
		sasCode.append(SASColumnEFF_File);
        sasCode.append(",'_','-' ); \n");
        sasCode.append("SASColumnType='N';\n");
        sasCode.append("if substr( sasinformat,1,1 ) = '$' then sascolumntype='C';\n");
        // Numeric columns are always stored as 8 bytes in SAS, whatever byte length the copybook
        // declares.
        sasCode.append("if SASColumnType='N' then sascolumnlength=8;\n");
        sasCode.append(SASColumnSourceFile);
        sasCode.append("  ='");
        sasCode.append(copybookFilename);
        sasCode.append("';\n");
        sasCode.append("run; \n\n");
	}

	/** Append to the sasCode buffer the SAS statments needed to append
	 * the temporary modified query to a master datased containing all
	 * the columns definitions for all copybook that are being imported.
	 */
	private void appendDatasets(StringBuffer sasCode)
	{
        // proc append creates work.etls_all on the first call, then adds to it, so rows from every
        // copybook in the batch build up in it.
        sasCode.append("proc append base=work.etls_all data=work.etls_mod; \n");
        sasCode.append("run; \n\n");
	}

	/** Sort the master table so we can summarize final list of
	 * fields and filenames.
	 */
    public void sortAndSummarize()
		throws WsAppServerCodeException, WsAppServerFailException
	{
		StringBuffer sasCode = new StringBuffer();
        // ---------------------------------------------------------------------
        // sort and summarize for the CSV generation
        // ---------------------------------------------------------------------
        sasCode.append("proc sort data=work.etls_all out=work.etls_srt; \n");
        sasCode.append("   by ");
        sasCode.append(SASColumnSourceFile);
        sasCode.append(" ");
        sasCode.append(SASColumnEFF_File);
        sasCode.append(" BeginPosition; \n");
        sasCode.append("run; \n\n");

        // Summarize in order to determine the set of CSV files to be created
        sasCode.append("\nproc summary data=work.etls_srt; \n");
        sasCode.append("by ");
        sasCode.append(SASColumnSourceFile);
        sasCode.append(" ");
        sasCode.append(SASColumnEFF_File);
        sasCode.append("; \n");
        sasCode.append("output out = ");
        // Every query reads this one data set, so it only holds results produced by the most
        // recent sortAndSummarize call.
        sasCode.append(SummaryOutputDataset);
        sasCode.append("; \n");
        sasCode.append("run; \n\n");

        // Submit this job
		submitSASCode(sasCode);
	}

	/** Navigate the results dataset and create a set of COB2SAS result file structures
	 * to hold each set of fields and their imported columns.
	 */
	public List getFilenamesFromSummaryDataset()
		throws SQLException, WsAppServerFailException
	{
		List lFileNames = new ArrayList(10);

		// Now submit the query
		String m_submitStmt = "select * from " + SummaryOutputDataset;
		// Each summary row yields one result entry. Its column count comes from the _FREQ_
		// variable, which proc summary writes with the number of observations in each
		// sourcefile/filename group.
		MVAResultSet rsltSet = m_wsAppServer.submitSQLStatement(m_submitStmt);

        // Parse resulting table
        while (rsltSet.next())
        {
            // Get the column values
            String sourceFile = rsltSet.getString(SASColumnSourceFile).trim();
            String outputFile = rsltSet.getString(SASColumnEFF_File).trim();
            int columnCount = rsltSet.getInt("_freq_");

			StringBuffer fullPath = new StringBuffer();
            // This "mvs:" test must match the one in buildCOB2SASCode so that paths shown to the
            // user follow the same naming rule.
            if (m_effDirectory.toLowerCase().indexOf("mvs:") >= 0)
            {
            // --> File is going to be an MVS data set, trim the filename to first
            // 8 characters and put this in the parens
				fullPath.append(m_effDirectory);
				fullPath.append("(");
				// MVS member names are cut to 8 characters here, but buildCOB2SASCode used the
				// full suggested name inside its parentheses. For example, a name like
				// "CUSTOMERREC" becomes member "CUSTOMER".
				if (outputFile.length() > 8)
				{
					fullPath.append(outputFile.substring(0, 8) );
				}
				else
				{
					fullPath.append(outputFile);
				}
				fullPath.append(")");
			}
			else
			{
            // --> File is a filesystem filename, put the CSV suffix on the name
				fullPath.append(m_effDirectory);
				fullPath.append(outputFile);
				fullPath.append(".csv");
			}

			// Now create the result file structure and place in the list
			lFileNames.add(new COB2SASRunResultFileStructure(
				sourceFile, outputFile, fullPath.toString(), columnCount));
		}

		// Release the resources held by the resultset
		rsltSet.close();

		return (lFileNames);
	}

    /** For each fields table, generate an CSV file.
     */
    public void writeOutCSVFiles(List m_lFileNames)
		throws WsAppServerCodeException, WsAppServerFailException
	{
		StringBuffer sasCode = new StringBuffer();
        for (int i=0; i < m_lFileNames.size(); i++)
        {
            // ---------------------------------------------------------------------
            // Write out CSV files
            // ---------------------------------------------------------------------
            sasCode.append("data _null_; \n");
            // Each file is written with a where clause on its copybook and file descriptor, the
            // summary's groups, so it holds only the sorted rows of that group.
            sasCode.append("  %ds2csv ( data=work.etls_srt, runmode=b,  \n");
            sasCode.append("           csvfile='");
            sasCode.append(((COB2SASRunResultFileStructure)m_lFileNames.get(i)).getCSVFilePath());
            sasCode.append("',\n");
            sasCode.append("           var=sascolumnname  sascolumntype BeginPosition EndPosition sascolumnlength sasinformat, \n");
            sasCode.append("           where=( ");
            sasCode.append(SASColumnSourceFile);
            sasCode.append("='");
            sasCode.append(((COB2SASRunResultFileStructure)m_lFileNames.get(i)).getSourceFile());
            sasCode.append("' and ");
            sasCode.append(SASColumnEFF_File);
            sasCode.append("='");
            sasCode.append(((COB2SASRunResultFileStructure)m_lFileNames.get(i)).getfileDescriptor());
            sasCode.append("' ) \n");
            sasCode.append("          ); \n");
            sasCode.append("run; \n");
		}

		// Submit the SAS code
		submitSASCode(sasCode);
	}

	private void submitSASCode(StringBuffer sasCode)
		throws WsAppServerCodeException, WsAppServerFailException
	{
		SASCodeGeneration codeGeneration = new SASCodeGeneration();
		codeGeneration.addSourceCode(sasCode);
		// Everything appended to the buffer goes to the server as a single submission.
		m_wsAppServer.submitSASCode(codeGeneration.getSource());
	}
}
