// Stand-in for the host framework: a properties view of a metadata object, its main panel the tab group createView makes.
package com.ralnoro.workspace;

public abstract class WorkspaceOMAView extends WsAbstractOMAView
{
   /** The view's tabs; a subclass adds its own. */
   public WAPropertyTabGroup createView()
   {
      return new WAPropertyTabGroup();
   }

   protected WAPanel createMainPanel()
   {
      return createView();
   }
}
