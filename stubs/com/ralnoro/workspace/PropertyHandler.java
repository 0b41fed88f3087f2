// Stand-in for the host framework: a named property set of a metadata object (its Property objects, by name).
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;

public class PropertyHandler
{
   public static final String VALUE_TRUE = "YES";
   public static final String VALUE_FALSE = "NO";

   protected CMetadata m_meta;
   protected PropertySet m_propSet;
   protected String m_setRole = "";
   protected boolean m_usePropertySet = true;
   protected boolean m_useSetProperties = false;

   public PropertyHandler(CMetadata meta)
   {
      m_meta = meta;
   }

   public PropertyHandler(CMetadata meta, String setRole) throws MdException, RemoteException
   {
      m_meta = meta;
      m_setRole = setRole;
      m_propSet = getPropertySet();
   }

   public PropertyHandler(CMetadata meta, String setRole, boolean useSetProperties) throws MdException, RemoteException
   {
      m_meta = meta;
      m_setRole = setRole;
      m_useSetProperties = useSetProperties;
      m_propSet = getPropertySet();
   }

   public PropertyHandler(CMetadata meta, boolean usePropertySet) throws MdException, RemoteException
   {
      m_meta = meta;
      m_usePropertySet = usePropertySet;
      m_propSet = getPropertySet();
   }

   public void setSetRole(String setRole) throws MdException, RemoteException
   {
      m_setRole = setRole;
      m_propSet = getPropertySet();
   }

   public void setUsePropertySet(boolean usePropertySet) throws MdException, RemoteException
   {
      m_usePropertySet = usePropertySet;
   }

   public void setUseSetProperties(boolean useSetProperties) throws MdException, RemoteException
   {
      m_useSetProperties = useSetProperties;
   }

   /** The object's property set whose SetRole is this handler's role, or null. */
   public PropertySet getPropertySet() throws MdException, RemoteException
   {
      if (m_meta == null || !(m_usePropertySet || m_useSetProperties))
         return null;
      List lSets = m_meta.mdList("PropertySets");
      for (int i = 0; i < lSets.size(); i++)
      {
         PropertySet set = (PropertySet) lSets.get(i);
         if (m_setRole.equalsIgnoreCase(set.getSetRole() == null ? "" : set.getSetRole()))
            return set;
      }
      return null;
   }

   /** Creates the property set of this handler's role on the object, unless it has one. */
   public PropertySet createPropertySet() throws MdException, RemoteException
   {
      m_propSet = getPropertySet();
      if (m_propSet == null && m_meta != null)
      {
         m_propSet = (PropertySet) Workspace.getMdFactory().createComplexMetadataObject(m_meta.getObjectStore(),
               m_setRole, "PropertySet", m_meta.getRepositoryID());
         m_propSet.setSetRole(m_setRole);
         m_meta.mdList("PropertySets").add(m_propSet);
      }
      return m_propSet;
   }

   public AssociationList getPropertyList() throws MdException, RemoteException
   {
      if (m_propSet == null)
         m_propSet = getPropertySet();
      if ((m_useSetProperties || m_usePropertySet) && m_propSet == null)
         return null;
      if (m_useSetProperties)
         return m_propSet.getSetProperties();
      if (m_usePropertySet)
         return m_propSet.getProperties();
      return m_meta.mdList("Properties");
   }

   /** The first property whose name matches, ignoring case, or null. */
   public Property getSpecificProperty(String propertyName) throws MdException, RemoteException
   {
      List lProps = getPropertyList();
      if (lProps == null)
         return null;
      for (int i = 0; i < lProps.size(); i++)
      {
         Property prop = (Property) lProps.get(i);
         if (propertyName.equalsIgnoreCase(prop.getPropertyName()))
            return prop;
      }
      return null;
   }

   public String getSpecificOptionValue(String propertyName) throws MdException, RemoteException
   {
      return getSpecificOptionValue(propertyName, null);
   }

   /** The property's value; defaultValue, else "", when there is no such property. */
   public String getSpecificOptionValue(String propertyName, String defaultValue) throws MdException, RemoteException
   {
      Property prop = getSpecificProperty(propertyName);
      if (prop != null)
         return prop.getDefaultValue() == null ? "" : prop.getDefaultValue().trim();
      return defaultValue != null ? defaultValue : "";
   }

