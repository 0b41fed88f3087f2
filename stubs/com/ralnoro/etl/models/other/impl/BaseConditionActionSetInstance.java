// Stand-in for the ETL model framework: BaseConditionActionSetInstance, the model object behind IConditionActionSetInstance.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.IConditionActionSetInstance;

public class BaseConditionActionSetInstance extends BaseConditionActionSet implements IConditionActionSetInstance
{
    public BaseConditionActionSetInstance(String sID, IModel model) { super(sID, model); }
    public void setUniqueIdentifier(String sID, IConditionActionSet template) { set("ConditionActionSet", "UniqueIdentifier", sID); set("ConditionActionSet", "Template", template); }
}
