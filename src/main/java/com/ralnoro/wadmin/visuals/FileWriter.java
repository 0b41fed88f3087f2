package com.ralnoro.wadmin.visuals;

/**
 * Plug-in transformation that writes a table to an external file: its one source is a table, its
 * one target the external table of the file. It makes no work table of its own, and it is not a
 * table loader (see CodeGenUtil.isLoaderTransformation). It is put before an external table.
 */
public class FileWriter extends ExternalFileTransform
{
   public static final String TRANSFORM_ROLE = "FileWriter"; //$NON-NLS-1$

   public FileWriter()
   {
      super(TRANSFORM_ROLE);
   }

   protected String getClassifierMapEnd()
   {
      // Self-closes the ClassifierMap that getXML left open, so the step has no ClassifierTargets
      // of its own.
      return "/>"; //$NON-NLS-1$
   }

   public String getRemoveXML()
   {
      // Same as the FileReader remove template but without ClassifierTargets, since no work table
      // is made.
      return "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps/></ClassifierMap></Transformations></TransformationStep>"; //$NON-NLS-1$
   }

   public String getCopyXML()
   {
      // The ClassifierMap is empty here for the same reason.
      return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap/></Transformations></TransformationStep>"; //$NON-NLS-1$
   }
}
