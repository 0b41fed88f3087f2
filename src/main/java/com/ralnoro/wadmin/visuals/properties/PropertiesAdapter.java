package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.rmi.RemoteException;

/**
 * Makes a properties table follow a selection: when one object is selected, the table shows its
 * properties (a tree's browse objects by their metadata type, metadata objects by their kind);
 * when none or several are selected, it shows none.
 */
public class PropertiesAdapter
{
   private PropertiesTable m_tblProperties;
   private boolean m_bDisplayErrors;
   private WsSelectionProvider m_provider;
   /**
    * A single listener is kept so that the same instance can be removed from the provider later.
    */
   private WsSelectionChangedListener m_lsnrSelection = new cSelectionListener();

   /**
    * @param tblProperties the table that shows the properties
    * @param bDisplayErrors whether errors met reading the properties are shown to the user
    *        rather than only logged
    */
   public PropertiesAdapter(PropertiesTable tblProperties, boolean bDisplayErrors)
   {
      m_tblProperties = tblProperties;
      m_bDisplayErrors = bDisplayErrors;
   }

   /** Follows the selection of the provider; null stops following and empties the table. */
   public void setSelectionProvider(WsSelectionProvider provider)
   {
      // Setting the same provider again neither adds the listener twice nor refreshes the table.
      if (m_provider == provider)
         return;
      // The old provider's listener is removed so that its selection changes no longer reach the
      // table.
      if (m_provider != null)
         m_provider.removeSelectionChangedListener(m_lsnrSelection);
      m_provider = provider;
      if (m_provider != null)
         m_provider.addSelectionChangedListener(m_lsnrSelection);
      // The table shows the new provider's selection at once, or nothing when the provider is
      // null.
      showSelection();
   }

   public WsSelectionProvider getSelectionProvider()
   {
      return m_provider;
   }

   private void showSelection()
   {
      Object[] aSelected = (m_provider == null) ? null : m_provider.getSelectedObjects();
      PropertiesModel mdl = null;
      // Only exactly one selected object is shown; none or several give the empty model.
      if (aSelected != null && aSelected.length == 1)
      {
         try
         {
            mdl = createPropertiesModel(aSelected[0]);
         }
         catch (MdException e)
         {
            // When creating the model fails, the failure is only logged or handled, and the table
            // shows the empty model.
            Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
      }
      if (mdl == null)
         mdl = new EmptyPropertiesModel();
      // This must be set before the model reaches the table, since the table starts loading at
      // once and the load thread reads this on failure.
      mdl.setDisplayErrors(m_bDisplayErrors);
      m_tblProperties.setPropertiesModel(mdl);
   }

   /** The properties model of the object, or null when it has no properties to show. */
   protected PropertiesModel createPropertiesModel(Object object) throws MdException, RemoteException
   {
      // Browse objects are told apart by their metadata type name; any other type gets the general
      // browse properties.
      if (object instanceof SimpleBrowseObject)
      {
         SimpleBrowseObject browse = (SimpleBrowseObject)object;
         String sType = browse.getMetadataType();
         if ("Job".equals(sType)) //$NON-NLS-1$
            return new BrowseJobPropertiesModel(browse);
         if ("PhysicalTable".equals(sType) || "WorkTable".equals(sType)) //$NON-NLS-1$ //$NON-NLS-2$
            return new BrowseTablePropertiesModel(browse);
         if ("ExternalTable".equals(sType)) //$NON-NLS-1$
            return new BrowseExternalFilePropertiesModel(browse);
         if ("SASLibrary".equals(sType)) //$NON-NLS-1$
            return new BrowseLibraryPropertiesModel(browse);
         if ("Prototype".equals(sType)) //$NON-NLS-1$
            return new BrowseGeneratedTransformPropertiesModel(browse);
         if ("Transformation".equals(sType)) //$NON-NLS-1$
            return new BrowseMessageQueuePropertiesModel(browse);
         return new BrowsePropertiesModel(browse);
      }
      // The more specific kinds are tested before Root, so an object that is both gets its own
      // rows.
      if (object instanceof PhysicalTable)
         return new PhysicalTablePropertiesModel((PhysicalTable)object);
      if (object instanceof Column)
         return new ColumnPropertiesModel((Column)object);
      if (object instanceof Root)
         return new RootPropertiesModel((Root)object);
      // Null makes the adapter show the empty model.
      return null;
   }

   private class cSelectionListener implements WsSelectionChangedListener
   {
      public void selectionChanged(WsSelectionChangedEvent e)
      {
         showSelection();
      }
   }
}
