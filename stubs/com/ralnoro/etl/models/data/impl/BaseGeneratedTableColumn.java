// Stand-in for the ETL model framework: BaseGeneratedTableColumn, the model object behind IGeneratedTableColumn.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IGeneratedTable;
import com.ralnoro.etl.models.data.IGeneratedTableColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.SASType;

public class BaseGeneratedTableColumn extends BaseColumn implements IGeneratedTableColumn
{
    public BaseGeneratedTableColumn(String sID, IModel model) { super(sID, model); }
    public BaseGeneratedTableColumn(IGeneratedTable table, String sID) { super(sID, table.getModel()); }
    public int getSASType() { return getInt("SASType"); }
    public void setSASType(int i) { set("GeneratedTableColumn", "SASType", i); }
    public void setSASLength(int i) { set("GeneratedTableColumn", "SASLength", i); }
    public IColumn createNewColumn(IModel model, String sTableID, IPhysicalTable sourceTable) { IColumn column = model.getObjectFactory().createNewColumn(sTableID); deepCopy(column); return column; }
}
