/*
 * Exports job lineage for a set of selected jobs and can upload it to a web service, reporting
 * progress on a Swing progress bar. The constructor queues creation of a relationship work unit on
 * the Event Dispatch Thread. doShowProgressBar hands doRunReportGeneration to a background thread,
 * which waits for that work unit, clears it and wraps it in a JobLineage. It then gathers each
 * job's lineage into the work unit and serializes it to XML. The XML is written to the local disk
 * or through the default app server, optionally with a gzip copy whose path is kept in
 * m_compressedFilePath. That gzip file is what pushFileToWebService posts as a multipart form.
 */
package com.ralnoro.wadmin.lineage;

import com.ralnoro.dmv.relationship.ox.RelationshipWorkUnit;
import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceUtil;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.omg.CORBA.StringHolder;

public class LineageExporterWorker {
	
	/**
	 * Resource bundle that supplies every localized progress and log message looked up by key in
	 * this class.
	 */
	protected static WAdminResource bundle = new WAdminResource(LineageExporterWorker.class);

	/**
	 * Read only at the start of each job in the collection loop, so cancelling never stops the
	 * write or upload steps once the loop has finished.
	 */
	private boolean m_isCanceled = false;
	private boolean m_isProcessing = false;
	
	private Thread m_threadOperation;
	/**
	 * Created afresh by initializeWorkers for each run; null before the first run.
	 */
	private ArrayList<SimpleObject> m_failedObjects;
	private RelationshipWorkUnit m_workUnit;
	private JobLineage m_jobLineage;
	
	static final int WEB_STATUS_OKAY = 200;
	private static final int WEB_STATUS_FORBIDDEN = 403;
	private static final int WEB_STATUS_FAIL = 500;
	/**
	 * Chooses both which defaults property holds the upload address and whether the fixed path
	 * suffix is appended to it.
	 */
	private boolean m_bUseSecondURL = false;
	/**
	 * Set from the requested output path before writing, then overwritten by whichever write step
	 * produces the gzip copy, and read by the upload step.
	 */
	private String m_compressedFilePath;
	
	/***************************************************************************************************************
	 * 
	 * Constructor for LineageExporterWorker
	 * 
	 * Initialize the Relationship Work Unit.
	 * 
	 **************************************************************************************************************/
	
	public LineageExporterWorker() {
		// The work unit is only queued here, so m_workUnit stays null until the Event Dispatch
		// Thread runs the task; initializeWorkers waits for it.
		initRelationshipService();
	}
	
	/***************************************************************************************************************
	 * 
	 * Private method called from class constructor.
	 * 
	 * This method initializes a new RelationshipWorkUnit
	 * 
	 **************************************************************************************************************/

