/*
 * Holds the settings of one queue transformation step in memory and moves them between the step's
 * metadata and its own fields. moveDataToModel must run first. It caches the step's first
 * ClassifierMap, fills the fields from that map's QOPTIONS_SET property set and picks out the
 * message header table. moveDataToStore, getWriterSourceTable and the options handler all rely on
 * that cached map later. Editors change the fields through the setters, and moveDataToStore then
 * writes them back through a PropertyHandler and adds the header table as a target if it is
 * missing. The reader flag decides whether queue lookups use target or source transformations.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 *
 * Command:           QueueModel
 *
 * Description        Access and update queue information
 *
 */

public class QueueModel {


   // Properties of Queue Options
   protected static final String STOREDTEXT         = "STOREDTEXT";
   protected static final String SAVEHEADER         = "SAVEHEADER";
   protected static final String DIRECTORY          = "DIRECTORY";
   protected static final String SASMESSAGEQUEUE    = "SASMessageQueue";
   protected static final String QOPTIONS_SET       = "QOPTIONS_SET";


   protected static final String COMMA = ",";
   protected static final String QMACRO_OPTIONS_SET  = "MACROOPTIONS";
   protected static final String QTYPE   = "QTYPE";
   protected static final String FILE    = "FILE";
   protected static final String TABLE   = "TABLE";
   protected static final String TEXT    = "TEXT";
   protected static final String FNAME   = "FNAME";
   protected static final String MSGLEN  = "MSGLEN";
   protected static final String TXTCONTENT = "TXTCONTENT";
   protected static final String ETLS_MSG_TEXT = "ETLS_MSG_TEXT";
   protected static final String YES = "YES";
   protected static final String NO  = "NO";
   protected static final String MSGHEADERTABLE = "Q_MSG_HEADER_TABLE";
   protected static final String MACROVARIABLE  = "MACROVARIABLE";
   protected static final String QOPTIONS  = "QOPTIONS";
   protected static final String QUOTE = "\"";


   /**
    * Both handlers are built lazily on first use and cached; the options handler is also rebuilt
    * on every moveDataToStore call so it reflects the current classifier map.
    */
   private PropertyHandler           m_propertyHandlerQ_Options = null;
   private PropertyHandler           m_propertyHandlerQ_MacroOptions = null;
   private TransformationStep        m_transformStep = null;
   /**
    * moveDataToModel sets all three type flags from one QTYPE value, so at most one is true after
    * a read, but the setters do not enforce this; moveDataToStore resolves several true flags in
    * the order FILE, TEXT, TABLE with the last winning.
    */
   private boolean                   m_textMessage = false;
   private boolean                   m_fileMessage = false;
   private boolean                   m_tableMessage = false;
   /**
    * Stays 0 until read or set, and is stored back as its decimal string.
    */
   private int                       m_messageLength;
   private java.util.List            m_columnList = null;
   private String                    m_textContent = null;
   private String                    m_fileName = null;
   private MdObjectStore             m_store = null;
   private ClassifierMap             m_classifierMap = null;
   private String                    m_repository = null;
   /**
    * moveDataToModel stores only a PhysicalTable whose table name is Q_MSG_HEADER_TABLE here.
    */
   private PhysicalTable             m_msgHeaderTable = null;
   private String                    m_macroVariable = null;
   private boolean                   m_saveHeader=false;
   private String                    m_directory = null;
   /**
    * Chooses target over source transformations in getQueueName and makes moveDataToStore always
    * write the macro variable.
    */
   private boolean                   m_reader;
   private String                    m_queueType = null;

   public static final String MS_MQ = "MSMQ";
   public static final String IBM_WS_MQ = "IBMWSMQ";


   /**
    * Only records the arguments; no metadata is read until moveDataToModel is called.
    */
   public QueueModel(TransformationStep step, String queueType, boolean isReader)
   {
      m_transformStep = step;
      m_queueType = queueType;
      m_reader = isReader;
   }

   public String getQueueType()
   {
      return m_queueType;
   }

   public void setQueueType(String queueType)
   {
      m_queueType = queueType;
   }

   public TransformationStep getStep()
   {
      return m_transformStep;
   }

   public void setMessageLength(int msg_length)
   {
      m_messageLength = msg_length;
   }

   public int getMessageLength()
   {
      return m_messageLength;
   }

