/*
 * Turns a metadata object's stored parameter entity, or the macro options of an older custom
 * transform, into a prompt group, and migrates the object along the way. The constructor finds the
 * entity through getEntityToConvert, getEntityContainer, getEntityLink and
 * getEntityContainerFromPrototype, and queues the link and container objects in m_deleteObjects.
 * convert2Prompt branches on the object's type. A job runs a fresh converter on each step. A step
 * gets its class GUID remapped and its MACROOPTIONS sets moved onto it. A prototype gets its GUID
 * and generated-transform typing updated. The entity's attributes become prompt definitions and
 * value providers through the overrides here, which dispatch on the attribute type name. At the
 * end the group can be saved onto the object, the queued objects are removed from the store, and
 * the store is committed.
 */
package com.ralnoro.wadmin.prompts.conversion;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityConverter;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;
import com.ralnoro.etl.models.job.IGeneratedTransformDefinition;
import com.ralnoro.etl.models.prompts.impl.PromptUtils;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.entities.MdOMAEntityUtility;
import com.ralnoro.models.FileLocation;
import com.ralnoro.models.SASLibraryLocation;
import com.ralnoro.models.datasources.BaseDataSource;
import com.ralnoro.prompts.definitions.DataSourceColumnDefinition;
import com.ralnoro.prompts.definitions.DataSourceDefinition;
import com.ralnoro.prompts.definitions.DoubleDefinition;
import com.ralnoro.prompts.definitions.IntegerDefinition;
import com.ralnoro.prompts.definitions.OutputFileDefinition;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.SASLibraryDefinition;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.valueprovider.dynamic.workspace.PromptColumnValueProvider;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.simplesqlmodel.ColumnInfo;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.MutableSupportedSpecialValuesInterface;
import com.ralnoro.util.SupportedSpecialValues;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.wadmin.pfd.PFDMetadataParsing;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.prompts.model.DefaultLogicalServer;
import com.ralnoro.wadmin.visuals.MacroOptionsTemplatesPanel;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * m_deleteObjects and m_bDontDeleteOutputsFound only grow or get set, and no code here clears
 * them, so a converter carries its state across calls; convert2Prompt builds a new converter for
 * each job step.
 */
public class DISEntityConverter extends EntityConverter {

	// Name/role of the set or transformation that holds the parameters entity.
	private static final String PARAMETERS_ENTITY_CONTAINER_NAME = "Parameters";

	/**
	 * The object being converted; getEntityContainer may replace a step with the job held in its
	 * first transformation, so later saving targets that job.
	 */
	private Root m_metaObject = null; 
	/**
	 * Either the entity passed in or the one found at construction; it stays null when no
	 * container exists or the lookup threw.
	 */
	private EntityInterface m_entity = null;
	private MdObjectStore m_store = null;
	/**
	 * Set only by getEntityToConvert to the fully loaded entity property; after a successful save
	 * it is removed from the repository.
	 */
	private Property m_entityProperty = null;
	/**
	 * Objects removed from the store near the end of convert2Prompt: the entity link and container
	 * found at construction, plus each MACROOPTIONS set whose properties were moved to a step.
	 */
	private List m_deleteObjects = null;
	private static final WAdminResource bundle = WAdminResource.getBundle(DISEntityConverter.class);
	/**
	 * Set by createPromptDefinition when it meets the ADMIN.DONTDELETEOUTPUTS attribute;
	 * convert2Prompt then swaps every such prompt for the standard one.
	 */
	private boolean m_bDontDeleteOutputsFound = false;
	/**
	 * Public old class ids; getNewGuid maps each of these, and each OLD_ value below, to its
	 * private replacement.
	 */
	public static final String GUID_CORRELATIONS_REPORT = "6da3c6a8-0a1a-0b30-0082-e4f3bf2404ca"; 
	public static final String GUID_DISTRIBUTION_REPORT = "6da3ca13-0a1a-0b30-0082-e4f3d278309e";
	public static final String GUID_SUMMARY_STATISTICS_REPORT = "6da3c7f0-0a1a-0b30-0082-e4f3167822ec";
	public static final String GUID_FREQUENCY_REPORT = "6da3c7a2-0a1a-0b30-0082-e4f3768cee0b";
	private static final String GUID_CORRELATIONS = "6da3c715-0a1a-0b30-0082-e4f38cca6909";
	private static final String GUID_DISTRIBUTION = "6da3ca32-0a1a-0b30-0082-e4f362a1580f";
	private static final String GUID_SUMMARY_STATISTICS = "6da3c80f-0a1a-0b30-0082-e4f378676645";
	private static final String GUID_FREQUENCY = "6da3c7d1-0a1a-0b30-0082-e4f38fdf70b8"; 
	public static final String OLD_PUBLISH_QUEUE = "6da3c8fa-0a1a-0b30-0082-e4f3f27a69c0";
	public static final String OLD_REMOVE_CLUSTER = "bc68ee4c-0a17-0c86-00cf-e04915e867ce";
	public static final String OLD_CREATE_CLUSTER = "bc5ac953-0a17-0c86-018e-18a359caad3e";
	public static final String OLD_LIST_CLUSTER = "bc64bec3-0a17-0c86-00cf-e0499e662a78";	
	private static final String NEW_PUBLISH_QUEUE = "1c98d152-0a17-0c2a-014a-e2c14c1f69d2";		
	private static final String NEW_REMOVE_CLUSTER = "9028bb90-0a17-0c86-0073-1e909a21dcde";
	private static final String NEW_CREATE_CLUSTER = "901f5002-0a17-0c86-0073-1e90e63b81f8";
	private static final String NEW_LIST_CLUSTER = "9024248b-0a17-0c86-0073-1e90cf0a0b3d";
	private UserContextInterface m_userContext;

	/**
	 * When entity is null the entity is looked up from metaObject; a repository error is logged or
	 * handed to the workspace, and m_entity stays null.
	 */
	public DISEntityConverter(MdObjectStore store, EntityInterface entity,
			Root metaObject, UserContextInterface userContext) {
		m_metaObject = metaObject;
		m_store = store;
		m_userContext = userContext;
		// Created before the lookup because getEntityToConvert adds the link and container to this
		// list.
		m_deleteObjects = new ArrayList();
		if (entity == null){
			try {
				m_entity = getEntityToConvert(m_deleteObjects);
			} catch (MdException exc) {
				Workspace.getDefaultLogger().error("MdException", exc); //$NON-NLS-1$
			}
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
		}
		else {
			m_entity = entity;
		}
	}
	
	/**
	 * Passes a null entity so the entity is always located from the metadata object.
	 */
	public DISEntityConverter(MdObjectStore store, Root metaObject, UserContextInterface userContext) {
		this(store, null, metaObject, userContext);
	}
	
	public EntityInterface getEntity() {
		return m_entity;
	}

