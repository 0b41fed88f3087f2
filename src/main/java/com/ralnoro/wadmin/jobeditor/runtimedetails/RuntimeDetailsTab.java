/*
 * Supplies the common frame for job editor runtime detail tabs: each tab keeps a run model and an
 * optional validate model, a toolbar holding a last-run timestamp label and a Clear All button,
 * and a print action. The constructor resolves the status icon URLs on first use, builds the
 * toolbar widgets, then calls initialize and layoutWidgets. Initialize registers listeners that
 * disable Clear All while a run or validation is in progress and, when it ends, stamp the label
 * with the time and enable the action again. Subclasses override printTab and usually delegate to
 * printImpl.
 */
package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.AbstractDetailsTab;
import com.ralnoro.wadmin.run.RunEvent;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.run.RunModelEvent;
import com.ralnoro.wadmin.run.RunModelListener;
import com.ralnoro.wadmin.validate.ValidateEvent;
import com.ralnoro.wadmin.validate.ValidateModel;
import com.ralnoro.wadmin.validate.ValidateModelEvent;
import com.ralnoro.wadmin.validate.ValidateModelListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsComponentPrinter;
import com.ralnoro.workspace.WsComponentPrinterFactory;
import com.ralnoro.workspace.WsTitledPageFormat;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * Base class for job editor run time details tabs.
 */
public abstract class RuntimeDetailsTab extends AbstractDetailsTab {

  private static WAdminResource bundle = WAdminResource
      .getBundle(RuntimeDetailsTab.class);

  protected static URL SUCCESS_ICON_URL;

  protected static URL WARNING_ICON_URL;

  protected static URL ERROR_ICON_URL;

  protected static URL ABORT_ICON_URL;

  protected static URL STOP_ICON_URL;

  protected static URL INCOMPLETE_ICON_URL;

  protected static URL EXCLUDED_ICON_URL;

  /**
   * Static, so it is shared by every tab instance; the first constructed tab sets it and all later
   * tabs reuse the URL fields already filled in.
   */
  private static boolean s_bIconURLInitialized = false;
  
  protected JToolBar m_barCommon;

  protected JLabel m_lblLastRunTimestamp;

  protected JButton m_btnClearAll;

  protected JButton m_btnPrint;

  private WsAbstractAction m_actClearAll;

  /** Link action for hot links that scroll to a visible object */
  public static final String LINKACTION_SCROLL = "SCROLL";

  /** Link delimiter */
  public static final String LINKDELIMITER = ":";

  protected RunModel m_mdlRun;

  /**
   * May be null when the single-argument constructor is used; initialize checks for that before
   * adding a listener.
   */
  protected ValidateModel m_mdlValidate;

  /**
   * Constructor for tab with Run model
   * 
   * @param runModel
   *          Model representing the run
   */
  public RuntimeDetailsTab(RunModel runModel) {
    // With a null validate model, only run events update the timestamp label and the Clear All
    // state.
    this(runModel, null);
  }

  /**
   * Constructor for tab with Run model and Validate model.
   * 
   * @param runModel
   *          Model representing the run
   * @param validateModel
   *          Model representing the validation
   */
  public RuntimeDetailsTab(RunModel runModel, ValidateModel validateModel) {
    m_mdlRun = runModel;
    m_mdlValidate = validateModel;
    // Each URL is the shared location prefix plus the image name from the bundle, looked up
    // through the class loader; getResource yields null for a name that is not found on the
    // classpath, so an icon field can end up null.
    if (!s_bIconURLInitialized) {
      String imageLocation = bundle.getString("ImageLocation.notrans");
      String successIconName = bundle
          .getString("StatusTableModel.Success.image");
      String warningIconName = bundle
          .getString("StatusTableModel.Warning.image");
      String errorIconName = bundle.getString("StatusTableModel.Error.image");
      String abortIconName = bundle
          .getString("StatusTableModel.RunAborted.image");
      String stopIconName = bundle
          .getString("StatusTableModel.RunStopped.image");
      String incompleteIconName = bundle
          .getString("StatusTableModel.Incomplete.image");
      String excludedIconName = bundle
          .getString("StatusTableModel.Excluded.image");

      ClassLoader classLoader = RuntimeDetailsTab.class.getClassLoader();

      SUCCESS_ICON_URL = classLoader.getResource(imageLocation
          + successIconName);
      WARNING_ICON_URL = classLoader.getResource(imageLocation
          + warningIconName);
      ERROR_ICON_URL = classLoader.getResource(imageLocation + errorIconName);
      ABORT_ICON_URL = classLoader.getResource(imageLocation + abortIconName);
      STOP_ICON_URL = classLoader.getResource(imageLocation + stopIconName);
      INCOMPLETE_ICON_URL = classLoader.getResource(imageLocation
          + incompleteIconName);
      EXCLUDED_ICON_URL = classLoader.getResource(imageLocation
          + excludedIconName);

      s_bIconURLInitialized = true;
    }

    // Widgets are created before initialize and layoutWidgets because both are called from this
    // constructor. Overrides in subclasses therefore run before the subclass's own field
    // initializers, and may rely only on the fields set here.
    m_lblLastRunTimestamp = new JLabel();
    m_actClearAll = new ClearAllAction();
    m_btnClearAll = WsUIUtilities.createFlatTextIconButton(m_actClearAll);
    
    m_barCommon = WsUIUtilities.createToolBar();
    m_barCommon.add(m_lblLastRunTimestamp);
    m_barCommon.addSeparator();
    m_barCommon.add(m_btnClearAll);
    initialize();
    layoutWidgets();
  }

