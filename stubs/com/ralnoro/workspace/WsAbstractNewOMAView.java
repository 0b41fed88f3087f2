// Stand-in for the host framework: a view opened for a metadata object given by id, type and name.
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Root;

public abstract class WsAbstractNewOMAView extends WsAbstractOMAView
{
   protected final String m_sID;
   protected final String m_sType;
   protected final String m_sName;

   public WsAbstractNewOMAView(String sID, String sType, String sName)
   {
      m_sID = sID;
      m_sType = sType;
      m_sName = sName;
      CMetadata object = getObject();
      if (object instanceof Root)
         setMetadata((Root) object);
   }

   public String getID()
   {
      return m_sID;
   }

   public String getName()
   {
      return m_sName;
   }

   /** The object of the id, from the metadata repository. */
   public CMetadata getObject()
   {
      try
      {
         return Workspace.getMdFactory().getObject(m_sID);
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
         return null;
      }
   }

   /** Takes the parameters that the view is opened with; a view that needs none ignores them. */
   public void setParameters(java.util.Map mapParameters)
   {
   }
}
