// Stand-in for the ETL model framework: IIndex.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IPersistableObject;
import java.util.List;

public interface IIndex extends IPersistableObject
{
    IColumn[] getColumns();
    List getColumnsList();
    boolean isClustered();
    void setClustered(boolean b);
    boolean isNoMissingValues();
    void setNoMissingValues(boolean b);
    boolean isPrimary();
    void setPrimary(boolean b);
    boolean isUnique();
    void setUnique(boolean b);
}