	private void initRelationshipService() {
		//Initialize this on the application's Event Dispatch Thread...
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				//Now initialize the work unit...
				m_workUnit = new RelationshipWorkUnit();
			}
		});
	}
	
	/***************************************************************************************************************
	 * 
	 * Public getter/setter for m_isCanceled flag
	 * 
	 **************************************************************************************************************/

	public boolean isCanceled() {
		// Polled by doRunReportGeneration between jobs; a job already in progress still finishes.
		return m_isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.m_isCanceled = isCanceled;
	}
	
	/***************************************************************************************************************
	 * 
	 * Public getter/setter for m_isProcessing flag
	 * 
	 **************************************************************************************************************/

	public boolean isProcessing() {
		// True from the start of doRunReportGeneration until it returns, whichever way it exits,
		// unless an exception escapes it.
		return m_isProcessing;
	}

	private void setIsProcessing(boolean isProcessing) {
		this.m_isProcessing = isProcessing;
	}
	
	
	/***************************************************************************************************************
	 * 
	 * Public getter for m_failedObjects list
	 * 
	 **************************************************************************************************************/
	
	public ArrayList<SimpleObject> getFailedObjects() {
		// Holds the jobs whose lineage lookup threw during the latest run; the list is replaced,
		// not cleared, by each new run.
		return m_failedObjects;
	}
	
	/***************************************************************************************************************
	 * 
	 * This method adds the selected job's Lineage to the list.
	 * 
	 **************************************************************************************************************/
	
	public void getLineageFor(SimpleObject simpleObject, Date date) {

		// Requires initializeWorkers to have run first, because m_jobLineage and m_failedObjects
		// are created there.
		try {
			// Getting the lineage for a specific job
			m_jobLineage.getJobLineage(simpleObject, date);
			
		}catch (Exception e) {
			// Any exception is logged and the job recorded as failed, so one bad job does not stop
			// the rest of the batch.
			Workspace.getDefaultLogger().error(bundle.getString("LineageExporterWorker.Errors.GetLineage.txt") 
					+ " " + simpleObject, e);
			m_failedObjects.add(simpleObject);
		}
		// Pauses 100 ms after every job, whether it succeeded or failed.
		WorkspaceUtil.sleep(100);
	}
	
	
	/***************************************************************************************************************
	 * 
	 * The main entry point for generating the lineage XML. Runs the generation on a background thread for
	 * the given Simple Objects and updates the given progress bar.
	 * 
	 **************************************************************************************************************/
	public void doShowProgressBar(SimpleObject[] selectedObjects, Date selectedDate, JProgressBar progressBar, 
			String outFilePath, boolean writeLocal, boolean pushToWeb, 
			Runnable doRunComplete, String userName, String password) {

		//Need to declare these final, since they are used in a Runnable below...
		final SimpleObject[] f_selectedObjects = selectedObjects;
		// Copies the parameters into final locals so the anonymous Runnable below can capture
		// them.
		final Date f_selectedDate = selectedDate;
		final JProgressBar f_progressBar = progressBar;
		final String f_outFilePath = outFilePath;
		final boolean f_writeLocal = writeLocal;
		final boolean f_pushToWeb = pushToWeb;
		final String f_userName = userName;
		final String f_password = password;
				
		//Now, actually run the startup task (on a different thread, so we do not lock the UI)
		execute(new Runnable() {
			public void run() {
				// Runs off the Event Dispatch Thread, which initializeWorkers needs: the work unit
				// is created there, so waiting on that thread would block its creation until the
				// timeout.
				doRunReportGeneration(f_selectedObjects, f_selectedDate, f_progressBar, 
						f_outFilePath, f_writeLocal, f_pushToWeb, f_userName, f_password);
			}
		}, doRunComplete);
	}
	
	/**
	 * Runs the whole export in order: collect lineage per job, serialize, write the XML and
	 * optional gzip copy, then optionally upload. Each failure path resets the processing flag and
	 * shows a message on the bar before returning.
	 */
	public void doRunReportGeneration(SimpleObject[] selectedObjects, Date selectedDate, 
			JProgressBar progressBar, String outFilePath, 
			boolean writeLocal, boolean pushToWeb, String userName, String password) {

		Util.printLogln("***** LineageExporterPanel.doRunJobGeneration(): starting");
		
		SimpleObject currentJob;
		
		setIsProcessing(true);
		setCanceled(false);

		// Throws NullPointerException if the work unit never appeared, which leaves the processing
		// flag set to true.
		initializeWorkers();

		int totalJobs = selectedObjects.length;
		// The bar's maximum is the job count and its value is the index of the job being worked
		// on, so with 3 jobs it shows 0, 1, 2 during work and 3 on completion.
		progressBar.setMaximum(totalJobs);
		progressBar.setIndeterminate(false);
		
		//Populate the collections with lineage
		for (int i=0; i < totalJobs; i++) {

			if(!isCanceled()) {
				currentJob = selectedObjects[i];
				progressBar.setString(bundle.getString("LineageExporterWorker.ProcessingJob.txt") + " " + 
									  (i+1) + " " + bundle.getString("LineageExporterWorker.ProcessingJob.Of.txt") + " " + totalJobs + ": " + currentJob.getName());
				progressBar.setValue(i);
				if (totalJobs == 1) {
					// With a single job the bar cannot move between jobs, so it switches to
					// indeterminate to show activity.
					progressBar.setIndeterminate(true);
				}
				getLineageFor(currentJob, selectedDate);
			} else {
				progressBar.setIndeterminate(false);
				// Cancelling returns before anything is serialized or written, so no output file
				// is produced.
				progressBar.setString(bundle.getString("LineageExporterWorker.Canceled.txt"));
				progressBar.setValue(0);
				setIsProcessing(false);
				//Just exit.
				return;
			}
		}
		
		//Write file to disk
		String serializedLineage = getSerializedLineage();
		// Derived from the path before the write step appends .xml; for "report.txt" this gives
		// "report.gz" here, but writeLocalFile then writes "report.txt.xml" and records
		// "report.txt.gz".
		m_compressedFilePath = getCompressedFileName(outFilePath);
		
		try {
			if(writeLocal) {
				// pushToWeb is passed as the gzip flag, so the compressed copy is only produced
				// when an upload follows.
				writeLocalFile(outFilePath, serializedLineage, pushToWeb);
			} else {
				writeRemoteFile(outFilePath, serializedLineage, pushToWeb);
			}
		} catch (Exception e) {
			setIsProcessing(false);
			progressBar.setIndeterminate(false);
			progressBar.setString(bundle.getString("LineageExporterWorker.Failed.txt"));
			Workspace.getDefaultLogger().error(bundle.getString("LineageExporterWorker.Errors.FileWriteError.txt"), e);
			return;
		}

		// The write step is done by now, so an upload failure still leaves the written files in
		// place.
		if(pushToWeb) {
			progressBar.setString(bundle.getString("LineageExporterWorker.ExportingToWeb.txt"));
			
			String baseURL;
			if(m_bUseSecondURL) { 
				baseURL = Workspace.getWorkspace().getAppDefaultsFile().
					getPropertyString("Workspace.ImpactAnalysisUploadURL"); 
			} else { 
				baseURL = Workspace.getWorkspace().getAppDefaultsFile().
						getPropertyString("Workspace.ImpactAnalysisURL"); 
			}
			
			
			// The upload sends the .gz path recorded by the write step, so it relies on the
			// write step having been asked to produce the compressed file (pushToWeb is passed as
			// writeCompressedFile).
			int statusCode = pushFileToWebService(m_compressedFilePath, writeLocal, userName, password, baseURL);
			// pushFileToWebService also returns 500 for its own failures (unreadable file, no app
			// server, HTTP error), so those show up here as a failed web transfer.
			if(statusCode == WEB_STATUS_FAIL) {
				setIsProcessing(false);
				progressBar.setIndeterminate(false);
				progressBar.setString(bundle.getString("LineageExporterWorker.WebTransferFailed.txt"));
				Workspace.getDefaultLogger().error(bundle.getString("LineageExporterWorker.Errors.PushToWeb.txt"));
				return;
				
			} else if (statusCode == WEB_STATUS_FORBIDDEN) {
				setIsProcessing(false);
				progressBar.setIndeterminate(false);
				progressBar.setString(bundle.getString("LineageExporterWorker.InvalidCredentials.txt"));
				Workspace.getDefaultLogger().error(bundle.getString("LineageExporterWorker.Errors.InvalidCredentials.txt"));
				return;
				
			} else if (statusCode != WEB_STATUS_OKAY) {
				setIsProcessing(false);
				progressBar.setIndeterminate(false);
				progressBar.setString(bundle.getString("LineageExporterWorker.Failed.txt"));
				Workspace.getDefaultLogger().error(bundle.getString("LineageExporterWorker.Errors.Unknown.txt"));
				return;				
			} // else operation completed
		}
		
		progressBar.setIndeterminate(false);
		progressBar.setString(bundle.getString("LineageExporterWorker.Complete.txt"));
		progressBar.setValue(totalJobs);
		setIsProcessing(false);

		Util.printLogln("***** LineageExporterPanel.doRunJobGeneration(): closing");
	}
	
	
	/***************************************************************************************************************
	 * 
	 * The method gets called from the doRunReportGeneration() method.
	 * It returns the Serialized lineage.
	 * 
	 **************************************************************************************************************/
	
	public String getSerializedLineage() {
		// Throws if called before the work unit has been created.
		return m_workUnit.serializeWorkUnit();
	}
	
	/***************************************************************************************************************
	 * 
	 * This initializes the Relationship Work Unit and the job lineage.
	 * 
	 **************************************************************************************************************/
	

	public void initializeWorkers() {
		// A new list per run, so failures from an earlier run are dropped.
		m_failedObjects = new ArrayList<SimpleObject>();
		
		//Let's wait until the relationship service is initialized. This can take some time...
		try {
			// wait about 10 seconds for this to initialize...
			for (int i = 0; m_workUnit == null && i <= 10; i++) { Thread.sleep(1000); }
		} catch (InterruptedException e) {
			// After an interrupt the loop is left and the null check below decides whether the run
			// can continue.
			Workspace.getDefaultLogger().error(bundle.getString("LineageExporterWorker.Errors.ThreadInterrupted.txt"));
		}
		
		//Work unit should never be null, but check anyways...
		if(m_workUnit != null) {
			// Clearing removes lineage gathered by an earlier run, so each export holds only the
			// jobs selected this time.
			m_workUnit.clear();
			m_jobLineage = new JobLineage(m_workUnit);
		} else {
			throw new NullPointerException();
		}
    }
	
	
	/***************************************************************************************************************
	 * 
	 * Runs an operation on a background thread.
	 * 
	 **************************************************************************************************************/

	public void execute(Runnable runOperation) {
		execute(runOperation, null);
	}
	
	/**
	 * The operation runs on a new background thread; the optional completion callback is later
	 * posted back to the Event Dispatch Thread.
	 */
	public void execute(Runnable runOperation, Runnable runCompletionNotification) {
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try {
			// Each call replaces the stored thread reference.
			m_threadOperation = createOperationThread (runOperation, runCompletionNotification);

			// Start the thread from the Event Dispatch Thread
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Reads m_threadOperation when this task runs on the Event Dispatch Thread,
					// not when it was queued.
					m_threadOperation.start();
				}
			});
			
		} finally {
			// This finally runs as soon as the thread is queued, not when the operation ends, so
			// the wait cursor is shown only briefly.
			Workspace.getWorkspace().clearStatusText();
			Workspace.getWorkspace().setCursor(null);
		}
	}

	// Create background processing thread. 
	// Calling method is responsible for starting the thread. 
	protected Thread createOperationThread (Runnable runOperation, Runnable runCompletionNotification) {
		// Subclasses can override this to supply a different thread type; the returned thread must
		// not be started yet, because execute starts it.
		return new cOperationThread(runOperation, runCompletionNotification);
	}
	
	// Worker thread
	protected class cOperationThread extends Thread {
		protected Runnable m_runOperation;
		protected Runnable m_runCompletionNotification;

		public cOperationThread(Runnable runOperation, Runnable runCompletionNotification) {
			super("BackgroundOperation");
			m_runOperation = runOperation;
			m_runCompletionNotification = runCompletionNotification;
			setPriority(Thread.NORM_PRIORITY);
		}

		public void run() {
			m_runOperation.run();

			if (m_runCompletionNotification != null) {
				// Reached only when the operation returns normally; if it throws, the completion
				// callback is never queued.
				SwingUtilities.invokeLater(m_runCompletionNotification);
			}
		}
	}
	
	
	/***************************************************************************************************************
	 * 
	 * This section is for the disk interactions for the lineage XML file.
	 * 
	 **************************************************************************************************************/

	private void compressStream(String contents, ByteArrayOutputStream baos)
			throws IOException, FileNotFoundException {
		// Gzips the UTF-8 bytes of the text into the given in-memory stream.
		GZIPOutputStream out = new GZIPOutputStream(baos);
		byte[] contentBytes = contents.getBytes("UTF-8");
		out.write(contentBytes, 0, contentBytes.length);
		// Closing writes the gzip trailer; without it the bytes in baos would not form a complete
		// gzip file. Closing a ByteArrayOutputStream leaves its contents readable.
		out.close();
	}
	
	/** @return the compressed file that the last write step wrote, or null before any */
	public String getCompressedFilePath() {
		return m_compressedFilePath;
	}

	public String getCompressedFileName(String outFilePath) {
		// Replaces everything from the last dot onward with .gz, or appends .gz when there is no
		// dot: "out/lineage.xml" becomes "out/lineage.gz" and "lineage" becomes "lineage.gz".
		int extensionStart = (outFilePath.lastIndexOf(".") == -1) ? 
									outFilePath.length() : 
									outFilePath.lastIndexOf(".");
		String compressedFileName = outFilePath.substring(0, extensionStart) + ".gz";
		return compressedFileName;
	}
	
	public String getParentPath(String filePath) {
		// A backslash takes precedence over a slash. The result keeps the trailing separator, so
		// "C:\out\a.xml" gives "C:\out\". The result is null when the path has no separator at
		// all.
		if(filePath.contains("\\")) {
			return filePath.substring(0, filePath.lastIndexOf("\\")+1);
		} else if (filePath.contains("/")) {
			return filePath.substring(0, filePath.lastIndexOf("/")+1);
		} else {
			return null;
		}
	}
	
	public String getFileName(String filePath) {
		// Returns the text after the last separator, with backslash checked first, so
		// "C:\out\a.xml" gives "a.xml"; a path with no separator is returned unchanged.
		if(filePath.contains("\\")) {
			return filePath.substring(filePath.lastIndexOf("\\")+1);
		} else if (filePath.contains("/")) {
			return filePath.substring(filePath.lastIndexOf("/")+1);
		} else {
			return filePath;
		}
	}
	
	private String addExtensionIfMissing(String filePath) {
		// Only exact ".xml" or ".XML" endings count, so "a.Xml" becomes "a.Xml.xml".
		if(filePath.endsWith(".xml") || filePath.endsWith(".XML")) {
			return filePath;
		} else { 
			return filePath + ".xml";
		}
	}

	/**
	 * Writes the XML as UTF-8 and, when asked, a gzip copy next to it, recording the copy's path
	 * for the upload. I/O errors propagate to the caller.
	 */
	public void writeLocalFile(String outFilePath, 
							   String contents, 
							   boolean writeCompressedFile) throws IOException {
		outFilePath = addExtensionIfMissing(outFilePath);
		String parentPath = getParentPath(outFilePath);
		// A missing folder is only logged here; the write below still goes ahead.
		if(parentPath != null && !new File(parentPath).exists()) {
			Workspace.getDefaultLogger().error("The folder: " + parentPath + " does not exist");
		}
		
		// On Windows only, a path with no folder or a missing folder is redirected to the file
		// chooser's default directory, keeping just the file name. On other systems the given path
		// is used as is, and a missing folder makes FileOutputStream throw.
		if ((parentPath == null || !new File(parentPath).exists()) && 
				System.getProperty("os.name").contains("Windows")) {
			File myDocsFolder = (new JFileChooser()).getFileSystemView().getDefaultDirectory();
	        if (myDocsFolder != null)
	        {
	        	outFilePath = myDocsFolder.getAbsolutePath() + "\\" + getFileName(outFilePath);
	        }
		}
		// Write to the local file system
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFilePath), "UTF-8"));
		bw.write(contents);
		bw.close();

		if (writeCompressedFile) {
			// Uses the path after any extension change or redirection, so the gzip copy always
			// sits beside the XML actually written.
			String compressedFileName = getCompressedFileName(outFilePath);
			// Write compressed to memory, then write to local file system
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			compressStream(contents, baos);

			FileOutputStream fos = new FileOutputStream(compressedFileName);
			fos.write(baos.toByteArray());
			fos.close();
			m_compressedFilePath = compressedFileName;
		}
	}
	
	/**
	 * Writes the same two files through the default app server instead of the local disk.
	 */
	public void writeRemoteFile(String outFilePath, 
								String contents, 
								boolean writeCompressedFile) throws GenericError,
																	WsAppServerFailException,
																	IOException {
		/// Create new app server
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		// With no app server configured it only logs and returns, so nothing is written and
		// m_compressedFilePath keeps the value set before the write.
		if (appServer == null) {
			Workspace.getDefaultLogger().error(bundle.getString("LineageExporterWorker.Errors.NoAppServerDefined.UnableToWrite.txt"));
			return;
		}
		// Make sure the output file has an XML extension
		outFilePath = addExtensionIfMissing(outFilePath);
	
		String parentPath = getParentPath(outFilePath);
		
		// The existence check only logs; the write is attempted even when the folder is missing.
		if(!appServer.doesFileExist(appServer.getParentDirectory(outFilePath))) {
			Workspace.getDefaultLogger().error("The folder: " + parentPath + " does not exist");
		}
		
		// WRITE FILE
		appServer.writeBinaryFile(contents.getBytes("UTF-8"), outFilePath, "");
		
		//WRITE COMPRESSED DOCUMENT
		if (writeCompressedFile) {
			String compressedFileName = getCompressedFileName(outFilePath);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressStream(contents, baos);

			appServer.writeBinaryFile(baos.toByteArray(), compressedFileName, "");
			m_compressedFilePath = compressedFileName;
		}
	}
	
	/**
	 * Reads a file from the app server's file service in 1024-byte chunks. It returns null only
	 * when no app server is configured; after an I/O or server error it logs and returns whatever
	 * bytes were read, possibly none.
	 */
	public byte[] readRemoteFileFromAppServer(String filePath) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
     	try {
     		// Create new app server
     		WsAppServer appServer = WsAppServer.createDefaultAppServer();
     		if (appServer == null) {
     			Workspace.getDefaultLogger().error(bundle.getString("LineageExporterWorker.Errors.NoAppServerDefined.UnableToRead.txt"));
     			return null;
     		}
     		// The app server is opened here if needed and always closed in the finally block
     		// below.
     		if ( !appServer.isOpen() ) {
     		    appServer.open(); 
     		}

     		String encoding = ""; // TODO: Set encoding
     		String options;
     		// encoding is always empty at present, so options is always the empty string.
     		if ( !encoding.equals("") ) {
     		    options = "encoding=" + encoding;
     		} else {
     		    options = "";
     		}

     		IWorkspace workspace = appServer.getWorkspace();
     		IFileService fileService = workspace.FileService();

     		// Assigns the fileref name "TempRef" to the disk path for this read.
     		IFileref fileRef = fileService.AssignFileref("TempRef", "DISK", filePath, options, new StringHolder() );
     		IBinaryStream binaryStream = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);
     		OctetSeqHolder binaryData = new OctetSeqHolder();

     		try {
     			binaryStream.Read(1024, binaryData);
     			// An empty chunk ends the loop, so a zero-length file yields an empty array.
     			while (binaryData.value.length > 0) {
     				out.write(binaryData.value);
     				binaryStream.Read(1024, binaryData);
     			}
     		} finally {
     			out.flush();
     			out.close();
     			try {
     				binaryStream.Close();
     			} catch (GenericError ignore) { }  // already closed? ignore it
     			appServer.close();
     		}
     	} catch (IOException e) {
     		Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
     	} catch (GenericError e) {
     		Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
     	} catch (WsAppServerFailException e) {
     		Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
		}
     	return out.toByteArray();
	}

	/**
	 * Posts the file as a multipart form and returns the HTTP status. It returns 500 when the file
	 * cannot be opened, no app server is configured, or the request throws before a status
	 * arrives.
	 */
	public int pushFileToWebService(String filePath, boolean localFile, String username, String password, String baseURL) {
		// Both credentials are Base64-encoded from the platform default charset before being sent
		// as form fields.
		String encodedUsername = new String(Base64.encodeBase64(username.getBytes()));
		String encodedPassword = new String(Base64.encodeBase64(password.getBytes()));
		
		String completeURL;
		if(m_bUseSecondURL) { 
			// With the second URL the configured value is posted to as is; otherwise the fixed
			// path "/webstudio/lineage/" is appended to the base value.
			completeURL = baseURL; 
		} else { 
			completeURL = baseURL + "/webstudio/lineage/";
		}
		

		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(completeURL);
		InputStream inStream = null;

		try {
			if(localFile) {
				inStream = new FileInputStream(filePath);
			} else {
				// This app server is only checked for existence; readRemoteFileFromAppServer
				// creates and opens its own.
				WsAppServer appServer = WsAppServer.createDefaultAppServer();
				if (appServer == null) {
					Workspace.getDefaultLogger().error(
							bundle.getString("LineageExporterWorker.Errors.NoAppServerDefined.UnableToRead.txt"));
					return WEB_STATUS_FAIL;
				}
				byte[] contents = readRemoteFileFromAppServer(filePath);

				inStream = new ByteArrayInputStream(contents);
			}
		} catch (FileNotFoundException e) {
			Workspace.getDefaultLogger().error(
					bundle.getString("LineageExporterWorker.Errors.InvalidFile.txt"), e);
			return WEB_STATUS_FAIL;
		}

		MultipartEntity reqEntity = new MultipartEntity();
		// The data part is labelled as gzip and uses the full file path as its file name.
		InputStreamBody attachmentBody = new InputStreamBody(inStream, "application/x-gzip", filePath);
		reqEntity.addPart("data", attachmentBody);


		try {
			reqEntity.addPart("username", new StringBody(encodedUsername));
			reqEntity.addPart("password", new StringBody(encodedPassword));
			// The iszipped flag is sent Base64-encoded, like the credentials.
			reqEntity.addPart("iszipped", new StringBody(Base64.encodeBase64String("1".getBytes())));
		} catch (UnsupportedEncodingException e) {
			Workspace.getDefaultLogger().error(
					bundle.getString("LineageExporterWorker.Errors.FormPartCreation.txt"), e);
		}

		httppost.setEntity(reqEntity);

		// Stays 500 unless a response arrives, so exceptions below are reported to the caller as a
		// failure.
		int statusCode = WEB_STATUS_FAIL;
		try {
			HttpResponse response = client.execute(httppost);
			HttpEntity responseEntity = response.getEntity();

			statusCode = response.getStatusLine().getStatusCode();
			
			StringBuilder responseContentBuilder = new StringBuilder();

			InputStream responseStream = responseEntity.getContent();
			int responseBytesRead = 0;
			byte [] responseBuffer = new byte[8192]; 
			do {
				// Reads the response body in 8192-byte chunks, decoding each chunk with the
				// platform default charset, until read returns -1.
				responseBytesRead = responseStream.read(responseBuffer);
				if (responseBytesRead > 0) {
					byte[] newArray = new byte[responseBytesRead];
					System.arraycopy(responseBuffer, 0, newArray, 0, responseBytesRead);
					responseContentBuilder.append(new String(newArray));
				}
			} while (responseBytesRead >= 0);

			// The status code and the full response body are logged at info level on every
			// completed request.
			Workspace.getDefaultLogger().info(statusCode, "Response (" + statusCode + "): " + responseContentBuilder.toString());
		} catch (ClientProtocolException e) {
			Workspace.getDefaultLogger().error(
					bundle.getString("LineageExporterWorker.Errors.UploadToWeb.txt"), e);
		} catch (IOException e) {
			Workspace.getDefaultLogger().error(
					bundle.getString("LineageExporterWorker.Errors.UploadToWeb.txt"), e);
		}
		
		return statusCode;
	}
	
	/**
	 * Set before a run so that doRunReportGeneration and pushFileToWebService both use the
	 * alternate address.
	 */
	public void setUseSecondURL(boolean bUseSecondURL) {
		m_bUseSecondURL = bUseSecondURL;
	}
}
