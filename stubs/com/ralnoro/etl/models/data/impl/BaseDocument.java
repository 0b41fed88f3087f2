// Stand-in for the ETL model framework: BaseDocument, the model object behind IDocument.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Root;

public class BaseDocument extends BaseDataObject implements IDocument
{
    public BaseDocument(String sID, IModel model) { super(sID, model); }
    public String getURI() { return getString("URI"); }
    public void setURI(String s) { set("Document", "URI", s); }

    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        if (mdo != null)
            put("URI", mdo.mdGet("URI", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        super.loadFromOMR(omr);
    }

    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        omr.acquireOMRObject(this).mdSet("URI", getURI()); //$NON-NLS-1$
        super.saveToOMR(omr);
    }
}
