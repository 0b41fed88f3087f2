package com.ralnoro.wadmin.visuals;

import com.ralnoro.entities.GUID;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.pfd.PFDMetadataParsing;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.WAPFDTransformNodeModel;
import com.ralnoro.wadmin.plugins.TransformArchiveInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAPropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsBaseView;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JInternalFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MacroPluginUtilities {

	private static WAdminResource bundle = WAdminResource.getBundle(MacroPluginUtilities.class);

	public static final String DEFAULT = "DEFAULT";
	public static final String DISPLAY = "DISPLAY";
	public static final int TURNONDISPLAY = 0;
	public static final int TURNOFFDISPLAY = 1;
	public static final String INPUT = "INPUT";
	public static final String OUTPUT = "OUTPUT";
	public static final String VERSION_PROPERTY_NAME = "VERSION";
	public static final String CLASS = "Class";
	public static final String ESMACRO = "ESMACRO";
	public static final String GENERATED_TRANSFORM_TRANSFORMATIONSTEP_ROLE = "TransformationStep2";

	private MacroPluginUtilities()
	{		
	}
	
	public static StringBuffer populateWorkTableNames(Prototype prototype, MacroOptionsTemplatesPanel panel)
	{
		StringBuffer storedText = new StringBuffer();
		try{		
 			for(int i=0; i<panel.getMinOutputs(); i++)
			{
	            storedText.append("<WorkTable Name=\"" + Workspace.getMdFactory().getOMIUtil().cleanStringForXML(prototype.getName()) + "\" />");
			}
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);		
		}
		return storedText;
	}

	
	public static CMetadata getNextAvailableObjectToConnectTo(MdObjectStore newStore, TransformationStep replacingStep, String strType) throws com.ralnoro.metadata.remote.MdException, RemoteException
	{
		if (replacingStep.getUsingPrototypes().isEmpty())
			return null;
		AssociationList properties = ((Prototype)(replacingStep.getUsingPrototypes().get(0))).getPrototypeProperties();
		if (strType.equalsIgnoreCase(INPUT)) // It's the input that we are looking for
		{
			AssociationProperty defaultAssoc = null;
			for (int i=0; i < properties.size(); i++)
			{	
				AssociationProperty property = (AssociationProperty)properties.get(i);
				// Only INPUT properties are considered. For a generated transform the scan stops
				// with null at the first default port it reaches.
				if (property.getMetadataType().equalsIgnoreCase(INPUT)) // assure that it is an input property
				{
					if (isGeneratedTransform(replacingStep))
					{
							if (isTemplateDefault(property))
							{
								return null;
							}
							else // Add it only if there are no connections here
							{								
								if (property.getUsingPrototypes(false).size() == 0)
								{
									return property;
								}											
							}
					}
					else if (isOrderTypeTransform(replacingStep))
					{
						 // For an ordering transform the default port is kept as a fallback; an
						 // earlier named port with no connection is still preferred.
						 if (isTemplateDefault(property))
							 defaultAssoc = property;
						 else
						 {
							if (property.getUsingPrototypes(false).size() == 0)
							{									 								
								return property;
							}													
						 }
					}
				} 
			}
			// The default port is returned only when every named input port already has a
			// connection.
			if (isOrderTypeTransform(replacingStep) && (defaultAssoc != null))
				return defaultAssoc;
			return null;
		}
		else
		{
			ClassifierMap map = (ClassifierMap)(replacingStep.getTransformations().get(0));
			// The first target work table of the step's first classifier map that has no source
			// map is the one chosen for an output connection.
			for (int p=0; p < map.getClassifierTargets(false).size(); p++)
			{
				WorkTable table = (WorkTable)(map.getClassifierTargets(false).get(p));
				if (table.getSourceClassifierMaps(false).size() == 0)
					return table;
			}
			return null;
		}
	}
	
	
	public static AssociationProperty getNextAvailableOutputObjectToConnectTo(MdObjectStore newStore, TransformationStep replacingStep) throws com.ralnoro.metadata.remote.MdException, RemoteException
	{
		if (replacingStep.getUsingPrototypes().isEmpty())
			return null;
		AssociationList properties = ((Prototype)(replacingStep.getUsingPrototypes().get(0))).getPrototypeProperties();
			
		for (int i=0; i < properties.size(); i++)
		{	
			AssociationProperty property = (AssociationProperty)properties.get(i);
			if (property.getMetadataType().equalsIgnoreCase(OUTPUT)) // assure that it is an output property
			{
				// Scanning stops at the first default output port, so named ports listed after it
				// are never offered.
				if (isTemplateDefault(property))
				{
					return null;
				}
				else if (property.getUsingPrototypes(false).size() == 0)
				{							
					return property;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * This method will build valid XML that represents the association properties (ports)
	 * that the transform will have when it is translated into metadata.
	 * 
	 * @param prototype - Prototype of the transform.
	 * @param panel - the MacroOptionsTemplatesPanel to read all variable information from.
	 * @return StringBuffer with an XML representation of the ports.
	 */
	public static StringBuffer populateAssociationProperties(Prototype prototype, MacroOptionsTemplatesPanel panel)
	{
		StringBuffer storedText = new StringBuffer();
        boolean fStartOfString = false;
		int minInputs = panel.getMinInputs();
		int maxInputs = panel.getMaxInputs();
		int minOutputs = panel.getMinOutputs();
		int maxOutputs = panel.getMaxOutputs();						
		List inputNames = panel.getListOfMacroNames(true);
		List inputPrompts = panel.getListOfMacroPrompts(true);
		List outputNames = panel.getListOfMacroNames(false);
		List outputPrompts = panel.getListOfMacroPrompts(false);
		
		// if the are some associations then create the start of the string
		if(minInputs > 0 || maxInputs > 0 || minOutputs > 0 || maxOutputs > 0 ||
			maxInputs == -1 || maxOutputs == -1){
			fStartOfString = true;
			storedText.append("<UsingPrototype>");
			storedText.append("<Prototype Name=\"PFDTEMPLATE\">");
			storedText.append("<PrototypeProperties>");
		}

		// write out the association properties for the input ports of the transform
		if((minInputs != -1) && (minInputs != 0 || maxInputs != -1))
		{
			if (minInputs > 0 || maxInputs > 0)
			{
				int inputLoopLength;
				if (inputPrompts == null)
					inputLoopLength = minInputs;
				else 
					inputLoopLength = (minInputs < inputPrompts.size())?inputPrompts.size():minInputs;
				
				for(int i = 0; i < inputLoopLength; i++){
					storedText.append(getNextInputProperty(inputPrompts, inputNames, i, minInputs, maxInputs, false));				
				}
            
				// write out default ('...') input port
				if((inputPrompts == null && (maxInputs > 0 || maxInputs == -1))
					|| (inputPrompts != null && (maxInputs  > inputPrompts.size() || maxInputs == -1)))
				{
					// The default port is written at index inputLoopLength, which only matters for
					// IsRequired; fIsDefault always suppresses that flag.
					storedText.append(getNextInputProperty(inputPrompts, inputNames, inputLoopLength, minInputs, maxInputs, true));
				}
			}
		}
		else
		{
			int inputLoopLength;
			if (inputPrompts == null)
				inputLoopLength = 0;
			else
				inputLoopLength = inputPrompts.size();
			for(int i = 0; i < inputLoopLength; i++){
				// Every port here is written with index 0, so with prompts present each one
				// repeats the first prompt and macro name.
				storedText.append(getNextInputProperty(inputPrompts, inputNames, 0, minInputs, maxInputs, false));				
			}															

			storedText.append(getNextInputProperty(inputPrompts, inputNames, 0, minInputs, maxInputs, true));
		}
		
		// write out the association properties for the output ports of the transform		
		if((minOutputs != -1) && (minOutputs != 0 || maxOutputs != -1))
		{					
			if (minOutputs > 0 || maxOutputs > 0)
			{
				int outputLoopLength;
				if (outputPrompts == null)
					outputLoopLength = minOutputs;
				else 
					outputLoopLength = (minOutputs < outputPrompts.size())?outputPrompts.size():minOutputs;
					
				for(int i = 0; i < outputLoopLength; i++){
					storedText.append(getNextOutputProperty(outputPrompts, outputNames, i, minOutputs, maxOutputs, false));				
				}
	            
				// write out default ('...') output port
				if((outputPrompts == null && (maxOutputs > 0 || maxOutputs == -1))
					|| (outputPrompts != null && (maxOutputs  > outputPrompts.size() || maxOutputs == -1)))
				{
					storedText.append(getNextOutputProperty(outputPrompts, outputNames, outputLoopLength, minOutputs, maxOutputs, true));		
				}
			}
		}
		else
		{
			int outputLoopLength;
			if (outputPrompts == null)
				outputLoopLength = 0;
			else
				outputLoopLength = outputPrompts.size();
			for(int i = 0; i < outputLoopLength; i++){
				// Every port here is written with index 0, so each output port repeats the first
				// prompt and macro name.
				storedText.append(getNextOutputProperty(outputPrompts, outputNames, 0, minOutputs, maxOutputs, false));				
			}															
			storedText.append(getNextOutputProperty(outputPrompts, outputNames, 0, minOutputs, maxOutputs, true));			
		}
				
		// if there are any association properties write out the final tags
		if (fStartOfString)
			storedText.append("</PrototypeProperties></Prototype></UsingPrototype>");
		
		return storedText;
	}	
		
	
	/**
	 * This method will return a valid XML representation of an input port for a transform.
	 * 
	 * @param inputPrompts - prompts of the input macros, may be null.
	 * @param inputNames - names of the input macros.
	 * @param iNextVar - next variable to be used for name/prompt (1st, 2nd, 3rd)
	 * @param iMinInputs - minimum number of inputs
	 * @param iMaxInputs - maximum number of inputs
	 * @param fIsDefault - whether this is the default port
	 * @return StringBuffer with an XML representation of the input port.
	 */
	static public StringBuffer getNextInputProperty(List inputPrompts, List inputNames, int iNextVar, int iMinInputs, int iMaxInputs, boolean fIsDefault)
	{
		StringBuffer storedText = new StringBuffer();
		try{
			storedText.append("<AssociationProperty Name=\"");
			if (fIsDefault)
			{
	            storedText.append(Workspace.getMdFactory().getOMIUtil().cleanStringForXML(bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt")) + "\"");
	            storedText.append(" PartnerName= \"").append(DEFAULT).append("\"");
			}
			else
			{
				String strPrompt; 
				String macroName; 
				// Indexes past the end of the prompt list fall back to the default template text
				// and a generated name such as _INPUT3 for index 3.
				if (inputPrompts == null || inputPrompts.size() <= iNextVar) //If there were no prompts given for the inputs
				{
					strPrompt = bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt");
		    		macroName = "_INPUT"+Integer.toString(iNextVar);	
				}
				else
				{
					strPrompt = (String)(inputPrompts.get(iNextVar));
					macroName = (String)(inputNames.get(iNextVar));
				}
				storedText.append(Workspace.getMdFactory().getOMIUtil().cleanStringForXML(strPrompt) + "\"");
				// The trailing colon separates the macro name from anything that follows in
				// PartnerName; getMacroNameFromProperty and getPartnerNameFromAssociationProperty
				// cut at that colon.
				storedText.append(" PartnerName= \"" + Workspace.getMdFactory().getOMIUtil().cleanStringForXML(macroName) + ":\"");
			}
			
			storedText.append(" MetadataType=\"INPUT\" AssociationName=\"ClassifierSources\" ");
	        storedText.append(" Minimum=\"");
	        // -1 is written as 0 for both Minimum and Maximum, so a stored Maximum of 0 stands for
	        // no limit.
	        storedText.append(Integer.toString((iMinInputs == -1) ? 0 : iMinInputs));
	        storedText.append("\" Maximum=\"");
	        storedText.append(Integer.toString((iMaxInputs == -1) ? 0 : iMaxInputs));
	        storedText.append("\" ");
	        // Only indexes below the minimum are marked required; for example with min 2, ports 0
	        // and 1 are required and port 2 is not.
	        if( (iMinInputs > -1) && (iNextVar < iMinInputs) && !fIsDefault )
	            storedText.append(" IsRequired=\"1\"");
	        storedText.append(" IsVisible=\"1\"/>");
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);		
		}
        return storedText;
	}
	
	
	/**
	 * This method will return a valid XML representation of an output port for a transform.
	 * 
	 * @param outputPrompts - prompts of the output macros, may be null.
	 * @param outputNames - names of the output macros.
	 * @param iNextVar - next variable to be used for name/prompt (1st, 2nd, 3rd)
	 * @param iMinOutputs - minimum number of outputs
	 * @param iMaxOutputs - maximum number of outputs
	 * @param fIsDefault - whether this is the default port
	 * @return StringBuffer with an XML representation of the output port.
	 */
	static public StringBuffer getNextOutputProperty(List outputPrompts, List outputNames, int iNextVar, int iMinOutputs, int iMaxOutputs, boolean fIsDefault)
	{
		StringBuffer storedText = new StringBuffer();
		try{
			storedText.append("<AssociationProperty Name=\"");
			if (fIsDefault)
			{
	            storedText.append(Workspace.getMdFactory().getOMIUtil().cleanStringForXML(bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt")) + "\"");
	            storedText.append(" PartnerName= \"").append(DEFAULT).append("\"");
			}
			else
			{
				String strPrompt;
				String macroName;
				if (outputPrompts == null || outputPrompts.size() <= iNextVar) //If there were no prompts given for the outputs
				{
					strPrompt = bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt");
		    		// Indexes past the end of the prompt list get the default template text and a
		    		// generated name such as _OUTPUT2 for index 2.
		    		macroName = "_OUTPUT"+Integer.toString(iNextVar);	
				}
				else
				{
					strPrompt = (String)(outputPrompts.get(iNextVar));
					macroName = (String)(outputNames.get(iNextVar));					
				}
				storedText.append(Workspace.getMdFactory().getOMIUtil().cleanStringForXML(strPrompt) + "\"");
	            storedText.append(" PartnerName= \"" + Workspace.getMdFactory().getOMIUtil().cleanStringForXML(macroName) + ":\"");
			}
			// Output ports are also written with AssociationName ClassifierSources; only
			// MetadataType tells them apart from inputs.
			storedText.append(" MetadataType=\"OUTPUT\" AssociationName=\"ClassifierSources\" ");
	        storedText.append(" Minimum=\"");
	        storedText.append(Integer.toString((iMinOutputs == -1) ? 0 : iMinOutputs));
	        storedText.append("\" Maximum=\"");
	        storedText.append(Integer.toString((iMaxOutputs == -1) ? 0 : iMaxOutputs));
	        storedText.append("\" ");		        
	        // Only output indexes below the minimum are marked required, and the default port
	        // never is.
	        if( (iMinOutputs > -1) && (iNextVar < iMinOutputs) && !fIsDefault )
	            storedText.append( " IsRequired=\"1\"");
	        storedText.append(" IsVisible=\"1\"/>");
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);					
		}
        return storedText;	
	}
	
	
	/**
	 * This method compares the transforms version with the repository version.
	 * @param step the transformation step to compare
	 * @param prototype the repository prototype
	 * @param store the object store
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static boolean isVersionEqual(TransformationStep step, CMetadata prototype, MdObjectStore store) throws MdException, RemoteException
	{
		boolean fIsEqual = true;
		MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();
		Prototype proto = (Prototype)Workspace.getMdFactory().createComplexMetadataObject(newStore, null, prototype);			
		StringBuffer sbTemplate = new StringBuffer();			
		sbTemplate.append("<TEMPLATES><Prototype Id=\"\"><TimeStamps/></Prototype></TEMPLATES>");
		// Only the TimeStamps of the prototype are requested here; the copy lives in a temporary
		// store that is disposed once the comparison is done.
		Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(proto, null, null, sbTemplate.toString(), 12);	
		fIsEqual = isVersionEqual(step, proto);
		newStore.dispose();
		return fIsEqual;
	}


	/**
	 * This method compares the transforms version with the repository version.
	 * @param transformStep the transformation step to compare
	 * @param prototype the repository prototype
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static boolean isVersionEqual(TransformationStep transformStep, Prototype prototype) throws MdException, RemoteException
	{
		Property timeStamp = null;
		// Find out if the template version passed in has the VERSION property on it.
		int prototypeVersion = -1;
		for (int i=0; i < prototype.getProperties().size(); i++)
		{
			timeStamp = (Property)(prototype.getProperties().get(i)); 
			if (timeStamp.getPropertyRole().equalsIgnoreCase(VERSION_PROPERTY_NAME))
			{
				// The first property whose role is VERSION decides the prototype version; its
				// default value must be an integer string.
				prototypeVersion = Integer.valueOf(timeStamp.getDefaultValue()).intValue();
				break;
			}
		}
		// Returns false, never true, when the prototype has no VERSION property or the step has
		// none, so a missing version always counts as a mismatch.
		if (prototypeVersion != -1)
		{
			int transformVersion = -1;
			for (int i=0; i < transformStep.getProperties().size(); i++)
			{
				timeStamp = (Property)(transformStep.getProperties().get(i));					
				if (timeStamp.getPropertyRole().equalsIgnoreCase(VERSION_PROPERTY_NAME))
				{
					transformVersion = Integer.valueOf(timeStamp.getDefaultValue()).intValue();
					if (transformVersion == prototypeVersion)
						return true;
					else 
						return false;
				}
			}
		}
		return false;
	}


	/**
	 * Create a new AssociationProperty or re-use an existing AssociationProperty to make a copy
	 * of the prototype's property and fill it's data with the prototype's property data.
	 * @param oPrototypeProperty the property on the prototype that will be copied from
	 * @param store - the MdObjectStore this will be created in
	 * @param sReposId the repository ID
	 * @param oPreviousProperty an AssociationProperty to re-use for the copying of data.
	 * @return the new AssociationProperty or the previous AssociationProperty used with new data
	 */
	public static AssociationProperty createOrUpdateMetadataAssociationPropertyCopy( AssociationProperty oPrototypeProperty,
		MdObjectStore store, String sReposId, AssociationProperty oPreviousProperty){
		try{
			if(oPreviousProperty == null)
				oPreviousProperty = (AssociationProperty)Workspace.getMdFactory().createComplexMetadataObject(store,
					oPrototypeProperty.getName(),"AssociationProperty", sReposId);
			oPreviousProperty.setName(oPrototypeProperty.getName());
			oPreviousProperty.setDesc(oPrototypeProperty.getDesc());
			oPreviousProperty.setAssociationName(oPrototypeProperty.getAssociationName());
			oPreviousProperty.setIsExpert(oPrototypeProperty.getIsExpert());
			oPreviousProperty.setIsLinked(oPrototypeProperty.getIsLinked());
			oPreviousProperty.setIsRequired(oPrototypeProperty.getIsRequired());
			oPreviousProperty.setIsUpdateable(oPrototypeProperty.getIsUpdateable());
			oPreviousProperty.setIsVisible(oPrototypeProperty.getIsVisible());
			oPreviousProperty.setMaximum(oPrototypeProperty.getMaximum());
			oPreviousProperty.setMetadataType(oPrototypeProperty.getMetadataType());
			oPreviousProperty.setMinimum(oPrototypeProperty.getMinimum());
			oPreviousProperty.setPartnerName(oPrototypeProperty.getPartnerName());	
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);						
		}
		
		return oPreviousProperty;
	}


	/**
	 * Create a new Prototype using the name of PFDTEMPLATE and put it into the passed in store.
	 * Also will add the new Prototype to the passed in step.
	 * @param step The transformation step that will contain the new Prototype
	 * @param store The store that the new Prototype will end up in.
	 * @param sReposId the repository ID
	 * @return A new prototype that has been added to the step.
	 */
	public static Prototype makeNewStepPrototype(TransformationStep step, MdObjectStore store, String sReposId) throws MdException, RemoteException
	{
		Prototype prototype = (Prototype)Workspace.getMdFactory().createComplexMetadataObject(store,
				"PFDTEMPLATE", "Prototype", sReposId);
		prototype.getUsedByPrototypes().add(step);
		return prototype;
	}


	/**
	 * This method returns all the AssociationPropeties stored as XML on the Prototype
	 * used by this transform.
	 * @param childStore The metastore used for retrieval and to hold these objects
	 * @param fInput Whether you want all Inputs or all Outputs
	 * @return the array List of the Association Properties - can be empty
	 */
	public static List getAssociationProperties(MdObjectStore childStore, boolean fInput, Prototype protoFromRepository) throws MdException, RemoteException
	{
		if (protoFromRepository == null)
			return null;
		AssociationList properties = protoFromRepository.getProperties();
		// Only the first property's stored configuration is parsed; it is assumed to hold the
		// template XML.
		if (properties.size() == 0)
			return null;
		Property property = (Property)properties.elementAt(0);
		TextStore storedText = (TextStore)property.getStoredConfiguration();
		String strGetXML = storedText.getStoredText();
		if ((strGetXML == null) || (strGetXML.length() == 0))
			return null;
		Document doc = Workspace.getMdFactory().getOMIUtil().parseXML(strGetXML);
		Node firstNode = doc.getFirstChild();
		String reposFQID = protoFromRepository.getRepositoryID();
		TransformationStep stepFromPrototype = (TransformationStep)Workspace.getMdFactory().createComplexMetadataObject(childStore, null, "Name", "TransformationStep", protoFromRepository.getRepositoryID());					
		ArrayList inputs = new ArrayList();
		ArrayList outputs = new ArrayList();
		// The XML is turned into temporary objects in childStore; the caller owns that store and
		// its disposal.
		stepFromPrototype = (TransformationStep)(PFDMetadataParsing.populateNewObjects(stepFromPrototype, firstNode.getAttributes(), firstNode.getChildNodes(), reposFQID, inputs, outputs));		
		Prototype stepPrototypeFromPrototype = (Prototype)(stepFromPrototype.getUsingPrototype());
		int iNumAssociationProperties = 0;
		if (stepPrototypeFromPrototype != null)
			iNumAssociationProperties = stepPrototypeFromPrototype.getPrototypeProperties().size();
		ArrayList returningList = new ArrayList();
		if (stepPrototypeFromPrototype != null)
		{
			for (int i=0; i < iNumAssociationProperties; i++)
			{
					AssociationProperty newTemplate = (AssociationProperty)(stepPrototypeFromPrototype.getPrototypeProperties().get(i));
					// The match uses indexOf, so any metadata type that contains INPUT or OUTPUT
					// is accepted.
					if (fInput && (newTemplate.getMetadataType().indexOf(INPUT) > -1))
						returningList.add(newTemplate);
					else if (!fInput && (newTemplate.getMetadataType().indexOf(OUTPUT) > -1))
						returningList.add(newTemplate);
			}
		}
		return returningList;
	}
	
	
	/**
	 * This method collects all the AssociationPropeties stored as XML on the Prototype
	 * used by this transform into the passed in input and output lists.
	 * @param childStore The metastore used for retrieval and to hold these objects
	 * @param protoFromRepository The prototype holding the XML
	 * @param inputList receives the input Association Properties
	 * @param outputList receives the output Association Properties
	 */
	public static void getAllAssociationProperties(MdObjectStore childStore, Prototype protoFromRepository, List inputList, List outputList) throws MdException, RemoteException
	{
		AssociationList properties = protoFromRepository.getProperties();
		if (properties.size() == 0)
			return;			
		Property property = (Property)properties.elementAt(0);
		TextStore storedText = (TextStore)property.getStoredConfiguration();
		// Unlike getAssociationProperties, a null or empty stored text is not checked before
		// parsing.
		String strGetXML = storedText.getStoredText();					    										    										    										
		Document doc = Workspace.getMdFactory().getOMIUtil().parseXML(strGetXML);
		Node firstNode = doc.getFirstChild();
		String reposFQID = protoFromRepository.getRepositoryID();
		TransformationStep stepFromPrototype = (TransformationStep)Workspace.getMdFactory().createComplexMetadataObject(childStore, null, "Name", "TransformationStep", protoFromRepository.getRepositoryID());					
		ArrayList inputs = new ArrayList();
		ArrayList outputs = new ArrayList();
		stepFromPrototype = (TransformationStep)(PFDMetadataParsing.populateNewObjects(stepFromPrototype, firstNode.getAttributes(), firstNode.getChildNodes(), reposFQID, inputs, outputs));		
		Prototype stepPrototypeFromPrototype = (Prototype)(stepFromPrototype.getUsingPrototype());
		int iNumAssociationProperties = 0;
		if (stepPrototypeFromPrototype != null)
			iNumAssociationProperties = stepPrototypeFromPrototype.getPrototypeProperties().size();
		if (stepPrototypeFromPrototype != null)
		{
			for (int i=0; i < iNumAssociationProperties; i++)
			{
					AssociationProperty newTemplate = (AssociationProperty)(stepPrototypeFromPrototype.getPrototypeProperties().get(i));
					// Input is tested first, so a type containing both INPUT and OUTPUT goes only
					// to inputList.
					if (newTemplate.getMetadataType().indexOf(INPUT) > -1)
						inputList.add(newTemplate);
					else if (newTemplate.getMetadataType().indexOf(OUTPUT) > -1)
						outputList.add(newTemplate);
			}
		}
	}
	
	

	static public MacroPlugin getPluginFromStep(TransformationStep step) throws MdException, RemoteException
	{
		String classname = null;
		AssociationList properties = step.getProperties();
		for (int i = 0; i < properties.size(); i++)
		{
			Property prop = (Property)properties.get(i);
			if (prop.getPropertyName().equals(CLASS))
			{
				classname = prop.getDefaultValue();
				break;
			}
		}

		TransformInterface transform = TransformManager.getInstance().getTransform(classname);
		if (transform != null && transform instanceof MacroPlugin)
		{
			return (MacroPlugin)transform;
		}
		return null;
	}
	
	static public TransformInterface getTransformInterfaceFromStep(TransformationStep step) throws MdException, RemoteException
	{
		String classname = null;
		AssociationList properties = step.getProperties();
		for (int i = 0; i < properties.size(); i++)
		{
			Property prop = (Property)properties.get(i);
			if (prop.getPropertyName().equals(CLASS))
			{
				classname = prop.getDefaultValue();
				break;
			}
		}

		TransformInterface transform = TransformManager.getInstance().getTransform(classname);
		if (transform != null)
		{
			return transform;
		}
		return null;
	}

	/**
	 * This method fetches and parses the templates of the step's prototype and then copies
	 * them onto the step's own prototype.
	 * @param step The transformation step to parse/recreate
	 */
	public static void updateTemplates(TransformationStep step) throws MdException, RemoteException
	{
		
		MacroPlugin plugin = getPluginFromStep(step);
		ArrayList newTemplates = new ArrayList();
		MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();

		// The prototype and the objects parsed from its XML live in newStore, which is disposed at
		// the end; the copied properties are created in the step's own store.
		Prototype protoFromRepository = (Prototype)Workspace.getMdFactory().createComplexMetadataObject(newStore, null, plugin.getPrototype());					
		Vector vAssocs = new Vector();
		
		StringBuffer sbTemplate = new StringBuffer();
		// The template pulls in the Properties, their StoredConfiguration and its StoredText,
		// which the parsing below reads from the first property.
		sbTemplate.append("<TEMPLATES><Prototype Id=\"\"><Properties/><PropertySets/><Extensions/></Prototype><Property Id=\"\"><StoredConfiguration/></Property><StoredConfiguration Id=\"\"><StoredText/></StoredConfiguration></TEMPLATES>");		

		Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(protoFromRepository, null, vAssocs, sbTemplate.toString(), 12);

		AssociationList properties = protoFromRepository.getProperties();
		Property property = (Property)properties.elementAt(0);
		TextStore storedText = (TextStore)property.getStoredConfiguration();
		String strGetXML = storedText.getStoredText();							
		Document doc = Workspace.getMdFactory().getOMIUtil().parseXML(strGetXML);
		Node firstNode = doc.getFirstChild();
		String reposFQID = protoFromRepository.getRepositoryID();
		TransformationStep stepFromPrototype = (TransformationStep)Workspace.getMdFactory().createComplexMetadataObject(newStore, null, "Name", "TransformationStep", protoFromRepository.getRepositoryID());					
		ArrayList inputs = new ArrayList();
		ArrayList outputs = new ArrayList();
		stepFromPrototype = (TransformationStep)(PFDMetadataParsing.populateNewObjects(stepFromPrototype, firstNode.getAttributes(), firstNode.getChildNodes(), reposFQID, inputs, outputs));		
		Prototype stepPrototypeFromPrototype = (Prototype)(stepFromPrototype.getUsingPrototype());
		
		ArrayList deletes = new ArrayList();

		Prototype stepPrototypeFromStep = (Prototype)(step.getUsingPrototype());
				
		if (stepPrototypeFromStep != null)
		{
			for (int i=0; i < stepPrototypeFromStep.getPrototypeProperties().size(); i++)
			{
			}
		}
		
		int iNumNewAssociationProperties = 0;
		if (stepPrototypeFromPrototype != null)
			iNumNewAssociationProperties = stepPrototypeFromPrototype.getPrototypeProperties().size();
		
		// A step with no prototype gets a new PFDTEMPLATE prototype, but only when the repository
		// prototype has at least one port to copy.
		if (stepPrototypeFromStep == null && iNumNewAssociationProperties > 0)
		{
			stepPrototypeFromStep = makeNewStepPrototype(step, (MdObjectStore)step.getObjectStore(), step.getRepositoryID());
		}
		
		if (stepPrototypeFromPrototype != null)
		{		
			List inputProtoProps = new ArrayList();
			List outputProtoProps = new ArrayList();
					
			for (int i=0; i < stepPrototypeFromPrototype.getPrototypeProperties().size(); i++)
			{					
					AssociationProperty prop = (AssociationProperty)stepPrototypeFromPrototype.getPrototypeProperties().get(i);
					// Anything not exactly INPUT is treated as an output, so inputs and outputs
					// are paired up separately by position.
					if (prop.getMetadataType().equals(INPUT))
						inputProtoProps.add(prop);
					else
						outputProtoProps.add(prop);
			}
				
			List inputStepProps = new ArrayList();
			List outputStepProps = new ArrayList();
					
			for (int i=0; i < stepPrototypeFromStep.getPrototypeProperties().size(); i++)
			{					
					AssociationProperty prop = (AssociationProperty)stepPrototypeFromStep.getPrototypeProperties().get(i);
					if (prop.getMetadataType().equals(INPUT))
						inputStepProps.add(prop);
					else
						outputStepProps.add(prop);
			}
			
			updateAssociationList(step, inputProtoProps, inputStepProps, newTemplates);
			updateAssociationList(step, outputProtoProps, outputStepProps, newTemplates);
		}
		
		if (deletes.size() > 0)
		{
			((MdObjectStore)step.getObjectStore()).removeObjectsFromStore(deletes);
		}
		// Each copied property is re-attached to the step's prototype, covering both re-used
		// properties and newly created ones.
		for (int i=0; i < newTemplates.size(); i++)
		{
			AssociationProperty newProperty = (AssociationProperty)(newTemplates.get(i));	
			newProperty.setOwningPrototype(stepPrototypeFromStep);
		}
		// dispose of temporary objects
		if (newStore != null)
			newStore.dispose();
	}
	
	
	/**
	 * Copies each prototype property onto the step, re-using the step property at the
	 * same position when there is one, and collects the results in newTemplates.
	 * @param step The transformation step being updated
	 * @param protoList properties of the prototype
	 * @param stepList properties currently on the step
	 * @param newTemplates receives the copied properties
	 */
	private static void updateAssociationList(TransformationStep step, List protoList, List stepList, List newTemplates) throws RemoteException
	{
		for (int i=0; i < protoList.size(); i++)
		{					
			AssociationProperty templateToCopy = (AssociationProperty)(protoList.get(i));
			AssociationProperty previousTemplate = null;
			// Step properties are matched to prototype properties by position; extra step
			// properties beyond the prototype count are left as they are.
			if (stepList.size() > i)
				previousTemplate = (AssociationProperty)(stepList.get(i));
			
			// If there is a previousTemplate, then update it with the new information
			AssociationProperty newTemplate = createOrUpdateMetadataAssociationPropertyCopy(templateToCopy, (MdObjectStore)step.getObjectStore(), step.getRepositoryID(), previousTemplate);
			newTemplates.add(newTemplate);
		}
	}
	
	
	/**
	 * This method returns the macroName portion of the partner name for the passed in property.
	 * @param property AssociationProperty to retrieve macro name from
	 * @return the macro name
	 */
	public static String getMacroNameFromProperty(AssociationProperty property)
	{
		try
		{
			// Returns the text before the first colon, or null when there is no colon, so the
			// default port with PartnerName DEFAULT yields null.
			int iEnd = property.getPartnerName().indexOf(":");
			if (iEnd > -1)
				return property.getPartnerName().substring(0,iEnd);
			else
				return null;
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);					
		}
		return null;
	}


	/**
	 * This method returns whether the property is a display variable or not. If it 
	 * is a display variable, property's partnerName will contain the value "DISPLAY"
	 * @param property AssociationProperty check property.partnerName for "DISPLAY"
	 * @return true if it is a display variable, false otherwise.
	 */
	public static boolean isTemplateDisplayed(AssociationProperty property)
	{
		try
		{
			String name = property.getPartnerName();
			// Any PartnerName containing DISPLAY counts, not only an exact match.
			if (name.indexOf(DISPLAY) > -1)
				return true;
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);		
		}
		return false;
	}
	
	/**
	 * This method checks whether the passed in AssociationProperty is the default one.
	 * 
	 * @param propertyFromIncomingList AssociationProperty to check if it is default
	 * @return a boolean indicating whether it is or not
	 */
	public static boolean isTemplateDefault(AssociationProperty propertyFromIncomingList) throws RemoteException {
		String partnerName = getPartnerNameFromAssociationProperty(propertyFromIncomingList);
		// A PartnerName of DEFAULT or beginning with "DEFAULT:" counts as the default port.
		if(partnerName.equals(DEFAULT))
			return true;
		return false;
	}

	/**
	 * This method is used to return a partnerName from an AssociationProperty.
	 * This is useful to retrieve the macroname for a input/output and to see if 
	 * that association is a default association.
	 * 
	 * @param propertyFromIncomingList AssociationProperty to read the partner name from
	 * @return a String which is either the macroName to set or the keyword 'DEFAULT'
	 */
	public static String getPartnerNameFromAssociationProperty(AssociationProperty propertyFromIncomingList) throws RemoteException
	{
		String partnerName = propertyFromIncomingList.getPartnerName();
		if (partnerName.indexOf(":") > -1 )
			partnerName = partnerName.substring(0,partnerName.indexOf(":"));
		return partnerName;
	}



	/**
	 * This method determines if the passed in TransformationStep refers to a transform
	 * whose plugin is a TransformOrderMattersInterface.
	 * @param step TransformationStep to check if it is an ordering type transform
	 * @return a boolean indicating whether it is or not
	 */
	public static boolean isOrderTypeTransform(TransformationStep step) throws MdException, RemoteException
	{
		if (step == null)
			return false;
		String classname = null;
		AssociationList properties = step.getProperties();
		for (int i = 0; i < properties.size(); i++)
		{
			Property prop = (Property)properties.get(i);
			if (prop.getPropertyName().equals(CLASS))
			{
				classname = prop.getDefaultValue();
				break;
			}
		}
		TransformInterface transform = TransformManager.getInstance().getTransform(classname);
		if (transform instanceof TransformOrderMattersInterface)
		{
			return true;
		}
		return false;
	}


	/**
	 * This method figures out if the passed in object refers to a generated transform,
	 * which should be anything with a metadata type of TransformationStep2 or a transform
	 * with a transform role of TransformationStep2.
	 */
	public static boolean isGeneratedTransform(Root metaObject)
	{
		boolean generatedTransform = false;

		try{
			if (metaObject instanceof com.ralnoro.metadata.remote.TransformationStep)
			{
				// A step counts as generated when its transform role contains TransformationStep2;
				// a prototype counts only when its metadata type equals it, ignoring case.
				if (((TransformationStep)metaObject).getTransformRole().indexOf(GENERATED_TRANSFORM_TRANSFORMATIONSTEP_ROLE) > -1)
					generatedTransform = true;
			}
			else if (metaObject instanceof com.ralnoro.metadata.remote.Prototype)
			{
				if (((Prototype)metaObject).getMetadataType().equalsIgnoreCase(GENERATED_TRANSFORM_TRANSFORMATIONSTEP_ROLE))
					generatedTransform = true;
			}
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);		
		}
		return generatedTransform;
	}
		
		
	public static void setWorkTableMacroVariable(AssociationProperty property, WorkTable workTable)
	{
		String macroName = getMacroNameFromProperty(property);
		// The default port and ports without a macro name leave the description alone; otherwise
		// the name is appended to the existing description.
		if (macroName == null || macroName.equals(DEFAULT))
			return;
		try
		{
			String newDesc = workTable.getDesc().concat(macroName);
			workTable.setDesc(newDesc);
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);		
		}
	}

	
	public static String getWorkTableMacroVariable(WorkTable workTable)
	{
		try
		{
			String desc = workTable.getDesc();					
			if (desc.length() > 0)
				return desc.substring(desc.indexOf(":") + 1);
			else
				return null;
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);		
		}
		return null;
	}

	/**
	 * This method is convenience for returning out a node from a Document.
	 * @param docConfig Document to parse for the node
	 * @param tag String of the node to be found
	 * @return a node with that tagname
	 */
	public static Node getNodeForTag(Document docConfig, String tag)
	{
		if (docConfig == null)
			return null;
		// Returns the first element with the tag in document order, or null when there is none.
		if (docConfig.getElementsByTagName(tag) == null)
			return null;
		if (docConfig.getElementsByTagName(tag).getLength() > 0)
			return docConfig.getElementsByTagName(tag).item(0);
		return null;
	}


	/**
	 * This method returns the value of the first child of the passed in node.
	 * It assumes that there will be only one value for this node.
	 * @param node Node to pull the string value from.
	 * @return a String of the node's value, empty if the node has no child
	 */
	public static String getValueForNode(Node node)
	{
		// Only the first child is read, so a text value split across several child nodes comes
		// back cut short.
		Node info =(node.getChildNodes()).item(0);
		if (info != null)
			return info.getNodeValue();
		return "";
	}
	

	/**
	 * This method returns the properties that are associated with this transform's
	 * property set.  The PropertyHandler will be used to fetch the property set.
	 * @return AssociationList of the properties created on this transform.
	 * Null value if the property set is null.
	 */
	public static AssociationList getDefinedPropertiesFromObject(Root object) throws MdException, RemoteException
	{
		PropertySet pSet = getPropertySetFromObject(object);
		if (pSet == null)
			return null;
		else
			return pSet.getProperties();
	}
		
	
    /**
     * Returns the TextStore for the 'GetXML' property
     * @param mdoTransform - transform 
     * @return TextStore or null if not found.
     * @throws RemoteException 
     * @throws MdException 
     */
    public static TextStore getGetXMLTextStore(Prototype mdoTransform ) throws MdException, RemoteException{
    	TextStore textStore = null;
    	if(mdoTransform != null){

    		List lProperties = mdoTransform.getProperties();
    		for (int iProperty = 0; iProperty < lProperties.size(); iProperty++) {
    			
    			 Property property = (Property)lProperties.get(iProperty);
    			 if (property.getPropertyName().equalsIgnoreCase("GetXML")) {
     				TextStore storedText = (TextStore)property.getStoredConfiguration();
    				 String sGetXML = storedText.getStoredText();
    				 // Only a GetXML property whose stored text mentions PropertyName="Class"
    				 // counts; the first such match is returned and later GetXML properties are
    				 // ignored.
    				 if( sGetXML.indexOf("PropertyName=\"Class\"")> -1){	    				 	
	    				 	textStore = storedText;
	    				 	return textStore;
    				 }
    			 }
             }
    	}
    	return textStore;
    }

    /**
     * Returns the GetXML text string for the associated transform.
     * @param mdoTransform - transform 
     * @return the GetXML string
     * @throws RemoteException 
     * @throws MdException 
     */
    public static String getGetXML(Prototype mdoTransform ) throws MdException, RemoteException{
    	String text = null;
    	if(mdoTransform != null) {    		
			TextStore storedText = getGetXMLTextStore(mdoTransform);
			if(storedText != null)
				text = storedText.getStoredText();
    	}
    	return text;
    }
    
    /**
     * Sets the GetXML text for the associated transform.
     * @param mdoTransform - transform 
     * @param xml - XML text to set as GetXML
     * @throws RemoteException 
     * @throws MdException 
     */
    public static void setGetXML(Prototype mdoTransform, String xml) throws MdException, RemoteException{    		    	
			if(mdoTransform != null) {    		
				TextStore storedText = getGetXMLTextStore(mdoTransform);
				if(storedText != null)
					storedText.setStoredText(xml);
	    	}
    }
	
    
    /**
     * Adds a GUID property to transform
     * @param proto	the prototype to add property to.
     * @param guid	The GUID to add.
     * @throws MdException 
     * @throws RemoteException 
     */
    public static void createGUIDProperty(Prototype proto, String guid) throws MdException, RemoteException {
    	MdObjectStore store = (MdObjectStore) proto.getObjectStore();
    	MdFactory factory = store.getFactory();
    	Property guidProp = (Property)factory.createComplexMetadataObject(store, null, CLASS, "Property", proto.getRepositoryID());
    	guidProp.setDefaultValue(guid);
    	guidProp.setSQLType(java.sql.Types.VARCHAR);
    	guidProp.setPropertyRole(ESMACRO);
    	guidProp.setPropertyName(CLASS);
    	proto.getProperties().addElement(guidProp);
    }

    /**
     * Retrieves a GUID "Class" property from the prototype.
     * @param proto	The prototype to look in
     * @return null if the prototype isn't specified, otherwise a Property object can be returned.
     * @throws MdException 
     * @throws RemoteException 
     */
    public static Property getGUIDProperty(Prototype proto) throws MdException, RemoteException{
    	if(proto == null)
    		return null;
    	List lstProps = proto.getProperties();
    	int size = lstProps.size();
    	for (int i = 0; i < size; i++) {
    		Property p = (Property)lstProps.get(i);
    		if(p.getPropertyName().equals(CLASS))
    			return p;
    	}
    	return null;
    }
    
    /**
     * Creates a new GUID, sets it as the PROPERTY value on the specified prototype and GetXML
     * @param proto
     * @return sNewGUID The new GUID
     * @throws MdException 
     * @throws RemoteException 
     */
    public static String setNewGuid(Prototype proto) throws MdException, RemoteException {
    	return setNewGuid(proto, GUID.newGUID());
    }
    
    /**
     * Sets the given GUID on the specified prototype and GetXML
     * @param proto
     * @param sNewGUID
     * @return sNewGUID
     * @throws MdException 
     * @throws RemoteException 
     */
    public static String setNewGuid(Prototype proto, String sNewGUID) throws MdException, RemoteException {
    	// set the GUID property, creating it if missing
    	Property prop = getGUIDProperty(proto);
    	// The Class property is updated before the GetXML text so both carry the same GUID; when
    	// the property is missing it is created with role ESMACRO.
    	if ( prop != null)
    	{
    		prop.setDefaultValue(sNewGUID);
    	}
    	else createGUIDProperty(proto,sNewGUID);    	
    	    	
    	String sGetXML = getGetXML(proto);
    	
    	// replace every GUID in the stored GetXML with the new one
    	if( sGetXML != null){
    	    // Only lower-case hex GUIDs in the 8-4-4-4-12 layout match, so upper-case GUIDs in the
    	    // stored text are left untouched; every match is replaced, not just the first.
    	    Pattern pattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    	    Matcher matcher = pattern.matcher(sGetXML);    
    	    String sNewStoredText = matcher.replaceAll(sNewGUID);
    	    setGetXML(proto,sNewStoredText);    										
    	}

    	return sNewGUID;
    }
    
    /**
     * Returns the GUID for a prototype by looking up its Property, or else its GetXML
     * @param proto	The prototype to get the property from
     * @return GUID string
     * @throws RemoteException 
     * @throws MdException 
     */
    public static String getGuid(Prototype proto) throws MdException, RemoteException {
    	Property prop = getGUIDProperty(proto);
    	if ( prop != null)
    		return prop.getDefaultValue();
    	
    	String sGetXML = getGetXML(proto);
    	if( sGetXML == null)
    		return null;

	    // Same lower-case pattern as setNewGuid; only the first GUID found in the GetXML is
	    // returned, and null if none matches.
	    Pattern pattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
	    Matcher matcher = pattern.matcher(sGetXML);    
	    String strGUID = null;
	    if( matcher.find()){
	    	strGUID = matcher.group();		    	
	    }

	    return strGUID;
    }
    
	
	/**
	 * This utility method gets the class name for the input TransformationStep 
	 * @param step - TransformationStep whose class name is desired
	 * @return String containing the class name
	 * @throws RemoteException
	 * @throws MdException
	 */
	public static String getTransformationStepClassName(TransformationStep step) throws RemoteException, MdException
	{
		String className = null;
		AssociationList properties = (AssociationList)step.getProperties();
		for (int i = 0; i < properties.size(); i++)
		{
			Property prop = (Property)properties.get(i);
			if (prop.getPropertyName().equals(CLASS))
			{
				className = prop.getDefaultValue();
				break;
			}
		}
		return className;
	}
	
	
	/**
	 * This method returns the prototype (template) for the given step.
	 * @param step the TransformationStep which is of interest
	 * @return proto - the prototype used by the step. NULL if the step is not a macro plugin.
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	public static Prototype getPrototypeForStep(TransformationStep step) throws MdException, RemoteException
	{
		TransformInterface tInterface = WAPFDTransformNodeModel.getInterfaceClass(step);
		if (tInterface != null && tInterface instanceof MacroPlugin)
		{
			MacroPlugin plugin = (MacroPlugin)tInterface;
			return plugin.getPrototype((MdObjectStore)step.getObjectStore());
		}
		return null;
	}
	
	
	
	/**
	 * This method is convenience to return out the MACROOPTIONS PropertySet for this object,
	 * using a PropertyHandler.
	 * @return PropertySet which are to be used to keep track of changes to macros for users
	 */
	public static PropertySet getPropertySetFromObject(Root object) throws MdException, RemoteException
	{
		PropertyHandler pHandler = new PropertyHandler(object, "MACROOPTIONS");
		return pHandler.getPropertySet();
	}
	
	/**
	 * This method returns a boolean indicating if a passed in prototype is being used
	 * by any jobs that are currently open in the client.  It only looks at the jobs in the
	 * open editor windows and does not check the repository.
	 * @param proto The prototype or generated transform that is of interest
	 * @return boolean indicating if this object is in a job that is open
	 */
	public static boolean isPrototypeUsedInJobs(Prototype proto)
	{
		try{
			JInternalFrame[] frames = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();
			JInternalFrame frame;
			for (int i=0; i < frames.length; i++)
			{
				frame = frames[i];
				if(frame instanceof WAInternalFrame)
				{
					WsBaseView view = ((WAInternalFrame)frame).getView();
					if(view instanceof WAPFDEditorOMAView){
						PFDPanel pfdpanel = ((WAPFDEditorOMAView)view).getPFDPanel();
						CMetadata oJob = pfdpanel.getActiveJob();
						// Only the first activity of each open job is searched.
						if(oJob instanceof Job && ((Job)oJob).getJobActivities().size() > 0)
						{
							TransformationActivity act = (TransformationActivity)((Job)oJob).getJobActivities().get(0);
							AssociationList steps = act.getSteps();
							for (int k=0; k < steps.size(); k++)
							{
								TransformationStep step = (TransformationStep)steps.get(k);
								Prototype p = getPrototypeForStep(step);
								// Prototypes are compared by FQID, so different object copies of
								// the same prototype still match.
								if((proto != null) && (p != null) && proto.getFQID().equals(p.getFQID()))
									return true;
							}
						}					
					}
				}
			}
		}
		catch( MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");		
		}
		catch(	RemoteException re){
			Workspace.handleRemoteException(re);					
		}
		return false;
	}
	

	/**
	 * This method is convenience for returning out if the user has a property page of a
	 * generated transform open.
	 * @return boolean indicating if the user has a generated transform property page open
	 */
	public static boolean isEditingGeneratedTransform()
	{
		JInternalFrame[] frames = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();
		JInternalFrame frame;
		for (int i=0; i < frames.length; i++)
		{
			frame = frames[i];
			if(frame instanceof WAPropertyFrame)
			{		
				CMetadata object = ((WAPropertyFrame)frame).getMetadataObject();
				if (object instanceof Prototype)
				{
					// The cast assumes every WAPropertyFrame is also a WAInternalFrame.
					WsBaseView view = ((WAInternalFrame)frame).getView();
					if(view instanceof MacroPluginPropertiesView)
					{			
						if(MacroPluginUtilities.isGeneratedTransform((Prototype)object))
						{
							return true;
						}
					}
				}
			}			
		}
		return false;
	 }
	
	
	/**
	 * This method is convenience for returning out a metadata object that a Property object
	 * is pointing to through its first Transformation.  Only the first source specification
	 * is returned.
	 * @param property - Property to find out on what metadata object it is pointing to
	 * @return Root - the object pointed to, or null
	 */
	public static Root getMetadataPropertyValue(Property property) throws MdException, RemoteException
	{
		Root rObject = null;
		if (!property.getSpecTargetTransformations().isEmpty())
		{
			Transformation trans = (Transformation)(property.getSpecTargetTransformations().get(0));
			if (!trans.getSourceSpecifications().isEmpty())
				return (Root)(trans.getSourceSpecifications().get(0));
		}
		return rObject;
	}

	
	/**
	 * This method will get the transformation off of this property, creating one if needed,
	 * and set its source to the new value.
	 * 
	 * @param prop - Property to set the metadata object to
	 * @param newValue - Metadata object that this Property will be set to
	 */
	public static void setDefaultObject(Property prop, Object newValue) throws MdException, RemoteException
	{
		Transformation trans = null;
		if (!prop.getSpecTargetTransformations().isEmpty())
			trans = (Transformation)(prop.getSpecTargetTransformations().get(0));
		else
			trans = createTransform(prop);
		trans.getSourceSpecifications().removeAllElements();
		// Existing sources are always cleared first, so passing null or a non-Root value leaves
		// the transformation with no source.
		if (newValue != null && (newValue instanceof Root))
			trans.getSourceSpecifications().add(newValue);
	}
	
	
	/**
	 * This method links the replacing object to the association property of a generated or
	 * ordering type transform step.  Steps are resolved to the table they connect through,
	 * DataTables and ExternalTables are linked directly.
	 * @param existingStep - TransformationStep to set replacingObject at the association property
	 * @param assocProp - AssociationProperty to use for connection of the object being replaced
	 * @param replacingObject - CMetadata object to link
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	public static void createLinkToAssociationProperty(TransformationStep existingStep, AssociationProperty assocProp, CMetadata replacingObject) throws MdException, RemoteException
	{
		if (MacroPluginUtilities.isGeneratedTransform(existingStep))
		{
			DataTable table = null;
			if (assocProp == null)
				return;
			if (replacingObject instanceof TransformationStep)
			{
				TransformationStep step = (TransformationStep)replacingObject;
				if (step.getTransformations().size() == 0)
				{
					if (assocProp.getUsingPrototype() == null)
						assocProp.setUsingPrototype((Root)replacingObject);
				}
				else
				{
					ClassifierMap genCM = (ClassifierMap)(existingStep.getTransformations().get(0));
					for (int i=0; i < step.getTransformations().size(); i++)
					{
						ClassifierMap cMap = (ClassifierMap)(step.getTransformations().get(i));
						if (assocProp.getMetadataType().equalsIgnoreCase(INPUT))
						{
							for (int j=0; j < cMap.getClassifierTargets().size(); j++)
							{
								DataTable lastTable = (DataTable)(cMap.getClassifierTargets().get(j));
								// if genCM == last Data table source classifier map
								// then this is already written as an input to this step
								if(lastTable.getSourceClassifierMaps().isEmpty() || (genCM == lastTable.getSourceClassifierMaps().get(0)))
								{
									table = lastTable;
									break;
								}
							}
						}
						else
						{
							for (int j=0; j < cMap.getClassifierSources().size(); j++)
							{
								DataTable lastTable = (DataTable)(cMap.getClassifierSources().get(j));
								// if genCM == last Data table target classifier map
								// then this is already written as an output to this step
								if(lastTable.getTargetClassifierMaps().size() > 0 && 
										genCM.getFQID().equalsIgnoreCase(((CMetadata)lastTable.getTargetClassifierMaps().get(0)).getFQID()))
								{
									table = lastTable;
									break;
								}
							}
						}
					}
				}
			}
			else if (replacingObject instanceof DataTable)
			{
				table = (DataTable)replacingObject;
			}
			else if (replacingObject instanceof ExternalTable)
			{
				table = (ExternalTable)replacingObject;
			}
			// Linking happens only into an empty port; for a generated transform the default port
			// is never linked. The second clause cannot be true inside this branch.
			if ((((table != null) && (assocProp != null) && (assocProp.getUsingPrototype() == null) && MacroPluginUtilities.isGeneratedTransform(existingStep) && !MacroPluginUtilities.isTemplateDefault(assocProp)) ||
				((table != null) && (assocProp != null) && (assocProp.getUsingPrototype() == null) && !MacroPluginUtilities.isGeneratedTransform(existingStep))))
			{
				assocProp.setUsingPrototype(table);
			}
		}
		else if (MacroPluginUtilities.isOrderTypeTransform(existingStep))
		{
			DataTable table = null;
			if (assocProp == null)
				return;
			if (replacingObject instanceof TransformationStep)
			{
				TransformationStep step = (TransformationStep)replacingObject;
				if (step.getTransformations().size() == 0)
				{
					// For an ordering transform, a step with no transformations goes into the
					// default port's Group; the port's using prototype is assumed to be a Group.
					if (MacroPluginUtilities.isTemplateDefault(assocProp))
					{
						Group group = (Group)assocProp.getUsingPrototype();
						group.getMembers().add(replacingObject);
					}
					else
						assocProp.setUsingPrototype((Root)replacingObject);
				}
				else
				{
					ClassifierMap genCM = (ClassifierMap)(existingStep.getTransformations().get(0));
					for (int i=0; i < step.getTransformations().size(); i++)
					{
						ClassifierMap cMap = (ClassifierMap)(step.getTransformations().get(i));
						if (assocProp.getMetadataType().equalsIgnoreCase(INPUT))
						{
							for (int j=0; j < cMap.getClassifierTargets().size(); j++)
							{
								DataTable lastTable = (DataTable)(cMap.getClassifierTargets().get(j));
								// if genCM == last Data table source classifier map
								// then this is already written as an input to this step
								if(lastTable.getSourceClassifierMaps().isEmpty() || (genCM == lastTable.getSourceClassifierMaps().get(0)))
								{
									table = lastTable;
									break;
								}
							}
						}
						else
						{
							for (int j=0; j < cMap.getClassifierSources().size(); j++)
							{
								DataTable lastTable = (DataTable)(cMap.getClassifierSources().get(j));
								// if genCM == last Data table target classifier map
								// then this is already written as an output to this step
								if(lastTable.getTargetClassifierMaps().size() > 0 && 
										genCM.getFQID().equalsIgnoreCase(((CMetadata)lastTable.getTargetClassifierMaps().get(0)).getFQID()))
								{
									table = lastTable;
									break;
								}
							}
						}
					}
				}
			}
			else if (replacingObject instanceof DataTable)
			{
				table = (DataTable)replacingObject;
			}
			else if (replacingObject instanceof ExternalTable)
			{
				table = (ExternalTable)replacingObject;
			}
			if (table != null && assocProp != null)
			{			
				// A table for the default port is added to its Group, so it can hold many members;
				// a named port is overwritten.
				if (MacroPluginUtilities.isTemplateDefault(assocProp))
				{
					Group group = (Group)assocProp.getUsingPrototype();
					group.getMembers().add(table);
				}
				else
					assocProp.setUsingPrototype(table);
			}
		}
	}


	/**
	 * This method links each work table that is a target of a generated transform step to
	 * the output association property at the same position, skipping default properties.
	 * 
	 * @param existingStep
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static void createAllDefaultLinksToAssociationProperties(TransformationStep existingStep) throws MdException, RemoteException
	{
		if (MacroPluginUtilities.isGeneratedTransform(existingStep))
		{
			ClassifierMap genCM = (ClassifierMap)(existingStep.getTransformations().get(0));
			ArrayList listOfOutputs = new ArrayList();
			if (existingStep.getUsingPrototypes().size() == 0)
				return;			
			// Output ports are collected in prototype order so they can be paired by position with
			// the map's target tables.
			for (int i=0; i < ((Prototype)existingStep.getUsingPrototype()).getPrototypeProperties().size(); i++)
			{
				AssociationProperty property = (AssociationProperty)(((Prototype)existingStep.getUsingPrototype()).getPrototypeProperties().get(i));					
				if (property.getMetadataType().equalsIgnoreCase(OUTPUT))
					listOfOutputs.add(property);
			}
			// Now we have the list of outputs
			for (int i=0; i < genCM.getClassifierTargets().size(); i++)
			{
				WorkTable table = (WorkTable)(genCM.getClassifierTargets().get(i));
				// Pairing is by index; more target tables than output ports throws
				// IndexOutOfBoundsException.
				AssociationProperty property = (AssociationProperty)(listOfOutputs.get(i));				
				if (!MacroPluginUtilities.isTemplateDefault(property))
				{
					property.getUsingPrototypes().add(table);	
				}
			}
		}
	}

	
	/**
	 * This method will remove the link between the object and the association properties of
	 * the step.  This should happen whenever an Input or Output Item is deleted.
	 * @param step TransformationStep that will have its links removed.
	 * @param toObject CMetadata object to remove
	 * @return the AssociationProperty that was unlinked, or null
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	public static AssociationProperty removeLinkToAssociationProperty(TransformationStep step, CMetadata toObject) throws MdException, RemoteException
	{
		AssociationProperty assoc = null;
		if (MacroPluginUtilities.isGeneratedTransform(step) || MacroPluginUtilities.isOrderTypeTransform(step))
		{	
			DataTable tableRemoved = null;

			if (toObject instanceof TransformationStep)
			{
				for (int i=0; i < ((TransformationStep)toObject).getTransformations().size(); i++)
				{
					ClassifierMap cMap = (ClassifierMap)(((TransformationStep)toObject).getTransformations().get(i));
					for (int j=0; j < cMap.getClassifierTargets().size(); j++)
					{
						// A step is handled by recursing on each of its target tables; the inner
						// loop stops at the first table that was linked, but the outer loop still
						// checks every map.
						AssociationProperty tempAssoc = removeLinkToAssociationProperty(step, (DataTable)(cMap.getClassifierTargets().get(j)));
						if (tempAssoc != null)
						{
							assoc = tempAssoc;
							tableRemoved = (DataTable)(cMap.getClassifierTargets().get(j));
							break;
						}
					}
				}
			}
			else 
			{
				if (step.getUsingPrototypes().isEmpty())
					return null;
				Prototype template = (Prototype)step.getUsingPrototype();
				AssociationList props = template.getPrototypeProperties();
				for (int i=0; i < props.size(); i++)
				{
					AssociationProperty assocProp = (AssociationProperty)props.get(i);
					// A port is matched by object identity, while Group members are matched by
					// FQID.
					if (assocProp.getUsingPrototype() == toObject)
					{
						assocProp.getUsingPrototypes().clear();
						assoc = assocProp;
						if (toObject instanceof DataTable) //If we delete a WorkTable, then delete the corresponding columns of it
							tableRemoved = (DataTable)toObject;
					}
					else
					if (assocProp.getUsingPrototype() != null && 
						assocProp.getUsingPrototype().getCMetadataType().equals("Group"))
					{
						Group group = (Group)assocProp.getUsingPrototype(); 
						AssociationList members = group.getMembers();				
						
						for (int p=0; p < members.size(); p++)
						{
							Root cMeta = (Root)members.get(p);
							if (cMeta.getFQID().equals(toObject.getFQID()))
							{
								members.remove(p);
								break;
							}								
						}						
					}
				}
			}
			
			PropertySet pSet = getPropertySetFromObject(step);
				
			if (tableRemoved != null && pSet != null)
			{
				AssociationList columnsRemoved = tableRemoved.getColumns();
						
				// Remove the removed table's columns from column properties, deleting properties left empty
				for (int i=0; i < pSet.getProperties().size(); i++)
				{
					Property property = (Property)pSet.getProperties().get(i);
					// Any property whose role contains COLUMNS has the removed table's columns
					// taken out of its first transformation; once it is empty, the transformation
					// and the property are deleted from the store.
					if ((property.getPropertyRole().indexOf("COLUMNS") > -1))
					{
						if (!property.getSpecTargetTransformations().isEmpty())
						{
							Transformation transformation = (Transformation)property.getSpecTargetTransformations().elementAt(0);
							AssociationList byColumnsList = transformation.getSourceSpecifications();
							byColumnsList.removeAll(columnsRemoved);
							if (byColumnsList.isEmpty())
							{
								List deleteObjects = new ArrayList();
								deleteObjects.add(transformation);
								deleteObjects.add(property);
								((MdObjectStore)step.getObjectStore()).removeObjectsFromStore(deleteObjects);
							}
						}
					}
				}						
			}
		}
		return assoc;
	}
	
	
	/**
	 * This method will take a property and delete it completely from the passed in store.
	 * It will also remove any transformations from the property first so that they will
	 * not dangle around unused.
	 * @param property Property to remove from store
	 * @param store MdObjectStore to remove property from.
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	public static void deleteProperty(Property property, MdObjectStore store) throws MdException, RemoteException
	{
		List deleteObjects = new ArrayList();
		
		if (!property.getSpecTargetTransformations().isEmpty())
		{
			// Every transformation is queued together with the property, so no transformation is
			// left without its owner.
			for (int i=0; i < property.getSpecTargetTransformations().size(); i++)
			{
				deleteObjects.add(property.getSpecTargetTransformations().get(i));
			}
		}
		deleteObjects.add(property);
		store.removeObjectsFromStore(deleteObjects);
	}
	
	
	/**
	 * This method will attach a Transformation onto a property 
	 * 
	 * @param property - Property to create the transform on
	 * @return Transformation - newly created Transformation
	 */
	public static Transformation createTransform(Property property) throws MdException, RemoteException
	{
		Transformation transform = (Transformation)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)property.getObjectStore(), null, property.getName(), "Transformation", property.getRepositoryID(), null);
		property.getSpecTargetTransformations().add(transform);
		return transform;
	}



	
	/**
	 * This method will update an existing VERSION property with the next version number
	 * 
	 * @param metadata - The Prototype to update the VERSION property on
	 */
	public static void updatePrototypeVersion(Prototype metadata) throws MdException, RemoteException
	{
		updatePrototypeVersion(metadata, false);
	}
	
	/**
	 * This method will update the VERSION property with the next version number,
	 * creating it first when asked to and it is missing
	 * 
	 * @param metadata - The Prototype to update the VERSION property on
	 * @param createNewProperty - whether to create a missing VERSION property
	 */
	public static void updatePrototypeVersion(Prototype metadata, boolean createNewProperty) throws MdException, RemoteException
	{
		Property timeStamp = getPrototypeVersionProperty(metadata);
		// The prototype's name is set to its own value before the version property is looked at or
		// changed.
		metadata.setName(metadata.getName());
		// A newly created VERSION property starts at "0" and is then incremented by the block
		// below, so it is saved as "1".
		if (timeStamp == null && createNewProperty)
		{
			timeStamp = (Property)Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)metadata.getObjectStore(), null, VERSION_PROPERTY_NAME, "Property", metadata.getRepositoryID(), null);
			timeStamp.setDesc("Last update version for prototype");
			timeStamp.setDefaultValue("0");
			timeStamp.setSQLType(java.sql.Types.INTEGER);
			timeStamp.setIsRequired(1);
			timeStamp.setIsVisible(1);
			timeStamp.setIsExpert(0);
			timeStamp.setPropertyName(VERSION_PROPERTY_NAME);
			timeStamp.setPropertyRole(VERSION_PROPERTY_NAME);
			metadata.getProperties().add(timeStamp);
		}
		if (timeStamp != null)
		{
			String defaultValue = timeStamp.getDefaultValue(); 
			// The stored version must parse as an integer; a value of "0" becomes "1" after this
			// increment, and a non-numeric value throws NumberFormatException.
			int version = (Integer.valueOf(defaultValue)).intValue();
			version++;
			timeStamp.setDefaultValue(Integer.toString(version));
		}
	}
	
	public static Property getPrototypeVersionProperty(Prototype metadata) throws MdException, RemoteException
	{
		Property prop = null;
		
		// Find the VERSION property on the prototype
		for (int i=0; i < metadata.getProperties().size(); i++)
		{
			Property timeStamp = (Property)metadata.getProperties().get(i);
			// Only a VERSION property whose default value state is 2 is accepted; a VERSION
			// property in any other state is treated as absent.
			if ((timeStamp.getDefaultValueState() == 2) && 
					timeStamp.getPropertyRole().equalsIgnoreCase(MacroPluginUtilities.VERSION_PROPERTY_NAME))
			{
				prop = timeStamp;
				break;
			}
		}
		return prop;
	}
	
	

	/**
	 * This method will get the newer templates for all of the Transformation Steps
	 * that have been placed in the passed in list and update their versions.
	 * @param generatedTransformChanged List of TransformationSteps that have changed
	 */
	static public void updateJobTransformationSteps(List generatedTransformChanged) throws MdException, RemoteException
	{
		if(generatedTransformChanged.size() > 0){
			// Go through each of the changed generated transforms and update them with 
			// new templates and versions
			for (int i=0; i < generatedTransformChanged.size(); i++)
			{
				TransformationStep tStep = (TransformationStep)generatedTransformChanged.get(i);
				TransformInterface transformInterface = null;
				String classname = null;
				AssociationList properties = (AssociationList)tStep.getProperties();

				for (int j = 0; j < properties.size(); j++)
				{
					Property prop = (Property)properties.get(j);
					if (prop.getPropertyName().equals(CLASS))
					{
						classname = prop.getDefaultValue();
						break;
					}
				}

				transformInterface = TransformManager.getInstance().getTransform(classname);
				// The templates are refreshed before the version is set, and the version is read
				// from the prototype only after that refresh.
				MacroPluginUtilities.updateTemplates(tStep);
				
				// Update the version number with the prototype version
				int iNewVersion = ((MacroPlugin)transformInterface).getPrototypeVersion(tStep);
				((MacroPlugin)transformInterface).updateTransformVersion(tStep, iNewVersion);		
			}
		}
	}


	/**
	 * This method will return out a list of those generated transform steps in the job
	 * whose prototype version is newer than the step's version.
	 * 
	 * @param job - job to find any out of date transform steps in
	 * @return List of TransformationSteps that have changed from prototype
	 */
	static public List getOldTransformationStepVersions(Job job) throws MdException, RemoteException
	{				
		List m_generatedTransformVersionMismatches = new ArrayList();
		AssociationList tActivities = job.getJobActivities();
		
		for (int i=0; i < tActivities.size(); i++)
		{			
			TransformationActivity tActivity = (TransformationActivity)tActivities.get(i);
			AssociationList steps = tActivity.getSteps();
			
			// Go through each step and determine if it's the right kind of transform
			for (int j=0; j < steps.size(); j++)
			{
				TransformationStep step = (TransformationStep)steps.get(j);
				TransformInterface transformPlugin = MacroPluginUtilities.getPluginFromStep(step);
				// Only generated macro-plugin steps whose prototype version is greater than their
				// own version are reported.
				if ((transformPlugin instanceof MacroPlugin) && MacroPluginUtilities.isGeneratedTransform(step))
				{										
					
					// verify versions to determine if need to update
					MacroPlugin macroPlugin = (MacroPlugin)transformPlugin;
					int iPrototypeVersion = macroPlugin.getPrototypeVersion(step);
					int iTransformVersion = macroPlugin.getTransformVersion(step);					
					if (iPrototypeVersion > iTransformVersion)
					{
						m_generatedTransformVersionMismatches.add(step); 
					}
				}
			}
		}		
		return m_generatedTransformVersionMismatches;
	}
	
	
	/**
	 * This method returns the steps of the job whose transform is an archived transform.
	 * 
	 * @param job
	 * @return List of the archived TransformationSteps
	 * @throws MdException
	 * @throws RemoteException
	 */
	static public List getArchivedTransforms(Job job) throws MdException, RemoteException
	{
		List m_archivedList = new ArrayList();
		AssociationList tActivities = job.getJobActivities();
		
		for (int i=0; i < tActivities.size(); i++)
		{			
			TransformationActivity tActivity = (TransformationActivity)tActivities.get(i);
			AssociationList steps = tActivity.getSteps();
			
			// Go through each step and determine if it's the right kind of transform
			for (int j=0; j < steps.size(); j++)
			{
				TransformationStep step = (TransformationStep)steps.get(j);
				TransformInterface transformPlugin = getTransformInterfaceFromStep(step);
				if (transformPlugin != null && (transformPlugin instanceof TransformArchiveInterface))
				{										
					m_archivedList.add(step); 
				}
			}
		}		
		return m_archivedList;
	}

	
	/**
	 * This method instantiates the transform that replaces the archived transform of the step.
	 * 
	 * @param step
	 * @return the replacing TransformInterface, or null
	 * @throws MdException
	 * @throws RemoteException
	 */
	static public TransformInterface getReplacingTransformInterface(TransformationStep step) throws MdException, RemoteException
	{
		TransformInterface replaceInterface = null;
		TransformInterface transformPlugin = getTransformInterfaceFromStep(step);
		if (transformPlugin != null && (transformPlugin instanceof TransformArchiveInterface))
		{										
			String className = (((TransformArchiveInterface)transformPlugin).getReplacingTransformClass());
			// An empty class name means there is no replacement; load and instantiation failures
			// are printed and give null.
			if (className.length() > 0)
			{
				try {
					Class replaceClass = Class.forName(className);
					try {
						Object replaceObject = replaceClass.newInstance();
						if (replaceObject instanceof TransformInterface)
							replaceInterface = (TransformInterface)replaceObject;
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return replaceInterface;
	}	
	
	
	/**
	 * This method determines if the transform objects in a job are all at the same version of
	 * their prototypes or not.
	 * 
	 * @param job
	 * @return boolean indicating whether the job is at the latest version of the prototypes.
	 */
	public static boolean isJobUpToDate(CMetadata job)
	{
		boolean upToDate = true;
		
		try{
			// The job is copied into a temporary store that is always disposed in finally; the
			// result stays true if an error happens.
			MdObjectStore jobStore = Workspace.getMdFactory().createObjectStore(null, "MacroPluginUtilities: isJobUpToDate");
			Job tempJob = (Job)Workspace.getMdFactory().createComplexMetadataObject(jobStore, job);
			try{
				upToDate = MacroPluginUtilities.getOldTransformationStepVersions(tempJob).isEmpty();			
			} catch (MdException exc) {
				MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");	
			} finally {
				jobStore.dispose();
			} 
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);		
		}
		return upToDate;
	}
		
	/**
	 * This method determines if the transform objects in a job are all at the same version of
	 * their prototypes or not. If there are differences, then it presents a dialog asking the 
	 * user to update the transforms.  If the user chooses to update them, then they are updated.
	 * 
	 * @param job
	 * @return boolean indicating whether the job is editable or not.
	 */
	public static boolean promptToUpdateTransformsInJob(CMetadata job)
	{
		return promptToUpdateTransformsInJob(job, true);
	}
		
	/**
	 * This method determines if the transform objects in a job are all at the same version of
	 * their prototypes or not. If there are differences, then it presents a dialog asking the 
	 * user to update the transforms, unless promptForUpdate is false.  If the user chooses to
	 * update them and the job is editable, then they are updated.
	 * 
	 * @param job
	 * @param promptForUpdate whether to ask the user before updating
	 * @return boolean indicating whether the job is editable or not.
	 */
	public static boolean promptToUpdateTransformsInJob(CMetadata job, boolean promptForUpdate)
	{
		boolean updated = false;
		try{
			MdObjectStore jobStore = Workspace.getMdFactory().createObjectStore(null, "MacroPluginUtilities: promptToUpdateTransformsInJob");
			Job tempJob = (Job)Workspace.getMdFactory().createComplexMetadataObject(jobStore, job);
			try{
				// Determine what transform steps need their templates and templateversions updated
				List stepsChanged = MacroPluginUtilities.getOldTransformationStepVersions(tempJob);
				boolean editable = Workspace.getWorkspace().isObjectEditable(job); 
				
				if (!stepsChanged.isEmpty())
				{
					String message = null;
					int options = -1;
					// A read-only job is shown an information-only message and reported as updated
					// without changing anything.
					if (editable)
					{
						options = 0;
						message = bundle.getString("MacroPluginUtilities.PluginMismatch.msg.txt");	  
					}
					else 
					{
						options = -1;
						message = bundle.getString("MacroPluginUtilities.PluginMismatch2.msg.txt");
						updated = true;
					}
					// Display the information of those transform steps in this job 
					if ((!promptForUpdate) || 
					   (0 == MessageUtil.displayListMessage( message, stepsChanged, bundle.getString("MacroPluginUtilities.PluginMismatch.title.txt"), 2, options)))
					{			
						if (editable)
						{
							// If the user said that they wanted to update these, then make sure to do so.
							MacroPluginUtilities.updateJobTransformationSteps(stepsChanged);
							jobStore.updatedMetadataAll();
							updated = true;
						}				
					}
				}
			} catch (MdException exc) {
				MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");	
			} finally {
				jobStore.dispose();
			} 
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);		
		}

		return updated;
	}
	

	/**
	 * This method will find a single Column in the list sent back by the search.
	 * It will find a column based on the XMLSelect sent.
	 * It will use the templates of column that have a name property listed
	 * @param strReposId the FQID of the repositoryId for the Column.
	 * @param strColumnPath - String[] of the names for the fullname of the column.
	 * @param oStore - the MdObjectStore that will be used to create new Objects
	 * @return Column - The column found of given name.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static Column findColumn(String strReposId, String[] strColumnPath, MdObjectStore oStore) throws MdException, RemoteException
	{		
		StringBuffer sbOptions = new StringBuffer(100);
		if (strColumnPath == null)
			return null;

		if (strColumnPath.length<=0)
			return null;
		String strLibraryName = strColumnPath[0];
		if (strLibraryName == null)
			return null;
		String strSchemaName = null;
		// The path needs at least two parts, library then table and column; only a four-part path
		// also carries a schema, taken from index 1.
		if ((strColumnPath.length - 2) < 0)
			return null;
		if( (strColumnPath.length - 1) < 0)
			return null;
		String strTableName = strColumnPath[strColumnPath.length - 2];
		String strColumnName = strColumnPath[strColumnPath.length - 1];
		if (strColumnPath.length == 4){
			strSchemaName = strColumnPath[1];
		}
		
		sbOptions.append("<XMLSelect search=\"");
		generateXMLColumnSelect(oStore.getFactory(), strLibraryName, strSchemaName, strTableName, strColumnName, sbOptions);
		sbOptions.append("\"/>");
		sbOptions.append("<Templates>");
		sbOptions.append("<Column SASColumnName=\"\"></Column>");
		sbOptions.append("</Templates>");
		
		int fOptions = 8596;
		boolean fserver = oStore.isGoToServerForMetadata();
		// The server lookup is forced only for this search, then the store's earlier setting is
		// put back.
		oStore.setGoToServerForMetadata(true);
		// OMIGetMetadataObjects will search based upon these options and more.
		List lColumns = oStore.getFactory().getOMIUtil().getMetadataObjectsSubset(oStore, strReposId, "Column", fOptions, sbOptions.toString());
		oStore.setGoToServerForMetadata(fserver);
		if (!lColumns.isEmpty())
			return ((Column)lColumns.get(0));
		else
			return null;
	}


	/**
	 * This method will find a single SASLibrary in the list sent back by the search.
	 * It will find a library based on the XMLSelect sent.
	 * It will use the templates of SASLibrary that have a libref listed
	 * @param strReposId the FQID of the repositoryId for the SASLibrary.
	 * @param strLibraryName - the libref of the library.
	 * @param oStore - the MdObjectStore that will be used to create new Objects
	 * @return SASLibrary - The library found of given name.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static SASLibrary findLibrary(String strReposId, String strLibraryName, MdObjectStore oStore) throws MdException, RemoteException
	{		
		StringBuffer sbOptions = new StringBuffer(100);
						
		sbOptions.append("<XMLSelect search=\"");
		generateXMLLibrarySelect(oStore.getFactory(), strLibraryName, sbOptions);
		sbOptions.append("\"/>");
		sbOptions.append("<Templates>");
		sbOptions.append("<SASLibrary Libref=\"\"></SASLibrary>");
		sbOptions.append("</Templates>");
		
		int fOptions = 8580;
		boolean fserver = oStore.isGoToServerForMetadata();
		oStore.setGoToServerForMetadata(true);
		// OMIGetMetadataObjects will search based upon these options and more.
		List lLibraries = oStore.getFactory().getOMIUtil().getMetadataObjectsSubset(oStore, strReposId, "SASLibrary", fOptions, sbOptions.toString());
		oStore.setGoToServerForMetadata(fserver);
		if (!lLibraries.isEmpty())
			return ((SASLibrary)lLibraries.get(0));
		else
			return null;
	}

	
	/**
	 * This method will find a single PhysicalTable in the list sent back by the search.
	 * It will find a table based on the XMLSelect sent.
	 * It will use the templates of PhysicalTable that have a table listed
	 * @param strReposId the FQID of the repositoryId for the PhysicalTable.
	 * @param strTablePath - String[] of the names for the fullname of the table.
	 * @param oStore - the MdObjectStore that will be used to create new Objects
	 * @return PhysicalTable - The Table found of given fullname.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static PhysicalTable findTable(String strReposId, String[] strTablePath, MdObjectStore oStore) throws MdException, RemoteException
	{		
		StringBuffer sbOptions = new StringBuffer(100);
		// The first element is the library and the last is the table; only a three-part path takes
		// its schema from index 1.
		String strLibraryName = strTablePath[0];
		String strSchemaName = null;
		String strTableName = strTablePath[strTablePath.length - 1];
		if (strTablePath.length == 3)
			strSchemaName = strTablePath[1];
			
		sbOptions.append("<XMLSelect search=\"");
		generateXMLTableSelect(oStore.getFactory(), strLibraryName, strSchemaName, strTableName, sbOptions, true);
		sbOptions.append("\"/>");
		sbOptions.append("<Templates>");
		sbOptions.append("<PhysicalTable SASTableName=\"\"></PhysicalTable>");
		sbOptions.append("</Templates>");
		int fOptions = 8596;
		boolean fserver = oStore.isGoToServerForMetadata();
		oStore.setGoToServerForMetadata(true);
		// OMIGetMetadataObjects will search based upon these options and more.
		List lTables = oStore.getFactory().getOMIUtil().getMetadataObjectsSubset(oStore, strReposId, "PhysicalTable", fOptions, sbOptions.toString());
		oStore.setGoToServerForMetadata(fserver);
		if (!lTables.isEmpty())
			return ((PhysicalTable)lTables.get(0));
		else
			return null;
	}
	
	/**
	 * This method will generate the Column XMLSearch information needed for a search
	 * using OMIGetObjects.
	 * @param oFactory the MdFactory to generate more Objects from
	 * @param strLibraryName the Library name
	 * @param strSchemaName the Schema name
	 * @param strTableName the table name
	 * @param strColumnName the column name
	 * @param sbSelect the StringBuffer to write the XMLSelect to.
	 */
	public static void generateXMLColumnSelect(MdFactory oFactory, String strLibraryName, String strSchemaName,
											   String strTableName, String strColumnName, StringBuffer sbSelect) throws MdException, RemoteException
	{
		sbSelect.append("Column");
		sbSelect.append("[@SASColumnName='");
		sbSelect.append(oFactory.getOMIUtil().cleanStringForXML(strColumnName));
		sbSelect.append("']");
		sbSelect.append("[Table/");
		generateXMLTableSelect(oFactory, strLibraryName, strSchemaName, strTableName, sbSelect);
		sbSelect.append("]");
	}
	
	/**
	 * This method will generate the SASLibrary XMLSearch information needed for a search
	 * using OMIGetObjects.
	 * @param oFactory the MdFactory to generate more Objects from
	 * @param strLibraryName the Library name
	 * @param sbSelect the StringBuffer to write the XMLSelect to.
	 */
	public static void generateXMLLibrarySelect(MdFactory oFactory, String strLibraryName, StringBuffer sbSelect) throws MdException, RemoteException
	{
		sbSelect.append("SASLibrary");
		sbSelect.append("[@LibRef='");
		sbSelect.append(oFactory.getOMIUtil().cleanStringForXML(strLibraryName));
		sbSelect.append("']");
	}
	
	/**
	 * This method will generate the Schema XMLSearch information needed for a search
	 * using OMIGetObjects.  
	 * @param oFactory the MdFactory to generate more Objects from
	 * @param strLibraryName the Library name
	 * @param strSchemaName the Schema name
	 * @param sbSelect the StringBuffer to write the XMLSelect to.
	 */
	public static void generateXMLSchemaSelect(MdFactory oFactory, String strLibraryName, String strSchemaName,
			 StringBuffer sbSelect) throws MdException, RemoteException
	{
		sbSelect.append("DatabaseSchema");
		sbSelect.append("[@SchemaName='");
		sbSelect.append(oFactory.getOMIUtil().cleanStringForXML(strSchemaName));
		sbSelect.append("']");
		sbSelect.append("/UsedByPackages/");
		generateXMLLibrarySelect(oFactory, strLibraryName, sbSelect);
	}
	
	/**
	 * This method will generate the Table XMLSearch information needed for a search
	 * using OMIGetObjects.
	 * @param oFactory the MdFactory to generate more Objects from
	 * @param strLibraryName the Library name
	 * @param strSchemaName the Schema name
	 * @param strTableName the table name
	 * @param sbSelect the StringBuffer to write the XMLSelect to.
	 * @param justTable whether the package path is written as a condition on the table.
	 */
	public static void generateXMLTableSelect(MdFactory oFactory, String strLibraryName, String strSchemaName,
											String strTableName, StringBuffer sbSelect, boolean justTable) throws MdException, RemoteException
	{	
		sbSelect.append("PhysicalTable");
		sbSelect.append("[@SASTableName='");
		sbSelect.append(oFactory.getOMIUtil().cleanStringForXML(strTableName));
		sbSelect.append("']");
		// With justTable the package path becomes a condition on the table, [TablePackage/...];
		// otherwise it is a path step, /TablePackage/..., as used inside the column search.
		if (justTable)
			sbSelect.append("[");
		else
			sbSelect.append("/");
		sbSelect.append("TablePackage/");
		if (strSchemaName != null)
			generateXMLSchemaSelect(oFactory, strLibraryName, strSchemaName, sbSelect);
		else
			generateXMLLibrarySelect(oFactory, strLibraryName, sbSelect);
		if (justTable)
			sbSelect.append("]");
	}

	/**
	 * This method will generate the Table XMLSearch information needed for a search
	 * using OMIGetObjects, with the package path as a path step.
	 * @param oFactory the MdFactory to generate more Objects from
	 * @param strLibraryName the Library name
	 * @param strSchemaName the Schema name
	 * @param strTableName the table name
	 * @param sbSelect the StringBuffer to write the XMLSelect to.
	 */
	public static void generateXMLTableSelect(MdFactory oFactory, String strLibraryName, String strSchemaName,
											  String strTableName, StringBuffer sbSelect) throws MdException, RemoteException
	{
		generateXMLTableSelect(oFactory, strLibraryName, strSchemaName, strTableName, sbSelect, false);
	}

}
