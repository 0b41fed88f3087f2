// Stand-in for the ETL model framework: BaseMessageQueue, the model object behind IMessageQueue.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IMessageQueue;

public class BaseMessageQueue extends BaseDataObject implements IMessageQueue
{
    public BaseMessageQueue(String sID, IModel model) { super(sID, model); }
    public int getMessageQueueType() { return getInt("MessageQueueType"); }
}
