// Stand-in for the ETL model framework: BaseDocument, the model object behind IDocument.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseDocument extends BaseDataObject implements IDocument
{
    public BaseDocument(String sID, IModel model) { super(sID, model); }
    public String getURI() { return getString("URI"); }
    public void setURI(String s) { set("Document", "URI", s); }
}
