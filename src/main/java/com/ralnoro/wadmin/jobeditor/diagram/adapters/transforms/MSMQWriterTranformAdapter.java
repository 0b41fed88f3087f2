/*
 * Adapts an MSMQ writer transform model to the job diagram by supplying its icons, its output
 * ports, its property tabs and the check run when a queue is connected on the output side. Icons,
 * URLs and port descriptions are static and are built once at class load. Connecting a message
 * queue of type 2 to output data port 1 adds that queue as a data target of the model. Other
 * message queues on that port show an error and return false, and a link to control port 0 throws.
 * The property tabs follow the same list and order as the MSMQ reader adapter.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IMessageQueue;
import com.ralnoro.etl.models.data.impl.BaseMessageQueue;
import com.ralnoro.etl.models.job.transforms.queues.impl.MSMQWriterTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * MSMQWriterTranformAdapter  is the diagram adapter for MSMQ Writer transformations.
 */
public class MSMQWriterTranformAdapter extends AbstractDataTransformAdapter
{
    /**
     * Resource bundle tied to this class; it supplies the output port tooltip, the input port
     * tooltip and the error message texts.
     */
    private static final WAdminResource bundle =  WAdminResource.getBundle(MSMQWriterTranformAdapter.class);

    /**
     * Object type names that the output data port accepts; the port factory receives them along
     * with port index 1.
     */
    protected static final String[] MESSAGEQUEUE = new String[] { "MSMQMessageQueue", "MessageQueue" };

    /**
     * Output data port at index 1, the index that connectToOutput checks before it accepts a queue
     * as a target.
     */
    private static final IPortDescription MSMQWRITER_OUTPUT_DATA_PORT  =
        PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(bundle.getString("MSMQWriterTranformAdapter.OutputPort.ToolTip.txt"), 1, MESSAGEQUEUE);

    /**
     * Element 0 is the control port and element 1 the data port, so each array index equals the
     * portIndex value handled in connectToOutput.
     */
    private static final IPortDescription[] MSMQWRITER_OUTPUT_PORTS =
        new IPortDescription[] { DEFAULT_OUTPUT_CONTROL_PORT, MSMQWRITER_OUTPUT_DATA_PORT  };

     /**
      * The tooltip key is looked up in this class's bundle, and the port accepts
      * DEFAULT_TABLE_TYPES at index 1.
      */
     protected static final IPortDescription DEFAULT_INPUT_DATA_PORT   =
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(bundle.getString("AbstractDataTransformAdapter.InputDataPort.ToolTip.txt"), 1, DEFAULT_TABLE_TYPES);

    /**
     * Resolved once from the writer transform type ID at sizes 16 and 24; no other size is ever
     * loaded.
     */
    private static final Icon ICON_SMALL =
        AppIconFactory.getAppInstance().getIconForTransformation(MSMQWriterTransformModel.getTransformTypeID(), 16);
    private static final Icon ICON_MEDIUM =
        AppIconFactory.getAppInstance().getIconForTransformation(MSMQWriterTransformModel.getTransformTypeID(), 24);
    private static final URL ICON_URL_SMALL =
        AppIconFactory.getAppInstance().getIconURLForTransformation(MSMQWriterTransformModel.getTransformTypeID(), 16);
    private static final URL ICON_URL_MEDIUM =
        AppIconFactory.getAppInstance().getIconURLForTransformation(MSMQWriterTransformModel.getTransformTypeID(), 24);

    /**
     * Same object as the one given to super, kept with its concrete type for the tabs and for
     * addDataTarget.
     */
    private MSMQWriterTransformModel m_MSMQWriter;

