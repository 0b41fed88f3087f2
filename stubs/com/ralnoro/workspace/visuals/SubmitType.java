// Stand-in for the host framework's visuals package: SubmitType.
package com.ralnoro.workspace.visuals;

import javax.swing.JComboBox;

/** The one choice of how code is submitted, shown as a combo box in the tool bar. */
public class SubmitType
{
    private static SubmitType s_instance = new SubmitType();

    private JComboBox m_cmbType = new JComboBox(new String[] { "Interactive", "Batch" }); //$NON-NLS-1$ //$NON-NLS-2$
    private boolean m_bActive;
    private String m_sWorkLibrary = "WORK"; //$NON-NLS-1$

    public static SubmitType getInstance()
    {
        return s_instance;
    }

    public JComboBox getSubmitTypeComboBox()
    {
        return m_cmbType;
    }

    public void setEnabled(boolean b)
    {
        m_cmbType.setEnabled(b);
    }

    public void setActive(boolean b)
    {
        m_bActive = b;
    }

    public boolean isActive()
    {
        return m_bActive;
    }

    public String getSelectedSubmitType()
    {
        return (String) m_cmbType.getSelectedItem();
    }

    public String getSubmittedWorkLibrary()
    {
        return m_sWorkLibrary;
    }
}
