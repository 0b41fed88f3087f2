// Stand-in for the ETL job models: FileReaderTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class FileReaderTransformModel extends AbstractDataTransform
{
    public static String getTransformTypeID()
    {
        return "FileReaderTransformModel";
    }

    public FileReaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
