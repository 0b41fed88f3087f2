/*
 * Builds an indicator button with a fixed look. Its icons and tooltip are looked up in a bundle
 * once, during class initialization, and every instance reuses them.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class CheckpointSetIndicatorButton extends PFDButton implements IIndicatorButton{
	
	private static final WAdminResource bundle = WAdminResource.getBundle(CheckpointSetIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("CheckpointSetIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("CheckpointSetIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("CheckpointSetIndicatorButton.ToolTip.txt");

	public CheckpointSetIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		// Rollover must stay on, or the hover icon set just above is never shown.
		this.setRolloverEnabled(true);
	}
}
