package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractNewView;
import com.ralnoro.workspace.WsBaseView;

import javax.swing.Icon;

/**
 * The window listing the comparison results, where they are viewed, applied, recompared and
 * deleted.
 */
public class ComparisonResultsView extends WsAbstractNewView
{
    private static WAdminResource bundle = WAdminResource.getBundle(ComparisonResultsView.class);

    // factory method creating the view
    public static WsBaseView createInstance(String sID, String sType, String sName)
    {
        // Views are made only through this factory, because the constructor is private.
        return new ComparisonResultsView(sID, sType, sName);
    }

    private ComparisonResultsView(String sID, String sType, String sName)
    {
        super(sID, sType, sName);
    }

    /**
     * Creates the frame; the panel saves its changes itself, so only Close is shown.
     */
    protected WAStandardInternalFrame createFrame()
    {
        WAStandardInternalFrame frm = new WAStandardInternalFrame(getFrameTitle());
        // OK, Cancel and Apply are hidden because the panel saves its own changes. Close is the
        // only way to dismiss the frame.
        frm.setOKButtonVisible(false);
        frm.setCancelButtonVisible(false);
        frm.setApplyButtonVisible(false);
        frm.setCloseButtonVisible(true);
        return frm;
    }

    protected WAPanel createMainPanel()
    {
        return new ComparisonResultsPanel();
    }

    protected String getDefaultsName()
    {
        // This is a key, not display text, so it is marked as not to be translated.
        return "ComparisonResults"; //$NON-NLS-1$
    }

    protected Icon getFrameIcon()
    {
        // Both the icon and the title come from this class's resource bundle.
        return bundle.getImageIcon("ComparisonResultsView.Tree.image"); //$NON-NLS-1$
    }

    protected String getFrameTitle()
    {
        return bundle.getString("ComparisonResultsView.Title.txt"); //$NON-NLS-1$
    }
}
