/*
 * Sets up a diagram indicator button with icon, rollover icon and tooltip text taken once from
 * this class's resource bundle. All instances share these static values, and the constructor
 * applies them.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Indicates that a transform (aka generator) will be (or was) executed by a Snowflake database.
 * 
 */
public class SnowflakeExecutionIndicatorButton  extends PFDButton implements IIndicatorButton {

	private static final WAdminResource bundle = WAdminResource.getBundle(SnowflakeExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("SnowflakeExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("SnowflakeExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("SnowflakeExecutionIndicatorButton.ToolTip.txt");

	public SnowflakeExecutionIndicatorButton() {
		// Parent setup runs first, and the shared icons and tooltip are applied on top of it.
		super();
		setIcon(ICON);
		setRolloverIcon(ROLLOVER_ICON);
		setToolTipText(TOOL_TIP_TEXT);
		setRolloverEnabled(true);
	}

}
