/*
 * Edits the forecast settings of an HPF transform in a Swing tab. A dual list picks the forecast
 * columns, and text fields, combo boxes and check boxes hold alpha, the use bound, the model and
 * its selection criterion, holdout size and percent, the intermittent demand limit, the transform
 * and median estimation. moveDataToView loads every widget from m_hpf with change listening off;
 * afterwards combo and check box actions, focus-lost handlers and the list data listener write
 * each edit back to m_hpf. A model listener registered in the constructor pushes model change
 * events back into the widgets, and m_bEditHappening keeps column events caused by this tab's own
 * list edits from being applied twice. validateData checks ranges before values are committed, and
 * saveSettingsAndCleanUp detaches the listeners.
 */
package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.hpf.HPFTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WADecimalTextField;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The HPF transformation detailed Forecast panel.
 */

public class ForecastPropertyTab extends WAPropertyTab {
	/**
	 * Shared by all instances and the inner classes for the tab name, labels, tool tips, mnemonics
	 * and every error message shown by validateData.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(ForecastPropertyTab.class);

	/**
	 * The transform being edited; every setter call from this tab goes to it, and its getModel()
	 * supplies the compound undo grouping and the change events.
	 */
	private HPFTransformModel m_hpf;

	private WATextArea m_txtAreaForecast;

	private DualListSelector m_dlsForecastVars;

	/**
	 * List model behind the selector's source side; DualListener treats an element added here as a
	 * column removed from the forecast.
	 */
	private DefaultListModel m_lstAvailForecastVars;

	/**
	 * List model behind the selector's target side; an element added here is added to the model's
	 * forecast columns unless it is already present.
	 */
	private DefaultListModel m_lstSelectedForecastVars;

	/**
	 * Columns shown as available after the last setupModels; if the possible columns come back
	 * null it keeps its previous contents.
	 */
	private List m_arrSourceNumericColumns = new ArrayList();

	/**
	 * Columns shown as selected after the last setupModels; resetToDefaultValues moves exactly
	 * these back to the source side of the selector.
	 */
	private List m_arrSelectedNumericColumns = new ArrayList();

	private JLabel m_lblAlpha;

	private WADecimalTextField m_txtAlpha;

	private JLabel m_lblUse;

	private WAComboBox m_cmbUse;

	private JCheckBox m_chkReplace;

	private JPanel m_panModel;

	private TitledBorder m_titledBorder;

	private JLabel m_lblModel;

	private WAComboBox m_cmbModel;

	private JLabel m_lblModelSelect;

	private WAComboBox m_cmbModelSelect;

	private JLabel m_lblHoldout;

	private WAIntTextField m_txtHoldout;

	private JLabel m_lblHoldoutPct;

	private WADecimalTextField m_txtHoldoutPct;

	private JLabel m_lblIntermittent;

	private WADecimalTextField m_txtIntermittent;

	private JLabel m_lblTransform;

	private WAComboBox m_cmbTransform;

	private JCheckBox m_chkMedian;

	private JButton m_butReset;

	private NameValueComboBoxModel m_useList;

	private NameValueComboBoxModel m_selectList;

	private NameValueComboBoxModel m_modelList;

	private NameValueComboBoxModel m_transformList;

	/**
	 * Built at field initialization, ahead of the constructor body, because initialize hands it to
	 * createTextButton and setEditable toggles it.
	 */
	private cResetDefaultsAction m_resetDefaultsAction = new cResetDefaultsAction();

	private IModelListener m_lsnrModel;

	private FocusListener m_lsnrFocus;

	private DualListener m_lsnrDual;

	private WsAbstractAction m_actModel;

	private WsAbstractAction m_actModelSelect;

	private WsAbstractAction m_actTransform;

	private WsAbstractAction m_actUse;

	private WsAbstractToggleAction m_actMedian;

	private WsAbstractToggleAction m_actReplaceMissing;

	/**
	 * True only while DualListener.intervalAdded is writing forecast columns to m_hpf, so
	 * ModelListener ignores the ForecastColumnAdded and ForecastColumnRemoved events those writes
	 * raise instead of moving the column a second time.
	 */
	private boolean m_bEditHappening;

	public ForecastPropertyTab(HPFTransformModel hpf) {
		m_hpf = hpf;
		setName(bundle.getString("ForecastPropertyTab.Name.txt"));
		setHelpTopic("forecast_tab");

		// Registered before the widgets are built and kept until saveSettingsAndCleanUp removes
		// it; the widgets hold no model values until moveDataToView is called.
		m_lsnrModel = new ModelListener();
		hpf.getModel().addModelListener(m_lsnrModel);

		initialize();

		// The preferred size is kept small; the grid weights stretch the selector and the filler
		// panel when more room is given.
		setPreferredSize(new Dimension(200, 200));
		m_bEditHappening = false;
	}

