package com.ralnoro.wadmin.plugins;

import javax.swing.JMenuItem;

/**
 * A plug-in that adds an entry to the Tools menu and is told when it is chosen.
 */
public interface ShortcutInterface {

    /** The menu entry of the plug-in. */
    public JMenuItem getMenuItem();

    /** Called when the menu entry is chosen. */
    public void onSelected();
}
