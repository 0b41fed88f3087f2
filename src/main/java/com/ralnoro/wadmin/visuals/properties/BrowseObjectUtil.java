package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Util class to aid in the wrapping of browse objects
 *
 */
public class BrowseObjectUtil
    implements SimpleBrowseObject {

    SimpleBrowseObject m_browseObject = null;
	BrowseMetadataInterface m_browse ;
	

    /**
     * The native type for a base library
     */
    private final static String BASE_SAS_LIBRARY = "BASE";//$NON-NLS-1$
    
    /**
     * Fails fast on null since every accessor below delegates to the wrapped object.
     */
    public BrowseObjectUtil(SimpleBrowseObject object) {
        if (object == null) {
            throw new IllegalArgumentException("object cannot be null"); //$NON-NLS-1$
        }
        m_browseObject = object;
    	// The browse object is captured here and kept in step by setBrowseObject, so both fields
    	// must change together.
    	m_browse = m_browseObject.getBrowseObject();
    }

    
	public BrowseMetadataInterface getBrowseObject() {
		return m_browse ;
    }

    /**
     * <p>
     * Returns the State value.
     * </p>
     * 
     * @return Returns the ChangeState.
     */
    public String getChangeState() {
    	return m_browseObject.getChangeState();
    }

    public String getISEntityKey() {
        return m_browseObject.getISEntityKey();
    }

    /**
     * <p>
     * Returns the LockedBy value.
     * </p>
     * 
     * @return Returns the LockedBy.
     */
    public String getLockedBy() {
        return m_browseObject.getLockedBy();
    }

    /**
     * <p>
     * Returns whether the wrapped object is a folder
     * </p>
     * 
     * @return Returns true for a folder
     */
    public boolean isAFolder() {
        return m_browseObject.isAFolder();
    }

    /**
     * <p>
     * Sets the internal browse object
     * </p>
     * 
     * @param browseObject browse metadata object : The browse object for the
     * wrapped
     */
    public void setBrowseObject(BrowseMetadataInterface browseObject) {
        // Updates the wrapped object and the cached copy together so get and getBrowseObject
        // agree.
        m_browseObject.setBrowseObject(browseObject);
    	m_browse = browseObject;
    }

    /**
     * <p>
     * Returns the ID value.
     * </p>
     * 
     * @return Returns the ID.
     */
    public String getID() {
        return m_browseObject.getID();
    }

    /**
     * <p>
     * Returns the MetadataType value.
     * </p>
     * 
     * @return Returns the MetadataType.
     */
    public String getMetadataType() {
        return m_browseObject.getMetadataType();
    }

    /**
     * <p>
     * Returns the Name value.
     * </p>
     * 
     * @return Returns the Name.
     */
    public String getName() {
        return m_browseObject.getName();
    }

    /**
     * <p>
     * Returns the PublicType value.
     * </p>
     * 
     * @return Returns the PublicType.
     */
    public String getPublicType() {
        return m_browseObject.getPublicType();
    }

    /**
     * @return Returns the isNew.
     */
    public boolean isNew() {
        return m_browseObject.isNew();
    }

    /**
     * <p>
     * Returns the IsPublicToUser value
     * </p>
     * 
     * @return Returns the IsPublicToUser
     */
    public boolean isPublicObject() {
        return m_browseObject.isPublicObject();
    }

    public Object get(String key) {
    	return m_browse.get(key) ;
    }
    
    
    /**
     * Generates the libref for a library, followed by the schema name
     * when the library uses a database schema
     * @param library The library browse object
     * @return The libref
     */
    public static String generateLibRef(BrowseMetadataInterface library) { 	
        StringBuffer libref = new StringBuffer();
        // A missing Libref is appended as the text "null".
        libref.append(library.get("Libref")); //$NON-NLS-1$
        BrowseMetadataInterface schema = getSchemaForLibrary(library);           
        if (schema != null) {
            libref.append( '.');
            libref.append(schema.get("SchemaName")); //$NON-NLS-1$
        }            
        return libref.toString();
    }


    /**
     * Find the DatabaseSchema metadata object used by the SASLibrary
     * @param library SASLibrary metadata object
     * @return browse metadata object for the DatabaseSchema
     * null = Not found
     */
    public static BrowseMetadataInterface getSchemaForLibrary(BrowseMetadataInterface library) {
    	
		if (library == null) {
			return null;
		}
		
		List schemaList = (List) library.get("UsingPackages"); //$NON-NLS-1$
		if (schemaList != null && schemaList.size() > 0) {
            // Only the first using package is checked; a schema listed later is not found.
            BrowseMetadataInterface schema = (BrowseMetadataInterface) schemaList.get(0);
            if ("DatabaseSchema".equals(schema.getNativeType())) //$NON-NLS-1$
            	return schema;
        }
        return null;
    }

    
    /**
     * Find out what the product name is for a metadata object that has a TablePackage
     * @param table The metadata object.  It should have a TablePackage
     * @return The product name
     */
    public static String getDBMSProductName(BrowseMetadataInterface table) throws MdException, RemoteException {
    	List tablePackages = (List)table.get("TablePackage");//$NON-NLS-1$
    	BrowseMetadataInterface schema = null;
    	if (tablePackages != null && tablePackages.size() > 0) {
    		schema = (BrowseMetadataInterface)tablePackages.get(0);
    	}    		
        
    	// A work table with no table package is reported as a SAS table.
    	if ("WorkTable".equals(table.getNativeType()) && schema == null) { //$NON-NLS-1$
        return "SAS"; //$NON-NLS-1$
    }

    	if (schema == null)  {
        return null;
    	}
    	
        if ("SASLibrary".equals(schema.getNativeType())) { //$NON-NLS-1$
    		// An SASLibrary with an SPDE engine gives "SPDE", an engine starting with XML or equal
    		// to JSON is returned as is, and anything else gives "SAS".
    		String libEng = (String)schema.get("Engine"); //$NON-NLS-1$    		
    		if (libEng != null && libEng.startsWith("XML")) //$NON-NLS-1$
    			return libEng;
    		if (libEng != null && libEng.equalsIgnoreCase("JSON")) //$NON-NLS-1$
    			return libEng;
    		if ((libEng == null || libEng.length() == 0) || 
    			!(libEng.equalsIgnoreCase("SPDE")))//$NON-NLS-1$
    			return "SAS"; //$NON-NLS-1$
    		return "SPDE"; //$NON-NLS-1$
    	} else {
    		// For a non-library package the product name comes from its first deployed component;
    		// an empty list or null component gives an empty string, not null.
    		List dcList = (List)schema.get("DeployedComponents"); //$NON-NLS-1$
    		if (dcList != null && dcList.size() > 0) {
    			BrowseMetadataInterface dc = (BrowseMetadataInterface)dcList.get(0);
    			if (dc == null)
    				return ""; //$NON-NLS-1$
    			return (String)dc.get("ProductName"); //$NON-NLS-1$
    		}
    	}
    	return ""; //$NON-NLS-1$
    }
    


	/**
	 * Find the library given the tablePackages for it.
	 * A DatabaseSchema package is followed to the libraries that use it.
	 */
	public static BrowseMetadataInterface findLibraryForTable(List tablePackages) throws MdException, RemoteException {
		BrowseMetadataInterface lib = null;
			if (tablePackages!= null) {
				for (int i = 0; i < tablePackages.size(); i++) { 
					BrowseMetadataInterface tablePackage = (BrowseMetadataInterface)tablePackages.get(i);
					// Returns the first SASLibrary found, searching depth-first; a DatabaseSchema
					// is followed through UsedByPackages by recursion.
					if ("SASLibrary".equals(tablePackage.getNativeType())) { //$NON-NLS-1$
						lib = tablePackage;
						break;
					} else if ("DatabaseSchema".equals(tablePackage.getNativeType())) {//$NON-NLS-1$
						List dbLibList = (List) tablePackage.get("UsedByPackages");//$NON-NLS-1$
						// A null or empty UsedByPackages list yields null, so the search moves on
						// to the next package.
						if ((lib = findLibraryForTable(dbLibList)) != null)
							break;
					}
				}
			}
		return lib;
	}
	


    /**
     * Find the paths for a library browse object
     * @param browseLibrary browse metadata object for SASLibrary
     * @return List of paths
     */
    public static List getLibraryPaths(BrowseMetadataInterface browseLibrary)
    throws RemoteException {
        List paths = new ArrayList();
        // Directory names are taken from UsingPackages in order; null entries and entries without
        // a DirectoryName are skipped, so an empty list means no paths.
        List alPaths = (List)browseLibrary.get("UsingPackages"); //$NON-NLS-1$
        if (alPaths != null)
        {
            for (int i = 0; i < alPaths.size(); i++) {
                BrowseMetadataInterface directory = (BrowseMetadataInterface)alPaths.get(i);
                if (directory != null) {
                    String dirName = (String)directory.get("DirectoryName"); //$NON-NLS-1$
                    if (dirName != null)
                        paths.add(dirName);
                }
            }
        }
        return paths;
    }

}
