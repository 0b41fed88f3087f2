package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptDefinitionReference;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.log4j.Log4JFactory2;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;
import com.ralnoro.workspace.Workspace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.rmi.RemoteException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** 
 * This is the property handler class which processes properties of the
 * PropertySet and Property classes.  
 * This class is designed to handle properties only.  This class
 * does not control the actual persistence of the properties.
 */


public class BrowsePropertyHandler
{
	protected BrowseMetadataInterface m_meta = null;
	protected BrowseMetadataInterface m_propSet = null;
	protected String m_setRole = "";
	protected boolean m_usePropertySet = true;
	protected boolean m_useSetProperties = false;
	
	/** Property Values **/
	public static final String VALUE_TRUE = "YES";
	public static final String VALUE_FALSE = "NO";

	/** System Options **/	
	public static final String PROPERTY_NAME_SYSTEM_OPTIONS = "SystemOptions";
	public static final String PROPERTY_ROLE_SYSTEM_OPTIONS = "SYSTEM";
	
	public BrowsePropertyHandler( )
	{
	}
	
    public BrowsePropertyHandler( BrowseMetadataInterface meta )
    {
	  	m_meta = meta;
    }
    
    public BrowsePropertyHandler( BrowseMetadataInterface meta, String setRole ) throws MdException, RemoteException
    {
        m_meta = meta;
        m_setRole = setRole;
        m_propSet = getPropertySet( );
    }
    
    public BrowsePropertyHandler( BrowseMetadataInterface meta, String setRole, boolean useSetProperties ) throws MdException, RemoteException
    {
    	m_meta = meta;
		m_setRole = setRole;
		m_useSetProperties = useSetProperties;
		m_propSet = getPropertySet( );
    }
    
    public BrowsePropertyHandler( BrowseMetadataInterface meta, boolean usePropertySet ) throws MdException, RemoteException
    {
		m_meta = meta;
		m_usePropertySet = usePropertySet;
		m_propSet = getPropertySet( );
    }
    
    public void setParent( BrowseMetadataInterface meta )
    {
        m_meta = meta;
    }
    
    public BrowseMetadataInterface getParent( ) throws MdException, RemoteException
    {
        return m_meta;
    }
    
    public void setPropertySet( BrowseMetadataInterface set )
    {
    	m_propSet = set;
    }

    public void setSetRole( String setRole ) throws MdException, RemoteException
    {
        m_setRole = setRole;
        m_propSet = getPropertySet( );
    }
    
    public String getSetRole( )
    {
    	return m_setRole;
    }
   
	/* 
	 *Sets flag that indicates  if we are using the property set . True will
	 *enable this property handler to use the property set
	 *
	 *@param usePropertySet The flag that indicates if we should use the property set
	 *
	*/
	public void setUsePropertySet( boolean usePropertySet ) throws MdException, RemoteException
	{
		m_usePropertySet = usePropertySet;			
	}
   
	/* 
	 *Returns flag that indicates  if we are using the property set . True will
	 *enable this property handler to use the property set
	 *
	 *@return true if we use the property set
	 *
	*/
	public boolean getUsePropertySet( )  
	{
		return m_usePropertySet;			
	}
	
	/** 
	 *Sets flag that indicates  if we are using the set properties . True will
	 *enable this property handler to use the set properties
	 *
	 *@param useSetProperties The flag that indicates if we should use the set properties
		  
	**/
	public void setUseSetProperties( boolean useSetProperties ) throws MdException, RemoteException
	{
		m_useSetProperties = useSetProperties;			
	}
   
