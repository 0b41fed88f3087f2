package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <code>NewGroupTypeWizard</code> a wizard for creating a new group type
 * 
 */
public class NewGroupTypeWizard implements NewObjectInterface {

	/**
	 * This reads the bundle of NewGroupWizard, not of this class, so all keys used here must be
	 * defined in that bundle.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(NewGroupWizard.class);

	// Plugin Variables
	protected WAWizardDialog m_wizardDialog;
	protected WATransitionWizardModel m_wizardModel;
	protected String m_name;
	protected ImageIcon m_icon;
	protected String m_tooltip;
	protected String m_category;

	protected String m_sDesc;
	protected int m_iGroupType;

	/**
	 * Constructor.
	 * 
	 */
	public NewGroupTypeWizard(String sPrefix, int iGroupType) {
		super();
		// sPrefix selects the bundle keys. For a prefix P, the keys P.pluginname.txt,
		// P.icon.image, P.ToolTip.txt and P.Category.txt must all exist.
		m_name = bundle.getString(sPrefix + ".pluginname.txt");
		m_icon = (ImageIcon) bundle.getImageIcon(sPrefix + ".icon.image");

		m_tooltip = bundle.getString(sPrefix + ".ToolTip.txt");
		m_category = bundle.getString(sPrefix + ".Category.txt");
		// Only the key is stored. The description text is looked up each time getDescription is
		// called.
		m_sDesc = sPrefix + ".description.txt";
		// iGroupType is the group type that is handed to NewGroupWizardTab to set its
		// m_groupType.
		m_iGroupType = iGroupType;
	}

	/**
	 * Returns the description of the Plugin. The Plugin framework will use this
	 * description to build the New folder dialog.
	 * 
	 * @return <code>String</code> The string describing this plugin.
	 */
	public String getDescription() {
		return bundle.getString(m_sDesc);
	}

	/**
	 * All plugins must implement initPlugin.
	 */
	public void initPlugin() {

	}

	/**
	 * All plugins must implement dispose.
	 */
	public void dispose() {

	}

	/**
	 * <code>getName</code> gets the user-friendly name of a Plugin. This
	 * string will be used by the plugin framework to display the Plugin in the
	 * New object dialog.
	 * 
	 * @return <code>String</code> The name of the object.
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * <code>setName</code> allow us to modify the name of the
	 * <code>MDObject</code>.
	 * 
	 * @param name
	 *            Name of the Metadata object.
	 */
	public void setName(String name) {
		m_name = name;
	}

	/**
	 * <code>initializeWizard</code> is where all the tabs are added to the
	 * wizard. The wizard frame will be passed in for the plugin to add tabs. It
	 * also pass in a blank wizard model with nothing in it (zero tab). Generally
	 * you would add a default createdTab and finishtab, followed by the
	 * necessary tabs for the creation step for a particular object.
	 * 
	 * @param wizardDialog
	 *            The tab container.
	 * @param wizardModel
	 *            The state machine.
	 * @returns true
	 */
	public boolean initializeWizard(WAWizardDialog wizardDialog,
			WATransitionWizardModel wizardModel) {
		m_wizardDialog = wizardDialog;
		m_wizardModel = wizardModel;

		// Setup the tabs for the new group wizard.
		ImageIcon image = (ImageIcon) bundle.getImageIcon("NewGroupWizardTab.image");
		// The internal tab names passed here must match the names in the transition list,
		// getInitialTabName and getLastTabNames.
		m_wizardDialog.addTab(bundle.getString("NewGroupWizardTab.Title.txt"), "NewGroupWizardtab2",
				new NewGroupWizardTab(m_iGroupType), "gen_name_description.gif", image, false);

		image = (ImageIcon) bundle.getImageIcon("gen_target_location.image");
		GroupWizardTab groupTab = new GroupWizardTab();
		// The flag is stored before the grouping tab is added, so it is already in the wizard data
		// when that tab reads it.
		m_wizardDialog.addWizardData("NEWFOLDERWIZARD", Boolean.TRUE);
		m_wizardDialog.addTab(bundle.getString("GroupWizardTab.Title.txt"), "GroupingTab", groupTab,
				"gen_target_location.gif", image, true);

		image = (ImageIcon) bundle.getImageIcon("NewGroupWizardTab.FinishTab.image");
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewGroupWizardtab3",
				new WizardFinishTab(), "gen_summary.gif", image, true);

		// We add the transition to the wizard model.
		String[][] transitionList = {
				{"NewGroupWizardtab2", "NEXT", "GroupingTab"},
				{"GroupingTab", "NEXT", "NewGroupWizardtab3"}};

		wizardModel.addTransitions(transitionList);

		// Repeats the assignment made at the top of the method; the stored model does not change.
		m_wizardModel = wizardModel;
		return true;
	}

	/**
	 * <code>getInitialTabName</code> returns the tab where the wizard should
	 * start on.
	 * 
	 * @return the initial tab name
	 */
	public String getInitialTabName() {
		return "NewGroupWizardtab2";
	}

	/**
	 * <code>getLastTabNames</code>.
	 * 
	 * @return the final tab name
	 */
	public String[] getLastTabNames() {
		String[] value = { "NewGroupWizardtab3" };
		return value;
	}

	/**
	 * <code>getIcon</code> returns the icon associated with the Plugin. This
	 * will be used in the plugin dialog.
	 * 
	 * @return the icon associated with it.
	 */
	public Icon getIcon() {
		return m_icon;
	}

	/**
	 * <code>getToolTip</code> returns the tool-tip associated with the Plugin.
	 * This will be used in the plugin dialog.
	 * 
	 * @return the tool-tip associated with it.
	 */
	public String getToolTip() {
		return m_tooltip;
	}

	/**
	 * <code>getCategory</code> returns the category of this Plugin. It allows
	 * us to categorize the Plugins based on this category grouping.
	 * 
	 * @return a string describing the category.
	 */
	public String getCategory() {
		return m_category;
	}
}
