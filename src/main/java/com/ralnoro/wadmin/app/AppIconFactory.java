/*
 * Registers this application's icons on top of the workspace icon factory. String constants name
 * actions and one private type, and each is paired with an image fetched by resource key from a
 * bundle bound to this class. Both register methods call the superclass version first, then add
 * their own entries. Transformation icons are resolved on request instead. Generated and job
 * transformation IDs map to public-type icons, and any other ID is looked up through the
 * TransformManager singleton's TransformationType. Only sizes 16 and 24 are accepted.
 */
package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.job.transforms.GeneratedTransformModel;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractIconFactory;

import java.net.URL;

import javax.swing.Icon;

/**
 * getAppInstance casts the inherited static instance to this subclass, so it throws
 * ClassCastException whenever the installed factory is some other WsAbstractIconFactory type.
 */
public class AppIconFactory extends WsAbstractIconFactory {
	/**
	 * Resolved once when the class loads and shared by all instances. Every getIcon result below
	 * is cast to Icon, so a bundle entry of any other type fails with ClassCastException during
	 * registration rather than at lookup time.
	 */
	private static final WAdminResource bundle = WAdminResource
			.getBundle(AppIconFactory.class);

	/** Custom actions */
	public static final String REGISTER_TABLES_ACTION = "File:RegisterTables";

	/**
	 * Each action constant's text is the exact key handed to addIconForAction. Renaming a value
	 * moves its icon to a new key, and callers that pass the old string will no longer match.
	 */
	public static final String NEW_FOLDER_ACTION = "File:New:Folder";

	public static final String NEW_DOCUMENT_ACTION = "File:New:Document";

	public static final String NEW_EXTERNAL_FILE_ACTION = "File:New:ExternalFile";

	public static final String NEW_TRANSFORMATION_ACTION = "File:New:Transformation";

	public static final String NEW_JOB_ACTION = "File:New:Job";

	public static final String NEW_LIBRARY_ACTION = "File:New:Library";

	public static final String NEW_NOTE_ACTION = "File:New:Note";

	public static final String NEW_STORED_PROCESS_ACTION = "File:New:StoredProcess";

	public static final String NEW_TABLE_ACTION = "File:New:Table";

	public static final String NEW_CODE_ACTION = "File:New:Code";

	public static final String FIND_IN_FOLDERS_ACTION = "Edit:FindIn:Folders";

	public static final String CHECK_OUT_ACTION = "CheckOuts:CheckOut";

	public static final String CHECK_IN_ACTION = "CheckOuts:CheckIn";

	public static final String UNDO_CHECK_OUT_ACTION = "CheckOuts:UndoCheckOut";

	public static final String HISTORY_ACTION = "CheckOuts:History";

	/******************** Transformation Actions ********************/

	public static final String ASSIGN_RESTARTPOINT_ACTION = "Context:Assign as Restart-Point";

	/**
	 * The "Actions:", "Debug:", "Tools:" and "Common:" keys below follow the same colon-separated
	 * form as the File and CheckOuts keys. They are registered with no special handling.
	 */
	public static final String GENERATE_CODE_ACTION = "Actions:GenerateCode";

	public static final String MAP_COLUMNS_ACTION = "Actions:MapColumns";

	public static final String PROPAGATE_COLUMNS_ACTION = "Actions:PropagateColumns";

	public static final String PROPAGATE_SOURCES_TO_TARGETS_ACTION = "Actions:PropagateColumns:FromSources:ToTargets";

	public static final String PROPAGATE_TARGETS_TO_SOURCES_ACTION = "Actions:PropagateColumns:FromTargets:ToSources";

	public static final String NEW_STICKY_NOTE_ACTION = "Actions:StickyNote:Add";

	public static final String YELLOW_STICKY_NOTE_ACTION = "Actions:StickyNote:Yellow";

	public static final String BLUE_STICKY_NOTE_ACTION = "Actions:StickyNote:Blue";

	public static final String PINK_STICKY_NOTE_ACTION = "Actions:StickyNote:Pink";

	public static final String DEBUG_ACTION = "Debug:Debug";

	public static final String RUN_TO_SELECTED_TRANSFORMATION_ACTION = "Debug:RunToSelectedTransformation";

	public static final String RUN_FROM_TRANSFORMATION_ACTION = "Debug:RunFromSelectedTransformation";

	public static final String RUN_SELECTED_TRANSFORMATIONS_ACTION = "Debug:RunSelectedTransformations";

