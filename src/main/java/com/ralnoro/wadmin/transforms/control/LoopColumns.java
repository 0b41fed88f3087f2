/*
 * Describes the fixed status table of a loop step: six columns holding handle name, machine id,
 * start and end time, status and job return code. Loop.getXML uses getColumnXML for a new step's
 * work table. The other methods match these names case-insensitively against metadata columns.
 * createMissingColumns adds any absent column through LoopUtil, and genColumnCreateStatements adds
 * column attribute code for those found. Column descriptions come from the bundle under
 * "Loop.Column.<name>.desc.txt".
 */
package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.ColumnCG;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class LoopColumns
{
	/**
	 * Holds cColumn entries in id order. Only the constructor fills it, so every instance has the
	 * same six entries.
	 */
	private List m_columns = new ArrayList();
	private static WAdminResource bundle = (WAdminResource)WAdminResource.getBundle(LoopColumns.class);     
    
    //ids of the status table columns
    public static final int HANDLE = 0;
     
    public static final int  MACHINE = 1;
    public static final int  STARTTIME = 2;
    public static final int  ENDTIME = 3;
    public static final int  STATUS = 4;
    public static final int  JOBRC = 5;
    
    /**
     * The ids match the list positions, HANDLE being first at index 0, though lookups go by getId
     * and not by index.
     */
    public LoopColumns()
    {	    	
    	//Create the columns
    	m_columns.add( new cColumn("etls_handleName",32,WsColumnMetadataUtil.getDataCharacterType(),HANDLE));
    	
    	m_columns.add( new cColumn("etls_machineId",32,WsColumnMetadataUtil.getDataCharacterType(),MACHINE));
    	// Only the two time columns carry a format ("nldatmap."), and their informat is empty.
    	m_columns.add( new cColumn("etls_startTime",8,WsColumnMetadataUtil.getDataNumericType(),"nldatmap.","",STARTTIME));
    	m_columns.add( new cColumn("etls_endTime",8,WsColumnMetadataUtil.getDataNumericType(),"nldatmap.","",ENDTIME));
    	m_columns.add( new cColumn("etls_status",32,WsColumnMetadataUtil.getDataCharacterType(),STATUS));
    	m_columns.add( new cColumn("etls_jobRC",8,WsColumnMetadataUtil.getDataNumericType(),JOBRC));
    	
    }
    
    /**
     * Always 6, since only the constructor adds columns.
     */
    public int getNumberOfCreatedColumns()
    {
    	return m_columns.size();
    }
    
	public StringBuffer getColumnXML()
	{
		// Elements are appended in list order, so the generated table has its columns in id order.
		StringBuffer colXML = new StringBuffer();
		for (int i=0;i<m_columns.size();i++)
		{
			colXML.append(((cColumn)m_columns.get(i)).getXML());
		}
		return colXML;
	}
	
	public boolean isLoopColumn(String columnName)
	{
		boolean loopColumn = false;
		for (int i=0;i<m_columns.size();i++)
		{
			// The match ignores case, so "ETLS_STATUS" counts as a loop column.
			if (columnName.equalsIgnoreCase(((cColumn)m_columns.get(i)).getName()))
			{
				loopColumn = true;
				break;
			}
		}
		return loopColumn;
	}
	
	//returns the name of the column with the given id, or null
	public String getIdColumnName(int id)
	{
		// An id outside 0 to 5 finds nothing and yields null; e.g. getIdColumnName(STATUS) gives
		// "etls_status".
		String colName = null;
		for (int i=0;i<m_columns.size();i++)
		{
			cColumn col = (cColumn)m_columns.get(i);
			if (col.getId()==id)
			{
				colName = col.getName();
				break;
			}
		}
		return colName;
	}
	
	public Column getMetadataColumn(List colList, String name)
    {
		
		try {
			Column retcol = null;
	        // A null list is treated as empty and gives null.
	        if (colList!=null)
	        {
	            for (int i=0;i<colList.size();i++)
	            {
	                Column col = (Column)colList.get(i);
	                if (col.getSASColumnName().equalsIgnoreCase(name))
	                {
	                    retcol = col;
	                    break;
	                }
	            }
	        }
	        return retcol;
		}
		catch (java.rmi.RemoteException ex) {
            // A remote failure is passed to the workspace handler and then reported as null, the
            // same result as no match.
            Workspace.handleRemoteException(ex);
            return null;
        }
    }
	
    public boolean createMissingColumns(ClassifierMap cMap, DataTable table) throws MdException, RemoteException
	{
		boolean changeMade = false;
		// A null table makes no change and returns false.
		if (table!=null)
		{
			// The table's columns are read once, before any are added; the six names differ, so
			// none is created twice.
			List sColumns = table.getColumns();
			for (int i=0;i<m_columns.size();i++)
			{
				cColumn col = (cColumn)m_columns.get(i);
				// Each loop column absent from the table is created with its name, type, id and
				// description; the result is true if at least one was added.
				if (getMetadataColumn(sColumns, col.getName())==null)
				{
					//add this column to the target
					LoopUtil.createTargetColumn(cMap, table, col.getName(), col.getType(), col.getId(), col.getDescription());
					changeMade = true;
				}
			}
		}
		return changeMade;
	}
		
    public CodegenRequest genColumnCreateStatements(CodegenRequest cgReq,List metadataColumnList)throws MdException, RemoteException
	{
    	for (int i=0;i<m_columns.size();i++)
		{
			cColumn col = (cColumn)m_columns.get(i);
			// Code is added in the loop column order, not the order of metadataColumnList, and
			// columns missing from the list are skipped.
			Column metaColumn = getMetadataColumn(metadataColumnList,col.getName());
			if (metaColumn != null)
			{
				ColumnCG columnCG = (ColumnCG)CodeGenUtil.getCodeGenClass(metaColumn);
				// The same request object is filled and returned, so callers may ignore the return
				// value.
				cgReq.addSourceCode(columnCG.getAttrib(cgReq,true,true,true));
			}
		}
		return cgReq;
	}    
	
	
 	/**
 	 * One status table column: its name, length, data type, format, informat, id and a description
 	 * read from the bundle.
 	 */
 	private class cColumn
	{	
		private String m_name;
		private int m_length;
		private String m_format;
		private String m_inFormat;
		private String m_type;
		private int m_id;
		private String m_desc;

		public cColumn(String name, int length, String type, int id)
		{
			// Columns without a format get empty format and informat strings.
			this(name,length,type,"","",id);
		}

		
		public cColumn(String name, int length, String type, String format, String informat, int id)
		{
			m_name = name;
			m_length = length;
			m_type = type;
			m_format = format;
			m_inFormat = informat;
			m_id = id;
			// For example "etls_status" reads the key "Loop.Column.etls_status.desc.txt".
			m_desc = bundle.getString("Loop.Column." + m_name + ".desc.txt");
			
		}
		
		public StringBuffer getXML()
		{
			// The name fills Name, ColumnName and SASColumnName, and the length fills both length
			// attributes; for etls_jobRC both lengths are "8".
			return new StringBuffer("<Column Name=\"" + m_name + "\" Desc=\"" + m_desc + "\" ColumnName=\"" + m_name + "\" SASColumnName=\"" + m_name 
				+ "\" ColumnLength=\"" + Integer.toString(m_length) + "\" SASColumnLength=\"" + Integer.toString(m_length) + "\" SASColumnType=\"" + m_type
				+ "\" SASFormat=\"" + m_format + "\" SASInformat=\"" + m_inFormat+ "\" IsNullable=\"1\" />");
		}
		
		public String toString()
		{
			return m_name;
		}
		/**
		 * @return Returns the m_name.
		 */
		public String getName() {
			return m_name;
		}
		/**
		 * @return Returns the m_length.
		 */
		public int getLength() {
			return m_length;
		}
		/**
		 * @return Returns the m_type.
		 */
		public String getType() {
			return m_type;
		}
		
		/**
		 * @return Returns the m_format.
		 */
		public String getFormat() {
			return m_format;
		}
		/**
		 * @return Returns the m_inFormat.
		 */
		public String getInFormat() {
			return m_inFormat;
		}
		/**
		 * @return Returns the m_id.
		 */
		public int getId() {
			return m_id;
		}
		/**
		 * @return Returns the m_desc.
		 */
		public String getDescription() {
			return m_desc;
		}
	}
}
