// Stand-in for the plug-in framework: what every plug-in is.
package com.ralnoro.plugins;

public interface PluginInterface {
}
