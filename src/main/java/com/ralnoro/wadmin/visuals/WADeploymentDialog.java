/*
 * Builds the property dialog for deploying a job: its title is formatted from a bundle string with
 * the job's name, the job is set as the dialog's metadata object, and a WADeploymentTab for that
 * job becomes its main panel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * Deployment of SAS Job Dialog.
 */

public class WADeploymentDialog extends WAPropertyDialog {
    private static WAdminResource bundle = WAdminResource.getBundle(WADeploymentDialog.class);

    public WADeploymentDialog(Job oJob) {
        super (Workspace.getWorkspace(), "", true);

        // If reading the job name fails remotely, the error is handled and the dialog keeps the
        // empty title passed to the superclass.
        try {
            setTitle( bundle.formatString(
                "WADeploymentDialog.title.txt", 
                oJob.getName()  ) );
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        }
        setMetadataObject(oJob);

        WADeploymentTab panel = new WADeploymentTab(oJob);
        setMainPanel(panel);
    }

}
