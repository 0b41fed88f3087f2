// Stand-in for the ETL model framework: BaseEDMFlow, the model object behind IEDMFlow.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.edmflow.IEDMFlow;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowVersion;
import com.ralnoro.etl.models.impl.BaseObject;
import java.util.List;

public class BaseEDMFlow extends BaseObject implements IEDMFlow
{
    public BaseEDMFlow(String sID, IModel model) { super(sID, model); }
    public IEDMFlowVersion[] getVersions() { return (IEDMFlowVersion[]) list("EDMFlow", "Version", IEDMFlowVersion.class).toArray(new IEDMFlowVersion[0]); }
    public List getVersionsList() { return list("EDMFlow", "Version", IEDMFlowVersion.class); }
    public IEDMFlowVersion getDefaultVersion() { return getVersionsList().isEmpty() ? null : (IEDMFlowVersion) getVersionsList().get(getVersionsList().size() - 1); }
}
