package com.ralnoro.wadmin.transforms.miningresults;

import com.ralnoro.etl.models.job.transforms.miningresults.IMiningResult;
import com.ralnoro.metadata.remote.MdException;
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
 * Panel that shows Mining Result information.
 */
public class MiningResultInfoPanel extends WAPanel
{
    /* static members */
    private static WAdminResource bundle = WAdminResource.getBundle(MiningResultInfoPanel.class);

    /* members */
    JLabel m_name;
    JLabel m_description;
    JLabel m_key;
    JLabel m_modelKey;
    JLabel m_projectKey;
    JLabel m_function;
    JLabel m_algorithm;
    JLabel m_version;
    JLabel m_developer;
    JLabel m_subject;
    WATextField m_nameField;
    WATextArea m_descTextArea;
    WATextField m_keyField;
    WATextField m_modelKeyField;
    WATextField m_projectKeyField;
    WATextField m_functionField;
    WATextField m_algorithmField;
    WATextField m_versionField;
    WATextField m_developerField;
    WATextField m_subjectField;
    JScrollPane m_descPane;

    /** The Mining Result whose data is being shown. */
    IMiningResult m_result;

    /** Flag to give every label and data control its own row. */
    boolean m_layoutVertical;

    /**
     * Construct a Mining Result Info Pannel that is not yet connected
     * to a Mining Result model.
     * @param layoutVertical   Whether every label and data component gets its own row
     */
    public MiningResultInfoPanel(boolean layoutVertical)
    {
        m_layoutVertical = layoutVertical;
        initialize();
        layoutWidgets();

        // The panel is only used to show data, so all fields start read only right after they are
        // built.
        setEditable(false);
    }

    /* Create the widgets.
     */
    protected void initialize()
    {
        //create the mining result specific label widgets
        m_name = new JLabel(bundle.getString("MiningResultInfoPanel.Name.txt"));
        m_description = new JLabel(bundle.getString("MiningResultInfoPanel.Description.txt"));
        m_key = new JLabel(bundle.getString("MiningResultInfoPanel.Key.txt"));
        m_modelKey = new JLabel(bundle.getString("MiningResultInfoPanel.ModelKey.txt"));
        m_projectKey = new JLabel(bundle.getString("MiningResultInfoPanel.ProjectKey.txt"));
        m_function = new JLabel(bundle.getString("MiningResultInfoPanel.Function.txt"));
        m_algorithm = new JLabel(bundle.getString("MiningResultInfoPanel.Algorithm.txt"));
        m_version = new JLabel(bundle.getString("MiningResultInfoPanel.Version.txt"));
        m_developer = new JLabel(bundle.getString("MiningResultInfoPanel.Developer.txt"));
        m_subject = new JLabel(bundle.getString("MiningResultInfoPanel.Subject.txt"));
        m_nameField = new WATextField();
        m_descTextArea = new WATextArea();
        // The widths of 24 and 16 are column counts passed to the text fields and set their
        // preferred widths.
        m_keyField = new WATextField(24);
        m_modelKeyField = new WATextField(24);
        m_projectKeyField = new WATextField(24);
        m_functionField = new WATextField();
        m_algorithmField = new WATextField();
        m_versionField = new WATextField(16);
        m_developerField = new WATextField();
        m_subjectField = new WATextField();

        // The description area sits inside a scroll pane, so long text scrolls rather than growing
        // the layout.
        m_descPane = new JScrollPane(m_descTextArea);
        m_descTextArea.setLineWrap(true);
        m_descTextArea.setWrapStyleWord(true);

        //set the text area rows based on the layout style
        if (m_layoutVertical) {
            m_descTextArea.setRows(5);
        }
    }