   /**
    * This returns false if the macro option set has no XFILE value, and also if the handler
    * could not be built.
    */
   public boolean isProduceErrorIfFileDoesNotExist() throws MdException, RemoteException
   {
      PropertyHandler handler = getMacroPropertyHandler();
      // Only the exact upper-case value "YES" counts, so "yes" or "Y" also give false.
      if (handler != null && "YES".equals(handler.getSpecificOptionValue("XFILE")))
         return true;
      return false;
   }



   public void setTextMessage(boolean set)
   {
      m_textMessage = set;

   }

   public boolean isTextMessage()
   {
      return m_textMessage;
   }

   public void setSaveHeader (boolean set)
   {
      m_saveHeader=set;
   }
   public boolean isSaveHeader()
   {
      return m_saveHeader;
   }


   public void setTableMessage(boolean set)
   {
      m_tableMessage = set;
   }

   public boolean isTableMessage()
   {
      return m_tableMessage;
   }

   public void setFileMessage(boolean set)
   {
      m_fileMessage = set;
   }

   public boolean isFileMessage()
   {
      return m_fileMessage;
   }



   public void setMessageColumns(java.util.List msgColumnList)
   {
      m_columnList = msgColumnList;
   }

   public java.util.List getMessageColumns()
   {
      return m_columnList;
   }

   public void setDirectory(String txt)
   {
     m_directory = txt;
   }

   public String getDirectory()
   {
     // Returns "" instead of null, so moveDataToStore can test the length without a null check.
     if (m_directory == null)
        return "";
     else
        return m_directory;
   }


   public void setTextContent(String txt)
   {
     m_textContent = txt;
   }

   public String getTextContent()
   {
     // Same null-to-empty rule as getDirectory, so STOREDTEXT is written as "" rather than null
     // when no text was set.
     if (m_textContent == null)
        return "";
     else
        return m_textContent;
   }

   public void setMacroVariable(String var)
   {
     m_macroVariable = var;
   }

   public String getMacroVariable()
   {
     return m_macroVariable;
   }


   public void setFileName(String fname)
   {
     m_fileName = fname;
   }

   public String getFileName()
   {
     return m_fileName;
   }

   public void setMsgHeaderTable(PhysicalTable tab)
   {
     m_msgHeaderTable = tab;
   }

   public DataTable getMsgHeaderTable()
   {
     return m_msgHeaderTable;
   }

   /**
   * getSpecificOptionValueOptions
   *
   * Convenience method for getting the value of a certain
   * argument.
   *
   * The argument needs to be set in the option set called QOPTIONS_SET
   */
   public String getSpecificOptionValueOptions(String option)
   {
      try
      {
         // The handler is built on the first call and reused afterwards; an MdException from
         // building or reading is swallowed and the method returns null.
         if (m_propertyHandlerQ_Options == null)
            setPropertyHandlerOptions(QueueModel.QOPTIONS_SET);
         return m_propertyHandlerQ_Options.getSpecificOptionValue(option);
      }
      catch (MdException e) {}
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
      return null;
   }

