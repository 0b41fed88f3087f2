// Stand-in for the host framework's visuals package: MetadataImporter.
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Frame;

/**
 * The metadata import wizard. Importing takes a metadata bridge this stand-in does not have, so
 * it offers no types to import and m_noTypes is set.
 */
public class MetadataImporter extends WAWizardDialog
{
    public boolean m_noTypes = true;

    public MetadataImporter(Frame owner, String sTitle, boolean bModal)
    {
        super(owner, sTitle, bModal);
    }
}