    /** Set editable flag for the dialog panel widgets. */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_nameField.setEditable(bEditable);
        m_keyField.setEditable(bEditable);
        m_modelKeyField.setEditable(bEditable);
        m_projectKeyField.setEditable(bEditable);
        m_functionField.setEditable(bEditable);
        m_algorithmField.setEditable(bEditable);
        m_versionField.setEditable(bEditable);
        m_developerField.setEditable(bEditable);
        m_subjectField.setEditable(bEditable);
        // text area behavior codes: 0 editable, 2 read only
        if (bEditable) {
            m_descTextArea.setBehavior(0);
        } else {
            m_descTextArea.setBehavior(2);
        }
    }

    /** Set the mining result for this panel.
     * This method updates the UI components of the panel becuase
     * they contain only simple strings that can be moved during
     * the setting of the model.
     * @param result    The mining result for this panel.
     */
    public void setMiningResult(IMiningResult result) throws MdException, RemoteException
    {
        m_result = result;
        updateWidgetValues();
    }

    /** Helper method, move the model data to the views
     * in the panel.
     */
    protected void updateWidgetValues()
    throws MdException, RemoteException
    {
        // A null result blanks every field, so switching from a result to none leaves no stale
        // values.
        if (m_result != null) {
            m_nameField.setText(m_result.getName());
            m_descTextArea.setText(m_result.getDescription());
            m_functionField.setText(m_result.getMiningFunction());
            m_algorithmField.setText(m_result.getMiningAlgorithm());
            m_subjectField.setText(m_result.getSubject());
            m_keyField.setText(m_result.getKey());
            m_modelKeyField.setText(m_result.getModelKey());
            m_projectKeyField.setText(m_result.getProjectKey());
            m_developerField.setText(m_result.getDeveloper());
            // The version field shows the EM version value from the mining result.
            m_versionField.setText(m_result.getEMVersion());
        } else {
            m_nameField.setText("");
            m_descTextArea.setText("");
            m_keyField.setText("");
            m_modelKeyField.setText("");
            m_projectKeyField.setText("");
            m_functionField.setText("");
            m_algorithmField.setText("");
            m_versionField.setText("");
            m_developerField.setText("");
            m_subjectField.setText("");
        }
    }

    /**
     * Lay out the widgets in the chosen style.
     */
    protected void layoutWidgets()
    {
        // The layout style is fixed at construction, because this runs only from the constructor.
        if (m_layoutVertical) {
            _layoutWidgetsVertical();
        } else {
            _layoutWidgetsHorizontal();
        }
    }

    /**
     * Layout the view in a vertical manner.
     * <p>Every label and data component pair gets its own row.</p>
     */
    protected void _layoutWidgetsVertical()
    {
        //use grid bag layout
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        //layout the info panel
        Insets middleLeftInset = new Insets(5, 0, 0, 5);
        Insets middleRightInset = new Insets(5, 0, 0, 0);
        // The first row has no top inset; later rows get 5 pixels above them to space the rows
        // apart.
        layoutLabelComponentPair(gbl, 0, m_name, new Insets(0, 0, 0, 5), m_nameField, new Insets(0, 0, 0, 0));
        layoutLabelComponentPair(gbl, 1, m_description, middleLeftInset, m_descPane, middleRightInset);
        layoutLabelComponentPair(gbl, 2, m_key, middleLeftInset, m_keyField, middleRightInset);
        layoutLabelComponentPair(gbl, 3, m_modelKey, middleLeftInset, m_modelKeyField, middleRightInset);
        layoutLabelComponentPair(gbl, 4, m_projectKey, middleLeftInset, m_projectKeyField, middleRightInset);
        layoutLabelComponentPair(gbl, 5, m_function, middleLeftInset, m_functionField, middleRightInset);
        layoutLabelComponentPair(gbl, 6, m_algorithm, middleLeftInset, m_algorithmField, middleRightInset);
        layoutLabelComponentPair(gbl, 7, m_version, middleLeftInset, m_versionField, middleRightInset);
        layoutLabelComponentPair(gbl, 8, m_developer, middleLeftInset, m_developerField, middleRightInset);
        layoutLabelComponentPair(gbl, 9, m_subject, middleLeftInset, m_subjectField, middleRightInset);
    }

    /**
     * Helper method used to add a row for a label and component pair.
     * @param gbl   The panel's grid bag layout manager should be passed in.
     * @param yLevel    The rox index the label and component is laid out on.
     * @param label     The label to place in the row.
     * @param labelInset    The inset for the label.
     * @param component The control, textfield or panel to place next to the label.
     * @param componentInset    The inset for the component.
     */
    protected void layoutLabelComponentPair(GridBagLayout gbl, int yLevel, JLabel label, Insets labelInset, Component component, Insets componentInset)
    {
        // A new constraints object is used for the component, so settings made for the label do
        // not carry over.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = yLevel;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = labelInset;
        gbl.setConstraints(label, gbc);
        add(label);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = yLevel;
        // REMAINDER makes the component fill the rest of the row, which keeps it aligned with the
        // wider key and version row in the horizontal layout.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // Only the component column takes extra width, so labels keep their preferred width.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = componentInset;
        gbl.setConstraints(component, gbc);
        add(component);
    }

    /**
     * Layout the view in a horizotal manner.
     */
    protected void _layoutWidgetsHorizontal()
    {
        //use grid bag layout
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        //layout the info panel
        Insets middleLeftInset = new Insets(5, 0, 0, 5);
        Insets middleRightInset = new Insets(5, 0, 0, 0);
        layoutLabelComponentPair(gbl, 0, m_name, new Insets(0, 0, 0, 5), m_nameField, new Insets(0, 0, 0, 0));
        layoutLabelComponentPair(gbl, 1, m_description, middleLeftInset, m_descPane, middleRightInset);
        // Row 2 holds key and version side by side, so version gets no row of its own and the rows
        // after it move up by one, ending at row 8.
        layoutKeyVersionLine(gbl);
        layoutLabelComponentPair(gbl, 3, m_modelKey, middleLeftInset, m_modelKeyField, middleRightInset);
        layoutLabelComponentPair(gbl, 4, m_projectKey, middleLeftInset, m_projectKeyField, middleRightInset);
        layoutLabelComponentPair(gbl, 5, m_function, middleLeftInset, m_functionField, middleRightInset);
        layoutLabelComponentPair(gbl, 6, m_algorithm, middleLeftInset, m_algorithmField, middleRightInset);
        layoutLabelComponentPair(gbl, 7, m_developer, middleLeftInset, m_developerField, middleRightInset);
        layoutLabelComponentPair(gbl, 8, m_subject, middleLeftInset, m_subjectField, middleRightInset);
    }

    /**
     * Helper method used to layout the key and version in one row of the layout.
     * <p>The key and value pairs will each be larger labels and components, and
     * the version will be smaller pair.</p>
     * @param gbl   The grid bag layout to layout the line in.
     */
    protected void layoutKeyVersionLine(GridBagLayout gbl)
    {
        // Key and version each get weightx 1, so the two fields share extra width evenly across
        // grid columns 1 and 3.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 0, 0, 5);
        gbl.setConstraints(m_key, gbc);
        add(m_key);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 5);
        gbl.setConstraints(m_keyField, gbc);
        add(m_keyField);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        // A 5 pixel left inset separates the version label from the key field just before it.
        gbc.insets = new Insets(5, 5, 0, 0);
        gbl.setConstraints(m_version, gbc);
        add(m_version);

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        gbl.setConstraints(m_versionField, gbc);
        add(m_versionField);
    }
}
