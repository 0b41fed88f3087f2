// Stand-in for the ETL job models: IPrePostCode.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

public interface IPrePostCode extends IObject
{
    IUserWrittenCodeContainer getPostProcessCode();
    IUserWrittenCodeContainer getPreProcessCode();
    boolean isPostProcessEnabled();
    boolean isPreProcessEnabled();
    boolean isUsingPostProcessCode();
    boolean isUsingPreProcessCode();
    void setPostProcessCode(ICodeSource codeSource);
    void setPreProcessCode(ICodeSource codeSource);
    void setUsePostProcessCode(boolean b);
    void setUsePreProcessCode(boolean b);
}
