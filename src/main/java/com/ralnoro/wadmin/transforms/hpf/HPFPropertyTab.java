package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.hpf.HPFTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class is the HPFPropertyTab is used by HPF.
 * 
 */
public class HPFPropertyTab extends WAPropertyTab
{
    private static WAdminResource bundle = WAdminResource.getBundle(HPFPropertyTab.class);

    // Controller instance
    private HPFTransformModel m_hpf;

    // Dialog components
    private JLabel m_lblLead;
    private WAIntTextField m_txtLead;

    private JLabel m_lblBack;
    private WAIntTextField m_txtBack;

    private JLabel m_lblSeasonality;
    private WAIntTextField m_txtSeasonality;

    private JCheckBox m_chkSortnames;

    private JPanel m_panPrinting;
    private TitledBorder m_titledBorder;

    private DualListSelector m_dlsPrint;
    private NameValueListModel m_lstPrintSource;
    private NameValueListModel m_lstPrintTarget;

    private DualListSelector m_dlsPlot;
    private NameValueListModel m_lstPlotSource;
    private NameValueListModel m_lstPlotTarget;

    private JCheckBox m_chkPrintDetails;

    private JCheckBox m_chkPrinttoOutput;

    private JButton m_butReportProps;

    private JButton m_butReset;

    // Any non-data state needed by the PropertyTab
    private boolean m_Cancel = false;

    // Data listeners
    private IModelListener m_lsnrModel;
    private ListDataListener lsnrItemsChanged;
    private FocusListener lsnrFocus;

    private cResetDefaultsAction m_resetDefaultsAction;

    // Check box actions
    private WsAbstractToggleAction m_actSortNames;
    private WsAbstractToggleAction m_actPrintDetails;
    private WsAbstractToggleAction m_actPrintToOutput;

    // Set while the list listener edits the model, so the model events it causes are ignored.
    private boolean m_bEditHappening;

    /**
     * Construct an HPF property tab, this is the constructor.
     * 
     * @param hpf
     *            is an instance of a HPFTransformModel.
     */
    public HPFPropertyTab(HPFTransformModel hpf)
    {
        m_hpf = hpf;

        setHelpTopic("hpf_tab");
        setName(bundle.getString("HPFPropertyTab.Name.txt"));
        m_lsnrModel = new ModelListener();

        // The listener is added before initialize, so model events can arrive while the controls
        // are still null. saveSettingsAndCleanUp removes it.
        hpf.getModel().addModelListener(m_lsnrModel);

        initialize();
        setPreferredSize(new Dimension(200, 200));

    }

