// Stand-in for the host framework's visuals package: MetadataMIMBCheckBoxDialog.
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Frame;

import javax.swing.JOptionPane;

/** Tells the user that the metadata bridge a comparison needs is not installed. */
public class MetadataMIMBCheckBoxDialog extends WAStandardDialog
{
    private static WAdminResource bundle = WAdminResource.getBundle(MetadataMIMBCheckBoxDialog.class);

    public MetadataMIMBCheckBoxDialog(Frame owner)
    {
        super(owner, bundle.getString("MetadataMIMBCheckBoxDialog.Title.txt"), true); //$NON-NLS-1$
    }

    /** Shows the message; with bCheckBox the user may choose not to see it again. */
    public boolean doShow(boolean bCheckBox)
    {
        JOptionPane.showMessageDialog(getOwner(), bundle.getString("MetadataMIMBCheckBoxDialog.Message.txt"), getTitle(), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
        return true;
    }
}
