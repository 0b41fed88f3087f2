package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Builds a fixed indicator button: one icon, one hover icon and one tooltip, all loaded from a
 * bundle in static fields and shared by every instance.
 */
public class BigQueryExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * This must come before ICON, ROLLOVER_ICON and TOOL_TIP_TEXT, because their initializers read
	 * it in declaration order.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(BigQueryExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("BigQueryExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("BigQueryExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("BigQueryExecutionIndicatorButton.ToolTip.txt");

	public BigQueryExecutionIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		this.setRolloverEnabled(true);
	}

}