	/** 
	 * Convert a prompt based macro to it's prompt group equivalent.
	 */
	public PromptGroupInterface convert2Prompt() throws MdException, RemoteException, BackingStoreException{
		// Asks the user whether to save, so whatever save value would be passed is replaced by the
		// answer.
		return convert2Prompt(true, false);
	}
	
	/** 
	 * Convert a prompt based macro to it's prompt group equivalent.
	 */
	public PromptGroupInterface convert2Prompt(boolean prompt, boolean save) throws MdException,
			RemoteException, BackingStoreException {

		// Computed before any branch because an old-style prototype with no entity still gets a
		// group, built from its template XML near the end.
		boolean oldStyleTransform = isOldStyleTypeGeneratedTransform(m_metaObject);
		// Returns null for anything that is not a job, a step or an old-style prototype and has no
		// entity; for example, a plain Prototype that has an entity goes on.
		if ((!(m_metaObject instanceof Job)) && !(m_metaObject instanceof TransformationStep) && !oldStyleTransform && (m_entity == null))
			return null;

		// Only the outer call prompts; recursive calls for job steps pass false with the answer
		// already in save, so the user is asked once per job.
		if (prompt) {
			int answer = MessageUtil.displayMessage("Do you want to save the modified object?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
			save = (answer == JOptionPane.YES_OPTION);
		}
		
		PromptGroupInterface pGroup = null;
		String promptRootName;
		String promptDescName;
		// Default labels for the root group; the prototype branch replaces them with the
		// prototype's own name.
		promptRootName = bundle.getString("DISEntityConverter.RootGroup.ParametersName.txt"); //$NON-NLS-1$
		promptDescName =bundle.getString("DISEntityConverter.RootGroup.ParametersDesc.txt"); //$NON-NLS-1$
		// Decides whether the entity prompts are nested under an Options subgroup (prototypes) or
		// added straight into the root group.
		boolean createSubGroup=false;

		// Each step of each activity is converted and saved by its own converter; the job then
		// goes on to the entity handling below with whatever entity it has itself.
		if (m_metaObject instanceof Job)
		{
			Job job = (Job)m_metaObject;
			List activities = job.getJobActivities();
			int aSize = activities.size();
			for (int j=0; j<aSize; j++) {
				TransformationActivity act = (TransformationActivity)activities.get(j);
				List steps = act.getSteps();
				int size = steps.size();
				for (int i=0; i<size; i++)
				{
					TransformationStep step = (TransformationStep)steps.get(i);
					// The three-argument constructor looks up the step's own parameters entity.
					DISEntityConverter conv = new DISEntityConverter(m_store, step, m_userContext);
					conv.convert2Prompt(false, save);
				}
			}
		}
		else if (m_metaObject instanceof TransformationStep)
		{
			TransformationStep step = (TransformationStep)m_metaObject;
			// Rewrites a known old class id in the step's Class property; for example, a step
			// whose class is GUID_FREQUENCY_REPORT ends up with GUID_FREQUENCY, and later checks
			// use the new value.
			String guid = MacroPluginUtilities.getTransformationStepClassName(step);			
			if (guid!=null) {
				String newGuid = getNewGuid(guid);
				if (!guid.equals(newGuid)) {
					updateTransformationStepClassName(step, newGuid);
					guid = newGuid;		
				}
			}	
			// An old-style step has an empty transform role and a CLASS property whose role is
			// ESMACRO.
			boolean isOldStyleStep = isOldStyleTypeGeneratedTransformFromTransformationStep(step);
			if (isEntityTypeTransform(m_metaObject, guid) || isOldStyleStep) { 
				// Both entity-type and old-style steps receive the TransformationStep2 role; port
				// wiring below is done only for old-style steps that have transformations.
				step.setTransformRole("TransformationStep2");
				// The non-empty check guards the get(0) cast to ClassifierMap further down.
				if (isOldStyleStep &&
					!step.getTransformations().isEmpty()) {
					
					boolean hasInput = false;
					boolean hasOutput = false;
					List sourceProps = new ArrayList();
					List targetProps = new ArrayList();
					
					// Counters give each unpartnered association property a numbered partner name:
					// the first input gets _INPUT0:, the second _INPUT1:, and outputs follow the
					// same pattern with _OUTPUT.
					int numIn = 0, numOut = 0;
					
					Root root = step.getUsingPrototype();
					if (root instanceof Prototype) {
						List protoProps = ((Prototype)root).getPrototypeProperties();
						int size = protoProps.size();
						for (int i=0; i<size; i++) {
							Root p = (Root)protoProps.get(i);
							if (p instanceof AssociationProperty) {
								AssociationProperty a = (AssociationProperty)p;
								if (a.getMetadataType().equals("INPUT") && "".equals(a.getPartnerName())) {
									// This property is input, and has no partner name, so it should be connected to _INPUTn:
									a.setPartnerName("_INPUT"+numIn+":");									
									hasInput = true;
									sourceProps.add(a);
									numIn++;
								}
								else if (a.getMetadataType().equals("OUTPUT") && "".equals(a.getPartnerName())) {
									a.setPartnerName("_OUTPUT"+numOut+":");
									hasOutput = true;
									targetProps.add(a);
									numOut++;
								}
							}
						}
					}
					
					// Without any unpartnered output property the map's targets are removed from
					// the store; otherwise output property i is linked to target i, so the map
					// needs at least as many targets as such properties.
					ClassifierMap cMap = (ClassifierMap)step.getTransformations().get(0);
					if (!hasOutput && !cMap.getClassifierTargets().isEmpty()) {					
						m_store.removeObjectsFromStore(cMap.getClassifierTargets());
					}						
					else if (hasOutput && !cMap.getClassifierTargets().isEmpty()) {
						for (int i=0; i<targetProps.size(); i++) {
							AssociationProperty a = (AssociationProperty)targetProps.get(i);
							a.getUsingPrototypes().add(cMap.getClassifierTargets().get(i));
						}							
					}
					// Sources are handled like targets: removed when no input property was found,
					// otherwise paired with input properties by index.
					if (!hasInput && !cMap.getClassifierSources().isEmpty())	{
						m_store.removeObjectsFromStore(cMap.getClassifierSources());
					}				
					else if (hasInput && !cMap.getClassifierSources().isEmpty()) {
						for (int i=0; i<sourceProps.size(); i++) {
							AssociationProperty a = (AssociationProperty)sourceProps.get(i);
							a.getUsingPrototypes().add(cMap.getClassifierSources().get(i));
						}							
					}
				}
			}
			
			// Normalizes SYSLAST in the first OPTIONS set to exactly YES or NO and types it
			// VARCHAR; for example, "yes" becomes "YES" and any other value, including "", becomes
			// "NO".
			List stepSets = step.getPropertySets();
			for (int l=0; l<stepSets.size(); l++)
			{
				PropertySet tSet = (PropertySet)stepSets.get(l);
				if (tSet.getSetRole().equals("OPTIONS"))
				{
					List props = tSet.getProperties();
					for (int z=0; z<props.size(); z++)
					{
						Property p = (Property)props.get(z);
						if (p.getPropertyName().equals("SYSLAST"))
						{
							if (p.getDefaultValue().equalsIgnoreCase("YES"))
								p.setDefaultValue("YES");
							else
								p.setDefaultValue("NO");
							p.setSQLType(java.sql.Types.VARCHAR);
							break;
						}
					}
					// Only the first OPTIONS set is checked, whether or not it held SYSLAST.
					break;
				}
			}	
					

			// The MACROOPTIONS set of each classifier map moves onto the step: a new set owned by
			// the step takes over the properties and attributes, and the old set is queued for
			// deletion.
			List trans = step.getTransformations();
			int tSize = trans.size();
			for (int k=0; k<tSize; k++) {
				if (trans.get(k) instanceof ClassifierMap){
					ClassifierMap tMap = (ClassifierMap)trans.get(k);
					List pSets = tMap.getPropertySets();
					for (int l=0; l<pSets.size(); l++)
					{
						PropertySet tSet = (PropertySet)pSets.get(l);
						if (tSet.getSetRole().equals("MACROOPTIONS"))
						{
							PropertySet newSet = (PropertySet)m_store.getFactory().createComplexMetadataObject(m_store, tSet.getName(), "PropertySet", tMap.getRepositoryID());							
							newSet.setOwningObject(m_metaObject);
							// Loops over a copy so that reassigning each property's associated
							// object cannot disturb the iteration over the set's own list.
							List props = new ArrayList(tSet.getProperties());
							for (int z=0; z<props.size(); z++)
							{
								Property p = (Property)props.get(z);
								p.setAssociatedObject(newSet);
							}
							MdStoreUtil.copyObjectAttributes(tSet, newSet, 1);
							// Removal is deferred until the store cleanup at the end, once the
							// properties already belong to the new set.
							m_deleteObjects.add(tSet);
							break;
						}
					}
				}
			}
		}
		else if (m_metaObject == null || (m_metaObject instanceof Prototype))
		{
			String name = bundle.getString("DISEntityConverter.Options.txt"); //$NON-NLS-1$
			if (m_metaObject!=null)
				name = m_metaObject.getName();
			promptRootName = name;
			promptDescName = bundle.formatString("DISEntityConverter.TransformationOptionDesc.txt", name); //$NON-NLS-1$
			createSubGroup = true;

			if (m_metaObject!=null) {
				Prototype proto = (Prototype)m_metaObject;
				// The prototype's version is updated and its class id remapped and written back
				// before the typing checks below.
				MacroPluginUtilities.updatePrototypeVersion((Prototype)m_metaObject, true); 	
				String guid = MacroPluginUtilities.getGuid(proto);
				guid = getNewGuid(guid);
				MacroPluginUtilities.setNewGuid(proto, guid);
								
				// An empty id strips the generated-transform typing and its trees; otherwise a
				// prototype with an empty public type becomes GeneratedTransform at the current
				// version.
				if (guid == null || guid.length() == 0) {
					// Turn into a non-generated transform
					proto.setPublicType("");
					proto.setMetadataType("");
					proto.setUsageVersion(0.0);
					proto.getTrees().clear();					
					
				}
				else if ("".equals(proto.getPublicType())) {
					proto.setPublicType("GeneratedTransform");			
					proto.setUsageVersion(IGeneratedTransformDefinition.CURRENT_VERSION.encode());
				}
			}			
			else {
				createSubGroup=false;
			}			
		}
		// The entity's attributes become a subgroup; with a metadata object present it is labelled
		// Options in the default locale.
		if (m_entity != null){
			PromptGroup subGroup = (PromptGroup)newPromptGroup(m_entity, null);
			subGroup.setPromptGroupHidden(false);
			if (m_metaObject != null) {
				subGroup.setPromptGroupLabel(bundle.getString("DISEntityConverter.Options.txt"), Locale.getDefault()); //$NON-NLS-1$
				subGroup.setPromptGroupDescription(bundle.getString("DISEntityConverter.Options.txt"), Locale.getDefault()); //$NON-NLS-1$
			}
		
			pGroup = createPromptGroup(promptRootName, promptDescName);
			// Nested for prototypes, flattened into the root group otherwise.
			if (createSubGroup)
				pGroup.addPromptSubgroup(subGroup);
			else			
				pGroup.addPromptDefinitions(subGroup.getPromptDefinitions(true));
			
			// The flag is set by createPromptDefinition, so the check comes after the group is
			// built; any old prompts of that name go and one standard prompt is added at the root.
			if (m_bDontDeleteOutputsFound)
			{
				removeDeleteOutputsPrompts(pGroup);
				pGroup.addPromptDefinition(MacroOptionsTemplatesPanel.createDontDeleteOutputsPrompt());
			}
		}
        else
        {
        	// handle old style Custom Transformation which doesn't have templates
        	if (oldStyleTransform && ((Prototype)m_metaObject).getMetadataType().length()>0)
        	{
        		// Old-style transform with no entity: its template XML gets a transform role, and
        		// its MACROOPTIONS properties become an Options subgroup.
        		MacroPlugin macro = new MacroPlugin(m_metaObject, MacroPluginUtilities.getGetXML((Prototype)m_metaObject), GeneratedTransformationUtilities.getProcessTreePath(m_metaObject));
        		updateTransformationTemplate(macro);
                PromptGroup subGroup = (PromptGroup)createPromptGroupFromOldTransform(macro);
                subGroup.setPromptGroupHidden(false);
                subGroup.setPromptGroupLabel(bundle.getString("DISEntityConverter.Options.txt"), Locale.getDefault()); //$NON-NLS-1$
                subGroup.setPromptGroupDescription(bundle.getString("DISEntityConverter.Options.txt"), Locale.getDefault()); //$NON-NLS-1$
                pGroup = createPromptGroup(promptRootName, promptDescName);
                pGroup.addPromptSubgroup(subGroup);
        	}
        }

        // Saves only a non-empty group; once the prompts are stored on the object, the old entity
        // property is removed from the repository.
        if (save && (pGroup != null) && (! pGroup.getPromptDefinitions(true).isEmpty()))
        {
			PromptUtils.savePromptGroupToMetadataObject( m_userContext,
					m_metaObject.getRepositoryID(), pGroup, m_metaObject);

			if (m_entityProperty != null)
			{
				MdOMAEntityUtility.removeEntityPropertyObjectFromOMR(m_entityProperty);
			}
        }

        // Queued objects are removed from the store even when nothing was saved.
        if (m_store!=null) {
        	m_store.removeObjectsFromStore(m_deleteObjects);
        }
        
        // The store is committed only when saving, after all removals.
        if (save && m_store != null)
           	m_store.updatedMetadataAll();
        
		return pGroup;
	}

	/**
	 * Sets the first property named exactly Class to the new id; a step without one is left
	 * unchanged.
	 */
	public static void updateTransformationStepClassName(TransformationStep step, String newGuid)
			throws RemoteException, MdException {
		List properties = step.getProperties();
		for (int i=0; i<properties.size(); i++) {
			Property prop = (Property)properties.get(i);
			if (prop.getPropertyName().equals("Class")) {
				prop.setDefaultValue(newGuid);
				break;
			}
		}
	}
		
	/**
	 * Maps each of the eight old ids to its replacement; any other value, including null, comes
	 * back unchanged.
	 */
	private String getNewGuid(String guid) {
		if (GUID_CORRELATIONS_REPORT.equals(guid))
			return GUID_CORRELATIONS; 
		if (GUID_DISTRIBUTION_REPORT.equals(guid))
			return GUID_DISTRIBUTION; 
		if (GUID_SUMMARY_STATISTICS_REPORT.equals(guid))
			return GUID_SUMMARY_STATISTICS; 
		if (GUID_FREQUENCY_REPORT.equals(guid))
			return GUID_FREQUENCY;  
		if (OLD_CREATE_CLUSTER.equals(guid))
			return NEW_CREATE_CLUSTER;
		if (OLD_LIST_CLUSTER.equals(guid))
			return NEW_LIST_CLUSTER;
		if (OLD_PUBLISH_QUEUE.equals(guid))
			return NEW_PUBLISH_QUEUE;
		if (OLD_REMOVE_CLUSTER.equals(guid))
			return NEW_REMOVE_CLUSTER; 
		return guid;
	}
	
	/**
	 * The direct definitions of the group and of each subgroup are searched.
	 */
	private void removeDeleteOutputsPrompts(PromptGroupInterface group)
	{
		// The group itself is added to the copied subgroup list so its own definitions are
		// searched too, without changing the group's own list.
		List subs = new ArrayList(group.getPromptSubgroups(true));
		subs.add(group);
		for (int i=0; i<subs.size(); i++)
		{
			PromptGroupInterface g = (PromptGroupInterface)subs.get(i);
			List defs = new ArrayList(g.getPromptDefinitions(false));
			for (int j=0; j<defs.size(); j++)
			{
				PromptDefinitionInterface delDef = (PromptDefinitionInterface)defs.get(j);
				if ("ADMIN.DONTDELETEOUTPUTS".equals(delDef.getPromptName()))
				{
					// The loop runs over a copy, so removing here does not shift it.
					g.removePromptDefinition(delDef);
				}
			}
		}
	}

	/**
	 * Transform template objects saved without a transform role need a transform role
	 * of TransformationStep2 to convert correctly.  Adds TransformRole="TransformationStep2"
	 * to the TransformationStep element of the template's XML when it is missing and
	 * stores the XML on the template object.
	 */
	private void updateTransformationTemplate(MacroPlugin macro) throws MdException, RemoteException {

		// Uses the macro's prototype when it is one; otherwise a new prototype with the same name,
		// type and id is created in the store to hold the XML.
		CMetadata meta = macro.getPrototype();
		Prototype p = null;
		if (meta instanceof Prototype)
			p = (Prototype)meta;
		else
			p = (Prototype)m_store.getFactory().createComplexMetadataObject(m_store, meta.getName(), meta.getCMetadataType(), meta.getFQID());

		
		String xml = macro.getXML();
		if (xml != null)
		{
			// For example, the tag text <TransformationStep Name="x"> becomes <TransformationStep
			// Name="x" TransformRole="TransformationStep2">. endTS is searched from the start of
			// the string, so the step tag is expected to come first in the XML.
			String ts = "<TransformationStep";
			int startTS = xml.indexOf(ts);
			if (startTS > -1)
			{
				int endTS = xml.indexOf(">") + 1;
				String tsAttrs = xml.substring(startTS, endTS);
				String newTS;
				int tRoleStart = tsAttrs.indexOf("TransformRole=\"");
				// A role already present leaves the XML unchanged, but it is still stored below.
				if (tRoleStart > -1)
				{
					int tRoleEnd = tsAttrs.indexOf("\"", tRoleStart);
				}
				else
				{
					// need to add the transform role
					newTS = tsAttrs.replaceAll(">", " TransformRole=\"TransformationStep2\">");
					// The tag text is matched literally.
					xml = xml.replaceFirst(Pattern.quote(tsAttrs), Matcher.quoteReplacement(newTS));
				}
				
				// Runs whenever a step tag exists, with or without a rewrite, and stores the XML
				// on p.
				MacroPluginUtilities.setGetXML(p, xml);				
			}
		}
	}

	/*
	 * Overridden to give each supporting prompt definition an empty set of supported special values.
	 */
	@Override
	public PromptDefinitionInterface newPromptDefinition(AttributeDescriptorInterface ad,
			LoggerFactoryInterface factory, String promptDefinitionIDPrefix) {
		// Each definition that can hold special values gets a new, empty SupportedSpecialValues.
		PromptDefinitionInterface pd = super.newPromptDefinition(ad, factory, promptDefinitionIDPrefix);
		if (pd instanceof MutableSupportedSpecialValuesInterface) {
			SupportedSpecialValues sp = new SupportedSpecialValues();
			((MutableSupportedSpecialValuesInterface)pd).setSupportedSpecialValues(sp);
		}
		return pd;
	}

	/**
	 * A plain group with only label and description set, both in the default locale.
	 */
	private PromptGroupInterface createPromptGroup (String name, String desc){

		PromptGroup pGroup = new PromptGroup();
		pGroup.setPromptGroupLabel(name, Locale.getDefault());
		pGroup.setPromptGroupDescription(desc, Locale.getDefault());
		return pGroup;
	}

    /**
     * Parses the transform's XML into a step in a temporary store and turns each property in the
     * first classifier map's MACROOPTIONS sets into a prompt: a column prompt when its role
     * contains INPUTS or OUTPUTS, a text prompt otherwise.
     */
    protected PromptGroupInterface createPromptGroupFromOldTransform (TransformInterface transform) throws MdException, RemoteException {

        PromptGroup newGroup = (PromptGroup)PromptUtils.createPromptGroup();
        newGroup.setPromptGroupHidden(false);
        // The temporary store keeps the parsed objects out of m_store; it is disposed before
        // returning.
        MdObjectStore store = m_store.getFactory().createObjectStore(null, "Old Transform conversion store"); //$NON-NLS-1$
		String transformXMLString = transform.getXML();
        
        Document doc = m_store.getFactory().getOMIUtil().parseXML(transformXMLString);
        Node firstNode = doc.getFirstChild();
        TransformationStep cmStep = (TransformationStep)m_store.getFactory().createComplexMetadataObject(store, null, transform.getName(), "TransformationStep", m_metaObject.getRepositoryID());
        cmStep = (TransformationStep)PFDMetadataParsing.populateNewObjects(cmStep, firstNode.getAttributes(), firstNode.getChildNodes(), m_metaObject.getRepositoryID(), new ArrayList(), new ArrayList());
        List cms = cmStep.getTransformations();
        if (!cms.isEmpty())
        {
        	if (cms.get(0) instanceof ClassifierMap)
        	{
	        	ClassifierMap map = (ClassifierMap)cms.get(0);
				List psets = map.getPropertySets();
				for (int i=0; i<psets.size(); i++)
				{
					PropertySet propertySet = (PropertySet)psets.get(i);
					if (propertySet.getSetRole().equals("MACROOPTIONS"))
					{
						List props = propertySet.getProperties();
						for (int j=0; j<props.size(); j++)
						{
							PromptDefinition newDef = null;
							Property prop = (Property)props.get(j);
							
							// Input/Output props will show up as Column Prompts...all others as text props.
							if (	prop.getPropertyRole().indexOf("INPUTS") != -1 || 
									prop.getPropertyRole().indexOf("OUTPUTS") != -1)
							{
								// For example, role SQLINPUTS gives an EmitSQL column prompt over
								// sources, and role OUTPUTS a non-SQL prompt over targets.
								newDef = createDataSourceColumnDefinition(prop.getPropertyRole().indexOf("SQL")>=0, ! (prop.getPropertyRole().indexOf("OUTPUTS")!=-1));
								DataSourceColumnDefinition dsc = (DataSourceColumnDefinition)newDef;
								dsc.setAllowMultipleDataSources(true);
								dsc.setMaximumValueCount(Integer.MAX_VALUE);
							}
							else
							{
								newDef = new TextDefinition(prop.getPropertyName());
								TextDefinition newText = (TextDefinition)newDef;
								String defaultValue = prop.getDefaultValue();
								if (defaultValue!=null && defaultValue.length()>0)
									newText.setDefaultValue(defaultValue);
							}
							
						    newDef.setPromptName(prop.getPropertyName());
						    // Label and description come from the property's name and description,
						    // in the US locale.
						    newDef.setPromptLabel(prop.getName(), Locale.US);
						    newDef.setPromptDescription(prop.getDesc(), Locale.US);							
							newGroup.addPromptDefinition(newDef);
						}
					}
				}
        	}
        }
        if (store!=null) {
        	store.dispose();
        	store = null;
        }
        
        return newGroup;
    }
    
    /**
     * Prepends a fixed prefix to the repository id to form the full id that the metadata and
     * lookup handlers take.
     */
    private String getFullRepositoryId(Root meta) throws RemoteException {
    	return "A0000001." + meta.getRepositoryID();
    }
    
	/**
	 * Strips a leading "OPTION." and trims the name, so "OPTION.MYVAR " becomes "MYVAR". Then
	 * picks a definition class from the type name, using a text definition for String and unknown
	 * types. On a repository error the partly set definition is returned; for Column, an error
	 * before assignment returns null.
	 */
	protected PromptDefinitionInterface createPromptDefinition(AttributeDescriptorInterface ad,
                                                               ParsedConfigurationXMLObject parsedObj,
                                                               CommonLoggerInterface logger)
	{
		Object o = null;
		String attrName = ad.getName();
		if (attrName!=null && attrName.indexOf("OPTION.")==0 && attrName.length()>"OPTION.".length())
			attrName = attrName.substring("OPTION.".length());
		if (attrName!=null)
			attrName = attrName.trim();
		
		// The descriptor keeps the stripped name, so the prompt and the flag check below use it.
		ad.setName(attrName);

		if ("ADMIN.DONTDELETEOUTPUTS".equals(attrName))
			m_bDontDeleteOutputsFound=true;
		
		
		String sqlTypeString = ad.getType().getName();

		// Library: the default is the library location built from the path URL of the handler's
		// default metadata object and that object's name.
		if (sqlTypeString.equals("Library") ) { //$NON-NLS-1$
			
			o = new SASLibraryDefinition();
			SASLibraryDefinition sL = (SASLibraryDefinition)o;
			sL.setRequired(ad.isRequired());
			try
			{
				
				EntityMetadataHandler mH = new EntityMetadataHandler(m_store.getFactory(), getFullRepositoryId(m_metaObject), ad, "SASLibrary");
				CMetadata meta = mH.getDefaultMetadataObject(m_store);
				if (meta!=null)
				{
					MetadataInterface mInterface = UtilPlatformServices.getSmartObject(meta.getFQID(), meta.getCMetadataType());
					PathUrl t = mInterface.getPathUrl();
					if (t!=null) {
						String url = t.getAbsolutePath();
						SASLibraryLocation libLocation = new SASLibraryLocation(url, meta.getName());
						sL.setDefaultValue(libLocation);
					}
				}
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
			catch (ServiceException exc) 
			{ Workspace.getDefaultLogger().error("ServiceException", exc);  } //$NON-NLS-1$		
			
			
			ad.setDefaultValueHasBeenSet(false);
		}
		
		else if (sqlTypeString.equals("Table") ) { //$NON-NLS-1$
			// Table: the default data source comes from the path URL of the handler's default
			// table, when it has one.
			o = new DataSourceDefinition();
			try
			{				
				DataSourceDefinition dDef = (DataSourceDefinition)o;
				dDef.setAllowedDataSourceTypes(1L);  // SAS Data Source

				EntityMetadataHandler mh = new EntityMetadataHandler(m_store.getFactory(), getFullRepositoryId(m_metaObject), ad, "PhysicalTable");
				CMetadata meta = mh.getDefaultMetadataObject(m_store);
				if (meta!=null)
				{
					BaseDataSource bds = new BaseDataSource();
					try {
						MetadataInterface mInterface = UtilPlatformServices.getSmartObject(meta.getFQID(), meta.getCMetadataType());
						PathUrl t = mInterface.getPathUrl();
						if (t!=null)
						{
							String url = t.getAbsolutePath();
							bds.setDataSourceLocation(url);
							bds.setDataSourceType(1L);
						
							dDef.setDefaultValue(bds);
						}
					} catch (RemoteException exc) {
						Workspace.handleRemoteException(exc);
					} catch (ServiceException exc) {
						Workspace.getDefaultLogger().error("MdException", exc);

					}
				}				
				ad.setDefaultValueHasBeenSet(false);
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
		}
		
		else if (sqlTypeString.equals("Column") ) { //$NON-NLS-1$
			try
			{
				EntityColumnHandler ch = new EntityColumnHandler(m_store.getFactory(), ad);
				
				// A table selection of 0 means sources and anything else targets; an EmitSQL value
				// of 1 turns SQL emission on.
				boolean isSource = (ch.getSelectTable() == 0);
				boolean isEmitSQL = (ch.getEmitSQL() == 1);
				DataSourceColumnDefinition dDef = createDataSourceColumnDefinition(isEmitSQL, isSource);
				int type = ch.getColumnType();
				// Column type 2 allows character columns, type 1 allows numeric columns, and any
				// other value allows all.
				if (type == 2)
					dDef.setAllowedColumnTypes(1L); // Character columns
				else if (type == 1)
					dDef.setAllowedColumnTypes(2L|4L|8L|16L); // Numeric columns
				else
					dDef.setAllowedColumnTypes(-1L); // All columns
				dDef.setAllowedDataSourceTypes(1L); // SAS Data Sources
				// Only when LimitColumns is 1 are the handler's minimum and maximum column counts
				// applied; otherwise the count is unbounded.
				if (ch.getLimitColumns() == 1)
				{					
					dDef.addUserInfo("LimitColumns", "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
					dDef.setMinimumValueCount(ch.getMinimumColumns());
					dDef.setMaximumValueCount(ch.getMaximumColumns());
				}
				else
					dDef.setMaximumValueCount(Integer.MAX_VALUE);
				dDef.setAllowMultipleDataSources(true);
				o = dDef;
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
			
			ad.setDefaultValueHasBeenSet(false);
			
		}
		/* numberHandler  reverse method. */
		else if (sqlTypeString.equals("Float") ) { //$NON-NLS-1$
			// Float: users pick within the handler's range and decimal places and cannot type free
			// values.
			o = new DoubleDefinition();
			try
			{
				EntityDecimalHandler decHandler = new EntityDecimalHandler(m_store.getFactory(), ad);

				DoubleDefinition dDef = (DoubleDefinition)o;
				dDef.setAllowUserValues(false);
				dDef.setDefaultValue(decHandler.getDefaultValue());
				dDef.setMaximum(decHandler.getMaximumValue());
				dDef.setMinimum(decHandler.getMinimumValue());
				dDef.setMaximumDecimalPlaces(decHandler.getMaximumDecimalPlaces());				
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
			
			ad.setDefaultValueHasBeenSet(false);
			
		}
		else if (sqlTypeString.equals("Integer") ) { //$NON-NLS-1$
			// Integer: like Float, with no decimal setting.
			o = new IntegerDefinition();
			try
			{
				EntityIntegerHandler intHandler = new EntityIntegerHandler(m_store.getFactory(), ad);

				IntegerDefinition iDef = (IntegerDefinition)o;
				iDef.setAllowUserValues(false);
				iDef.setDefaultValue(intHandler.getDefaultValue());
				iDef.setMaximum(intHandler.getMaximumValue());
				iDef.setMinimum(intHandler.getMinimumValue());				
				ad.setDefaultValueHasBeenSet(false);
				
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
		}

		else if (sqlTypeString.equals("File") ) { //$NON-NLS-1$
			// File: a default logical server is used, and a default location is set only for a
			// non-empty handler default; selection mode is 2 for directories and 1 for files.
			o = new OutputFileDefinition();
			OutputFileDefinition dDef = (OutputFileDefinition)o;
			try
			{
				EntityFileHandler fileHandler = new EntityFileHandler(m_store.getFactory(), ad);
				dDef.setRequired(ad.isRequired());
				LogicalServerInterface lServer = new DefaultLogicalServer();
				dDef.setLogicalServerName(lServer.getName());

				String defaultValue = fileHandler.getDefaultValue();
				if (defaultValue!=null && defaultValue.length()>0)
				{	
					FileLocation fileLoc = new FileLocation(lServer.getName(), defaultValue, fileHandler.isDirectory());
					dDef.setDefaultValue(fileLoc);					
				}
				if (fileHandler.isDirectory())
					dDef.setFileSelectionMode(2);
				else
					dDef.setFileSelectionMode(1);
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
			
			ad.setDefaultValueHasBeenSet(false);			
		}
		else if (sqlTypeString.equals("Lookup")) //$NON-NLS-1$
		{
			// Lookup: the column is loaded fully; a missing or character column gives a text
			// prompt, and any other column a double prompt, both without free entry.
			try {
				EntityLookupHandler lkpHandler = new EntityLookupHandler(getFullRepositoryId(m_metaObject), m_store.getFactory(), ad, m_store);
				Column column = lkpHandler.getColumnObject();
				
				
				column = (Column)m_store.getFactory().getOMIUtil().getMetadataAllDepths(column, null, null, "", 264, true);
				if (column == null || WsColumnMetadataUtil.isColumnTypeCharacter(column))
				{
					o = new TextDefinition();
					TextDefinition txtDef = (TextDefinition)o;
					txtDef.setAllowUserValues(false);
				}
				else
				{
					o = new DoubleDefinition();
					DoubleDefinition dblDef = (DoubleDefinition)o;
					dblDef.setAllowUserValues(false);
				}
			}
			catch (MdException exc) { Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
		}
		else if (sqlTypeString.equals("Boolean Yes/No")){ //$NON-NLS-1$
			// The flag selects True/False over Yes/No wording, as in the value providers below.
			o = PromptUtils.createBooleanDefinition(null, false);
		}

		else if (sqlTypeString.equals("Boolean True/False")){ //$NON-NLS-1$
			o = PromptUtils.createBooleanDefinition(null, true);
		}		
		// stringHandler reverse method
		else {
			// String and any unmatched type: single-line text whose editability, length limits and
			// default come from the handler; an empty default is not set.
			o = new TextDefinition();
			TextDefinition tDef = (TextDefinition)o;
			try
			{
				EntityStringHandler strHandle = new EntityStringHandler(m_store.getFactory(), ad);
				tDef.setAllowUserValues(strHandle.fIsEntryEditable());
				tDef.setAllowMultipleLines(false);
				tDef.setMaximumLength(strHandle.getMaxLength());
				tDef.setMinimumLength(strHandle.getMinLength());
				tDef.setSelectionOrdered(true);
				String defaultValue = strHandle.getDefaultValue();
				if (defaultValue!=null && defaultValue.length()>0)
					tDef.setDefaultValue(strHandle.getDefaultValue());
				ad.setDefaultValueHasBeenSet(false);
				
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
		}
		
		return (PromptDefinitionInterface)o;
	}
	/*
	 * Creates a column definition whose user info records the table selection
	 * (sources or targets) and the EmitSQL setting.
	 */
	private DataSourceColumnDefinition createDataSourceColumnDefinition(boolean emitSQL, boolean useSources){

		// For example, (true, false) gives TableSelect=Targets and EmitSQL=Yes; every result
		// allows ordered selection and several data sources.
		DataSourceColumnDefinition retVal = new DataSourceColumnDefinition(); 
		UserInfo userMap = new UserInfo();
		
		if (useSources)
			userMap.put("TableSelect","Sources"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			userMap.put("TableSelect","Targets"); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (emitSQL)
			userMap.put("EmitSQL","Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			userMap.put("EmitSQL","No"); //$NON-NLS-1$ //$NON-NLS-2$
		
		retVal.setUserInfo(userMap);
		retVal.setSelectionOrdered(true);
		retVal.setAllowMultipleDataSources(true);
		return retVal;
	}
	
	/**
	 * Builds a value provider only for String, the two Boolean types and Lookup; every other type,
	 * or a handled error, returns null.
	 */
	protected ValueProviderInterface createValueProvider(PromptDefinitionInterface newPrompt, 
                                                         AttributeDescriptorInterface ad, 
                                                         ParsedConfigurationXMLObject parsedObject,
                                                         CommonLoggerInterface logger) {
        
		Object o = null;
		String sqlTypeString = ad.getType().getName();
		if (sqlTypeString .equals("String")) { 
			try
			{
				EntityStringHandler strHandle = new EntityStringHandler(m_store.getFactory(), ad);
				List tValues = strHandle.getValidValues();
				// With no valid values the string prompt gets no provider; otherwise each value
				// serves as both its label and its value.
				if (tValues!=null && (!tValues.isEmpty()))
				{
					List valueList = new ArrayList();
					int size = tValues.size();
					for (int i=0; i < size; i++) 
					{
						String label = tValues.get(i).toString();
						String value = label;
						ValueItem vItem = new ValueItem(label, value);
						valueList.add(vItem);						
					}
					StaticValueProvider sp = new StaticValueProvider(valueList, Locale.getDefault());
					sp.setValuesAsLabel(true);
					o = sp;

				}
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); }//$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
		}
		
		else if (sqlTypeString.equals("Boolean Yes/No")){ //$NON-NLS-1$
			 o = PromptUtils.getValueProviderForBooleanDefinition(false);
		}
		
		else if (sqlTypeString.equals("Boolean True/False")){ //$NON-NLS-1$
			o = PromptUtils.getValueProviderForBooleanDefinition(true);
		}

		/* Lookup handler. */
		else if (sqlTypeString.equals("Lookup")) { //$NON-NLS-1$
			try {
				
				EntityLookupHandler lkpHandler = new EntityLookupHandler(getFullRepositoryId(m_metaObject), m_store.getFactory(), ad, m_store);
				Column column = lkpHandler.getColumnObject();
				// Value and label both read the lookup column by name, with distinct and
				// unformatted values.
				PromptColumnValueProvider colPvd = new PromptColumnValueProvider();
				if (column!=null)
				{
					DataTable table = column.getTable();
					MetadataInterface tableInterface = UtilPlatformServices.getSmartObject(table.getFQID(), table.getCMetadataType());
					PathUrl t = tableInterface.getPathUrl();				
					// The table is not checked for null, so a column with no table fails here.
					if (t!=null)
						colPvd.setTableUrl(t.getAbsolutePath());
				
					ColumnInfo valueColumn = new ColumnInfo(column.getName());
					ColumnInfo labelColumn = new ColumnInfo(column.getName());
					colPvd.setValueColumn(valueColumn);
					colPvd.setLabelColumn(labelColumn);
				}
				colPvd.setDistinct(true);
				colPvd.setUseValueAsLabel(true);
				colPvd.setFormatLabels(false);
				colPvd.setFormatValues(false);
				// A maximum of -1 or below leaves the provider's threshold unset.
				int max = lkpHandler.getMaximumObservations();
				if (max>-1)
					colPvd.setThreshold(max);
				o = colPvd;
			}
			catch (MdException exc) 
			{ Workspace.getDefaultLogger().error("MdException", exc); } //$NON-NLS-1$
			catch (RemoteException re) { Workspace.handleRemoteException(re); }
			catch (ServiceException exc) 
			{ Workspace.getDefaultLogger().error("ServiceException", exc); } //$NON-NLS-1$
		}
		return (ValueProviderInterface)o;
	}
	/*
	 *  Not needed for this converter...
	 */
	protected ParsedConfigurationXMLObject getParsedConfigurationXMLObject(AttributeDescriptorInterface ad){
		// Returns a new empty object on every call.
		return new ParsedConfigurationXMLObject();
	}

	/**
	 * Returns an empty string whatever the arguments.
	 */
	private String getTSStringfromPrototype(MacroPlugin macro, MdObjectStore store)
	throws MdException, RemoteException
	{
		return "";
	}
    /* Returns the entity stored in the object's parameters container,
    or null if there is none.
    */
    protected Entity getEntityToConvert(List objectsToDelete) throws MdException, RemoteException
    {
    	// Returns null when no container is found; otherwise the container is queued for deletion
    	// and the entity is filled from a fully loaded copy of it.
    	Entity entity = null;
		Property entityContainer = getEntityContainer(objectsToDelete);
		       
		if (entityContainer != null)
		{
			entity = new Entity();
			objectsToDelete.add(entityContainer);
			// The template lists the associations loaded along with the property, and the result
			// is kept for removal after a save.
			m_entityProperty = (Property)m_store.getFactory().getOMIUtil().getMetadataAllDepths(entityContainer, null, null,
					"<TEMPLATES>   <Property Id=\"\" Name=\"\">      <ExternalIdentities/>      <UsingPrototype/>      <Customizers/>      <PrimaryPropertyGroup/>      <OwningType/>      <Properties/>      <LocalizedAttributes/>      <StoredConfiguration/>      <Editors/>      <Resources/>      <Properties/>   </Property></TEMPLATES>",
					268, true);
			MdOMAEntityUtility.populateEntityFromOMRProperty(entity, m_entityProperty);
		}
		return entity;    	
    }
    
	/*
	 * Finds the property holding the entity.  For a transformation step whose first
	 * transformation is a job, the job is searched instead.
	 */	
	private Property getEntityContainer(List objectsToDelete) throws MdException, RemoteException
	{		
		// A step whose first transformation is a job is replaced by that job, both here and in
		// m_metaObject.
		Root mdObject = m_metaObject;

		if (m_metaObject instanceof TransformationStep && !((TransformationStep)m_metaObject).getTransformations().isEmpty()
					&& ((TransformationStep)m_metaObject).getTransformations().get(0) instanceof Job)
		{
			mdObject = (Job)((TransformationStep)m_metaObject).getTransformations().get(0);
			m_metaObject = mdObject;
		}

		// The link is queued for deletion, and the container property is searched for inside it.
		Root link =  getEntityLink(mdObject);

		if (link != null)
		{
			objectsToDelete.add(link);
			return getEntityContainerFromPrototype(link);
		}
		else
			return null;
	}	

	/**
	 * For a job: the first classifier map among its source transformations with role Parameters,
	 * which is also removed from that list. For other non-prototypes: the first property set with
	 * that role. For a prototype: the last set named EntitySet or Parameters, ignoring case, since
	 * that loop has no break.
	 */
	private Root getEntityLink(Root mdObject) throws MdException, RemoteException {
		Root entityLink = null;
		
		if (mdObject != null) {
			if (mdObject instanceof Job) {
				Job mdJob = ((Job)mdObject);

				for (int i = 0; i < mdJob.getSourceTransformations().size(); i++) {
					AbstractTransformation mdAbstractTransformation = (AbstractTransformation)mdJob.getSourceTransformations().get(i);

					if (mdAbstractTransformation instanceof ClassifierMap
							&& mdAbstractTransformation.getTransformRole().equals(PARAMETERS_ENTITY_CONTAINER_NAME)) {
						entityLink = mdAbstractTransformation;
						
						// this is a temporary object needs to be removed from the obj store.
						mdJob.getSourceTransformations().remove(mdAbstractTransformation);
						break;
					}
				}
			} else if (!(mdObject instanceof Prototype)) {
		        for(int i = 0; i<mdObject.getPropertySets().size();i++) {
		            PropertySet pSet = (PropertySet)m_metaObject.getPropertySets().get(i);
		            if (pSet.getSetRole().equals(PARAMETERS_ENTITY_CONTAINER_NAME)) {
		            	entityLink = pSet;
		            	break;
		            }
		        }
			} else { // Prototype
	            AssociationList alPropertySets = ((Prototype) mdObject).getPropertySets();
	            for (int j = 0; j < alPropertySets.size(); j++) {
	            	PropertySet set = (PropertySet) alPropertySets.get(j);
	            	if (set.getName().equalsIgnoreCase("EntitySet")
	            			|| set.getName().equalsIgnoreCase(PARAMETERS_ENTITY_CONTAINER_NAME)) 
	            		entityLink = set;
	            }
			}
		}
		return entityLink;
	}
	
	/**
	 * Property lists come from the last set named EntitySet or Parameters. A classifier map checks
	 * its own properties first, then those lists; a property set uses its own properties instead.
	 * The first property whose default is the entity interface class name, or whose name is
	 * Entity, is returned; null if none.
	 */
	public static Property getEntityContainerFromPrototype(Root proto) throws MdException, RemoteException
	{
		AssociationList alProperties = null;
        AssociationList alPropertySets = proto.getPropertySets();
        for (int j = 0; j < alPropertySets.size(); j++) 
        {
        	PropertySet set = (PropertySet) alPropertySets.get(j);
        	if (set.getName().equalsIgnoreCase("EntitySet")
        			|| set.getName().equalsIgnoreCase(PARAMETERS_ENTITY_CONTAINER_NAME)) 
        		 alProperties = set.getProperties();
        }
		if (proto instanceof ClassifierMap)
		{
			AssociationList alCMProperties = proto.getProperties();
			for (int i = 0; i < alCMProperties.size(); i++)
			{
	               Property prop = (Property)alCMProperties.get(i);
	               if (prop.getDefaultValue().equals("com.ralnoro.entities.RemoteEntityInterface")
	            		   || prop.getName().equalsIgnoreCase("Entity"))
	            	   return prop;
			}
		}
		else 
		{
			if (proto instanceof PropertySet)
				alProperties = ((PropertySet)proto).getProperties();
		}
		if (alProperties == null)
			return null;
		
		for (int i = 0; i < alProperties.size(); i++)
		{
               Property p = (Property)alProperties.get(i);
               if (p.getDefaultValue().equals("com.ralnoro.entities.RemoteEntityInterface")
            		   || p.getName().equalsIgnoreCase("Entity"))
            	   return p;
		}
		return null;
	}

	/**
	 * False for a null object or id, or an id not in UUID form; true for a step whose role
	 * contains Entity or any object with an entity container. A handled error gives false.
	 */
	public static boolean isEntityTypeTransform(Root metaObject, String guid) {
		if (metaObject == null || guid == null)
			return false;
		
		UUID uuid;
		
		try {
			uuid = UUID.fromString(guid);
		} catch (IllegalArgumentException e) {
			return false;
		}
		
		try {
			if (metaObject instanceof TransformationStep
					&& ((TransformationStep) metaObject).getTransformRole().indexOf("Entity") > -1)
				return true;
			
			Property property = getEntityContainerFromPrototype(metaObject);
			if (property != null) {
				return true;
			}
		} catch (MdException ex) {
			Workspace.getDefaultLogger().error("MdException", ex); //$NON-NLS-1$
		} catch (RemoteException ex) { Workspace.handleRemoteException(ex); }
		
		return false;
		
	}
	
	/**
	 * Determines if the transformationStep is an Old Style Custom Transform
	 * 
	 * @param step transform step to check 
	 * @return true if it is an Old Style Custom Transform
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	public static boolean isOldStyleTypeGeneratedTransformFromTransformationStep(TransformationStep step)
		throws MdException, RemoteException {
		// A non-empty role rules a step out; with an empty role it is old-style when any property
		// named CLASS, ignoring case, has the ESMACRO role.
		if (step == null)
			return false;
		
		if (step.getTransformRole().indexOf("Entity") > -1)
			return false;

		if (!"".equals(step.getTransformRole()))
			return false;

		for (int i=0; i<step.getProperties().size(); i++) {
			Property prop = (Property)step.getProperties().get(i);
			if ((prop.getPropertyName().equalsIgnoreCase("CLASS") || prop.getName().equalsIgnoreCase("CLASS")) && prop.getPropertyRole().equalsIgnoreCase("ESMACRO"))
				return true;
		}
		return false;	
	}
	 /**
     * Determines if the metaobject is an older generated transform prototype that has neither
     * an entity container nor prompts.
     * @param metaObject - the metaobject to check
     * @return true if it is an older generated transform
     */
	public static boolean isOldStyleTypeGeneratedTransform(Root metaObject){
		// True only for a prototype of metadata type TransformationStep2, ignoring case, with
		// neither an entity container nor prompts; a handled error gives false.
		if (metaObject == null)
			return false;
		
		try{
			if (metaObject instanceof Prototype && (((Prototype)metaObject).getMetadataType().equalsIgnoreCase("TransformationStep2"))){
				
				Property property = getEntityContainerFromPrototype(metaObject);

				if (property == null && metaObject.getPrompts().isEmpty())
					return true;
			}
		} catch (MdException ex) {
			Workspace.getDefaultLogger().error("MdException", ex); //$NON-NLS-1$
		} catch (RemoteException ex) { Workspace.handleRemoteException(ex); }
		return false;
	}
	
}
