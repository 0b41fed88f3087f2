package com.ralnoro.wadmin.visuals;

/**
 * Panel for SAS/SHARE (engine REMOTE) libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class SASSHAREConnectPanel extends SASIOIMPConnectPanel {

    public SASSHAREConnectPanel() {
        // Same engine key SASShareImporter gives its connect tab, not the engine name REMOTE.
        super("SASSHARE");
    }
}
