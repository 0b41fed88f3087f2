package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the SQL case statement. It also represents the case
 * expression that contains a case statement. All case expressions are treated the
 * same.
 */
public class CaseStatement extends AbstractSimpleExpression implements OperandInterface
{

    public static final String CASESTATEMENTCHANGED = "CaseStatementChanged";
    
    protected static final String TRANSFORMROLE = "CaseStatement";

    private static final String CASEFEATUREMAPROLE = "CaseExpression";

    private static final String ELSEFEATUREMAPROLE= "CaseElse";

    /**
     * Reference to the parent expression.
     */
    private SimpleExpressionInterface m_parent;

    /**
     * Reference to the clause object that owns this class.
     */
    private AbstractClause m_parentClause;

    /**
     * CASE <operand>
     */
    private OperandInterface m_caseOperand;

    /**
     * List of <code>CaseExpression</code> objects. These objects are in the order
     * they appear in the code.
     */
    private List m_caseExpressions = new ArrayList();

    /**
     * This stays null until validate() has run once, so getInvalidExpresionPositions returns null
     * before then.
     */
    private List m_invalidExpressionPositions;

    /**
     * ELSE <operand>
     */
    private OperandInterface m_elseOperand;

    /**
     * ClassifierMap object that is representing this case statement.
     */
    private ClassifierMap m_classifierMap;

    /**
     * List of listeners.
     */
    private List m_listeners = new ArrayList();

    /**
     * Constructor.
     */
    public CaseStatement()
    {

    }

    /**
     * Constructor used when import an existing CaseStatement.
     *
     */
    public CaseStatement(ClassifierMap classifierMap)
    {  
        this();
        m_classifierMap = classifierMap;

    }

    /**
     * Set the operand for the case part. The previous case operand is disposed.
     * The parent of this operand is set to be the CaseStatement.
     *
     * @param operand the operand to set
     */
    public void setCaseOperand(OperandInterface operand)
    {
        //remove the old case operand from the MetaData
        if (m_caseOperand != null)
            m_caseOperand.dispose();
        
        //set the new one
        m_caseOperand = setOperandImpl(operand);
        
        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }

    /**
     * This call can be used to undo changes to the case operand. Undo will work here as long as the
     * operand being passed in points to an operand already being used by this class; that is what occurrs
     * when modifiying an existing expression. <code>setCaseOperand()</code> should generally be used
     * for adding an operand that is not currently managed by this class; undo will probably not work properly
     * if a new operand (that is not managed by this class) is added with this call.
     * 
     * @param operand operand to set as the case operand
     */
    public void undoableSetCaseOperand(OperandInterface operand)
    {
        //store the old case operand to the undoable list
        if (m_caseOperand != null)
        {
            // The old operand is detached and parked on the model's undoable list and is not
            // disposed, so an undo can reattach it.
            m_caseOperand.setParent(null);
            getSQLModel().addUndoableObject((SQLObjectInterface)m_caseOperand);
        }
        
        //set the new one and take it off the undoable list
        m_caseOperand = setOperandImpl(operand);
        // The incoming operand may be one that was parked earlier by an undo step. It is taken off
        // the undoable list because it is live again.
        getSQLModel().removeUndoableObject((SQLObjectInterface)operand);
        
        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }
    
    public OperandInterface getCaseOperand()
    {
        return m_caseOperand;
    }

    /**
     * Set the else operand.
     *
     * @param operand teh else operand.
     */
    public void setElseOperand(OperandInterface operand)
    {
        if (m_elseOperand != null)
            m_elseOperand.dispose();
        
        m_elseOperand = setOperandImpl(operand);
        
        fireChangeEvent(this, CASESTATEMENTCHANGED);    
    }

