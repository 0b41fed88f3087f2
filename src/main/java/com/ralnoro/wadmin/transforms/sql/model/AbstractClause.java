package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

/**
 * Base of the clauses of the SQL model. It holds the model and the query the clause belongs to,
 * the clause's description, and where the clause's code starts and ends in the last generated
 * code.
 */
public abstract class AbstractClause implements ClauseInterface {

    private SQLModel m_sqlModel;
    private Query m_parentQuery;
    /**
     * Never null; the setter stores null as "".
     */
    private String m_description = ""; //$NON-NLS-1$
    /**
     * Both positions stay 0 until the clause's code is generated.
     */
    private int m_startingPosition = 0;
    private int m_endingPosition = 0;

    public SQLModel getSQLModel() {
        return m_sqlModel;
    }

    public void setSQLModel(SQLModel model) {
        m_sqlModel = model;
    }

    public Query getParentQuery() {
        return m_parentQuery;
    }

    public void setParentQuery(Query query) {
        m_parentQuery = query;
    }

    public Query getQuery() {
        return getParentQuery();
    }

    /**
     * The icon a clause node shows: the image named "&lt;class&gt;.node.image" in the texts of
     * the clause's package.
     */
    public Icon getIcon() {
        // The key uses the subclass's bare class name and that subclass's own bundle, so every
        // subclass needs its own "<name>.node.image" entry.
        return WAdminResource.getBundle(getClass()).getImageIcon(getClass().getSimpleName() + ".node.image"); //$NON-NLS-1$
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description == null ? "" : description; //$NON-NLS-1$
    }

    public int getStartingPosition() {
        return m_startingPosition;
    }

    public void setStartingPosition(int position) {
        m_startingPosition = position;
    }

    public int getEndingPosition() {
        return m_endingPosition;
    }

    public void setEndingPosition(int position) {
        m_endingPosition = position;
    }
}
