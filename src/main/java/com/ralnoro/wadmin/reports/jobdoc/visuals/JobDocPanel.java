/*
 * Builds a Swing options panel for job documentation reports: a checkbox that chooses the default
 * layout or a template directory typed or browsed into a text field, plus an include-all checkbox.
 * The constructor first fills the shared GlobalProperties singleton with the server name, user
 * name and current date, then lays out the controls. Toggling the default checkbox switches the
 * field and browse button between read-only and active, and writes the template directory into
 * GlobalProperties. Callers read the choices back through isDefaultLayout, getTemplateDirectory
 * and isAllTables.
 */
package com.ralnoro.wadmin.reports.jobdoc.visuals;

import com.ralnoro.wadmin.lineage.DirectorySelectorDialog;
import com.ralnoro.wadmin.reports.ReportingController;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class JobDocPanel extends WAPanel {

  private static WAdminResource bundle = new WAdminResource(JobDocPanel.class);

  private JCheckBox m_chkUseDefault = null;
  private WATextField m_txtLayout = null;
  private JCheckBox m_chkIncludeAll = null;

  private JButton m_btnBrowse;
  private WsAbstractAction m_actBrowse;
  private ReportingController m_controller;

  public JobDocPanel(ReportingController controller) {
    super();

    m_controller = controller;

    // GlobalProperties is a single shared instance, so constructing this panel overwrites any
    // host, user and date values already stored there and sets the console flag to false.
    GlobalProperties.instance().setCalledFromConsole(false);
    GlobalProperties.instance().setHostname(Workspace.getWorkspace().getServerName());
    GlobalProperties.instance().setUsername(Workspace.getWorkspace().getUsername());
    // One Date object feeds both formatters, so the long date and the long date-time strings
    // describe the same moment.
    Date now = new Date();
    GlobalProperties.instance().setDate(DateFormat.getDateInstance(DateFormat.LONG).format(now));
    GlobalProperties.instance().setDatetime(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(
        now));

    setHelpProduct("wdb");
    setHelpTopic("reports_options_job");

    initialize();
  }

  /**
   * @see com.ralnoro.workspace.WAPanel#initialize()
   */
  @Override
  protected void initialize() {
    // Default layout starts selected, so the text field starts read-only and the browse button
    // disabled; these starting states match the selected branch of cUseDefaultListener.
    m_chkUseDefault = WsUIUtilities.createCheckBox(bundle, "JobDocPanel.UseDefault", 5);
    m_chkUseDefault.setSelected(true);
    m_chkUseDefault.addActionListener(new cUseDefaultListener());

    m_txtLayout = new WATextField();
    m_txtLayout.setEditable(false);

    m_actBrowse = new BrowseAction();
    m_btnBrowse = new JButton(m_actBrowse);
    m_btnBrowse.setEnabled(false);

    m_chkIncludeAll = WsUIUtilities.createCheckBox(bundle, "JobDocPanel.IncludeAll", 5);
    m_chkIncludeAll.setSelected(true);

    setLayout(new GridBagLayout());
    // The checkboxes use column 0 in rows 0 and 2, and the text field spans row 1 with weightx 1.0
    // so it takes any extra width. The browse button at column 4 ends up beside the field because
    // columns 1 to 3 hold nothing. Weighty 1.0 on the last row collects spare height below it,
    // which keeps the controls at the top.
    this.add(
        m_chkUseDefault,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
            5, 0), 0, 0));
    this.add(
        m_txtLayout,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 5, 0, 0), 0, 0));
    this.add(
        m_btnBrowse,
        new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5,
            0, 0), 0, 0));
    this.add(
        m_chkIncludeAll,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
            0, 0), 0, 0));
  }

  /**
   * @param txt WATextField
   */
  protected void doShowFileSelectorDialog(WATextField txt) {
    // The dialog opens at the field's current text; the field changes only when showSelectDialog
    // returns true.
    DirectorySelectorDialog dialog = new DirectorySelectorDialog(this, txt.getText());
    if (dialog.showSelectDialog()) {
      txt.setText(dialog.getFilePath());
    }
  }

  private class cUseDefaultListener implements ActionListener {

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      // In this branch isDefaultLayout is false, so the field text is stored; in the else branch
      // it is true and "" is stored. The value is written only when the checkbox is toggled, so
      // text typed or browsed afterwards reaches GlobalProperties only on a later toggle.
      if (!m_chkUseDefault.isSelected()) {
        m_txtLayout.setEditable(true);

        m_btnBrowse.setEnabled(true);

        GlobalProperties.instance()
            .setTemplatedirectory(isDefaultLayout() ? "" : "" + JobDocPanel.this.getTemplateDirectory());

      } else {
        m_txtLayout.setEditable(false);

        m_btnBrowse.setEnabled(false);

        GlobalProperties.instance()
            .setTemplatedirectory(isDefaultLayout() ? "" : "" + JobDocPanel.this.getTemplateDirectory());
      }
    }
  } // end cUseDefaultListener

  public boolean isDefaultLayout() {
    return m_chkUseDefault.isSelected();
  }

  /**
   * Returns the field text whatever the checkbox state, so it can hold a path while
   * isDefaultLayout is true.
   */
  public String getTemplateDirectory() {
    return m_txtLayout.getText();
  }

  public boolean isAllTables() {
    return m_chkIncludeAll.isSelected();
  }

  private class BrowseAction extends WsAbstractAction {

    public BrowseAction() {
      super(bundle, "JobDocPanel.Action.Browse", 0);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {

      try {
        // The finally block puts back the default cursor even when the dialog call throws.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        doShowFileSelectorDialog(m_txtLayout);
      } finally {
        setCursor(Cursor.getDefaultCursor());
      }
    }
  } // end BrowseAction

} // end class