	/**
	 * Creates models and UI components and lays out the panel.
	 */
	public void initialize() {
		// The keys passed to addItem are the strings the transform's getters return and its
		// setters receive, since selection moves between widget and model only through
		// setSelectedValue and getSelectedValue.
		m_useList = new NameValueComboBoxModel("ForecastPropertyTab.Use", true);
		m_useList.addItem("LOWER").addItem("PREDICT").addItem("UPPER");

		m_selectList = new NameValueComboBoxModel(
				"ForecastPropertyTab.Select", true);
		m_selectList.addItem("AADJRSQ").addItem("ADJRSQ").addItem("AIC")
				.addItem("APC").addItem("GMAPE").addItem("GMAPPE")
				.addItem("GMASPE").addItem("GMRAE").addItem("MAE")
				.addItem("MAPE").addItem("MAPPE").addItem("MAXERR")
				.addItem("MAXPE").addItem("MAXPPE").addItem("MAXRE")
				.addItem("MAXSPE").addItem("MDAPE").addItem("MDAPPE")
				.addItem("MDASPE").addItem("MDRAE").addItem("ME")
				.addItem("MINERR").addItem("MINPE").addItem("MINPPE")
				.addItem("MINRE").addItem("MINSPE").addItem("MPE")
				.addItem("MRAE").addItem("MRE").addItem("MSE").addItem("MSPE")
				.addItem("MSPPE").addItem("RMSE").addItem("RSQUARE")
				.addItem("RWRSQ").addItem("SBC").addItem("SMAPE")
				.addItem("SSE").addItem("UMSE").addItem("URMSE");

		m_modelList = new NameValueComboBoxModel("ForecastPropertyTab.Model",
				true);
		m_modelList.addItem("ADDWINTERS").addItem("BEST").addItem("BESTALL")
				.addItem("BESTN").addItem("BESTS").addItem("DAMPTREND")
				.addItem("DOUBLE").addItem("IDM").addItem("LINEAR")
				.addItem("NONE").addItem("SIMPLE").addItem("SEASONAL")
				.addItem("WINTERS");

		m_transformList = new NameValueComboBoxModel(
				"ForecastPropertyTab.Transform", true);
		// BOXCOX(n) is listed literally; picked unchanged it fails validateData, because the text
		// between the parentheses is "n", parsing fails and the sentinel -999 is out of range, so
		// the user must type an integer in place of n in the editable combo.
		m_transformList.addItem("AUTO").addItem("BOXCOX(n)").addItem("LOG")
				.addItem("LOGISTIC").addItem("NONE").addItem("SQRT");

		m_lsnrFocus = new cFocusListener();

		m_txtAreaForecast = new WATextArea();
		m_txtAreaForecast.setBehavior(1);
		m_txtAreaForecast.setText(bundle
				.getString("ForecastPropertyTab.ForecastVars.SelectAll.txt"));
		m_txtAreaForecast.setAutosize(true);
		// The selector is built with the job model and gets IColumn-aware renderers on both sides
		// so columns show by name.
		m_dlsForecastVars = new HPFDualListSelector(m_hpf.getModel());
		m_dlsForecastVars.setSourceCellRenderer(new cListCellRenderer());
		m_dlsForecastVars.setSourceLabel(bundle
				.getString("ForecastPropertyTab.ForecastVarsSource.txt"));
		m_dlsForecastVars.getSourceComponent().setToolTipText(
				bundle.getString("ForecastPropertyTab.ForecastVarsSource.tip"));
		((JLabel) m_dlsForecastVars.getSourceLabelComponent())
				.setDisplayedMnemonic(bundle.getString(
						"ForecastPropertyTab.ForecastVarsSource.mnem")
						.charAt(0));
		m_dlsForecastVars.setTargetCellRenderer(new cListCellRenderer());
		m_dlsForecastVars.setTargetLabel(bundle
				.getString("ForecastPropertyTab.ForecastVarsTarget.txt"));
		m_dlsForecastVars.getTargetComponent().setToolTipText(
				bundle.getString("ForecastPropertyTab.ForecastVarsTarget.tip"));
		((JLabel) m_dlsForecastVars.getTargetLabelComponent())
				.setDisplayedMnemonic(bundle.getString(
						"ForecastPropertyTab.ForecastVarsTarget.mnem")
						.charAt(0));
		m_dlsForecastVars.setDragAndDropEnabled(false);
		m_dlsForecastVars.setAlternatingSingleButtonStyle(false);
		// Both list models get the same DualListener, which tells the two apart by the event
		// source.
		m_lstSelectedForecastVars = new DefaultListModel();
		m_lstAvailForecastVars = new DefaultListModel();
		m_dlsForecastVars.setModel(m_lstAvailForecastVars);
		m_dlsForecastVars.setTargetModel(m_lstSelectedForecastVars);
		m_lsnrDual = new DualListener();
		m_lstAvailForecastVars.addListDataListener(m_lsnrDual);
		m_lstSelectedForecastVars.addListDataListener(m_lsnrDual);

		// Must run before the widgets below are built, since the combo boxes and check boxes are
		// wired to m_actUse, m_actModel and the other actions, which are still null until this
		// call.
		createActions();

		m_txtAlpha = new WADecimalTextField();
		m_lblAlpha = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtAlpha, bundle, "ForecastPropertyTab.Alpha");

