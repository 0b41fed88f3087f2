// Stand-in for the ETL job models: MiningResultsTransformModel.
package com.ralnoro.etl.models.job.transforms.miningresults.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.miningresults.IMiningResult;
import java.util.List;

public class MiningResultsTransformModel extends AbstractDataTransform
{
    public ITable createGeneratedColumnsTable(String s)
    {
        return (ITable) get("createGeneratedColumnsTable:" + s);
    }

    public List getDataSourceList()
    {
        return list("Transform", "DataSource", Object.class);
    }

    public int getDataSourcesCount()
    {
        return getDataSources().length;
    }

    public List getDataTargetList()
    {
        return list("Transform", "DataTarget", Object.class);
    }

    public IDataObject[] getDataTargets()
    {
        return (IDataObject[]) getDataTargetList().toArray(new IDataObject[0]);
    }

    public int getDataTargetsCount()
    {
        return get("DataTargetsCount") instanceof Number ? ((Number) get("DataTargetsCount")).intValue() : 0;
    }

    public IMiningResult getMiningResult()
    {
        return (IMiningResult) get("MiningResult");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "MiningResultsTransformModel";
    }

    public void setMiningResult(IMiningResult miningResult)
    {
        set("Transform", "MiningResult", miningResult);
    }

    public MiningResultsTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
