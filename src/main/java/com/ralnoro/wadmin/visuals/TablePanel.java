package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel with a multi-select list of table names, Select All and Select None buttons, and a
 * snapshot of the selection taken on save.
 */
public class TablePanel extends WAPanel 
    {
    private static WAdminResource bundle = 
            WAdminResource.getBundle(TablePanel.class);

	// Border flag passed to the constructor.
	protected boolean m_fBorder = false;

    // list of table names to choose the list for the selected
    // physical storage and library.
    DefaultListModel m_listModel;
    JList m_list;
    /**
     * Selection snapshot from the last save; null until doDataExchange(true) has run.
     */
    Object[] m_tableList;
    JButton m_jbSelectNone; //This button is enabled only if an item is selected

    public TablePanel(boolean fBorder)
        {
		m_fBorder	= fBorder; 
        // create the gui panel
        setLayout(new GridBagLayout());
        // layout widgets
        _layoutWidgets();
        }

    /**
     * Widgets have been populated based on the metadata object passed in
     * with the constructor. This method allows for context sensitive
     * validation before moving the data out of the views.
     *
     * @return true - if validate is successful
     */
    public boolean validateData()
        {
        // No checks are made; an empty selection is accepted.
        return true;
        }

	/**
	* Stores the tables selected in the list when saving to the model.
	*/
    public boolean doDataExchange(boolean saveToModel) 
        	throws MdException, RemoteException 
		{
            // Loading into the view does nothing; the list model is filled by the caller through
            // getListModel().
            if(saveToModel) {
                Object[] objs = m_list.getSelectedValues();
                // This is a copy of the selection, so later clicks in the list do not change it.
                // An empty selection gives a zero-length array, not null.
                m_tableList = new Object[objs.length];
                for(int i=0; i<objs.length; i++){
                    m_tableList[i] = objs[i];
                }
            }

			return true;
		}

    /**
     * Layout the source designer tables panel widgets.
     */
    private void _layoutWidgets()
        {
        // box 1 is filled with the list of library members
        JPanel tableList = new JPanel(new BorderLayout());
        m_listModel = new DefaultListModel();
        m_list = new JList (m_listModel );
        tableList.add(new JScrollPane(m_list), BorderLayout.CENTER);
        tableList.setPreferredSize(new Dimension(200, 200));
        m_list.setToolTipText(
                bundle.getString("TablePanel.TableList.Tooltip.txt"));
        
         this.add(tableList, new GridBagConstraints(0, 0, 2, 5, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(10, 10, 10, 5), 0, 0));

        JButton jbSelectAll =
                new JButton(bundle.getString("TablePanel.SelectAll.txt"));
        jbSelectAll.setMnemonic(
            bundle.getString("TablePanel.SelectAll.mnem").charAt(0));
        jbSelectAll.setToolTipText(
            bundle.getString("TablePanel.SelectAll.Tooltip.txt"));
        jbSelectAll.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                // For an empty model the range is (0, -1); JList treats a negative index as
                // nothing to select.
                int endpoint = m_listModel.size();
                Workspace.getDefaultLogger().debug("Endpoint is " +
                    String.valueOf(endpoint));
                m_list.setSelectionInterval(0, endpoint-1);
                } });
        this.add(jbSelectAll, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 5, 5), 0, 0));

        m_jbSelectNone =
            new JButton(bundle.getString("TablePanel.SelectNone.txt"));
        m_jbSelectNone.setMnemonic(
            bundle.getString("TablePanel.SelectNone.mnem").charAt(0));
        m_jbSelectNone.setToolTipText(
                bundle.getString("TablePanel.SelectNone.Tooltip.txt"));
        // Starts disabled because nothing is selected yet; the selection listener below keeps it
        // in step with the list.
        m_jbSelectNone.setEnabled(false);
        m_jbSelectNone.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                m_list.clearSelection();
                } });
        this.add(m_jbSelectNone, new GridBagConstraints(2, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 5), 0, 0));
        m_list.addListSelectionListener(new ListSelectionListener()
             {
                  public void valueChanged(ListSelectionEvent e){
                    // getSelectedIndex() returns -1 when no row is selected.
                    if(m_list.getSelectedIndex() == -1) {
                        m_jbSelectNone.setEnabled(false);
                    } else {
                        m_jbSelectNone.setEnabled(true);
                    }
                  }
             });

        TitledBorder titledBorder = new TitledBorder(bundle.getString("TablePanel.Groupbox.txt"));
        setBorder(titledBorder);
        } // _layoutWidgets

    public DefaultListModel getListModel(){
        return m_listModel;
    }

    /**
     * Returns the snapshot from the last save, not the live selection; use getSelectedList() for
     * the current selection.
     */
    public Object[] getTableList(){
        return m_tableList;
    }

    /**
     * Returns selected objects as an Object array
     */
    public Object[] getSelectedList(){
        return m_list.getSelectedValues();
    }

    }
