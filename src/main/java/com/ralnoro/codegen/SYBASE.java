/*
 * Generates Sybase-specific code into a CodegenRequest, on top of the DBMSSTORE base: a
 * pass-through query listing a table's indexes without system-added ones, a drop-index statement,
 * truncate and delete statements, quoted index names and a QUOTED_IDENTIFIER connection option.
 * Most methods read the table location through the inherited getDataLocation and getTableName.
 * They throw CodegenException with a bundle message when that location is null or empty.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

public class SYBASE extends DBMSSTORE {
	private static WAdminResource bundle = WAdminResource.getBundle(
			com.ralnoro.codegen.SYBASE.class);
    /**
     * Matched without regard to case, both inside the standard connection string and against
     * property names.
     */
    private static final String QUOTED_OPTION = "QUOTED_IDENTIFIER";

    public SYBASE() {
    	// Hands CLUSTERED to the base class as this DBMS's cluster keyword.
    	setClusterWord("CLUSTERED");

    }
	/**
     * Generates the query for the indexes of the table, skipping
     * system-added indexes.
     */
    public void queryIndexes(CodegenRequest cgReq) 
    throws MdException,
           RemoteException {
		String tableName = getDataLocation(cgReq, m_passthru, false);
		if ((tableName != null) && (tableName.length() != 0)) {
			String user;
			// A dot at position 0 does not count as an owner prefix. For "dbo.ORDERS" the owner
			// becomes "dbo" wrapped in double quotes, and tableName takes getTableName's result.
			// With no prefix the owner argument is empty.
			if (tableName.indexOf('.') > 0) {
				user = '"' + tableName.substring(0, tableName.indexOf('.')) + '"';
				tableName = getTableName(tableName);
			}
			else
				user = "";
			// The four indent calls are matched by four unIndent calls, so the request's
			// indentation is unchanged afterwards. translate turns every digit in the first ten
			// characters of the reversed index name into 9. The having clause then drops indexes
			// whose name ends in ten digits, which is how system-added indexes are skipped.
			cgReq
			.indent()
			.addSourceCode("from \n")
			.addSourceCode("( \n")
			.indent()
			.addSourceCode("select distinct compress ('\"' || table_name || '\".' || index_name) as idxname, \n")
			.addSourceCode("       table_name as tabname, \n")
			.addSourceCode("       translate(substr(left(reverse(index_name)),1,10),'9999999999','1234567890') as systemAdded \n")
			.indent()
			.addSourceCode("from connection to " + getNickname() + "\n")
			.indent()
			.addSourceCode(
				"(DBMS::Indexes (\"\", \"" + user.trim() + "\", \"" + tableName.trim() + "\"))\n")
			.unIndent()
			.unIndent()
			.unIndent()
			.addSourceCode(" ) having systemAdded ne \'9999999999\';\n")
			.unIndent();
		}
		else {
			throw new CodegenException(
					bundle.getString("DBMSSTORE.NoTableReference.msg.txt"));
		}
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.codegen.DBMSSTORE#dropSingleIndex(com.ralnoro.codegen.CodegenRequest)
	 */
	public void dropSingleIndex(CodegenRequest cgReq) throws MdException,
			RemoteException {
			// The index name comes at run time from the etls_indexName macro variable, not from
			// cgReq.
			cgReq.addSourceCode("drop index %bquote(&etls_indexName) \n");
	}
	
    public String getIndexName(CodegenRequest cgReq, Index index) 
    throws MdException,
           RemoteException {
		// The cast assumes the code-gen class registered for an Index is an IndexCG.
		IndexCG indexCG = (IndexCG)CodeGenUtil.getCodeGenClass(index);

		String indexName = indexCG.getIndexName(cgReq, true);
		if ((indexName != null) && (indexName.length() != 0)) {
			// Only names that start with a single quote are changed, and then every single quote
			// is replaced: 'IX 1' becomes "IX 1".
			if (indexName.startsWith("'")) {
				indexName = indexName.replaceAll("'", "\"");
			}
			return indexName;
		}
		else {
			throw new CodegenException(
					bundle.getString("DBMSSTORE.IndexNameUndefined.msg.txt"));
		}
	}

	/**
	 * Truncate the entire table and reclaim the space.
	 * 
	 */
	public void genDeleteAll(CodegenRequest cgReq) 
	throws MdException,
		   RemoteException {
		// Emits the same statement as genTruncate.
		String tableName = getTableName(getDataLocation(cgReq, true, true));
		if ((tableName != null) && (tableName.length() != 0)) {
			cgReq.addSourceCode("truncate table " + tableName + "\n");
		}
		else {
			throw new CodegenException(
					bundle.getString("DBMSSTORE.NoTableReference.msg.txt"));
		}		
	}

	/**
	 * Delete all from the current table, without removing space.
	 * 
	 */
	public void genDeleteAll2(CodegenRequest cgReq) 
	throws MdException,
		   RemoteException {
		
		String tableName = getTableName(getDataLocation(cgReq, true, true));
		if ((tableName != null) && (tableName.length() != 0)) {
			// Unlike truncate, a plain delete leaves the table's allocated space in place.
			cgReq.addSourceCode("delete from " + tableName + "\n");
		}
		else {
			throw new CodegenException(
					bundle.getString("DBMSSTORE.NoTableReference.msg.txt"));
		}		
	}

	
	/**
	 * Truncates the entire table.
	 */
	public void genTruncate(CodegenRequest cgReq) 
	throws MdException,
		   RemoteException {
		
		String tableName = getTableName(getDataLocation(cgReq, true, true));
		if ((tableName != null) && (tableName.length() != 0)) {
			cgReq.addSourceCode("truncate table " + tableName + "\n");
		}
		else {
			throw new CodegenException(
					bundle.getString("DBMSSTORE.NoTableReference.msg.txt"));
		}		
	}

	
	/**
	 * Sybase tables can be truncated.
	 */
	public boolean getTruncateSupport() throws MdException,
											   RemoteException {
		return true;
	}


	
    /**
     * Returns the insert options for this DBMS.
     */
   public String getSQLInsertOptions() {
    	return "undo_policy = none";
    }


   	/**
     * Returns attribute=value strings for connection properties
     * not handled by class attributes.
     */
    public String getAdditionalConnectionOptions(SASLibrary iMeta, 
    								 String stdConnectOptions) {
        // Stays empty when the option is already in the connection string, when properties cannot
        // be read, or when no property matches.
        String retString = "";
        AssociationList lProps;

        if (stdConnectOptions.toUpperCase().indexOf(QUOTED_OPTION) > -1) {
			// already have it as an option
			return retString;
        }

        try { 
            lProps = iMeta.getProperties();
       } 
        catch (Exception e) { 
            // return quietly
            return "";
        }
        
        for (int i=0; i<lProps.size(); i++) {
            String option = "";
            String optValue = "";

            Property iProp = (Property)lProps.get(i);
            try {
                // A property counts only when its use-value-only flag is 0, its default value is
                // non-empty, its name matches QUOTED_OPTION and its value is YES, all ignoring
                // case. Each match overwrites retString, so the last one wins. With "=" as
                // delimiter the result is " QUOTED_IDENTIFIER=YES".
                if (iProp.getUseValueOnly() == 0) {
                    optValue = iProp.getDefaultValue();
                    if ((optValue != null) && (optValue.length() != 0)) {
                        option = iProp.getPropertyName();
                        if (option.equalsIgnoreCase(QUOTED_OPTION)) {
							if ("YES".equalsIgnoreCase(optValue)) {
                                retString= " " + option + iProp.getDelimiter() + optValue;
							}                        
                    	}
                    }
                }
            }
            catch (RemoteException ex) {
               // A remote failure on one property is passed on to the workspace handler, and the
               // loop carries on with the next property.
               Workspace.handleRemoteException(ex);
            }
        }
        return retString;
    }


}
