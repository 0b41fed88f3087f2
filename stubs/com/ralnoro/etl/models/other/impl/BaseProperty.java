// Stand-in for the ETL model framework: BaseProperty, the model object behind IProperty.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.other.IProperty;

public class BaseProperty extends BaseObject implements IProperty
{
    public BaseProperty(String sID, IModel model) { super(sID, model); }
    public String getDefaultValue() { return getString("DefaultValue"); }
    public void setDefaultValue(String s) { set("Property", "DefaultValue", s); }
    public ITextOperand getExpression() { return (ITextOperand) get("Expression"); }
    public void setExpression(ITextOperand o) { set("Property", "Expression", o); }
    public void setPropertyName(String s) { set("Property", "PropertyName", s); }
    public String getPropertyName() { return getString("PropertyName"); }
    public String getPropertyRole() { return getString("PropertyRole"); }
}
