package com.ralnoro.wadmin.transforms.lookup.visuals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import javax.swing.Icon;

/**
 * This is a temporary column.
 */
class TempColumn {
    private static WAdminResource bundle = // to hold resource bundle contents
        WAdminResource.getBundle(TempColumn.class);

    // Names of the temporary columns used for lookup exception handling.
    public static final String SOURCE_ROW = "etls_source_row";
    public static final String LOOKUP_TABLE = "etls_lookup_table";
    public static final String EXCEPTION_CONDITION = "etls_exception_cond";
    public static final String EXCEPTION_ACTION = "etls_exception_action";

    private String m_sDisplayName = null;
    private String m_sDesc = null;
    private String m_sName = null;
    private int m_iSASType;
    private int m_iLength;

    /**
     * Any name other than the four constants leaves display name and description null and type and
     * length 0.
     */
    public TempColumn(String sColumnType) {
        m_sName = sColumnType;
        if (sColumnType.equals(SOURCE_ROW)) {
            m_sDisplayName = bundle.getString("TempColumn.SourceRowColumnName.txt");
            m_sDesc = bundle.getString("TempColumn.SourceRowColumnDesc.txt");
            // Type 1 with length 8 is used for the source row; the other three use type 0 with a
            // fixed length (41 or 32).
            m_iSASType = 1;
            m_iLength = 8;
        } else if (sColumnType.equals(LOOKUP_TABLE)) {
            m_sDisplayName = bundle.getString("TempColumn.LookupTableColumnName.txt");
            m_sDesc = bundle.getString("TempColumn.LookupTableColumnDesc.txt");
            m_iSASType = 0;
            m_iLength = 41;
        } else if (sColumnType.equals(EXCEPTION_CONDITION)) {
            m_sDisplayName = bundle.getString("TempColumn.ExceptionConditionColumnName.txt");
            m_sDesc = bundle.getString("TempColumn.ExceptionConditionColumnDesc.txt");
            m_iSASType = 0;
            m_iLength = 32;
        } else if (sColumnType.equals(EXCEPTION_ACTION)) {
            m_sDisplayName = bundle.getString("TempColumn.ExceptionActionColumnName.txt");
            m_sDesc = bundle.getString("TempColumn.ExceptionActionColumnDesc.txt");
            m_iSASType = 0;
            m_iLength = 32;
        }
    }

    /**
     * Creates a string literal representation of the object. The method returns
     * the <code>String</code> getDisplayName().
     * 
     * @return type <code>String</code> The string representation of the field
     */
    public String toString() {
        return getDisplayName();
    }

    /**
     * The method getName.
     * 
     * @return <code>String</code> The name of this column
     */
    public String getName() {
        return m_sName;
    }

    /**
     * The method getType.
     * 
     * @return <code>int</code> The type of this column
     */
    public int getType() {
        return m_iSASType;
    }

    /**
     * The method getLength.
     * 
     * @return <code>int</code> The length of this column
     */
    public int getLength() {
        return m_iLength;
    }

    /**
     * Get the name to use when displaying this column.
     */
    public String getDisplayName() {
        return m_sDisplayName;
    }

    /**
     * Get the icon to be used to represent this column in the UI.
     */
    public Icon getIcon() {
        // The icon follows the type, so an unknown column gets the icon for type 0.
        return WsColumnMetadataUtil.getColumnTypeIcon(m_iSASType);
    }

    /**
     * Get the tooltip to use when displaying this column.
     */
    public String getToolTip() {
        return m_sDesc;
    }

    /**
     * Set the attributes of the passed in IColumn to match this temporary column
     */
    public void setColumnAttributes(IColumn column) {
        column.setName(m_sName);
        column.setDescription(m_sDesc);
        column.setType(m_iSASType);
        column.setLength(m_iLength);
    }

    /**
     * The method equals.
     * 
     * @param c
     *            the <code>IColumn</code> for comparison
     * @return <code>boolean</code> The column is equivalent to this column
     */
    public boolean equals(IColumn c) {
        // This overloads Object.equals instead of overriding it, so collections that call
        // equals(Object) fall back to identity. The description is not compared.
        return m_sName.equals(c.getName()) && m_iSASType == c.getType() && m_iLength == c.getLength();
    }

    /**
     * The lowercase name means this does not override hashCode.
     */
    public int hashcode() {
        return super.hashCode();
    }

}
