package com.ralnoro.wadmin.visuals;

/**
 * Panel for Microsoft Excel libraries showing PATH of the connection.
 */
public class EXCELConnectPanel extends LibraryDetailsPanel {

    public EXCELConnectPanel() {
        // Only the PATH option is named; the other two option names are left empty and the last
        // flag is false.
        super("EXCEL", "PATH", "", "", false);
    }
}
