package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The properties that every metadata object has, as the quick properties table shows them: its
 * name, description, folder, who has it checked out, who changed it last and when, when it was
 * made, its logical type, its id and its usage version. Subclasses add the properties of their
 * kind of object by giving more indexes and loading more values.
 */
public class RootPropertiesModel extends AbstractPropertiesModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(RootPropertiesModel.class);

   /** The number of properties of this model; the indexes run from 0 to one less. */
   protected static final int ROOT_PROPERTIES_COUNT = 10;

   protected int m_iName;
   protected int m_iDescription;
   protected int m_iFolderLocation;
   protected int m_iCheckedOutBy;
   protected int m_iLastModifiedBy;
   protected int m_iDateUpdated;
   protected int m_iDateCreated;
   protected int m_iLogicalType;
   protected int m_iMetadataID;
   protected int m_iUsageVersion;

   /** The values worked out by loadPropertyValues, handed to the properties by updatePropertyValues. */
   protected Object[] m_aTempValues = new Object[getNumberOfProperties()];

   /**
    * Shared by every instance. A subclass that adds attributes needs its own list and must not
    * refill this one.
    */
   private static List s_lAttributes = null;

   public RootPropertiesModel(Root mdoObject)
   {
      super(mdoObject);
   }

   protected void initializePropertyIndexes()
   {
      // Each index must be distinct and below getNumberOfProperties, because updatePropertyValues
      // walks every index from 0. Subclasses continue from 10.
      m_iName = 0;
      m_iDescription = 1;
      m_iFolderLocation = 2;
      m_iCheckedOutBy = 3;
      m_iLastModifiedBy = 4;
      m_iDateUpdated = 5;
      m_iDateCreated = 6;
      m_iLogicalType = 7;
      m_iMetadataID = 8;
      m_iUsageVersion = 9;
   }

   protected void initializeProperties()
   {
      setProperty(m_iName, bundle.getString("RootPropertiesModel.Name.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iDescription, bundle.getString("RootPropertiesModel.Description.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iFolderLocation, bundle.getString("RootPropertiesModel.FolderLocation.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iCheckedOutBy, bundle.getString("RootPropertiesModel.CheckedOutBy.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iLastModifiedBy, bundle.getString("RootPropertiesModel.LastModifiedBy.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iDateUpdated, bundle.getString("RootPropertiesModel.DateUpdated.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iDateCreated, bundle.getString("RootPropertiesModel.DateCreated.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iLogicalType, bundle.getString("RootPropertiesModel.LogicalType.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iMetadataID, bundle.getString("RootPropertiesModel.MetadataID.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iUsageVersion, bundle.getString("RootPropertiesModel.UsageVersion.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
   }

   public int getNumberOfProperties()
   {
      // Subclasses return a larger count for the indexes they add; the temporary values and the
      // thread array are indexed up to it.
      return ROOT_PROPERTIES_COUNT;
   }

   /** The associations that are read before the values are worked out. */
   protected List getPopulateAttributes()
   {
      if (s_lAttributes == null)
      {
         List attributes = new ArrayList();
         attributes.add("PropertySets"); //$NON-NLS-1$
         attributes.add("ResponsibleParties"); //$NON-NLS-1$
         attributes.add("Trees"); //$NON-NLS-1$
         s_lAttributes = attributes;
      }
      return s_lAttributes;
   }

   /** The template of the objects that are read with the object; subclasses add their own. */
   protected String getPopulateTemplate()
   {
      return "<PropertySet><Properties/><SetProperties/></PropertySet>" //$NON-NLS-1$
         + "<ResponsibleParty><Persons/></ResponsibleParty>" //$NON-NLS-1$
         + "<Tree><ParentTree/></Tree>"; //$NON-NLS-1$
   }

   /** Reads the associations that the values are worked out from. */
   public void populate() throws MdException, RemoteException
   {
      if (m_mdoObject == null)
         return;
      List attributes = getPopulateAttributes();
      for (int i = 0; i < attributes.size(); i++)
         m_mdoObject.getMdObjectAssociation((String)attributes.get(i));
   }

   public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException
   {
      Root object = m_mdoObject;
      m_aTempValues[m_iName] = object.getName();
      m_aTempValues[m_iDescription] = object.getDesc();
      m_aTempValues[m_iFolderLocation] = getFolderLocation(object);
      // A lock holder is shown only while the object is checked out; otherwise the cell holds
      // null.
      m_aTempValues[m_iCheckedOutBy] = object.isCheckedOut() ? object.getLockedBy() : null;
      m_aTempValues[m_iLastModifiedBy] = getModifiedBy(object);
      m_aTempValues[m_iDateUpdated] = object.getMetadataUpdated();
      m_aTempValues[m_iDateCreated] = object.getMetadataCreated();

      String publicType = object.getPublicType();
      // Stays empty when the object has no public type or the server knows no descriptor for it.
      m_aTempValues[m_iLogicalType] = ""; //$NON-NLS-1$
      if (publicType != null && publicType.length() > 0)
      {
         TypeDescriptorInterface type = Workspace.getWorkspace().getUserContext().getAuthServer().getTypeDescriptor(publicType);
         if (type != null)
            m_aTempValues[m_iLogicalType] = type.getType();
      }

      m_aTempValues[m_iMetadataID] = object.getId();
      Object usageVersion = object.getAttrs().get("UsageVersion"); //$NON-NLS-1$
      double dVersion = 0.0;
      // A missing or empty UsageVersion decodes as 0.0. A value that is not a number throws
      // NumberFormatException out of this method.
      if (usageVersion != null && usageVersion.toString().length() > 0)
         dVersion = Double.parseDouble(usageVersion.toString());
      m_aTempValues[m_iUsageVersion] = UsageVersion.decode(dVersion).toString();
   }

   /** The path of the folders the object is in, such as /Shared Data/Tables. */
   protected String getFolderLocation(Root object) throws MdException, RemoteException
   {
      AssociationList trees = object.getTrees();
      if (trees == null || trees.size() == 0)
         return ""; //$NON-NLS-1$
      StringBuffer path = new StringBuffer();
      // Only the first tree is used. Each parent's name is put in front, so Tables inside Shared
      // Data gives "/Shared Data/Tables".
      for (Tree tree = (Tree)trees.get(0); tree != null; tree = tree.getParentTree())
         path.insert(0, '/' + tree.getName());
      return path.toString();
   }

   /** The name of the person that the object's "Modified By" responsible party names, or null. */
   protected String getModifiedBy(Root object) throws MdException, RemoteException
   {
      AssociationList parties = object.getResponsibleParties();
      for (int i = 0; parties != null && i < parties.size(); i++)
      {
         ResponsibleParty party = (ResponsibleParty)parties.get(i);
         // The role must match exactly, case included. A party with no persons is passed over and
         // the next one is tried.
         if ("Modified By".equals(party.getRole())) //$NON-NLS-1$
         {
            AssociationList persons = party.getPersons();
            if (persons.size() > 0)
               return ((Person)persons.get(0)).getName();
         }
      }
      return null;
   }

   public void updatePropertyValues() throws MdException, RemoteException
   {
      // Every slot is copied, including those of subclasses, so a slot that loadPropertyValues
      // never filled sets the value to null.
      for (int i = 0; i < getNumberOfProperties(); i++)
         setPropertyValue(i, m_aTempValues[i]);
   }

   /** Runs the threads of the slow properties one after another and waits for them. */
   public void startUpdatePropertyThreads()
   {
      try
      {
         for (int i = 0; i < getNumberOfProperties(); i++)
         {
            Thread t = m_aUpdatePropertyThreads[i];
            if (t != null)
            {
               // Joining before the next start runs the threads one at a time. A thread can be
               // started only once, so a second call with the same threads throws
               // IllegalThreadStateException.
               t.start();
               t.join();
            }
         }
      }
      catch (InterruptedException e)
      {
         // An interruption leaves the remaining threads unstarted; the error is shown or logged
         // depending on isDisplayErrors.
         if (isDisplayErrors())
            MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
         else
            Workspace.getDefaultLogger().error(bundle.formatString("RootPropertiesModel.UpdatingProperties.InterruptedException.fmt", e.getLocalizedMessage())); //$NON-NLS-1$
      }
   }
}
