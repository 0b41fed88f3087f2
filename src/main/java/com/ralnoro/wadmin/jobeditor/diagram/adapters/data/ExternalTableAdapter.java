/*
 * Adapts an external table to a diagram node. It has one data input port limited to a single
 * connection and an unlimited output port, both tagged "ExternalTable", along with external-file
 * icons and a columns tab as its node details panel. Connection checks come from the inherited
 * data-adapter rules. When the table's file is reached through a Hadoop server, the indicator
 * buttons are reduced to the one indicator with key 1004.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IndicatorFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class ExternalTableAdapter extends AbstractDataAdapter implements ISourceInvalidMessage
{
   private static final WAdminResource bundle = WAdminResource.getBundle(ExternalTableAdapter.class);
   
   private static final IPortDescription INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createInputPortDescriptionForDataObject("ExternalTable", 1);
   private static final IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createOutputPortDescriptionForDataObject("ExternalTable");

   private static final IPortDescription[] INPUT_PORTS = new IPortDescription[] { INPUT_DATA_PORT };
   private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[] { OUTPUT_DATA_PORT };

   /**
    * The icons are looked up under the "ExternalFile" public type, not "ExternalTable", at 16 and
    * 24 pixels.
    */
   private static final Icon ICON_SMALL = AppIconFactory.getInstance().getIconForPublicType("ExternalFile", 16);
   private static final Icon ICON_MEDIUM = AppIconFactory.getInstance().getIconForPublicType("ExternalFile", 24);
   
   /** The table represented by this diagram node. */
   private IExternalTable m_table;
   
   public ExternalTableAdapter(IExternalTable table)
   {
      super(table);
      m_table = table;
   }

   public IPortDescription[] getInputPortDescriptions()
   {
      return INPUT_PORTS;
   }

   public IPortDescription[] getOutputPortDescriptions()
   {
      return OUTPUT_PORTS;
   }

   /**
    * Any size other than 16 or 24 throws IllegalArgumentException naming the node.
    */
   public Icon getIcon(int nSize)
   {
      switch (nSize)
      {
         case 16:
            return ICON_SMALL;
         case 24:
            return ICON_MEDIUM;
         default:
            throw new IllegalArgumentException("unable to load icon of size "+nSize+" for " + getName());
      }
   }
   
   protected WAPropertyTab[] getPropertyTabs()
   {
      throw new UnsupportedOperationException("This method is not supported because this class overrides the showPropertiesDialog method");
   }

   /**
    * The dialog factory receives the table itself, so getPropertyTabs is not on this path and
    * throws instead.
    */
   public int showPropertiesDialog(Window wdwParent)
   {
      return AppPropertiesDialogFactory.getInstance().showPropertiesDialog(wdwParent, m_table);
   }

   /**
    * Builds a new ColumnsTab on each call, replacing the inherited null panel, with action 10
    * hidden through its configuration.
    */
   public WAPropertyTab getNodeDetailsPanel()
   {
      ColumnsTab.Configuration config = new ColumnsTab.Configuration();
      config.setHiddenActions(new int[]{ 10 });
      return new ColumnsTab(m_table, config);
   }
   
   /**
    * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage#getInvalidConnectOutputMessage(IObject, int)
    */
   public String getInvalidConnectOutputMessage(IObject oSource, int nIndex)
   {
      return bundle.getString("ExternalTableAdapter.InvalidOutputMessage.txt");
   }
   
   /**
    * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage#getInvalidConnectInputMessage(IObject, int)
    */
   public String getInvalidConnectInputMessage(IObject oSource, int nIndex)
   {
      return bundle.getString("ExternalTableAdapter.InvalidInputMessage.txt");
   }

   /**
    * Left empty, so the node's popup menu gets no extra items.
    */
   @Override
   public void addContextMenuItems(JPopupMenu mnuPopup) {
   }
   
   /**
    * Each call returns a fresh list copied from the inherited indicator map. For a Hadoop-backed
    * file, a map lacking key 1004 is cleared and given only that indicator; if the key is already
    * present, the map is returned unchanged. A table with no file, or a file on another kind of
    * server, leaves the map untouched.
    */
   @Override
   public List getIndicatorButtons() {
      if (m_table.getFile()!=null && m_table.getFile().getAccessServer() instanceof IHadoopServer) {
         // Clearing first drops any indicators added earlier, so the map then holds the 1004 entry
         // alone.
         if (!getIndicatorsMap().containsKey(1004)) {
            getIndicatorsMap().clear();
            getIndicatorsMap().put(1004,
               IndicatorFactory.getInstance().getIndicator(1004));  
         } else return new ArrayList(getIndicatorsMap().values());
      }
      return new ArrayList(getIndicatorsMap().values());
   }
}
