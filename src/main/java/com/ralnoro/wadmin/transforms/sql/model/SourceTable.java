package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.DBMSSTORE;
import com.ralnoro.codegen.Loader;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The data model element for a source table in a query. It holds the model for
 * an instance of a source table or an alias element that describes a query
 * table. A property handler is used to get the properties for an alias.
 */
public class SourceTable extends AbstractTable implements SourceTableInterface
{
   private static final WAdminResource bundle = WAdminResource.getBundle(SourceTable.class);

   /**
	* Model change event indicating the value of idxwhere has changed. 
	*/    
   public static final String IDXWHERECHANGED = "idxWhereChanged";
   /**
	* Model change event indicating the value of firstobs has changed. 
	*/
   public static final String FIRSTOBSCHANGED = "firstObsChanged";
   /**
	* Model change event indicating the value of obs has changed. 
	*/
   public static final String OBSCHANGED = "obsChanged";
	/**
	 * Model change event indicating that read buffer property has been changed. 
	 */
   public static final String READBUFFCHANGED = "readBuffChanged";  
	/**
	 * Model change event indicating that the DBMS library for the query has been 
	 * changed.
	 */
   public static final String DBMSLIBRARYCHANGED = "dbmsLibraryChanged"; 
	/**
	 * Model change event indicating that the pre-upload action of a table created 
	 * for upload has been changed.
	 */   
	public static final String PREUPLOADACTIONCHANGED = "preUploadActionChanged";
	/**
	 * Model change event indicating that the upload table bulk load property 
	 * has been changed.
	 */   
	public static final String UPLOADBULKLOADCHANGED = "uploadBulkloadChanged";
	/**
	 * Model change event indicating that the bulk load options property 
	 * for the upload table has been changed.
	 */   
	public static final String BULKLOADOPTIONSCHANGED = "bulkloadOptionsChanged";
	/**
	 * Model change event indicating that the upload table's dbms table options 
	 * have been changed.
	 */
	public static final String UPLOADOPTIONSCHANGED = "uploadOptionsChanged";	
	/**
	 * Model change event indicating that the upload table case sensitive character 
	 * has been changed
	 */
	public static final String UPLOADCASESENSITIVECHANGED = "uploadCaseSensitiveChanged";	
	/**
	 * Model change event indicating that the upload table special characters property 
	 * has been changed.
	 */
	public static final String UPLOADSPECIALCHARACTERSCHANGED = "uploadSpecialCharactersChanged";	
   
   private static final String PROPERTY_SET_ROLE = "SourceTableOptions";    
   private static final String PROPERTY_NAME_IDXWHERE = "idxwhere";
   private static final String PROPERTY_NAME_FIRSTOBS = "firstobs";
   private static final String PROPERTY_NAME_OBS = "obs";  
	private static final String PROPERTY_NAME_READBUFF = "readbuff";  
	private static final String PROPERTY_NAME_DBMSLIBRRARY = "dbmsLibrary";
	private static final String PROPERTY_NAME_PREUPLOADACTION = "preUploadAction";  
	private static final String PROPERTY_NAME_UPLOADBULKLOAD = "bulkload";  
	private static final String PROPERTY_NAME_BULKLOADOPTIONS = "bl_options";
	private static final String PROPERTY_NAME_UPLOADOPTIONS= "uploadOptions";
   
   private boolean DEFAULT_IDXWHERE = false;
   private String DEFAULT_BLANK_STRING = "";
     
   private boolean m_idxWhere;
   private String m_obs;
   private String m_firstObs;
   private String m_readBuff;  
	private SASLibrary m_uploadLibrary;	
   private String m_preUploadAction;
   private boolean m_uploadWithBulkload;
   private String m_bulkloadOptions;
	private String m_uploadOptions;
	private boolean m_caseSensitiveUploadTable;
	private boolean m_specialCharactersUploadTable;
   
   private List m_preUploadTranslated = new ArrayList(); 
   private List m_preUploadUnTranslated = new ArrayList(); 

   private static String PREUPLOAD_DELETE = "delete";
   private static String PREUPLOAD_TRUNCATE = "truncate";   

   private String DEFAULT_PREUPLOAD_ACTION = PREUPLOAD_DELETE;
   private boolean DEFAULT_UPLOAD_BULKLOAD=false;   
       
   private MdObjectStore m_storeForMovetoDBMS;
   
