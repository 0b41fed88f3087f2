package com.ralnoro.wadmin.visuals;

/**
 * Panel for Netezza libraries showing SERVER, DATABASE and PORT of the connection, with the schema.
 */
public class NETEZZAConnectPanel extends LibraryDetailsPanel {

    /**
     * All three option slots are used: SERVER, DATABASE, PORT, in that order.
     */
    public NETEZZAConnectPanel() {
        super("NETEZZA", "SERVER", "DATABASE", "PORT", true);
    }
}
