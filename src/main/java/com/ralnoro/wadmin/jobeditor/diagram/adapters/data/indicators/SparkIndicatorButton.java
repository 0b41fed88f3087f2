package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>SparkIndicatorButton</code> class represents a Spark source or
 * target indicator, which can be placed on the actors for Spark databases (e.g.,
 * source or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the Spark source or target. Also, it provides a way for the user to edit the
 * Spark source or target properties.
 * 
 */
public class SparkIndicatorButton extends PFDButton implements IIndicatorButton {

	/**
	 * Resources come from this class's own bundle, so the keys below must be defined there.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(SparkIndicatorButton.class);

	private static final Icon ICON = bundle.getIcon("SparkIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("SparkIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("SparkIndicatorButton.ToolTip.txt");

	/**
	 * Constructs a Spark indicator button with the corresponding icon and tool
	 * tip text.
	 */
	public SparkIndicatorButton() {
		// Delegating with null gives the plain bundle tool tip with no suffix.
		this(null);
	}

	/**
	 * Constructs a Spark indicator button with the corresponding icon and tool
	 * tip text. To simplify interface, additional information about the
	 * connection type can be provided. Using a string of length one or two is
	 * recommended for prefix to indicate connection characteristic.
	 * 
	 * @param sConnectionType
	 *            name of connection type.
	 */
	public SparkIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		if (sConnectionType != null) {
			// Only a non-null connection type is appended, after one space; "AB" yields the base
			// text, a space, then "AB". An empty string leaves a trailing space.
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		// Without rollover enabled, the rollover icon would never be displayed.
		setRolloverEnabled(true);
	}
}
