package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDateTableColumn;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of the job status manager: one per server request that the job submission manager
 * holds, with the job's name, its status, its server and when it started and ended. The request
 * of each row is kept in a hidden column; clearing a row clears its request from the manager.
 */
public class JobStatusTableModel extends WsAbstractTableModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(JobStatusTableModel.class);

   public static final int NAME_COL = 0;
   public static final int STATUS_COL = 1;
   public static final int SERVER_COL = 2;
   public static final int START_COL = 3;
   public static final int END_COL = 4;
   /**
    * The request sits last in each row (index 5) and is the one hidden column. The values in
    * createRow must keep this column order.
    */
   public static final int REQUEST_COL = 5;

   public JobStatusTableModel()
   {
      m_aColumns = new WsAbstractTableColumn[] {
         new WsStringTableColumn(NAME_COL, bundle.getString("JobStatusTableModel.Name.txt"), 150), //$NON-NLS-1$
         new WsStringTableColumn(STATUS_COL, bundle.getString("JobStatusTableModel.Status.txt"), 80), //$NON-NLS-1$
         new WsStringTableColumn(SERVER_COL, bundle.getString("JobStatusTableModel.Server.txt"), 100), //$NON-NLS-1$
         new WsDateTableColumn(START_COL, bundle.getString("JobStatusTableModel.StartTime.txt"), 120), //$NON-NLS-1$
         new WsDateTableColumn(END_COL, bundle.getString("JobStatusTableModel.EndTime.txt"), 120), //$NON-NLS-1$
         new WsStringTableColumn(REQUEST_COL, "", 0) //$NON-NLS-1$
      };
      setEditable(false);
   }

   public int getHiddenColumnCount()
   {
      return 1;
   }

   public boolean isCellEditable(int iRow, int iColumn)
   {
      return false;
   }

   public void populateStore()
   {
   }

   /** Fills the rows from the requests of the job submission manager. */
   public void moveDataToModel() throws MdException, RemoteException
   {
      // Rows are rebuilt from scratch, in the order the manager holds the requests.
      m_lData.clear();
      List lRequests = WsJobSubmissionManager.getInstance().getWsServerRequests();
      for (int i = 0; i < lRequests.size(); i++)
         m_lData.add(createRow((WsServerRequest) lRequests.get(i)));
      fireTableDataChanged();
   }

   /** Clears from the job submission manager the requests that no row holds any more. */
   public void moveDataToStore()
   {
      List lRequests = WsJobSubmissionManager.getInstance().getWsServerRequests();
      for (int i = 0; i < lRequests.size(); i++)
      {
         WsServerRequest request = (WsServerRequest) lRequests.get(i);
         // A request that the manager still holds but no row holds any more is cleared.
         if (findRow(request) < 0)
            WsJobSubmissionManager.getInstance().clearServerRequest(request.getMetadataFQID());
      }
   }

   private int findRow(WsServerRequest request)
   {
      for (int iRow = 0; iRow < getRowCount(); iRow++)
         if (getRowRequest(iRow) == request)
            return iRow;
      return -1;
   }

   private List createRow(WsServerRequest request) throws MdException, RemoteException
   {
      String sServer;
      try
      {
         // Any failure to read the server name leaves the server blank, so the row is not lost.
         sServer = request.getWsAppServerName();
      }
      catch (Exception e)
      {
         sServer = ""; //$NON-NLS-1$
      }
      String sName = getName(request);
      return new ArrayList(Arrays.asList(new Object[] {
         sName, request.getPropertyString("jobstatus"), sServer, //$NON-NLS-1$
         request.getPropertyDate("starttime"), request.getPropertyDate("endtime"), request})); //$NON-NLS-1$ //$NON-NLS-2$
   }

   private String getName(WsServerRequest request) throws MdException, RemoteException
   {
      CMetadata object = Workspace.getMdFactory().getObject(request.getMetadataFQID());
      // When the object is not found, the row shows its FQID as the name.
      return object != null ? object.getName() : request.getMetadataFQID();
   }

   private static CMetadata getMetadataObject(WsServerRequest request)
   {
      try
      {
         return Workspace.getMdFactory().getObject(request.getMetadataFQID());
      }
      catch (Exception e)
      {
         // The failure is logged and null is returned, so callers of getRowMetadataObject must
         // allow for null.
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
         return null;
      }
   }

   public WsServerRequest getRowRequest(int iRow)
   {
      return (WsServerRequest) getRowValues(iRow).get(REQUEST_COL);
   }

   /** The job (or other object) whose code the row's request submitted. */
   public CMetadata getRowMetadataObject(int iRow)
   {
      return getMetadataObject(getRowRequest(iRow));
   }

   /** Puts the request's current state in its row, adding a row for a new request. */
   public void updateWsServerRequestRow(WsServerRequest request)
   {
      List lRow;
      try
      {
         lRow = createRow(request);
      }
      catch (MdException | RemoteException e)
      {
         // The existing row is left as it was and no table event is fired.
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
         return;
      }
      int iRow = findRow(request);
      if (iRow >= 0)
      {
         m_lData.set(iRow, lRow);
         fireTableRowsUpdated(iRow, iRow);
      }
      else
      {
         m_lData.add(lRow);
         // After the add, the new row is the last one: with 3 rows before, row 3 is reported
         // inserted.
         fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
      }
   }

   /** Removes the row and clears its request from the job submission manager. */
   public void deleteRow(int iRow)
   {
      // The request is read before the row goes, because afterwards iRow names the next row.
      WsServerRequest request = getRowRequest(iRow);
      super.deleteRow(iRow);
      WsJobSubmissionManager.getInstance().clearServerRequest(request.getMetadataFQID());
   }

   public void deleteAllRows() throws MdException, RemoteException
   {
      // Rows are deleted from the end so that deleting one does not shift the rows still to be
      // visited.
      for (int iRow = getRowCount() - 1; iRow >= 0; iRow--)
         deleteRow(iRow);
   }

   public void terminateSubmittedCodeForRow(int iRow)
   {
      getRowRequest(iRow).termWsServerRequest();
   }

   public void killAppServerForRow(int iRow)
   {
      getRowRequest(iRow).killAppServer();
   }

   /** Submits the row's code again: through the job's process view when one is open. */
   public void submitWsServerRequestForRow(int iRow, WsEditorOMAView view)
   {
      // With an open view, the code is submitted through its editor tab, and iRow is not used.
      if (view != null)
         view.getEditorTab().submitCode();
      else
         getRowRequest(iRow).startCodeSubmit();
   }
}
