package com.ralnoro.wadmin.visuals;

/**
 * Panel for ODBC libraries showing DATASRC and NOPROMPT of the connection, with the schema.
 */
public class ODBCConnectPanel extends LibraryDetailsPanel {

    public ODBCConnectPanel() {
        super("ODBC", "DATASRC", "NOPROMPT", "", true);
    }
}
