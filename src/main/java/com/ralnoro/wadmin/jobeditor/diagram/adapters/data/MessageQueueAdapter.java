package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.data.IMessageQueue;

/**
 * Shows a message queue on the job diagram.
 */
public class MessageQueueAdapter extends TypedDataAdapter
{
   public MessageQueueAdapter(IMessageQueue object)
   {
      // MessageQueue is both the port data type and the icon type; message keys start with
      // MessageQueueAdapter.
      super(object, "MessageQueue", "MessageQueue", "MessageQueueAdapter"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }
}
