package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractOMAView;

import java.rmi.RemoteException;

import javax.swing.Icon;

/**
 * Represents a change history.
 */
public class ChangeHistoryView extends WsAbstractOMAView
{
   /** Get the resource bundle */
   private static WAdminResource bundle = WAdminResource.getBundle(ChangeHistoryView.class);

   /** change history panel */
   protected ChangeHistoryPanel m_changeHistoryPanel;

   /**
    * Function override to return the main panel of the MDO view.
    *
    * @return WAPanel created main panel of the MDO view.
    */
   public WAPanel createMainPanel()
   {
      // The panel is built for the view's current metadata object and is also kept in a field for
      // later use.
      m_changeHistoryPanel = new ChangeHistoryPanel(m_metadata);
      return m_changeHistoryPanel;
   }

   /**
    * Get frame title; to be overridden by subclass.
    * @return String frame title for this object view
    */
   protected String getFrameTitle()
   {
      try
      {
         // The title is formatted with the object's name.
         return bundle.formatString("ChangeHistoryView.Title.fmt.txt", m_metadata.getName());
      }
      catch (RemoteException ex)
      {
         // If the name cannot be read, the title falls back to the raw format string, without the
         // name filled in.
         com.ralnoro.workspace.Workspace.handleRemoteException(ex);
      }
      return (bundle.getString("ChangeHistoryView.Title.fmt.txt"));
   }

   /**
    * Get frame icon; to be overridden by subclass.
    * @return javax.swing.Icon frame icon for this object view
    */
   protected Icon getFrameIcon()
   {
      return (bundle.getImageIcon("ChangeHistoryView.ChangeHistoryIcon.image"));
   }

   /**
    * Check the property defining whether or not the frame contains a buttons panel.
    * Returns false so that no buttons panel is shown.
    *
    * @see WsAbstractOMAView#shouldFrameButtonsPanelBeVisible()
    */
   protected boolean shouldFrameButtonsPanelBeVisible()
   {
      // The history is read-only, so the frame needs no OK or Apply buttons.
      return false;
   }
}
