/*
 * Builds an indicator button whose tooltip can name a connection type. The icons and base tooltip
 * text are read once from this class's bundle. The no-argument constructor passes null, and the
 * other constructor appends the connection type after a space when one is given.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class PostgresExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

	private static final WAdminResource bundle = WAdminResource.getBundle(PostgresExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("PostgresExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("PostgresExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("PostgresExecutionIndicatorButton.ToolTip.txt");

	/**
	 * CONSTRUCTOR
	 */
	public PostgresExecutionIndicatorButton() {
		// With null, the tooltip is the bundle text alone.
		this(null);
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param sConnectionType
	 */
	public PostgresExecutionIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		// Only null skips the suffix. A value such as ODBC gives the base text, a space and ODBC,
		// while an empty string still adds a trailing space.
		if (sConnectionType != null) {
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		setRolloverEnabled(true);
	}

}
