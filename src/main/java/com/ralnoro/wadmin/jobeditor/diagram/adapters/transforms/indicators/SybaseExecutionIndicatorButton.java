/*
 * Creates a job-diagram indicator button with a fixed icon, rollover icon and tool tip, all taken
 * from the class's resource bundle. The three values are static fields, so they are looked up once
 * when the class loads and every instance shares them. The constructor only applies them and turns
 * rollover on, so every instance looks the same.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The SybaseExecutionIndicatorButton class.
 */
public class SybaseExecutionIndicatorButton extends PFDButton implements IIndicatorButton
{

    private static final WAdminResource bundle = WAdminResource.getBundle(SybaseExecutionIndicatorButton.class);

    private static final Icon ICON = bundle.getIcon (SybaseExecutionIndicatorButton.class.getSimpleName() + ".Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon (SybaseExecutionIndicatorButton.class.getSimpleName() + ".RolloverIcon.image");

    private static final String TOOL_TIP_TEXT = bundle.getString (SybaseExecutionIndicatorButton.class.getSimpleName() + ".ToolTip.txt");

    public SybaseExecutionIndicatorButton()
    {
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        setRolloverEnabled(true);
    }

}