    /**
     * Initialize all the panel components.
     */
    protected void initialize()
    {
        // Create the models for the list panels
        m_lstPrintSource = new NameValueListModel("HPFPropertyTab.Print", true);
        // Source and target of each pair share a resource prefix; the second argument is true for
        // all four.
        m_lstPrintTarget = new NameValueListModel("HPFPropertyTab.Print", true);
        m_lstPlotSource = new NameValueListModel("HPFPropertyTab.Plot", true);
        m_lstPlotTarget = new NameValueListModel("HPFPropertyTab.Plot", true);

        // Put our data into the plot and print source dual selector lists
        setupPrintSourceModels();
        setupPlotSourceModels();

        // Create and attach data listeners.
        lsnrItemsChanged = new cItemsChangedListener();
        m_lstPrintTarget.addListDataListener(lsnrItemsChanged);
        m_lstPlotTarget.addListDataListener(lsnrItemsChanged);
        m_lstPrintSource.addListDataListener(lsnrItemsChanged);
        m_lstPlotSource.addListDataListener(lsnrItemsChanged);

        lsnrFocus = new cFocusListener();

        createActions();

        // Lead number text field
        m_txtLead = new WAIntTextField();
        m_lblLead = WsUIUtilities.createLabelAndToolTipForComponent(m_txtLead, bundle,
                "HPFPropertyTab.Lead");
        listenForDataChangesTo(m_txtLead);
        // Lead and Back are each limited to 10 characters. Seasonality has no such limit because
        // it is stored as text.
        m_txtLead.setMaxCharacters(10);
        m_txtLead.addFocusListener(lsnrFocus);

        // Back number text field
        m_txtBack = new WAIntTextField();
        m_lblBack = WsUIUtilities.createLabelAndToolTipForComponent(m_txtBack, bundle,
                "HPFPropertyTab.Back");
        listenForDataChangesTo(m_txtBack);
        m_txtBack.setMaxCharacters(10);
        m_txtBack.addFocusListener(lsnrFocus);

        // Seasonality text field
        m_txtSeasonality = new WAIntTextField();
        m_lblSeasonality = WsUIUtilities.createLabelAndToolTipForComponent(m_txtSeasonality,
                bundle, "HPFPropertyTab.Seasonality");
        listenForDataChangesTo(m_txtSeasonality);
        m_txtSeasonality.addFocusListener(lsnrFocus);

        // Name sort checkbox
        m_chkSortnames = WsUIUtilities.createCheckBox(m_actSortNames);
        listenForDataChangesTo(m_chkSortnames);

        // Printing options panel
        m_panPrinting = new JPanel();
        m_titledBorder = WsUIUtilities
                .createTitledBorder(bundle.getString("HPFPropertyTab.PrintPanel.title.txt"));
        m_panPrinting.setBorder(m_titledBorder);

        // Print options list
        m_dlsPrint = new HPFDualListSelector(m_hpf.getModel());
        // The source and target labels need a mnemonic, so every .mnem bundle string must be
        // non-empty or charAt(0) throws.
        m_dlsPrint.setSourceLabel(bundle.getString("HPFPropertyTab.PrintListSource.txt"));
        m_dlsPrint.getSourceComponent().setToolTipText(
                bundle.getString("HPFPropertyTab.PrintListSource.tip"));
        ((JLabel) m_dlsPrint.getSourceLabelComponent()).setDisplayedMnemonic(bundle.getString(
                "HPFPropertyTab.PrintListSource.mnem").charAt(0));
        m_dlsPrint.setTargetLabel(bundle.getString("HPFPropertyTab.PrintListTarget.txt"));
        m_dlsPrint.getTargetComponent().setToolTipText(
                bundle.getString("HPFPropertyTab.PrintListTarget.tip"));
        ((JLabel) m_dlsPrint.getTargetLabelComponent()).setDisplayedMnemonic(bundle.getString(
                "HPFPropertyTab.PrintListTarget.mnem").charAt(0));
        m_dlsPrint.setPreferredSize(new Dimension(100, 125));
        m_dlsPrint.setDragAndDropEnabled(false);
        m_dlsPrint.setAlternatingSingleButtonStyle(false);

        // Plot options list
        m_dlsPlot = new HPFDualListSelector(m_hpf.getModel());
        m_dlsPlot.setSourceLabel(bundle.getString("HPFPropertyTab.PlotListSource.txt"));
        m_dlsPlot.getSourceComponent().setToolTipText(
                bundle.getString("HPFPropertyTab.PlotListSource.tip"));
        ((JLabel) m_dlsPlot.getSourceLabelComponent()).setDisplayedMnemonic(bundle.getString(
                "HPFPropertyTab.PlotListSource.mnem").charAt(0));
        m_dlsPlot.setTargetLabel(bundle.getString("HPFPropertyTab.PlotListTarget.txt"));
        m_dlsPlot.getTargetComponent().setToolTipText(
                bundle.getString("HPFPropertyTab.PlotListTarget.tip"));
        ((JLabel) m_dlsPlot.getTargetLabelComponent()).setDisplayedMnemonic(bundle.getString(
                "HPFPropertyTab.PlotListTarget.mnem").charAt(0));
        m_dlsPlot.setPreferredSize(new Dimension(100, 125));
        m_dlsPlot.setDragAndDropEnabled(false);
        m_dlsPlot.setAlternatingSingleButtonStyle(false);

        // Print details check box
        m_chkPrintDetails = WsUIUtilities.createCheckBox(m_actPrintDetails);

        listenForDataChangesTo(m_chkPrintDetails);

        // Print output check box
        m_chkPrinttoOutput = WsUIUtilities.createCheckBox(m_actPrintToOutput);

        listenForDataChangesTo(m_chkPrinttoOutput);

        // Report properties button
        m_butReportProps = WsUIUtilities.createTextButton(new cReportAction());

        // Reset button
        m_butReset = WsUIUtilities.createTextButton(m_resetDefaultsAction);

        // Set layouts on main panel and print panel.
        setLayout(new GridBagLayout());
        m_panPrinting.setLayout(new GridBagLayout());

        // Begin laying out all the components.
        // Layout the main panel.
        this.add(m_lblLead, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        this.add(m_txtLead, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        this.add(m_lblBack, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        this.add(m_txtBack, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        this.add(m_lblSeasonality, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        this.add(m_txtSeasonality, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0,
                0));

        this.add(m_chkSortnames, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        this.add(m_panPrinting, new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 10, 0), 0, 0));

        m_panPrinting.add(m_dlsPrint, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        m_panPrinting.add(m_dlsPlot, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_panPrinting
                .add(m_chkPrintDetails, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5),
                        0, 0));
        m_panPrinting.add(m_chkPrinttoOutput, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        m_panPrinting.add(m_butReportProps, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        this.add(m_butReset, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        // Not doing an edit yet
        m_bEditHappening = false;
    }

    /**
     * Create the action used by this property tab.
     */
    protected void createActions()
    {
        m_resetDefaultsAction = new cResetDefaultsAction();
        m_actSortNames = new cSortNamesCheckBoxAction();
        m_actPrintDetails = new cPrintDetailsCheckBoxAction();
        m_actPrintToOutput = new cPrintToOutputCheckBoxAction();
    }

    /**
     * Move the values from the model into the controls of the Property Tab.
     * 
     * @throws MdException
     *             if there is a problem accessing the Metadata Server.
     * @throws RemoteException
     *             if there is a problem accessing the Metadata Server.
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        // Listening is turned off while the controls are filled, so loading values does not mark
        // the tab as changed. The list listener is still attached, though, and target adds here
        // still reach the model; the lists are filled with values read from the model.
        setListeningForChanges(false);

        m_txtLead.setText(Integer.toString(m_hpf.getLead()));
        m_txtBack.setText(Integer.toString(m_hpf.getBack()));
        m_txtSeasonality.setText(m_hpf.getSeasonality());
        m_chkSortnames.setSelected(m_hpf.isSortedVariables());

        // Put the selected print options into the target list
        m_lstPrintTarget.removeAllElements();
        String[] printList = m_hpf.getSelectedPrintOptions();
        for (int i = 0; i < printList.length; i++)
        {
            m_lstPrintTarget.addItem(printList[i]);
            m_lstPrintSource.removeItem(printList[i]); // ensure the source is up to date
        }
        // The dual selectors are given their models only after the lists are filled.
        m_dlsPrint.setModel(m_lstPrintSource);
        m_dlsPrint.setTargetModel(m_lstPrintTarget);

        // Do it for the plots too
        m_lstPlotTarget.removeAllElements();
        String[] plotList = m_hpf.getSelectedPlotOptions();
        for (int i = 0; i < plotList.length; i++)
        {
            m_lstPlotTarget.addItem(plotList[i]);
            m_lstPlotSource.removeItem(plotList[i]); // ensure the source is up to date
        }
        m_dlsPlot.setModel(m_lstPlotSource);
        m_dlsPlot.setTargetModel(m_lstPlotTarget);

        // Enable/ Disable the controls that could be empty.
        setPrintPlotEnabled();

        m_chkPrintDetails.setSelected(m_hpf.isGreaterDetails());
        m_chkPrinttoOutput.setSelected(m_hpf.isOutputWindow());

        setListeningForChanges(true);
        // The flag is cleared last, after listening is turned back on, so the tab begins with no
        // changes.
        setDataChanged(false);
    }

    /**
     * Save all the data into our model.
     * 
     * @throws MdException
     *             if there is a problem accessing the Metadata Server.
     * @throws RemoteException
     *             if there is a problem accessing the Metadata Server.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        // An invalid integer aborts the rest of this block, so Back and Seasonality are not stored
        // if Lead is bad. validateData reports invalid values to the user before this point.
        try
        {
            // Set the values in the Transform Controller.
            m_hpf.setLead(m_txtLead.getValue2());
            m_hpf.setBack(m_txtBack.getValue2());
            m_hpf.setSeasonality(m_txtSeasonality.getText());
        }
        catch (WAIntTextField.IllegalIntegerException ex)
        {

        }
    }

    /**
     * Set the initial values in Print Source array for the HPF Tab. Done on the fly, since they
     * never change.
     */
    private void setupPrintSourceModels()
    {
        // Print items
        m_lstPrintSource.addItem("ESTIMATES");
        m_lstPrintSource.addItem("FORECASTS");
        m_lstPrintSource.addItem("PERFORMANCE");
        m_lstPrintSource.addItem("PERFORMANCEOVERALL");
        m_lstPrintSource.addItem("PERFORMANCESUMMARY");
        m_lstPrintSource.addItem("SEASONS");
        m_lstPrintSource.addItem("STATES");
        m_lstPrintSource.addItem("STATISTICS");
        m_lstPrintSource.addItem("SUMMARY");
        m_lstPrintSource.addItem("TRENDS");
    }

    /**
     * Set the initial values in Plot Source array for the HPF Tab. Done on the fly, since they
     * never change.
     */
    private void setupPlotSourceModels()
    {
        // Plot items
        m_lstPlotSource.addItem("ACF");
        m_lstPlotSource.addItem("ERRORS");
        m_lstPlotSource.addItem("FORECASTS");
        m_lstPlotSource.addItem("FORECASTSONLY");
        m_lstPlotSource.addItem("IACF");
        m_lstPlotSource.addItem("LEVELS");
        m_lstPlotSource.addItem("MODELS");
        m_lstPlotSource.addItem("MODELFORECASTS");
        m_lstPlotSource.addItem("PACF");
        m_lstPlotSource.addItem("SEASONS");
        m_lstPlotSource.addItem("TRENDS");
        m_lstPlotSource.addItem("WN");
    }

    /**
     * Validate the user input to the dialog. Displays an error message for the first invalid
     * value.
     * 
     * @return true if all information is valid.
     */
    public boolean validateData()
    {
        try
        {
            // The value is read only to find out whether parsing throws. Seasonality is not
            // checked here because it is stored as plain text.
            m_txtLead.getValue2();
        }
        catch (WAIntTextField.IllegalIntegerException ex)
        {
            MessageUtil
                    .displayMessage(
                            bundle.formatString("Common.Decimal.Error.txt", m_txtLead.getText()),
                            JOptionPane.ERROR_MESSAGE);
            m_txtLead.requestFocus();
            return false;
        }

        try
        {
            m_txtBack.getValue2();
        }
        catch (WAIntTextField.IllegalIntegerException ex)
        {
            MessageUtil
                    .displayMessage(
                            bundle.formatString("Common.Decimal.Error.txt", m_txtBack.getText()),
                            JOptionPane.ERROR_MESSAGE);
            m_txtBack.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The parent tab has signaled that the Apply button was pressed.
     */
    public void onParentApply()
    {
        // A tab that was never shown never loaded its controls, so its document state is left as
        // it is.
        if (hasBeenShown())
        {
            updateDocument();
        }
    }

    /**
     * The parent tab has signaled that it was cancelled.
     */
    public void onParentCancel()
    {
        // Only a flag is set here. The actual skip of updateDocument happens in
        // saveSettingsAndCleanUp.
        m_Cancel = true;
    }

    /**
     * All UI elements are being cleaned up. save any non-data settings and release references to
     * listeners.
     */
    public void saveSettingsAndCleanUp()
    {
        // Save our non-data settings
        if (!m_Cancel)
        {
            if (hasBeenShown())
            {
                // View needs to be saved to model, if this tab has been shown.
                updateDocument();
            }
        }
        // Remove action and listener references.
        m_hpf.getModel().removeModelListener(m_lsnrModel);

        m_lstPrintTarget.removeListDataListener(lsnrItemsChanged);
        m_lstPlotTarget.removeListDataListener(lsnrItemsChanged);
        m_lstPrintSource.removeListDataListener(lsnrItemsChanged);
        m_lstPlotSource.removeListDataListener(lsnrItemsChanged);

        m_txtLead.removeFocusListener(lsnrFocus);
        m_txtBack.removeFocusListener(lsnrFocus);
        m_txtSeasonality.removeFocusListener(lsnrFocus);

        // The check box actions are detached so they no longer reference this tab after cleanup.
        m_chkSortnames.removeActionListener(m_actSortNames);
        m_chkPrintDetails.removeActionListener(m_actPrintDetails);
        m_chkPrinttoOutput.removeActionListener(m_actPrintToOutput);

        super.saveSettingsAndCleanUp();
    }

    /**
     * create a new HPF document if necessary. We need a document if any plots or
     * prints selections are made. Otherwise, we delete any previous HPF document.
     */
    private void updateDocument()
    {
        // A document is needed when at least one plot or print option is selected. For example, 0
        // plots and 2 prints means a document is needed; 0 and 0 means it is not.
        boolean bNeedDoc = false;
        if ((m_hpf.getSelectedPlotOptions().length > 0)
                || (m_hpf.getSelectedPrintOptions().length > 0))
        {
            bNeedDoc = true;
        }

        IDocument doc = m_hpf.getHPFDocument();
        // A new document is created only when none exists, so repeated Apply calls do not create a
        // second one.
        if (bNeedDoc && (doc == null))
        {
            // Create a new document and add it to the model as a data target, grouped into
            // one undoable edit.
            String sDocumentName = "";
            // The name is made unique among objects of type "Document", starting from the default
            // report name in the bundle.
            sDocumentName = WsMetadataNameUtil.getUniqueNameForType("Document",
                    bundle.getString("HPF.DefaultReportName.txt"));
            m_hpf.getModel().startCompoundUndoable();
            try
            {
                doc = m_hpf.createHPFDocument(sDocumentName);
                m_hpf.addDataTarget(doc);
            }
            finally
            {
                // The compound edit is closed in finally, so a failure during create or add cannot
                // leave the undo group open.
                m_hpf.getModel().endCompoundUndoable();
            }
        }
        else if (!bNeedDoc && (doc != null))
        {
            // Remove the document, because there's no need for it.
            m_hpf.removeDataTarget(doc);
        }
    }

    /**
     * Turn on and off the ability to edit the components in the property tab.
     * 
     * @param editable
     *           is true if the components are editable, otherwise false.
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);

        m_txtLead.setEnabled(editable);
        m_txtBack.setEnabled(editable);
        m_txtSeasonality.setEnabled(editable);
        m_chkSortnames.setEnabled(editable);
        m_dlsPrint.setEnabled(editable);
        m_dlsPlot.setEnabled(editable);
        m_chkPrintDetails.setEnabled(editable);
        m_chkPrinttoOutput.setEnabled(editable);
        m_butReset.setEnabled(editable);
        m_resetDefaultsAction.setEnabled(editable);
    }

    /**
     * Enable the print check boxes and the report properties button according to the selected
     * print and plot options and whether or not this is a modifiable tab.
     * 
     */
    private void setPrintPlotEnabled()
    {

        // The print check boxes depend only on the print selections. The report button also needs
        // an existing document. Before the first Apply the document may not exist yet, so the
        // button stays disabled even when options are selected.
        if (isEditable() && ((m_lstPlotTarget.size() > 0) || (m_lstPrintTarget.size() > 0)))
        {
            // Is the print also available?
            if (m_lstPrintTarget.size() > 0)
            {
                m_chkPrintDetails.setEnabled(true);
                m_chkPrinttoOutput.setEnabled(true);
            }
            else
            {
                // The boxes are cleared before they are disabled, so a disabled box never shows as
                // checked. Only the controls change here; the model's flags are not touched.
                m_chkPrintDetails.setSelected(false);
                m_chkPrinttoOutput.setSelected(false);
                m_chkPrintDetails.setEnabled(false);
                m_chkPrinttoOutput.setEnabled(false);
            }

            // Get the document and set accordingly
            IDocument iDoc = m_hpf.getHPFDocument();
            if (iDoc != null)
            {
                m_butReportProps.setEnabled(true);
            }
            else
            {
                m_butReportProps.setEnabled(false);
            }
        }
        else
        {
            // Any need to unselect the items?
            if (isEditable())
            {
                m_chkPrintDetails.setSelected(false);
                m_chkPrinttoOutput.setSelected(false);
            }

            // No plot or print.
            m_chkPrintDetails.setEnabled(false);
            m_chkPrinttoOutput.setEnabled(false);
            m_butReportProps.setEnabled(false);
        }

    }

    // Controller listener
    private class ModelListener implements IModelListener
    {
        public void modelChanged(ModelEvent ev)
        {
            String sType = ev.getType();
            // Event types are compared without regard to case. Each branch rereads the value from
            // the model rather than from the event.
            if (sType.compareToIgnoreCase("HPFTransform:LeadChanged") == 0)
            {
                m_txtLead.setText(Integer.toString(m_hpf.getLead()));
            }
            else if (sType.compareToIgnoreCase("HPFTransform:BackChanged") == 0)
            {
                m_txtBack.setText(Integer.toString(m_hpf.getBack()));
            }
            else if (sType.compareToIgnoreCase("HPFTransform:SeasonalityChanged") == 0)
            {
                m_txtSeasonality.setText(m_hpf.getSeasonality());
            }
            else if (sType.compareToIgnoreCase("HPFTransform:SortedVariablesChanged") == 0)
            {
                m_chkSortnames.setSelected(m_hpf.isSortedVariables());
            }
            else if (sType.compareToIgnoreCase("HPFTransform:GreaterDetailsChanged") == 0)
            {
                m_chkPrintDetails.setSelected(m_hpf.isGreaterDetails());
            }
            else if (sType.compareToIgnoreCase("HPFTransform:OutputWindowChanged") == 0)
            {
                m_chkPrinttoOutput.setSelected(m_hpf.isOutputWindow());
            }
            else if (sType.compareToIgnoreCase("HPFTransform:PlotOptionAdded") == 0)
            {
                // Ignore events caused by our own edits.
                if (m_bEditHappening)
                {
                    return;
                }
                // Move the option from the source to the target list
                String sOpt = (String) ev.getData();
                m_lstPlotSource.removeItem(sOpt);
                m_lstPlotTarget.addItem(sOpt);
            }
            else if (sType.compareToIgnoreCase("HPFTransform:PlotOptionRemoved") == 0)
            {
                // Ignore events caused by our own edits.
                if (m_bEditHappening)
                {
                    return;
                }
                String sOpt = (String) ev.getData();
                // The order here is add to source, then remove from target. The source insert goes
                // through intervalAdded and calls removePlotOption, which the model has already
                // applied.
                m_lstPlotSource.addItem(sOpt);
                m_lstPlotTarget.removeItem(sOpt);
            }
            else if (sType.compareToIgnoreCase("HPFTransform:PrintOptionAdded") == 0)
            {
                // Ignore events caused by our own edits.
                if (m_bEditHappening)
                {
                    return;
                }
                String sOpt = (String) ev.getData();
                m_lstPrintSource.removeItem(sOpt);
                m_lstPrintTarget.addItem(sOpt);
            }
            else if (sType.compareToIgnoreCase("HPFTransform:PrintOptionRemoved") == 0)
            {
                // Ignore events caused by our own edits.
                if (m_bEditHappening)
                {
                    return;
                }
                String sOpt = (String) ev.getData();
                m_lstPrintSource.addItem(sOpt);
                m_lstPrintTarget.removeItem(sOpt);
            }
        }
    }

    // ListDataListener to handle the Print and Plot user requested changes
    private class cItemsChangedListener implements ListDataListener
    {
        // called when a cell value in the range has been changed.
        public void contentsChanged(ListDataEvent e)
        {
        }

        // called after values have been added to the model,
        // represent by e. The event contains the range of indexes that were
        // added.
        public void intervalAdded(ListDataEvent e)
        {
            setDataChanged(true);
            m_hpf.getModel().startCompoundUndoable();
            try
            {
                // This flag is set inside the try so the finally always clears it. Without it, the
                // model's PlotOptionAdded and PrintOptionAdded events would make ModelListener
                // move the same item a second time, and the list would hold a duplicate.
                m_bEditHappening = true;
                // Check if the user added a plot or print option and act
                // accordingly.
                if (m_lstPlotTarget == e.getSource())
                {
                    // The ListDataEvent range is inclusive at both ends. A single-item add has
                    // index0 == index1, so the loop runs once.
                    for (int i = e.getIndex0(); i <= e.getIndex1(); i++)
                    {
                        String sOption = m_lstPlotTarget.getValue(i);
                        m_hpf.addPlotOption(sOption);
                    }
                }
                else if (m_lstPrintTarget == e.getSource())
                {
                    for (int i = e.getIndex0(); i <= e.getIndex1(); i++)
                    {
                        String sOption = m_lstPrintTarget.getValue(i);
                        m_hpf.addPrintOption(sOption);
                    }
                }
                else if (m_lstPlotSource == e.getSource())
                {
                    for (int i = e.getIndex0(); i <= e.getIndex1(); i++)
                    {
                        String sOption = m_lstPlotSource.getValue(i);
                        m_hpf.removePlotOption(sOption);
                    }
                }
                else if (m_lstPrintSource == e.getSource())
                {
                    for (int i = e.getIndex0(); i <= e.getIndex1(); i++)
                    {
                        String sOption = m_lstPrintSource.getValue(i);
                        m_hpf.removePrintOption(sOption);
                    }
                }
            }
            finally
            {
                m_hpf.getModel().endCompoundUndoable();
                m_bEditHappening = false;
            }
            setPrintPlotEnabled();
        }

        // called after values have been removed from the model,
        // represent by e.
        public void intervalRemoved(ListDataEvent e)
        {
            setDataChanged(true);
            setPrintPlotEnabled();
        }
    } // end ItemsChangedListener

    // Focus listener class for the text fields. We only want to replace the
    // values in the model if it is valid.
    private class cFocusListener implements FocusListener
    {
        // Called immediately after target has received focus
        public void focusGained(FocusEvent event)
        {
        }

        // Called when focus is lost
        public void focusLost(FocusEvent event)
        {

            // Set the value in the controller but don't worry if an
            // exception is generated.
            // The value was not set in the controller.
            try
            {
                // The value is written to the model on each focus loss, so model edits happen
                // field by field, not only on Apply.
                if (event.getComponent() == m_txtLead)
                {
                    m_hpf.setLead(m_txtLead.getValue2());
                }
                else if (event.getComponent() == m_txtBack)
                {
                    m_hpf.setBack(m_txtBack.getValue2());
                }
                else if (event.getComponent() == m_txtSeasonality)
                {
                    m_hpf.setSeasonality(m_txtSeasonality.getText());
                }
            }
            catch (WAIntTextField.IllegalIntegerException ex)
            {
                // Eat exception
            }
        }
    }
    
   private class cResetDefaultsAction extends WsAbstractAction
   {

      /**
       * Default constructor
       *
       */
      public cResetDefaultsAction()
      {
         super(bundle, "PropertyTab.Reset");
      }

      public void actionPerformed(ActionEvent event)
      {
         resetToDefaultValues();
      }

   }

   /**
    * All resets form one compound undoable, so a single undo restores every value and every option
    * at once.
    */
   private void resetToDefaultValues()
   {
      // Group all changes into one undoable edit
      m_hpf.getModel().startCompoundUndoable();
      try
      {
         // Reset everything in the HPF Property tab.
         m_hpf.setLead(12);
         m_hpf.setBack(0);
         m_hpf.setSeasonality("");
         m_hpf.setSortedVariables(false);
         m_hpf.setGreaterDetails(false);
         m_hpf.setOutputWindow(false);

         // Remove any print options
         for (int i = m_lstPrintTarget.size(); i > 0; i--)
         {
            // This line runs before the item leaves the list, because the removal only happens
            // when the model event comes back.
            String sOption = m_lstPrintTarget.getValue(i - 1);
            m_hpf.removePrintOption(sOption);
         }

         // and any Plot options
         for (int i = m_lstPlotTarget.size(); i > 0; i--)
         {
            String sOption = m_lstPlotTarget.getValue(i - 1);
            m_hpf.removePlotOption(sOption);
         }
      }
      finally
      {
         m_hpf.getModel().endCompoundUndoable();
      }

   }
   
   // Report properties Action
    private class cReportAction extends WsAbstractAction
    {

        public cReportAction()
        {
            super(bundle, "HPFPropertyTab.ReportProperties");
        }


        public void actionPerformed(ActionEvent event)
        {
            // If there's a document, show its properties.
            IDocument iDoc = m_hpf.getHPFDocument();
            // The button is enabled only when a document exists, but the null check still guards
            // against the document being removed after that.
            if (iDoc != null)
            {
                // Use the system properties dialog.
                AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), iDoc);
            }
        }
    }

    // Sort Names Check Box Action
    protected class cSortNamesCheckBoxAction extends WsAbstractToggleAction
    {
        public cSortNamesCheckBoxAction()
        {
            super(bundle, "HPFPropertyTab.Sortnames", 0);
        }

        public void actionPerformed(ActionEvent event)
        {
            m_hpf.setSortedVariables(m_chkSortnames.isSelected());
        }
    }

    // Print Detail Check Box Action
    protected class cPrintDetailsCheckBoxAction extends WsAbstractToggleAction
    {
        public cPrintDetailsCheckBoxAction()
        {
            super(bundle, "HPFPropertyTab.PrintDetails", 0);
        }

        public void actionPerformed(ActionEvent event)
        {
            m_hpf.setGreaterDetails(m_chkPrintDetails.isSelected());
        }
    }

    // Print To Output Check Box Action
    protected class cPrintToOutputCheckBoxAction extends WsAbstractToggleAction
    {
        public cPrintToOutputCheckBoxAction()
        {
            super(bundle, "HPFPropertyTab.PrinttoOutput", 0);
        }

        public void actionPerformed(ActionEvent event)
        {
            m_hpf.setOutputWindow(m_chkPrinttoOutput.isSelected());
        }
    }

}
