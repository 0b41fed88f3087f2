package com.ralnoro.wadmin.visuals;

/**
 * Panel for SAS Federation Server (engine FEDSVR) libraries showing SERVER, PORT and DSN of the connection, with the schema.
 */
public class FEDERATIONSERVERConnectPanel extends LibraryDetailsPanel {

    public FEDERATIONSERVERConnectPanel() {
        // The true flag adds the schema to the three connection options.
        super("FEDERATIONSERVER", "SERVER", "PORT", "DSN", true);
    }
}
