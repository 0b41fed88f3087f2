package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>XMLV2IndicatorButton</code> class represents a XML V2 source or
 * target indicator, which can be placed on the actors for XML V2 and Excel
 * databases (e.g., source or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the XML V2 and Excel source or target. Also, it provides a way for the user
 * to edit the XML V2 and Excel source or target properties.
 * 
 */
public class XMLV2IndicatorButton extends PFDButton implements IIndicatorButton {

	/**
	 * The bundle is looked up through XMLIndicatorButton.class, so the XMLV2 keys below must be
	 * defined in that class's bundle.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(XMLIndicatorButton.class);

	private static final Icon ICON = bundle.getIcon("XMLV2IndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("XMLV2IndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("XMLV2IndicatorButton.ToolTip.txt");

	/**
	 * Constructs a XML V2 indicator button with the corresponding icon and tool
	 * tip text.
	 */
	public XMLV2IndicatorButton() {
		// Delegating with null keeps the tool tip as the bundle text.
		this(null);
	}

	/**
	 * Constructs a XML V2 indicator button with the corresponding icon and tool
	 * tip text. To simplify interface, additional information about the
	 * connection type can be provided. Using a string of length one or two is
	 * recommended for prefix to indicate connection characteristic.
	 * 
	 * @param sConnectionType
	 *            name of connection type.
	 */
	public XMLV2IndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		if (sConnectionType != null) {
			// The suffix is appended only for a non-null type, after one space; "E" gives the base
			// text plus " E". An empty string adds a trailing space.
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		// The rollover icon only takes effect once rollover is enabled.
		setRolloverEnabled(true);
	}
}
