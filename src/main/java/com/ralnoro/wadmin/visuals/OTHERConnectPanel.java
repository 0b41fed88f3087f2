package com.ralnoro.wadmin.visuals;

/**
 * Panel for generic (OTHER) libraries: like the SASIOIMP panel, it shows the libref and the engine of the library,
 * which are attributes of the library itself.
 */
public class OTHERConnectPanel extends SASIOIMPConnectPanel {

    /**
     * Only the engine passed to the SASIOIMP panel differs; the layout is inherited.
     */
    public OTHERConnectPanel() {
        super("OTHER");
    }
}
