package com.ralnoro.wadmin.analysis;

import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.ImpactAnalysisReportTab;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractNewOMAView;
import com.ralnoro.workspace.WsBaseView;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * The window for impact analyses on generated transformations.
 * 
 */
public class GeneratedTransformationAnalysisView extends WsAbstractNewOMAView
    {
    private static final WAdminResource bundle = WAdminResource
            .getBundle(GeneratedTransformationAnalysisView.class);

    // factory method creating the view
    public static WsBaseView createInstance(String sID, String sType, String sName)
        {
        // The constructor is private, so views are built only through this factory.
        return new GeneratedTransformationAnalysisView(sID, sType, sName);
        }

    private GeneratedTransformationAnalysisView(String sID, String sType, String sName)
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
        // The title is built from the object's name when the frame is created.
        WAStandardInternalFrame frm = new WAStandardInternalFrame(getFrameTitle());
        // This window only shows results, so only the Close button is shown.
        frm.setOKButtonVisible(false);
        frm.setCancelButtonVisible(false);
        frm.setApplyButtonVisible(false);
        frm.setCloseButtonVisible(true);
        return frm;
        }

    /**
     * Creates the tabbed panel with the impact analysis; a transformation template has
     * impacts only, nothing feeds it.
     * 
     * @return the tabbed panel
     */
    protected WAPanel createMainPanel()
        {
        WATabbedPanel tabs = new WATabbedPanel();
        // The tabs ask for 400 by 400 pixels.
        tabs.setPreferredSize(new Dimension(400, 400));
        // The report lists the jobs that use the transformation template.
        tabs.addTab(bundle.getString("GeneratedTransformationAnalysisView.Impact.title.txt"), //$NON-NLS-1$
                new ImpactAnalysisReportTab((Prototype)getObject()));
        return tabs;
        }

    /**
     * Returns the name for user default file access.
     * 
     * @return the name
     */
    protected String getDefaultsName()
        {
        // Each analysis view uses its own name, so the views keep separate user defaults.
        return "GeneratedTransformationAnalysis"; //$NON-NLS-1$
        }

    /**
     * Retrieves the icon for the frame.
     * 
     * @return the icon
     */
    protected Icon getFrameIcon()
        {
        // The frame shows the same icon as the GeneratedTransform type.
        return AppIconFactory.getInstance().getIconForPublicType("GeneratedTransform"); //$NON-NLS-1$
        }

    /**
     * Returns the title for the frame.
     * 
     * @return the title
     */
    protected String getFrameTitle()
        {
        // The format takes the template's name as its only argument.
        return bundle.formatString("GeneratedTransformationAnalysisView.Title.fmt", getName()); //$NON-NLS-1$
        }
    }
