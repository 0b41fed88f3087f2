package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdObjectStoreImpl;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Model to represent a library properties
 *
 */
public class BrowseLibraryPropertiesModel extends BrowsePropertiesModel {

    /**
     * Bundle that will hold onto resources for this class
     */
    private static WAdminResource bundle = WAdminResource.getBundle(BrowseLibraryPropertiesModel.class);

     /**
      * Must equal the number of indexes assigned in initializePropertyIndexes (0 through 15).
      */
     protected static final int LIBRARY_PROPERTIES_COUNT = 16;

    /**
     * The value for Libref
     */
    protected int m_iLibref;// this is populated separately

    /**
     * The value for Path
     */
    protected int m_iPath;// this is populated separately

    /**
     * The value for Server
     */
    protected int m_iServer;// this is populated separately

    /**
     * The value for Libname
     */
    protected int m_iLibname;// this is populated separately


    /**
     * Cache some things so we don't have to regenerate them when populate occurs
     */
    private static String s_strTemplate = null;
    /**
     * Shared across all instances once built; see getPopulateAttributes.
     */
    private static List s_lAttributes = null;


    /**
     * Create the model for the specified library
     *
     * @param lib - the library to represent
     */
    public BrowseLibraryPropertiesModel(SimpleBrowseObject lib) {
        super(lib);
    }

    /**
     * Find out which index each property goes to
     */
    protected void initializePropertyIndexes() {
        m_iName = 0;
        m_iDescription = 1;
        m_iFolderLocation = 2;
        m_iCheckedOutBy = 3;
        // Libref, Path, Server and Libname take slots 4 to 7, pushing the remaining base
        // properties up by four.
        m_iLibref = 4;
        m_iPath = 5;
        m_iServer = 6;
        m_iLibname = 7;
        m_iLastModifiedBy = 8;
        m_iDateUpdated = 9;
        m_iDateCreated = 10;
        m_iDateArchived = 11;
        m_iArchiveName = 12;
        m_iLogicalType = 13;
        m_iMetadataID = 14;
        m_iUsageVersion = 15;
    }
    
    /**
     * Find out The number of property
     */
    public int getNumberOfProperties() {
        return LIBRARY_PROPERTIES_COUNT;
    }

    /**
     * Returns the xml template to use to populate
     * additional attributes...we need to override this to return the package
     * components
     */
    protected String getPopulateTemplate() {
        if (s_strTemplate == null) {
            StringBuffer template = new StringBuffer();
            template.append("<DeployedDataPackage><DeployedComponents/></DeployedDataPackage>");
            s_strTemplate = template.toString();
        }
        return super.getPopulateTemplate() + s_strTemplate;
    }


    /**
     * Return the list of attributes to populate...Needs to return the deployed data
     * package components, the properties, and the using packages
     * @return The list of attributes
     */
    protected List getPopulateAttributes() {
        if (s_lAttributes == null) {
            s_lAttributes = new ArrayList();
            s_lAttributes.addAll(super.getPopulateAttributes());
            // UsingPackages is required by generateLibRef and getLibraryPaths, and
            // DeployedComponents feeds the Server value.
            s_lAttributes.add("DeployedComponents");
            s_lAttributes.add("Properties");
            s_lAttributes.add("UsingPackages");
        }
        return s_lAttributes;
    }

    /**
     * Initialize the libref, path, server and libname properties
     */
    protected void initializeProperties() {
        super.initializeProperties();

        setProperty(m_iLibref, bundle.getString("LibraryPropertiesModel.Libref.txt") , null, getDefaultRenderer()); //$NON-NLS-1$
        setProperty(m_iPath, bundle.getString("LibraryPropertiesModel.Path.txt") , null, getDefaultRenderer()); //$NON-NLS-1$
        setProperty(m_iServer, bundle.getString("LibraryPropertiesModel.Server.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
        setProperty(m_iLibname, bundle.getString("LibraryPropertiesModel.Libname.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
    }

       
    /**
     * Template handed to the object converter so the converted library carries its using packages,
     * properties and directory components for the access path lookup.
     */
    public static String TEMPLATE_LIBACCESS_PATH =
        "<Templates>" +
        "  <SASLibrary>" +
        "      <UsingPackages/>" +
        "      <Properties/>" +
        "  </SASLibrary>" +
        "  <Directory>" +
        "       <DeployedComponents/>" +
        "  </Directory>" +
        "</Templates>";    
    /**
     * Load the properties for this browse object
     */
    public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException {
        super.loadPropertyValues();

        BrowseMetadataInterface browseLibrary = m_browseObject.getBrowseObject();

        // The libref gains a ".schema" suffix when the first using package is a DatabaseSchema,
        // for example LIB1.dbo.
        String strLibRef = BrowseObjectUtil.generateLibRef(browseLibrary);
        List paths = BrowseObjectUtil.getLibraryPaths(browseLibrary);
        List deplCompNames = new ArrayList();
        // Deployed component names become the Server value; an absent list leaves the Server value
        // built from an empty list.
        List deplComp = (List) browseLibrary.get("DeployedComponents");
        if (deplComp != null) {
            Iterator iterator = deplComp.iterator();
            while (iterator.hasNext()) {
               BrowseMetadataInterface object = (BrowseMetadataInterface)iterator.next();
               deplCompNames.add(object.getName());
            }
        }

        // schema may not be found. Not required.
        m_aTempValues[m_iLibref] = strLibRef;
        m_aTempValues[m_iPath] = createCommaDelimitedString(paths);
        m_aTempValues[m_iServer] = createCommaDelimitedString(deplCompNames);
        
        // A temporary object store is created for the conversion and always disposed of in the
        // finally block, even when conversion fails.
        MdObjectStore myStore = Workspace.getMdFactory().createObjectStore(null, "BrowseLibraryProperties::getAccessPath");
        String accessPath = "";
        try {
            // Detaching from the owning store keeps events and child references from reaching the
            // parent while this short-lived store exists.
            MdObjectStoreImpl currentStore = (MdObjectStoreImpl)myStore;
            //remove ourselves as a listener so that events do not go to the parent
            currentStore.getOwningStore().removeMdStoreListener(currentStore); //$NON-NLS-1$
            //remove this store as a child...so we don't leak thru it
            currentStore.getOwningStore().removeChildStore(currentStore);
            
            SASLibrary library = (SASLibrary)ObjectConverter.getInstance().convertToJOMAObject(myStore, 
                                                                                        m_browseObject , TEMPLATE_LIBACCESS_PATH);
            // The libref passed here already includes any schema suffix from generateLibRef.
            accessPath = LibraryUtil.getAccessPath(library, strLibRef, true, false, false);
        } catch (Exception e) {
            // Any failure is logged and replaced by a localized message, so a bad library never
            // stops the other properties from loading.
            Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
            accessPath = bundle.getString("LibraryPropertiesModel.AccessPathInvalid.txt"); 
        } finally {
            myStore.dispose();
        }        
        
        m_aTempValues[m_iLibname] = accessPath;
    }

}
