package com.ralnoro.wadmin.run;

import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 *  Model for running the code segments of a job or stored process on a SAS
 *  application server, either all at once (run) or one segment at a time (step).
 *  The run states are INACTIVE, RUNNING, PAUSED and STOPPING.
 */
public class RunModel {

  private final static WAdminResource bundle = WAdminResource.getBundle(RunModel.class);
  public final static String AFFILIATE_CHANGED = "AffiliatedChanged";
  public final static String SAS_APP_SERVER_CHANGED = "AppServerChanged";
  public final static String CODE_SEGMENTS_CHANGED = "CodeSegmentsChanged";
  public final static String RUN_STATE_CHANGED = "RunStateChanged";
  public final static String CURRENT_CODE_SEGMENT_CHANGED = "CurrentCodeSegmentChanged";

  public final static String BREAK_POINT_ADDED = "BreakPointAdded";

  public final static String BREAK_POINT_REMOVED = "BreakPointRemoved";

  public final static String MODEL_DISPOSED = "ModelDisposed";

  public final static int INACTIVE = 0;
  public final static int RUNNING = 1;
  public final static int PAUSED = 2;
  public final static int STOPPING = 3;

  private SimpleObject m_affiliate;
  private WsAppServer m_srvr;
  private ICodeSegment m_aCodeSegments[];
  private List m_lListeners;
  private int m_eState;
  private int m_iCurrentSegment;
  private boolean m_bStepMode;
  private boolean m_bHasRun;

  // indicates to the parsing thread to stop parsing results
  private boolean m_bStopParsing = false;

  // used to parsing SAS log information in a separate thread
  private ParseSASLogThread m_thrParsing = null;

  // locking object for operations on log parsing work
  private Object m_lock;

  // queue of sas log parsing work for the parsing thread to take
  // and do work upon.
  private List m_lParseWork;

  /**
   * Create a model with only default values.
   */
  RunModel() {
    super();

    m_eState = INACTIVE;
    m_lListeners = new ArrayList();
    m_lock = new Object();
    m_lParseWork = new ArrayList();

  }

  /**
   * Create a model with a simple object representing the job or stored process
   * code segments will come from.
   *
   * @param affiliate the job or stored process affiliated with this run model
   */
  RunModel(final SimpleObject affiliate) {
    this();
    this.m_affiliate = affiliate;
  }

  /**
   * Notify all listeners the model is going away and all references to other
   * objects will be discarded.
   */
  public void dispose() {
    // Listeners hear MODEL_DISPOSED before the references are dropped. After this, addListener and
    // event delivery have no list to work with.
    if (m_lListeners != null)
      fireModelEvent(MODEL_DISPOSED);

    m_affiliate = null;
    m_srvr = null;
    m_aCodeSegments = null;
    m_lListeners = null;
  }

  /**
   * Sets the simple object affiliated with this run model.
   *
   * @param affiliate the simple object affiliated with this run model.
   */
  public void setAffiliate(final SimpleObject affiliate) {
    if (this.m_affiliate == affiliate)
      return;

    this.m_affiliate = affiliate;
    fireModelEvent(AFFILIATE_CHANGED);
  }

  /**
   * Returns the simple object affiliated with this run model.
   *
   * @return the simple object affiliated with this run model.
   */
  public SimpleObject getAffiliate() {
    return m_affiliate;
  }

  /**
   * Sets the sas workspace server used to run code.
   *
   * @param srvr the sas workspace server used to run code.
   */
  public void setSASAppServer(final WsAppServer srvr) {
    if (this.m_srvr == srvr)
      return;

    this.m_srvr = srvr;
    fireModelEvent(SAS_APP_SERVER_CHANGED);
  }

  /**
   * Returns the sas server used for running code.
   *
   * @return the sas server used for running code.
   */
  public WsAppServer getSASAppServer() {
    return m_srvr;
  }

