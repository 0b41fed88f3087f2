// Stand-in for the ETL job models: CASLoaderTransformModel.
package com.ralnoro.etl.models.job.transforms.cas.loader;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IMultiplePortTransformModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import java.util.List;

public class CASLoaderTransformModel extends AbstractDataTransform implements IMultiplePortTransformModel
{
    public boolean containsInDataSources(IPhysicalTable physicalTable)
    {
        return list("Transform", "InDataSourcess", Object.class).contains(physicalTable);
    }


    public String getCasSource()
    {
        return (String) get("CASSource");
    }

    public void setCasSource(String s)
    {
        set("CASLoaderTransformModel", "CASSource", s);
    }

    public List getDataSourceList()
    {
        return list("Transform", "DataSource", Object.class);
    }

    public String getExternalFile()
    {
        return (String) get("ExternalFile");
    }

    public String getExternalFileType()
    {
        return (String) get("ExternalFileType");
    }

    public void setExternalFileType(String s)
    {
        set("CASLoaderTransformModel", "ExternalFileType", s);
    }

    public String[] getExternalFileTypes()
    {
        return (String[]) list("Transform", "ExternalFileTypes", Object.class).toArray(new String[0]);
    }

    public String[] getFileTypes()
    {
        return (String[]) list("Transform", "FileTypes", Object.class).toArray(new String[0]);
    }

    public IGroupBy getGroupBy()
    {
        if (get("GroupBy") == null)
            set("Transform", "GroupBy", getModel().getObjectFactory().createNewSQLGroupBy(getID()));
        return (IGroupBy) get("GroupBy");
    }

    public String getInCasLib()
    {
        return (String) get("CASLibrary");
    }

    public void setInCasLib(String s)
    {
        set("CASLoaderTransformModel", "CASLibrary", s);
    }

    public String getInCasLibType()
    {
        return (String) get("InCasLibType");
    }

    public void setInCasLibType(String s)
    {
        set("CASLoaderTransformModel", "InCasLibType", s);
    }

    public String getLoadType()
    {
        return (String) get("LoadStyle");
    }

    public void setLoadType(String s)
    {
        set("CASLoaderTransformModel", "LoadStyle", s);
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

    public String getReplaceType()
    {
        return (String) get("ReplaceType");
    }

    public void setReplaceType(String s)
    {
        set("CASLoaderTransformModel", "ReplaceType", s);
    }

    public IRowSelector getRowSelector()
    {
        if (get("RowSelector") == null)
            set("Transform", "RowSelector", new com.ralnoro.etl.models.job.transforms.splitter.RowSelector(getModel().createIDForNewObject(getID()), getModel(), this));
        return (IRowSelector) get("RowSelector");
    }


    public List<ITransformPort<? extends IDataObject>> getSourcePorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "SourcePorts", Object.class);
    }


    /** The first physical table among the transform's sources. */
    public IPhysicalTable getSourceTable()
    {
        return firstTable(getDataSources());
    }

    private static IPhysicalTable firstTable(IDataObject[] aObjects)
    {
        for (IDataObject o : aObjects)
            if (o instanceof IPhysicalTable)
                return (IPhysicalTable) o;
        return null;
    }


    public List<ITransformPort<? extends IDataObject>> getTargetPorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "TargetPorts", Object.class);
    }


    /** The first physical table among the transform's targets. */
    public IPhysicalTable getTargetTable()
    {
        return firstTable(getDataTargets());
    }


    public static String getTransformTypeID()
    {
        return "CASLoaderTransformModel";
    }


    public void setExternalFile(String s)
    {
        set("CASLoaderTransformModel", "ExternalFile", s);
    }

    public CASLoaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
