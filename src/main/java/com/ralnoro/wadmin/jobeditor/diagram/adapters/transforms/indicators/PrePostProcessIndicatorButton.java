/*
 * Sets up a diagram marker for a generator that has pre- or post-process statements. Its icon,
 * hover icon and tooltip come from this class's bundle. They are read once at class initialization
 * and shared by every button.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a generator has specified one or more pre- or post - process statements (aka table options).
 * 
 */
public class PrePostProcessIndicatorButton extends PFDButton implements IIndicatorButton {

    /**
     * This field must stay declared before the lookups below, because static initializers run top
     * to bottom and the lookups read it.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(PrePostProcessIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("PrePostProcessIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("PrePostProcessIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("PrePostProcessIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public PrePostProcessIndicatorButton() {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        setRolloverEnabled(true);
    }

}
