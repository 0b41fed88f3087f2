/*
 * Builds a search panel with the criteria fields, a read-only results table and a status line.
 * search() passes the current criteria to findObjects. findObjects fetches the objects of each
 * chosen type from the default repository into a new object store and keeps those whose name
 * contains the text. showResults then fills the table and keeps the objects in the same row order,
 * so a double-click can map a row back to its object. The store stays open until the next search
 * or the panel's cleanup disposes it.
 */
package com.ralnoro.wadmin.search;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractView;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The Search window: finds the objects of the metadata repository whose name contains a text,
 * of one type or of all the searchable types, and lists them with their type and description. A
 * double-click opens the object found, in its open view where it has one, else in its properties.
 */
public class SearchView extends WsAbstractView
{
   private static final WAdminResource bundle = WAdminResource.getBundle(SearchView.class);

   /** The metadata types searched; the first entry, "", stands for all of them. */
   protected static final String[] SEARCH_TYPES = {"", "PhysicalTable", "ExternalTable", "WorkTable", "Job", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      "Document", "SASLibrary", "Column", "Tree"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

   /**
    * These fields are protected so that SearchFolderView can fill them from a saved search.
    */
   protected JTextField m_txtName = new JTextField(25);
   protected JComboBox m_cmbType = new JComboBox();
   protected JCheckBox m_chkMatchCase = new JCheckBox(bundle.getString("SearchView.MatchCase.txt")); //$NON-NLS-1$
   protected JButton m_btnSearch = new JButton(bundle.getString("SearchView.Search.txt")); //$NON-NLS-1$
   /**
    * A single space keeps the label at a line's height before the first search fills it.
    */
   private JLabel m_lblStatus = new JLabel(" "); //$NON-NLS-1$
   private DefaultTableModel m_mdlResults;
   private JTable m_tblResults;

   /** The objects found, in the order of the result rows. */
   private List m_lResults = new ArrayList();
   /**
    * The objects listed were fetched into this store. It stays open until the next search or the
    * panel's cleanup.
    */
   private MdObjectStore m_store;

   public SearchView()
   {
      // Index 0 is the all-types entry, matching "" at SEARCH_TYPES[0], so combo and array indexes
      // line up for getSelectedType and setSelectedType.
      m_cmbType.addItem(bundle.getString("SearchView.AllTypes.txt")); //$NON-NLS-1$
      for (int i = 1; i < SEARCH_TYPES.length; i++)
         m_cmbType.addItem(SEARCH_TYPES[i]);
      m_mdlResults = new DefaultTableModel(new Object[] {bundle.getString("SearchView.Column.Name.txt"), //$NON-NLS-1$
         bundle.getString("SearchView.Column.Type.txt"), bundle.getString("SearchView.Column.Description.txt")}, 0) //$NON-NLS-1$ //$NON-NLS-2$
      {
         // Every result cell is read-only; the rows only mirror m_lResults.
         public boolean isCellEditable(int row, int column)
         {
            return false;
         }
      };
      m_tblResults = new JTable(m_mdlResults);
      // With single selection, a double-click opens exactly one object.
      m_tblResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
   }

   protected WAPanel createMainPanel()
   {
      WAPanel pnl = new WAPanel()
      {
         // Disposes the object store of the last search before the superclass cleanup runs.
         public void saveSettingsAndCleanUp()
         {
            disposeStore();
            super.saveSettingsAndCleanUp();
         }
      };
      pnl.setLayout(new BorderLayout(0, 5));
      JPanel pnlCriteria = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pnlCriteria.add(new JLabel(bundle.getString("SearchView.Name.txt"))); //$NON-NLS-1$
      pnlCriteria.add(m_txtName);
      pnlCriteria.add(new JLabel(bundle.getString("SearchView.Type.txt"))); //$NON-NLS-1$
      pnlCriteria.add(m_cmbType);
      pnlCriteria.add(m_chkMatchCase);
      pnlCriteria.add(m_btnSearch);
      // The same listener serves the button and the Enter key in the name field, because a
      // JTextField fires its action on Enter.
      ActionListener search = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            search();
         }
      };
      m_btnSearch.addActionListener(search);
      m_txtName.addActionListener(search);
      m_tblResults.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            // The selected row indexes m_lResults directly. This works because showResults adds
            // rows in list order and no row sorter is set on the table.
            if (e.getClickCount() == 2 && m_tblResults.getSelectedRow() >= 0)
               openObject((CMetadata) m_lResults.get(m_tblResults.getSelectedRow()));
         }
      });
      pnl.add(pnlCriteria, BorderLayout.NORTH);
      pnl.add(new JScrollPane(m_tblResults), BorderLayout.CENTER);
      pnl.add(m_lblStatus, BorderLayout.SOUTH);
      return pnl;
   }

   protected boolean shouldFrameButtonsPanelBeVisible()
   {
      return false;
   }

   protected String getFrameTitle()
   {
      return bundle.getString("SearchView.Title.txt"); //$NON-NLS-1$
   }

   /** The type chosen; "" for all the searchable types. */
   protected String getSelectedType()
   {
      // Index 0 (all types) and -1 (nothing selected) both give "", which means every type.
      int i = m_cmbType.getSelectedIndex();
      return i <= 0 ? "" : SEARCH_TYPES[i]; //$NON-NLS-1$
   }

   protected void setSelectedType(String sType)
   {
      // A null type, or one not in the list, leaves the combo's selection as it was; "" selects
      // the all-types entry.
      for (int i = 0; i < SEARCH_TYPES.length; i++)
         if (SEARCH_TYPES[i].equals(sType))
            m_cmbType.setSelectedIndex(i);
   }

   /** Searches with the criteria shown and lists what is found. */
   public void search()
   {
      // The finally block restores the cursor, even when the search throws.
      Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try
      {
         // If findObjects throws, showResults is not reached, so the table keeps the rows it
         // showed before.
         List lFound = findObjects(m_txtName.getText(), getSelectedType(), m_chkMatchCase.isSelected());
         showResults(lFound);
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
         MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      finally
      {
         Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());
      }
   }

   /**
    * The objects of the type ("" for all searchable types) whose name contains the text; an empty
    * text finds all of them.
    */
   public List findObjects(String sText, String sType, boolean bMatchCase) throws MdException, RemoteException
   {
      // Each search disposes the previous store and fetches into a new one.
      disposeStore();
      m_store = Workspace.getMdFactory().createObjectStore(null, "SearchView"); //$NON-NLS-1$
      String sRepository = Workspace.getWorkspace().getDefaultRepositoryId();
      // A null text counts as "". An empty text matches every name, because indexOf("") is 0.
      String sFind = sText == null ? "" : sText.trim(); //$NON-NLS-1$
      // Without match case, both sides are lowercased. For example, "Cust" becomes "cust", which
      // is found in "customers" from the name "CUSTOMERS".
      if (!bMatchCase)
         sFind = sFind.toLowerCase();
      List lFound = new ArrayList();
      // The loop starts at 1 to skip the all-types entry. A null or "" type searches all eight
      // types, and a type not in the list finds nothing.
      for (int i = 1; i < SEARCH_TYPES.length; i++)
      {
         if (sType != null && sType.length() > 0 && !sType.equals(SEARCH_TYPES[i]))
            continue;
         // The name filter is applied below, to each object returned for the type.
         List lObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_store, sRepository, SEARCH_TYPES[i], 0, null);
         for (int j = 0; j < lObjects.size(); j++)
         {
            CMetadata object = (CMetadata) lObjects.get(j);
            // A null name counts as "", so only an empty search text matches it.
            String sName = object.getName() == null ? "" : object.getName(); //$NON-NLS-1$
            if ((bMatchCase ? sName : sName.toLowerCase()).indexOf(sFind) >= 0)
               lFound.add(object);
         }
      }
      return lFound;
   }

   /** Lists the objects in the results table. */
   protected void showResults(List lFound) throws MdException, RemoteException
   {
      // The list is stored before the rows are built, so row i always shows object i.
      m_lResults = lFound;
      m_mdlResults.setRowCount(0);
      for (int i = 0; i < lFound.size(); i++)
      {
         CMetadata object = (CMetadata) lFound.get(i);
         m_mdlResults.addRow(new Object[] {object.getName(), object.getCMetadataType(), object.getDesc()});
      }
      m_lblStatus.setText(bundle.formatString("SearchView.Found.fmt.txt", new Integer(lFound.size()))); //$NON-NLS-1$
   }

   /** Opens the object in its open view, or in its properties where it has none. */
   protected void openObject(CMetadata object)
   {
      // Only a PrimaryType can be converted to a SimpleObject; a double-click on any other object
      // does nothing.
      if (!(object instanceof PrimaryType))
         return;
      try
      {
         SimpleObject simple = ObjectConverter.getInstance().convertToSimpleObject((PrimaryType) object);
         if (AppViewFactory.getInstance().isOpenViewSupported(simple))
            AppViewFactory.getInstance().showOpenView(simple);
         else
            AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), simple);
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
   }

   private void disposeStore()
   {
      if (m_store == null)
         return;
      try
      {
         m_store.dispose();
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      // The field is cleared even when dispose threw, so a later call does not dispose the same
      // store again.
      m_store = null;
   }
}
