/*
 * Builds an indicator button with an icon, hover icon and tooltip read from a bundle once, at
 * class load, and shared by all instances.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class JSONExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * The bundle is obtained for XMLExecutionIndicatorButton.class, not this class, so the JSON
	 * keys below are read from that bundle.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(XMLExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("JSONExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("JSONExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("JSONExecutionIndicatorButton.ToolTip.txt");

	public JSONExecutionIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		this.setRolloverEnabled(true);
	}
}
