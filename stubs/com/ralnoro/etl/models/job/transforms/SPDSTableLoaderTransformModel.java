// Stand-in for the ETL job models: SPDSTableLoaderTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.ITable;

public class SPDSTableLoaderTransformModel extends TableLoaderTransformModel
{
    public Object getGroupingLimit()
    {
        return get("GroupingLimit");
    }

    /** The load technique; Refresh when none is set, as the loader's options read it. */
    public String getLoadType()
    {
        return get("LoadType") != null ? (String) get("LoadType") : "Refresh"; //$NON-NLS-1$
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public int getRefreshType()
    {
        return get("RefreshType") instanceof Number ? ((Number) get("RefreshType")).intValue() : 0;
    }


    public static String getTransformTypeID()
    {
        return "SPDSTableLoaderTransformModel";
    }

    public boolean isDropRecreateIndexesAfterSet()
    {
        return Boolean.TRUE.equals(get("DropRecreateIndexesAfterSet"));
    }

    public boolean isDropRecreateIndexesBeforeSet()
    {
        return Boolean.TRUE.equals(get("DropRecreateIndexesBeforeSet"));
    }

    public boolean isDropRefreshType()
    {
        return Boolean.TRUE.equals(get("DropRefreshType"));
    }

    public boolean isParallelIndexCreationSet()
    {
        return Boolean.TRUE.equals(get("ParallelIndexCreationSet"));
    }

    public boolean isRefreshLoadType()
    {
        return Boolean.TRUE.equals(get("RefreshLoadType"));
    }

    public boolean isRemoveAllRefreshType()
    {
        return Boolean.TRUE.equals(get("RemoveAllRefreshType"));
    }

    public void setDropRecreateIndexesAfter(boolean b)
    {
        set("Transform", "DropRecreateIndexesAfter", b);
    }

    public void setDropRecreateIndexesBefore(boolean b)
    {
        set("Transform", "DropRecreateIndexesBefore", b);
    }

    public void setGroupingLimit(String s)
    {
        set("Transform", "GroupingLimit", s);
    }

    public void setLoadType(String s)
    {
        set("Transform", "LoadType", s);
    }

    public void setParallelIndexCreation(boolean b)
    {
        set("Transform", "ParallelIndexCreation", b);
    }

    public void setRefreshType(int i)
    {
        set("Transform", "RefreshType", i);
    }

    public SPDSTableLoaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