   /** The properties of a role (all with a role when role is blank) as "NAME=value" or bare values. */
   public String getOptionsString(String propertyRole) throws MdException, RemoteException
   {
      List lProps = getPropertyList();
      if (lProps == null)
         return "";
      StringBuffer sb = new StringBuffer();
      int lineLength = 50;
      for (int i = 0; i < lProps.size(); i++)
      {
         Property prop = (Property) lProps.get(i);
         String role = prop.getPropertyRole();
         if (role == null || !(role.equalsIgnoreCase(propertyRole) || propertyRole.trim().length() == 0))
            continue;
         String value = prop.getDefaultValue() == null ? "" : prop.getDefaultValue().trim();
         if (value.length() == 0 || value.toUpperCase().startsWith("DEFAULT"))
            continue;
         if (sb.length() > lineLength)
         {
            sb.append("\n   ");
            lineLength = sb.length() + 50;
         }
         if ("0".equals(prop.getUseValueOnly()))
         {
            String delim = prop.getDelimiter();
            sb.append(' ').append(prop.getPropertyName()).append(delim == null || delim.trim().length() == 0 ? "=" : delim).append(value);
         }
         else
            sb.append(' ').append(value);
      }
      return sb.length() > 0 ? sb.substring(1) : "";
   }

   /** Finds the named property or creates it in this handler's list. */
   protected Property findOrCreateProperty(String propertyName) throws MdException, RemoteException
   {
      Property prop = getSpecificProperty(propertyName);
      if (prop == null)
      {
         if ((m_usePropertySet || m_useSetProperties) && m_propSet == null)
            createPropertySet();
         prop = (Property) Workspace.getMdFactory().createComplexMetadataObject(m_meta.getObjectStore(),
               propertyName, "Property", m_meta.getRepositoryID());
         prop.setPropertyName(propertyName);
         getPropertyList().add(prop);
      }
      return prop;
   }

   public Property setSpecificProperty(String propertyName, String value) throws MdException, RemoteException
   {
      Property prop = findOrCreateProperty(propertyName);
      prop.setDefaultValue(value);
      return prop;
   }

   public Property setSpecificProperty(String propertyName, String value, String propertyRole, int sqlType) throws MdException, RemoteException
   {
      Property prop = setSpecificProperty(propertyName, value);
      prop.setPropertyRole(propertyRole);
      prop.setSQLType(sqlType);
      return prop;
   }

   public Property setSpecificProperty(String propertyName, String value, String propertyRole, String delimiter,
         int useValueOnly, Object owningType) throws MdException, RemoteException
   {
      Property prop = setSpecificProperty(propertyName, value);
      prop.setPropertyRole(propertyRole);
      prop.mdSet("Delimiter", delimiter);
      prop.mdSet("UseValueOnly", String.valueOf(useValueOnly));
      return prop;
   }

   public Property setSpecificProperty(String propertyName, String displayName, String value, String propertyRole,
         String delimiter, int useValueOnly, Object owningType, int sqlType, boolean isExpert) throws MdException, RemoteException
   {
      Property prop = setSpecificProperty(propertyName, value, propertyRole, delimiter == null ? "" : delimiter, useValueOnly, owningType);
      prop.setName(displayName);
      prop.setSQLType(sqlType);
      prop.setIsExpert(isExpert ? 1 : 0);
      return prop;
   }

   public CMetadata getPropertyMetadataObject(String propertyName) throws MdException, RemoteException
   {
      List list = getPropertyMetadataObjects(propertyName);
      return list == null || list.isEmpty() ? null : (CMetadata) list.get(0);
   }

   public List getPropertyMetadataObjects(String propertyName) throws MdException, RemoteException
   {
      Property prop = getSpecificProperty(propertyName);
      return prop == null ? null : prop.getAssociatedObjects();
   }

   public Property setPropertyMetadataObject(MdObjectStore store, String propertyName, CMetadata object) throws MdException, RemoteException
   {
      Property prop = findOrCreateProperty(propertyName);
      prop.getAssociatedObjects().clear();
      if (object != null)
         prop.getAssociatedObjects().add(object);
      return prop;
   }

   public Property setPropertyMetadataObjects(MdObjectStore store, String propertyName, List objects) throws MdException, RemoteException
   {
      Property prop = findOrCreateProperty(propertyName);
      prop.getAssociatedObjects().clear();
      if (objects != null)
         prop.getAssociatedObjects().addAll(objects);
      return prop;
   }

   /** "YES" and "NO" (any case) give true and false; other values give false. */
   public boolean stringToBoolean(String value)
   {
      return stringToBoolean(value, false);
   }

   public boolean stringToBoolean(String value, boolean defaultValue)
   {
      if (VALUE_FALSE.equalsIgnoreCase(value))
         return false;
      if (VALUE_TRUE.equalsIgnoreCase(value))
         return true;
      return defaultValue;
   }

   public String booleanToString(boolean value)
   {
      return value ? VALUE_TRUE : VALUE_FALSE;
   }

   public String booleanToString(boolean value, String defaultValue)
   {
      return value ? VALUE_TRUE : VALUE_FALSE;
   }
}
