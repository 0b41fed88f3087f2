/*
 * Sets up the base library details panel for the SASIOHNA engine with DSN and SERVER.
 */
package com.ralnoro.wadmin.visuals;

public class SASIOHNAConnectPanel extends LibraryDetailsPanel {
    
    
    public SASIOHNAConnectPanel(boolean fBorder){
        this();
    }    

    public SASIOHNAConnectPanel(){
        super("SASIOHNA", "DSN", "SERVER", "", true);
    }
}
