package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramPersistable;
import com.ralnoro.workspace.Workspace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility methods for parsing an XML string containing blocks conforming to PFD diagram semantics
 *
 */
public class DiagramUtil
{

	/**
	 * The header declares UTF-8, which matches the encoding used to turn the string into bytes
	 * before parsing.
	 */
	private static final String STRHEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	public static final String XMLTAG_STARTOFLIST = "ShapeList";
	public static final String XMLTAG_CONTROL_LINK = "ControlLink";
	public static final String XMLTAG_DATA_LINK = "DataLink";
	public static final String XMLTAG_WORKTABLE_NODE = "WorkTableNode";
	public static final String XMLTAG_DATA_NODE = "DataNode";
	public static final String XMLTAG_DATATRANSFORM_NODE = "DataTransformNode";
	public static final String XMLTAG_STICKYNOTE_NODE = "StickyNoteNode";
	public static final String XMLTAG_CONTROLTRANSFORM_NODE = "ControlTransformNode";
    
	// makes sure that this class cannot be instantiated
	private DiagramUtil()
	{
	}

	/**
	 * This method is used to get list of objects from an XML text buffer.
	 * The XML will be parsed using the SAX parser and will export a list of objects contained in the XML
	 * 
	 * @param strXMLSaved xml text buffer to be parsed
	 *  @param arrayLinksToSave list of links to be inserted from the buffer
	 *  @param arrayNodesToSave list of nodes to be inserted from the buffer
	 *  @param arrayNotesToSave list of notes to be inserted from the buffer
	 *  @param jobModel The job model - used when creating nodes
	 *  
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public static void getObjectsFromXML(
		String strXMLSaved,
		List arrayLinksToSave,
		List arrayNodesToSave,
		List arrayNotesToSave,
		IDesignTimeModel jobModel)
		throws SAXException, IOException, ParserConfigurationException
	{
		// The handler clears the three lists as it is created, then fills them as shapes are read.
		DiagramContentHandler handler =new DiagramContentHandler(arrayLinksToSave, arrayNodesToSave, arrayNotesToSave, jobModel);
		getObjectsFromXML(handler, strXMLSaved);
	}
	
	/**
	 * This method is used to get list of objects from an XML text buffer.
	 * The XML will be parsed using the SAX parser and will export a list of objects contained in the XML
	 * 
	 * @param strXMLSaved xml text buffer to be parsed
	 * @param handler which uses for storing the objects during parsing
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
    public static void getObjectsFromXML(DiagramContentHandler handler, 
                                         String strXMLSaved)
            throws SAXException, IOException, ParserConfigurationException 
    {
        ByteArrayInputStream iStream = null;
        String enc = "UTF-8";
        // The string is encoded as UTF-8 and read back with the same charset, so the characters
        // round-trip unchanged.
        iStream = new ByteArrayInputStream(strXMLSaved.getBytes(enc));

        try 
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // turning on validation
            spf.setValidating(true);
            spf.setNamespaceAware(true);
            // external entities are not resolved
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = spf.newSAXParser();
            Reader reader = new InputStreamReader(iStream, enc);
            InputSource is = new InputSource(reader);
            parser.parse(is, handler);
            // Resetting the stream after the parse has no effect on the results; the stream is
            // closed right after.
            iStream.reset();
        }
        finally 
        {
            // The stream is closed even when parsing throws. Any DiagramParserException thrown by
            // the handler passes through to the caller unchanged.
            iStream.close();
        }
       
    }

	/**
	 * 
	 * This is a test method to test the DiagramUtil class.
	 *
	 */
	public static void testDiagramUtil()
	{
		// Builds two links and a note, writes them to XML, prints the result and parses it back.
		// Errors are only logged.
		ArrayList listOfObjects = new ArrayList();

		BaseLink cl = new BaseLink();

		cl.setName("3");
		cl.setIsControl(true);
		cl.setToNodeId("toNodecl1");
		cl.setFromNodeId("fromNodecl1");
		cl.setFromNodePortIndex(50);
		cl.setToNodePortIndex(51);
		listOfObjects.add(cl);

		BaseLink dl = new BaseLink();
		dl.setName("3");
        dl.setToNodeId("toNodecl1");
        dl.setFromNodeId("fromNodecl1");
        dl.setFromNodePortIndex(50);
        dl.setToNodePortIndex(51);
		
		listOfObjects.add(dl);
		StickyNoteNode snn = new StickyNoteNode();
		snn.setName("10");
		snn.setLocation(1, 2);
		snn.setNoteStyleContext("NoteStyleBlue");	
		snn.setText("Now is the time for all good men");	
		listOfObjects.add(snn);
		
		String test = getXMLForObjects(listOfObjects);
		System.out.println("OUTXML =" + test);
		ArrayList alLinks = new ArrayList();
		ArrayList alNodes = new ArrayList();
		ArrayList alNotes = new ArrayList();
		try
		{
			getObjectsFromXML(test, alLinks, alNodes, alNotes, null);
		}
		catch (Exception ex)
		{
          Workspace.getDefaultLogger().error("", ex);
		}
	}

