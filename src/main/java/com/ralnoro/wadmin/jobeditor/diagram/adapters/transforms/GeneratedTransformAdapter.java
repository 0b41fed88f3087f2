/*
 * Connects a generated transform model to the job diagram by turning its template's source and
 * target ports into diagram port descriptions, routing connect and disconnect requests on those
 * ports into the model's data sources and targets, and building its property tabs. On each side,
 * diagram port 0 is the control port handled by the superclass, and data port n maps to template
 * port n-1. Each data port description created is also recorded with its template port in a source
 * or target list. The delete methods search those lists to report which diagram port was removed.
 * The template is read once, in the constructor, and every later call works on that object.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IGeneratedTransformPort;
import com.ralnoro.etl.models.job.IGeneratedTransformTemplate;
import com.ralnoro.etl.models.job.transforms.GeneratedTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Adapter for the GeneratedTransform job object. This adapter is based on the
 * generated transform template for this GeneratedTransformModel.
 */
public class GeneratedTransformAdapter extends AbstractDataTransformAdapter {
	// //////////////////////////////////////////////////////////////////////////
	// // Private Variables
	// //////////////////////////////////////////////////////////////////////////

	private static final WAdminResource bundle = WAdminResource
			.getBundle(GeneratedTransformAdapter.class);
	/**
	 * Icons and icon URLs are resolved once per class load, for the 16 and 24 pixel sizes only;
	 * these are the only sizes getIcon and getIconURL can return.
	 */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
			.getIconForTransformation(
					GeneratedTransformModel.getTransformTypeID(), 16);
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
			.getIconForTransformation(
					GeneratedTransformModel.getTransformTypeID(), 24);
	private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance()
			.getIconURLForTransformation(
					GeneratedTransformModel.getTransformTypeID(), 16);
	private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance()
			.getIconURLForTransformation(
					GeneratedTransformModel.getTransformTypeID(), 24);

	/**
	 * A transform whose name equals either of these values, ignoring case, gets no table options
	 * tab in getPropertyTabs.
	 */
	private static final String SOAP_NODISPLAY = "SOAP";
	private static final String REST_NODISPLAY = "REST";

	private GeneratedTransformModel m_transform;
	/**
	 * Taken from the model at construction. When it is null, the port description methods build
	 * only the control port on each side.
	 */
	private IGeneratedTransformTemplate m_template;

	/**
	 * Template port and description pairs, in creation order; each created data port description
	 * appends one entry, and the delete methods return an entry's position plus one.
	 */
	private List m_sourcePorts;
	private List m_targetPorts;

	// //////////////////////////////////////////////////////////////////////////
	// // Public Constructors
	// //////////////////////////////////////////////////////////////////////////

	public GeneratedTransformAdapter(GeneratedTransformModel transform) {
		super(transform);
		m_transform = transform;
		m_sourcePorts = new ArrayList();
		m_targetPorts = new ArrayList();
		m_template = transform.getTemplate();
	}

	@Override
	public Icon getIcon(int size) {
		// Any other size, for example 32, throws IllegalArgumentException naming the size and this
		// adapter.
		if (size == 16) {
			return ICON_SMALL;
		} else if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException("unable to load icon of size " + size
				+ " for " + getName());
	}

	@Override
	public URL getIconURL(int size) {
		if (size == 16) {
			return ICON_URL_SMALL;
		} else if (size == 24) {
			return ICON_URL_MEDIUM;
		}
		throw new IllegalArgumentException("unable to load icon URL of size "
				+ size + " for " + getName());
	}

