/*
 * Generates the data-descriptor part of an MQSETPARMS step, branching on whether the text, table
 * or file option is selected: length statements, assignments that copy data into temporary
 * variables, and the MQSETPARMS call itself. In table mode addDescriptor(List) must run first,
 * since it stores the column rows in m_TableColumns and names one etls_varN per row.
 * generateLengthStatements, generateAssignmentStatements and getFunctionParms all depend on those
 * rows. Each row is a String array read by index: 0 name, 2 length, 3 MQ type, 4 format and 6 SAS
 * type.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

/**  Generates the length and assignment statements and the MQSETPARMS
 *   function call for TEXT, TABLE or FILE messages.
 */


public class MQSETPARMS extends MQROOT {
    
    /**
     * Holds function arguments in the order added, either plain etls_varN names from
     * addDescriptor(List) or two-element lists of a value and a Boolean character flag from the
     * other add methods.
     */
    ArrayList m_Descriptors = new ArrayList();
    /**
     * Used both as the user-input key read by addDescriptorForFileWrite and as the argument name
     * passed in file mode.
     */
    protected static String ETLS_MSGBUF = "etls_msgbuf";
    protected List m_TableColumns;
    /**
     * When true, column names are written as SAS name literals of the form "name"n.
     */
    protected boolean bQuoteCols = false;
    
    public MQSETPARMS (CodegenRequest cgReq, boolean bQueueWriter, HashMap hmUserInput) throws MdException, RemoteException {
        super(cgReq, bQueueWriter, hmUserInput);
    }
    
    /**
     * Always declares etls_hdata as numeric with length 8, then adds the message variable in text
     * mode or one variable per column in table mode; file mode adds nothing more.
     */
    public void generateLengthStatements () 	{
        
        addBlankLine ();
        addRBComment("SASVAR_DATADESCRIPTOR_HANDLE");
        
        // add the length statement for HDATA
        addLengthStatement("etls_hdata", true, "8");
        
        if (isTextOptionSelected()) {
            
            addBlankLine ();
            m_cg.addCommentLine(bundle.getString("MQSETPARMS.Comment.notrans"));
            // The text buffer etls_read is character, sized from the etls_message_length user
            // input.
            addLengthStatement("etls_read", false,(String) m_hmUserInput.get("etls_message_length"));
            
        }
        else if (isTableOptionSelected()) {
            
            addBlankLine();
            m_cg.addCommentLine(bundle.getString("MQSETPARMS.Tempvars.notrans"));
            
            
            // Requires m_TableColumns from addDescriptor, so index i matches the etls_varN names
            // held in m_Descriptors.
            for (int i = 0; i < m_TableColumns.size(); i++){
                
                String mqType = ((String[])m_TableColumns.get(i))[3];
                boolean bNumeric = true;
                // the default is set to eight
                String sLength = "8";
                
                // Only CHAR columns are character and take their own length from index 2; a CHAR
                // column of length 20 gives a 20-byte character etls_var0, while any other type
                // gives numeric length 8.
                if (mqType.compareToIgnoreCase("CHAR") == 0){
                    bNumeric = false;
                    sLength = ((String[]) m_TableColumns.get(i))[2];
                }
                
                addLengthStatement ("etls_var" + i, bNumeric, sLength);
                
            }
        }
        	 
    }
    
