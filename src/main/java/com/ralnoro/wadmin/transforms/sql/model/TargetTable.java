/*
 * TargetTable models the output table of a SQL transform and adds three load settings to what
 * AbstractTable holds: a bulkload flag, an insert-buffer value and bulkload options.
 * moveDataToModel reads these settings from a property set with the TargetTableOptions role on the
 * parent query's Select object, and moveDataToStore writes them back. moveDataToStore also
 * rebuilds the metadata table's column association in the current in-memory column order.
 * genTableOptions writes the settings as a parenthesized option block, leaving out the three local
 * settings when the model is in target pass-through mode. Setters fire a model change event unless
 * the new value is identical to the current one.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class TargetTable extends AbstractTable
{

    /**
     * Event names that the matching setters pass to fireChangeEvent.
     */
    public static final String BULKLOADCHANGED = "bulkloadChanged";
    public static final String BULKLOADOPTIONSCHANGED = "bulkloadOptionsChanged";
    public static final String INSERTBUFFCHANGED = "insertBuffChanged";
    /**
     * Role of the property set on the Select object that holds this table's settings.
     */
    private static final String PROPERTY_SET_ROLE="TargetTableOptions";
    private static final String PROPERTY_NAME_BULKLOAD="bulkload";
    private static final String PROPERTY_NAME_INSERTBUFF="insertbuff";
    private static final String PROPERTY_NAME_BULKLOAD_OPTIONS="bulkloadOptions";
    private static final boolean DEFAULT_BULKLOAD=false;
    private static final String DEFAULT_BLANK_STRING="";


    /**
     * Defaults that stay in place until moveDataToModel loads stored values.
     */
    private boolean   m_bulkload       = DEFAULT_BULKLOAD;
    private String    m_insertBuff     = DEFAULT_BLANK_STRING;
    private String    m_bulkloadOptions = DEFAULT_BLANK_STRING;

    public TargetTable(DataTable table)
    {
        super(table);
    }

  /**
   * Disposes each column and the alias, then drops the table reference, so the object cannot be
   * used after this call.
   */
  public void dispose()
    {
        if(m_columns != null)
        {
            for(int i=0;i<m_columns.size();i++)
            {
                TableColumn qCol = (TableColumn)m_columns.get(i);
                qCol.dispose();
            }
            m_columns.clear();
        }
        if(m_alias != null)
        {
            m_alias.dispose();
            m_alias = null;
        }
        m_table = null;
    }


    @Override
    public void remove()
    {
        try
        {
            // If the Select object is null the handler is null and there is nothing to delete. Only the
            // MdException and RemoteException cases are caught here.
            PropertyHandler pHandler = createPropertyHandler(getParentQuery().getSelectObject());
            // The property set and each of its properties are collected so that a single store
            // call removes them together.
            List deleteProps = new ArrayList();
            PropertySet propSet = (pHandler == null) ? null : pHandler.getPropertySet();
            if(propSet != null)
            {
                deleteProps.add(propSet);
                deleteProps.addAll(pHandler.getPropertyList());
                MdObjectStore store = (MdObjectStore)getParentQuery().getSelectObject().getObjectStore();
                store.removeObjectsFromStore(deleteProps);
            }
        }
        catch(MdException exc)
        {
            // In silent mode the message goes to standard output instead of a dialog; the same
            // pattern appears in the other catch blocks.
            if(getSQLModel().isSilentModeEnabled())
                System.out.print(exc.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
        // Detaching and disposing run even when the deletion above failed, because both exception
        // types are caught.
        setParent(null);
        dispose();
    }

    /**
     * Does nothing when no table is set; a metadata or remote failure is reported, not thrown.
     */
    public void genDeleteTable(CodegenRequest cgReq)
    {
        if(m_table != null)
        {
            try
            {
                cgReq.genTableDelete(m_table);
            }
            catch(MdException exc)
            {
                if(getSQLModel().isSilentModeEnabled())
                    System.out.print(exc.getLocalizedMessage());
                else
                    MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
    }


    /**
     * Worked example outside pass-through mode, with bulkload true, insertBuff "10000", empty
     * bulkload options and empty additional options: the output is a newline, "(", "bulkload =
     * yes", "insertbuff = 10000" and ")", with indent levels wrapped around the inner lines. The
     * additional options text is written even in pass-through mode.
     */
    public void genTableOptions(CodegenRequest cgReq)
    {
        if(hasTableOptions())
        {
            cgReq.addSourceCode("\n");
            cgReq.indent();
            cgReq.addSourceCode("(\n");
            cgReq.indent();

            boolean targetPT = m_model.isTargetPassThru();

            if((m_bulkload) && (!targetPT))
            {
                cgReq.addSourceCode("bulkload = yes\n");
            }

            if((m_bulkloadOptions.length() > 0) && (!targetPT))
            {
                cgReq.addSourceCode("bl_options = ").addSourceCode(m_bulkloadOptions).addSourceCode("\n");
            }

            if((m_insertBuff.length() > 0) && (!targetPT))
            {
                cgReq.addSourceCode("insertbuff = ").addSourceCode(m_insertBuff).addSourceCode("\n");
            }

            if(m_options.length() > 0)
            {
                cgReq.addSourceCode(m_options).addSourceCode("\n");
            }

            cgReq.unIndent();
            cgReq.addSourceCode(")");
            cgReq.unIndent();
        }
    }

    /**
     * The three local settings count only outside pass-through mode, the same conditions
     * genTableOptions uses to write them.
     */
    @Override
    public boolean hasTableOptions()
    {
        boolean targetPT = m_model.isTargetPassThru();
        if (super.hasTableOptions()) return true;
        if((m_bulkload) && (!targetPT)) return true;
        if((m_insertBuff.length() > 0) && (!targetPT)) return true;
        if((m_bulkloadOptions.length() > 0) && (!targetPT)) return true;
        return false;
    }

    /**
     * When an alias exists its name replaces the underlying table name.
     */
    public String getDataTableName()
    {
        String tableName = "";
        if(isAliased())
            tableName = m_alias.getAliasName();
        else
            tableName = super.getDataTableName();
        return tableName;
    }

    /**
     * Only a PhysicalTable asks its code generator class for the name, using the model's
     * pass-through setting. If that lookup fails, the result stays the empty string. Any other
     * table type falls back to the alias-aware name.
     */
    public String getDataTableName(CodegenRequest cgReq)
    {
        String tableName = "";
        if(m_table instanceof PhysicalTable)
        {
            try
            {
                PhysicalTableCG tableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(m_table);
                tableName = tableCG.getTableName(cgReq, true, getSQLModel().isPassThrough());
            }
            catch (MdException exc)
            {
                if(getSQLModel().isSilentModeEnabled())
                    System.out.print(exc.getLocalizedMessage());
                else
                    MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
        else
            tableName = getDataTableName();

        return tableName;
    }


    public void moveDataToModel() throws MdException, RemoteException
    {
        super.moveDataToModel();
        // Without a Select object the three settings and m_options keep their current values.
        Select select = getParentQuery().getSelectObject();
        if(select != null)
        {
            PropertyHandler pHandler = createPropertyHandler(select);
            // A missing or unparseable bulkload value falls back to DEFAULT_BULKLOAD through
            // stringToBoolean.
            m_bulkload = pHandler.stringToBoolean(pHandler.getSpecificOptionValue(PROPERTY_NAME_BULKLOAD), DEFAULT_BULKLOAD);
            m_options = pHandler.getSpecificOptionValue("AdditionalOptions");
            m_insertBuff = pHandler.getSpecificOptionValue(PROPERTY_NAME_INSERTBUFF);
            m_bulkloadOptions = pHandler.getSpecificOptionValue(PROPERTY_NAME_BULKLOAD_OPTIONS);
        }
    }
    public void moveDataToStore() throws MdException, RemoteException
    {
        super.moveDataToStore();
        Select select = getParentQuery().getSelectObject();
        if(select != null)
        {
            PropertyHandler pHandler = createPropertyHandler(select);
            // The bulkload and insertbuff entries are stored with an "=" separator and 0, while
            // the two free-form option strings use an empty separator and 1.
            pHandler.setSpecificProperty(PROPERTY_NAME_BULKLOAD, pHandler.booleanToString(m_bulkload), PROPERTY_NAME_BULKLOAD, "=", 0, null);
            pHandler.setSpecificProperty("AdditionalOptions", m_options, "AdditionalOptions", "", 1, null);
            pHandler.setSpecificProperty(PROPERTY_NAME_INSERTBUFF, m_insertBuff, PROPERTY_NAME_INSERTBUFF, "=", 0, null);
            pHandler.setSpecificProperty(PROPERTY_NAME_BULKLOAD_OPTIONS, m_bulkloadOptions, PROPERTY_NAME_BULKLOAD_OPTIONS, "", 1, null);
        }
        // Runs whether or not a Select object exists, so the column association is always rebuilt.
        updateColumnList();
    }

    /**
     * Flushes and clears the table's association list, then adds back each TableColumn's column,
     * so the stored order follows m_columns.
     */
    private void updateColumnList() throws MdException, RemoteException
    {
        int size = m_columns.size();
        AssociationList aList = m_table.getColumns();
        aList.flushAll();
        aList.clear();
        for(int i=0;i<size;i++)
        {
           TableColumn tColumn = (TableColumn)m_columns.get(i);
           aList.addElement(tColumn.getColumn());

        }

    }

    /**
     * Removes the column and then reinserts it, with the index clamped to the list's range.
     * Example: with 4 columns, moving one to index 10 leaves 3 after removal, so the index becomes
     * 3 and the column goes last; a negative index puts it first. A column that was not in the
     * list is still inserted.
     */
    public void setColumnNumber(TableColumn tColumn, int newIndex)
    {
        m_columns.remove(tColumn);
        if(newIndex > m_columns.size())
            newIndex = m_columns.size();
        else if(newIndex < 0)
            newIndex = 0;
        m_columns.add(newIndex, tColumn);
    }

    /**
     * Returns null for a null classifier; callers must check for that, as remove does.
     */
    private PropertyHandler createPropertyHandler(ClassifierMap classifier)throws MdException, RemoteException
    {
        if(classifier != null) return new PropertyHandler(classifier, PROPERTY_SET_ROLE, true);
        return null;
    }

    public boolean isBulkload() {
        return m_bulkload;
    }

    public void setBulkload(boolean bulkload) {
        if(m_bulkload == bulkload)
            return;
        m_bulkload = bulkload;
        m_model.fireChangeEvent(this, BULKLOADCHANGED);
    }

    public String getBulkloadOptions() {
        return m_bulkloadOptions;
    }

    public void setBulkloadOptions(String bulkloadOptions) {
        // Strings are compared by reference here, so an equal but distinct string still replaces
        // the value and fires the event.
        if(m_bulkloadOptions == bulkloadOptions)
            return;
        m_bulkloadOptions = bulkloadOptions;
        m_model.fireChangeEvent(this, BULKLOADOPTIONSCHANGED);
    }

    public String getInsertBuff() {
        return m_insertBuff;
    }

    public void setInsertBuff(String insertBuff)
    {
        if(m_insertBuff == insertBuff)
            return;
        m_insertBuff = insertBuff;
        m_model.fireChangeEvent(this, INSERTBUFFCHANGED);

    }

    /**
     * Always true for target tables.
     */
    public boolean isChangeViewSupported()
    {
      return true;
    }

}
