package com.ralnoro.wadmin.drill;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WsAbstractAction;

import javax.swing.JToolBar;

/**
 * A component that a DrillPanel can show: its panel, its toolbar and its name in the
 * bread crumb trail. Holders count their references to it; it cleans up when the last
 * reference is removed.
 */
public interface DrillComponent {
	public WAPanel getPanel();

	public JToolBar getToolBar();

	public String getName();

	/**
	 * The actions this component shares with the application.
	 */
	public WsAbstractAction[] getSharedActions();

	/**
	 * Every addReference needs a removeReference from the same referrer. The component cleans up
	 * when none are left.
	 */
	public void addReference(Object referrer);

	public void removeReference(Object referrer);
}
