/*
 * Creates a diagram indicator button whose icon, rollover icon and tooltip are looked up once in
 * this class's resource bundle. Every instance shares them, and the constructor only applies them.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by SQL Server.
 * 
 */
public class SQLSVRExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    private static final WAdminResource bundle = WAdminResource.getBundle(SQLSVRExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("SQLSVRExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("SQLSVRExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("SQLSVRExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public SQLSVRExecutionIndicatorButton() {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        // Set last, after the rollover icon, so hovering over the button can show the alternate
        // image.
        setRolloverEnabled(true);
    }

}
