package com.ralnoro.wadmin.transforms.sql.editor;

import java.util.EventListener;

/**
 * Receives the navigation requests of the SQL editor's panels and diagram.
 */
public interface INavigationListener extends EventListener
{
	/**
	 * Called when a panel asks to navigate to another part of the model.
	 * @param ev the event naming the object to navigate to
	 */
	void navigationChanged(NavigationEvent ev);
}
