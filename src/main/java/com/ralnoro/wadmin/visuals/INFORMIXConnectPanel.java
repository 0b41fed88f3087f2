package com.ralnoro.wadmin.visuals;

/**
 * Panel for Informix libraries showing SERVER and DATABASE of the connection, with the schema.
 */
public class INFORMIXConnectPanel extends LibraryDetailsPanel {

    public INFORMIXConnectPanel() {
        super("INFORMIX", "SERVER", "DATABASE", "", true);
    }
}
