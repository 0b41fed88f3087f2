package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The Class CASExecutionIndicatorButton.
 */
public class CASExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7963024162738699659L;
	
	/** The Constant bundle. */
	private static final WAdminResource bundle = WAdminResource.getBundle(CASExecutionIndicatorButton.class);
	
	/** The Constant ICON. */
	private static final Icon ICON = bundle.getIcon("CASExecutionIndicatorButton.Icon.image");
	
	/** The Constant ROLLOVER_ICON. */
	private static final Icon ROLLOVER_ICON = bundle.getIcon("CASExecutionIndicatorButton.RolloverIcon.image");
	
	/** The Constant TOOL_TIP_TEXT. */
	private static final String TOOL_TIP_TEXT = bundle.getString("CASExecutionIndicatorButton.ToolTip.txt");

	/**
	 * Instantiates a new CAS execution indicator button.
	 */
	public CASExecutionIndicatorButton(){
		// Delegates with null so the tool tip is exactly the bundle text with nothing appended.
		this(null);
	}

	/**
	 * Instantiates a new CAS execution indicator button.
	 *
	 * @param sConnectionType the s connection type
	 */
	public CASExecutionIndicatorButton(String sConnectionType){
		
		// Icons are shared static instances, so every button of this class shows the same images.
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);

		String sToolTip = TOOL_TIP_TEXT;
		// Only a non-null type is appended, so an empty string still adds a trailing space; "CAS"
		// with type "REST" yields "CAS REST".
		if (sConnectionType != null)
			sToolTip = sToolTip + " " + sConnectionType;
			
		this.setToolTipText(sToolTip);
		this.setRolloverEnabled(true);
	}
}
