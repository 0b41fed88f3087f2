// Stand-in for the ETL job models: FileWriterTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class FileWriterTransformModel extends AbstractDataTransform
{
    public static String getTransformTypeID()
    {
        return "FileWriterTransformModel";
    }

    public FileWriterTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
