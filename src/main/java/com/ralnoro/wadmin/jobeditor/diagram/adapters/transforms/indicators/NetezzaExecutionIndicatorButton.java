package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by a Netezza database. Database specialized subclasses
 * should brand this image in some way (e.g., watermark text).
 * 
 */
public class NetezzaExecutionIndicatorButton extends PFDButton implements IIndicatorButton {
    /**
     * Values are shared by all instances and loaded once at class initialization.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(NetezzaExecutionIndicatorButton.class);
    
    /**
     * These keys use the NeoView prefix, so the image and text are whatever the bundle holds under
     * those names.
     */
    private static final Icon ICON = bundle.getIcon("NeoViewExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("NeoViewExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("NeoViewExecutionIndicatorButton.ToolTip.txt");
    
    /**
     * CONSTRUCTOR
     */
    public NetezzaExecutionIndicatorButton() {
        // With null, the tool tip is the bundle text alone.
        this(null);
    }

    /**
     * CONSTRUCTOR
     * 
     * @param sConnectionType
     */
    public NetezzaExecutionIndicatorButton(String sConnectionType) {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        String sToolTip = TOOL_TIP_TEXT;
        // A non-null type is added after one space, so "Tip" with "ODBC" becomes "Tip ODBC"; an
        // empty string leaves a trailing space.
        if (sConnectionType != null) {
            sToolTip = sToolTip + " " + sConnectionType;
        }
        setToolTipText(sToolTip);
        setRolloverEnabled(true);
    }

}
