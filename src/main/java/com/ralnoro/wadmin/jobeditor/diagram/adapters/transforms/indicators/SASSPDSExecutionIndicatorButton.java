/*
 * Sets up an indicator button with icon, hover icon and tooltip loaded once from this class's
 * bundle into static fields. Each instance reuses these values instead of repeating the lookups.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by a SPDS Program.
 * 
 */
public class SASSPDSExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    /**
     * Declared before the three lookups because static fields initialize in source order, and the
     * lookups depend on this bundle.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(SASSPDSExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("SASSPDSExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("SASSPDSExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("SASSPDSExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public SASSPDSExecutionIndicatorButton() {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        setRolloverEnabled(true);
    }

}
