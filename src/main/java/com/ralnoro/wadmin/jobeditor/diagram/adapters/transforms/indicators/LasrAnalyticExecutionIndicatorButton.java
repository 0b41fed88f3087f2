/*
 * Builds an indicator button from bundle icons and tooltip text. The caller may append a
 * connection type to the tooltip. Without one, the tooltip is the bundle text alone.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class LasrAnalyticExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * The lookup passes AsterExecutionIndicatorButton.class, so the keys below are read from the
	 * bundle obtained for that class.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(AsterExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("LasrAnalyticExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("LasrAnalyticExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("LasrAnalyticExecutionIndicatorButton.ToolTip.txt");

	public LasrAnalyticExecutionIndicatorButton(){
		// Delegates with null, so no suffix is appended and the tooltip stays exactly as in the
		// bundle.
		this(null);
	}

	public LasrAnalyticExecutionIndicatorButton(String sConnectionType){
		
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);

		String sToolTip = TOOL_TIP_TEXT;
		// Only a non-null type changes the text, e.g. "T" plus "REST" becomes "T REST". An empty
		// string yields "T " with a trailing space.
		if (sConnectionType != null)
			sToolTip = sToolTip + " " + sConnectionType;
			
		this.setToolTipText(sToolTip);
		this.setRolloverEnabled(true);
	}
}
