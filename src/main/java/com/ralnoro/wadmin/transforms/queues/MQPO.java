/*
 * Collects the parameters and options of one MQ function call and turns them into generated source
 * statements. Parameters live in m_hmParms as five-slot lists built by addParameter, and options
 * live in m_hmOptions as Boolean flags. initializeParameters and initializeOptions must run before
 * any other method touches those maps. Entries are switched on by setParameter, setValue,
 * setOption or readFromTransformationInput, which copies matching keys from the user input. The
 * generate methods then emit only the switched-on entries through m_cg, building names from
 * m_sPrefix, the key and m_Version.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**  Keeps the parameters and options of an MQ function call and generates
 *   the parms, values and options statements for them.
 */

public class MQPO extends MQROOT {

    String sFunctionName;
    protected HashMap m_hmParms;
    protected HashMap m_hmOptions;
    protected String m_sValueParms;
    /**
     * Appended to every parms and value variable name; the empty default adds nothing, so
     * etls_parms stays unsuffixed.
     */
    protected String m_Version = "";
    /**
     * Leads each generated value variable name and each entry of m_sValueParms.
     */
    protected String m_sPrefix = "etls_";
    
    public MQPO (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }
    
    /** initialize parameters */
    public void initializeParameters () {
	// Replaces any earlier map, so every parameter added before this call is lost.
	m_hmParms = new HashMap(30);
    }
    
    /** initialize options */ 
    public void initializeOptions () {
	// Only keys already present in this map are accepted by setOption and removeOption; its values
	// are Boolean selection flags.
	m_hmOptions = new HashMap(20);
    }
    
    public String getMQMDVersion (){
    	return (m_Version);  	
    }
    
    public void setMQMDVersion (String version) {
    	m_Version = version;
    }
    
    protected void setPrefix (String sPrefix) {
    	m_sPrefix = sPrefix;
    }
   
    protected void setOption (String sOption) {
	// Unknown names are logged as a warning and ignored, so a misspelled option never enters the
	// generated statement.
	if ( m_hmOptions.containsKey(sOption) )
	    m_hmOptions.put(sOption , new Boolean(true));
	else
	    Workspace.getDefaultLogger().warn(sOption + " is not a valid option \n");
	    
    }
    
    protected void removeOption (String sOption) {
	// Clears the flag rather than removing the key, so the option can be set again later.
	if (m_hmOptions.containsKey(sOption))
	    m_hmOptions.put(sOption, new Boolean(false));
	else
	    Workspace.getDefaultLogger().warn(sOption + " is not a valid option\n");
	
    }
    
    /**
     * Walks the known keys of hmParms and marks each key that also appears in hmUserInput as
     * selected. With bParms true the entries must be lists from addParameter, and the user value
     * goes into slot 1; otherwise the entry is replaced by a true flag. Keys found only in the
     * user input are ignored.
     */
    protected void readFromTransformationInput (HashMap hmParms, HashMap hmUserInput, boolean bParms) {
	
	
	Set set = hmParms.entrySet();
        Iterator it = set.iterator();
        
        while (it.hasNext()){
            Map.Entry e = (Map.Entry) it.next();
            
            if (hmUserInput.containsKey(e.getKey())) {
                
                    String sKey = (String) e.getKey();
                    String sValue = (String) hmUserInput.get(sKey);
                    
                    // take out the spaces from the report and options value
                    if ((sKey.compareToIgnoreCase(MQMD.REPORT) == 0) || (sKey.compareToIgnoreCase(MQGMO.OPTIONS) == 0)){
                    	// For example "A, B" becomes "A,B"; the key test above matches either name
                    	// regardless of case.
                    	sValue = removeSpaces (sValue);
                    }
                    
                    if (bParms) {
                       	ArrayList list = (ArrayList) (hmParms.get(sKey));
                        // Slot 0 is the selected flag and slot 1 the value, matching the layout
                        // addParameter builds; a non-list entry here would fail the cast.
                        list.set(0, new Boolean(true));
                        list.set(1, sValue);
                        hmParms.put(sKey, list);
                    }
                    else {
			// Option entries are plain Boolean flags, so the user value itself is discarded and
			// only its presence counts.
			hmParms.put(sKey, new Boolean(true));
                    }
                }
            }   
        }

    
    /* add the options out */
    protected void generateOptionsStatement () 	{
	
	// Produces etls_options="A,B"; with the selected option names joined by commas, or
	// etls_options=""; when none is selected; the order follows HashMap iteration, not the order
	// the options were added.
	m_cg.addSourceCode ("etls_options");
	m_cg.addSourceCode ("=\"");
	int iCounter = 0;
	
	Set set = m_hmOptions.entrySet();
        Iterator it = set.iterator();
        
        while (it.hasNext()){
            
            Map.Entry e = (Map.Entry) it.next();
            if (((Boolean)e.getValue()).booleanValue()){
                // iCounter only singles out the first name, which gets no leading comma.
                if (iCounter == 0){
                    m_cg.addSourceCode((String)e.getKey());
                    iCounter++;
                }
                else {
                    m_cg.addSourceCode(",");
                    m_cg.addSourceCode((String)e.getKey());
                    iCounter++;
                }
            }
        }
        m_cg.addSourceCode("\";\n");
    }
    
