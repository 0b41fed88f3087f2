/*
 * Shows the properties of an external file table: the inherited set plus Path, Server and
 * NumberOfColumns at indexes 4 to 6, for 15 in total. It widens the parent's populate attributes
 * and template so the browse object carries the owning file, its file references, deployed
 * components and columns. After the parent has loaded its own values, loadPropertyValues reads
 * these into the pending values.
 */
package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BrowseExternalFilePropertiesModel extends BrowsePropertiesModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(BrowseExternalFilePropertiesModel.class);

   protected final static int EXTERNALTABLE_PROPERTIES_COUNT = 15;

   private static List s_lAttributes = null;
   private static String s_strTemplate = null;

   protected int m_iPath;
   protected int m_iServer;
   protected int m_iNumberOfColumns;

   public BrowseExternalFilePropertiesModel(SimpleBrowseObject et)
   {
      super(et);
   }

   /**
    * Indexes must run from 0 to 14 with no gaps or repeats, to match
    * EXTERNALTABLE_PROPERTIES_COUNT. The three new properties sit between CheckedOutBy and
    * LastModifiedBy.
    */
   protected void initializePropertyIndexes()
   {
      m_iName = 0;
      m_iDescription = 1;
      m_iFolderLocation = 2;
      m_iCheckedOutBy = 3;
      m_iPath = 4; 
      m_iServer = 5;
      m_iNumberOfColumns = 6;
      m_iLastModifiedBy = 7;
      m_iDateUpdated = 8;
      m_iDateCreated = 9;
      m_iDateArchived = 10;
      m_iArchiveName = 11;
      m_iLogicalType = 12;
      m_iMetadataID = 13;
      m_iUsageVersion = 14;
   }

   public int getNumberOfProperties()
   {
      return EXTERNALTABLE_PROPERTIES_COUNT;
   }

   protected void initializeProperties()
   {
      super.initializeProperties();

      setProperty(m_iPath, bundle.getString("ExternalTablePropertiesModel.Path.txt"), null, getDefaultRenderer());
      setProperty(m_iServer, bundle.getString("ExternalTablePropertiesModel.Server.txt"), null, getDefaultRenderer());

      setProperty(m_iNumberOfColumns, bundle.getString("ExternalTablePropertiesModel.NumberOfColumns.txt"), null, getDefaultRenderer());
   }
   
   protected List getPopulateAttributes()
   {
      // The list is built on the first call and kept in a static field, so every instance shares
      // one list. Later changes to the parent's list are not picked up.
      if (s_lAttributes == null)
      {
         s_lAttributes = new ArrayList();
         s_lAttributes.addAll(super.getPopulateAttributes());

         s_lAttributes.add("OwningFile");
         s_lAttributes.add("Columns");
         s_lAttributes.add("TablePackage");
         s_lAttributes.add("Prompts");
      }

      return s_lAttributes;
   }

   protected String getPopulateTemplate()
   {
      if (s_strTemplate == null)
      {
         StringBuffer template = new StringBuffer();
         template.append("<File><FileRefs/></File>");

         template.append("<SASFileRef><DeployedComponents/></SASFileRef>");

         template.append("<SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary>");

         s_strTemplate = template.toString();
      }
      
      // The fragment for this class is cached, but the parent's template is fetched and placed in
      // front of it on every call.
      return super.getPopulateTemplate() + s_strTemplate;
   }
   
   public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException
   {
      super.loadPropertyValues();
      
      BrowseMetadataInterface browse = m_browseObject.getBrowseObject();
      List files = (List) browse.get("OwningFile");
      // Only the first owning file, its first file reference and that reference's first deployed
      // component are read. If any of them is missing, the path or server entry is not assigned
      // here.
      if (files != null && (files.size() > 0))
      {
         BrowseMetadataInterface file = (BrowseMetadataInterface) files.get(0);
         String fileName = (String)file.get("FileName");
         m_aTempValues[m_iPath] = fileName;
         
         List filerefs = (List) file.get("FileRefs");
         if (filerefs != null && (filerefs.size() > 0))
         {
            BrowseMetadataInterface fileref = (BrowseMetadataInterface) filerefs.get(0);
            List servers = (List) fileref.get("DeployedComponents");
            if (servers != null && (servers.size() > 0))
            {
               BrowseMetadataInterface server = (BrowseMetadataInterface) servers.get(0);
               m_aTempValues[m_iServer] = server.get("Name");
            }
         }
      }

      List columns = (List) browse.get("Columns");
      if (columns != null)
      {
         // The count uses the default locale's integer format, so 1234 columns show as "1,234" in
         // a US locale. An empty list gives "0", and a missing Columns list shows the Unknown
         // text.
         NumberFormat nf = NumberFormat.getIntegerInstance();
         m_aTempValues[m_iNumberOfColumns] = nf.format(columns.size());

      }
      else
      {
         m_aTempValues[m_iNumberOfColumns] = bundle.getString("Common.Unknown.txt");
      }
  
   }
}
