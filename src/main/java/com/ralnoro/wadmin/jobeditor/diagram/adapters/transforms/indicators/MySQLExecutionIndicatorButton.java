/*
 * Builds an indicator button for the job diagram from three bundle entries: a normal icon, a
 * rollover icon and a tooltip. They are loaded once into static fields when the class is
 * initialized and reused by each new button.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by MySQL.
 * 
 */
public class MySQLExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    private static final WAdminResource bundle = WAdminResource.getBundle(MySQLExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("MySQLExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("MySQLExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("MySQLExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public MySQLExecutionIndicatorButton() {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        // Rollover is switched on last, after the rollover icon is in place, so hovering can swap
        // to that icon.
        setRolloverEnabled(true);
    }

}
