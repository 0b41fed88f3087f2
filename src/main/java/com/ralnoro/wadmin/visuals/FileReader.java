package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.TransformViewInterface;

/**
 * Plug-in transformation that reads an external file into a work table: its one source is the
 * external table, its one target a work table, a view when the external table is read as a view.
 * It is put after an external table.
 */
public class FileReader extends ExternalFileTransform implements TransformViewInterface
{
   public static final String TRANSFORM_ROLE = "FileReader"; //$NON-NLS-1$

   private final boolean m_bCreateView;

   public FileReader()
   {
      // By default the target is a view, so its member type is VIEW.
      this(true);
   }

   /**
    * @param bCreateView whether the target is a view of the external file rather than a copy
    */
   public FileReader(boolean bCreateView)
   {
      super(TRANSFORM_ROLE);
      m_bCreateView = bCreateView;
   }

   protected String getClassifierMapEnd()
   {
      // Closes the ClassifierMap tag that getXML left open and adds one work table target named
      // like the step. For the default reader that target has MemberType="VIEW".
      return new StringBuilder()
            .append("><ClassifierTargets><WorkTable Name=\"").append(getName()) //$NON-NLS-1$
            .append("\" MemberType=\"").append(getMemberTypeTargetDefault()) //$NON-NLS-1$
            .append("\" /></ClassifierTargets></ClassifierMap>") //$NON-NLS-1$
            .toString();
   }

   public String getRemoveXML()
   {
      // Unlike the FileWriter template, this one reaches into ClassifierTargets down to the work
      // table's columns and their source feature maps.
      return "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>"; //$NON-NLS-1$
   }

   public String getCopyXML()
   {
      // Like the remove template, this one includes the work table target that FileWriter lacks.
      return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>"; //$NON-NLS-1$
   }

   public String getMemberTypeTargetDefault()
   {
      return m_bCreateView ? "VIEW" : "DATA"; //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getViewPropertyName()
   {
      // No view property name is given; the view choice is the constructor flag.
      return null;
   }

   public int getNumberOfTargetViewsSupported()
   {
      // This matches the single work table target written in getClassifierMapEnd.
      return 1;
   }
}
