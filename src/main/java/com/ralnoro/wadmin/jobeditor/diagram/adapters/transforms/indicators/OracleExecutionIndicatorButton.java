/*
 * Creates an indicator button whose icon, rollover icon and tooltip text are read once from this
 * class's resource bundle and shared by all instances. The constructor only applies those shared
 * values to the new button.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by Oracle.
 * 
 */
public class OracleExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    /**
     * Static fields initialize in the order they are declared, so the bundle has to be declared
     * first. If it came after the three lookups, they would run against a null reference.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(OracleExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("OracleExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("OracleExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("OracleExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public OracleExecutionIndicatorButton() {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        setRolloverEnabled(true);
    }

}
