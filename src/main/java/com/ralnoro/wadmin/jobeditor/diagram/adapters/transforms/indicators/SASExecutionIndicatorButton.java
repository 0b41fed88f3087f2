/*
 * Builds a diagram indicator button from three entries in this class's resource bundle: an icon, a
 * rollover icon and a tooltip. The entries are read once at class initialization, and each new
 * button reuses them.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by a SAS Program.
 * 
 */
public class SASExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    private static final WAdminResource bundle = WAdminResource.getBundle(SASExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("SASExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("SASExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("SASExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public SASExecutionIndicatorButton() {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        // Enabling rollover comes after the rollover icon is set, so a hover can show that icon.
        setRolloverEnabled(true);
    }

}
