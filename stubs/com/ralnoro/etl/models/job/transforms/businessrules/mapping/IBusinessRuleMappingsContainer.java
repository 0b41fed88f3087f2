// Stand-in for the ETL job models: IBusinessRuleMappingsContainer.
package com.ralnoro.etl.models.job.transforms.businessrules.mapping;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowTable;
import com.ralnoro.etl.models.job.IMappingsContainer;

public interface IBusinessRuleMappingsContainer extends IMappingsContainer
{
    void addMapping(IColumn[] columns, IBusinessRuleFlowColumn[] businessRuleFlowColumns);
    boolean containsMapping(IBusinessRuleMapping businessRuleMapping);
    IBusinessRuleMapping[] getBusinessRuleMappings();
    Object getReasonMappingIsNotAllowed(IColumn[] columns, IBusinessRuleFlowColumn[] businessRuleFlowColumns);
    int getSourceBusinessRuleTableCount();
    IBusinessRuleFlowTable[] getSourceBusinessRuleTables();
    boolean isBusinessRuleMappingAllowed(IColumn[] columns, IBusinessRuleFlowColumn[] businessRuleFlowColumns);
    void mapAllBusinessRuleColumnsByName(ITable table, IBusinessRuleFlowTable businessRuleFlowTable);
}
