/*
 * Builds the Find panel: an editable find-text combo whose history is saved and reloaded under one
 * key prefix, a match-case box, a three-way match-type combo, Up/Down direction buttons, and a
 * scrollable list with one checkbox per column plus Select All and Clear All buttons. The
 * constructor needs its steps in order: the column list, then the widgets, then the layout and
 * listener wiring, then the label helper, which relabels the column checkboxes. The owning dialog
 * calls moveDataToView to load the history and moveDataToStore on each Find. getFindComparable and
 * getSelectedColumns then read the widgets' current state. A label helper's "DisplayFormat" change
 * refreshes the checkbox texts through the inner ColumnCheckBox, which reads the shared
 * m_labelHelper field.
 */
package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsCheckBoxScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The Find panel that is displayed for ViewData's Find dialog.
 * 
 *
 */
class ViewDataFindPanel extends WAPanel {

    private final static WAdminResource bundle = 
        WAdminResource.getBundle(ViewDataFindPanel.class);
    /**
     * Key prefix passed, with SEARCH_STRINGS_MAX, to both loadItems and saveItems, so
     * moveDataToView and moveDataToStore read and write the same find-text history.
     */
    private static final String SEARCH_STRINGS_KEY =
                                                "ViewDataFindPanel.SearchString.";
    /**
     * Upper bound on history entries given to both the load and the save call; both calls must use
     * the same value.
     */
    private static final int SEARCH_STRINGS_MAX    = 8;

    //Widgets
    private WAComboBox m_cmbFindText;
    private JCheckBox  m_chkMatchCase;
    private WAComboBox m_cmbFindType;
    private JRadioButton m_btnUp;
    private JRadioButton m_btnDown;
    private WsCheckBoxScrollPane m_scrollColumns;
    private JButton    m_btnSelectAll;
    private JButton    m_btnClearAll;

    /**
     * Index i in this list matches checkbox i in m_scrollColumns, because initialize adds one
     * checkbox per column in list order; getSelectedColumns and resetCheckBoxLabels depend on that
     * pairing.
     */
    private List                    m_columnList;
    /**
     * Changed only through setColumnDisplayLabelHelper and read by ColumnCheckBox.setText; it is
     * still null while initialize builds the checkboxes.
     */
    private ColumnDisplayLabelHelper m_labelHelper;
    
    
    /**
     * @param sColumnList List list of sas columns associated with this tab
     */
    public ViewDataFindPanel(List sColumnList, ColumnDisplayLabelHelper labelHelper) {
        // Must be assigned before initialize, which loops over this list to build the column
        // checkboxes.
        m_columnList = sColumnList;
        initialize();
        layoutWidgets();
        // Runs after initialize so that the checkboxes exist to be relabelled; m_labelHelper is
        // null at this point, so there is no old listener to remove.
        setColumnDisplayLabelHelper(labelHelper);
    }
    
