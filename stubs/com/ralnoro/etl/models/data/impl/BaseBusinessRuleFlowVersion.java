// Stand-in for the ETL model framework: BaseBusinessRuleFlowVersion, the model object behind IBusinessRuleFlowVersion.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlow;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowVersion;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseBusinessRuleFlowVersion extends BaseObject implements IBusinessRuleFlowVersion
{
    public BaseBusinessRuleFlowVersion(String sID, IModel model) { super(sID, model); }
    public String getVersion() { return getString("Version"); }
    public IBusinessRuleFlow getRule() { return (IBusinessRuleFlow) get("Rule"); }
    public void loadFromOMR() throws java.rmi.RemoteException { }
    public int compareTo(IBusinessRuleFlowVersion other) { return String.valueOf(getVersion()).compareTo(String.valueOf(other.getVersion())); }
}
