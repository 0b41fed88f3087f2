package com.ralnoro.wadmin.run;

import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  <p>
 *  This panel lists the run-time status for each job that is currently
 *  executing or has recently finished executing.
 *  </p>
 */
public class RuntimeStatusPanel extends JPanel
{
    /** I18N text lookup */
    private static final WAdminResource bundle = WAdminResource.getBundle(RuntimeStatusPanel.class);

    private RuntimeStatusTableModel  m_mdlJobStatus;

    private WsTable       m_tblJobStatus;
    private JScrollPane   m_scrJobStatus;

    private WsAbstractAction m_actOpenJob;
    private WsAbstractAction m_actStopJobs;

    /**
     *  Constructor.
     */
    public RuntimeStatusPanel()
    {
        initialize();
    }

    /**
     *  Initializes the GUI for the RuntimeStatusPanel.
     */
    protected void initialize()
    {
        createActions();
        createTableModel();
        createTable();
        layoutComponents();
    }

    /**
     *  Creates the table model for the job status table.
     */
    private void createTableModel()
    {
        m_mdlJobStatus = new RuntimeStatusTableModel();
    }

    /**
     *  Creates the job status table.
     */
    private void createTable()
    {
        m_tblJobStatus = new WsTable(m_mdlJobStatus);
        m_tblJobStatus.setEditable(false);
        m_tblJobStatus.setRowsReorderable(false);
        m_tblJobStatus.setColumnsReorderable(false);
        m_tblJobStatus.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        m_tblJobStatus.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
        m_tblJobStatus.setCellSelectionEnabled(false);
        m_tblJobStatus.setRowSelectionAllowed(true);

        WsPopupMenuRequestListener lsnr = new TablePopupMenuRequestListener();
        m_tblJobStatus.setRowHeaderPopupMenuRequestListener(lsnr);
        m_tblJobStatus.setTablePopupMenuRequestListener(lsnr);
        m_tblJobStatus.setViewportPopupMenuRequestListener(lsnr);
        m_tblJobStatus.getRowModel().getSelectionModel().addListSelectionListener(new TableSelectionListener());
        
        m_scrJobStatus = new JScrollPane(m_tblJobStatus);
    }

    /**
     *  Arranges all of the components for the RuntimeStatusPanel.
     */
    private void layoutComponents()
    {
        // This panel is composed of the job status table.
        setLayout(new BorderLayout());
        add(m_scrJobStatus, BorderLayout.CENTER);
    }

    /**
     *  Opens the job associated with the currently selected row in
     *  the job status table.
     */
    private void openJob()
    {
        // getSelectedRow gives a view index, and the model must be indexed in its own order. With
        // no selection it returns -1; the action is only enabled when exactly one row is selected.
        int iRow = m_tblJobStatus.convertRowIndexToModel(m_tblJobStatus.getSelectedRow());
        AppViewFactory.getInstance().showOpenView(m_mdlJobStatus.getRunModel(iRow).getAffiliate());
    }

    /**
     *  Stops all of the jobs currently selected in the job status table.
     */
    private void stopJobs()
    {
        // Anything other than YES, including closing the dialog, cancels the stop.
        int eAnswer = MessageUtil.displayMessage(
            bundle.getString("RuntimeStatusPanel.Message.ConfirmStop.txt"),
            bundle.getString("RuntimeStatusPanel.Message.ConfirmStop.Title.txt"),
            JOptionPane.INFORMATION_MESSAGE,
            JOptionPane.YES_NO_OPTION);
        if (eAnswer != JOptionPane.YES_OPTION)
        {
            return;
        }
        int[] aSelectedRows = m_tblJobStatus.getSelectedRowsFromSelectedCells();
        // Converts the indexes in place, so aSelectedRows holds model indexes after this call.
        m_tblJobStatus.convertRowIndexesToModel(
            aSelectedRows);
        for (int iRow = 0; iRow < aSelectedRows.length ; iRow++)
        {
            m_mdlJobStatus.getRunModel(aSelectedRows[iRow]).stop();
        }
    }

    /**
     *  Creates the actions for this panel.
     */
    private void createActions()
    {
        m_actOpenJob      = new OpenJobAction();
        m_actStopJobs     = new StopJobsAction();
    }

    /**
     *  Updates the actions for this panel.
     */
    private void updateActions()
    {
        int[] aSelectedRows = m_tblJobStatus.getSelectedRowsFromSelectedCells();

        // The open action needs exactly one selected row, while stopJobs loops over every
        // selected row.
        boolean bOneRowSelected = (aSelectedRows.length == 1);
        // This starts true only when rows are selected and becomes false once any selected row is
        // not in the running state. An empty selection is never treated as all running.
        boolean bAllJobsRunning = (aSelectedRows.length > 0);

        m_tblJobStatus.convertRowIndexesToModel(
            aSelectedRows);

        for (int iRow = 0; iRow < aSelectedRows.length; iRow++)
        {
            // 1 is the running state of a run model
            if (m_mdlJobStatus.getRunModel(aSelectedRows[iRow]).getRunState() != 1)
            {
                bAllJobsRunning = false;
                break;
            }
        }

        m_actOpenJob.setEnabled(bOneRowSelected);
        m_actStopJobs.setEnabled(bAllJobsRunning);
    }

    /**
     *  <p>
     *  Action to open the job associated with the selected row in the
     *  job status table.
     *  </p>
     */
    private class OpenJobAction extends WsAbstractAction
    {
        public OpenJobAction()
        {
            super(bundle, "RuntimeStatusPanel.Action.OpenJob", 256);
        }
        public void actionPerformed(ActionEvent e)
        {
            openJob();
        }
    }

    /**
     *  <p>
     *  Action to stop jobs selected in the job status table.
     *  </p>
     */
    private class StopJobsAction extends WsAbstractAction
    {
        public StopJobsAction()
        {
            super(bundle, "RuntimeStatusPanel.Action.StopJobs", 256);
        }


        public void actionPerformed(ActionEvent e)
        {
            stopJobs();
        }
    }

    /**
     *  <p>
     *  Listens for selection change events in the table. It
     *  is responsible for updating the actions that pertain to the selected
     *  row(s) of the table.
     *  </p>
     */
    private class TableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            updateActions();
        }
    }

    /**
     *  <p>
     *  Listens for requests to display a popup menu in the job status table
     *  and presents a popup menu with the open and stop actions in response
     *  to such requests.
     *  </p>
     */
    private class TablePopupMenuRequestListener implements WsPopupMenuRequestListener
    {
        public void popupMenuRequested(MouseEvent e)
        {
            // Actions are refreshed before the menu is built, so their enabled state matches the
            // selection at the moment of the click.
            updateActions();
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add(new JMenuItem(m_actOpenJob));
            mnuPopup.add(new JMenuItem(m_actStopJobs));
            mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

}
