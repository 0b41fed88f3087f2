// Stand-in for the ETL model framework: BaseCondition, the model object behind ICondition.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.ICondition;

public class BaseCondition extends BaseObject implements ICondition
{
    public BaseCondition(String sID, IModel model) { super(sID, model); }
}