	/**
     * This method creates a string of all objects in the list that is passed to it as a parameter.
     * The objects will be exported as XML data. Each object needs to provide a 'writeToXML' method
     * to perform this function.
     * 
     * @param listOfObjects is a list of objects that should be exported to an XML string.
     * 
     * @return XML of all objects in list
     */
    public static String getXMLForObjects(Collection listOfObjects)
    {
    	// Passing a null job model means each shape writes its XML without one.
    	return getXMLForObjects(listOfObjects, null);
    }
    
	/**
	 * This method will create a string of all objects in the list that is passed to it as a parameter.
	 * The objects will be exported as XML data. Each object needs to provide a 'writeToXML' method
	 * to perform this function.
	 * @param listOfObjects a list of objects that should be exported to an XML string.
     * @param jobModel Job model that is being used
	 * @return XML of all objects in list
	 */
    public static String getXMLForObjects(Collection listOfObjects, IDesignTimeModel jobModel)
    {
        // Output is the XML header, then ShapeList wrapping each shape's own XML, in the order the
        // collection iterates. An empty collection still gives a valid empty ShapeList.
        StringBuffer outXML = new StringBuffer();
        outXML.append(STRHEADER);
        outXML.append('<').append(XMLTAG_STARTOFLIST).append('>');

        Iterator iterObjects = listOfObjects.iterator();
        while (iterObjects.hasNext())
        {
            // Every element must implement IDiagramPersistable, or this cast throws
            // ClassCastException.
            IDiagramPersistable shape = (IDiagramPersistable) (iterObjects.next());
            outXML.append(shape.writeToXML(jobModel));
        }
        outXML.append("</").append(XMLTAG_STARTOFLIST).append('>');
        return outXML.toString();
    }

	/**
		* Takes a string and replaces reserved XML characters, backslashes and tab, newline and
		* carriage return characters with their numeric XML character reference.
		* Examples: < is replaced with &#60; & is replaced with &#38;.
		*
		* @param s is the string to be cleaned for XML.
		*
		* @return cleaned version of string s.
		*/
	public String cleanStringForXML(String s) throws RemoteException
	{
		// Null becomes an empty string rather than an exception.
		if (s == null)
		{
			return "";
		}
		char c;
		StringBuffer parsed = new StringBuffer(s.length());
		int len = s.length();

		for (int i = 0; i < len; i++)
		{
			c = s.charAt(i);
			// Each listed character becomes a decimal reference, so the text is safe inside
			// attribute values and element text. For example, a tab (code 9) becomes &#9; and a
			// backslash (code 92) becomes &#92;.
			switch (c)
			{
				case '"' :
				case '\\' :
				case '&' :
				case '<' :
				case '>' :
				case '\n' :
				case '\r' :
				case '\t' :
					{
						parsed.append("&#");
						parsed.append(Integer.toString((int) c));
						parsed.append(';');
						break;
					}
				default :
					{
						parsed.append(c);
					}
			}
		}
		return parsed.toString();
	}
}