	// ///////////////////////////////////////////////////////////////////////////
	// // Protected Methods
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected WAPropertyTab createMappingsTab(boolean details) {
		MappingsTab.Configuration config = new MappingsTab.Configuration();
		// Multi-table selection is enabled on a side only when the model allows more than one
		// table there, so a maximum of 1 keeps that side to a single table.
		config.setMultipleSourceTablesEnabled(m_transform
				.getMaximumSourceTableCount() > 1);
		config.setMultipleTargetTablesEnabled(m_transform
				.getMaximumTargetTableCount() > 1);
		// Empty arrays hide no columns in either table.
		config.setHiddenColumnsInSourceColumnsTable(new int[0]);
		config.setHiddenColumnsInTargetColumnsTable(new int[0]);
		// The prefix differs between the details view and the properties dialog, so the two store
		// where-used settings under separate keys.
		config.setWhereUsedSettingsKeyPrefix(details ? "Details"
				: "Properties"); //$NON-NLS-1$ //$NON-NLS-2$
		config.setSourceTableSettingsKeyPrefix("GeneratedTransform.SourceColumnsTable"); //$NON-NLS-1$
		config.setTargetTableSettingsKeyPrefix("GeneratedTransform.TargetColumnsTable"); //$NON-NLS-1$

		return new MappingsTab(m_transform, config);
	}

	@Override
	public IPortDescription[] getInputPortDescriptions() {
		// One slot for the control port plus one per template source port; for example, three
		// source ports give an array of four, with slot 0 for control and slots 1 to 3 for data.
		int ports = 1;
		IGeneratedTransformPort[] sourcePorts = null;
		if (m_template != null) {
			sourcePorts = m_template.getSourcePorts();
			ports += sourcePorts.length;
		}
		IPortDescription[] portDesc = new IPortDescription[ports];
		if (sourcePorts != null) {
			for (int i = 0; i < sourcePorts.length; i++) {
				IPortDescription desc = createInputPortDescription(
						sourcePorts[i], i);
				// Data ports start at slot 1 because slot 0 is filled with the control port below.
				portDesc[i + 1] = desc;
			}
		}

		portDesc[0] = PortDescriptionFactory.getInstance()
				.createControlInputPortDescriptionForTransform(1);
		return portDesc;
	}

	@Override
	public IPortDescription[] getOutputPortDescriptions() {
		// Same layout as the input side: slot 0 for control, then one slot per template target
		// port.
		int ports = 1;
		IGeneratedTransformPort[] targetPorts = null;
		if (m_template != null) {
			targetPorts = m_template.getTargetPorts();
			ports += targetPorts.length;
		}
		IPortDescription[] portDesc = new IPortDescription[ports];
		if (targetPorts != null) {
			for (int i = 0; i < targetPorts.length; i++) {
				IPortDescription desc = createOutputPortDescription(
						targetPorts[i], i);
				portDesc[i + 1] = desc;
			}
		}

		portDesc[0] = PortDescriptionFactory.getInstance()
				.createControlOutputPortDescriptionForTransform(1);
		return portDesc;
	}

	private IPortDescription createOutputPortDescription(
			IGeneratedTransformPort gtPort, int index) {
		// The label joins the port's name and macro with " - ", and the macro is also passed as
		// its own argument.
		IPortDescription desc = PortDescriptionFactory.getInstance()
				.createDataOutputPortDescriptionForDataTransform(
						gtPort.getName() + " - " + gtPort.getMacro(),
						gtPort.getMacro(), 1, DEFAULT_TABLE_TYPES);
		// Recording the pair lets deleteOutputPort find this description again from its template
		// port.
		m_targetPorts.add(new PortDescriptionModel(gtPort, desc));
		return desc;
	}

	private IPortDescription createInputPortDescription(
			IGeneratedTransformPort gtPort, int index) {
		IPortDescription desc = PortDescriptionFactory.getInstance()
				.createDataInputPortDescriptionForDataTransform(
						gtPort.getName() + " - " + gtPort.getMacro(),
						gtPort.getMacro(), 1, DEFAULT_TABLE_TYPES);
		// Recording the pair lets deleteInputPort find this description again from its template
		// port.
		m_sourcePorts.add(new PortDescriptionModel(gtPort, desc));
		return desc;
	}

	@Override
	public boolean connectToInput(IObject obj, int portIndex) {
		// Port 0 goes to the superclass control handling. A physical table on data port n becomes
		// a data source of template source port n-1, so diagram port 2 binds template port 1.
		if (portIndex == 0) // control input port
		{
			return super.connectToInput(obj, portIndex);
		} else if (portIndex > 0 && obj instanceof IPhysicalTable) {
			m_transform.addDataSource(
					m_template.getSourcePorts()[portIndex - 1],
					(IPhysicalTable) obj);
			return true;
		}
		// Any other object type, or a negative index, is refused.
		return false;
	}

