package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Panel for choosing the maximum number of concurrent processes. The stored setting is one of
 * three forms: VALUE_NNODES, VALUE_ALL, or a decimal integer string such as "4".
 */
public class SASParallelMaximumConcurrentProcessesPanel extends WAPanel
{
    private static WAdminResource bundle = WAdminResource.getBundle(SASParallelMaximumConcurrentProcessesPanel.class);
    /**
     * This property change event indicates that the selection of a Maximum 
     * Concurrent Processes option in the user interface has changed.
     * @see #addPropertyChangeListener(String, PropertyChangeListener)
     */
    public static String MAX_CONCURRENT_CHANGED = "MaximumConcurrentProcessesChanged";
    /* The default value for maximum concurrent procs is 1.  If you change this
       value, you will need to change anything that is setting the maximum
       concurrent procs to 1. */
    private static final int CONCURRENT_DEFAULT = 1;

    /**
     * This value is used to indicate a maximum concurrent process limit that
     * will use the number of available nodes.
     */
    public static final String VALUE_NNODES = "NNODES";
    /**
     * This value is used to indicate a maximum concurrent process limit that
     * has no limit.
     */    
    public static final String VALUE_ALL = "ALL";
    /**
     * This is the default maximum concurrent processes setting.
     */
    public static final String DEFAULT_SETTING = VALUE_NNODES;

    private ButtonGroup m_btnGrpMaxCurrentProcs;
    private JRadioButton m_rbtNNodes;
    private JRadioButton m_rbtAllProcesses;
    private JRadioButton m_rbtThisNumber;
    private WAIntTextField m_txtThisNumber;

    private String m_title;
    /**
     * A panel that is never given a setting starts on the NNODES option.
     */
    private String m_maxSetting = DEFAULT_SETTING;

    /**
     * Creates a new SASParallelMaximumConcurrentProcessesPanel with the title
     * set to the specified value.
     * @param title The title of the panel.
     */
    public SASParallelMaximumConcurrentProcessesPanel(String title)
    {
        m_title = title;
        initialize();
    }

