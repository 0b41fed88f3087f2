// Stand-in for the ETL job models: SplitterTransformModel.
package com.ralnoro.etl.models.job.transforms.splitter;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import java.util.List;

public class SplitterTransformModel extends AbstractDataTransform implements IRowSelectorTransform
{
    public void addRowSelectorAndDataTarget(IDataObject dataObject)
    {
        list("Transform", "RowSelectorAndDataTargets", Object.class).add(dataObject);
    }


    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public List getRowSelectorList()
    {
        return list("Transform", "RowSelector", Object.class);
    }

    public IRowSelector[] getRowSelectorObjects()
    {
        return (IRowSelector[]) list("Transform", "RowSelectorObjects", Object.class).toArray(new IRowSelector[0]);
    }


    public static String getTransformTypeID()
    {
        return "SplitterTransformModel";
    }

    public boolean isQuotingNeeded()
    {
        return Boolean.TRUE.equals(get("QuotingNeeded"));
    }

    public SplitterTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
