/*
 * Shows the extended attributes of one container as an editable table of name, value and
 * description, with a hidden fourth column holding each attribute object. The constructor
 * registers a listener on the container's model and builds the column definitions, and
 * moveDataToModel loads one row per attribute. Table edits are written straight onto the attribute
 * objects. The model's change events come back through the inner listener, which reloads, inserts,
 * deletes or updates rows. dispose detaches that listener.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IExtendedAttributesContainer;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.util.ArrayList;
import java.util.List;

public class ExtendedAttributesTableModel extends WsAbstractTableModel
{
  /**
   * Supplies the localized header text for the three visible columns.
   */
  private static WAdminResource bundle = 
    WAdminResource.getBundle(ExtendedAttributesTableModel.class);

  /**
   * These indices must match the order in which createRowValues adds values, with index 3 as the
   * hidden attribute slot.
   */
  private static final int   NAME_COLUMN    = 0;
  private static final int   VALUE_COLUMN   = 1;
  private static final int   DESCR_COLUMN   = 2;
  private static final int   EXTENSION_COLUMN = 3;

  private static final int   NAME_WIDTH = 100;
  private static final int   VALUE_WIDTH = 100;
  private static final int   DESCR_WIDTH = 200;

  /**
   * Visible plus hidden gives four, which sizes both the column array and each row list.
   */
  private static final int   VISIBLE_COLUMNS = 3;
  private static final int   HIDDEN_COLUMNS = 1;
    
  private IExtendedAttributesContainer m_container;
  private IModelListener             m_lsnrModel;

  public ExtendedAttributesTableModel(IExtendedAttributesContainer container)
  {
    super();
        
    m_container = container;

    // Kept in a field so dispose can remove the same listener instance it added.
    m_lsnrModel = new ModelListener();
    m_container.getModel().addModelListener(m_lsnrModel);


    createColumnDefinitions();
  }

  public void dispose()
  {
    m_container.getModel().removeModelListener(m_lsnrModel);
    // Once disposed, any method that reaches m_container throws NullPointerException, so dispose
    // must be the last call.
    m_container = null;
  }

  private void createColumnDefinitions()
  {
    // Holds 3 + 1 = 4 column definitions.
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

    m_aColumns[NAME_COLUMN] = new WsUniqueNameTableColumn(this, NAME_COLUMN, bundle.getString("ExtendedAttributesTableModel.Name.txt"), NAME_WIDTH, 60);
    m_aColumns[VALUE_COLUMN] = new WsStringTableColumn(VALUE_COLUMN, bundle.getString("ExtendedAttributesTableModel.Value.txt"), VALUE_WIDTH, 256);
    m_aColumns[DESCR_COLUMN] = new WsStringTableColumn(DESCR_COLUMN, bundle.getString("ExtendedAttributesTableModel.Description.txt"), DESCR_WIDTH, 200);
    m_aColumns[EXTENSION_COLUMN] = new WsMetadataTableColumn();
  }

  public int getColumnCount() { return VISIBLE_COLUMNS; }
  public int getHiddenColumnCount() { return HIDDEN_COLUMNS; }

  // OVERRIDDEN METHODS

  public void setValueAt(Object value, int iRow, int iColumn)
  {
    // The attribute comes from the hidden column, and only the attribute is changed here. The
    // visible cell is refreshed later, when the model's change event reaches the listener. A
    // column index outside the three visible ones is ignored.
    IExtendedAttribute ea = (IExtendedAttribute) getValueAt(iRow, EXTENSION_COLUMN);

    if(iColumn == NAME_COLUMN)
    {
      ea.setName((String) value);
    }
    else if(iColumn == DESCR_COLUMN) 
    {
      ea.setDescription((String) value);
    }
    else if(iColumn == VALUE_COLUMN)
    {
      ea.setValue((String) value);
    }
  }


 /**
   * Not supported; this table model does not use a store.
   */
  public void populateStore()
  {
    throw new UnsupportedOperationException("populateStore not supported.  Model does not use a store.");
  }

  public void moveDataToModel()
  {
    // Clearing first lets repeated reloads, such as after an unknown-changes event, run without
    // duplicating rows.
    clear();

    IExtendedAttribute[] aEAs = m_container.getExtendedAttributes();

    for(int iEA=0; iEA < aEAs.length; iEA++)
    {
      // Rows follow the container's array order, so row i holds attribute i.
      m_lData.add(createRowValues(aEAs[iEA]));
    } 
    
    fireTableModelPopulated();
    m_nRowInstances = m_lData.size()+1;
  }

  /**
   * Not supported; changes are made directly to the model.
   */
  public void moveDataToStore()
  {
    throw new UnsupportedOperationException("moveDataToStore not supported.  Changes are made directly to model.");
  }

  // HELPER METHODS

  private List createRowValues(IExtendedAttribute ea)
  {
    // The four values are added in column-index order: name, value, description, then the
    // attribute itself.
    List lValues   = new ArrayList(getColumnCount() + getHiddenColumnCount());

    lValues.add(ea.getName());
    lValues.add(ea.getValue());
    lValues.add(ea.getDescription());
    lValues.add(ea);

    return lValues;
  }

  public int getRowIndex(IExtendedAttribute ea)
  {
    // Compares by reference, not equality, and returns -1 when no row holds this exact attribute
    // object.
    for(int iRow = 0; iRow < m_lData.size(); iRow++)
    {
      List lValues = (List) m_lData.get(iRow);
      if(lValues.get(EXTENSION_COLUMN) == ea)
      {
        return iRow;
      }
    }

    return -1;
  }

  public IExtendedAttribute getExtendedAttributeForRow(int iRow)
  {
    // EXTENSION_COLUMN is the hidden attribute column.
    return (IExtendedAttribute)getValueAt(iRow, EXTENSION_COLUMN);
  }

  public String createUniqueNameForNewExtendedAttribute()
  {
    // The name column builds the default value, so new attributes get names from the same column
    // that edits names.
    return (String) m_aColumns[NAME_COLUMN].createDefaultValue();
  }

  private class ModelListener implements IModelListener
  {
    public void modelChanged(ModelEvent ev)
    {
      String sType = ev.getType();
      IObject obj = ev.getModelObject();

      // event types are interned constants, so identity comparison is used
      if(sType == "ModelController:UnknownChanges")
      {
        // A full reload runs for this event type whatever object it names.
        moveDataToModel();
      }
      else if(obj == m_container)
      {
        // Only additions and removals on this table's own container change the row set. The same
        // events from other objects fall through.
        if(sType == "Object:ExtendedAttributeAdded")
        {
          IExtendedAttribute ea = (IExtendedAttribute) ev.getData();
          int iInsert = m_container.getExtendedAttributesList().indexOf(ea);
          insertRow(iInsert - 1, createRowValues(ea));
        }
        else if (sType == "Object:ExtendedAttributeRemoved")
        {
          // The row is found by reference to the removed attribute.
          deleteRow(getRowIndex((IExtendedAttribute)ev.getData()));
        }
      }
      else if(obj instanceof IExtendedAttribute)
      {
        IExtendedAttribute ea = (IExtendedAttribute) obj;
        
        int iRow = getRowIndex(ea);
        
        // Events for attributes that have no row in this table are ignored.
        if(iRow != -1)
        {
          if(sType == "Object:NameChanged")
          {
            // Calling the superclass setValueAt updates only the cell. The overridden setValueAt
            // would write the value back onto the attribute again.
            ExtendedAttributesTableModel.super.setValueAt(ea.getName(), iRow, NAME_COLUMN);
          }
          else if(sType == "Object:DescriptionChanged")
          {
            ExtendedAttributesTableModel.super.setValueAt(ea.getDescription(), iRow, DESCR_COLUMN);
          }
          else if(sType == "ExtendedAttribute:Value")
          {
            ExtendedAttributesTableModel.super.setValueAt(ea.getValue(), iRow, VALUE_COLUMN);
          }
        }
      }
    }
  }
}