    // get values for options parameters
    protected String getValuesForOptionsParameter () {
        // Builds the same comma list as generateOptionsStatement but returns it, giving an empty
        // string when no option is selected.
        StringBuffer sbOptions = new StringBuffer();

        int iCounter = 0;
        
        Set set = m_hmOptions.entrySet();
        Iterator it = set.iterator();
        
        while (it.hasNext()){
            
            Map.Entry e = (Map.Entry) it.next();
            if (((Boolean)e.getValue()).booleanValue()){
                if (iCounter == 0){
                    sbOptions.append((String) (e.getKey()));
                    iCounter++;
                }
                else {
                    sbOptions.append(",");
                    sbOptions.append((String) (e.getKey()));
                    iCounter++;
                }
            }
        }
        
        return (sbOptions.toString());
    }
    
    /** adds a parameter, stored as a list of: selected flag, value,
     * character type, size and character quoting flag
     */
    public void addParameter (String sOption, boolean bCharacterType){
    	// Length 0 is stored when no size is given.
    	addParameter (sOption, bCharacterType, 0);
    }
    
    /**
     * Re-adding an existing name replaces its list, which resets it to unselected with no value;
     * quoting in slot 4 starts on, so character values are quoted unless setCharacterQuoting turns
     * it off.
     */
    public void addParameter (String sOption, boolean bCharacterType, int length){
        
        ArrayList list = new ArrayList();
        list.add(new Boolean(false));
        list.add(null);
        list.add(new Boolean (bCharacterType));
        list.add(new Integer(length));
        list.add(new Boolean(true));
        m_hmParms.put(sOption, list);
    }
    
    protected void setParameter (String sParm) {
	
	if (m_hmParms.containsKey(sParm)){
	    ArrayList list = (ArrayList) (m_hmParms.get(sParm));
	    // Selects the parameter but keeps whatever value slot 1 already holds, which may still be
	    // null.
	    list.set(0,new Boolean(true));
	    m_hmParms.put(sParm, list);
	}
	else
	    Workspace.getDefaultLogger().warn(sParm +" is not a valid option\n");
    }
    
    protected void removeParameter (String sParm) {
	
	if (m_hmParms.containsKey(sParm)){
	    ArrayList list = (ArrayList) (m_hmParms.get(sParm));
	    list.set(0,new Boolean(false));
	    m_hmParms.put(sParm, list);
	}
	else
	    Workspace.getDefaultLogger().warn(sParm + " is not a valid option\n");
	
    }
    /** set the value for an option */
    protected void setValue (String sKey, String sValue) {
        
        // Unlike setParameter, an unknown key is ignored silently here, without a warning.
        if (m_hmParms.containsKey(sKey)){
            ArrayList list = (ArrayList) (m_hmParms.get(sKey));
            list.set(0, new Boolean (true));
            list.set(1, sValue);
            m_hmParms.put(sKey, list);
        }
    }
    
    protected String getParameterValue (String sParam){
    	String sValue = "";
    	
    	// Returns "" both for an unknown parameter and for a known one whose value was never set,
    	// so callers cannot tell the two apart.
    	if (m_hmParms.containsKey(sParam)) {
    		ArrayList list = (ArrayList) (m_hmParms.get(sParam));
    		sValue = (String)list.get(1);
    		if (sValue == null)
    			sValue = "";
    	}
    	
    	return (sValue);
        	
    }
    /* counts the number of parameters */
    protected int countParameters() {
	
	// Counts only entries whose slot 0 flag is true; parameters that were added but not selected
	// are not counted.
	Set set = m_hmParms.entrySet();
        Iterator it = set.iterator();
        int iCounter = 0;
        
        while (it.hasNext()){
            
            Map.Entry e = (Map.Entry) it.next();
            ArrayList list = (ArrayList)e.getValue();
            if( ((Boolean)list.get(0)).booleanValue() )
                iCounter++;
        }
	return iCounter;
    }
    
