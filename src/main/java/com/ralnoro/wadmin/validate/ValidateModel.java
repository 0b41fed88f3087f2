package com.ralnoro.wadmin.validate;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 *  Model for validating the code segments of a job on a SAS application server:
 *  each segment's validation code is submitted in turn, and its log is parsed
 *  into a ValidateResults. The validate states are INACTIVE, VALIDATING and STOPPING.
 */
public class ValidateModel {

  public final static String SAS_APP_SERVER_CHANGED = "AppServerChanged";
  public final static String CODE_SEGMENTS_CHANGED = "CodeSegmentsChanged";
  public final static String VALIDATE_STATE_CHANGED = "ValidateStateChanged";
  public final static String MODEL_DISPOSED = "ModelDisposed";

  public final static int INACTIVE = 0;
  public final static int VALIDATING = 1;
  public final static int STOPPING = 2;

  private SimpleObject m_affiliate;
  private WsAppServer m_srvr;
  private ICodeSegment m_aCodeSegments[];
  private List m_lListeners;
  /**
   * The state is volatile because the validate thread reads it while the event thread writes it in
   * stop().
   */
  private volatile int m_eState;
  /**
   * Only the thread held here validates. A thread replaced by a newer validate() sees
   * isValidating() false and quits.
   */
  private volatile Thread m_thread;

  /**
   * Create a model for the job whose code segments will be validated.
   *
   * @param affiliate the job affiliated with this validate model
   */
  ValidateModel(final SimpleObject affiliate) {
    m_affiliate = affiliate;
    m_eState = INACTIVE;
    m_lListeners = new ArrayList();
  }

  /**
   * Notify all listeners the model is going away and discard all references.
   */
  public void dispose() {
    // Off the event dispatch thread the event is reposted, and by then the listeners are gone, so
    // it reaches no one. A second dispose fires nothing.
    if (m_lListeners != null)
      fireModelEvent(MODEL_DISPOSED);

    m_affiliate = null;
    m_srvr = null;
    m_aCodeSegments = null;
    m_lListeners = null;
  }

  public SimpleObject getAffiliate() {
    return m_affiliate;
  }

  public void setSASAppServer(final WsAppServer srvr) {
    // Setting the same server again fires no event.
    if (m_srvr == srvr)
      return;

    m_srvr = srvr;
    fireModelEvent(SAS_APP_SERVER_CHANGED);
  }

  public WsAppServer getSASAppServer() {
    return m_srvr;
  }

  public void setCodeSegments(final ICodeSegment[] aCodeSegments) {
    // The event is always fired, even for the same array.
    m_aCodeSegments = aCodeSegments;
    fireModelEvent(CODE_SEGMENTS_CHANGED);
  }

  public ICodeSegment[] getCodeSegments() {
    return m_aCodeSegments;
  }

  private void setValidateState(final int eState) {
    if (m_eState == eState)
      return;

    m_eState = eState;
    fireModelEvent(VALIDATE_STATE_CHANGED);
  }

  /**
   * Returns the current validate state: INACTIVE, VALIDATING or STOPPING.
   */
  public int getValidateState() {
    return m_eState;
  }

  public void addListener(final ValidateModelListener lsnr) {
    m_lListeners.add(lsnr);
  }

  public void removeListener(final ValidateModelListener lsnr) {
    if (m_lListeners != null)
      m_lListeners.remove(lsnr);
  }

  /**
   * Validates all code segments, one after the other, on a separate thread.
   */
  public void validate() {
    if (m_eState != INACTIVE)
      throw new UnsupportedOperationException("Can not validate while a validation is in progress");
    if (m_srvr == null || !m_srvr.isSASCodeSessionOpen())
      throw new UnsupportedOperationException(
          "Can not validate with out a SAS application server that has an open SAS code session");
    if (m_aCodeSegments == null || m_aCodeSegments.length == 0)
      throw new UnsupportedOperationException("Can not validate when there are no code segments");

    // The state is set before the thread starts, so the thread begins as validating and a second
    // validate() throws.
    setValidateState(VALIDATING);
    // The thread takes the segments and the server as they are now. Later setters do not affect a
    // validation already running.
    m_thread = new ValidateSASCodeThread(m_aCodeSegments);
    m_thread.start();
  }

  /**
   * Stops the validation; the segments not yet validated are skipped.
   */
  public void stop() {
    // Stopping again, or stopping while inactive, does nothing.
    if (m_eState != VALIDATING)
      return;

    // STOPPING is set before the kill so that the validate thread ends quietly when the server
    // fails under it.
    setValidateState(STOPPING);
    m_srvr.kill();
    // The thread fires nothing more after this, because isValidating() is now false for it.
    fireValidateEvent("ValidateStopped", null, null);
    // INACTIVE is set at once, so validate() may run again before the killed thread has ended.
    setValidateState(INACTIVE);
  }

