/*
 * Builds an indicator button with icons and tooltip taken from a bundle in static fields. Those
 * fields are initialized once and shared by every button created.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class GenericExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * Declaration order matters here: the three constants below it call methods on this field
	 * while the class initializes.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(GenericExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("GenericExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("GenericExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("GenericExecutionIndicatorButton.ToolTip.txt");

	public GenericExecutionIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		this.setRolloverEnabled(true);
	}

}
