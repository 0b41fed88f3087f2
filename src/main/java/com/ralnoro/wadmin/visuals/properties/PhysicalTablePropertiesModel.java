package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.metadata.WsMetadataLibraryUtil;
import com.ralnoro.workspace.metadata.WsMetadataPhysicalTableUtil;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class provides the properties model for physical table objects
 *   
 */

public class PhysicalTablePropertiesModel extends RootPropertiesModel
{
   static private WAdminResource     bundle = WAdminResource.getBundle(PhysicalTablePropertiesModel.class);
   
   /**
    * This must equal the highest index set in initializePropertyIndexes plus one.
    */
   protected static final int PHYSICALTABLE_PROPERTIES_COUNT = 15;

   
   // Instance Variables

   /** Table Name property indice */ protected int m_iTableName;
   /** Library property indice */ protected int m_iLibrary;
   /** DBMS property indice */ protected int m_iDBMS;
   
   /** Number of row count property indice */ protected int m_iNumberOfRows;
   /** Number of column count property indice */ protected int m_iNumberOfColumns;

   protected static int m_iRowCountThreadsRunning = 0;
   protected static final int MAX_ROW_COUNT_THREADS = 5;

   /** Initialized by getPopulateTemplate on first call */
   private static String s_strTemplate = null;
   
   // Attributes to populate, built on first call to getPopulateAttributes
   private static List s_lAttributes = null;

   // AppServer for some calculations
   private WsAppServer m_appServer;
   
   // SAS Table to get library from
   private IPhysicalTable m_modelTable = null;

   /**
    * Constructs a new object properties model for a PhysicalTable MDO object.
    * @param mdoObject PhysicalTable The MDO object to base the model from.
    */
   public PhysicalTablePropertiesModel(PhysicalTable mdoObject)
   {
      // A null model table makes every property come from the metadata object and its threads.
      this(mdoObject, null);
   }
   
   /**
    * Constructs a new object properties model for a PhysicalTable MDO object.
    * @param mdoObject PhysicalTable The MDO object to base the model from.
    * @param modelTable IPhysicalTable Optional model table to get some of the properties from.
    */
   public PhysicalTablePropertiesModel(PhysicalTable mdoObject, IPhysicalTable modelTable)
   {
      super(mdoObject);
      // When set, the model table supplies the table name, library, DBMS and column count instead
      // of the metadata object.
      m_modelTable = modelTable; 
   }
   
   
   /**
    * This method initializes all the property indexes.
    * Override method if need to add in new indexes for new properties
    */    
   protected void initializePropertyIndexes()
   {
      // Indexes 0 to 14 fix the display order and must stay contiguous. Base-class indexes are
      // assigned here too, so adding a property means renumbering the ones after it and raising
      // PHYSICALTABLE_PROPERTIES_COUNT.
      m_iName           = 0;
      m_iDescription    = 1;
      m_iFolderLocation = 2;
      m_iCheckedOutBy   = 3;

      m_iTableName      = 4;
      m_iLibrary        = 5;
      m_iDBMS           = 6;
      m_iNumberOfRows   = 7;
      m_iNumberOfColumns= 8;

      m_iLastModifiedBy = 9;
      m_iDateUpdated    = 10;
      m_iDateCreated    = 11;
      
      m_iLogicalType    = 12;
      m_iMetadataID     = 13;
      m_iUsageVersion   = 14;
   }

   
   /**
    * This method returns the number of properties in this category.
    * This number is the indexes + 1.
    * Override method if need to add in new indexes for new properties
    */  
   public int getNumberOfProperties()
   {
      return PHYSICALTABLE_PROPERTIES_COUNT;
   }


   /**
    * This method returns the attributes for populating all the properties for this model.
    * This method can be overridden to remove common properties not desired to show
    */
   protected List getPopulateAttributes()
   {
      // The list is static, so it is built once from the first caller's
      // super.getPopulateAttributes() and then shared by every instance.
      if (s_lAttributes == null)
      {
         s_lAttributes = new ArrayList();
         s_lAttributes.addAll(super.getPopulateAttributes());
         s_lAttributes.add("Prompts");  // contribute transitive attr (and any nested stuff too)         
      }
      return s_lAttributes;
   }  


   /**
    * This method returns the initial population template to use when loading the 
    * MDO object.  The base class must be included, not just the current class,
    * so that base class indexes get populated.
    */  
   protected String getPopulateTemplate()
   {
      // Only this class's fragment is cached. The base template is fetched on every call and
      // prefixed, so base-class properties still get populated.
      if (s_strTemplate == null)
      {
         StringBuffer template = new StringBuffer();
         template.append("<DataTable><Columns/><TablePackage/></DataTable>"); //$NON-NLS-1$
         template.append("<SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary>"); //$NON-NLS-1$
         s_strTemplate = template.toString();
      }
      return super.getPopulateTemplate() + s_strTemplate;
   }

   
   
   
   

