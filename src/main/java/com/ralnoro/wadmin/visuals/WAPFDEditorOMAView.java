package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.wadmin.pfd.PFDCodegenEditorPropertyTab;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.util.ArrayList;

/**
 * The process view of a job: its process flow diagram, and the code generated for the job in an
 * editor tab. When the view is made with a list of tables, the diagram is built from them.
 */
public class WAPFDEditorOMAView extends WsEditorOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(WAPFDEditorOMAView.class);

   /** Defaults keys that say whether the code tab is shown. */
   private static final String SHOW_CODE_KEY = "com.ralnoro.wadmin.visuals.WAPFDEditorOMAView.ShowEditor"; //$NON-NLS-1$

   protected Job m_job;
   protected ArrayList m_lTables;
   protected PFDPanel m_pnlPFD;
   protected WAPFDPropertyTab m_tabPFD;
   protected PFDCodegenEditorPropertyTab m_tabEditor;
   protected WAPropertyTabGroup m_tabs;

   public WAPFDEditorOMAView(Job job)
   {
      this(job, null);
   }

   /**
    * @param job the job shown
    * @param tables names of the data sets the new job is built from, or null
    */
   public WAPFDEditorOMAView(Job job, ArrayList tables)
   {
      m_job = job;
      m_lTables = tables;
      setMetadata(job);
   }

   public WAPropertyTabGroup createView()
   {
      m_tabs = new WAPropertyTabGroup();

      m_pnlPFD = new PFDPanel(m_job, m_lTables);
      m_tabEditor = new PFDCodegenEditorPropertyTab(m_job);
      m_tabEditor.setOwningView(this);
      m_pnlPFD.setOwningView(this);
      // The owning view and the editor tab are set on the panel before initialize runs on it.
      m_pnlPFD.setEditorTab(m_tabEditor);
      new InnerJobView(m_pnlPFD);
      m_tabPFD = new WAPFDPropertyTab(m_pnlPFD);
      m_pnlPFD.initialize();

      m_tabs.addTab(bundle.getString("WAPFDEditorOMAView.DiagramTab.title.txt"), m_tabPFD); //$NON-NLS-1$
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      // The code tab is shown unless the defaults set this key to false; showEditorTab can still
      // add it later.
      if (defaults.getPropertyBoolean(SHOW_CODE_KEY, true))
         m_tabs.addTab(bundle.getString("WAPFDEditorOMAView.CodeTab.title.txt"), m_tabEditor); //$NON-NLS-1$
      return m_tabs;
   }

   public WsEditorPropertyTab getEditorTab()
   {
      // Before createView has run there is no own editor tab, so the superclass's is returned.
      return m_tabEditor != null ? m_tabEditor : super.getEditorTab();
   }

   /** Brings the code tab to the front, adding it when it was left out. */
   public void showEditorTab()
   {
      // Before createView has run, the superclass shows its own editor tab.
      if (m_tabs == null || m_tabEditor == null)
      {
         super.showEditorTab();
         return;
      }
      // The tab is missing when the defaults left it out in createView.
      if (m_tabs.getTabbedPane().indexOfComponent(m_tabEditor) < 0)
         m_tabs.addTab(bundle.getString("WAPFDEditorOMAView.CodeTab.title.txt"), m_tabEditor); //$NON-NLS-1$
      m_tabs.setSelectedTab(m_tabEditor);
   }

   public WAPFDPropertyTab getPFDTab()
   {
      return m_tabPFD;
   }

   public PFDPanel getPFDPanel()
   {
      return m_pnlPFD;
   }
}
