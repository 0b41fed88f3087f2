// Stand-in for the ETL model framework: BaseColumn, the model object behind IColumn.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Root;

public class BaseColumn extends BaseObject implements IColumn
{
    public BaseColumn(String sID, IModel model) { super(sID, model); }
    public ITable getTable() { return (ITable) get("Table"); }
    public void setTable(ITable table) { set("Column", "Table", table); }
    public int getType() { return getInt("Type"); }
    public void setType(int iType) { set("Column", "Type", iType); }
    public int getLength() { return getInt("Length"); }
    public void setLength(int iLength) { set("Column", "Length", iLength); }
    public String getFormat() { return getString("Format"); }
    public void setFormat(String sFormat) { set("Column", "Format", sFormat); }
    public String getInformat() { return getString("Informat"); }
    public void setInformat(String sInformat) { set("Column", "Informat", sInformat); }
    public boolean isNullable() { return getBoolean("Nullable"); }
    public void setNullable(boolean bNullable) { set("Column", "Nullable", bNullable); }
    public int getBeginPosition() { return getInt("BeginPosition"); }
    public void setBeginPosition(int i) { set("Column", "BeginPosition", i); }
    public int getEndPosition() { return getInt("EndPosition"); }
    public void setEndPosition(int i) { set("Column", "EndPosition", i); }
    public String getSortOrder() { return getString("SortOrder"); }
    public void setSortOrder(String s) { set("Column", "SortOrder", s); }
    public String getSummaryRole() { return getString("SummaryRole"); }
    public void setSummaryRole(String s) { set("Column", "SummaryRole", s); }
    public String getLevel() { return getString("Level"); }
    public String getColumnName(boolean bQuoted) { return bQuoted && getTable() != null && getTable().isQuoted() ? DBMSNamesUtil.getQuotedString(getName(), true) : getName(); }
    public String getFullColumnName() { return getFullColumnName(false); }
    public String getFullColumnName(boolean bQuoted) { return getTable() == null ? getColumnName(bQuoted) : getTable().getTableName(bQuoted) + "." + getColumnName(bQuoted); }
    public void copy(IColumn to) { to.setName(getName()); to.setDescription(getDescription()); to.setType(getType()); to.setLength(getLength()); to.setFormat(getFormat()); to.setInformat(getInformat()); to.setNullable(isNullable()); }

    /** Loads the column's attributes from its metadata column (type C is character, 0), then its name and description; loading is no edit to undo. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        readWithoutUndo(() -> {
            if (mdo != null) {
                setType("C".equalsIgnoreCase(mdo.mdGet("SASColumnType", String.class)) ? 0 : 1);
                setLength(mdo.mdGet("SASColumnLength", int.class));
                setFormat(mdo.mdGet("SASFormat", String.class));
                setInformat(mdo.mdGet("SASInformat", String.class));
                setNullable(mdo.mdGet("IsNullable", int.class) == 1);
                setSortOrder(mdo.mdGet("SortOrder", String.class));
                setSummaryRole(mdo.mdGet("SummaryRole", String.class));
                setBeginPosition(mdo.mdGet("BeginPosition", int.class));
                setEndPosition(mdo.mdGet("EndPosition", int.class));
            }
            super.loadFromOMR(omr);
        });
    }

    /** Writes the column's attributes to its metadata column, then its name and description. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        mdo.mdSet("SASColumnName", getName());
        mdo.mdSet("SASColumnType", getType() == 0 ? "C" : "N");
        mdo.mdSet("SASColumnLength", Integer.valueOf(getLength()));
        mdo.mdSet("SASFormat", getFormat() == null ? "" : getFormat());
        mdo.mdSet("SASInformat", getInformat() == null ? "" : getInformat());
        mdo.mdSet("IsNullable", Integer.valueOf(isNullable() ? 1 : 0));
        mdo.mdSet("SortOrder", getSortOrder() == null ? "" : getSortOrder());
        mdo.mdSet("SummaryRole", getSummaryRole() == null ? "" : getSummaryRole());
        mdo.mdSet("BeginPosition", Integer.valueOf(getBeginPosition()));
        mdo.mdSet("EndPosition", Integer.valueOf(getEndPosition()));
        super.saveToOMR(omr);
    }

    public void deepCopy(IColumn to) { copy(to); to.setBeginPosition(getBeginPosition()); to.setEndPosition(getEndPosition()); to.setSortOrder(getSortOrder()); to.setSummaryRole(getSummaryRole()); }
}
