/*
 * Declares a queue-writer transformation step for the workspace admin tool. getXML builds the XML
 * template for a new step, and getRemoveXML and getCopyXML return fixed skeletons of empty
 * elements. The display strings, the icon and several XML attributes are read from one static
 * resource bundle, using keys made of the inherited m_className plus a suffix. displayProperties
 * opens QueueWriterTransformationStepView by name, and executeUtility passes code generation to
 * MSMQQueueWriterCodegen.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.TransformInformationNodeInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformNoMakeWorkTableInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * Added to the canvas as a transform, it supplies its own XML, property view, code generation and
 * information-node flags through the implemented interfaces.
 */
public class QueueWriter extends AbstractTransform implements ClassifierMapUtilityInterface, TransformLimitTypeInterface, TransformInformationNodeInterface, TransformNoMakeWorkTableInterface {

  /**
   * Shared by every instance; each lookup below prepends m_className to a fixed suffix, so the
   * bundle must hold one entry per suffix for that class name.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(QueueWriter.class);

  public QueueWriter() {
  }

  public String getXML() {
    StringBuffer xml = new StringBuffer();

    // The outer TransformRole is the literal "QueueWriter", while the ClassifierMap role is
    // m_className upper-cased and its Name comes from getName. The Class property defaults to
    // getTransformClass. Its SQLType is the integer value of java.sql.Types.VARCHAR (12), not a
    // type name. The prototype allows exactly one input and exactly one output, because Minimum
    // and Maximum are both 1. The input may be a physical table or a transformation, but the
    // output may only be a transformation.
    xml.append("<TransformationStep Name=\"").append(bundle.getString(m_className + ".TSName.txt")).append("\" TransformRole=\"").append("QueueWriter").append("\">")
       .append("<Properties>")
         .append("<Property Name=\"Class\" PropertyName=\"Class\" ")
         .append("DefaultValue=\"").append(getTransformClass()).append("\">")
           .append("<OwningType>")
             .append("<PropertyType Name=\"String\" SQLType=\"").append(java.sql.Types.VARCHAR).append("\" />")
           .append("</OwningType>")
         .append("</Property>")
        .append("</Properties>")
        .append("<UsingPrototype>")
          .append("<Prototype Name=\"PFDTEMPLATE\" >")
            .append("<PrototypeProperties>")
              .append("<AssociationProperty Name=\"").append(bundle.getString(m_className + ".InputTemplateName.txt")).append("\" MetadataType=\"INPUT\" Desc=\"PhysicalTable, Transformation\" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")
              .append("<AssociationProperty Name=\"").append(bundle.getString(m_className + ".OutputTemplateName.txt")).append("\" MetadataType=\"OUTPUT\" Desc=\"Transformation\" AssociationName=\"Transformation\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")
            .append("</PrototypeProperties>")
          .append("</Prototype>")
        .append("</UsingPrototype>")
        .append("<Transformations>")
          .append("<ClassifierMap Name=\"").append(getName()).append("\" TransformRole=\"").append(m_className.toUpperCase()).append("\" IsActive=\"1\">")
          .append("</ClassifierMap>")
        .append("</Transformations>")
      .append("</TransformationStep>");

    return xml.toString();
  }

  /**
   * Holds only empty elements and no names or values. It traces the nesting of a step's child
   * collections, such as dependencies, notes, property sets, source code and the classifier map.
   */
  public String getRemoveXML() {
    StringBuffer xml = new StringBuffer();

    xml.append("<TransformationStep>")
         .append("<Extensions/>")
         .append("<UsingPrototype>")
           .append("<Prototype>")
             .append("<PrototypeProperties/>")
           .append("</Prototype>")
         .append("</UsingPrototype>")
         .append("<SuccessorDependencies/>")
         .append("<PredecessorDependencies/>")
         .append("<Notes/>")
         .append("<Documents/>")
         .append("<PropertySets>")
           .append("<PropertySet>")
             .append("<Properties/>")
             .append("<SetProperties/>")
           .append("</PropertySet>")
         .append("</PropertySets>")
         .append("<Properties/>")
         .append("<SourceCode>")
           .append("<TextStore/>")
         .append("</SourceCode>")
         .append("<Transformations>")
           .append("<ClassifierMap>")
             .append("<PropertySets>")
               .append("<PropertySet>")
                 .append("<Properties/>")
                 .append("<SetProperties/>")
               .append("</PropertySet>")
             .append("</PropertySets>")
           .append("</ClassifierMap>")
         .append("</Transformations>")
       .append("</TransformationStep>");

    return xml.toString();
  }

