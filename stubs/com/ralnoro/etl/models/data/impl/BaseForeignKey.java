// Stand-in for the ETL model framework: BaseForeignKey, the model object behind IForeignKey.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IKey;

public class BaseForeignKey extends BaseKey implements IForeignKey
{
    public BaseForeignKey(String sID, IModel model) { super(sID, model); }
    public IKey getPartnerKey() { return (IKey) get("PartnerKey"); }
    public void setPartnerKey(IKey key) { set("ForeignKey", "PartnerKey", key); }
    public IKey loadPartnerKeyFromOMR() throws java.rmi.RemoteException { return getPartnerKey(); }
    public IColumn getKeyColumn(IColumn partnerColumn) { int i = getPartnerKey() == null ? -1 : getPartnerKey().getColumnsList().indexOf(partnerColumn); return i < 0 || i >= getColumnsList().size() ? null : (IColumn) getColumnsList().get(i); }
    public IColumn getPartnerKeyColumn(IColumn column) { int i = getColumnsList().indexOf(column); return i < 0 || getPartnerKey() == null || i >= getPartnerKey().getColumnsList().size() ? null : (IColumn) getPartnerKey().getColumnsList().get(i); }
    public void replaceKeyColumn(IColumn oldColumn, IColumn newColumn) { int i = getColumnsList().indexOf(oldColumn); if (i >= 0) { getColumnsList().remove(i); getColumnsList().add(i, newColumn); fire("ForeignKey:ColumnReplaced", newColumn); } }
}
