package com.ralnoro.wadmin.visuals;

/**
 * Panel for Vertica libraries showing SERVER, DATABASE and PORT of the connection, with the schema.
 */
public class VERTICAConnectPanel extends LibraryDetailsPanel {

    public VERTICAConnectPanel() {
        // The three labels name the connection fields, shown in this order.
        super("VERTICA", "SERVER", "DATABASE", "PORT", true);
    }
}