  /**
   * Like the remove skeleton, it has no names or values. It goes deeper into the classifier map,
   * down to target table columns, roles, feature maps and the row selector, and also covers
   * extensions, compute locations and the primary property group.
   */
  public String getCopyXML() {
    StringBuffer xml = new StringBuffer();

    xml.append("<TransformationStep>")
         .append("<UsingPrototype>")
           .append("<Prototype>")
             .append("<PrototypeProperties>")
               .append("<AssociationProperty/>")
             .append("</PrototypeProperties>")
           .append("</Prototype>")
         .append("</UsingPrototype>")
         .append("<Extensions>")
           .append("<Extension/>")
         .append("</Extensions>")
         .append("<Notes/>")
         .append("<Documents/>")
         .append("<SourceCode>")
           .append("<TextStore/>")
         .append("</SourceCode>")
         .append("<ComputeLocations/>")
         .append("<PrimaryPropertyGroup>")
           .append("<PropertyGroup>")
             .append("<Properties>")
               .append("<Property/>")
             .append("</Properties>")
           .append("</PropertyGroup>")
         .append("</PrimaryPropertyGroup>")
         .append("<Properties>")
           .append("<Property>")
             .append("<OwningType>")
               .append("<PropertyType/>")
             .append("</OwningType>")
           .append("</Property>")
         .append("</Properties>")
         .append("<PropertySets>")
           .append("<PropertySet>")
             .append("<Properties/>")
             .append("<SetProperties/>")
           .append("</PropertySet>")
         .append("</PropertySets>")
         .append("<Transformations>")
           .append("<ClassifierMap>")
             .append("<ClassifierTargets>")
               .append("<DataTable>")
                 .append("<Columns>")
                   .append("<Column>")
                     .append("<SourceFeatureMaps/>")
                   .append("</Column>")
                 .append("</Columns>")
                 .append("<Roles>")
                   .append("<Role>")
                   .append("</Role>")
                 .append("</Roles>")
               .append("</DataTable>")
             .append("</ClassifierTargets>")
             .append("<FeatureMaps>")
               .append("<FeatureMap>")
                 .append("<SourceCode/>")
                 .append("<SubstitutionVariables/>")
               .append("</FeatureMap>")
             .append("</FeatureMaps>")
             .append("<SourceCode/>")
             .append("<SubstitutionVariables/>")
             .append("<AssociatedRowSelector/>")
           .append("</ClassifierMap>")
         .append("</Transformations>")
       .append("</TransformationStep>");

    return xml.toString();
  }

  public ArrayList getValidDropTargets() {
    // Only two drop targets are listed: the canvas and a template's output-only slot.
    ArrayList al = new ArrayList(3);
    al.add(TransformInterface.CANVAS);
    al.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);
    return al;
  }

  public JInternalFrame displayProperties(CMetadata metadataObject) {
    // The view class is given as a string and loaded through this class's loader. Renaming or
    // moving QueueWriterTransformationStepView would therefore break this only at run time, not at
    // compile time.
    return WsViewFactory.showPropertyView(metadataObject,
      "com.ralnoro.wadmin.transforms.queues.QueueWriterTransformationStepView",
      getClass().getClassLoader()).getFrame();
  }

  /**
   * Built from the runtime package, so for this class it gives
   * com.ralnoro.wadmin.transforms.queues.QueueWriter. A subclass in another package would get that
   * package's name with ".QueueWriter" appended.
   */
  public String getTransformClass() {
    String packagename = getClass().getPackage().getName();
    return packagename+".QueueWriter";
  }

  public String getName() {
    // The same string becomes the ClassifierMap Name in getXML, so changing this bundle entry
    // changes the name written into newly created steps.
    return bundle.getString(m_className + ".Name.txt");
  }

  public String getDescription() {
    return bundle.getString(m_className + ".description.txt");
  }

  public Icon getIcon() {
    return bundle.getImageIcon(m_className + ".Insert.image");
  }

  public String getToolTip() {
    return bundle.getString(m_className + ".ToolTip.txt");
  }

  public String getCategory() {
    return bundle.getString(m_className + ".Category.txt");
  }

  public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException {
    // Code generation is left wholly to MSMQQueueWriterCodegen, and its metadata and remote
    // exceptions reach the caller unchanged.
    MSMQQueueWriterCodegen.codegen(cgReq, iMeta);
  }

  /**
   * Reports the input side as not an information node and the output side, below, as one.
   */
  public boolean fInputIsInformationNode() {
    return false;
  }

  public boolean fOutputIsInformationNode() {
    return true;
  }

}
