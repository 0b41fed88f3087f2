package com.ralnoro.wadmin.visuals;

/**
 * Panel for PostgreSQL libraries showing SERVER, DATABASE and PORT of the connection, with the schema.
 */
public class POSTGRESConnectPanel extends LibraryDetailsPanel {

    public POSTGRESConnectPanel() {
        // SERVER, DATABASE and PORT label the three fields shown for the POSTGRES engine.
        super("POSTGRES", "SERVER", "DATABASE", "PORT", true);
    }
}
