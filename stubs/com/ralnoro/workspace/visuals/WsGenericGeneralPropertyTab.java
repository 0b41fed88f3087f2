// Stand-in for the host framework's visuals package: WsGenericGeneralPropertyTab.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The advanced tab that lists the object's identity: id, metadata type and public type. */
public class WsGenericGeneralPropertyTab extends WAPropertyTab
{
    private CMetadata m_mdo;
    private DefaultTableModel m_mdl = new DefaultTableModel(new Object[] { "Attribute", "Value" }, 0) //$NON-NLS-1$ //$NON-NLS-2$
    {
        public boolean isCellEditable(int r, int c)
        {
            return false;
        }
    };

    public WsGenericGeneralPropertyTab(CMetadata mdo)
    {
        m_mdo = mdo;
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(m_mdl)), BorderLayout.CENTER);
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        m_mdl.setRowCount(0);
        if (m_mdo == null)
            return;
        m_mdl.addRow(new Object[] { "Name", m_mdo.getName() }); //$NON-NLS-1$
        m_mdl.addRow(new Object[] { "Id", m_mdo.getFQID() }); //$NON-NLS-1$
        m_mdl.addRow(new Object[] { "MetadataType", m_mdo.getCMetadataType() }); //$NON-NLS-1$
    }
}