   /**
    * Default constructor including the data table and bindings to the alias.
    * @param table
    */
   public SourceTable(DataTable  table)
   {
      super (table);
      
      try
      { 
			// A query table is wrapped in an alias and m_table is left null until moveDataToModel
			// takes it from the alias; any other table gets an alias with an empty name.
			if (table.getCMetadataType().equalsIgnoreCase("QueryTable")) {
				m_alias = new TableAlias((QueryTable)table);
				m_alias.setParent(this);
				m_table = null;
			}
			else {
				m_alias = new TableAlias(table,"");
				m_alias.setParent(this);
			}
			
			try
			{
				// The case and special character flags read "Y" as true and any other value as
				// false; on a metadata error both stay false.
				m_caseSensitiveUploadTable = DBMSNamesPropertyHandler.getCasePropertyValue(table).equals("Y") ? true : false;
				m_specialCharactersUploadTable = DBMSNamesPropertyHandler.getSpecCharPropertyValue(table).equals("Y") ? true : false;
			}
	      catch (MdException exc)
	      {
				if (getSQLModel().isSilentModeEnabled()) 
				{
					System.out.print(exc.getLocalizedMessage());
				}
				else
				{
					MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
				}
			}
      

   	  // The defaults are set after the alias is built, so the option fields are never null before
   	  // moveDataToModel runs.
   	  m_idxWhere = DEFAULT_IDXWHERE;
      m_obs = DEFAULT_BLANK_STRING;
      m_firstObs = DEFAULT_BLANK_STRING;
      m_readBuff = DEFAULT_BLANK_STRING;
      
   	  m_uploadLibrary = null;      
      m_preUploadAction = DEFAULT_PREUPLOAD_ACTION;
      m_uploadWithBulkload = DEFAULT_UPLOAD_BULKLOAD;
      m_bulkloadOptions =DEFAULT_BLANK_STRING;
      m_uploadOptions = DEFAULT_BLANK_STRING;
   
      // PRE UPLOAD      
      m_preUploadUnTranslated.add(PREUPLOAD_DELETE);
      m_preUploadUnTranslated.add(PREUPLOAD_TRUNCATE);

		// The translated list has the same order as the untranslated one, so an index into one
		// matches the other; for example index 1 is truncate in both.
		m_preUploadTranslated = createTranslatedList("PreUploadAction",m_preUploadUnTranslated);      
      } catch(RemoteException ex) {
			Workspace.handleRemoteException(ex);
      	}
		}
   
   
   /**
    * Get additional DBMS options which will be included when table is moved
    * and used with pass thru.
    * @return Additional DBMS options
    */    
   public String getAdditionalUploadOptions() {
      return m_uploadOptions;
      }

		
   /**
    * Set additional DBMS options which will be included when table is moved
    * and used with pass thru.
    * @param options The additional DBMS options.
    */
   public void setAdditionalUploadOptions(String options)
   {
   	  
   	  // Comparison ignores case, so changing only the case of the options neither stores the new
   	  // text nor fires an event; a null argument counts as a change.
   	  if (m_uploadOptions.equalsIgnoreCase(options)) 
   	  {
		  return;
   	  }
   	  
   	  m_uploadOptions = options; 
   	  m_model.fireChangeEvent(this, UPLOADOPTIONSCHANGED);
   }
   
   
   /**
    * Set table name in model
    * @param alias
    */
   public void setAlias (String alias)
   {
	  if (super.getAlias().equals(alias)) 
	  {
		  return;
	  }
    
	  super.setAlias(alias);
   	  getSQLModel().fireChangeEvent(this, "AliasChanged");   
   }


	/**
	 * Returns the bulkload options
	 * @return bulk load options as string.
	 */
	public String getBulkloadOptions()
	{
		return m_bulkloadOptions;
	}


	/**
	 * Sets the bulk load options
	 * @param options - bulk load options
	 */
	public void setBulkloadOptions(String options)
	{
   	  
		// Comparison ignores case, so a change in case alone is not stored and fires no event.
		if (m_bulkloadOptions.equalsIgnoreCase(options)) 
		{
			return;
		}
  
		m_bulkloadOptions = options;   	  
		m_model.fireChangeEvent(this, BULKLOADOPTIONSCHANGED);
	}


	/**
	 * Returns the upload option bulk load status
	 * @return boolean indicating if bulk load
	 */
	public boolean isUploadWithBulkload()
	{
		return m_uploadWithBulkload;
	}

	/**
	 * Sets the bulk load status
	 * @param uploadWithBulkload - boolean
	 */
	public void setUploadWithBulkload(boolean uploadWithBulkload)
	{
   	  
		if (uploadWithBulkload == m_uploadWithBulkload) 
		{
			return;
		}
  
		m_uploadWithBulkload = uploadWithBulkload;   	  
		m_model.fireChangeEvent(this, UPLOADBULKLOADCHANGED);

 	}


	/**
	 * Returns list of translated pre-upload values to be shown on GUI.
	 * @return Strings of translated pre-upload action.
	 */
	public List getPreUploadTranslatedValues()
	{
		return m_preUploadTranslated;
	}


	/**
	 * Returns list of un-translated pre-upload Strings.
	 * @return Strings of untranslated pre-upload action.
	 */
	public List getPreUploadUnTranslatedValues()
	{
		return m_preUploadUnTranslated;
	}


	/**
	 * Returns the current value of pre-upload action.
	 * @return  - Current value of pre-upload action. 
	 */
	public String getPreUploadAction()
	{
		return m_preUploadAction;
	}


	/**
	 * Sets the value of pre-upload action.
	 * @param preUploadAction - value of pre-upload action.
	 */
	public void setPreUploadAction(String preUploadAction)
	{
   	  
		// Throws NullPointerException when preUploadAction is null.
		if (preUploadAction.equals(m_preUploadAction)) 
		{
			return;
		}
  
		m_preUploadAction = preUploadAction;   	  
		m_model.fireChangeEvent(this, PREUPLOADACTIONCHANGED);

	}


