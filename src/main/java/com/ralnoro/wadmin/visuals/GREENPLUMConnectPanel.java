package com.ralnoro.wadmin.visuals;

/**
 * Panel for Greenplum (engine GREENPLM) libraries showing SERVER, DATABASE and PORT of the connection, with the schema.
 */
public class GREENPLUMConnectPanel extends LibraryDetailsPanel {

    public GREENPLUMConnectPanel() {
        // DATABASE is the second option and PORT the third, unlike the FEDERATIONSERVER order.
        super("GREENPLUM", "SERVER", "DATABASE", "PORT", true);
    }
}
