// Stand-in for the host framework: a view that shows something in a desktop frame.
package com.ralnoro.workspace;

public interface WsView
{
   WAStandardInternalFrame getFrame();
}
