package com.ralnoro.wadmin.visuals;

/**
 * Panel for Amazon Redshift libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class SASIORSTConnectPanel extends SASIOIMPConnectPanel {

    public SASIORSTConnectPanel() {
        // SASIORST is the engine this SASIOIMP-based panel is built for.
        super("SASIORST");
    }
}
