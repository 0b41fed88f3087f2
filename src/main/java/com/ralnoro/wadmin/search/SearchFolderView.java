package com.ralnoro.wadmin.search;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * The open view of a search folder: a saved search. The folder's properties hold the search
 * (SearchText, SearchType and MatchCase); the view shows them in the Search window's fields and
 * lists what the search finds now.
 */
public class SearchFolderView extends SearchView
{
   private static final WAdminResource bundle = WAdminResource.getBundle(SearchFolderView.class);

   public static final String PROPERTY_SEARCH_TEXT = "SearchText"; //$NON-NLS-1$
   public static final String PROPERTY_SEARCH_TYPE = "SearchType"; //$NON-NLS-1$
   public static final String PROPERTY_MATCH_CASE = "MatchCase"; //$NON-NLS-1$

   private String m_sID;
   private String m_sName;

   /**
    * sType is not kept; the folder is looked up by its ID alone.
    */
   public SearchFolderView(String sID, String sType, String sName)
   {
      m_sID = sID;
      m_sName = sName;
   }

   /** The search folder, from the metadata repository. */
   protected CMetadata getFolder()
   {
      try
      {
         // A null ID gives no folder. A failed lookup is logged as a warning and also gives null,
         // so the view opens with its fields as built.
         return m_sID == null ? null : Workspace.getMdFactory().getObject(m_sID);
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
         return null;
      }
   }

   /** Fills the search fields from the folder's properties. */
   protected void loadSearch() throws MdException, RemoteException
   {
      CMetadata folder = getFolder();
      // Only a Root has properties; any other object, or none, leaves the fields unchanged.
      if (!(folder instanceof Root))
         return;
      AssociationList properties = ((Root) folder).getProperties();
      for (int i = 0; i < properties.size(); i++)
      {
         if (!(properties.get(i) instanceof Property))
            continue;
         Property property = (Property) properties.get(i);
         String sValue = property.getDefaultValue();
         // Properties with other names are ignored. MatchCase is on for "true" in any case or for
         // "1", and off for any other value, null included.
         if (PROPERTY_SEARCH_TEXT.equals(property.getPropertyName()))
            m_txtName.setText(sValue);
         else if (PROPERTY_SEARCH_TYPE.equals(property.getPropertyName()))
            setSelectedType(sValue);
         else if (PROPERTY_MATCH_CASE.equals(property.getPropertyName()))
            m_chkMatchCase.setSelected("true".equalsIgnoreCase(sValue) || "1".equals(sValue)); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   protected WAPanel createMainPanel()
   {
      WAPanel pnl = super.createMainPanel();
      try
      {
         // An error is logged or passed to the workspace, and the panel is still returned, with
         // the fields unfilled.
         loadSearch();
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      return pnl;
   }

   /** Shows the frame, then runs the folder's search. */
   public void attachToFrame(WAStandardInternalFrame frm)
   {
      super.attachToFrame(frm);
      // The search uses whatever the fields hold. If the folder could not be read, the text is
      // empty, and an empty text lists every object of the chosen types.
      search();
   }

   protected String getFrameTitle()
   {
      return bundle.formatString("SearchFolderView.Title.fmt.txt", m_sName); //$NON-NLS-1$
   }
}
