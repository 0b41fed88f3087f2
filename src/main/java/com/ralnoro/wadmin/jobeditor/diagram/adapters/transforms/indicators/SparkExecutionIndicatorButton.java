/*
 * Sets up a job-diagram indicator button whose icon, rollover icon and tool tip text come from the
 * class's resource bundle. These are static, so they are read once when the class loads and shared
 * by every instance. The one-argument constructor can extend the tool tip with a connection type;
 * the no-argument constructor passes null, which leaves the bundled text unchanged.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The SparkExecutionIndicatorButton class.
 */
public class SparkExecutionIndicatorButton extends PFDButton implements IIndicatorButton
{

    private static final WAdminResource bundle = WAdminResource.getBundle(SparkExecutionIndicatorButton.class);

    /**
     * Each key is the simple class name plus a suffix, so this reads
     * SparkExecutionIndicatorButton.Icon.image.
     */
    private static final Icon ICON = bundle.getIcon (SparkExecutionIndicatorButton.class.getSimpleName() + ".Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon (SparkExecutionIndicatorButton.class.getSimpleName() + ".RolloverIcon.image");

    private static final String TOOL_TIP_TEXT = bundle.getString (SparkExecutionIndicatorButton.class.getSimpleName() + ".ToolTip.txt");

    public SparkExecutionIndicatorButton()
    {
        this(null);
    }

    public SparkExecutionIndicatorButton(String sConnectionType)
    {
        setIcon(ICON);

        setRolloverIcon(ROLLOVER_ICON);


        String sToolTip = TOOL_TIP_TEXT;
        // A null type keeps the bundled text as it is; otherwise a bundled text T and type C give
        // "T C".
        if (sConnectionType != null)
        {
            sToolTip = sToolTip + " " + sConnectionType;
        }

        setToolTipText(sToolTip);

        setRolloverEnabled(true);
    }

}
