// Stand-in for the ETL model framework: BaseConditionActionSet, the model object behind IConditionActionSet.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.ICondition;
import com.ralnoro.etl.models.other.IConditionAction;
import com.ralnoro.etl.models.other.IConditionActionSet;
import java.util.List;

public class BaseConditionActionSet extends BaseObject implements IConditionActionSet
{
    public BaseConditionActionSet(String sID, IModel model) { super(sID, model); }
    public IConditionAction[] getActions() { return (IConditionAction[]) list("ConditionActionSet", "Action", IConditionAction.class).toArray(new IConditionAction[0]); }
    public List getActionList() { return list("ConditionActionSet", "Action", IConditionAction.class); }
    public ICondition getCondition() { return (ICondition) get("Condition"); }
    public void setCondition(ICondition condition) { set("ConditionActionSet", "Condition", condition); }
    public boolean isInstance() { return getBoolean("Instance"); }
    public void setInstance(boolean b) { set("ConditionActionSet", "Instance", b); }
    public String getUniqueIdentifier() { return getString("UniqueIdentifier") != null ? getString("UniqueIdentifier") : getID(); }
}
