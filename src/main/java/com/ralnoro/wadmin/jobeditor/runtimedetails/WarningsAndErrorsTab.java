/*
 * Builds an HTML report of the warnings and errors from running or validating a job and shows it
 * in a read-only text pane. Listeners registered in initialize react to a start event by resetting
 * the shared buffer, counters and success flags. For each completed segment they append an HTML
 * fragment built by buildFormattedMessage. The run and validate listeners write the same fields,
 * so whichever process started last decides the content. updateWarningsAndErrorsText must be
 * called to push the buffer, or a success message, into the pane. Each fragment carries an anchor
 * keyed by the object's hash code for setSelectedModelObjects, and its links carry action prefixes
 * for hyperlink listeners to handle.
 */
package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.run.RunEvent;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.run.RunModelEvent;
import com.ralnoro.wadmin.run.RunModelListener;
import com.ralnoro.wadmin.run.RunResults;
import com.ralnoro.wadmin.validate.ValidateEvent;
import com.ralnoro.wadmin.validate.ValidateModel;
import com.ralnoro.wadmin.validate.ValidateModelEvent;
import com.ralnoro.wadmin.validate.ValidateModelListener;
import com.ralnoro.wadmin.validate.ValidateResults;
import com.ralnoro.workspace.WATextPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This class implements the "Warnings and Errors" tab.
 **/
public class WarningsAndErrorsTab extends RuntimeDetailsTab
{
  // Resources
  private static WAdminResource bundle = WAdminResource.getBundle(WarningsAndErrorsTab.class);

  /**
   * Fallback cap on the messages rendered per segment when the application defaults file has no
   * value under MAX_MESSAGES_KEY; messages past the cap are still counted.
   */
  public static final int DEFAULT_MAX_MESSAGES_PER_STEP = 20;
  public static final String MAX_MESSAGES_KEY = "WarningsAndErrorsTab.MaxMessagesPerStep";

  // Declare constants to distinguish the link types used.
  public static final String LINKACTION_CODE = "CODE";
  public static final String LINKACTION_LOG = "LOG";
  public static final String LINKACTION_PROPERTIES = "PROPERTIES";
  /**
   * Link hrefs take the form ACTION:detail. SELECT carries a start and an end offset into the
   * combined log, while CODE, LOG, PROPERTIES and the literal SCROLL prefix carry the object's
   * hash code.
   */
  public static final String LINKACTION_SELECT = "SELECT";

  /**
   * Kept so that saveSettingsAndCleanUp can remove the run listener from the model.
   */
  private RunModelListener m_lsrRun;
  private ValidateModelListener m_lsrValidate;

  // Widgets
  private JToolBar m_toolbar;
  private WATextPane m_txtWarningsErrors;
  private JScrollPane m_scrWarningsErrors;

  /**
   * Accumulates the HTML fragments for every reported segment since the last start event; they
   * reach the pane only through updateWarningsAndErrorsText.
   */
  private StringBuffer m_sbWarningsErrors;
  /**
   * Set true at run start and cleared by any reported segment. Each start handler forces the other
   * flag false, so at most one success message can apply.
   */
  private boolean m_bCurrentRunSuccessful;
  private boolean m_bCurrentValidateSuccessful;
  private int m_iWarnings;
  private int m_iErrors;
  /**
   * Running sum of the log lengths of segments already processed; it is added to each segment's
   * local offsets so that SELECT links address the combined log.
   */
  private int m_iLogLength;
  private boolean m_bShowCodeLinks;
  private boolean m_bShowLogLinks;

  public WarningsAndErrorsTab(RunModel runModel, boolean bShowCodeLinks, boolean bShowLogLinks)
  {
    // Passing no validate model means no validate listener is registered, so only run events fill
    // this tab.
    this(runModel, null, bShowCodeLinks, bShowLogLinks);
  }

