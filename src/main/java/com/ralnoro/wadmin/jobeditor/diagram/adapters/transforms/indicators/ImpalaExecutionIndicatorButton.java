package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.indicators;

import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IIndicatorButton;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * The Class ImpalaExecutionIndicatorButton.
 */
public class ImpalaExecutionIndicatorButton extends PFDButton implements IIndicatorButton{
	
	/** The Constant bundle. */
	private static final WAdminResource bundle = WAdminResource.getBundle(ImpalaExecutionIndicatorButton.class);
	
	/** The Constant ICON. */
	private static final Icon ICON = bundle.getIcon("ImpalaExecutionIndicatorButton.Icon.image");
	
	/** The Constant ROLLOVER_ICON. */
	private static final Icon ROLLOVER_ICON = bundle.getIcon("ImpalaExecutionIndicatorButton.RolloverIcon.image");
	
	/** The Constant TOOL_TIP_TEXT. */
	private static final String TOOL_TIP_TEXT = bundle.getString("ImpalaExecutionIndicatorButton.ToolTip.txt");

	/**
	 * Instantiates a new impala execution indicator button.
	 */
	public ImpalaExecutionIndicatorButton(){
		// Chains to the one-argument form with null so only the bundle text is shown.
		this(null);
	}

	/**
	 * Instantiates a new impala execution indicator button.
	 *
	 * @param sConnectionType the s connection type
	 */
	public ImpalaExecutionIndicatorButton(String sConnectionType){
		
		// Icons are class-wide constants shared by all instances.
		this.setIcon(ICON);
		this.setRolloverIcon(ROLLOVER_ICON);

		String sToolTip = TOOL_TIP_TEXT;
		// Appends a space and the type only when non-null; "Impala" with type "ODBC" reads "Impala
		// ODBC".
		if (sConnectionType != null)
			sToolTip = sToolTip + " " + sConnectionType;
			
		this.setToolTipText(sToolTip);
		this.setRolloverEnabled(true);
	}
}
