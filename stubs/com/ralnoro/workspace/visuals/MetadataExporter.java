// Stand-in for the host framework's visuals package: MetadataExporter.
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Frame;

/**
 * The metadata export wizard. Exporting takes a metadata bridge this stand-in does not have, so
 * it offers no types to export and m_noTypes is set.
 */
public class MetadataExporter extends WAWizardDialog
{
    public boolean m_noTypes = true;

    public MetadataExporter(Frame owner, String sTitle)
    {
        super(owner, sTitle, true);
    }
}
