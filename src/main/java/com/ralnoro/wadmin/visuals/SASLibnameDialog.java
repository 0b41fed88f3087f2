/*
 * Builds a modal dialog over the workspace window that shows one library's LIBNAME text in a
 * read-only monospaced area inside a scroll pane. The text is produced once, in the constructor,
 * from the library and the server LibraryUtil picks for it, and nothing refreshes it later.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the LIBNAME statement that assigns a library, as generated code would write it, for the
 * user to read or copy.
 */
public class SASLibnameDialog extends WAStandardDialog
{
   private static WAdminResource bundle = WAdminResource.getBundle(SASLibnameDialog.class);

   public SASLibnameDialog(SASLibrary library)
   {
      super(Workspace.getWorkspace(), bundle.getString("SASLibnameDialog.Title.txt"), true); //$NON-NLS-1$
      JTextArea txt = new JTextArea();
      txt.setEditable(false);
      // Keeps the area's default font size and only swaps the face to monospaced, so the
      // statement's columns line up.
      txt.setFont(new Font(Font.MONOSPACED, Font.PLAIN, txt.getFont().getSize()));
      try
      {
         // On a metadata or remote failure the error is reported and the area stays empty, but the
         // dialog is still built and can be shown.
         txt.setText(LibraryUtil.accessPath(library, LibraryUtil.getServer(library, null)));
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      WAPanel pnl = new WAPanel();
      pnl.setLayout(new BorderLayout());
      JScrollPane scr = new JScrollPane(txt);
      scr.setPreferredSize(new Dimension(480, 160));
      pnl.add(scr, BorderLayout.CENTER);
      setMainPanel(pnl);
      setCancelButtonVisible(false);
      setResizable(true);
   }
}
