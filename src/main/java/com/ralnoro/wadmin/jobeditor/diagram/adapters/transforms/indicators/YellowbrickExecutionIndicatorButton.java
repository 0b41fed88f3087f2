/*
 * Sets up a job-diagram indicator button whose icon, rollover icon and tool tip text come from the
 * class's resource bundle. They are static fields read once at class load and shared by all
 * instances. The one-argument constructor can add a connection type after the bundled tool tip,
 * while the no-argument constructor delegates with null and shows only the bundled text.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The YellowbrickExecutionIndicatorButton class.
 */
public class YellowbrickExecutionIndicatorButton extends PFDButton implements IIndicatorButton
{

    private static final WAdminResource bundle = WAdminResource.getBundle(YellowbrickExecutionIndicatorButton.class);

    /**
     * Keys join the simple class name and a suffix, e.g.
     * YellowbrickExecutionIndicatorButton.Icon.image.
     */
    private static final Icon ICON = bundle.getIcon (YellowbrickExecutionIndicatorButton.class.getSimpleName() + ".Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon (YellowbrickExecutionIndicatorButton.class.getSimpleName() + ".RolloverIcon.image");

    private static final String TOOL_TIP_TEXT = bundle.getString (YellowbrickExecutionIndicatorButton.class.getSimpleName() + ".ToolTip.txt");

    public YellowbrickExecutionIndicatorButton()
    {
        this(null);
    }

    public YellowbrickExecutionIndicatorButton(String sConnectionType)
    {
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);

        String sToolTip = TOOL_TIP_TEXT;
        // Null keeps the bundled tool tip unchanged; otherwise bundled text T and type C give "T
        // C", with one space between them.
        if (sConnectionType != null)
        {
            sToolTip = sToolTip + " " + sConnectionType;
        }

        setToolTipText(sToolTip);
        setRolloverEnabled(true);
    }

}