    /**
     * Constructor.
     *
     * @param transform the SAS ETL Studio MSMQ Writer transform.
     */
    public MSMQWriterTranformAdapter(MSMQWriterTransformModel transform)
    {
        super(transform);
        m_MSMQWriter = transform;
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IObjectAdapter#getIcon(int)
     */
    public Icon getIcon(int size)
    {
        // Only sizes 16 and 24 are accepted; any other value, such as 48, throws an exception that
        // names this adapter.
        if (size == 16)
        {
            return ICON_SMALL;
        }
        else if (size == 24)
        {
            return ICON_MEDIUM;
        }
        throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IObjectAdapter#getIconURL(int)
     */
    public URL getIconURL(int size)
    {
        if (size == 16)
        {
            return ICON_URL_SMALL;
        }
        else if (size == 24)
        {
            return ICON_URL_MEDIUM;
        }
        throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IObjectAdapter#getOutputPortDescriptions()
     */
    public IPortDescription[] getOutputPortDescriptions()
    {
        return MSMQWRITER_OUTPUT_PORTS;
    }

    /**
     * Get the tabs for the WA properties dialog.
     */
    public WAPropertyTab[] getPropertyTabs()
    {
        // The list order is the tab order in the dialog; addAdvancedTabs adds its tabs at the end.
        List lTabs = new ArrayList();

        lTabs.add(new GeneralTab(m_MSMQWriter));
        lTabs.add(new com.ralnoro.wadmin.transforms.queues.QueueMessageOptionsTab2(m_MSMQWriter));
        lTabs.add(new com.ralnoro.wadmin.transforms.queues.QueueColumnsTabHolder(m_MSMQWriter));
        lTabs.add(new TransformTableOptionsTab(m_MSMQWriter, null,false));
        lTabs.add(new ProcessTab(m_MSMQWriter, true, false));
        lTabs.add(new PrePostCodeTab(m_MSMQWriter));
        lTabs.add(new ConditionActionsTab(m_MSMQWriter));
        lTabs.add(new ParameterTab(m_MSMQWriter));
        lTabs.add(new NotesTab(m_MSMQWriter));

        addAdvancedTabs(lTabs, m_MSMQWriter, false);

        // The pre-sized typed array makes toArray return a WAPropertyTab[] from the raw List.
        return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
    }

    /**
     * connectToOutput - Overridden from IObjectAdapter to do some extra processing
     * @param source the source IObject
     * @param portIndex which data port to use, 0 = Output control, 1 = actual data Output port
     * @return true if the connection was made and false otherwise
     */
    public boolean connectToOutput(IObject source, int portIndex)
    {
        // Control links throw rather than return false, so only data connections may reach this
        // method.
        if ( portIndex == 0 )
        {
            throw new IllegalArgumentException("connect to control port not supported");
        }
        else if ( portIndex == 1  && source instanceof IMessageQueue)
        {
          // An index other than 0 or 1, or a source that is not an IMessageQueue, returns false
          // with no dialog. The source must also be a BaseMessageQueue, or the cast that reads the
          // queue type throws ClassCastException.
          IMessageQueue p_mq = (IMessageQueue) source;
          // queue type 2 is MSMQ
          boolean validQueue = (((BaseMessageQueue)p_mq).getMessageQueueType() == 2);

          if(validQueue)
          {
            // The queue becomes a target of the writer; this method does not check whether it was
            // already added.
            m_MSMQWriter.addDataTarget((IDataObject)source);
            return true;
          }
          else
          {
            // After the error dialog, control falls through to return false, so no link is drawn.
            MessageUtil.displayMessage(bundle.getString("MSMQWriterTransformAdapter.InvalidQueue.txt"), JOptionPane.ERROR_MESSAGE);
          }
        }
        return false;
    }

    /**
     * getNodeDetailsPanel must be implemented
     */
    public WAPropertyTab getNodeDetailsPanel()
    {
        // Null signals that this node has no details panel.
        return null;
    }

    public String getInvalidConnectOutputMessage(IObject source, int portIndex)
    {
        // Unlike the reader's message, this text is fixed and uses neither the source, the port
        // nor the adapter name.
        return bundle.getString("MSMQWriterTransformAdapter.InvalidOutputMessage.txt");
    }


}
