package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An operand given as text, such as "CUSTOMERS.ID + 10". Columns are named by their full name,
 * table.column; the operand finds the columns it uses among the source tables of its query. It
 * is stored as a feature map whose source code is a text store holding the text.
 */
public class TextOperand implements OperandInterface {

    private static final String TRANSFORMROLE = "TextOperand"; //$NON-NLS-1$
    /**
     * Matches identifier.identifier, such as "CUSTOMERS.ID" in "CUSTOMERS.ID + 10". A name must
     * start with a letter or underscore, so "1.5" is not matched.
     */
    private static final Pattern QUALIFIEDNAME = Pattern.compile("([A-Za-z_][\\w]*)\\.([A-Za-z_][\\w]*)"); //$NON-NLS-1$

    private SimpleExpressionInterface m_parent;
    private String m_text;
    private FeatureMap m_featureMap;

    public TextOperand(SimpleExpressionInterface parent, String text) {
        m_parent = parent;
        // A null text becomes empty, so the other methods can trim and compare it without a null
        // check.
        m_text = text == null ? "" : text; //$NON-NLS-1$
    }

    /**
     * An operand to be loaded from its stored feature map.
     */
    public TextOperand(SimpleExpressionInterface parent, FeatureMap featureMap) {
        // The text stays empty until moveDataToModel reads it from the feature map.
        this(parent, ""); //$NON-NLS-1$
        m_featureMap = featureMap;
    }

    public String getText() {
        return m_text;
    }

    /**
     * The text, whose columns are named table.column.
     */
    public String getFullNamedText() {
        // Same as getText, since the text already names its columns in full.
        return m_text;
    }

    public void setParent(SimpleExpressionInterface expression) {
        m_parent = expression;
    }

    public SimpleExpressionInterface getParentExpression() {
        return m_parent;
    }

    public String getSQLCode(CodegenRequest cgReq, boolean resetPosition) {
        return m_text;
    }

    /**
     * resetPosition is not used; the text is added as written, with no positions recorded.
     */
    public CodegenRequest appendCode(CodegenRequest cgReq, boolean resetPosition) {
        return cgReq.addSourceCode(m_text);
    }

    public boolean hasText() {
        // Text of only spaces counts as no text.
        return m_text.trim().length() > 0;
    }

    private Query getQuery() {
        // Null without a parent, which makes getTableColumns empty and hasMissingTokens false.
        return m_parent == null ? null : m_parent.getParentQuery();
    }

