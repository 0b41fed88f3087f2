package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>InformixIndicatorButton</code> class represents a Informix
 * source or target indicator, which can be placed on the actors for Informix
 * databases (e.g., source or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the Informix source or target. Also, it provides a way for the user to edit
 * the Informix source or target properties.
 * 
 */
public class InformixIndicatorButton extends PFDButton implements IIndicatorButton {

	/**
	 * Static fields initialize in text order, so the bundle must stay above the constants that
	 * read from it, or they would see null.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(InformixIndicatorButton.class);

	/**
	 * Static constants are loaded once, when the class initializes, and every instance shares the
	 * same Icon objects and tool tip text.
	 */
	private static final Icon ICON = bundle.getIcon("InformixIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("InformixIndicatorButton.RolloverIcon.image");
	/**
	 * This constant is only a base. The constructor builds a new string from it and never changes
	 * the shared value.
	 */
	private static final String TOOL_TIP_TEXT = bundle.getString("InformixIndicatorButton.ToolTip.txt");

	/**
	 * Constructs a Informix indicator button with the corresponding icon and
	 * tool tip text.
	 */
	public InformixIndicatorButton() {
		// Passing null leaves the tool tip as the bundle text alone.
		this(null);
	}

	/**
	 * Constructs a Informix indicator button with the corresponding icon and
	 * tool tip text. To simplify interface, additional information about the
	 * connection type can be provided. Using a string of length one or two is
	 * recommended for prefix to indicate connection characteristic.
	 * 
	 * @param sConnectionType
	 *            name of connection type.
	 */
	public InformixIndicatorButton(String sConnectionType) {
		// The icons are the shared static instances, so a change to either one shows on every
		// Informix button.
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		if (sConnectionType != null) {
			// A non-null connection type is appended after one space, so "X" gives the base text
			// followed by " X". An empty string still adds the trailing space.
			sToolTip = sToolTip + " " + sConnectionType;
		}
		// A null connection type reaches this line with exactly the bundle text.
		setToolTipText(sToolTip);
		// Rollover must be enabled for the rollover icon set above to be shown.
		setRolloverEnabled(true);
	}
}
