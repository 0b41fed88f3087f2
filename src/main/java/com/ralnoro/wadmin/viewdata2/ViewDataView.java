package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.impl.PhysicalTablePanel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractNewOMAView;
import com.ralnoro.workspace.WsAppServer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The View Data window of a table: shows the table's rows in a PhysicalTablePanel, browsing them
 * and, where the table allows, editing them. The table is the view's metadata object (or the object
 * of its id); its parameters may name the app server to read it on ("AppServer") and a table of a
 * job's model to show instead of the metadata ("NewViewData"). The frame's title follows the
 * panel's title.
 */
public class ViewDataView extends WsAbstractNewOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(ViewDataView.class);

   /** The parameter naming the WsAppServer to read the table on. */
   public static final String PARAM_APP_SERVER = "AppServer"; //$NON-NLS-1$

   /** The parameter naming a model table (ITable) to show instead of the metadata. */
   public static final String PARAM_NEW_VIEW_DATA = "NewViewData"; //$NON-NLS-1$

   private Map m_mapParameters = new HashMap();
   private ViewDataPanel m_panel;

   public ViewDataView()
   {
      this(null, null, null);
   }

   public ViewDataView(String sID, String sType, String sName)
   {
      super(sID, sType, sName);
   }

   /** Sets the view's parameters: AppServer and NewViewData. */
   public void setParameters(Map map)
   {
      // A null map is replaced with an empty one, so lookups never hit null.
      m_mapParameters = map != null ? map : new HashMap();
   }

   public Map getParameters()
   {
      return m_mapParameters;
   }

   /** The app server the parameters name; null for the default one. */
   protected WsAppServer getAppServer()
   {
      Object server = m_mapParameters.get(PARAM_APP_SERVER);
      // A value that is not a WsAppServer is ignored, and the default server is used.
      return server instanceof WsAppServer ? (WsAppServer) server : null;
   }

   /** The table of the view: the view's metadata object, else the object of its id. */
   protected PhysicalTable getTable()
   {
      // The view's metadata object comes first; the object is looked up by id only when an id is
      // set.
      CMetadata object = getMetadata() != null ? getMetadata() : (m_sID != null ? getObject() : null);
      return object instanceof PhysicalTable ? (PhysicalTable) object : null;
   }

   /** The panel that shows the rows; null when the view has no table. */
   public ViewDataPanel getViewDataPanel()
   {
      return m_panel;
   }

   /** A model table of the parameters is shown browse-only when external, else editable if allowed. */
   protected ViewDataPanel createViewDataPanel()
   {
      Object newViewData = m_mapParameters.get(PARAM_NEW_VIEW_DATA);
      // An external table given without a model table is loaded into one. If loading gives null,
      // the external table is shown through the metadata path below.
      if (newViewData == null && getTable() instanceof ExternalTable)
         newViewData = loadExternalTable((ExternalTable) getTable());
      if (newViewData instanceof ITable)
      {
         // Model tables of external files are browse-only; other model tables may be edited.
         boolean bEditable = !(newViewData instanceof IExternalTable);
         return new PhysicalTablePanel((ITable) newViewData, PhysicalTablePanel.Mode.BROWSE, bEditable, getAppServer());
      }
      PhysicalTable table = getTable();
      if (table == null)
         return null;
      return new PhysicalTablePanel(table, PhysicalTablePanel.Mode.BROWSE, Workspace.isObjectEditable(table), getAppServer());
   }

   /** An external file is read as a job reads it: its model table, loaded from the repository. */
   private IExternalTable loadExternalTable(ExternalTable file)
   {
      BaseModel mdl = new BaseModel();
      IExternalTable table = null;
      try
      {
         table = mdl.getObjectFactory().createExternalTable(file.getFQID());
         mdl.setMainObject(table);
         mdl.loadFromOMR(Workspace.getMdFactory());
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      // Null when the model table could not be created.
      return table;
   }

   protected WAPanel createMainPanel()
   {
      // m_panel is set only here, so getViewDataPanel returns null until the main panel is built.
      m_panel = createViewDataPanel();
      if (m_panel == null)
      {
         WAPanel pnl = new WAPanel();
         pnl.setLayout(new BorderLayout());
         pnl.add(new JLabel(bundle.getString("ViewDataView.NoTable.txt")), BorderLayout.NORTH); //$NON-NLS-1$
         return pnl;
      }
      m_panel.addPropertyChangeListener(ViewDataPanel.PROPERTY_DISPLAY_TITLE, new PropertyChangeListener()
      {
         public void propertyChange(PropertyChangeEvent e)
         {
            // The title event may come from a worker thread, but the frame title must be changed
            // on the event dispatch thread.
            if (SwingUtilities.isEventDispatchThread())
               updateFrameTitle();
            else
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     updateFrameTitle();
                  }
               });
         }
      });
      return m_panel;
   }

   protected boolean shouldFrameButtonsPanelBeVisible()
   {
      return false;
   }

   protected String getFrameTitle()
   {
      // Once a panel exists, its title is used; otherwise the title is formatted from the table
      // name.
      if (m_panel != null)
         return m_panel.getDisplayTitle();
      String sName = m_sName;
      try
      {
         // getName may throw metadata or remote exceptions; the view's own name then stays.
         if (getTable() != null)
            sName = getTable().getName();
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
      return bundle.formatString("ViewDataView.Title.fmt.txt", sName); //$NON-NLS-1$
   }
}