  /**
   * Constructor
   *
   * @param runModel  The RunModel containing the run results
   * @param validateModel  The ValidateModel containing the validate results, may be null
   * @param bShowCodeLinks  controls if links to "code" should be reported
   * @param bShowLogLinks  controls if links to "log" should be reported
   */
  public WarningsAndErrorsTab(RunModel runModel, ValidateModel validateModel, boolean bShowCodeLinks, boolean bShowLogLinks)
  {
    super(runModel, validateModel);
    setName(bundle.getString("WarningsAndErrorsTab.Name.txt"));
    m_bShowCodeLinks = bShowCodeLinks;
    m_bShowLogLinks = bShowLogLinks;
  }


  /**
   * Initialize
   **/
  @Override
  protected void initialize()
  {
    super.initialize();

    m_lsrRun = createRunModelListener();
    m_mdlRun.addListener(m_lsrRun);

    // The validate model is optional; only when it is present does this tab also report validation
    // results.
    if (m_mdlValidate != null)
    {
      m_lsrValidate = createValidateModelListener();
      m_mdlValidate.addListener(m_lsrValidate);
    }

    m_txtWarningsErrors = new WATextPane();
    m_txtWarningsErrors.setAutoSelect(false);
    m_txtWarningsErrors.setEditable(false);
    // The HTML kit lets the fragments render images, anchors and links, and lets hyperlink
    // listeners receive link clicks.
    m_txtWarningsErrors.setEditorKit(new HTMLEditorKit());

    m_scrWarningsErrors = new JScrollPane(m_txtWarningsErrors);
    m_scrWarningsErrors.setPreferredSize(new Dimension(200, 100));

    m_toolbar = WsUIUtilities.createToolBar();
    m_btnPrint = WsUIUtilities.createFlatToolButton(createPrintAction());
  }


