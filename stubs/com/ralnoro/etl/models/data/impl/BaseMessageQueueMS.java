// Stand-in for the ETL model framework: BaseMessageQueueMS, the model object behind IMessageQueueMS.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IMessageQueueMS;

public class BaseMessageQueueMS extends BaseMessageQueue implements IMessageQueueMS
{
    public BaseMessageQueueMS(String sID, IModel model) { super(sID, model); }
}