    /**
     * Creates the user interface portion of this panel.
     */
    protected void initialize()
    {
        m_rbtNNodes = WsUIUtilities.createRadioButton(bundle, "SASParallelMaximumConcurrentProcessesPanel.MaximumProcs.NNodes");
        // All three buttons share the same action, so any selection fires MAX_CONCURRENT_CHANGED
        // and refreshes the text field's editability.
        m_rbtNNodes.addActionListener(new cUseThisNumberAction());
        listenForDataChangesTo(m_rbtNNodes);
        m_rbtAllProcesses = WsUIUtilities.createRadioButton(bundle, "SASParallelMaximumConcurrentProcessesPanel.MaximumProcs.AllProcesses");
        m_rbtAllProcesses.addActionListener(new cUseThisNumberAction());
        listenForDataChangesTo(m_rbtAllProcesses);
        m_rbtThisNumber = WsUIUtilities.createRadioButton(bundle, "SASParallelMaximumConcurrentProcessesPanel.MaximumProcs.ThisNumber");
        m_rbtThisNumber.addActionListener(new cUseThisNumberAction());
        listenForDataChangesTo(m_rbtThisNumber);

        m_txtThisNumber = new WAIntTextField(false);
        m_txtThisNumber.setColumns(10);
        m_txtThisNumber.setMinimumSize(m_txtThisNumber.getPreferredSize());
        m_txtThisNumber.setToolTipText(bundle.getString("SASParallelMaximumConcurrentProcessesPanel.MaximumProcs.ThisNumber.TextField.tip"));
        // The field starts at CONCURRENT_DEFAULT (1), so "this number" has a value even before a
        // setting is loaded.
        m_txtThisNumber.setValue(CONCURRENT_DEFAULT);
        listenForDataChangesTo(m_txtThisNumber);
        
        // The group makes the three options mutually exclusive.
        m_btnGrpMaxCurrentProcs = new ButtonGroup();
        m_btnGrpMaxCurrentProcs.add(m_rbtNNodes);
        m_btnGrpMaxCurrentProcs.add(m_rbtAllProcesses);
        m_btnGrpMaxCurrentProcs.add(m_rbtThisNumber);

        setLayout(new GridBagLayout());
        setBorder(WsUIUtilities.createTitledBorder(m_title));

        // Row 0 is NNODES, spanning both columns. Row 1 is the "this number" button with its text
        // field. Row 2 is ALL.
        this.add(m_rbtNNodes, new GridBagConstraints(0, 0, 2, 1, 
                                                     1.0, 0.0, 
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0, 0, 5, 0),
                                                     0, 0));
        this.add(m_rbtThisNumber, new GridBagConstraints(0, 1, 1, 1, 
                                                         0.0, 0.0, 
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(5, 0, 5, 0),
                                                         0, 0));
        this.add(m_txtThisNumber, new GridBagConstraints(1, 1, 1, 1, 
                                                         1.0, 0.0, 
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(5, 0, 5, 0),
                                                         0, 0));
        this.add(m_rbtAllProcesses, new GridBagConstraints(0, 2, 2, 1, 
                                                           1.0, 0.0, 
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(5, 0, 0, 0),
                                                           0, 0));
    }

    /**
     * Used to validate the data on the user interface.  This method will
     * display an error in the case of invalid data.
     * @return <b>True</b> if the data is valid, otherwise <b>False</b>
     */
    public boolean validateData()
    {
        /* When the "use this number" option is selected, we want to make
           sure there is a valid number in the numeric text entry portion
           of the panel. */
        if (m_rbtThisNumber.isEnabled() && 
            m_rbtThisNumber.isSelected())
        {
            // The value is discarded. The call is made only so that a non-integer entry throws and
            // gets reported.
            try
            {
                m_txtThisNumber.getValue2();
            }
            catch (WAIntTextField.IllegalIntegerException exc)
            {
                MessageUtil.displayMessage(exc.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
                return false;                
            }
        }
        
        return true;
    }

    /**
     * Updates the user interface with data from the store.
     */
    public void moveDataToView()
    {
        // Listening is off so that the selections made below do not mark the panel as changed. It
        // is switched back on and the changed flag is cleared at the end.
        setListeningForChanges(false);

        // Determine which radio button should be selected
        if (m_maxSetting == null ||
            m_maxSetting.equals(VALUE_NNODES) ||
            "".equals(m_maxSetting))
        {
            // Use the number of available nodes
            m_rbtNNodes.setSelected(true);
        }
        else if (m_maxSetting.equals(VALUE_ALL))
        {
            // Allow all processes...there is no limit
            m_rbtAllProcesses.setSelected(true);
        }
        else
        {
            // Use this number as the max number of concurrent processes
            m_rbtThisNumber.setSelected(true);
            if (m_maxSetting.length() == 0) 
            {
            	m_maxSetting = Integer.toString(CONCURRENT_DEFAULT);
            }
            // Any other string, for example "8", goes into the field unparsed. validateData
            // catches a non-integer only when this option is selected and enabled.
            m_txtThisNumber.setText(m_maxSetting);
        }

        // Must run after a button is selected, because the field is editable only while "this
        // number" is selected.
        setUseThisNumberEditable();
        setListeningForChanges(true);
        setDataChanged(false);
    }

    /**
     * Updates the store with data from the user interface.
     */
    public void moveDataToStore()
    {
        // When no data has changed, do not modify the store;
        if (!hasDataChanged())
        {
            // Without user edits the stored string is returned as it was given, including null
            // from setMaximumConcurrentSetting.
            return;
        }

        // Save the current setting
        if (m_rbtNNodes.isSelected())
        {
            m_maxSetting = VALUE_NNODES;
        }
        else if (m_rbtAllProcesses.isSelected())
        {
            m_maxSetting = VALUE_ALL;
        }
        else
        {
            // The field's integer is turned back into text, for example 8 becomes "8".
            m_maxSetting = Integer.toString(m_txtThisNumber.getValue());
        }

        setDataChanged(false);
    }
    
    /**
     * Returns the default maximum concurrent processes setting.  This is
     * not necessarily the currently selected value on the user interface.
     * @return The default value.
     */
    public String getDefaultSetting()
    {
        return DEFAULT_SETTING;
    }

    /**
     * Returns the maximum concurrent processes setting that is currently
     * selected in the panel.
     * @return The currently selected maximum concurrent processes setting.
     */
    public String getMaximumConcurrentSetting()
    {
        // The UI is flushed to the store first, so the result reflects the current selection
        // whenever data has changed.
        moveDataToStore();
        return m_maxSetting;      
    }

    /**
     * Sets the maximum concurrent processes radio button.  If the specified
     * maximum concurrent processes value is empty, then the default
     * maximum concurrent processes setting is used.
     * @param maxSetting The maximum concurrent processes setting to use.
     */
    public void setMaximumConcurrentSetting(String maxSetting)
    {
        // Only the empty string maps to the default. Null is stored as it is; the view shows
        // NNODES for it, but the getter returns null until the user changes something.
        if ("".equals(maxSetting))
        {
            m_maxSetting = DEFAULT_SETTING;
        }
        else
        {
            m_maxSetting = maxSetting;
        }
        moveDataToView();      
    }
    
    /**
     * Allows the components of the user interface to be modified.  This 
     * method should only be used when the user interface can be edited.
     * @param editable <b>True</b> indicates that modifications of the values 
     *                 in this panel are allowed. <b>False</b> indicates that 
     *                 all modifications must be disabled.
     */
    public void setEditable(boolean editable)
    {
        m_rbtAllProcesses.setEnabled(editable);
        m_rbtNNodes.setEnabled(editable);
        m_rbtThisNumber.setEnabled(editable);

        setUseThisNumberEditable();        
    }

    /**
     * This method sets the text editability of the <i>use this number of 
     * processes</i> text entry field based on the current editability 
     * setting of the the radio button and any editability changes made to 
     * the panel.
     */
    private void setUseThisNumberEditable()
    {
        // Both conditions are required. A read-only panel, or another option being selected, locks
        // the field.
        m_txtThisNumber.setEditable(isEditable() && m_rbtThisNumber.isSelected());
    }

    /**
     * This action listener is invoked when any of the radio buttons in the
     * panel is selected.
     */
    private class cUseThisNumberAction extends WsAbstractAction
    {
        public cUseThisNumberAction()
        {
        }

        public void actionPerformed(ActionEvent event)
        {
            // Fire the property changed event for the max procs selection changed
            SASParallelMaximumConcurrentProcessesPanel.this.firePropertyChange(MAX_CONCURRENT_CHANGED, null, getMaximumConcurrentSetting());
            // Set the editability in the text field for the 'use this number of processes'
            setUseThisNumberEditable();
        }
    }
}
