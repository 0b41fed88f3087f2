/*
 * Describes a data-transfer transformation for the process designer. The constructor reads the
 * icon, tooltip, category and name from the resource bundle once, and the getters return those
 * cached values. getXML builds the metadata template for a new step: one Class property, one input
 * and one output association each limited to exactly one object, and a ClassifierMap whose target
 * is a DATA work table. Property display goes to the matching step view, named by class name. Code
 * generation goes to Transfer.executeUtility. getRemoveXML and getCopyXML return fixed XML
 * templates for removing and copying a step.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.Transfer;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformNoDeleteLoaderInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class SASDataTransfer extends AbstractTransform implements
		com.ralnoro.wadmin.plugins.TransformInterface,
		ClassifierMapUtilityInterface, TransformNoDeleteLoaderInterface {
	/**
	 * One static bundle is shared by all instances. It is looked up with keys prefixed
	 * SASDataTransfer and also with SASLoader keys in getXML, so both sets must exist in this
	 * class's bundle.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(SASDataTransfer.class);

	/**
	 * These four fields are package-private and are set only in the constructor, so each getter
	 * returns the value read at construction time.
	 */
	ImageIcon m_icon;
	String m_tooltip;
	String m_category;
	String m_name;

	/**
	 * Constructor
	 */
	public SASDataTransfer() {
		m_icon = bundle.getImageIcon("SASDataTransfer.LoadData.image");
		m_tooltip = bundle.getString("SASDataTransfer.ToolTip.txt");
		m_category = bundle.getString("SASDataTransfer.Category.txt");
		m_name = bundle.getString("SASDataTransfer.Name.txt");
	}

	/**
	 * returns the name
	 */
	public String getName() {
		return m_name;
	}

	/** Alternative names for this transformation **/
	public ArrayList getNames() {
		// Each call builds a new list, so callers may change it freely. It holds only the single
		// name that getName also returns.
		ArrayList names = new ArrayList();
		names.add(this.m_name);
		return names;
	}

	/**
	 * returns the icon
	 */
	public Icon getIcon() {
		return m_icon;
	}

	/**
	 * returns the tooltip
	 */
	public String getToolTip() {
		return m_tooltip;
	}

	/**
	 * returns the category
	 */
	public String getCategory() {
		return m_category;
	}

	/**
	 * returns the xml
	 */
	public String getXML() {
		// Bundle values are appended without escaping, so they must be valid inside an XML
		// attribute. java.sql.Types.VARCHAR is appended as its int value, 12. The same SASLoader
		// name and description go on both the INPUT and the OUTPUT association, and Maximum and
		// Minimum of 1 require exactly one source and one target. The work table's MemberType is
		// fixed to DATA here, while SASExtract takes it from getMemberTypeTargetDefault.
		return new StringBuilder()
				.append("<TransformationStep Name=\"")
				.append(bundle.getString("SASDataTransfer.TSName.txt"))
				.append("\"><Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.visuals.SASDataTransfer\"><OwningType><PropertyType Name=\"String\" SQLType=\"")
				.append(java.sql.Types.VARCHAR)
				.append("\" /></OwningType></Property></Properties><UsingPrototype><Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties><AssociationProperty Name=\"")
				.append(bundle.getString("SASLoader.TemplateName.txt"))
				.append("\" MetadataType=\"INPUT\" Desc=\"")
				.append(bundle.getString("SASLoader.TemplateDesc.txt"))
				.append("\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/><AssociationProperty Name=\"")
				.append(bundle.getString("SASLoader.TemplateName.txt"))
				.append("\" MetadataType=\"OUTPUT\" Desc=\"")
				.append(bundle.getString("SASLoader.TemplateDesc.txt"))
				.append("\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/></PrototypeProperties></Prototype></UsingPrototype><Transformations><ClassifierMap Name=\"")
				.append(bundle.getString("SASDataTransfer.Name.txt"))
				.append("\" IsActive=\"1\" ><ClassifierTargets><WorkTable Name=\"")
				.append(bundle.getString("SASDataTransfer.WorkTableName.txt"))
				.append("\" MemberType=\"")
				.append("DATA")
				.append("\" /></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>")
				.toString();
	}

	/**
	 * return a list of valid drop targets for this Class
	 */
	public ArrayList getValidDropTargets() {
		// A new list is returned on each call. It holds three constants, so it grows past the
		// initial capacity of 1.
		ArrayList al = new ArrayList(1);

		// can be dropped on a link, the canvas or a template
		al.add(TransformInterface.LINK);
		al.add(TransformInterface.CANVAS);
		al.add(TransformInterface.TEMPLATE);
		return al;
	}

	/**
	 * display the properties for this object
	 */
	public javax.swing.JInternalFrame displayProperties(
			CMetadata metadataObject) {
		// The view class is given as a string and loaded through this class's own class loader.
		// Renaming SASDataTransferTransformationStepView therefore means changing this literal
		// too, and the frame of the created view is what the caller receives.
		return WsViewFactory.showPropertyView(metadataObject,
				"com.ralnoro.wadmin.visuals.SASDataTransferTransformationStepView",
				this.getClass().getClassLoader()).getFrame();
	}

	/**
	 * returns the class for this object
	 */
	public String getTransformClass() {
		// This must match the Class property DefaultValue written by getXML, since both name this
		// class.
		return "com.ralnoro.wadmin.visuals.SASDataTransfer";
	}

	/***************************************************************************
	 * Returns the shape used to draw this transform
	 * 
	 * @return int the transform shape
	 */
	public int getShape() {
		// This is the same shape value that SASExtract returns.
		return 3;
	}

	/** Runs the utility in the code generation server Throws MDException */
	public void executeUtility(CodegenRequest cgReq, ClassifierMap iCMap)
			throws MdException, RemoteException {

		// All work is delegated, and MdException or RemoteException from the server propagates to
		// the caller unchanged.
		Transfer.executeUtility(cgReq, iCMap);
	}

	/**
	 * Get a description of this helper class
	 * 
	 * @return a description of this helper class
	 */
	public String getDescription() {
		return bundle.getString("SASDataTransfer.description.txt");
	}

	@Override
	public String getRemoveXML() {
		// This is a fixed template with no bundle values. Compared with SASExtract's removal
		// template, the ClassifierMap here lists only an empty FeatureMaps element and has no
		// SourceCode, SubstitutionVariables or AssociatedRowSelector entries.
		return new StringBuilder()
				.append("<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>")
				.toString();
	}

	@Override
	public String getCopyXML() {
		// This copy template is the same string that SASExtract returns from getCopyXML.
		return new StringBuilder()
				.append("<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>")
				.toString();
	}
}