    /**
     * Text mode copies the etls_msg macro variable into etls_read with symget; table mode writes
     * one etls_varN assignment per column.
     */
    public void generateAssignmentStatements (){
        
        addBlankLine();
        
        if (isTextOptionSelected()){
            // assign the symget of etls_msg to the handle
            assignVariable("etls_read", "symget('etls_msg')", false);
        }
        else if (isTableOptionSelected()) {
            
            m_cg.addCommentLine(bundle.getString("MQSETPARMS.AssignValues.notrans"));
            
            for (int i = 0; i < m_TableColumns.size(); i++){ 
		
                String mqType = ((String[])m_TableColumns.get(i))[3];
		String sasType = ((String[])m_TableColumns.get(i))[6];
                String sColumnName = ((String[])m_TableColumns.get(i))[0];
                
		boolean bMQNumeric = true;
		boolean bSASColNumeric = true;
                String sFormat;
		
                if (mqType.compareToIgnoreCase("CHAR") == 0){
                    bMQNumeric = false;
                }
		
                if (sasType.compareToIgnoreCase("C") == 0){
                    bSASColNumeric = false;
                }
                
		// check if we should use the formats or not - default is on, 
		// switched off when CGEN_FORMATS is NO
		String sUseFormats = (String) m_hmUserInput.get("CGEN_FORMATS");
		// A missing setting counts as YES; only NO, in any letter case, turns formats off.
		if (sUseFormats == null)
		    sUseFormats = "YES";
		
                sFormat = ((String[])m_TableColumns.get(i))[4]; 
		
		// A put with the column's format is used only when the MQ and SAS column types differ; a
		// CHAR MQ type over a numeric SAS column amount with format 8.2 gives etls_var0 =
		// put(amount, 8.2).
		if ( ((bMQNumeric != bSASColNumeric) ) && (sUseFormats.compareToIgnoreCase("NO") != 0)) {
		    
			// An empty format falls back to a plain assignment even when the types differ.
			if (sFormat.length() == 0) { 
			   
				// create assignment of etls_var directly to the column
				m_cg.addSourceCode("etls_var" + i + " = ");
				if (isQuoteCols())
					m_cg.addSourceCode("\"");
		    
				m_cg.addSourceCode(sColumnName);
		    
				if (isQuoteCols()){
					m_cg.addSourceCode("\"");
					m_cg.addSourceCode("n");
				}
				addCloseLine();
			}else {
			    // create transform with the format
				
				m_cg.addSourceCode("etls_var" + i + " = put(");
				if (isQuoteCols())
					m_cg.addSourceCode("\"");
		    
				m_cg.addSourceCode(sColumnName);
		    
				if (isQuoteCols()){
					m_cg.addSourceCode("\"");
					m_cg.addSourceCode("n");
				}
				m_cg.addSourceCode(", ");
				if (sFormat.length() == 0) {
		
					// warn the user to define the format in the SAS column
					String msgString = bundle.formatString("MQSETPARMS.NoFormatDefinition.error.fmt.txt", sColumnName);
					MessageUtil.displayMessage(msgString, JOptionPane.WARNING_MESSAGE);
				}// end of if inner block
		    
				m_cg.addSourceCode(sFormat);
				m_cg.addSourceCode(")");
			    
				addCloseLine();
			} // end of else 							
		} 
		else { // i.e. SAS column and MQ types are the same, or formats are off
			 
			// Same plain form as the branch above, e.g. etls_var1 = "my col"n when quoting is on.
			m_cg.addSourceCode("etls_var" + i + " = ");
				if (isQuoteCols())
					m_cg.addSourceCode("\"");
		    
				m_cg.addSourceCode(sColumnName);
		    
				if (isQuoteCols()){
					m_cg.addSourceCode("\"");
					m_cg.addSourceCode("n");
				}
				addCloseLine();
	    }
	}
    }
}
	
/**
 * Emits a comment line, then the call with the arguments from getFunctionParms, then a failure
 * check after it.
 */
public void generateFunctionCall (){ 
    
    addBlankLine();
    m_cg.addCommentLine(bundle.getString("MQSETPARMS.CreateDD.notrans"));
    
    buildFunctionCall (getFunctionParms ());
    
    // add the fail condition
    addFailCondition (bundle.getString("MQSETPARMS.Failed.Comment.notrans"));
}

    /* generate SAS code */    
    public void generateSASCode () {
        
        addBlankLine ();
        addRBComment ("SASVAR_DATADESCRIPTOR_HANDLE");
        // add the length statement for HDATA
        addLengthStatement("etls_hdata", true, "8");
        
        if (isTextOptionSelected()){
            
            addLengthStatement("etls_read", false,(String) m_hmUserInput.get("etls_message_length"));
            // Unlike generateAssignmentStatements, text mode here assigns the macro reference
            // &etls_msg instead of a symget call.
            assignVariable ("etls_read", "&etls_msg", true);
            
        }
        else if (isTableOptionSelected() || isFileOptionSelected()) {
        }
        
        addBlankLine();
        
        // In table and file modes the call directly follows the etls_hdata length statement.
        buildFunctionCall (getFunctionParms());
        
        addFailCondition ("MQSETPARMS: failed ");
        
    }

   
    
    /**
     * Replaces m_TableColumns but appends to m_Descriptors, so a second call adds another run of
     * names starting again at etls_var0.
     */
    public void addDescriptor (List lTableColumns){
        
        m_TableColumns = lTableColumns;
        
        for (int i = 0; i < lTableColumns.size(); i++ ) {
            m_Descriptors.add("etls_var" + i);
        }
    }
    
    public void addDescriptorForFileWrite (){
	ArrayList list = new ArrayList ();
	list.add(m_hmUserInput.get (MQSETPARMS.ETLS_MSGBUF));
	list.add (new Boolean (true));
	m_Descriptors.add(list);
	
    }
    
    public void addDescriptor (String sValue, boolean bCharacter){
        
        ArrayList list = new ArrayList();
        list.add(sValue);
        list.add(new Boolean (bCharacter));
        m_Descriptors.add(list);
    }
    
    public void addMessageDescriptor () {
        ArrayList list = new ArrayList();
        // The message text from the etls_text_message user input is stored as a character
        // argument.
        list.add(m_hmUserInput.get ("etls_text_message"));
        list.add(new Boolean (true));
        m_Descriptors.add(list);
    }
    
    /**
     * The first three arguments are always etls_hdata, etls_hmap and etls_qrc; with no option
     * selected the list holds only those.
     */
    public List getFunctionParms (){
        
        ArrayList list = new ArrayList ();
        
        list.add("etls_hdata");
        list.add("etls_hmap");
        list.add("etls_qrc");
        
        if (isTextOptionSelected()){
            list.add("etls_read");
        }
        else if (isTableOptionSelected()) {
            for (int i = 0; i < m_Descriptors.size(); i++){
                // Each element of m_Descriptors is passed on as it is, so table-mode arguments may
                // be names or value-and-flag lists.
                list.add(m_Descriptors.get(i));
            }
        }
        else if (isFileOptionSelected()) {
            // File mode passes the name etls_msgbuf itself rather than reading m_Descriptors.
            list.add (MQSETPARMS.ETLS_MSGBUF);
            
        }
        return (list);
    }
    
    protected boolean isQuoteCols (){
        return (bQuoteCols);
    }
    
    protected void setQuoteCols (boolean quoteCols){
        bQuoteCols = quoteCols;
    }
    
}
