package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.data.IMessageQueueWS;

/**
 * Shows a WebSphere message queue on the job diagram.
 */
public class MessageQueueAdapterWS extends TypedDataAdapter
{
   public MessageQueueAdapterWS(IMessageQueueWS object)
   {
      // The ports take the IBMWSMessageQueue data type, while the icon is the generic MessageQueue
      // one.
      super(object, "IBMWSMessageQueue", "MessageQueue", "MessageQueueAdapterWS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }
}
