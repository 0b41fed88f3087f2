/*
 * Wraps one parameters panel, chosen once in the constructor by whether the table is fixed-width,
 * and forwards each property-tab call to it. Changes in the panel mark the tab as changed. Loading
 * suspends that tracking, storing clears it, and validation and editability pass straight through.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * The File Parameters tab of an external table's properties: the delimited file settings for a
 * delimited file, the fixed-width settings for a fixed-width one (each with its own advanced
 * parameters dialog).
 */
public class ExternalFileParametersTab2 extends WAPropertyTab
{
   private static WAdminResource bundle = WAdminResource.getBundle(ExternalFileParametersTab2.class);

   private IExternalTable m_mdlTable;
   private WAPanel m_pnlParameters;

   public ExternalFileParametersTab2(IExternalTable mdlTable)
   {
      m_mdlTable = mdlTable;
      setName(bundle.getString("ExternalFileParametersTab2.Title.txt")); //$NON-NLS-1$
      setHelpProduct("wdb"); //$NON-NLS-1$
      setHelpTopic("external_file_parameters_tab"); //$NON-NLS-1$
      // The choice is fixed at construction: if the table later switches between fixed-width and
      // delimited, this tab still shows the panel it built.
      if (mdlTable.isFixedWidth())
         m_pnlParameters = new FixedWidthExternalTablePanel2(mdlTable);
      else
         m_pnlParameters = new DelimitedExternalTablePanel2(mdlTable);
      listenForDataChangesTo(m_pnlParameters);
      setLayout(new BorderLayout());
      add(m_pnlParameters, BorderLayout.NORTH);
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      // Tracking is off while the panel loads, so filling it does not mark the tab as changed.
      setListeningForChanges(false);
      m_pnlParameters.moveDataToView();
      setListeningForChanges(true);
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      m_pnlParameters.moveDataToStore();
      setDataChanged(false);
   }

   public boolean validateData()
   {
      return m_pnlParameters.validateData();
   }

   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      m_pnlParameters.setEditable(bEditable);
   }

   public void saveSettingsAndCleanUp()
   {
      // The inner panel is cleaned up before the tab's own cleanup runs.
      m_pnlParameters.saveSettingsAndCleanUp();
      super.saveSettingsAndCleanUp();
   }
}
