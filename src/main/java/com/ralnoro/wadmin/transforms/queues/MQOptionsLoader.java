package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.PropertyHandler;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * Gathers every input of the WebSphere MQ code generation in one map: the transformation's
 * options, the queue settings of the queue model (message type, length, file, macro variable),
 * the queue and queue manager names, and the MQ options the user set in the step's MACROOPTIONS
 * set, keyed by their MQ names (MSGTYPE, CORRELID, SYNCPOINT, ...). Later sources replace
 * earlier ones, so the user's MQ options win.
 */
public class MQOptionsLoader
{
    protected HashMap m_hmOptions = new HashMap();

    public MQOptionsLoader(ClassifierMap classifierMap, boolean bQueueWriter)
            throws MdException, RemoteException
    {
        // the transformation's own options
        addProperties(new OptionsPropertyHandler(classifierMap, true).getPropertyList());

        // Only the first step is read.
        TransformationStep step = (TransformationStep) classifierMap.getSteps().get(0);
        // The third argument is the reader flag, so it is the opposite of bQueueWriter.
        QueueModel model = new QueueModel(step, QueueModel.IBM_WS_MQ, !bQueueWriter);
        model.moveDataToModel();

        // These three flags are stored as Boolean; the other values are String, and readers must
        // cast to match.
        m_hmOptions.put("etls_text", Boolean.valueOf(model.isTextMessage())); //$NON-NLS-1$
        m_hmOptions.put("etls_table", Boolean.valueOf(model.isTableMessage())); //$NON-NLS-1$
        m_hmOptions.put("etls_file", Boolean.valueOf(model.isFileMessage())); //$NON-NLS-1$
        // The length is stored as a String, 200 as "200"; MQMAP.setDescriptors casts it to String.
        m_hmOptions.put(MQROOT.EMQ_MESSAGE_LENGTH, String.valueOf(model.getMessageLength()));
        // Absent model values are stored as "" rather than null.
        m_hmOptions.put(MQROOT.EMQ_TEXT_MESSAGE, nvl(model.getTextContent()));
        m_hmOptions.put(MQROOT.EMQ_FILENAME, nvl(model.getFileName()));
        m_hmOptions.put(MQROOT.EMQ_MACROVARIABLE, nvl(model.getMacroVariable()));
        m_hmOptions.put(MQROOT.EMQ_HEADERDIRECTORY, nvl(model.getDirectory()));
        m_hmOptions.put(MQROOT.EMQ_SAVEHEADER, model.isSaveHeader() ? MQROOT.YES : MQROOT.NO);
        // The key and the value are the same constant.
        m_hmOptions.put(MQSETPARMS.ETLS_MSGBUF, MQSETPARMS.ETLS_MSGBUF);

        String[] queue = QueueUtil.getQueue(step, bQueueWriter);
        // queue[0] is the queue name and queue[1] the queue manager name.
        m_hmOptions.put(MQROOT.EMQ_QUEUENAME, queue[0]);
        m_hmOptions.put(MQROOT.EMQ_QUEUEMANAGERNAME, queue[1]);

        // the MQ options the user set on the step
        PropertyHandler macroOptions = model.getMacroPropertyHandler();
        // These are added last, so the user's MQ options win over everything above.
        if (macroOptions != null)
            addProperties(macroOptions.getPropertyList());
    }

    private void addProperties(AssociationList properties) throws MdException, RemoteException
    {
        if (properties == null)
            return;
        for (int i = 0; i < properties.size(); i++)
        {
            Property property = (Property) properties.get(i);
            String sValue = property.getDefaultValue();
            // A property without a default value is skipped and leaves any earlier entry under its
            // name in place.
            if (sValue != null)
                m_hmOptions.put(property.getPropertyName(), sValue);
        }
    }

    private static String nvl(String s)
    {
        return s == null ? "" : s; //$NON-NLS-1$
    }

    public HashMap getOptions()
    {
        // This returns the map itself, so changes by the caller show up here.
        return m_hmOptions;
    }
}
