// Stand-in for the ETL model framework: IColumn.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IExtendedAttributesContainer;
import com.ralnoro.etl.models.INotesAndDocumentsContainer;
import com.ralnoro.etl.models.IPersistableObject;

public interface IColumn extends IPersistableObject, INotesAndDocumentsContainer, IExtendedAttributesContainer
{
    ITable getTable();
    void setTable(ITable table);
    int getType();
    void setType(int iType);
    int getLength();
    void setLength(int iLength);
    String getFormat();
    void setFormat(String sFormat);
    String getInformat();
    void setInformat(String sInformat);
    boolean isNullable();
    void setNullable(boolean bNullable);
    int getBeginPosition();
    void setBeginPosition(int i);
    int getEndPosition();
    void setEndPosition(int i);
    String getSortOrder();
    void setSortOrder(String s);
    String getSummaryRole();
    void setSummaryRole(String s);
    String getLevel();
    String getColumnName(boolean bQuoted);
    String getFullColumnName();
    String getFullColumnName(boolean bQuoted);
    void copy(IColumn to);
    void deepCopy(IColumn to);
}
