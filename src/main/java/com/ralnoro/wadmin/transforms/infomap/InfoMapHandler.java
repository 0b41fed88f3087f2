package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/*****************************************
 *      General info map processing: manages info map filter and option properties.
 */
public class InfoMapHandler {

	// property set constants
	public static String PROPERTYSET_ROLE_FILTER = "InfoMapFilters";
	/**
	 * Role names are matched without regard to case throughout.
	 */
	public static String PROPERTYSET_ROLE_OPTION = "InfoMapOptions";

	// Option properties
	public static String INFOMAP_NAME = "InfoMapName";
	public static String INFOMAP_PATH = "InfoMapPath";

	/**
	 * Cached once per process and shared by every caller, whatever type argument is passed later.
	 */
	private static String m_XML = null;
	
	/**metadata object*/
	private Root m_meta = null;
		
	/** property sets from the InfoMap metadata */
	private HashMap _allPropertySets = new HashMap();
	/** all the filters */
	private ArrayList _allFilters = new ArrayList();
	/** all the options */
	private HashMap _allOptions = new HashMap();

	/**
	 * Reads filter and option property sets from the object, or from the first step of a
	 * classifier map. A map with no steps would throw.
	 */
	public InfoMapHandler(Root meta) throws MdException, RemoteException {

		 // a classifier map keeps its properties on its first step
		 if (meta instanceof ClassifierMap)
			 m_meta = (TransformationStep) (((ClassifierMap) meta).getSteps(false)).get(0);
		else
			m_meta = meta;
		// Loads the sets immediately, so the getters reflect the metadata as it was at
		// construction until loadPropertySet is called again.
		loadPropertySet();
	}
	

	/**
	 *
	 * @throws MdException
	 * @throws RemoteException
	 */
	public void loadPropertySet() throws MdException, RemoteException {
		// Both keys are always present. A null value means that set is not on the object.
		_allPropertySets.put(this.PROPERTYSET_ROLE_FILTER, null);
		_allPropertySets.put(this.PROPERTYSET_ROLE_OPTION, null);
		PropertySet propSet = null;

		AssociationList lSets = (AssociationList) m_meta.getPropertySets();
		if (lSets == null)
			return;

		for (int i = 0; i < lSets.size(); i++) {
			propSet = (PropertySet) lSets.get(i);
			// If several sets share a role, the last one seen wins.
			if (propSet.getSetRole().compareToIgnoreCase(this.PROPERTYSET_ROLE_FILTER) == 0) {
				_allPropertySets.put(this.PROPERTYSET_ROLE_FILTER, propSet);
			}
			else if (propSet.getSetRole().compareToIgnoreCase(this.PROPERTYSET_ROLE_OPTION) == 0) {
				_allPropertySets.put(this.PROPERTYSET_ROLE_OPTION, propSet);
			}
		}
	}

	/**
	 *
	 * @throws MdException
	 * @throws RemoteException
	 */
	public ArrayList getAllFIlters() throws MdException, RemoteException {
		// The same list instance is cleared and returned on every call, so earlier results change
		// along with it.
		_allFilters.clear();

		PropertySet propSet = (PropertySet) _allPropertySets.get(this.PROPERTYSET_ROLE_FILTER);
		if (propSet == null)
			return _allFilters;

		AssociationList lProps = (AssociationList) propSet.getProperties();
		if (lProps == null)
			return _allFilters;

		int nFilters = lProps.size();

		Property filterProperty = null;
		// current Filter
		for (int i = 0; i < nFilters; i++) {
			String filter[] = new String[3];
			filterProperty = (Property) lProps.get(i);
			// Each entry is {name, value, description}, trimmed. A null field would throw here.
			filter[0] = filterProperty.getName().trim();
            filter[1] = filterProperty.getDefaultValue().trim();

            filter[2] = filterProperty.getDesc().trim();

			_allFilters.add(filter);
		}
		return _allFilters;
	}

	/**
	 * Validates an info map filter: its name and its condition must not be empty.
	 *
	 * @param filter - the filter name and condition to be validated
	 * @return 0 if valid, 1 if the name is empty, 2 if the condition is empty
	 */

	public int validateFilter(String[] filter) {
		int ret = 0;
		String infoMapFilterName = filter[0];
      String infoMapFilterCondition = filter[1];

        // The length is checked without trimming, so a name made only of spaces passes.
        if (infoMapFilterName.length() <= 0) {
			ret = 1;
		} else if ((infoMapFilterCondition.length() <= 0)) {
			ret = 2;
		}

		return ret;
	}
	/**
	 *
	 * @throws MdException
	 * @throws RemoteException
	 */
	public HashMap getAllOptions() throws MdException, RemoteException {
		_allOptions.clear();
		// Both option keys are always present, and they map to null when the property is absent.
		_allOptions.put(this.INFOMAP_NAME, null);
		_allOptions.put(this.INFOMAP_PATH, null);

		PropertySet propSet = (PropertySet) _allPropertySets.get(this.PROPERTYSET_ROLE_OPTION);
		if (propSet == null)
			return _allOptions;

		AssociationList lProps = (AssociationList) propSet.getProperties();
		if (lProps == null)
			return _allOptions;

		int nFilters = lProps.size();

		Property oProperty = null;
		// current option
		for (int i = 0; i < nFilters; i++) {
			oProperty = (Property) lProps.get(i);
			// Names are trimmed and compared without regard to case. Values are stored untrimmed.
			if (oProperty.getName().trim().equalsIgnoreCase(this.INFOMAP_NAME)) {
				_allOptions.put(this.INFOMAP_NAME, oProperty.getDefaultValue());
			} else if (oProperty.getName().trim().equalsIgnoreCase(this.INFOMAP_PATH)) {
				_allOptions.put(this.INFOMAP_PATH, oProperty.getDefaultValue());
			}
		}
		return _allOptions;
	}
	
	/**
	 * Method getXML
	 * Get the XML from the prototype
	 * @return the result XML
	 */
	public static String getXML(String optionsMetadataType) {
		// A failed load leaves the cache null, so the next call tries again.
		if (m_XML == null) {
			if (!loadXML(optionsMetadataType))
				return null;
		}
		return m_XML;
	}
	/**
	 * Method loadXML
	 *
	 * load xml details from file - prototype
	 * @return Success
	 */
	private static boolean loadXML(String optionsMetadataType) {
		WAdminResource bundle = new WAdminResource(InfoMapHandler.class);
		String m_prototypeType = optionsMetadataType;
		// The file path is the resource location followed by the prototype file name.
		String location = bundle.getString("ImageLocation.notrans");

		// what file does the prototype to be used come from
		String m_prototypeFileName = bundle.getString("InfoMapHandler.Options.PrototypeFileName.notrans");
		if (m_prototypeFileName == null) {
			MessageUtil.displayMessage(
				bundle.formatString("InfoMapHandler.MissingPrototypeFilename.msg.txt", m_prototypeType),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			// get the right location and file to parse
			String fileName = location + m_prototypeFileName;
			Locale loc = Locale.getDefault();
			// Resolves the file for the default locale.
			URL url = com.ralnoro.visuals.util.XMLUtility.urlFromFile(fileName, loc);
			Document doc =
				Workspace.getMdFactory().getOMIUtil().parseXML(url);
			m_XML = Workspace.getMdFactory().getUtil().createStringForNode(doc);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			return false;
		} catch (RemoteException re) { 
			// A remote failure still returns true, and m_XML may still be null at that point.
			com.ralnoro.workspace.Workspace.handleRemoteException(re);
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
			return false;
		}
		return true;
	}

}
