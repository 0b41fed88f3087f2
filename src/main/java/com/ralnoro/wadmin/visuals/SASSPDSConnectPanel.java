package com.ralnoro.wadmin.visuals;

/**
 * Panel for SAS SPD Server libraries showing HOST and SERV of the connection.
 */
public class SASSPDSConnectPanel extends LibraryDetailsPanel {

    public SASSPDSConnectPanel() {
        // No third connection option and, unlike the DBMS panels, no schema.
        super("SASSPDS", "HOST", "SERV", "", false);
    }
}
