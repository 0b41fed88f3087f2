/*
 * Describes an extract transformation whose step holds a Select rather than a plain ClassifierMap.
 * The constructor caches bundle strings and an icon, and getXML builds the step template with a
 * VIEW-typed work table taken from getMemberTypeTargetDefault. cleanMetadata walks the step's
 * transformations and removes the first order-by and group-by clause of each Select from the
 * metadata store. Property display goes to SASExtractTransformationStepView by class name. Code
 * generation is delegated to Extract.executeUtility. The view-related overrides report one target
 * view and VIEW as both the default member type and the view property name.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.Extract;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.GroupByClause;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OrderByClause;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformTableMetadataCleanUpInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class SASExtract extends AbstractTransform implements
		ClassifierMapUtilityInterface, TransformViewInterface,
		TransformTableMetadataCleanUpInterface {
	/**
	 * One static bundle is shared by all instances. getXML also reads SASLoader keys from it.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(SASExtract.class);

	ImageIcon m_icon;
	String m_tooltip;
	String m_category;
	String m_name;

	/**
	 * Constructor
	 */
	public SASExtract() {
		// The icon key is ViewData, unlike the LoadData key used by SASDataTransfer.
		m_icon = bundle.getImageIcon("SASExtract.ViewData.image");
		m_tooltip = bundle.getString("SASExtract.ToolTip.txt");
		m_category = bundle.getString("SASExtract.Category.txt");
		m_name = bundle.getString("SASExtract.Name.txt");
	}

	/**
	 * returns the name
	 */
	public String getName() {
		return m_name;
	}

	/** Alternative names for this transformation **/
	public ArrayList getNames() {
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
		// The TransformRole attribute and the Select element set this template apart from
		// SASDataTransfer's. The MemberType comes from getMemberTypeTargetDefault, which returns
		// VIEW here, so the work table is written with MemberType="VIEW" unless a subclass
		// overrides that method. Bundle values are appended without escaping and must be valid
		// inside an XML attribute.
		return new StringBuilder()
				.append("<TransformationStep Name=\"")
				.append(bundle.getString("SASExtract.TSName.txt"))
				.append("\" TransformRole=\"SASExtract\">")
				.append("<Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.visuals.SASExtract\"><OwningType><PropertyType Name=\"String\" SQLType=\"")
				.append(java.sql.Types.VARCHAR)
				.append("\" /></OwningType></Property></Properties><UsingPrototype><Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties><AssociationProperty Name=\"")
				.append(bundle.getString("SASLoader.TemplateName.txt"))
				.append("\" MetadataType=\"INPUT\" Desc=\"")
				.append(bundle.getString("SASLoader.TemplateDesc.txt"))
				.append("\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/><AssociationProperty Name=\"")
				.append(bundle.getString("SASLoader.TemplateName.txt"))
				.append("\" MetadataType=\"OUTPUT\" Desc=\"")
				.append(bundle.getString("SASLoader.TemplateDesc.txt"))
				.append("\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/></PrototypeProperties></Prototype></UsingPrototype><Transformations><Select Name=\"")
				.append(bundle.getString("SASExtract.Name.txt"))
				.append("\" IsActive=\"1\" ><ClassifierTargets><WorkTable Name=\"")
				.append(bundle.getString("SASExtract.WorkTableName.txt"))
				.append("\" MemberType=\"").append(this.getMemberTypeTargetDefault())
				.append("\" ></WorkTable></ClassifierTargets></Select></Transformations></TransformationStep>")
				.toString();
	}

	/**
	 * return a list of valid drop targets for this Class
	 */
	public ArrayList getValidDropTargets() {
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
		// The view class is loaded by name through this class's class loader, so the literal must
		// track any rename of SASExtractTransformationStepView.
		return WsViewFactory.showPropertyView(metadataObject,
				"com.ralnoro.wadmin.visuals.SASExtractTransformationStepView",
				this.getClass().getClassLoader()).getFrame();
	}

	/**
	 * Removes the order-by and group-by clauses of the step's selects, which
	 * are not removed automatically together with the table.
	 * 
	 * @param step
	 *            the transformationStep based on this class
	 */
	public void cleanMetadata(TransformationStep step)
			throws com.ralnoro.metadata.remote.MdException,
			java.rmi.RemoteException {

		// get selects
		AssociationList stepTransformations = step.getTransformations(false);
		// These locals are reused across loop iterations. map keeps the last transformation
		// visited, and al is reassigned for the order-by list and then the group-by list.
		ClassifierMap map = null;
		AssociationList al;
		OrderByClause obc;
		GroupByClause gbc;
		if (!stepTransformations.isEmpty()) {
			// Each element is cast to ClassifierMap, so any element of another type throws
			// ClassCastException. Elements that are not Select are left untouched.
			for (int t = 0; t < stepTransformations.size(); t++) {
				// Get the ClassifierMap
				map = (com.ralnoro.metadata.remote.ClassifierMap) stepTransformations
						.get(t);

				if (map instanceof Select) {
					// get the orderby object for the select
					al = ((Select) map).getOrderByForSelects(false);
					// Only the first clause of the list is removed. The null check covers a null
					// first entry, and an empty list is skipped.
					if (!al.isEmpty()) {
						obc = (OrderByClause) (al.get(0));
						// Removal goes through the step's own object store, cast to MdObjectStore.
						// The template string names the element type being removed.
						if (obc != null) {
							((MdObjectStore) step.getObjectStore())
									.removeObjectFromStore(obc,
											"<OrderByClause/>");
						}
					}

					// get the groupby object for the select
					al = ((Select) map).getGroupByForSelects(false);
					// The group-by clause is handled the same way as the order-by clause: only the
					// first entry is removed, and only when it is not null.
					if (!al.isEmpty()) {
						gbc = (GroupByClause) (al.get(0));
						if (gbc != null) {
							((MdObjectStore) step.getObjectStore())
									.removeObjectFromStore(gbc,
											"<GroupByClause/>");
						}
					}
				}
			}
		}
	}

	/**
	 * This must equal the Class property DefaultValue that getXML writes.
	 */
	public String getTransformClass() {
		return "com.ralnoro.wadmin.visuals.SASExtract";
	}

	public int getShape() {
		return 3;
	}

	/** Runs the utility in the code generation server Throws MDException */
	public void executeUtility(CodegenRequest m_oCGReq, ClassifierMap m_oCMap)
			throws MdException, RemoteException {

		// All work is delegated, and metadata or remote failures propagate to the caller.
		Extract.executeUtility(m_oCGReq, m_oCMap);
	}

	/**
	 * Get a description of this helper class
	 * 
	 * @return a description of this helper class
	 */
	public String getDescription() {
		return bundle.getString("SASExtract.description.txt");
	}

	@Override
	public String getRemoveXML() {
		// This fixed removal template goes further than SASDataTransfer's: it also covers each
		// FeatureMap's SourceCode and SubstitutionVariables, plus the ClassifierMap's SourceCode,
		// SubstitutionVariables and AssociatedRowSelector.
		return new StringBuilder()
				.append("<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps><FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap></FeatureMaps><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets><SourceCode/><SubstitutionVariables/><AssociatedRowSelector/></ClassifierMap></Transformations></TransformationStep>")
				.toString();
	}

	@Override
	public String getCopyXML() {
		return new StringBuilder()
				.append("<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>")
				.toString();
	}

	@Override
	public int getNumberOfTargetViewsSupported() {
		// Only one target view is reported as supported.
		return 1;
	}

	@Override
	public String getMemberTypeTargetDefault() {
		// getXML reads this value, so changing it changes the MemberType of newly created work
		// tables.
		return "VIEW";
	}

	@Override
	public String getViewPropertyName() {
		// This returns the same literal as getMemberTypeTargetDefault.
		return "VIEW";
	}

	
}
