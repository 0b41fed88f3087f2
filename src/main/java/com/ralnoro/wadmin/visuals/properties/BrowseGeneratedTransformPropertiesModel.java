/*
 * Shows the properties of a generated transform: the inherited set plus Category at index 4, for
 * 13 in total. Loading first finds the transform's GUID. It uses the default value of a property
 * named Class, or else the first lowercase GUID pattern in a GetXML property's text, and builds
 * GeneratedTransformNames from that GUID. When that object reports its name stored in the bundle,
 * it supplies the name, description and category; otherwise the category comes from a
 * UITREECATEGORY extension. The static helpers read only from browse objects and need no instance.
 */
package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.etl.models.job.impl.GeneratedTransformNames;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowseGeneratedTransformPropertiesModel extends BrowsePropertiesModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(BrowseGeneratedTransformPropertiesModel.class);
   protected final static int PROTOTYPE_PROPERTIES_COUNT = 13;
   protected int m_iCategory;
   private static List s_lAttributes = null;

   public BrowseGeneratedTransformPropertiesModel(SimpleBrowseObject prototype)
   {
      super(prototype);
   }
   
   /**
    * Each index from 0 to 12 must be used exactly once, to match PROTOTYPE_PROPERTIES_COUNT.
    */
   protected void initializePropertyIndexes()
   {
      m_iName = 0;
      m_iDescription = 1;
      m_iFolderLocation = 2;
      m_iCheckedOutBy = 3;
      m_iCategory = 4;
      m_iLastModifiedBy = 5;
      m_iDateUpdated = 6;
      m_iDateCreated = 7;
      m_iDateArchived = 8;
      m_iArchiveName = 9;
      m_iLogicalType = 10;
      m_iMetadataID = 11;
      m_iUsageVersion = 12;
   }

   public int getNumberOfProperties()
   {
      return PROTOTYPE_PROPERTIES_COUNT;
   }

   protected List getPopulateAttributes()
   {
      // The list is built once in a static field and shared by every instance. Properties is read
      // by the GUID helpers, and Extensions by the category lookup below.
      if (s_lAttributes == null)
      {
         s_lAttributes = new ArrayList();
         s_lAttributes.addAll(super.getPopulateAttributes());
         // TODO: see if we really need this property
         s_lAttributes.add("Extensions"); 
         
         s_lAttributes.add("Properties");
      }
      
      return s_lAttributes;
   }
   
   protected void initializeProperties()
   {
      super.initializeProperties();
      
      setProperty(m_iCategory, bundle.getString("TransformPropertiesModel.Category.txt"), null, getDefaultRenderer());

   }

   public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException
   {
      super.loadPropertyValues();
      
      BrowseMetadataInterface browse = m_browseObject.getBrowseObject();
      
      String strGUID = getGuid(browse);
      GeneratedTransformNames gtNames = new GeneratedTransformNames(strGUID);

      String category = null;
      if (!gtNames.isNameStoredInBundle())
      {
         // TODO: need to remove this piece of code when we are sure we won't need it
         List extensions = (List) browse.get("Extensions");
         if (extensions != null && (extensions.size() > 0))
         {
            // Extension names are compared ignoring case, and the first match wins. With no match,
            // the category stays null.
            for (int i = 0; i < extensions.size(); i++)
            {
               BrowseMetadataInterface ext = (BrowseMetadataInterface) extensions.get(i);
               if ("UITREECATEGORY".equalsIgnoreCase(ext.getName()))
               {
                  category = (String) ext.get("Value");
                  break;
               }
            }
         }
      }
      else
      {
         // Names stored in the bundle overwrite the name and description already loaded by the
         // parent.
         m_aTempValues[m_iName] = gtNames.getName();
         m_aTempValues[m_iDescription] = gtNames.getDescription();
         category = gtNames.getTreeLocation();
      }

      // The conditional yields category in both branches, so a null category is stored as null.
      m_aTempValues[m_iCategory] = category != null ? category : null;
   }
   
   /**
    * 
    * @param proto The transform from which the GUID is to be retrieved
    * @return The transform's GUID, or null if none is found
    * @throws MdException
    * @throws RemoteException
    */
   public static String getGuid(BrowseMetadataInterface proto) throws MdException, RemoteException
   {
      // A Class property wins even when its DefaultValue is null; in that case null is returned
      // and GetXML is not searched.
      BrowseMetadataInterface prop = getGUIDProperty(proto);
      if (prop != null) 
         return (String)prop.get("DefaultValue");
      else 
      {
         String strGUID = null;
         String sGetXML = getGetXML(proto);
         // no GetXML text to search for a GUID
         if (sGetXML == null) { return null; }

         // The regular expression to use
         Pattern pattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
         // Only lowercase hex in 8-4-4-4-12 groups matches, and the first match in the text is
         // taken. For the text "x 0123abcd-0000-1111-2222-333344445555 y" it returns
         // "0123abcd-0000-1111-2222-333344445555", while the same GUID written in uppercase is not
         // found.
         Matcher matcher = pattern.matcher(sGetXML);

         if (matcher.find()) 
         {
             strGUID = matcher.group();
         }  
         return strGUID;
      }
   }  

   public static BrowseMetadataInterface getGUIDProperty(BrowseMetadataInterface proto) throws MdException, RemoteException
   {
      // Returns the first entry whose PropertyName equals "Class" exactly, including case. A
      // missing Properties list, or no matching entry, gives null.
      List lstProps = (List)proto.get("Properties"); 
      if (lstProps != null) 
      {
         int size = lstProps.size();
         for (int i=0; i < size; i++)
         {
            BrowseMetadataInterface p = (BrowseMetadataInterface)lstProps.get(i); 
            String propName = (String)p.get("PropertyName");
            if ("Class".equals(propName)) return p;
         }
      }
      return null; 
   }

   /**
    * @param mdoTransform	the transform for which we want the GetXML property
    * @return	the GetXML StoredText property of the extension object
    * @throws MdException
    * @throws RemoteException
    */   
   public static String getGetXML(BrowseMetadataInterface mdoTransform)
      throws MdException, RemoteException
   {
      String text = null;
      
      // A null transform, or no matching text store, gives null.
      if (mdoTransform != null)
      {
         BrowseMetadataInterface storedText = getGetXMLTextStore(mdoTransform);
         if (storedText != null)
         {
            text = (String) storedText.get("StoredText");
         }      
      }
      
      return text;
   }

   /**
    * @param mdoTransform	the transform for which we want the GetXML property
    * @return	the GetXML StoredText object of the extension object
    * @throws MdException
    * @throws RemoteException
    */
   public static BrowseMetadataInterface getGetXMLTextStore(BrowseMetadataInterface mdoTransform)
      throws MdException, RemoteException
   {
      BrowseMetadataInterface textStore = null;
      
      if (mdoTransform != null)
      {
         List lProperties = (List)mdoTransform.get("Properties"); 
         if (lProperties != null)
         {
            for (int iProperty = 0; iProperty < lProperties.size(); iProperty++)
            {
               BrowseMetadataInterface property = (BrowseMetadataInterface) lProperties.get(iProperty);
               String propertyName = (String) property.get("PropertyName");
               // Among the GetXML properties, only one whose stored text contains
               // PropertyName="Class" is accepted, and the first such match ends the search. Each
               // GetXML property is expected to have a StoredConfiguration with non-null
               // StoredText, because both are used directly.
               if ("GetXML".equals(propertyName))
               {
                  BrowseMetadataInterface storedText = (BrowseMetadataInterface) property.get("StoredConfiguration");
                  String sGetXML = (String) storedText.get("StoredText");
                  if (sGetXML.indexOf("PropertyName=\"Class\"") > -1)
                  {
                     textStore = storedText;
                     break;
                  }               
               }
            }
         }
      }
      
      return textStore;

   }

}
