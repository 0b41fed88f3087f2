package com.ralnoro.wadmin.visuals;

/**
 * Panel for CAS libraries: like the SASIOLA panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class CASConnectPanel extends SASIOLAConnectPanel {

    public CASConnectPanel() {
        // CAS also names this class, CASConnectPanel, by which the engine's panel is found.
        super("CAS");
    }
}