    /**
     * Returns a list of data tables for this source table. Usually there is only 
     * a single table. This method will allow subtypes to return a list if needed.
     * @return List of data tables.
     */
    public List getDataTables()
    {
      // The list always holds one element, which is null once dispose has run or before a query
      // table's data table is resolved.
      ArrayList lTables = new ArrayList();
      lTables.add(m_table);
      return lTables;
    }
   

    /**
     * SourceTable returns just itself as the source table list.
     * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#getSourceTables()
     */
    public List getSourceTables()
    {
      ArrayList lsources = new ArrayList();
      lsources.add (this);
      return lsources;
    }

   
    /**
    * Returns the name of the aliased table or, if not 
    * aliased, the table name.
    * @return Table name for the source table.
    * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#getDataTableName()
    */
   public String getDataTableName()
    { 
		// An aliased table is named by its alias, so the same data table used twice gives two
		// distinct names.
		String tableName = "";
		if (isAliased())
		{
			tableName = m_alias.getAliasName();
		}
		else
		{
			tableName = super.getDataTableName();
		}

		return tableName;
      
	}

		  
    /**
     * Return the datatable name, if aliased return the aliasname. This method
     * is meant to facilitate data upload tables where the same data table may 
     * be used multiple times and the tables need to be uploaded seperately.
     * @param cgReq
     * @return Table name or alias.
     */
    public String getDataTableName(CodegenRequest cgReq)
    {  
		String tableName = "";
		if(isAliased()) { 
			tableName = m_alias.getAliasName();
		}
		else if (m_table instanceof PhysicalTable && isMoveTableToUploadLibrary())
		{
			try {
				PhysicalTableCG tableCG = getDBMSStore(cgReq);
				tableName = tableCG.getTableName(cgReq, true, getSQLModel().isPassThrough());
			}	
			catch (MdException exc)
			{
				if (getSQLModel().isSilentModeEnabled()) 
				{
					System.out.print(exc.getLocalizedMessage());
				}
				else
				{
					MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
				}
			}
			catch (RemoteException re)
			{
			   Workspace.handleRemoteException(re);
			}
			finally
			{
				cleanup(cgReq);
			}
		}
		else {
			tableName = super.getDataTableName(cgReq);
		}
		return tableName; 
	}
   
    /**
    * SourceTables do not have implicit joins.
    * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#hasImplicitJoin()
    */
    public boolean hasImplicitJoin()
	{
		return false;
	}

    /**
    * Remove the source table from the parent query and dispose.
    * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#remove()
    */
    public void remove()
    {
      // The parent is cleared before removal from the parent query, and dispose runs last, once
      // the table is detached.
      setParent(null);
		getParentQuery().removeSourceTable(this);
		dispose();
  	}


