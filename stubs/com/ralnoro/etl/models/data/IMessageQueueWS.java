// Stand-in for the ETL model framework: IMessageQueueWS.
package com.ralnoro.etl.models.data;

public interface IMessageQueueWS extends IMessageQueue
{
}
