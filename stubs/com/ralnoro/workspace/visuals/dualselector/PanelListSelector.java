// Stand-in for the host framework's visuals dualselector package: PanelListSelector.
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A dual selector whose source side is a panel of the caller's. */
public class PanelListSelector extends BaseDualSelector
{
    protected JPanel m_pnlSource;

    public PanelListSelector(JPanel pnlSource)
    {
        m_pnlSource = pnlSource;
        setLayout(new BorderLayout());
        add(pnlSource, BorderLayout.CENTER);
    }
}
