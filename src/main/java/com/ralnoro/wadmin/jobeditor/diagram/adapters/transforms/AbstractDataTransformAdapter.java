/*
 * Maps a data transform onto diagram ports and links by reading its data source and target lists
 * each time it is asked. Port arrays, port numbers and updated tool tips are all derived from
 * those lists: a data port's number is the object's list position plus one. Connect and disconnect
 * calls on a data port change the lists through the transform, and later port queries reflect the
 * change. Besides the transform, the adapter holds only a push-down flag and, through the base
 * class, an indicator map that updateIndicatorButtons keeps in step with the transform's settings.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.AbstractObjectAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IndicatorFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Base of the adapters of transforms that read and write data objects. Port 0 on each side is
 * the control port; the data ports follow it, one for each data source (input) and data target
 * (output) of the transform, with one more free port while the transform takes another table.
 * Linking a data object to a data port adds it to the transform's sources or targets, and
 * unlinking it removes it.
 */
public abstract class AbstractDataTransformAdapter extends AbstractObjectAdapter implements IDataTransformNodeAdapter, ISourceInvalidMessage
{
   /**
    * Supplies port tool tips and refusal messages; the default data port tool tips are read once
    * at class load, and the numbered ones are read on each call.
    */
   private static final WAdminResource bundle = WAdminResource.getBundle(AbstractDataTransformAdapter.class);

