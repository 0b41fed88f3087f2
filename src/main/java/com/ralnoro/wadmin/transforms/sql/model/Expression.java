package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.List;

/**
 * Encapsulates a SQL Expression, which is a combination of column(s) and table(s) and/or cases
 * The format of the expression that it encapusulates is [logicaloperator] [openparen] [operand] [operator] [operand] [close parenthesis count]
 * [A.CODE1]+10 
 */
public class Expression extends AbstractSimpleExpression {

    private static final WAdminResource bundle = WAdminResource.getBundle(Expression.class);
	private static final String LEFTVARIABLENAME = "LeftOperand";
	private static final String LEFTSUBSTITUTEVARIABLE = "[1]";
	private static final String RIGHTVARIABLENAME = "RightOperand";
	private static final String RIGHTSUBSTITUTEVARIABLE = "[2]";
	private static final String EXPRESSIONFEATUREMAP = "SQLExpression";
	private static final String OPENPARENTHESIS = "OpenParenthesis";
	private static final String CLOSEPARENTHESIS = "CloseParenthesis";
	private static final String LOGICALOPERATOR = "LogicalOperator";
	public static final String LOGICALAND = "and";
	public static final String LOGICALOR = "or";
	public static final String LOGICALNOT = "not";
	public static final String LOGICALANDNOT = LOGICALAND + " " + LOGICALNOT;
	public static final String LOGICALORNOT = LOGICALOR + " " + LOGICALNOT;
	public static final String EXPRESSIONCHANGED = "ExpressionChanged";
	private AbstractExpression 	m_parent;
	private OperandInterface m_leftOperand;
	private OperandInterface m_rightOperand;
	private String m_operator = "";
	private String m_logicalOperator;
	private int m_openParenthesisCount = 0;
	private int m_closeParenthesisCount = 0;
    private String m_name = "";
    private String m_description = "";
	private FeatureMap m_featureMap;
	
	/**
	 * Constructor
	 */
	public Expression(FeatureMap fm)
	{
		m_featureMap = fm;
	}
	
	/**
	 * Constructor
	 * @param logicalOperator - This expression's logical operator
	 * @param leftOperand - This expression's left operand
	 * @param operator - This expression's operator
	 * @param rightOperand - This expression's right operand
	 * @param openParenCount - Count of open parenthesis to append before left operand
	 * @param closeParenCount - Count of close parenthesis to append after right operand
	 * @param parClause - Parent of this statement
	 */
	public Expression(String logicalOperator, OperandInterface leftOperand, String operator, OperandInterface rightOperand, int openParenCount, int closeParenCount, AbstractExpression parClause)
	{
		m_parent = parClause;
		if(m_parent != null )
		{
			setSQLModel(m_parent.getSQLModel());
			setParentQuery(m_parent.getParentQuery());
		}
		m_logicalOperator = logicalOperator;
		setLeftOperand(leftOperand);
		m_operator = operator;
		setRightOperand(rightOperand);
		m_openParenthesisCount = openParenCount;
		m_closeParenthesisCount = closeParenCount;
	}
	
