package com.ralnoro.wadmin.visuals;

/**
 * Panel for PI System libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class SASIOPIConnectPanel extends SASIOIMPConnectPanel {

    public SASIOPIConnectPanel() {
        // SASIOPI is the engine this SASIOIMP-based panel is built for.
        super("SASIOPI");
    }
}
