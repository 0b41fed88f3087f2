// Stand-in for the host framework: a defaults or workspace file, kept as a properties file.
package com.ralnoro.workspace;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class WorkspaceFile
{
   private final Properties m_props = new Properties();
   private final PropertyChangeSupport m_support = new PropertyChangeSupport(this);
   private String m_sFileName;
   private boolean m_bOpen;

   public WorkspaceFile()
   {
   }

   public WorkspaceFile(String sFileName)
   {
      openExisting(sFileName);
   }

   /** Reads the file when it exists; the file is open either way and later saves go to it. */
   public boolean openExisting(String sFileName)
   {
      m_sFileName = sFileName;
      m_props.clear();
      m_bOpen = true;
      File file = new File(sFileName);
      if (!file.isFile())
         return false;
      try (InputStream in = new FileInputStream(file))
      {
         m_props.load(in);
         return true;
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().error("Cannot read " + sFileName, e);
         return false;
      }
   }

   public boolean saveExisting()
   {
      if (m_sFileName == null)
         return false;
      File file = new File(m_sFileName);
      if (file.getParentFile() != null)
         file.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(file))
      {
         m_props.store(out, null);
         return true;
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().error("Cannot write " + m_sFileName, e);
         return false;
      }
   }

   public void close()
   {
      if (m_bOpen)
         saveExisting();
      m_bOpen = false;
   }

   public boolean isOpen()
   {
      return m_bOpen;
   }

   public String getFileName()
   {
      return m_sFileName;
   }

   /** A missing key reads as the empty string. */
   public String getPropertyString(String sKey)
   {
      return m_props.getProperty(sKey, "");
   }

   public String getPropertyString(String sKey, String sDefault)
   {
      return m_props.getProperty(sKey, sDefault);
   }

   public boolean getPropertyBoolean(String sKey)
   {
      return getPropertyBoolean(sKey, false);
   }

   public boolean getPropertyBoolean(String sKey, boolean bDefault)
   {
      String s = m_props.getProperty(sKey);
      return s == null ? bDefault : Boolean.valueOf(s.trim()).booleanValue();
   }

   public int getPropertyInt(String sKey)
   {
      return getPropertyInt(sKey, 0);
   }

   public int getPropertyInt(String sKey, int iDefault)
   {
      String s = m_props.getProperty(sKey);
      try
      {
         return s == null ? iDefault : Integer.parseInt(s.trim());
      }
      catch (NumberFormatException e)
      {
         return iDefault;
      }
   }

   public void setPropertyString(String sKey, String sValue)
   {
      Object oOld = sValue == null ? m_props.remove(sKey) : m_props.setProperty(sKey, sValue);
      if (m_bOpen)
         saveExisting();
      m_support.firePropertyChange(sKey, oOld, sValue);
   }

   public void setPropertyBoolean(String sKey, boolean bValue)
   {
      setPropertyString(sKey, String.valueOf(bValue));
   }

   public void setPropertyInt(String sKey, int iValue)
   {
      setPropertyString(sKey, String.valueOf(iValue));
   }

   public void removeProperty(String sKey)
   {
      setPropertyString(sKey, null);
   }

   public void addPropertyChangeListener(PropertyChangeListener l)
   {
      m_support.addPropertyChangeListener(l);
   }

   public void removePropertyChangeListener(PropertyChangeListener l)
   {
      m_support.removePropertyChangeListener(l);
   }
}
