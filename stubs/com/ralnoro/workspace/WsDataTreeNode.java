// Stand-in for the host framework: a tree node that shows a metadata object.
package com.ralnoro.workspace;


import com.ralnoro.metadata.remote.CMetadata;

public class WsDataTreeNode extends WsTreeNode
{
   protected CMetadata m_oMetadata;
   /** The name of the object's property view is prefix + the object's type + postfix; the prefix is the node class's package. */
   protected String m_sViewPrefix = getClass().getPackage() != null ? getClass().getPackage().getName() + "." : ""; //$NON-NLS-1$ //$NON-NLS-2$
   protected String m_sViewPostfix = "View"; //$NON-NLS-1$
   private Class m_clsPropertiesView;
   /** Shows the node's object's properties view. */
   protected WsAbstractAction m_actProperties = new WsAbstractAction("Properties") //$NON-NLS-1$
   {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
         onProperties();
      }
   };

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

   /** The view class that shows the object's properties, in place of the one found by name. */
   public void setPropertiesViewClass(Class cls)
   {
      m_clsPropertiesView = cls;
   }

   /** Shows the object's properties view. */
   public WsOMAView onProperties()
   {
      if (m_clsPropertiesView != null)
         return WsViewFactory.showView(m_oMetadata, m_clsPropertiesView);
      return WsViewFactory.showPropertyView(m_oMetadata, m_sViewPrefix, m_sViewPostfix, getClass().getClassLoader());
   }
}
