/*
 * Indicator button with two constructors. The no-argument form passes null to the one-argument
 * form, which applies shared icons and a tooltip and appends a connection type when one is given.
 * All three resources are read once into static fields.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class SASHDATExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

	/**
	 * The bundle is resolved for AsterExecutionIndicatorButton, while the keys below carry this
	 * class's name, so those entries are read from that class's bundle.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(AsterExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("SASHDATExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("SASHDATExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("SASHDATExecutionIndicatorButton.ToolTip.txt");

	/**
	 * CONSTRUCTOR
	 */
	public SASHDATExecutionIndicatorButton() {
		this(null);
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param sConnectionType
	 */
	public SASHDATExecutionIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		// The suffix is added for any non-null value, including an empty string, which leaves a
		// trailing space.
		if (sConnectionType != null) {
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		setRolloverEnabled(true);
	}
}
