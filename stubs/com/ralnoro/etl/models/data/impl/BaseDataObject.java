// Stand-in for the ETL model framework: BaseDataObject, the model object behind IDataObject.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IDataTransform;

public class BaseDataObject extends BaseObject implements IDataObject
{
    public BaseDataObject(String sID, IModel model) { super(sID, model); }
    /** The diagram node that last changed this object; the object's own ID until a node is set. */
    public String getChangedNodeId() { return getString("ChangedNodeId"); }
    /** The diagram's note of the node, which changes nothing of the object that a save would write. */
    public void setChangedNodeId(String sNodeId) { put("ChangedNodeId", sNodeId); }
    public boolean containsInConsumerTransforms(IDataTransform transform) { return transform.containsInDataSources(this); }
    public boolean containsInProducerTransforms(IDataTransform transform) { return transform.containsInDataTargets(this); }
}
