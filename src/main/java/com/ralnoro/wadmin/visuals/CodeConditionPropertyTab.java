/*
 * Provides a property tab that edits code conditions in a table. Each row pairs a condition name
 * and an action name with the Event that owns the condition and the action Property that carries
 * its options. The table model holds the rows, and this tab adds the table, its popup menus and
 * the new, delete and action-options actions. It moves data through the model with populateStore,
 * moveDataToView and moveDataToStore. New rows reuse an Event that has the same name or create
 * one. Finishing an edit of the action column opens the options dialog, which first copies the
 * chosen action's definition into the row's Property.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

public class CodeConditionPropertyTab extends WAPropertyTab {

    /**
     * Resource bundle for this tab's labels, messages, dialog titles and icon. It also supplies
     * the property set name and role marked notrans that createNewRow gives each new Event.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(CodeConditionPropertyTab.class);

    /**
     * Rows use model columns 0 to 3. Column 0 is the condition name (String), 1 is the action name
     * (String), 2 is the owning Event and 3 is the action Property. The listener, the actions and
     * validateData all read these fixed indexes.
     */
    protected CodeConditionTableModel m_mdlCodeConditions;
    protected MdObjectStore m_parentStore;
    protected PropertyType m_propertyType = null;
    protected MdObjectStore m_objectStore;
    /**
     * The object whose code conditions are edited. Its object store and repository ID go into
     * every metadata object created here. When it is a FeatureMap named "LOOKUP", it also supplies
     * the target table for expression editing.
     */
    protected CMetadata m_Metadata;
    /**
     * Assigned only in populateStore. That must run before createNewRow has to build a new Event,
     * and before an edit of column 0 has to rebuild the None action.
     */
    protected MdFactory m_factory;

    protected WsTable m_tblCodeConditions;
    protected JScrollPane m_scrCodeConditions;

    protected JButton m_btnNew;
    protected JButton m_btnDelete;
    protected JButton m_btnActionOptions;
    protected JPanel m_pnlButtons;

    protected WsAbstractAction m_actNew;
    protected WsAbstractAction m_actDelete;
    protected WsAbstractAction m_actActionOptions;

    /**
     * When false, the buttons panel is still built but never added. The actions stay reachable
     * through the popup menus and the Delete key.
     */
    protected boolean m_bShowButtons;

    /**
     * Same as the three-argument constructor with the button row shown.
     */
    public CodeConditionPropertyTab(CMetadata iMeta, List iCodeActionCombos) {
        this (iMeta, iCodeActionCombos, true);
    } 

    /**
     * The model must exist before initialize, which builds the table on it. layoutWidgets needs
     * the scroll pane and button panel that initialize creates.
     */
    public CodeConditionPropertyTab(CMetadata iMeta, List iCodeActionCombos, boolean bShowButtons) {
        m_Metadata = iMeta;
        m_mdlCodeConditions = new CodeConditionTableModel(iMeta, iCodeActionCombos);
        m_bShowButtons = bShowButtons;
        initialize();
        layoutWidgets();
    } 

    /**
     * Actions are created first because the Delete key binding, the buttons and the popup menus
     * all refer to these action objects.
     */
    protected void initialize() {
        createActions();

        // The custom table subclass is what turns a finished edit of the action column into a call
        // to the action-options action.
        m_tblCodeConditions = new cPopUpOnColumnTable(m_mdlCodeConditions);
        m_tblCodeConditions.setToolTipText(bundle.getString("CodeConditionPropertyTab.Table.ToolTip.txt"));
        m_tblCodeConditions.setRowsReorderable(false);
        m_tblCodeConditions.setRowHoldingEnabled(false);
        // Columns cannot move, so the view column index that cPopUpOnColumnTable.editingStopped
        // tests for the action column stays equal to model column 1.
        m_tblCodeConditions.setColumnsReorderable(false);
        m_tblCodeConditions.setColumnHoldingEnabled(false);
        m_tblCodeConditions.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tblCodeConditions.setUndoManager(waum);
        // Every selection change recomputes which of the three actions are enabled.
        m_tblCodeConditions.getSelectionModel().addListSelectionListener(createTableSelectionListener());
        // Model changes mark the tab dirty and, for column 0 edits, reset an action that the new
        // condition does not allow.
        m_mdlCodeConditions.addTableModelListener(createTableModelListener());
        m_tblCodeConditions.setRowHeaderPopupMenuRequestListener(createRowHeaderPopupMenuRequestListener());
        m_tblCodeConditions.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
        m_tblCodeConditions.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());
        // The action object is its own key in the action map. The input map sends the unmodified
        // Delete key to that key, so the key press runs cDeleteAction while the table has focus.
        m_tblCodeConditions.getActionMap().put(m_actDelete, m_actDelete);
        m_tblCodeConditions.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);
        m_scrCodeConditions = new JScrollPane(m_tblCodeConditions);

        setHelpProduct("wdb");    
        setHelpTopic("status_handling_tab");

        // The button panel is built even when m_bShowButtons is false, so the button fields are
        // never null.
        createButtonsPanel();
    } 

    protected void createButtonsPanel() {
        m_btnNew = WsUIUtilities.createTextButton(m_actNew);
        m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
        m_btnActionOptions = WsUIUtilities.createTextButton(m_actActionOptions);

        // The buttons sit in a flow of their own, placed on the EAST edge of the outer
        // BorderLayout so they line up on the right.
        JPanel pnlRight = new JPanel(new WsButtonsLayout());
        pnlRight.add(m_btnNew);
        pnlRight.add(m_btnDelete);
        pnlRight.add(m_btnActionOptions);

        m_pnlButtons = new JPanel(new BorderLayout(10, 0));
        m_pnlButtons.add(pnlRight, BorderLayout.EAST);
    } 

    protected void layoutWidgets() {
        setLayout(new BorderLayout(0, 5));
        add(m_scrCodeConditions, BorderLayout.CENTER);
        if (m_bShowButtons)
            add(m_pnlButtons, BorderLayout.SOUTH);
    } 

    /**
     * Commits any cell edit first and stops if the editor refuses. Each row is then checked in
     * order. An "Event" action needs at least one option, every option needs a non-empty value,
     * and the row needs a non-empty action name. The first failure shows its message and returns
     * false. Example: a row whose column-3 property has default value "Event" and an empty option
     * list fails with the missing-options message.
     */
    public boolean validateData() {
        if (!m_tblCodeConditions.stopCellEditing())
            return false;

        int nRows = m_tblCodeConditions.getRowCount();
        for (int iRow = 0; iRow < nRows; iRow++) {
            try {
                Property oProperty = (Property) m_mdlCodeConditions.getValueAt(iRow, 3);
                List lActionOptions = oProperty.getProperties();
                // Only actions whose default value is "Event" must have options. Other action
                // kinds pass with an empty list.
                if ((oProperty.getDefaultValue().equals("Event")) && lActionOptions.size() == 0) {
                    MessageUtil.displayMessage(bundle.getString("CodeConditionPropertyTab.MissingOptionsMessage.txt"), bundle.getString("CodeConditionPropertyTab.MissingOptionsTitle.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
                    return false;
                } 
                for (int iActionOption = 0; iActionOption < lActionOptions.size(); iActionOption++) {

                    Property lActionOption = (Property) lActionOptions.get(iActionOption);
                    // A blank option value fails for any action kind, not just for Event actions.
                    if (lActionOption.getDefaultValue().equals("")) {
                        MessageUtil.displayMessage(bundle.getString("CodeConditionPropertyTab.MissingOptionsMessage.txt"), bundle.getString("CodeConditionPropertyTab.MissingOptionsTitle.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
                        return false;
                    } 
                } 
                // The name check comes after the option checks. A row with a bad option therefore
                // reports missing options even if its action name is also empty.
                String sActionName = (String) m_mdlCodeConditions.getValueAt(iRow, 1);
                if (sActionName == null || sActionName.equals("")) {
                    MessageUtil.displayMessage(bundle.getString("CodeConditionPropertyTab.NoActionsFoundForCodeCondition.msg.txt"), bundle.getString("CodeConditionPropertyTab.NoActionsFoundTitle.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
                    return false;
                } 
            } catch(MdException ex) {
                MessageUtil.displayMetadataExceptionMessage (ex, "Reading");
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);            
            }

        } 
        return true;
    } 

    /**
     * Applies the same rules as updateActions. New follows editability. Delete needs a selected
     * row. Action options need exactly one selected row whose action is set and not None and whose
     * property has options. The Delete check here uses getSelectedRows, while the option checks
     * read the rows from selected cells.
     */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_tblCodeConditions.setEditable(bEditable);
        m_actNew.setEnabled(bEditable);
        m_actDelete.setEnabled(bEditable && m_tblCodeConditions.getSelectedRows().length > 0);

        int[] aSelectedRows = m_tblCodeConditions.getSelectedRowsFromSelectedCells();
        boolean bSelectedIsNone = false;
        boolean bAnyOptions = false;
        if (aSelectedRows.length > 0) {
            String sName = (String)m_mdlCodeConditions.getValueAt(aSelectedRows[0], 1);
            // Unlike updateActions, this compares against the literal "None". A null name does
            // not count as "None".
            if (sName != null && (sName.equals("None") || sName.equals(""))) {
                bSelectedIsNone = true;
            } 
            try {
                Property oProperty = (Property)m_mdlCodeConditions.getValueAt(aSelectedRows[0], 3);
                if (oProperty != null && !oProperty.getProperties().isEmpty())
                    bAnyOptions = true;
            } catch (MdException e) {
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);            
            }
        } else {
            // With no selection the row counts as None, so the options action stays disabled.
            bSelectedIsNone = true;
        }

        // Example: editable, one row selected, action other than None, two options: enabled.
        // Selecting a second row disables it.
        m_actActionOptions.setEnabled(bEditable && (m_tblCodeConditions.getSelectedRows().length == 1) && (!bSelectedIsNone) && (bAnyOptions) );
    } 

    /**
     * After the model writes its data, the workspace factory is fetched. createNewRow and the
     * column-0 listener need it to create metadata objects.
     */
    public void populateStore() throws MdException, RemoteException {
        m_mdlCodeConditions.populateStore();
        m_factory = Workspace.getWorkspace().getMdObjectFactory();
    } 

    /**
     * Listening is off while rows load, so the model events fired by loading do not mark the tab
     * as changed. The first cell is selected so that the action states reflect a real row.
     */
    public void moveDataToView() throws MdException, RemoteException {
        setListeningForChanges(false);
        m_mdlCodeConditions.moveDataToModel();
        if(m_mdlCodeConditions.getRowCount() > 0) {
            m_tblCodeConditions.selectCell(0, 0);
        } 
        updateActions();
        setListeningForChanges(true);
    } 

    public void moveDataToStore() throws MdException, RemoteException {
        m_mdlCodeConditions.moveDataToStore();
        // The store now matches the model, so the tab is no longer dirty.
        setDataChanged(false);
    } 

    public void setOwningStore(MdObjectStore store) {
        m_objectStore = store;
    } 

    public List getCodeConditionsList() {
        return m_mdlCodeConditions.getCodeConditionsList();
    } 

    public CodeConditionTableModel getModel() {
        return m_mdlCodeConditions;
    } 

    public void updateWorkspaceUIComponents(boolean bActive) {
        super.updateWorkspaceUIComponents(bActive);

        m_actNew.setActive(bActive);
        m_actDelete.setActive(bActive);
        m_actActionOptions.setActive(bActive);
    } 

    /**
     * Adds a row with the first default condition and a fresh copy of the None action. It refuses
     * with an error message when the model has no default conditions. The row index is read from
     * the selection right after the insert, so the inserted row must be the first selected row at
     * that point.
     */
    protected void createNewRow() {
        if (m_mdlCodeConditions.m_DefaultCodeConditions.isEmpty()) {
            MessageUtil.displayMessage(bundle.getString("CodeConditionPropertyTab.Error.txt"), JOptionPane.ERROR_MESSAGE);
            return;
        } 

        m_tblCodeConditions.undoableInsertNewRowAfterLastSelectedRow();

        List vCodeConditions = m_mdlCodeConditions.m_vCodeConditions;
        boolean bEventFound = false;
        Event oEvent = null;
        int[] aSelectedRows = m_tblCodeConditions.getSelectedRowsFromSelectedCells();
        int iNewRow = aSelectedRows[0];
        // Every new row takes the first condition property and the first default condition name;
        // the user changes them afterwards by editing the row.
        Property oDefaultEvent = (Property) (m_mdlCodeConditions.m_CodeConditionProperties.get(0));
        String sName = (String) (m_mdlCodeConditions.m_DefaultCodeConditions.get(0));
        Property oProperty = null;

        try {
            // createActionProperty builds a new Property from the shared None template. Each row
            // then owns its own action object.
            Property oActionProperty = m_mdlCodeConditions.m_NoneAction;
            oProperty = m_mdlCodeConditions.createActionProperty(oActionProperty);

            // Looks for an Event with the same name among the current conditions. The first match
            // is used, so rows with the same condition share one Event.
            for (int iCodeCondition = 0; iCodeCondition < vCodeConditions.size(); iCodeCondition++) {
                if (sName.equals(((Event) vCodeConditions.get(iCodeCondition)).getName())) {
                    bEventFound = true;
                    oEvent = (Event) vCodeConditions.get(iCodeCondition);
                    break;
                } 
            } 

            // No Event yet, so one is created in the metadata's object store. Its role comes from
            // the default condition property and its condition from the model. A property set
            // holding the action is owned by it. The Event goes into both model lists, so the next
            // row with this name finds it in the loop above.
            if (!bEventFound) {
                oEvent = (Event) m_factory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore (), sName, "Event", m_Metadata.getRepositoryID());                       
                oEvent.setDesc("CodeCondition");
                oEvent.setEventRole((String)oDefaultEvent.getDefaultValue());
                oEvent.setCondition(m_mdlCodeConditions.getEventCondition(oEvent));

                PropertySet oPropSet = (PropertySet) m_factory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore (), bundle.getString("CodeConditionPropertyTab.PropertySetName.notrans"), "PropertySet", oEvent.getRepositoryID());
                oPropSet.setSetRole(bundle.getString("CodeConditionPropertyTab.PropertySetRole.notrans"));
                oPropSet.setOwningObject(oEvent);
                oPropSet.getSetProperties().add(oProperty);           

                m_mdlCodeConditions.m_alTriggeredEvents.add(oEvent);
                m_mdlCodeConditions.m_vCodeConditions.add(oEvent);
            } 
            else {
                // For an existing Event, the new action joins every property set named "True
                // Actions". If none has that name, the property is not attached to the Event.
                AssociationList alOldPropertySets = oEvent.getPropertySets();
                for (int iPropertySet = 0; iPropertySet < alOldPropertySets.size(); iPropertySet++) {
                    PropertySet lPropertySet = (PropertySet)alOldPropertySets.get(iPropertySet);
                    if ( lPropertySet.getName().equals("True Actions") ) {
                        lPropertySet.getSetProperties().add(oProperty);
                    }
                }
            }
            // Columns are filled from 3 down to 0. Setting column 0 fires the UPDATE that
            // cTableModelListener handles by reading column 1. At that point the action name is
            // already present.
            m_mdlCodeConditions.setValueAt(oProperty, iNewRow, 3);
            m_mdlCodeConditions.setValueAt(oEvent, iNewRow, 2);
            m_mdlCodeConditions.setValueAt(oProperty.getName(), iNewRow, 1);
            m_mdlCodeConditions.setValueAt(sName, iNewRow, 0);

        } catch (MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);            
        }
    } 


    protected ListSelectionListener createTableSelectionListener() {
        return new cTableSelectionListener();
    } 

    protected TableModelListener createTableModelListener() {
        return new cTableModelListener();
    } 

    protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener() {
        return new cRowHeaderPopupMenuRequestListener();
    } 

    protected WsPopupMenuRequestListener createTablePopupMenuRequestListener() {
        return new cTablePopupMenuRequestListener();
    } 

    /**
     * The viewport reuses the table's menu class, so right-clicking empty space below the rows
     * offers the same three actions.
     */
    protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener() {
        return new cTablePopupMenuRequestListener();
    } 


    /**
     * Keeps the enabled state of the actions in step with whatever rows are selected.
     */
    protected class cTableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            updateActions();
        } 
    } 

    protected class cTableModelListener implements TableModelListener {
        /**
         * Every model event marks the tab dirty while listening is on. Only single-cell UPDATE
         * events on column 0 go on to the action check. Structural events and other columns stop
         * here.
         */
        public void tableChanged(TableModelEvent e) {

            try {
                if (isListeningForChanges())
                    setDataChanged(true);

                if (e.getType() != TableModelEvent.UPDATE)
                    return;

                // Only the first row of the event is examined. An update spanning several rows
                // checks just that first row.
                int iRow = e.getFirstRow();
                int iCol = e.getColumn();

                switch (iCol) {
                case 0 :
                {
                    // reset the action to "None" when it is not valid for the new code condition
                    String sCodeCondition = (String) m_mdlCodeConditions.getValueAt(iRow, iCol);
                    String sAction = (String) m_mdlCodeConditions.getValueAt(iRow, iCol + 1);

                    // The row keeps its action when the name is among those the new condition
                    // allows. Example: the row holds X and getActions returns [None, X], so
                    // nothing changes. If it returns only [None], the row falls through and is
                    // reset.
                    String[] saActions = m_mdlCodeConditions.getActions(sCodeCondition);
                    for (int iValidAction = 0; iValidAction < saActions.length; iValidAction++) {
                        String Action = saActions[iValidAction];
                        if (sAction.equals(Action)) {
                            return;
                        } 
                    } 
                    // A fresh Property is built from the None template rather than storing the
                    // template itself. Later option edits then cannot change the shared
                    // m_NoneAction.
                    Property oActionProperty = m_mdlCodeConditions.m_NoneAction;

                    Property oProperty = (Property) m_factory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore (), oActionProperty.getName(), "Property", m_Metadata.getRepositoryID()); 
                    oProperty.setPropertyName(oActionProperty.getPropertyName());
                    oProperty.setName(oActionProperty.getName());
                    oProperty.setDesc((String)oActionProperty.getDesc());
                    oProperty.setDefaultValue((String)oActionProperty.getDefaultValue());
                    String propertyRole = oActionProperty.getPropertyRole();
                    // The role is copied only when it is non-empty and not "INPUT", compared
                    // ignoring case. A template role of "input" therefore leaves the new
                    // property's role unset.
                    if ( propertyRole != null &&  propertyRole.compareTo("")!=0 && propertyRole.toUpperCase().compareTo("INPUT") != 0)
                        oProperty.setPropertyRole(oActionProperty.getPropertyRole());                  
                    oProperty.setUseValueOnly(oActionProperty.getUseValueOnly());

                    // Each property gets its own "String" PropertyType with SQL type VARCHAR.
                    PropertyType oPropType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject((MdStore)m_Metadata.getObjectStore(), (MdStore) null, "String", "PropertyType", m_Metadata.getRepositoryID(), (String) null);  
                    oPropType.setSQLType(Types.VARCHAR); 
                    oProperty.setOwningType(oPropType);

                    // These two calls fire further UPDATE events for columns 3 and 1. The switch
                    // ignores those columns, so the reset does not trigger itself again.
                    m_mdlCodeConditions.setValueAt(oProperty, iRow, 3);
                    m_mdlCodeConditions.setValueAt(oProperty.getName(), iRow, 1);
                }
                break;
                default :
                    break;
                } 
            } catch(RemoteException ex) {
                Workspace.handleRemoteException(ex);            
            }

        } 
    } 


    /**
     * Builds on the table's own row-header menu. It pads item icons, and adds a separator only
     * when that menu already has items, so the menu never starts with one. The three actions are
     * then added below.
     */
    public class cRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested(MouseEvent e) {
            JPopupMenu mnuPopup = m_tblCodeConditions.createRowHeaderPopupMenu();
            addSpaceIconToPopupMenu(mnuPopup);
            if (mnuPopup.getComponentCount() != 0)
                mnuPopup.addSeparator();
            mnuPopup.add(new JMenuItem(m_actNew));
            mnuPopup.add(new JMenuItem(m_actDelete));
            mnuPopup.addSeparator();
            mnuPopup.add(new JMenuItem(m_actActionOptions));


            mnuPopup.show((Component)e.getSource(),e.getX(),e.getY());
        } 
    } 

    /**
     * Gives every menu item that has no icon the bundle's empty icon, so all items share the same
     * icon column. Items that are not JMenuItem, such as separators, are skipped.
     */
    protected void addSpaceIconToPopupMenu(JPopupMenu mnuPopup) {
        Icon iconSpace = bundle.getImageIcon("Common.EmptyIcon.image");
        int nItems = mnuPopup.getComponentCount();
        for (int iItem = 0; iItem < nItems; iItem++) {
            Component cmp = mnuPopup.getComponent(iItem);
            if (cmp instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)cmp;
                if (mi.getIcon() == null) {
                    mi.setIcon(iconSpace);
                } 
            } 
        } 
    } 


    /**
     * Builds a new menu with the three actions on each request. No state is kept between popups.
     */
    public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener{
        public void popupMenuRequested(MouseEvent e) {
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add(new JMenuItem(m_actNew));
            mnuPopup.add(new JMenuItem(m_actDelete));
            mnuPopup.addSeparator();
            mnuPopup.add(new JMenuItem(m_actActionOptions));
            mnuPopup.show((Component)e.getSource(),e.getX(),e.getY());
        } 
    } 

    protected void createActions() {
        m_actNew = createNewAction();
        m_actDelete = createDeleteAction();
        m_actActionOptions = createActionOptionsAction();
    } 

    /**
     * Recomputes the three actions from the rows with selected cells and from isEditable. Unlike
     * setEditable, it takes the None name from m_NoneAction rather than a literal. A metadata
     * error leaves the option flag false, which keeps the options action disabled.
     */
    protected void updateActions() {
        int[] aSelectedRows = m_tblCodeConditions.getSelectedRowsFromSelectedCells();

        boolean bEditable = isEditable();
        boolean bSelected = aSelectedRows.length > 0;
        boolean bOneSelected = aSelectedRows.length == 1;

        boolean bSelectedIsNone = false;
        boolean bAnyOptions = false;

        if (aSelectedRows.length > 0) {
            try {
                String sName = (String)m_mdlCodeConditions.getValueAt(aSelectedRows[0], 1);

                if (sName != null && (sName.equals(m_mdlCodeConditions.m_NoneAction.getName()) || sName.equals(""))) {
                    bSelectedIsNone = true;
                } 
                Property oProperty = (Property)m_mdlCodeConditions.getValueAt(aSelectedRows[0], 3);
                if (oProperty != null && !oProperty.getProperties().isEmpty())
                    bAnyOptions = true;
            } catch (MdException e) {
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);            
            }
        } else {
            bSelectedIsNone = true;
        }

        m_actNew.setEnabled(bEditable);
        m_actDelete.setEnabled(bEditable && bSelected);
        // Delete allows several rows; action options require exactly one row because the dialog
        // edits a single property.
        m_actActionOptions.setEnabled(bEditable && bOneSelected && (!bSelectedIsNone) && (bAnyOptions));
    } 

    /**
     * The three factory methods let a subclass replace any action. createActions calls them before
     * the table is built.
     */
    protected WsAbstractAction createNewAction() {
        return new cNewAction();
    } 

    protected WsAbstractAction createDeleteAction() {
        return new cDeleteAction();
    } 

    protected WsAbstractAction createActionOptionsAction() {
        return new cActionOptionsAction();
    } 

    protected class cNewAction extends WsAbstractAction {
        public cNewAction() {
            super(bundle, "CodeConditionPropertyTab.New", true);
            setMenuSupportId("new");
        } 

        /**
         * All row creation and metadata setup happen in createNewRow.
         */
        public void actionPerformed(ActionEvent e) {
            createNewRow();
        } 
    } 

    protected class cDeleteAction extends WsAbstractAction {
        public cDeleteAction() {
            super(bundle, "CodeConditionPropertyTab.Delete", true);
            setMenuSupportId("delete");
        } 

        /**
         * Metadata for each selected row is deleted while the indexes still point at those rows.
         * Only then are the table rows removed. A failure on one row is reported and the others
         * are still processed. The table rows are removed in every case.
         */
        public void actionPerformed(ActionEvent e) {
            int[] aSelectedRows = m_tblCodeConditions.getSelectedRowsFromSelectedCells();
            for (int i = 0; i < aSelectedRows.length; i++) {
                try {
                    m_mdlCodeConditions.deleteRowMetadata(aSelectedRows[i]);
                } catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage (ex, "Deleting");
                } catch (RemoteException re) {
                    Workspace.handleRemoteException(re);            
                }
            }
            m_tblCodeConditions.undoableDeleteSelectedRows();

        } 
    } 


    /**
     * Opens the dialog matching the selected row's action kind. It is also called from
     * cPopUpOnColumnTable after the action column changes. It is marked hidable.
     */
    protected class cActionOptionsAction extends WsAbstractAction {
        public cActionOptionsAction() {
            super(bundle, "CodeConditionPropertyTab.ActionOptions", true);
            setMenuSupportId("actionoptions");
            setHidable(true);
        } 

        public void actionPerformed(ActionEvent e) {
            // Commits a pending edit so that column 1 holds the action name just chosen before it
            // is read.
            if (!m_tblCodeConditions.stopCellEditing())
                return;

            try {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory (); 
                // The table's current row is a view index and is converted before the model is
                // read.
                int iSelectedRow = m_tblCodeConditions.convertRowIndexToModel (m_tblCodeConditions.getCurrentRow());
                String oEventName = (String)m_mdlCodeConditions.getValueAt(iSelectedRow, 0);
                Property oProperty = (Property) m_mdlCodeConditions.getValueAt(iSelectedRow, 3);
                String sName = (String)m_mdlCodeConditions.getValueAt(iSelectedRow, 1);
                Property oDefinedProperty = m_mdlCodeConditions.getDefinedAction(sName);
                // the selected action changed: copy the defined action's settings and options into the row's property
                if (oDefinedProperty != null && !oProperty.getPropertyName().equals(oDefinedProperty.getPropertyName())) { 
                    // Only the first entry in m_Actions whose display name matches is copied.
                    for (int iNewAction = 0; iNewAction < m_mdlCodeConditions.m_Actions.size(); iNewAction++) {
                        Property oActionProperty = (Property) m_mdlCodeConditions.m_Actions.get(iNewAction);
                        if (oActionProperty.getName().equals(sName)) {
                            try {
                                oProperty.setPropertyName(oActionProperty.getPropertyName());
                                oProperty.setDesc((String)oActionProperty.getDesc());
                                oProperty.setDefaultValue((String)oActionProperty.getDefaultValue());
                                String propertyRole = oActionProperty.getPropertyRole();
                                if ( propertyRole != null &&  propertyRole.compareTo("")!=0 && propertyRole.toUpperCase().compareTo("INPUT") != 0)
                                    oProperty.setPropertyRole(oActionProperty.getPropertyRole());                  
                                oProperty.setUseValueOnly(oActionProperty.getUseValueOnly());

                                PropertyType oPropType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject((MdStore)m_Metadata.getObjectStore(), (MdStore) null, "String", "PropertyType", m_Metadata.getRepositoryID(), (String) null);                   
                                oPropType.setSQLType(Types.VARCHAR); 
                                oProperty.setOwningType(oPropType);

                                AssociationList alActionProperties = oActionProperty.getProperties();
                                // Old options are cleared, and each option of the defined action
                                // is recreated with its own VARCHAR type. Role, value-only flag,
                                // description and name are copied. Option values are not copied,
                                // so the new options start without the template's values.
                                oProperty.getProperties().removeAllElements();
                                for (int iOption = 0; iOption < alActionProperties.size(); iOption++) {
                                    Property oActionOptionProperty = (Property)oActionProperty.getProperties().get(iOption);
                                    Property oOptionProperty = (Property) factory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore (), oActionOptionProperty.getPropertyName(), "Property", m_Metadata.getRepositoryID());
                                    oOptionProperty.setPropertyRole(oActionOptionProperty.getPropertyRole());
                                    oOptionProperty.setUseValueOnly(oActionOptionProperty.getUseValueOnly());
                                    PropertyType propType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject((MdStore)m_Metadata.getObjectStore(), (MdStore) null, "String", "PropertyType", m_Metadata.getRepositoryID(), (String) null);                   
                                    propType.setSQLType(Types.VARCHAR); 
                                    oOptionProperty.setOwningType(propType);
                                    oOptionProperty.setDesc(oActionOptionProperty.getDesc());
                                    oOptionProperty.setPropertyName(oActionOptionProperty.getPropertyName());
                                    oProperty.getProperties().add(oOptionProperty);
                                }
                            } catch (MdException exc) {
                                MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
                            }				 

                            break;				 				 							 				        
                        } 
                    } 

                } 

                // The dialogs work against a new object store made from the property's store, set
                // to go to the server for metadata. It is disposed once whichever dialog ran has
                // closed.
                MdObjectStore store = (MdObjectStore)oProperty.getObjectStore();
                MdObjectStore storeDialog = Workspace.getMdFactory().createObjectStore(store);
                storeDialog.setIsGotToServerForMetadata(true);    

                // The property's default value picks the dialog. "None" shows nothing, "Event"
                // shows the event options panel and "SetTargetToExpression" shows the expression
                // builder. Any other value shows the generic options panel, but only when the
                // property has options.
                if (!(oProperty.getDefaultValue().equals("None")))
                {
                    if (oProperty.getDefaultValue().equals("Event")) {

                        EventOptionsPanel pnl = new EventOptionsPanel(oProperty);
                        pnl.setStore(storeDialog);

                        String sEventOptionsDialogTitle = bundle.getString("CodeConditionsPropertyTab.EventOptionsDialogTitle.txt");
                        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sEventOptionsDialogTitle, true, pnl);
                        dlg.setResizable(true);
                        dlg.show();
                    } 
                    else if (oProperty.getDefaultValue().equals ("SetTargetToExpression")) {
                        try {
                            // At most one table is offered to the expression builder.
                            ArrayList lTables = new ArrayList(1);

                            // Only a FeatureMap named "LOOKUP" supplies a table. For any other
                            // metadata the builder gets an empty table list.
                            if ((m_Metadata instanceof FeatureMap) && (m_Metadata.getName().equals("LOOKUP"))) {
                                // the only table listed is the object at the end of the prototype
                                AssociationProperty mdAssocProp = (AssociationProperty)((FeatureMap) m_Metadata).getSourceSpecifications().get(0);
                                Prototype mdPrototype = mdAssocProp.getOwningPrototype();
                                mdAssocProp = (AssociationProperty)mdPrototype.getPrototypeProperties().get(100);
                                PhysicalTable mdTargetTable = (PhysicalTable)mdAssocProp.getUsingPrototype();
                                if (mdTargetTable != null) {
                                    lTables.add(mdTargetTable);
                                }
                            }
                            ExpressionBuilderTab pnlExprBldr = new ExpressionBuilderTab(new ArrayList(0), lTables, false); // bSupportSpecial 
                            Property mdValueProperty = (Property)oProperty.getProperties().get(0);// there is only one property
                            String sExpression = mdValueProperty.getDefaultValue();
                            boolean bNeedsQuotes = false;
                            // Quoting is turned on if any listed table needs quoted names. With no
                            // tables it stays false.
                            for (int i = 0; i < lTables.size(); i++ ) {
                                bNeedsQuotes |= DBMSNamesPropertyHandler.needQuotes((PhysicalTable)lTables.get(i));
                            }

                            FeatureMap mdExpressionFM;
                            List lSpecTargetTrans = mdValueProperty.getSpecTargetTransformations();
                            // A feature map holds the tokens of the expression. It is created the
                            // first time and attached to the value property, and later edits reuse
                            // it.
                            if (lSpecTargetTrans.isEmpty()) {
                                mdExpressionFM = (FeatureMap)factory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore(), "Lookup Expression","FeatureMap", m_Metadata.getRepositoryID());
                                lSpecTargetTrans.add(mdExpressionFM);
                            } else {
                                mdExpressionFM = (FeatureMap)lSpecTargetTrans.get(0);
                            }

                            // The stored value is in tokenized form. It is converted back to
                            // readable text with the same feature map before being shown in the
                            // builder.
                            sExpression = ExpressionParser.detokenizeString (sExpression, mdExpressionFM, bNeedsQuotes);
                            pnlExprBldr.setExpression(sExpression);
                            String sExprOptionsDialogTitle = bundle.getString("CodeConditionsPropertyTab.ExprOptionsDialogTitle.txt");
                            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sExprOptionsDialogTitle, true, pnlExprBldr);
                            dlg.setResizable(true);
                            dlg.show();
                            // The value is only saved when the dialog returns OK. Any other return
                            // leaves the stored expression unchanged.
                            if (dlg.getReturnValue() == WAStandardDialog.OK) {
                                sExpression = pnlExprBldr.getExpression();
                                // Example: "a + b" becomes "a + b;", while an empty expression
                                // stays empty with no semicolon added.
                                if (sExpression.length() > 0 && !sExpression.endsWith(";")) {
                                    // add ';' to the end of the expression
                                    sExpression = sExpression + ";";
                                }
                                // Columns from every listed table are collected for tokenizing.
                                // With no tables the list is empty.
                                List lColumns = new ArrayList();
                                for (int i = 0; i < lTables.size(); i++) {
                                    lColumns.addAll(((PhysicalTable) lTables.get(i)).getColumns ());
                                }
                                // The edited text is tokenized against those columns and the
                                // feature map before being stored as the option's value.
                                sExpression = ExpressionParser.tokenizeString (sExpression, lColumns, mdExpressionFM, bNeedsQuotes, false);
                                mdValueProperty.setDefaultValue(sExpression);
                            }
                        } catch (MdException mde) {
                            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                        } catch (RemoteException re) {
                            Workspace.handleRemoteException(re);            
                        }

                    } else {
                        // The flag starts true, so a metadata error while reading the options
                        // still opens the panel.
                        boolean anyProperties = true;
                        try {
                            if (oProperty.getProperties().isEmpty())
                                anyProperties = false;
                        }
                        catch (MdException e1)
                        {

                        }

                        if(anyProperties) {
                            // The generic panel receives the condition name from column 0 along
                            // with the action property.
                            ActionOptionsPanel pnl = new ActionOptionsPanel(oProperty, oEventName);                          
                            pnl.setStore(storeDialog);
                            String sActionOptionsDialogTitle = bundle.getString("CodeConditionsPropertyTab.ActionOptionsDialogTitle.txt");

                            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sActionOptionsDialogTitle, true, pnl);
                            dlg.setResizable(true);
                            dlg.setHelpProduct("wdb");
                            dlg.setHelpTopic("action_options_win");
                            dlg.show();
                        } 
                    } 
                } 
                // Actions are refreshed after the dialog closes because the row's options may have
                // changed.
                storeDialog.dispose();
                updateActions();
            } catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);            
            }

        } 
    } 

    /**
     * Table whose editingStopped follows a changed action choice with the action-options dialog.
     */
    protected class cPopUpOnColumnTable extends WsTable {
        public cPopUpOnColumnTable(WsAbstractTableModel mdl) {
            super(mdl);
        } 

        /**
         * Row and column are captured before super.editingStopped, which in Swing removes the
         * editor and resets them. The old and new values are compared so that only a real change
         * reacts. A change in column 1 opens the action options, and a change in any other column
         * calls removeEditor.
         */
        public void editingStopped(ChangeEvent e) {
            TableCellEditor editor = getCellEditor();
            if (editor != null) {
                int iRow = editingRow;
                int iCol = editingColumn;
                Object oldValue = getValueAt(iRow, iCol);
                super.editingStopped(e);
                Object newValue = getValueAt(iRow, iCol);
                if (newValue != null && !oldValue.equals(newValue)) {
                    // The options action copies the newly chosen action's definition into column 3
                    // and then shows its dialog.
                    if (iCol == 1) {
                        // Show the popup dialog...
                        m_actActionOptions.actionPerformed(new ActionEvent (this, 0, ""));
                    } else {
                        removeEditor();
                    }
                } 
            } 
        } 
    } 
}
