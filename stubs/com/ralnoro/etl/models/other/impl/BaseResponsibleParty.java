// Stand-in for the ETL model framework: BaseResponsibleParty, the model object behind IResponsibleParty.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.IResponsibleParty;

public class BaseResponsibleParty extends BaseObject implements IResponsibleParty
{
    public BaseResponsibleParty(String sID, IModel model) { super(sID, model); }
    public String getResponsibility() { return getString("Responsibility"); }
    public void setResponsibility(String s) { set("ResponsibleParty", "Responsibility", s); }
}
