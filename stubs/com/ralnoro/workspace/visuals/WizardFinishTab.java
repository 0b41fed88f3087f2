// Stand-in for the host framework's visuals package: WizardFinishTab.
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/** The last page of a wizard: tells the user that Finish creates what the pages describe. */
public class WizardFinishTab extends WAPropertyTab
{
    private static WAdminResource bundle = WAdminResource.getBundle(WizardFinishTab.class);

    public WizardFinishTab()
    {
        this(bundle.getString("WizardFinishTab.Title.txt")); //$NON-NLS-1$
    }

    public WizardFinishTab(String sText)
    {
        setLayout(new BorderLayout());
        add(new JLabel(sText), BorderLayout.NORTH);
    }

    /** Keeps a setting that the wizard hands to each of its pages, such as its help product. */
    public void setTabProperty(String sName, Object value)
    {
        putClientProperty(sName, value);
    }
}
