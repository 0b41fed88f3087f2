package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Rows are [name, value, Property]; the Property sits in a hidden third column used to write edits
 * back.
 */
public class ActionOptionsTableModel extends WsAbstractTableModel
{
  private static WAdminResource bundle = WAdminResource.getBundle(ActionOptionsTableModel.class);
  //
  // Definitions of 3 columns.
  // 2 visible and 1 hidden.
  //
  public static final int NAME_COL = 0;
  public static final int VALUE_COL = 1;
  public static final int PROPERTY_COL = 2;

  protected static final int W_NAME_COL      = 220;
  protected static final int W_VALUE_COL      = 250;
  protected static final int TOTAL_COLS         = 2;
  protected static final int TOTAL_HIDDEN_COLS = 1;

  protected Property              m_Metadata;
  protected String                m_Event;
  protected Property  m_Property;
  protected AssociationList       m_alProperties;

  public ActionOptionsTableModel(Property iMetadata, String iEvent)
  {
    m_Metadata = iMetadata;
    m_Event    = iEvent;
    createColumnDefinitions();
  }

  protected void createColumnDefinitions()
  {
    // The array sizes visible and hidden columns together: 2 + 1 = 3, indexed by NAME_COL,
    // VALUE_COL and PROPERTY_COL.
    m_aColumns = new WsAbstractTableColumn[getColumnCount()+getHiddenColumnCount()];
    m_aColumns[NAME_COL] =
            new WsStringTableColumn(NAME_COL,
                                    bundle.getString("ActionOptionsTableModel.Name.txt"),
                                    W_NAME_COL,
                                    200);
    m_aColumns[VALUE_COL] =
            new WsStringTableColumn(VALUE_COL,
                                    bundle.getString("ActionOptionsTableModel.Value.txt"),
                                    W_VALUE_COL,
                                    200);
    m_aColumns[PROPERTY_COL] =
            new WsMetadataTableColumn();
    WsStringTableColumn tcName_Col = (WsStringTableColumn) m_aColumns[NAME_COL];
    // Names are read-only here, so only values are edited.
    tcName_Col.setEditable(false);
 }

  public void setProperty(Property aProperty)
  {
      m_Property = aProperty;
  }
  public Property getProperty()
  {
    return m_Property;
  }

  public int getColumnCount()
  {
    return TOTAL_COLS;
  }

  public int getHiddenColumnCount()
  {
    return TOTAL_HIDDEN_COLS;
  }

  public void populateStore() throws MdException, RemoteException
  {
    // The metadata is fetched at most once per model.
    if (isStorePopulated())
      return;

    // get all the action options to populate the
    // table.
    //
    if(m_Metadata.isNewObject())
    {
      // get all action options
      //
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_Metadata, null, null, "", 8);
    }

    setStorePopulated(true);
  }

  public void moveDataToModel() throws MdException, RemoteException
  {
    // Empty the table first.
    //
    int nRows = m_lData.size();
    if ( nRows > 0 )
    {
        m_lData.clear();
        // Removing old rows fires a delete event for rows 0..nRows-1 before the reload.
        fireTableRowsDeleted(0,nRows-1);
    }

    nRows = 0;

    // Load up all association list, and iterate over all options
    //
    int  iProperty;
    int  oldRowCount;

    m_alProperties = m_Metadata.getProperties();

    oldRowCount = m_alProperties.size();
    for(iProperty = 0; iProperty < oldRowCount; iProperty++)
    {
      Property         lActionOption = (Property)m_alProperties.get(iProperty);

      // We only want action options here
      // not attributes
      if (lActionOption.getPropertyRole().equals("parameter"))
      {
        ArrayList alRow = new ArrayList(getColumnCount()+getHiddenColumnCount());
        alRow.add(lActionOption.getName());
        // We get the message from the event
        if (lActionOption.getDefaultValue().equals("") && lActionOption.getName().equals("Message"))
            alRow.add(m_Event);
        else
            alRow.add(lActionOption.getDefaultValue());
        alRow.add(lActionOption);

        m_lData.add(alRow);
        nRows++;
      }
    }
    if ( nRows > 0 )
    {
      // A single insert event covers all loaded rows; none is fired when no parameter was found.
      fireTableRowsInserted(0, nRows - 1);
    }
    m_nRowInstances = nRows;

  }

  public void moveDataToStore() throws MdException, RemoteException
  {
    // Persist all rows to the store, updating changed names and values
    //

    // clone the old list of Properties
    int         nProperties    = m_alProperties.size();
    ArrayList   alOldProperties = new ArrayList(nProperties);
    for(int iProperties = 0;
        iProperties < nProperties;
        iProperties++)
    {
      alOldProperties.add(m_alProperties.get(iProperties));
    }

    // The association list is emptied and then refilled from the table rows, plus the
    // non-parameter properties that are never shown as rows.
    m_alProperties.removeAllElements();

    //  Loop through all new values and update store
    //
    int nRows =  m_lData.size();
    for (int iRow = 0; iRow < nRows; iRow++)
    {
        Property  oProperty = (Property)getValueAt(iRow,PROPERTY_COL);
        String  oActionOptionName  = (String)getValueAt(iRow,NAME_COL);
        String  oActionOptionValue = (String)getValueAt(iRow,VALUE_COL);
        // A changed name is written to the name, property name and description together.
        if(!oProperty.getName().equals(oActionOptionName))
        {
          // indicates this is a rename of the action option
          //
          oProperty.setName(oActionOptionName);
          oProperty.setPropertyName(oActionOptionName);
          oProperty.setDesc(oActionOptionName);
        }
        if(! oProperty.getDefaultValue().equals(oActionOptionValue))
        {
          oProperty.setDefaultValue(oActionOptionValue);
        }
        m_alProperties.add(oProperty);

        // remove this one from our cloned list
        //
        if(alOldProperties.contains(oProperty))
        {
          alOldProperties.remove(oProperty);
        }
    }
    for (int iOld = 0; iOld < alOldProperties.size(); iOld++)
    {
      Property oOldProperty = (Property)alOldProperties.get(iOld);
      if (!oOldProperty.getPropertyRole().equals("parameter"))
        m_alProperties.add(oOldProperty);
    }
  }

  /**
   * This method finds the row that has the Property
   * object as passed in.
   *
   * @return the -1 if not found .. or else the matching
   * rows
   */
  public int findActionRow(Property oProperty)
  {
    int nRows = getRowCount();

    for (int iRow = 0; iRow < nRows; iRow++)
    {
      if (oProperty.equals(getValueAt(iRow,PROPERTY_COL)))
          return iRow;
    }
    return -1;
  }
  /**
   * This method removes the Property of the given row from its
   * object store.
   */
    public void deleteRowMetadata(int iRow)  throws MdException, RemoteException
    {
      Property prop = (Property)getValueAt(iRow,PROPERTY_COL);
   	  MdObjectStore store = (MdObjectStore)prop.getObjectStore();
   	  store.removeObjectFromStore(prop,"");
    }
}