	/* 
	 *Returns flag that indicates  if we are using the set properties. True will
	 *enable this property handler to use the set properties
	 *
	 *@return true if we use the set properties
	 *
	*/
	public boolean getUseSetProperties( )  
	{
		return m_useSetProperties;
	}

	
	/** This method will return the property set based upon the m_setRole that was either specified
	 * when the BrowsePropertyHandler is created or when the setSetRole() method is called.
	 * If the m_setRole is void or if the property set could not be found, it will return null.
	 * 
	 * @return BrowseMetadata
	 * @throws MdException
	 * @throws RemoteException
	 */
	public BrowseMetadataInterface getPropertySet( ) throws MdException, RemoteException
	{
		// Returns null when there is no parent object or property sets are switched off, so
		// callers must handle a missing set.
		if ( m_meta == null || m_usePropertySet == false ) return null;
		
	    List lSets = ( List ) m_meta.get("PropertySets");
		BrowseMetadataInterface propSet = null;
		BrowseMetadataInterface mostRecentPropSet = null;
		if ( lSets == null ) return propSet;
		
		// used in determining the most recent ModifiedByProductPropertySet
		long updateDate = 0L;
		for ( int i=0 ; i<lSets.size( ) ; i++ )
		{
		   BrowseMetadataInterface setObject = ( BrowseMetadataInterface ) lSets.get( i );
		   if ( setObject != null )
		   {			   		
			  String setRole = ( String ) setObject.get( "SetRole" );
			  if ( setRole != null )
			  {
				  // m_setRole is never null here unless set so by a caller; an empty role matches
				  // only a set whose SetRole is also empty.
				  if ( m_setRole.compareToIgnoreCase( setRole ) == 0 )
				  {
					 //property set found based upon SetRole
					  propSet = setObject;
					  // For any role other than ModifiedByProductPropertySet, the first
					  // case-insensitive match wins and the search stops.
					  if ( !setRole.equalsIgnoreCase( "ModifiedByProductPropertySet" ) ) 
						  break;
					  /** if the setRole is ModifiedByProductPropertySet then we need to extract the most
					   * recent property set since there may be multiple instances
					   */
					  else if ( setRole.equalsIgnoreCase( "ModifiedByProductPropertySet" ) )
					  {
						  // A single set in the list needs no date comparison, so it is returned
						  // as is.
						  if ( i == 0 && lSets.size( ) == 1 ) break;
						  // Several ModifiedByProductPropertySet instances may exist; the one
						  // whose ModifiedByProduct property has the latest modify date is kept.
						  List lProps = ( List ) propSet.get( "Properties" );
						  // default the property to null
						  BrowseMetadataInterface iProperty = null;
						  if (lProps != null)
						  {
							  for ( int k=0 ; k < lProps.size( ) ; k++ )
							  {
								  BrowseMetadataInterface iProp = ( BrowseMetadataInterface ) lProps.get( k );
								  String propName = ( String ) iProp.get( "PropertyName" );
								  if ( propName.compareToIgnoreCase( "ModifiedByProduct" ) == 0 )
								  {
									  iProperty = iProp;
									  break;
								  }		   	
							  }
							  // The date comparison starts from 0, so a later matching set
							  // replaces the current one only when its date is strictly greater.
							  // Equal dates keep the earlier set.
							  if ( i == 0 && iProperty != null )
							  {
								// When the first list entry matches, its date seeds the comparison
								// without being tested against the initial 0.
								updateDate = iProperty.getModifyDate( );
								mostRecentPropSet = propSet;
							  }
							  else if ( iProperty != null )
							  {
							    long currentObjDate = iProperty.getModifyDate( );
							    if (currentObjDate > updateDate )
							    {
							       updateDate = currentObjDate;
								   mostRecentPropSet = propSet;
							    }   
							  }
						  }
					  }   // end of if ( setRole.equalsIgnoreCase( "ModifiedByProductPropertySet" ) )
				  } //end of if ( m_setRole.compareToIgnoreCase( setRole ) == 0 )			  				  
			  }	//end of if ( setRole != null )				
		   } //endof if ( setObject != null )		   
		} //end of for ( int i=0 ; i<lSets.size( ) ; i++ )
		
		// if we found a most recent property set, then set it to the property set.
		if ( mostRecentPropSet != null ) 
			propSet = mostRecentPropSet;
		// If no set carried a ModifiedByProduct property, this is the last matching set seen, not
		// the first.
		return propSet;
	}
	