    /**
    * Move the required properties from the properties set to the model.
    * Note that options comes from table.
    * Call this when a query table is assigned to this object.
    * @throws RemoteException
    * @throws MdException
    */
    public void moveDataToModel()
	  throws MdException, RemoteException
   {
		super.moveDataToModel();
		
		  // Table will be null when we are aliasing a table; we must set it
		  // from the alias.
		if (m_table == null)
		{
			// m_table must be set before the property reads below, because the DBMS names fallback
			// reads from m_table.
			m_table = m_alias.getDataTable();
		}
	
		QueryTable qTable = m_alias.getQueryTable();
		// With no query table every option keeps its current value, which is the constructor
		// default for a new object.
		if (qTable != null)
		{
			PropertyHandler pHandler = createPropertyHandler();	

			// if metadata properties have been stored extract them; otherwise, use
			// defaults.	  
			m_options = pHandler.getSpecificOptionValue("AdditionalOptions");
	      
	    	  m_idxWhere = pHandler.stringToBoolean(
				pHandler.getSpecificOptionValue(PROPERTY_NAME_IDXWHERE), DEFAULT_IDXWHERE);
	    					 
			m_firstObs = pHandler.getSpecificOptionValue(PROPERTY_NAME_FIRSTOBS);
			m_obs = pHandler.getSpecificOptionValue(PROPERTY_NAME_OBS);						
					 		    		
			m_readBuff = pHandler.getSpecificOptionValue(PROPERTY_NAME_READBUFF);
					 
			m_uploadLibrary = (SASLibrary) pHandler.getPropertyMetadataObject(PROPERTY_NAME_DBMSLIBRRARY);
					 
			m_preUploadAction = pHandler.getSpecificOptionValue(PROPERTY_NAME_PREUPLOADACTION,DEFAULT_PREUPLOAD_ACTION);
					 
			m_uploadWithBulkload = pHandler.stringToBoolean(
				pHandler.getSpecificOptionValue(PROPERTY_NAME_UPLOADBULKLOAD), DEFAULT_UPLOAD_BULKLOAD);
					 
			m_bulkloadOptions=pHandler.getSpecificOptionValue(PROPERTY_NAME_BULKLOADOPTIONS);
					 
			m_uploadOptions=pHandler.getSpecificOptionValue(PROPERTY_NAME_UPLOADOPTIONS);

			// Flags stored on the query table win; otherwise they come from the underlying data
			// table.
			if (DBMSNamesPropertyHandler.getDBMSNamesPropertySet(qTable)!=null)
			{
				m_caseSensitiveUploadTable = DBMSNamesPropertyHandler.getCasePropertyValue(qTable).equals("Y") ? true : false;
				m_specialCharactersUploadTable = DBMSNamesPropertyHandler.getSpecCharPropertyValue(qTable).equals("Y") ? true : false;
			}
			else
			{
				m_caseSensitiveUploadTable = DBMSNamesPropertyHandler.getCasePropertyValue(m_table).equals("Y") ? true : false;
				m_specialCharactersUploadTable = DBMSNamesPropertyHandler.getSpecCharPropertyValue(m_table).equals("Y") ? true : false;
			}
		}
    }  
	
  
   /**
    * Move the current properties to the properties set. Note that options properties
    * are added to the parent query. Call the move method for the alias to move
    * data from the query table to the alias object.
    * 
    * @throws RemoteException
    * @throws MdException
    */
	public void moveDataToStore()
		throws MdException, RemoteException
	{
		super.moveDataToStore();
		  
		QueryTable qTable = m_alias.getQueryTable();
		
		PropertyHandler pHandler = createPropertyHandler();
   
		// Move local vars to store
		pHandler.setSpecificProperty("AdditionalOptions", m_options, "AdditionalOptions", "", 1,null);
      
		pHandler.setSpecificProperty(PROPERTY_NAME_IDXWHERE, pHandler.booleanToString(m_idxWhere),PROPERTY_NAME_IDXWHERE,"=",0,null);

		pHandler.setSpecificProperty(PROPERTY_NAME_FIRSTOBS, m_firstObs,PROPERTY_NAME_FIRSTOBS,"=",0,null);

		pHandler.setSpecificProperty(PROPERTY_NAME_OBS, m_obs,PROPERTY_NAME_OBS,"=",0,null);

		pHandler.setSpecificProperty(PROPERTY_NAME_READBUFF, m_readBuff,PROPERTY_NAME_READBUFF,"=",0,null);
   		
		// qTable is used without a null check here, so this method needs an alias that has a query
		// table.
		pHandler.setPropertyMetadataObject((MdObjectStore)qTable.getObjectStore(),PROPERTY_NAME_DBMSLIBRRARY, m_uploadLibrary);
      
		pHandler.setSpecificProperty(PROPERTY_NAME_PREUPLOADACTION, m_preUploadAction,PROPERTY_NAME_PREUPLOADACTION,"",1,null);
      
		pHandler.setSpecificProperty(PROPERTY_NAME_UPLOADBULKLOAD, pHandler.booleanToString(m_uploadWithBulkload),PROPERTY_NAME_UPLOADBULKLOAD,"=",1,null);
              
		pHandler.setSpecificProperty(PROPERTY_NAME_BULKLOADOPTIONS, m_bulkloadOptions,PROPERTY_NAME_BULKLOADOPTIONS,"",1,null);

		pHandler.setSpecificProperty(PROPERTY_NAME_UPLOADOPTIONS, m_uploadOptions,PROPERTY_NAME_UPLOADOPTIONS,"",1,null);
		
		// Both flags are written as "Y" or "N", the same form that moveDataToModel reads back.
		DBMSNamesPropertyHandler.createDBMSNamesPropertySet(qTable,m_caseSensitiveUploadTable ? "Y" : "N", m_specialCharactersUploadTable ? "Y" : "N");
	}


