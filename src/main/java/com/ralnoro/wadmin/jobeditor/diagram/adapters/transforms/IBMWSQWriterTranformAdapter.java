/*
 * Wraps an IBMWSQWriterTransformModel as a diagram node and declares its own output ports with a
 * rule for what may link to them. Port 0 is the inherited control output and port 1 a data output
 * for message queues. isValidConnectToOutput accepts, on port 1 only, an IMessageQueueWS that is
 * not yet among the writer's data targets, and it leaves other ports to the superclass.
 * getInvalidConnectOutputMessage returns one bundle text, and getPropertyTabs puts queue tabs
 * ahead of the common ones.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IMessageQueueWS;
import com.ralnoro.etl.models.job.transforms.queues.impl.IBMWSQWriterTransformModel;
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
 * Shows the transform that writes messages to a WebSphere message queue on the diagram. Its
 * data output takes one WebSphere queue.
 */
public class IBMWSQWriterTranformAdapter extends AbstractDataTransformAdapter
{
   /**
    * Must stay above OUTPUT_DATA_PORT, because static fields initialize in text order and the
    * port's tooltip is read from this bundle.
    */
   private static final WAdminResource bundle = WAdminResource.getBundle(IBMWSQWriterTranformAdapter.class);

   /**
    * The two type names given to the output port description; protected so subclasses can reach
    * them.
    */
   protected static final String[] MESSAGEQUEUE = new String[] { "IBMWSMessageQueue", "MessageQueue" }; //$NON-NLS-1$ //$NON-NLS-2$
   /**
    * Data output port with a bundle tooltip. It becomes index 1 in OUTPUT_PORTS, the index
    * isValidConnectToOutput tests.
    */
   private static final IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
      bundle.getString("IBMWSQWriterTranformAdapter.OutputPort.ToolTip.txt"), 1, MESSAGEQUEUE); //$NON-NLS-1$
   /**
    * Array position is the port index: control at 0, data at 1. Reordering would move the queue
    * check onto the control port.
    */
   private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[] { DEFAULT_OUTPUT_CONTROL_PORT, OUTPUT_DATA_PORT };

   /**
    * Icons come from the factory once per class by type ID; only sizes 16 and 24 are served,
    * others throw IllegalArgumentException.
    */
   private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(IBMWSQWriterTransformModel.getTransformTypeID(), 16);
   private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(IBMWSQWriterTransformModel.getTransformTypeID(), 24);
   private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(IBMWSQWriterTransformModel.getTransformTypeID(), 16);
   private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(IBMWSQWriterTransformModel.getTransformTypeID(), 24);

   /**
    * Same model as the superclass holds, typed so containsInDataTargets and the tabs need no cast.
    */
   private IBMWSQWriterTransformModel m_writer;

   public IBMWSQWriterTranformAdapter(IBMWSQWriterTransformModel transform)
   {
      super(transform);
      m_writer = transform;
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

   public IPortDescription[] getOutputPortDescriptions()
   {
      // Shared static array, returned without copying, so all writer adapters report the same two
      // ports.
      return OUTPUT_PORTS;
   }

   public boolean isValidConnectToOutput(IObject target, int portIndex)
   {
      // Linking queue Q once passes. Linking it again finds Q in the data targets and yields
      // false. Because && short-circuits, the cast is reached only after instanceof has matched.
      if (portIndex == 1)
         return target instanceof IMessageQueueWS && !m_writer.containsInDataTargets((IDataObject) target);
      return super.isValidConnectToOutput(target, portIndex);
   }

   public String getInvalidConnectOutputMessage(IObject target, int portIndex)
   {
      // The same text is returned for every target and port, filled only with getName().
      return bundle.formatString("IBMWSQWriterTranformAdapter.InvalidOutputMessage.fmt", getName()); //$NON-NLS-1$
   }

   protected WAPropertyTab[] getPropertyTabs()
   {
      // Tab order matches IBMWSQReaderTranformAdapter: queue options and columns, table options,
      // Process, PrePostCode, ConditionActions, Parameter and Notes, then the advanced tabs.
      List lTabs = new ArrayList();
      lTabs.add(new GeneralTab(m_writer));
      lTabs.add(new QueueMessageOptionsTab2(m_writer));
      lTabs.add(new QueueColumnsTabHolder(m_writer));
      lTabs.add(new TransformTableOptionsTab(m_writer, null, false));
      lTabs.add(new ProcessTab(m_writer, true, false));
      lTabs.add(new PrePostCodeTab(m_writer));
      lTabs.add(new ConditionActionsTab(m_writer));
      lTabs.add(new ParameterTab(m_writer));
      lTabs.add(new NotesTab(m_writer));
      addAdvancedTabs(lTabs, m_writer, false);
      return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
   }
}
