// Stand-in for the ETL model framework: IExtendedAttribute.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

public interface IExtendedAttribute extends IPersistableObject
{
    String getValue();
    void setValue(String s);
}
