/*
 * A plugin transform that adds a step describing the contents of a SAS library, with its metadata
 * built as hand-assembled XML strings. The constructor derives resource keys from the runtime
 * class name. From those keys it loads the name, description, category, icon and tooltip, and it
 * also derives the step view class name. getXML combines the prototype associations, a classifier
 * map from dictionary.tables to a new work table, and a Class property. getIOTableXML and
 * getColumnXML supply the fixed column list used for both tables. The remaining interface methods
 * return stored values or fixed answers, or do nothing.
 */
package com.ralnoro.wadmin.transforms.contentreaders;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * All state is fixed at construction, so one instance can answer every interface query without
 * further setup. Because getClass() is used throughout, a subclass gets its own resource keys,
 * view name and Class property.
 */
public class SASLibraryContents 
    extends AbstractTransform
    implements ClassifierMapUtilityInterface, TransformLimitTypeInterface, TransformViewInterface 
{
    private static WAdminResource bundle = new WAdminResource(SASLibraryContents.class);

    /**
     * These fields are filled once in the constructor and returned unchanged by the getters.
     * m_class is the short class name used as the resource-key prefix.
     */
    protected ImageIcon m_icon;
    protected String    m_tooltip;
    protected String    m_description;
    protected String    m_name;
    protected String    m_category;
    protected String    m_class;    
    protected String    m_stepView;
    
    public SASLibraryContents() {
        final String className = getClass().getName();
        // The short class name is kept, so
        // "com.ralnoro.wadmin.transforms.contentreaders.SASLibraryContents" becomes
        // "SASLibraryContents". Bundle keys are then built from it, such as
        // "SASLibraryContents.Name.txt".
        m_class = className.substring(className.lastIndexOf(".") + 1);
        m_name = bundle.getString(m_class + ".Name.txt");
        m_description = bundle.getString(m_class + ".Description.txt");
        m_category    = bundle.getString(m_class + ".Category.txt");
        m_icon   = bundle.getImageIcon(m_class + ".LoadData.image");
        m_tooltip   = bundle.getString(m_class + ".ToolTip.txt");
        // The full class name is used here, not the short one, e.g.
        // "com.ralnoro.wadmin.transforms.contentreaders.SASLibraryContentsTransformationStepView".
        // displayProperties loads that view through this class's class loader.
        m_stepView = className + "TransformationStepView";
    }
    
    /**
     * Every table built here carries the same columns in the same order. Only the element tag, the
     * two names and the member type vary. The arguments are inserted into the attributes exactly
     * as given.
     */
    private String getIOTableXML(String tableType, String tableName, String SAStableName, String memType) {
        // crdate and modate are numeric with DATETIME. as both format and informat. reqvector is
        // 24 characters long and shown with $HEX48., which prints two hex digits per byte, so 24
        // bytes become 48 characters. Every other column goes through the three-argument overload
        // and gets an empty format and informat.
        return 
        "<" + tableType 
        + " Name=\""+ tableName 
        + "\" SASTableName=\"" + SAStableName
        + "\" MemberType=\"" + memType + "\" >"
        + "<Columns>"
        +             getColumnXML("libname", 8, WsColumnMetadataUtil.getDataCharacterType())
        +             getColumnXML("memname", 32, WsColumnMetadataUtil.getDataCharacterType())
        +             getColumnXML("memtype", 8, WsColumnMetadataUtil.getDataCharacterType())
        +             getColumnXML("dbms_memtype", 32, WsColumnMetadataUtil.getDataCharacterType())
        +             getColumnXML("memlabel", 256, WsColumnMetadataUtil.getDataCharacterType())
        +             getColumnXML("typemem", 8, WsColumnMetadataUtil.getDataCharacterType())
        +             getColumnXML("crdate", 8, WsColumnMetadataUtil.getDataNumericType(), "DATETIME.", "DATETIME.") 
        +             getColumnXML("modate", 8, WsColumnMetadataUtil.getDataNumericType(), "DATETIME.", "DATETIME.") 
        +             getColumnXML("nobs", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("obslen", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("nvar", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("protect", 3, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("compress", 8, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("encrypt", 8, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("npage", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("filesize", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("pcompress", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("reuse", 3, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("bufsize", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("delobs", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("nlobs", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("maxvar", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("maxlabel", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("maxgen", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("gen", 8, WsColumnMetadataUtil.getDataNumericType()) 
        +             getColumnXML("attr", 3, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("indxtype", 9, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("datarep", 32, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("sortname", 8, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("sorttype", 4, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("sortchar", 8, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("reqvector", 24, WsColumnMetadataUtil.getDataCharacterType(), "$HEX48.", "$HEX48."  ) 
        +             getColumnXML("datarepname", 170, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("encoding", 256, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("audit", 3, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("audit_before", 3, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("audit_admin", 3, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("audit_error", 3, WsColumnMetadataUtil.getDataCharacterType()) 
        +             getColumnXML("audit_data", 3, WsColumnMetadataUtil.getDataCharacterType()) 
        +"</Columns>"
        +"</" + tableType + ">"; 
    }
        
    /**
     * Passes empty strings for format and informat, so the SASFormat and SASInformat attributes
     * are still written, but empty.
     */
    private String getColumnXML(String columnName, int columnLength, String columnType) {
        return getColumnXML(columnName, columnLength, columnType, "", "");
    }
    
    /**
     * One name fills Name, ColumnName and SASColumnName, and one length fills both length
     * attributes. The description key always starts with "SASLibraryContents.Column." rather than
     * m_class, so subclasses read the same descriptions. For example, "nobs" reads
     * "SASLibraryContents.Column.nobs.desc.txt".
     */
    private String getColumnXML(String columnName, int columnLength, String columnType, String format, String informat)
    {
        return "<Column Name=\"" + columnName 
        + "\" Desc=\""+ bundle.getString("SASLibraryContents.Column." + columnName + ".desc.txt")
        + "\" ColumnName=\"" + columnName 
        + "\" SASColumnName=\"" + columnName 
        + "\" ColumnLength=\"" + Integer.toString(columnLength)
        + "\" SASColumnLength=\""+ Integer.toString(columnLength) 
        + "\" SASColumnType=\"" + columnType
        + "\" SASFormat=\"" + format 
        + "\" SASInformat=\"" + informat +  "\" />";
    }
    
    /**
     * The step name and template texts use m_class keys, while the source and work table names use
     * fixed "SASLibraryContents." keys. The input association is SASLibrary and the output is ALL,
     * each with Minimum and Maximum 1. The source is the VIEW dictionary.tables. The target's name
     * comes from TransformUtil.createWorkTableName on each call, and its member type from
     * getMemberTypeTargetDefault. The Class property defaults to getTransformClass, with the
     * java.sql.Types VARCHAR code as its SQL type.
     */
    public String getXML() {        
        String xml = "<TransformationStep Name=\"" + bundle.getString(m_class + ".TransformationStepName.txt") + "\""
        + " TransformRole=\"" + "Contents" + "\">"
        + "<UsingPrototype>"
        +   "<Prototype Name=\"PFDTEMPLATE\" >"
        +       "<PrototypeProperties>"
        +           "<AssociationProperty Name=\""+ bundle.getString(m_class + ".InputTemplateName.txt") 
        +                "\" MetadataType=\"INPUT\" Desc=\"" + bundle.getString(m_class + ".InputTemplateDesc.txt") 
        +                "\" AssociationName=\"SASLibrary\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
        +           "<AssociationProperty Name=\"" + bundle.getString(m_class + ".OutputTemplateName.txt") 
        +                "\" MetadataType=\"OUTPUT\" Desc=\"" + bundle.getString(m_class + ".OutputTemplateDesc.txt") 
        +                "\" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
        +       "</PrototypeProperties>"
        +    "</Prototype>"
        +"</UsingPrototype>"
        +"<Transformations>"
        +    "<ClassifierMap Name=\"" + m_name + "\" TransformRole=\"" + "Contents" + "\" IsActive=\"1\">"
        +        "<ClassifierSources>" 
        +             getIOTableXML("WorkTable", bundle.getString("SASLibraryContents.SourceTableName.txt"), "dictionary.tables", "VIEW")
        +        "</ClassifierSources>"
        +         "<ClassifierTargets>"
        +             getIOTableXML("WorkTable", bundle.getString("SASLibraryContents.WorkTableName.txt"), TransformUtil.createWorkTableName(), getMemberTypeTargetDefault())
        + "</ClassifierTargets>"
        +    "</ClassifierMap>"
        +"</Transformations>"
        +"<Properties>"
        +    "<Property Name=\"Class\" "
        +        "PropertyName=\"Class\" "
        +        "DefaultValue=\"" + getTransformClass() + "\">" 
        +        "<OwningType>"
        +            "<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR + "\" />"
        +        "</OwningType>"
        +    "</Property>"
        +"</Properties>"
        +"</TransformationStep>";
    
        return xml;
    }

    
    /**
     * An element tree with no attributes or text that names only the nested parts of a step, from
     * prototype associations and property sets down to column feature maps and source text stores.
     */
    public String getRemoveXML() {
        return "<TransformationStep>" 
        +"<UsingPrototype>"
        +    "<Prototype>"
        +         "<PrototypeProperties>"
        +             "<AssociationProperty/>"
        +          "</PrototypeProperties>"
        +     "</Prototype>"
        +"</UsingPrototype>"
        +"<SuccessorDependencies/>"
        +"<PredecessorDependencies/>"
        +"<Notes/>"
        +"<Documents/>"
        +"<PrimaryPropertyGroup>"
        +     "<PropertyGroup>"
        +         "<Properties>"
        +             "<Property/>"
        +         "</Properties>"
        +     "</PropertyGroup>"
        +"</PrimaryPropertyGroup>"
        +"<PropertySets>"
        +     "<PropertySet>"
        +          "<Properties/>"
        +          "<SetProperties/>"
        +     "</PropertySet>"
        +"</PropertySets>"
        +"<Properties/>"
        +"<SourceCode>"
        +    "<TextStore/>"
        +"</SourceCode>"
        +"<Transformations>"
        +    "<ClassifierMap>"
        +        "<FeatureMaps/>"
        +             "<ClassifierTargets>"
        +                 "<WorkTable>"
        +                     "<Columns>"
        +                         "<Column>"
        +                             "<SourceFeatureMaps/>"
        +                         "</Column>"
        +                     "</Columns>"
        +                 "</WorkTable>"
        +             "</ClassifierTargets>"
        +             "<ClassifierSources>"
        +                 "<WorkTable>"
        +                     "<Columns>"
        +                         "<Column>"
        +                              "<SourceFeatureMaps/>"
        +                         "</Column>"
        +                     "</Columns>"
        +                 "</WorkTable>"
        +             "</ClassifierSources>"
        +         "<TransformationSources>"
        +             "<TextStore/>"
        +         "</TransformationSources>"
        +    "</ClassifierMap>"
        +"</Transformations>"
        +"</TransformationStep>";
    }
    
    /**
     * Like getRemoveXML, this is a structure-only tree without attributes. It is shorter and
     * reaches only the target WorkTable element, not its columns.
     */
    public String getCopyXML() {
        return "<TransformationStep>" 
        +"<UsingPrototype>"
        +  "<Prototype>" 
        +     "<PrototypeProperties/>"
        +  "</Prototype>"
        +"</UsingPrototype>"
        +"<SourceCode/>"
        +"<SuccessorDependencies/>"
        +"<PredecessorDependencies/>"
        +"<Properties/>"
        +"<PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets>"
        +"<Transformations>"
        +    "<ClassifierMap>"
        +        "<ClassifierTargets>"
        +             "<WorkTable/>"
        +        "</ClassifierTargets>"
        +    "</ClassifierMap>"
        +"</Transformations>"
        +"<PropertySets/>"
        +"</TransformationStep>";
    }
    
    /**
     * The body is empty: nothing is done with the classifier map, and neither declared exception
     * is thrown here.
     */
    public void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap)
        throws com.ralnoro.metadata.remote.MdException, RemoteException
    {
    }
    
    /**
     * @see TransformInterface
     */
    public ArrayList getValidDropTargets() {
        // The step may be dropped on the canvas or on an input-only template position.
        ArrayList al = new ArrayList(1);
        al.add(TransformInterface.CANVAS);
        al.add(TransformInterface.TEMPLATE_INPUT_ONLY);
        return al;
    }
    
    /**
     * @see TransformInterface
     */
    public void initPlugin() {
        
    }
    
    
    /**
     * @see TransformInterface
     */
    public void dispose() {
        
    }
    
    
    /**
     * @see TransformInterface
     */
    public String getName() {
        // Returns the value looked up in the constructor under the m_class-prefixed resource key;
        // the description, icon, tooltip and category getters below work the same way.
        return m_name;
    }

    /**
     * @see TransformInterface
     */
    public String getDescription() {
        return m_description;
    }
    
    
    /**
     * @see TransformInterface
     */
    public Icon getIcon(){
        return m_icon;
    }
    
    /**
     * @see TransformInterface
     */
    public String getToolTip() {
        return m_tooltip;
    }

    
    /**
     * @see TransformInterface
     */
    public String getCategory() {
        return m_category;
    }

    
    
    /**
     * @see TransformInterface
     */
    public String getTransformClass(){
        // Returns the runtime class name, so a subclass reports its own class. getXML writes this
        // value as the default of the Class property.
        return getClass().getName();
    }
    
    
    public JInternalFrame displayProperties(CMetadata metadataObject)
    {
        // Opens the view class named by m_stepView for the given object, loading it through this
        // class's loader, and returns the frame of that view.
        return WsViewFactory.showPropertyView(metadataObject, m_stepView, getClass().getClassLoader()).getFrame();
    }
    
    
    /**
     * @see TransformInterface
     */
    public String getXMLPopupMenu() {
        // No popup menu XML is supplied, and processCommand below does nothing.
        return null;
    }
    
    /**
     * @see TransformInterface
     */
    public void processCommand(XMLCommandEvent e){
        
    }
        
    
    /**
     * @see TransformInterface
     */
    public boolean onBeforeDrop(com.ralnoro.metadata.remote.MdObjectStore store) {
        // Drops always proceed before and after, and the store argument is never read.
        return true;
    }
    
    /**
     * @see TransformInterface
     */
    public boolean onAfterDrop(com.ralnoro.metadata.remote.MdObjectStore store) {
        return true;
    }

    /**
     * @see com.ralnoro.wadmin.plugins.TransformInterface#isRunnable(CMetadata)
     **/
    public boolean isRunnable(CMetadata step) {
        // Every step passed in is reported as runnable, whatever its content.
        return true;
    }

    public String getMemberTypeTargetDefault() {
        // This is the member type written on the target table in getXML. Overriding it changes
        // only the target; the source stays VIEW.
        return "VIEW"; 
    }

        
    /**
     * Restricts the number of outputs to one.
     */        
    public int getNumberOfTargetViewsSupported() {
        // Matches the single output association declared in getXML with Minimum and Maximum 1.
        return 1;
    }

    
    public String getViewPropertyName() {
        // Returns the same "VIEW" text as getMemberTypeTargetDefault, but as its own constant, so
        // overriding that method leaves this value unchanged.
        return "VIEW";
    }    
}
