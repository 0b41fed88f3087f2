package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The transform properties of a generated transformation: how many inputs and outputs it takes
 * and the templates (ports) defined for them, edited in a MacroOptionsTemplatesPanel. Shown as a
 * page of the MacroPluginWizard and as a tab of the MacroPluginPropertiesView.
 */
public class MacroOptionsTransformPropertiesPanel extends WAPanel
	{
	private static WAdminResource bundle = WAdminResource.getBundle(MacroOptionsTransformPropertiesPanel.class);

	// The wizard the panel is a page of; null on a property sheet.
	private WAWizardDialog m_parent;
	private Prototype m_oMetadata;
	private MacroOptionsTemplatesPanel m_pnlTemplates;

	/**
	 * A wizard page; the transformation is handed in with setMetadataObject once it is created.
	 */
	public MacroOptionsTransformPropertiesPanel(WAWizardDialog parent)
		{
		m_parent = parent;
		initialize();
		}

	/**
	 * A property sheet tab of an existing transformation.
	 */
	public MacroOptionsTransformPropertiesPanel(Prototype oMetadata)
		{
		m_oMetadata = oMetadata;
		initialize();
		}

	protected void initialize()
		{
		// From the wizard constructor m_oMetadata is still null here, until setMetadataObject
		// hands it in.
		m_pnlTemplates = new MacroOptionsTemplatesPanel(m_oMetadata);
		listenForDataChangesTo(m_pnlTemplates);
		setLayout(new BorderLayout());
		add(m_pnlTemplates, BorderLayout.NORTH);
		}

	public void setMetadataObject(Prototype oMetadata)
		{
		m_oMetadata = oMetadata;
		// The templates panel keeps its own reference, so both are updated.
		m_pnlTemplates.setMetadataObject(oMetadata);
		}

	public MacroOptionsTemplatesPanel getTemplatesPanel()
		{
		return m_pnlTemplates;
		}

	public void populateStore()
	throws MdException, RemoteException
		{
		// The templates panel fills its store before the base panel does.
		m_pnlTemplates.populateStore();
		super.populateStore();
		}

	/**
	 * Shows the inputs, outputs and templates saved on the transformation. A wizard's new
	 * transformation has none saved yet, so its page keeps the panel's defaults.
	 */
	public void moveDataToView()
	throws MdException, RemoteException
		{
		// m_parent is null only on a property sheet; the view is left alone without a
		// transformation.
		if (m_parent == null && m_oMetadata != null)
			m_pnlTemplates.moveDataToView();
		}

	public void moveDataToStore()
	throws MdException, RemoteException
		{
		m_pnlTemplates.moveDataToStore();
		setDataChanged(false);
		}

	public boolean validateData()
		{
		return m_pnlTemplates.validateData();
		}

	public void setEditable(boolean bEditable)
		{
		super.setEditable(bEditable);
		m_pnlTemplates.setEditable(bEditable);
		}

	public int getMinOutputs()
		{
		return m_pnlTemplates.getMinOutputs();
		}

	public List getListOfMacroNames(boolean bIsInputTemplate)
		{
		return m_pnlTemplates.getListOfMacroNames(bIsInputTemplate);
		}

	/**
	 * The wizard's summary of the inputs and outputs: their minimum and maximum counts and each
	 * template's prompt and macro name; a side without multiple templates is named as having none.
	 */
	public String createFinishString()
		{
		StringBuffer temp = new StringBuffer();
		appendFinishString(temp, true, m_pnlTemplates.getMinInputs(), m_pnlTemplates.getMaxInputs());
		appendFinishString(temp, false, m_pnlTemplates.getMinOutputs(), m_pnlTemplates.getMaxOutputs());
		return temp.toString();
		}

	private void appendFinishString(StringBuffer temp, boolean bIsInputTemplate, int min, int max)
		{
		List names = m_pnlTemplates.getListOfMacroNames(bIsInputTemplate);
		List prompts = m_pnlTemplates.getListOfMacroPrompts(bIsInputTemplate);
		String sSide = bIsInputTemplate ? "INPUTS" : "OUTPUTS"; //$NON-NLS-1$ //$NON-NLS-2$
		if (names == null)
			{
			// The key is built from the side, e.g.
			// MacroOptionsTransformPropertiesPanel.NOINPUTS.FINISH.txt for inputs without
			// templates.
			temp.append(bundle.getString("MacroOptionsTransformPropertiesPanel.NO" + sSide + ".FINISH.txt")).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
			}
		// E.g. for outputs the key is MacroOptionsTransformPropertiesPanel.OUTPUTS.FINISH.txt,
		// filled with min and max as text.
		temp.append(bundle.formatString("MacroOptionsTransformPropertiesPanel." + sSide + ".FINISH.txt", //$NON-NLS-1$ //$NON-NLS-2$
			Integer.toString(min), Integer.toString(max))).append("\n"); //$NON-NLS-1$
		for (int i = 0; i < names.size(); i++)
			{
			// A missing prompt, or a null prompt list, prints as an empty prompt.
			String sPrompt = prompts != null && i < prompts.size() ? (String) prompts.get(i) : ""; //$NON-NLS-1$
			temp.append(bundle.formatString("MacroOptionsTransformPropertiesPanel.TEMPLATE.FINISH.txt", sPrompt, (String) names.get(i))).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
