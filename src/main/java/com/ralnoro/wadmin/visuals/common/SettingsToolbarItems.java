package com.ralnoro.wadmin.visuals.common;

import javax.swing.JMenuItem;

/**
 * A tab that adds its own items to the Settings drop menu of the editor that shows it.
 */
public interface SettingsToolbarItems {
	/**
	 * The items to add. The editor that shows the tab asks for them.
	 */
	JMenuItem[] getMenuItems();
}
