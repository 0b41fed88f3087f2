// Stand-in for the ETL model framework: IResponsibleParty.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

public interface IResponsibleParty extends IPersistableObject
{
    String getResponsibility();
    void setResponsibility(String s);
}
