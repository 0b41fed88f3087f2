package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The properties of one object as the rows of a properties table: each property has a name, a
 * value, a renderer, and, when it may be edited, an editor. The values are read in steps so that
 * a table can read them off the event thread: populate fetches the object, loadPropertyValues
 * works the values out, updatePropertyValues hands them to the properties (firing change events),
 * and startUpdatePropertyThreads runs the slow ones.
 */
public interface PropertiesModel
{
   /**
    * The row count; property indexes run from 0 to this value minus one.
    */
   public int getNumberOfProperties();

   public String getPropertyName(int iProperty);

   public Object getPropertyValue(int iProperty);

   public void setPropertyValue(int iProperty, Object value);

   public boolean isPropertyValueEditable(int iProperty);

   public TableCellRenderer getPropertyRenderer(int iProperty);

   public TableCellEditor getPropertyEditor(int iProperty);

   /** The metadata object whose properties are shown, or null for none. */
   public Root getMetadataObject();

   /**
    * PropertiesTable calls populate, loadPropertyValues, updatePropertyValues and
    * startUpdatePropertyThreads in this order, off the event thread.
    */
   public void populate() throws MdException, RemoteException;

   public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException;

   public void updatePropertyValues() throws MdException, RemoteException;

   public void startUpdatePropertyThreads();

   /**
    * Whether a failed load is shown to the user or only logged. It must be set before the model is
    * given to a table.
    */
   public void setDisplayErrors(boolean displayErrors);

   public boolean isDisplayErrors();

   /**
    * Events may come from any thread; PropertiesTable moves them onto the event thread.
    */
   public void addPropertyChangeListener(PropertyChangeListener l);

   public void removePropertyChangeListener(PropertyChangeListener l);
}
