/*
 * Shows a read-only summary of a MiningResult as labelled text fields. The constructor runs
 * initialize, then layoutWidgets, then setEditable(false), and the vertical or horizontal
 * arrangement is fixed at that point. setMiningResult stores the result and calls
 * updateWidgetValues, which fills the fields from the result's own properties and its extensions,
 * or blanks every field when the result is null. The horizontal arrangement puts key and version
 * on one shared row, so it has one row fewer than the vertical one.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Each label field pairs with the text field of the same subject; the pairs are placed together by
 * the layout methods.
 */
public class MiningModelInfoPanel extends WAPanel {
    private static WAdminResource bundle = WAdminResource.getBundle(MiningModelInfoPanel.class);
    
    JLabel m_name;
    JLabel m_description;
    JLabel m_key;
    JLabel m_function;
    JLabel m_algorithm;
    JLabel m_version;
    JLabel m_developer;
    JLabel m_subject;
    
    /**
     * Key and version are built with fixed column counts (24 and 16), which set their preferred
     * widths; the other fields have no column count.
     */
    WATextField m_nameField;
    WATextArea m_descTextArea;
    WATextField m_keyField;
    WATextField m_functionField;
    WATextField m_algorithmField;
    WATextField m_versionField;
    WATextField m_developerField;
    WATextField m_subjectField;
    
    /**
     * The description area is wrapped in this pane, and the layout adds the pane rather than the
     * area, so long descriptions scroll.
     */
    JScrollPane m_descPane;

    /**
     * The result most recently passed to setMiningResult; null means no result and empty fields.
     */
    MiningResult m_result;
    
    /**
     * Set once in the constructor and read by initialize and layoutWidgets, so changing it later
     * does not rearrange the panel.
     */
    boolean m_layoutVertical;
    
    /**
     * The flag must be stored before initialize and layoutWidgets read it, and setEditable runs
     * last because it touches widgets that initialize creates.
     */
    public MiningModelInfoPanel(boolean layoutVertical) {
        m_layoutVertical = layoutVertical;

        initialize();
        layoutWidgets();
        
        setEditable(false);
    }
 
    /**
     * Must run before layoutWidgets, which adds these components and would otherwise add nulls.
     */
    protected void initialize() {
        m_name = new JLabel(bundle.getString("MiningModelInfoPanel.Name.txt"));
        m_description = new JLabel(bundle.getString("MiningModelInfoPanel.Description.txt"));
        m_key = new JLabel(bundle.getString("MiningModelInfoPanel.Key.txt"));
        m_function = new JLabel(bundle.getString("MiningModelInfoPanel.Function.txt"));
        m_algorithm = new JLabel(bundle.getString("MiningModelInfoPanel.Algorithm.txt"));
        m_version = new JLabel(bundle.getString("MiningModelInfoPanel.Version.txt"));
        m_developer = new JLabel(bundle.getString("MiningModelInfoPanel.Developer.txt"));
        m_subject = new JLabel(bundle.getString("MiningModelInfoPanel.Subject.txt"));
        
        m_nameField = new WATextField();
        m_descTextArea = new WATextArea();
        m_keyField = new WATextField(24);
        m_functionField = new WATextField();
        m_algorithmField = new WATextField();
        m_versionField = new WATextField(16);
        m_developerField = new WATextField();
        m_subjectField = new WATextField();
        m_descPane = new JScrollPane(m_descTextArea);
        m_descTextArea.setLineWrap(true);
        m_descTextArea.setWrapStyleWord(true);
        // Only the vertical arrangement fixes the description height at five rows; the horizontal
        // one leaves the row count unset.
        if(m_layoutVertical)
            m_descTextArea.setRows(5);
    }
    

