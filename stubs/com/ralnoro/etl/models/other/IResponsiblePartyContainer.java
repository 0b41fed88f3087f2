// Stand-in for the ETL model framework: IResponsiblePartyContainer, an object with responsible parties.
package com.ralnoro.etl.models.other;

import java.util.List;

import com.ralnoro.etl.models.IObject;

public interface IResponsiblePartyContainer extends IObject
{
    IResponsibleParty[] getResponsibleParties();
    List getResponsiblePartiesList();
}
