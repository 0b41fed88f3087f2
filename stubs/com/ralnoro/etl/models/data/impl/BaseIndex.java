// Stand-in for the ETL model framework: BaseIndex, the model object behind IIndex.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.impl.BaseObject;
import java.util.List;

public class BaseIndex extends BaseObject implements IIndex
{
    public BaseIndex(String sID, IModel model) { super(sID, model); }
    public IColumn[] getColumns() { return (IColumn[]) list("Index", "Column", IColumn.class).toArray(new IColumn[0]); }
    public List getColumnsList() { return list("Index", "Column", IColumn.class); }
    public boolean isClustered() { return getBoolean("Clustered"); }
    public void setClustered(boolean b) { set("Index", "Clustered", b); }
    public boolean isNoMissingValues() { return getBoolean("NoMissingValues"); }
    public void setNoMissingValues(boolean b) { set("Index", "NoMissingValues", b); }
    public boolean isPrimary() { return getBoolean("Primary"); }
    public void setPrimary(boolean b) { set("Index", "Primary", b); }
    public boolean isUnique() { return getBoolean("Unique"); }
    public void setUnique(boolean b) { set("Index", "Unique", b); }
}