  /**
   * Initialize the tab.
   */
  protected void initialize() {
    super.initialize();
    // The listener is an inner class, so the run model keeps a reference to this tab for as long
    // as the listener stays registered.
    m_mdlRun.addListener(new cRunModelListener());

    if (m_mdlValidate != null) {
      m_mdlValidate.addListener(new cValidateModelListener());
    }

  }

  /**
   * Prints the tab. The default implementation only displays a message.
   */
  protected void printTab() {
    MessageUtil.displayMessage("TODO override default print action", "TODO"); 
  }

  /**
   * Prints the given component with a titled page format.
   * 
   * @param cmp
   *          component to print
   * @param sTitle
   *          title
   */
  protected void printImpl(JComponent cmp, String sTitle) {
    // The page format carries the title; the printer wraps the component as a Pageable that is
    // then handed to the printer job below.
    PageFormat pf = new WsTitledPageFormat(sTitle);
    WsComponentPrinter printer = WsComponentPrinterFactory
        .createComponentPrinter(cmp, pf);

    try {
      PrinterJob pjob = PrinterJob.getPrinterJob();

      // Returns without printing or reporting anything when no printer is available; the finally
      // block still disposes the printer wrapper.
      if (!Workspace.getWorkspace().isPrinterConnected(pjob)) {
        return;
      }

      pjob.setJobName(sTitle);

      pjob.setPageable(printer);

      // Printing starts only if the user confirms the print dialog; a cancelled dialog ends the
      // call quietly.
      if (pjob.printDialog()) {
        pjob.print();
      }
    } catch (PrinterException ex) {
      // Print failures are shown to the user as an error dialog rather than propagated to the
      // caller.
      MessageUtil.displayMessage(ex.getLocalizedMessage(), bundle
          .getString("WsTextComponentAdapter.PrintErrorTitle.txt"),
          JOptionPane.ERROR_MESSAGE);
    } finally {
      // Runs on every path, including the early return and a caught PrinterException, so the
      // wrapper is always released.
      printer.dispose();
    }
  }

  public JButton getClearAllButton() {
    return m_btnClearAll;
  }

  /**
   * Creates the action that prints the current tab.
   */
  protected WsAbstractAction createPrintAction() {
    // Each call builds a new action instance, and that action calls printTab, which subclasses
    // override.
    return new cPrintAction();
  }

  private class ClearAllAction extends WsAbstractAction {
    public ClearAllAction() {
      super(bundle, "RuntimeDetailsTab.ClearAll", 0);
      setIcon(AppIconFactory.getInstance().getIconForAction("ClearAll"));
    }

    public void actionPerformed(ActionEvent e) {
    }
  };

  /**
   * Action to print the current tab
   */
  private class cPrintAction extends WsAbstractAction {
    public cPrintAction() {
      super(bundle, "RuntimeDetailsTab.cPrintAction", 16);
      setMenuSupportId("Common:Print");
      setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
          "Common:Print"));
    }

    public void actionPerformed(ActionEvent e) {
      printTab();
    }
  }

  private class cRunModelListener implements RunModelListener {
    public void modelChanged(RunModelEvent ev) {
    }

    public void runEventHappened(RunEvent ev) {
      String sEventType = ev.getType();
      // Clear All is disabled for the whole run and re-enabled by any of the three terminal
      // events, so its state follows the last run event received.
      if ("RunStarted".equals(sEventType)) {
        m_actClearAll.setEnabled(false);
      } else if ("RunCompleted".equals(sEventType)
          || "RunAborted".equals(sEventType)
          || "RunStopped".equals(sEventType)) {
        // The timestamp is the local clock time when the event arrives, not a time taken from the
        // event. It is formatted with the default locale's date-time style, for example a
        // completion seen at 14:05 shows that time in the label.
        Date endTime = new Date(System.currentTimeMillis());
        m_lblLastRunTimestamp.setText(bundle.formatString(
            "RuntimeDetailsTab.LastRun.fmt.txt", DateFormat
                .getDateTimeInstance().format(endTime)));
        m_actClearAll.setEnabled(true);
      }
    }
  }

  private class cValidateModelListener implements ValidateModelListener {
    public void modelChanged(ValidateModelEvent ev) {
    }

    public void validateEventHappened(ValidateEvent ev) {
      String sEventType = ev.getType();
      // Mirrors the run listener, but only the completed and stopped events end a validation here,
      // and they use the separate LastValidate message format.
      if ("ValidateStarted".equals(sEventType)) {
        m_actClearAll.setEnabled(false);
      } else if ("ValidateCompleted".equals(sEventType)
          || "ValidateStopped".equals(sEventType)) {
        Date endTime = new Date(System.currentTimeMillis());
        m_lblLastRunTimestamp.setText(bundle.formatString(
            "RuntimeDetailsTab.LastValidate.fmt.txt", DateFormat
                .getDateTimeInstance().format(endTime)));
        m_actClearAll.setEnabled(true);
      }
    }
  }

}
