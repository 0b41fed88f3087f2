package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>SybaseIQIndicatorButton</code> class represents a SybaseIQ source
 * or target indicator, which can be placed on the actors for SybaseIQ databases
 * (e.g., source or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the SybaseIQ source or target. Also, it provides a way for the user to edit
 * the SybaseIQ source or target properties.
 * 
 */
public class SybaseIQIndicatorButton extends PFDButton implements IIndicatorButton {

	/**
	 * Keys are resolved in this class's own bundle, so each key below must be present there.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(SybaseIQIndicatorButton.class);

	private static final Icon ICON = bundle.getIcon("SybaseIQIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("SybaseIQIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("SybaseIQIndicatorButton.ToolTip.txt");

	/**
	 * Constructs a SybaseIQ indicator button with the corresponding icon and
	 * tool tip text.
	 */
	public SybaseIQIndicatorButton() {
		// Null means the tool tip is the bundle text unchanged.
		this(null);
	}

	/**
	 * Constructs a SybaseIQ indicator button with the corresponding icon and
	 * tool tip text. To simplify interface, additional information about the
	 * connection type can be provided. Using a string of length one or two is
	 * recommended for prefix to indicate connection characteristic.
	 * 
	 * @param sConnectionType
	 *            name of connection type.
	 */
	public SybaseIQIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		// The suffix is added only when the connection type is not null; "T" produces the base
		// text, one space and "T". An empty string adds just the space.
		if (sConnectionType != null) {
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		// Enabling rollover is what makes the rollover icon take effect.
		setRolloverEnabled(true);
	}
}
