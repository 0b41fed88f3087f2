/*
 * Builds an indicator button from bundle icons and a bundle tooltip. A caller can add a connection
 * type to the end of the tooltip, either at construction or by using the no-argument form for the
 * plain text.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class AsterExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	private static final WAdminResource bundle = WAdminResource.getBundle(AsterExecutionIndicatorButton.class);
	private static final Icon ICON = bundle.getIcon("AsterExecutionIndicatorButton.Icon.image");
	private static final Icon ROLLOVER_ICON = bundle.getIcon("AsterExecutionIndicatorButton.RolloverIcon.image");
	private static final String TOOL_TIP_TEXT = bundle.getString("AsterExecutionIndicatorButton.ToolTip.txt");

	public AsterExecutionIndicatorButton(){
		// Delegating with null leaves the tooltip as the bundle text with nothing appended.
		this(null);
	}

	public AsterExecutionIndicatorButton(String sConnectionType){
		
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);

		String sToolTip = TOOL_TIP_TEXT;
		// Adds one space and then the type, so bundle text "T" with type "ODBC" gives "T ODBC". An
		// empty type still adds the trailing space.
		if (sConnectionType != null)
			sToolTip = sToolTip + " " + sConnectionType;
			
		this.setToolTipText(sToolTip);
		this.setRolloverEnabled(true);
	}
}
