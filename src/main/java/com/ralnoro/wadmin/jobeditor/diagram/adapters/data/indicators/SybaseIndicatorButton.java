package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>SybaseIndicatorButton</code> class represents a Sybase source or
 * target indicator, which can be placed on the actors for Sybase databases
 * (e.g., source or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the Sybase source or target. Also, it provides a way for the user to edit the
 * Sybase source or target properties.
 * 
 */
public class SybaseIndicatorButton extends PFDButton implements IIndicatorButton {

	/**
	 * The bundle is this class's own, so the Sybase keys below must be defined in it.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(SybaseIndicatorButton.class);

	private static final Icon ICON = bundle.getIcon("SybaseIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("SybaseIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("SybaseIndicatorButton.ToolTip.txt");

	/**
	 * Constructs a Sybase indicator button with the corresponding icon and tool
	 * tip text.
	 */
	public SybaseIndicatorButton() {
		// With null the tool tip stays exactly the bundle text.
		this(null);
	}

	/**
	 * Constructs a Sybase indicator button with the corresponding icon and tool
	 * tip text. To simplify interface, additional information about the
	 * connection type can be provided. Using a string of length one or two is
	 * recommended for prefix to indicate connection characteristic.
	 * 
	 * @param sConnectionType
	 *            name of connection type.
	 */
	public SybaseIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		if (sConnectionType != null) {
			// A non-null type is joined with a single space, turning "C" into the base text plus "
			// C". An empty string leaves a trailing space.
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		// The rollover icon is only shown once rollover is enabled here.
		setRolloverEnabled(true);
	}
}
