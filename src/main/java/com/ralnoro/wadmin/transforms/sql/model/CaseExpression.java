/*
 * Models one when/then branch of a case statement, held in memory as two operands and persisted as
 * a metadata feature map. A branch is built empty, under a CaseStatement parent, or from a stored
 * feature map. For a stored one, moveDataToModel loads the when operand from the map's first
 * source transformation and the then operand from its first target transformation. Every operand
 * that gets attached passes through setOperandImpl, which reparents it and gives nested case
 * statements and subqueries this branch's model and query. moveDataToStore writes the operands
 * back, creating the map on first save, and every edit notifies the parent statement with
 * CASESTATEMENTCHANGED.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * One "when &lt;operand&gt; then &lt;operand&gt;" branch of a case statement. It is stored as a
 * feature map with the transform role CaseWhenThen; the when operand's metadata object is its
 * source transformation and the then operand's its target transformation.
 */
public class CaseExpression extends AbstractSimpleExpression {

    /**
     * Role given to a feature map created on first store, both when creating it and through
     * setTransformRole.
     */
    protected static final String TRANSFORMROLE = "CaseWhenThen"; //$NON-NLS-1$

    private CaseStatement m_parent;
    private OperandInterface m_whenOperand;
    private OperandInterface m_thenOperand;
    /**
     * Null until the branch is loaded from a stored map or first stored; dispose sets it back to
     * null once the map is removed from the store.
     */
    private FeatureMap m_featureMap;

    public CaseExpression() {
    }

    /**
     * No model is set here, but the undoable setters and moveDataToStore call getSQLModel()
     * without a null check, so setSQLModel must come first.
     */
    public CaseExpression(CaseStatement parent) {
        m_parent = parent;
    }

    /**
     * A branch to be loaded from its stored feature map.
     */
    public CaseExpression(FeatureMap featureMap) {
        m_featureMap = featureMap;
    }

    public CaseStatement getParent() {
        return m_parent;
    }

    public void setParent(CaseStatement parent) {
        m_parent = parent;
    }

    public FeatureMap getFeatureMap() {
        return m_featureMap;
    }

    public OperandInterface getWhenOperand() {
        return m_whenOperand;
    }

    public OperandInterface getThenOperand() {
        return m_thenOperand;
    }

    /**
     * Replaces the when operand; the old one is freed.
     */
    public void setWhenOperand(OperandInterface operand) {
        // The old operand is disposed, not kept; passing null clears the branch side.
        if (m_whenOperand != null)
            m_whenOperand.dispose();
        m_whenOperand = setOperandImpl(operand);
        fireChanged();
    }

    public void setThenOperand(OperandInterface operand) {
        if (m_thenOperand != null)
            m_thenOperand.dispose();
        m_thenOperand = setOperandImpl(operand);
        fireChanged();
    }

    /**
     * Replaces the when operand, keeping the old one on the model's undoable list.
     */
    public void undoableSetWhenOperand(OperandInterface operand) {
        // Unlike setWhenOperand, the old operand is only detached and put on the model's undoable
        // list instead of being disposed, and the incoming operand is taken off that list.
        if (m_whenOperand != null) {
            m_whenOperand.setParent(null);
            getSQLModel().addUndoableObject(m_whenOperand);
        }
        m_whenOperand = setOperandImpl(operand);
        getSQLModel().removeUndoableObject(operand);
        fireChanged();
    }

    public void undoableSetThenOperand(OperandInterface operand) {
        if (m_thenOperand != null) {
            m_thenOperand.setParent(null);
            getSQLModel().addUndoableObject(m_thenOperand);
        }
        m_thenOperand = setOperandImpl(operand);
        getSQLModel().removeUndoableObject(operand);
        fireChanged();
    }

    /**
     * Null passes straight through so setters can clear a side; a nested CaseStatement gets model,
     * query and clause, a SubQuery only model and query.
     */
    private OperandInterface setOperandImpl(OperandInterface operand) {
        if (operand == null)
            return null;
        operand.setParent(this);
        if (operand instanceof CaseStatement) {
            ((CaseStatement) operand).setSQLModel(getSQLModel());
            ((CaseStatement) operand).setParentQuery(getParentQuery());
            // A parentless branch, such as one made by copyExpression, leaves a nested case
            // statement without a parent clause.
            if (m_parent != null)
                ((CaseStatement) operand).setParentClause(m_parent.getParentClause());
        }
        if (operand instanceof SubQuery) {
            ((SubQuery) operand).setSQLModel(getSQLModel());
            ((SubQuery) operand).setParentQuery(getParentQuery());
        }
        return operand;
    }

    private void fireChanged() {
        // A branch with no parent statement fires nothing, so copies and loaded branches change
        // silently.
        if (m_parent != null)
            m_parent.fireChangeEvent(m_parent, CaseStatement.CASESTATEMENTCHANGED);
    }

    public List getTableColumns() {
        List list = new ArrayList();
        if (m_whenOperand != null)
            list.addAll(m_whenOperand.getTableColumns());
        if (m_thenOperand != null)
            list.addAll(m_thenOperand.getTableColumns());
        return list;
    }

