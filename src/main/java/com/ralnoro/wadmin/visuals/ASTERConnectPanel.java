package com.ralnoro.wadmin.visuals;

/**
 * Panel for Aster libraries showing SERVER, DATABASE and PORT of the connection, with the schema.
 */
public class ASTERConnectPanel extends LibraryDetailsPanel {

    public ASTERConnectPanel() {
        // ASTER also names this class, ASTERConnectPanel, by which the engine's panel is found.
        super("ASTER", "SERVER", "DATABASE", "PORT", true);
    }
}
