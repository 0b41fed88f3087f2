// Stand-in for the ETL model framework: BaseExtendedAttribute, the model object behind IExtendedAttribute.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.IExtendedAttribute;

public class BaseExtendedAttribute extends BaseObject implements IExtendedAttribute
{
    public BaseExtendedAttribute(String sID, IModel model) { super(sID, model); }
    public String getValue() { return getString("Value"); }
    public void setValue(String s) { set("ExtendedAttribute", "Value", s); }
}
