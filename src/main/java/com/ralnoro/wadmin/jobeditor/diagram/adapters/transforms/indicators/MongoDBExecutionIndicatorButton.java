/*
 * Sets up a diagram indicator button with an icon, a hover icon and a tooltip, all read from the
 * resource bundle for this class. The lookups run once, when the class is initialized, and every
 * instance shares the results, so the constructor only applies values that are already loaded.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by MongoDB.
 * 
 */
public class MongoDBExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    private static final WAdminResource bundle = WAdminResource.getBundle(MongoDBExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("MongoDBExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("MongoDBExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("MongoDBExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public MongoDBExecutionIndicatorButton() {
        super();
        // The setters run after super(), so they replace any icon or tooltip the parent
        // constructor may have set.
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        setToolTipText(TOOL_TIP_TEXT);
        setRolloverEnabled(true);
    }

}
