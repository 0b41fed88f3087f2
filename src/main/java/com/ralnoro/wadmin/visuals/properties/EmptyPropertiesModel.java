/*
 * Stands for no selected object: it has zero properties, and each step of reading values does
 * nothing.
 */
package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * The properties model of no object: it has no properties.
 */
public class EmptyPropertiesModel extends AbstractPropertiesModel
{
   public EmptyPropertiesModel()
   {
      super(null);
   }

   protected void initializePropertyIndexes()
   {
   }

   protected void initializeProperties()
   {
   }

   public int getNumberOfProperties()
   {
      // With zero rows, PropertiesTable starts no load thread for this model.
      return 0;
   }

   public void populate() throws MdException, RemoteException
   {
   }

   public void loadPropertyValues() throws MdException, RemoteException
   {
   }

   public void updatePropertyValues() throws MdException, RemoteException
   {
   }
}
