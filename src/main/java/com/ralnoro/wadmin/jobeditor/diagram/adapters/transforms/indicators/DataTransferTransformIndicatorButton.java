/*
 * Builds an indicator button that shows bundle-supplied icons and tooltip text. The lookups happen
 * once per class load, so every instance displays the same resources.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class DataTransferTransformIndicatorButton extends PFDButton implements IIndicatorButton{
	
	private static final WAdminResource bundle = WAdminResource.getBundle(DataTransferTransformIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("DataTransferTransformIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("DataTransferTransformIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("DataTransferTransformIndicatorButton.ToolTip.txt");

	/**
	 * Unlike the buttons that take a connection type, this one has no constructor argument, so the
	 * tooltip is always the bundle text exactly as stored.
	 */
	public DataTransferTransformIndicatorButton(){
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);
		this.setToolTipText(TOOL_TIP_TEXT);
		this.setRolloverEnabled(true);
	}
}
