// Stand-in for the ETL job models: TeradataTableLoaderTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;

public class TeradataTableLoaderTransformModel extends TableLoaderTransformModel
{

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "TeradataTableLoaderTransformModel";
    }

    public boolean isValidAsTargetTable(IDataObject dataObject)
    {
        return Boolean.TRUE.equals(get("ValidAsTargetTable:" + dataObject));
    }

    public TeradataTableLoaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** The Teradata load utilities the loader can use; FastLoad until another is chosen. */
    private static final java.util.List LOAD_METHODS = java.util.Arrays.asList(new String[] { "FastLoad", "MultiLoad", "TPump" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public java.util.List getLoadMethods()
    {
        return LOAD_METHODS;
    }

    public String getLoadMethod()
    {
        return get("LoadMethod") != null ? (String) get("LoadMethod") : (String) LOAD_METHODS.get(0);
    }

    public void setLoadMethod(String s)
    {
        set("TeradataTableLoader", "LoadMethod", s);
    }
}
