/*
 * Lets the user pick one or more project repositories from a table and records the picks for the
 * caller to read. The inner panel builds a table over its model, and moveDataToView fills the
 * model with the existing project repositories the user may see. A checkbox appends or removes
 * rows for deleted project repositories, which are found through objects still checked out to
 * them. insertRow appends every row at the end, and m_numberOfDeletedReposRows counts the
 * deleted-repository rows, so unchecking deletes exactly that many rows from the end. validateData
 * copies the first selected row into single-value fields and every selected row into a list.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Identity;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.IdentityUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsRepositoryUtil;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class ClearProjectDialog extends WAStandardDialog {
	private static WAdminResource m_bundle;
	/**
	 * Repository ID of the first selected row; null until validateData succeeds.
	 */
	private String m_sProjectRepos = null;
	/**
	 * Name of the first selected row; null until validateData succeeds.
	 */
	private String m_sProjectName = null;
	/**
	 * Deleted flag of the first selected row, set together with the two fields above.
	 */
	private boolean m_bIsDeletedRepos = false;
	/**
	 * Number of rows the last run of addDeletedRepositories appended. The checkbox listener
	 * removes this many rows from the end of the table.
	 */
	private int m_numberOfDeletedReposRows = 0;
	/**
	 * Holds one three-element list per selected row, in the order name, repository ID, deleted
	 * flag. It is cleared and refilled on each successful validation, and getSelectedProjects
	 * returns this same list object.
	 */
	private ArrayList m_alSelectedRows = new ArrayList();

	static {
		m_bundle = WAdminResource.getBundle(ClearProjectDialog.class);
	}

	public ClearProjectDialog() {
		super(Workspace.getWorkspace(), m_bundle.getString("ClearProjectDialog.Title.txt"), true);

		// The panel builds the table and checkbox in its constructor; its preferred size of 500 by
		// 200 sets the dialog's starting size.
		cClearProjectPanel pnlClearProject = new cClearProjectPanel();
		pnlClearProject.setPreferredSize(new Dimension(500, 200));
		setMainPanel(pnlClearProject);
		setResizable(true);

		setHelpProduct("wdb");
		setHelpTopic("clear_project_repos");
	}

	public String getSelectedProjectRepos() {
		return this.m_sProjectRepos;
	}

	public String getSelectedProjectName() {
		return this.m_sProjectName;
	}

	public boolean isDeletedRepos() {
		return this.m_bIsDeletedRepos;
	}

	public List getSelectedProjects() {
		return this.m_alSelectedRows;
	}

	public class cClearProjectPanel extends WAPanel {
		/**
		 * Same numbers as the literal 700 by 315 given to the scroll pane below.
		 */
		private static final int SCROLL_PANE_WIDTH = 700;
		private static final int SCROLL_PANE_HEIGHT = 315;
		private ClearProjectDialog.cClearProjectPanel.cClearProjectModel m_mdlClearProject;
		private WsTable m_tblClearProject;
		private JScrollPane m_scrClearProject;
		private JCheckBox m_ckbDeletedProject;
		private JLabel m_lblDescription;

		public cClearProjectPanel() {
			initialize();
			// Called after initialize so that the editable state applies to the components already
			// added.
			setEditable(false);
		}

		protected void initialize() {
			this.m_mdlClearProject = new ClearProjectDialog.cClearProjectPanel.cClearProjectModel();
			// The table reads rows and column definitions from the model created just above, so
			// the model must exist first.
			this.m_tblClearProject = new WsTable(this.m_mdlClearProject);
			this.m_tblClearProject.setEditable(false);
			this.m_tblClearProject.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			this.m_tblClearProject.setRowHeaderVisible(false);
			this.m_tblClearProject.setColumnHeaderPopupMenuEnabled(false);
			this.m_tblClearProject.setRowHeaderPopupMenuEnabled(false);
			// Multiple interval selection lets several projects be cleared at once.
			this.m_tblClearProject.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			this.m_tblClearProject.setSortingEnabled(false);
			this.m_tblClearProject.setRowSelectionAllowed(true);
			this.m_tblClearProject.setCellSelectionEnabled(false);

			this.m_scrClearProject = new JScrollPane(this.m_tblClearProject);
			this.m_scrClearProject.setPreferredSize(new Dimension(700, 315));

			this.m_lblDescription = new JLabel(ClearProjectDialog.m_bundle.getString("ClearProjectDialog.Desc.txt"));
			// Linking the label to the table lets its mnemonic, if any, focus the table.
			this.m_lblDescription.setLabelFor(this.m_tblClearProject);

			this.m_ckbDeletedProject = WsUIUtilities.createCheckBox(ClearProjectDialog.m_bundle,
					"ClearProjectDialog.ShowDeletedRepositories");

			// Toggling the checkbox adds or removes the deleted-repository rows.
			this.m_ckbDeletedProject.addActionListener(new ClearProjectDialog.cClearProjectPanel.cCheckBoxListener());

			JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);

			setLayout(new GridBagLayout());
			add(this.m_lblDescription,
					new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			add(sep, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 1));

			add(this.m_scrClearProject,
					new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

			add(this.m_ckbDeletedProject,
					new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}

		public void populateStore() {
			this.m_mdlClearProject.populateStore();
		}

		/**
		 * Fills the table by appending one row per visible project repository.
		 */
		public void moveDataToView() throws MdException, RemoteException {
			this.m_mdlClearProject.moveDataToModel();
		}

		/**
		 * Refuses an empty selection with an information message. Otherwise it reads the model by
		 * the selected indexes. For example, with rows 2 and 4 selected, row 2 sets the
		 * single-project fields and both rows go into the list.
		 */
		public boolean validateData() {
			int[] aSelectedRows = this.m_tblClearProject.getSelectedRowsFromSelectedCells();
			if (aSelectedRows.length == 0) {
				MessageUtil.displayMessage(ClearProjectDialog.m_bundle.getString("ClearProjectDialog.NoProjectSelected.txt"),
						JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);

				return false;
			}

			// Maps the selected view rows to model rows before the model is read by index.
			this.m_tblClearProject.convertRowIndexesToModel(aSelectedRows);

			// Model columns are 0 name, 1 repository ID, 2 user, 3 deleted flag.
			ClearProjectDialog.this.m_sProjectRepos = ((String) this.m_mdlClearProject.getValueAt(aSelectedRows[0], 1));

			ClearProjectDialog.this.m_bIsDeletedRepos = ((Boolean) this.m_mdlClearProject.getValueAt(aSelectedRows[0], 3))
					.booleanValue();
			ClearProjectDialog.this.m_sProjectName = ((String) this.m_mdlClearProject.getValueAt(aSelectedRows[0], 0));

			// Cleared first so that validating twice does not keep rows from an earlier selection.
			ClearProjectDialog.this.m_alSelectedRows.clear();
			for (int i = 0; i < aSelectedRows.length; i++) {
				ArrayList alRow = new ArrayList();

				String sProjectName = (String) this.m_mdlClearProject.getValueAt(aSelectedRows[i], 0);

				String sProjectID = (String) this.m_mdlClearProject.getValueAt(aSelectedRows[i], 1);

				Boolean bDeletedRepos = (Boolean) this.m_mdlClearProject.getValueAt(aSelectedRows[i], 3);

				alRow.add(sProjectName);
				alRow.add(sProjectID);
				alRow.add(bDeletedRepos);

				ClearProjectDialog.this.m_alSelectedRows.add(alRow);
			}

			return true;
		}

		public void updateWorkspaceUIComponents(boolean bActive) {
			super.updateWorkspaceUIComponents(bActive);
		}

		/**
		 * Stores four values per row but reports three columns and one hidden column, so the
		 * deleted flag is kept in the data without being shown.
		 */
		public class cClearProjectModel extends WsAbstractTableModel {
			public static final int NAME_COLUMN = 0;
			public static final int ID_COLUMN = 1;
			public static final int USER_COLUMN = 2;
			public static final int DELETED_REPOS = 3;
			protected static final int TOTAL_COLUMNS = 4;
			protected static final int TOTAL_COLS = 3;
			protected static final int TOTAL_HIDDEN_COLS = 1;

			public cClearProjectModel() {
				this.m_aColumns = new WsAbstractTableColumn[4];

				this.m_aColumns[0] = new WsStringTableColumn(0, ClearProjectDialog.m_bundle
						.getString("ClearProjectDialog.NameColum.txt"), 150);

				this.m_aColumns[1] = new WsStringTableColumn(1,
						ClearProjectDialog.m_bundle.getString("ClearProjectDialog.IDColumn.txt"), 150);

				this.m_aColumns[2] = new WsStringTableColumn(2, ClearProjectDialog.m_bundle
						.getString("ClearProjectDialog.UserColumn.txt"), 150);

				// Column definition for the hidden deleted flag.
				this.m_aColumns[3] = new WsBooleanTableColumn();
			}

			public void populateStore() {
			}

			/**
			 * Walks every repository from the workspace connection and keeps only those whose type
			 * is PROJECT, ignoring case.
			 */
			public void moveDataToModel() throws MdException, RemoteException {
				try {
					Repository[] reposArray = null;

					IOMI omiConnection = Workspace.getWorkspace().getCMRHandle();
					reposArray = Repository.getRepositories(omiConnection);

					for (int iRepository = 0; iRepository < reposArray.length; iRepository++) {
						Repository oRepository = reposArray[iRepository];

						// When the owner is known, the repository is listed if the special
						// authorization check passes or if the owner ID equals the current
						// identity. When the owner is null, it is listed only under the
						// authorization, with the user shown as "UnknownUserName".
						if (oRepository.getType().equalsIgnoreCase("PROJECT")) {
							String sId = oRepository.getFQID();

							Identity thisReposOwner = WsRepositoryUtil
									.getRepositoryOwner(Workspace.getMdFactory(), sId);

							if (thisReposOwner != null) {
								String sReposName = oRepository.getName();
								String sReposOwner = thisReposOwner.getName();
								String sReposOwnerID = thisReposOwner.getFQID();
								if (IdentityUtil.checkSpecialAuthorization(1, true)) {
									insertRow(sReposName, sId, sReposOwner, Boolean.FALSE);
								} else if (sReposOwnerID.equals(Workspace.getWorkspace()
										.getMyIdentityID())) {
									insertRow(sReposName, sId, sReposOwner, Boolean.FALSE);
								}

							} else if (IdentityUtil.checkSpecialAuthorization(1, true)) {
								String sReposName = oRepository.getName();

								insertRow(sReposName, sId, "UnknownUserName", Boolean.FALSE);
							}

						}

					}

				} catch (Exception e) {
					MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
					Workspace.getDefaultLogger().error("", e);
				}
			}

			/**
			 * Appends one row per deleted project repository that still has objects checked out to
			 * it, with the deleted flag TRUE. Shows a wait cursor during the remote lookups and
			 * restores the default cursor in finally.
			 */
			public void addDeletedRepositories() {
				try {
					ClearProjectDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Reset before scanning so the counter covers only the rows this call appends.
					ClearProjectDialog.this.m_numberOfDeletedReposRows = 0;
					// Temporary store for the queried and created objects; it is disposed in the
					// inner finally.
					MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
							"ChangeManagementUtil: setChangeStateForNewObjects");
					try {
						// XMLSELECT filter on the ChangeState attribute that selects checked-out
						// objects.
						String sOptions = "<XMLSELECT Search=\"*[@ChangeState ? 'Checked-out to']\"/>";

						List lObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
								store, Workspace.getMdFactory().getOMIUtil().getFoundationReposID(), "Root",
								408, sOptions);

						if (!lObjects.isEmpty()) {
							// IDs of all existing repositories; a project repository ID that is
							// not in this set counts as deleted.
							HashSet hsAllRepos = new HashSet();
							List lRepositories = Workspace.getMdFactory().getOMIUtil().getRepositories();
							for (int r = 0; r < lRepositories.size(); r++) {
								CMetadata oRepos = (CMetadata) lRepositories.get(r);
								hsAllRepos.add(oRepos.getFQID());
							}

							// Ensures one row per deleted repository even when many objects are
							// checked out to it.
							HashSet hsDeletedRepos = new HashSet();

							for (int z = 0; z < lObjects.size(); z++) {
								Root thisObject = (Root) lObjects.get(z);
								String sChangeState = thisObject.getChangeState();
								// The project repository ID sits between ": " and the first "." of the change state
								int index = sChangeState.indexOf(':');
								int stopIndex = sChangeState.indexOf(".");
								// Skips the colon and the space after it. For example, in
								// "Checked-out to: P1.Obj" the colon is at 14, so the ID starts at
								// 16, the first dot is at 18, and the extracted text is "P1".
								index += 2;
								String sIDOfProjectObject = sChangeState.substring(index, stopIndex);
								// The fixed prefix gives the ID the same form as the entries
								// compared in hsAllRepos.
								String sIDOfProjectRepos = "A0000001." + sIDOfProjectObject;
								if ((!hsAllRepos.contains(sIDOfProjectRepos))
										&& (!hsDeletedRepos.contains(sIDOfProjectRepos))) {
									hsDeletedRepos.add(sIDOfProjectRepos);

									// The lock holder's ID is used to create both a Person and an
									// Identity object in the store. The name is looked up as a
									// Person first, then as an Identity, and a localized unknown
									// name is used if both lookups fail.
									String sLockedBy = thisObject.getLockedBy();

									CMetadata person = Workspace.getMdFactory()
											.createComplexMetadataObject(store, "none", "Person", sLockedBy);

									CMetadata identity = Workspace.getMdFactory()
											.createComplexMetadataObject(store, "none", "Identity", sLockedBy);

									// Builds an element of the form <Type Id="..." Name="" />. It
									// is passed to getMetadataObjects, and the name is then read
									// back from the same object.
									StringBuffer sbXML = new StringBuffer();

									sbXML.append("<");
									sbXML.append(person.getCMetadataType());
									sbXML.append(" Id=\"");
									sbXML.append(person.getFQID());
									sbXML.append("\" Name=\"\" />");

									String sUserID = null;
									String sLockUserName;
									try {
										Workspace.getMdFactory().getOMIUtil().getMetadataObjects(
												store, sbXML.toString(), "", 256);
										sLockUserName = person.getName();
										sUserID = person.getFQID();
									} catch (Exception eMeta) {
										Workspace.getDefaultLogger().error("", eMeta);

										sbXML = new StringBuffer();

										sbXML.append("<");
										sbXML.append(identity.getCMetadataType());
										sbXML.append(" Id=\"");
										sbXML.append(identity.getFQID());
										sbXML.append("\" Name=\"\" />");
										try {
											Workspace.getMdFactory().getOMIUtil().getMetadataObjects(
													store, sbXML.toString(), "", 256);
											sLockUserName = identity.getName();
											sUserID = identity.getFQID();
										} catch (MdException eMeta2) {
											sLockUserName = ClearProjectDialog.m_bundle
													.getString("ClearProjectDialog.UnknownUserName.txt");
											sUserID = null;
										} finally {
											ClearProjectDialog.this
													.setCursor(Cursor.getDefaultCursor());
										}
									} finally {
										ClearProjectDialog.this.setCursor(Cursor.getDefaultCursor());
									}

									// Rows are listed the same way as in moveDataToModel, under
									// the authorization or for the current user's own locks, and
									// each appended row raises the counter.
									if (IdentityUtil.checkSpecialAuthorization(1, true)) {
										insertRow(
												ClearProjectDialog.m_bundle
														.getString("ClearProjectDialog.UnknownRepositoryName.txt"),
												sIDOfProjectRepos, sLockUserName, Boolean.TRUE);

										ClearProjectDialog.this.m_numberOfDeletedReposRows += 1;
									} else if ((sUserID != null)
											&& (sUserID.equals(Workspace.getWorkspace()
													.getMyIdentityID()))) {
										insertRow(
												ClearProjectDialog.m_bundle
														.getString("ClearProjectDialog.UnknownRepositoryName.txt"),
												sIDOfProjectRepos, sLockUserName, Boolean.TRUE);

										ClearProjectDialog.this.m_numberOfDeletedReposRows += 1;
									}
								}

							}

						}

						// Shows an information message when no objects matched or when none of the
						// found repositories passed the filter above.
						if ((lObjects.isEmpty())
								|| (ClearProjectDialog.this.m_numberOfDeletedReposRows == 0))
							MessageUtil.displayMessage(
									ClearProjectDialog.m_bundle.getString("ClearProjectDialog.NoDeletedReposFound.txt"),
									JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
					} catch (MdException e) {
						e.printStackTrace();
					} catch (RemoteException re) {
						Workspace.handleRemoteException(re);
					} finally {
						// Always disposes the store and resets the cursor, even after an error.
						store.dispose();
						ClearProjectDialog.this.setCursor(Cursor.getDefaultCursor());
					}
				} catch (RemoteException ex) {
					Workspace.handleRemoteException(ex);
				}
			}

			public void moveDataToStore() {
			}

			public int getColumnCount() {
				return 3;
			}

			public int getHiddenColumnCount() {
				return 1;
			}

			/**
			 * Appends a four-element row and signals an insert at the new last index. For example,
			 * with 5 rows already present, the new row is at index 5.
			 */
			public void insertRow(String projectName, String projectID, String projectUser, Boolean bDeletedRepos) {
				ArrayList m = new ArrayList();
				m.add(projectName);
				m.add(projectID);
				m.add(projectUser);
				m.add(bDeletedRepos);

				this.m_lData.add(m);

				fireTableRowsInserted(this.m_lData.size() - 1, this.m_lData.size() - 1);
			}
		}

		class cCheckBoxListener implements ActionListener {
			cCheckBoxListener() {
			}

			public void actionPerformed(ActionEvent e) {
				// When unchecked, rows are deleted from the end using indexes taken before any
				// deletion. For example, with 7 rows and a counter of 2, rows 6 and then 5 are
				// removed, which are the deleted-repository rows appended last.
				if (ClearProjectDialog.cClearProjectPanel.this.m_ckbDeletedProject.isSelected()) {
					ClearProjectDialog.cClearProjectPanel.this.m_mdlClearProject.addDeletedRepositories();
				} else {
					int totalRows = ClearProjectDialog.cClearProjectPanel.this.m_mdlClearProject.getRowCount();
					for (int i = 1; i <= ClearProjectDialog.this.m_numberOfDeletedReposRows; i++)
						ClearProjectDialog.cClearProjectPanel.this.m_mdlClearProject.deleteRow(totalRows - i);
				}
			}
		}
	}
}
