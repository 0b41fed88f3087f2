package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>VerticaIndicatorButton</code> class represents a Vertica source or
 * target indicator, which can be placed on the actors for Vertica databases
 * (e.g., source or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the Vertica source or target. Also, it provides a way for the user to edit
 * the Vertica source or target properties.
 * 
 */
public class VerticaIndicatorButton extends PFDButton implements IIndicatorButton {

	// Resources are looked up through the Postgres indicator's bundle.
	private static final WAdminResource bundle = WAdminResource.getBundle(PostgresIndicatorButton.class);

	/**
	 * The Vertica keys must exist in the Postgres bundle named above, since that is where they are
	 * looked up.
	 */
	private static final Icon ICON = bundle.getIcon("VerticaIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("VerticaIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("VerticaIndicatorButton.ToolTip.txt");

	/**
	 * Constructs a Vertica indicator button with the corresponding icon and tool
	 * tip text.
	 */
	public VerticaIndicatorButton() {
		// Null yields the bare bundle tool tip with no suffix.
		this(null);
	}

	/**
	 * Constructs a Vertica indicator button with the corresponding icon and tool
	 * tip text. To simplify interface, additional information about the
	 * connection type can be provided. Using a string of length one or two is
	 * recommended for prefix to indicate connection characteristic.
	 * 
	 * @param sConnectionType
	 *            name of connection type.
	 */
	public VerticaIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		if (sConnectionType != null) {
			// When the connection type is not null it follows one space, so "V" becomes the base
			// text plus " V". An empty string leaves a trailing space.
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		// Without this call, the rollover icon set earlier would not be shown.
		setRolloverEnabled(true);
	}
}
