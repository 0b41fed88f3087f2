/*
 * Builds an indicator button with a fixed icon, rollover icon and tooltip. All three are read from
 * a bundle when the class loads and are reused by every instance.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class GreenplumExecutionIndicatorButton extends PFDButton implements IIndicatorButton{

	/**
	 * This has to stay above the icon and tooltip constants, which read from it as static fields
	 * initialize in order.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(GreenplumExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("GreenplumExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("GreenplumExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("GreenplumExecutionIndicatorButton.ToolTip.txt");
	
	public GreenplumExecutionIndicatorButton(){
		
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		this.setRolloverEnabled(true);
	}
}
