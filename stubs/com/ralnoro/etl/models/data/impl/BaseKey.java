// Stand-in for the ETL model framework: BaseKey, the model object behind IKey.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import java.util.List;

public class BaseKey extends BaseObject implements IKey
{
    public BaseKey(String sID, IModel model) { super(sID, model); }
    public IColumn[] getColumns() { return (IColumn[]) list("Key", "Column", IColumn.class).toArray(new IColumn[0]); }
    public List getColumnsList() { return list("Key", "Column", IColumn.class); }
    public ITable getTable() { return (ITable) get("Table"); }
    public boolean isPrimary() { return getBoolean("Primary"); }
    public void setPrimary(boolean b) { set("Key", "Primary", b); }
    /** The foreign keys whose partner is this key: those of the model, and those added since, less those dropped. */
    public IForeignKey[] loadForeignKeysFromOMR() throws java.rmi.RemoteException
    {
        java.util.List<IForeignKey> keys = new java.util.ArrayList<IForeignKey>();
        if (getModel() instanceof com.ralnoro.etl.models.impl.BaseModel)
            for (Object o : ((com.ralnoro.etl.models.impl.BaseModel) getModel()).getObjects())
                if (o instanceof IForeignKey && ((IForeignKey) o).getPartnerKey() == this)
                    keys.add((IForeignKey) o);
        for (Object o : list("Key", "AddedForeignKey", IForeignKey.class))
            if (!keys.contains(o))
                keys.add((IForeignKey) o);
        keys.removeAll(list("Key", "RemovedForeignKey", IForeignKey.class));
        return keys.toArray(new IForeignKey[0]);
    }
    /** Foreign keys made or dropped against this key since it was loaded, for the next save. */
    public void addForeignKeyToAddedList(IForeignKey key) { ((java.util.List) list("Key", "AddedForeignKey", IForeignKey.class)).add(key); }
    public void addForeignKeyToRemovedList(IForeignKey key) { ((java.util.List) list("Key", "RemovedForeignKey", IForeignKey.class)).add(key); }
}
