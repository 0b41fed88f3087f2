package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <code>NewGroupWizard</code> a wizard for creating a new group
 * 
 */
public class NewGroupWizard implements NewObjectInterface {

	// Plugin Variables
	protected WAWizardDialog m_wizardDialog;
	protected WATransitionWizardModel m_wizardModel;
	/**
	 * These initializers read the static bundle declared below. Static fields are set when the
	 * class is loaded, before any instance initializer runs, so the bundle is ready by then.
	 */
	protected String m_name = bundle.getString("NewGroupWizard.pluginname.txt");
	protected ImageIcon m_icon = (ImageIcon) bundle.getImageIcon("Common.ClosedTree.image");
	protected String m_tooltip = bundle.getString("NewGroupWizard.ToolTip.txt");
	protected String m_category = "";

	private static WAdminResource bundle = WAdminResource.getBundle(NewGroupWizard.class);

	/**
	 * Constructor.
	 * 
	 */
	public NewGroupWizard() {
		super();
	}

	/**
	 * Returns the description of the Plugin. The Plugin framework will use this
	 * description to build the New folder dialog.
	 * 
	 * @return <code>String</code> The string describing this plugin.
	 */
	public String getDescription() {
		return bundle.getString("NewGroupWizard.description.txt");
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
		// Uses the no-argument tab constructor, which leaves the group type at GROUPTYPE_GENERIC
		// (0).
		m_wizardDialog.addTab(bundle.getString("NewGroupWizardTab.Title.txt"), "NewGroupWizardtab2",
				new NewGroupWizardTab(), "gen_name_description.gif", image, false);

		image = (ImageIcon) bundle.getImageIcon("NewGroupWizardTab.FinishTab.image");
		m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "NewGroupWizardtab3",
				new WizardFinishTab(), "gen_summary.gif", image, true);

		// We add the transition to the wizard model.
		String[][] transitionList = { { "NewGroupWizardtab2", "NEXT", "NewGroupWizardtab3" } };
		wizardModel.addTransitions(transitionList);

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
