// Stand-in for the ETL job models: IDirective.
package com.ralnoro.etl.models.job.transforms.dataloader;

import com.ralnoro.etl.models.IObject;

public interface IDirective extends IObject
{

}
