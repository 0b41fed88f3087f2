// Stand-in for the host framework: the options of a metadata object, kept as Property objects on the object itself.
package com.ralnoro.workspace;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;

public class OptionsPropertyHandler extends PropertyHandler
{
   public OptionsPropertyHandler(CMetadata meta)
   {
      super(meta);
      m_usePropertySet = false;
   }

   public OptionsPropertyHandler(CMetadata meta, boolean usePropertySet) throws MdException, RemoteException
   {
      super(meta, usePropertySet);
   }

   public String getOptionsString() throws MdException, RemoteException
   {
      return getOptionsString("");
   }

   /** The option's associated object where it has one, else its value; null when there is no such option. */
   public Object getSpecificOptionObjectValue(String propertyName, int sqlType, boolean bAssociated, boolean bCreate) throws MdException, RemoteException
   {
      Property prop = getSpecificProperty(propertyName);
      if (prop == null)
         return null;
      if (bAssociated && !prop.getAssociatedObjects().isEmpty())
         return prop.getAssociatedObjects().get(0);
      return prop.getDefaultValue();
   }
}
