// Stand-in for the host framework's visuals package: DBMSNamesPropertiesPanel.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridLayout;
import java.rmi.RemoteException;

import javax.swing.JCheckBox;

/** Whether a table's and its columns' names keep their case and special characters in the DBMS. */
public class DBMSNamesPropertiesPanel extends WAPanel
{
    private static WAdminResource bundle = WAdminResource.getBundle(DBMSNamesPropertiesPanel.class);

    private Root m_mdo;
    private boolean m_bSASTable;
    private JCheckBox m_chkCase = new JCheckBox(bundle.getString("DBMSNamesPropertiesPanel.Case.txt")); //$NON-NLS-1$
    private JCheckBox m_chkSpecial = new JCheckBox(bundle.getString("DBMSNamesPropertiesPanel.SpecialChars.txt")); //$NON-NLS-1$

    public DBMSNamesPropertiesPanel(Root mdo)
    {
        m_mdo = mdo;
        setLayout(new GridLayout(0, 1));
        add(m_chkCase);
        add(m_chkSpecial);
        listenForDataChangesTo(m_chkCase);
        listenForDataChangesTo(m_chkSpecial);
    }

    public void setMetadataObject(Root mdo)
    {
        m_mdo = mdo;
    }

    /** SAS tables keep no case in their names, so the case choice is off for them. */
    public void setSASTable(boolean b)
    {
        m_bSASTable = b;
        m_chkCase.setEnabled(!b && isEditable());
    }

    public void setCase(boolean b)
    {
        m_chkCase.setSelected(b);
    }

    public void setPanelClear(boolean b)
    {
        if (b)
        {
            m_chkCase.setSelected(false);
            m_chkSpecial.setSelected(false);
        }
    }

    public void setEditable(boolean b)
    {
        super.setEditable(b);
        m_chkCase.setEnabled(b && !m_bSASTable);
        m_chkSpecial.setEnabled(b);
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        m_chkCase.setSelected("Y".equals(String.valueOf(attribute("IsDBMSCaseSensitive")))); //$NON-NLS-1$ //$NON-NLS-2$
        m_chkSpecial.setSelected("Y".equals(String.valueOf(attribute("IsDBMSSpecialChars")))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private Object attribute(String sName)
    {
        try
        {
            return m_mdo == null ? null : m_mdo.mdGet(sName, Object.class);
        }
        catch (Exception ex)
        {
            return null;
        }
    }
}