   /** 
    * Create a property handler object to access the properties dictionary.
    * 
    * @return the property handler, or null if there is no query table.
    * @throws MdException
    * @throws RemoteException
    */
	private PropertyHandler createPropertyHandler()
		throws MdException, RemoteException
	{
		QueryTable queryTable = m_alias.getQueryTable();
		
		if (queryTable != null)
		{
			return new PropertyHandler(queryTable, PROPERTY_SET_ROLE,true);
		}
		else
		{
			return null;
		}
   }

   
	/** 
	 * Create a property handler object to access the properties dictionary.
	 * 
	 * @return the property handler.
	 * @throws MdException
	 * @throws RemoteException
	 */
	private PropertyHandler getPropertyHandler()
		throws MdException, RemoteException
	{
		QueryTable queryTable = m_alias.getQueryTable();
		return new PropertyHandler(queryTable, PROPERTY_SET_ROLE,true);
	}

   
   /**
    * Dispose of the Query table object.
    * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#dispose()
    */
   public void dispose()
   {
		if (m_columns != null)
		{
			for (int i = 0 ; i < m_columns.size();i++) {
			    TableColumn qCol = (TableColumn)m_columns.get(i);
			    qCol.dispose();
			    }
			m_columns.clear();		  
		}
      
		try 
		{
			// getPropertyHandler passes the query table without a null check, unlike
			// createPropertyHandler, which returns null when there is none.
			PropertyHandler pHandler = getPropertyHandler();
			PropertySet pSet = pHandler.getPropertySet();
			List deleteObjects = new ArrayList();
			if (pSet != null)
			{
				deleteObjects.add(pSet);
				deleteObjects.addAll(pHandler.getPropertyList());
			}
			QueryTable qTable = getQueryTable();
			if (qTable != null)
			{
				PropertySet propSet = DBMSNamesPropertyHandler.getDBMSNamesPropertySet(qTable);
				if (propSet!=null)
				{
					deleteObjects.add(propSet);
				}
				List objects = DBMSNamesPropertyHandler.getPropertyList(qTable);
				if (objects!=null)
				{
					deleteObjects.addAll(objects);
				}
			}
			// The property objects are removed through the data table's store; with no data table
			// nothing is removed.
			if (m_table != null)
			{
				MdObjectStore store = (MdObjectStore)m_table.getObjectStore();
				store.removeObjectsFromStore(deleteObjects);
			}
		}
			
		catch (MdException exc)
		{
			if (getSQLModel().isSilentModeEnabled()) 
			{
				System.out.print(exc.getLocalizedMessage());
			}
			else
			{
				MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
			}
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
			
		// The alias is disposed after the property objects are removed, because those objects are
		// found through the alias's query table.
		if (m_alias != null)
		{
			m_alias.dispose();
			m_alias = null;
		}
		
      m_table = null;
   }   
      
   /**
    * Returns false except for queries and sets of subqueries where the
    * subqueries return true if they contain query expressions.
    * @return true if there are active template prompts.
    * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#hasOpenTemplates()
    */
   public boolean hasOpenTemplates()
   {
      return false;
   }

   /**
    * Returns a list of SQLExpressionInterface objects that are
    * sources of active template prompts; always empty for a source table.
    * @return List of SQLExpressionInterface objects.
    * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#getSourceObjectsWithOpenTemplates()
    */
   public List getSourceObjectsWithOpenTemplates()
   {
      return new ArrayList();
   }

   /**
    * Returns a empty list since a SourceTable does not have any subqueries 
    * Defined to support an easier implementation of generating recursive code.
    * @return List of subqueries
    * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#getSubqueries()
    */
   public List getSubqueries()
   {
      return new ArrayList();
   }


   /**
    * Remove query expressions from selection and join list
    * where the query expressions use the removed object.
    * The object may be a source table or a physical table expression
    * which is a subquery
    * @param query
    * @see com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface#removeExpressionsContainingQuery(com.ralnoro.wadmin.transforms.sql.model.Query)
    */
   public void removeExpressionsContainingQuery(Query query)
   {
   }

   
   /**
    * @see com.ralnoro.wadmin.transforms.sql.model.SQLExpressionInterface#appendClauseCode(com.ralnoro.codegen.CodegenRequest, boolean)
    */
   public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition)
   {
   	SQLModel model = getSQLModel();
   	boolean passthru = model.isPassThrough();
   	cgReq.addSourceCode(getDataTableLocation(cgReq,passthru));
   	
		genTableOptions(cgReq);

   	if (isAliased())
   	{
   		cgReq.addSourceCode(model.getTableAliasKeyword());
   		cgReq.addSourceCode(getAlias());
   	}
   }

	/**
	 * Generate code for the table options.
	 * The string format is (opt1 = val opt2=val options string)
	 * @param cgReq - Object for generated code.
	 */
	public void genTableOptions(CodegenRequest cgReq)
	{
		if (hasTableOptions())
		{
			boolean passthru = m_model.isPassThrough();
			cgReq.addSourceCode("\n");
			cgReq.addSourceCode("(\n");
			cgReq.indent();
			// Under pass-through only m_options is written; the SAS data set options are left out.
			if (m_idxWhere && !passthru)
			{
				cgReq.addSourceCode("idxwhere = yes\n");  
			}
			if (m_obs.length() > 0 && !passthru)
			{
				cgReq.addSourceCode("obs = ").addSourceCode(m_obs).addSourceCode("\n");  
			}
			if (m_firstObs.length() > 0 && !passthru)
			{
				cgReq.addSourceCode("firstobs = ").addSourceCode(m_firstObs).addSourceCode("\n");  
			}
			if (m_readBuff.length() > 0 && !passthru)
			{
				cgReq.addSourceCode("readbuff = ").addSourceCode(m_readBuff).addSourceCode("\n");  
			}
			// This assumes m_options is non-null once the base class has set or loaded it.
			if (m_options.length() > 0) 
			{
				cgReq.addSourceCode(m_options).addSourceCode("\n");
			}
			cgReq.unIndent();
			cgReq.addSourceCode(")");
		}
	}

	/**
	 * Overrides the table options method. Returns true,
	 * if any of the properties are not the defaults.
	 * @return true - SourceTable has other properties set.
	 * @see com.ralnoro.wadmin.transforms.sql.model.TableNode#hasTableOptions()
	 */
	public boolean hasTableOptions()
	{
		// This must skip the same options under pass-through as genTableOptions does, or an empty
		// option list "( )" would be generated.
		boolean passthru = m_model.isPassThrough();
		
		if (super.hasTableOptions())
		{
			return true;
		}
		else if (m_idxWhere && !passthru)
		{
			return true;
		}
		else if (!DEFAULT_BLANK_STRING.equals(m_obs) && !passthru)
		{
			return true;
		}
		else if (!DEFAULT_BLANK_STRING.equals(m_firstObs) && !passthru)
		{
			return true;
		}
		else if (!DEFAULT_BLANK_STRING.equals(m_readBuff) && !passthru)
		{
			return true;
		}
		else
		{
			return false;
		}  		
	}
	

