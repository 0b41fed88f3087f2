/*
 * Describes a rank step as a plugin transform for the process-flow editor. Its name, tooltip,
 * category and icon come from this class's bundle and are cached per instance. getXML builds the
 * template for a new step, and getRemoveXML and getCopyXML return fixed element skeletons for
 * removing and copying one. The property view is a class in another package, loaded by name
 * through this class's loader.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class SASRank extends AbstractTransform implements TransformInterface, ClassifierMapUtilityInterface
{
    /**
     * Static so that the instance field initializers below can read it.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SASRank.class);
    /**
     * Resolved once for each instance; the getters return these cached values.
     */
    private ImageIcon m_icon = bundle.getImageIcon("SASRank.Insert.image");
    private String m_tooltip = bundle.getString("SASRank.ToolTip.txt");
    private String m_category = bundle.getString("SASRank.Category.txt");
    private String m_name = bundle.getString("SASRank.Name.txt");

    public String getName()
    {
        return m_name;
    }

    /**
     * Each call returns a fresh one-element list holding the getName value, and the caller owns
     * it.
     */
    public ArrayList getNames()
    {
        ArrayList names = new ArrayList();
        names.add(m_name);
        return names;
    }

    public Icon getIcon()
    {
        return m_icon;
    }

    public String getToolTip()
    {
        return m_tooltip;
    }

    public String getCategory()
    {
        return m_category;
    }

    /**
     * The key SASRank.Name.txt names both the step and its Select, which matches m_name. The two
     * associations share a single name key (ActionProperty.name) and a single description key, so
     * they differ only in MetadataType and AssociationName.
     */
    public String getXML()
    {
        // New step template. It has one ClassifierSources input and one ClassifierTargets output,
        // each exactly one. A Select with role RANK writes to a DATA work table and has an
        // order-by clause. The Class property names com.ralnoro.wadmin.transforms.sasrank.SASRank.
        return "<TransformationStep Name=\"" + bundle.getString("SASRank.Name.txt") + "\" TransformRole=\"com.ralnoro.wadmin.transforms.sasrank.SASRank\">"
        + "<UsingPrototype>"
        +     "<Prototype Name=\"PFDTEMPLATE\" >"
        +       "<PrototypeProperties>"
        +         "<AssociationProperty Name=\"" + bundle.getString("SASRank.ActionProperty.name.txt") + "\""
        +                             " MetadataType=\"INPUT\" Desc=\"" + bundle.getString("SASRank.TemplateDesc.txt") + "\""
        +                             " AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
        +         "<AssociationProperty Name=\"" + bundle.getString("SASRank.ActionProperty.name.txt") + "\""
        +                             " MetadataType=\"OUTPUT\" Desc=\"" + bundle.getString("SASRank.TemplateDesc.txt") + "\""
        +                             " AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
        +       "</PrototypeProperties>"
        +     "</Prototype>"
        + "</UsingPrototype>"
        + "<Transformations>"
        +  "<Select Name=\"" + bundle.getString("SASRank.Name.txt") + "\" TransformRole=\"RANK\" IsActive=\"1\">"
        +    "<ClassifierTargets>"
        +      "<WorkTable Name=\"" + bundle.getString("SASRank.WorkTableName.txt") + "\" MemberType=\"" + "DATA" + "\" />"
        +    "</ClassifierTargets>"
        +    "<OrderByForSelect>"
        +      "<OrderByClause Name=\"Order By Clause\" />"
        +    "</OrderByForSelect>"
        +  "</Select>"
        + "</Transformations>"
        +  "<Properties>"
        +    "<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.transforms.sasrank.SASRank\">"
        +      "<OwningType>"
        +        "<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR + "\" />"
        +      "</OwningType>"
        +    "</Property>"
        +  "</Properties>"
        + "</TransformationStep>";
    }

    /**
     * The three drop-target kinds are added in the order LINK, CANVAS, TEMPLATE; the capacity of 1
     * only sizes the initial backing array.
     */
    public ArrayList getValidDropTargets()
    {
        ArrayList al = new ArrayList(1);
        al.add(TransformInterface.LINK);
        al.add(TransformInterface.CANVAS);
        al.add(TransformInterface.TEMPLATE);
        return al;
    }

    public JInternalFrame displayProperties(CMetadata metadataObject)
    {
        // The view class lives in the transforms.sasrank.visuals package and is loaded by name
        // through this class's loader, so it must be reachable from that loader.
        return WsViewFactory.showPropertyView(metadataObject, "com.ralnoro.wadmin.transforms.sasrank.visuals.SASRankTransformationStepView", getClass().getClassLoader()).getFrame();
    }

    public String getTransformClass()
    {
        // The result follows this class's runtime package. The Class property in getXML is a fixed
        // string naming the transforms.sasrank package, so the two values are set independently.
        String packagename = getClass().getPackage().getName();
        // This yields com.ralnoro.wadmin.visuals.SASRank while the class remains in this package.
        return packagename + ".SASRank";
    }

    public int getShape()
    {
        // A fixed shape code, the same constant SASLoader returns.
        return 3;
    }

    public String getDescription()
    {
        // Read from the bundle on each call rather than cached in a field.
        return bundle.getString("SASRank.description.txt");
    }

    public String getRemoveXML()
    {
        // Skeleton for removal, reaching down to the source feature maps of each work-table column
        // and the order-by element of the Select.
        return
        "<TransformationStep>" +
          "<Extensions/>" +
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
            "</PropertySet>" +
          "</PropertySets>" +
          "<Transformations>" +
            "<Select>" +
              "<ClassifierTargets>" +
                "<WorkTable>" +
                  "<Columns>" +
                    "<Column>" +
                      "<SourceFeatureMaps/>" +
                    "</Column>" +
                  "</Columns>" +
                "</WorkTable>" +
              "</ClassifierTargets>" +
              "<OrderByForSelect/>" +
            "</Select>" +
          "</Transformations>" +
          "<PropertySets/>" +
        "</TransformationStep>";
    }

    public String getCopyXML()
    {
        // Copy skeleton with the same step-level parts as SASLoader's; its Transformations part
        // names a Select with its work-table target and order-by clause in place of a classifier
        // map.
        return "<TransformationStep>"
        + "<UsingPrototype>"
        +  "<Prototype>"
        +   "<PrototypeProperties>"
        +      "<AssociationProperty/>"
        +     "</PrototypeProperties>"
        +    "</Prototype>"
        +   "</UsingPrototype>"
        +  "<Extensions>"
        +    "<Extension/>"
        +   "</Extensions>"
        +    "<Notes/>"
        +   "<Documents/>"
        +  "<ComputeLocations/>"
        +   "<PrimaryPropertyGroup>"
        +     "<PropertyGroup>"
        +       "<Properties>"
        +          "<Property/>"
        +         "</Properties>"
        +        "</PropertyGroup>"
        +       "</PrimaryPropertyGroup>"
        +        "<SourceCode>"
        +         "<TextStore/>"
        +     "</SourceCode>"
        + "<Properties>"
        +   "<Property>"
        +    "<OwningType>"
        +      "<PropertyType/>"
        +    "</OwningType>"
        +  "</Property>"
        + "</Properties>"
        + "<Transformations>"
        +   "<Select>"
        +      "<ClassifierTargets><WorkTable/></ClassifierTargets>"
        +      "<OrderByForSelect><OrderByClause/></OrderByForSelect>"
        +"</Select>"
        + "</Transformations>"
        + "</TransformationStep>";
    }

    public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException
    {
    } // end of void executeUtility()
} // end of class
