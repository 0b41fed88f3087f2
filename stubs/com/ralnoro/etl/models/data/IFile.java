// Stand-in for the ETL model framework: IFile.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.other.IServer;

public interface IFile extends IComplexPersistableObject
{
    String getFileName();
    void setFileName(String s);
    String getPath();
    String getShortFileName();
    IServer getServer();
    void setServer(IServer server);
    String getTextRole();
    void setTextRole(String s);
    String getTextType();
    void setTextType(String s);
    String getCode();
    void setCode(String s);
    String getFileExtension();
    void setFileExtension(String s);
}
