/*
 * Creates a job-diagram indicator button with a fixed icon, rollover icon and tool tip, all read
 * from the class's resource bundle. They are static, so the lookups run once at class load and all
 * instances share the results; the constructor only applies them and enables rollover.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The UserWrittenIndicatorButton class.
 */
public class UserWrittenIndicatorButton extends PFDButton implements IIndicatorButton
{

    private static final WAdminResource bundle = WAdminResource.getBundle(UserWrittenIndicatorButton.class);

    /**
     * Keys join the simple class name and a suffix, giving UserWrittenIndicatorButton.Icon.image
     * here.
     */
    private static final Icon ICON = bundle.getIcon (UserWrittenIndicatorButton.class.getSimpleName() + ".Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon (UserWrittenIndicatorButton.class.getSimpleName() + ".RolloverIcon.image");

    private static final String TOOL_TIP_TEXT = bundle.getString (UserWrittenIndicatorButton.class.getSimpleName() + ".ToolTip.txt");

    public UserWrittenIndicatorButton()
    {
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        setRolloverEnabled(true);
    }

}
