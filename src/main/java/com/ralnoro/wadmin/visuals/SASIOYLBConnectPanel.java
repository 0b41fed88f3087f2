package com.ralnoro.wadmin.visuals;

/**
 * Panel for Yellowbrick libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class SASIOYLBConnectPanel extends SASIOIMPConnectPanel {

    public SASIOYLBConnectPanel() {
        // SASIOYLB is the engine this SASIOIMP-based panel is built for.
        super("SASIOYLB");
    }
}
