// Stand-in for the ETL model framework: IObjectFactory, makes the model objects of a model.
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.other.INote;
import com.ralnoro.metadata.remote.Root;

public interface IObjectFactory
{
    IColumn createNewColumn(String sParentID);
    IColumn createColumn(String sID);
    IPhysicalTable createNewPhysicalTable(String sParentID);
    IPhysicalTable createPhysicalTable(String sID);
    IWorkTable createNewWorkTable(String sParentID);
    INote createNote(String sID);
    IObject createObjectFromOMRObject(Root mdo);
}
