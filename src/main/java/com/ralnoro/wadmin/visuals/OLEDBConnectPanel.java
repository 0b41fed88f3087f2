package com.ralnoro.wadmin.visuals;

/**
 * Panel for OLE DB libraries showing PROVIDER and DATASOURCE of the connection, with the schema.
 */
public class OLEDBConnectPanel extends LibraryDetailsPanel {

    public OLEDBConnectPanel() {
        super("OLEDB", "PROVIDER", "DATASOURCE", "", true);
    }
}
