/*
 * Shows the first lines of an external table's data file as read-only text. getTable finds the
 * table from the view's metadata or its id. createMainPanel reads the lines through a default
 * application server into a monospaced text area, and getFrameTitle names the frame after the
 * table. Read failures appear as a label above the text area instead of being thrown.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.wadmin.efi2.ExternalTableDataModel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractNewOMAView;
import com.ralnoro.workspace.WsAppServer;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the raw lines of an external table's file, as the default application server reads them,
 * up to the row limit of the view data options.
 */
public class RawDataView extends WsAbstractNewOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(RawDataView.class);

   /**
    * Line count used when the row limit option is off or has no value.
    */
   private static final int DEFAULT_LINES = 100;

   public RawDataView()
   {
      // With all three values null, getTable only finds a table if metadata is set on the view.
      this(null, null, null);
   }

   public RawDataView(String sID, String sType, String sName)
   {
      super(sID, sType, sName);
   }

   /** The table shown: the one set on the view, else the one of the view's id. */
   protected ExternalTable getTable()
   {
      // Metadata set on the view wins; the id is looked up only when there is none and m_sID is
      // set, and any object that is not an ExternalTable yields null.
      CMetadata object = getMetadata() != null ? getMetadata() : (m_sID != null ? getObject() : null);
      return object instanceof ExternalTable ? (ExternalTable) object : null;
   }

   protected WAPanel createMainPanel()
   {
      WAPanel pnl = new WAPanel();
      pnl.setLayout(new BorderLayout());
      JTextArea txt = new JTextArea();
      txt.setEditable(false);
      // Fixed-width characters keep the columns of raw records aligned, and the size of the
      // current font is kept.
      txt.setFont(new Font(Font.MONOSPACED, Font.PLAIN, txt.getFont().getSize()));
      ExternalTable table = getTable();
      // Without a table, the panel holds only the message label and no scroll pane.
      if (table == null)
      {
         pnl.add(new JLabel(bundle.getString("RawDataView.NoFile.txt")), BorderLayout.NORTH); //$NON-NLS-1$
         return pnl;
      }
      try
      {
         ExternalTableDataModel model = new ExternalTableDataModel(table);
         WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
         // Example: with ViewData.RowLimit true and RowLimitValue 500, 500 lines are read; with
         // RowLimit false, 100 are read whatever RowLimitValue holds.
         int nLines = defaults.getPropertyBoolean("ViewData.RowLimit", false) //$NON-NLS-1$
               ? defaults.getPropertyInt("ViewData.RowLimitValue", DEFAULT_LINES) : DEFAULT_LINES; //$NON-NLS-1$
         WsAppServer server = WsAppServer.createDefaultAppServer();
         String[] aLines = server.readLinesFromFile(1, nLines, model.getFilename(), model.getAccessMethodOptions("")); //$NON-NLS-1$
         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < aLines.length; i++)
            sb.append(aLines[i]).append('\n');
         txt.setText(sb.toString());
         // Moves the caret back to the start so the area opens on the first line.
         txt.setCaretPosition(0);
      }
      catch (Exception e)
      {
         // On a failure the error label sits above an empty text area, which is still added below.
         pnl.add(new JLabel(bundle.formatString("RawDataView.ReadError.fmt.txt", e.getLocalizedMessage())), //$NON-NLS-1$
               BorderLayout.NORTH);
      }
      pnl.add(new JScrollPane(txt), BorderLayout.CENTER);
      return pnl;
   }

   protected boolean shouldFrameButtonsPanelBeVisible()
   {
      return false;
   }

   protected String getFrameTitle()
   {
      ExternalTable table = getTable();
      // Falls back to the constructor's name; a failed lookup is logged and keeps that fallback.
      String sName = m_sName;
      try
      {
         if (table != null)
            sName = table.getName();
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
      return bundle.formatString("RawDataView.Title.fmt.txt", sName); //$NON-NLS-1$
   }
}
