package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.AbstractObjectAdapter;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import javax.swing.JPopupMenu;

/**
 * Base adapter for data object nodes. Each data node has one input port and one output port, both
 * at index 0, and connects only to data transforms.
 */
public abstract class AbstractDataAdapter extends AbstractObjectAdapter implements IDataNodeAdapter
{
   private static final WAdminResource bundle = WAdminResource.getBundle(AbstractDataAdapter.class); 

   /** The data object model. */
   private IDataObject m_data;
   
   /** The table component displayed in the node details panel. */
   private WsTable m_tableComponent;

   /** The table model used for the table component. */
   private DataNodeColumnsTableModel m_tableModel;

   /**
    * Create new instance.
    */
   public AbstractDataAdapter(IDataObject data) 
   {
      super(data);
      m_data = data;
   }

    /**
     * This method returns index of port for specified object at which connection could be made if exists. 
     * @param obj The transform object.
     * @return The index of node port, or -1 if it does not exist.
     */
   public int getInputPortIndex(IObject obj)
   {
      if (obj instanceof IDataTransform)
      {
         // Port 0 is reported only when the transform is already recorded as a producer of this
         // data object.
         return m_data.containsInProducerTransforms((IDataTransform)obj) ? 0 : -1;
      }
      else
         return -1;
   }

   /**
     * This method returns index of port for specified object at which connection could be made if exists. 
     * @param obj The transform object.
     * @return The index of node port, or -1 if it does not exist.
     */
   public int getOutputPortIndex(IObject obj)
   {
      if (obj instanceof IDataTransform)
      {
         return m_data.containsInConsumerTransforms((IDataTransform)obj) ? 0 : -1;
      }
      else
         return -1;
   }

   /**
    * Gets the popup menu renderer items.
    * @return An array of JMenuItems.
    */
   public final javax.swing.JMenuItem[] getPopupMenuItems()
   {
      return null;
   }
 
   public void addContextMenuItems(JPopupMenu mnuPopup)
   {
   }
   
   /**
    * Determines whether this object can connect to the specified input port.
    * @param obj The source object of the connection.
    * @param nIndex The index of the this object's port at which the connection will be made.
    * @return True if the connection can be made; false, otherwise.
    */
   public boolean connectToInput(IObject obj, int nIndex) 
   {
      // Refuses an input connection from a transform already listed as a producer, so the same
      // producer cannot be connected twice.
      if (nIndex != 0 || !( obj instanceof IDataTransform) || m_data.containsInProducerTransforms((IDataTransform)obj))
         return false;
      return true;
   }

   /**
    * Determines whether this object can connect to another object at the specified output port.
    * @param obj The other object to which a connection is made.
    * @param nIndex The index of the port of this object that is connected.
    * @return True if the connection was successful; false otherwise.
    */
   public boolean connectToOutput(IObject obj, int nIndex) 
   {
      // Unlike input, output has no duplicate check; any data transform may connect at port 0.
      if (nIndex != 0 || !( obj instanceof IDataTransform))
         return false;
      return true;
   }
   
   /**
    * Determines whether the specified input port can be disconnected.
    * @param obj The source object of the connection.
    * @param nIndex The index of the this object's port at which the connection will be removed.
    * @return True if the connection can be removed; false, otherwise.
    */
   public boolean disconnectFromInput(IObject obj, int nIndex) 
   {
      if (nIndex != 0 || !( obj instanceof IDataTransform))
         return false;
      return true;         
   }
   
   /**
    * Determines whether the specified output port can be disconnected from another object.
    * @param obj The other object from which the connection is removed.
    * @param nIndex The index of the this object's port at which the connection will be removed.
    * @return True if the removal was successful; false otherwise.
    */
   public boolean disconnectFromOutput(IObject obj, int nIndex) 
   {
      if (nIndex != 0 || !( obj instanceof IDataTransform))
         return false;
      return true;
   }
   
   /**
    * This method should determine whether a connection of a source object to a port of this data object is valid. <br>
    * @param obj The source object to validate a connection.
    * @param nIndex The port of this object's adapter to validate a connection against.
    * @return True if the connection is valid; false otherwise.
    */
   public boolean isValidConnectToInput(IObject obj, int nIndex)
   {
      // Uses the same rule as connectToInput, so validation and the actual connect agree.
      if (nIndex != 0 || !( obj instanceof IDataTransform) || m_data.containsInProducerTransforms((IDataTransform)obj))
         return false;
      return true;
   }
   
   /**
    * This method should determine if a connection from this object to another object is valid. <br>
    * @param obj The other object to validate a connection.
    * @param nIndex The port of this object's adapter to validate a connection against.
    * @return True if the connection is valid; false otherwise.
    */
   public boolean isValidConnectToOutput(IObject obj, int nIndex) 
   {
      if (nIndex != 0 || !( obj instanceof IDataTransform))
         return false;
      return true;
   }
   
   public WAPropertyTab getNodeDetailsPanel()
   {
      return null;
   }
   
   /**
    * Gets the table component showing the columns of the table object.
    * @return The table component.
    */
   public javax.swing.JTable getTableComponent()
   {
      // Only tables have columns; any other data object throws here.
      if (!(m_data instanceof ITable)) 
         throw new UnsupportedOperationException("Cannot show columns for non-table object.");
      
      // Built on first use and reused after; disposeTableComponent drops the listener and the
      // component, so it is rebuilt on the next request.
      if (m_tableComponent == null)
         createTableComponent((ITable)m_data);
      return m_tableComponent;
   }

   /** 
    * Creates the table component for the node details panel.
    * @param table The table model object.
    */
   protected void createTableComponent(ITable table)
   {
      // The model registers a model listener in its constructor, so disposeTableComponent must be
      // called to remove it.
      m_tableModel = new DataNodeColumnsTableModel(table);
      m_tableComponent = new WsTable(m_tableModel);
      m_tableComponent.setColumnHeaderVisible(false);
      m_tableComponent.setRowHeaderVisible(false);
      m_tableComponent.setEditable(false);
      m_tableComponent.setShowGrid(false);
      m_tableModel.load();
   }
   
   /**
    * Disposes the table model of the table component.
    */
   public void disposeTableComponent()
   {
      // Safe to call before the component was ever created.
      if (m_tableModel != null)
         m_tableModel.dispose();
      m_tableModel = null;
      m_tableComponent = null;
   }

   public String getNodeType()
   {
      return m_data.getPublicType();
   }

   public String getNodeTypeDescription()
   {
      return m_data.getPublicType();
   }

}
