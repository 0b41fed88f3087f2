// Stand-in for the ETL job models: ISelectResultsContainer.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.job.IMappingsContainer;

public interface ISelectResultsContainer extends IMappingsContainer
{
    ISubquery createNewSubquery();
    IQuery getParentQuery();
}
