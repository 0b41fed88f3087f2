// Stand-in for the ETL model framework: BaseMessageQueueWS, the model object behind IMessageQueueWS.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IMessageQueueWS;

public class BaseMessageQueueWS extends BaseMessageQueue implements IMessageQueueWS
{
    public BaseMessageQueueWS(String sID, IModel model) { super(sID, model); }
}
