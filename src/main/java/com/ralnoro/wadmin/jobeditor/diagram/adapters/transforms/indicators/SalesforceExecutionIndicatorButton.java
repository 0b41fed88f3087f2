/*
 * Builds an indicator button for the job diagram using an icon, a rollover icon and a tooltip from
 * this class's bundle. Those values are fetched once when the class initializes and are shared by
 * all buttons.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by a Salesforce database.
 * 
 */
public class SalesforceExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    /**
     * This lookup has to come first because the following static initializers read from it in
     * source order.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(SalesforceExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("SalesforceExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("SalesforceExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("SalesforceExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public SalesforceExecutionIndicatorButton() {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        setRolloverEnabled(true);
    }

}