	public static final String CONTINUE_ACTION = "Debug:Continue";

	public static final String STEP_ACTION = "Debug:Step";

	public static final String SEARCH_ACTION = "Tools:Search";

	public static final String REPORTS_ACTION = "Tools:Reports";

	public static final String COMPARISON_RESULTS_ACTION = "Tools:ComparisonResults";

	public static final String CASCADE_ACTION = "Common:Cascade";

	public static final String ARRANGE_ALL_ACTION = "Common:Arrange";

	/**
	 * From here on the keys carry no colon prefix. They are still registered exactly like the
	 * prefixed ones, so the prefix has no effect on lookup in this class.
	 */
	public static final String TABLE_VIEW_ACTION = "TableView";

	public static final String DETAILS_VIEW_ACTION = "DetailsView";

	public static final String GRAPH_VIEW_ACTION = "GraphView";

	public static final String DETAILS_PANEL_ACTION = "DetailsPanel";

	public static final String MAP_SELECTED_COLUMNS_ACTION = "MapSelectedColumns";

	public static final String EXPRESSION_ACTION = "Expression";

	public static final String EXPAND_LEFT_PANEL_ACTION = "ExpandLeftPanel";

	public static final String EXPAND_RIGHT_PANEL_ACTION = "ExpandRightPanel";

	public static final String SHOW_BOTH_PANELS_ACTION = "ShowBothPanels";

	public static final String VIEW_DIFFERENCES_ACTION = "ViewDifferences";

	public static final String RECOMPARE_ACTION = "Recompare";

	public static final String APPLY_ACTION = "Apply";

	public static final String CA_IMPACT_ACTION = "ImpactAnalysis";

	public static final String CA_REVERSE_IMPACT_ACTION = "ReverseImpactAnalysis";

	public static final String NAVIGATE_UP_ACTION = "NavigateUp";

	public static final String OPTIONS_ACTION = "Options";

	public static final String CLEAR_ALL_ACTION = "ClearAll";

	public static final String PRINT_TO_FILE_ACTION = "PrintToFile";

	public static final String APPEND_ACTION = "Append";

	public static final String VALIDATE_ACTION = "Validate";

	public static final String AUTO_JOIN_ACTION = "AutoJoin";

	public static final String RUN_REPORT_ACTION = "RunReport";

	public static final String CHECK_DATABASE_ACTION = "CheckDatabase";

	/**
	 * The four drop-menu keys are registered in their own block at the end of
	 * registerIconsForActions.
	 */
	public static final String PROPAGATE_COLUMNS_DROP_MENU_ACTION = "PropagateColumnsDropMenu";

	public static final String EXPRESSION_DROP_MENU_ACTION = "ExpressionDropMenu";

	public static final String DELETE_DROP_MENU_ACTION = "DeleteDropMenu";

	public static final String NEW_KEY_DROP_MENU_ACTION = "NewKeyDropMenu";

	/** Private types */
	public static final String WORK_TABLE_TYPE = "Type:WorkTable";

	/**
	 * Static convenience accessor, so callers can reach the subclass-only methods such as
	 * getIconForTransformation without casting themselves.
	 */
	public static AppIconFactory getAppInstance() {
		return (AppIconFactory) getInstance();
	}

	/**
	 * No-argument form, delegating straight to the superclass constructor.
	 */
	public AppIconFactory() {
		super();
	}

	/**
	 * Hands the server interface to the superclass. This class never reads it again.
	 */
	public AppIconFactory(ServerInterface aServerInterface) {
		super(aServerInterface);
	}

	/**
	 * Calls the superclass first so its private-type icons are in place. It then adds the
	 * work-table type at both 16 and 24 pixels, the same two sizes the transformation lookups
	 * accept, so a 16 or 24 request for this type has an entry.
	 */
	protected void registerIconsForPrivateTypes() {
		super.registerIconsForPrivateTypes();

		addIconForPrivateType(WORK_TABLE_TYPE, 16, (Icon) bundle
				.getIcon("AppIconFactory.PrivateType.WorkTable.16.image"));
		addIconForPrivateType(WORK_TABLE_TYPE, 24, (Icon) bundle
				.getIcon("AppIconFactory.PrivateType.WorkTable.24.image"));
	}