	@Override
	public boolean disconnectFromInput(IObject obj, int portIndex) {
		// Data port n removes the table from template source port n-1.
		if (portIndex == 0) // control input port
		{
			super.disconnectFromInput(obj, portIndex);
		} else if (portIndex > 0 && obj instanceof IDataObject) {
			m_transform
					.removeDataSource(m_template.getSourcePorts()[portIndex - 1],
							(IPhysicalTable) obj);
			return true;
		}
		return false;
	}

	@Override
	public boolean connectToOutput(IObject obj, int portIndex) {
		// Mirrors connectToInput for targets: a physical table on port n becomes a data target of
		// template target port n-1.
		if (portIndex == 0) // control output port
		{
			return super.connectToOutput(obj, portIndex);
		} else if (portIndex > 0 && obj instanceof IPhysicalTable) {
			m_transform.addDataTarget(
					m_template.getTargetPorts()[portIndex - 1],
					(IPhysicalTable) obj);
			return true;
		}
		return false;
	}

	@Override
	public boolean disconnectFromOutput(IObject obj, int portIndex) {
		// Data port n removes the table from template target port n-1.
		if (portIndex == 0) // control output port
		{
			super.disconnectFromOutput(obj, portIndex);
		} else if (portIndex > 0 && obj instanceof IDataObject) {
			m_transform
					.removeDataTarget(m_template.getTargetPorts()[portIndex - 1],
							(IPhysicalTable) obj);
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidConnectToInput(IObject obj, int portIndex) {
		// Any data object is accepted on any positive port here; the model's current sources are
		// not consulted.
		if (portIndex == 0) // control input port
		{
			return super.isValidConnectToInput(obj, portIndex);
		} else if (portIndex > 0 && obj instanceof IDataObject) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidConnectToOutput(IObject obj, int portIndex) {
		if (portIndex == 0) // control output port
		{
			return super.isValidConnectToOutput(obj, portIndex);
		} else if (portIndex > 0 && obj instanceof IDataObject) // not using 0
																 // based
																 // ports
		{
			// A data object already among the model's data targets is refused, so the same table
			// cannot be added as a target twice.
			if (!m_transform.containsInDataTargets((IDataObject) obj)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getInputPortIndex(IObject obj) {
		if (obj instanceof IPhysicalTable) {
			// Shifts the template's zero-based position by one to give a diagram port number.
			return m_template.findInSourcePorts((IPhysicalTable) obj) + 1; // don't
																		   // use
																		   // zero
																		   // based
																		   // ports
		} else {
			return -1;
		}
	}

	@Override
	public int[] getInputPortIndexes(IObject obj) {
		// Collects every template source port bound to this exact object, compared by identity. A
		// table on template ports 0 and 2 gives {1, 3}, and no match gives an empty array.
		List indPorts = new ArrayList();
		IGeneratedTransformPort[] ports = m_template.getSourcePorts();
		for (int i = 0; i < ports.length; i++) {
			if (ports[i].getTable() == obj) {
				indPorts.add(new Integer(i + 1)); // don't use zero based ports
			}
		}
		// Unboxes into an int array in the same ascending order.
		int[] portArray = new int[indPorts.size()];
		for (int i = 0; i < indPorts.size(); i++) {
			portArray[i] = (Integer) indPorts.get(i);
		}
		return portArray;
	}

	@Override
	public int[] getOutputPortIndexes(IObject obj) {
		// Same as getInputPortIndexes, but over the template's target ports.
		List indPorts = new ArrayList();
		IGeneratedTransformPort[] ports = m_template.getTargetPorts();
		for (int i = 0; i < ports.length; i++) {
			if (ports[i].getTable() == obj) {
				indPorts.add(new Integer(i + 1)); // don't use zero based ports
			}
		}
		int[] portArray = new int[indPorts.size()];
		for (int i = 0; i < indPorts.size(); i++) {
			portArray[i] = (Integer) indPorts.get(i);
		}
		return portArray;
	}

	@Override
	public boolean isValidToConnectInputOnRedraw(IObject obj) {
		// On redraw, a table is allowed only if it appears in exactly one source port, so a table
		// used twice or not at all returns false. Objects that are not tables are always allowed.
		if (obj instanceof IPhysicalTable) {
			return m_template.getNumberTimesTableUsedInSources((IPhysicalTable) obj) == 1;
		}
		return true;
	}

	@Override
	public boolean isValidToConnectOutputOnRedraw(IObject obj) {
		// The same rule as the input side, counted over the target ports.
		if (obj instanceof IPhysicalTable) {
			return m_template.getNumberTimesTableUsedInTargets((IPhysicalTable) obj) == 1;
		}
		return true;
	}

	@Override
	public int getOutputPortIndex(IObject obj) {
		if (obj instanceof IDataObject) {
			// Shifts the template's zero-based target position by one to give a diagram port
			// number.
			return m_template.findInTargetPorts((IPhysicalTable) obj) + 1; // don't
																		   // use
																		   // zero
																		   // based
																		   // ports
		} else {
			return -1;
		}
	}

	@Override
	protected WAPropertyTab[] getPropertyTabs() {
		try {
			// Tabs are shown in the order they are added: general, mappings, options, table
			// options (unless the name is SOAP or REST), process, pre/post code, parameters,
			// notes, then the advanced tabs.
			OptionsTab tabOptions = new OptionsTab(m_transform.getOptionModel(),
					m_transform.getHelpProduct(), m_transform.getHelpId(),
					m_transform.getHelpClass(), false);

			TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(
					m_transform, null, false);
			// Only the options tab gets a fixed preferred size, 700 by 500.
			tabOptions.setPreferredSize(new Dimension(700, 500));

			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_transform));
			lTabs.add(createMappingsTab(false));
			lTabs.add(tabOptions);
			if ((m_transform.getName().equalsIgnoreCase(SOAP_NODISPLAY) == false)
					&& (m_transform.getName().equalsIgnoreCase(REST_NODISPLAY) == false)) {
				lTabs.add(tableOptionsTab);
			}
			lTabs.add(new ProcessTab(m_transform, true, true));
			lTabs.add(new PrePostCodeTab(m_transform));
			lTabs.add(new ParameterTab(m_transform));
			lTabs.add(new NotesTab(m_transform));

			// add advance tabs last
			addAdvancedTabs(lTabs, m_transform, false);

			return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs
					.size()]);
		} catch (ServiceException e) {
			// Each caught failure is shown to the user as a message instead of being rethrown.
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (FileNotFoundException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		// Reached only after a caught exception, so the caller gets null rather than an array of
		// tabs.
		return null;
	}

	@Override
	public IPortDescription addInputPortDescription(Object obj) {
		IPortDescription desc = null;
		// An argument that is not a template port yields null, and nothing is recorded.
		if (obj != null && obj instanceof IGeneratedTransformPort) {
			// indexOf compares with equals and gives -1 for a port that is not among the
			// template's source ports.
			int index = Arrays.asList(m_template.getSourcePorts()).indexOf(obj);
			desc = createInputPortDescription((IGeneratedTransformPort) obj,
					index);
		}
		return desc;
	}

	@Override
	public IPortDescription addOutputPortDescription(Object obj) {
		IPortDescription desc = null;
		if (obj != null && obj instanceof IGeneratedTransformPort) {
			// Position among the template's target ports, found with equals, or -1 if the port is
			// absent.
			int index = Arrays.asList(m_template.getTargetPorts())
					.indexOf(obj);
			desc = createOutputPortDescription((IGeneratedTransformPort) obj,
					index);
		}
		return desc;
	}

	@Override
	public int deleteInputPort(Object obj) {
		int index = -1;
		if (obj != null && obj instanceof IGeneratedTransformPort) {
			// Searches the recorded pairs by identity of the template port. The first match is
			// removed, and its list position plus one is returned as the diagram port, so position
			// 0 gives port 1. No match, or an argument that is not a port, returns -1.
			for (int i = 0; i < m_sourcePorts.size(); i++) {
				PortDescriptionModel mdl = (PortDescriptionModel) m_sourcePorts
						.get(i);
				if (mdl.getTransformPort() == (IGeneratedTransformPort) obj) {
					m_sourcePorts.remove(mdl);
					return i + 1;
				}
			}
		}
		return index;
	}

	@Override
	public int deleteOutputPort(Object obj) {
		int index = -1;
		if (obj != null && obj instanceof IGeneratedTransformPort) {
			// Same search as deleteInputPort, run over the recorded target pairs.
			for (int i = 0; i < m_targetPorts.size(); i++) {
				PortDescriptionModel mdl = (PortDescriptionModel) m_targetPorts
						.get(i);
				if (mdl.getTransformPort() == (IGeneratedTransformPort) obj) {
					m_targetPorts.remove(mdl);
					return i + 1;
				}
			}
		}
		return index;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// // Invalid Message methods
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public String getInvalidConnectInputMessage(IObject obj, int portIndex) {
		// -1 asks about the next free source port. A message is returned only when no port is
		// free, and canPortBeAdded(true) decides between the plain message and the one that names
		// the transform.
		if (portIndex == -1) {
			IGeneratedTransformPort port = m_template
					.getNextAvailablePort(true);
			if (port == null) {
				if (m_template.canPortBeAdded(true)) {
					return bundle
							.getString("GeneratedTransformAdapter.NoInputDataPort.txt");
				} else {
					return bundle
							.formatString(
									"GeneratedTransformAdapter.NoInputDataPortToBeAdded.txt",
									m_transform.getName());
				}
			}
		} else if (portIndex > 0) {
			// As in the connect methods, portIndex is a diagram port number, so 1 is subtracted to
			// get the zero-based template index. A value of -1 means "next free port" and is
			// handled above.
			IGeneratedTransformPort port = m_template.getSourcePorts()[portIndex - 1];
			// A port already bound to a table gets the port-used message.
			if (port.getTable() != null) {
				return bundle
						.getString("GeneratedTransformAdapter.InputPortUsed.txt");
			}
		}
		// Every remaining case, including a free data port, uses the superclass message.
		return super.getInvalidConnectInputMessage(obj, portIndex);
	}

	@Override
	public String getInvalidConnectOutputMessage(IObject obj, int portIndex) {
		// Mirrors the input case for target ports, checking canPortBeAdded(false) when no target
		// port is free.
		if (portIndex == -1) {
			IGeneratedTransformPort port = m_template
					.getNextAvailablePort(false);
			if (port == null) {
				if (m_template.canPortBeAdded(false)) {
					return bundle
							.getString("GeneratedTransformAdapter.NoOutputDataPort.txt");
				} else {
					return bundle
							.formatString(
									"GeneratedTransformAdapter.NoOutputDataPortToBeAdded.txt",
									m_transform.getName());
				}
			}
		} else if (portIndex > 0) {
			IGeneratedTransformPort port = m_template.getTargetPorts()[portIndex - 1];
			// A target port already bound to a table gets the port-used message.
			if (port.getTable() != null) {
				return bundle
						.getString("GeneratedTransformAdapter.OutputPortUsed.txt");
			}
		}
		return super.getInvalidConnectOutputMessage(obj, portIndex);

	}

	/**
	 * Pairs a template port with the diagram description built for it, so the delete methods can
	 * map a template port back to its recorded position.
	 */
	private class PortDescriptionModel {
		private IGeneratedTransformPort m_gtPort;
		private IPortDescription m_visualPort;

		public PortDescriptionModel(IGeneratedTransformPort gtPort,
				IPortDescription visualPort) {
			m_gtPort = gtPort;
			m_visualPort = visualPort;
		}

		public IGeneratedTransformPort getTransformPort() {
			return m_gtPort;
		}

		public IPortDescription getVisualPort() {
			return m_visualPort;
		}
	}
}
