package com.ralnoro.wadmin.visuals;

/**
 * Panel for Teradata libraries showing SERVER and DATABASE of the connection, with the schema.
 */
public class TERADATAConnectPanel extends LibraryDetailsPanel {

    public TERADATAConnectPanel() {
        // Engine TERADATA, with SERVER and DATABASE as the connection options shown.
        super("TERADATA", "SERVER", "DATABASE", "", true);
    }
}
