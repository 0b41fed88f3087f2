/*
 * Describes a loader step for a process-flow editor as a plugin transform. Its name, tooltip,
 * category and icon come from this class's resource bundle and are cached per instance. getXML
 * uses more bundle strings to build the metadata template for a new step, with one input
 * association of any type and one PhysicalTable output. getRemoveXML and getCopyXML return fixed
 * element skeletons for removing and copying a step. Code generation for the step's classifier map
 * is handed entirely to DBMSLoader.codegen, and getReplacingTransformClass names TableLoader as
 * the class that replaces this transform.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.DBMSLoader;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.TransformArchiveInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.plugins.TransformNoMakeWorkTableInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class SASLoader extends AbstractTransform implements TransformLoaderInterface, ClassifierMapUtilityInterface, TransformLimitTypeInterface, 
                                                             TransformArchiveInterface, TransformNoMakeWorkTableInterface
{
    /**
     * Static so that the instance field initializers below can read it when each instance is
     * built, and shared by every instance.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SASLoader.class);

    /**
     * These are resolved from bundle keys when an instance is constructed; the getters below
     * return the cached values and do not read the bundle again.
     */
    ImageIcon m_icon = bundle.getImageIcon("SASLoader.Insert.image");
    String m_tooltip = bundle.getString("SASLoader.ToolTip.txt");
    String m_category = bundle.getString("SASLoader.Category.txt");
    String m_name = bundle.getString("SASLoader.Name.txt");

    public String getName()
    {
        return m_name;
    }

    /**
     * Each call returns a fresh one-element list holding the same value as getName, so the caller
     * may change it without affecting this instance.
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
     * A fixed shape code, returned unchanged for every step of this type.
     */
    public int getShape()
    {
        return 3;    
    }

    /**
     * Template for a new step: a PFDTEMPLATE prototype with exactly one INPUT association named
     * ALL and exactly one OUTPUT association restricted to PhysicalTable (Minimum and Maximum are
     * both 1). It also holds a Class property typed with the JDBC VARCHAR constant and one active,
     * empty ClassifierMap, under the TransformRole Loader:HIDE.
     */
    public String getXML()
    {
        return 
                  "<TransformationStep Name=\"" + bundle.getString("SASLoader.TSName.txt") + "\""
                + " TransformRole=\"Loader:HIDE\">"
                + "<UsingPrototype>"
                +     "<Prototype Name=\"PFDTEMPLATE\" >"
                +       "<PrototypeProperties>"
                +         "<AssociationProperty Name=\"" + bundle.getString("SASLoader.TemplateName.txt") + "\""
                +                             " MetadataType=\"INPUT\" Desc=\"" + bundle.getString("SASLoader.TemplateDesc.txt") + "\""
                +                             " AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
                +         "<AssociationProperty Name=\"" + bundle.getString("SASLoader.TargetTemplateName.txt") + "\""
                +                             " MetadataType=\"OUTPUT\" Desc=\"" + bundle.getString("SASLoader.TargetTemplateDesc.txt") + "\""
                +                             " AssociationName=\"PhysicalTable\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
                +       "</PrototypeProperties>"
                +     "</Prototype>"
                + "</UsingPrototype>"
                + "<Properties>"
                +  "<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.visuals.SASLoader\">"
                +    "<OwningType>"
                +      "<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR + "\" />"
                +    "</OwningType>"
                +  "</Property>"
                +"</Properties>"
                +"<Transformations>"
                +  "<ClassifierMap Name=\"" + bundle.getString("SASLoader.CMName.txt") + "\" IsActive=\"1\" >"
                + "</ClassifierMap>"
                +  "</Transformations>"
                + "</TransformationStep>";
    }
    
    /**
     * The three drop-target kinds are added in the order NODE, TEMPLATE_OUTPUT_ONLY, LINK; the
     * initial capacity of 1 only sizes the backing array, and the list grows as the entries are
     * added.
     */
    public ArrayList getValidDropTargets()
    {
        ArrayList al = new ArrayList(1);
        al.add(TransformInterface.NODE);
        al.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);
        al.add(TransformInterface.LINK);
        return al;
    }
    
    public JInternalFrame displayProperties(CMetadata metadataObject)
    {
        // The view class is passed by name and loaded through this class's own class loader, so
        // SASLoaderTransformationStepView must be reachable from that loader; the caller gets the
        // frame of the resulting view.
        return WsViewFactory.showPropertyView(metadataObject, "com.ralnoro.wadmin.visuals.SASLoaderTransformationStepView", getClass().getClassLoader()).getFrame();
    }

    public String getTransformClass()
    {
        // This yields com.ralnoro.wadmin.visuals.SASLoader while the class stays in this package. It
        // must stay equal to the Class DefaultValue in getXML.
        String packagename = getClass().getPackage().getName();
        return packagename + ".SASLoader";
    }
    
    public String getDescription()
    { 
        // Read from the bundle on every call, unlike the name, tooltip and category, which are
        // cached in fields.
        return bundle.getString("SASLoader.description.txt");
    }
    
    public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException
    {
        // No work is done here: the request and classifier map go straight to DBMSLoader.codegen,
        // and any MdException or RemoteException it throws passes to the caller.
        DBMSLoader.codegen(cgReq, iMeta);
    } 
    
    public String getRemoveXML()
    {
        // Built with a StringBuffer; the indentation of the append calls mirrors the element
        // nesting, which keeps open and close tags easy to match when this is edited.
        StringBuffer xml = new StringBuffer();
        xml.append("<TransformationStep>");
          xml.append("<Extensions/>");
          xml.append("<UsingPrototype>");
            xml.append("<Prototype>");
              xml.append("<PrototypeProperties/>");
            xml.append("</Prototype>");
          xml.append("</UsingPrototype>");
          xml.append("<SuccessorDependencies/>");
          xml.append("<PredecessorDependencies/>");
          xml.append("<Notes/>");
          xml.append("<Documents/>");
          xml.append("<PropertySets>");
            xml.append("<PropertySet>");
              xml.append("<Properties/>");
              xml.append("<SetProperties/>");
            xml.append("</PropertySet>");
          xml.append("</PropertySets>");
          xml.append("<Properties/>");
          xml.append("<SourceCode>");
            xml.append("<TextStore/>");
          xml.append("</SourceCode>");
          xml.append("<Transformations>");
            xml.append("<ClassifierMap>");
              xml.append("<FeatureMaps>");
                xml.append("<FeatureMap>");
                  xml.append("<SourceCode/>");
                  xml.append("<SubstitutionVariables/>");
                xml.append("</FeatureMap>");
              xml.append("</FeatureMaps>");
              xml.append("<SourceCode/>");
              xml.append("<SubstitutionVariables/>");
              xml.append("<AssociatedRowSelector/>");
            xml.append("</ClassifierMap>");
          xml.append("</Transformations>");
        xml.append("</TransformationStep>");
        return xml.toString();
    }

    public String getCopyXML()
    {
        // Skeleton for copying: prototype association, extensions, notes, documents, compute
        // locations, the primary property group, source text, properties with their types, and the
        // classifier map's targets. Every element is empty, so the string conveys structure only.
        return "<TransformationStep>"
                         + "<UsingPrototype>"
                          + "<Prototype>"
                           + "<PrototypeProperties>"
                            +  "<AssociationProperty/>"
                            +  "</PrototypeProperties>"
                            + "</Prototype>"
                           + "</UsingPrototype>"
                          + "<Extensions>"
                           +  "<Extension/>"
                            + "</Extensions>"
                           +  "<Notes/>"
                           + "<Documents/>"
                          + "<ComputeLocations/>"
                           + "<PrimaryPropertyGroup>"
                            +  "<PropertyGroup>"
                             +   "<Properties>"
                              +      "<Property/>"
                               +     "</Properties>"
                                + "</PropertyGroup>"
                               + "</PrimaryPropertyGroup>"
                                +"<SourceCode>"
                                 + "<TextStore/>"
                                  + "</SourceCode>"
                    +  "<Properties>"
                     +   "<Property>"
                      +    "<OwningType>"
                      +      "<PropertyType/>"
                      +    "</OwningType>"
                      +  "</Property>"
                      + "</Properties>"
                    +  "<Transformations>"
                    +   "<ClassifierMap>"
                    +      "<ClassifierTargets/>"
                    +     "</ClassifierMap>"
                    +    "</Transformations>"
                   + "</TransformationStep>";    
    }
    
    /**
     * Returns a fixed class name in another package; nothing here checks that the class can be
     * loaded.
     */
    public String getReplacingTransformClass() {
        return ("com.ralnoro.wadmin.transforms.loader.TableLoader");
    }
}