    /**
     * This call can be used to undo changes to the else operand. Undo will work here as long as the
     * operand being passed in points to an operand already being used by this class; that is what occurrs
     * when modifiying an existing expression. <code>setElseOperand()</code> should generally be used
     * for adding an operand that is not currently managed by this class; undo will probably not work properly
     * if a new operand (that is not managed by this class) is added with this call.
     * 
     * @param operand operand to set as the else operand
     */
    public void undoableSetElseOperand(OperandInterface operand)
    {
        if (m_elseOperand != null)
        {
            m_elseOperand.setParent(null);
            getSQLModel().addUndoableObject((SQLObjectInterface)m_elseOperand);
        }
        
        m_elseOperand = setOperandImpl(operand);
        getSQLModel().removeUndoableObject((SQLObjectInterface)operand);
        
        fireChangeEvent(this, CASESTATEMENTCHANGED);    
    }
    
    /**
     * @return the else operand
     */
    public OperandInterface getElseOperand()
    {
        return m_elseOperand;
    }

    /**
     * The purpose of this is to share the logic between the case and else operands.
     * 
     * @param operand operand
     * 
     * @return the set operand (set its parent to this object)
     */
    private OperandInterface setOperandImpl(OperandInterface operand)
    {
        // The operand must not be null. The parent is always set. A nested CaseStatement or
        // SubQuery also inherits this statement's model, query and clause so that it can later
        // store and dispose itself.
        operand.setParent(this);

        if (operand instanceof CaseStatement)
        {
            ((CaseStatement)operand).setSQLModel(getSQLModel());
            ((CaseStatement)operand).setParentQuery(getParentQuery());
            ((CaseStatement)operand).setParentClause(getParentClause());
        }

        if (operand instanceof SubQuery)
        {
            ((SubQuery)operand).setSQLModel(getSQLModel());
            ((SubQuery)operand).setParentQuery(getParentQuery());
            ((SubQuery)operand).setParentClause(getParentClause());
        }

        return operand;       
    }
    
    /**
     * @return a List of expressions
     */
    public List getExpressions()
    {
        return m_caseExpressions;
    }

    /**
     * This method returns a list of <code>TableColumn</code> objects that this case statement
     * contains, collected from its case expressions, case operand and else operand.
     *
     * @return A List of <code>TableColumn</code> objects used by this class; an empty list if the
     *         object doesn't contain any table columns.
     */
    public List getTableColumns()
    {
        List newList = new ArrayList();

        if (m_caseExpressions != null)
        {
            CaseExpression expr;

            for (int i = 0; i < m_caseExpressions.size(); i++)
            {
                expr = (CaseExpression) m_caseExpressions.get(i);
                newList.addAll(expr.getTableColumns());
            }
        }

        if (m_caseOperand != null)
            newList.addAll(m_caseOperand.getTableColumns());

        if (m_elseOperand != null)
            newList.addAll(m_elseOperand.getTableColumns());

        return newList;
    }

    /**
     * Replace the case expressions with the given list of CaseExpressions.
     *
     * @param expressions a List of CaseExpressions
     */
    public void setExpressions(List expressions)
    {
        if (expressions == null)
            return;

        expressions = new ArrayList(expressions);

		if(m_caseExpressions == null)
			m_caseExpressions = new ArrayList();
		else
			m_caseExpressions.clear();

		CaseExpression expr;

		for (int i = 0; i < expressions.size(); i++)
		{
			expr = (CaseExpression) expressions.get(i);
			// The new list takes ownership of each element and reparents it. A null argument
			// leaves the current expressions untouched and fires no event. Every element must be a
			// CaseExpression, or the cast fails.
			expr.setParent(this);
			expr.setParentQuery(getParentQuery());
			expr.setSQLModel(getSQLModel());

			m_caseExpressions.add(expr);
		}

		fireChangeEvent(this, CASESTATEMENTCHANGED);
    }

    /**
     * Add a CaseExpression to this class. The CaseExpression is added to a
     * List in this class. Initially a case expression has no When and Then
     * operand. The sequence of the case expressions is important here.
     * Therefore this method simple adds the new case expression as the last of
     * the case expressions.
     *
     * @param expression
     */
    public void addExpression(CaseExpression expression)
    {
        if (expression == null)
            return;

        if (m_caseExpressions == null)
            m_caseExpressions = new ArrayList();

        expression.setParent(this);
        expression.setSQLModel(getSQLModel());
        expression.setParentQuery(getParentQuery());

        m_caseExpressions.add(expression);

        //remove the expression from the undoable list
        getSQLModel().removeUndoableObject(expression);
        
        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }

    /**
     * Add a CaseExpression to this class. The CaseExpression is inserted into
     * the List of this class at the given index. Initially a case expression
     * has no When and Then operand.
     *
     * @param index position to insert the expression at
     * @param expression
     */
    public void addExpression(int index, CaseExpression expression)
    {
        if (expression == null)
            return;

        if (m_caseExpressions == null)
            m_caseExpressions = new ArrayList();

        expression.setParent(this);
        expression.setSQLModel(getSQLModel());
        expression.setParentQuery(getParentQuery());

        // The index must be in the range 0 to size(), or the list throws
        // IndexOutOfBoundsException.
        m_caseExpressions.add(index, expression);

        //remove the expression from the undoable list
        getSQLModel().removeUndoableObject(expression);
        
        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }
    
    /**
     * Move the case expression from oldIndex to newIndex.
     *
     * @param oldIndex old index position
     * @param newIndex new index position
     */
    public void moveCaseExpression(int oldIndex, int newIndex)
    {
        // newIndex refers to positions after the removal. For example, in a list of 3, moving 0 to
        // 2 puts the element last.
        CaseExpression expression = (CaseExpression)m_caseExpressions.remove(oldIndex);
        m_caseExpressions.add(newIndex, expression);
        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }

    /**
     * Remove the CaseExpression. Simply remove it from the List.
     * This operation is peristed to the MetaData immediately. It's not
     * undoable. To store the removed expression away for undo purpose,
     * the <code>undoableRemoveExpression(CaseExpression)</code> method must
     * be used.
     *
     * @param expression
     */
    public void removeExpression(CaseExpression expression)
    {
        m_caseExpressions.remove(expression);

        //dispose of the object; it is removed from the MetaData right away
        expression.dispose();
        expression = null;

        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }

    /**
     * Remove the CaseExpression from the List and store it to the undoable
     * list instead of disposing it.
     *
     * @param expression
     */
    public void undoableRemoveExpression(CaseExpression expression)
    {
        m_caseExpressions.remove(expression);

        //stored to the undoable list
        expression.setParent(null);
        getSQLModel().addUndoableObject(expression);

        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }
    
    /**
     * Remove the CaseExpression. Simply remove it from the List.
     * This operation is peristed to the MetaData immediately. It's not
     * undoable. To store the removed expression away for undo purpose,
     * the <code>undoableRemoveExpression(int)</code> method must
     * be used.
     *
     * @param index index of the case expression to remove
     */
    public void removeExpression(int index)
    {
        CaseExpression expression = (CaseExpression)m_caseExpressions.remove(index);

        //dispose of the object; it is removed from the MetaData right away
        expression.dispose();
        expression = null;

        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }

    /**
     * Remove the CaseExpression at the given index from the List and store it
     * to the undoable list instead of disposing it.
     *
     * @param index index of the case expression to remove
     */
    public void undoableRemoveExpression(int index)
    {
        CaseExpression expression = (CaseExpression)m_caseExpressions.remove(index);

        //stored to the undoable list
        expression.setParent(null);
        getSQLModel().addUndoableObject(expression);

        fireChangeEvent(this, CASESTATEMENTCHANGED);
    }
    
    /**
     * @return the ClassifierMap representing this case statement
     */
    public ClassifierMap getClassifierMap()
    {
        return m_classifierMap;
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#getSQLCode(com.ralnoro.codegen.CodegenRequest, boolean)
     */
    public String getSQLCode(CodegenRequest cgReq, boolean resetPosition)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("case ");

        if (m_caseOperand != null)
            sb.append(m_caseOperand.getSQLCode(cgReq, resetPosition));

        sb.append("\n");

        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            CaseExpression caseExpr = (CaseExpression) m_caseExpressions.get(i);
            sb.append(caseExpr.getSQLCode(cgReq, resetPosition));
        }

