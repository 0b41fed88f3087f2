package com.ralnoro.wadmin.visuals;

/**
 * Panel for Snowflake libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class SASIOSNFConnectPanel extends SASIOIMPConnectPanel {

    public SASIOSNFConnectPanel() {
        // SASIOSNF is the engine this SASIOIMP-based panel is built for.
        super("SASIOSNF");
    }
}
