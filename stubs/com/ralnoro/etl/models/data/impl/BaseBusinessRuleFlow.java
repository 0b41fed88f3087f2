// Stand-in for the ETL model framework: BaseBusinessRuleFlow, the model object behind IBusinessRuleFlow.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlow;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowVersion;
import com.ralnoro.etl.models.impl.BaseObject;
import java.util.List;

public class BaseBusinessRuleFlow extends BaseObject implements IBusinessRuleFlow
{
    public BaseBusinessRuleFlow(String sID, IModel model) { super(sID, model); }
    public IBusinessRuleFlowVersion[] getVersions() { return (IBusinessRuleFlowVersion[]) list("BusinessRuleFlow", "Version", IBusinessRuleFlowVersion.class).toArray(new IBusinessRuleFlowVersion[0]); }
    public List getVersionsList() { return list("BusinessRuleFlow", "Version", IBusinessRuleFlowVersion.class); }
    public IBusinessRuleFlowVersion getDefaultVersion() { return getVersionsList().isEmpty() ? null : (IBusinessRuleFlowVersion) getVersionsList().get(getVersionsList().size() - 1); }
}
