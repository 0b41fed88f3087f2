package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.data.IMessageQueueMS;

/**
 * Shows a Microsoft message queue on the job diagram.
 */
public class MessageQueueAdapterMS extends TypedDataAdapter
{
   public MessageQueueAdapterMS(IMessageQueueMS object)
   {
      // The ports take the MSMQMessageQueue data type, while the icon is the generic MessageQueue
      // one.
      super(object, "MSMQMessageQueue", "MessageQueue", "MessageQueueAdapterMS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }
}
