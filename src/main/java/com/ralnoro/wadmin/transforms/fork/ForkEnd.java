package com.ralnoro.wadmin.transforms.fork;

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
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * ForkEnd Transformation
 */
public class ForkEnd
		extends AbstractTransform
		implements TransformInterface,
		TransformControlInterface,
		ClassifierMapUtilityInterface,
		TransformLimitTypeInterface
{
	/** Reference to bundle for loading icon. */
	private static WAdminResource bundle =	WAdminResource.getBundle(ForkEnd.class);
	/** Reference to the transform icon */
	protected ImageIcon m_icon;
	/** Reference to the tool tip */
	protected String m_tooltip;
	/** Reference to the description */
	protected String m_description;
	/** Reference to the name */
	protected String m_name;
	/** Reference to the category */
	protected  String m_category;
	/** Internal Name  */
	protected String m_class;
	/** TS View */
	protected String m_stepView;
	/** Transform Role value */
	public static String TRANSFORM_ROLE_VALUE = "LOOPEND";

	/**
	 * Constructor for the class. Pre-fetches icon & other static data.
	 */
	public ForkEnd()
	{
		// The simple class name is the prefix for every bundle key, so a subclass reads its own
		// keys and step view.
		String className = super.getClass().getName();

		int lastDot = className.lastIndexOf(".");
		m_class = className.substring(lastDot + 1);
		m_name = bundle.getString(m_class + ".Name.txt");
		m_description = bundle.getString(m_class + ".Description.txt");
		m_category = bundle.getString(m_class + ".Category.txt");
		m_icon = bundle.getImageIcon(m_class + ".LoadData.image");
		m_tooltip = bundle.getString(m_class + ".ToolTip.txt");
		// The step view is the fully qualified class name with TransformationStepView appended,
		// which is the class displayProperties asks to be shown.
		m_stepView  = className + "TransformationStepView";
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getXML()
	  */
	 public String getXML() {

		// Bundle strings are inserted into attribute values without escaping, so a quote in a
		// translated string would break the XML.
		String xml = "<SyncStep Name=" + "\"" +
		bundle.getString(m_class+".TransformationStepName.txt")
		+ "\"" +
		" TransformRole=" + "\"" + TRANSFORM_ROLE_VALUE + "\"" + ">" +
		"<UsingPrototype>" +
		"<Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties>" +
		"<AssociationProperty " +
		"Name=" + "\"" + bundle.getString(m_class + ".InputTemplateName.txt") + "\"" +
		" MetadataType=\"INPUT\"" +
		" Desc=" + "\"" +  bundle.getString(m_class + ".InputTemplateDesc.txt") + "\"" +
		" AssociationName=\"Job\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"" + "/>" +
		"<AssociationProperty " +
		"Name=" + "\"" + bundle.getString(m_class + ".OutputTemplateName.txt") + "\"" +
		" MetadataType=\"OUTPUT\"" +
		" Desc=" + "\"" + bundle.getString(m_class + ".OutputTemplateDesc.txt") + "\"" +
		" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"0\" IsVisible=\"1\"" + "/>" +
		"</PrototypeProperties></Prototype></UsingPrototype>" +
		"<Properties>" + "<Property Name=\"Class\"" +
		" PropertyName=\"Class\"" +
		" DefaultValue=" + "\"" +  getTransformClass() + "\"" +
		"><OwningType>" +
		"<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR +"\" />" +
		"</OwningType></Property></Properties>" +
		"</SyncStep>";
		return xml;
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getRemoveXML()
	  */
	public String getRemoveXML()
	{
		return "<SyncStep>" +
				"<UsingPrototype>" +
					"<Prototype>" +
						"<PrototypeProperties>" +
							"<AssociationProperty/>" +
						"</PrototypeProperties>" +
					"</Prototype>" +
				"</UsingPrototype>" +
				"<SuccessorDependencies/>" +
				"<PredecessorDependencies/>" +
				"<Notes/>" +
				"<Documents/>" +
				"<PrimaryPropertyGroup>" +
					"<PropertyGroup>" +
						"<Properties>" +
							"<Property/>" +
						"</Properties>" +
					"</PropertyGroup>" +
				"</PrimaryPropertyGroup>" +
				"<PropertySets>" +
					"<PropertySet>" +
						"<Properties/>" +
						"<SetProperties/>" +
					"</PropertySet>" +
				"</PropertySets>" +
				"<Properties/>" +
				"<SourceCode>" +
					"<TextStore/>" +
				"</SourceCode>" +
			"</SyncStep>";
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getCopyXML()
	  */
	public String getCopyXML()
	{
		return "<SyncStep>" +
				"<UsingPrototype>" +
					"<Prototype>" +
						"<PrototypeProperties/>" +
					"</Prototype>" +
				"</UsingPrototype>" +
				"<SourceCode/>" +
				"<SuccessorDependencies/>" +
				"<PredecessorDependencies/>" +
				"<Properties/>" +
				"<PropertySets>" +
					"<PropertySet>" +
						"<Properties/>" +
						"<SetProperties/>" +
					"</PropertySet>" +
				"</PropertySets>" +
				"<PropertySets/>" +
			"</SyncStep>";
	}

	/** @see com.ralnoro.codegen.ClassifierMapUtilityInterface#executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap) */
	public void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException
	{
	}

	/** @see com.ralnoro.wadmin.plugins.TransformInterface#getValidDropTargets() */
	public ArrayList getValidDropTargets()
	{
		// Two drop targets are added although the initial capacity is one; the list grows as
		// needed.
		ArrayList al = new ArrayList(1);
		al.add(CANVAS);
		al.add(TEMPLATE);
		return al;
	}

	public void initPlugin()
	{
	}
	
	public void dispose()
	{
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getName()
	  */
	public String getName()
	{
		return m_name;
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getDescription()
	  */
	public String getDescription()
	{
		return m_description;
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getIcon()
	  */
	public Icon getIcon()
	{
		return m_icon;
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getToolTip()
	  */
	public String getToolTip()
	{
		return m_tooltip;
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getCategory()
	  */
	public String getCategory()
	{
		return m_category;
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getTransformClass()
	  */
	public String getTransformClass()
	{
		return this.getClass().getName();
	}

  /**
   * Displays the properties view when the user wishes to edit the properties
   * of the Transform on the canvas by double clicking.
   *
   * @param metadataObject - the metadata associated with this Transform
   * @see com.ralnoro.wadmin.plugins.TransformInterface#displayProperties(com.ralnoro.metadata.remote.CMetadata)
   */
	public JInternalFrame displayProperties(CMetadata metadataObject)
	{
		// The view is loaded with this class's class loader so that the step view class named in
		// m_stepView can be found.
		return WsViewFactory.showPropertyView(metadataObject,
			m_stepView,
			this.getClass().getClassLoader()).getFrame();
	}

	 /**
	  * 	@see com.ralnoro.wadmin.plugins.TransformInterface#getXMLPopupMenu()
	  */
	public String getXMLPopupMenu()
	{ return null;}

  /**
   * 	Executed when some XML related event is fired off within the SCL editor.
   *
   * @param e - the <code>XMLCommandEvent</code> object representing the type
   *            of action the user has initiated
   * @see com.ralnoro.wadmin.plugins.TransformInterface#processCommand(com.ralnoro.visuals.util.XMLCommandEvent)
   */
	public void processCommand(XMLCommandEvent e)
	{}

  /**
   * 	Called before the transform is dropped.
   *
   * @see com.ralnoro.wadmin.plugins.TransformInterface#onBeforeDrop(com.ralnoro.metadata.remote.MdObjectStore)
   */

	public boolean onBeforeDrop(MdObjectStore store)
	{return true;}

	/**
   * 	Called after the transform is dropped.
   *
   * @see com.ralnoro.wadmin.plugins.TransformInterface#onAfterDrop(com.ralnoro.metadata.remote.MdObjectStore)
   */
	public boolean onAfterDrop(MdObjectStore store)
	{return true;}

	/****************** TRANSFORM CONTROL METHODS ***************/
	public boolean isRunnable(CMetadata step)
	{return true;}

}