  /**
   * Fires a validate event to the listeners on the event dispatch thread, in the order fired.
   */
  private void fireValidateEvent(final String sType, final ICodeSegment segment, final ValidateResults results) {
    final ValidateEvent ev = new ValidateEvent(this, sType, segment, results);
    Workspace.getDefaultLogger().debug("ValidateEvent:" + sType);

    // Listeners are called later on the event thread. They are copied so a listener may add or
    // remove listeners while being told. They may be null if the model was disposed in between.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (m_lListeners == null)
          return;
        List lListeners = new ArrayList(m_lListeners);
        for (int iListener = 0; iListener < lListeners.size(); iListener++)
          ((ValidateModelListener)lListeners.get(iListener)).validateEventHappened(ev);
      }
    });
  }

  /**
   * Fires a model event; from a worker thread it is reposted to the event dispatch thread.
   */
  private void fireModelEvent(final String sType) {
    // The method reposts itself, so listeners are only ever called on the event dispatch thread.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fireModelEvent(sType);
        }
      });
      return;
    }
    if (m_lListeners == null)
      return;

    Workspace.getDefaultLogger().debug("ValidateModelEvent:" + sType);
    final ValidateModelEvent ev = new ValidateModelEvent(this, sType);
    List lListeners = new ArrayList(m_lListeners);
    for (int iListener = 0; iListener < lListeners.size(); iListener++)
      ((ValidateModelListener)lListeners.get(iListener)).modelChanged(ev);
  }

  /**
   * The log of a step whose design is incomplete ends with the reasons, each as an error, so that
   * validating the step reports them.
   */
  static LogListHolder withReasonsIncomplete(final LogListHolder log, final IObject object) {
    // The log is returned unchanged unless the object is a data transform with code generation on
    // that is incomplete without user-written code.
    if (!(object instanceof IDataTransform) || !((IDataTransform)object).isCodeGenerationEnabled() ||
        ((IDataTransform)object).isCompleteWithUserWritten())
      return log;
    List lLines = new ArrayList(Arrays.asList(log.getLineArray()));
    List lTypes = new ArrayList();
    for (int iLine = 0; iLine < log.getLineTypes().length; iLine++)
      lTypes.add(Integer.valueOf(log.getLineTypes()[iLine].value()));
    List lReasons = ((IDataTransform)object).getReasonsIncomplete();
    for (int iReason = 0; iReason < lReasons.size(); iReason++) {
      lLines.add(ValidateResults.ERRORS_TAG + " " + lReasons.get(iReason));
      lTypes.add(Integer.valueOf(0));
    }
    return new LogListHolder((String[])lLines.toArray(new String[0]), (Integer[])lTypes.toArray(new Integer[0]));
  }

  /**
   * Thread that submits the validation code of each segment and parses its log.
   */
  private class ValidateSASCodeThread extends Thread {

    private ICodeSegment[] m_aSegments;
    private WsAppServer m_server;

    ValidateSASCodeThread(final ICodeSegment[] aSegments) {
      super("Validate SAS Code");
      m_aSegments = aSegments;
      m_server = m_srvr;
    }

    private boolean isValidating() {
      // Both checks are needed: stop() changes the state, and a newer validate() changes m_thread.
      return m_thread == this && m_eState == VALIDATING;
    }

    public void run() {
      // ValidateStarted is fired before the reset. If the reset fails, ValidateStopped follows it.
      fireValidateEvent("ValidateStarted", null, null);

      try {
        m_server.resetServer();

        for (int iSegment = 0; iSegment < m_aSegments.length && isValidating(); iSegment++) {
          final ICodeSegment segment = m_aSegments[iSegment];
          final ValidateResults results = new ValidateResults();
          results.setModelObject(segment.getModelObject());

          fireValidateEvent("SegmentStarted", segment, null);
          results.setStartTime(System.currentTimeMillis());

          // A failed submit does not end the loop. The log is still gathered, and the status is
          // forced to ERRORS after parsing.
          boolean bCodeFailed = false;
          try {
            m_server.submitSASCode(segment.toString(), false, false);
          } catch (WsAppServerCodeException ex) {
            bCodeFailed = true;
          }

          results.setStopTime(System.currentTimeMillis());
          results.setLog(withReasonsIncomplete(m_server.getLog(), segment.getModelObject()));
          results.setOutput(m_server.getOutput());

          try {
            // As for a run, the push-down value is read only for transforms that offer validation
            // and are not explicit; otherwise the processing is reported as SAS.
            if (segment.getModelObject() instanceof ITransform &&
                ((ITransform)segment.getModelObject()).isValidateAvailable() &&
                !((ITransform)segment.getModelObject()).isExplicitOn() && m_server.isOpen()) {
              results.setPushDown(m_server.getMacroVariableValue("etls_sql_pushDown"));
              results.setPushDownDBMSType(((IDataTransform)segment.getModelObject()).getDBMSExecutionTypeName());
            } else {
              results.setPushDown(null);
              results.setPushDownDBMSType("SAS");
            }
          } catch (WsAppServerFailException ex) {
            // the push-down fields stay empty
          } catch (SQLException ex) {
            // the push-down fields stay empty
          }

          // A stop during the submit drops this segment's results, because stop() has already
          // reported the stop.
          if (!isValidating())
            return;

          fireValidateEvent("SegmentParsing", segment, results);
          results.parseLog();
          // This comes after parseLog so that it overrides the status the log gave.
          if (bCodeFailed)
            results.setStatus(ValidateResults.ERRORS);
          fireValidateEvent("SegmentCompleted", segment, results);

          // With the server closed, the remaining segments are skipped, but ValidateCompleted is
          // still fired.
          if (!m_server.isOpen())
            break;
        }

        // A stopped validation does not report completion.
        if (isValidating()) {
          fireValidateEvent("ValidateCompleted", null, null);
          setValidateState(INACTIVE);
        }
      }
      catch (final WsAppServerFailException ex) {
        // A failure while stopping is the result of the kill; stop() has already reported it.
        if (isValidating()) {
          Workspace.getDefaultLogger().error("Validation aborted", ex);
          fireValidateEvent("ValidateStopped", null, null);
          setValidateState(INACTIVE);
        }
      }
    }
  }
}
