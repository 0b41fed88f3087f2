package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.wadmin.pfd.ImpactPFDPanel;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The impact analysis of a table, column or transformation: forward (what the object feeds) or
 * reverse (what feeds the object), as a report tree and as a diagram. The view is kept in the
 * object's view list, where the callers look for an open one of the same direction.
 */
public class ImpactAnalysisOMAView extends WorkspaceOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(ImpactAnalysisOMAView.class);

   protected Root m_oObject;
   protected boolean m_bForward;
   protected ImpactAnalysisReportTab m_tabReport;
   protected WAPFDPropertyTab m_tabDiagram;

   /** The impact of a transformation template: always forward. */
   public ImpactAnalysisOMAView(Prototype oPrototype)
   {
      this(oPrototype, true);
   }

   public ImpactAnalysisOMAView(PhysicalTable oTable, boolean bForward)
   {
      // The cast to Root selects the private constructor; without it the call resolves to this
      // same constructor, and Java rejects that as recursive constructor invocation.
      this((Root) oTable, bForward);
   }

   public ImpactAnalysisOMAView(Classifier oTable, boolean bForward)
   {
      // The cast to Root selects the private constructor rather than this overload.
      this((Root) oTable, bForward);
   }

   public ImpactAnalysisOMAView(Column oColumn, boolean bForward)
   {
      // The cast to Root selects the private constructor rather than this overload.
      this((Root) oColumn, bForward);
   }

   public ImpactAnalysisOMAView(Transformation oTransformation, boolean bForward)
   {
      // The cast to Root selects the private constructor rather than this overload.
      this((Root) oTransformation, bForward);
   }

   private ImpactAnalysisOMAView(Root oObject, boolean bForward)
   {
      m_oObject = oObject;
      m_bForward = bForward;
      setMetadata(oObject);
      try
      {
         // Callers look in this list for an open view of the same direction, so the view is added
         // only if the list does not already hold it.
         List lViews = oObject.getViewList();
         if (!lViews.contains(this))
            lViews.add(this);
      }
      catch (MdException e)
      {
         // On failure the view is still built but is not listed, so callers cannot find it as an
         // open view.
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
   }

   public boolean isForward()
   {
      return m_bForward;
   }

   public WAPropertyTabGroup createView()
   {
      // Closing the view's frame cleans up its tabs: the view then leaves the object's view list.
      WAPropertyTabGroup tabs = new WAPropertyTabGroup()
      {
         public void saveSettingsAndCleanUp()
         {
            super.saveSettingsAndCleanUp();
            // The view leaves the list after the tabs have saved their settings. If it was never
            // listed, remove finds nothing and changes nothing.
            removeFromViewList();
         }
      };
      // A template's report tab takes no direction. The diagram below still gets m_bForward, which
      // the Prototype constructor always sets to true.
      if (m_oObject instanceof Prototype)
         m_tabReport = new ImpactAnalysisReportTab((Prototype) m_oObject);
      else
         m_tabReport = new ImpactAnalysisReportTab(m_oObject, null, m_bForward);
      tabs.addTab(bundle.getString("ImpactAnalysisOMAView.ReportTab.title.txt"), m_tabReport); //$NON-NLS-1$
      m_tabDiagram = new WAPFDPropertyTab(new ImpactPFDPanel(m_oObject, m_bForward));
      tabs.addTab(bundle.getString("ImpactAnalysisOMAView.DiagramTab.title.txt"), m_tabDiagram); //$NON-NLS-1$
      return tabs;
   }

   protected String getFrameTitle()
   {
      String sName = super.getFrameTitle();
      // The direction picks the title format, and the base frame title is its one argument.
      return bundle.formatString(m_bForward ? "ImpactAnalysisOMAView.Forward.title.fmt.txt" //$NON-NLS-1$
            : "ImpactAnalysisOMAView.Reverse.title.fmt.txt", sName); //$NON-NLS-1$
   }

   private void removeFromViewList()
   {
      try
      {
         m_oObject.getViewList().remove(this);
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
   }
}
