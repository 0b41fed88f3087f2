/*
 * Builds a diagram indicator button whose icon, hover icon and tooltip come from a resource
 * bundle. The three values are read once, when the class loads, and every instance shares them.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class AccessExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * The bundle is declared ahead of the other constants because static fields initialize in
	 * source order; placed later, it would still be null when ICON is read.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(AccessExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("AccessExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("AccessExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("AccessExecutionIndicatorButton.ToolTip.txt");

	public AccessExecutionIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		// Turns rollover on so that ROLLOVER_ICON is shown while the pointer is over the button.
		this.setRolloverEnabled(true);
	}

}
