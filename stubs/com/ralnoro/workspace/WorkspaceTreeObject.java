// Stand-in for the host framework: the object that holds the application's trees, left of the desktop.
package com.ralnoro.workspace;

import java.awt.Component;

public interface WorkspaceTreeObject
{
   Component getTreeComponent();

   void saveState();
}
