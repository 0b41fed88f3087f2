/*
 * Indicator button whose icons and base tooltip come from this class's bundle, loaded once into
 * static fields. Either constructor ends up in the one-argument form, which adds an optional
 * connection type to the tooltip.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class RedshiftExecutionIndicatorButton extends PFDButton implements IIndicatorButton {

	private static final long serialVersionUID = 7963024162738699659L;
	private static final WAdminResource bundle = WAdminResource.getBundle(RedshiftExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("RedshiftExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("RedshiftExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("RedshiftExecutionIndicatorButton.ToolTip.txt");

	public RedshiftExecutionIndicatorButton() {
		this(null);
	}

	/**
	 * Applies the shared icons, then builds the tooltip. Null leaves the bundle text unchanged,
	 * and a value such as JDBC is appended after one space.
	 */
	public RedshiftExecutionIndicatorButton(String sConnectionType) {
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		String sToolTip = TOOL_TIP_TEXT;
		if (sConnectionType != null) {
			sToolTip = sToolTip + " " + sConnectionType;
		}
		setToolTipText(sToolTip);
		setRolloverEnabled(true);
	}

}