	public List getPropertyList( ) throws MdException, RemoteException
	{
		// If either flag is on, a missing property set yields null instead of falling through to
		// the parent's own Properties.
		if ( ( m_useSetProperties || m_usePropertySet ) && m_propSet == null ) return null;

		List lProps = null;
		// SetProperties takes priority over Properties when both flags are on.
		if ( m_useSetProperties == true )
			lProps =  ( List ) m_propSet.get( "SetProperties" );
		else 
			if ( m_usePropertySet == true  )
				lProps = ( List ) m_propSet.get( "Properties" );
			else
				lProps = ( List ) m_meta.get( "Properties" );
		return lProps;
	}
	
	public BrowseMetadataInterface getPropertyGroup( String groupName ) throws MdException, RemoteException
	{
		// Groups are read only from the property set, never from the parent object.
		if ( m_meta == null || m_propSet == null ) return null;
		
	    List lGroups = ( List ) m_propSet.get( "Groups" );
		BrowseMetadataInterface propGroup = null;
		if ( lGroups == null ) return propGroup;
		
		for ( int i=0 ; i < lGroups.size( ) ; i++ )
		{
		   BrowseMetadataInterface propGp = ( BrowseMetadataInterface ) lGroups.get( i );
			if ( propGp != null )
			{
			  // The first group whose name matches case-insensitively is returned; later
			  // duplicates are ignored.
			  if ( propGp.getName( ).compareToIgnoreCase( groupName ) == 0 )
			  {		   		
			 	propGroup = propGp;
				break;
			  }
		    }
		}
		 
		return propGroup;
	}
	
	public BrowseMetadataInterface getHandlerPropertySet( )  
	{
		return m_propSet;
	}
	
	public String getOptionsString( ) throws MdException, RemoteException
	{
		return getOptionsString( "" );
	}
	
	/**
	 * Retrieves the option string based on the property role.  By default, it
	 * has a value of "" which will retrieve all properties.  
	 * @parameter propertyRole This is the property role that you wish to extract
	 *            (e.g., SYSTEM if you only want system options)
	 * @return formatted string of options/property values
	 * @throws MdException
	 * @throws RemoteException
	 */
	public String getOptionsString( String propertyRole ) throws MdException, RemoteException
	{
	   // The property set is looked up lazily on first use and cached in m_propSet for later
	   // calls.
	   if ( m_propSet == null && m_usePropertySet == true )
	   {
	      m_propSet = this.getPropertySet( );
	      if ( m_propSet == null ) return "";
	   }
	   
	   List lProps = getPropertyList( );
	   if ( lProps == null ) return "";
	   	  
	   StringBuffer propList = new StringBuffer( );
	   // The maximum line length for the options
	   // string is 50 characters. If it is longer than this,
	   // we insert a new line and indent the text by 3 characters.
	   int stringLength = 50;
	   
	   for ( int i=0 ; i<lProps.size( ) ; i++ )
	   {
		  BrowseMetadataInterface iProp = ( BrowseMetadataInterface ) lProps.get( i );
		  String iPropRole = ( String ) iProp.get( "PropertyRole" );
		  if ( iPropRole != null )
		  {  	 	
			 // A blank or whitespace-only role selects every property that has a role; properties
			 // with no role are always skipped.
			 if ( iPropRole.compareToIgnoreCase( propertyRole ) == 0 
			    	  || propertyRole.trim( ).compareTo("") == 0 )
			 {			   		
			    String defaultValue = getDefaultValue( iProp );
			    
			    // Empty values and values starting with "DEFAULT" in any case are left out of the
			    // options string.
			    if ( defaultValue.trim( ).compareToIgnoreCase( "" ) != 0
			    	  && ( ! defaultValue.toUpperCase( ).startsWith( "DEFAULT" ) ) )
			    {
				   // Wrapping happens before an option is appended, so a line can run past 50
				   // characters by one option. For example, at 52 characters a break is inserted
				   // and the next limit becomes 55 + 50 = 105, counting the inserted "\n   ".
				   if ( propList.length( ) > stringLength )
				   {
				      propList.append( "\n   " );
				      stringLength = propList.length( ) + 50;
				   }
			       // check the UseValueOnly property
			       String useValueOnly = ( String ) iProp.get( "UseValueOnly" );
			    	
			       // Any UseValueOnly other than "0", including null, emits the bare value. Only
			       // "0" emits the name=value form.
			       if ( ! ( "0".equals( useValueOnly ) ) )
			       {
				      propList.append( " " ).append( defaultValue );
			       }
			       else if ( ("0".equals( useValueOnly ) ) )
			       {
				      // get the delimiter value
				      String delim = ( String ) iProp.get( "Delimiter" );
				      // A blank delimiter falls back to "=", giving for example "OBS=10".
				      if ( delim == null || delim.trim( ).compareTo("") == 0 )
					     delim = "=";			   			   
				      String propertyName = ( String ) iProp.get( "PropertyName" );
				      propList.append( " " ).append( propertyName ).append( delim )
				       .append( defaultValue );   
			       } //end of else if
			    } //end of if ( defaultValue.trim( ).compareToIgnoreCase( "" ) != 0 for defaultvalue
			 }   //end of if ( iPropRole.compareToIgnoreCase( propertyRole ) == 0 
		  } 
      }  // end of for ( int i=0 ; i<lProps.size( ) ; i++ )

	
      // Each option is prefixed by a space, so the leading space is dropped here.
      if ( propList.length( ) > 0 ) return propList.substring( 1 );		   
      else return "";
	}
	