        if (m_elseOperand != null)
        {
            sb.append("else ");
            sb.append(m_elseOperand.getSQLCode(cgReq, resetPosition));
            sb.append("\n");
        }

        sb.append("end\n");
        return sb.toString();
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#appendCode(com.ralnoro.codegen.CodegenRequest, boolean)
     */
    public CodegenRequest appendCode(CodegenRequest cgReq, boolean resetPosition)
    {
        // Unlike getSQLCode, this writes case and else operands only when they are TextOperands
        // with non-empty text. A subquery or nested case in those positions is left out of the
        // generated code.
        cgReq.addSourceCode("case ");

        // only a non-empty text case operand is written
        if (m_caseOperand != null && m_caseOperand instanceof TextOperand)
        {
            String text = ((TextOperand)m_caseOperand).getText();
            if (text.length() > 0)
                m_caseOperand.appendCode(cgReq, resetPosition);
        }

        // The when-then lines are indented one level. The unIndent before "end" must stay paired
        // with this indent.
        cgReq.addSourceCode("\n").indent();

        //append each expression
        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            CaseExpression caseExpr = (CaseExpression) m_caseExpressions.get(i);
            caseExpr.appendCode(cgReq, resetPosition);
        }

        if (m_elseOperand != null && m_elseOperand instanceof TextOperand)
        {
            String text  = ((TextOperand)m_elseOperand).getText();
            if (text.length() > 0)
            {
                cgReq.addSourceCode("else ");
                m_elseOperand.appendCode(cgReq, resetPosition).addSourceCode("\n");
            }
        }

