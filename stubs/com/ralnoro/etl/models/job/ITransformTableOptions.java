// Stand-in for the ETL job models: ITransformTableOptions.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.impl.PhysicalTablePromptModelCollection;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IPhysicalTable;

public interface ITransformTableOptions extends IObject
{
    String getDisplayName();
    PhysicalTablePromptModelCollection getOptionModel();
    IPhysicalTable getOptionTable();
    boolean isAccessTypeInput();
}
