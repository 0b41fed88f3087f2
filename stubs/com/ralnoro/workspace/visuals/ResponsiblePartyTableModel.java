// Stand-in for the host framework's visuals package: ResponsiblePartyTableModel.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.workspace.WAdminResource;

/** The role a responsible party has, as shown to the user: owners and administrators by their localized names. */
public class ResponsiblePartyTableModel
{
    private static WAdminResource bundle = WAdminResource.getBundle(ResponsiblePartyTableModel.class);

    public static String getViewRole(ResponsibleParty party)
    {
        String sRole = ""; //$NON-NLS-1$
        try
        {
            if (party.getRole() != null)
                sRole = party.getRole();
        }
        catch (Exception ex)
        {
            // an unreadable role shows empty
        }
        if ("OWNER".equalsIgnoreCase(sRole)) //$NON-NLS-1$
            return bundle.getString("ResponsiblePartyTableModel.Role.Owner.txt"); //$NON-NLS-1$
        if ("ADMINISTRATOR".equalsIgnoreCase(sRole)) //$NON-NLS-1$
            return bundle.getString("ResponsiblePartyTableModel.Role.Administrator.txt"); //$NON-NLS-1$
        return sRole;
    }
}
