// Stand-in for the process-flow diagram components: a diagram action that can show a selected state.
package com.ralnoro.graphics.components.pfd.ui.actions;

import javax.swing.AbstractAction;

public abstract class PFDAbstractAction extends AbstractAction {
	/** The property that holds the selected state. */
	public static final String SELECTED = "pfdAbstractAction.selected"; //$NON-NLS-1$

	public PFDAbstractAction(String sName) {
		super(sName);
	}

	public boolean isSelected() { return Boolean.TRUE.equals(getValue(SELECTED)); }
	public void setSelected(boolean b) { putValue(SELECTED, Boolean.valueOf(b)); }
}
