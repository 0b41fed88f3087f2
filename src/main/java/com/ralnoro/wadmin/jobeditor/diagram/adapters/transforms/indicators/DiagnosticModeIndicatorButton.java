/*
 * Builds an indicator button that takes its normal icon, hover icon and tooltip from a bundle. The
 * lookups run once, and all instances share the results.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class DiagnosticModeIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * The bundle is declared first so that the icon and tooltip initializers below it find it
	 * already set.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(DiagnosticModeIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("DiagnosticModeIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("DiagnosticModeIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("DiagnosticModeIndicatorButton.ToolTip.txt");

	public DiagnosticModeIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		this.setRolloverEnabled(true);
	}
}