   /**
   * getSpecificOptionValueMacroOptions
   *
   * Convenience method for getting the value of a certain
   * argument.
   *
   * The argument needs to be set in the option set called MACROOPTIONS
   */
   public String getSpecificOptionValueMacroOptions(String option)
   {
      try
      {
         // Same lazy pattern as the options lookup, but this handler is built against the step
         // itself, not the classifier map, so it does not need moveDataToModel first.
         if (m_propertyHandlerQ_MacroOptions == null)
            setPropertyHandlerMacroOptions(QueueModel.QMACRO_OPTIONS_SET);
         return m_propertyHandlerQ_MacroOptions.getSpecificOptionValue(option);
      }
      catch (MdException e) {}
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);

      }
      return null;
   }

  public PropertyHandler getMacroPropertyHandler()
  {
      // Can still return null when building the handler failed, which is why
      // isProduceErrorIfFileDoesNotExist checks for null.
      if (m_propertyHandlerQ_MacroOptions==null)
      {
         setPropertyHandlerMacroOptions(QueueModel.QMACRO_OPTIONS_SET);
      }
      return m_propertyHandlerQ_MacroOptions;
   }



   public void moveDataToModel()
      throws MdException, RemoteException
  {
     // Without a step there is nothing to read, and every field keeps its current value.
     if (m_transformStep==null)
     {
        return;
     }
     // The store and repository ID are fetched only once and cached for later calls.
     if (m_store==null)
        m_store = (MdObjectStore)m_transformStep.getObjectStore();
     if (m_repository==null)
        m_repository = m_transformStep.getRepositoryID();
     // Sets the store's server flag before any association below is read.
     m_store.setGoToServerForMetadata(true);

     AssociationList transList = m_transformStep.getTransformations();
     // A step with no transformations cannot be modelled, so a generic MdException reaches the
     // caller and the fields stay unchanged.
     if (transList.isEmpty())
        throw new MdException ("ERROR");


     // Only the first transformation is used, and it must be a ClassifierMap or the cast fails;
     // this cached map is what moveDataToStore writes to.
     m_classifierMap = (ClassifierMap)transList.get(0);


     AssociationList propSetList = m_classifierMap.getPropertySets();

     // read the queue options from the QOPTIONS_SET property set


     for(int i=0; i<propSetList.size(); i++)
     {
        PropertySet propSet = (PropertySet)propSetList.get(i);

        AssociationList propertyList = propSet.getSetProperties();


        // Only the set whose role is QOPTIONS_SET is read, and each value is taken from the
        // property's default value.
        if (propSet.getSetRole().equals(QOPTIONS_SET))
        {
           for (int j=0;j<propertyList.size();j++)
           {
              Property prop = (Property)propertyList.get(j);
              String dVal   = prop.getDefaultValue();

              if (prop.getPropertyName().equals(QTYPE))
              {
                 // QTYPE is compared ignoring case, so "Text" sets only the text flag, and any
                 // other value clears all three.
                 this.setFileMessage(dVal.equalsIgnoreCase(FILE));
                 this.setTextMessage(dVal.equalsIgnoreCase(TEXT));
                 this.setTableMessage(dVal.equalsIgnoreCase(TABLE));

              }
              if (prop.getPropertyName().equals(STOREDTEXT))
              {
                 this.setTextContent(dVal);

              }
              if (prop.getPropertyName().equals(FNAME))
              {
                 this.setFileName(dVal);
              }
              if (prop.getPropertyName().equals(MSGLEN))
              {
                 // MSGLEN must be integer text; for example "1024" gives 1024, while non-numeric
                 // text throws NumberFormatException out of this method.
                 this.setMessageLength(Integer.parseInt(dVal));
              }
              if (prop.getPropertyName().equals(MACROVARIABLE))
              {
                 this.setMacroVariable(dVal);
              }
               if (prop.getPropertyName().equals(DIRECTORY))
              {
                 this.setDirectory(dVal);
              }

              if (prop.getPropertyName().equals(SAVEHEADER))
              {
                 // SAVEHEADER becomes true only for YES in any case, and any other value clears
                 // it.
                 this.setSaveHeader(dVal.equalsIgnoreCase(YES));
              }
           }

        }
     }
     // Scans the targets for a PhysicalTable named Q_MSG_HEADER_TABLE; if several match, the last
     // one is kept, and if none match, the header table already set stays.
     AssociationList tgList = m_classifierMap.getClassifierTargets();

     for (int i = 0; i < tgList.size(); i++)
     {
        CMetadata cm = (CMetadata) tgList.get(i);
        if (cm.getCMetadataType().equals("PhysicalTable"))
        {
           PhysicalTable pt = (PhysicalTable) cm;
           if (pt.getTableName().equals(MSGHEADERTABLE))
              setMsgHeaderTable(pt);
        }
     }

  }

   public ClassifierMap getClassifierMap()
   {
      return m_classifierMap;

   }

   public void setReader(boolean reader)
   {
      m_reader = reader;
   }

   public boolean isReader()
   {
      return m_reader;
   }

   public void moveDataToStore()
     throws MdException, RemoteException
   {
      // The handler is rebuilt from the cached classifier map, so moveDataToModel must have run;
      // getClassifierMap is used again further down.
      setPropertyHandlerOptions(QueueModel.QOPTIONS_SET);
      m_propertyHandlerQ_Options.setUseSetProperties(true);

      // Later checks override earlier ones, so with both the file and table flags set, TABLE is
      // stored; with no flag set, an empty QTYPE is written.
      String messageType= "";
      if (isFileMessage())
         messageType = FILE;
      if (isTextMessage())
         messageType = TEXT;
      if (isTableMessage())
         messageType = TABLE;

      m_propertyHandlerQ_Options.setSpecificProperty(QTYPE, messageType, QueueModel.QOPTIONS, 0);

      // Stored text and the macro variable are written only for text messages, but a reader writes
      // the macro variable again below whatever the type is.
      if (messageType.equals(TEXT))
      {
         m_propertyHandlerQ_Options.setSpecificProperty(
            STOREDTEXT, this.getTextContent(),
            QOPTIONS, 0);
         m_propertyHandlerQ_Options.setSpecificProperty(
            MACROVARIABLE, this.getMacroVariable(),
            QOPTIONS, 0);
      }
      // Message length and file name are written for every message type.
      m_propertyHandlerQ_Options.setSpecificProperty(
         MSGLEN, String.valueOf(this.getMessageLength()),
         QueueModel.QOPTIONS, 0);
      m_propertyHandlerQ_Options.setSpecificProperty(
         FNAME,this.getFileName(),
         QOPTIONS, 0);


      if (isReader())
      {
         m_propertyHandlerQ_Options.setSpecificProperty(
            MACROVARIABLE,this.getMacroVariable(),
            QOPTIONS, 0);
      }
       // No DIRECTORY property is written when the directory is empty.
       if (getDirectory().length()>0)
       {
         m_propertyHandlerQ_Options.setSpecificProperty(
            DIRECTORY,this.getDirectory(),
            QOPTIONS, 0);
       }
      // SAVEHEADER is always written, as YES or NO.
      String svh = NO ;
      if (isSaveHeader())
         svh = YES;
      m_propertyHandlerQ_Options.setSpecificProperty(
            SAVEHEADER,svh,
            QOPTIONS, 0);





      AssociationList tgList = this.getClassifierMap().getClassifierTargets();

      // Update the Classifier Targets
      boolean msgHeaderFound = false;
      // The header table is added only when one is set and no PhysicalTable named
      // Q_MSG_HEADER_TABLE is already a target. The match is by name, so repeated stores add no
      // duplicates.
      if (this.getMsgHeaderTable()!=null)
      {
         for (int i = 0; i < tgList.size(); i++)
         {
            CMetadata cm = (CMetadata) tgList.get(i);

            if (cm.getCMetadataType().equals("PhysicalTable"))
            {
               PhysicalTable tab =(PhysicalTable)cm;
               if (tab.getTableName().equals(MSGHEADERTABLE ))
               {
                  msgHeaderFound = true;
               }

            }
         }

         if (this.getMsgHeaderTable()!=null)
         {
            if (msgHeaderFound==false)
            {
               // Table is not in the list, so add it
               m_classifierMap.getClassifierTargets().add(this.getMsgHeaderTable());
            }
         }
      }

   }


   public String getQueueName()
      throws MdException, RemoteException
   {

      AssociationList alist;
      // A reader looks at the step's target transformations, and a writer at its source
      // transformations.
      if (this.isReader())
         alist = this.getStep().getTargetTransformations();
      else
         alist= this.getStep().getSourceTransformations();

      // "" is returned both for a missing list and when no SASMessageQueue transformation is
      // found.
      if (alist == null)
         return "";

      for (int i = 0; i < alist.size(); i++)
      {
         CMetadata cm = (CMetadata) alist.get(i);

         if (cm.getCMetadataType().equals("Transformation"))
         {
            Transformation trans = (Transformation) cm;

            // The first transformation with role SASMessageQueue decides the name, and any later
            // ones are ignored.
            if (trans.getTransformRole().equals(QueueModel.SASMESSAGEQUEUE))
            {
               // The queue name is built from the transformation name,
               // prefixed with the machine name for MSMQ queues
               boolean bPrivate=false;
               com.ralnoro.metadata.remote.AssociationList lProperties = trans.getProperties();
               for(int iProperty = 0; iProperty < lProperties.size(); iProperty++)
               {
                  com.ralnoro.metadata.remote.Property    property  = (Property)lProperties.get(iProperty);
                  // The queue counts as private only when a property named IsPublicQueue (name
                  // compared ignoring case) has default value "0"; a missing property means
                  // public.
                  if(property.getPropertyName().compareToIgnoreCase("IsPublicQueue") == 0 && property.getDefaultValue().compareTo("0") == 0)
                  {
                     bPrivate=true;
                  }
               }

               com.ralnoro.metadata.remote.AssociationList lDC = trans.getDeployedComponents();
               String sMachineName="";
               boolean bMSMQ=false;
               // Any deployed component whose class identifier is MessageQueue.MSMQ (ignoring
               // case) marks the queue as MSMQ, and the machine name comes from the last component
               // that has an associated machine.
               for(int iDC = 0; iDC < lDC.size(); iDC++)
               {
                  com.ralnoro.metadata.remote.DeployedComponent  deployedComponent  = (DeployedComponent)lDC.get(iDC);
                  if(deployedComponent.getClassIdentifier().compareToIgnoreCase("MessageQueue.MSMQ") == 0)
                  {
                     bMSMQ=true;
                  }
                  Machine machine = (Machine)deployedComponent.getAssociatedMachine();
                  if(machine!=null)
                  {
                     sMachineName = machine.getName();
                  }
               }
               String sQueueName = "";
               // Non-MSMQ queues use the bare transformation name. For MSMQ, a queue "orders" on
               // machine HOST1 becomes HOST1\private$\orders when private and HOST1\orders when
               // public; a public queue with no machine name gives "".
               if (sQueueName.indexOf("\\")>0 || bMSMQ==false)
               {
                  sQueueName = trans.getName();
               }

               else
               {
                  if (bPrivate)
                     sQueueName = sMachineName+"\\private$\\"+trans.getName();

                  else
                  {
                     if (sMachineName!=null && sMachineName.length()>0)
                         sQueueName = sMachineName+"\\"+trans.getName();
                  }
               }
               return sQueueName;
            }

         }
      }
      return "";
  }


   public void setPropertyHandlerOptions(String setName)
   {
      try
      {
        // Built against the classifier map cached by moveDataToModel; if construction throws
        // MdException, the previous handler stays in place.
        m_propertyHandlerQ_Options = new PropertyHandler(m_classifierMap , setName);
        m_propertyHandlerQ_Options.setUseSetProperties(true);
      }
      catch (MdException e) {}
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
   }


   public static void BuildErrorHandling(CodegenRequest cgReq, String errorMessage)
   {
      // The generated code prints the message plus the system message text only when rc is
      // non-zero, then prints rc in every case; indent and unIndent nest the two inner lines, and
      // errorMessage is inserted verbatim between single quotes.
      cgReq.addSourceCode("if rc ^= 0 then do;\n");
      cgReq.indent().addSourceCode("msg = sysmsg();\n");
      cgReq.addSourceCode("put '").addSourceCode(errorMessage).addSourceCode("' msg ;\n");
      cgReq.unIndent().addSourceCode("end;\n");
      cgReq.addSourceCode("put rc;\n");
   }


   public void setPropertyHandlerMacroOptions(String setName)
   {
      try
      {
         // Built against the step rather than the classifier map; on MdException the previous
         // handler is kept.
         m_propertyHandlerQ_MacroOptions = new PropertyHandler(m_transformStep,setName);
      }
      catch (MdException e) {}
      catch (RemoteException re)
      {
        Workspace.handleRemoteException(re);
      }
   }


   /**
    * Gets the source data table.
    *
    * @return DataTable object representing table
    * @exception MdException if error occurs
    * @exception RemoteException if the server encounters an error
    *            while servicing this method request
    */
   public DataTable getWriterSourceTable()
      throws MdException, RemoteException
   {
      java.util.List list = this.getClassifierMap().
         getClassifierSources();
      // Needs the classifier map cached by moveDataToModel; returns the first source, which must
      // be a DataTable, or null when there are no sources.
      if (list.size() > 0)
         return (DataTable) list.get(0);

      return null;
   }


   /**
    * Returns the reader's target table associated with the model.
    */
   public DataTable getReaderTargetTable()
   {
      try
      {
         // Reads the step's transformations directly, so this works without moveDataToModel; an
         // empty list or a swallowed MdException gives null.
         AssociationList alTransformations = this.getStep().getTransformations();
         if (alTransformations.size() <= 0)
           return null;
         ClassifierMap classifierMap = (ClassifierMap)alTransformations.get(0);
         return getReaderTargetTable(classifierMap);
      }
      catch (MdException e) {}
      catch (RemoteException re) {Workspace.handleRemoteException(re);}
      return null;
   }


   /**
    * Returns the reader's target table associated with the classifier map.
    */
   public DataTable getReaderTargetTable(ClassifierMap classifier)
   {
      try
      {
         // Returns the first target of the given map; an MdException is logged as a warning, and
         // either error gives null.
         AssociationList list = classifier.getClassifierTargets();
         if (list.size() <= 0)
          return null;
        return (DataTable) list.get(0);
      }
      catch (MdException mde)
      {
         Workspace.getDefaultLogger().warn("Error reading target table");
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }

      return null;
   }


   /**
    * Returns true if and only if the specified DataTable is quoted
    *
    * @param table the DataTable to determine quoting
    * @return true if and only if the specified DataTable is quoted
    */
   public static boolean isTableQuoted(DataTable table)
     throws MdException, RemoteException

   {
      return DBMSNamesUtil.isTableQuoted(table);
   }





}
