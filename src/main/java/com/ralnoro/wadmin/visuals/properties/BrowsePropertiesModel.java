/*
 * Shows the general properties of a browsed metadata object as twelve labelled rows.
 * initializePropertyIndexes assigns each row a slot, and initializeProperties gives each slot a
 * localized label. populate refetches the object from the authentication server together with its
 * property sets, responsible parties and trees. loadPropertyValues then reads that fetched object
 * into the m_aTempValues array, and updatePropertyValues copies the array into the displayed rows.
 * The static helpers find values nested in the fetched associations: the "Modified By" party, the
 * "Archive" property set and the modifying product.
 */
package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataChangeManagementUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class BrowsePropertiesModel extends AbstractBrowsePropertiesModel {

  /**
   * bundle for visuals messages
   */
  private static WAdminResource bundle = WAdminResource.getBundle(BrowsePropertiesModel.class);

  /**
   * Row count, covering slots 0 to 11. It must match the twelve index fields, because it also
   * sizes m_aTempValues and bounds the copy and thread loops.
   */
  protected static final int ROOT_PROPERTIES_COUNT = 12;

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

  protected int m_iDateArchived;

  protected int m_iArchiveName;

  /**
   * The array is sized from the overridable getNumberOfProperties while the object is being
   * constructed. A subclass that returns a larger count therefore gets a larger array without
   * changing this line.
   */
  protected Object[] m_aTempValues = new Object[getNumberOfProperties()];

  public BrowsePropertiesModel(SimpleBrowseObject mdoObject) {
    super(mdoObject);
  }

  /**
   * Sets up the property index values.
   */
  @Override
  protected void initializePropertyIndexes() {
    // Slot numbers set the row order, which differs from the field declarations. The archive rows
    // take slots 7 and 8, between the creation date and the logical type.
    m_iName = 0;
    m_iDescription = 1;
    m_iFolderLocation = 2;
    m_iCheckedOutBy = 3;
    m_iLastModifiedBy = 4;
    m_iDateUpdated = 5;
    m_iDateCreated = 6;
    m_iDateArchived = 7;
    m_iArchiveName = 8;
    m_iLogicalType = 9;
    m_iMetadataID = 10;
    m_iUsageVersion = 11;
  }

  /**
   * Sets up the names of properties. Allow a subclass to change the display names.
   */
  @Override
  protected void initializeProperties() {
    // Each row starts with a bundle label, a null value and the default renderer. The values are
    // filled later by updatePropertyValues.
    setProperty(m_iName, bundle.getString("RootPropertiesModel.Name.txt"), null, getDefaultRenderer());
    setProperty(m_iDescription, bundle.getString("RootPropertiesModel.Description.txt"), null, getDefaultRenderer());
    setProperty(m_iFolderLocation, bundle.getString("RootPropertiesModel.FolderLocation.txt"), null,
        getDefaultRenderer());
    setProperty(m_iCheckedOutBy, bundle.getString("RootPropertiesModel.CheckedOutBy.txt"), null,
        getDefaultRenderer());
    setProperty(m_iLastModifiedBy, bundle.getString("RootPropertiesModel.LastModifiedBy.txt"),
        null, getDefaultRenderer());
    setProperty(m_iDateUpdated, bundle.getString("RootPropertiesModel.DateUpdated.txt"), null,
        getDefaultRenderer());
    setProperty(m_iDateCreated, bundle.getString("RootPropertiesModel.DateCreated.txt"), null,
        getDefaultRenderer());
    setProperty(m_iDateArchived, bundle.getString("RootPropertiesModel.DateArchived.txt"), null,
        getDefaultRenderer());
    setProperty(m_iArchiveName, bundle.getString("RootPropertiesModel.ArchiveName.txt"), null,
        getDefaultRenderer());
    setProperty(m_iLogicalType, bundle.getString("RootPropertiesModel.LogicalType.txt"), null, getDefaultRenderer());
    setProperty(m_iMetadataID, bundle.getString("RootPropertiesModel.MetadataID.txt"), null, getDefaultRenderer());
    setProperty(m_iUsageVersion, bundle.getString("RootPropertiesModel.UsageVersion.txt"), null,
        getDefaultRenderer());
  }

  /**
   * Returns the number of properties displayed for this model.
   */
  @Override
  public int getNumberOfProperties() {
    return ROOT_PROPERTIES_COUNT;
  }

  @Override
  public void populate() throws MdException, RemoteException {
    // Builds a Templates document for the server request. It holds this object's own get-XML,
    // built from its type, its id and the three association names from getPopulateAttributes,
    // followed by the fixed templates.
    StringBuffer sbTemplate = new StringBuffer();

    sbTemplate.append("<Templates>");

    String objectXML = Workspace.getWorkspace().getMdObjectFactory().getOMIUtil()
        .createGetXMLString(m_browseObject.getMetadataType(), m_browseObject.getID(), null,
            getPopulateAttributes());

    // Tree, PropertySet and ResponsibleParty objects already have an entry in the fixed templates
    // from getPopulateTemplate. Their own XML is therefore not added a second time.
    if (!isBasicStructuredObject(m_browseObject)) {
      sbTemplate.append(objectXML);
    }

    sbTemplate.append(getPopulateTemplate());

    sbTemplate.append("</Templates>");
    String template = sbTemplate.toString();

    int mdFlags = -2080350180;

    try {
      ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
      Filter filter = new Filter();
      filter.setExplicitSearchString("", objectXML);
      filter.setOMRTemplate(template);
      filter.setOMRFlags(mdFlags);
      // The browse key is the id, a slash, then the metadata type. For example, id "A5" of type
      // "Tree" gives "A5/Tree".
      String sKey = m_browseObject.getID() + "/" + m_browseObject.getMetadataType();
      BrowseMetadataInterface root = server.browseFetch(sKey, filter);
      // Replacing the browse object means that loadPropertyValues reads the refetched data,
      // including its associations. If a ServiceException occurs, the message is shown and the
      // previous object stays in place.
      m_browseObject = new SimpleBrowseObjectImpl(root);
    } catch (ServiceException ex) {
      MessageUtil.displayServiceExceptionMessage(ex);
    }
  }

  /**
   * Checks to see if the passed in object is a basic structured meta data type. If so, then it
   * will return true. Otherwise, it will return false
   */
  private boolean isBasicStructuredObject(SimpleBrowseObject browseObject) {
    // A null object gives false. The type must match one of the three names exactly, including
    // case.
    boolean returnValue = false;

    if (browseObject != null) {
      String type = browseObject.getMetadataType();

      if ("Tree".equals(type)) {
        returnValue = true;
      } else if ("PropertySet".equals(type)) {
        returnValue = true;
      } else if ("ResponsibleParty".equals(type)) {
        returnValue = true;
      }
    }

    return returnValue;
  }

  /**
   * Shared by all instances and built on the first call to getPopulateTemplate. Later calls return
   * the same string.
   */
  private static String s_strTemplate = null;

  protected String getPopulateTemplate() {
    if (s_strTemplate == null) {
      StringBuffer template = new StringBuffer();
      template.append("<PropertySet><Properties/><SetProperties/></PropertySet>");
      template.append("<ResponsibleParty><Persons/></ResponsibleParty>");
      template.append(
          "<Tree Name=\"\"><ParentTree/><ResponsibleParties/><SoftwareComponents/><PropertySets/></Tree>");
      s_strTemplate = template.toString();
    }
    return s_strTemplate;
  }

  /**
   * The list is shared by all instances and handed out directly, so anything a caller adds to it
   * is seen by every later populate.
   */
  private static List s_lAttributes = null;
  private static final String MODIFIED_BY_PRODUCT = "ModifiedByProduct";
  /**
   * Name of the property set that getModifiedByProductFor passes to BrowsePropertyHandler,
   * together with the MODIFIED_BY_PRODUCT option name.
   */
  private static final String MODIFIED_BY_PRODUCT_PROPERTY_SET = "ModifiedByProductPropertySet";

  protected List getPopulateAttributes() {
    if (s_lAttributes == null) {
      s_lAttributes = new ArrayList();
      s_lAttributes.add("PropertySets");
      s_lAttributes.add("ResponsibleParties");
      s_lAttributes.add("Trees");
    }
    return s_lAttributes;
  }

  /**
   * Loads the property values into the temp values.
   */
  @Override
  public void loadPropertyValues()
      throws MdException, RemoteException, ServiceException, LogicalTypeException {
    // Every value read here comes from the object that populate last stored in m_browseObject.
    BrowseMetadataInterface browse = m_browseObject.getBrowseObject();

    m_aTempValues[m_iName] = m_browseObject.getName();
    m_aTempValues[m_iDescription] = browse.getDescription();
    m_aTempValues[m_iFolderLocation] = getFolderLocation(m_browseObject);
    m_aTempValues[m_iUsageVersion] = getUsageVersion(browse).toString();

    // The lock owner is looked up by name only when isCheckedOut reports the object as checked
    // out. Otherwise the row stays empty.
    if (isCheckedOut(m_browseObject.getBrowseObject())) {
      m_aTempValues[m_iCheckedOutBy] =
          WsMetadataChangeManagementUtil.getNameOfOwnerFor(getLockedBy(browse));
    } else {
      m_aTempValues[m_iCheckedOutBy] = null;
    }

    m_aTempValues[m_iLastModifiedBy] = getModifiedByUserFor(browse);

    // When a product name is present, the row combines the formatted modification date and the
    // product through the bundle format. Without a product name, the row holds the date alone,
    // which is empty when there is no date.
    String modifiedByProduct = getModifiedByProductFor(browse);
    if (modifiedByProduct != null && modifiedByProduct.length() != 0) {
      m_aTempValues[m_iDateUpdated] =
          bundle.formatString("RootPropertiesModel.DateUpdated.Time.fmt",
              getFormatedModifiedDateString(browse), modifiedByProduct);
    } else {
      m_aTempValues[m_iDateUpdated] = getFormatedModifiedDateString(browse);
    }

    m_aTempValues[m_iDateCreated] = getFormatedCreateDateString(browse);

    String publicType = m_browseObject.getPublicType();

    // The logical type comes from the server's type descriptor for the public type. It is an empty
    // string when there is no public type or when no descriptor is returned.
    if (publicType != null && publicType.length() > 0) {
      TypeDescriptorInterface typeInterface = Workspace.getWorkspace().getUserContext()
          .getAuthServer().getTypeDescriptor(publicType);

      if (typeInterface != null) {
        m_aTempValues[m_iLogicalType] = typeInterface.getType();
      } else {
        m_aTempValues[m_iLogicalType] = "";
      }
    } else {
      m_aTempValues[m_iLogicalType] = "";
    }

    m_aTempValues[m_iMetadataID] = m_browseObject.getID();

    // Both archive rows come from the property set named "Archive". They are empty strings when
    // that set or the matching property is absent.
    m_aTempValues[m_iDateArchived] = getFormattedArchivedDateString(browse);
    m_aTempValues[m_iArchiveName] = getArchiveName(browse);
  }

  protected UsageVersion getUsageVersion(BrowseMetadataInterface browse) {
    UsageVersion version = null;

    // The UsageVersion attribute is read as text. A missing or empty value decodes 0.0 as the base
    // version. Text that is not a number makes Double.parseDouble throw NumberFormatException.
    String sUsageVersion = (String) (browse.get("UsageVersion"));

    if (sUsageVersion != null && sUsageVersion.length() > 0) {
      double dVersion = Double.parseDouble(sUsageVersion);

      version = UsageVersion.decode(dVersion);
    } else {
      // return the base
      version = UsageVersion.decode(0.0);
    }

    return version;
  }

  /**
   * Copies the temp values to the properties.
   */
  @Override
  public void updatePropertyValues() throws MdException, RemoteException {
    // Copies slots 0 to count-1 in order. Any slot that loadPropertyValues did not set is copied
    // as null.
    for (int i = 0; i < getNumberOfProperties(); i++) {
      setPropertyValue(i, m_aTempValues[i]);
    }
  }

  /**
   * Starts each update property thread and waits for it to finish.
   */
  @Override
  public void startUpdatePropertyThreads() {
    // The threads run one at a time, because each is started and joined before the next begins.
    // Null entries are skipped. An interrupt during a join ends the loop, so the remaining threads
    // never start. The error is then shown or logged, depending on isDisplayErrors.
    try {
      for (int i = 0; i < getNumberOfProperties(); i++) {
        Thread t = m_aUpdatePropertyThreads[i];

        if (t != null) {
          t.start();

          t.join();
        }
      }
    } catch (InterruptedException e) {
      if (isDisplayErrors()) {
        MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
      } else {
        Workspace.getDefaultLogger().error(bundle.formatString(
            "RootPropertiesModel.UpdatingProperties.InterruptedException.fmt",
            e.getLocalizedMessage()));
      }
    }
  }

  /**
   * A null list gives null, and an empty list gives an empty string. The delimiter goes only
   * between items, so ["a","b","c"] with ", " gives "a, b, c". Each element is appended in its
   * string form.
   */
  protected String createDelimitedString(List values, String delimiter) {

    if (values == null) {
      return null;
    }

    StringBuffer sb = new StringBuffer();

    int nValues = values.size();

    for (int i = 0; i < nValues; i++) {
      sb.append(values.get(i));

      if (i < nValues - 1) {
        sb.append(delimiter);
      }
    }

    return sb.toString();
  }

  protected String createCommaDelimitedString(List values) {
    return this.createDelimitedString(values, ", ");
  }

  /**
   * Walks up the chain of first parents and puts "/" plus each folder name in front of the path.
   * The topmost folder therefore ends up first. An object in "Reports", whose own parent is
   * "Shared", gives "/Shared/Reports".
   */
  protected String getFolderLocation(SimpleBrowseObject browse) {
    BrowseMetadataInterface browseObject = browse.getBrowseObject();

    BrowseMetadataInterface parentFolder = null;

    List parents = browseObject.getParents();

    char pathSeparator = '/';

    if ((parents != null) && (parents.size() > 0)) {
      parentFolder = (BrowseMetadataInterface) (parents.get(0));

      StringBuffer path = new StringBuffer();

      for (; parentFolder != null;) {
        path.insert(0, (pathSeparator + parentFolder.getName()));

        List parentList = parentFolder.getParents();

        if ((parentList != null) && (parentList.size() > 0)) {
          parentFolder = (BrowseMetadataInterface) (parentList.get(0));
        } else {
          parentFolder = null;
        }
      }

      return path.toString();
    }

    // An object with no parents gives "/" if it is a folder and "" otherwise.
    if (browseObject.isAFolder()) {
      return "/";
    }

    return "";
  }

  protected String getFormatedCreateDateString(BrowseMetadataInterface browseObject) {
    String returnValue = "";

    Date date = browseObject.getCreateDateAsDate();

    if (date != null) {
      // Uses the default-locale MEDIUM date and time style. A new formatter is made on each call,
      // and a missing date gives "".
      DateFormat fmtDefault = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
      returnValue = fmtDefault.format(date);
    }

    return returnValue;
  }

  protected String getFormatedModifiedDateString(BrowseMetadataInterface browseObject) {
    String returnValue = "";
    Date date = browseObject.getModifyDateAsDate();
    if (date != null) {
      DateFormat fmtDefault = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
      returnValue = fmtDefault.format(date);
    }
    return returnValue;
  }

  /**
   * True when the change state is non-empty and the lock owner contains a dot, or when the change
   * state contains "Check" anywhere. For example, the state "CheckedOut" returns true whatever the
   * lock owner is.
   */
  public boolean isCheckedOut(BrowseMetadataInterface browseObject) throws RemoteException {
    String strChangeState = (String) (browseObject.get("ChangeState"));
    String strLockedBy = getLockedBy(browseObject);

    if (((strChangeState.length() > 0) && (strLockedBy.indexOf(".") > -1))
        || (strChangeState.indexOf("Check") > -1)) {
      return true;
    }
    return false;
  }

  /**
   * Returns the raw LockedBy attribute. loadPropertyValues passes it to
   * WsMetadataChangeManagementUtil to get a display name.
   */
  public String getLockedBy(BrowseMetadataInterface browseObject) {
    return (String) (browseObject.get("LockedBy"));
  }

  /**
   * Returns the first responsible party whose Role is exactly "Modified By". A null browse object,
   * no parties or no match all give null.
   */
  private static BrowseMetadataInterface getModifiedByResponsiblePartyFor(
      BrowseMetadataInterface browse) throws MdException, RemoteException {
    if (browse == null) {
      return null;
    }

    List parties = (List) browse.get("ResponsibleParties");
    if (parties != null && parties.size() > 0) {
      Iterator iterator = parties.iterator();
      while (iterator.hasNext()) {
        BrowseMetadataInterface brParty = (BrowseMetadataInterface) iterator.next();
        if ("Modified By".equals(brParty.get("Role"))) {
          return brParty;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first property set whose PropertySetName is exactly "Archive", or null.
   */
  private static BrowseMetadataInterface getArchiveInfo(BrowseMetadataInterface browse)
      throws MdException, RemoteException {
    if (browse == null) {
      return null;
    }
    List sets = (List) browse.get("PropertySets");
    if (sets != null) {
      Iterator iterator = sets.iterator();
      while (iterator.hasNext()) {
        BrowseMetadataInterface set = (BrowseMetadataInterface) iterator.next();
        if ("Archive".equals(set.get("PropertySetName"))) {
          return set;
        }
      }
    }
    return null;
  }

  /**
   * The DateArchived DefaultValue is parsed as milliseconds since the epoch and formatted in the
   * MEDIUM style. For example, "0" gives the epoch moment in the local time zone.
   */
  private static String getFormattedArchivedDateString(BrowseMetadataInterface browse)
      throws MdException, RemoteException {
    BrowseMetadataInterface set = getArchiveInfo(browse);
    if (set == null) {
      return "";
    }
    List properties = (List) set.get("SetProperties");
    if (properties != null) {
      Iterator iterator = properties.iterator();
      while (iterator.hasNext()) {
        BrowseMetadataInterface property = (BrowseMetadataInterface) iterator.next();
        if ("DateArchived".equals(property.get("PropertyName"))) {

          String value = (String) property.get("DefaultValue");
          Date date = new Date(Long.parseLong(value));

          DateFormat fmtDefault =
              DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
          return fmtDefault.format(date);
        }
      }
    }
    return "";
  }

  /**
   * Returns the ArchiveName DefaultValue unchanged. It returns "" when there is no Archive set, no
   * SetProperties list or no ArchiveName property.
   */
  private static String getArchiveName(BrowseMetadataInterface browse)
      throws MdException, RemoteException {
    BrowseMetadataInterface set = getArchiveInfo(browse);
    if (set == null) {
      return "";
    }
    List properties = (List) set.get("SetProperties");
    if (properties != null) {
      Iterator iterator = properties.iterator();
      while (iterator.hasNext()) {
        BrowseMetadataInterface property = (BrowseMetadataInterface) iterator.next();
        if ("ArchiveName".equals(property.get("PropertyName"))) {

          return (String) property.get("DefaultValue");
        }
      }
    }
    return "";
  }

  /**
   * Returns the name of the person that last modified the meta data object, or null if there is
   * none.
   */
  public static String getModifiedByUserFor(BrowseMetadataInterface browse)
      throws MdException, RemoteException {
    // Find the "Modified By" responsible party

    BrowseMetadataInterface rp = getModifiedByResponsiblePartyFor(browse);

    // Only the first person linked to the "Modified By" party is used, and that person's name is
    // returned.
    if (rp != null) {

      // Get the "Person" associated with that

      List persons = (List) rp.get("Persons");
      if (persons != null && persons.size() > 0) {
        BrowseMetadataInterface p = (BrowseMetadataInterface) persons.get(0);
        if (p != null) {
          // Get the name of the person
          return p.getName();
        }
      }
    }
    return null;
  }

  /**
   * Gets the value for the <i>Modified By Product</i> property.
   */
  public static String getModifiedByProductFor(BrowseMetadataInterface r)
      throws MdException, RemoteException {
    // The result can be null or empty, and loadPropertyValues checks for both before adding the
    // product to the date row.
    BrowsePropertyHandler handler =
        new BrowsePropertyHandler(r, MODIFIED_BY_PRODUCT_PROPERTY_SET);
    return handler.getSpecificOptionValue(MODIFIED_BY_PRODUCT);
  }
}