  /**
   * Sets the code segments for the current verison of the model.
   *
   * @param aCodeSegments the array of code segments for the current verison of the model.
   */
  public void setCodeSegments(final ICodeSegment[] aCodeSegments) {
    this.m_aCodeSegments = aCodeSegments;
    fireModelEvent(CODE_SEGMENTS_CHANGED);
    // Every new segment array restarts at segment 0. Passing null fires CODE_SEGMENTS_CHANGED
    // first and then throws from setCurrentCodeSegment.
    setCurrentCodeSegment(0);
  }

  /**
   * Returns the code segments for the current model.
   *
   * @return the code segments for the current model.
   */
  public ICodeSegment[] getCodeSegments() {
    return m_aCodeSegments;
  }

  /**
   * @param eState
   */
  private void setRunState(final int eState) {
    if (this.m_eState == eState)
      return;

    this.m_eState = eState;
    fireModelEvent(RUN_STATE_CHANGED);
  }

  /**
   * Returns the current run state for the model.
   *
   * @return the current run state for the model.
   */
  public int getRunState() {
    return m_eState;
  }

  /**
   * identifies that something has been run during the current run session
   *
   * @param bHasRun the value that reflects if something has been run during the
   *        current run session
   */
  public void setHasRun(boolean bHasRun) {
    if (this.m_bHasRun == bHasRun)
      return;

    this.m_bHasRun = bHasRun;
  }

  /**
   * Identifies if the code has been run in this session.
   * @return true if the code has been run
   */
  public boolean getHasRun() {
    return m_bHasRun;
  }

  /**
   * Sets the current code segment.
   *
   * @param iCurrentCodeSegment the index for the current code segment
   */
  public void setCurrentCodeSegment(final int iCurrentCodeSegment) {
    if (m_aCodeSegments == null)
      throw new UnsupportedOperationException(
          "There must be code segments before the current code segment can be changed");

    // The accepted range is 0 through length inclusive. For a 3-segment array, 3 passes this check
    // while 4 throws.
    if (iCurrentCodeSegment < 0 || iCurrentCodeSegment > m_aCodeSegments.length)
      throw new IndexOutOfBoundsException("Current code segment must be between 0 and the number of code segments");

    if (this.m_iCurrentSegment == iCurrentCodeSegment)
      return;
    this.m_iCurrentSegment = iCurrentCodeSegment;
    fireModelEvent(CURRENT_CODE_SEGMENT_CHANGED);
  }

  /**
   * Returns the index of the current code segment.
   *
   * @return the index of the current code segment.
   */
  public int getCurrentCodeSegment() {
    return m_iCurrentSegment;
  }

  /**
   * Adds a listener to receive model events.
   *
   * @param lsnr the listener to receive events
   */
  public void addListener(final RunModelListener lsnr) {
    m_lListeners.add(lsnr);
  }

  /**
   * @param lsnr the listener to remove
   */
  public void removeListener(final RunModelListener lsnr) {
    if (m_lListeners != null)
      m_lListeners.remove(lsnr);
  }

  /**
   * Runs a job or stored process starting at the current code segment.
   */
  public void run() {
    if (this.m_eState == STOPPING) {
      throw new UnsupportedOperationException("Can not run while waiting for termination to complete");
    }
    if (this.m_eState == RUNNING) {
      throw new UnsupportedOperationException("Can not run while waiting for run to complete");
    }
    if (m_srvr == null || !m_srvr.isSASCodeSessionOpen())
      throw new UnsupportedOperationException(
          "Can not run with out a SAS application server that has an open SAS code session");
    if (m_aCodeSegments == null || m_aCodeSegments.length == 0)
      throw new UnsupportedOperationException("Can not run when there are no code segments");

    // Run mode keeps looping through segments until the last one. Step mode (set in step()) leaves
    // the loop after a single segment and pauses.
    m_bStepMode = false;
    setRunState(RUNNING);
    setHasRun(true);

    final RunSASCodeThread thrRun = new RunSASCodeThread();
    thrRun.start();
  }

  /**
   * Runs the current code segment only.
   */
  public void step() {
    if (this.m_eState == STOPPING) {
      throw new UnsupportedOperationException("Can not step while waiting for termination to complete");
    }
    if (this.m_eState == RUNNING) {
      throw new UnsupportedOperationException("Can not step while waiting for run to complete");
    }

    m_bStepMode = true;
    setRunState(RUNNING);

    final RunSASCodeThread thrRun = new RunSASCodeThread();
    thrRun.start();
  }

