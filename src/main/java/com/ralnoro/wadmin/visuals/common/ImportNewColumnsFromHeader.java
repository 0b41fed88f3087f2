package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IDelimitedExternalFile;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Performs the logic and conversion to transform the structred file
 * header columns into columns to import.
 */
public class ImportNewColumnsFromHeader
{

	/**
	 * Represents an External Table.
	 */
	private IExternalTable m_mdlTable;

	private IStructuredExternalFile m_mdlFile;

	/**
	 * The header line record number
	 */
	private int m_headerLine;


	public ImportNewColumnsFromHeader(IExternalTable model, int record)
	{
		m_mdlTable = model;

		m_mdlFile = model.getFile();

		m_headerLine = record;
	}

	
	/**
	 * Retrieve a list of columns from the file header record
	 *
	 * @return List of column names
	 *
	 * @exception SQLException if an error occurs generating the column list 
	 */
	public List getColumnNames() throws SQLException, WsAppServerFailException, WsAppServerCodeException, BadServerDefinitionException
	{
	
    	SASCodeGeneration sbSource = new SASCodeGeneration();

    	sbSource.addSourceCode("data work.colsTable ;\n");

    	// Save original values
    	int startRecordValue = Integer.parseInt(m_mdlFile.getStartingRecordNumber());
    	// The record count is saved as is, so an empty count is restored as "".
    	String numObsValue = m_mdlFile.getNumberOfRecords();
    	boolean missoverSet = false;
    	if (m_mdlTable.isDelimited())
    	{
    		// missoverSet is true when record wrapping is off. The restore below sets wrapping
    		// back to !missoverSet.
    		missoverSet = !((IDelimitedExternalFile)m_mdlTable.getFile()).isRecordWrappingEnabled();
    	}
    	
    	String infileOptions = m_mdlFile.getAdditionalInfileOptions();
    	
        // Temporarily change the file settings so that the infile
        // statement reads only the header line.
    	m_mdlFile.setStartingRecordNumber(""+m_headerLine);
    	m_mdlFile.setNumberOfRecords("1");
    	m_mdlFile.setAdditionalInfileOptions(infileOptions);
    	if (m_mdlTable.isDelimited())
    	{
    		((IDelimitedExternalFile)m_mdlFile).setRecordWrappingEnabled(true);
    	}
    	// The infile statement is generated while the header-only settings are in place, and the
    	// file model is restored right after. If generation throws, the model keeps the temporary
    	// settings.
    	sbSource.addSourceCode(m_mdlTable.getInfileStatement());
   	
		
		// Restore original values 
    	m_mdlFile.setStartingRecordNumber(""+startRecordValue);
    	m_mdlFile.setNumberOfRecords(numObsValue);
    	m_mdlFile.setAdditionalInfileOptions(infileOptions);
    	if (m_mdlTable.isDelimited())
    	{
    		((IDelimitedExternalFile)m_mdlFile).setRecordWrappingEnabled(!missoverSet);
    	}
		
		int numColumns = 0;
		sbSource.addSourceCode("\n\n");

		if (m_mdlTable.isDelimited())
		{
			// For delimited files each header field becomes one observation of Name, cut to 32
			// characters.
			sbSource.addSourceCode("length Name $32.; \n");
			sbSource.addSourceCode("input Name $ @@; \n");
			sbSource.addSourceCode("run;\n");
		}
		else
		{
			IColumn cList[] = m_mdlTable.getColumns();
			if (cList != null && cList.length > 0)
			{
				for(int i=0; i<cList.length; i++)
				{
					if (i==0)
					{
						  // numColumns ends up as the column count plus 1, because the read loop
						  // below counts j from 1 to less than numColumns. For example, 3 columns
						  // give numColumns 4 and read fields 1 to 3.
						  numColumns = 1;
					}
					numColumns++;
				}

				for(int i=0; i<cList.length; i++)
				{
					IColumn col = cList[i];
					if (i==0)
					{
						sbSource.addSourceCode("input \n");
					}
					sbSource.indent();					
					sbSource.addSourceCode("@  ");
					sbSource.addSourceCode(String.valueOf(col.getBeginPosition()));
					// Each fixed-width field is read at its own begin position with width end
					// minus begin plus 1. For example, positions 1 to 10 are read as $10.
					int colLength = col.getEndPosition() - col.getBeginPosition() + 1; 
					sbSource.addSourceCode(" Name"+i+" $"+(colLength)+". \n");
					sbSource.unIndent();					
				}
				sbSource.unIndent();
				sbSource.addSourceCode(";\n run;\n");
			}
		}
		

		Workspace.getDefaultLogger().debug(sbSource.getSource());
		
		WsAppServer appServer = WsAppServer.createAppServer(m_mdlFile.getServer().getID());

		// When no server can be created, an empty list is returned instead of null.
		if (appServer == null)
		{
			return new ArrayList();
		}

		appServer.submitSASCode(sbSource.getSource());

		String sqlStmt = "";
		
		
		if (m_mdlTable.isDelimited())
		{
			sqlStmt = "Select Name from work.colsTable ;";
		}
		else	
		{
			sqlStmt = "Select * from work.colsTable ;";
		}
		MVAResultSet fieldList = appServer.submitSQLStatement(sqlStmt);
		List l_columnList = new ArrayList(100);

		if (m_mdlTable.isDelimited())
		{
			while(fieldList.next())
			{
					// Trim surrounding blanks from the column name
					String colName = fieldList.getString(1).trim();
					l_columnList.add(colName);
			}
		}
		else	
		{
			while(fieldList.next())
			{
				// For fixed-width files the header record produces one row. Its values are
				// appended in column order.
				for (int j=1; j<numColumns; j++)
				{
					// Trim surrounding blanks from the column name
							String colName = fieldList.getString(j).trim();
					l_columnList.add(colName);
				}
			}
		}
		try
		{
			fieldList.close();
		}
		catch (SQLException sqlE)
		{
			Workspace.getDefaultLogger().error("", sqlE);
		}

		return l_columnList;
	}




}
