package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The Class HawqExecutionIndicatorButton.
 */
public class HawqExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7963024162738699659L;
	
	/** The Constant bundle. */
	private static final WAdminResource bundle = WAdminResource.getBundle(HawqExecutionIndicatorButton.class);
	
	/** The Constant ICON. */
	private static final Icon ICON = bundle.getIcon("HawqExecutionIndicatorButton.Icon.image");
	
	/** The Constant ROLLOVER_ICON. */
	private static final Icon ROLLOVER_ICON = bundle.getIcon("HawqExecutionIndicatorButton.RolloverIcon.image");
	
	/** The Constant TOOL_TIP_TEXT. */
	private static final String TOOL_TIP_TEXT = bundle.getString("HawqExecutionIndicatorButton.ToolTip.txt");

	/**
	 * Instantiates a new hawq execution indicator button.
	 */
	public HawqExecutionIndicatorButton(){
		// Passing null keeps the tool tip equal to the bundle text with no suffix.
		this(null);
	}

	/**
	 * Instantiates a new hawq execution indicator button.
	 *
	 * @param sConnectionType the s connection type
	 */
	public HawqExecutionIndicatorButton(String sConnectionType){
		
		// Shared static icons mean every instance shows identical images.
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);

		String sToolTip = TOOL_TIP_TEXT;
		// A null type adds nothing; otherwise one space and the type follow, so "Hawq" with "JDBC"
		// becomes "Hawq JDBC", and an empty type still leaves a trailing space.
		if (sConnectionType != null)
			sToolTip = sToolTip + " " + sConnectionType;
			
		this.setToolTipText(sToolTip);
		this.setRolloverEnabled(true);
	}
}
