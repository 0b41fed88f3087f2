package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The Find dialog that is displayed for ViewData.
 * 
 *
 */
public class ViewDataFindDialog extends WAStandardDialog {

    private final static WAdminResource bundle = 
        WAdminResource.getBundle(ViewDataFindDialog.class);
    private ViewDataFindPanel m_findPanel;
    private List            m_columns;
    private ColumnDisplayLabelHelper m_labelHelper;
    private ArrayList m_findActionListeners; 
    
    /**
     * @param sTableName String - Name of table whose data is displayed in clicked tab.
     * @param sColumns List - The table columns.
     * @param labelHelper ColumnDisplayLabelHelper - Supplies the column display labels.
     */
    public ViewDataFindDialog(String sTableName, List sColumns,
            ColumnDisplayLabelHelper labelHelper) {
        super(Workspace.getWorkspace(),
              bundle.formatString("ViewDataFindDialog.Title.fmt.txt",
                                  sTableName), false);
        m_columns = sColumns;
        m_labelHelper = labelHelper;
        m_findActionListeners = new ArrayList();
        // initialize builds the panel from m_columns and m_labelHelper, so both must be assigned
        // before this call.
        initialize();
    }
    
    /**
     * Sets up the UI widgets for the Find dialog.
     */
    protected void initialize()
    {
        super.initialize();
        setOKButtonVisible(true);
        setApplyButtonVisible(false);
        setCancelButtonVisible(true);
        setHelpButtonVisible(true);
        
        m_btnOk.setText(bundle.getString("ViewDataFindDialog.Find.txt"));
        String mnemFind = "ViewDataFindDialog.Find.mnem";
        // Only the first character of each mnemonic resource is used.
        m_btnOk.setMnemonic(bundle.getString(mnemFind).charAt(0));
        String mnemCancel = "ViewDataFindDialog.Cancel.mnem";
        m_btnCancel.setMnemonic(bundle.getString(mnemCancel).charAt(0));
        
        m_findPanel = new ViewDataFindPanel(m_columns, m_labelHelper);
        m_findPanel.moveDataToView();
        setMainPanel(m_findPanel);
    }

    /**
     * Event handler called when the Find button is clicked.
     * @return true if the dialog should be closed
     */
    protected boolean onOK()  {
        // The find text is saved to history before listeners run, so it is already in the list the
        // next time the dialog is used.
        m_findPanel.moveDataToStore();
        // Listeners always get a null event. They must read the search settings back through this
        // dialog's getters, not from the event.
        notifyFindActionListeners(null);
        
        //Don't close the dialog.
        return false;
    }

    /**
     * Event handler called when the Cancel button is clicked.
     * @return true if the dialog should be closed
     */
    protected boolean onCancel()  {
        // The dialog is hidden, not disposed, so the panel keeps its text, options and column
        // choices for the next time it is shown.
        setVisible(false);
        return false;
    }

    /**
     * Set the initial search string. This should be called
     * before the dialog is displayed.
     * 
     * @param sSearchString String - The initial find text.
     */
    public void setSearchString(String sSearchString) {
        m_findPanel.setSearchString(sSearchString);
    }

    public boolean hasFindCondition() {
        return m_findPanel.hasFindCondition();
    }
    
    public ViewDataFindComparable getFindComparable () {
        return m_findPanel.getFindComparable();    
    }
    
    public Column[] getSelectedColumns() {
        return m_findPanel.getSelectedColumns();
    }

    public boolean isForwardSearch() {
        return m_findPanel.isForwardSearch();
    }
    
    public void addFindActionListener(ActionListener listener) {
        m_findActionListeners.add(listener);
    }

    public void removeFindActionListener(ActionListener listener) {
        m_findActionListeners.remove(listener);
    }

    public void notifyFindActionListeners(ActionEvent e) {
        // Listeners run in the order they were added. One that throws stops the ones after it.
        for (int i=0; i < m_findActionListeners.size(); i++) {
            ((ActionListener)m_findActionListeners.get(i)).actionPerformed(e);
        }
    }

}
