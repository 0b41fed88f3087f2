// Stand-in for the ETL model framework: IFormatFileColumnImport.
package com.ralnoro.etl.models.data.externalfile;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IFile;

public interface IFormatFileColumnImport extends IPersistableObject
{
    IFile getSource();
    void setSource(IFile file);
    IExternalTable getTarget();
    void setTarget(IExternalTable table);
}
