// Stand-in for the ETL model framework: INote.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface INote extends IComplexPersistableObject
{
    String getText();
    void setText(String s);
}
