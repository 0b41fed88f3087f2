/*
 * Builds an indicator button from bundle icons and a tooltip. An optional connection type passed
 * by the caller is appended to the tooltip. The no-argument constructor gives the plain tooltip.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class FederationServerExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/**
	 * The lookup uses AsterExecutionIndicatorButton.class, not this class, so these keys are read
	 * from the bundle obtained for that class.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(AsterExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("FederationServerExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("FederationServerExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("FederationServerExecutionIndicatorButton.ToolTip.txt");

	public FederationServerExecutionIndicatorButton(){
		this(null);
	}

	public FederationServerExecutionIndicatorButton(String sConnectionType){
		
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);

		String sToolTip = TOOL_TIP_TEXT;
		// With a non-null type the tooltip becomes bundle text, a space and the type, e.g. "T" and
		// "JDBC" give "T JDBC". Null leaves the bundle text unchanged.
		if (sConnectionType != null)
			sToolTip = sToolTip + " " + sConnectionType;
			
		this.setToolTipText(sToolTip);
		this.setRolloverEnabled(true);
	}
}
