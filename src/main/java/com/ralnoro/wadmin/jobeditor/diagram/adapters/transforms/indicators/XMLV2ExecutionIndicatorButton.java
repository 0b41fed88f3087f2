/*
 * Creates a job-diagram indicator button with a fixed icon, rollover icon and tool tip read from a
 * resource bundle. All three are static, so the lookups run once at class load and every instance
 * shares them. The constructor only applies these values and turns rollover on.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The XMLV2ExecutionIndicatorButton class.
 */
public class XMLV2ExecutionIndicatorButton extends PFDButton implements IIndicatorButton
{

    private static final WAdminResource bundle = WAdminResource.getBundle(XMLExecutionIndicatorButton.class);

    /**
     * Keys are built from this class's simple name, e.g. XMLV2ExecutionIndicatorButton.Icon.image.
     */
    private static final Icon ICON = bundle.getIcon (XMLV2ExecutionIndicatorButton.class.getSimpleName() + ".Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon (XMLV2ExecutionIndicatorButton.class.getSimpleName() + ".RolloverIcon.image");

    private static final String TOOL_TIP_TEXT = bundle.getString (XMLV2ExecutionIndicatorButton.class.getSimpleName() + ".ToolTip.txt");

    public XMLV2ExecutionIndicatorButton()
    {
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        setRolloverEnabled(true);
    }

}
