/*
 * Creates a job-diagram indicator button whose icon and rollover icon are read once from the
 * class's resource bundle when the class loads. The tool tip that is actually shown is whatever
 * string the one-argument constructor receives. The no-argument constructor passes the bundled
 * tool tip text.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The TeradataExecutionIndicatorButton class.
 */
public class TeradataExecutionIndicatorButton extends PFDButton implements IIndicatorButton
{

    private static final WAdminResource bundle = WAdminResource.getBundle(TeradataExecutionIndicatorButton.class);

    private static final Icon ICON = bundle.getIcon (TeradataExecutionIndicatorButton.class.getSimpleName() + ".Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon (TeradataExecutionIndicatorButton.class.getSimpleName() + ".RolloverIcon.image");

    private static final String TOOL_TIP_TEXT = bundle.getString (TeradataExecutionIndicatorButton.class.getSimpleName() + ".ToolTip.txt");

    public TeradataExecutionIndicatorButton()
    {
        this(TOOL_TIP_TEXT);
    }

    /**
     * The argument replaces the bundled tool tip entirely instead of being appended to it, and a
     * null argument is passed on unchanged.
     */
    public TeradataExecutionIndicatorButton(String sToolTip)
    {
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(sToolTip);
        setRolloverEnabled(true);
    }

}