    /**
     * If the operands render as a and b the result is "when a then b\n"; a missing operand leaves
     * its slot empty, as in "when  then b\n".
     */
    public String getSQLCode(CodegenRequest cgReq, boolean resetPosition) {
        StringBuffer sb = new StringBuffer("when "); //$NON-NLS-1$
        if (m_whenOperand != null)
            sb.append(m_whenOperand.getSQLCode(cgReq, resetPosition));
        sb.append(" then "); //$NON-NLS-1$
        if (m_thenOperand != null)
            sb.append(m_thenOperand.getSQLCode(cgReq, resetPosition));
        sb.append("\n"); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * Writes the same text as getSQLCode straight into the request and returns the request from
     * the final append.
     */
    public CodegenRequest appendCode(CodegenRequest cgReq, boolean resetPosition) {
        cgReq.addSourceCode("when "); //$NON-NLS-1$
        if (m_whenOperand != null)
            m_whenOperand.appendCode(cgReq, resetPosition);
        cgReq.addSourceCode(" then "); //$NON-NLS-1$
        if (m_thenOperand != null)
            m_thenOperand.appendCode(cgReq, resetPosition);
        return cgReq.addSourceCode("\n"); //$NON-NLS-1$
    }

    public boolean containsSourceTable(TableInterface table) {
        return (m_whenOperand != null && m_whenOperand.containsSourceTable(table))
                || (m_thenOperand != null && m_thenOperand.containsSourceTable(table));
    }

    /**
     * Copies the branch with copies of its operands; the copy has no parent.
     */
    public SimpleExpressionInterface copyExpression() {
        // The no-arg constructor leaves the copy without parent or feature map, so storing the
        // copy creates a new map instead of reusing this one.
        CaseExpression copy = new CaseExpression();
        copy.setSQLModel(getSQLModel());
        copy.setParentQuery(getParentQuery());
        if (m_whenOperand != null)
            copy.m_whenOperand = copy.setOperandImpl(m_whenOperand.copyOperand());
        if (m_thenOperand != null)
            copy.m_thenOperand = copy.setOperandImpl(m_thenOperand.copyOperand());
        return copy;
    }

    /**
     * A branch needs both operands, each valid.
     */
    public boolean validate() {
        // Checked in order: both present, both with text, then each operand's own validate.
        if (m_whenOperand == null || m_thenOperand == null)
            return false;
        if (!m_whenOperand.hasText() || !m_thenOperand.hasText())
            return false;
        return m_whenOperand.validate() && m_thenOperand.validate();
    }

    public String toString() {
        return "when " + m_whenOperand + " then " + m_thenOperand; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void moveDataToModel() throws MdException, RemoteException {
        // A branch never stored keeps whatever operands it already has.
        if (m_featureMap == null)
            return;
        m_whenOperand = loadOperand(m_featureMap.getSourceTransformations());
        m_thenOperand = loadOperand(m_featureMap.getTargetTransformations());
    }

    private OperandInterface loadOperand(List objects) throws MdException, RemoteException {
        // Only the first object of each list is read; the type name is matched case-insensitively,
        // and an unrecognised type yields a null operand.
        if (objects.isEmpty())
            return null;
        Root object = (Root) objects.get(0);
        String type = object.getCMetadataType();
        OperandInterface operand = null;
        if (type.equalsIgnoreCase("FeatureMap")) //$NON-NLS-1$
            operand = new TextOperand(this, (FeatureMap) object);
        else if (type.equalsIgnoreCase("QueryTable")) //$NON-NLS-1$
            operand = new SubQuery((QueryTable) object);
        else if (type.equalsIgnoreCase("ClassifierMap")) //$NON-NLS-1$
            operand = new CaseStatement((ClassifierMap) object);
        if (operand == null)
            return null;
        operand = setOperandImpl(operand);
        // The operand is attached before its own load, so it already sees this branch's model and
        // query.
        operand.moveDataToModel();
        return operand;
    }

    /**
     * Stores the operands, then links their metadata objects to the branch's feature map.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        SQLModel model = getSQLModel();
        // The map is created only on the first store; later stores reuse it.
        if (m_featureMap == null) {
            m_featureMap = (FeatureMap) Workspace.getMdFactory().createComplexMetadataObject(
                    model.getObjectStore(), TRANSFORMROLE, "FeatureMap", model.getRepositoryId()); //$NON-NLS-1$
            m_featureMap.setTransformRole(TRANSFORMROLE);
        }
        // Both association lists are emptied and flushed before re-adding, so each store leaves at
        // most one source and one target.
        AssociationList sources = m_featureMap.getSourceTransformations();
        sources.removeAllElements();
        sources.flushAll();
        AssociationList targets = m_featureMap.getTargetTransformations();
        targets.removeAllElements();
        targets.flushAll();
        if (m_whenOperand != null) {
            m_whenOperand.moveDataToStore();
            // An operand that still has no metadata object after its own store is left out of the
            // map.
            if (m_whenOperand.getMetadataObject() != null)
                sources.add(m_whenOperand.getMetadataObject());
        }
        if (m_thenOperand != null) {
            m_thenOperand.moveDataToStore();
            if (m_thenOperand.getMetadataObject() != null)
                targets.add(m_thenOperand.getMetadataObject());
        }
    }

    /**
     * Frees the operands and removes the feature map from the store.
     */
    public void dispose() {
        if (m_whenOperand != null) {
            m_whenOperand.dispose();
            m_whenOperand = null;
        }
        if (m_thenOperand != null) {
            m_thenOperand.dispose();
            m_thenOperand = null;
        }
        // The operands are freed even when no map was ever stored.
        if (m_featureMap == null)
            return;
        try {
            m_featureMap.getObjectStore().removeObjectFromStore(m_featureMap, null);
            // Stays set when removal throws, so the map is still referenced after a failed delete.
            m_featureMap = null;
        } catch (MdException me) {
            // In silent mode the message goes to standard output instead of through MessageUtil.
            if (getSQLModel() != null && getSQLModel().isSilentModeEnabled())
                System.out.print(me.getLocalizedMessage());
            else
                MessageUtil.displayMetadataExceptionMessage(me, "Deleting"); //$NON-NLS-1$
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
}
