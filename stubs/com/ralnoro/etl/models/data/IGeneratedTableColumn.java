// Stand-in for the ETL model framework: IGeneratedTableColumn.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IModel;

public interface IGeneratedTableColumn extends IColumn
{
    int getSASType();
    void setSASType(int i);
    void setSASLength(int i);
    IColumn createNewColumn(IModel model, String sTableID, IPhysicalTable sourceTable);
}