  /**
   * Only works after pausing at a segment the job or stored process will start going
   * again.
   */
  public void restart() {
    if (this.m_eState != PAUSED)
      throw new UnsupportedOperationException("Can only restart when the run is paused");

    // Stopping from PAUSED resets the current segment to 0, so a restart always reruns from the
    // first segment with a reset server.
    stop();
    run();
  }

  /**
   * Stops the run. When the run is paused, the current code segment goes back to the first one.
   */
  public void stop() {
    if (this.m_eState == INACTIVE)
      return;

    if (this.m_eState == RUNNING) {
      // STOPPING is set before the kill so that a WsAppServerFailException in the run thread
      // reports RunStopped rather than RunAborted.
      setRunState(STOPPING);
      setHasRun(false);
      m_srvr.kill();
      fireRunEvent("RunStopped");
      setRunState(INACTIVE);
    } else {
      fireRunEvent("RunStopped");
      setHasRun(false);
      setRunState(INACTIVE);
      setCurrentCodeSegment(0);
    }
  }

  /**
   * Fires a run event with the given type.
   *
   * @param sEventType the type of the event to fire.
   */
  private void fireRunEvent(final String sEventType) {
    final RunEvent ev = new RunEvent(this, sEventType);
    fireRunEvent(ev);
  }

  private void fireSegmentStartedEvent(final ICodeSegment code) {
    final RunEvent ev = new RunEvent(this, "SegmentStarted", code);
    fireRunEvent(ev);
  }

  private void fireSegmentParsingEvent(final ICodeSegment code, final RunResults results) {
    final RunEvent ev = new RunEvent(this, "SegmentParsing", code, results);
    fireRunEvent(ev);
  }

  private void fireSegmentCompletedEvent(final ICodeSegment code, final RunResults results) {
    final RunEvent ev = new RunEvent(this, "SegmentCompleted", code, results);
    fireRunEvent(ev);
  }

  /**
   *
   * @param sEventType
   * @param ex
   */
  private void fireRunEvent(
      final String sEventType, final ICodeSegment code, final RunResults results, final WsAppServerFailException ex) {
    final RunEvent ev = new RunEvent(this, sEventType, code, results, ex);
    fireRunEvent(ev);
  }

  /**
   * Fires the run event object out to the model listeners.
   *
   * @param ev the run event object to fire out to the model listeners.
   */
  private void fireRunEvent(final RunEvent ev) {
    Workspace.getDefaultLogger().debug("RunEvent:" + ev.getType());

    final FireRunEventRunnable run = new FireRunEventRunnable(ev);
    // Run events are always queued with invokeLater, even on the event thread. They are therefore
    // delivered after the current event finishes, in the order they were fired.
    SwingUtilities.invokeLater(run);
  }

  /**
   * Delivers a run event to the listeners on the event dispatch thread.
   */
  private class FireRunEventRunnable implements Runnable {

    private RunEvent m_event;

    FireRunEventRunnable(final RunEvent event) {
      this.m_event = event;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {

      // notify each listener of the event
      for (int iListener = 0; m_lListeners != null && iListener < m_lListeners.size(); iListener++) {
        final RunModelListener lsnr = (RunModelListener)m_lListeners.get(iListener);

        lsnr.runEventHappened(this.m_event);
      }
    }
  } // end class FireRunEventRunnable

  /**
   * @param sEventType
   */
  private void fireModelEvent(final String sEventType) {

    // Model events from worker threads are reposted to the event thread, so listeners'
    // modelChanged always runs there. Events fired on the event thread are delivered
    // synchronously.
    if (!SwingUtilities.isEventDispatchThread()) {
      final FireModelEventRunnable run = new FireModelEventRunnable(sEventType);
      SwingUtilities.invokeLater(run);
    } else {
      Workspace.getDefaultLogger().debug("RunModelEvent:" + sEventType);

      final RunModelEvent ev = new RunModelEvent(this, sEventType);

      // notify each listener of the event
      for (int iListener = 0; m_lListeners != null && iListener < m_lListeners.size(); iListener++) {
        final RunModelListener lsnr = (RunModelListener)m_lListeners.get(iListener);

        lsnr.modelChanged(ev);
      }
    }
  }

