package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>XMLIndicatorButton</code> class represents a XML source or target
 * indicator, which can be placed on the actors for XML databases (e.g., source
 * or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the XML source or target. Also, it provides a way for the user to edit the
 * XML source or target properties.
 * 
 */

public class XMLIndicatorButton extends PFDButton implements IIndicatorButton {

	/**
	 * Resources are loaded from this class's own bundle, which must hold the keys below.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(XMLIndicatorButton.class);

	private static final Icon ICON = bundle.getIcon("XMLIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("XMLIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("XMLIndicatorButton.ToolTip.txt");

	/**
	 * Constructs a XML indicator button with the corresponding icon and tool
	 * tip text.
	 */
	public XMLIndicatorButton() {
		// Null leaves the tool tip as the bundle text alone.
		this(null);
	}

	/**
	 * Constructs a XML indicator button with the corresponding icon and tool
	 * tip text. To simplify interface, additional information about the
	 * connection type can be provided. Using a string of length one or two is
	 * recommended for prefix to indicate connection characteristic.
	 * 
	 * @param sConnectionType
	 *            name of connection type.
	 */
	public XMLIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		if (sConnectionType != null) {
			// A non-null type is appended after a space; "S" yields the base text, a space and
			// "S". An empty string adds only the space.
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		// Enabling rollover lets the rollover icon be shown.
		setRolloverEnabled(true);
	}
}