  /**
   * LayoutWidgets
   **/
  @Override
  protected void layoutWidgets()
  {
    setLayout(new GridBagLayout());

    m_toolbar.add(m_btnPrint);
    add(m_toolbar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

    add(m_barCommon, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

    add(m_scrWarningsErrors, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }


  /**
   * @see com.ralnoro.workspace.ui.IWorkspaceTab#saveSettingsAndCleanUp()
   */
  @Override
  public void saveSettingsAndCleanUp()
  {
    m_mdlRun.removeListener(m_lsrRun);

    m_txtWarningsErrors.setEditorKit(new StyledEditorKit());
  }


  /**
   * @see com.ralnoro.workspace.ui.IWorkspaceTab#setSelectedModelObjects(IObject[])
   */
  @Override
  public void setSelectedModelObjects(IObject[] aObjects)
  {
    // Each non-null object's hash code matches the anchor name written by buildFormattedMessage,
    // so scrolling jumps to its fragment. With several objects, the pane ends at the last one
    // found.
    setSelectionInProgress(true);

    for (int iObject = 0; iObject < aObjects.length; iObject++)
    {
      if (aObjects[iObject] != null)
      {
        // If the object was reported in this results tab, we should have a "fragment" for it.
        String key = String.valueOf(aObjects[iObject].hashCode());
        m_txtWarningsErrors.scrollToReference(key);
      }
    }
    setSelectionInProgress(false);
  }


  /**
   * Clear the contents of this panel.  This is intended to
   * make it suitable for the run of another segment or job.
   */
  public void clear()
  {
    // Counters and flags are left untouched here; the start handlers reset them right after
    // calling this.
    m_sbWarningsErrors = new StringBuffer();
    m_txtWarningsErrors.setText("");
  }

  /**
   * @see com.ralnoro.wadmin.jobeditor.runtimedetails.RuntimeDetailsTab#printTab()
   */
  @Override
  protected void printTab()
  {
    // A null affiliate gives an empty name in the print title instead of failing.
    String affiliateName = "";
    SimpleObject affiliate = m_mdlRun.getAffiliate();
    if (affiliate != null)
      affiliateName = affiliate.getName();

    String printTitle = bundle.formatString(
        "WarningsAndErrorsTab.PrintTitle.fmt", affiliateName);
    printImpl(m_txtWarningsErrors, printTitle);
  }


  /**
   * Get the number of warnings accumulated.
   */
  public int getWarningCount()
  {
    // Counts every warning seen since the last start event, including those beyond the per-step
    // display cap.
    return m_iWarnings;
  }

  /**
   * Get the number of errors accumulated.
   */
  public int getErrorCount()
  {
    return m_iErrors;
  }

  /**
   * @see JEditorPane#addHyperlinkListener(HyperlinkListener)
   */
  public void addHyperlinkListener(HyperlinkListener l)
  {
    m_txtWarningsErrors.addHyperlinkListener(l);
  }

  /**
   * Factory method to get the RunModelListener
   */
  protected RunModelListener createRunModelListener()
  {
    return new cRunModelListener();
  }

  /**
   * Factory method to get ValidateModelListener
   */
  protected ValidateModelListener createValidateModelListener()
  {
    return new cValidateModelListener();
  }

  /**
   * Class to listen for run events
   */
  private class cRunModelListener implements RunModelListener
  {
    /**
     * Index of the segment within the current run. It starts at -1, so the first SegmentCompleted
     * makes it 0.
     */
    private int m_iCurrentNode;

    @Override
    public void modelChanged(RunModelEvent ev)
    {
    }

    @Override
    public void runEventHappened(RunEvent ev)
    {
      String sType = ev.getType();

      if ("RunStarted".equals(sType))
      {
        clear();

        m_iCurrentNode = -1;
        m_bCurrentRunSuccessful = true;
        m_bCurrentValidateSuccessful = false;
        m_iWarnings = 0;
        m_iErrors = 0;
        m_iLogLength = 0;
      }
      else if ("SegmentCompleted".equals(sType))
      {
        m_iCurrentNode++;

        String name;
        RunResults runResults = ev.getResults();
        IObject runObject = runResults.getModelObject();

        // Statuses 0 and 5 are not reported here
        if ((runResults.getStatus() != 0) && (runResults.getStatus() != 5))
        {
          m_bCurrentRunSuccessful = false;

          if (runObject instanceof IUserWrittenCodeContainer)
          {
            // User-written code at node 0 is labelled as pre-code, and at the last code segment
            // index as post-code. For example, with 5 code segments node 4 gets the post-code
            // label and nodes 1 to 3 keep their own names.
            if (m_iCurrentNode == 0)
              name = bundle.getString("StatisticsTable.PreCode.txt");
            else if (m_iCurrentNode == m_mdlRun.getCodeSegments().length - 1)
              name = bundle.getString("StatisticsTable.PostCode.txt");
            else
              name = runObject.getName();
          }
          else
            name = runObject.getName();

          m_sbWarningsErrors.append(buildFormattedMessage(name, runObject, runResults.getWarningsAndErrors(),
                                                          runResults.getWarningsAndErrorsStartLineNumbers(),
                                                          runResults.getWarningsAndErrorsStartIndexes(),
                                                          runResults.getWarningsAndErrorsEndIndexes()));
        }

        // Added for every segment, reported or not, and only after the fragment is built, so that
        // fragment's offsets are shifted by earlier segments alone. For example, a first log of
        // 500 characters turns a second-segment start index of 10 into SELECT offset 510.
        m_iLogLength += runResults.getLogLength();
      }
    }
  }
  
  /**
   * Class to listen for validate events
   */
  private class cValidateModelListener implements ValidateModelListener
  {
    /**
     * Segment index within the current validation, following the same -1 start as the run
     * listener.
     */
    private int m_iCurrentNode;

    @Override
    public void modelChanged(ValidateModelEvent ev)
    {
    }

    @Override
    public void validateEventHappened(ValidateEvent ev)
    {
      String sType = ev.getType();

      if ("ValidateStarted".equals(sType))
      {
        clear();

        m_iCurrentNode = -1;
        m_bCurrentValidateSuccessful = true;
        m_bCurrentRunSuccessful = false;
        m_iWarnings = 0;
        m_iErrors = 0;
        m_iLogLength = 0;
      }
      else if ("SegmentCompleted".equals(sType))
      {
        m_iCurrentNode++;

        String name;
        ValidateResults validateResults = ev.getResults();
        IObject validateObject = validateResults.getModelObject();

        // Unlike runs, only status 0 is skipped here; every other status marks the validation as
        // unsuccessful and is reported.
        if (validateResults.getStatus() != 0)
        {
          m_bCurrentValidateSuccessful = false;

          if (validateObject instanceof IUserWrittenCodeContainer)
          {
            if (m_iCurrentNode == 0)
              name = bundle.getString("StatisticsTable.PreCode.txt");
            else if (m_iCurrentNode == m_mdlValidate.getCodeSegments().length - 1)
              name = bundle.getString("StatisticsTable.PostCode.txt");
            else
              name = validateObject.getName();
          }
          else
            name = validateObject.getName();

          m_sbWarningsErrors.append(buildFormattedMessage(name, validateObject, validateResults.getWarningsAndErrors(),
                                                          validateResults.getWarningsAndErrorsStartLineNumbers(),
                                                          validateResults.getWarningsAndErrorsStartIndexes(),
                                                          validateResults.getWarningsAndErrorsEndIndexes()));
        }

        m_iLogLength += validateResults.getLogLength();
      }
    }
  }

  /**
   * Show either a success message or the accumulated warnings and errors.
   **/
  public void updateWarningsAndErrorsText()
  {
    // Run success is checked first; because each start handler clears the other flag, at most one
    // of the two can be true.
    if (m_bCurrentRunSuccessful)
      m_txtWarningsErrors.setText(bundle.getString("WarningsAndErrorsTab.RunSuccessful.txt"));
    else if (m_bCurrentValidateSuccessful)
      m_txtWarningsErrors.setText(bundle.getString("WarningsAndErrorsTab.ValidateSuccessful.txt"));
    else
      m_txtWarningsErrors.setText(m_sbWarningsErrors.toString());

    // Moves the caret to the start so the view shows the top of the new text.
    m_txtWarningsErrors.setCaretPosition(0);
  }

  private String buildFormattedMessage(String runObjectName, IObject runObject, String[] warningAndErrorMessages,
        int[] warningAndErrorStartLineNumbers,
        int[] warningAndErrorStartIndexes, int[] warningAndErrorEndIndexes)
  {
    // The cap is read from the application defaults on every call, so a changed setting applies
    // from the next segment on.
    int maxMessages = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(MAX_MESSAGES_KEY, DEFAULT_MAX_MESSAGES_PER_STEP);

    // The hash code ties together this fragment's anchor, its SCROLL link and its footer links,
    // and matches the key setSelectedModelObjects scrolls to.
    String runObjectID = String.valueOf(runObject.hashCode());
    // These are used for the returned value.
    StringBuffer sb = new StringBuffer();

    // Build the html fragment for the run results we are supplied with ...
    sb.append("<a name=\"");
    sb.append(runObjectID);
    sb.append("\"");    

    // Insert an icon for transformations.
    if (runObject instanceof ITransform)
    {
      // An icon is added only when the factory returns a URL for the transform's type.
      URL transformIconURL = AppIconFactory.getAppInstance().getIconURLForTransformation(((ITransform)runObject).getType());
      if (transformIconURL != null)
      {
        sb.append("<img src=\"");
        sb.append(transformIconURL);
        sb.append("\">&nbsp;");
      }
    }

    sb.append("<a href=\"");
    sb.append("SCROLL");
    sb.append(":");
    sb.append(runObjectID);
    sb.append("\">");
    sb.append(runObjectName);
    sb.append("</a><br>");

    if (warningAndErrorMessages != null)
    {
      for (int i = 0; i < warningAndErrorMessages.length; i++)
      {
        // If the message is an error, increment the appropriate counter and add an
        // error icon.  Otherwise, if the message is a warning, increment the
        // appropriate counter and add a warning icon.
        String message = warningAndErrorMessages[i];
        // A message counts as an error or warning only when its tag is at the very start. Untagged
        // messages are still shown, without an icon, and count as neither.
        if (message.indexOf(RunResults.ERRORS_TAG) == 0 || message.indexOf(RunResults.ERRORS_TAG2) == 0)
        {
          m_iErrors++;
          if (i < maxMessages)
          {
            sb.append("<img src=\"");
            sb.append(ERROR_ICON_URL);
            sb.append("\">&nbsp;");
          }
        }
        else if (message.indexOf(RunResults.WARNINGS_TAG) == 0 || message.indexOf(RunResults.WARNINGS_TAG2) == 0)
        {
          m_iWarnings++;
          if (i < maxMessages)
          {
            sb.append("<img src=\"");
            sb.append(WARNING_ICON_URL);
            sb.append("\">&nbsp;");
          }
        }

        // With a cap of 20, messages 0 to 19 are rendered, index 20 adds the single overflow note,
        // and later messages are only counted.
        if (i < maxMessages)
        {
          if (m_bShowLogLinks)
          {
            sb.append("<a href=\"");
            sb.append(LINKACTION_SELECT);
            sb.append(":");
            // Segment-local offsets plus m_iLogLength give positions in the whole log.
            sb.append(Integer.valueOf(warningAndErrorStartIndexes[i] + m_iLogLength));
            sb.append(":");
            sb.append(Integer.valueOf(warningAndErrorEndIndexes[i] + m_iLogLength));
            sb.append("\">");
            sb.append(bundle.formatString("WarningsAndErrorsTab.LineNumber.fmt",
                                          Integer.valueOf(warningAndErrorStartLineNumbers[i])));
            sb.append("</a> ");
          }

          sb.append(message);
          sb.append("<br><br>");
        }
        else if (i == maxMessages) // add this message once only
        {
          // A cap of 0 hides every message and puts the overflow note directly after the heading
          // link.
          if (maxMessages == 0)
            sb.append(bundle.getString("WarningsAndErrorsTab.TooManyMessages.None.txt"));
          else if (maxMessages == 1)
            sb.append(bundle.getString("WarningsAndErrorsTab.TooManyMessages.One.txt"));
          else
            sb.append(bundle.formatString("WarningsAndErrorsTab.TooManyMessages.Many.fmt.txt", Integer.toString(maxMessages)));

          sb.append("<br><br>");
        }
      }
    }
    // The footer always ends with the properties link. The code and log links are inserted before
    // it only when enabled; each one closes its own anchor and opens the next href.
    sb.append("<b>");
    sb.append(bundle.getString("WarningsAndErrorsTab.See.txt"));
    sb.append("</b> <a href=\"");
    if (m_bShowCodeLinks)
    {
      sb.append(LINKACTION_CODE);
      sb.append(":");
      sb.append(runObjectID);
      sb.append("\">");
      sb.append(bundle.getString("WarningsAndErrorsTab.Code.txt"));
      sb.append("</a> | <a href=\"");
    }
    if (m_bShowLogLinks)
    {
      sb.append(LINKACTION_LOG);
      sb.append(":");
      sb.append(runObjectID);
      sb.append("\">");
      sb.append(bundle.getString("WarningsAndErrorsTab.Log.txt"));
      sb.append("</a> | <a href=\"");
    }
    sb.append(LINKACTION_PROPERTIES);
    sb.append(":");
    sb.append(runObjectID);
    sb.append("\">");
    sb.append(bundle.getString("WarningsAndErrorsTab.Properties.txt"));
    sb.append("</a><br><br>");

    return sb.toString();
  }
}