    /**
     * this method allows for the quoting of a character parameter
     * @param bCharQuoting
     */
    protected void setCharacterQuoting (String sKey, boolean bCharQuoting) {
        
        // Unknown keys are ignored; slot 4 is read by generateValuesStatements to decide whether a
        // character value gets double quotes.
        if (m_hmParms.containsKey(sKey)){
            ArrayList list = (ArrayList) (m_hmParms.get(sKey));
            list.set(4, new Boolean (bCharQuoting));
            m_hmParms.put(sKey, list);
        }
       
    }
    
    /**
     * Emits etls_parms plus m_Version, then the quoted comma list of selected names. For example,
     * version "2" with A and B selected gives etls_parms2="A,B" before addCloseLine, and with
     * nothing selected only addCloseLine is emitted.
     */
    protected void generateParmsStatements () 	{
	
	// set the parms
	Set set = m_hmParms.entrySet();
        Iterator it = set.iterator();
        int iCounter = 0;
        
        while (it.hasNext()){
            
            Map.Entry e = (Map.Entry) it.next();
            ArrayList list = (ArrayList)e.getValue();
            if( ((Boolean)list.get(0)).booleanValue() ){
                if (iCounter == 0){
                    m_cg.addSourceCode("etls_parms");
                    m_cg.addSourceCode(m_Version);
                    m_cg.addSourceCode("=\"");
                    m_cg.addSourceCode((String) e.getKey());
                }
                else { 
                    m_cg.addSourceCode(",");
                    m_cg.addSourceCode((String) (e.getKey()));
                }
                iCounter++;
            }
            
        }
        // The closing quote is needed only when the opening one was written for the first selected
        // name.
        if (iCounter > 0)
            m_cg.addSourceCode("\"");
        
        addCloseLine();
    }
    
    /**
     * For each selected parameter, emits one assignment named m_sPrefix + key + m_Version and
     * collects those names in m_sValueParms.
     */
    protected void generateValuesStatements () 	{
       
        // set the values
	Set set = m_hmParms.entrySet();
        Iterator it = set.iterator();
        
        StringBuffer sbValueParms = new StringBuffer ();
        
        int iCounter = 0;
        int iPreviousLength = 0;
        while (it.hasNext()){
            
            Map.Entry e = (Map.Entry) it.next();
            ArrayList list = (ArrayList)e.getValue();
            if( ((Boolean)list.get(0)).booleanValue() ){
                m_cg.addSourceCode(m_sPrefix);
                m_cg.addSourceCode((String)e.getKey());
                m_cg.addSourceCode(m_Version);
                
                // The comma is appended before the wrap check, so a wrapped line ends with a comma
                // and the next name starts the continuation line.
                if (iCounter > 0){
                    sbValueParms.append(",");
                }
                
                // wrap the list of value names after 78 characters
                if ((sbValueParms.toString().length() - iPreviousLength) > 78) {
                    sbValueParms.append("\n             ");
                    iPreviousLength = sbValueParms.toString().length();
                } 
                
                iCounter++;
                
                // The key is trimmed here but not in the emitted assignment above.
                sbValueParms.append(m_sPrefix).append(((String)e.getKey()).trim()).append(m_Version);
                
                boolean bCharacter = ((Boolean)list.get(2)).booleanValue();
                boolean bQuotingChar = ((Boolean)list.get(4)).booleanValue();
                // Example with prefix etls_, key X and empty version: a character parameter with
                // quoting on and value abc gives etls_X="abc", and with quoting off gives
                // etls_X=abc.
                if (bCharacter && bQuotingChar)
                    m_cg.addSourceCode("=\"");
                else
                    m_cg.addSourceCode("=");
                m_cg.addSourceCode((String)list.get(1));
                // A numeric parameter with a missing or empty value is written as 0, e.g.
                // etls_Priority=0; character parameters get no such default.
                if ((!bCharacter && (list.get(1) == null || ((String)list.get(1)).length() == 0)))
                    m_cg.addSourceCode("0");
                if (bCharacter && bQuotingChar)
                    m_cg.addSourceCode("\"");
                addCloseLine();
            }
        }
        
        // Holds the comma-separated list of all value names emitted in this pass and is
        // overwritten on each call.
        m_sValueParms = sbValueParms.toString();
    }
    
    
    static String removeSpaces(String s) {
	
	// Splits on the blank character only, so tabs and other whitespace survive; "A B  C" becomes
	// "ABC".
	StringTokenizer st = new StringTokenizer (s," ");
	StringBuffer result = new StringBuffer("");
	
	while( st.hasMoreTokens() ) {
		
	    result.append( st.nextToken() );
	}
	
	return result.toString();
	}
    
   
}
