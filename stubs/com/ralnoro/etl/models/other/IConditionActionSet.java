// Stand-in for the ETL model framework: IConditionActionSet.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;
import java.util.List;

public interface IConditionActionSet extends IPersistableObject
{
    IConditionAction[] getActions();
    List getActionList();
    ICondition getCondition();
    void setCondition(ICondition condition);
    boolean isInstance();
    void setInstance(boolean b);
    String getUniqueIdentifier();
}
