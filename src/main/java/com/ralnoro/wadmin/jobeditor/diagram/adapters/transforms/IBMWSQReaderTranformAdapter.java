/*
 * Wraps an IBMWSQReaderTransformModel as a diagram node and declares its own input ports with a
 * rule for what may link to them. Port 0 is the inherited control input and port 1 a data input
 * for message queues. isValidConnectToInput accepts, on port 1 only, an IMessageQueueWS that is
 * not yet among the reader's data sources, and it leaves every other port to the superclass.
 * getInvalidConnectInputMessage returns one bundle text, and getPropertyTabs puts queue tabs ahead
 * of the common ones.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IMessageQueueWS;
import com.ralnoro.etl.models.job.transforms.queues.impl.IBMWSQReaderTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.queues.QueueColumnsTabHolder;
import com.ralnoro.wadmin.transforms.queues.QueueMessageOptionsTab2;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Shows the transform that reads messages from a WebSphere message queue on the diagram. Its
 * data input takes one WebSphere queue.
 */
public class IBMWSQReaderTranformAdapter extends AbstractDataTransformAdapter
{
   /**
    * Must stay above INPUT_DATA_PORT: static fields initialize in text order, and the port's
    * tooltip is read from this bundle.
    */
   private static final WAdminResource bundle = WAdminResource.getBundle(IBMWSQReaderTranformAdapter.class);

   /**
    * The two type names handed to the data port description; protected so subclasses can reach
    * them.
    */
   protected static final String[] MESSAGEQUEUE = new String[] { "IBMWSMessageQueue", "MessageQueue" }; //$NON-NLS-1$ //$NON-NLS-2$
   /**
    * Data input port with its tooltip from the bundle. It takes index 1 in INPUT_PORTS, the index
    * isValidConnectToInput checks.
    */
   private static final IPortDescription INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
      bundle.getString("IBMWSQReaderTranformAdapter.InputPort.ToolTip.txt"), 1, MESSAGEQUEUE); //$NON-NLS-1$
   /**
    * Control port first, data port second. The array position is the port index, so swapping them
    * would move the queue rule onto the control port.
    */
   private static final IPortDescription[] INPUT_PORTS = new IPortDescription[] { DEFAULT_INPUT_CONTROL_PORT, INPUT_DATA_PORT };

   /**
    * Icons are looked up once per class by type ID; getIcon and getIconURL accept only 16 and 24
    * and throw IllegalArgumentException for other sizes.
    */
   private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(IBMWSQReaderTransformModel.getTransformTypeID(), 16);
   private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(IBMWSQReaderTransformModel.getTransformTypeID(), 24);
   private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(IBMWSQReaderTransformModel.getTransformTypeID(), 16);
   private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(IBMWSQReaderTransformModel.getTransformTypeID(), 24);

   /**
    * Same model as the superclass holds, kept typed so containsInDataSources and the tab
    * constructors need no cast.
    */
   private IBMWSQReaderTransformModel m_reader;

   public IBMWSQReaderTranformAdapter(IBMWSQReaderTransformModel transform)
   {
      super(transform);
      m_reader = transform;
   }

   public Icon getIcon(int size)
   {
      if (size == 16)
         return ICON_SMALL;
      else if (size == 24)
         return ICON_MEDIUM;
      throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public URL getIconURL(int size)
   {
      if (size == 16)
         return ICON_URL_SMALL;
      else if (size == 24)
         return ICON_URL_MEDIUM;
      throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public IPortDescription[] getInputPortDescriptions()
   {
      // Returns the shared static array, not a copy, so every reader adapter reports the same two
      // ports.
      return INPUT_PORTS;
   }

   public boolean isValidConnectToInput(IObject source, int portIndex)
   {
      // Connecting queue Q the first time passes. A second time, containsInDataSources is true, so
      // the result is false. The cast runs only after instanceof succeeds, because && stops at the
      // first false operand.
      if (portIndex == 1)
         return source instanceof IMessageQueueWS && !m_reader.containsInDataSources((IDataObject) source);
      return super.isValidConnectToInput(source, portIndex);
   }

   public String getInvalidConnectInputMessage(IObject source, int portIndex)
   {
      // Ignores source and port; the format is filled with getName() alone.
      return bundle.formatString("IBMWSQReaderTranformAdapter.InvalidInputMessage.fmt", getName()); //$NON-NLS-1$
   }

   protected WAPropertyTab[] getPropertyTabs()
   {
      // Queue message options and queue columns follow GeneralTab, and ConditionActionsTab sits
      // between PrePostCode and Parameter. addAdvancedTabs gets the list last.
      List lTabs = new ArrayList();
      lTabs.add(new GeneralTab(m_reader));
      lTabs.add(new QueueMessageOptionsTab2(m_reader));
      lTabs.add(new QueueColumnsTabHolder(m_reader));
      lTabs.add(new TransformTableOptionsTab(m_reader, null, false));
      lTabs.add(new ProcessTab(m_reader, true, false));
      lTabs.add(new PrePostCodeTab(m_reader));
      lTabs.add(new ConditionActionsTab(m_reader));
      lTabs.add(new ParameterTab(m_reader));
      lTabs.add(new NotesTab(m_reader));
      addAdvancedTabs(lTabs, m_reader, false);
      return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
   }
}
