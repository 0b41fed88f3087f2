package com.ralnoro.wadmin.visuals;

/**
 * Panel for JSON libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class JSONConnectPanel extends SASIOIMPConnectPanel {

    public JSONConnectPanel() {
        // Only the engine name differs from SASIOIMPConnectPanel.
        super("JSON");
    }
}
