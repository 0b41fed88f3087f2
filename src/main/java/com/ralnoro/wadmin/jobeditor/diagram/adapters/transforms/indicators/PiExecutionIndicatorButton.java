package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by a PI database. Database specialized subclasses should
 * brand this image in some way (e.g., watermark text).
 * 
 */
public class PiExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

    /**
     * Fixes the serialized form's version, so changing fields won't by itself make older
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = -3537390948846377602L;
    private static final WAdminResource bundle = WAdminResource.getBundle(PiExecutionIndicatorButton.class);
    /**
     * The icons and the base tool tip are read once and shared by all instances.
     */
    private static final Icon ICON = bundle.getIcon("PiExecutionIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("PiExecutionIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("PiExecutionIndicatorButton.ToolTip.txt");

    /**
     * CONSTRUCTOR
     */
    public PiExecutionIndicatorButton() {
        // Null means no connection type, so the tool tip stays the unchanged bundle text.
        this(null);
    }

    /**
     * CONSTRUCTOR
     * 
     * @param sConnectionType
     */
    public PiExecutionIndicatorButton(String sConnectionType) {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        String sToolTip = TOOL_TIP_TEXT;
        // A space separates the base text from the type, so "Tip" with "ODBC" gives "Tip ODBC". An
        // empty type still adds the space.
        if (sConnectionType != null) {
            sToolTip = sToolTip + " " + sConnectionType;
        }
        setToolTipText(sToolTip);
        setRolloverEnabled(true);
    }

}
