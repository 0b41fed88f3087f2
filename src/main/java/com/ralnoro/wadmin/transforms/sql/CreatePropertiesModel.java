/*
 * Shows the name of the create statement's target table as a read-only property at index 0. Every
 * other property and change notice goes to the base clause model. The name is read again from the
 * target's data table whenever the statement reports a target table change.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.CreateSelect;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * Property sheet model of the create statement of the query designer: the name of the target
 * table it creates (read only) and its description.
 */
public class CreatePropertiesModel extends BaseClausePropertiesModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(CreatePropertiesModel.class);

   private static final int PROPERTYCOUNT = 1;
   private static final String TARGETPROPERTY = bundle.getString("CreatePropertiesModel.Property.Target.txt");

   private int m_iTarget;
   private CreateSelect m_create;

   public CreatePropertiesModel(CreateSelect create)
   {
      super(create);
      m_create = create;
      // The value is read once here; handleChange refreshes it when the statement reports a new
      // target table.
      setProperty(m_iTarget, TARGETPROPERTY, getTargetTableName(), getDefaultRenderer());
   }

   protected void initializePropertyIndexes()
   {
      m_iTarget = 0;
      super.initializePropertyIndexes();
   }

   public int getNumberOfProperties()
   {
      // Adds this model's one property to the count of the base clause model's properties.
      return PROPERTYCOUNT + super.getNumberOfProperties();
   }

   protected void handleChange(String sAction)
   {
      if (CreateSelect.TARGETTABLECHANGED.equals(sAction))
         setPropertyValueImpl(m_iTarget, getTargetTableName());
      else
         super.handleChange(sAction);
   }

   /**
    * Walks from the statement to its target table and then to that table's data table, stopping
    * with an empty name at the first null.
    */
   private String getTargetTableName()
   {
      TargetTable table = m_create.getTargetTable();
      DataTable dataTable = (table == null) ? null : table.getDataTable();
      try
      {
         // An empty name stands for no target table, no data table, or a metadata read error; a
         // remote error is reported to the workspace before the empty name is returned.
         return (dataTable == null) ? "" : dataTable.getName(); //$NON-NLS-1$
      }
      catch (MdException e)
      {
         return ""; //$NON-NLS-1$
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
         return ""; //$NON-NLS-1$
      }
   }
}
