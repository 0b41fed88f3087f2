// Stand-in for the host framework's visuals package: WAGeneralPropertyTab.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/** The General tab of a property sheet: the object's name and description. */
public class WAGeneralPropertyTab extends WAPropertyTab
{
    protected WAGeneralPanel m_pnlGeneral;

    public WAGeneralPropertyTab(CMetadata mdo)
    {
        this(mdo, null, false, false, false, true);
    }

    public WAGeneralPropertyTab(CMetadata mdo, String sTitle, boolean b1, boolean b2, boolean b3, boolean bShowLocation)
    {
        m_pnlGeneral = new WAGeneralPanel(mdo, sTitle, b1, b2, b3, bShowLocation);
        m_pnlGeneral.enableNameValidation(true);
        setLayout(new BorderLayout());
        add(m_pnlGeneral, BorderLayout.NORTH);
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        m_pnlGeneral.moveDataToView();
    }

    public void moveDataToStore() throws MdException, RemoteException
    {
        m_pnlGeneral.moveDataToStore();
    }

    public boolean validateData()
    {
        return m_pnlGeneral.validateData();
    }

    public boolean hasDataChanged()
    {
        return super.hasDataChanged() || m_pnlGeneral.hasDataChanged();
    }
}