  /**
   * add the results of a code segment to parse for log information
   *
   * @param results the results of the code execution.
   */
  private void addParseWork(final RunResults results) {

    synchronized (m_lock) {
      m_lParseWork.add(results);
    }
  }

  /**
   * gets the next set of parsing work
   *
   * @return the next set of parsing work, or null if there is none
   */
  private RunResults getParseWork() {

    synchronized (m_lock) {
      if (m_lParseWork.isEmpty())
        return null;
      // Removing from the front keeps results in submission order. The parsing thread relies on
      // this to pair each result with m_iParsingSegment.
      return (RunResults)m_lParseWork.remove(0);
    }
  }

  /**
   * clear all parsing work
   */
  private void clearParseWork() {

    synchronized (m_lock) {
      m_lParseWork.clear();
    }
  }

  /**
   * Fires a model event on the event dispatch thread.
   */
  private class FireModelEventRunnable implements Runnable {

    private String m_sEventType;

    FireModelEventRunnable(final String sEventType) {
      this.m_sEventType = sEventType;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
      fireModelEvent(this.m_sEventType);
    }
  } // end FireModelEventRunnable

  /**
   * Thread to run the SAS code on the server.
   * The results of each segment are handed to the log parsing thread.
   */
  private class RunSASCodeThread extends Thread {

    /**
     * cstor.
     */
    public RunSASCodeThread() {
      super("Run SAS Code");
    }

    /**
     * run method for the thread.
     */
    public void run() {
      ICodeSegment segment = null;
      RunResults results = null;

      // if we are running the first code segment then reset the sas app server
      if (m_iCurrentSegment == 0) {

        // if there is already parsing happening stop it if possible
        m_bStopParsing = true;

        // wait on the logging thread to finish it processing
        while (m_thrParsing != null && m_thrParsing.isAlive()) {
          try {
            sleep(500);
          } catch (InterruptedException e) {
            e.printStackTrace();

            // nothing to do here; keep waiting
          }
        }
        m_bStopParsing = false;

        // clear work left tasks
        clearParseWork();

        // start up the parsing process
        m_thrParsing = new ParseSASLogThread();
        // The parser finishes, firing RunCompleted and going INACTIVE, after it has parsed
        // m_maxSegments results; a 4-segment job completes on its 4th.
        m_thrParsing.setMaxSegments(m_aCodeSegments.length);
        m_thrParsing.start();

        fireRunEvent("RunStarted");

        try {
          m_srvr.resetServer();
        } catch (final WsAppServerFailException ex) {

          // A reset failure is reported only if the run was not already stopped. The index always
          // returns to 0 either way.
          if (m_eState != INACTIVE) {
            fireRunEvent("RunAborted", m_aCodeSegments[m_iCurrentSegment], null, ex);
            setRunState(INACTIVE);
          }
          setCurrentCodeSegment(0);
          return;
        }
      }

      try {

        boolean bBreakPoint = false;

        do {

          segment = m_aCodeSegments[m_iCurrentSegment];
          results = new RunResults();
          results.setModelObject(segment.getModelObject());

          fireSegmentStartedEvent(segment);
          results.setStartTime(System.currentTimeMillis());

          try {
            m_srvr.submitSASCode(segment.toString(), false, false);
          } catch (WsAppServerCodeException ex) {

            // flag the results as having an error
            results.setStatus(2);
          }

          results.setStopTime(System.currentTimeMillis());
          results.setLog(m_srvr.getLog());
          results.setOutput(m_srvr.getOutput());

          try {
            // The push-down value is read only for transforms that offer validation, are not
            // explicit, and while the server is still open. Otherwise the DBMS type is reported as
            // SAS. If reading the value fails, the push-down fields keep whatever they held.
            if (segment.getModelObject() instanceof ITransform &&
                ((ITransform)segment.getModelObject()).isValidateAvailable() &&
                !((ITransform)segment.getModelObject()).isExplicitOn() && m_srvr.isOpen()) {
              results.setPushDown(m_srvr.getMacroVariableValue("etls_sql_pushDown"));
              results.setPushDownDBMSType(((IDataTransform)segment.getModelObject()).getDBMSExecutionTypeName());
            } else {
              results.setPushDown(null);
              results.setPushDownDBMSType("SAS");
            }
          } catch (WsAppServerFailException ex1) {
            // ignored
          } catch (SQLException ex) {
            // ignored
          }

          if (!m_srvr.isOpen()) {
            // After a server abort, the parser's total is cut to the segments run so far. For
            // example, an abort at index 1 sets it to 2, so the parser completes the run on this
            // segment.
            m_thrParsing.setMaxSegments(m_iCurrentSegment + 1);

            // server aborted so generate the results accordingly
            results.setLog(m_srvr.getAbortLog());
            results.setOutput(m_srvr.getAbortList());
            results.setStatus(4);

            // stop work after this iteration
            m_iCurrentSegment = m_aCodeSegments.length - 1;
          }

          // indicate whether the last segment is running
          boolean bLastSegment = (m_iCurrentSegment == m_aCodeSegments.length - 1);

          addParseWork(results);
          fireSegmentParsingEvent(segment, results);

          // The run thread ends without touching the state. The parsing thread sets INACTIVE and
          // resets the segment once the last result is parsed.
          if (bLastSegment)
            return;

          setCurrentCodeSegment(m_iCurrentSegment + 1);
        } while (!(m_bStepMode || bBreakPoint));

        // Reached only in step mode: one segment has been queued and the index already points at
        // the next one.
        setRunState(PAUSED);

        return;
      }

      // the run has been aborted by a force quit bomb or other failure
      catch (final WsAppServerFailException ex) {

        // If the run is already INACTIVE, no event is fired. The index is reset to 0 in all cases.
        if (m_eState != INACTIVE) {
          final String sEventType =
              (m_eState == STOPPING ? "RunStopped" : "RunAborted");

          if (sEventType == "RunAborted" || sEventType == "RunStopped")
            setHasRun(false);

          fireRunEvent(sEventType, segment, results, ex);
          setRunState(INACTIVE);
        }
        setCurrentCodeSegment(0);
      }
    }
  } // end RunSASCodeThread

