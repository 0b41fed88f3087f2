package com.ralnoro.wadmin.app;

import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import javax.swing.SwingUtilities;

/**
 * The program's start: makes the host window with the application's desktop, hands it the
 * application's factories, managers and tree object, opens the metadata repository (the folder
 * that the system property ralnoro.metadata.dir names) and shows the window.
 */
public class WAdminApplication
    {
    /** The application's version; its name and help show it as 4.910. */
    static final double VERSION = 4.91;

    /**
     * Everything runs on the Swing event thread, where Swing components are to be built and shown.
     */
    public static void main(String[] args)
        {
        SwingUtilities.invokeLater(new Runnable()
            {
            public void run()
                {
                // start builds and connects; the window is shown only after that.
                start().showWorkspace();
                }
            });
        }

    /**
     * Makes the host and the application's parts and connects to the repository, without
     * showing the window.
     */
    static Workspace start()
        {
        // Created first, since the actions look it up through Workspace.getWorkspace() when they
        // are built.
        Workspace ws = new Workspace(new AppDesktop());
        // The name goes in the window's title, the about box and the message boxes.
        ws.setApplicationName(WAdminResource.getBundle(WAdminApplication.class).getString("WAdminApplication.Name.txt")); //$NON-NLS-1$
        ws.setApplicationVersionNumber(VERSION);
        // The icons come first, since the actions take theirs from the icon factory.
        new AppIconFactory();
        AppViewFactory.setInstance(new AppViewFactory());
        AppPropertiesDialogFactory.setInstance(new AppPropertiesDialogFactory());
        AppActionsManager actions = new AppActionsManager();
        new AppFrameworkManager();
        // The menus and tool bar are built before connecting, which shows them, and the trees
        // after it, as they read the repository.
        actions.getMenuBar();
        actions.getToolBar();
        ws.getConnected(false, false);
        ws.setTreeObject(new WAdminTreeObject());
        // The window is not shown yet; main shows it.
        return ws;
        }
    }
