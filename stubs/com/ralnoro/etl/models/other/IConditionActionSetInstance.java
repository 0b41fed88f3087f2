// Stand-in for the ETL model framework: IConditionActionSetInstance.
package com.ralnoro.etl.models.other;

public interface IConditionActionSetInstance extends IConditionActionSet
{
    void setUniqueIdentifier(String sID, IConditionActionSet template);
}
