// Stand-in for the ETL job models: IConditionActionSetContainer.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import java.util.List;

public interface IConditionActionSetContainer extends IObject
{
    List getConditionActionSetsList();
    List getTemplateConditionActionSetsList();
}
