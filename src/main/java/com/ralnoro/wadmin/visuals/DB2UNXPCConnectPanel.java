package com.ralnoro.wadmin.visuals;

/**
 * Panel for DB2 for UNIX and PC libraries showing DATASRC of the connection, with the schema.
 */
public class DB2UNXPCConnectPanel extends LibraryDetailsPanel {

    public DB2UNXPCConnectPanel() {
        // DB2UNXPC also names this class, DB2UNXPCConnectPanel, by which the engine's panel is
        // found.
        super("DB2UNXPC", "DATASRC", "", "", true);
    }
}
