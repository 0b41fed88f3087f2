/*
 * Adapts a metadata Prototype into a transform plugin that the workspace can show, drop and
 * generate code from. The constructor takes a simple copy of the prototype and picks a name,
 * description and category either from a bundle entry matched by GUID or from the prototype
 * itself; the getters then serve those values to the UI. The version methods read the VERSION-role
 * property from a freshly loaded prototype and from a TransformationStep, compare the two, or
 * write the step's value. getPrototypeSourceCode rebuilds a step from the prototype's stored XML
 * in a temporary store to recover its source text, which executeUtility hands to code generation.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.GeneratedTransform;
import com.ralnoro.etl.models.job.impl.GeneratedTransformNames;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.pfd.PFDMetadataParsing;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformRejectNodeDrops;
import com.ralnoro.wadmin.plugins.TransformWorkTableStartUpInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MacroPlugin extends AbstractTransform implements
		TransformInterface, ClassifierMapUtilityInterface,
		TransformRejectNodeDrops, TransformWorkTableStartUpInterface {

	/**
	 * Shared by every instance and set once by the static block below; it stays null if the type
	 * lookup fails or returns no type.
	 */
	private static Icon DEFAULT_ICON = null;

	private Icon m_icon;
	private String m_strToolTip;
	private String m_strDesc;
	private String m_strName;
	private String m_strCategory;
	private boolean b_nameLoadedFromBundle;
	/**
	 * Simple copy of the prototype made in the constructor; every later server lookup builds a
	 * complex object from this copy.
	 */
	public CMetadata m_prototypeSimple;
	private String m_strGUID;
	/**
	 * XML template covering a prototype, its property, the property's stored configuration and the
	 * text store.
	 */
	protected String pluginGetPrototypeFromServerTemplate = "<Prototype Id=\"\"><Properties/></Prototype>"
			+ "<Property Id=\"\"><StoredConfiguration/></Property>"
			+ "<StoredConfiguration Id=\"\"><TextStore/></StoredConfiguration>";

	/**
	 * Caller-supplied XML from the constructor; setGetXML can replace it later.
	 */
	protected String m_strGetXML;

	/**
	 * Static, so every instance shares the template the static block assigns; getRemoveXMLString
	 * reads it without an instance.
	 */
	protected static String m_strRemoveXML;

	/**
	 * Template naming the parts of a TransformationStep that a copy includes, down to the
	 * classifier map's target work table.
	 */
	protected String m_strCopyXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties>"
			+ "</Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><PrimaryPropertyGroup><PropertyGroup>"
			+ "<Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode>"
			+ "<Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap>"
			+ "<ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>";

	/**
	 * Filled by the constructor with three drop targets and handed out directly by
	 * getValidDropTargets, so callers that change it change this instance's targets.
	 */
	protected ArrayList m_al = new ArrayList(3);

	static {

		try {

			// Looks up the icon once per class load rather than once per instance.
			TypeInterface type = Factory.getInstance().getTypeInterface(
					"GeneratedTransform");

			if (type != null)
				DEFAULT_ICON = type.getIcon(1);
		} catch (LogicalTypeException ex) {

			// Errors are reported rather than rethrown, so class loading still finishes and the
			// remove template below is still assigned.
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (java.rmi.RemoteException ex) {

			Workspace.handleRemoteException(ex);
		}

		m_strRemoveXML = "<TransformationStep><Extensions/><UsingPrototype><Prototype><Properties/><PropertySets><Properties/>"
				+ "</PropertySets><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/>"
				+ "<Properties/><PropertySets><PropertySet><Properties><Property><SpecTargetTransformations><Transformation/></SpecTargetTransformations>"
				+ "</Property></Properties><SetProperties><Properties/></SetProperties></PropertySet></PropertySets><Transformations><ClassifierMap>"
				+ "<Properties/><FeatureMaps/><PropertySets><PropertySet><Properties><Property><SpecTargetTransformations/><StoredConfiguration/>"
				+ "</Property></Properties><SetProperties><Properties/></SetProperties></PropertySet></PropertySets><ClassifierTargets><WorkTable>"
				+ "<Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets>"
				+ "<UsingPrototype><PropertySets><PropertySet/></PropertySets></UsingPrototype>"
				+ "</ClassifierMap></Transformations></TransformationStep>";
	}

	/**
	 * Both exception handlers only report, so construction always completes; if the error comes
	 * before the name is set, the name, description, tooltip and GUID fields stay null.
	 */
	public MacroPlugin(CMetadata prototype, String strGetXML, String category) {

		try {

			m_prototypeSimple = Workspace.getMdFactory()
					.createSimpleMetadataObject(prototype);

			m_icon = DEFAULT_ICON;
			m_al.add(LINK);
			m_al.add(CANVAS);
			m_al.add(TEMPLATE);

			String strGUID = MacroPluginUtilities
					.getGuid((com.ralnoro.metadata.remote.Prototype) prototype);

			GeneratedTransformNames gtNames = new GeneratedTransformNames(
					strGUID);

			// A bundle entry wins over the prototype's own name and description and replaces the
			// caller's category with the bundle's tree location.
			if (gtNames.isNameStoredInBundle()) {// if we find a matching GUID in the bundle

				m_strName = gtNames.getName();
				m_strDesc = gtNames.getDescription();
				m_strCategory = gtNames.getTreeLocation();
				b_nameLoadedFromBundle = true;

			} else {

				m_strName = prototype.getName();
				m_strDesc = prototype.getDesc();
				m_strCategory = category;
				b_nameLoadedFromBundle = false;
			}

			// The tooltip is the same text as the description, so it follows whichever source was
			// chosen above.
			m_strToolTip = m_strDesc;

			// An empty or null GUID is only logged; it is still stored and returned by
			// getTransformClass.
			if ((strGUID == null) || (strGUID.length() == 0)) {

				Workspace
						.getDefaultLogger()
						.error("SHOULD NEVER HAPPEN!!! OLD TRANSFORM WITHOUT GUID");
			}

			m_strGUID = strGUID;

			m_strGetXML = strGetXML;

			Workspace.getDefaultLogger().debug("GUID is " + m_strGUID);

		} catch (java.rmi.RemoteException ex) {

			Workspace.handleRemoteException(ex);
		} catch (com.ralnoro.metadata.remote.MdException ex) {

			MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
		}
	}

	public String getName() {

		return m_strName;
	}

	public boolean isLoadedFromBundle() {

		return b_nameLoadedFromBundle;
	}

	public Icon getIcon() {

		return m_icon;
	}

	public String getToolTip() {

		return m_strToolTip;
	}

	public String getCategory() {

		return m_strCategory;
	}

	public String getXML() {

		return m_strGetXML;
	}

	public void setGetXML(String newGetXML) {
		m_strGetXML = newGetXML;
	}

	public String getRemoveXML() {

		return m_strRemoveXML;
	}

	public String getCopyXML() {

		return m_strCopyXML;
	}

	public ArrayList getValidDropTargets() {

		return m_al;
	}

	public JInternalFrame displayProperties(CMetadata metadataObject) {

		return WsViewFactory.showPropertyView(
			metadataObject,
			"com.ralnoro.wadmin.visuals.MacroPluginTransformationStepView",
			getClass().getClassLoader()).getFrame();
	}

	/**
	 * The GUID serves as the transform class identifier.
	 */
	public String getTransformClass() {

		return m_strGUID;
	}

	public int getShape() {

		return 3;
	}

	/**
	 * Builds the complex object in the caller's store, then fetches the prototype with its
	 * properties in one server call, so the caller owns the returned object's lifetime through
	 * that store.
	 */
	public Prototype getPrototype(MdObjectStore store)
			throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
		Prototype prototype = (Prototype) Workspace.getMdFactory().createComplexMetadataObject(store, m_prototypeSimple);
        // using MetadataAllDepths to get the prototype with its properties in one call to the server
        int flags = 264;    // with ID (8) - need ID to keep permanent GUID for CLSF map instances of the macro (MOM)
        return (Prototype)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(prototype, new java.util.Vector(), new java.util.Vector(), null, flags);
		
	}

	/**
	 * Loads the prototype into the step's object store and returns the integer value of its first
	 * VERSION-role property, or -1 when no property has that role; the role match ignores case,
	 * and a non-numeric value throws NumberFormatException from Integer.valueOf.
	 */
	public int getPrototypeVersion(TransformationStep transformStep)
			throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
		Prototype prototype = (Prototype) Workspace.getMdFactory()
				.createComplexMetadataObject((MdObjectStore) transformStep.getObjectStore(),
						m_prototypeSimple);
		// using MetadataAllDepths to get the prototype with its properties
		// in one call to the server
		int flags = 264; // with ID (8) - need ID to
							// keep permanent GUID
							// for CLSF map
							// instances of the
							// macro (MOM)
		prototype = (Prototype) Workspace.getMdFactory().getOMIUtil()
				.getMetadataAllDepths(prototype, new java.util.Vector(),
						new java.util.Vector(), null, flags);

		Property timeStamp = null;
		int prototypeVersion = -1;
		for (int i = 0; i < prototype.getProperties().size(); i++) {
			timeStamp = (Property) prototype.getProperties().get(i);
			if (timeStamp.getPropertyRole().equalsIgnoreCase("VERSION")) {
				prototypeVersion = Integer
						.valueOf(timeStamp.getDefaultValue())
						.intValue();
				break;
			}
		}
		return prototypeVersion;

	}

	/**
	 * True only when both the freshly loaded prototype and the step have a VERSION-role property
	 * and their first such values are equal. For example, prototype 4 and step 4 give true,
	 * prototype 4 and step 3 give false, and a missing property on either side gives false.
	 */
	public boolean fIsVersionSame(com.ralnoro.metadata.remote.TransformationStep transformStep)
			throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
		Prototype prototype = (Prototype) Workspace.getMdFactory()
				.createComplexMetadataObject((MdObjectStore) transformStep.getObjectStore(),
						m_prototypeSimple);
		// using MetadataAllDepths to get the prototype with its properties
		// in one call to the server
		int flags = 264; // with ID (8) - need ID to
							// keep permanent GUID
							// for CLSF map
							// instances of the
							// macro (MOM)
		prototype = (Prototype) Workspace.getMdFactory().getOMIUtil()
				.getMetadataAllDepths(prototype, new java.util.Vector(),
						new java.util.Vector(), null, flags);

		Property timeStamp = null;
		int prototypeVersion = -1;
		for (int i = 0; i < prototype.getProperties().size(); i++) {
			timeStamp = (Property) prototype.getProperties().get(i);
			if (timeStamp.getPropertyRole().equalsIgnoreCase("VERSION")) {
				prototypeVersion = Integer
						.valueOf(timeStamp.getDefaultValue())
						.intValue();
				break;
			}
		}

		// -1 also marks "not found", so a prototype whose stored version is literally -1 is
		// treated the same as one with no version.
		if (prototypeVersion != -1) { // getting the prototype from the server
										// was a success.
			int transformVersion = -1;
			// Returns as soon as the first VERSION property on the step is found, so later
			// duplicates are never compared.
			for (int i = 0; i < transformStep.getProperties().size(); i++) {
				timeStamp = (Property) transformStep.getProperties().get(i);
				if (timeStamp.getPropertyRole().equalsIgnoreCase("VERSION")) {
					transformVersion = Integer.valueOf(
							timeStamp.getDefaultValue()).intValue();
					if (transformVersion == prototypeVersion) {
						return true;
					} else {
						return false;
					}

				}
			}
		}

		return false;
	}

	/**
	 * Reads only the step in memory, with no server call; returns -1 when no VERSION-role property
	 * exists.
	 */
	public int getTransformVersion(
			com.ralnoro.metadata.remote.TransformationStep transformStep)
			throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
		int transformVersion = -1;
		Property timeStamp = null;
		for (int i = 0; i < transformStep.getProperties().size(); i++) {
			timeStamp = (Property) transformStep.getProperties().get(i);
			if (timeStamp.getPropertyRole().equalsIgnoreCase("VERSION")) {
				transformVersion = Integer
						.valueOf(timeStamp.getDefaultValue())
						.intValue();
				break;
			}
		}
		return transformVersion;
	}

	/**
	 * Returns the property object itself rather than its value, so updateTransformVersion can
	 * change it in place; null when absent.
	 */
	private Property getTransformVersionProperty(
			com.ralnoro.metadata.remote.TransformationStep transformStep)
			throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
		Property version = null;
		for (int i = 0; i < transformStep.getProperties().size(); i++) {
			Property timeStamp = (Property) transformStep.getProperties().get(
					i);
			if (timeStamp.getPropertyRole().equalsIgnoreCase("VERSION")) {
				version = timeStamp;
				break;
			}
		}
		return version;
	}

	/**
	 * Creates the VERSION property on first use in the step's own store and repository, then
	 * always writes the value as a decimal string, so 7 is stored as "7" and reads back through
	 * getTransformVersion as 7.
	 */
	public void updateTransformVersion(
			com.ralnoro.metadata.remote.TransformationStep transformStep,
			int iNewVersion)
			throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
		

		Property timeStamp = getTransformVersionProperty(transformStep);
		if (timeStamp == null) {
			timeStamp = (Property) Workspace.getMdFactory()
					.createComplexMetadataObject(
							(MdObjectStore) transformStep.getObjectStore(), "VERSION",
							"Property", transformStep.getRepositoryID());

			// need a user friendly name for the timestamp.
			String propName = "TRANSFORMVERSION";

			timeStamp.setPropertyName(propName);
			timeStamp.setPropertyRole("VERSION");
			// Typed as SQL INTEGER so it matches the Integer.valueOf parsing used by the readers.
			timeStamp.setSQLType(Types.INTEGER);

			transformStep.getProperties().add(timeStamp);
		}

		timeStamp.setDefaultValue(Integer.toString(iNewVersion));
	}

	/*
	 * Reads the source code from the Prototype stored on the server
	 * repository rather than from the one held in memory.
	 */
	public StringBuffer getPrototypeSourceCode()
			throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {

		// A separate store keeps these repository objects apart from the in-memory ones; it is
		// disposed after the source text has been read.
		MdObjectStore newStore = Workspace.getMdFactory().createObjectStore(
				null, "MacroPlugin: GetPrototypeFromSourceCode Store");

		Prototype protoFromRepository = (Prototype) Workspace
				.getMdFactory().createComplexMetadataObject(newStore, null,
						m_prototypeSimple);

		Vector vAssocs = new Vector();

		StringBuffer sbTemplate = new StringBuffer();
		// Requests the prototype's properties, property sets and extensions, plus each property's
		// stored configuration and text, so the reads below need no more server calls.
		sbTemplate.append("<TEMPLATES><Prototype Id=\"\"><Properties/><PropertySets/><Extensions/></Prototype>"
				+ "<Property Id=\"\"><StoredConfiguration/></Property>"
				+ "<StoredConfiguration Id=\"\"><StoredText/></StoredConfiguration></TEMPLATES>");
		Workspace
				.getMdFactory()
				.getOMIUtil()
				.getMetadataAllDepths(protoFromRepository, null, vAssocs,
						sbTemplate.toString(),
				12);

		// get the source code string from the Prototype just retrieved from
		// repository
		// rather than from the Prototype stored in MOM
		AssociationList properties = protoFromRepository
				.getProperties();
		// Takes the first property as the one holding the stored step XML; an empty property list
		// makes elementAt throw.
		Property property = (Property) properties.elementAt(0);

		TextStore storedText = (TextStore) property
				.getStoredConfiguration();

		String strGetXML = storedText.getStoredText();
		
		// The stored text is XML describing a transformation step, and its root element drives the
		// rebuild below.
		Document doc = Workspace.getMdFactory().getOMIUtil().parseXML(strGetXML);
		
		Node firstNode = doc.getFirstChild();
		
		String reposFQID = protoFromRepository.getRepositoryID();
		
		// The new step lives in the temporary store and carries the prototype's repository ID, so
		// populateNewObjects builds its children under that ID.
		TransformationStep stepFromPrototype =(TransformationStep) Workspace.getMdFactory().createComplexMetadataObject(newStore, null, "Name", "TransformationStep",protoFromRepository.getRepositoryID());
		
		ArrayList inputs=new ArrayList();
		ArrayList outputs=new ArrayList();
		
		// populateNewObjects fills the step from the root element's attributes and children and
		// returns the step to use; the inputs and outputs lists receive whatever it collects.
		stepFromPrototype = (TransformationStep) PFDMetadataParsing.populateNewObjects(stepFromPrototype,firstNode.getAttributes(), firstNode.getChildNodes(), reposFQID, inputs, outputs);
		
		// The first transformation is expected to be a ClassifierMap; the source code sits on the
		// first property of that map's own prototype, not on the outer prototype.
		ClassifierMap mapFromPrototype = (ClassifierMap) stepFromPrototype.getTransformations().elementAt(0);
		
		Prototype mapPrototypeFromPrototype =(Prototype) mapFromPrototype.getUsingPrototype();
		
		Property prop = (Property) mapPrototypeFromPrototype.getProperties().get(0);
		
		TextStore sourceCodeStoreFromPrototype  =(TextStore) prop.getStoredConfiguration();
		
		// The text is copied out before the store is disposed, while the objects that hold it are
		// still open.
		StringBuffer returningSource = new StringBuffer(sourceCodeStoreFromPrototype.getStoredText());
		
		if (newStore != null) {
			newStore.dispose();
		}
		return returningSource;
	}

	/**
	 * Every call goes back to the server for fresh source text through getPrototypeSourceCode
	 * instead of using anything held in memory.
	 */
	public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta)
			throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {

		GeneratedTransform.executeUtility(cgReq, iMeta, getPrototypeSourceCode());

	}

	public String getDescription() {

		return m_strDesc;
	}

	/**
	 * This implementation is part of the <code>TransformInterface</code>
	 * interface. It returns the <code>CMetadata</code> object that this
	 * <code>TransformInterface</code> encapsulates.
	 * 
	 * @return The metadata associated with the <code>TransformInterface</code>.
	 */
	public CMetadata getPrototype() {

		return m_prototypeSimple;
	}

	public WorkTable makeWorkTable(TransformationStep step) throws MdException,
			RemoteException {

		// Always returns null.
		return null;
	}

	/**
	 * Returns the same simple prototype copy as getPrototype().
	 */
	public CMetadata getMetadata() {

		return m_prototypeSimple;
	}

	public static String getRemoveXMLString() {
		return m_strRemoveXML;
	}

}
