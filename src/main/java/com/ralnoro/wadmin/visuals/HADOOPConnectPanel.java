package com.ralnoro.wadmin.visuals;

/**
 * Panel for Hadoop Hive libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class HADOOPConnectPanel extends SASIOIMPConnectPanel {

    public HADOOPConnectPanel() {
        super("HADOOP");
    }
}
