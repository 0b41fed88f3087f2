package com.ralnoro.wadmin.visuals;

/**
 * Panel for Salesforce libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class SASIOSLFConnectPanel extends SASIOIMPConnectPanel {

    public SASIOSLFConnectPanel() {
        // SASIOSLF is the engine this SASIOIMP-based panel is built for.
        super("SASIOSLF");
    }
}
