/*
 * Defines the loop control step that the workspace offers as a transform. It reads its name,
 * description, category, tooltip and icon from a resource bundle keyed by the simple class name.
 * getXML builds the SyncStep XML for a new step. That XML has one input and one output
 * association, a status work table whose columns come from LoopColumns, and ITERATION_OPTIONS
 * defaults taken from workspace settings. The class also supplies the remove and copy XML
 * templates and opens the property view named by m_stepView. Code generation is handed to
 * LoopCodegen, and the drop and run checks always accept.
 */
package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformNoShowWorkTableInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class Loop extends AbstractTransform implements TransformInterface,TransformControlInterface, ClassifierMapUtilityInterface, TransformLimitTypeInterface,  TransformNoShowWorkTableInterface{
	
	/**
	 * Shared by all instances; every lookup key starts with the simple class name, so a subclass
	 * reads its own keys.
	 */
	private static WAdminResource bundle = (WAdminResource)WAdminResource.getBundle(Loop.class);     
	   
    /**
     * All display fields are set once in the constructor and only read afterwards.
     */
    protected ImageIcon m_icon; 
    protected String m_tooltip;
    protected String m_description;
    protected String m_name;
    protected String m_category;
    protected String m_class;
    protected String m_stepView;
	
    public Loop()
    {
    	String className = getClass().getName();
    	// Simple class name, e.g. "com.ralnoro.wadmin.transforms.control.Loop" gives "Loop". If there
    	// is no dot, lastIndexOf returns -1 and the whole name is kept.
    	m_class = className.substring(className.lastIndexOf(".")+1);
 		// For this class the keys are "Loop.Name.txt", "Loop.Description.txt" and so on.
 		m_name             = bundle.getString(m_class + ".Name.txt");
		m_description      = bundle.getString(m_class + ".Description.txt");
		m_category         = bundle.getString(m_class + ".Category.txt");
		// The icon key ends in ".LoadData.image", not a name derived from the transform, and the
		// result is cast to ImageIcon.
		m_icon             = (ImageIcon)bundle.getImageIcon(m_class + ".LoadData.image");
		m_tooltip          = bundle.getString(m_class + ".ToolTip.txt");
        // Built from the fully qualified name, e.g.
        // "com.ralnoro.wadmin.transforms.control.LoopTransformationStepView", and passed to
        // WsViewFactory in displayProperties.
        m_stepView         = className + "TransformationStepView";
    }

	/*
     * Returns the xml for the step to be created
     */
    public String getXML()
    {
        // Falls back to an empty string when the workspace defaults file has no such property, so
        // WORKLOAD gets an empty DefaultValue.
        String defaultWorkload = ((String)Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(
        		"Workspace.DefaultWorkload", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        // Falls back to "NNODES" when the setting is absent.
        String defaultMaxConcurrent = ((String)Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(
        		"Workspace.DefaultMaxConcurrentProcesses", "NNODES")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        // Reused as the owning type of both iteration properties; the literal 12 is the value of
        // java.sql.Types.VARCHAR, which the Class property below uses by name.
        String owningType = "<OwningType><PropertyType Name=\"String\" SQLType=\"12\" /></OwningType>"; //$NON-NLS-1$ //$NON-NLS-2$

        // A fresh LoopColumns gives the six status table column elements for the work table.
        LoopColumns columns = new LoopColumns();
 
        // Bundle text, workspace defaults and the work table name are concatenated without
        // escaping, so they must not contain quotes or angle brackets. The ClassifierMap role is
        // the upper-cased simple name, "LOOP" here, which matches the SyncStep TransformRole. A
        // new work table name is requested on every call.
        String xml= 
            "<SyncStep Name=\"" + bundle.getString(m_class + ".TransformationStepName.txt") + "\" TransformRole=\"LOOP\">" + //$NON-NLS-1$ //$NON-NLS-2$
            "<UsingPrototype>" + //$NON-NLS-1$
            "<Prototype Name=\"PFDTEMPLATE\" >" + //$NON-NLS-1$
            "<PrototypeProperties>" + //$NON-NLS-1$
            "<AssociationProperty Name=\"" + bundle.getString(m_class + ".InputTemplateName.txt") + "\" MetadataType=\"INPUT\" Desc=\"" + bundle.getString(m_class + ".InputTemplateDesc.txt") +  //$NON-NLS-1$ //$NON-NLS-2$
                         "\" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>" +  //$NON-NLS-1$
            "<AssociationProperty Name=\"" + bundle.getString(m_class + ".OutputTemplateName.txt") + "\" MetadataType=\"OUTPUT\" Desc=\"" + bundle.getString(m_class + ".OutputTemplateDesc.txt") +  //$NON-NLS-1$ //$NON-NLS-2$
                          "\" AssociationName=\"Job\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>" +  //$NON-NLS-1$
            "</PrototypeProperties>" + //$NON-NLS-1$
            "</Prototype>" + //$NON-NLS-1$
            "</UsingPrototype>" + //$NON-NLS-1$
            "<Transformations>" + //$NON-NLS-1$
            "<ClassifierMap Name=\"" + m_name + "\" TransformRole=\"" + m_class.toUpperCase() + "\" IsActive=\"1\">" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "<ClassifierTargets>" + //$NON-NLS-1$
            "<WorkTable Name=\"Status Table\" SASTableName=\"" + TransformUtil.createWorkTableName() + "\" MemberType=\"" + "DATA" + "\" >" + //$NON-NLS-1$ //$NON-NLS-2$
            "<Columns>" + columns.getColumnXML() + "</Columns>" + //$NON-NLS-1$ //$NON-NLS-2$
            "</WorkTable>" + //$NON-NLS-1$
            "</ClassifierTargets>" + //$NON-NLS-1$
            "<PropertySets>" + //$NON-NLS-1$
            "<PropertySet Name=\"" + "ITERATION_OPTIONS" + "\" SetRole=\"" + "ITERATION_OPTIONS" + "\" >" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "<SetProperties>" + //$NON-NLS-1$
            "<Property Name=\"" + "WORKLOAD" + "\" "
            + "PropertyName=\"" + "WORKLOAD" + "\" "
            + "PropertyRole=\"" + "WORKLOAD" + "\" "
            + "UseValueOnly=\"1\" "
            + "DefaultValue=\"" + defaultWorkload + "\" " + ">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + owningType + //$NON-NLS-1$
            "</Property>" +  //$NON-NLS-1$
            "<Property Name=\"" + "MAXIMUMCONCURRENTPROCESSES" + "\" "
            + "PropertyName=\"" + "MAXIMUMCONCURRENTPROCESSES" + "\" "
            + "PropertyRole=\"" + "MAXIMUMCONCURRENTPROCESSES" + "\" "
            + "UseValueOnly=\"1\" "
            + "DefaultValue=\"" + defaultMaxConcurrent + "\" " + ">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + owningType + //$NON-NLS-1$
            "</Property>" + //$NON-NLS-1$
            "</SetProperties>" +  //$NON-NLS-1$
            "</PropertySet>" +  //$NON-NLS-1$
            "</PropertySets>" +  //$NON-NLS-1$
            "</ClassifierMap>" + //$NON-NLS-1$
            "</Transformations>" + //$NON-NLS-1$
            "<Properties>" +
            "<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"" + getTransformClass() + "\"><OwningType><PropertyType Name=\"String\" SQLType=\"" + Types.VARCHAR + "\" /></OwningType></Property>" +
            "</Properties>" +
            "</SyncStep>"; //$NON-NLS-1$
        return xml;
    }

    /*
     * Returns the xml for removing the transform
     */
    public String getRemoveXML()
    {
        // Lists only the nesting of elements to visit when removing a step, with no attribute
        // values.
        return "<SyncStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Properties/><SourceCode><TextStore/></SourceCode><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets><TransformationSources><TextStore/></TransformationSources></ClassifierMap></Transformations><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties/><Properties/></PropertySet></PropertySets><Properties/></Event></TriggeredEvents></SyncStep>";  //$NON-NLS-1$
    }
    
    /*
     * Returns the xml for copying the transform
     */
    public String getCopyXML()
    {
        // Same shape as the remove template but limited to the parts copied with a step.
        return "<SyncStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets></ClassifierMap></Transformations></SyncStep>";  //$NON-NLS-1$
    }
    
    /**
     * No setup or teardown is needed, since all state is loaded in the constructor.
     */
    public void initPlugin()
    {
    }
    
    public void dispose()
    {
    }

    /**
     * @return the name of the transform
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * @return the description of the tranform
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
     * @return the icon of the tranform
     */
    public Icon getIcon()
    {
        return m_icon;
    }

    /**
     * @return the tool tip of the tranform
     */
    public String getToolTip()
    {
        return m_tooltip;
    }
    
    /**
     * @return the category of the tranform
     */
    public String getCategory()
    {
        return m_category;
    }

    /**
     * @return the fully qualified class name of this transform
     */
    public String getTransformClass()
    {
        // Unlike m_class this is the fully qualified name; getXML stores it in the step's "Class"
        // property.
        return getClass().getName();
    }
    
    /**
     * Opens the property view of the given step.
     * @param metadataObject the step whose properties are shown
     */
    
    public JInternalFrame displayProperties(com.ralnoro.metadata.remote.CMetadata metadataObject)
    { 
        // The view is looked up by the m_stepView name through this class's own class loader, and
        // only its frame is returned.
        return WsViewFactory.showPropertyView(metadataObject, m_stepView, getClass().getClassLoader()).getFrame();
    }

	public String getXMLPopupMenu() {
		return null;
	}

	public void processCommand(XMLCommandEvent e) {
		
	}

	@Override
	public void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap)
			throws MdException, RemoteException {
		// Delegates to the static LoopCodegen routine; MdException and RemoteException pass
		// straight to the caller.
		LoopCodegen.executeUtility(cgReq, classifierMap);		
	}

	@Override
	public boolean onAfterDrop(MdObjectStore store) {
		// Drops are accepted without checking the store, both before and after the drop.
		return true;
	}

	@Override
	public boolean onBeforeDrop(MdObjectStore store) {
		return true;
	}

	@Override
	public boolean isRunnable(CMetadata metadataObject) {
		// Every loop step is reported runnable whatever metadata is passed.
		return true;
	}

	@Override
	public ArrayList getValidDropTargets() {
		// A new list is built on each call, so callers can change it; it holds CANVAS and TEMPLATE
		// as the only drop targets.
		ArrayList al = new ArrayList(1);
    	al.add(TransformInterface.CANVAS);
    	al.add(TransformInterface.TEMPLATE);
        return al;
	}
}
