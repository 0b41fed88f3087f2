/*
 * Builds an indicator button whose icon, hover icon and tooltip are loaded once from a bundle and
 * shared across instances.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class InformixExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * If this were moved below the other constants, their initializers would find it still null
	 * during class loading.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(InformixExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("InformixExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("InformixExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("InformixExecutionIndicatorButton.ToolTip.txt");

	public InformixExecutionIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		// Enables rollover so that the hover icon replaces the normal icon when the pointer passes
		// over the button.
		this.setRolloverEnabled(true);
	}
}
