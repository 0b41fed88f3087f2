/*
 * Creates an indicator button with an icon, a rollover icon and a tooltip taken once from this
 * class's resource bundle. The no-argument constructor passes null to the one-argument
 * constructor, which does all the setup and can extend the tooltip with a connection type.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by SAPHANA.
 * 
 */
public class SAPHANAExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    private static final WAdminResource bundle = WAdminResource.getBundle(SAPHANAExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("SAPHANAExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("SAPHANAExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("SAPHANAExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public SAPHANAExecutionIndicatorButton() {
        // Passing null keeps the tooltip at the bundle text with no suffix.
        this(null);
    }

    /**
     * CONSTRUCTOR
     * 
     * @param sConnectionType
     */

    public SAPHANAExecutionIndicatorButton(String sConnectionType) {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        String sToolTip = TOOL_TIP_TEXT;
        // Any non-null value is appended after a single space, so ODBC turns the tooltip into the
        // base text followed by " ODBC". An empty string leaves only a trailing space.
        if (sConnectionType != null) {
            sToolTip = sToolTip + " " + sConnectionType;
        }
        setToolTipText(sToolTip);
        setRolloverEnabled(true);
    }

}
