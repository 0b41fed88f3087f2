/*
 * Shows a dialog that lists notes fetched from the repository and collects the ones the user
 * selects. The constructor records the ids to exclude and builds a panel, which creates a
 * one-column NoteSelectionModel and a read-only, multi-select table. When data is loaded,
 * setupModel fills rows once and the table sorts by column 0. When data is validated, each
 * selected row's TextStore is appended to m_vAddedNotes, which getSelections returns. The inner
 * classes share the dialog's bundle, exclusion string and result vector.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class WANoteSelectionDialog extends WAStandardDialog {

	/** Get a resource bundle using the specified base name, the
	 * default locale, and the caller's class loader. */
	private static WAdminResource bundle = WAdminResource.getBundle(WANoteSelectionDialog.class);
	protected cNoteSelectionPanel m_pnlNotes;
	/**
	 * Each validateData call appends to this vector without clearing it first.
	 */
	protected Vector m_vAddedNotes; //list of TextStore objects
	/**
	 * Each note's FQID is tested with indexOf against this string, so a note is excluded when its
	 * id occurs anywhere inside it. For example, with "A1;B2" a note whose FQID is "B2" is
	 * dropped.
	 */
	protected String m_strIdsToRemove; // ids of notes to leave out of the list


	/*
	 * The model is filled when the panel's doDataExchange loads from the model.
	 */
	public WANoteSelectionDialog(CMetadata metadata, String ids) {

		super(Workspace.getWorkspace(),
			  bundle.getString("WANoteSelectionDialog.Title.txt"),
			  true);
		m_strIdsToRemove = ids;
		m_pnlNotes = new cNoteSelectionPanel(metadata);
		
		setMainPanel(m_pnlNotes);
		// This runs after the panel is built, which is fine because the panel touches the vector
		// only in validateData.
		m_vAddedNotes = new Vector();
		setHelpProduct("shared");
		setHelpTopic("sel_note");

	}
	public Vector getSelections() {
		return m_vAddedNotes;
	}
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
	}


	public boolean onCancel() {

		if(super.onCancel()) {
			return true;
		}
		return false;
	}





	/**
	 * Being a non-static inner class, it reads the enclosing dialog's m_vAddedNotes and bundle
	 * directly.
	 */
	class cNoteSelectionPanel extends WAPanel {

		protected WATable m_table;
		protected CMetadata m_metadata;
		protected NoteSelectionModel m_tableModel;
		protected JScrollPane m_tableScrollPane;


		final int SCROLL_PANE_WIDTH  = 265;
		final int SCROLL_PANE_HEIGHT = 315;

		//temp
		protected JLabel tempLabel;


		public cNoteSelectionPanel(CMetadata metadata) {

			this.m_metadata = metadata;

			initialize();
			layoutWidgets();
		}

		public void initialize() {

			try {
	
				
				// Any exception thrown while building the table is logged and shown in an error
				// dialog, and construction of the panel carries on.
				m_tableModel = new NoteSelectionModel(m_metadata);

				m_table = new WATable(m_tableModel);
                m_table.setEditable(false);

				m_table.enableDefaultKeyTraversal(false);

			 	// Multiple-interval selection lets validateData collect several notes in one pass.
			 	m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

				m_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
				Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
				m_tableScrollPane = new JScrollPane();
				m_tableScrollPane.getViewport().setView(m_table);
				m_tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				m_tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				m_tableScrollPane.setBorder(border);
				m_tableScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_HEIGHT, SCROLL_PANE_HEIGHT));
				m_tableScrollPane.setToolTipText(bundle.getString("WANoteSelectionDialog.TableToolTip.txt"));
				m_table.setToolTipText(bundle.getString("WANoteSelectionDialog.TableToolTip.txt"));
				
				// force disable of grid
									m_table.setShowGrid(false);
			}
		catch (Exception e) {
					Workspace.getDefaultLogger().error("",e);
					JOptionPane.showMessageDialog(this,
												 e.toString(),
												 "", JOptionPane.ERROR_MESSAGE);
				}
		}

		protected void layoutWidgets() {

			setLayout(new GridBagLayout());
			add(m_tableScrollPane, new GridBagConstraints(0,0,1,1,1.0,1.0,
														  GridBagConstraints.CENTER,
														  GridBagConstraints.BOTH,
														  new Insets(5,5,5,10),
														  0,0));

			
		}

		public void setEditable(boolean bEditable) {
			super.setEditable(false);

			m_table.setEditable(false);

		}

		public boolean doDataExchange(boolean bsaveToModel) throws MdException, RemoteException{

			// Only the load direction does work here, because selections are collected in
			// validateData instead.
			if(!bsaveToModel) {
				//populate the values....
				m_tableModel.setupModel();
				m_table.enableSorting(true);
				m_table.sort(0, true);
			}

			return true;
		}


		public boolean validateData() {
			//if there is anything to add..
			int srows[] = m_table.getSelectedRows();
			for (int i=0; i<m_table.getSelectedRowCount(); i++){
				// Index 1 holds the TextStore that insertRow stores after the name, even though
				// only one column is reported.
				TextStore o_addedTS = (TextStore)m_tableModel.getValueAt(srows[i],1);
				m_vAddedNotes.add(o_addedTS);
			}
			return true;
		}

		public boolean hasDataChanged() {
			return false;
		}


	}



