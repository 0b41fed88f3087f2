// Stand-in for the ETL model framework: ICobolCopybook.
package com.ralnoro.etl.models.data.externalfile;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.IFile;

public interface ICobolCopybook extends IComplexPersistableObject
{
    IFile getSource();
    void setSource(IFile file);
    IFile getTarget();
    void setTarget(IFile file);
}