		listenForDataChangesTo(m_txtAlpha);
		m_txtAlpha.addFocusListener(m_lsnrFocus);

		m_cmbUse = new WAComboBox();
		m_cmbUse.setModel(m_useList);
		m_lblUse = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbUse,
				bundle, "ForecastPropertyTab.Use");
		listenForDataChangesTo(m_cmbUse);
		m_cmbUse.addActionListener(m_actUse);

		m_chkReplace = WsUIUtilities.createCheckBox(m_actReplaceMissing);
		listenForDataChangesTo(m_chkReplace);

		m_cmbModel = new WAComboBox();
		m_cmbModel.setModel(m_modelList);
		m_lblModel = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbModel,
				bundle, "ForecastPropertyTab.Model");
		// Added ahead of m_actModel and without a listening check, so the enabled state of the
		// intermittent field and the transform combo follows every action event the model combo
		// fires, including those fired while listening is off.
		m_cmbModel.addActionListener(new cModelActionListener());
		listenForDataChangesTo(m_cmbModel);
		m_cmbModel.addActionListener(m_actModel);

		m_cmbModelSelect = new WAComboBox();
		m_cmbModelSelect.setModel(m_selectList);
		m_lblModelSelect = WsUIUtilities.createLabelAndToolTipForComponent(
				m_cmbModelSelect, bundle, "ForecastPropertyTab.ModelSelect");
		listenForDataChangesTo(m_cmbModelSelect);
		m_cmbModelSelect.addActionListener(m_actModelSelect);

		m_txtHoldout = new WAIntTextField();
		m_lblHoldout = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtHoldout, bundle, "ForecastPropertyTab.Holdout");
		// Each insert or removal in the holdout text re-evaluates whether the holdout percent
		// field is enabled, so typing "0" disables it and typing "5" enables it at once.
		m_txtHoldout.getDocument().addDocumentListener(new cHoldoutListener());
		listenForDataChangesTo(m_txtHoldout);
		m_txtHoldout.addFocusListener(m_lsnrFocus);

		m_txtHoldoutPct = new WADecimalTextField();
		m_lblHoldoutPct = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtHoldoutPct, bundle, "ForecastPropertyTab.HoldoutPct");
		listenForDataChangesTo(m_txtHoldoutPct);
		m_txtHoldoutPct.addFocusListener(m_lsnrFocus);

		m_txtIntermittent = new WADecimalTextField();
		m_lblIntermittent = WsUIUtilities.createLabelAndToolTipForComponent(
				m_txtIntermittent, bundle, "ForecastPropertyTab.Intermittent");
		listenForDataChangesTo(m_txtIntermittent);
		m_txtIntermittent.addFocusListener(m_lsnrFocus);

		m_cmbTransform = new WAComboBox();
		m_cmbTransform.setModel(m_transformList);
		m_lblTransform = WsUIUtilities.createLabelAndToolTipForComponent(
				m_cmbTransform, bundle, "ForecastPropertyTab.Transform");
		// Editable so a Box-Cox parameter can be typed; a typed value reaches the model through
		// m_actTransform and is checked again in validateData.
		m_cmbTransform.setEditable(true);
		listenForDataChangesTo(m_cmbTransform);
		m_cmbTransform.addActionListener(m_actTransform);

		m_chkMedian = WsUIUtilities.createCheckBox(m_actMedian);
		listenForDataChangesTo(m_chkMedian);

		m_panModel = new JPanel();
		m_titledBorder = WsUIUtilities.createTitledBorder(bundle
				.getString("ForecastPropertyTab.ModelPanel.title.txt"));
		m_panModel.setBorder(m_titledBorder);

		m_butReset = WsUIUtilities.createTextButton(m_resetDefaultsAction);

		// Layout Components
		setLayout(new GridBagLayout());
		m_panModel.setLayout(new GridBagLayout());
		// The tab uses a four-column grid: the description on row 0, the selector on row 1 taking
		// extra width and height, alpha and use on row 2, the replace check box on row 3, the
		// model panel on row 4, a filler on row 5 and the reset button on row 6.
		this.add(m_txtAreaForecast, new GridBagConstraints(0, 0, 4, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		this.add(m_dlsForecastVars, new GridBagConstraints(0, 1, 4, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 0), 0, 0));
		this.add(m_lblAlpha, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));
		this.add(m_txtAlpha, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		this.add(m_lblUse, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));
		this.add(m_cmbUse, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));
		this.add(m_chkReplace, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));

		this.add(m_panModel, new GridBagConstraints(0, 4, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 0, 0), 0, 0));
		// The model panel repeats the four-column pattern of label, field, label, field, and only
		// the field columns are weighted, so labels keep their natural width.
		m_panModel.add(m_lblModel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		m_panModel.add(m_cmbModel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 5), 0, 0));
		m_panModel.add(m_lblModelSelect, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		m_panModel.add(m_cmbModelSelect, new GridBagConstraints(3, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		m_panModel.add(m_lblHoldout, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5), 0, 0));
		m_panModel.add(m_txtHoldout, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_panModel.add(m_lblHoldoutPct, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		m_panModel.add(m_txtHoldoutPct, new GridBagConstraints(3, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		m_panModel.add(m_lblIntermittent, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		m_panModel.add(m_txtIntermittent, new GridBagConstraints(1, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_panModel.add(m_lblTransform, new GridBagConstraints(2, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		m_panModel.add(m_cmbTransform, new GridBagConstraints(3, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		m_panModel.add(m_chkMedian, new GridBagConstraints(0, 3, 4, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));
		// This empty panel shares the spare height with the selector, which keeps the reset button
		// pinned to the bottom right corner.
		this.add(new JPanel(), new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(
						5, 0, 0, 0), 0, 0));
		this.add(m_butReset, new GridBagConstraints(0, 6, 4, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
	}

	/**
	 * Sets up the available/selected forecast column lists.
	 */
	@SuppressWarnings("unchecked")
	private void setupModels() throws MdException, RemoteException {
		// Selected columns that are no longer possible are dropped, the remaining ones are taken
		// out of the available list, and both list models are rebuilt. Example: possible [A, B, C]
		// and forecast [B, D] give selected [B] and available [A, C].
		List possibleColumns = m_hpf.getPossibleForecastColumns();
		// Copied into a new list so the retainAll below does not alter the transform's own
		// forecast column list.
		List forecastColumns = new ArrayList(m_hpf.getForecastColumns());

		// When there are no possible columns the previous lists are kept; before any earlier call
		// has filled them they are empty.
		if (possibleColumns != null) {
			m_arrSourceNumericColumns = possibleColumns;

			if (forecastColumns == null || forecastColumns.isEmpty()) {
				m_arrSelectedNumericColumns = new ArrayList();
			} else {
				// remove anything from the selected list that no longer would be
				// possible
				// to avoid putting something that is not on the available list,
				// to the
				// selected list.
				forecastColumns.retainAll(possibleColumns);
				m_arrSelectedNumericColumns = new ArrayList(forecastColumns);
				m_arrSourceNumericColumns.removeAll(m_arrSelectedNumericColumns);
			}
		}

		// DualListener does not check isListeningForChanges, so rebuilding raises intervalAdded
		// for each list: available columns are removed from the forecast columns and selected ones
		// are added only when absent. When possible columns were returned, no available column is
		// in the forecast list and every selected one already is, so these writes leave it
		// unchanged but mark the tab changed.
		m_lstAvailForecastVars.removeAllElements();
		m_lstSelectedForecastVars.removeAllElements();
		for (int i = 0; i < m_arrSourceNumericColumns.size(); i++) {
			m_lstAvailForecastVars.addElement(m_arrSourceNumericColumns.get(i));
		}

		for (int i = 0; i < m_arrSelectedNumericColumns.size(); i++) {
			m_lstSelectedForecastVars
					.addElement(m_arrSelectedNumericColumns.get(i));
		}
	}

	/**
	 * Creates the action objects that initialize wires to the combo boxes and check boxes; it is
	 * called from initialize before any of those widgets exist.
	 */
	protected void createActions() {
		m_actMedian = new cMedianCheckBoxAction();
		m_actReplaceMissing = new cReplaceMissingCheckBoxAction();
		m_actTransform = new cTransformComboBoxAction();
		m_actModel = new cModelComboBoxAction();
		m_actModelSelect = new cModelSelectComboBoxAction();
		m_actUse = new cUseComboBoxAction();
	}

	public void moveDataToView() throws MdException, RemoteException {
		// Listening is off while values are pushed so the combo actions, which return early when
		// not listening, do not write the same values back to m_hpf.
		setListeningForChanges(false);

		setupModels();

		double alpha = m_hpf.getAlpha();
		// Formatted with the default locale's NumberFormat, which keeps at most three fraction
		// digits, so an alpha of 0.12345 shows as "0.123".
		m_txtAlpha.setText(NumberFormat.getInstance().format(alpha));

		m_useList.setSelectedValue(m_hpf.getUse());
		m_chkReplace.setSelected(m_hpf.isReplaceMissing());
		m_modelList.setSelectedValue(m_hpf.getModelOption());
		m_selectList.setSelectedValue(m_hpf.getModelSelection());
		m_txtHoldout.setText(Integer.toString(m_hpf.getHoldout()));

		double holdoutpct = m_hpf.getHoldoutPercent();
		m_txtHoldoutPct.setValue(holdoutpct);
		double intermittent = m_hpf.getIntermittent();
		m_txtIntermittent.setValue(intermittent);

		m_transformList.setSelectedValue(m_hpf.getTransform());
		m_chkMedian.setSelected(m_hpf.isEstimateMedian());

		// Listening resumes first and the dirty flag is cleared last, because the list rebuild in
		// setupModels marked the tab changed.
		setListeningForChanges(true);

		setDataChanged(false);
	}

	/**
	 * Stores the four text fields in the order alpha, holdout, holdout percent, intermittent
	 * inside one try block, so the first unparsable field stops itself and every later field from
	 * being stored. Example: with holdout "abc", alpha is stored and the other three keep their
	 * old model values. Combo and check box values are not written here because their actions
	 * already set them on change.
	 */
	public void moveDataToStore() throws MdException, RemoteException {
		double dTemp;
		try {
			dTemp = m_txtAlpha.getValue();
			m_hpf.setAlpha(dTemp);
			dTemp = m_txtHoldout.getValue2();
			m_hpf.setHoldout((int) dTemp);

			dTemp = m_txtHoldoutPct.getValue();
			m_hpf.setHoldoutPercent(dTemp);

			dTemp = m_txtIntermittent.getValue();
			m_hpf.setIntermittent(dTemp);
		} catch (WADecimalTextField.IllegalDecimalException m) {
			// Nothing, only set the value if it is valid, else it will keep the
			// old value.
		} catch (WAIntTextField.IllegalIntegerException m) {
			// Nothing, only set the value if it is valid, else it will keep the
			// old value.
		}
	}

	/**
	 * This tab fails validation if the alpha parameter is not in the range [0,
	 * 1], or if the intermittent demand limit is not greater than 1, or if the
	 * Transform option is BOXCOX(n) where n is not a number in the range [-5,
	 * 5].
	 */
	public boolean validateData() {
		// Checks run in a fixed order: intermittent parses, holdout parses, holdout percent
		// parses, alpha is in range, intermittent exceeds 1, then the transform. The first failure
		// shows a message, moves focus to the offending field and returns false.
		double intermittent = 0;
		try {
			intermittent = m_txtIntermittent.getValue();
		} catch (WADecimalTextField.IllegalDecimalException exc) {
			MessageUtil.displayMessage(bundle.formatString(
					"Common.Decimal.Error.txt", m_txtIntermittent.getText()),
					JOptionPane.ERROR_MESSAGE);
			m_txtIntermittent.requestFocus();
			return false;
		}
		try {
			m_txtHoldout.getValue2();
		} catch (WAIntTextField.IllegalIntegerException exc) {
			MessageUtil.displayMessage(bundle.formatString(
					"Common.Integer.Error.txt", m_txtHoldout.getText()),
					JOptionPane.ERROR_MESSAGE);
			m_txtHoldout.requestFocus();
			return false;
		}

		// Alpha is a decimal, Holdout is an integer.
		try {
			m_txtHoldoutPct.getValue();
		} catch (WADecimalTextField.IllegalDecimalException exc) {
			MessageUtil.displayMessage(bundle.formatString(
					"Common.Decimal.Error.txt", m_txtHoldoutPct.getText()),
					JOptionPane.ERROR_MESSAGE);
			m_txtHoldoutPct.requestFocus();
			return false;
		}

		// Alpha can be blank or a number in range [0, 1]
		if (m_txtAlpha.getText().length() > 0) {
			try {
				double alpha = m_txtAlpha.getValue();
				if (alpha < 0 || alpha > 1) {
					MessageUtil.displayMessage(bundle
							.getString("ForecastPropertyTab.Alpha.Error.txt"),
							JOptionPane.ERROR_MESSAGE);
					m_txtAlpha.requestFocus();
					return false;
				}
			} catch (WADecimalTextField.IllegalDecimalException exc) {

				MessageUtil.displayMessage(bundle.formatString(
						"Common.Decimal.Error.txt", m_txtAlpha.getText()),
						JOptionPane.ERROR_MESSAGE);
				m_txtAlpha.requestFocus();
				return false;
			}
		}

		// The parsed intermittent value is checked here even when its field is disabled because
		// the model is not BESTALL; the default 1.25 passes while 1 fails.
		if (intermittent <= 1) {
			MessageUtil.displayMessage(bundle
					.getString("ForecastPropertyTab.Intermittent.Error.txt"),
					JOptionPane.ERROR_MESSAGE);
			m_txtIntermittent.requestFocus();
			return false;
		}

		// Any selected value containing BOXCOX takes this branch, even when the transform combo is
		// disabled.
		if (m_transformList.getSelectedValue().indexOf("BOXCOX") > -1) {
			// if the Transform option contains BOXCOX, the parameter to BOXCOX
			// has to be an integer between -5 and 5, inclusively.
			String boxValue = m_transformList.getSelectedValue();
			int transform;
			// Index 6 must be "(", and only the text from index 7 up to the first ")" is parsed.
			// Example: "BOXCOX(-5)" yields -5 and passes, "BOXCOX(6)" yields 6 and fails, "BOXCOX
			// 2" fails the "(" test.
			if ((boxValue.length() > 6) && (boxValue.charAt(6) == '(')
					&& (boxValue.indexOf(")") > 6)) {
				boxValue = boxValue.substring(7, boxValue.indexOf(")"));
				try {
					transform = Integer.parseInt(boxValue);
				} catch (NumberFormatException exc) {
					// -999 lies outside [-5, 5], so any parameter that is not an integer fails the
					// range test below.
					transform = -999;
				}
			} else {
				transform = -999;
			}
			if (transform < -5 || transform > 5) {
				MessageUtil.displayMessage(bundle
						.getString("ForecastPropertyTab.Transform.BoxCox.Error.txt"),
						JOptionPane.ERROR_MESSAGE);
				m_cmbTransform.requestFocus();
				return false;
			}
		} else if (m_cmbTransform.isEnabled()
				&& !m_transformList.getValueList().contains(
						m_transformList.getSelectedValue())) {
			// A typed value outside the key list, such as "EXP", is rejected only while the combo
			// is enabled; with the model set to IDM the combo is disabled and the value is not
			// checked.
			MessageUtil.displayMessage(
					bundle.getString("ForecastPropertyTab.Transform.Error.txt"),
					JOptionPane.ERROR_MESSAGE);
			m_cmbTransform.requestFocus();
			return false;
		}
		return true;
	}

	public void setEditable(boolean editable) {
		super.setEditable(editable);

		// Every input, the reset button and its action follow the flag, including the fields whose
		// enabling otherwise depends on the holdout value and the model option.
		m_dlsForecastVars.setEnabled(editable);
		m_txtAlpha.setEnabled(editable);
		m_cmbUse.setEnabled(editable);
		m_chkReplace.setEnabled(editable);
		m_cmbModel.setEnabled(editable);
		m_cmbModelSelect.setEnabled(editable);
		m_txtHoldout.setEnabled(editable);
		m_txtHoldoutPct.setEnabled(editable);
		m_txtIntermittent.setEnabled(editable);
		m_cmbTransform.setEnabled(editable);
		m_chkMedian.setEnabled(editable);
		m_butReset.setEnabled(editable);
		m_resetDefaultsAction.setEnabled(editable);
	}

	// If you enter anything but 0 in the Holdout, then enable the
	// HoldoutPct.
	private void setHoldoutPctEnabled() {
		// An empty holdout also disables the percent field; otherwise the field follows
		// editability, so a read-only tab keeps it disabled even for holdout 12.
		if (((m_txtHoldout.getText().length() == 0) || m_txtHoldout.getValue() == 0)) {
			m_txtHoldoutPct.setEnabled(false);
		} else {
			m_txtHoldoutPct.setEnabled(isEditable());
		}
	}

	// Intermittent demand limit should only be enabled if the Model option
	// is BESTALL. Also, the Transform option should be uneditable if the
	// Model option selected is IDM.
	private void setModelComponentsEnabled() {
		// Both widgets also require isEditable, so a read-only tab keeps them disabled whatever
		// the model option. BESTALL enables both, IDM disables both, and BEST enables only the
		// transform.
		String modelSelection = m_modelList.getSelectedValue();

		m_txtIntermittent.setEnabled(modelSelection.equals("BESTALL")
				&& isEditable());
		m_cmbTransform.setEnabled(!modelSelection.equals("IDM")
				&& isEditable());
	}

	/**
	 * Resets the settings to their default values.
	 */
	private void resetToDefaultValues() {
		// All resets and column removals are grouped in one compound undoable, closed in finally
		// so the group is ended even when a setter throws.
		m_hpf.getModel().startCompoundUndoable();
		try {
			// Defaults: alpha 0.05, use PREDICT, model BEST with RMSE selection, holdout 0,
			// holdout percent 100, intermittent 1.25 (which passes the greater-than-1 check),
			// transform NONE, and neither median estimation nor replacement of missing values.
			m_hpf.setAlpha(0.05);
			m_hpf.setUse("PREDICT");
			m_hpf.setReplaceMissing(false);
			m_hpf.setModelOption("BEST");
			m_hpf.setModelSelection("RMSE");
			m_hpf.setHoldout(0);
			m_hpf.setHoldoutPercent(100);
			m_hpf.setIntermittent(1.25);
			m_hpf.setTransform("NONE");
			m_hpf.setEstimateMedian(false);
			// Walks from the last selected element to the first, reading index i - 1; with three
			// selected columns it removes indices 2, 1, 0. Any ForecastColumnRemoved event raised
			// here arrives with m_bEditHappening false, so ModelListener moves that column in the
			// selector.
			for (int i = m_lstSelectedForecastVars.size(); i > 0; i--) {
				IColumn oColumn = (IColumn) m_lstSelectedForecastVars
						.getElementAt(i - 1);
				m_hpf
						.getForecastColumns().remove(
								oColumn);
			}
		} finally {
			m_hpf.getModel().endCompoundUndoable();
		}

		// Runs after the undoable is closed and moves the selection loaded by the last setupModels
		// back to the source side.
		m_dlsForecastVars.transferToSourceModel(m_arrSelectedNumericColumns
				.toArray());
	}

	/**
	 * Make the value renderered properly in the lists
	 */
	public class cListCellRenderer extends DefaultListCellRenderer {
		/**
		 * IColumn values show their name; any other value keeps the text the default renderer gave
		 * it, and the renderer itself is returned for reuse across rows.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int iRow, boolean bSelected, boolean bHasFocus) {
			super.getListCellRendererComponent(list, value, iRow, bSelected,
					bHasFocus);

			if (value instanceof IColumn) {
				IColumn oColumn = (IColumn) value;
				setText(oColumn.getName());
			}

			return this;
		}
	}

	/**
	 * Sets the values in the HPF model when a text field loses focus.
	 */
	private class cFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}

		/**
		 * Pushes only the field that lost focus to m_hpf, and invalid text leaves the old model
		 * value. If the model then reports AlphaChanged, ModelListener rewrites the alpha text in
		 * three-digit format, so "0.12345" reads "0.123" after leaving the field.
		 */
		public void focusLost(FocusEvent e) {
			try {
				if (e.getComponent() == m_txtAlpha) {
					m_hpf.setAlpha(m_txtAlpha.getValue());
				} else if (e.getComponent() == m_txtHoldout) {
					m_hpf.setHoldout(m_txtHoldout.getValue2());
				} else if (e.getComponent() == m_txtHoldoutPct) {
					m_hpf.setHoldoutPercent(m_txtHoldoutPct.getValue());
				} else if (e.getComponent() == m_txtIntermittent) {
					m_hpf.setIntermittent(m_txtIntermittent.getValue());
				}
			} catch (WADecimalTextField.IllegalDecimalException m) {
				// Nothing, only set the value if it is valid, else it will keep
				// the
				// old value.
			} catch (WAIntTextField.IllegalIntegerException m) {
				// Nothing, only set the value if it is valid, else it will keep
				// the
				// old value.
			}
		}
	}

	private class ModelListener implements IModelListener {
		public void modelChanged(ModelEvent ev) {
			// Matches event types case-insensitively against fixed names and refreshes only the
			// matching widget from m_hpf; unknown types are ignored.
			String sType = ev.getType();

			if (sType
					.compareToIgnoreCase("HPFTransform:ReplaceMissingChanged") == 0) {
				m_chkReplace.setSelected(m_hpf.isReplaceMissing());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:EstimateMedianChanged") == 0) {
				m_chkMedian.setSelected(m_hpf.isEstimateMedian());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:UseChanged") == 0) {
				m_useList.setSelectedValue(m_hpf.getUse());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:ModelOptionChanged") == 0) {
				m_modelList.setSelectedValue(m_hpf.getModelOption());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:ModelSelectionChanged") == 0) {
				m_selectList.setSelectedValue(m_hpf.getModelSelection());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:TransformChanged") == 0) {
				m_transformList.setSelectedValue(m_hpf.getTransform());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:AlphaChanged") == 0) {
				m_txtAlpha.setText(NumberFormat.getInstance().format(
						m_hpf.getAlpha()));
			} else if (sType
					.compareToIgnoreCase("HPFTransform:HoldoutChanged") == 0) {
				// Setting this text fires the holdout document listener, so the holdout percent
				// field's enabled state follows the model value.
				m_txtHoldout.setText(Integer.toString(m_hpf.getHoldout()));
			} else if (sType
					.compareToIgnoreCase("HPFTransform:HoldoutPercentChanged") == 0) {
				m_txtHoldoutPct.setValue(m_hpf.getHoldoutPercent());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:IntermittentChanged") == 0) {
				m_txtIntermittent.setValue(m_hpf.getIntermittent());
			} else if (sType
					.compareToIgnoreCase("HPFTransform:ForecastColumnAdded") == 0) {
				// Don't need to refresh again
				if (m_bEditHappening)
					return;
				// The event data is the single column that changed; it is moved in the selector as
				// a one-element array.
				IColumn col = (IColumn) ev.getData();
				m_dlsForecastVars.transferToTargetModel(new IColumn[] { col });
			} else if (sType
					.compareToIgnoreCase("HPFTransform:ForecastColumnRemoved") == 0) {
				// Don't need to refresh again
				if (m_bEditHappening)
					return;
				IColumn col = (IColumn) ev.getData();
				m_dlsForecastVars.transferToSourceModel(new IColumn[] { col });
			}
		}
	}

	protected class cUseComboBoxAction extends WsAbstractAction {
		public void actionPerformed(ActionEvent e) {
			// Returns early while moveDataToView loads values, so selections set in code are not
			// written back to m_hpf.
			if (! isListeningForChanges())
				return;
			
			m_hpf.setUse(m_useList.getSelectedValue());
		}
	}

	protected class cModelComboBoxAction extends WsAbstractAction {
		public void actionPerformed(ActionEvent e) {
			if (! isListeningForChanges())
				return;
			
			m_hpf.setModelOption(m_modelList.getSelectedValue());
		}
	}

	protected class cModelSelectComboBoxAction extends WsAbstractAction {
		public void actionPerformed(ActionEvent e) {
			if (! isListeningForChanges())
				return;
			
			m_hpf.setModelSelection(m_selectList.getSelectedValue());
		}
	}

	protected class cTransformComboBoxAction extends WsAbstractAction {
		public void actionPerformed(ActionEvent e) {
			if (! isListeningForChanges())
				return;
			
			try {
				// If the transform rejects the text with IllegalArgumentException, its message is
				// shown, the combo goes back to the model's current transform and focus returns to
				// it.
				m_hpf.setTransform(m_transformList.getSelectedValue());
			} catch (IllegalArgumentException iae) {
				MessageUtil.displayMessage(iae.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				m_transformList.setSelectedItem(m_hpf.getTransform());
				m_cmbTransform.requestFocus();
			}
		}
	}

	/**
	 * Publish Model Changes.
	 */
	protected class cMedianCheckBoxAction extends WsAbstractToggleAction {
		public cMedianCheckBoxAction() {
			super(bundle, "ForecastPropertyTab.Median", 0);
		}

		/**
		 * No listening check is needed: JCheckBox.setSelected, used by moveDataToView and
		 * ModelListener, fires no action event, so only user clicks reach this.
		 */
		public void actionPerformed(ActionEvent event) {
			m_hpf.setEstimateMedian(m_chkMedian.isSelected());
		}
	}

	/**
	 * Publish Model Changes.
	 */
	protected class cReplaceMissingCheckBoxAction extends
			WsAbstractToggleAction {
		public cReplaceMissingCheckBoxAction() {
			super(bundle, "ForecastPropertyTab.ReplaceMissing", 0);
		}

		/**
		 * Same pattern as the median action, for the replace-missing flag.
		 */
		public void actionPerformed(ActionEvent event) {
			m_hpf.setReplaceMissing(m_chkReplace.isSelected());
		}
	}

	private class DualListener implements ListDataListener {

		/**
		 * Element edits only mark the tab changed and do not touch m_hpf.
		 */
		public void contentsChanged(ListDataEvent e) {
			setDataChanged(true);
		}

		/**
		 * Columns added to the selected list are added to the forecast columns when absent, and
		 * columns added to the available list are removed from them. Moving X and Y together
		 * arrives as one interval from index0 to index1 and lands in one compound undoable.
		 */
		public void intervalAdded(ListDataEvent e) {
			setDataChanged(true);

			// Update the model's forecast columns within a single compound
			// undoable.
			m_hpf.getModel().startCompoundUndoable();
			try {
				// Set inside the try so the finally clears it even if a model call throws.
				m_bEditHappening = true;

				if (m_lstSelectedForecastVars == e.getSource()) {
					for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
						IColumn oColumn = (IColumn) m_lstSelectedForecastVars
								.getElementAt(i);

						if (!m_hpf.getForecastColumns()
								.contains(oColumn)) {
							m_hpf.getForecastColumns()
									.add(oColumn);
						}
					}
				} else if (m_lstAvailForecastVars == e.getSource()) {
					for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
						IColumn oColumn = (IColumn) m_lstAvailForecastVars
								.getElementAt(i);

						m_hpf.getForecastColumns().remove(
								oColumn);
					}
				}
			} finally {
				m_bEditHappening = false;
				m_hpf.getModel().endCompoundUndoable();
			}
		}

		/**
		 * Removals are ignored; the model is updated from the add side of each move.
		 */
		public void intervalRemoved(ListDataEvent e) {
		}
	}

	private class cHoldoutListener implements DocumentListener {

		/**
		 * Both text insertion and removal re-run the holdout percent check; attribute changes do
		 * not alter the text.
		 */
		public void insertUpdate(DocumentEvent e) {
			setHoldoutPctEnabled();
		}

		public void removeUpdate(DocumentEvent e) {
			setHoldoutPctEnabled();
		}

		public void changedUpdate(DocumentEvent e) {
			// nothing to do
		}
	}

	private class cModelActionListener implements ActionListener {
		/**
		 * Re-applies the model-dependent enabling on every action event from the model combo.
		 */
		public void actionPerformed(ActionEvent e) {
			setModelComponentsEnabled();
		}
	}

	private class cResetDefaultsAction extends WsAbstractAction {
		public cResetDefaultsAction() {
			// Uses the shared "PropertyTab.Reset" resource key for its text.
			super(bundle, "PropertyTab.Reset");
		}

		public void actionPerformed(ActionEvent event) {
			resetToDefaultValues();
		}
	}

	// Remove listeners before leaving the panel.
	public void saveSettingsAndCleanUp() {
		// Remove model listeners
		m_hpf.getModel().removeModelListener(m_lsnrModel);

		// Remove value transferring focus listeners
		m_txtAlpha.removeFocusListener(m_lsnrFocus);
		m_txtHoldout.removeFocusListener(m_lsnrFocus);
		m_txtHoldoutPct.removeFocusListener(m_lsnrFocus);
		m_txtIntermittent.removeFocusListener(m_lsnrFocus);

		// Remove actions that listen to UI components changing
		m_chkMedian.removeActionListener(m_actMedian);
		m_chkReplace.removeActionListener(m_actReplaceMissing);
		m_cmbTransform.removeActionListener(m_actTransform);
		m_cmbModel.removeActionListener(m_actModel);
		m_cmbModelSelect.removeActionListener(m_actModelSelect);
		m_cmbUse.removeActionListener(m_actUse);

		// Remove listeners to UI components changing
		m_lstAvailForecastVars.removeListDataListener(m_lsnrDual);
		m_lstSelectedForecastVars.removeListDataListener(m_lsnrDual);

		// The base cleanup runs last, after this tab's model, focus, action and list listeners are
		// detached.
		super.saveSettingsAndCleanUp();
	}
}
