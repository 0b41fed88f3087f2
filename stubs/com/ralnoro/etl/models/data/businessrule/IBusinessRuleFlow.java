// Stand-in for the ETL model framework: IBusinessRuleFlow.
package com.ralnoro.etl.models.data.businessrule;

import com.ralnoro.etl.models.IComplexPersistableObject;
import java.util.List;

public interface IBusinessRuleFlow extends IComplexPersistableObject
{
    IBusinessRuleFlowVersion[] getVersions();
    List getVersionsList();
    IBusinessRuleFlowVersion getDefaultVersion();
}
