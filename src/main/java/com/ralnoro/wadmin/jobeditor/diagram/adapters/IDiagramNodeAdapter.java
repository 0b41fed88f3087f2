package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Window;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Wraps an object of the job (a data object or a transform) for the diagram: its ports, icon,
 * indicators, menus and properties, and the rules for linking it to other nodes.
 */
public interface IDiagramNodeAdapter
{
   IObject getObject();

   String getName();

   /**
    * Implementations may support only some sizes; TypedDataAdapter throws for any size other than
    * 16 and 24.
    */
   Icon getIcon(int nSize);

   /** The small (16 pixel) icon, as trees show it. */
   Icon getIcon();

   String getNodeType();

   String getNodeTypeDescription();

   IPortDescription[] getInputPortDescriptions();

   IPortDescription[] getOutputPortDescriptions();

   int getInputPortIndex(IObject obj);

   int getOutputPortIndex(IObject obj);

   boolean connectToInput(IObject obj, int nIndex);

   boolean connectToOutput(IObject obj, int nIndex);

   boolean disconnectFromInput(IObject obj, int nIndex);

   boolean disconnectFromOutput(IObject obj, int nIndex);

   boolean isValidConnectToInput(IObject obj, int nIndex);

   boolean isValidConnectToOutput(IObject obj, int nIndex);

   /**
    * Checked for links found in the job when the diagram is redrawn, not for links the user draws.
    */
   boolean isValidToConnectInputOnRedraw(IObject obj);

   boolean isValidToConnectOutputOnRedraw(IObject obj);

   JMenuItem[] getPopupMenuItems();

   void addContextMenuItems(JPopupMenu mnuPopup);

   List getIndicatorButtons();

   WAPropertyTab getNodeDetailsPanel();

   /**
    * Returns the button the dialog was closed with; AbstractObjectAdapter returns -1 when it has
    * no tabs to show.
    */
   int showPropertiesDialog(Window wdwParent);

   Action getDefaultAction();

   void setDefaultAction(Action actDefault);

   Action getDeleteAction();

   void setDeleteAction(Action actDelete);

   /**
    * Whether the diagram must be laid out again after this node was added.
    */
   boolean isLayoutRequired();
}
