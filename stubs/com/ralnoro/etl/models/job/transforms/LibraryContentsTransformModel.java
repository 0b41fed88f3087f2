// Stand-in for the ETL job models: LibraryContentsTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class LibraryContentsTransformModel extends AbstractDataTransform
{
    public boolean containsInDataSources(ILibrary library)
    {
        return getDataSourceList().contains(library);
    }

    public Object getInputLibrary()
    {
        return get("InputLibrary");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public IRowSelector getRowSelector()
    {
        if (get("RowSelector") == null)
            set("Transform", "RowSelector", new com.ralnoro.etl.models.job.transforms.splitter.RowSelector(getModel().createIDForNewObject(getID()), getModel(), this));
        return (IRowSelector) get("RowSelector");
    }

    public static String getTransformTypeID()
    {
        return "LibraryContentsTransformModel";
    }

    public LibraryContentsTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