	public String getSpecificOptionValue( String propertyName ) throws MdException, RemoteException
	{
	   return getSpecificOptionValue( propertyName, null );
	}
	
	/**
	 * A property that is found wins even if its value is empty; defaultValue is used only when no
	 * property matches.
	 */
	public String getSpecificOptionValue( String propertyName, String defaultValue ) throws MdException, RemoteException
	{
	   BrowseMetadataInterface iProp = getSpecificProperty( propertyName );
	   String returnValue = "";
	   if ( iProp != null )
	   {
	 	 returnValue = getDefaultValue( iProp );
	   }
	   else if ( defaultValue != null )
	   {
		 returnValue = defaultValue;	
	   }
	   return returnValue;
	}
	
	
	/**
	 * DefaultValue is expected to hold a persisted PromptDefinitionReference. If it cannot be
	 * parsed, the trimmed raw text is returned instead.
	 */
	protected String getDefaultValue( BrowseMetadataInterface iProp )
	{
		String returnValue = "";
	
	    String propertyDefaultValue = ( String ) iProp.get( "DefaultValue" );
	    PromptDefinitionReference defReference = null;

	    try {
		
		defReference = ( PromptDefinitionReference ) getObjectForXML( propertyDefaultValue );
		Object value = defReference.getValue( );

		// A null prompt value yields an empty string, not the raw XML.
		if ( value != null ) 
		    returnValue = value.toString( );

	    }
	    catch ( Exception exc ) {
		
		Workspace.getDefaultLogger( ).warn( exc.getLocalizedMessage( ) );
		// If DefaultValue itself is null, the parse fails and an empty string is returned.
		returnValue = ( propertyDefaultValue == null ) ? "" : propertyDefaultValue.trim( );
		
	    }
	    
	    return returnValue;
	}
		
	/**
	 * Returns the first property whose name matches case-insensitively, or null if there is none.
	 */
	public BrowseMetadataInterface getSpecificProperty( String propertyName ) throws MdException, RemoteException
	{
	   //try to get the propset if m_propSet does not exist
	   if ( m_propSet == null && m_usePropertySet == true )
	   {
		   m_propSet = this.getPropertySet( );  
	      if ( m_propSet == null ) return null;
	   }
	   
	   List lProps = getPropertyList( );
	   
	   // default the property to null
	   BrowseMetadataInterface iProperty = null;
	   if ( lProps == null ) return iProperty;
	   
	   for ( int i=0 ; i < lProps.size( ) ; i++ )
	   {
	   	  BrowseMetadataInterface iProp = ( BrowseMetadataInterface ) lProps.get( i );
		  String propName = ( String ) iProp.get( "PropertyName" );
		  if ( propName.compareToIgnoreCase( propertyName ) == 0 )
		  {
			  iProperty = iProp;
			  break;
		  }		   	
	   }
	   
	   return iProperty;	
	}

