/*
 * Backs a Swing table of the responsible parties of one container. Each row holds the name, a
 * localized role and, in a hidden third column, the party object itself. moveDataToModel fills the
 * rows from the container and leaves out Created By and Modified By audit entries. After that, a
 * listener on the container's model adds, removes and updates rows as parties change, and rebuilds
 * all rows on unknown changes. Table edits go back to the model, and dispose must be called to
 * unregister the listener.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.other.IResponsibleParty;
import com.ralnoro.etl.models.other.IResponsiblePartyContainer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class ResponsiblePartyTableModel extends WsAbstractTableModel {
  private static WAdminResource bundle = WAdminResource.getBundle(ResponsiblePartyTableModel.class);

  private static final String OWNER_VIEW_ROLE = bundle.getString("ResponsiblePartyTableModel.Role.Owner.txt");
  private static final String ADMINISTRATOR_VIEW_ROLE = bundle.getString("ResponsiblePartyTableModel.Role.Administrator.txt");

  /**
   * Maps the stored keywords OWNER and ADMINISTRATOR, in any case, to localized display text; any
   * other role is shown exactly as stored.
   */
  private static String getViewRole(final String sModelRole) {
    if ("OWNER".equalsIgnoreCase(sModelRole))
      return OWNER_VIEW_ROLE;
    else if ("ADMINISTRATOR".equalsIgnoreCase(sModelRole))
      return ADMINISTRATOR_VIEW_ROLE;
    else
      return sModelRole;
  }
  /**
   * Reverses getViewRole by exact match on the localized text, so
   * getModelRole(getViewRole("owner")) gives "OWNER"; unknown text passes through unchanged.
   */
  private static String getModelRole(final String sViewRole) {
    if (OWNER_VIEW_ROLE.equals(sViewRole))
      return "OWNER";
    else if (ADMINISTRATOR_VIEW_ROLE.equals(sViewRole))
      return "ADMINISTRATOR";
    else
      return sViewRole;
  }

  private static final int NAME_COLUMN = 0;
  private static final int ROLE_COLUMN = 1;
  private static final int RESPONSIBLEPARTY_COLUMN = 2;
  /**
   * Only NAME and ROLE are reported as columns; RESPONSIBLEPARTY_COLUMN sits just past them, so
   * each row carries three values while getColumnCount returns 2.
   */
  private static final int VISIBLE_COLUMNS = 2;
  private static final int HIDDEN_COLUMNS = 1;

  private IResponsiblePartyContainer m_container;
  private String[] m_saPersons;
  private IModelListener m_lsnrModel;

  /**
   * The listener is registered at once, so the model keeps this instance reachable until dispose
   * is called.
   */
  public ResponsiblePartyTableModel(final IResponsiblePartyContainer container) {
    super();

    m_container = container;
    m_lsnrModel = new ModelListener();
    m_container.getModel().addModelListener(m_lsnrModel);

    createColumnDefinitions();
  }

  public void dispose() {
    m_container.getModel().removeModelListener(m_lsnrModel);
  }

  private void createColumnDefinitions() {
    final String[] saRoles = new String[2];
    saRoles[0] = OWNER_VIEW_ROLE;
    saRoles[1] = ADMINISTRATOR_VIEW_ROLE;

    // Sized visible plus hidden, 2 + 1 = 3, so index RESPONSIBLEPARTY_COLUMN (2) fits.
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
    m_aColumns[NAME_COLUMN] = new NameColumn(NAME_COLUMN, bundle.getString("ResponsiblePartyTableModel.Column.Name.txt"), 150);
    // Role edits are limited to the two localized roles, with Owner as the default.
    m_aColumns[ROLE_COLUMN] = new WsEnumeratedTableColumn(ROLE_COLUMN, bundle.getString("ResponsiblePartyTableModel.Column.Role.txt"), 150, saRoles, saRoles[0]);
    m_aColumns[RESPONSIBLEPARTY_COLUMN] = new WsMetadataTableColumn();

    ((WsEnumeratedTableColumn) m_aColumns[NAME_COLUMN]).setSorted(true);
  }
  public int getColumnCount() {
    return VISIBLE_COLUMNS;
  }
  public int getHiddenColumnCount() {
    return HIDDEN_COLUMNS;
  }
  public void populateStore() {
    throw new UnsupportedOperationException("populate store not implemented");
  }
  public void moveDataToModel() {
    // Clearing first lets this run again, as on an unknown-changes event, without duplicating
    // rows.
    clear();

    final IResponsibleParty[] aRPs = m_container.getResponsibleParties();
    for (int iRP = 0; iRP < aRPs.length; iRP++) {
      // audit entries are not shown in the table
      final String responsibility = aRPs[iRP].getResponsibility();
      // This audit filter ignores case.
      if ("Created By".equalsIgnoreCase(responsibility) || "Modified By".equalsIgnoreCase(responsibility)) continue;

      m_lData.add(createRowValues(aRPs[iRP]));
    }

    fireTableModelPopulated();
  }
  public void moveDataToStore() throws MdException, RemoteException {
    throw new UnsupportedOperationException("move data to store not implemented");
  }

  public void setValueAt(final Object value, final int iRow, final int iColumn) {
    final IResponsibleParty rp = getResponsibleParty(iRow);
    // Equal values are skipped. This method never writes the row itself: the row changes only when
    // the model's events reach ModelListener. A party that is not new is not edited but replaced.
    if (iColumn == NAME_COLUMN && !rp.getName().equals(value))
      if (rp.isNew())
        rp.setName((String) value);
      else
        replaceResponsibleParty(rp, (String) value, rp.getResponsibility());
    else if (iColumn == ROLE_COLUMN && !rp.getResponsibility().equals(value))
      if (rp.isNew())
        rp.setResponsibility(getModelRole((String) value));
      else
        replaceResponsibleParty(rp, rp.getName(), getModelRole((String) value));
  }

  /**
   * The value order must match the column constants: name at 0, display role at 1, party at 2.
   */
  private List createRowValues(final IResponsibleParty rp) {
    final List lValues = new ArrayList();
    lValues.add(rp.getName());
    lValues.add(getViewRole(rp.getResponsibility()));
    lValues.add(rp);
    return lValues;
  }
  private void addResponsibleParty(final IResponsibleParty rpNew) {
    int iRow = 0;
    final IResponsibleParty[] aRPs = m_container.getResponsibleParties();
    for (int iRP = 0; iRP < aRPs.length; iRP++) {
      // Identity comparison; the loop stops at the new party, so only parties before it are
      // counted.
      if (aRPs[iRP] == rpNew) break;
      final String responsibility = aRPs[iRP].getResponsibility();
      // Unlike moveDataToModel, this check matches case exactly.
      if ("Created By".equals(responsibility) || "Modified By".equals(responsibility)) continue;

      iRow++;
    }

    // iRow counts visible rows before rpNew, and insertRow puts the row after the given one, so
    // iRow - 1 puts it at row iRow; e.g. two visible parties ahead of it gives iRow 2, row 2.
    insertRow(iRow - 1, createRowValues(rpNew));
  }
  private void removeResponsibleParty(final IResponsibleParty rp) {
    final int iRow = getRowIndex(rp);
    // A party with no row, such as an audit entry, yields -1 and nothing is deleted.
    if (iRow != -1) deleteRow(iRow);
  }
  private void replaceResponsibleParty(final IResponsibleParty rpOld, final String sName, final String sResponsibility) {
    // Groups the removal and the insertion into one undo step; the finally block closes the group
    // even if creating the new party throws.
    m_container.getModel().startCompoundUndoable();
    try {
      final List lRPs = m_container.getResponsiblePartiesList();
      final int iRP = lRPs.indexOf(rpOld);

      lRPs.remove(iRP);

      final IResponsibleParty newRP = m_container.getModel().getObjectFactory().createNewResponsibleParty();
      newRP.setName(sName);
      newRP.setResponsibility(sResponsibility);

      // Inserting at the old index keeps the parties' list order unchanged.
      lRPs.add(iRP, newRP);
    }
    finally {
      m_container.getModel().endCompoundUndoable();
    }
  }

  public IResponsibleParty getResponsibleParty(final int iRow) {
    return (IResponsibleParty) getValueAt(iRow, RESPONSIBLEPARTY_COLUMN);
  }
  /**
   * Linear search by identity over the hidden party column; returns -1 when the party has no row.
   */
  public int getRowIndex(final IResponsibleParty rp) {
    for (int iRow = 0; iRow < getRowCount(); iRow++)
      if (getResponsibleParty(iRow) == rp) return iRow;

    return -1;
  }
  public String[] getPersons() {
    // Person names are read from the repository once and cached for later calls and for
    // NameColumn.
    if (m_saPersons == null)
      try {
        final MdFactory factory = Workspace.getMdFactory();
        final MdObjectStore store = factory.createObjectStore(null, "get persons");

        try {
          final String sRepositoryId = factory.getOMIUtil().getFoundationReposID();
          final List lPersons = factory.getOMIUtil().getMetadataObjectsSubset(store, sRepositoryId, "Person", 0, null);

          m_saPersons = new String[lPersons.size()];
          for (int iPerson = 0; iPerson < lPersons.size(); iPerson++)
            m_saPersons[iPerson] = ((Root) lPersons.get(iPerson)).getName();
        }
        catch (MdException ex) {
          MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
          // After a metadata error an empty array is cached, so later calls do not retry the
          // lookup.
          m_saPersons = new String[0];
        }
        finally {
          // The store is disposed whether the lookup succeeds or fails.
          store.dispose();
        }
      }
      catch (RemoteException ex) {
        // After a remote error the cache stays null, so this call returns null and the next call
        // tries again.
        Workspace.handleRemoteException(ex);
      }

    return m_saPersons;
  }

  private class ModelListener implements IModelListener {
    public ModelListener() {
      super();
    }
    public void modelChanged(final ModelEvent ev) {
      final IObject obj = ev.getModelObject();
      final String sType = ev.getType();

      // An unknown-changes event rebuilds every row, whatever object it names.
      if ("ModelController:UnknownChanges".equals(sType))
        moveDataToModel();
      else if (obj == m_container) {
        if ("Objecty:ResponsiblePartyAdded".equals(sType))
          addResponsibleParty((IResponsibleParty) ev.getData());
        else if ("Objecty:ResponsiblePartyRemoved".equals(sType))
          removeResponsibleParty((IResponsibleParty) ev.getData());
      }
      else if (obj instanceof IResponsibleParty) {
        final IResponsibleParty rp = (IResponsibleParty) ev.getModelObject();
        final int iRowIndex = getRowIndex(rp);

        // Parties without a row, such as audit entries or parties not yet added, are ignored.
        if (iRowIndex == -1) return;

        if ("Object:NameChanged".equals(sType))
          ResponsiblePartyTableModel.super.setValueAt(rp.getName(), iRowIndex, NAME_COLUMN);
        else if ("ResponsibleParty:ResponsibilityChanged".equals(sType))
          ResponsiblePartyTableModel.super.setValueAt(getViewRole(rp.getResponsibility()), iRowIndex, ROLE_COLUMN);
      }
    }
  }
  private class NameColumn extends WsAbstractPopulateOnDemandTableColumn {
    /**
     * Ensures the possible names are looked up at most once per column instance.
     */
    private boolean m_bPopulated;

    public NameColumn(final int iModelIndex, final String sName, final int cxWidth) {
      super(iModelIndex, sName, cxWidth);
    }

    public Object createDefaultValue() {
      // Populating without a table loads the person names before the default value is returned.
      populate(null, 0, 0);
      return m_sDefault;
    }
    protected void populate(final JTable table, final int iRow, final int iColumn) {
      if (!m_bPopulated) {
        final String[] saPersons = getPersons();
        setPossibleValues(saPersons);
        m_bPopulated = true;
      }
    }
  }
}