        cgReq.unIndent().addSourceCode("end");
        return cgReq;
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#hasText()
     */
    public boolean hasText()
    {
        // A case statement always counts as having text, even with no branches.
        return true;
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#getMetadataObject()
     */
    public Root getMetadataObject()
    {
        return m_classifierMap;
    }

    /**
     * @return CaseOperand
     */
    public String getOperandType()
    {
        return "CaseOperand";
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.SimpleExpressionInterface#hasMissingTokens()
     */
    public boolean hasMissingTokens()
    {
        if (m_caseOperand != null && m_caseOperand.hasMissingTokens())
            return true;

        if (m_elseOperand != null && m_elseOperand.hasMissingTokens())
            return true;

        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            CaseExpression expr = (CaseExpression) m_caseExpressions.get(i);
            // Every case expression is assumed to hold non-null when and then operands.
            if (expr.getWhenOperand().hasMissingTokens() ||
                    expr.getThenOperand().hasMissingTokens())
                return true;
        }

        return false;
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.SimpleExpressionInterface#toString()
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("case ");

        if (m_caseOperand != null)
            sb.append(m_caseOperand.toString());

        sb.append("\n");

        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            CaseExpression caseExpr = (CaseExpression) m_caseExpressions.get(i);
            sb.append(caseExpr.toString());
            sb.append("\n");
        }

        if (m_elseOperand != null)
        {
            sb.append("else ");
            sb.append(m_elseOperand.toString());
            sb.append("\n");
        }

        sb.append("end\n");
        return sb.toString();
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#copyOperand()
     */
    public OperandInterface copyOperand()
    {
        CaseStatement caseStmt = new CaseStatement();
        caseStmt.setSQLModel(getSQLModel());
        caseStmt.setParentQuery(getParentQuery());
        caseStmt.setParentClause(getParentClause());

        CaseExpression expr;

        // Copy all case when, then expressions.
        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            expr = (CaseExpression) m_caseExpressions.get(i);
            CaseExpression newExpr = (CaseExpression)expr.copyExpression();
            newExpr.setParent(caseStmt);
            // The copy is built in this order: expressions, then the case operand, then the else
            // operand. Copies pass through addExpression and the setters, so they are reparented
            // onto the new statement and each one fires a change event on it.
            caseStmt.addExpression(newExpr);
        }

        // Copy the case operand.
        if (m_caseOperand != null)
            caseStmt.setCaseOperand(m_caseOperand.copyOperand());

        // Copy the else operand.
        if (m_elseOperand != null)
            caseStmt.setElseOperand(m_elseOperand.copyOperand());

        return caseStmt;
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.SimpleExpressionInterface#copyExpression()
     */
    public SimpleExpressionInterface copyExpression()
    {
        return (SimpleExpressionInterface)copyOperand();
    }

    /**
     * Return true if this table is used in this expression or it's child
     * subexpressions (operands).
     *
     * @param table
     * @return true if the table is used; false otherwise
     */
    public boolean containsSourceTable(TableInterface table)
    {
        if (m_caseOperand != null && m_caseOperand.containsSourceTable(table))
            return true;

        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            CaseExpression caseExpr = (CaseExpression) m_caseExpressions.get(i);

            if (caseExpr.containsSourceTable(table))
                return true;
        }

        if (m_elseOperand != null && m_elseOperand.containsSourceTable(table))
            return true;

        return false;
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#setParent(com.ralnoro.wadmin.transforms.sql.model.SimpleExpressionInterface)
     */
    public void setParent(SimpleExpressionInterface expression)
    {
        m_parent = expression;
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#getParent()
     */
    public SimpleExpressionInterface getParent()
    {
        return m_parent;
    }

    /**
     * @param clause
     */
    public void setParentClause(AbstractClause clause)
    {
        m_parentClause = clause;
    }

    /**
     * @return AbstractClause
     */
    public AbstractClause getParentClause()
    {
        return m_parentClause;
    }

    
    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#moveDataToModel()
     */
    public void moveDataToModel() throws MdException, RemoteException
    {
        
        // A statement with no ClassifierMap is treated as new, with nothing to import. An empty
        // feature-map list likewise leaves the model unchanged.
        if ( m_classifierMap == null)
            return;
        
        // This CaseStatement object already has a ClassifierMap object, which
        // was set by the calling class.  Iterate through the featuremap
        // objects and create the model objects.
        List featureMaps = m_classifierMap.getFeatureMaps();
        
        if ( featureMaps.isEmpty() )
            return;
        
        // The feature-map role decides what is built. CaseWhenThen becomes a CaseExpression,
        // CaseExpression becomes the case operand, and CaseElse becomes the else operand. Other
        // roles are ignored. When-then entries are appended in the order of the metadata list, and
        // that order is the order of the generated WHEN branches.
        for (int i = 0; i < featureMaps.size(); i++)
        {
            FeatureMap fM = (FeatureMap)featureMaps.get(i);
            String role = fM.getTransformRole();
            
            // The transformation role will determine what type of object we
            // need to create.  Create the appropriate CaseExpression object
            // using the FeatureMaps as its source transformation.
            if ( role.equalsIgnoreCase("CaseWhenThen") )
            {
                CaseExpression caseExpr = new CaseExpression(fM);
                addExpression(caseExpr);
                caseExpr.moveDataToModel();
            }
            else if (role.equalsIgnoreCase("CaseExpression") )
            {
                List sourceTrans = fM.getSourceTransformations();
                
                // There should only be one transformation source
                
                if ( sourceTrans.isEmpty() )
                    continue;
                
                // Only the first source transformation is read. A FeatureMap source gives a text
                // operand, a QueryTable source gives a subquery, and a ClassifierMap source gives
                // a nested case statement that loads itself recursively.
                Root object = (Root)sourceTrans.get(0);
                String objectType = object.getCMetadataType();
                
                if (objectType.equalsIgnoreCase("FeatureMap") )
                    setCaseOperand(new TextOperand(this, (FeatureMap)object));
                else if (objectType.equalsIgnoreCase("QueryTable") )
                    setCaseOperand(new SubQuery((QueryTable) object) );
                else
                if (objectType.equalsIgnoreCase("ClassifierMap") )
                    setCaseOperand(new CaseStatement((ClassifierMap)object));
                
                // Since the m_caseOperand is an operand interface, then we
                // have to iterate on the moveDataToModel() method for the
                // m_caseOperand object as well.
                m_caseOperand.moveDataToModel();
            }
            else if (role.equalsIgnoreCase("CaseElse") )
            {
                // This is read from the source transformations, not the targets, to match how
                // moveDataToStore links the else operand.
                List targetTrans = fM.getSourceTransformations();
                
                // There should only be one transformation source
                if ( targetTrans.isEmpty() )
                    continue;
                
                Root object = (Root)targetTrans.get(0);
                String objectType = object.getCMetadataType();
                
                if (objectType.equalsIgnoreCase("FeatureMap") )
                    setElseOperand(new TextOperand(this, (FeatureMap)object));
                else if (objectType.equalsIgnoreCase("QueryTable") )
                    setElseOperand(new SubQuery((QueryTable) object));
                else            
                if (objectType.equalsIgnoreCase("ClassifierMap") )
                    setElseOperand(new CaseStatement((ClassifierMap)object));
                
                // Since the m_elseOperand is an operand interface, then we
                // have to iterate on the moveDataToModel() method for the
                // m_elseOperand object as well.
                m_elseOperand.moveDataToModel();
            }
        }
    }
    
    /**
     * Rewrites this statement's metadata. It reuses the existing ClassifierMap or creates one and
     * adds it to the parent query's Select sources, deletes the old case and else feature maps,
     * then rebuilds the feature-map list. The order is case operand, else operand, then each case
     * expression in list order.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        SQLModel model = this.getSQLModel();
        MdObjectStore store = model.getObjectStore();
        String reposId = model.getRepositoryId();
        
        Select select = getParentQuery().getSelectObject();
        
        if (m_classifierMap == null)
        {
            m_classifierMap =
                (ClassifierMap) Workspace.getMdFactory().createComplexMetadataObject(
                                                                                    store,
                                                                                    TRANSFORMROLE,
                                                                                    "ClassifierMap",
                                                                                    reposId);
            
            m_classifierMap.setTransformRole(TRANSFORMROLE);
            
            //add the ClassifierMap to the Select list
            select.getTransformationSources().add(m_classifierMap);
        }
        
        // The live association list is cleared and flushed before anything is added. Without this,
        // repeated saves would keep stale CaseWhenThen entries alongside the new ones.
        AssociationList featureMaps = m_classifierMap.getFeatureMaps();
        
        //remove the current feature maps from the MetaData
        FeatureMap map;
        
        // Only maps with the CaseExpression or CaseElse role are deleted from the store here.
        // CaseWhenThen maps are only dropped from the list, and each case expression writes its
        // own map again further down.
        for (int i = 0; i < featureMaps.size(); i++)
        {
            map = (FeatureMap) featureMaps.get(i);
            
            if (map.getTransformRole().equalsIgnoreCase(CASEFEATUREMAPROLE))
            {
                store.removeObjectFromStore(map, null);
            }
            if (map.getTransformRole().equalsIgnoreCase(ELSEFEATUREMAPROLE))
            {
                store.removeObjectFromStore(map, null);    
            }
        }

        featureMaps.removeAllElements();
        featureMaps.flushAll();
        
        FeatureMap fM;
        //create a feature map for the case operand, if one exists
        if (m_caseOperand != null)
        {
            // The operand must be stored first so that getMetadataObject() has an object to link
            // as the feature map's source.
            m_caseOperand.moveDataToStore();
            
            // Create the feature map for the case operand which controls the
            // operand text.
            fM = (FeatureMap) Workspace.getMdFactory().createComplexMetadataObject(
                                                                                  store,
                                                                                  CASEFEATUREMAPROLE,
                                                                                  "FeatureMap",
                                                                                  reposId);
            
            fM.setTransformRole(CASEFEATUREMAPROLE);
            fM.getSourceTransformations().add(m_caseOperand.getMetadataObject());
            
            //add to the Feature Map to the list
            featureMaps.add(fM);
        }
        //create another feature map for the else operand, if one exists            
        if (m_elseOperand != null)
        {
            m_elseOperand.moveDataToStore();
            
            // Create the feature map for the else operand which controls the
            // operand text.
            fM = (FeatureMap) Workspace.getMdFactory().createComplexMetadataObject(
                                                                                  store,
                                                                                  ELSEFEATUREMAPROLE,
                                                                                  "FeatureMap",
                                                                                  reposId);
            
            fM.setTransformRole(ELSEFEATUREMAPROLE);
            fM.getSourceTransformations().add(m_elseOperand.getMetadataObject());
            
            //add to the Feature Map to the list
            featureMaps.add(fM);
        }
        
        //move each case expression to the MetaData
        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            CaseExpression caseExpr = (CaseExpression)m_caseExpressions.get(i);
            caseExpr.moveDataToStore();
            featureMaps.addElement(caseExpr.getFeatureMap());
        }        
    }
    
    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.SimpleExpressionInterface#validate()
     */
    public boolean validate()
    {
        // Reset invalid position nodes
        m_invalidExpressionPositions = new ArrayList();

        if (m_caseOperand != null && !m_caseOperand.validate())
            return false;

        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            CaseExpression expr = (CaseExpression) m_caseExpressions.get(i);
            if (!expr.validate()){
                m_invalidExpressionPositions.add(new Integer(m_caseExpressions.indexOf(expr)));
            }
        }

        if (m_invalidExpressionPositions.size() > 0){
            return false;
        }

        if (m_elseOperand != null && !m_elseOperand.validate())
            return false;

        return true;
    }

    /**
     * Meant to yield the position of nested expressions that caused validation to be false
     * @return List of Integer objects, which correspond to the invalid position
     */
    public List getInvalidExpresionPositions()
    {
        return m_invalidExpressionPositions;
    }

    /**
     * @see com.ralnoro.wadmin.transforms.sql.model.OperandInterface#dispose()
     */
    public void dispose()
    {
        // Child operands and expressions are disposed first. After that, the ClassifierMap is
        // unlinked from the parent Select and removed from the store together with all of its
        // feature maps. The store is obtained up front, so getSQLModel() must not return null even
        // for a statement that was never saved.
        MdObjectStore store = getSQLModel().getObjectStore();

        if (m_caseOperand != null)
        {
            m_caseOperand.dispose();
            m_caseOperand = null;
        }
        if (m_elseOperand != null)
        {
            m_elseOperand.dispose();
            m_elseOperand = null;
        }
                
        CaseExpression caseExpr;
        
        for (int i = 0; i < m_caseExpressions.size(); i++)
        {
            caseExpr = (CaseExpression)m_caseExpressions.get(i);
            caseExpr.dispose();
        }
        
        m_caseExpressions.clear();
        
        if ( m_classifierMap == null )
            return;
        
        try
        {
            Select parentSelect = getParentQuery().getSelectObject();
            parentSelect.getTransformationSources().removeElement(m_classifierMap);
            List featureMaps = m_classifierMap.getFeatureMaps();
    
            for(int i= 0; i<featureMaps.size(); i++)
            {
                store.removeObjectFromStore((FeatureMap)featureMaps.get(i), null);
            }         
            if (m_classifierMap != null)
            {
                store.removeObjectFromStore(m_classifierMap, null);
                m_classifierMap = null;
            }
        }
        catch (MdException me)
        {
            // In silent mode the metadata error is printed to standard output and not shown in a
            // dialog. Either way, dispose does not rethrow.
            if (getSQLModel().isSilentModeEnabled())
                System.out.print( me.getLocalizedMessage() );
            else
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }

    }

    public void addChangeListener(CaseStatementChangeListener listener)
    {
        m_listeners.add(listener);
    }

    public void removeChangeListener(CaseStatementChangeListener listener)
    {
        m_listeners.remove(listener);
    }

    /**
     * Listeners are notified from last to first, so a listener may remove itself during the
     * callback without shifting the entries still to be visited. Each listener receives a new
     * event object.
     */
    public void fireChangeEvent(CaseStatement statement, String action)
    {
        for (int index = m_listeners.size() - 1; index >= 0; index--)
        {
            CaseStatementChangeListener listener = (CaseStatementChangeListener)m_listeners.get(index);
            listener.caseStatementChanged(new CaseStatementChangeEvent(this, statement, action));
        }
    }

}
