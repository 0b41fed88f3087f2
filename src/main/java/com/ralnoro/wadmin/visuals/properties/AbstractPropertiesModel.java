/*
 * Keeps a fixed number of table properties in parallel arrays indexed by property number. Each
 * index holds a display name, a value, a renderer, an editor, an editable flag and an optional
 * update thread. The constructor sizes the arrays from getNumberOfProperties and then has
 * subclasses assign their index fields and fill each slot, so these abstract methods run before
 * any subclass constructor body. Changes to a value or to editability are pushed to registered
 * listeners along with the property index. Static factories hand out shared, lazily created
 * default renderers and editors, or build new list, integer and metadata ones on each call.
 */
package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.visuals.WADialogObjectTableCellEditor;
import com.ralnoro.wadmin.visuals.WADialogObjectTableCellEditor2;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractPropertiesModel implements PropertiesModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(AbstractPropertiesModel.class);

   /**
    * These defaults are created on first request by the static getters below and then reused by
    * every model instance, so one renderer or editor object serves all tables.
    */
   private static TableCellRenderer g_rdrDefault;
   private static TableCellEditor g_edtDefault;
   private static TableCellRenderer g_rdrDateDefault;
   private static TableCellRenderer g_rdrBooleanDefault;
   private static TableCellEditor g_edtBooleanDefault;
   private static TableCellEditor g_edtIntDefault;

   protected Root m_mdoObject;
   /**
    * Valid slots run from 0 to getNumberOfProperties()-1. Any index outside that range makes the
    * accessors throw ArrayIndexOutOfBoundsException.
    */
   private String[] m_aNames;
   private Object[] m_aValues;
   private TableCellRenderer[] m_aRenderers;
   private boolean[] m_aEditables;
   private TableCellEditor[] m_aEditors;
   /**
    * Entry i, when a subclass sets it in createUpdatePropertyThreads, is started by
    * startUpdatePropertyThreads; null entries are skipped.
    */
   protected Thread[] m_aUpdatePropertyThreads;
   private final static int MAX_CHARACTERS_TEXTFIELDS = 150;
   private boolean m_bDisplayErrors = true;

   public AbstractPropertiesModel()
   {
      this(null);
   }
   
   public AbstractPropertiesModel(Root mdoObject)
   {
      m_mdoObject = mdoObject;

      // The order matters. The arrays need the property count, and indexes must be assigned before
      // initializeProperties passes them to setProperty. Threads are created last, after every
      // slot is filled. Because these calls run inside the superclass constructor, subclass fields
      // that hold indexes must not have field initializers, or those initializers would reset them
      // after this constructor returns.
      initializeInternalAttributes();
      initializeArrays();
      initializePropertyIndexes();
      initializeProperties();
      createUpdatePropertyThreads();
   }
   
   /**
    * This hook runs first, before the arrays exist, so overrides must not touch property slots.
    */
   public void initializeInternalAttributes()
   {
    // nothing to initilize
   }
   
   private void initializeArrays()
   {
      // The listener list is created here, inside the constructor, because firePropertyChangeEvent
      // reads it and would throw NullPointerException if it were still null.
      m_lListeners = new ArrayList();
      int nProperties = getNumberOfProperties();
      m_aNames = new String[nProperties];
      m_aValues = new Object[nProperties];
      m_aEditables = new boolean[nProperties];
      m_aEditors = new TableCellEditor[nProperties];
      m_aRenderers = new TableCellRenderer[nProperties];
      m_aUpdatePropertyThreads = new Thread[nProperties];
   }
   
   protected abstract void initializePropertyIndexes();

   protected abstract void initializeProperties();
   
   public void setProperty(int iProperty, String sName, TableCellRenderer rdr)
   {
      // The value defaults to an empty string rather than null, and the property is read-only with
      // no editor.
      setProperty(iProperty, sName, "", rdr, false, null);
   }
   public void setProperty(int iProperty, String sName, Object value, TableCellRenderer rdr)
   {
      setProperty(iProperty, sName, value, rdr, false, null);
   }

   /**
    * Fills every slot of one property at once and notifies no listeners. Later changes that
    * listeners must see go through setPropertyValue or setPropertyValueEditable.
    */
   public void setProperty(int iProperty, String sName, Object value, TableCellRenderer rdr, boolean bEditable, TableCellEditor editor)
   {
      m_aNames[iProperty] = sName;
      m_aValues[iProperty] = value;
      m_aEditables[iProperty] = bEditable;
      m_aEditors[iProperty] = editor;
      m_aRenderers[iProperty] = rdr;
   }

   public void setPropertyName(int iProperty, String sName)
   {
      m_aNames[iProperty] = sName;
   }

   public String getPropertyName(int iProperty)
   {
      return m_aNames[iProperty];
   }

   /**
    * An equal non-null current value makes this a no-op, so no event is sent. A null current value
    * always passes through, so setting null over null still fires. For example, setting "A" where
    * "A" is stored returns at once, while setting "A" where null is stored saves it and notifies
    * listeners.
    */
   public void setPropertyValue(int iProperty, Object value)
   {
      if ((m_aValues[iProperty] != null) && m_aValues[iProperty].equals(value))
         return;

      setPropertyValueImpl(iProperty, value);
   }

   /**
    * Skips the equality check, always stores the value and always fires, so subclasses can
    * override it to intercept every real change.
    */
   protected void setPropertyValueImpl(int iProperty, Object value)
   {
      m_aValues[iProperty] = value;
      firePropertyChangeEvent(iProperty, value);
   }

   public Object getPropertyValue(int iProperty)
   {
      return m_aValues[iProperty];
   }

   public void setPropertyRenderer(int iProperty, TableCellRenderer rdr)
   {
      m_aRenderers[iProperty] = rdr;
   }
   public TableCellRenderer getPropertyRenderer(int iProperty)
   {
      return m_aRenderers[iProperty];
   }

   public void setPropertyValueEditable(int iProperty, boolean bEditable)
   {
      // Changing editability fires an event that carries the unchanged value, so listeners learn
      // the row changed. Setting the same flag again does nothing.
      if (m_aEditables[iProperty] == bEditable)
         return;
      
      m_aEditables[iProperty] = bEditable;
      firePropertyChangeEvent(iProperty, m_aValues[iProperty]);
   }

   public boolean isPropertyValueEditable(int iProperty)
   {
      return m_aEditables[iProperty];
   }
    
   public void setPropertyEditor(int iProperty, TableCellEditor editor)
   {
      m_aEditors[iProperty] = editor;
   }
   public TableCellEditor getPropertyEditor(int iProperty)
   {
      return m_aEditors[iProperty];
   }

   public void setMetadataObject(Root mdoObject)
   {
      m_mdoObject = mdoObject;
   }

   public Root getMetadataObject()
   {
      return m_mdoObject;
   }

   public abstract int getNumberOfProperties();

   public void createUpdatePropertyThreads()
   {
      
   }
   
   /**
    * Starts each non-null thread. A Java Thread cannot be started twice, so calling this again
    * with the same threads throws IllegalThreadStateException.
    */
   public void startUpdatePropertyThreads()
   {
      for (int i = 0; i < getNumberOfProperties(); i++)
      {
         Thread t = m_aUpdatePropertyThreads[i];
         if (t != null)
            t.start();
      }
   }

   public void setDisplayErrors(boolean displayErrors)
   {
      m_bDisplayErrors = displayErrors;
   }
   public boolean isDisplayErrors()
   {
      return m_bDisplayErrors;
   }

   private List m_lListeners;

   public void addPropertyChangeListener(PropertyChangeListener l)
   {
      m_lListeners.add(l);
   }
   public void removePropertyChangeListener(PropertyChangeListener l)
   {
      m_lListeners.remove(l);
   }

   protected void firePropertyChangeEvent(int iProperty, Object newValue)
   {
      // Returns early so no event is built when there is nobody to receive it.
      if (m_lListeners.size() == 0)
         return;
      
      PropertyChangeEvent ev = new PropertyChangeEvent(this, iProperty, newValue);
      // Listeners are walked from the last added to the first. If one removes itself during
      // propertyChange, only entries already visited shift, so no remaining listener is skipped.
      for (int iListener = m_lListeners.size() - 1; iListener >= 0; iListener--)
      {
         PropertyChangeListener listener = (PropertyChangeListener)m_lListeners.get(iListener);
         listener.propertyChange(ev);
      }
   }

   public static TableCellRenderer getDefaultRenderer()
   {
      if (g_rdrDefault == null)
         g_rdrDefault = new WsDefaultTableCellRenderer();

      return g_rdrDefault;
   }

   static public TableCellEditor getDefaultEditor()
   {
      if (g_edtDefault == null)
      {
         WATextField textField = new WATextField();
         // Typed text is capped at MAX_CHARACTERS_TEXTFIELDS, which is 150 characters.
         textField.setMaxCharacters(MAX_CHARACTERS_TEXTFIELDS);
         g_edtDefault = new WsDefaultCellEditor(textField);
      }
   
      return g_edtDefault;
   }

   public static TableCellRenderer getDefaultDateRenderer()
   {
      if (g_rdrDateDefault == null)
         g_rdrDateDefault = new DefaultDateTableCellRenderer();
   
      return g_rdrDateDefault;
   }

   public static TableCellRenderer getDefaultBooleanRenderer()
   {
      if (g_rdrBooleanDefault == null)
         g_rdrBooleanDefault = new DefaultBooleanTableCellRenderer();
   
      return g_rdrBooleanDefault;
   }

   public static TableCellEditor getDefaultBooleanEditor()
   {
      if (g_edtBooleanDefault == null)
         g_edtBooleanDefault = new DefaultBooleanTableCellEditor();
   
      return g_edtBooleanDefault;
   }

   public static TableCellEditor getDefaultIntEditor()
   {
      // The shared integer editor passes true for bAllowNegative and null for the missing value.
      // getIntEditor takes other settings and builds a new editor on every call.
      if (g_edtIntDefault == null)
         g_edtIntDefault = new DefaultIntTableCellEditor(true, null);
   
      return g_edtIntDefault;
   }

   public static TableCellEditor getIntEditor(boolean bAllowNegative, Integer iMissingValue)
   {
      return new DefaultIntTableCellEditor(bAllowNegative, iMissingValue);
   }

   public static TableCellEditor getListEditor(List translatedValues, List untranslatedValues)
   {
      return new DefaultListTableCellEditor(translatedValues, untranslatedValues);
   }

   public static TableCellRenderer getListRenderer(List translatedValues, List untranslatedValues)
   {
      return new DefaultListTableCellRenderer(translatedValues, untranslatedValues);
   }

   public static TableCellRenderer getMetadataRender(Class type)
   {
      return new DefaultMetadataTableCellRenderer(type);
   }

   public static TableCellEditor getMetadataEditor(IModel model, int metadataType)
   {
      WADialogObjectTableCellEditor2 ws = new WADialogObjectTableCellEditor2(model, metadataType);
      // Both metadata editors block direct typing, so the value changes only through the dialog,
      // and editing ends when the dialog closes.
      ws.setTextFieldEditable(false);
      ws.setStopEditingOnDialogClose(true);

      return ws;
   }

   public static TableCellEditor getMetadataEditor(MdObjectStore store, String metadataType)
   {
      WADialogObjectTableCellEditor ws = new WADialogObjectTableCellEditor(store, metadataType);
      ws.setTextFieldEditable(false);
      ws.setStopEditingOnDialogClose(true);

      return ws;
   }
   

   public static class DefaultDateTableCellRenderer extends WsDefaultTableCellRenderer
   {
      /**
       * One medium date-time format in the default locale is shared by all instances. Its format
       * method accepts a Date or a Number and throws IllegalArgumentException for any other
       * non-null value.
       */
      private static DateFormat g_fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

      protected void setValue(Object value)
      {
         if (value == null)
            setText("");
         else
            setText(g_fmt.format(value));
      }
   }

   public static class DefaultMetadataTableCellRenderer extends WsDefaultTableCellRenderer
   {
      private Class m_type = null;
      
      public DefaultMetadataTableCellRenderer(Class type)
      {
         m_type = type;
      } 
      
      protected void setValue(Object value)
      {
         // Null, or a value that is not of the type given to the constructor, shows as blank.
         // Names come from getName for CMetadata and IComplexPersistableObject, and from toString
         // otherwise. A RemoteException from getName is handed to Workspace.handleRemoteException.
         if (value == null || (!m_type.isInstance(value)))
            setText("");
         else
         {
            try
            {
               if (value instanceof CMetadata)
                  setText(((CMetadata)value).getName());
               else if (value instanceof IComplexPersistableObject)
                  setText(((IComplexPersistableObject)value).getName());
               else
                  setText(value.toString());
                  
            }
            catch (RemoteException re)
            {
               Workspace.handleRemoteException(re);
            }
         }
      }
   }
   
   public static class DefaultListTableCellRenderer extends WsDefaultTableCellRenderer
   {
      /**
       * The two lists are parallel: entry i of the translated list is the display text for entry i
       * of the untranslated list.
       */
      private List m_translatedValues;
      private List m_untranslatedValues;

      public DefaultListTableCellRenderer(List transValues, List untransValues)
      {
         m_translatedValues = transValues;
         m_untranslatedValues = untransValues;
      }
      
      protected void setValue(Object value)
      {
         if (value == null)
            setText("");
         else
         {
            // Looks up the stored value and shows the translated text at the same position. With
            // untranslated ["Y","N"] and translated ["Yes","No"], the value "N" gives index 1 and
            // shows "No"; a value not in the list shows blank.
            int index = m_untranslatedValues.indexOf(value);
            
            if (index > -1)
            {
               try
               {
                  setText(m_translatedValues.get(index).toString());
               }
               catch (IndexOutOfBoundsException exc)
               {
                  setText(""); // shouldn't happen
               }
            }
            else
               setText("");
         }
      }
   }

   public static class DefaultListTableCellEditor extends WsDefaultCellEditor
   {
      private List m_translatedValues;
      private List m_untranslatedValues;

      public DefaultListTableCellEditor(List transValues, List untransValues)
      {
         m_translatedValues = transValues;
         m_untranslatedValues = untransValues;
         
         // The combo box lists the translated texts, so the user picks display values rather than
         // stored ones.
         WAComboBox cmb = new WAComboBox(transValues.toArray());
         initialize(cmb, new WsDefaultCellEditor.cComboBoxDelegate(this, cmb));
         cmb.setEditable(false);
      }
      
      public Object getCellEditorValue()
      {
         // Maps the selected display text back to its stored value by position. With the lists
         // above, picking "No" gives index 1 and returns "N"; a text not in the list returns an
         // empty string.
         int index = m_translatedValues.indexOf(m_delegate.getValue());
         
         if (index > -1)
         {
            try
            {
               return m_untranslatedValues.get(index);
            }
            catch (IndexOutOfBoundsException exc)
            {
               return ""; // shouldn't happen
            }
         }
         else
            return "";
      }
   }

   public static class DefaultBooleanTableCellRenderer extends WsDefaultTableCellRenderer
   {
      protected void setValue(Object value)
      {
         if (value == null)
            setText("");
         else
         {
            // The value must be a Boolean, or the cast throws ClassCastException. Both labels come
            // from the resource bundle.
            if (((Boolean)value).booleanValue())
               setText(bundle.getString("Common.Yes.txt"));
            else
               setText(bundle.getString("Common.No.txt"));
         }
      }
   }

   public static class DefaultBooleanTableCellEditor extends WsDefaultCellEditor
   {
      /**
       * No comes first and Yes second. The bundle strings are read once, when this class is
       * loaded.
       */
      private static String[] g_saValues = { bundle.getString("Common.No.txt"), bundle.getString("Common.Yes.txt") };

      public DefaultBooleanTableCellEditor()
      {
         WAComboBox cmb = new WAComboBox(g_saValues);

         initialize(cmb, new WsDefaultCellEditor.cBooleanComboDelegate(this, cmb));
         cmb.setEditable(false);
      }
   }

   public static class DefaultIntTableCellEditor extends WsDefaultCellEditor
   {
      public DefaultIntTableCellEditor(boolean bAllowNegative, Integer iMissingValue)
      {
         WAIntTextField txt = new WAIntTextField(bAllowNegative);

         initialize(txt, new WsDefaultCellEditor.cIntTextFieldDelegate(this, txt));
         setMissingValue(iMissingValue);
      }
   }
}
