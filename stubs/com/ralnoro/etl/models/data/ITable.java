// Stand-in for the ETL model framework: ITable.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import java.util.List;

public interface ITable extends IDataObject
{
    IColumn[] getColumns();
    List getColumnsList();
    int getColumnCount();
    void removeColumn(IColumn o);
    void moveColumn(IColumn o, int i);
    int indexOfColumn(IColumn o);
    void addColumn(IColumn column);
    void addColumn(int iIndex, IColumn column);
    String getTableName(boolean bQuoted);
    String getMetadataType();
    boolean isCaseSensitive();
    void setCaseSensitive(boolean b);
    boolean isSpecialCharacters();
    void setSpecialCharacters(boolean b);
    boolean isQuoted();
    boolean isView();
    void setView(boolean b);
    boolean isEditable();
    String getDefaultParameterCode() throws java.rmi.RemoteException, com.ralnoro.etl.models.job.impl.CodegenException;
    PromptGroupInterface getPromptGroup();
    String getFullNameQuotedAsNeeded(IServer server, boolean bQuoted, boolean bPassThru);
}