	/**
	 * Calls the superclass first, then adds one icon per action constant declared above. Each call
	 * pairs a constant with a bundle key of the form "AppIconFactory.Action.<Name>.image".
	 */
	protected void registerIconsForActions() {
		super.registerIconsForActions();

		// Resource key names do not always mirror the constant or its value. For example,
		// ARRANGE_ALL_ACTION is "Common:Arrange" but reads "ArrangeAll". Edit the bundle key and
		// the constant separately.
		addIconForAction(REGISTER_TABLES_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.RegisterTables.image"));

		addIconForAction(NEW_FOLDER_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewFolder.image"));

		addIconForAction(NEW_DOCUMENT_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewDocument.image"));

		addIconForAction(NEW_EXTERNAL_FILE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewExternalFile.image"));

		addIconForAction(NEW_TRANSFORMATION_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewTransformation.image"));

		addIconForAction(NEW_JOB_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewJob.image"));

		addIconForAction(NEW_LIBRARY_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewLibrary.image"));

		addIconForAction(NEW_NOTE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewNote.image"));

		addIconForAction(NEW_STORED_PROCESS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewStoredProcess.image"));

		addIconForAction(NEW_TABLE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewTable.image"));

		addIconForAction(NEW_CODE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewCode.image"));

		addIconForAction(FIND_IN_FOLDERS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.FindInFolders.image"));

		addIconForAction(CHECK_OUT_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.CheckOut.image"));

		addIconForAction(CHECK_IN_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.CheckIn.image"));

		addIconForAction(UNDO_CHECK_OUT_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.UndoCheckOut.image"));

		addIconForAction(HISTORY_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.History.image"));

		addIconForAction(GENERATE_CODE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.GenerateCode.image"));

		// CHECK_DATABASE_ACTION is registered here among the code-generation entries, even though
		// its constant is declared near the end.
		addIconForAction(CHECK_DATABASE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.CheckDatabase.image"));

		addIconForAction(MAP_COLUMNS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.MapColumns.image"));

		addIconForAction(PROPAGATE_COLUMNS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.PropagateColumns.image"));

		addIconForAction(PROPAGATE_SOURCES_TO_TARGETS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.PropagateSourcesToTargets.image"));

		addIconForAction(PROPAGATE_TARGETS_TO_SOURCES_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.PropagateTargetsToSources.image"));

		addIconForAction(NEW_STICKY_NOTE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewStickyNote.image"));

		addIconForAction(YELLOW_STICKY_NOTE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.YellowStickyNote.image"));

		addIconForAction(BLUE_STICKY_NOTE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.BlueStickyNote.image"));

		addIconForAction(PINK_STICKY_NOTE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.PinkStickyNote.image"));

		addIconForAction(DEBUG_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Debug.image"));

		// Here the resource key shortens the constant's name:
		// RUN_TO_SELECTED_TRANSFORMATION_ACTION reads "RunToTransformation". The next two entries
		// likewise drop or reword "Selected".
		addIconForAction(RUN_TO_SELECTED_TRANSFORMATION_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.RunToTransformation.image"));

		addIconForAction(RUN_FROM_TRANSFORMATION_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.RunFromTransformation.image"));

		addIconForAction(RUN_SELECTED_TRANSFORMATIONS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.RunSelectedTransformations.image"));

		addIconForAction(STEP_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Step.image"));

		addIconForAction(CONTINUE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Continue.image"));

		addIconForAction(SEARCH_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Search.image"));

		addIconForAction(REPORTS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Reports.image"));

		addIconForAction(COMPARISON_RESULTS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ComparisonResults.image"));

		addIconForAction(CASCADE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Cascade.image"));

		addIconForAction(ARRANGE_ALL_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ArrangeAll.image"));

		// The action value contains spaces and a hyphen ("Assign as Restart-Point"). The bundle
		// key is the compact "AssignRestartPoint", so the two cannot be derived from each other.
		addIconForAction(ASSIGN_RESTARTPOINT_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.AssignRestartPoint.image"));

		addIconForAction(TABLE_VIEW_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.TableView.image"));

		addIconForAction(DETAILS_VIEW_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.DetailsView.image"));

		addIconForAction(GRAPH_VIEW_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.GraphView.image"));

		addIconForAction(DETAILS_PANEL_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.DetailsPanel.image"));

		addIconForAction(MAP_SELECTED_COLUMNS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.MapSelectedColumns.image"));

		addIconForAction(EXPRESSION_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Expression.image"));

		addIconForAction(EXPAND_LEFT_PANEL_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ExpandLeftPanel.image"));

		addIconForAction(EXPAND_RIGHT_PANEL_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ExpandRightPanel.image"));

		addIconForAction(SHOW_BOTH_PANELS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ShowBothPanels.image"));

		addIconForAction(VIEW_DIFFERENCES_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ViewDifferences.image"));

		addIconForAction(RECOMPARE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Recompare.image"));

		addIconForAction(APPLY_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Apply.image"));

		addIconForAction(CA_IMPACT_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ImpactAnalysis.image"));

		addIconForAction(CA_REVERSE_IMPACT_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ReverseImpactAnalysis.image"));

		addIconForAction(NAVIGATE_UP_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NavigateUp.image"));

		addIconForAction(OPTIONS_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Options.image"));

		addIconForAction(CLEAR_ALL_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ClearAll.image"));

		addIconForAction(PRINT_TO_FILE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.PrintToFile.image"));

		addIconForAction(APPEND_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Append.image"));

		addIconForAction(VALIDATE_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.Validate.image"));

		addIconForAction(AUTO_JOIN_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.AutoJoin.image"));

		addIconForAction(RUN_REPORT_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.RunReport.image"));

		// Drop Menus
		addIconForAction(PROPAGATE_COLUMNS_DROP_MENU_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.PropagateColumnsDropMenu.image"));

		addIconForAction(EXPRESSION_DROP_MENU_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.ExpressionDropMenu.image"));

		addIconForAction(DELETE_DROP_MENU_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.DeleteDropMenu.image"));

		addIconForAction(NEW_KEY_DROP_MENU_ACTION, (Icon) bundle
				.getIcon("AppIconFactory.Action.NewKeyDropMenu.image"));

	}

	/**
	 * Defaults to the 16-pixel icon. Passing 24 to the two-argument form gives the larger one.
	 */
	public Icon getIconForTransformation(String sTransformationTypeID) {
		return getIconForTransformation(sTransformationTypeID, 16);
	}

	/**
	 * Validates the size before any lookup, so a bad size always throws even for an unknown ID.
	 * For example, ("anyId", 32) throws IllegalArgumentException, while ("anyId", 24) proceeds.
	 * The message names SIZE_16 and SIZE_24, but the test compares against the literals 16 and 24.
	 */
	public Icon getIconForTransformation(String sTransformationTypeID, int eSize) {
		if ((eSize != 16) && (eSize != 24)) {
			throw new IllegalArgumentException(
					"Size must be SIZE_16 or SIZE_24");
		}

		// Generated and job transformations use the public type icons
		if (GeneratedTransformModel.getTransformTypeID().equals(
				sTransformationTypeID))
			return getIconForPublicType("GeneratedTransform", eSize);

		if (JobTransformModel.getTransformTypeID().equals(
				sTransformationTypeID))
			return getIconForPublicType("Job", eSize);

		// All remaining IDs are looked up in the TransformManager singleton. The icon is then
		// whatever that TransformationType holds for the requested size.
		TransformationType typeModel = TransformManager.getInstance()
				.getTransformationType(sTransformationTypeID);

		// An ID unknown to TransformManager yields null, so callers must handle a missing icon
		// rather than expect an exception.
		return (typeModel == null) ? null : typeModel.getIcon(eSize);
	}

	/**
	 * URL counterpart of the one-argument icon lookup, fixed to size 16.
	 */
	public URL getIconURLForTransformation(String sTransformationType) {
		return getIconURLForTransformation(sTransformationType, 16);
	}

	/**
	 * Applies the same 16-or-24 check as getIconForTransformation. Unlike that method, it has no
	 * generated or job special case: every ID, including those two, goes straight to
	 * TransformManager. So the URL for a generated or job ID comes from the manager's entry, not
	 * from the public-type icon the Icon lookup returns.
	 */
	public URL getIconURLForTransformation(String sTransformationType, int eSize) {
		if ((eSize != 16) && (eSize != 24)) {
			throw new IllegalArgumentException(
					"Size must be SIZE_16 or SIZE_24");
		}

		TransformationType typeModel = TransformManager.getInstance()
				.getTransformationType(sTransformationType);
		// Returns null when TransformManager has no type for the given ID. Otherwise it returns
		// that type's URL for the validated size.
		return (typeModel == null) ? null : typeModel.getIconURL(eSize);
	}
}