	/**
	 * Gets the source code representation of this expression
	 */
	public String getSQLCode(CodegenRequest cgReq, boolean data) {
		StringBuffer sb = new StringBuffer();
		if(m_logicalOperator != null && m_logicalOperator.length() > 0)
		{
			sb.append(m_logicalOperator).append(" ");
		}
		if(m_openParenthesisCount > 0){
			for(int i=0; i<m_openParenthesisCount; i++)
			{
				sb.append("(");
			}
		}
		if (m_leftOperand != null)
	        sb.append(m_leftOperand.getSQLCode(cgReq.clearSourceCode(false), data)).append((m_leftOperand instanceof CaseStatement)?"":" ");
		if(m_operator != null && m_operator.length() > 0){
			sb.append(m_operator).append((m_rightOperand instanceof CaseStatement)?"":" ");
		}
		if (m_rightOperand != null)
	        sb.append(m_rightOperand.getSQLCode(cgReq.clearSourceCode(false), data));
		
		if(m_closeParenthesisCount > 0){
			for(int i=0; i<m_closeParenthesisCount; i++)
			{
				sb.append(")");
			}
		}
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * Appends the source code for this object to the provided CodegenRequest.
	 * 
	 * @param cgReq - the CodegenRequest where the source code should be appended
	 * @return the same CGReq, with appended source code
	 */
	public CodegenRequest appendCode(CodegenRequest cgReq, boolean data) {
		if(m_logicalOperator != null && m_logicalOperator.length() > 0)
		{
			cgReq.addSourceCode(m_logicalOperator).addSourceCode(" ");
		}
		if(m_openParenthesisCount > 0){
			for(int i=0; i<m_openParenthesisCount; i++)
			{
				cgReq.addSourceCode("(");
			}
		}
		if (m_leftOperand != null)
			m_leftOperand.appendCode(cgReq, data).addSourceCode((m_leftOperand instanceof CaseStatement)?"\n":" ");
		if(m_operator != null && m_operator.length() > 0){
			cgReq.addSourceCode(m_operator).addSourceCode((m_rightOperand instanceof CaseStatement)?"\n":" ");
		}
		if (m_rightOperand != null)
			m_rightOperand.appendCode(cgReq, data);
		
		if(m_closeParenthesisCount > 0){
			for(int i=0; i<m_closeParenthesisCount; i++)
			{
				cgReq.addSourceCode(")");
			}
		}
		cgReq.addSourceCode("\n");
		return cgReq;
	}
	/**
	 * Gets the left operand
	 */
	public OperandInterface getLeftOperand() {
		return m_leftOperand;
	}
	
	/**
	 * Sets the left operand
	 */
    public void setLeftOperand(OperandInterface leftOperand) {
    // The old operand is disposed before it is replaced, so it is gone after the change;
    // undoableSetLeftOperand keeps it for undo instead.
    if (m_leftOperand != null)
            m_leftOperand.dispose();
        m_leftOperand = setOperandImpl(leftOperand);
        getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
    }
    
    /**
     * Method to set the left operator, for the undoable change of the operator
     * @param leftOperand
     */
    public void undoableSetLeftOperand(OperandInterface leftOperand)
    {
    	// The replaced operand is detached and handed to the model as undoable, and its subquery
    	// tables leave the parent query. The new operand is taken off the undo list and its tables
    	// are added back, which makes this step reversible.
    	if(m_leftOperand != null)
    	{
    		m_leftOperand.setParent(null);
    		if(m_leftOperand.getOperandType().equalsIgnoreCase("SubQueryOperand"))
    		{
	    		((SubQuery)m_leftOperand).removeAllSourceTablesFromParentQuery();
    		}
    		getSQLModel().addUndoableObject((SQLObjectInterface)m_leftOperand);
    	}
    	getSQLModel().removeUndoableObject((SQLObjectInterface)leftOperand);
    	// leftOperand must not be null, because getOperandType is called on it.
    	if(leftOperand.getOperandType().equalsIgnoreCase("SubQueryOperand"))
    	{
    		((SubQuery)leftOperand).addAllSourceTablesToParentQuery();
    	}
    	m_leftOperand = setOperandImpl(leftOperand);
    	getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
    }
    
	public OperandInterface getRightOperand() {
		return m_rightOperand;
	}
	public void setRightOperand(OperandInterface rightOperand) {
    if (m_rightOperand != null)
            m_rightOperand.dispose();
        m_rightOperand = setOperandImpl(rightOperand);
        getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
    }
    
    /**
     * Method to set the right operator just for the undoable change
     * @param rightOperand
     */
    public void undoableSetRightOperand(OperandInterface rightOperand)
    {
    	if(m_rightOperand != null)
    	{
    		m_rightOperand.setParent(null);
    		if(m_rightOperand.getOperandType().equalsIgnoreCase("SubQueryOperand"))
    		{
	    		((SubQuery)m_rightOperand).removeAllSourceTablesFromParentQuery();
    		}
    		getSQLModel().addUndoableObject((SQLObjectInterface)m_rightOperand);
    	}
    	getSQLModel().removeUndoableObject((SQLObjectInterface)rightOperand);
    	if(rightOperand.getOperandType().equalsIgnoreCase("SubQueryOperand"))
    	{
    		((SubQuery)rightOperand).addAllSourceTablesToParentQuery();
    	}
    	m_rightOperand = setOperandImpl(rightOperand);
    	getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
    }

	/**
	 * Every assigned operand is re-parented to this expression; case and subquery operands also
	 * take this expression's model, query and clause.
	 */
	private OperandInterface setOperandImpl(OperandInterface op){
		if (op == null)
			return op;

		op.setParent(this);
		if(op instanceof CaseStatement){
			((CaseStatement)op).setSQLModel(getSQLModel());
			((CaseStatement)op).setParentQuery(getParentQuery());
            ((CaseStatement)op).setParentClause(getParentClause());
		}
		if(op instanceof SubQuery){
			((SubQuery)op).setSQLModel(getSQLModel());
			((SubQuery)op).setParentQuery(getParentQuery());
			((SubQuery)op).setParentClause(getParentClause());
		}
		return op;
	}
	
	/**
	 * Gets operator
	 */
	public String getOperator() {
		return m_operator;
	}
	
	/**
	 * Sets operator
	 */
	public void setOperator(String operator) {
		m_operator = operator;
        getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
	}
	
	/**
	 * Gets feature map for this model Entity
	 * 
	 */
	public FeatureMap getFeatureMap()
	{
        return m_featureMap;
	}

	/**
     * Sets FeatureMap of this Entity to use to create a new SQL Expression
     * 
     */
    public void setFeatureMap(FeatureMap fm)
    {
        // Passing null first deletes the current feature map from the store, then clears the
        // field.
        if(fm == null)
        {
        	this.removeFeatureMap();
        }
    	m_featureMap = fm;
    }
	
    /**
     * 
     * @return - this expression's name from its feature map 
     */
    public String getName()
    {
    	if(m_name.length() > 0)
    	{
    		return m_name;
    	} 
    	// Without a name of its own the expression reports "SQLExpression", so an empty name is
    	// never written to the feature map.
    	return EXPRESSIONFEATUREMAP; // Default, if no name provided
    }
    
    /**
     * <p>
     * Sets name for this expression
     * </p>
     * 
     * @param n The name to set
     */
    public void setName(String n)
    {
    	m_name = n;
        getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
    }
    
    /**
     * 
     * @return - this expression's description
     */
    public String getDescription()
    {
    	if(m_description.length() > 0)
    	{
    		return m_description;
    	} 
    	return ""; // No default for description
    }
    
    /**
     * <p>
     * Sets description for this expression
     * </p>
     * 
     * @param textString The description to set
     */
    public void setDescription(String textString)
    {
    	m_description = textString;
        getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
    }
    
	/**
	 * Returns the logical operator for this expression
	 * @return the operator
	 */
	public String getLogicalOperator() {
		return m_logicalOperator;
	}
	/**
	 * Sets the logical operator for this expression
	 * @param logicalOperator the operator to set
	 */
	public void setLogicalOperator(String logicalOperator) {
		m_logicalOperator = logicalOperator;
        getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
	}
	/**
	 * Returns the count of the open parenthi, to represent where to start a parenthisis for grouping
	 * @return the count
	 */
	public int getOpenParenthesisCount() {
		return m_openParenthesisCount;
	}
	/**
	 * Sets the number of open parenthi to start grouping
	 * @param openParenCount count of open parenthi
	 */
	public void setOpenParenthesisCount(int openParenCount) {
		m_openParenthesisCount = openParenCount;
        getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
	}
	/**
	 * Return count of close parentheta for grouping
	 * @return the count
	 */
	public int getClosedParenthesisCount() {
		return m_closeParenthesisCount;
	}
	/**
	 * Set count of close parenthi
	 * @param closeParenthesisCount the count to set
	 */
	public void setClosedParenthesisCount(int closeParenthesisCount) {
		this.m_closeParenthesisCount = closeParenthesisCount;
        getSQLModel().fireChangeEvent(this, EXPRESSIONCHANGED);
	}
	/**
	 * @param parClause the parentClause to set
	 */
	public void setParentClause(AbstractExpression parClause) {
		m_parent = parClause;
	}
	/**
	 * @return the parentClause
	 */
	public AbstractExpression getParentClause() {
		return m_parent;
	}
	
	/**
	 * Adds a new case stament and sets this expression as a parent
	 * @return newly created case statement
	 */
	public CaseStatement addNewCaseStatement()
	{
		CaseStatement cs = new CaseStatement();
		cs.setParent(this);
		cs.setSQLModel(this.getSQLModel());
		cs.setParentQuery(this.getParentQuery());
		cs.setParentClause(this.getParentClause());
		return cs;
	}
	
	/**
	 * Mostly used for debugging purposes
	 * Creates an SQL formated string of the Expression
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// A null logical operator prints as "null" here, unlike getSQLCode, which skips it.
		sb.append(m_logicalOperator).append(" ");
		
		if(m_openParenthesisCount > 0)
		{			
			for(int i=0; i < m_openParenthesisCount; i++)
			{
				sb.append("(");
			}
		}
		
		if(m_leftOperand != null)
		{
			sb.append(m_leftOperand.toString());
		}
		
		sb.append(m_operator);
		
		if(m_rightOperand != null)
		{
			sb.append(m_rightOperand.toString());
		}
		
		if(m_closeParenthesisCount > 0)
		{
			for(int i=0; i < m_closeParenthesisCount; i++)
			{
				sb.append(")");
			}
		}
		
		return sb.toString();
	}
	
	public boolean equals(Object obj)
	{
		Expression expr = null;
		if(obj instanceof Expression)
		{
			expr = (Expression) obj;
		} else
		{
			return false;
		}
		// As a side effect, comparing turns a null operator on this object into an empty string.
		if(this.m_operator == null)
		{
			this.m_operator = "";
		}
		boolean leftEquals = false;
		if(this.m_leftOperand == null)
		{
			OperandInterface leftOperand = expr.getLeftOperand();
			if(leftOperand != null)
			{
				return false;
			} else
			{
				leftEquals = true;
			}
		} else
		{
			leftEquals = this.m_leftOperand.equals(expr.getLeftOperand());
		}
		
		boolean rightEquals = false;
		if(this.m_rightOperand == null)
		{
			OperandInterface rightOperand = expr.getRightOperand();
			if(rightOperand != null)
			{
				return false;
			} else
			{
				rightEquals = true;
			}
			
		} else
		{
		   rightEquals = this.m_rightOperand.equals(expr.getRightOperand());
		}
		// Only the operands and the operator are compared; the logical operator and the
		// parenthesis counts are ignored.
		if(leftEquals == true && rightEquals == true  && m_operator.equals(expr.getOperator()))
		{
			return true;
		}
		return false;
	}
	/**
	 * This method is spelled hashcode, so it does not override Object.hashCode.
	 */
	public int hashcode()
	{
		return super.hashCode();
	}
	
	/**
	 * Checks if this expression contains an operand that is a column operand associated with
	 * the provided table
     * @param tl The table to check for
     * @return true if this clause contains a column that is associated to the sourceTable
     */
    public boolean containsSourceTable(TableInterface tl)
    {
    	if (m_leftOperand != null) 
    	{
    		boolean	containsInLeft = m_leftOperand.containsSourceTable(tl);
        	if(containsInLeft)
        	{
        		return true;
        	}
    	} 
    	
    	if (m_rightOperand != null)
    	{
    		boolean containsInRight = m_rightOperand.containsSourceTable(tl);
    	    if(containsInRight)
    	    {
    	    	return true;
    	    }
    	}
        return false;
    }
    
    /**
     * <p>
     * determines if this expression contains the query provided
     * </p>
     * 
     * @param sq the query to look for
     * @return true if either operand is the provided query
     */
    public boolean containsQuery(Query sq)
    {
    	// Matching is by identity, not by equals.
    	if(m_leftOperand != null && m_leftOperand instanceof SubQuery)
    	{
    		if(m_leftOperand == sq)
    		{
    			return true;
    		}
    	}
    	if(m_rightOperand != null && m_rightOperand instanceof SubQuery)
    	{
    		if(m_rightOperand == sq)
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
	/**
	 * Copies this expression, including copies of its operands
	 */
	public SimpleExpressionInterface copyExpression() 
	{
		// Both operands must be non-null, and the copy has no parent, model or query set.
		return new Expression(m_logicalOperator, m_leftOperand.copyOperand(), m_operator, m_rightOperand.copyOperand(), m_openParenthesisCount, m_closeParenthesisCount, null);
	}
	
	/**
	 * This method will over-write the data that is part of
	 * this SQL Model with the data that is found on the
	 * metadata object.
	 */
	public void moveDataToModel() throws MdException, RemoteException
	{
		if (m_featureMap == null)
			return;
		
		m_name = m_featureMap.getName();
		m_description = m_featureMap.getDesc();
		// Without a text store the name and description are already loaded, but the operator,
		// operands and properties stay unchanged.
		TextStore textStore = (TextStore)m_featureMap.getSourceCode();
		if(textStore == null){
			if(getSQLModel().isSilentModeEnabled()){
				System.out.print(bundle.getString("Expression.TextStoreMissing.Error.txt"));
			}else {
				MessageUtil.displayMessage(bundle.getString("Expression.TextStoreMissing.Error.txt"));
			}
			return;
		}
		// The stored text is the operator wrapped by the markers "[1]" and "[2]"; for "[1] > [2]"
		// the operator slice keeps its surrounding spaces, giving " > ".
		String text = textStore.getStoredText().trim();
		/**
		 * The SQLExpression line will look something like this:
		 * [1][OPERATOR][2]
		 * we are going to extract the operator and use it
		 */
		int operatorBegIndex = -1;
		boolean leftSideExists = false;
		int leftBegIndex = text.indexOf(LEFTSUBSTITUTEVARIABLE);
		if(leftBegIndex != -1) 
		{
		    leftSideExists = true;
			operatorBegIndex = leftBegIndex + LEFTSUBSTITUTEVARIABLE.length();
		} else 
	    {
		    // No left substitution variable: the operator starts at the beginning
			operatorBegIndex = 0;
		}
		
		int operatorEndIndex = -1;
		boolean rightSideExists = false;
		int rightBegIndex = text.indexOf(RIGHTSUBSTITUTEVARIABLE);
		if(rightBegIndex != -1)
		{
		    rightSideExists = true;
			// The operator ends one character before "[2]"; with no "[2]" it runs to the end of
			// the text, so "[1]is null" yields "is null".
			operatorEndIndex = rightBegIndex - 1;
		} else 
		{
		    // No right substitution variable will mean we take the end of the string.
			operatorEndIndex = text.length() - 1;
		}
		
		// If "[2]" were found before the end of "[1]", the end index would fall below the begin
		// index and substring would throw.
		m_operator = text.substring(operatorBegIndex, operatorEndIndex + 1);
	
		List alSubVars = m_featureMap.getSubstitutionVariables();
		Root leftObject = null;
		String leftType = "";
		Root rightObject = null;
		String rightType = "";
		Root leftAlias = null;
		Root rightAlias = null;
		if(!alSubVars.isEmpty())
		{
			Variable variable = null;
			String marker = "";
			for(int i=0; i < alSubVars.size(); i++)
			{
				variable = (Variable) alSubVars.get(i);
				marker = variable.getMarker();
				if(marker.equalsIgnoreCase(LEFTSUBSTITUTEVARIABLE))
				{
					leftObject = variable.getAssociatedObject();
					leftType = variable.getValueType();
				}
				if(marker.equalsIgnoreCase(RIGHTSUBSTITUTEVARIABLE))
				{
					rightObject = variable.getAssociatedObject();
					rightType = variable.getValueType();
				}
			}
		}

		// An operand is rebuilt only when its marker appears in the text and a substitution
		// variable with that marker names an object; otherwise the existing operand stays as it
		// was.
		if(leftSideExists && leftObject != null) // Get operand for left side
		{
			// The aliases passed here are always null, because nothing in this method assigns
			// them.
			m_leftOperand = determineModelType(leftType, leftObject, leftAlias);
			m_leftOperand.moveDataToModel();
		}
		if(rightSideExists && rightObject != null) // Get operand for the right side
		{
			m_rightOperand = determineModelType(rightType, rightObject, rightAlias);
			m_rightOperand.moveDataToModel();
		}
		
		List alProperties = m_featureMap.getProperties();
		for(int i=0; i<alProperties.size(); i++) // Set the properties
		{
			Property pro = (Property)alProperties.get(i);
			if(pro.getPropertyRole().equalsIgnoreCase(OPENPARENTHESIS))
			{
				// The parenthesis counts are stored as decimal strings; a value that is not a
				// number makes this throw NumberFormatException.
				m_openParenthesisCount = new Integer(pro.getDefaultValue()).intValue();
			}
			if(pro.getPropertyRole().equalsIgnoreCase(CLOSEPARENTHESIS))
			{
				m_closeParenthesisCount = new Integer(pro.getDefaultValue()).intValue();
			}
			if(pro.getPropertyRole().equalsIgnoreCase(LOGICALOPERATOR))
			{
				m_logicalOperator = pro.getDefaultValue();
			}
		}
	}
	
    /**
     * Move all data to store (meaning metadata).
     * 
     * @throws MdException
     * @throws RemoteException
     */
	public void moveDataToStore() throws MdException, RemoteException
	{	
		if (m_parent == null)
			return;
		
		SQLModel model = m_parent.getSQLModel();
		MdObjectStore store = model.getObjectStore();
		String reposId = model.getRepositoryId();
		
		if(m_featureMap == null)
		{
			// Need to create a new FeatureMap object for this expression
			createNewMetadata(store, reposId);
		}

		// moveDataToStore requires a parent, because it gets the model and object store from the
		// parent clause; with no parent nothing is written.
		m_featureMap.setName(this.getName()); // Sync the names
		m_featureMap.setDesc(this.getDescription()); // Sync the descriptions
		AssociationList alFeatureSources = m_featureMap.getFeatureSources();
		// The old feature sources and substitution variables are cleared before the new ones are
		// written, so repeated saves do not pile up variables.
		alFeatureSources.removeAllElements();
		alFeatureSources.flushAll();
		
		AssociationList alSubVars = m_featureMap.getSubstitutionVariables();
		if(!alSubVars.isEmpty())
		{
			store.removeObjectsFromStore(alSubVars);
		}

		TextStore textStore = (TextStore)m_featureMap.getSourceCode();
		if(textStore == null)
		{
			textStore = (TextStore)Workspace.getMdFactory().createComplexMetadataObject(store, EXPRESSIONFEATUREMAP, "TextStore", reposId);
			m_featureMap.setSourceCode(textStore);
		}
		textStore.setName(EXPRESSIONFEATUREMAP);
		textStore.setTextRole(EXPRESSIONFEATUREMAP);
		
		// The text holds only the markers and the operator; the parentheses and the logical
		// operator are kept as properties instead, which is the layout moveDataToModel reads back.
		String strSourceCode = createTextStoredString();
		textStore.setStoredText(strSourceCode);
		
		// Set the properties
		AssociationList alProperties = m_featureMap.getProperties();
		for(int i=0; i<alProperties.size(); i++)
		{
			Property pro = (Property)alProperties.get(i);
			if(pro.getPropertyRole().equalsIgnoreCase(OPENPARENTHESIS))
			{
				pro.setDefaultValue(new Integer(m_openParenthesisCount).toString());
			}
			if(pro.getPropertyRole().equalsIgnoreCase(CLOSEPARENTHESIS))
			{
				pro.setDefaultValue(new Integer(m_closeParenthesisCount).toString());
			}
			if(pro.getPropertyRole().equalsIgnoreCase(LOGICALOPERATOR))
			{
				pro.setDefaultValue(m_logicalOperator);
			}
		}
		// Now let's sync up all the sub objects (operands)
		if(m_leftOperand != null)
		{
			m_leftOperand.moveDataToStore();
		}
		if(m_rightOperand != null)
		{
			m_rightOperand.moveDataToStore();
		}
		
		createVariableMetadata(store, reposId, textStore); // Use this method to sync up the metadata for the left and right operands
	}
	
    /**
     * 
     * @return whether or not this object is valid and can be written to
     *         metadata
     */
	public boolean validate()
	{
		boolean validLeft = true;
		if (m_leftOperand != null)
			validLeft = m_leftOperand.validate();
		if(!validLeft)
			return validLeft;

		if (m_rightOperand != null)
			validLeft = m_rightOperand.validate();
		
		return validLeft;
	}
	
	/**
	 * Create a string that represents this object that will be stored as the SourceCode in the Featuremap
	 * @return
	 */
	private String createTextStoredString()
	{
		String strSourceCode;
		StringBuffer sb = new StringBuffer();
		if( m_leftOperand != null)
		{
			sb.append(LEFTSUBSTITUTEVARIABLE);
		}		
		sb.append(m_operator);
		if(m_rightOperand != null)
		{
			sb.append(RIGHTSUBSTITUTEVARIABLE);
		}
		strSourceCode = sb.toString();
		return strSourceCode;
	}
	
	/**
	 * Creates metadata representing the left and right operands
	 * @param store
	 * @param reposId
	 * @param textStore
	 */
	private void createVariableMetadata(MdObjectStore store, String reposId, TextStore textStore)
	{
		try
		{
			// Both variables are always created, even when an operand is null; in that case the
			// variable only carries its marker.
			Variable variable = (Variable)Workspace.getMdFactory().createComplexMetadataObject(store, LEFTVARIABLENAME, "Variable", reposId);
			variable.setMarker(LEFTSUBSTITUTEVARIABLE); // Left side operand substitution variable
			if(m_leftOperand != null)
			{
				variable.setAssociatedObject(m_leftOperand.getMetadataObject());
				variable.setValueType(m_leftOperand.getOperandType());
			}
			variable.setOwningTransformation(m_featureMap);
				
			variable = (Variable)Workspace.getMdFactory().createComplexMetadataObject(store, RIGHTVARIABLENAME, "Variable", reposId);
			variable.setMarker(RIGHTSUBSTITUTEVARIABLE); // Right side operand substitution variable
			if(m_rightOperand != null)
			{
				variable.setAssociatedObject(m_rightOperand.getMetadataObject());
				variable.setValueType(m_rightOperand.getOperandType());
			}
			variable.setOwningTransformation(m_featureMap);
		} catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}
	
	/**
	 * Creates a new FeatureMap object for this expression
	 * @param store
	 * @param reposId
	 * @throws MdException
	 * @throws RemoteException
	 */
	private void createNewMetadata(MdObjectStore store, String reposId) throws MdException, RemoteException
	{
		m_featureMap = (FeatureMap)Workspace.getMdFactory().createComplexMetadataObject(store, EXPRESSIONFEATUREMAP, "FeatureMap", reposId);
		m_featureMap.setTransformRole(EXPRESSIONFEATUREMAP);

		PropertyType propType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject(store, EXPRESSIONFEATUREMAP, "PropertyType", reposId);
		propType.setSQLType(Types.VARCHAR);

		Property property = (Property)Workspace.getMdFactory().createComplexMetadataObject(store, OPENPARENTHESIS, "Property", reposId);
		property.setPropertyRole(OPENPARENTHESIS);
		property.setDefaultValue(new Integer(m_openParenthesisCount).toString());
		property.setUseValueOnly(1);
		property.setOwningType(propType);
		m_featureMap.getProperties().add(property);
		
		property = (Property)Workspace.getMdFactory().createComplexMetadataObject(store, CLOSEPARENTHESIS, "Property", reposId);
		property.setPropertyRole(CLOSEPARENTHESIS);
		property.setDefaultValue(new Integer(m_closeParenthesisCount).toString());
		property.setUseValueOnly(1);
		property.setOwningType(propType);
		m_featureMap.getProperties().add(property);
		
		property = (Property)Workspace.getMdFactory().createComplexMetadataObject(store, LOGICALOPERATOR, "Property", reposId);
		property.setPropertyRole(LOGICALOPERATOR);
		property.setDefaultValue(m_logicalOperator);
		property.setUseValueOnly(1);
		property.setOwningType(propType);
		m_featureMap.getProperties().add(property);
	}
	
	/**
	 * Instantiates the correct type of operand based on the provided type and object
	 * @param type The type of operand from DataMap
	 * @param object The metadata object
	 * @param alias The alias from DataMap
	 * @return OperandInterface the correct type of operand
	 * @throws MdException
	 * @throws RemoteException
	 */
	private OperandInterface determineModelType(String type, Root object, Root alias) throws MdException, RemoteException
	{
		OperandInterface operand = null;
		
		if(type.equalsIgnoreCase("TextOperand")) // Plain text
		{
			FeatureMap fMap = (FeatureMap)object;
			operand = new TextOperand(this, fMap);
		} 
		else if(type.equalsIgnoreCase("SubQueryOperand")) // Query
		{
			QueryTable queryTable = (QueryTable)object;
			// A subquery is taken from the parent query, so a parent clause must be set before
			// loading.
			operand =  m_parent.getParentQuery().addSubQuery(queryTable);
			((SubQuery)operand).setParentClause(this.getParentClause());
			((SubQuery)operand).setParentQuery(this.getParentQuery());
		}
		 
		else if(type.equalsIgnoreCase("CaseOperand")) // Case Classification Map
		{
			ClassifierMap clsMap = (ClassifierMap)object;
			operand = new CaseStatement(clsMap);
			((CaseStatement)operand).setSQLModel(this.getSQLModel());
			((CaseStatement)operand).setParentClause(this.getParentClause());
			((CaseStatement)operand).setParentQuery(this.getParentQuery());
		}
		
		operand.setParent(this);
		return operand;
	}

	/**
	 * Removes the FeatureMap from the metadata store
	 */
	private void removeFeatureMap()
	{
	  try
	   {
	        if (m_featureMap != null) 
	        {
	        	MdObjectStore store = (MdObjectStore)m_featureMap.getObjectStore();

				try
				{
					// Remove the source code
					TextStore text = (TextStore) m_featureMap.getSourceCode();
					if (text != null) {
						store.removeObjectFromStore(text, null);
					}					
					// Remove the substitution variables
					List subVars = m_featureMap.getSubstitutionVariables();
					if(!subVars.isEmpty())
					{
						store.removeObjectsFromStore(subVars);
					}
					// Remove the FeatureMap together with its properties
					String strTemplate = "<FeatureMap><Properties></Properties></FeatureMap>";							
					// The template deletes the feature map together with its properties in one
					// call.
					store.removeObjectFromStore(m_featureMap, strTemplate);
					
				} catch (MdException me)
				{
					if(getSQLModel().isSilentModeEnabled()){
						System.out.print(me.getLocalizedMessage());
					}else{
						MessageUtil.displayMetadataExceptionMessage(me, "Deleting");
					}
				}
	        }
	      } catch (RemoteException re)
	      {
            Workspace.handleRemoteException(re);
	      }
	}
	
	public void dispose()
	{
		if (m_leftOperand != null) {
		    m_leftOperand.dispose();
		    m_leftOperand = null;
		}
		
		if (m_rightOperand != null) {
		    m_rightOperand.dispose();
		    m_rightOperand = null;
         }

		// The operands are disposed first, then the feature map and its text store and variables
		// are removed from the store.
		removeFeatureMap();

        // null out fields
        m_featureMap = null;
        m_operator = null;
        m_logicalOperator = null;

        m_closeParenthesisCount = 0;
        m_openParenthesisCount = 0;
	}
	
}
