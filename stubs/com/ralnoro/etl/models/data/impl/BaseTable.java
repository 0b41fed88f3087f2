// Stand-in for the ETL model framework: BaseTable, the model object behind ITable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.DBMSNamesUtil;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.etl.models.other.IServer;
import java.util.List;

public class BaseTable extends BaseDataObject implements ITable
{
    public BaseTable(String sID, IModel model) { super(sID, model); }
    public IColumn[] getColumns() { return (IColumn[]) list("Table", "Column", IColumn.class).toArray(new IColumn[0]); }
    public List getColumnsList() { return list("Table", "Column", IColumn.class); }
    public int getColumnCount() { return list("Table", "Column", IColumn.class).size(); }
    public void removeColumn(IColumn o) { list("Table", "Column", IColumn.class).remove(o); }
    public void moveColumn(IColumn o, int i) { list("Table", "Column", IColumn.class).move(o, i); }
    public int indexOfColumn(IColumn o) { return list("Table", "Column", IColumn.class).indexOf(o); }
    public void addColumn(IColumn column) { column.setTable(this); list("Table", "Column", IColumn.class).add(column); }
    public void addColumn(int iIndex, IColumn column) { column.setTable(this); list("Table", "Column", IColumn.class).add(iIndex, column); }
    public String getTableName(boolean bQuoted) { return bQuoted && isQuoted() ? DBMSNamesUtil.getQuotedString(getName(), true) : getName(); }
    public String getMetadataType() { return getOMRType(); }
    public boolean isCaseSensitive() { return getBoolean("CaseSensitive"); }
    public void setCaseSensitive(boolean b) { set("Table", "CaseSensitive", b); }
    public boolean isSpecialCharacters() { return getBoolean("SpecialCharacters"); }
    public void setSpecialCharacters(boolean b) { set("Table", "SpecialCharacters", b); }
    public boolean isQuoted() { return isCaseSensitive() || isSpecialCharacters(); }
    public boolean isView() { return getBoolean("View"); }
    public void setView(boolean b) { set("Table", "View", b); }
    public boolean isEditable() { return getModel() == null || getModel().isEditable(); }
    /** The code that declares the table's parameters' defaults; empty when it has none. */
    public String getDefaultParameterCode() throws java.rmi.RemoteException { return get("DefaultParameterCode") == null ? "" : getString("DefaultParameterCode"); }
    public PromptGroupInterface getPromptGroup() { return promptGroup(); }

    /** Loads the table's columns that it lacks from its metadata table, in their order, then its name and description; loading is no edit to undo. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        readWithoutUndo(() -> {
            List lColumns = mdo == null ? List.of() : mdo.mdList("Columns");
            for (int i = 0; i < lColumns.size(); i++) {
                IColumn column = (IColumn) omr.acquireObject((Root) lColumns.get(i));
                if (!getColumnsList().contains(column)) {
                    addColumn(Math.min(i, getColumnCount()), column);
                    column.setChanged(false);
                }
            }
            if (mdo != null)
                loadOptionsAndPrompts(mdo);
            super.loadFromOMR(omr);
        });
    }

    /** Writes the table and its columns, in their order. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        List lColumns = mdo.mdList("Columns");
        lColumns.clear();
        for (IColumn column : getColumns()) {
            column.saveToOMR(omr);
            lColumns.add(omr.acquireOMRObject(column));
        }
        saveOptionsAndPrompts(mdo);
        super.saveToOMR(omr);
    }
    public String getFullNameQuotedAsNeeded(IServer server, boolean bQuoted, boolean bPassThru) { return getTableName(bQuoted); }
}
