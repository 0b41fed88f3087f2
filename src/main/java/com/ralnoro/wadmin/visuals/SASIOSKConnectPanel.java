package com.ralnoro.wadmin.visuals;

/**
 * Panel for Spark libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class SASIOSKConnectPanel extends SASIOIMPConnectPanel {

    public SASIOSKConnectPanel() {
        // SASIOSK is the engine this SASIOIMP-based panel is built for.
        super("SASIOSK");
    }
}
