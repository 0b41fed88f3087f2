// Stand-in for the ETL model framework: BaseNote, the model object behind INote.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.INote;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;

public class BaseNote extends BaseObject implements INote
{
    public BaseNote(String sID, IModel model) { super(sID, model); }
    public String getText() { return getString("Text"); }
    public void setText(String s) { set("Note", "Text", s); }

    /** The text is the StoredText of the TextStore in the note document's Notes. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        if (mdo != null && !mdo.getNotes().isEmpty())
            put("Text", ((TextStore) mdo.getNotes().get(0)).getStoredText()); //$NON-NLS-1$
        super.loadFromOMR(omr);
    }

    /** Writes the text to the note's TextStore. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        if (!mdo.getNotes().isEmpty())
            ((TextStore) mdo.getNotes().get(0)).setStoredText(getText());
        super.saveToOMR(omr);
    }
}
