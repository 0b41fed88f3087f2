package com.ralnoro.wadmin.visuals;

/**
 * Panel for MongoDB libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class SASIOMGOConnectPanel extends SASIOIMPConnectPanel {

    public SASIOMGOConnectPanel() {
        // SASIOMGO is the engine this SASIOIMP-based panel is built for.
        super("SASIOMGO");
    }
}
