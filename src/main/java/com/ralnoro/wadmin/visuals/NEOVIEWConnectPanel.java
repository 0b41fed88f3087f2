package com.ralnoro.wadmin.visuals;

/**
 * Panel for Neoview libraries showing SERVER and PORT of the connection, with the schema.
 */
public class NEOVIEWConnectPanel extends LibraryDetailsPanel {

    /**
     * Only two options are shown; the third option slot is left blank.
     */
    public NEOVIEWConnectPanel() {
        super("NEOVIEW", "SERVER", "PORT", "", true);
    }
}