    /** Converts the String Value to a boolean where VALUE_TRUE = true and VALUE_FALSE = false.
     * If the user specifies another format, this method will return 'false'.
     * If you want a different value to be returned as the default value, use the stringToBoolean(String, boolean)
     * method.
     * 
     * @param value
     * @return boolean
     */
    public boolean stringToBoolean( String value )
    {
		return stringToBoolean( value, false );
    }

    /** Converts the String Value to a boolean where VALUE_TRUE = true and VALUE_FALSE = false.
     * If the user specifies another format, this method will return 'defaultValue'.
     * 
     * @param value
     * @param defaultValue boolean to return if value is not in the proper format
     * @return boolean
     */
    public boolean stringToBoolean( String value, boolean defaultValue )
    {
		// Case-insensitive: "yes" and "No" are accepted. A null value throws a
		// NullPointerException.
		if ( value.compareToIgnoreCase( VALUE_FALSE ) == 0 )
		{
			return false;
		}
		else if ( value.compareToIgnoreCase( VALUE_TRUE ) == 0 )
		{
			return true;
		}
		return defaultValue;
    }

	/** Converts the boolean value to a String where true = VALUE_TRUE and false = VALUE_FALSE.
	 * If the user specifies another value, this method will return VALUE_FALSE. If you would like to specify another
	 * value to be returned, use the booleanToString(boolean, String) method.
	 * 
	 * @param value boolean
	 * @return String
	 */
	public String booleanToString( boolean value )
	{
		return booleanToString( value, VALUE_FALSE );
	}
	
	/** Converts the boolean value to a String where true = VALUE_TRUE and false = VALUE_FALSE.
	 * If the user specifies another value, this method will return 'defaultValue'.
	 * 
	 * @param value boolean
	 * @param defaultValue String to return if the value is not of the specified type
	 * @return String
	 */
	public String booleanToString( boolean value, String defaultValue )
	{
		// Every boolean is either true or false, so defaultValue is never returned.
		if ( value )
		{
			return VALUE_TRUE;
		}
		else if ( value == false )
		{
			return VALUE_FALSE;
		}
		return defaultValue;			
	}
	
	/** Returns an object based upon the XML string.  For example, a promptDefinition {@link PromptDefinitionReference} 
	 * persisted in XML can be restored to {@link PromptDefinitionReference} class.   
	 * @param xml
	 * @return the object restored from the XML
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
    public static Object getObjectForXML( String xml ) throws SAXException, IOException, ParserConfigurationException
    {
        String encoding = "UTF-8";
        Object obj = null;
        
        // ByteArrayInputStream supports reset(), which lets the same bytes be read twice below.
        InputStream stream = new ByteArrayInputStream( xml.getBytes( encoding ) );
        
        try {
        	LoggerFactoryInterface loggerFactory = new Log4JFactory2( );

        	PromptsReadingContext rc = PersistenceFactory.newReadingContext( loggerFactory );
        	
            //build default SAX elements
        	SAXParserFactory factory = SAXParserFactory.newInstance( );
        	// DOCTYPE-declared external entities are not fetched, because of the two features that
        	// follow.
        	factory.setValidating( true );
        	factory.setNamespaceAware( true );
        	// do not resolve external entities
        	factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        	factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

        	SAXParser parser = factory.newSAXParser( );
        	PromptContentHandler handler = PromptContentHandler.newHandler2( loggerFactory, rc );
            
            Reader reader = new InputStreamReader( stream, encoding );
            InputSource source = new InputSource( reader );
                     
            // The first pass parses with PromptContentHandler to fill the reading context rc. The
            // second pass then builds the object using that context.
            parser.parse( source, handler );
            
            // This rewinds to the start of the bytes; the first reader is never closed, but
            // closing the stream in the finally block covers both readers.
            stream.reset();
            reader = new InputStreamReader( stream, encoding );
            obj = PromptUtil.newObjectFromXML( reader, null, rc );
        }
        finally {
            stream.close();
        }

        return obj;
    }


	
}