	/**
	 * Sets the condition index property of the source table
	 * @param idxWhere - true if the property is on.
	 */
	public void setIdxWhere(boolean idxWhere)
	{
		if (idxWhere == m_idxWhere) 
		{
			return;
		}
		m_idxWhere = idxWhere; 
		m_model.fireChangeEvent(this,  IDXWHERECHANGED);
	}


	/**
	 * Returns true if index is to be used where applicable..
	 * @return the m_idxWhere
	 */
	public boolean isIdxWhere()
	{
		return m_idxWhere;
	}


	/**
	 * Sets the number of observations for reading table 
	 * @param obs - number as string.
	 */
	public void setObs(String obs)
	{
		// Identity comparison: an equal string held in a different object still counts as a change
		// and fires OBSCHANGED.
		if (obs == m_obs) 
		{
			return;
		}
		m_obs = obs; 
		m_model.fireChangeEvent(this, OBSCHANGED);
	}


	/**
	 * Returns the obs as a string. 
	 * @return the m_obs as String or blanks for default value.
	 */
	public String getObs()
	{
		return m_obs;
	}


	/**
	 * Sets the first observation as a number.
	 * @param firstObs - obs as a string.
	 */
	public void setFirstObs(String firstObs)
	{
		// Identity comparison: an equal string held in a different object still fires
		// FIRSTOBSCHANGED.
		if (firstObs == m_firstObs) 
		{
			return;
		}
		m_firstObs = firstObs; 
		m_model.fireChangeEvent(this, FIRSTOBSCHANGED);
	}


	/**
	 * Returns the value of firstObs.
	 * @return the m_firstObs as a string or blanks for default value.
	 */
	public String getFirstObs()
	{
		return m_firstObs;
	}


	/**
	 * Sets the buffer size for reading the table.
	 * @param readBuff - the buffer size as string.
	 */
	public void setReadBuff(String readBuff)
	{
		// Identity comparison: an equal string held in a different object still fires
		// READBUFFCHANGED.
		if (readBuff == m_readBuff) 
		{
			return;
		}
		m_readBuff = readBuff; 
		m_model.fireChangeEvent(this, READBUFFCHANGED);
	}


	/**
	 * Returns the read buffer size.
	 * @return the m_readBuff as String or blanks for default value.
	 */
	public String getReadBuff()
	{
		return m_readBuff;
	}


	/**
	 * Sets the DBMS library for this query.
	 * @param lib - the library object.
	 */
	public void setUploadLibrary(SASLibrary lib)
	{
	    try
	    {
			// Null libraries compare as an empty FQID, so setting null over null returns without
			// firing an event.
			String mFQID = "";
			String lFQID = "";
			if (m_uploadLibrary != null)
			{
				mFQID = m_uploadLibrary.getFQID();
			}
			if (lib != null)
			{
				lFQID = lib.getFQID();
			}
			
			if (mFQID.equals(lFQID)) 
			{
				return;
			}
					
			if (lib != null)
			{
				MdObjectStore lStore = (MdObjectStore)lib.getObjectStore();
				// The store flag is forced on so the full library metadata is read from the
				// server, and restored in the finally block whatever the outcome.
				boolean gotoServer = lStore.getIsGoToServerForMetadata();
				if (!gotoServer)
				{
					lStore.setIsGotToServerForMetadata(true);
				}
				try {
					// Retrieve whole of metadata for oject. 
					Workspace.getMdFactory().getOMIUtil().
					getMetadataAllDepths(lib,null,null,
						"<SASLibrary "
						+ "Libref=\"\"></SASLibrary>", 
						12);
				}
				catch (MdException exc)
				{
					if (getSQLModel().isSilentModeEnabled()) 
					{
						System.out.print(exc.getLocalizedMessage());
					}
					else
					{
						MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
					}
				}
				catch (RemoteException re)
				{
				   Workspace.handleRemoteException(re);
				}
				finally 
				{
					lStore.setIsGotToServerForMetadata(gotoServer);
				}
			}
			
			// The library is stored and the event fired even when reading its metadata failed,
			// since those errors are only reported.
			m_uploadLibrary = lib; 
			
			m_model.fireChangeEvent(this, DBMSLIBRARYCHANGED);

		} catch(RemoteException ex) {
			Workspace.handleRemoteException(ex);
 			}
		}


	/**
	 * Returns the DBMS library.
	 * @return the upload library
	 */
	public SASLibrary getUploadLibrary()
	{
		return m_uploadLibrary;
	}
	
	/** 
	 * Checks if the associated SourceTable should have its 
	 * table moved to DBMS upload library.
	 * @return true if the table is a physical table and an upload library is set.
	 */
	public boolean isMoveTableToUploadLibrary()
	{
		return ((m_table instanceof PhysicalTable) && m_uploadLibrary != null);
	}

