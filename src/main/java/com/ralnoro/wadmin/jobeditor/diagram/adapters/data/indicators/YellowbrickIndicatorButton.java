package com.ralnoro.wadmin.jobeditor.diagram.adapters.data.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The <code>YellowbrickIndicatorButton</code> class represents a Yellowbrick source
 * or target indicator, which can be placed on the actors for Yellowbrick databases
 * (e.g., source or target actor).
 * 
 * <br>
 * <br>
 * Typically, the indicator is used to communicate metadata information about
 * the Yellowbrick source or target. Also, it provides a way for the user to edit
 * the Yellowbrick source or target properties.
 * 
 */
public class YellowbrickIndicatorButton extends PFDButton implements IIndicatorButton {

	/**
	 * Keys are resolved in this class's own bundle, so every Yellowbrick key below must be present
	 * there.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(YellowbrickIndicatorButton.class);

	/**
	 * The icons and text are loaded once, at class initialization, and shared by all instances.
	 */
	private static final Icon ICON = bundle.getIcon("YellowbrickIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("YellowbrickIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("YellowbrickIndicatorButton.ToolTip.txt");

	/**
	 * Constructs a Yellowbrick indicator button with the corresponding icon and tool
	 * tip text.
	 */
	public YellowbrickIndicatorButton() {
		// Passing null gives the bundle tool tip without any suffix.
		this(null);
	}

	/**
	 * Constructs a Yellowbrick indicator button with the corresponding icon and tool
	 * tip text. To simplify interface, additional information about the
	 * connection type can be provided. Using a string of length one or two is
	 * recommended for prefix to indicate connection characteristic.
	 * 
	 * @param sConnectionType
	 *            name of connection type.
	 */
	public YellowbrickIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		if (sConnectionType != null) {
			// A non-null connection type is added after one space, so "Y" gives the base text
			// followed by " Y". An empty string still appends the space.
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		// Rollover must be enabled for the rollover icon to be displayed.
		setRolloverEnabled(true);
	}
}
