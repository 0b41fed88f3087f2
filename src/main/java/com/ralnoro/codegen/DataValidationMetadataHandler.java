/*
 * Converts the data-validation rules on a ClassifierMap between the metadata object graph and
 * plain row lists a caller can edit, for one validation type chosen at construction. The
 * constructor fixes which slot of a row holds which value, and pairs localized action labels with
 * stored action codes. getMetadataValues walks the map's triggered events, their Actions property
 * sets, Action properties, feature maps, text stores and nested properties to fill one row per
 * event. setMetadataValues deletes those events and rebuilds the graph from rows in the same
 * layout. Expressions are detokenized on read and tokenized on write through ExpressionParser,
 * with quoting decided by the target table, so that table must be known before either direction
 * runs.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DataValidationMetadataHandler
  {
    /**
     * Shared resource bundle for this class. Every localized label used here (yes/no, action
     * names, table names, assignment types) is looked up under keys that begin with
     * DataValidationMetadataHandler.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(DataValidationMetadataHandler.class);

    /**
     * Map whose triggered events hold the validation rules. It also supplies the object store and
     * repository ID for every object makeObject creates, so it must be set before reading, writing
     * or creating objects.
     */
    protected ClassifierMap m_classifierMap;

    /**
     * Selects the row layout and action list in the constructor. It is also matched, ignoring
     * case, against each event's condition and each feature map's transform role, so only rules of
     * this type are read or replaced.
     */
    protected String m_validationType;

    /**
     * Target table of the map. Its DBMS naming settings decide whether expressions are quoted, and
     * its columns are the names an expression may use when tokenized on write.
     */
    protected PhysicalTable m_targetTable;

    /**
     * m_actionList holds localized action labels and m_metaActionList the stored action codes,
     * paired by position: entry i of one translates entry i of the other. m_tableList and
     * m_metaTableList pair table labels with SOURCE/TARGET in the same way, and only the Duplicate
     * layout builds them.
     */
    protected List m_actionList;
    protected List m_metaActionList;
    protected List m_tableList;
    protected List m_metaTableList;

    /**
     * Localized yes/no labels shown in the Blanks slot of Invalid rows. setMetadataValues matches
     * the yes label exactly, case-sensitively, to decide what to store.
     */
    protected String m_translatedYes = bundle.getString("DataValidationMetadataHandler.Yes.txt");
    protected String m_translatedNo = bundle.getString("DataValidationMetadataHandler.No.txt");

    /**
     * Positions of values inside a row list. Each row is a List of m_numValues entries read and
     * written by these indexes. The constructor assigns only the indexes the chosen layout uses,
     * and the unused ones stay 0.
     */
    private int m_columnIndex;
    private int m_columnNameIndex;
    private int m_actionIndex;
    private int m_changeIndex;
    private int m_expressionIndex;
    private int m_tableIndex;
    private int m_columnListIndex;

    private int m_lookupTableIndex;
    private int m_lookupTableNameIndex;
    private int m_lookupColumnIndex;
    private int m_lookupColumnNameIndex;

    private int m_blanksIndex;

    /**
     * Custom-rule slots: the name and the condition, then for each of the two branches (index 0
     * for the FALSE property set, 1 for TRUE) a slot for the assignment list, one for the
     * exception flag and one for the action label.
     */
    private int m_nameIndex;
    private int m_conditionIndex;
    private int[] m_assignIndex;
    private int[] m_exceptionIndex;
    private int[] m_customActionIndex;
    /**
     * Slots of an assignment sub-row: display string, localized and stored type, the translation
     * table, the from/to columns, the set-value flag and value, and the exception flag. The
     * expression and column slots declared above are reused for sub-rows.
     */
    private int m_assignStringIndex;
    private int m_typeIndex;
    private int m_metaTypeIndex;
    private int m_transTableIndex;
    private int m_transFromIndex;
    private int m_transToIndex;
    private int m_transSetValueToFlagIndex;
    private int m_transSetValueToIndex;
    private int m_transExceptionIndex;

    /**
     * m_numValues is the length of a top-level row. m_numValues2 is the length of each assignment
     * sub-row and is set only for Custom, TRUE and FALSE.
     */
    private int m_numValues;
    private int m_numValues2;

    /**
     * Stored action codes, written as the default value of each Action property and mapped to and
     * from labels by getAction and getMetaAction.
     */
    public static final String MOVE = "MOVE";
    public static final String CHANGE = "CHANGE";
    public static final String ABORT = "ABORT";
    public static final String MOVEALL = "MOVEALL";
    public static final String NOTHING = "NOTHING";
    /**
     * Stored codes of the Table property of Duplicate rules; getTable and getMetaTable map them to
     * localized labels.
     */
    public static final String SOURCE = "SOURCE";
    public static final String TARGET = "TARGET";
    /**
     * Validation types the constructor recognises. Each one gives a different row layout and set
     * of action codes.
     */
    public static final String MISSING = "Missing";
    public static final String INVALID = "Invalid";
    public static final String DUPLICATE = "Duplicate";
    public static final String CUSTOM = "Custom";
    /**
     * setMetadataValues writes the Blanks, Exception, outer SetValueTo and TranslateException flag
     * properties with one of these two strings.
     */
    public static final String NO = "No";
    public static final String YES = "Yes";
    /**
     * Stored assignment types, kept in the m_metaTypeIndex slot of a sub-row; the matching
     * localized label goes into m_typeIndex.
     */
    public static final String EXPRESSION = "Expression";
    public static final String TRANSLATION = "Translation";
    /**
     * Property roles, property-set names and transform roles used to locate each piece of a rule
     * inside the metadata graph. Matching is case-insensitive on read.
     */
    public static final String BLANKS = "Blanks";
    public static final String ACTIONS = "Actions";
    public static final String ACTION = "Action";
    /**
     * TRUE and FALSE are the roles of the two Actions property sets. Missing, Invalid and
     * Duplicate use only TRUE; Custom uses both.
     */
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";
    public static final String LOOKUP = "Lookup";
    public static final String TABLE = "Table";
    public static final String TOKENIZEDCONDITION = "TokenizedCondition";
    public static final String TRANSLATE = "Translate";
    public static final String EXCEPTION = "Exception";
    public static final String CONDITION = "Condition";
    public static final String SETVALUETO = "SetValueTo";
    public static final String TRANSLATEEXCEPTION = "TranslateException";

    /**
     * Lays out rows for the type, then attaches the map. This is the same as the single-argument
     * constructor followed by setClassifierMap.
     */
    public DataValidationMetadataHandler(ClassifierMap classifierMap, String validationType)
    {
        this(validationType);
        m_classifierMap = classifierMap;
    }

    /**
     * Picks the row layout, the action codes and, for Duplicate, the table codes for the given
     * type. A type other than the recognised ones and TRUE/FALSE sets no indexes, and leaves both
     * action lists null.
     */
    public DataValidationMetadataHandler(String validationType)
    {
        m_validationType = validationType;

        // Missing rows have five slots: column name, action label, expression, change position and
        // the Column object.
        if (validationType.equals(MISSING))
          {
            m_metaActionList = new ArrayList(3);
            m_metaActionList.add(MOVE);
            m_metaActionList.add(CHANGE);
            m_metaActionList.add(ABORT);
            m_columnNameIndex = 0;
            m_actionIndex = 1;
            m_expressionIndex = 2;
            m_changeIndex = 3;
            m_columnIndex = 4;
            m_numValues = 5;
          }
        else if (validationType.equals(INVALID))
          {
            // Invalid rows add four slots: the lookup table and column names, the localized Blanks
            // value, and the lookup PhysicalTable and Column objects, ten slots in all.
            m_metaActionList = new ArrayList(3);
            m_metaActionList.add(MOVE);
            m_metaActionList.add(CHANGE);
            m_metaActionList.add(ABORT);
            m_columnNameIndex = 0;
            m_lookupTableNameIndex = 1;
            m_lookupColumnNameIndex = 2;
            m_blanksIndex = 3;
            m_actionIndex = 4;
            m_expressionIndex = 5;
            m_changeIndex = 6;
            m_columnIndex = 7;
            m_lookupTableIndex = 8;
            m_lookupColumnIndex = 9;
            m_numValues = 10;
          }
        else if (validationType.equals(DUPLICATE))
          {
            // Duplicate rows hold the joined column names, the localized table label, the action
            // label and the list of Column objects. The action codes include MOVEALL instead of
            // CHANGE, so getChangeAction returns -1 for this type.
            m_metaActionList = new ArrayList(3);
            m_metaActionList.add(MOVEALL);
            m_metaActionList.add(MOVE);
            m_metaActionList.add(ABORT);
            m_columnIndex = 0;
            m_tableIndex = 1;
            m_actionIndex = 2;
            m_columnListIndex = 3;
            m_numValues = 4;
            // The table code list is filled before makeTableList, which returns null without it.
            m_metaTableList = new ArrayList(2);
            m_metaTableList.add(SOURCE);
            m_metaTableList.add(TARGET);
            m_tableList = makeTableList();
          }
        else if (validationType.equals(CUSTOM))
          {
            // Custom rows have eight slots: name, condition, then for branch 0 (FALSE) and branch
            // 1 (TRUE) the assignment list at 2/3, the exception flag at 4/5 and the action label
            // at 6/7.
            m_metaActionList = new ArrayList(3);
            m_metaActionList.add(NOTHING);
            m_metaActionList.add(MOVE);
            m_metaActionList.add(ABORT);
            m_nameIndex = 0;
            m_conditionIndex = 1;
            m_assignIndex = new int[]{2, 3};
            m_exceptionIndex = new int[]{4, 5};
            m_customActionIndex = new int[]{6, 7};
            m_numValues = 8;
          }

        // Assignment sub-row layout, shared by Custom and by the TRUE/FALSE types. For Custom this
        // block runs after the one above. It overwrites the column, column-name and expression
        // indexes with sub-row positions, while m_nameIndex, m_conditionIndex and the three arrays
        // keep their top-level meaning. For example, under Custom getColumnIndex() returns 11, the
        // Column slot of a sub-row.
        if (m_validationType.equals(TRUE) || m_validationType.equals(FALSE) || m_validationType.equals(CUSTOM))
          {
            m_columnNameIndex = 0;
            m_assignStringIndex = 1;
            m_typeIndex = 2;
            m_metaTypeIndex = 3;
            m_expressionIndex = 4;
            m_transTableIndex = 5;
            m_transFromIndex = 6;
            m_transToIndex = 7;
            m_transSetValueToFlagIndex = 8;
            m_transSetValueToIndex = 9;
            m_transExceptionIndex = 10;
            m_columnIndex = 11;
            // Custom keeps its eight-slot top-level rows. Only TRUE and FALSE use the twelve-slot
            // layout as the row itself.
            if (!m_validationType.equals(CUSTOM))
              {
                m_numValues = 12;
              }
            m_numValues2 = 12;
          }

        // Built last because it reads m_metaActionList and m_validationType, which are set above.
        m_actionList = makeActionList();
    }

    /**
     * Leaves m_targetTable as it is, so a table cached for an earlier map stays in use.
     */
    public void setClassifierMap(ClassifierMap classifierMap)
    {
        m_classifierMap = classifierMap;
    }

    /**
     * Caches the map's first classifier target as the target table when that target is a
     * PhysicalTable. An empty target list, or a first target that is not physical, leaves the
     * field null, and the lookup runs again on the next call. A table that is already set, by an
     * earlier call or by setTargetTable, is kept.
     */
    public void makeTargetTable() throws MdException,RemoteException
    {
        if (m_targetTable == null)
          {
            AssociationList tables = m_classifierMap.getClassifierTargets();
            if (tables.size() > 0)
              {
                DataTable table = (DataTable) tables.get(0);
                if (table instanceof PhysicalTable)
                  {
                    m_targetTable = (PhysicalTable) table;
                  }
              }
          }
    }

    /**
     * Collects the triggered events whose condition equals the validation type, ignoring case, in
     * the map's order; null entries are skipped. Both getMetadataValues and setMetadataValues rely
     * on this filter, so events of other types on the same map are neither read nor deleted.
     */
    public List getEvents() throws MdException,RemoteException
    {
        AssociationList eventList = m_classifierMap.getTriggeredEvents();
        List events = new ArrayList();
        for (int i = 0; i < eventList.size(); i++)
          {
            Event tempEvent = (Event) eventList.get(i);
            if (tempEvent != null && tempEvent.getCondition().equalsIgnoreCase(m_validationType))
              {
                events.add(tempEvent);
              }
          }
        return events;
    }

    /**
     * Returns the first property set named Actions whose set role matches role, ignoring case. A
     * null event or no match gives null. The result feeds getProperty, which also accepts null, so
     * a missing set flows through as null.
     */
    public PropertySet getPropertySet(Event event,String role) throws MdException,RemoteException
    {
        if (event == null)
          {
            return null;
          }
        AssociationList psList = event.getPropertySets();
        for (int i = 0; i < psList.size(); i++)
          {
            PropertySet ps = (PropertySet) psList.get(i);
            if (ps.getName().equalsIgnoreCase(ACTIONS) && ps.getSetRole().equalsIgnoreCase(role))
              {
                return ps;
              }
          }
        return null;
    }

    /**
     * Returns the first property of the set named Action, or null. getExceptionProperty and
     * getFeatureMap take this property next.
     */
    public Property getProperty(PropertySet propSet) throws MdException,RemoteException
    {
        if (propSet == null)
          {
            return null;
          }
        AssociationList propList = propSet.getSetProperties();
        for (int i = 0; i < propList.size(); i++)
          {
            Property prop = (Property) propList.get(i);
            if (prop.getName().equalsIgnoreCase(ACTION))
              {
                return prop;
              }
          }
        return null;

    }

    /**
     * Returns the first FeatureMap among the property's target transformations whose transform
     * role equals the validation type. Other transformation kinds and other roles are skipped.
     * setMetadataValues writes one such map per Action property for Missing, Invalid and
     * Duplicate.
     */
    public FeatureMap getFeatureMap(Property prop) throws MdException,RemoteException
    {
        if (prop == null)
          {
            return null;
          }
        AssociationList fmList = prop.getTargetTransformations();
        for (int i = 0; i < fmList.size(); i++)
          {
            CMetadata cm = (CMetadata) fmList.get(i);
            if (cm instanceof FeatureMap)
              {
                FeatureMap fm = (FeatureMap) cm; 
                if (fm.getTransformRole().equalsIgnoreCase(m_validationType))
                  {
                    return fm;
                  } 
              }
          }
        return null;
    }

    /**
     * Same filter as getFeatureMap, but returns every match in order. A null property gives an
     * empty list rather than null. Custom rules keep one such map per assignment.
     */
    public List getFeatureMapList(Property prop) throws MdException,RemoteException
    {    
        List fmList = new ArrayList();
        if (prop == null)
          {
            return fmList;
          }
        AssociationList targetList = prop.getTargetTransformations();
        for (int i = 0; i < targetList.size(); i++)
          {
            CMetadata cm = (CMetadata) targetList.get(i);
            if (cm instanceof FeatureMap)
              {
                FeatureMap fm = (FeatureMap) cm; 
                if (fm.getTransformRole().equalsIgnoreCase(m_validationType))
                  {
                    fmList.add(fm);
                  } 
              }
          }   
        return fmList;
    }

    /**
     * Returns the transformation's substitution variables, or null for a null transformation.
     */
    public List getVariableList(AbstractTransformation trans) throws MdException, RemoteException
    {
        if (trans == null)
          {
            return null;
          }
        return trans.getSubstitutionVariables();
    }

    /**
     * Returns the transformation's source code only when it is a TextStore. Any other Text, no
     * source code, or a null transformation gives null, which getExpression turns into an empty
     * string.
     */
    public TextStore getTextStore(AbstractTransformation trans) throws MdException,RemoteException
    {
        if (trans == null)
          {
            return null;
          }
        Text text = trans.getSourceCode();
        if (text instanceof TextStore)
          {
            return (TextStore) text;
          }
        return null;
    }

    /**
     * Returns the SAS name of the single target column. Zero or several targets, or a null entry,
     * give an empty string.
     */
    public String getColumnName(FeatureMap fm) throws MdException,RemoteException
    {
        AssociationList colList = fm.getFeatureTargets();
        String colName = "";
        if (colList.size() == 1)
          {
            Column column = (Column) colList.get(0);
            if (column != null)
              {
                colName = column.getSASColumnName();
              }
          }
        return colName;
    }

    /**
     * Like getColumnName, but returns the Column itself. The result is null unless there is
     * exactly one target.
     */
    public Column getColumn(FeatureMap fm) throws MdException, RemoteException
    {
        AssociationList colList = fm.getFeatureTargets();
        Column column = null;
        if (colList.size() == 1)
          {
            column = (Column) colList.get(0);
          } 
        return column;
    }

    /**
     * Copies the feature targets into a new ArrayList. Duplicate rules use this because they key
     * on several columns.
     */
    public List getColumnList(FeatureMap fm) throws MdException, RemoteException
    {
        AssociationList colList = fm.getFeatureTargets();
        List columnList = new ArrayList(colList);
        return columnList;
    }

    /**
     * Detokenizes the stored expression text for display, quoting names when the target table's
     * DBMS naming needs it. Returns an empty string when there is no TextStore. Relies on
     * m_targetTable, which getMetadataValues sets first through makeTargetTable.
     */
    public String getExpression(AbstractTransformation trans) throws MdException,RemoteException
    {
        TextStore text = getTextStore(trans);
        if (text == null)
          {
            return "";
          }
        String expression = "";
        boolean useQuotes = DBMSNamesPropertyHandler.needQuotes(m_targetTable);
        expression = ExpressionParser.detokenizeString(text.getStoredText(), trans, useQuotes);
        
        return expression;
    }

    /**
     * Finds the first property with role Table and translates its stored code to the localized
     * label through getTable. No properties, no Table property or an empty code give an empty
     * string. For example, a stored TARGET becomes m_tableList entry 1, the label under key
     * DataValidationMetadataHandler.Duplicate.TableList.TARGET.txt.
     */
    public String getTablesProperty(FeatureMap fm) throws MdException,RemoteException
    {
        AssociationList propList = fm.getProperties();
        if (propList.size() <= 0)         
          {
            return "";
          }
        Property tablesProperty = null;
        for (int i = 0; i < propList.size(); i++)
          {
            Property prop = (Property) propList.get(i);
            if (prop.getPropertyRole().equalsIgnoreCase(TABLE))
              {
                tablesProperty = prop;
                break;
              }
          }
        if (tablesProperty == null)
          {
            return "";
          }
        String metaTable = tablesProperty.getDefaultValue();
        if (!metaTable.equals(""))
          {
            return getTable(metaTable);
          }
        return "";
    }

    /**
     * Returns the first feature source of the event's first source FeatureMap with role Lookup,
     * the column an Invalid rule checks values against. Returns null when the event has no source
     * transformations, no Lookup map, or the map has no sources.
     */
    public Column getLookupColumn(Event event) throws MdException,RemoteException
    {
        AssociationList transList = event.getSourceTransformations();
        if (transList.size() <= 0)
          {
            return null;
          }    
        FeatureMap fm = null;
        for (int i = 0; i < transList.size(); i++)
          {
            CMetadata trans = (CMetadata) transList.get(i);
            if (trans != null && trans instanceof FeatureMap && ((FeatureMap) trans).getTransformRole().equalsIgnoreCase(LOOKUP))
              {
                fm = (FeatureMap) trans;
                break;
              }  
          } 
        if (fm == null)
          {
            return null;
          }
        AssociationList colList = fm.getFeatureSources();
        if (colList.size() <= 0)
          {
            return null;
          }
        Column column = (Column) colList.get(0);
        return column;
    }

    /**
     * Returns the table that owns the lookup column, cast to PhysicalTable; a null column gives
     * null.
     */
    public PhysicalTable getLookupTable(Column column) throws MdException,RemoteException
    {
        if (column == null)
          {
            return null;
          }
        return (PhysicalTable) column.getTable();
    }

    /**
     * Returns the stored value (Yes or No as written by setMetadataValues) of the first property
     * with role Blanks, or an empty string when there is none.
     */
    public String getBlanksProperty(FeatureMap fm) throws MdException,RemoteException
    {
        AssociationList propList = fm.getProperties();
        if (propList.size() <= 0)         
          {
            return "";
          }
        Property blanksProperty = null;
        for (int i = 0; i < propList.size(); i++)
          {
            Property prop = (Property) propList.get(i);
            if (prop.getPropertyRole().equalsIgnoreCase(BLANKS))
              {
                blanksProperty = prop;
                break;
              }
          }
        if (blanksProperty == null)
          {
            return "";
          }
        return blanksProperty.getDefaultValue();
    }

    /**
     * Detokenizes the Custom rule's condition held by the event's TokenizedCondition
     * transformation. The two empty cases differ. With no source transformations at all it returns
     * null. With transformations but none of that role, getExpression receives null and it returns
     * an empty string.
     */
    public String getCondition(Event event) throws MdException, RemoteException
    {
        AssociationList transList = event.getSourceTransformations();
        if (transList.size() <= 0)
          {
            return null;
          }
        Transformation transform = null;
        for (int i = 0; i < transList.size(); i++)
          {
            CMetadata trans = (CMetadata) transList.get(i);
            if (trans instanceof Transformation && ((Transformation) trans).getTransformRole().equalsIgnoreCase(TOKENIZEDCONDITION))
              { 
                transform = (Transformation) trans;
                break;
              }
          }
        String condition = getExpression(transform);
        return condition;
    }

    /**
     * Returns the first transformation source of the assignment map whose role is Translate and
     * which is a FeatureMap, or null. Each source is cast to AbstractTransformation before its
     * role is read.
     */
    public FeatureMap getTranslationFM(FeatureMap fm) throws MdException, RemoteException
    {
        if (fm == null)
          {
            return null;
          }
        AssociationList transList = fm.getTransformationSources();
        if (transList.size() <= 0)
          {
            return null;
          }
        for (int i = 0; i < transList.size(); i++)
          {
            AbstractTransformation trans = (AbstractTransformation) transList.get(i);
            if (trans.getTransformRole().equalsIgnoreCase(TRANSLATE) && trans instanceof FeatureMap)
              {
                return (FeatureMap)trans;
              }
          }
        return null;
    }

    /**
     * Column the translation looks values up by: the first feature source of the Translate map, or
     * null.
     */
    public Column getTranslationFromColumn(FeatureMap fm) throws MdException, RemoteException
    {
        if (fm == null)
          {
            return null;
          }
        AssociationList sourceList = fm.getFeatureSources();
        if (sourceList.size() > 0)
          {
            return (Column) sourceList.get(0);
          }
        return null;
    }

    /**
     * Column the translation returns values from: the first feature target of the Translate map,
     * or null.
     */
    public Column getTranslationToColumn(FeatureMap fm) throws MdException, RemoteException
    {
        if (fm == null)
          {
            return null;
          }
        AssociationList targetList = fm.getFeatureTargets();
        if (targetList.size() > 0)
          {
            return (Column) targetList.get(0);
          }
        return null;
    }
    
    /**
     * Reads the Exception flag under an Action property. Only the first property with role
     * Exception counts, and it gives true only when its default value is Yes, ignoring case. No
     * such property gives false.
     */
    public boolean getExceptionProperty(Property actionProp) throws MdException, RemoteException
    {
        AssociationList propList = actionProp.getProperties();
        if (propList.size() <= 0)
          {
            return false;
          }
        for (int i = 0; i < propList.size(); i++)
          {
            Property prop = (Property) propList.get(i);
            if (prop.getPropertyRole().equalsIgnoreCase(EXCEPTION))
              {
                if (prop.getDefaultValue().equalsIgnoreCase(YES))
                  {
                    return true;
                  }
                return false;
              }
          }
        return false;
    }
  
    /**
     * Returns the first property with role SetValueTo directly on the Translate map (the flag
     * property written by setMetadataValues), or null.
     */
    public Property getTransSetValueToProperty(FeatureMap fm) throws MdException,RemoteException
    {
        if (fm == null)
          {
            return null;
          }
        AssociationList propList = fm.getProperties();
        if (propList.size() <= 0)
          {
            return null;
          }      
        for (int i = 0; i < propList.size(); i++)
          {
            Property prop = (Property)propList.get(i);
            if (prop.getPropertyRole().equalsIgnoreCase(SETVALUETO))
              {
                return prop;
              }
          }
        return null;
    }  
  
    /**
     * Gives true only when the flag property's own default value is Yes and it also owns a nested
     * SetValueTo property. setMetadataValues creates that nested property only when the flag is
     * set, so for data it wrote this reads the flag back. A Yes flag without the nested property
     * reads as false.
     */
    public boolean getTransSetValueToFlag(Property prop) throws MdException,RemoteException
    {
        if (prop == null)
          {
            return false;
          }
        AssociationList propList = prop.getProperties();    
        if (propList.size() <= 0)
          {
            return false;
          }
        for (int i = 0; i < propList.size(); i++)
          {
            Property setValueToProp = (Property) propList.get(i);
            if (setValueToProp.getPropertyRole().equalsIgnoreCase(SETVALUETO))
              {
                if (prop.getDefaultValue().equalsIgnoreCase(YES))
                  {
                    return true;
                  }
                return false;
              }
          }
        return false;
    }  
  
    /**
     * Returns the default value of the nested SetValueTo property, which is the replacement value
     * itself. Returns an empty string when the flag property or the nested one is missing.
     */
    public String getTransSetValueTo(Property prop) throws MdException, RemoteException
    {
        if (prop == null)
          {
            return "";
          }
        AssociationList propList = prop.getProperties();    
        if (propList.size() <= 0)
          {
            return "";
          }
        for (int i = 0; i < propList.size(); i++)
          {
            Property setToProp = (Property) propList.get(i);
            if (setToProp.getPropertyRole().equalsIgnoreCase(SETVALUETO))
              {
                return setToProp.getDefaultValue();
              }
          }
        return "";
    }
    
    /**
     * Reads the TranslateException flag on the Translate map. The first property with that role
     * decides, and only Yes, ignoring case, gives true.
     */
    public boolean getTransException(FeatureMap fm) throws MdException,RemoteException
    {
        if (fm == null)
          {
            return false;
          }
        AssociationList propList = fm.getProperties();
        if (propList.size() <= 0)
          {
            return false;
          }
        for (int i = 0; i < propList.size(); i++)
          {
            Property prop = (Property) propList.get(i);
            if (prop.getPropertyRole().equalsIgnoreCase(TRANSLATEEXCEPTION))
              {
                if (prop.getDefaultValue().equalsIgnoreCase(YES))
                  {
                    return true;
                  }
                return false;
              }
          }
        return false;
    }
  
    /**
     * Builds one row per event of this type, in getEvents order. Each row starts as m_numValues
     * nulls so every slot can be set by index, and slots a branch does not fill stay null. For
     * Missing, Invalid and Duplicate, an event without a matching feature map is skipped and adds
     * no row, so row positions need not match event positions.
     */
    public List getMetadataValues() throws MdException,RemoteException
    {
         // Caches the target table so getExpression can decide on quoting.
         makeTargetTable();
        
         List rows = new ArrayList();
         List eventList = getEvents();

         for (int i = 0; i < eventList.size(); i++)
           {
            Event event = (Event) eventList.get(i);

            List rowValues = new ArrayList(m_numValues);
            for (int j = 0; j < m_numValues; j++)
              {
                rowValues.add(null);
              }
            Column column;
            // Custom branch, also taken by any type other than the three fixed ones: one row holds
            // the name, the condition and both action branches.
            if (!m_validationType.equals(MISSING) && !m_validationType.equals(INVALID) && !m_validationType.equals(DUPLICATE))
              {
                String name = event.getName();
                rowValues.set(m_nameIndex, name);

                String condition = getCondition(event);
                rowValues.set(m_conditionIndex, condition);

                // j=0 reads the FALSE property set and j=1 the TRUE set, matching the order
                // setMetadataValues writes and the two-element index arrays.
                for (int j = 0; j < 2; j++)
                  {
                    Property actionProp;
                    if (j == 1)
                      {
                        PropertySet actionPS = getPropertySet(event, TRUE);
                        actionProp = getProperty(actionPS);
                      }
                    else
                      {
                        PropertySet actionPS = getPropertySet(event, FALSE);
                        actionProp = getProperty(actionPS);
                      }

                    // Stored through autoboxing as a Boolean, which setMetadataValues casts back.
                    boolean exception = getExceptionProperty(actionProp);
                    rowValues.set(m_exceptionIndex[j], exception);

                    String defValue = actionProp.getDefaultValue();
                    // Converts the stored action code to its localized label; an unknown code
                    // gives an empty string.
                    String action = getAction(defValue);
                    rowValues.set(m_customActionIndex[j], action);

                    // One assignment sub-row per feature map of this type under the Action
                    // property. A branch with none gets an empty list.
                    List fmList = getFeatureMapList(actionProp);
                    List assignList = new ArrayList(fmList.size());
                    for (int k = 0; k < fmList.size(); k++)
                      {
                        // Sub-rows use the twelve-slot layout, pre-filled with nulls so set() by
                        // index works. Translation slots stay null for expression rows, and
                        // expression slots stay null for translation rows.
                        List assignRow = new ArrayList(m_numValues2);
                        for (int l = 0; l < m_numValues2; l++)
                          {
                            assignRow.add(null);
                          }

                        FeatureMap fm = (FeatureMap)fmList.get(k);
                        Column col = getColumn(fm);
                        assignRow.set(m_columnIndex, col);
                        if (col == null)
                          {
                            assignRow.set(m_columnNameIndex, null);
                          }
                        else
                          {
                            assignRow.set(m_columnNameIndex, col.getSASColumnName());
                          }

                        // A non-empty detokenized text marks an expression assignment and doubles
                        // as its display string; otherwise the map is read as a translation. An
                        // expression written with empty text stores no TextStore, so it also comes
                        // back through the translation branch.
                        String text = getExpression(fm);
                        if (!text.equals(""))
                          {
                            assignRow.set(m_expressionIndex, text);
                            assignRow.set(m_typeIndex, bundle.getString("DataValidationMetadataHandler." + EXPRESSION + ".txt"));
                            assignRow.set(m_metaTypeIndex, EXPRESSION);

                            assignRow.set(m_assignStringIndex, text);
                          }
                        else
                          {
                            // Each helper accepts null. A map without a Translate source therefore
                            // gives null columns, a null table, false flags and an empty assign
                            // string.
                            FeatureMap transFM = getTranslationFM(fm);
                            Column sourceColumn = getTranslationFromColumn(transFM);
                            Column targetColumn = getTranslationToColumn(transFM);
                            PhysicalTable table = null;
                            if (sourceColumn != null)
                              {
                                table = (PhysicalTable)sourceColumn.getTable();
                              }
                            Property transSetValueToProp = getTransSetValueToProperty(transFM);
                            // The replacement value is read only when the flag is set; otherwise
                            // the slot holds an empty string.
                            boolean transSetValueToFlag = getTransSetValueToFlag(transSetValueToProp);
                            String transSetValueTo = "";
                            if (transSetValueToFlag)
                              {
                                transSetValueTo = getTransSetValueTo(transSetValueToProp);
                              }
                            boolean transExcpFlag = getTransException(transFM);

                            assignRow.set(m_transFromIndex, sourceColumn);
                            assignRow.set(m_transToIndex, targetColumn);
                            assignRow.set(m_transTableIndex, table);
                            assignRow.set(m_transSetValueToFlagIndex, transSetValueToFlag);
                            assignRow.set(m_transSetValueToIndex, transSetValueTo);
                            assignRow.set(m_transExceptionIndex, transExcpFlag);

                            assignRow.set(m_typeIndex, bundle.getString("DataValidationMetadataHandler." + TRANSLATION + ".txt"));
                            assignRow.set(m_metaTypeIndex, TRANSLATION);

                            // Display text such as CUSTOMERS: CODE->NAME, or empty when the table
                            // or either column is missing.
                            String assignString = makeAssignString(table, sourceColumn, targetColumn);
                            assignRow.set(m_assignStringIndex, assignString );
                          }
                        assignList.add(assignRow);  
                      }                   
                    rowValues.set(m_assignIndex[j], assignList);
                  }
              }
            else
              {
                // Missing, Invalid and Duplicate keep their settings only under the TRUE Actions
                // set.
                PropertySet actionPS = getPropertySet(event, TRUE);
                Property actionProp = getProperty(actionPS);
                FeatureMap fm = getFeatureMap(actionProp);
                if (fm == null)
                  {
                    continue;
                  }

                String defValue = actionProp.getDefaultValue();
                String action = getAction(defValue);
                rowValues.set(m_actionIndex, action);
                if (m_validationType.equals(MISSING) || m_validationType.equals(INVALID))
                  {
                    column = getColumn(fm);
                    rowValues.set(m_columnIndex, column);
                    if (column == null)
                      {
                        rowValues.set(m_columnNameIndex, null);
                      }
                    else
                      {
                        rowValues.set(m_columnNameIndex, column.getSASColumnName());
                      }

                    // Position of CHANGE among the action codes. This is 1 for Missing and
                    // Invalid, whose list is [MOVE, CHANGE, ABORT]. It is stored as an Integer so
                    // callers can compare it with the position of the selected action.
                    int change = getChangeAction();
                    rowValues.set(m_changeIndex, new Integer(change));

                    // Replacement expression for the rule; an empty string when none is stored.
                    String expression = getExpression(fm);
                    rowValues.set(m_expressionIndex, expression);

                    if (m_validationType.equals(INVALID))
                      {
                        // Lookup objects and their display names are stored side by side. A
                        // missing column or table gives empty names rather than null.
                        Column lookupColumn = getLookupColumn(event);
                        PhysicalTable lookupTable = getLookupTable(lookupColumn);
                        rowValues.set(m_lookupTableIndex, lookupTable);
                        if (lookupTable == null)
                          {
                            rowValues.set(m_lookupTableNameIndex, "");
                          }
                        else
                          {
                            rowValues.set(m_lookupTableNameIndex, (String)lookupTable.getName());
                          }
                        rowValues.set(m_lookupColumnIndex, lookupColumn);
                        if (lookupColumn == null)
                          {
                            rowValues.set(m_lookupColumnNameIndex, "");
                          }
                        else
                          {
                            rowValues.set(m_lookupColumnNameIndex, lookupColumn.getSASColumnName());
                          }

                        // Anything but a stored Yes shows as the localized No, including the empty
                        // string returned when no Blanks property exists.
                        String blanks = getBlanksProperty(fm);
                        if (blanks.equalsIgnoreCase(YES))
                          {
                            blanks = m_translatedYes;
                          }
                        else
                          {
                            blanks = m_translatedNo;
                          }
                        rowValues.set(m_blanksIndex, blanks);
                      }
                  }
                else if (m_validationType.equals(DUPLICATE))
                  {
                    // Stores both the Column objects and their comma-joined names; for example,
                    // columns ID and NAME give ID, NAME.
                    List columnList = getColumnList(fm);
                    rowValues.set(m_columnListIndex, columnList);
                    String columnNames = getColumnNames(columnList);
                    rowValues.set(m_columnIndex, columnNames); 

                    // Localized SOURCE or TARGET label; empty when none is set.
                    String table = getTablesProperty(fm);
                    rowValues.set(m_tableIndex, table); 
                  }
              }
            rows.add(rowValues);
           }
        return rows;
    }

    /**
     * Maps a stored Blanks value to its label. Only an exact Yes gives the yes label; anything
     * else, including lower-case yes, gives the no label.
     */
    public String getBlanksTranslatedValue(String value)
    {
        if (value.equals(YES))
          {
            return m_translatedYes;
          }
        return m_translatedNo;
    }
    
    /**
     * Reverse of getBlanksTranslatedValue: the yes label, ignoring case, gives Yes, and any other
     * text gives No.
     */
    public String getBlanksMetadataValue(String value)
    {
        if (value.equalsIgnoreCase(m_translatedYes))
          {
            return YES;
          }   
        return NO;
    }

    /**
     * Creates a new metadata object of the given type in the classifier map's object store and
     * repository. Every object setMetadataValues builds comes from here, so the map must be set
     * first.
     */
    public Root makeObject(String name, String objectType) throws RemoteException
    {
        return (Root) Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore)m_classifierMap.getObjectStore(),null,name,objectType,m_classifierMap.getRepositoryID(),null);
    }

    /**
     * Creates a property set named Actions, with the given role (TRUE or FALSE), owned by owner.
     * This is the shape getPropertySet later finds.
     */
    public PropertySet makeActionPropertySet(String setRole, Root owner) throws RemoteException
    {
        PropertySet actionPS = (PropertySet) makeObject(ACTIONS, "PropertySet");
        actionPS.setSetRole(setRole);
        actionPS.setOwningObject(owner);
        return actionPS;
    }

    /**
     * Creates a property with the given name and owning type. setMetadataValues passes one shared
     * VARCHAR PropertyType for all of them.
     */
    public Property makeProperty(String name, PropertyType propType) throws RemoteException
    {
        Property prop = (Property) makeObject(name, "Property");
        prop.setOwningType(propType);
        return prop;
    }

    /**
     * Creates a feature map of this validation type on owner and sets its feature targets to the
     * given columns, in order. An empty list gives an empty target association.
     */
    public FeatureMap makeActionFeatureMap(Root owner, List columnList) throws MdException,RemoteException
    {
        FeatureMap fm = makeFeatureMap(m_validationType, owner);
        AssociationList colAssocList = new AssociationList("FeatureTargets");
        for (int j = 0; j < columnList.size(); j++)
          {
            Column col = (Column) columnList.get(j);
            colAssocList.add(col);
          }
        fm.setFeatureTargets(colAssocList);
        return fm;
    }

    /**
     * Creates a FeatureMap object named after the validation type, sets its transform role to
     * name, and appends it to owner's target transformations. When owner has none yet, a new
     * TargetTransformations association is installed; otherwise the map is added to the existing
     * list. Repeated calls on one Action property, one per Custom assignment, therefore
     * accumulate.
     */
    public FeatureMap makeFeatureMap(String name, Root owner) throws MdException,RemoteException
    {
        FeatureMap fm = (FeatureMap) makeObject(m_validationType, "FeatureMap");
        fm.setTransformRole(name);     
        if (owner.getTargetTransformations().size() > 0)
          {
            owner.getTargetTransformations().add(fm);
          }
        else
          {
            AssociationList targetTrans = new AssociationList("TargetTransformations");
            targetTrans.add(fm);
            owner.setTargetTransformations(targetTrans);
          }
        return fm;
    }

    /**
     * Tokenizes text against the given columns, quoting per the target table, and stores the
     * result in a new TextStore set as owner's source code. Null or empty text creates nothing, so
     * getExpression later returns an empty string for that owner.
     */
    public void makeExpression(String text, AssociationList colList, AbstractTransformation owner) throws MdException,RemoteException
    {
      if (text != null && text.length() > 0)
         {
           boolean useQuotes = DBMSNamesPropertyHandler.needQuotes(m_targetTable);
           String expression = ExpressionParser.tokenizeString(text, colList, owner, useQuotes, useQuotes);

            TextStore ts = (TextStore) makeObject(m_validationType, "TextStore");
            ts.setStoredText(expression);
            owner.setSourceCode(ts);
         }
    }

    /**
     * Replaces all rules of this type: existing events are removed first, then one new event is
     * built per row. Rows follow the getMetadataValues layout and carry localized action and table
     * labels, which are mapped back to codes. m_targetTable must already be set, since its columns
     * are read here and its naming decides quoting.
     */
    public void setMetadataValues(List rows) throws MdException,RemoteException
    {
        List eventList = getEvents();       
        MdObjectStore store = (MdObjectStore)m_classifierMap.getObjectStore();
        // Associated objects removed together with each existing event
        String deleteTemplate = "<Event>" + 
                                   "<PropertySets>" + 
                                     "<PropertySet>" + 
                                       "<SetProperties>" + 
                                         "<Property>" + 
                                           "<TargetTransformations>" + 
                                             "<FeatureMap>" + 
                                               "<SubstitutionVariables/>" + 
                                               "<SourceCode/>" + 
                                               "<Properties>" + 
                                                 "<Property>" + 
                                                   "<Properties>" + 
                                                     "<Property/>" + 
                                                   "</Properties>" +                                                    
                                                 "</Property>" + 
                                               "</Properties>" + 
                                               "<TransformationSources>" + 
                                                 "<FeatureMap>" + 
                                                   "<Properties>" + 
                                                     "<Property>" + 
                                                       "<Properties>" + 
                                                         "<Property/>" + 
                                                       "</Properties>" + 
                                                     "</Property>" + 
                                                   "</Properties>" + 
                                                 "</FeatureMap>" + 
                                               "</TransformationSources>" + 
                                             "</FeatureMap>" + 
                                           "</TargetTransformations>" + 
                                           "<Properties>" + 
                                             "<Property/>" + 
                                           "</Properties>" + 
                                         "</Property>" + 
                                       "</SetProperties>" + 
                                     "</PropertySet>" + 
                                   "</PropertySets>" + 
                                   "<SourceTransformations>" + 
                                     "<FeatureMap>" + 
                                       "<SubstitutionVariables/>" + 
                                       "<SourceCode/>" + 
                                       "<Properties>" + 
                                         "<Property>" + 
                                           "<Properties>" + 
                                             "<Property/>" + 
                                           "</Properties>" + 
                                         "</Property>" + 
                                       "</Properties>" + 
                                     "</FeatureMap>" + 
                                     "<Transformation>" + 
                                       "<SubstitutionVariables/>" + 
                                       "<SourceCode/>" + 
                                       "<Properties>" + 
                                         "<Property>" + 
                                           "<Properties>" + 
                                             "<Property/>" + 
                                           "</Properties>" + 
                                         "</Property>" + 
                                       "</Properties>" + 
                                     "</Transformation>" + 
                                   "</SourceTransformations>" + 
                                 "</Event>";
        // eventList was taken before any new event is added, so only the old rules of this type
        // are removed here.
        for (int i = 0; i < eventList.size(); i++)
          {
            Event event = (Event) eventList.get(i);
            store.removeObjectFromStore(event, deleteTemplate);
          }
        
        // One VARCHAR PropertyType is shared by every property created below. It is made only when
        // there is at least one row, so an empty row list only removes the existing rules.
        PropertyType propType = null;
        if (rows.size() > 0)
          {
            propType = (PropertyType) makeObject(m_validationType,"PropertyType");
            propType.setSQLType(Types.VARCHAR);
          }
        // Columns of the target table, the names an expression may refer to when tokenized.
        AssociationList targetColumnsList = m_targetTable.getColumns();
        for (int i = 0; i < rows.size(); i++)
          {
            List rowValues = (List) rows.get(i);
            // The event's condition is set to the validation type and the event is added to the
            // map's triggered events, which is what getEvents filters on when the rules are read
            // back.
            Event event = (Event) makeObject(m_validationType,"Event");
            event.setCondition(m_validationType);
            m_classifierMap.getTriggeredEvents().add(event);

            if (m_validationType.equals(MISSING) || m_validationType.equals(INVALID) || m_validationType.equals(DUPLICATE))
              {
                PropertySet actionPS = makeActionPropertySet(TRUE, event);
                Property prop = makeProperty(ACTION, propType);
                prop.setAssociatedPropertySet(actionPS);
                // Maps the localized label back to its stored code. A label, or a null, that
                // matches no entry stores an empty string.
                String action = (String) rowValues.get(m_actionIndex);
                String metaAction = getMetaAction(action);
                prop.setDefaultValue(metaAction);

                if (m_validationType.equals(MISSING) || m_validationType.equals(INVALID))
                  {
                    // Zero or one target column; a null Column leaves the feature map with an
                    // empty target list.
                    List columnList = new ArrayList(1);
                    Column column = (Column) rowValues.get(m_columnIndex);
                    if (column != null)
                      {
                        columnList.add(column);
                      }
                    FeatureMap fm = makeActionFeatureMap(prop, columnList);
                    String text = (String) rowValues.get(m_expressionIndex);
                    makeExpression(text, targetColumnsList, fm);
                    if (m_validationType.equals(INVALID))
                      {
                        Property blanksProp = makeProperty(BLANKS, propType);
                        blanksProp.setAssociatedObject(fm);
                        // Only the exact localized yes label is stored as Yes; an empty value or
                        // any other text becomes No.
                        String blanksValue = (String) rowValues.get(m_blanksIndex);
                        if (blanksValue.equals(""))
                          {
                            blanksValue = NO;
                          } 
                        if (blanksValue.equals(m_translatedYes))
                          {
                            blanksValue = YES;
                          }
                        else 
                          {
                            blanksValue = NO;
                          }
                        blanksProp.setDefaultValue(blanksValue);
                        blanksProp.setPropertyRole(BLANKS);

                        // The Lookup feature map becomes the event's only source transformation,
                        // as a new single-entry list. getLookupColumn reads its first feature
                        // source back.
                        FeatureMap lookupFM = (FeatureMap)makeObject(LOOKUP, "FeatureMap");
                        lookupFM.setTransformRole(LOOKUP);
                        AssociationList sourceTrans = new AssociationList("SourceTransformations");
                        sourceTrans.add(lookupFM);
                        event.setSourceTransformations(sourceTrans);

                        Column lookupColumn = (Column) rowValues.get(m_lookupColumnIndex);
                        if (lookupColumn != null)
                          {
                            AssociationList featureSource = new AssociationList("FeatureSources");
                            featureSource.add(lookupColumn);
                            lookupFM.setFeatureSources(featureSource);
                          }
                      }
                  }
                else if (m_validationType.equals(DUPLICATE))
                  {
                    // A null column list is replaced by an empty one, so the feature map still
                    // gets a target association.
                    List columnList = (List)rowValues.get(m_columnListIndex);
                    if (columnList == null)
                      {
                        columnList = new ArrayList();
                      }
                    FeatureMap fm = makeActionFeatureMap(prop, columnList);
                    Property tableProp = makeProperty(TABLE, propType);
                    tableProp.setAssociatedObject(fm);
                    tableProp.setPropertyRole(TABLE);
                    String table = (String) rowValues.get(m_tableIndex);
                    // Maps the localized table label back to SOURCE or TARGET; an unknown label
                    // stores an empty string.
                    String metaTable = getMetaTable(table);  
                    tableProp.setDefaultValue(metaTable);
                  }
              }
            else
              {
                // Custom branch: the event carries the rule name and a TokenizedCondition
                // transformation as its only source transformation, which getCondition finds by
                // role.
                String name = (String) rowValues.get(m_nameIndex);
                event.setName(name);

                event.setEventRole(TOKENIZEDCONDITION);
                Transformation condition = (Transformation) makeObject(CONDITION, "Transformation");
                condition.setTransformRole(TOKENIZEDCONDITION);
                AssociationList sourceTrans = new AssociationList("SourceTransformations");
                sourceTrans.add(condition);
                event.setSourceTransformations(sourceTrans);
                String text = (String) rowValues.get(m_conditionIndex);
                makeExpression(text, targetColumnsList, condition);

                // Branch 0 writes the FALSE set and branch 1 the TRUE set, matching the read
                // order.
                for (int j = 0; j < 2; j++)
                  {
                    String type;
                    if (j == 1)
                      {
                        type = TRUE;
                      }
                    else
                      {
                        type = FALSE;
                      }    

                    PropertySet actPS = makeActionPropertySet(type, event);

                    Property actProp = makeProperty(ACTION, propType);
                    actProp.setAssociatedPropertySet(actPS);
                    String action = (String) rowValues.get(m_customActionIndex[j]);
                    String metaAction = getMetaAction(action);
                    actProp.setDefaultValue(metaAction);

                    Property excpProp = makeProperty(EXCEPTION, propType);
                    excpProp.setAssociatedObject(actProp);
                    excpProp.setPropertyRole(EXCEPTION);
                    // The exception slot must hold a Boolean; getMetadataValues supplies one
                    // through autoboxing.
                    Boolean excpFlag = (Boolean) rowValues.get(m_exceptionIndex[j]);
                    if (excpFlag.booleanValue())
                      {
                        excpProp.setDefaultValue(YES);
                      }
                    else
                      {
                        excpProp.setDefaultValue(NO);
                      }

                    // A null assignment list writes no feature maps for this branch.
                    List assignmentsList = (List) rowValues.get(m_assignIndex[j]);
                    if (assignmentsList != null)
                      {
                        for (int k = 0; k < assignmentsList.size(); k++)
                          {
                            // Each assignment gets its own feature map with this type's role under
                            // the Action property, so getFeatureMapList reads them back in order.
                            FeatureMap fm = makeFeatureMap(m_validationType, actProp);  
    
                            List assignList = (List) assignmentsList.get(k); 
                            Column column = (Column) assignList.get(m_columnIndex);
                            if (column != null)
                              {
                                AssociationList featureTargets = new AssociationList("FeatureTargets");
                                featureTargets.add(column);
                                fm.setFeatureTargets(featureTargets);
                              }

                            // The stored type decides the branch, not the localized label.
                            // Anything other than Expression, ignoring case, is written as a
                            // translation.
                            String assignType = (String) assignList.get(m_metaTypeIndex); 
                            if (assignType.equalsIgnoreCase(EXPRESSION))
                              {
                                String expression = (String) assignList.get(m_expressionIndex); 
                                makeExpression(expression, targetColumnsList, fm);   
                              }                
                            else 
                              {
                                // The Translate map is installed as the assignment map's only
                                // transformation source, which is what getTranslationFM looks for.
                                FeatureMap transFM = (FeatureMap) makeObject(TRANSLATE, "FeatureMap");
                                transFM.setTransformRole(TRANSLATE);
                                AssociationList transSource = new AssociationList("TransformationSources");
                                transSource.add(transFM);
                                fm.setTransformationSources(transSource);   
      
                                Column fromCol = (Column) assignList.get(m_transFromIndex);
                                Column toCol = (Column) assignList.get(m_transToIndex); 

                                if (fromCol != null)
                                  {
                                    AssociationList featureSources = new AssociationList("FeatureSources");
                                    featureSources.add(fromCol);
                                    transFM.setFeatureSources(featureSources);
                                  }  
                                if (toCol != null)  
                                  {
                                    AssociationList featureTargets = new AssociationList("FeatureTargets");
                                    featureTargets.add(toCol);
                                    transFM.setFeatureTargets(featureTargets);
                                  }
 
                                // The outer SetValueTo flag property is written for every
                                // translation. The nested property holding the value is written
                                // only when the flag is true, which getTransSetValueToFlag relies
                                // on when reading.
                                Boolean setToFlag = (Boolean) assignList.get(m_transSetValueToFlagIndex);
                                String setValueToFlag;
                                if (setToFlag.booleanValue())
                                  {
                                    setValueToFlag = YES;
                                  }
                                else
                                  {
                                    setValueToFlag = NO;                                   
                                  }
                                Property setValueToProperty = makeProperty(SETVALUETO, propType);
                                setValueToProperty.setAssociatedObject(transFM);
                                setValueToProperty.setPropertyRole(SETVALUETO);
                                setValueToProperty.setDefaultValue(setValueToFlag);

                                if (setToFlag.booleanValue()) 
                                  {                           
                                    // A null replacement value is stored as an empty string.
                                    String setValueTo = (String) assignList.get(m_transSetValueToIndex);
                                    if (setValueTo == null)
                                      {
                                        setValueTo = "";
                                      }
                                    Property setValueToStringProperty = makeProperty(SETVALUETO, propType);
                                    setValueToStringProperty.setAssociatedObject(setValueToProperty);
                                    setValueToStringProperty.setPropertyRole(SETVALUETO);
                                    setValueToStringProperty.setDefaultValue(setValueTo);
                                  } 
                                  
                                // TranslateException flag on the Translate map, read back by
                                // getTransException.
                                Property transExcpProp = makeProperty(TRANSLATEEXCEPTION, propType);
                                transExcpProp.setAssociatedObject(transFM);
                                transExcpProp.setPropertyRole(TRANSLATEEXCEPTION);
                                Boolean transExcpFlag = (Boolean) assignList.get(m_transExceptionIndex);
                                if (transExcpFlag.booleanValue())
                                  {
                                    transExcpProp.setDefaultValue(YES);
                                  }
                                else
                                  {
                                    transExcpProp.setDefaultValue(NO);
                                  }
                              }
                          }
                      }
                  }
              }
           }
    }

    /**
     * Maps a stored code to its localized label by position, ignoring case. For example, the
     * Missing codes are [MOVE, CHANGE, ABORT], so change matches position 1 and returns the label
     * under key DataValidationMetadataHandler.Missing.ActionList.CHANGE.txt. An unknown or null
     * code returns an empty string.
     */
    public String getAction(String metaAction)
    {    
        for (int i = 0; i < m_metaActionList.size(); i++)
          {
            String listAction = (String) m_metaActionList.get(i);
            if (listAction.equalsIgnoreCase(metaAction))
              {
                return (String) m_actionList.get(i);
              }
          }
        return "";
    }

    /**
     * Reverse of getAction: the label's position among the localized labels picks the code. No
     * match, including null, gives an empty string.
     */
    public String getMetaAction(String action)
    {
        for (int i = 0; i < m_actionList.size(); i++)
          {
            String listAction = (String) m_actionList.get(i);
            if (listAction.equalsIgnoreCase(action))
              {
                return (String) m_metaActionList.get(i);
              }
          }
        return "";
    }

    /**
     * Position of CHANGE among the codes: 1 for Missing and Invalid, -1 for Duplicate and Custom,
     * whose lists lack it.
     */
    public int getChangeAction()
    {
        for (int i = 0; i < m_metaActionList.size(); i++)
          {
            String listAction = (String) m_metaActionList.get(i);
            if (listAction.equalsIgnoreCase(CHANGE))
              {
                return i;
              }
          }
        return -1;
    }

    /**
     * Looks up one localized label per code under
     * DataValidationMetadataHandler.<type>.ActionList.<code>.txt, keeping the code order that
     * getAction and getMetaAction rely on. Returns null when no codes were set up, as for TRUE,
     * FALSE or an unrecognised type.
     */
    public List makeActionList()
    {
        if (m_metaActionList == null)
          {
            return null;
          }
        List actionList = new ArrayList(m_metaActionList.size());
        for (int i = 0; i < m_metaActionList.size(); i++)
          {
            actionList.add(bundle.getString("DataValidationMetadataHandler." + m_validationType + ".ActionList." + (String)m_metaActionList.get(i) + ".txt"));
          }
        return actionList;
    }

    /**
     * Builds the localized SOURCE/TARGET labels, in code order, under the Duplicate.TableList
     * keys. Returns null unless the Duplicate constructor branch filled the code list.
     */
    public List makeTableList()
    {
        if (m_metaTableList == null)
          {
            return null;
          }
        List tableList = new ArrayList(m_metaTableList.size());
        for (int i = 0; i < m_metaTableList.size(); i++)
          {
            tableList.add(bundle.getString("DataValidationMetadataHandler." + DUPLICATE + ".TableList." + (String)m_metaTableList.get(i) + ".txt"));
          }
        return tableList;
    }

    /**
     * Maps a code to its label by position, ignoring case; no match gives an empty string. It
     * iterates m_metaTableList, which only the Duplicate layout creates.
     */
    public String getTable(String metaTable)
    {
        for (int i = 0; i < m_metaTableList.size(); i++)
          {
            String listTable = (String) m_metaTableList.get(i);
            if (listTable.equalsIgnoreCase(metaTable))
              {
                return (String) m_tableList.get(i);
              }
          }
        return "";
    }

    /**
     * Maps a label to its code by position, ignoring case, the reverse of getTable; no match gives
     * an empty string.
     */
    public String getMetaTable(String table)
    {
        for (int i = 0; i < m_tableList.size(); i++)
          {
            String listTable = (String) m_tableList.get(i);
            if (listTable.equalsIgnoreCase(table))
              {
                return (String) m_metaTableList.get(i);
              }
          }
        return "";
    }

    /**
     * Comma-separated form, used for the Duplicate display string.
     */
    public String getColumnNames(List columnList)
    {
        return getColumnNames(columnList, true);
    }
     
    /**
     * Joins the SAS names of the non-null columns in list order, with a comma and space between
     * them when commas is true and a single space otherwise. A RemoteException on one column is
     * passed to Workspace.handleRemoteException, and that name is left out. For example, [ID,
     * null, NAME] gives ID, NAME.
     */
    public String getColumnNames(List columnList, boolean commas)        
    {
        StringBuffer colNames = new StringBuffer("");       
        for (int i = 0; i < columnList.size(); i++)
          {
            Column column = (Column) columnList.get(i);
            if (column != null)
              {
                if (colNames.length() > 1)
                  {
                    if (commas)
                      {
                        colNames.append(",");
                      }
                    colNames.append(" ");
                  }
                try
                  {
                    colNames.append(column.getSASColumnName());
                  }
                catch (java.rmi.RemoteException ex)
                  {
                    Workspace.handleRemoteException(ex);
                  }
              }
          }
        return colNames.toString();
    }
      
    /**
     * Orders objects by their toString text, ignoring case; used to sort columns for display.
     */
    private class cComparator implements Comparator
      {
         public int compare(Object o1, Object o2)
           {
             return o1.toString().compareToIgnoreCase(o2.toString());
           }
     }
      
     /**
      * Returns the table's columns sorted case-insensitively by toString, or null for a null
      * table. The store is told to go to the server for metadata while the columns are read, then
      * set back to false. Arrays.asList gives a fixed-size list backed by the sorted array, so
      * callers can't add or remove entries.
      */
     public List makeColumnList(PhysicalTable table) throws MdException, RemoteException 
       {
         List columnList = null;
         if (table == null)
           {
             return columnList;
           }
         MdObjectStore store = (MdObjectStore)table.getObjectStore();
         store.setGoToServerForMetadata(true);
         Object[] columnArray = table.getColumns().toArray();
         Arrays.sort(columnArray, new cComparator());
         columnList = Arrays.asList(columnArray);
         store.setGoToServerForMetadata(false);
         return columnList;
       }
  
     /**
      * Display string for a translation assignment: the table text, then the from and to SAS
      * column names. For example, table CUSTOMERS, from CODE, to NAME gives CUSTOMERS: CODE->NAME.
      * Any null argument, or a RemoteException handled by Workspace, gives an empty string.
      */
     public String makeAssignString(PhysicalTable table, Column fromColumn, Column toColumn)
       {
         if (table == null || fromColumn == null || toColumn == null)
           {
             return "";
           }
         try
           {
             return (table.toString() + ": " + fromColumn.getSASColumnName() + "->" + toColumn.getSASColumnName());
           } 
         catch (java.rmi.RemoteException ex)
           {
             Workspace.handleRemoteException(ex);
           }
         return "";
       }
       
     public ClassifierMap getClassifierMap()
       {
         return m_classifierMap;
       }
         
    /**
     * Object store of the classifier map, the same store makeObject creates objects in.
     */
    public MdObjectStore getStore() throws java.rmi.RemoteException
       {
        MdObjectStore store = (MdObjectStore)m_classifierMap.getObjectStore();
        return store;
       }
         
    public PhysicalTable getTargetTable()
        {
          return m_targetTable;
        }

    /**
     * Sets the cached target table. makeTargetTable keeps a non-null value, so this takes
     * precedence over the map's own first target.
     */
    public void setTargetTable(PhysicalTable targetTable)
        {
          m_targetTable = targetTable;
        }

    /**
     * Localized action labels in the same order as getMetaActionList; null for layouts without
     * actions.
     */
    public List getActionList()
        {
          return m_actionList;
        }

    public List getMetaActionList()
        {
          return m_metaActionList;
        }

    public List getMetaTableList()
        {
          return m_metaTableList;
        }
        
    public List getTableList()
        {
          return m_tableList;
        }

    /**
     * Each index getter returns the slot the constructor chose for this type, or 0 when the layout
     * does not use it. Under Custom, the column, column-name and expression getters give sub-row
     * positions.
     */
    public int getActionIndex()
        {
          return m_actionIndex;
        }
 
     /**
      * Two-element arrays indexed by branch, 0 for FALSE and 1 for TRUE; null outside Custom.
      */
     public int[] getAssignIndex()
        {
          return m_assignIndex;
        }

     public int getAssignStringIndex()
        {
          return m_assignStringIndex;
        }

     public int getBlanksIndex()
        {
          return m_blanksIndex;
        }
        
     /**
      * Slot of the CHANGE position Integer in Missing and Invalid rows.
      */
     public int getChangeIndex()
        {
          return m_changeIndex;
        }

     public int getColumnIndex()
        {
          return m_columnIndex;
        }

     public int getColumnNameIndex()
        {
          return m_columnNameIndex;
        }

     public int getColumnListIndex()
        {
          return m_columnListIndex;
        }

     public int getConditionIndex()
        {
          return m_conditionIndex;
        }
 
     public int[] getCustomActionIndex()
        {
          return m_customActionIndex;
        }

     public int[] getExceptionIndex()
        {
          return m_exceptionIndex;
        }
 
     public int getExpressionIndex()
        {
          return m_expressionIndex;
        }
 
     public int getLookupColumnIndex()
        {
          return m_lookupColumnIndex;
        }
 
     public int getLookupColumnNameIndex()
        {
          return m_lookupColumnNameIndex;
        }
 
     public int getLookupTableIndex()
        {
          return m_lookupTableIndex;
        }
 
     public int getLookupTableNameIndex()
        {
          return m_lookupTableNameIndex;
        }
 
     public int getNameIndex()
        {
          return m_nameIndex;
        }
 
     public int getTableIndex()
        {
          return m_tableIndex;
        }

     /**
      * Translation slots of an assignment sub-row, set for Custom, TRUE and FALSE.
      */
     public int getTransFromIndex()
        {
          return m_transFromIndex;
        }

     public int getTransTableIndex()
        {
          return m_transTableIndex;
        }

     public int getTransToIndex()
        {
          return m_transToIndex;
        }
         
     public int getTypeIndex()
        {
          return m_typeIndex;
        }

     public int getMetaTypeIndex()
        {
          return m_metaTypeIndex;
        }
        
     public int getTransSetValueToIndex()
        {
          return m_transSetValueToIndex;
        }
        
     public int getTransSetValueToFlagIndex()
        {
          return m_transSetValueToFlagIndex;
        }
        
     public int getTransExceptionIndex()
        {
          return m_transExceptionIndex;
        }

    /**
     * Length of a top-level row, the size getMetadataValues pre-fills. setMetadataValues reads
     * rows at the positions within this length.
     */
    public int getNumValues()
        {
          return m_numValues;
        } 

    /**
     * Length of an assignment sub-row; 0 for Missing, Invalid and Duplicate.
     */
    public int getNumValues2()
        {
          return m_numValues2;
        } 

  }
