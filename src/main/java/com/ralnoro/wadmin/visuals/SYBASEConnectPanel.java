package com.ralnoro.wadmin.visuals;

/**
 * Panel for Sybase libraries showing SERVER and DATABASE of the connection, with the schema.
 */
public class SYBASEConnectPanel extends LibraryDetailsPanel {

    public SYBASEConnectPanel() {
        // Two connection options, then the schema (true).
        super("SYBASE", "SERVER", "DATABASE", "", true);
    }
}
