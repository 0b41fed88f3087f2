package com.ralnoro.wadmin.visuals;

/**
 * Panel for DB2 for z/OS libraries showing SSID and LOCATION of the connection, with the schema.
 */
public class DB2OS390ConnectPanel extends LibraryDetailsPanel {

    public DB2OS390ConnectPanel() {
        // DB2OS390 also names this class, DB2OS390ConnectPanel, by which the engine's panel is
        // found.
        super("DB2OS390", "SSID", "LOCATION", "", true);
    }
}
