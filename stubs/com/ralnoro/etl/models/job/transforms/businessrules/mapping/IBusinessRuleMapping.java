// Stand-in for the ETL job models: IBusinessRuleMapping.
package com.ralnoro.etl.models.job.transforms.businessrules.mapping;

import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;
import com.ralnoro.etl.models.job.IMapping;

public interface IBusinessRuleMapping extends IMapping
{
    boolean containsInTargets(IBusinessRuleFlowColumn businessRuleFlowColumn);
    int getSourceCount();
    IBusinessRuleFlowColumn[] getTargetsOfBusinessRuleColumn();
}