    /**
     * Whole-word match, ignoring case. For the name "T.ID", "t.id + 1" matches, but "T.IDX" and
     * "ST.ID" do not, because a letter, digit or underscore touches the match. After a rejected
     * hit the search goes on from the next character.
     */
    private static boolean containsName(String text, String name) {
        String lowerText = text.toLowerCase();
        String lowerName = name.toLowerCase();
        int index = lowerText.indexOf(lowerName);
        while (index >= 0) {
            int end = index + lowerName.length();
            boolean startOk = index == 0 || !isNameChar(lowerText.charAt(index - 1));
            boolean endOk = end == lowerText.length() || !isNameChar(lowerText.charAt(end));
            if (startOk && endOk)
                return true;
            index = lowerText.indexOf(lowerName, index + 1);
        }
        return false;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /**
     * The columns of the query's source tables that the text names as table.column.
     */
    public List getTableColumns() {
        List list = new ArrayList();
        Query query = getQuery();
        // With no query or no text there are no columns to find.
        if (query == null || m_text.length() == 0)
            return list;
        List tables = query.getAllSourceTables();
        for (int i = 0; i < tables.size(); i++) {
            // The columns come back in the order of the query's source tables, then of each
            // table's columns.
            List columns = ((AbstractTable) tables.get(i)).getTableColumns();
            for (int j = 0; j < columns.size(); j++) {
                TableColumn column = (TableColumn) columns.get(j);
                if (containsName(m_text, column.getFullColumnName()))
                    list.add(column);
            }
        }
        return list;
    }

    /**
     * True when the text names a table.column that is not a column of the query's source tables.
     */
    public boolean hasMissingTokens() {
        Query query = getQuery();
        // An operand without a query reports nothing missing, so validate returns true for it.
        if (query == null)
            return false;
        List columns = getTableColumns();
        Matcher matcher = QUALIFIEDNAME.matcher(m_text);
        // Every table.column in the text must equal, ignoring case, the full name of a column
        // found by getTableColumns. For "CUSTOMERS.ID + ORDERS.X", where ORDERS has no column X,
        // this returns true.
        while (matcher.find()) {
            String name = matcher.group();
            boolean found = false;
            for (int i = 0; i < columns.size() && !found; i++) {
                found = ((TableColumn) columns.get(i)).getFullColumnName().equalsIgnoreCase(name);
            }
            if (!found)
                return true;
        }
        return false;
    }

    public boolean validate() {
        return !hasMissingTokens();
    }

    public boolean containsSourceTable(TableInterface table) {
        // The table is found only through the columns the text names; text that names no column
        // never contains a table.
        List columns = getTableColumns();
        for (int i = 0; i < columns.size(); i++) {
            if (((TableColumn) columns.get(i)).containsSourceTable(table))
                return true;
        }
        return false;
    }

    public Root getMetadataObject() {
        return m_featureMap;
    }

    public String getOperandType() {
        return TRANSFORMROLE;
    }

    public OperandInterface copyOperand() {
        // The copy has no parent and no feature map, so it writes nothing until it gets a parent,
        // and then it creates metadata of its own instead of sharing the original's.
        return new TextOperand(null, m_text);
    }

    public void moveDataToModel() throws MdException, RemoteException {
        // Without a feature map the current text is kept.
        if (m_featureMap == null)
            return;
        Object text = m_featureMap.getSourceCode();
        // A source code that is not a text store, or a stored null, both load as empty text.
        m_text = (text instanceof TextStore) ? ((TextStore) text).getStoredText() : ""; //$NON-NLS-1$
        if (m_text == null)
            m_text = ""; //$NON-NLS-1$
    }

    /**
     * Writes the text to the feature map's text store, creating both when needed. Nothing is
     * written while the operand has no parent expression, since the store comes from its model.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        // Without a parent there is no model to give the object store and repository id, so
        // nothing is created or written.
        if (m_parent == null || m_parent.getSQLModel() == null)
            return;
        SQLModel model = m_parent.getSQLModel();
        MdObjectStore store = model.getObjectStore();
        String reposId = model.getRepositoryId();
        // The feature map is created only once; later calls reuse it and only overwrite the stored
        // text.
        if (m_featureMap == null) {
            m_featureMap = (FeatureMap) Workspace.getMdFactory().createComplexMetadataObject(
                    store, TRANSFORMROLE, "FeatureMap", reposId); //$NON-NLS-1$
            m_featureMap.setTransformRole(TRANSFORMROLE);
        }
        TextStore textStore = (TextStore) m_featureMap.getSourceCode();
        if (textStore == null) {
            textStore = (TextStore) Workspace.getMdFactory().createComplexMetadataObject(
                    store, TRANSFORMROLE, "TextStore", reposId); //$NON-NLS-1$
            textStore.setTextRole(TRANSFORMROLE);
            m_featureMap.setSourceCode(textStore);
        }
        textStore.setStoredText(m_text);
    }

    /**
     * Removes the feature map and its text store from the store.
     */
    public void dispose() {
        if (m_featureMap == null)
            return;
        try {
            MdObjectStore store = m_featureMap.getObjectStore();
            Object text = m_featureMap.getSourceCode();
            // The text store is removed before the feature map that holds it.
            if (text instanceof TextStore)
                store.removeObjectFromStore((TextStore) text, null);
            store.removeObjectFromStore(m_featureMap, null);
            // Cleared only after both removals succeed, so a later dispose does nothing, while one
            // after a failure tries again.
            m_featureMap = null;
        } catch (MdException me) {
            // In silent mode the error is only printed; otherwise it is shown to the user.
            if (m_parent != null && m_parent.getSQLModel() != null && m_parent.getSQLModel().isSilentModeEnabled())
                System.out.print(me.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(me, "Deleting"); //$NON-NLS-1$
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Operands are equal when their texts are, ignoring case and outer spaces.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof TextOperand))
            return false;
        // For example, " a.x " and "A.X" are equal.
        return m_text.trim().equalsIgnoreCase(((TextOperand) obj).m_text.trim());
    }

    public int hashCode() {
        // Hashes the trimmed, lower-cased text, so " a.x " and "A.X" get the same hash.
        return m_text.trim().toLowerCase().hashCode();
    }

    public String toString() {
        return m_text;
    }
}
