/*
 * Builds an indicator button whose icon, hover icon and tooltip text are looked up once from a
 * bundle and shared by all instances.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class DB2ExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * Static initializers run top to bottom, so this bundle has to exist before the three lookups
	 * below it.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(DB2ExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("DB2ExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("DB2ExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("DB2ExecutionIndicatorButton.ToolTip.txt");

	public DB2ExecutionIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		this.setRolloverEnabled(true);
	}
}
