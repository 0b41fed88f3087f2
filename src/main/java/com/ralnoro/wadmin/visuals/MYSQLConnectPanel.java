package com.ralnoro.wadmin.visuals;

/**
 * Panel for MySQL libraries showing SERVER, DATABASE and PORT of the connection, with the schema.
 */
public class MYSQLConnectPanel extends LibraryDetailsPanel {

    public MYSQLConnectPanel() {
        // The engine name comes first, then the connection options the panel shows.
        super("MYSQL", "SERVER", "DATABASE", "PORT", true);
    }
}
