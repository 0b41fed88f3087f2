// Stand-in for the host framework: the layout of the application's trees and panes; the application's own manager is the shared one.
package com.ralnoro.workspace;

public abstract class WsAbstractApplicationFrameworkManager
{
   private static WsAbstractApplicationFrameworkManager s_instance;

   protected WsAbstractApplicationFrameworkManager()
   {
      s_instance = this;
   }

   /** The application's manager: the last one made. */
   public static WsAbstractApplicationFrameworkManager getInstance()
   {
      return s_instance;
   }

   /** Makes the provider's selection the one that the actions follow. */
   public void setSelectionProvider(WsSelectionProvider provider)
   {
      WsAbstractApplicationActionsManager.getInstance().setSelectionProvider(provider);
   }

   /** Shows the objects in the folders tree, selected. */
   public abstract void findInFolders(com.ralnoro.workspace.models.SimpleObject[] aObjects);

   /** Shows the object in the folders tree, selected; brings that tree to the front when asked. */
   public abstract void findInFolders(com.ralnoro.workspace.models.SimpleObject object, boolean bFolderTreeVisible);

   /** Puts the application's trees and panes in the host's split manager; the host calls it when it shows its window. */
   public abstract void restoreLayout();

   /** Keeps the layout in the defaults file; the host calls it when its window closes. */
   public abstract void saveLayout();

   /** Shows or hides the pane of this key. */
   public abstract void setVisible(String sKey, boolean bVisible);
}
