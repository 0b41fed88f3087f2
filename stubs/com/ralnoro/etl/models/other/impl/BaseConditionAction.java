// Stand-in for the ETL model framework: BaseConditionAction, the model object behind IConditionAction.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.IConditionAction;
import com.ralnoro.etl.models.other.IProperty;
import java.util.List;

public class BaseConditionAction extends BaseObject implements IConditionAction
{
    public BaseConditionAction(String sID, IModel model) { super(sID, model); }
    public List getActionPropertiesList() { return list("ConditionAction", "ActionProperty", IProperty.class); }
    public List getEventPropertyTemplatesList() { return list("ConditionAction", "EventPropertyTemplate", IProperty.class); }
    public IProperty[] getActionProperties() { return (IProperty[]) getActionPropertiesList().toArray(new IProperty[0]); }
    public IProperty getActionProperty(int i) { return (IProperty) getActionPropertiesList().get(i); }
    public int getPropertyCount() { return getActionPropertiesList().size(); }
    public String getUniqueIdentifier() { return getString("UniqueIdentifier") != null ? getString("UniqueIdentifier") : getID(); }
}
