// Stand-in for the ETL model framework: IConditionAction.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;
import java.util.List;

public interface IConditionAction extends IPersistableObject
{
    List getActionPropertiesList();
    List getEventPropertyTemplatesList();
    IProperty[] getActionProperties();
    IProperty getActionProperty(int i);
    int getPropertyCount();
    String getUniqueIdentifier();
}
