package com.ralnoro.wadmin.app;

import com.ralnoro.workspace.WAPropertyTab;

/**
 * A plug-in that adds its own tab to the application options dialog. It answers null to add no
 * tab.
 */
public interface ApplicationOptionsPluginInterface
{
	/**
	 * Callers must accept null, which means the plug-in adds no tab.
	 */
	WAPropertyTab getApplicationOptionTab();
}
