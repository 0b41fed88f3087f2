// Stand-in for the ETL model framework: IDataObject.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.job.IDataTransform;

public interface IDataObject extends IComplexPersistableObject
{
    String getChangedNodeId();
    void setChangedNodeId(String sNodeId);
    boolean containsInConsumerTransforms(IDataTransform transform);
    boolean containsInProducerTransforms(IDataTransform transform);
}
