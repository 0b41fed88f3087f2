/*
 * Plugs a queue reader transformation into the workspace. It supplies the metadata XML that
 * creates the step, fixed XML element trees for removal and copying, and its display name,
 * description, icon, tooltip and category from a resource bundle. It also gives its drop targets
 * and its property view. Every bundle key is the inherited m_className plus a fixed suffix, so the
 * resource file must define each suffix for that class name. Code generation is handed to
 * MSMQQueueReaderCodegen.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

public class QueueReader extends com.ralnoro.wadmin.visuals.AbstractTransform
   implements com.ralnoro.codegen.ClassifierMapUtilityInterface,
   com.ralnoro.wadmin.plugins.TransformLimitTypeInterface,
   com.ralnoro.wadmin.plugins.TransformInformationNodeInterface
{
   /**
    * Loaded once for the class and shared by all instances.
    */
   private static WAdminResource bundle =
         WAdminResource.getBundle(QueueReader.class);

   /**
    * Used both as the step's TransformRole and as the last part of its Class property, as
    * getTransformClass shows.
    */
   private static final String TRANSFORMROLE = "QueueReader";



 public boolean fInputIsInformationNode()
 {
    // The input side is a queue transformation, as the INPUT association in getXML requires, while
    // the output is a table.
    return true;
 }

 public boolean fOutputIsInformationNode()
 {
    return false;
 }




   public String getXML()
   {
      StringBuffer xml = new StringBuffer();
      // Declares exactly one input, which must be a Transformation, and exactly one output, which
      // may be a Transformation or PhysicalTable. It adds a Class property typed by the int code
      // of Types.VARCHAR, and a ClassifierMap whose role is the upper-cased m_className with one
      // work table as its target.
      xml.append("<TransformationStep Name=\"")
         .append(bundle.getString(m_className + ".TSName.txt"))
         .append("\" TransformRole=\"")
         .append(QueueReader.TRANSFORMROLE).append("\">")
         .append("<Properties>")
         .append("<Property Name=\"Class\" PropertyName=\"Class\" ")
         .append("DefaultValue=\"")
         .append(getTransformClass())
         .append("\">")
         .append("<OwningType>")
         .append("<PropertyType Name=\"String\" SQLType=\"")
         .append(Types.VARCHAR).append("\" />")
         .append("</OwningType>")
         .append("</Property>")
         .append("</Properties>")
         .append("<UsingPrototype>")
        .append("<Prototype Name=\"PFDTEMPLATE\" >")
        .append("<PrototypeProperties>")
        .append("<AssociationProperty Name=\"")
        .append(bundle.getString(m_className + ".InputTemplateName.txt"))
        .append("\" MetadataType=\"INPUT\" Desc=\"Transformation\" AssociationName=\"Transformation\" ")
        .append("Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")
        .append("<AssociationProperty Name=\"")
        .append(bundle.getString(m_className + ".OutputTemplateName.txt"))
        .append("\" MetadataType=\"OUTPUT\" Desc=\"Transformation, PhysicalTable\" ")
        .append("AssociationName=\"ALL\" ")
        .append("Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")
        .append("</PrototypeProperties>")
        .append("</Prototype>")
        .append("</UsingPrototype>")
        .append("<Transformations>")
        .append("<ClassifierMap Name=\"").append(this.getName())
        .append("\" TransformRole=\"").append(m_className.toUpperCase())
        .append("\" IsActive=\"1\">")
        .append("<ClassifierTargets>")
        .append("<WorkTable Name=\"" + "Queue Reader Work Table\" ")
        .append("SASTableName=\"").append(TransformUtil.createWorkTableName()).append("\" ")
        .append("TableName=\"").append(TransformUtil.createWorkTableName()).append("\" >")
        .append("</WorkTable>")
        .append("</ClassifierTargets>")
        .append("</ClassifierMap>")
        .append("</Transformations>")
        .append("</TransformationStep>");
      return xml.toString();
   }



   public String getRemoveXML()
   {
      StringBuffer xml = new StringBuffer();

      // Only element names appear, with no attributes or values, tracing the step's nested
      // associations down to the property sets of the work table's columns and of the classifier
      // map.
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
          .append("<ClassifierTargets>")
          .append("<WorkTable>")
          .append("<Columns>")
          .append("<Column>")
          .append("<SourceFeatureMaps/>")
          .append("<PropertySets>")
          .append("<PropertySet>")
          .append("<Properties/>")
          .append("<SetProperties/>")
          .append("</PropertySet>")
          .append("</PropertySets>")
          .append("</Column>")
          .append("</Columns>")
          .append("</WorkTable>")
          .append("</ClassifierTargets>")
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

   public String getCopyXML()
   {
      StringBuffer  xml = new StringBuffer();
      // Same attribute-free style, covering prototype, extensions, property groups and a DataTable
      // target with its columns, roles and feature maps.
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

   public ArrayList getValidDropTargets()
   {
      // Supports dropping onto the canvas and into the template input.
      ArrayList al = new ArrayList(3);
      // Only two entries are added: the canvas and the template input.
      al.add(TransformInterface.CANVAS);
      al.add(TransformInterface.TEMPLATE_INPUT_ONLY);
      return al;
   }

   public JInternalFrame displayProperties(CMetadata metadataObject)
   {
      // The view class is named by string and loaded through this plugin's class loader, so
      // renaming that class fails only at run time.
      return WsViewFactory.showPropertyView(metadataObject,
             "com.ralnoro.wadmin.transforms.queues.QueueReaderTransformationStepView" ,
             this.getClass().getClassLoader()).getFrame();
   }

   public String getTransformClass()
   {
      // For example, this yields com.ralnoro.wadmin.transforms.queues.QueueReader, which getXML
      // stores as the Class property.
      String packagename = getClass().getPackage().getName();
      return (packagename + '.' + QueueReader.TRANSFORMROLE);
   }

   public String getName()
   {
      // Looks up m_className plus ".Name.txt"; getXML also uses this value as the ClassifierMap
      // name.
      return bundle.getString(m_className + ".Name.txt");
   }

   public String getDescription()
   {
      return bundle.getString(m_className + ".description.txt");
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon(m_className + ".Insert.image");
   }


   public String getToolTip()
   {
      return bundle.getString(m_className + ".ToolTip.txt");
   }


   public String getCategory()
   {
       return bundle.getString(m_className + ".Category.txt");

   }

    public void executeUtility(com.ralnoro.codegen.CodegenRequest cgReq, com.ralnoro.metadata.remote.ClassifierMap iMeta)
            throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
       // Hands the request and classifier map straight to MSMQQueueReaderCodegen; this class adds
       // no generated code itself.
       MSMQQueueReaderCodegen.codegen(cgReq , iMeta);
    }
}
