package com.ralnoro.wadmin.analysis;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractNewOMAView;
import com.ralnoro.workspace.WsBaseView;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * The window for impact analyses on work tables.
 * 
 */
public class WorkTableAnalysisView extends WsAbstractNewOMAView
    {
    private static final WAdminResource bundle = WAdminResource
            .getBundle(WorkTableAnalysisView.class);

    // factory method creating the view
    public static WsBaseView createInstance(String sID, String sType, String sName)
        {
        return new WorkTableAnalysisView(sID, sType, sName);
        }

    private WorkTableAnalysisView(String sID, String sType, String sName)
        {
        super(sID, sType, sName);
        }

    /**
     * Creates the frame to contain the main panel.
     * 
     * @return the frame
     */
    protected WAStandardInternalFrame createFrame()
        {
        WAStandardInternalFrame frm = new WAStandardInternalFrame(getFrameTitle());
        // This window only shows results, so only the Close button is shown.
        frm.setOKButtonVisible(false);
        frm.setCancelButtonVisible(false);
        frm.setApplyButtonVisible(false);
        frm.setCloseButtonVisible(true);
        return frm;
        }

    /**
     * Creates the tabbed panel with the impact analyses.
     * 
     * @return the tabbed panel
     */
    protected WAPanel createMainPanel()
        {
        WATabbedPanel tabs = new WATabbedPanel();
        tabs.setPreferredSize(new Dimension(400, 400));
        // The two tabs show the same table, told apart only by the second argument, 1 and 2.
        tabs.addTab(new TableImpactAnalysisTab((DataTable)getObject(), 1));
        tabs.addTab(new TableImpactAnalysisTab((DataTable)getObject(), 2));
        return tabs;
        }

    /**
     * Returns the name for user default file access.
     * 
     * @return the name
     */
    protected String getDefaultsName()
        {
        // Key under which the user defaults of this window are stored; changing it drops settings
        // already saved.
        return "WorkTableAnalysis";
        }

    /**
     * Retrieves the icon for the frame.
     * 
     * @return the icon
     */
    protected Icon getFrameIcon()
        {
        // Uses the icon for the private WorkTable type, so this window matches work tables
        // elsewhere.
        return AppIconFactory.getInstance().getIconForPrivateType("Type:WorkTable");
        }

    /**
     * Returns the title for the frame.
     * 
     * @return the title
     */
    protected String getFrameTitle()
        {
        // The title format takes the object name as its argument.
        return bundle.formatString("WorkTableAnalysisView.Title.fmt", getName());
        }
    }
