// Stand-in for the ETL model framework: BaseNote, the model object behind INote.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.INote;

public class BaseNote extends BaseObject implements INote
{
    public BaseNote(String sID, IModel model) { super(sID, model); }
    public String getText() { return getString("Text"); }
    public void setText(String s) { set("Note", "Text", s); }
}
