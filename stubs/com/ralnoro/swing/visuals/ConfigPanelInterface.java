// Stand-in for the Swing helper components: the panel side of a configuration element (what checks or shows it).
package com.ralnoro.swing.visuals;

public interface ConfigPanelInterface {
}
