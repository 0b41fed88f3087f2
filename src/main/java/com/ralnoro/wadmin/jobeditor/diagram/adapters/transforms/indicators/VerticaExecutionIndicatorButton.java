/*
 * Sets up a job-diagram indicator button whose icon, rollover icon and tool tip text are read once
 * from the class's resource bundle when the class loads. The one-argument constructor can add a
 * connection type after the bundled tool tip. The no-argument constructor delegates with null, so
 * it shows only the bundled text.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The VerticaExecutionIndicatorButton class.
 */
public class VerticaExecutionIndicatorButton extends PFDButton implements IIndicatorButton
{

    private static final WAdminResource bundle = WAdminResource.getBundle(VerticaExecutionIndicatorButton.class);

    /**
     * Keys are the simple class name plus a suffix, e.g.
     * VerticaExecutionIndicatorButton.Icon.image.
     */
    private static final Icon ICON = bundle.getIcon (VerticaExecutionIndicatorButton.class.getSimpleName() + ".Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon (VerticaExecutionIndicatorButton.class.getSimpleName() + ".RolloverIcon.image");

    private static final String TOOL_TIP_TEXT = bundle.getString (VerticaExecutionIndicatorButton.class.getSimpleName() + ".ToolTip.txt");

    public VerticaExecutionIndicatorButton()
    {
        this(null);
    }

    public VerticaExecutionIndicatorButton(String sConnectionType)
    {
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);

        String sToolTip = TOOL_TIP_TEXT;
        // Null leaves the tool tip as bundled; otherwise one space separates the two parts, so
        // bundled text T and type C yield "T C".
        if (sConnectionType != null)
        {
            sToolTip = sToolTip + " " + sConnectionType;
        }

        setToolTipText(sToolTip);
        setRolloverEnabled(true);
    }

}
