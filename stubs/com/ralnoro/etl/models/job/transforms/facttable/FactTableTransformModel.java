// Stand-in for the ETL job models: FactTableTransformModel.
package com.ralnoro.etl.models.job.transforms.facttable;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class FactTableTransformModel extends AbstractDataTransform
{
    public void addMapping(IFactTableMapping factTableMapping)
    {
        list("Transform", "Mappings", Object.class).add(factTableMapping);
    }

    public IFactTableMapping createNewFactTableMapping()
    {
        return (IFactTableMapping) get("createNewFactTableMapping");
    }

    public IDataObject[] getDataSources()
    {
        return (IDataObject[]) getDataSourceList().toArray(new IDataObject[0]);
    }

    public IDataObject[] getDataTargets()
    {
        return (IDataObject[]) getDataTargetList().toArray(new IDataObject[0]);
    }

    public IFactTableMapping[] getFactTableMappings()
    {
        return (IFactTableMapping[]) list("Transform", "FactTableMappings", Object.class).toArray(new IFactTableMapping[0]);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "FactTableTransformModel";
    }

    public void removeMapping(IFactTableMapping factTableMapping)
    {
        list("Transform", "Mappings", Object.class).remove((Object) factTableMapping);
    }

    public FactTableTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
