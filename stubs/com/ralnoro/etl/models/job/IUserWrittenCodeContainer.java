// Stand-in for the ETL job models: IUserWrittenCodeContainer.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.other.IServer;

public interface IUserWrittenCodeContainer extends IObject
{
    ICodeSource createUserWrittenSourceCodeFile(String s, IServer server);
    ICodeSource createUserWrittenSourceCodeText(String s);
    String getCode();
    IObject getOwner();
    ICodeSource getUserWrittenSourceCode();
    boolean isActive();
    boolean isFile();
    void setIsActive(boolean b);
    void setUserWrittenCode(String s);
    void setUserWrittenSourceCode(IFile file);
}
