// Stand-in for the ETL model framework: IMessageQueue.
package com.ralnoro.etl.models.data;

public interface IMessageQueue extends IDataObject
{
    int getMessageQueueType();
}
