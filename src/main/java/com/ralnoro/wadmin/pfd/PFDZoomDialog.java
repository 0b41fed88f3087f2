package com.ralnoro.wadmin.pfd;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Modal dialog that shows the graph's current zoom and collects a custom zoom as raw text; parsing
 * is left to the caller.
 */
public class PFDZoomDialog extends WAStandardDialog {

    private final static WAdminResource bundle = WAdminResource.getBundle(PFDZoomDialog.class);

    /**
     * Used both for the dialog size and the main panel's preferred size, and resizing is disabled.
     */
    private static final int TOTAL_WIDTH = 250;
    private static final int TOTAL_HEIGHT = 80;

    // ---------------------- Data Members -------------------

    // The current zoom ratio for the graph
    private double m_dCurrentZoomRatio;

    // The main panel for this dialog
    private WAPanel m_pnlMain;

    // The field that contains the string entered by the user, defaulted to the current zoom ratio
    private WATextField m_txtCustomZoom;

    // Some labels
    private JLabel m_lblCurrent;
    private JLabel m_lblCustom;
    private JLabel m_lblCurrentZoom;

    // ---------------------- Methods ------------------------

    /**
    * Constructor.
    * @param currentRatio The current zoom ratio for the graph
    */
    public PFDZoomDialog(double currentRatio)
    {
        super(Workspace.getWorkspace(), bundle.getString("pfd.zoom.custom.prompt.title"), true);
        m_dCurrentZoomRatio = currentRatio;
    }

    /**
     * This method does what the name suggest, it carries out all the overall initialization of the dialog.
     */
    @Override
    protected void initialize()
    {
        // Fix this dialog's preferred size and don't allow it to be resized
        setSize(TOTAL_WIDTH, TOTAL_HEIGHT);
        setResizable(false);

        // The labels
        m_lblCurrent = new JLabel( bundle.getString("pfd.zoom.custom.currentlabel") );
        m_lblCustom = new JLabel( bundle.getString("pfd.zoom.custom.customlabel") );

        // Truncate to a whole percentage
        int zoomPercentage = (int) (m_dCurrentZoomRatio * 100.0);
        // For example a ratio of 1.256 shows as "125%"; the fraction is cut off, not rounded.
        String s = Integer.toString(zoomPercentage) + "%";

        m_lblCurrentZoom = new JLabel(s);

        // The field starts with the same text, percent sign included, so callers reading it must
        // handle the "%".
        m_txtCustomZoom = new WATextField(s, 6);

        // Set the mnemonics and whatnots
        m_lblCustom.setDisplayedMnemonic( bundle.getString("pfd.zoom.custom.customlabel.mnem").charAt(0) );
        m_lblCustom.setLabelFor(m_txtCustomZoom);

        // the buttons panel
        m_pnlButtons = new WAPanel();

        // the panel that is holding the controls
        m_pnlMain = new WAPanel();
        m_pnlMain.setPreferredSize( new Dimension(TOTAL_WIDTH, TOTAL_HEIGHT) );

        //now set the main panel
        setMainPanel(m_pnlMain);

        // now call the super method
        super.initialize();
    }

    /**
     * This method lays out the widgets in this control just where we want to see them.
     */
    @Override
    protected void layoutWidgets()
    {
        // set the layout manager for the buttons panel
        m_pnlButtons.setLayout(new WsButtonsLayout());

        // set the layout manager for the widgets panel
        Container cp = m_pnlMain;
        cp.setLayout(new GridBagLayout());

        // add the labels and controls
        cp.add( m_lblCurrent,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 5), 0, 0) );

        cp.add( m_lblCustom,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 0, 0, 5), 0, 0) );

        cp.add( m_lblCurrentZoom,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5), 0, 0) );

        cp.add( m_txtCustomZoom,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 5), 0, 0) );

        // that's it
       super.layoutWidgets();

    }



    /**
     * This method updates the buttons panel with the correct buttons for the dialog
     */
    protected void updateButtonsPanel()
    {
        // Listeners are removed before the buttons are rebuilt and added again afterwards, so
        // repeated calls do not stack key handlers.
        removeKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout(new WsButtonsLayout());

        // A read-only dialog shows only Cancel; an editable one shows OK then Cancel, and Apply
        // only when not modal.
        if (!isEditable())
            m_pnlButtons.add(m_btnCancel);
        else
            m_pnlButtons.add(m_btnOk);

        if (isEditable()) m_pnlButtons.add(m_btnCancel);
        if (!isModal() && isEditable()) m_pnlButtons.add(m_btnApply);

        // The default button is OK when editable, Cancel otherwise.
        if (isEditable()) ((WARootPane)getRootPane()).setRealDefaultButton(m_btnOk);
        else ((WARootPane)getRootPane()).setRealDefaultButton(m_btnCancel);

        addKeyListeners(m_pnlButtons, m_KeyHandler);
    }


    /**
    * Returns the custom zoom text that was added by the user in this dialog.
    * @return the custom zoom text string
    */
    public String getCustomZoomText()
    {
        // Returned unvalidated, since validateData always accepts.
        return m_txtCustomZoom.getText();
    }

    /**
    * Perform data transfer.
    *
    * @return true if successful
    */
    protected boolean doDataExchange(boolean saveToModel)
    {
        return true;
    }

    /**
    * Validate the data.
    * @return true if the data passes a minimum validation
    */
    @Override
    protected boolean validateData()
    {
        return true;
    }
}
