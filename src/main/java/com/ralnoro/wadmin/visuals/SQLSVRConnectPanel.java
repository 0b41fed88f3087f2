package com.ralnoro.wadmin.visuals;

/**
 * Panel for Microsoft SQL Server libraries showing DATASRC of the connection, with the schema.
 */
public class SQLSVRConnectPanel extends LibraryDetailsPanel {

    public SQLSVRConnectPanel() {
        // One connection option, then the schema (true).
        super("SQLSVR", "DATASRC", "", "", true);
    }
}
