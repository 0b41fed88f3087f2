// Stand-in for the host framework: a tree node that shows a metadata object.
package com.ralnoro.workspace;


import com.ralnoro.metadata.remote.CMetadata;

public class WsDataTreeNode extends WsTreeNode
{
   protected CMetadata m_oMetadata;

   public WsDataTreeNode(CMetadata oMetadata)
   {
      m_oMetadata = oMetadata;
      setUserObject(oMetadata);
      try
      {
         m_sName = oMetadata != null ? oMetadata.getName() : null;
      }
      catch (Exception e)
      {
         Workspace.handleRemoteException(e);
      }
   }

   public CMetadata getMetadata()
   {
      return m_oMetadata;
   }

   public void updateMetadata(CMetadata oMetadata)
   {
      m_oMetadata = oMetadata;
      setUserObject(oMetadata);
      super.updateMetadata(oMetadata);
   }

   public String getFQID()
   {
      try
      {
         return m_oMetadata != null ? m_oMetadata.getFQID() : null;
      }
      catch (Exception e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }

   public String getType()
   {
      try
      {
         return m_oMetadata != null ? String.valueOf(m_oMetadata.getCMetadataType()) : null;
      }
      catch (Exception e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }
}
