/*
 * Builds an indicator button whose appearance is fixed by three bundle entries: the icon, the
 * rollover icon and the tooltip. They are read when the class loads.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class ExcelExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	private static final WAdminResource bundle = WAdminResource.getBundle(ExcelExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("ExcelExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("ExcelExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("ExcelExecutionIndicatorButton.ToolTip.txt");

	/**
	 * Each new button reuses the shared static icons, so building one does not load images again.
	 */
	public ExcelExecutionIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		this.setRolloverEnabled(true);
	}

}
