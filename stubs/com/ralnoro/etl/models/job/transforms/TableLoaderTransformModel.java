// Stand-in for the ETL job models: TableLoaderTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import java.util.List;

public class TableLoaderTransformModel extends AbstractDataTransform
{
    public void addMatchingColumn(IColumn column)
    {
        list("Transform", "MatchingColumns", Object.class).add(column);
    }

    public List getAvailableIndexes()
    {
        return list("Transform", "AvailableIndexes", Object.class);
    }

    public List getAvailableMatchColumns()
    {
        return list("Transform", "AvailableMatchColumns", Object.class);
    }

    public String getConstraintAfterValue()
    {
        return (String) get("ConstraintAfterValue");
    }

    public String getConstraintBeforeValue()
    {
        return (String) get("ConstraintBeforeValue");
    }

    public IDataObject[] getDataTargets()
    {
        return (IDataObject[]) getDataTargetList().toArray(new IDataObject[0]);
    }

    public int getDataTargetsCount()
    {
        return get("DataTargetsCount") instanceof Number ? ((Number) get("DataTargetsCount")).intValue() : 0;
    }

    public Object getDefaultConstraintBefore()
    {
        return (Object) get("DefaultConstraintBefore");
    }

    public Object getDefaultIndexBefore()
    {
        return (Object) get("DefaultIndexBefore");
    }

    public boolean getDefaultNoMissingCheck()
    {
        return Boolean.TRUE.equals(get("DefaultNoMissingCheck"));
    }

    public String getIndexAfterValue()
    {
        return (String) get("IndexAfterValue");
    }

    public String getIndexBeforeValue()
    {
        return (String) get("IndexBeforeValue");
    }

    public String getLoadStyle()
    {
        return (String) get("LoadStyle");
    }

    public List getLoadTechniques()
    {
        return list("Transform", "LoadTechniques", Object.class);
    }

    public IColumn[] getMatchingColumns()
    {
        return (IColumn[]) list("Transform", "MatchingColumns", Object.class).toArray(new IColumn[0]);
    }

    public List getMatchingColumnsList()
    {
        return list("Transform", "MatchingColumns", Object.class);
    }

    public String getMatchingRows()
    {
        return (String) get("MatchingRows");
    }

    public IIndex getModifyIndex()
    {
        return (IIndex) get("ModifyIndex");
    }

    public String getModifyType()
    {
        return (String) get("ModifyType");
    }

    public String getNewRows()
    {
        return (String) get("NewRows");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public String getReplaceType()
    {
        return (String) get("ReplaceType");
    }

    public static String getTransformTypeID()
    {
        return "TableLoaderTransformModel";
    }

    public List getValidValuesConstraintAfter()
    {
        return list("Transform", "ValidValuesConstraintAfter", Object.class);
    }

    public List getValidValuesConstraintBefore()
    {
        return list("Transform", "ValidValuesConstraintBefore", Object.class);
    }

    public List getValidValuesIndexAfter()
    {
        return list("Transform", "ValidValuesIndexAfter", Object.class);
    }

    public List getValidValuesIndexBefore()
    {
        return list("Transform", "ValidValuesIndexBefore", Object.class);
    }

    public List getValidValuesMatchingRows()
    {
        return list("Transform", "ValidValuesMatchingRows", Object.class);
    }

    public List getValidValuesNewRows()
    {
        return list("Transform", "ValidValuesNewRows", Object.class);
    }

    public List getValidValuesReplaceType()
    {
        return list("Transform", "ValidValuesReplaceType", Object.class);
    }

    public boolean isConstraintEnabled(IPhysicalTable physicalTable)
    {
        return Boolean.TRUE.equals(get("ConstraintEnabled:" + physicalTable));
    }

    public boolean isIndexEnabled(IPhysicalTable physicalTable)
    {
        return Boolean.TRUE.equals(get("IndexEnabled:" + physicalTable));
    }

    public boolean isIndexUniqueValue()
    {
        return Boolean.TRUE.equals(get("IndexUniqueValue"));
    }

    public boolean isMatchingRowsEnabled(IPhysicalTable physicalTable)
    {
        return Boolean.TRUE.equals(get("MatchingRowsEnabled:" + physicalTable));
    }

    public boolean isNewRowsEnabled()
    {
        return Boolean.TRUE.equals(get("NewRowsEnabled"));
    }

    public boolean isNoMissingCheck()
    {
        return Boolean.TRUE.equals(get("NoMissingCheck"));
    }

    public boolean isNoMissingCheckEnabled()
    {
        return Boolean.TRUE.equals(get("NoMissingCheckEnabled"));
    }

    public boolean isReplaceTypeEnabled(IPhysicalTable physicalTable)
    {
        return Boolean.TRUE.equals(get("ReplaceTypeEnabled:" + physicalTable));
    }

    public boolean isReplacingEntireTable()
    {
        return Boolean.TRUE.equals(get("ReplacingEntireTable"));
    }

    public void removeMatchingColumn(IColumn column)
    {
        list("Transform", "MatchingColumns", Object.class).remove((Object) column);
    }

    public void resetModelDefaults()
    {
    }

    public void setConstraintAfterValue(String s)
    {
        set("Transform", "ConstraintAfterValue", s);
    }

    public void setConstraintBeforeValue(String s)
    {
        set("Transform", "ConstraintBeforeValue", s);
    }

    public void setIndexAfterValue(String s)
    {
        set("Transform", "IndexAfterValue", s);
    }

    public void setIndexBeforeValue(String s)
    {
        set("Transform", "IndexBeforeValue", s);
    }

    public void setIndexUniqueValue(boolean b)
    {
        set("Transform", "IndexUniqueValue", b);
    }

    public void setLoadStyle(String s)
    {
        set("Transform", "LoadStyle", s);
    }

    public void setMatchingRows(String s)
    {
        set("Transform", "MatchingRows", s);
    }

    public void setModifyIndex(IIndex index)
    {
        set("Transform", "ModifyIndex", index);
    }

    public void setNewRows(String s)
    {
        set("Transform", "NewRows", s);
    }

    public void setNoMissingCheck(boolean b)
    {
        set("Transform", "NoMissingCheck", b);
    }

    public void setReplaceType(String s)
    {
        set("Transform", "ReplaceType", s);
    }

    public TableLoaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
