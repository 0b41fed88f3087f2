/*
 * Adapts an MSMQ reader transform model to the job diagram by supplying its icons, its input
 * ports, its property tabs and the check run when a source is connected. All icons, URLs and port
 * descriptions are built once when the class loads and are shared by every instance. The model
 * given to the constructor is the one that the tabs edit and that connections change. Connecting a
 * message queue of type 2 to data port 1 adds that queue as a data source of the model. Other
 * message queues on that port show an error and are refused, and a link to control port 0 throws.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IMessageQueue;
import com.ralnoro.etl.models.data.impl.BaseMessageQueue;
import com.ralnoro.etl.models.job.transforms.queues.impl.MSMQReaderTransformModel;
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
 * MSMQReaderTranformAdapter  is the diagram adapter for MSMQ Reader transformations.
 */
public class MSMQReaderTranformAdapter extends AbstractDataTransformAdapter
{
    /**
     * Resource bundle tied to this class; it supplies the data port tooltip and the text of the
     * error and invalid-connection messages.
     */
    private static final WAdminResource bundle =  WAdminResource.getBundle(MSMQReaderTranformAdapter.class);
    /**
     * Object type names that the data input port accepts; the port factory receives them along
     * with port index 1.
     */
    protected static final String[] MESSAGEQUEUE = new String[] { "MSMQMessageQueue", "MessageQueue" };

    /**
     * Data input port at index 1, the same index that connectToInput checks before it accepts a
     * queue.
     */
    private static final IPortDescription MSMQREADER_INPUT_DATA_PORT  =
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(bundle.getString("MSMQReaderTranformAdapter.InputPort.ToolTip.txt"), 1, MESSAGEQUEUE);

    /**
     * The order sets the index: the control port is element 0 and the data port element 1,
     * matching the portIndex values handled in connectToInput.
     */
    private static final IPortDescription[] MSMQREADER_INPUT_PORTS =
        new IPortDescription[] { DEFAULT_INPUT_CONTROL_PORT, MSMQREADER_INPUT_DATA_PORT  };

    /**
     * Resolved once from the transform type ID at sizes 16 and 24; getIcon and getIconURL only
     * hand these back and support no other size.
     */
    private static final Icon ICON_SMALL =
        AppIconFactory.getAppInstance().getIconForTransformation(MSMQReaderTransformModel.getTransformTypeID(), 16);
    private static final Icon ICON_MEDIUM =
        AppIconFactory.getAppInstance().getIconForTransformation(MSMQReaderTransformModel.getTransformTypeID(), 24);
    private static final URL ICON_URL_SMALL =
        AppIconFactory.getAppInstance().getIconURLForTransformation(MSMQReaderTransformModel.getTransformTypeID(), 16);
    private static final URL ICON_URL_MEDIUM =
        AppIconFactory.getAppInstance().getIconURLForTransformation(MSMQReaderTransformModel.getTransformTypeID(), 24);

    /**
     * The same object given to super, kept with its concrete type so that the tabs and
     * addDataSource can use it without a cast.
     */
    private MSMQReaderTransformModel m_MSMQReader;

    /**
     * Constructor.
     *
     * @param transform the SAS ETL Studio MSMQ Reader transform.
     */
    public MSMQReaderTranformAdapter(MSMQReaderTransformModel transform)
    {
        super(transform);
        m_MSMQReader = transform;
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IObjectAdapter#getIcon(int)
     */
    public Icon getIcon(int size)
    {
        // Only 16 and 24 are served; a request for size 32, for example, falls through to the
        // exception, which names this adapter.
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
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IObjectAdapter#getInputPortDescriptions()
     */
    public IPortDescription[] getInputPortDescriptions()
    {
        return MSMQREADER_INPUT_PORTS;
    }

    /**
     * Get the tabs for the WA properties dialog.
     */
    public WAPropertyTab[] getPropertyTabs()
    {
        // Tabs show in the order they are added, and addAdvancedTabs appends its tabs after
        // NotesTab.
        List lTabs = new ArrayList();

        lTabs.add(new GeneralTab(m_MSMQReader));
        lTabs.add(new com.ralnoro.wadmin.transforms.queues.QueueMessageOptionsTab2(m_MSMQReader));
        lTabs.add(new com.ralnoro.wadmin.transforms.queues.QueueColumnsTabHolder(m_MSMQReader));
        lTabs.add(new TransformTableOptionsTab(m_MSMQReader, null,false));
        lTabs.add(new ProcessTab(m_MSMQReader, true, false));
        lTabs.add(new PrePostCodeTab(m_MSMQReader));
        lTabs.add(new ConditionActionsTab(m_MSMQReader));
        lTabs.add(new ParameterTab(m_MSMQReader));
        lTabs.add(new NotesTab(m_MSMQReader));

        addAdvancedTabs(lTabs, m_MSMQReader, false);

        // A raw List needs a typed, pre-sized array so that the result is a WAPropertyTab[] and
        // not an Object[].
        return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
    }

    /**
     * connectToInput - Overridden from IObjectAdapter to do some extra processing
     * @param source the source IObject
     * @param portIndex which data port to use, 0 = input control, 1 = actual data input port
     * @return true if the connection was made and false otherwise
     */
    public boolean connectToInput(IObject source, int portIndex)
    {
        // A control link is refused with an exception instead of false, so callers must not route
        // control connections through this method.
        if ( portIndex == 0 )
        {
            throw new IllegalArgumentException("connect to control port not supported");
        }
        else if ( portIndex == 1 && source instanceof IMessageQueue)
        {
          // Any other index, or a source that is not an IMessageQueue, skips both branches and
          // returns false with no message. This branch assumes every IMessageQueue arriving here
          // is a BaseMessageQueue; any other implementation would make the cast throw
          // ClassCastException.
          IMessageQueue p_mq = (IMessageQueue) source;
          // queue type 2 is MSMQ
          boolean validQueue = (((BaseMessageQueue)p_mq).getMessageQueueType() == 2);

          if(validQueue)
          {
            // This adapter checks for no duplicates; whether connecting the same queue twice adds
            // it twice depends on addDataSource.
            m_MSMQReader.addDataSource((IDataObject)source);
            return true;
          }
          else
          {
            // After the error dialog, control falls through to return false, so the diagram does
            // not draw the link.
            MessageUtil.displayMessage(bundle.getString("MSMQReaderTransformAdapter.InvalidQueue.txt"), JOptionPane.ERROR_MESSAGE);
          }
        }
        return false;
    }

    /**
     * getNodeDetailsPanel must be implemented
     */
    public WAPropertyTab getNodeDetailsPanel()
    {
        // A null result means this node offers no details panel.
        return null;
    }

    public String getInvalidConnectInputMessage(IObject source, int portIndex)
    {
        // Both arguments are ignored; the message is the same for every refused source and port
        // and only inserts this adapter's name.
        return bundle.formatString("MSMQReaderTransformAdapter.InvalidInputMessage.txt", getName());
    }
}
