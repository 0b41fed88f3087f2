package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsJobSubmissionManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The job icon of the status bar: it shows once a submitted job changes, and is reset when the
 * user has looked at the job status list.
 */
public class JobStatusBarIcon extends JLabel implements PropertyChangeListener
{
    private static JobStatusBarIcon s_instance;

    /**
     * The method is synchronized so that two threads cannot make two instances and register two
     * listeners.
     */
    public static synchronized JobStatusBarIcon getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new JobStatusBarIcon();
            WsJobSubmissionManager.getInstance().addPropertyChangeListener(s_instance);
        }
        return s_instance;
    }

    private JobStatusBarIcon()
    {
        resetJobStatusBarIcon();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // The icon is set on the Swing event thread, whatever thread fires the change.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Every change shows the same icon; the event's content is not looked at.
                setIcon(WAdminResource.getTypeIcon("Job", true)); //$NON-NLS-1$
            }
        });
    }

    /** Shows no icon until a job changes again. */
    public void resetJobStatusBarIcon()
    {
        setIcon(null);
    }
}
