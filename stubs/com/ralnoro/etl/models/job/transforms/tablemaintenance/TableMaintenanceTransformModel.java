// Stand-in for the ETL job models: TableMaintenanceTransformModel.
package com.ralnoro.etl.models.job.transforms.tablemaintenance;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import java.util.List;

public class TableMaintenanceTransformModel extends AbstractDataTransform
{
    public void addStatement(TableStatement tableStatement)
    {
        list("Transform", "Statements", Object.class).add(tableStatement);
    }

    public List getAllPhysicalTables()
    {
        return list("Transform", "AllPhysicalTables", Object.class);
    }

    public IPromptModel getOptionModel()
    {
        return (IPromptModel) get("OptionModel");
    }

    public List getStatementList()
    {
        return list("Transform", "Statement", Object.class);
    }

    public List getStatements()
    {
        return list("Transform", "Statements", Object.class);
    }

    public static String getTransformTypeID()
    {
        return "TableMaintenanceTransformModel";
    }

    public TableMaintenanceTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
