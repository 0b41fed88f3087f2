// Stand-in for the host framework: a drag source listener.
package com.ralnoro.workspace;

public class WsDragSourceAdapter extends java.awt.dnd.DragSourceAdapter
{
}
