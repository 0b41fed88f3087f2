/*
 * Shows the server name, host, port and CAS library for the transform's target table in four
 * read-only text fields. The values come from the table's database server and from the CASLIB
 * option on the table's library. The constructor registers a model listener, builds and lays out
 * the widgets, then fills the fields once. After that, the listener refreshes them whenever a data
 * target is added or removed, and moveDataToView refreshes them on request. saveSettingsAndCleanUp
 * detaches the listener from the shared model.
 */
package com.ralnoro.wadmin.transforms.casloader;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Displays information about the CAS server that the transform will use to
 * perform the load.
 */
public class CASServerInfoPanel extends WAPanel {
	private static WAdminResource bundle = WAdminResource
			.getBundle(CASServerInfoPanel.class);
	/**
	 * Source of both the model this panel listens to and the target table whose server details are
	 * displayed.
	 */
	private CASLoaderTransformModel transform;

	private TitledBorder m_titledBorder;
	/**
	 * Kept so that saveSettingsAndCleanUp can remove the same listener instance that the
	 * constructor added.
	 */
	private ModelListener m_lsnrModel;

	private JLabel lblCasServerName;
	private WATextField txtCasServerName;
	
	private JLabel lblCasServerHostName;
	private WATextField txtCasServerHostName;

	private JLabel lblCasPort;
	private WATextField txtCasPort;

	private JLabel lblCasLibrary;
	private WATextField txtCasLibrary;

	public CASServerInfoPanel(CASLoaderTransformModel txf) {
		transform = txf;
		m_lsnrModel = new ModelListener();
		transform.getModel().addModelListener(m_lsnrModel);
		
		initialize();
		layoutWidgets();
		// Runs after initialize because updateServer writes into the text fields that initialize
		// creates.
		updateServer();
	}

	@Override
	public void initialize() {
		m_titledBorder = WsUIUtilities
				.createTitledBorder(bundle.getString("CASServerInfoPanel.Title.txt"));

		txtCasServerName = new WATextField();
		// Each field is display-only, so its text changes only through updateServer.
		txtCasServerName.setEditable(false);
		lblCasServerName = WsUIUtilities
				.createLabelForComponent(txtCasServerName,
						bundle.getString("CASServerInfoPanel.ServerName.txt"));
		lblCasServerName
				.setToolTipText(bundle.getString("CASServerInfoPanel.ServerName.ToolTip.txt"));
		
		txtCasServerHostName = new WATextField();
		txtCasServerHostName.setEditable(false);
		lblCasServerHostName = WsUIUtilities
				.createLabelForComponent(txtCasServerHostName,
						bundle.getString("CASServerInfoPanel.ServerHostName.txt"));
		lblCasServerHostName
				.setToolTipText(bundle.getString("CASServerInfoPanel.ServerHostName.ToolTip.txt"));
		
		txtCasPort = new WATextField();
		txtCasPort.setEditable(false);
		lblCasPort = WsUIUtilities.createLabelForComponent(txtCasPort,
				bundle.getString("CASServerInfoPanel.ServerPort.txt"));
		lblCasPort
				.setToolTipText(bundle.getString("CASServerInfoPanel.ServerPort.ToolTip.txt"));

		txtCasLibrary = new WATextField();
		txtCasLibrary.setEditable(false);
		lblCasLibrary = WsUIUtilities.createLabelForComponent(txtCasLibrary,
				bundle.getString("CASServerInfoPanel.ServerLibrary.txt"));
		lblCasLibrary
				.setToolTipText(bundle.getString("CASServerInfoPanel.ServerLibrary.ToolTip.txt"));
	}

	@Override
	public void layoutWidgets() {
		// Two-column grid with labels in column 0 at zero weight and fields in column 1 at weightx
		// 1, so only the fields stretch when the panel widens.
		setLayout(new GridBagLayout());
		setBorder(m_titledBorder);

		add(lblCasServerName, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0));
		add(txtCasServerName, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 5), 0, 0));

		add(lblCasServerHostName, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0));
		add(txtCasServerHostName, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 5), 0, 0));

		add(lblCasPort, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		add(txtCasPort, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 5), 0, 0));
		
		add(lblCasLibrary, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		add(txtCasLibrary, new GridBagConstraints(1, 3, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 5), 0, 0));
	}

	/**
	 * Updates the view with information from the transform's model.
	 */
	public void moveDataToView() throws RemoteException, MdException {
		super.moveDataToView();
		
		updateServer();
	}

	@Override
	public void saveSettingsAndCleanUp() {
		super.saveSettingsAndCleanUp();

		transform.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Fills all four fields only when a target table exists and that table has a database server,
	 * then returns early. Otherwise execution falls through and every field is blanked. For
	 * example, a transform with no target table shows four empty fields.
	 */
	private void updateServer() {
		IPhysicalTable table = transform.getTargetTable();
		if (table != null) {

			IServer server = table.getDatabaseServer();
			if (null != server) {
				txtCasServerName.setText(server.getName());
				txtCasServerHostName.setText(server.getHost());
				// The integer port is converted to text, so a port of 1234 is displayed as "1234".
				txtCasPort.setText(Integer.toString(server.getPort()));

				IProperty prop = table.getLibrary().findOption("CASLIB");
				// When the library has no CASLIB option, the library field keeps whatever text it
				// already held.
				if (null != prop) {
					txtCasLibrary.setText(prop.getDefaultValue());
				}
				// Skips the clearing block below so the values just written stay in place.
				return;
			}
		}

		// Reached when there is no target table or the table has no database server.
		txtCasServerName.setText("");
		txtCasServerHostName.setText("");
		txtCasPort.setText("");
		txtCasLibrary.setText("");

	}

	/**
	 * Any event type other than a data target being added or removed is ignored, so only changes
	 * to the target trigger a refresh.
	 */
	private class ModelListener implements IModelListener {
		public void modelChanged(ModelEvent ev) {
			
			String sType = ev.getType();
			
			if ("DataTransform.DataTargetAdded".equals(sType)) {
				// update the server information

				updateServer();
				
			} else if ("DataTransform.DataTargetRemoved".equals(sType)) {
				// update the server information

				updateServer();
			}
			
		}
	}

}