   /**
    * This methods creates all the threads that will set the properties
    * Override method if need to add threads for new properties
    */
   public void createUpdatePropertyThreads()
   {
      // This key must match the one read in loadPropertyValues. The row count value is left null
      // there exactly when this thread is created.
      final String DEFAULTS_PROP_ROWCOUNT = "QuickProperties.RowCount"; //$NON-NLS-1$

      // load row count
      
      WorkspaceFile defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
      // The default is false, so the row count query only runs when the workspace defaults file
      // turns it on.
      boolean bRowCount = defaultsFile.getPropertyBoolean(DEFAULTS_PROP_ROWCOUNT,false);
      if (bRowCount)
      {
         m_aUpdatePropertyThreads[m_iNumberOfRows]   = createRowCountThread();
      }
   
      // load the number of columns
      m_aUpdatePropertyThreads[m_iNumberOfColumns]   = createColumnCountThread();
   }
   
   
   /**
    * Initialize the properties of the model.  This method is overridden so
    * that the properties labels and default values can be initialized.
    */
   protected void initializeProperties()
   {
      super.initializeProperties();
      
      // define our 'virtual' properties      
      setProperty(m_iTableName,    bundle.getString("PhysicalTablePropertiesModel.TableName.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iLibrary,      bundle.getString("PhysicalTablePropertiesModel.Library.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iDBMS,         bundle.getString("PhysicalTablePropertiesModel.DBMS.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iNumberOfRows, bundle.getString("PhysicalTablePropertiesModel.NumberOfRows.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iNumberOfColumns, bundle.getString("PhysicalTablePropertiesModel.NumberOfColumns.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
   }
   
   
   /**
    * This method calculates the row count of the current MDO object
    */
   protected long getRowCountLong(PhysicalTable table) throws MdException, RemoteException, WsAppServerFailException, 
                                                           WsAppServerLibraryException, SQLException, WsAppServerCodeException
   {
      // When a model table is present, its SAS table name is passed along, so the count uses that
      // name rather than the one on the metadata object.
      if (m_modelTable != null)
         return WsMetadataPhysicalTableUtil.getRowCountLong(table, m_appServer, new ParametersModel(), m_modelTable.getSASTableName());
      
      return WsMetadataPhysicalTableUtil.getRowCountLong(table, m_appServer, new ParametersModel());
   }
   
   /**
    * Optionally called to set the app server to use for getting the row count.
    * @param server WsAppServer
    */
   public void setAppServer(WsAppServer server)
   {
      // This must be set before the row count thread runs for the given server to be used, since
      // getRowCountLong reads it at that time.
      m_appServer = server;  
   }

   /**
    * This method loads the temp values of each property of this model from the metadata
    * The number of columns and rows are left for the background threads when not known here.
    * But first needs to call super method so that needed object is obtained
    * Override method if need to add extra calculations for loading of threaded properties.
    * Also override to add in new properties.
    */
   public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException
   {
      super.loadPropertyValues();
      
      PhysicalTable table = (PhysicalTable)m_mdoObject;
      String sType = m_mdoObject.getCMetadataType();
      
      
      if ("WorkTable".equals(sType)) //$NON-NLS-1$
      {
         // This overwrites the value set by super.loadPropertyValues, because checkout does not
         // apply to work tables.
         m_aTempValues[m_iCheckedOutBy] = bundle.getString("PhysicalTablePropertiesModel.CheckedOutBy.DoesntApplyForWorkTables.txt"); //$NON-NLS-1$
      }
         

      // get the table name, library and DBMS, from the model table if there is one

      if (m_modelTable != null)
      {
         m_aTempValues[m_iTableName] = m_modelTable.getSASTableName();
         
         ILibrary library = m_modelTable.getLibraryForUseInJob();

         StringBuffer libref = new StringBuffer();
         
         if (library != null)
         {
            libref.append(library.getLibref());
            
            IDatabaseSchema schema = library.getDatabaseSchema();
            // The schema is appended only when its name is non-empty, e.g. libref "LIB1" with
            // schema "S1" gives "LIB1.S1", and with an empty schema name gives just "LIB1".
            if (schema != null && schema.getSchemaName().length() > 0)
               libref.append('.').append(schema.getSchemaName());
            
            m_aTempValues[m_iLibrary] = bundle.formatString("PhysicalTablePropertiesModel.Library.NameLibrefSchema.fmt", library.getName(), libref.toString()); //$NON-NLS-1$
         }
         else if (m_modelTable instanceof IWorkTable)
            m_aTempValues[m_iLibrary] = bundle.getString("PhysicalTablePropertiesModel.WorkTableNoLibrary.txt"); //$NON-NLS-1$
         else
            m_aTempValues[m_iLibrary] = ""; //$NON-NLS-1$

         
         // "SAS" stays as the product name if the model table throws while resolving its DBMS.
         String dbms = "SAS"; //$NON-NLS-1$
         try {
            dbms = m_modelTable.getDBMSProductName();
         } catch (Exception e) {}   // use default
         
         // Views and tables use different formats around the same DBMS name.
         if (!m_modelTable.isView())
            m_aTempValues[m_iDBMS] = bundle.formatString("PhysicalTablePropertiesModel.DBMSTable.fmt", dbms); //$NON-NLS-1$
         else
            m_aTempValues[m_iDBMS] = bundle.formatString("PhysicalTablePropertiesModel.DBMSView.fmt", dbms); //$NON-NLS-1$
      }
      else
      {
         m_aTempValues[m_iTableName] = table.getSASTableName();
      
         // The library is looked up through the table's packages; null means none was found.
         SASLibrary library = LibraryUtil.findLibraryForTable(table.getTablePackages());
         
         StringBuffer libref = new StringBuffer();
         
         if (library != null)
         {
            libref.append(library.getLibref());
            
            DatabaseSchema schema = WsMetadataLibraryUtil.getSchemaForLibrary(library);
            if (schema != null && schema.getSchemaName().length() > 0)
            {
               libref.append('.');
               libref.append(schema.getSchemaName());
            }
            
            m_aTempValues[m_iLibrary] = bundle.formatString("PhysicalTablePropertiesModel.Library.NameLibrefSchema.fmt", library.getName(), libref.toString()); //$NON-NLS-1$
         }
         else if ("WorkTable".equals(sType)) //$NON-NLS-1$
            m_aTempValues[m_iLibrary] = bundle.getString("PhysicalTablePropertiesModel.WorkTableNoLibrary.txt"); //$NON-NLS-1$
         else
            m_aTempValues[m_iLibrary] = ""; //$NON-NLS-1$

         
         // get the name of the DBMS.
         String dbms = TransformUtil.getDBMSProductName(table);
         // A work table without a DBMS shows an empty string, while other tables fall back to
         // "SAS".
         if (dbms == null && !"WorkTable".equals(sType))
            dbms = "SAS"; //$NON-NLS-1$
         if (dbms != null)
         {
            // Only member type DATA (case-insensitive) counts as a table; any other member type is
            // shown as a view.
            if ("DATA".equalsIgnoreCase(table.getMemberType())) //$NON-NLS-1$
               m_aTempValues[m_iDBMS] = bundle.formatString("PhysicalTablePropertiesModel.DBMSTable.fmt", dbms); //$NON-NLS-1$
            else
               m_aTempValues[m_iDBMS] = bundle.formatString("PhysicalTablePropertiesModel.DBMSView.fmt", dbms); //$NON-NLS-1$
         }
         else
            m_aTempValues[m_iDBMS] = ""; //$NON-NLS-1$
      }

      
      // the number of rows is filled in by a thread when enabled
      final String DEFAULTS_PROP_ROWCOUNT = "QuickProperties.RowCount"; //$NON-NLS-1$
      WorkspaceFile defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
      boolean bRowCount = defaultsFile.getPropertyBoolean(DEFAULTS_PROP_ROWCOUNT,false);
      if (bRowCount)
      {
         // Null marks the value as pending until cGetRowCountThread fills it in.
         m_aTempValues[m_iNumberOfRows] = null;   // will be done in threaded method
      }
      else
      {
         // When row counting is disabled, fixed text is shown and no thread is created for it.
         m_aTempValues[m_iNumberOfRows] = bundle.getString("PhysicalTablePropertiesModel.RowCountDisabled.txt"); //$NON-NLS-1$
      }

      
      // or the number of columns
      if (m_modelTable != null)
      {
         // The count is formatted the same way as in the column count thread, so both paths
         // display identically.
         NumberFormat nf = NumberFormat.getIntegerInstance();
         String columnCount = nf.format(m_modelTable.getColumnCount());
         m_aTempValues[m_iNumberOfColumns] = columnCount;
      }
      else
         m_aTempValues[m_iNumberOfColumns] = null;   // will be done in threaded method
   }
   
   

   /**
    * Override this to award model the ability to gather column count property
    */
   protected Thread createColumnCountThread()
   {
      return new cGetColumnCountThread();
   }
   
   /**
    * Override this to award model the ability to gather row count property
    */
   protected Thread createRowCountThread()
   {
      return new cGetRowCountThread();
   }
   
   
   
   
   /**
    * Thread to populate the numberOfColumns property.
    */
   protected class cGetColumnCountThread extends Thread
   {
      public cGetColumnCountThread()
      {
         // The thread name includes the metadata object so it can be identified in thread dumps.
         super("basic properties column count for " + m_mdoObject); //$NON-NLS-1$
      }
   
      
      public void run() 
      {
         // we already have the information
         if (m_modelTable != null)
            return;

         try
         {
            PhysicalTable table = (PhysicalTable)m_mdoObject;
            
            NumberFormat nf = NumberFormat.getIntegerInstance();
            String columnCount = nf.format(table.getColumns().size());
            
            m_aTempValues[m_iNumberOfColumns] = columnCount;
         }
         catch (MdException me)
         {
            if (isDisplayErrors())
               MessageUtil.displayMetadataExceptionMessage(me, "Reading"); //$NON-NLS-1$
            else
               Workspace.getDefaultLogger().error(bundle.formatString("PhysicalTablePropertiesModel.ColumnCount.MdException.fmt", me.getLocalizedMessage())); //$NON-NLS-1$

            // The unknown text is set only for MdException. After a RemoteException the temp value
            // keeps whatever loadPropertyValues left there, normally null, and that value is then
            // pushed to the UI.
            m_aTempValues[m_iNumberOfColumns] = bundle.getString("Common.Unknown.txt"); //$NON-NLS-1$
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
         
         
         // set value on UI
         setPropertyValue(m_iNumberOfColumns, m_aTempValues[m_iNumberOfColumns]);
      }
   }
   
   
   
   
   /**
    * Thread to populate the numberOfRows property.
    */
   protected class cGetRowCountThread extends Thread
   {
      public cGetRowCountThread()
      {
         // This thread is named the same way as the column count thread, with a different prefix.
         super("basic properties row count for " + m_mdoObject); //$NON-NLS-1$
      }

      
      public void run()
      {
         // The counter is static, so the limit of MAX_ROW_COUNT_THREADS applies across every
         // instance of this model. Once the limit is reached, no query is run; the row count shows
         // as unknown and the skip is logged at info level.
         if (m_iRowCountThreadsRunning >= MAX_ROW_COUNT_THREADS)
         {
            try
            {
               Workspace.getDefaultLogger().info(bundle.formatString("PhysicalTablePropertiesModel.RowCount.TooMany.fmt", m_mdoObject.getName())); //$NON-NLS-1$
            }
            catch (RemoteException re)
            {
               Workspace.handleRemoteException(re);
            }
            m_aTempValues[m_iNumberOfRows] = bundle.getString("Common.Unknown.txt"); //$NON-NLS-1$
         }
         else
         {
            // This increment is paired with the decrement at the end of this branch. Every
            // exception from getRowCountLong is caught in between, so the decrement is always
            // reached.
            m_iRowCountThreadsRunning++;

            PhysicalTable table = (PhysicalTable)m_mdoObject;
            
            NumberFormat nf = NumberFormat.getIntegerInstance();
            
            // -1 means no count was obtained. It stays -1 when any exception is caught, including
            // RemoteException, so the property then shows as unknown.
            long rowCount = -1;
            
            try
            {
               rowCount = getRowCountLong(table);
            }
            catch (MdException me)
            {
               if (isDisplayErrors())
                  MessageUtil.displayMetadataExceptionMessage(me, "Reading"); //$NON-NLS-1$
               else
                  Workspace.getDefaultLogger().error(bundle.formatString("PhysicalTablePropertiesModel.RowCount.MdException.fmt", me.getLocalizedMessage())); //$NON-NLS-1$
            }
            catch (RemoteException re)
            {
               Workspace.handleRemoteException(re);
            }
            catch (Exception e)
            {
               if (isDisplayErrors())
                  MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
               else
                  Workspace.getDefaultLogger().error(bundle.formatString("PhysicalTablePropertiesModel.RowCount.Exception.fmt", e.getLocalizedMessage())); //$NON-NLS-1$

            }
            
            // A successful count is formatted with locale grouping, e.g. 1234567 becomes
            // "1,234,567" in a US locale.
            if (rowCount == -1)
               m_aTempValues[m_iNumberOfRows] = bundle.getString("Common.Unknown.txt"); //$NON-NLS-1$
            else
            {
               String rowCountString = nf.format(rowCount);
               m_aTempValues[m_iNumberOfRows] = rowCountString;
            }

            m_iRowCountThreadsRunning--;
         }
         
         // set value on UI
         setPropertyValue(m_iNumberOfRows, m_aTempValues[m_iNumberOfRows]);
      }
   }
   
}
