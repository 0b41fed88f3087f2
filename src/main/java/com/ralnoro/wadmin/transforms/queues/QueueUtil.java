/*
 * Static helpers for queue transformations. They resolve a data table's library through an
 * application server to build "libref.table" names, and they find a step's queue name and queue
 * value from its source or target transformations. They also read, and create defaults for,
 * per-column message properties (type, length, format) kept in a property set named "queue". Other
 * helpers emit SAS macro code that loads message text into etls_msg, escape macro characters, and
 * produce hex strings. Each table-name lookup has two overloads: one finds the app server through
 * a MetadataConnectionManager, and the other takes it from the caller.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.impl.MetadataConnectionManager;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class QueueUtil 
{
  private static WAdminResource bundle = WAdminResource.getBundle(QueueUtil.class);
  public final static String SASFILEEXTENSION = ".sas7bdat";
  public final static String QUEUE_PROPERTYSET_NAME = "queue";
  public final static String QUEUE_FMT_DEFAULT_LENGTH = "30";
  /**
   * These three names are the per-column property keys written by addMessagePropertiesToColumn and
   * read back by getColumnMessageFormats.
   */
  public final static String QUEUE_MESSAGE_TYPE = "ETLS_QCOL_TYPE";
  public final static String QUEUE_MESSAGE_LENGTH = "ETLS_QCOL_LENGTH";
  public final static String QUEUE_MESSAGE_FORMAT = "ETLS_QCOL_FORMAT";
  public final static String QUEUE_READER_WORK_TABLE = "Queue Reader Work Table";
  public final static String QUEUE_TABLE_ROLE_NAME = "SPECQUEUE";
  public final static String ETLS_MESSAGE_MACRO_VARIABLE = "etls_msg";

  /**
   * Gets the appServer that is associated with the passed in dataTable
   *
   * @param dataTable The DataTable whose appServer we are retrieving
   * @return The workspace app server object
   * @throws ViewDataException if an exception is thrown by the
   * MetadataConnectionManager-> init method.
   */
  public static WsAppServer getWsAppServerForDataTable(DataTable dataTable) throws ViewDataException {
    WsAppServer wsAppServer = null;

    MetadataConnectionManager metadataConnectionManager = new MetadataConnectionManager(dataTable);
    // init runs before getAppServer, and any ViewDataException it throws propagates to the caller.
    metadataConnectionManager.init();
    wsAppServer = metadataConnectionManager.getAppServer();
    
    return wsAppServer;
  }

  /**
   * A missing library is reported in an error dialog, and the name is still built afterwards. Work
   * and physical tables use their SAS table name; any other DataTable uses getTableName.
   */
  public static String getTableName(DataTable dataTable) throws MdException, RemoteException, ViewDataException {
    String libref = getLibRef(dataTable);

    if (libref == null) {
      MessageUtil.displayMessage(bundle.getString("QueueUtil.LibraryFetchFail.txt"), JOptionPane.ERROR_MESSAGE);
    }

    if (dataTable instanceof WorkTable)
      return libref + "." + ((WorkTable) dataTable).getSASTableName();
    else if (dataTable instanceof PhysicalTable)
      return libref + "." + ((PhysicalTable) dataTable).getSASTableName();
    else
      return libref + "."+dataTable.getTableName();
  }

  /**
   * Returns null when getLibrary finds no library.
   */
  protected static String getLibRef(DataTable dataTable) throws MdException, RemoteException, ViewDataException {
    SASLibrary library = getLibrary(dataTable);

    if (library != null)
      return library.getLibref();

    return null;
  }

  /**
   * Looks up the table's library in the default server context of the table's own app server, then
   * maps it to the client-side library. Returns null when no library is associated.
   */
  public static SASLibrary getLibrary(DataTable dataTable) throws MdException, RemoteException, ViewDataException {
    WsAppServer appServer = getWsAppServerForDataTable(dataTable);
    ServerContext iDefault = appServer.getServerContext();
    SASLibrary iLib = LibraryUtil.getLibrary(dataTable, iDefault);

    if (iLib == null)
      return null;

    return LibraryUtil.getClientLibrary(iLib, iDefault);
  }

  /**
   * Returns null at once for a null server. Unlike the one-argument overload, it also returns null
   * for tables that are neither physical nor work tables.
   */
  public static String getTableName(DataTable dataTable, WsAppServer wsAppServer) throws MdException, RemoteException {
    if (wsAppServer == null)
      return null;

    String libref = getLibRef(dataTable, wsAppServer);

    if (libref == null) {
      MessageUtil.displayMessage(bundle.getString("QueueUtil.LibraryFetchFail.txt"), JOptionPane.ERROR_MESSAGE);
    }

    
    if (dataTable instanceof PhysicalTable) {
      return libref + "." + ((PhysicalTable) dataTable).getSASTableName();
    } else if (dataTable instanceof WorkTable) {
      return libref + "." + ((WorkTable) dataTable).getSASTableName();
    } else
      return null;
  }	

  protected static String getLibRef(DataTable dataTable, WsAppServer wsAppServer) throws MdException, RemoteException {
    SASLibrary library = getLibrary(dataTable, wsAppServer);

    if (library != null)
      return library.getLibref();

    return null;
  }

  /**
   * The server is dereferenced directly, so callers must pass a non-null one; getTableName checks
   * for this before calling.
   */
  public static SASLibrary getLibrary(DataTable dataTable, WsAppServer wsAppServer) throws MdException, RemoteException {
    ServerContext iDefault = wsAppServer.getServerContext();
    SASLibrary iLib = LibraryUtil.getLibrary(dataTable, iDefault);

    if (iLib == null)
      return null;

    return LibraryUtil.getClientLibrary(iLib, iDefault);
  }


	/**
	 * Returns a four-element array in which only index 0 (queue name) and index 1 (queue value)
	 * are filled. A writer looks at the step's source transformations and a reader at its target
	 * transformations. A null step or an empty list gives {"", "", "", ""}. Metadata and remote
	 * errors are reported through the workspace handlers, and the array comes back with whatever
	 * had been filled so far.
	 */
	public static String [] getQueue(TransformationStep transformationStep, boolean qWriter)
	{
		String [] queueDetails = {"", "", "", ""};
		if (transformationStep == null)
			return queueDetails;
		try
		{
			AssociationList alTransformations = null;
      		if (qWriter)
      			alTransformations = transformationStep.getSourceTransformations();
      		else
      		  	alTransformations = transformationStep.getTargetTransformations();
  			if (alTransformations.size() > 0) 
  			{
  				Transformation transformation = (Transformation) alTransformations.get(0);
  				queueDetails[0] = transformation.getName();  //queue name
          		
  				AssociationList properties = transformation.getProperties();
  				if (properties.size() > 0)
  				{
  					queueDetails[1] = ((Property)properties.get(0)).getDefaultValue();
  				}

  				// When the first property's default value is empty, the value falls back to the
  				// name of the transformation's first deployed component.
  				if (queueDetails[1].length() == 0)
  				{
  					queueDetails[1] = ((DeployedComponent)transformation.getDeployedComponents().get(0)).getName();
  				}
  			}
		} catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde,"Reading");
      	} catch (java.rmi.RemoteException re) {
      		Workspace.handleRemoteException(re);
    	}

		return queueDetails;	
	}
	
	/**
	 * Only the first step of the map is used, and only when it is a TransformationStep. Otherwise
	 * a null step is passed on, which yields the all-empty array.
	 */
	public static String [] getQueue(ClassifierMap classifierMap, boolean qWriter) throws MdException, java.rmi.RemoteException
	{
		AssociationList list = classifierMap.getSteps();
		TransformationStep transformationStep = null;
		if (list.size() > 0)
		{
			if (list.get(0) instanceof TransformationStep)
			{
				transformationStep = (TransformationStep)list.get(0);
			}
		}
		
		return getQueue(transformationStep, qWriter);
	}
	
	/**
	 * True exactly when getQueue found a non-empty queue name for the first step.
	 */
	public static boolean hasQueue(ClassifierMap classifierMap, boolean qWriter) throws MdException, java.rmi.RemoteException
	{
		AssociationList list = classifierMap.getSteps();
		TransformationStep transformationStep = null;
		if (list.size() > 0)
		{
			if (list.get(0) instanceof TransformationStep)
			{
				transformationStep = (TransformationStep)list.get(0);
			}
		}
		
		String [] sArray = getQueue(transformationStep, qWriter);
		
		if(sArray[0].length()==0)
			return false;
		else
		{
			return true;
		}
	}
	
	 /**
	  * Scans the sources of the step's first classifier map and returns the first one that is a
	  * DataTable. Returns null when there are no transformations or no such source.
	  */
	 public static DataTable getWriterSourceTable (TransformationStep transformationStep) throws MdException, RemoteException
	 {
	 	AssociationList alTransformations = transformationStep.getTransformations();
    	if (alTransformations.size()>0) {
      		ClassifierMap classifierMap = (ClassifierMap)alTransformations.get(0);
     		AssociationList alClassifierSources = classifierMap.getClassifierSources();
	 
    		for (int classifierSource=0; classifierSource<alClassifierSources.size(); classifierSource++) 
            	if (alClassifierSources.get(classifierSource) instanceof DataTable)
                	return ((DataTable)alClassifierSources.get(classifierSource));
		}

    	return null;
	 }
	 
	 /**
	  * Returns the first target of the step's first classifier map, cast to DataTable. Returns
	  * null when either list is empty.
	  */
	 public static DataTable getReaderTargetTable (TransformationStep transformationStep) throws MdException, RemoteException
	 {
	 	AssociationList alTransformations = transformationStep.getTransformations();
    	if (alTransformations.size()>0) 
    	{
	 		if (alTransformations.size() > 0)
    		{
    			ClassifierMap classifierMap = (ClassifierMap)alTransformations.get(0);
    			AssociationList alLoadTable = classifierMap.getClassifierTargets();
        		if( alLoadTable.size() > 0)
        	    	return (DataTable)alLoadTable.get(0);
        	}
    	}

    	return null;
	 }
	 
	 /**
	  * Returns an escaped version of the value passed in. If the value does not start with %str( 
	  * then the macro metacharacters % ' " ( ) will be escaped.
	  */
	 public static String escapeMacroValue (String string)
	 {
	 	// If the value has %str( at the beginning then assume the value is already quoted
	 	//
	 	if (!string.startsWith("%str("))
	 	{
	 		 // The % character is doubled first so that the % prefixes added by the later
	 		 // replacements are not doubled again. For example, "a'(b" becomes "a%'%(b" and "50%"
	 		 // becomes "50%%".
	 		 string = string.replaceAll("%","%%").replaceAll("'","%'").replaceAll("\"","%\"").replaceAll("[(]","%(").replaceAll("[)]","%)");
	 	}
	 	
	 	return string;
	 }
	 
 	/*
 	 * Generates code that places the text content of the message into
 	 * the etls_msg macro variable.  The text is split into chunks of
 	 * 80 characters, each assigned to its own etls_tmp<n> macro variable
 	 * and appended to etls_msg.
 	 */
 	 public static void textMessageToMacroVariable(CodegenRequest cgReq, QueueModel model) 
 	 {

 	 	String messageContent = model.getTextContent().toString() ; 
 	 		
   		// Determine if this message contains macro references.  If so, after
    	// the message has been chunked we will need to resolve the macro
  	  	// variables.
    	//
    	boolean bHasMacroVar = false;					
    	// A single ampersand anywhere is enough to emit the resolve step after chunking.
    	if (messageContent.indexOf("&")>=0)
      		bHasMacroVar = true;

  		int iLength = messageContent.length();
    	int iSplitLength = 80;
   		// The chunk count is length/80 + 1. A 200-character message gives 3 chunks: [0,80),
   		// [80,160) and [160,200). A 160-character message also gives 3, the last one empty, and an
   		// empty message gives one empty chunk.
   		int iNum = (iLength/iSplitLength) + 1;		
   		int startPosn = 0;
    	int endPosn = iSplitLength;

    	// Output this statement to clear any previous etls_msg variable
    	// (just in case it has already been set).
    	cgReq.addSourceCode("%let ");
    	cgReq.addSourceCode(ETLS_MESSAGE_MACRO_VARIABLE);
    	cgReq.addSourceCode("=;\n");  

    	for (int i = 0; i < iNum; i++) 
    	{
      		// The end is clamped so the last chunk stops at the message end and substring does not
      		// run past it.
      		if (endPosn > iLength)
        		endPosn = iLength;
                
     		cgReq.addSourceCode("%let etls_tmp");
      		cgReq.addSourceCode(Integer.toString(i));
      		cgReq.addSourceCode("=");
            // Each chunk is escaped, then emitted as "%let etls_tmp<i>=%nrstr(<chunk>);" followed
            // by "%let etls_msg=&etls_msg&etls_tmp<i>;", so etls_msg grows by one chunk per pass.
            cgReq.addSourceCode("%nrstr(");
      		String sThisLine = messageContent.substring(startPosn, endPosn);
            sThisLine = escapeMacroValue(sThisLine);
            cgReq.addSourceCode(sThisLine);
            cgReq.addSourceCode(");\n");
      		cgReq.addSourceCode("%let ");
      		cgReq.addSourceCode(ETLS_MESSAGE_MACRO_VARIABLE);
      		cgReq.addSourceCode("=&");
      		cgReq.addSourceCode(ETLS_MESSAGE_MACRO_VARIABLE);
      		cgReq.addSourceCode("&etls_tmp");
      		cgReq.addSourceCode(Integer.toString(i));
      		cgReq.addSourceCode(";\n\n");
      		// Both positions move by exactly 80 per pass, so the chunks are contiguous and do not
      		// overlap.
      		startPosn += iSplitLength;
      		endPosn = startPosn + iSplitLength;
    	}

    	/*
     	 * The message contains references to macro variables.  Resolve them now
     	 * and store the result back into etls_msg.
     	 */
    	if (bHasMacroVar) {
      		cgReq.addSourceCode("data _null_;\n");
      		// resolve expands the macro references held in etls_msg, and call symput writes the
      		// expanded text back to the same macro variable.
      		cgReq.addSourceCode("etls_m01=resolve(\"&etls_msg\");\n");
      		cgReq.addSourceCode("call symput('etls_msg', etls_m01);\n");
      		cgReq.addSourceCode("run;\n");
    	}
  	}
  	
  	/**
  	 * Returns the format element (index 2) of getColumnMessageFormats. That call may write default
  	 * message properties to the column as a side effect.
  	 */
  	public static String getMessageColumnFormat(Column oColumn) throws MdException, RemoteException
  	{
  		String [] queueColumnFormats = getColumnMessageFormats (oColumn);
  		return queueColumnFormats[2];
  	}
  
	/**
	 * Produces one String[7] per column, in column order: name, message format, message length,
	 * message type, SAS format, SAS informat and SAS column type. The message fields are reordered
	 * from getColumnMessageFormats, which returns type, length, format.
	 */
	protected static List buildMessageColumnsList(DataTable dataSourceTable) throws MdException, RemoteException 
	{
		AssociationList alColumns = dataSourceTable.getColumns();
    	ArrayList messageList = new ArrayList(alColumns.size());

    	for (int i = 0; i < alColumns.size(); i++) {
    		Column queueColumn = (Column) alColumns.get(i);
    		String queueColumnName = queueColumn.getName();
        	String queueColumnFormat = queueColumn.getSASFormat();
        	String queueColumnInformat = queueColumn.getSASInformat();
        	String queueColumnType = queueColumn.getSASColumnType();
        	String [] mqFormats = getColumnMessageFormats(queueColumn);
        	String mqFormat = mqFormats[2];
        	String mqLength = mqFormats[1];
        	String mqType = mqFormats[0];
        	messageList.add(i, new String [] {queueColumnName, mqFormat, mqLength, mqType, queueColumnFormat, queueColumnInformat, queueColumnType});
    	}
    	
    	return messageList;
	}
  	
 	/**
 	 * Lower-case digits indexed by nibble value, used by the byte-array toHexString.
 	 */
 	private static final char[] HexChars = {
   		'0','1','2','3','4','5','6','7','8','9',
   		'a','b','c','d','e','f' 
 	}; 
 
 	/**
   	* Returns the hex representation of the value, left padded with pad
   	* up to len characters.
   	*/
 	public static final String toHexString(long value, int len, char pad) 
 	{
 		StringBuffer sb = new StringBuffer(java.lang.Long.toHexString(value));
 		// Pad characters are prepended until the text reaches len; longer text is not truncated.
 		// For example, (255, 4, '0') gives "00ff". Long.toHexString treats negatives as unsigned,
 		// so -1 gives sixteen f characters.
 		for (int npad = len - sb.length(); npad-- > 0; sb.insert(0, pad));
 		return (new String(sb)); 
 	}

 	/**
   	* Returns the hex representation of the bytes, two characters per byte.
   	*/
 	public static final String toHexString(byte[] bytes) 
 	{
 		StringBuffer sb = new StringBuffer();
 		for (int i=0; i<bytes.length; i++) {
  			// High nibble first, then low. Masking with 0x0f after the shift drops the sign
  			// extension, so byte -1 gives "ff" and byte 10 gives "0a".
  			sb.append(HexChars[((int)bytes[i] >> 4) & 0x0f]);
   			sb.append(HexChars[(int)bytes[i] & 0x0f]);
 		}
        return new String(sb); 
 	}
	
 	public static final String toHexString(String sToConvert){
 		// getBytes uses the platform default charset, so the hex output depends on that charset.
 		return toHexString(sToConvert.getBytes()); 
 	}
 	
 	/**
 	 * Truncates the text, or right-pads it with spaces, to iLength characters before encoding. For
 	 * example, "ab" with 4 becomes "ab  ", which is "61622020" in an ASCII-compatible charset.
 	 * iLength counts characters, not bytes.
 	 */
 	public static final String toHexString(String sToConvert, int iLength){
 		StringBuffer sb = new StringBuffer(sToConvert);
 		if(sb.length() > iLength)
		{
			return toHexString(sb.substring(0, iLength).getBytes()); 
		}
		else
		{
			for(int i=sb.length(); i<iLength; i++)
			{
				sb.append(" ");
			}
			return toHexString(sb.toString().getBytes()); 
		}
 	}

	public static PropertyHandler getMessagePropertyHandler(Column oColumn) throws MdException, RemoteException
	{
		// The handler targets the column's property set named "queue" and is created with a true
		// flag.
		return new PropertyHandler(oColumn, QUEUE_PROPERTYSET_NAME, true);
	}
	
	/**
	 * Both a null list and an empty list mean no message properties.
	 */
	public static boolean hasMessageProperties(Column oColumn) throws MdException, RemoteException
	{
		PropertyHandler propertyHandler = getMessagePropertyHandler(oColumn);
		AssociationList list = propertyHandler.getPropertyList();
		if (list == null || list.size()==0)
			return false;	
		else
			return true;	 	
	}	
	
	/**
	 * Character type is the default, and the format string is type, two commas, then width. For
	 * example, width 8 gives type "CHAR", length "8" and format "CHAR,,8".
	 */
	public static void addMessagePropertiesToColumn(Column oColumn, String sColWidth) throws MdException, RemoteException
	{
		// default to character format
		//
		addMessagePropertiesToColumn(oColumn, "CHAR", sColWidth, "CHAR,," + sColWidth);
	}
	
	public static void addMessagePropertiesToColumn(Column oColumn, String sType, String sColWidth, String sFormat) throws MdException, RemoteException
	{
		PropertyHandler propertyHandler = getMessagePropertyHandler(oColumn);
		PropertySet propertySet = propertyHandler.getPropertySet();
		// The property set is created first when it is missing, so the three property writes below
		// have a set to go into.
		if (propertySet == null)
		{
			propertyHandler.createPropertySet();
		}
       	propertyHandler.setSpecificProperty(QUEUE_MESSAGE_TYPE, sType);
       	propertyHandler.setSpecificProperty(QUEUE_MESSAGE_LENGTH, sColWidth);
       	propertyHandler.setSpecificProperty(QUEUE_MESSAGE_FORMAT, sFormat);
	}
	
	public static PropertySet getMessagePropertySet(Column oColumn) throws MdException, RemoteException
	{
		PropertyHandler propertyHandler = getMessagePropertyHandler(oColumn);
		return propertyHandler.getPropertySet();
	}
	
	/**
	 * Returns {type, length, format, ""}. When the column has no message properties and its table
	 * is editable, default properties are written first from the SAS column length. The check is
	 * then repeated: if nothing could be written, the same defaults are computed without storing
	 * them. For a 20-character column this gives {"CHAR", "20", "CHAR,,20", ""}. Index 1 stays ""
	 * when a stored set lacks the length property.
	 */
	public static String [] getColumnMessageFormats(Column oColumn) throws MdException, RemoteException
	{
		// If no Message Properties have been defined and the user has permissions to add message properties then
		// default the Message Properties in the background
		//
		if (!hasMessageProperties(oColumn) && Workspace.getWorkspace().isObjectEditable(oColumn.getTable()))
		{
			QueueUtil.addMessagePropertiesToColumn (oColumn, Integer.toString (oColumn.getSASColumnLength()));
		}
		
		String [] queueColumnFormats = {"","","",""};
		PropertyHandler propertyHandler = QueueUtil.getMessagePropertyHandler(oColumn);
    	if (!QueueUtil.hasMessageProperties(oColumn)) 
    	{
    		queueColumnFormats[0] = "CHAR";
    		queueColumnFormats[1] = Integer.toString (oColumn.getSASColumnLength());
    		queueColumnFormats[2] = queueColumnFormats[0] + ",," + queueColumnFormats[1];
    	} else
    	{
    	    queueColumnFormats[0] = propertyHandler.getSpecificProperty(QueueUtil.QUEUE_MESSAGE_TYPE).getDefaultValue();
    	    
    	    // The length property may be missing
    	    //
    	    if (propertyHandler.getSpecificProperty(QueueUtil.QUEUE_MESSAGE_LENGTH) != null)
    	    {
    	    	queueColumnFormats[1] = propertyHandler.getSpecificProperty(QueueUtil.QUEUE_MESSAGE_LENGTH).getDefaultValue();
    	    }
    	    
    	    queueColumnFormats[2] = propertyHandler.getSpecificProperty(QueueUtil.QUEUE_MESSAGE_FORMAT).getDefaultValue();
    	}

    	return queueColumnFormats;
	}
	
}
