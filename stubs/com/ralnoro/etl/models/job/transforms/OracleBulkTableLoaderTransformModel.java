// Stand-in for the ETL job models: OracleBulkTableLoaderTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import java.util.List;

public class OracleBulkTableLoaderTransformModel extends TableLoaderTransformModel
{

    public int getDataTargetsCount()
    {
        return get("DataTargetsCount") instanceof Number ? ((Number) get("DataTargetsCount")).intValue() : 0;
    }

    public String getLoadMethod()
    {
        return (String) get("LoadMethod");
    }

    public List getLoadMethods()
    {
        return list("Transform", "LoadMethods", Object.class);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "OracleBulkTableLoaderTransformModel";
    }

    public boolean isDisableConstraintsChecked()
    {
        return Boolean.TRUE.equals(get("DisableConstraintsChecked"));
    }

    public boolean isGatherTableStatisticsChecked()
    {
        return Boolean.TRUE.equals(get("GatherTableStatisticsChecked"));
    }

    public boolean isRecreateIndexesChecked()
    {
        return Boolean.TRUE.equals(get("RecreateIndexesChecked"));
    }

    public boolean isValidAsTargetTable(IDataObject dataObject)
    {
        return Boolean.TRUE.equals(get("ValidAsTargetTable:" + dataObject));
    }

    public void resetModelDefaults()
    {
    }

    public void setDisableConstraintsChecked(boolean b)
    {
        set("Transform", "DisableConstraintsChecked", b);
    }

    public void setGatherTableStatisticsChecked(boolean b)
    {
        set("Transform", "GatherTableStatisticsChecked", b);
    }

    public void setLoadMethod(String s)
    {
        set("Transform", "LoadMethod", s);
    }

    public void setRecreateIndexesChecked(boolean b)
    {
        set("Transform", "RecreateIndexesChecked", b);
    }

    public OracleBulkTableLoaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