  /**
   * Thread that parses the SAS logs of the run segments in order and fires
   * the segment completed events.
   */
  private class ParseSASLogThread extends Thread {

    private int m_iParsingSegment;
    private int m_maxSegments;

    public ParseSASLogThread() {
      super("parsing SAS log");
      // Parsing runs at minimum priority so it yields to the thread submitting code.
      this.setPriority(Thread.MIN_PRIORITY);
      m_iParsingSegment = 0;
      m_maxSegments = 0;
    }

    public void setMaxSegments(int maxSegments) {
      m_maxSegments = maxSegments;
    }

    /**
     * @see java.lang.Thread#run()
     */
    public void run() {

      // The parser also exits when the state leaves RUNNING and PAUSED, for example after stop(),
      // or when a new run from segment 0 raises m_bStopParsing.
      while (m_iParsingSegment < m_maxSegments &&
             (m_eState == RUNNING || m_eState == PAUSED) &&
             !m_bStopParsing) {
        RunResults results = getParseWork();

        // An empty queue means the run thread has not produced the next result yet, so the parser
        // waits 500 ms and checks again.
        if (results == null) {
          try {
            sleep(500);
          } catch (InterruptedException e) {
            e.printStackTrace();
            // since all we are doing is holding up the thread for a moment
            // there isn't anything to do about an exception here.
          }
          continue;
        }

        results.parseLog();
        fireSegmentCompletedEvent(m_aCodeSegments[m_iParsingSegment], results);

        if (m_iParsingSegment == m_maxSegments - 1) {
          fireRunEvent("RunCompleted");
          setRunState(INACTIVE);
          setCurrentCodeSegment(0);
        } else
          m_iParsingSegment++;
      }
    }
  } // end ParseSASLogThread

} // end class
