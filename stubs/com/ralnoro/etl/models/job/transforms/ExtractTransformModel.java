// Stand-in for the ETL job models: ExtractTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class ExtractTransformModel extends AbstractDataTransform
{
    public IGroupBy getGroupBy()
    {
        if (get("GroupBy") == null)
            set("Transform", "GroupBy", getModel().getObjectFactory().createNewSQLGroupBy(getID()));
        return (IGroupBy) get("GroupBy");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public IOrderBy getOrderBy()
    {
        if (get("OrderBy") == null)
            set("Transform", "OrderBy", getModel().getObjectFactory().createNewSQLOrderBy(getID()));
        return (IOrderBy) get("OrderBy");
    }

    public IRowSelector getRowSelector()
    {
        if (get("RowSelector") == null)
            set("Transform", "RowSelector", new com.ralnoro.etl.models.job.transforms.splitter.RowSelector(getModel().createIDForNewObject(getID()), getModel(), this));
        return (IRowSelector) get("RowSelector");
    }


    public static String getTransformTypeID()
    {
        return "ExtractTransformModel";
    }

    public boolean isQuotingNeeded()
    {
        return Boolean.TRUE.equals(get("QuotingNeeded"));
    }

    public ExtractTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
