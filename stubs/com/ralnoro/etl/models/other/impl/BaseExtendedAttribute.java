// Stand-in for the ETL model framework: BaseExtendedAttribute, the model object behind IExtendedAttribute.
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.metadata.remote.Root;

public class BaseExtendedAttribute extends BaseObject implements IExtendedAttribute
{
    public BaseExtendedAttribute(String sID, IModel model) { super(sID, model); }
    public String getValue() { return getString("Value"); }
    public void setValue(String s) { set("ExtendedAttribute", "Value", s); }
    /** Extended attributes are stored as the metadata's Extensions. */
    public String getOMRType() { return "Extension"; } //$NON-NLS-1$

    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        if (mdo != null)
            put("Value", mdo.mdGet("Value", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        super.loadFromOMR(omr);
    }

    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        omr.acquireOMRObject(this).mdSet("Value", getValue()); //$NON-NLS-1$
        super.saveToOMR(omr);
    }
}
