// Stand-in for the ETL model framework: IBusinessRuleFlowVersion.
package com.ralnoro.etl.models.data.businessrule;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IBusinessRuleFlowVersion extends IComplexPersistableObject, Comparable<IBusinessRuleFlowVersion>
{
    String getVersion();
    IBusinessRuleFlow getRule();
    void loadFromOMR() throws java.rmi.RemoteException;
    int compareTo(IBusinessRuleFlowVersion other);
}