    /**
     * Initializes the UI widgets for the panel.
     */
    protected void initialize() {
        m_cmbFindText = new WAComboBox();
        m_cmbFindText.setEditable(true);
        m_cmbFindText.setPreferredSize(new Dimension(175, 20));
        m_chkMatchCase = new JCheckBox(bundle.getString
                                       ("ViewDataFindPanel.MatchCase.txt"));
        m_chkMatchCase.setMnemonic(bundle.getString
                                   ("ViewDataFindPanel.MatchCase.mnem").charAt(0));
        m_chkMatchCase.setToolTipText(bundle.getString
                                   ("ViewDataFindPanel.MatchCase.tooltip.txt"));
        // The initial match-case state comes from the application defaults file and is false when
        // the property is absent; this panel never writes the property back.
        m_chkMatchCase.setSelected(Workspace.getWorkspace()
                                   .getAppDefaultsFile()
                            .getPropertyBoolean("ViewDataFindPanel.CaseSensitive",
                                                                       false));
        // Items are added in the order equals, contains, begins with; getFindComparable finds the
        // operator by comparing the selected text with these same bundle strings, so the keys used
        // here and there must stay in step.
        m_cmbFindType = new WAComboBox();                          
        m_cmbFindType.addItem(bundle.getString("ViewDataFindPanel.Equals.txt"));
        m_cmbFindType.addItem(bundle.getString("ViewDataFilterTab.Contains.txt"));
        m_cmbFindType.addItem(bundle.getString("ViewDataFilterTab.Begins.txt"));
        ButtonGroup m_grpDirection = new ButtonGroup();
        m_btnUp = new JRadioButton(bundle.getString
                                   ("ViewDataFindPanel.Up.txt"));
        m_btnUp.setMnemonic(bundle.getString
                            ("ViewDataFindPanel.Up.mnem").charAt(0));
        m_btnUp.setToolTipText(bundle.getString
                            		("ViewDataFindPanel.Up.tooltip.txt"));
        m_grpDirection.add(m_btnUp);
        m_btnDown = new JRadioButton(bundle.getString
                                     ("ViewDataFindPanel.Down.txt"));
        m_btnDown.setMnemonic(bundle.getString
                              ("ViewDataFindPanel.Down.mnem").charAt(0));
        m_btnDown.setToolTipText(bundle.getString
                          ("ViewDataFindPanel.Down.tooltip.txt"));
        // Down starts selected, so isForwardSearch returns true until the user picks Up; the
        // button group keeps only one of the two selected.
        m_btnDown.setSelected(true);
        m_grpDirection.add(m_btnDown);
        m_scrollColumns = new WsCheckBoxScrollPane();
        // Five rows are visible at once; longer column lists scroll.
        m_scrollColumns.setRowCount(5);
        // One ColumnCheckBox per column, and each starts checked, so by default a find searches
        // every column.
        for (int i=0; i < m_columnList.size(); i++) {
            m_scrollColumns.addElement(new ColumnCheckBox((Column)m_columnList.get(i)));
        }
        m_scrollColumns.redisplay();
        // The width is fixed at 200 and the computed preferred height is kept.
        m_scrollColumns.setPreferredSize
            (new Dimension(200, m_scrollColumns.getPreferredSize().height));
        m_btnSelectAll = new JButton(bundle.getString
                                     ("ViewDataFindPanel.SelectAll.txt"));
        m_btnSelectAll.setMnemonic(bundle.getString
                                   ("ViewDataFindPanel.SelectAll.mnem").charAt(0));
        m_btnSelectAll.setToolTipText(bundle.getString
                                   ("ViewDataFindPanel.SelectAll.tooltip.txt"));
        // The two buttons share m_actionListener, which tells them apart only by these action
        // commands.
        m_btnSelectAll.setActionCommand(SELECTALL_ACTION_COMMAND);
        m_btnClearAll = new JButton(bundle.getString
                                    ("ViewDataFindPanel.ClearAll.txt"));
        m_btnClearAll.setMnemonic(bundle.getString
                                  ("ViewDataFindPanel.ClearAll.mnem").charAt(0));
        m_btnClearAll.setToolTipText(bundle.getString
                                  ("ViewDataFindPanel.ClearAll.tooltip.txt"));
        m_btnClearAll.setActionCommand(CLEARALL_ACTION_COMMAND);
    }


