package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>TeradataIndicatorButton</code> class represents a Teradata source
 * or target indicator, which can be placed on the actors for Teradata databases
 * (e.g., source or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the Teradata source or target. Also, it provides a way for the user to edit
 * the Teradata source or target properties.
 * 
 */
public class TeradataIndicatorButton extends PFDButton implements IIndicatorButton {
    /**
     * The bundle belongs to this class, so each Teradata key below has to exist in it for the
     * icons and text to load.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(TeradataIndicatorButton.class);

    /**
     * These constants are loaded once per class and shared by every button instance.
     */
    private static final Icon ICON = bundle.getIcon("TeradataIndicatorButton.Icon.image");
    private static final Icon ROLLOVER_ICON = bundle.getIcon("TeradataIndicatorButton.RolloverIcon.image");
    private static final String TOOL_TIP_TEXT = bundle.getString("TeradataIndicatorButton.ToolTip.txt");

    /**
     * Constructs a Teradata indicator button with the corresponding icon and tool
     * tip text.
     */
    public TeradataIndicatorButton() {
        // Passing null keeps the tool tip as the bundle text alone.
        this(null);
    }

    /**
     * Constructs a Teradata indicator button with the corresponding icon and tool
     * tip text. To simplify interface, additional information about the
     * connection type can be provided. Using a string of length one or two is
     * recommended for prefix to indicate connection characteristic.
     * 
     * @param sConnectionType
     *            name of connection type.
     */
    public TeradataIndicatorButton(String sConnectionType) {
        super();
        setIcon(ICON);
        setRolloverIcon(ROLLOVER_ICON);
        String sToolTip = TOOL_TIP_TEXT;
        if (sConnectionType != null) {
            // Only a non-null connection type is appended, separated by one space; "TP" gives the
            // base text followed by " TP". An empty string still adds the space.
            sToolTip = sToolTip + " " + sConnectionType;
        }
        setToolTipText(sToolTip);
        // Rollover has to be enabled for the rollover icon to appear.
        setRolloverEnabled(true);
    }
}