public class NoteSelectionModel extends WATableModel {

	
	protected  CMetadata m_metadata = null;
	protected ArrayList m_cellChoices = new ArrayList();
	protected boolean[] isColumnEditable = { false, true};

	/**
	 * This flag lets the repository query run once. A later setupModel call starts from an empty
	 * list, so it inserts no rows.
	 */
	private boolean modelPopulated = false;
	private static final int TOTAL_COLS = 1;

	protected CMetadata m_Object;
	
	public NoteSelectionModel(CMetadata inObject) throws MdException, RemoteException  {		

		m_metadata = inObject;  

		columnNames.add(bundle.getString("NoteSelectionModel.Column.txt"));  

	}


	public void setupModel() {

		List vAllNotes = new Vector();

		
		try {

			if(!modelPopulated) {
				if (m_metadata != null) { 
					String reposID = Workspace.getWorkspace().getDefaultRepository().getFQID();
					String reposID2 = null;
					//Restricting notes to only those of TextRole = Note
					String sOptions = "<XMLSELECT Search=\"*[@TextRole='Note']\"/>";
					
					if (Workspace.getWorkspace().getCheckinRepository() != null) {
						reposID2 = Workspace.getWorkspace().getCheckinRepository().getFQID();
					}
					
					// The checkin repository is queried if one exists, otherwise the default. For
					// example, with checkin "R2" and default "R1", R2 is queried first. R1 is then
					// queried, and only its notes with a zero-length change state are appended.
					vAllNotes =  Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_metadata.getObjectStore(),
							(reposID2 != null) ? reposID2 : reposID,
							"TextStore", 392, sOptions);
					// The repository IDs are compared with equals, so two equal strings held in
					// different objects count as the same repository.
					if ( ( reposID2 != null) && !reposID2.equals(reposID)) {
						//get the notes from current default
						List vInProjects = new Vector();
						vInProjects =  Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_metadata.getObjectStore(), reposID,
								"TextStore", 392, sOptions);
						
						//Look through notes in current project and add them to vAllNotes if they are not checked out
						for (int x = 0; x < vInProjects.size(); x++) {
							TextStore noteTS = (TextStore)vInProjects.get(x);
							if (noteTS.getChangeState().length() == 0 ) {
								vAllNotes.add(noteTS);
							}
						}
					}
				}
				// The flag is set even when m_metadata is null, so such a model stays empty.
				modelPopulated = true;
			}

			//Remove items from our list that are already associated with the current notes
			for (int n = vAllNotes.size(); n > 0; n--) {
				TextStore tempTS = (TextStore)vAllNotes.get(n - 1);
				// A null exclusion string throws here once any note is found. The exception is
				// caught and logged, and no rows are inserted.
				if (m_strIdsToRemove.indexOf(tempTS.getFQID()) > -1) {
					vAllNotes.remove(tempTS);
				}
			}

			//Now populate the available notes to add
			for (int i=0; i<vAllNotes.size(); i++) {
				TextStore ts = (TextStore)vAllNotes.get(i);
				String s_noteName = ts.getName();
				insertRow(s_noteName, ts);
			}


			// With 4 rows this fires (0,3). It is skipped when there are no rows, which avoids the
			// range (0,-1).
			if (data.size() > 0) {
				fireTableRowsInserted(0,data.size() - 1);
			}
		}
		catch(Exception e) {
			Workspace.getDefaultLogger().error("",e);
		}


	}

	public int getColumnCount() { 		return TOTAL_COLS;  	}

	/**
	 * Each row is a two-element list of the name at index 0 and the TextStore at index 1, and
	 * instanceCount rises by one per row.
	 */
	public boolean insertRow(String s_noteName, TextStore o_textStore) {


		instanceCount++;

		ArrayList m = new ArrayList();
		m.add(s_noteName);
		m.add(o_textStore);
		data.add(m);

		return true;
	}

}
}
