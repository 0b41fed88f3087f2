package com.ralnoro.wadmin.visuals;

/**
 * Panel for Sybase IQ libraries showing HOST, SERVER and DATABASE of the connection, with the schema.
 */
public class SYBASEIQConnectPanel extends LibraryDetailsPanel {

    public SYBASEIQConnectPanel() {
        // All three option slots are used, plus the schema (true).
        super("SYBASEIQ", "HOST", "SERVER", "DATABASE", true);
    }
}