   /** the object types a data port takes unless the transform says otherwise */
   protected static final String[] DEFAULT_TABLE_TYPES = new String[] { "PhysicalTable", "WorkTable" };
   /**
    * Control port descriptions shared by every instance; the 1 goes to the factory as given, as it
    * does for every data port built below.
    */
   protected static final IPortDescription DEFAULT_INPUT_CONTROL_PORT = PortDescriptionFactory.getInstance().createControlInputPortDescriptionForTransform(1);
   protected static final IPortDescription DEFAULT_OUTPUT_CONTROL_PORT = PortDescriptionFactory.getInstance().createControlOutputPortDescriptionForTransform(1);
   /**
    * Unnumbered data port descriptions with a fixed tool tip and the default table types, open to
    * subclasses.
    */
   protected static final IPortDescription DEFAULT_INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
      bundle.getString("AbstractDataTransformAdapter.InputDataPort.ToolTip.txt"), 1, DEFAULT_TABLE_TYPES); //$NON-NLS-1$
   protected static final IPortDescription DEFAULT_OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
      bundle.getString("AbstractDataTransformAdapter.OutputDataPort.ToolTip.txt"), 1, DEFAULT_TABLE_TYPES); //$NON-NLS-1$

   /**
    * Indicator ids boxed once to serve as keys of the indicator map; the factory is asked for an
    * indicator by the int value.
    */
   private static final Integer USER_WRITTEN = Integer.valueOf(IndicatorFactory.USER_WRITTEN);
   private static final Integer PRE_POST = Integer.valueOf(IndicatorFactory.PRE_POST_PROCESS);
   private static final Integer DIAG_MODE = Integer.valueOf(IndicatorFactory.DIAGNOSTIC_MODE);
   private static final Integer CHECKPOINT = Integer.valueOf(IndicatorFactory.CHECKPOINT_SET);

   /**
    * Every port count, index and link check reads this model's source and target lists.
    */
   private IDataTransform m_transform;
   /**
    * Starts false and is only stored and returned here; nothing else in this class reads it.
    */
   private boolean m_bDatabasePushDown;

   public AbstractDataTransformAdapter(IDataTransform transform)
   {
      super(transform);
      m_transform = transform;
   }

   public ITransform getTransform()
   {
      return m_transform;
   }

   protected IDataTransform getDataTransform()
   {
      return m_transform;
   }

   /**
    * The URL of the transform's icon in the given size; null for a transform without an icon
    * of its own.
    */
   public URL getIconURL(int nSize)
   {
      // Because this returns null, getIcon below also returns null unless a subclass overrides one
      // of the two methods.
      return null;
   }

   public Icon getIcon(int nSize)
   {
      // Builds a new ImageIcon, loading the image, on each call; a null URL gives no icon rather
      // than an error.
      URL url = getIconURL(nSize);
      return url == null ? null : new ImageIcon(url);
   }

   // ---------------------------------------------------------------- ports

   public IPortDescription[] getInputPortDescriptions()
   {
      // One extra free port is added when there are no sources or the transform takes another
      // input, plus a slot for the control port. Example: two sources with isAddInputAvailable
      // true give 3 data ports and an array of 4; with it false the array has 3 entries; with no
      // sources it has 2 either way.
      int nPorts = m_transform.getDataSourceList().size();
      if (nPorts == 0 || m_transform.isAddInputAvailable())
         nPorts++;
      IPortDescription[] aPorts = new IPortDescription[nPorts + 1];
      aPorts[0] = DEFAULT_INPUT_CONTROL_PORT;
      // Data ports are numbered from 1 and the number goes into the tool tip, so port 1 shows the
      // first source.
      for (int iPort = 1; iPort < aPorts.length; iPort++)
         aPorts[iPort] = createInputPortDescription(iPort);
      return aPorts;
   }

   public IPortDescription[] getOutputPortDescriptions()
   {
      // Same count as for inputs, using the target list and isAddOutputAvailable.
      int nPorts = m_transform.getDataTargetList().size();
      if (nPorts == 0 || m_transform.isAddOutputAvailable())
         nPorts++;
      IPortDescription[] aPorts = new IPortDescription[nPorts + 1];
      aPorts[0] = DEFAULT_OUTPUT_CONTROL_PORT;
      for (int iPort = 1; iPort < aPorts.length; iPort++)
         aPorts[iPort] = createOutputPortDescription(iPort);
      return aPorts;
   }

   protected IPortDescription createInputPortDescription(int iPort)
   {
      // Each call makes a new description whose tool tip is the formatted port number; being
      // protected, it can be overridden to give ports other types or text.
      return PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
         bundle.formatString("AbstractDataTransformAdapter.InputPort.fmt", String.valueOf(iPort)), 1, DEFAULT_TABLE_TYPES);
   }

   protected IPortDescription createOutputPortDescription(int iPort)
   {
      return PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
         bundle.formatString("AbstractDataTransformAdapter.OutputPort.fmt", String.valueOf(iPort)), 1, DEFAULT_TABLE_TYPES);
   }

   public IPortDescription addInputPortDescription(Object source)
   {
      // The number is the current source count plus one, so with two sources the new port is 3,
      // the slot just after the last source; a null source gives no port.
      return source == null ? null : createInputPortDescription(m_transform.getDataSourceList().size() + 1);
   }

   public IPortDescription addInputPortDescription(Object source, MutableInt index)
   {
      if (source == null)
         return null;
      // The caller picks the port number through index, which is only read here.
      return createInputPortDescription(index.intValue());
   }

   public IPortDescription addOutputPortDescription(Object target)
   {
      return target == null ? null : createOutputPortDescription(m_transform.getDataTargetList().size() + 1);
   }

   public IPortDescription addOutputPortDescription(Object target, MutableInt index)
   {
      if (target == null)
         return null;
      return createOutputPortDescription(index.intValue());
   }

   /**
    * @return the node port that showed the removed source, or -1 when it had none
    */
   public int deleteInputPort(Object source)
   {
      // This finds a port only while the source is still in the list; a transform maps to 0, and
      // an object that is not found maps to -1.
      return (source instanceof IObject) ? getInputPortIndex((IObject) source) : -1;
   }

   public int deleteInputPort(Object source, int iPort)
   {
      // Returns the caller's port as given, with no check against the lists.
      return iPort;
   }

   public int deleteOutputPort(Object target)
   {
      return (target instanceof IObject) ? getOutputPortIndex((IObject) target) : -1;
   }

   public int deleteOutputPort(Object target, int iPort)
   {
      return iPort;
   }

   /**
    * @return the port of the changed source and its new tool tip, or null when it has no port
    */
   public List updateInputPort(Object object)
   {
      // Objects that are not model objects get null; portInfo also gives null for the control port
      // and for objects that are not found.
      if (!(object instanceof IObject))
         return null;
      return portInfo(getInputPortIndex((IObject) object), (IObject) object);
   }

   public List updateOutputPort(Object object)
   {
      if (!(object instanceof IObject))
         return null;
      return portInfo(getOutputPortIndex((IObject) object), (IObject) object);
   }

   private List portInfo(int iPort, IObject obj)
   {
      if (iPort < 1)
         return null;
      // The port number as an Integer comes first and the object's name, the new tool tip, second;
      // callers read the entries by position.
      List lInfo = new ArrayList();
      lInfo.add(Integer.valueOf(iPort));
      lInfo.add(obj.getName());
      return lInfo;
   }

   public int getInputPortIndex(IObject obj)
   {
      // Any transform belongs on the control port whether or not it is linked; indexOf compares
      // with equals and finds only the first match.
      if (obj instanceof ITransform)
         return 0;
      int iIndex = m_transform.getDataSourceList().indexOf(obj);
      return iIndex < 0 ? -1 : iIndex + 1;
   }

   public int getOutputPortIndex(IObject obj)
   {
      if (obj instanceof ITransform)
         return 0;
      int iIndex = m_transform.getDataTargetList().indexOf(obj);
      return iIndex < 0 ? -1 : iIndex + 1;
   }

   public int[] getInputPortIndexes(IObject obj)
   {
      return indexesOf(m_transform.getDataSourceList(), obj);
   }

   public int[] getOutputPortIndexes(IObject obj)
   {
      return indexesOf(m_transform.getDataTargetList(), obj);
   }

   private static int[] indexesOf(List lObjects, IObject obj)
   {
      List lIndexes = new ArrayList();
      for (int i = 0; i < lObjects.size(); i++)
      {
         // Compares by identity, unlike indexOf in getInputPortIndex, and collects every match: a
         // list [A, B, A] gives [1, 3] for A.
         if (lObjects.get(i) == obj)
            lIndexes.add(Integer.valueOf(i + 1));
      }
      // An object that is not in the list gives an empty array, never null.
      int[] aIndexes = new int[lIndexes.size()];
      for (int i = 0; i < aIndexes.length; i++)
         aIndexes[i] = ((Integer) lIndexes.get(i)).intValue();
      return aIndexes;
   }

   // ---------------------------------------------------------------- links

   /**
    * The control port takes only transforms; a data port takes a data object that is not yet a
    * source of the transform.
    */
   public boolean isValidConnectToInput(IObject obj, int nIndex)
   {
      // A negative index fails; an object that is already a source is refused, so it cannot fill
      // two input ports.
      if (nIndex == 0)
         return obj instanceof ITransform;
      return nIndex > 0 && obj instanceof IDataObject && !m_transform.containsInDataSources((IDataObject) obj);
   }

   public boolean isValidConnectToOutput(IObject obj, int nIndex)
   {
      if (nIndex == 0)
         return obj instanceof ITransform;
      // Outputs also need isDataTargetsAllowed, so a transform that bars targets refuses every
      // data link on the output side, while port 0 still accepts transforms.
      return nIndex > 0 && obj instanceof IDataObject && m_transform.isDataTargetsAllowed()
         && !m_transform.containsInDataTargets((IDataObject) obj);
   }

   /**
    * Control links are kept by the job's control flow, not by the transform, so only data ports
    * change the transform here.
    */
   public boolean connectToInput(IObject obj, int nIndex)
   {
      // Port 0 passes the check for a transform but still returns false, so the model is left
      // unchanged. The index picks no slot: addDataSource gets only the object.
      if (!isValidConnectToInput(obj, nIndex) || nIndex == 0)
         return false;
      m_transform.addDataSource((IDataObject) obj);
      return true;
   }

   public boolean connectToOutput(IObject obj, int nIndex)
   {
      if (!isValidConnectToOutput(obj, nIndex) || nIndex == 0)
         return false;
      m_transform.addDataTarget((IDataObject) obj);
      return true;
   }

   public boolean disconnectFromInput(IObject obj, int nIndex)
   {
      // The index only has to be above 0 and need not be the object's own port; the object is
      // refused unless it is a current source.
      if (nIndex <= 0 || !(obj instanceof IDataObject) || !m_transform.containsInDataSources((IDataObject) obj))
         return false;
      m_transform.removeDataSource((IDataObject) obj);
      return true;
   }

   public boolean disconnectFromOutput(IObject obj, int nIndex)
   {
      if (nIndex <= 0 || !(obj instanceof IDataObject) || !m_transform.containsInDataTargets((IDataObject) obj))
         return false;
      m_transform.removeDataTarget((IDataObject) obj);
      return true;
   }

   public String getInvalidConnectInputMessage(IObject oSource, int nIndex)
   {
      // Names the data object when it is already a source; every other refusal, such as a wrong
      // port or object type, gets the generic message naming this transform.
      if (oSource instanceof IDataObject && m_transform.containsInDataSources((IDataObject) oSource))
         return bundle.formatString("AbstractDataTransformAdapter.AlreadySource.fmt", oSource.getName());
      return bundle.formatString("AbstractDataTransformAdapter.InvalidInput.fmt", getName());
   }

   public String getInvalidConnectOutputMessage(IObject oTarget, int nIndex)
   {
      if (oTarget instanceof IDataObject && m_transform.containsInDataTargets((IDataObject) oTarget))
         return bundle.formatString("AbstractDataTransformAdapter.AlreadyTarget.fmt", oTarget.getName());
      return bundle.formatString("AbstractDataTransformAdapter.InvalidOutput.fmt", getName());
   }

   public boolean isAutomaticAddToControlFlow()
   {
      return true;
   }

   /**
    * True for every port number, including the control port 0.
    */
   public boolean isMappingAutomatically(int nPort)
   {
      return true;
   }

   public boolean isPropagatingAutomatically(int nPort)
   {
      return true;
   }

   public boolean isDatabasePushDown()
   {
      return m_bDatabasePushDown;
   }

   public void setDatabasePushDown(boolean bDatabasePushDown)
   {
      m_bDatabasePushDown = bDatabasePushDown;
   }

   // ---------------------------------------------------------------- node look and menus

   public String getNodeType()
   {
      return getName();
   }

   public String getNodeTypeDescription()
   {
      return getName();
   }

   public WAPropertyTab getNodeDetailsPanel()
   {
      // Built with true, so the details panel keeps its where-used settings under the Details
      // prefix, apart from the property dialog's.
      return createMappingsTab(true);
   }

   public final JMenuItem[] getPopupMenuItems()
   {
      // Final, so subclasses cannot supply items here; addContextMenuItems, which adds nothing in
      // this class, is left open to them.
      return null;
   }

   public void addContextMenuItems(JPopupMenu mnuPopup)
   {
   }

   /**
    * Brings the indicators in line with the transform: user written code, pre- and post-process
    * code, diagnostics and checkpoint.
    */
   public void updateIndicatorButtons()
   {
      // Rereads all four flags on each call; pre- and post-process code share one indicator, which
      // is on when either is used.
      setIndicator(USER_WRITTEN, m_transform.isUsingUserWrittenCode());
      setIndicator(PRE_POST, m_transform.isUsingPreProcessCode() || m_transform.isUsingPostProcessCode());
      setIndicator(DIAG_MODE, m_transform.isCollectingDiagnostics());
      setIndicator(CHECKPOINT, m_transform.isCheckpointEnabled());
   }

   private void setIndicator(Integer iId, boolean bOn)
   {
      // Adds an indicator only when it is missing, so the same button is kept while its flag stays
      // on; a flag that is off drops it from the map.
      if (bOn && !getIndicatorsMap().containsKey(iId))
         getIndicatorsMap().put(iId, IndicatorFactory.getInstance().getIndicator(iId.intValue()));
      else if (!bOn)
         getIndicatorsMap().remove(iId);
   }

   public List getIndicatorButtons()
   {
      // Refreshes first, so the list matches the transform's flags at call time; the copy can be
      // changed without touching the map.
      updateIndicatorButtons();
      return new ArrayList(getIndicatorsMap().values());
   }

   // ---------------------------------------------------------------- property tabs

   protected MappingsTab.Configuration createMappingsConfiguration(boolean forADetailsTab)
   {
      MappingsTab.Configuration config = new MappingsTab.Configuration();
      // The prefix separates the stored where-used settings of the details panel (true) from those
      // of the properties dialog (false).
      config.setWhereUsedSettingsKeyPrefix(forADetailsTab ? "Details" : "Properties");
      return config;
   }

   protected WAPropertyTab createMappingsTab(boolean forADetailsTab)
   {
      // Each call makes a new tab bound to the transform.
      return new MappingsTab(m_transform, createMappingsConfiguration(forADetailsTab));
   }
}
