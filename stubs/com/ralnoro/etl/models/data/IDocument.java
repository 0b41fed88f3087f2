// Stand-in for the ETL model framework: IDocument.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IDocument extends IComplexPersistableObject, IDataObject
{
    String getURI();
    void setURI(String s);
}