    /**
     * The seven single-line fields follow the flag directly, while the description area is
     * switched through its behavior code instead.
     */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);

        m_nameField.setEditable(bEditable);
        m_keyField.setEditable(bEditable);
        m_functionField.setEditable(bEditable);
        m_algorithmField.setEditable(bEditable);
        m_versionField.setEditable(bEditable);
        m_developerField.setEditable(bEditable);
        m_subjectField.setEditable(bEditable);
        
        // Behavior 0 allows editing, 2 is read only
        if(bEditable)
            m_descTextArea.setBehavior(0);
        else
            m_descTextArea.setBehavior(2);
    }
    
    /**
     * Replaces any earlier result and refreshes every field at once, so callers need no separate
     * update call.
     */
    public void setMiningResult(MiningResult result) throws MdException, RemoteException {
        this.m_result = result;
        
        updateWidgetValues();
    }
    
    /**
     * Remote getters may throw MdException or RemoteException part way through, which can leave
     * some fields updated and others not.
     */
    protected void updateWidgetValues() throws MdException, RemoteException {
        if(m_result != null) {
            m_nameField.setText(m_result.getName());
            m_descTextArea.setText(m_result.getDesc());
            m_functionField.setText(m_result.getMiningFunction());
            m_algorithmField.setText(m_result.getMiningAlgorithm());
            m_subjectField.setText(m_result.getSubject());
            
            // These three are cleared first because only matching extensions set them; without the
            // reset, values from a previously shown result would remain.
            m_keyField.setText("");
            m_developerField.setText("");
            m_versionField.setText("");
            
            AssociationList extList = m_result.getExtensions();
            // Key, developer and version come from extensions matched by name, ignoring case. When
            // a name repeats, the last match wins. Fields with no matching extension are left
            // blank.
            for(int x = 0; x < extList.size(); x++) {
                // Every entry is cast to Extension, so a list holding any other type ends in a
                // ClassCastException.
                Extension e = (Extension)extList.get(x);
                
                // The three checks are separate, not chained. For example, an extension named
                // "emversion" fills the version field, but one named "Version" fills nothing.
                if(e.getName().equalsIgnoreCase("Key"))
                    m_keyField.setText(e.getValue());
                if(e.getName().equalsIgnoreCase("Developer"))
                    m_developerField.setText(e.getValue());
                if(e.getName().equalsIgnoreCase("EMVersion"))
                    m_versionField.setText(e.getValue());
            }
        }
        else {
            m_nameField.setText("");
            m_descTextArea.setText("");
            m_keyField.setText("");
            m_functionField.setText("");
            m_algorithmField.setText("");
            m_versionField.setText("");
            m_developerField.setText("");
            m_subjectField.setText("");
        }
    }
    
    /**
     * Picks one of two grid arrangements from the constructor flag; both build a fresh
     * GridBagLayout on this panel.
     */
    protected void layoutWidgets() {
        if(m_layoutVertical) 
            _layoutWidgetsVertical();
        else
            _layoutWidgetsHorizontal();
    }
    
    /**
     * Eight rows, 0 to 7, each holding one label and its field. Only the name row has no 5 pixel
     * top gap.
     */
    protected void _layoutWidgetsVertical() {
        GridBagLayout gbl;
        gbl = new GridBagLayout();
        setLayout( gbl );
        
        Insets middleLeftInset = new Insets(5, 0, 0, 5);
        Insets middleRightInset = new Insets(5, 0, 0, 0);
        Insets nullInset = new Insets(0, 0, 0, 0);
        
        // NAME line
        layoutLabelComponentPair(gbl, 0, m_name, new Insets(0, 0, 0, 5), m_nameField, nullInset);
        
        // Description
        layoutLabelComponentPair(gbl, 1, m_description, middleLeftInset, m_descPane, middleRightInset);
        
        // KEY line
        layoutLabelComponentPair(gbl, 2, m_key, middleLeftInset, m_keyField, middleRightInset);
        
        // FUNCTION line
        layoutLabelComponentPair(gbl, 3, m_function, middleLeftInset, m_functionField, middleRightInset);
        
        // ALGORITHM line
        layoutLabelComponentPair(gbl, 4, m_algorithm, middleLeftInset, m_algorithmField, middleRightInset);
        
        // VERSION line
        layoutLabelComponentPair(gbl, 5, m_version, middleLeftInset, m_versionField, middleRightInset);
        
        // DEVELOPER line
        layoutLabelComponentPair(gbl, 6, m_developer, middleLeftInset, m_developerField, middleRightInset);
        
        // SUBJECT line
        layoutLabelComponentPair(gbl, 7, m_subject, middleLeftInset, m_subjectField, middleRightInset);
    }
    
    /**
     * Puts the label in column 0 at its preferred size, anchored left. The component starts at
     * column 1, spans the rest of the row and gets all the extra width through weightx 1. In the
     * horizontal arrangement this span lets each single field line up under the key and version
     * row, which uses columns 1 to 3.
     */
    protected void layoutLabelComponentPair(GridBagLayout gbl, int yLevel, JLabel label, Insets labelInset, Component component, Insets componentInset) {
        GridBagConstraints gbc;
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = yLevel;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = labelInset;
        gbl.setConstraints(label, gbc );
        add(label);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = yLevel;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = componentInset;
        gbl.setConstraints(component, gbc );
        add(component);
    }
    
    /**
     * Seven rows, 0 to 6. Key and version share row 2, so developer moves up to row 5 and subject
     * to row 6 compared with the vertical arrangement.
     */
    protected void _layoutWidgetsHorizontal() {
        GridBagLayout gbl;
        gbl = new GridBagLayout();
        setLayout( gbl );
        
        Insets middleLeftInset = new Insets(5, 0, 0, 5);
        Insets middleRightInset = new Insets(5, 0, 0, 0);
        Insets nullInset = new Insets(0, 0, 0, 0);
        
        // NAME line
        layoutLabelComponentPair(gbl, 0, m_name, new Insets(0, 0, 0, 5), m_nameField, nullInset);
        
        // Description
        layoutLabelComponentPair(gbl, 1, m_description, middleLeftInset, m_descPane, middleRightInset);
        
        // KEY and VERSION line
        layoutKeyVersionLine(gbl);
        
        // FUNCTION line
        layoutLabelComponentPair(gbl, 3, m_function, middleLeftInset, m_functionField, middleRightInset);
        
        // ALGORITHM line
        layoutLabelComponentPair(gbl, 4, m_algorithm, middleLeftInset, m_algorithmField, middleRightInset);
        
        // DEVELOPER line
        layoutLabelComponentPair(gbl, 5, m_developer, middleLeftInset, m_developerField, middleRightInset);
        
        // SUBJECT line
        layoutLabelComponentPair(gbl, 6, m_subject, middleLeftInset, m_subjectField, middleRightInset);
    }
    
    /**
     * Places four cells on row 2: the key label in column 0, the key field in column 1, the
     * version label in column 2 and the version field in column 3. Both fields have weightx 1, so
     * they split any extra width equally.
     */
    protected void layoutKeyVersionLine(GridBagLayout gbl) {
        GridBagConstraints gbc;
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 0, 0, 5);
        gbl.setConstraints(m_key, gbc );
        add(m_key);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The 5 pixel right inset here and the 5 pixel left inset on the version label leave a 10
        // pixel gap between the two pairs.
        gbc.insets = new Insets(5, 0, 0, 5);
        gbl.setConstraints(m_keyField, gbc );
        add(m_keyField);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 0);
        gbl.setConstraints(m_version, gbc );
        add(m_version);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        gbl.setConstraints(m_versionField, gbc );
        add(m_versionField);        
    }
}