	/**
	 * moves a table to DBMS library for upload
	 * @param cgReq - object representing generated code for passing to 
	 * methods generating code.
	 */
	public void moveTableToUploadLibrary(CodegenRequest cgReq)
	{
		if (this.isMoveTableToUploadLibrary())
		{
			try {
				PhysicalTableCG tableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(m_table);

				// True if the pre-upload action is delete.
				boolean deleteTableAction =  m_preUploadAction.equals(PREUPLOAD_DELETE);
				List optionList = new ArrayList();

				if (m_uploadWithBulkload)
				{
					optionList.add("bulkload = yes");
				}
			
				// trim() lets whitespace-only options count as empty; a null value would throw
				// here.
				if (m_bulkloadOptions.trim().length() > 0)
				{
					optionList.add("bl_options = " + m_bulkloadOptions);
				}

				if (m_uploadOptions.trim().length() > 0)
				{
		      		optionList.add(m_uploadOptions);    	      		
				}

				tableCG.moveTableToLibrary(cgReq,
					m_storeForMovetoDBMS, 
					m_uploadLibrary, 
					deleteTableAction,
					optionList, 
					m_caseSensitiveUploadTable, m_specialCharactersUploadTable);
			}
			catch (MdException exc)
			{
				if (getSQLModel().isSilentModeEnabled()) 
				{
					System.out.print(exc.getLocalizedMessage());
				}
				else
				{
					MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
				}
			}
			catch (RemoteException re)
			{
			   Workspace.handleRemoteException(re);
			}
			finally
			{
				cleanup(cgReq);
			}
		}
	}

	
	/**
	 * Returns table after table move or associated physical table if no move
	 * needed/made.
	 * @param cgReq
	 * @return the upload table or the associated table.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public DataTable getTable(CodegenRequest cgReq) throws MdException, RemoteException
	{
		DataTable table = null;
		SourceTable movedSource = getSQLModel().getSourceDataTableMoved(m_table);
		if (isMoveTableToUploadLibrary() || movedSource != null)
   		{
   			// Any store left from an earlier call is disposed first, so each call starts from a
   			// fresh object store for the upload table.
   			if (m_storeForMovetoDBMS != null)
   			{
   				m_storeForMovetoDBMS.dispose();
   				m_storeForMovetoDBMS = null;
   			}
   			
   		    SASLibrary uploadLib = m_uploadLibrary;
   		    boolean caseSens = m_caseSensitiveUploadTable;
   		    boolean specChar = m_specialCharactersUploadTable;
   			
   		    // When only another source moves this data table, its library and naming flags are
   		    // used so both sources resolve to the same upload table.
   		    if (!isMoveTableToUploadLibrary()) {
				uploadLib = movedSource.getUploadLibrary();
   		        caseSens = movedSource.isUploadTableCaseSensitive();
   		        specChar = movedSource.isUploadTableSpecialCharacters();
   		    }
   			// The upload table is built in this separate store, which cleanup later disposes;
   			// callers that use getTable should call cleanup when done.
   			m_storeForMovetoDBMS = 
				   Workspace.getMdFactory().createObjectStore(m_table.getObjectStore(), "SourceTable: MoveToDBMS Store") ;
			PhysicalTableCG tableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(m_table);
			table = tableCG.getUploadTable(cgReq, m_storeForMovetoDBMS, uploadLib, caseSens, specChar);
		}
		else
		{
			table = m_table;
		}
		return table;
	}
	
	
	/**
	 * Returns the table location .
	 * @return table location.
	 * @param cgReq - CodegenRequest object for passing around
	 * @param passThru - passthru indicator.
	 */
	public String getDataTableLocation(CodegenRequest cgReq, boolean passThru)
	{
		return getDataTableLocation(cgReq, passThru, false);
	}	
	
	/**
	 * Returns the table location .  Allow overriding linked tables settings
	 * with the ignoreMove property.
	 * @param cgReq
	 * @param passThru
	 * @param ignoreMove Ignore the table being moved when getting location.
	 * @return table location.
	 */
	public String getDataTableLocation(CodegenRequest cgReq, boolean passThru, boolean ignoreMove) 
	{
		try {
			String tableLocation = "";
			
			// An empty location, not null, is returned when no data table is bound; null is
			// returned only after a remote error.
			if (m_table == null)
			{
				return tableLocation;
			}
			MdObjectStore store = (MdObjectStore)m_table.getObjectStore();
	
			// A location is resolved from the upload copy when this table is set to move (unless
			// ignoreMove is true), or when another source table in the model already moves the
			// same data table; ignoreMove does not override the second case.
			if ((!ignoreMove && isMoveTableToUploadLibrary()) || getSQLModel().getSourceDataTableMoved(m_table) != null)
			{
				try
				{
					PhysicalTableCG tableCG = this.getDBMSStore(cgReq);
					tableLocation = tableCG.getDataLocation(cgReq, passThru, true);
				}
				catch (MdException exc)
				{
					if (getSQLModel().isSilentModeEnabled()) 
					{
						System.out.print(exc.getLocalizedMessage());
					}
					else
					{
						MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
					}
				}
				finally
				{
					try
					{
						deleteWorkLibrary(cgReq, store);
					}
					catch (MdException exc)
					{
						if (getSQLModel().isSilentModeEnabled()) 
						{
							System.out.print(exc.getLocalizedMessage());
						}
						else
						{
							MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
						}
					}
					cleanup(cgReq);
				}
			}
			else if (m_table instanceof PhysicalTable)
			{
				try
				{
					PhysicalTableCG tableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(m_table);
					tableLocation = tableCG.getDataLocation(cgReq, passThru, true);
				}
				catch (MdException exc)
				{
					if (getSQLModel().isSilentModeEnabled()) 
					{
						System.out.print(exc.getLocalizedMessage());
					}
					else
					{
						MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
					}
				}
				finally
				{
					try
					{
						deleteWorkLibrary(cgReq, store);
					}
					catch (MdException exc)
					{
						if (getSQLModel().isSilentModeEnabled()) 
						{
							System.out.print(exc.getLocalizedMessage());
						}
						else
						{
							MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
						}
					}
				}
			}
			return tableLocation;
		} catch(RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return null;
			}
		}
	
