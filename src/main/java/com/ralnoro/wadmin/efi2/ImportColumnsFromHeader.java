/*
 * Reads column names from one record of an external file by building a SAS data step that writes
 * them to work.colsTable, then querying that table through the app server. getColumnNames briefly
 * points the model's infile settings at the header record to build the infile statement and puts
 * them back afterwards. Delimited files give one observation per field; fixed-width files give one
 * observation whose variables are cut at the positions of the model's current columns. The result
 * is a list of trimmed names, empty when no app server exists or a RemoteException is handled.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets a list of columns from a header record.
 */
public class ImportColumnsFromHeader {
    /**
     * Supplies infile settings, layout type, existing columns and the app server; getColumnNames
     * changes some of its settings and then restores them.
     */
    private ExternalTableDataModel m_model;
    /**
     * Record number of the header line, used as the start record for a single observation.
     */
    private int m_headerLine;

    public ImportColumnsFromHeader(ExternalTableDataModel model, int record) {
        m_model = model;
        m_headerLine = record;
    }

    public List getColumnNames() throws SQLException, WsAppServerFailException, WsAppServerCodeException {

        //Create a dataset from the header record
        try {
            SASCodeGeneration sbSource = new SASCodeGeneration();

            sbSource.addSourceCode("data work.colsTable ;\n");

            // The original values are saved so that the finally block can restore them once
            // getInfileStatement has read the temporary ones.
            int startRecordValue = m_model.getStartRecord();
            int numObsValue = m_model.getNumberObservations();
            boolean missoverSet = m_model.isMissover();
            String infileOptions = m_model.getInfileOptionsText();

            // Temporarily point the infile statement at the header record only
            try {
              try {
                m_model.setStartRecord(m_headerLine);
                // One observation from the header line limits the data step to that record alone.
                m_model.setNumberObservations(1);
                m_model.setInfileOptions(infileOptions);
                // Missover is switched off only if it was on, and it is switched back on only in
                // that case.
                if (missoverSet) {
                    m_model.setMissover(false);
                }
                sbSource.addSourceCode(m_model.getInfileStatement());
              } finally {
                // The settings are restored even if an MdException is thrown above.
                m_model.setStartRecord(startRecordValue);
                m_model.setNumberObservations(numObsValue);
                m_model.setInfileOptions(infileOptions);
                if (missoverSet) {
                    m_model.setMissover(true);
                }
              }
            } catch (MdException mde) {
                // The error is shown and code generation carries on, so the data step may be
                // submitted without its infile statement.
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
            }
            
            int numColumns = 0;

            sbSource.addSourceCode("\n\n");

            //for delimited do name from delimiter.
            if (m_model.isDelimited()) {
                sbSource.addSourceCode("length Name $32.; \n");
                // The trailing @@ holds the record, so each delimited field becomes its own
                // observation in Name; a header a,b,c gives three rows.
                sbSource.addSourceCode("input Name $ @@; \n");
                sbSource.addSourceCode("run;\n");
            }

            else {
                //for fixed width read each field at the current columns' positions
                List cList = m_model.getColumns();
                if (!cList.isEmpty()) {
                    for (int i = 0; i < cList.size(); i++) {
                        if (i == 0) {
                            // numColumns ends one above the column count (3 columns give 4),
                            // matching the 1-based bound j < numColumns used when reading the
                            // result row.
                            numColumns = 1;
                        }
                        numColumns++;
                    }
                    for (int i = 0; i < cList.size(); i++) {
                        Column col = (Column) cList.get(i);
                        if (i == 0) {
                        sbSource.addSourceCode("input \n");
                        }
                        sbSource.indent();
                        sbSource.addSourceCode("@  ");
                        sbSource.addSourceCode(String.valueOf(col.getBeginPosition()));
                        // Width comes from inclusive positions: begin 5 and end 12 give $8.
                        int colLength = col.getEndPosition() - col.getBeginPosition() + 1;
                        // Variables Name0, Name1, ... follow the column order, and SELECT *
                        // returns them in that same order.
                        sbSource.addSourceCode(" Name" + i + " $" + colLength + ". \n");
                        sbSource.unIndent();
                    }
                    sbSource.unIndent();
                    sbSource.addSourceCode(";\n run;\n");
                }
            }

            Workspace.getDefaultLogger().debug(sbSource.getSource());

            WsAppServer appServer = m_model.getAppServer();
            // Without an app server nothing is submitted and an empty list is returned.
            if (appServer == null) {
                return new ArrayList();
            }
            appServer.submitSASCode(sbSource.getSource());

            String sqlStmt = "";
            if (m_model.isDelimited()) {
                sqlStmt = "Select Name from work.colsTable ;";
            } else {
                sqlStmt = "Select * from work.colsTable ;";
            }

            MVAResultSet fieldList = appServer.submitSQLStatement(sqlStmt);

            List l_columnList = new ArrayList(100);

            if (m_model.isDelimited()) {
                while (fieldList.next()) {
                    // Trimming drops the trailing blanks that pad SAS character values.
                    String colName = fieldList.getString(1).trim();
                    l_columnList.add(colName);
                }
            } else {
                while (fieldList.next()) {
                    // The fixed-width table has one row, and each of its columns 1 to count holds
                    // one name.
                    for (int j = 1; j < numColumns; j++) {
                    String colName = fieldList.getString(j).trim();
                    l_columnList.add(colName);
                    }
                }
            }

            try {
                fieldList.close();
            } catch (SQLException sqlE) {
                // A failed close is only logged; the names already read are still returned.
                Workspace.getDefaultLogger().error("", sqlE);
            }
            return l_columnList;
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
            // After the workspace handles the remote failure, callers get an empty list rather
            // than an exception.
            return new ArrayList();
        }
    }
    
}