    /**
     * Layout the UI widgets for the Find panel.
     */
    protected void layoutWidgets() {
        // Grid plan: row 0 holds the text label, the text combo across columns 1–2 and match case
        // in column 3. Row 1 holds the type label, the type combo and the direction box in column
        // 2, which spans rows 1–2. Row 3 holds the columns label, and the checkbox list spans
        // columns 1–2 and rows 3–5, with Select All and Clear All stacked in column 3.
        setLayout(new GridBagLayout());
        WAPanel pnlDirection = new WAPanel();
        pnlDirection.setLayout(new GridBagLayout());
        pnlDirection.setBorder(new TitledBorder(bundle.getString
                                                ("ViewDataFindPanel.DirectionPanelTitle.txt")));                                            
        pnlDirection.add(m_btnUp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST, 
                                           GridBagConstraints.BOTH, 
                                           new Insets(0, 0, 0, 0), 0, 0));
        pnlDirection.add(m_btnDown, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST, 
                                           GridBagConstraints.BOTH, 
                                           new Insets(0, 0, 0, 0), 0, 0));

        JLabel lblFindText = new JLabel(bundle.getString
                                       ("ViewDataFindPanel.FindTextLabel.txt"));
        lblFindText.setLabelFor(m_cmbFindText);
        lblFindText.setDisplayedMnemonic
            (bundle.getString
             ("ViewDataFindPanel.FindTextLabel.mnem").charAt(0));

        JLabel lblFindType = new JLabel(bundle.getString
                                        ("ViewDataFindPanel.FindTypeLabel.txt"));
        lblFindType.setLabelFor(m_cmbFindType);
        lblFindType.setDisplayedMnemonic
            (bundle.getString
             ("ViewDataFindPanel.FindTypeLabel.mnem").charAt(0));

        JLabel lblColumns = new JLabel(bundle.getString
                                       ("ViewDataFindPanel.ColumnsLabel.txt"));
        lblColumns.setLabelFor(m_scrollColumns);
        lblColumns.setDisplayedMnemonic
            (bundle.getString
             ("ViewDataFindPanel.ColumnsLabel.mnem").charAt(0));

        add(lblFindText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 5), 0, 0 ));
        add(m_cmbFindText, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 5, 0, 5), 0, 0 ));

        add(m_chkMatchCase, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 5, 0, 0), 0, 0 ));
        add(lblFindType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(15, 0, 5, 5), 0, 0 ));
        add(m_cmbFindType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(15, 5, 5, 5), 0, 0 ));
        add(pnlDirection, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(10, 5, 5, 5), 0, 0 ));
        add(lblColumns, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 0, 0, 5), 0, 0 ));
        // The only component with vertical weight, so the checkbox list takes any extra height
        // when the dialog grows; the type combo takes the extra width.
        add(m_scrollColumns, new GridBagConstraints(1, 3, 2, 3, 1.0, 1.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH,
                                                new Insets(5, 5, 0, 5), 0, 0 ));
        add(m_btnSelectAll, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 5, 0, 0), 0, 0 ));
        add(m_btnClearAll, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 5, 0, 0), 0, 0 ));
        m_cmbFindText.requestFocus();

        // The same listener handles both buttons and branches on each button's action command.
        m_btnSelectAll.addActionListener(m_actionListener);
        m_btnClearAll.addActionListener(m_actionListener);

        setHelpProduct("wdb");
        setHelpTopic("view_data_find");
    }


    /**
     * Load find text history from settings file.
     */
    public void moveDataToView() {
        // If the stored history is empty, the selection is set to -1 so that no item shows;
        // otherwise the first loaded entry is preselected.
        m_cmbFindText.loadItems(SEARCH_STRINGS_KEY, SEARCH_STRINGS_MAX);
        if (m_cmbFindText.getItemCount() == 0) {
            m_cmbFindText.setSelectedIndex(-1);
        } else {
            m_cmbFindText.setSelectedIndex(0);
        }
    }
    
    
    /**
     * Save current find text. Reload find text into combo 
     * box so that they will be available immediately.
     */
    public void moveDataToStore() {
        // The typed text is captured first because the combo's items are cleared and reloaded
        // below, and it is then reselected so the field still shows the text that was searched
        // for.
        String sText = m_cmbFindText.getText();
        m_cmbFindText.saveItems(SEARCH_STRINGS_KEY, SEARCH_STRINGS_MAX);
        // The list is emptied before reloading, so entries are not duplicated and the list matches
        // what saveItems stored under the key.
        m_cmbFindText.removeAllItems();
        m_cmbFindText.loadItems(SEARCH_STRINGS_KEY, SEARCH_STRINGS_MAX);
        m_cmbFindText.setSelectedItem(sText);
        m_cmbFindText.requestFocus();
    }
    

    /**
     * Set the initial search string. This should be called
     * before the dialog is displayed.
     * 
     * @param sSearchString String - The initial find text.
     */
    public void setSearchString(String sSearchString) {
        // A null argument leaves the selection made by moveDataToView in place.
        if (sSearchString != null) {
            m_cmbFindText.setSelectedItem(sSearchString);
        }
    }
    
    
    /**
     * Unregisters from the previous helper so that its label changes stop reaching this panel,
     * registers with the new one, and relabels the checkboxes at once.
     */
    public void setColumnDisplayLabelHelper(ColumnDisplayLabelHelper lblHelper) {
        if (m_labelHelper != null) {
            m_labelHelper.removePropertyChangeListener(m_labelChangeListener);
        }
        m_labelHelper = lblHelper;
        m_labelHelper.addPropertyChangeListener(m_labelChangeListener);
        resetCheckBoxLabels();
    }

    
    /**
     * Returns whether there is a find condition specified.
     * @return boolean true if there is a find condition
     */
    public boolean hasFindCondition() {
        // No condition when the text is null or empty or no column is checked; whitespace counts
        // as text, so "  " with two columns checked returns true.
        String sText = m_cmbFindText.getText();
        if (sText == null || "".equals(sText)) {
            return false;
        } else if (getSelectedColumns().length == 0) {
            return false;
        }
        return true;
    }


    /**
     * Returns a comparable that can be used to determine which 
     * column values match the find condition.
     * @return ViewDataFindComparable - the comparable
     */
    public ViewDataFindComparable getFindComparable () {
        // Returns null rather than a comparable when hasFindCondition is false, so callers must
        // check for it.
        if (!hasFindCondition()) {
            return null;
        }
        String sFind = m_cmbFindText.getText();
        String soperator = m_cmbFindType.getSelectedItem().toString();
        // 1 = equals, 2 = contains, 3 = begins with
        int operator = 1;
        // The selected label is mapped to a code by comparing it with the bundle strings. Picking
        // the "contains" label gives 2, and a label that matches none of the three leaves the
        // default of 1.
        if (soperator.equals(bundle.getString("ViewDataFindPanel.Equals.txt"))) {
            operator = 1;
        } else if (soperator.equals(bundle.getString("ViewDataFilterTab.Contains.txt"))) {
            operator = 2;
        } else if (soperator.equals(bundle.getString("ViewDataFilterTab.Begins.txt"))) {
            operator = 3;
        }
        // Case sensitivity is read from the checkbox on every call, so toggling it between finds
        // takes effect on the next Find.
        boolean caseSensitive = m_chkMatchCase.isSelected();
        return new ViewDataFindComparable
        (sFind, operator, caseSensitive);
    }
    
    
    /**
     * Get the columns that have been selected to be searched.
     * 
     * @return Column[] The columns involved in the find.
     */
    public Column[] getSelectedColumns() {
        // Walks the checkboxes by index up to the column count and returns the checked columns in
        // list order; the result is an empty array, not null, when none is checked.
        ArrayList selectedList = new ArrayList();
        int size = m_columnList.size();
        for (int i=0; i < size; i++) {
            if (m_scrollColumns.getCheckBox(i).isSelected()) {
                selectedList.add(((ColumnCheckBox)m_scrollColumns.getCheckBox(i)).getColumn());
            }
        }
        return (Column[])selectedList.toArray(new Column[0]);
    }

    /**
     * Determine whether the current find details have a forward direction.
     * 
     * @return boolean true means forward, false means backward.
     */
    public boolean isForwardSearch() {
        // Forward means the Down button is selected.
        return m_btnDown.isSelected();
    }

    /**
     * replaces checkbox labels with new label defined by the current label helper.
     */
    private void resetCheckBoxLabels() {
        // Casts each checkbox to ColumnCheckBox, relying on initialize having added only those,
        // one per column.
        int colCount = m_columnList.size();
        for (int i=0; i<colCount; i++) {
            ColumnCheckBox checkBox = (ColumnCheckBox)m_scrollColumns.getCheckBox(i);
            checkBox.setText();
        }
        // Redisplays the list so the new texts appear.
        m_scrollColumns.redisplay();
    }
    
    
    /**
     * Checkbox that keeps its Column, so a checked box maps back to the column to search; its text
     * comes from the label helper when one is set.
     */
    private class ColumnCheckBox extends JCheckBox
    {
        private Column m_column;
        
        ColumnCheckBox(Column column)
        {
            m_column = column;
            setSelected(true);
            // During construction m_labelHelper is still null, so the first text is the column's
            // SAS name until the helper is set.
            setText();
        }
        
        Column getColumn()
        {
            return m_column;
        }
        
        void setText() 
        {
            try
            {
                // A null helper falls back to the SAS column name.
                if (m_labelHelper != null) {
                    setText(m_labelHelper.getColumnDisplayName(m_column));
                } else {
                    setText(m_column.getSASColumnName());                
                }
            } catch (RemoteException e)
            {
                // A remote failure is passed to the workspace handler, and the checkbox keeps
                // whatever text it had before.
                Workspace.handleRemoteException(e);
            }
        }
    }
    
    //-----------------------
    //ACTION AND SELECTION
    //-----------------------
    private final static String SELECTALL_ACTION_COMMAND = "_SELECTALL_";
    private final static String CLEARALL_ACTION_COMMAND  = "_CLEARALL_";

    /**
     * Only the two action commands set in initialize do anything here; any other command is
     * ignored.
     */
    public ActionListener m_actionListener = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals(SELECTALL_ACTION_COMMAND)) {
                m_scrollColumns.setStatusAll(true);
            } else if (e.getActionCommand().equals(CLEARALL_ACTION_COMMAND)) {
                m_scrollColumns.setStatusAll(false);
            }
        }
    };

    private PropertyChangeListener m_labelChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            // Only "DisplayFormat" changes relabel the checkboxes; other properties from the
            // helper are ignored.
            if (evt.getPropertyName().equals("DisplayFormat")) {
                resetCheckBoxLabels();
            }
        }
    };
}
