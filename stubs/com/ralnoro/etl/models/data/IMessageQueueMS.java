// Stand-in for the ETL model framework: IMessageQueueMS.
package com.ralnoro.etl.models.data;

public interface IMessageQueueMS extends IMessageQueue
{
}
