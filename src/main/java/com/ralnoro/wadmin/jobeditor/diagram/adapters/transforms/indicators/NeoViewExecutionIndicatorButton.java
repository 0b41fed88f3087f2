package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by a NeoView database. Database specialized subclasses
 * should brand this image in some way (e.g., watermark text).
 * 
 */
public class NeoViewExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    /**
     * The tool tip read here is only the base text; the constructor that takes a connection type
     * may add a suffix to it.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(NeoViewExecutionIndicatorButton.class);
    private static final Icon ICON = bundle.getIcon("NeoViewExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("NeoViewExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("NeoViewExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public NeoViewExecutionIndicatorButton() {
        // Passing null keeps the tool tip as the plain bundle text, with no suffix.
        this(null);
    }

    /**
     * CONSTRUCTOR
     * 
     * @param sConnectionType
     */
    public NeoViewExecutionIndicatorButton(String sConnectionType) {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        String sToolTip = TOOL_TIP_TEXT;
        // With a connection type, the tool tip becomes the base text, a space, then the type; for
        // "Tip" and "ODBC" that gives "Tip ODBC". An empty string still adds the space.
        if (sConnectionType != null) {
            sToolTip = sToolTip + " " + sConnectionType;
        }
        setToolTipText(sToolTip);
        setRolloverEnabled(true);
    }

}
