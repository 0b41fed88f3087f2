// Stand-in for the ETL model framework: IKey.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IPersistableObject;
import java.util.List;

public interface IKey extends IPersistableObject
{
    IColumn[] getColumns();
    List getColumnsList();
    ITable getTable();
    boolean isPrimary();
    void setPrimary(boolean b);
    IForeignKey[] loadForeignKeysFromOMR() throws java.rmi.RemoteException;
}
