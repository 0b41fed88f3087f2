package com.ralnoro.wadmin.jobeditor;

import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.wadmin.run.RunResults;
import com.ralnoro.wadmin.validate.ValidateResults;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

/**
 * Tab of the job editor that shows the log (kind 1) or the output (kind 2) of the last run or
 * validation. The results of each code segment are appended in turn, and the part each model
 * object wrote is remembered so that it can be found again.
 */
public class JobLogTab extends WAPropertyTab
{
	private static WAdminResource bundle = WAdminResource.getBundle(JobLogTab.class);

	/** Kinds of text shown */
	public static final int KIND_LOG = 1;
	public static final int KIND_OUTPUT = 2;

	private int m_eKind;
	private LogListViewer m_viewer;

	/** Model object of each appended segment, with its start and end in the text */
	private List m_lSegmentObjects = new ArrayList();
	/**
	 * The three lists run in parallel: entry i of each belongs to the same segment, and they are
	 * only ever added to and cleared together.
	 */
	private List m_lSegmentStarts = new ArrayList();
	private List m_lSegmentEnds = new ArrayList();

	/**
	 * @param eKind 1 for the log, 2 for the output
	 */
	public JobLogTab(int eKind)
	{
		// Stored before initialize, which passes the kind to the viewer; any value other than 2 is
		// shown as the log.
		m_eKind = eKind;
		// initialize must run before layoutWidgets, because layoutWidgets adds the viewer that
		// initialize creates.
		initialize();
		layoutWidgets();
		setName(bundle.getString(eKind == KIND_OUTPUT ? "JobLogTab.Output.Title.txt" : "JobLogTab.Log.Title.txt")); //$NON-NLS-1$ //$NON-NLS-2$
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic(eKind == KIND_OUTPUT ? "outputspace" : "logspace"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void initialize()
	{
		super.initialize();
		m_viewer = new LogListViewer(this, m_eKind, null, Workspace.getWorkspace().getCodeEditorDefaults());
		m_viewer.setDefaults(Workspace.getWorkspace().getCodeEditorDefaults());
	}

	@Override
	protected void layoutWidgets()
	{
		setLayout(new BorderLayout());
		add(m_viewer, BorderLayout.CENTER);
	}

	public CodeEditorPane getEditorPane()
	{
		return m_viewer.getEditorPane();
	}

	@Override
	public Component getDefaultFocusComponent()
	{
		return m_viewer.getEditorPane();
	}

	public String getText()
	{
		return m_viewer.getEditorPane().getText();
	}

	/** Empties the tab before a new run or validation. */
	public void clear()
	{
		m_viewer.cleanup();
		m_lSegmentObjects.clear();
		m_lSegmentStarts.clear();
		m_lSegmentEnds.clear();
	}

	/** Appends the log or output of one run segment. */
	public void appendResults(RunResults results)
	{
		// Any kind other than 2 takes the log, the same way the title and help topic are chosen.
		append(results.getModelObject(), m_eKind == KIND_OUTPUT ? results.getOutput() : results.getLog());
	}

	/** Appends the log or output of one validation segment. */
	public void appendResults(ValidateResults results)
	{
		// Validation results carry no model object, so their text is shown but
		// setSelectedModelObject can never find it.
		append(null, m_eKind == KIND_OUTPUT ? results.getOutput() : results.getLog());
	}

	private void append(IObject object, LogListHolder holder)
	{
		// A segment with no log or output adds no text and is not recorded.
		if (holder == null)
			return;
		// Offsets are the document lengths before and after the append: a segment that starts at
		// 120 and adds 40 characters spans 120 to 160.
		int iStart = m_viewer.getEditorPane().getDocument().getLength();
		m_viewer.append(holder);
		int iEnd = m_viewer.getEditorPane().getDocument().getLength();
		if (object != null)
		{
			m_lSegmentObjects.add(object);
			m_lSegmentStarts.add(Integer.valueOf(iStart));
			m_lSegmentEnds.add(Integer.valueOf(iEnd));
		}
		setDataChanged(true);
	}

	/**
	 * Selects the text the object's code wrote, when the object ran since the tab was last
	 * cleared.
	 */
	public void setSelectedModelObject(IObject object)
	{
		// When an object ran more than once, its first recorded segment is selected; an object
		// that was not recorded leaves the selection unchanged.
		int index = m_lSegmentObjects.indexOf(object);
		if (index < 0)
			return;
		int iStart = ((Integer) m_lSegmentStarts.get(index)).intValue();
		int iEnd = ((Integer) m_lSegmentEnds.get(index)).intValue();
		CodeEditorPane pane = m_viewer.getEditorPane();
		try
		{
			// The caret ends at the start, so the selection runs backwards and its end stays in view.
			pane.scrollRectToVisible(pane.modelToView(iEnd));
			pane.setCaretPosition(iEnd);
			pane.moveCaretPosition(iStart);
		}
		catch (BadLocationException ble)
		{
			// modelToView throws for an end outside the document; this is only logged, and the
			// caret is not moved.
			Workspace.getDefaultLogger().warn(ble.getLocalizedMessage());
		}
	}

	/** Saves the text to a file the user picks. */
	public void saveAs()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(bundle.getString("JobLogTab.SaveAs.Title.txt")); //$NON-NLS-1$
		// Cancelling the dialog or closing it returns without writing anything.
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		try
		{
			m_viewer.saveFile(chooser.getSelectedFile().getAbsolutePath());
		}
		catch (IOException ex)
		{
			// Write errors are shown to the user and are not rethrown.
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void saveSettingsAndCleanUp()
	{
		super.saveSettingsAndCleanUp();
		// clear also drops the recorded segment positions, so none of them outlive the clean-up.
		clear();
	}
}
