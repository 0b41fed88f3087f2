/*
 * Builds the port descriptions that diagram node adapters hand out. Each one is a fixed
 * BasePortDescription holding a kind (0 for data, 1 for control), a display text, a localized
 * name, a connection limit and an array of connection-type tags. Data tags are a type name plus
 * ":Producer" or ":Consumer": a data object's input port and a transform's output port both carry
 * ":Producer", while a data object's output port and a transform's input port both carry
 * ":Consumer". Control ports carry the single tag "Control". Callers get the shared instance
 * through getInstance and, as the adapters here do, keep the results in static fields.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.workspace.WAdminResource;

public class PortDescriptionFactory
{
   private static final WAdminResource bundle = WAdminResource.getBundle(PortDescriptionFactory.class); 
   /**
    * Created lazily by getInstance on its first call and reused afterwards.
    */
   private static PortDescriptionFactory s_instance; 
   private static final String CONTROL = "Control"; //$NON-NLS-1$
   private static final String PRODUCER = ":Producer"; //$NON-NLS-1$
   private static final String CONSUMER = ":Consumer"; //$NON-NLS-1$
   
   public static PortDescriptionFactory getInstance()
   {
      if (s_instance == null)
         s_instance = new PortDescriptionFactory();
      return s_instance;
   }
   
   private PortDescriptionFactory() 
   {
   }
   
   /**
    * The text stays null, the name comes from the bundle, and the only tag is the type plus
    * ":Producer", so "Document" yields "Document:Producer".
    */
   public IPortDescription createInputPortDescriptionForDataObject(String sDataType, int nMaximumConnections)
   {
      String sName = bundle.getString("PortDescriptionFactory.DataObjectPortName.txt");
      return new BasePortDescription(0, null, sName, nMaximumConnections, new String[] { sDataType + PRODUCER});
   }
   
   /**
    * The output port has no practical connection limit (Integer.MAX_VALUE) and the single tag type
    * plus ":Consumer".
    */
   public IPortDescription createOutputPortDescriptionForDataObject(String sDataType)
   {
      String sName = bundle.getString("PortDescriptionFactory.DataObjectPortName.txt");
      return new BasePortDescription(0, null, sName, Integer.MAX_VALUE, new String[] { sDataType + CONSUMER});
   }
   
   /**
    * Looks up the shared transform data-port name and delegates to the four-argument form.
    */
   public IPortDescription createDataInputPortDescriptionForDataTransform(String sText, int nMaximumConnections, String[] aPossibleOutputTypes)
   {
      String sName = bundle.getString("PortDescriptionFactory.TransformDataPortName.txt");
      return createDataInputPortDescriptionForDataTransform(sText, sName, nMaximumConnections, aPossibleOutputTypes);
   }
   
   /**
    * Tags each given type with ":Consumer", so {"Table", "View"} gives "Table:Consumer" and
    * "View:Consumer". An empty array yields a port with no tags, and a null array throws
    * NullPointerException when its length is read.
    */
   public IPortDescription createDataInputPortDescriptionForDataTransform(String sText, String sName, int nMaximumConnections, String[] aPossibleInputTypes)
   {
      String[] aConnectionTypes = new String[aPossibleInputTypes.length];
      for (int iType = 0; iType < aPossibleInputTypes.length; iType++)
      {
         aConnectionTypes[iType] = aPossibleInputTypes[iType] + CONSUMER;
      }
      
      return new BasePortDescription(0, sText, sName, nMaximumConnections, aConnectionTypes);
   }

   public IPortDescription createDataOutputPortDescriptionForDataTransform(String sText, int nMaximumConnections, String[] aPossibleOutputTypes)
   {
      String sName = bundle.getString("PortDescriptionFactory.TransformDataPortName.txt");
      return createDataOutputPortDescriptionForDataTransform(sText, sName, nMaximumConnections, aPossibleOutputTypes);
   }

   /**
    * Mirrors the input form but appends ":Producer", so a transform output tag equals the matching
    * data object input tag.
    */
   public IPortDescription createDataOutputPortDescriptionForDataTransform(String sText, String sName, int nMaximumConnections, String[] aPossibleOutputTypes)
   {
      String[] aConnectionTypes = new String[aPossibleOutputTypes.length];
      for (int iType = 0; iType < aPossibleOutputTypes.length; iType++)
      {
         aConnectionTypes[iType] = aPossibleOutputTypes[iType] + PRODUCER;
      }
      
      return new BasePortDescription(0, sText, sName, nMaximumConnections, aConnectionTypes);
   }

   /**
    * Defaults to one allowed connection.
    */
   public IPortDescription createControlInputPortDescriptionForTransform()
   {
      return createControlInputPortDescriptionForTransform(1);
   }
   
   public IPortDescription createControlOutputPortDescriptionForTransform()
   {
      return createControlOutputPortDescriptionForTransform(1);
   }
 
   /**
    * Input and output control ports are built identically: kind 1, the same text and name from the
    * bundle, and the one "Control" tag. Only the caller's use tells them apart.
    */
   public IPortDescription createControlInputPortDescriptionForTransform(int nMaximumConnections)
   {
      String sText = bundle.getString("PortDescriptionFactory.ControlOrderPort.txt");
      String sName = bundle.getString("PortDescriptionFactory.ControlOrderPortName.txt");
      return new BasePortDescription(1, sText, sName, nMaximumConnections, new String[] { CONTROL});
   }
   
   public IPortDescription createControlOutputPortDescriptionForTransform(int nMaximumConnections)
   {
      String sText = bundle.getString("PortDescriptionFactory.ControlOrderPort.txt");
      String sName = bundle.getString("PortDescriptionFactory.ControlOrderPortName.txt");
      return new BasePortDescription(1, sText, sName, nMaximumConnections, new String[] { CONTROL});
   }
 
   /**
    * Holds the values given at construction. The connection-type array is stored and returned as
    * passed, so a caller that changes it will see the change through getConnectionTypes.
    */
   private static class BasePortDescription implements IPortDescription
   {
      private String m_sName; 
      private int m_eType; // 0 for data ports, 1 for control ports
      private String m_sText;
      private int m_nMaximumConnections; 
      private String[] m_aConnectionTypes;

      BasePortDescription(int eType, String sText, String sName, int nMaximumConnections, String[] aConnectionTypes)
      {
         m_eType = eType;
         m_sText = sText;
         m_sName = sName;
         m_nMaximumConnections = nMaximumConnections;
         m_aConnectionTypes = aConnectionTypes;
      }
      public int getType() { return m_eType; }
      public String getName() { return m_sName; }
      public String getText() { return m_sText; }
      public int getMaximumConnections() { return m_nMaximumConnections; }
      public String[] getConnectionTypes() { return m_aConnectionTypes; }
   }
}