	/**
	 * Cleanup  code objects.
	 * @param cgReq
	 */
	public void cleanup(CodegenRequest cgReq)
	{
		// Force object cache cleanup.
		try {	
	
			// Disposing the move store also drops the cached code generation object for the data
			// table, so the next request rebuilds it against current metadata.
			if (m_storeForMovetoDBMS != null)
			{
				m_storeForMovetoDBMS.dispose();
				m_storeForMovetoDBMS = null;
				cgReq.removeObjectFromCache(this.getDataTable());
			}
		} catch(RemoteException ex) {
			Workspace.handleRemoteException(ex);
			}
		}


	/**
	 * Generates code to delete/truncate table from DBMS library.
	 * @param cgReq - object representing generated code for passing around methods generating code.
	 * @return cgReq - object representing generated code.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public CodegenRequest genCleanUpMovedTableCode(CodegenRequest cgReq) throws MdException, RemoteException
	{
		// Nothing is generated when the target table is a view; the move store is still cleaned up
		// either way.
		if (!getSQLModel().getStatement().getTargetTable().isTableAView())	      
		{
			DBMSSTORE dStore = this.getDBMSStore(cgReq);
			// A delete action drops the uploaded table; any other value, such as truncate, deletes
			// all rows and keeps the table.
			if (m_preUploadAction.equals(PREUPLOAD_DELETE))
			{
				dStore.drop(cgReq, false);
			}	
			else {
				dStore.deleteAllRows(cgReq, true);
				}
		}
		cleanup(cgReq);

		return cgReq;
 		}
	
	
	/** 
	 * Get the DBMS Store.
	 * @param cgReq
	 * @return DBMS Store   
	 */
	public DBMSSTORE getDBMSStore (CodegenRequest cgReq)
	{
		DBMSSTORE sourceTableCG = null;
		
		try
		{
			// The cast expects getTable to return a PhysicalTable; the result is null if a
			// metadata or remote error is reported.
			sourceTableCG = new Loader(cgReq, (PhysicalTable)getTable(cgReq) ).getDBMSSTORE();
		}
		catch (MdException exc)
		{
			if (getSQLModel().isSilentModeEnabled()) 
			{
				System.out.print(exc.getLocalizedMessage());
			}
			else
			{
				MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
			}
		}
		catch (RemoteException re)
		{
		   Workspace.handleRemoteException(re);
		}
		
		return sourceTableCG;
	}
	
	
	/**
	 * Checks if the current source table is equal to the passed in table.
	 * @param table table to check against.
	 * @return true is the same.
	 */
	public boolean isSourceDataTableEqual(SourceTable table)
	{
		return isSourceDataTableEqual(table.getDataTable());
	}
	
	
	/**
	 * Checks if the current source has the same FQID as the data table passed in.
	 * @param table table to check against.
	 * @return true is the same.
	 */
	public boolean isSourceDataTableEqual(DataTable table)
	{
		try
		{
			DataTable origTable = this.getDataTable();
			// Equality is by FQID, so two different objects for the same metadata table compare
			// equal.
			return origTable.getFQID().equals(table.getFQID());
		} catch(RemoteException ex) {
			Workspace.handleRemoteException(ex);
			return false;
			}
	}
	
	public boolean isUploadTableCaseSensitive()
	{
		return m_caseSensitiveUploadTable;
	}
	
	public void setUploadTableCaseSensitive(boolean caseSensitive)
	{
		if (m_caseSensitiveUploadTable == caseSensitive) 
		{
			return;
		}
		m_caseSensitiveUploadTable = caseSensitive; 
		m_model.fireChangeEvent(this, UPLOADCASESENSITIVECHANGED);
	}
	
	public boolean isUploadTableSpecialCharacters()
	{
		return m_specialCharactersUploadTable;
	}
	
	public void setUploadTableSpecialCharacters(boolean specialCharacters)
	{
		if (m_specialCharactersUploadTable == specialCharacters) 
		{
			return;
		}
		m_specialCharactersUploadTable = specialCharacters; 
		m_model.fireChangeEvent(this, UPLOADSPECIALCHARACTERSCHANGED);
	}
	
	private List createTranslatedList(String keyPrefix, List untrans) 
	{
		List transValues = new ArrayList(untrans.size());
		for (int i = 0; i<untrans.size(); i++)
		{
			// The bundle key is built from the prefix and raw value, for example
			// "SourceTable.PreUploadAction.delete.txt".
			transValues.add(bundle.getString("SourceTable." + keyPrefix + "." + untrans.get(i) + ".txt"));
		}
		return transValues;
	}
													 
   
}
