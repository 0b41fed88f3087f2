/*
 * Builds the application window's Swing actions, menu bar, main toolbar and right-click popup
 * menus, all keyed by the colon-separated string constants declared below. The constructor fills a
 * table that translates legacy popup keys, registers a listener that shows or hides menus and
 * toolbar as a connection opens or closes, and decides from the loaded plugins whether archive
 * items appear. createActions registers every action and sets icons; the menu, toolbar and
 * New-menu builders then look those actions up by key and read the plugin action array that
 * createActions stores, so they depend on it running first. Popup menus are rebuilt on each
 * request from section helpers that add an item only when its action reports itself valid for the
 * given context, collapse runs of separators, and finally bold the selection's default action.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.wadmin.plugins.ShortcutInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsWindowMenuManager;
import com.ralnoro.workspace.connection.ConnectionChangeListener;
import com.ralnoro.workspace.connection.ConnectionManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.ArchiveCorePluginInterface;
import com.ralnoro.workspace.plugins.ContextMenuPluginInterface;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;
import com.ralnoro.workspace.plugins.NewMenuPluginInterface;
import com.ralnoro.workspace.plugins.ToolsMenuPluginInterface;
import com.ralnoro.workspace.plugins.VersionControlPluginInterface;
import com.ralnoro.workspace.visuals.SubmitType;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * This class generates all actions, menus, and toolbars for the Workspace
 * application.
 * <p>
 *
 * Icons are created by a factory class and are applied in the
 * {@link #createActions} method.
 */
public class AppActionsManager extends WsAbstractApplicationActionsManager {

  // Must refer to this AppActionsManager.class to use correct bundle
  private static final WAdminResource bundle =
    WAdminResource.getBundle(AppActionsManager.class);

  //-- File menu --
  /** File */
  public static final String FILE = "File";
  /** File:New */
  public static final String FILE_NEW = "File:New";
  /** File:New:Folder */
  public static final String FILE_NEW_FOLDER = "File:New:Folder";
  /** File:New:Job */
  public static final String FILE_NEW_JOB = "File:New:Job";
  /** File:New:Table */
  public static final String FILE_NEW_TABLE = "File:New:Table";
  /** File:New:Transformation */
  public static final String FILE_NEW_TRANSFORMATION = "File:New:Transformation";
  /** File:New:External File */
  public static final String FILE_NEW_EXTERNAL_FILE = "File:New:ExternalFile";
  /** File:New:External File:Delimited */
  public static final String FILE_NEW_EXTERNAL_FILE_DELIMITED = "File:New:ExternalFile:Delimited";
  /** File:New:External File:Fixed Width */
  public static final String FILE_NEW_EXTERNAL_FILE_FIXED_WIDTH = "File:New:ExternalFile:FixedWidth";
  /** File:New:External File:User Written */
  public static final String FILE_NEW_EXTERNAL_FILE_USER_WRITTEN = "File:New:ExternalFile:UserWritten";
  /** File:New:Library */
  public static final String FILE_NEW_LIBRARY = "File:New:Library";
  /** File:New:Document */
  public static final String FILE_NEW_DOCUMENT = "File:New:Document";
  /** File:New:Note */
  public static final String FILE_NEW_NOTE = "File:New:Note";
  /** File:New:StoredProcess */
  public static final String FILE_NEW_STORED_PROCESS = "File:New:StoredProcess";
  /** File:New:Code */
  public static final String FILE_NEW_CODE = "File:New:Code";
  /** File:Open */
  public static final String FILE_OPEN = "File:Open";
  /** File:Open:Selected Objects */
  public static final String FILE_OPEN_SELECTED_OBJECTS = "File:Open:SelectedObjects";
  /** File:Open:External File as Table */
  public static final String FILE_OPEN_EXTERNAL_FILE_AS_TABLE = "File:Open:ExternalFileAsTable";
  /** File:Open:SASCode */
  public static final String FILE_OPEN_SAS_CODE = "File:Open:SASCode";
  /** File:Open:SASCode:Local */
  public static final String FILE_OPEN_SAS_CODE_LOCAL = "File:Open:SASCode:Local";
  /** File:Open:SASCode:Remote */
  public static final String FILE_OPEN_SAS_CODE_REMOTE = "File:Open:SASCode:Remote";
  /** File:Close */
  public static final String FILE_CLOSE = "File:Close";
  /** File:Save */
  public static final String FILE_SAVE = "File:Save";
  /** File:Save As */
  public static final String FILE_SAVE_AS = "File:SaveAs";
  /** File:Save As:Local */
  public static final String FILE_SAVE_AS_LOCAL = "File:SaveAs:Local";
  /** File:Save As:Remote */
  public static final String FILE_SAVE_AS_REMOTE = "File:SaveAs:Remote";
  /** File:Save Diagram As Image */
  public static final String FILE_SAVE_DIAGRAM_AS_IMAGE = "File:SaveDiagramAsImage";
  /** Common:SaveCurrentImage */
  public static final String FILE_SAVE_DIAGRAM_AS_IMAGE_CURRENT = "Common:SaveCurrentImage";
  /** File:Save Diagram As Image Entire */
  public static final String FILE_SAVE_DIAGRAM_AS_IMAGE_ENTIRE = "File:SaveDiagramAsImageEntire";
  /** File:Save Copy */
  public static final String FILE_SAVE_COPY = "File:SaveCopy";
  /** File:Save Copy:Local */
  public static final String FILE_SAVE_COPY_LOCAL = "File:SaveCopy:Local";
  /** File:Save Copy:Remote */
  public static final String FILE_SAVE_COPY_REMOTE = "File:SaveCopy:Remote";
  /** File:Register Tables */
  public static final String FILE_REGISTER_TABLES = "File:RegisterTables";
  /** File:Import */
  public static final String FILE_IMPORT = "File:Import";
  /** File:Import:SAS Package */
  public static final String FILE_IMPORT_SAS_PACKAGE = "File:Import:SASPackage";
  /** File:Import:Metadata */
  public static final String FILE_IMPORT_METADATA = "File:Import:Metadata";
  /** File:Import:SAS Code */
  public static final String FILE_IMPORT_SASCODE = "File:Import:SASCode";
  /** File:Export */
  public static final String FILE_EXPORT = "File:Export";
  /** File:Export:SAS Package */
  public static final String FILE_EXPORT_SAS_PACKAGE = "File:Export:SASPackage";
  /** File:Export:Metadata */
  public static final String FILE_EXPORT_METADATA = "File:Export:Metadata";
  /** File:Archive as SAS Package */
  public static final String FILE_ARCHIVE_AS_SAS_PACKAGE = "File:ArchiveAsSASPackage";
  /** File:Archived SAS Packages */
  public static final String FILE_ARCHIVED_SAS_PACKAGES = "File:ArchivedSASPackages";
  /** File:View Lineage */
  public static final String FILE_VIEW_LINEAGE = "File:ViewLineage";
  /** File:Compare */
  public static final String FILE_COMPARE = "File:Compare";
  /** File:Page Setup */
  public static final String FILE_PAGE_SETUP = "File:PageSetup";
  /** Common:Print */
  public static final String FILE_PRINT = "Common:Print";
  /** File:Connection Profile */
  public static final String FILE_CONNECTION_PROFILE = "File:ConnectionProfile";
  /** File:Exit */
  public static final String FILE_EXIT = "File:Exit";
  //-- Edit menu --
  /** Edit */
  public static final String EDIT = "Edit";
  /** Common:Undo */
  public static final String EDIT_UNDO = "Common:Undo";
  /** Common:Redo */
  public static final String EDIT_REDO = "Common:Redo";
  /** Edit:Cut */
  public static final String EDIT_CUT = "Edit:Cut";
  /** Common:Copy */
  public static final String EDIT_COPY = "Common:Copy";
  /** Common:Paste */
  public static final String EDIT_PASTE = "Common:Paste";
  /** Common:Paste Special */
  public static final String EDIT_PASTE_SPECIAL = "Common:PasteSpecial";
  /** Common:Delete */
  public static final String EDIT_DELETE = "Common:Delete";
  /** Common:Rename */
  public static final String EDIT_RENAME = "Common:Rename";
  /** Edit:Copy To Folder */
  public static final String EDIT_COPY_TO_FOLDER = "Edit:CopyToFolder";
  /** Edit:Move To Folder */
  public static final String EDIT_MOVE_TO_FOLDER = "Edit:MoveToFolder";
  /** Edit:Select All */
  public static final String EDIT_SELECT_ALL = "Edit:SelectAll";
  /** Edit:Find In */
  public static final String EDIT_FIND_IN = "Edit:FindIn";
  /** Edit:Find In:Folders */
  public static final String EDIT_FIND_IN_FOLDERS = "Edit:FindIn:Folders";
  /** Edit:Find In:Transformations */
  public static final String EDIT_FIND_IN_TRANSFORMATIONS = "Edit:FindIn:Transformations";
  /** Edit:Find In:Code */
  public static final String EDIT_FIND_IN_CODE = "Edit:FindIn:Code";
  /** Edit:Find In:Log */
  public static final String EDIT_FIND_IN_LOG = "Edit:FindIn:Log";
  /** Edit:Find In:Status */
  public static final String EDIT_FIND_IN_STATUS = "Edit:FindIn:Status";
  /** Edit:Find In:Warnings and Errors */
  public static final String EDIT_FIND_IN_WARNINGS_AND_ERRORS = "Edit:FindIn:WarningsAndErrors";
  /** Edit:Find In:Statistics */
  public static final String EDIT_FIND_IN_STATISTICS = "Edit:FindIn:Statistics";
  /** Common:Find */
  public static final String EDIT_FIND_AND_REPLACE = "Common:Find";
  /** Edit:Connections */
  public static final String EDIT_CONNECTIONS = "Edit:Connections";
  /** Edit:Properties */
  public static final String EDIT_PROPERTIES = "Edit:Properties";
  
  //-- View menu --
  /** View */
  public static final String VIEW = "View";
  /** View:Basic Properties */
  public static final String VIEW_BASIC_PROPERTIES = "View:BasicProperties";
  /** View:Runtime Manager */
  public static final String VIEW_RUNTIME_MANAGER = "View:RuntimeManager";
  /** View:Actions History */
  public static final String VIEW_ACTIONS_HISTORY = "View:ActionsHistory";
  /** View:Diagram Toolbar */
  public static final String VIEW_DIAGRAM_TOOLBAR = "View:DiagramToolbar";
  /** View:Details */
  public static final String VIEW_DETAILS = "View:Details";  
  /** View:Control Order */
  public static final String VIEW_CONTROL_ORDER = "View:ControlOrder";  
  /** View:Collapse */
  public static final String VIEW_COLLAPSE = "View:Collapse";  
  /** View:Expand */
  public static final String VIEW_EXPAND = "View:Expand";  
  /** View:Layout */
  public static final String VIEW_LAYOUT = "View:Layout";  
  /** View:Layout:Do Layout */
  public static final String VIEW_LAYOUT_DO_LAYOUT = "View:Layout:DoLayout";  
  /** View:Layout:Left to Right */
  public static final String VIEW_LAYOUT_LEFT_TO_RIGHT = "View:Layout:LeftToRight";
  /** View:Layout:Top to Bottom */
  public static final String VIEW_LAYOUT_TOP_TO_BOTTOM = "View:Layout:TopToBottom";
  /** View:Layout:Bottom to Top */
  public static final String VIEW_LAYOUT_BOTTOM_TO_TOP = "View:Layout:BottomToTop";
  /** View:Zoom */
  public static final String VIEW_ZOOM = "View:Zoom";  
  /** View:Zoom:200% */
  public static final String VIEW_ZOOM_200 = "View:Zoom:200%";
  /** View:Zoom:150% */
  public static final String VIEW_ZOOM_150 = "View:Zoom:150%";
  /** View:Zoom:100% */
  public static final String VIEW_ZOOM_100 = "View:Zoom:100%";
  /** View:Zoom:75% */
  public static final String VIEW_ZOOM_75 = "View:Zoom:75%";
  /** View:Zoom:50% */
  public static final String VIEW_ZOOM_50 = "View:Zoom:50%";
  /** View:Zoom:25% */
  public static final String VIEW_ZOOM_25 = "View:Zoom:25%";
  /** View:Zoom:10% */
  public static final String VIEW_ZOOM_10 = "View:Zoom:10%";
  /** View:Zoom:Fit Width */
  public static final String VIEW_ZOOM_FIT_WIDTH = "View:Zoom:FitWidth";
  /** View:Zoom:Fit Height */
  public static final String VIEW_ZOOM_FIT_HEIGHT = "View:Zoom:FitHeight";
  /** View:Zoom:Fit Both */
  public static final String VIEW_ZOOM_FIT_BOTH = "View:Zoom:FitBoth";
  /** View:Grid */
  public static final String VIEW_GRID = "View:Grid";  
  /** View:Grid:Show Grid */
  public static final String VIEW_GRID_SHOW_GRID = "View:Grid:ShowGrid";  
  /** View:Grid:Snap to Grid */
  public static final String VIEW_GRID_SNAP_TO_GRID = "View:Grid:SnapToGrid";  
  /** View:Grid:Solid */
  public static final String VIEW_GRID_SOLID = "View:Grid:Solid";
  /** View:Grid:Dot */
  public static final String VIEW_GRID_DOT = "View:Grid:Dot";
  /** Common:Refresh */
  public static final String VIEW_REFRESH = "Common:Refresh";  
  
	//-- Change Management
  /** CheckOuts */
  public static final String CHECK_OUTS = "CheckOuts";
  /** CheckOuts:Check Out */
  public static final String CHECK_OUTS_CHECK_OUT = "CheckOuts:CheckOut";
  /** CheckOuts:Check In */
  public static final String CHECK_OUTS_CHECK_IN = "CheckOuts:CheckIn";
  /** CheckOuts:Undo Check Out */
  public static final String CHECK_OUTS_UNDO_CHECK_OUT = "CheckOuts:UndoCheckOut";
  /** CheckOuts:Check In All */
  public static final String CHECK_OUTS_CHECK_IN_ALL = "CheckOuts:CheckInAll";
  /** CheckOuts:Clear */
  public static final String CHECK_OUTS_CLEAR = "CheckOuts:Clear";
  /** CheckOuts:History */
  public static final String CHECK_OUTS_HISTORY = "CheckOuts:History";
  /** CheckOuts:Clear Projects */
  public static final String CHECK_OUTS_CLEAR_PROJECTS = "CheckOuts:Clear Projects";
  
  //-- Actions menu --
  /** Actions */
  public static final String ACTIONS = "Actions";
  /** Common:Run */
  public static final String ACTIONS_RUN = "Common:Run";
  /** Common:Stop */
  public static final String ACTIONS_STOP = "Common:Stop";
  /** Actions:Generate Code */
  public static final String ACTIONS_GENERATE_CODE = "Actions:GenerateCode";
  /** Actions:Validate */
  public static final String ACTIONS_VALIDATE = "Actions:Validate";
  /** Actions:Propagate Columns */
  public static final String ACTIONS_PROPAGATE_COLUMNS = "Actions:PropagateColumns";
  /** Actions:Propagate Columns:For Job */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FOR_JOB = "Actions:PropagateColumns:ForJob";
  /** Actions:Propagate Columns:For Job:To Beginning */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FOR_JOB_TO_BEGINNING = "Actions:PropagateColumns:ForJob:ToBeginning";
  /** Actions:Propagate Columns:For Job:To End */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FOR_JOB_TO_END = "Actions:PropagateColumns:ForJob:ToEnd";
  /** Actions:Propagate Columns:To Targets */
  public static final String ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS = "Actions:PropagateColumns:ToTargets";
  /** Actions:Propagate Columns:To Targets:From Sources */
  public static final String ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_SOURCES = "Actions:PropagateColumns:ToTargets:FromSources";
  /** Actions:Propagate Columns:To Targets:From Beginning */
  public static final String ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_BEGINNING = "Actions:PropagateColumns:ToTargets:FromBeginning";
  /** Actions:Propagate Columns:To Targets:From End */
  public static final String ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_END = "Actions:PropagateColumns:ToTargets:FromEnd";
  /** Actions:Propagate Columns:To Sources */
  public static final String ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES = "Actions:PropagateColumns:ToSources";
  /** Actions:Propagate Columns:To Sources:From Targets */
  public static final String ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_TARGETS = "Actions:PropagateColumns:ToSources:FromTargets";
  /** Actions:Propagate Columns:To Sources:From Beginning */
  public static final String ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_BEGINNING = "Actions:PropagateColumns:ToSources:FromBeginning";
  /** Actions:Propagate Columns:To Sources:From End */
  public static final String ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_END = "Actions:PropagateColumns:ToSources:FromEnd";
  /** Actions:Propagate Columns:FromTargets */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS = "Actions:PropagateColumns:FromTargets";
  /** Actions:Propagate Columns:From Targets:To Sources */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_SOURCES = "Actions:PropagateColumns:FromTargets:ToSources";
  /** Actions:Propagate Columns:From Targets:To Beginning */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_BEGINNING = "Actions:PropagateColumns:FromTargets:ToBeginning";
  /** Actions:Propagate Columns:From Targets:To End */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_END = "Actions:PropagateColumns:FromTargets:ToEnd";
  /** Actions:Propagate Columns:From Sources */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES = "Actions:PropagateColumns:FromSources";
  /** Actions:Propagate Columns:From Sources:To Targets */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_TARGETS = "Actions:PropagateColumns:FromSources:ToTargets";
  /** Actions:Propagate Columns:From Sources:To Beginning */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_BEGINNING = "Actions:PropagateColumns:FromSources:ToBeginning";
  /** Actions:Propagate Columns:From Sources:To End */
  public static final String ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_END = "Actions:PropagateColumns:FromSources:ToEnd";
  /** Actions:Map Columns */
  public static final String ACTIONS_MAP_COLUMNS = "Actions:MapColumns";
  /** Actions:Map Columns:For Job */
  public static final String ACTIONS_MAP_COLUMNS_FOR_JOB = "Actions:MapColumns:ForJob";
  /** Actions:Map Columns:For Transformations */
  public static final String ACTIONS_MAP_COLUMNS_FOR_TRANSFORMATIONS = "Actions:MapColumns:ForTransformations";
  /** Actions:Register Table */
  public static final String ACTIONS_REGISTER_TABLE = "Actions:RegisterTable";
  /** Actions:Replace */
  public static final String ACTIONS_REPLACE = "Actions:Replace";
  /** Actions:Ports */
  public static final String ACTIONS_PORTS = "Actions:Ports";
  /** Actions:Ports:Add Input Port */
  public static final String ACTIONS_PORTS_ADD_INPUT_PORT = "Actions:Ports:AddInputPort";
  /** Actions:Ports:Delete Input Port */
  public static final String ACTIONS_PORTS_DELETE_INPUT_PORT = "Actions:Ports:DeleteInputPort";
  /** Actions:Ports:Add Output Port */
  public static final String ACTIONS_PORTS_ADD_OUTPUT_PORT = "Actions:Ports:AddOutputPort";
  /** Actions:Ports:Delete Output Port */
  public static final String ACTIONS_PORTS_DELETE_OUTPUT_PORT = "Actions:Ports:DeleteOutputPort";
  /** Actions:Add Worktable */
  public static final String ACTIONS_ADD_WORK_TABLE = "Actions:AddWorkTable";
  /** Actions:Expand Worktables */
  public static final String ACTIONS_EXPAND_WORKTABLES = "Actions:ExpandWorkTables";
  /** Actions:Update Metadata */
  public static final String ACTIONS_UPDATE_METADATA = "Actions:UpdateMetadata";
  /** Actions:View Libname */
  public static final String ACTIONS_VIEW_LIBNAME = "Actions:ViewLibname";
  /** Actions:Add To Diagram */
  public static final String ACTIONS_ADD_TO_DIAGRAM = "Actions:AddToDiagram";
  /** Actions:Clear Credentials Cache */
  public static final String ACTIONS_CLEAR_CREDENTIALS_CACHE = "Actions:ClearCredentialsCache";
  /** Actions:Analyze */
  public static final String ACTIONS_ANALYZE = "Actions:Analyze";
  /** Actions:Sticky Note */
  public static final String ACTIONS_STICKY_NOTE = "Actions:StickyNote";
  /** Actions:Sticky Note:Add */
  public static final String ACTIONS_STICKY_NOTE_ADD = "Actions:StickyNote:Add";
  /** Actions:Sticky Note:Open */
  public static final String ACTIONS_STICKY_NOTE_OPEN = "Actions:StickyNote:Open";
  /** Actions:Sticky Note:Close */
  public static final String ACTIONS_STICKY_NOTE_CLOSE = "Actions:StickyNote:Close";
  /** Actions:Sticky Note:Yellow */
  public static final String ACTIONS_STICKY_NOTE_YELLOW = "Actions:StickyNote:Yellow";
  /** Actions:Sticky Note:Blue */
  public static final String ACTIONS_STICKY_NOTE_BLUE = "Actions:StickyNote:Blue";
  /** Actions:Sticky Note:Pink */
  public static final String ACTIONS_STICKY_NOTE_PINK = "Actions:StickyNote:Pink";
  
  //-- Debug menu --
  /** Debug */
  public static final String DEBUG = "Debug";
  /** Debug:Debug */
  public static final String DEBUG_DEBUG = "Debug:Debug";
  /** Debug:Run To Selected Transformation */
  public static final String DEBUG_RUN_TO_SELECTED_TRANSFORMATION = "Debug:RunToSelectedTransformation";
  /** Debug:Run From Selected Transformation */
  public static final String DEBUG_RUN_FROM_SELECTED_TRANSFORMATION = "Debug:RunFromSelectedTransformation";
  /** Debug:Run Selected Transformations */
  public static final String DEBUG_RUN_SELECTED_TRANSFORMATIONS = "Debug:RunSelectedTransformations";
  /** Debug:Step */
  public static final String DEBUG_STEP = "Debug:Step";
  /** Debug:Continue */
  public static final String DEBUG_CONTINUE = "Debug:Continue";
  
  //-- Tools menu --
  /** Tools */
  public static final String TOOLS = "Tools";
  /** Tools:Search */
  public static final String TOOLS_SEARCH = "Tools:Search";
  /** Tools:Code Editor */
  public static final String TOOLS_CODE_EDITOR = "Tools:CodeEditor";
  /** Tools:Reports */
  public static final String TOOLS_REPORTS = "Tools:Reports";
  /** Tools:LASR Monitoring */
  public static final String TOOLS_LASR_MONITORING = "Tools:LASRMonitoring";
  /** Tools:Comparison Results */
  public static final String TOOLS_COMPARISON_RESULTS = "Tools:ComparisonResults";
  /** Tools:Import COBOL Copybook */
  public static final String TOOLS_IMPORT_COBOL_COPYBOOK = "Tools:ImportCobolCopybook";
  /** Tools:Import User-Defined Functions */
  public static final String TOOLS_IMPORT_USER_DEFINED_FUNCTIONS = "Tools:ImportUserDefinedFunctions";
  /** Tools:Options */
  public static final String TOOLS_OPTIONS = "Tools:Options";

  //-- Window menu --
  /** Window */
  public static final String WINDOW = "Window";
  /** Common:Cascade */
  public static final String WINDOW_CASCADE = "Common:Cascade";
  /** Common:Arrange All */
  public static final String WINDOW_ARRANGE_ALL = "Common:Arrange";
  /** Window:Close */
  public static final String WINDOW_CLOSE = "Window:Close";
  /** Common:Close All */
  public static final String WINDOW_CLOSE_ALL = "Common:CloseAll";

  //-- Help menu --
  /** Help */
  public static final String HELP = "Help";
  /** Help:Contents And Index */
  public static final String HELP_CONTENTS_AND_INDEX = "Help:Contents and Index";
  /** Help:About */
  public static final String HELP_ABOUT = "Help:About";

  /** Help:Dump Stores - debug only */
  static final String HELP_DUMP_STORES = "Help:Dump Stores";
  /** Help:JOMA Server Log - debug only */
  static final String HELP_JOMA_SERVER_LOG = "Help:JOMA Server Log";

  // Hidden actions
  /** Hidden:Zoom:Custom */
  public static final String HIDDEN_ZOOM_CUSTOM = "Hidden:Zoom:Custom";
  
  //-- Toolbar actions
  /** Toolbar:PropagateColumnsForJobDefault */
  public static final String PROPAGATE_COLUMNS_FOR_JOB_DEFAULT =
    "Toolbar:PropagateColumnsForJobDefault";
  
  //-- Context menu actions
  /** Common:Expand */
  public static final String CONTEXT_EXPAND = "Common:Expand";
  /** Common:Collapse */
  public static final String CONTEXT_COLLAPSE = "Common:Collapse";
  /** Common:NewFolder */
  public static final String CONTEXT_NEWFOLDER = "Common:NewFolder";
  /** Context:Create As View */
  public static final String CONTEXT_CREATE_AS_VIEW = "Context:CreateAsView";
  /** Context:Use As Web Stream */
  public static final String CONTEXT_USE_AS_WEB_STREAM = "Context:UseAsWebStream";
  /** Context:StickyNote:Add */
  public static final String CONTEXT_STICKY_NOTE_ADD = "Context:StickyNote:Add";
  /** Context:Settings */
  public static final String CONTEXT_SETTINGS = "Context:Settings";
  /** Context:Settings:Automatically Propagate Columns */
  public static final String CONTEXT_SETTINGS_AUTO_PROPAGATE_COLUMNS = "Context:Settings:AutomaticallyPropagateColumns";
  /** Context:Settings:Automatically Map Columns */
  public static final String CONTEXT_SETTINGS_AUTO_MAP_COLUMNS = "Context:Settings:AutomaticallyMapColumns";
  /** Context:Settings:Direction */
  public static final String CONTEXT_SETTINGS_DIRECTION = "Context:Settings:Direction";
  /** Context:Settings:From Beginning to End */
  public static final String CONTEXT_SETTINGS_FROM_BEGINNING_TO_END = "Context:Settings:FromBeginningToEnd";
  /** Context:Settings:From End to Beginning */
  public static final String CONTEXT_SETTINGS_FROM_END_TO_BEGINNING = "Context:Settings:FromEndToBeginning";
  /** Context:Settings:Include In Propagation */
  public static final String CONTEXT_SETTINGS_INCLUDE_IN_PROPAGATION = "Context:Settings:IncludeInPropagation";
  /** Context:Settings:Include In Mappings */
  public static final String CONTEXT_SETTINGS_INCLUDE_IN_MAPPINGS = "Context:Settings:IncludeInMappings";
  /** Context:Collect Diagnostics */
  public static final String CONTEXT_COLLECT_DIAGNOSTICS = "Context:CollectDiagnostics";
  /** Context:Collect Runtime Statistics */
  public static final String CONTEXT_COLLECT_RUNTIME_STATISTICS = "Context:CollectRuntimeStatistics";
  /** Context:Collect Table Statistics */
  public static final String CONTEXT_COLLECT_TABLE_STATISTICS = "Context:CollectTableStatistics";
  /** Context:Exclude From Run */
  public static final String CONTEXT_EXCLUDE_FROM_RUN = "Context:ExcludeFromRun";
  /** Context:Run To Selected Transformation */
  public static final String CONTEXT_RUN_TO_SELECTED_TRANSFORMATION = "Context:RunToSelectedTransformation";
  /** Context:Run From Selected Transformation */
  public static final String CONTEXT_RUN_FROM_SELECTED_TRANSFORMATION = "Context:RunFromSelectedTransformation";
  /** Context:Run Selected Transformations */
  public static final String CONTEXT_RUN_SELECTED_TRANSFORMATIONS = "Context:RunSelectedTransformations";
  /** Context:Open */
  public static final String CONTEXT_OPEN = "Context:Open";
  /** Context:Upgrade */
  public static final String CONTEXT_UPGRADE_LOGICAL = "Context:Upgrade";
  /** Context:Disable Checkpoints */
  public static final String CONTEXT_SETTINGS_DISABLE_CHECKPOINTS = "Context:Settings:DisableCheckpoints";
  /** Context:Assign as a Restart-Point */
  public static final String CONTEXT_ASSIGN_RESTARTPOINT = "Context:Assign as Restart-Point";
  /** Context:UpgradeStoredProcess */
  public static final String CONTEXT_UPGRADE_STORED_PROCESS = "Context:UpgradeStoredProcess";
  /** Context:DowngradeStoredProcess */
  public static final String CONTEXT_DOWNGRADE_STORED_PROCESS = "Context:DowngradeStoredProcess";
  
  /** Creates the application actions */
  public AppActionsManager() {
    super();
    
    // Builds the legacy-key table before anything else in this constructor; attachAction consults
    // m_mapOldToNew on every call, so the table has to exist before any component attaches an
    // action by an old name.
    createOldToNewMap();

    // Listener to update UI when we connect/disconnect
    Workspace.getWorkspace().getConnectionManager()
      .addConnectionChangeListener(new ConnectionProfileChangedListener());
    
    // Both plugin lookups are made once, here, so m_bShowArchiveActions is fixed for the lifetime
    // of this manager; plugins loaded later do not change which archive items the menus and popups
    // offer.
    List lArchiveCorePlugins = Workspace.getWorkspace().getPluginLoader()
      .getPlugins(ArchiveCorePluginInterface.class);
    
    // The second list only feeds the archive flag below; the two lists themselves are not kept.
    List lVersionControlPlugins = Workspace.getWorkspace().getPluginLoader()
      .getPlugins(VersionControlPluginInterface.class);
    
    // True only when at least one plugin of each kind is loaded. For example, one archive plugin
    // with no version control plugin gives false, and the Archive/Archived/Compare items drop out
    // of the File menu, the Import submenu and the popup's archive section.
    m_bShowArchiveActions = !lArchiveCorePlugins.isEmpty() &&
      !lVersionControlPlugins.isEmpty();
  }
  
  /** Translate old keys to new ones */
  private void createOldToNewMap() {
    // Map right-click popup menu keys to main menu keys
    m_mapOldToNew = new HashMap();
    // Each entry maps a lowercase key used by right-click popup code to a main-menu key constant,
    // so attachAction("close", ...) ends up attached to the same action as File:Close.
    m_mapOldToNew.put("close",          FILE_CLOSE);
    // "open" and "saveas" resolve to the Local leaves of their submenus rather than to the parent
    // submenu keys, while "openremote" and "saveremote" resolve to the Remote leaves.
    m_mapOldToNew.put("open",           FILE_OPEN_SAS_CODE_LOCAL);
    m_mapOldToNew.put("openremote",     FILE_OPEN_SAS_CODE_REMOTE);
    m_mapOldToNew.put("save",           FILE_SAVE);
    m_mapOldToNew.put("saveas",         FILE_SAVE_AS_LOCAL);
    m_mapOldToNew.put("saveremote",     FILE_SAVE_AS_REMOTE);
    // The old image key resolves to the entire-diagram variant, not to the current-view variant
    // registered under Common:SaveCurrentImage.
    m_mapOldToNew.put("printtogif",     FILE_SAVE_DIAGRAM_AS_IMAGE_ENTIRE);
    m_mapOldToNew.put("print",          FILE_PRINT);
    m_mapOldToNew.put("undo",           EDIT_UNDO);
    m_mapOldToNew.put("redo",           EDIT_REDO);
    m_mapOldToNew.put("cut",            EDIT_CUT);
    m_mapOldToNew.put("delete",         EDIT_DELETE);
    m_mapOldToNew.put("rename",         EDIT_RENAME);
    m_mapOldToNew.put("selectall",      EDIT_SELECT_ALL);
    m_mapOldToNew.put("findreplace",    EDIT_FIND_AND_REPLACE);
    // "submit" and "killjob" resolve to Common:Run and Common:Stop, the keys that carry the Run
    // and Stop icons and the F3 accelerator.
    m_mapOldToNew.put("submit",         ACTIONS_RUN);
    m_mapOldToNew.put("killjob",        ACTIONS_STOP);
    m_mapOldToNew.put("properties",     EDIT_PROPERTIES);
    m_mapOldToNew.put("refresh",        VIEW_REFRESH);
    // "viewjob" and "viewdata" both resolve to the same new key, so actions attached under either
    // old name land on the single Open Selected Objects action.
    m_mapOldToNew.put("viewjob",        FILE_OPEN_SELECTED_OBJECTS);
    m_mapOldToNew.put("viewdata",       FILE_OPEN_SELECTED_OBJECTS);
  }

  /** 
   * This class listens for changes to the connection profile, and shows/hides 
   * the appropriate menu bar and toolbar items.
   */
  private class ConnectionProfileChangedListener implements ConnectionChangeListener {
    /**
     * On close the menu bar drops back to File (with only Connection Profile and Exit) plus Help,
     * and the whole toolbar is hidden.
     */
    public void connectionClosing(ConnectionManager mgrConnection) {
      updateMenuForConnection(false);
      updateToolBarForConnection(false);
    }
    /**
     * On open every menu, File item and the toolbar become visible again; the ConnectionManager
     * argument is not consulted in either callback.
     */
    public void connectionOpened(ConnectionManager mgrConnection) {
      updateMenuForConnection(true);
      updateToolBarForConnection(true);
    }
  }
  
  /** 
   * Attaches the action, translating an old key to its new key first.
   */
  public void attachAction(String sActionKey, WsAbstractAction action, boolean bAttach) {
    // A lookup miss returns null, which leaves the caller's key untouched; for example
    // "Common:Run" passes through as is, while "submit" is rewritten to "Common:Run".
    String sNew = (String) m_mapOldToNew.get(sActionKey);
    if (sNew != null) {
      sActionKey = sNew;
    }
    
    // The base class only ever sees the translated key, so old and new spellings reach the same
    // registered action.
    super.attachAction(sActionKey, action, bAttach);
  }
  
  /** 
   * Creates the workspace actions.
   */
  protected void createActions() {
    //-- Create the actions --
    //-- File menu
    createEmptyAction("File", bundle, "AppActionsManager.Action.File", 256);
    // Empty actions act as parents for submenus; each is paired with a resource key in this
    // class's bundle. The literal keys used throughout this method must match the constant values
    // above exactly, because the menu builders look actions up through those constants.
    createEmptyAction("File:New", bundle, "AppActionsManager.Action.FileNew", 256);
    // registerAction installs a ready-made action instance under its key, whereas the createAttach
    // calls install actions built from a bundle resource key; both are later found by getAction
    // with the same string.
    registerAction("File:New:Folder", new NewFolderAction());
    registerAction("File:New:Job", new NewJobAction());
    registerAction("File:New:Table", new NewTableAction());
    registerAction("File:New:Transformation", new NewTransformationAction());
    createEmptyAction("File:New:ExternalFile", bundle, "AppActionsManager.Action.FileNewExternalFile", 256);
    registerAction("File:New:ExternalFile:Delimited", new NewExternalFileDelimitedAction());
    registerAction("File:New:ExternalFile:FixedWidth", new NewExternalFileFixedWidthAction());
    registerAction("File:New:ExternalFile:UserWritten", new NewExternalFileUserWrittenAction());
    registerAction("File:New:Library", new NewLibraryAction());
    registerAction("File:New:Document", new NewDocumentAction());
    registerAction("File:New:Note", new NewNoteAction());
    registerAction("File:New:StoredProcess", new NewStoredProcessAction());
    // The last numeric argument is passed through to the base class unchanged; values differ
    // between entries and are kept exactly as given.
    createEmptyAction("File:Open", bundle, "AppActionsManager.Action.FileOpen", 257);
    registerAction("File:Open:SelectedObjects", new OpenSelectedObjectsAction());
    registerAction("File:Open:ExternalFileAsTable", new OpenExternalFileAsTableAction());
    createEmptyAction("File:Open:SASCode", bundle, "AppActionsManager.Action.FileOpenSASCode", 256);
    // The Local and Remote leaves sit under the File:Open:SASCode parent; the "open" and
    // "openremote" legacy keys are translated onto these two.
    createAttachAction("File:Open:SASCode:Local", bundle, "AppActionsManager.Action.FileOpenSASCodeLocal", 256);
    createAttachAction("File:Open:SASCode:Remote", bundle, "AppActionsManager.Action.FileOpenSASCodeRemote", 256);
    // File:Close is created here and later reused unchanged as the Window:Close action, so both
    // menus share one action instance.
    createAttachAction("File:Close", bundle, "AppActionsManager.Action.FileClose", 257);
    // File:Save later receives the Common:Save icon and the Ctrl+S accelerator, and is also placed
    // on the toolbar.
    createAttachAction("File:Save", bundle, "AppActionsManager.Action.FileSave", 0);
    createEmptyAction("File:SaveAs", bundle, "AppActionsManager.Action.FileSaveAs", 257);
    createAttachAction("File:SaveAs:Local", bundle, "AppActionsManager.Action.FileSaveAsLocal", 256);
    createAttachAction("File:SaveAs:Remote", bundle, "AppActionsManager.Action.FileSaveAsRemote", 256);
    createEmptyAction("File:SaveDiagramAsImage", bundle, "AppActionsManager.Action.FileSaveDiagramAsImage", 257);
    // The key value starts with "Common:" even though the item sits under the File menu's image
    // submenu, so code must use FILE_SAVE_DIAGRAM_AS_IMAGE_CURRENT rather than a File-prefixed
    // spelling.
    createAttachAction("Common:SaveCurrentImage", bundle, "AppActionsManager.Action.FileSaveDiagramAsImageCurrent", 256);
    createAttachAction("File:SaveDiagramAsImageEntire", bundle, "AppActionsManager.Action.FileSaveDiagramAsImageEntire", 256);
    createEmptyAction("File:SaveCopy", bundle, "AppActionsManager.Action.FileSaveCopy", 256);
    createAttachAction("File:SaveCopy:Local", bundle, "AppActionsManager.Action.FileSaveCopyLocal", 256);
    createAttachAction("File:SaveCopy:Remote", bundle, "AppActionsManager.Action.FileSaveCopyRemote", 256);
    // Register Tables appears both in the File menu and, when valid for the context, in the
    // popup's transport section.
    registerAction("File:RegisterTables", new RegisterTablesAction());
    createEmptyAction("File:Import", bundle, "AppActionsManager.Action.FileImport", 257);
    // Import and export actions are always registered; only their placement in menus is
    // conditional.
    registerAction("File:Import:SASPackage", new ImportSASPackageAction());
    registerAction("File:Import:Metadata", new ImportMetadataAction());
    registerAction("File:Import:SASCode", new ImportSASCodeAction());
    createEmptyAction("File:Export", bundle, "AppActionsManager.Action.FileExport", 257);
    registerAction("File:Export:SASPackage", new ExportSASPackageAction());
    registerAction("File:Export:Metadata", new ExportMetadataAction());
    // The archive actions are registered regardless of m_bShowArchiveActions; the flag only
    // decides whether createFileMenu and the popup sections add items for them.
    registerAction("File:ArchiveAsSASPackage", new ArchiveAsSASPackageAction());
    registerAction("File:ArchivedSASPackages", new ArchivedSASPackagesAction());
    registerAction("File:ViewLineage", new ViewLineageAction());
    registerAction("File:Compare", new CompareAction());
    // Page Setup and Print are neighbours in the File menu; Print also gets Ctrl+P and a toolbar
    // button.
    createAttachAction("File:PageSetup", bundle, "AppActionsManager.Action.FilePageSetup", 257);
    createAttachAction("Common:Print", bundle, "AppActionsManager.Action.FilePrint", 0);
    // Connection Profile and Exit are the only File items that remain visible while disconnected.
    registerAction("File:ConnectionProfile", new ConnectionProfileAction());
    registerAction("File:Exit", new ExitAction());
    //-- Edit menu
    createEmptyAction("Edit", bundle, "AppActionsManager.Action.Edit", 256);
    // Undo and Redo get their icons and Ctrl+Z / Ctrl+Y below, and are also toolbar buttons.
    createAttachAction("Common:Undo", bundle, "AppActionsManager.Action.EditUndo", 0);
    createAttachAction("Common:Redo", bundle, "AppActionsManager.Action.EditRedo", 0);
    // Edit:Cut is created here and registered again further down under the same key with a
    // dedicated action class.
    createAttachAction("Edit:Cut", bundle, "AppActionsManager.Action.EditCut", 0);
    // Paste Special is listed in both the Edit menu and the popup transport section.
    registerAction("Common:PasteSpecial", new PasteSpecialAction());
    createAttachAction("Common:Delete", bundle, "AppActionsManager.Action.EditDelete", 0);
    createAttachAction("Common:Rename", bundle, "AppActionsManager.Action.EditRename", 257);
    // Copy To Folder and Move To Folder use dedicated action classes rather than bundle-built
    // actions.
    registerAction("Edit:CopyToFolder", new CopyToFolderAction());
    registerAction("Edit:MoveToFolder", new MoveToFolderAction());
    createAttachAction("Edit:SelectAll", bundle, "AppActionsManager.Action.EditSelectAll", 257);
    createEmptyAction("Edit:FindIn", bundle, "AppActionsManager.Action.EditFindIn", 257);
      // The extra indentation mirrors the Find In submenu these keys populate.
      registerAction("Edit:FindIn:Folders", new FindInFoldersAction());
      registerAction("Edit:FindIn:Transformations", new FindInTransformationsAction());
      createAttachAction("Edit:FindIn:Code", bundle, "AppActionsManager.Action.EditFindInCode", 257);
      createAttachAction("Edit:FindIn:Log", bundle, "AppActionsManager.Action.EditFindInLog", 257);
      createAttachAction("Edit:FindIn:Status", bundle, "AppActionsManager.Action.EditFindInStatus", 257);
      createAttachAction("Edit:FindIn:WarningsAndErrors", bundle, "AppActionsManager.Action.EditFindInWarningsAndErrors", 257);
      createAttachAction("Edit:FindIn:Statistics", bundle, "AppActionsManager.Action.EditFindInStatistics", 257);
    // Common:Find is the value of EDIT_FIND_AND_REPLACE; the "findreplace" legacy key is
    // translated onto it, and it receives Ctrl+F later.
    createAttachAction("Common:Find", bundle, "AppActionsManager.Action.EditFindAndReplace", 0);
    createAttachAction("Edit:Connections", bundle, "AppActionsManager.Action.EditConnections", 257);
    createAttachAction("Edit:Properties", bundle, "AppActionsManager.Action.EditProperties", 0);
      // Common:Copy and Common:Paste are created only here, so the Ctrl+C / Ctrl+V accelerators,
      // the Edit menu and the toolbar all depend on these two registrations; the Edit:Cut key is
      // registered a second time at this point.
      registerAction("Edit:Cut", new JobCutAction());
      registerAction("Common:Copy", new JobCopyAction());
      registerAction("Common:Paste", new JobPasteAction());
    //-- View menu
    createEmptyAction("View", bundle, "AppActionsManager.Action.View", 256);
    // These four View actions are registered instances that the View menu renders as check box
    // items.
    registerAction("View:BasicProperties", new BasicPropertiesAction());
    registerAction("View:RuntimeManager", new RuntimeManagerAction());
    registerAction("View:ActionsHistory", new ActionsHistoryAction());
    registerAction("View:DiagramToolbar", new DiagramToolbarAction());
    // Toggle actions are the ones addMenuItemFor and the menu builders render as check box or
    // radio items rather than plain items.
    createAttachToggleAction("View:Details", bundle, "AppActionsManager.Action.ViewDetails", 1);
    createAttachToggleAction("View:ControlOrder", bundle, "AppActionsManager.Action.ViewControlOrder", 257);
    createEmptyAction("View:Layout", bundle, "AppActionsManager.Action.ViewLayout", 257);
      createAttachAction("View:Layout:DoLayout", bundle, "AppActionsManager.Action.ViewLayoutDoLayout", 256);
      createAttachToggleAction("View:Layout:LeftToRight", bundle, "AppActionsManager.Action.ViewLayoutLeftToRight", 256);
      createAttachToggleAction("View:Layout:TopToBottom", bundle, "AppActionsManager.Action.ViewLayoutTopToBottom", 256);
      createAttachToggleAction("View:Layout:BottomToTop", bundle, "AppActionsManager.Action.ViewLayoutBottomToTop", 256);
    createEmptyAction("View:Zoom", bundle, "AppActionsManager.Action.ViewZoom", 257);
      // The seven fixed zoom levels share one radio group in the View menu with the hidden
      // Zoom:Custom item; the three Fit entries below are plain actions outside that group.
      createAttachToggleAction("View:Zoom:200%", bundle, "AppActionsManager.Action.ViewZoom200", 256);
      createAttachToggleAction("View:Zoom:150%", bundle, "AppActionsManager.Action.ViewZoom150", 256);
      createAttachToggleAction("View:Zoom:100%", bundle, "AppActionsManager.Action.ViewZoom100", 256);
      createAttachToggleAction("View:Zoom:75%", bundle, "AppActionsManager.Action.ViewZoom75", 256);
      createAttachToggleAction("View:Zoom:50%", bundle, "AppActionsManager.Action.ViewZoom50", 256);
      createAttachToggleAction("View:Zoom:25%", bundle, "AppActionsManager.Action.ViewZoom25", 256);
      createAttachToggleAction("View:Zoom:10%", bundle, "AppActionsManager.Action.ViewZoom10", 256);
      createAttachAction("View:Zoom:FitWidth", bundle, "AppActionsManager.Action.ViewZoomFitWidth", 256);
      createAttachAction("View:Zoom:FitHeight", bundle, "AppActionsManager.Action.ViewZoomFitHeight", 256);
      createAttachAction("View:Zoom:FitBoth", bundle, "AppActionsManager.Action.ViewZoomFitBoth", 256);
    createEmptyAction("View:Grid", bundle, "AppActionsManager.Action.ViewGrid", 257);
      // Show Grid and Snap To Grid are independent check boxes, while Solid and Dot form their own
      // radio group.
      createAttachToggleAction("View:Grid:ShowGrid", bundle, "AppActionsManager.Action.ViewGridShowGrid", 256);
      createAttachToggleAction("View:Grid:SnapToGrid", bundle, "AppActionsManager.Action.ViewGridSnapToGrid", 256);
      createAttachToggleAction("View:Grid:Solid", bundle, "AppActionsManager.Action.ViewGridSolid", 256);
      createAttachToggleAction("View:Grid:Dot", bundle, "AppActionsManager.Action.ViewGridDot", 256);
    // Collapse and Expand are toggles placed together in the View menu's grpShow radio group.
    createAttachToggleAction("View:Collapse", bundle, "AppActionsManager.Action.ViewCollapse", 257);
    createAttachToggleAction("View:Expand", bundle, "AppActionsManager.Action.ViewExpand", 257);
    // Refresh receives F5 and is the last item of both the View menu and the popup.
    createAttachAction("Common:Refresh", bundle, "AppActionsManager.Action.ViewRefresh", 0);    
    //-- ChangeManagement menu
    createEmptyAction("CheckOuts", bundle, "AppActionsManager.Action.CheckOuts", 256);
    // All change-management actions are registered instances; the toolbar exposes Check Out, Check
    // In, Undo Check Out and History.
    registerAction("CheckOuts:CheckOut", new CheckOutAction());
    registerAction("CheckOuts:CheckIn", new CheckInAction());
    registerAction("CheckOuts:UndoCheckOut", new UndoCheckOutAction());
    registerAction("CheckOuts:CheckInAll", new CheckInAllAction());
    registerAction("CheckOuts:Clear", new ClearProjectAction());
    registerAction("CheckOuts:History", new HistoryAction());
    // This key contains a space, matching the value of CHECK_OUTS_CLEAR_PROJECTS exactly.
    registerAction("CheckOuts:Clear Projects", new ClearAllProjectsAction());
    //-- Actions menu
    createEmptyAction("Actions", bundle, "AppActionsManager.Action.Actions", 256);
    // Run and Stop are the targets of the "submit" and "killjob" legacy keys; Run also gets the F3
    // accelerator.
    createAttachAction("Common:Run", bundle, "AppActionsManager.Action.ActionsRun", 256);
    createAttachAction("Common:Stop", bundle, "AppActionsManager.Action.ActionsStop", 256);
    createAttachAction("Actions:GenerateCode", bundle, "AppActionsManager.Action.ActionsGenerateCode", 0);
    createAttachAction("Actions:Validate", bundle, "AppActionsManager.Action.ActionsValidate", 0);
    // The propagate-columns tree is two levels of empty parents with attachable leaves;
    // createActionsMenu and addPropagateMenu rebuild the same nesting from the constants.
    createEmptyAction("Actions:PropagateColumns", bundle, "AppActionsManager.Action.ActionsPropagateColumns", 257);
      createEmptyAction("Actions:PropagateColumns:ForJob", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ForJob", 256);
        createAttachAction("Actions:PropagateColumns:ForJob:ToBeginning", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ForJob.ToBeginning", 256);
        createAttachAction("Actions:PropagateColumns:ForJob:ToEnd", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ForJob.ToEnd", 256);
      createEmptyAction("Actions:PropagateColumns:ToTargets", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ToTargets", 256);
        createAttachAction("Actions:PropagateColumns:ToTargets:FromSources", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ToTargets.FromSources", 256);
        createAttachAction("Actions:PropagateColumns:ToTargets:FromBeginning", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ToTargets.FromBeginning", 257);
        createAttachAction("Actions:PropagateColumns:ToTargets:FromEnd", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ToTargets.FromEnd", 257);
      createEmptyAction("Actions:PropagateColumns:ToSources", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ToSources", 256);
        createAttachAction("Actions:PropagateColumns:ToSources:FromTargets", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ToSources.FromTargets", 256);
        createAttachAction("Actions:PropagateColumns:ToSources:FromBeginning", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ToSources.FromBeginning", 257);
        createAttachAction("Actions:PropagateColumns:ToSources:FromEnd", bundle, "AppActionsManager.Action.ActionsPropagateColumns.ToSources.FromEnd", 257);
      createEmptyAction("Actions:PropagateColumns:FromTargets", bundle, "AppActionsManager.Action.ActionsPropagateColumns.FromTargets", 256);
        createAttachAction("Actions:PropagateColumns:FromTargets:ToSources", bundle, "AppActionsManager.Action.ActionsPropagateColumns.FromTargets.ToSources", 256);
        createAttachAction("Actions:PropagateColumns:FromTargets:ToBeginning", bundle, "AppActionsManager.Action.ActionsPropagateColumns.FromTargets.ToBeginning", 257);
        createAttachAction("Actions:PropagateColumns:FromTargets:ToEnd", bundle, "AppActionsManager.Action.ActionsPropagateColumns.FromTargets.ToEnd", 257);
      createEmptyAction("Actions:PropagateColumns:FromSources", bundle, "AppActionsManager.Action.ActionsPropagateColumns.FromSources", 256);
        createAttachAction("Actions:PropagateColumns:FromSources:ToTargets", bundle, "AppActionsManager.Action.ActionsPropagateColumns.FromSources.ToTargets", 256);
        createAttachAction("Actions:PropagateColumns:FromSources:ToBeginning", bundle, "AppActionsManager.Action.ActionsPropagateColumns.FromSources.ToBeginning", 257);
        createAttachAction("Actions:PropagateColumns:FromSources:ToEnd", bundle, "AppActionsManager.Action.ActionsPropagateColumns.FromSources.ToEnd", 257);
    createEmptyAction("Actions:MapColumns", bundle, "AppActionsManager.Action.ActionsMapColumns", 257);
      // The For Job leaf is reused by the popup with replacement text, and both Map Columns leaves
      // share one icon.
      createAttachAction("Actions:MapColumns:ForJob", bundle, "AppActionsManager.Action.ActionsMapColumns.ForJob", 0);
      createAttachAction("Actions:MapColumns:ForTransformations", bundle, "AppActionsManager.Action.ActionsMapColumns.ForTransformations", 257);
    createAttachAction("Actions:RegisterTable", bundle, "AppActionsManager.Action.ActionsRegisterTable", 257);
    createAttachAction("Actions:Replace", bundle, "AppActionsManager.Action.ActionsReplace", 257);
    createEmptyAction("Actions:Ports", bundle, "AppActionsManager.Action.ActionsPorts", 257);
      createAttachAction("Actions:Ports:AddInputPort", bundle, "AppActionsManager.Action.ActionsPortsAddInputPort", 257);
      createAttachAction("Actions:Ports:DeleteInputPort", bundle, "AppActionsManager.Action.ActionsPortsDeleteInputPort", 257);
      createAttachAction("Actions:Ports:AddOutputPort", bundle, "AppActionsManager.Action.ActionsPortsAddOutputPort", 257);
      createAttachAction("Actions:Ports:DeleteOutputPort", bundle, "AppActionsManager.Action.ActionsPortsDeleteOutputPort", 257);
    createAttachAction("Actions:AddWorkTable", bundle, "AppActionsManager.Action.ActionsAddWorkTable", 257);
    // The key is Actions:ExpandWorkTables but its resource key is the ContextLargeWorkTables
    // entry; it becomes a check box in the Actions menu and in the popup and gets Ctrl+E.
    createAttachToggleAction("Actions:ExpandWorkTables", bundle, "AppActionsManager.Action.ContextLargeWorkTables", 257);
    // These five Actions items are registered instances, so they use whatever text and icon their
    // classes provide.
    registerAction("Actions:UpdateMetadata", new UpdateMetadataAction());
    registerAction("Actions:ViewLibname", new ViewLibnameAction());
    registerAction("Actions:AddToDiagram", new AddToDiagramAction());
    registerAction("Actions:ClearCredentialsCache", new ClearCredentialsCacheAction());
    registerAction("Actions:Analyze", new AnalysisAction());
    // The three color toggles below are grouped as radio items in the Actions menu so only one
    // color shows as selected.
    createEmptyAction("Actions:StickyNote", bundle, "AppActionsManager.Action.ActionsStickyNote", 257);
      createAttachAction("Actions:StickyNote:Add", bundle, "AppActionsManager.Action.ActionsStickyNoteAdd", 0);
      createAttachAction("Actions:StickyNote:Open", bundle, "AppActionsManager.Action.ActionsStickyNoteOpen", 257);
      createAttachAction("Actions:StickyNote:Close", bundle, "AppActionsManager.Action.ActionsStickyNoteClose", 257);
      createAttachToggleAction("Actions:StickyNote:Yellow", bundle, "AppActionsManager.Action.ActionsStickyNoteYellow", 256);
      createAttachToggleAction("Actions:StickyNote:Blue", bundle, "AppActionsManager.Action.ActionsStickyNoteBlue", 256);
      createAttachToggleAction("Actions:StickyNote:Pink", bundle, "AppActionsManager.Action.ActionsStickyNotePink", 256);
    //-- Debug menu
    createEmptyAction("Debug", bundle, "AppActionsManager.Action.Debug", 256);
    // Debug leaves are created here; the Context:Run* keys further down reuse their resource keys
    // and icons as separate actions.
    createAttachAction("Debug:RunToSelectedTransformation", bundle, "AppActionsManager.Action.DebugRunToSelectedTransformation", 256);
    createAttachAction("Debug:RunFromSelectedTransformation", bundle, "AppActionsManager.Action.DebugRunFromSelectedTransformation", 256);
    createAttachAction("Debug:RunSelectedTransformations", bundle, "AppActionsManager.Action.DebugRunSelectedTransformations", 256);
    createAttachAction("Debug:Step", bundle, "AppActionsManager.Action.DebugStep", 256);
    createAttachAction("Debug:Continue", bundle, "AppActionsManager.Action.DebugContinue", 256);
    //-- Tools menu
    createEmptyAction("Tools", bundle, "AppActionsManager.Action.Tools", 256);
    // Search and Reports also appear as toolbar buttons.
    registerAction("Tools:Search", new SearchAction());
    registerAction("Tools:CodeEditor", new CodeEditorAction());
    registerAction("Tools:Reports", new ReportsAction());
    registerAction("Tools:ComparisonResults", new ComparisonResultsAction());
    registerAction("Tools:ImportCobolCopybook", new ImportCOBOLCopybookAction());
    registerAction("Tools:ImportUserDefinedFunctions", new ImportUserDefinedFunctionsAction());
    registerAction("Tools:Options", new OptionsAction());
    //-- Window menu
    createEmptyAction("Window", bundle, "AppActionsManager.Action.Window", 256);
    // Cascade and Arrange All use keys prefixed "Common:" although they live in the Window menu.
    registerAction("Common:Cascade", new CascadeAction());
    registerAction("Common:Arrange", new ArrangeAllAction());
    // Window:Close reuses the File:Close action.
    registerAction("Window:Close", getAction(FILE_CLOSE));
    // Close All closes every window; the window list itself is appended to the menu by
    // WsWindowMenuManager.
    registerAction("Common:CloseAll", new CloseAllAction());
    //-- Help menu
    createEmptyAction("Help", bundle, "AppActionsManager.Action.Help", 256);
      // Help:Contents and Index contains spaces in its key and receives Shift+F1 later.
      registerAction("Help:Contents and Index", new HelpContentsAction());
      registerAction("Help:About", new AboutAction());
    //-- For debug only --
    registerAction("Help:Dump Stores", new DumpStoresAction());
    registerAction("Help:JOMA Server Log", new JOMAServerLogAction());
    //-- Hidden Actions
    // This action corresponds to the hidden Zoom:Custom radio item, which is
    // placed in the zoom button group but never shown in the menu.
    createAttachToggleAction("Hidden:Zoom:Custom", bundle, "", 272);
    
    //-- Toolbar items
    createAttachAction("Toolbar:PropagateColumnsForJobDefault", bundle, "AppActionsManager.Action.PropagateColumnsForJobDefault", 16);
    //-- Context menu items
    createAttachAction("Context:RunFromSelectedTransformation", bundle, "AppActionsManager.Action.DebugRunFromSelectedTransformation", 256);
    // These Context:Run* keys are distinct from the Debug:Run* keys so the popup can offer them
    // independently, although they share text resources and icons.
    createAttachAction("Context:RunToSelectedTransformation", bundle, "AppActionsManager.Action.DebugRunToSelectedTransformation", 256);
    createAttachAction("Context:RunSelectedTransformations", bundle, "AppActionsManager.Action.DebugRunSelectedTransformations", 256);
    // Common:Expand and Common:Collapse are the candidates getDefaultActionFor checks for folders
    // and inventory type nodes.
    createAttachAction("Common:Expand", bundle, "AppActionsManager.Action.ContextExpand", 256);
    createAttachAction("Common:Collapse", bundle, "AppActionsManager.Action.ContextCollapse", 256);
    // Common:NewFolder is CONTEXT_NEWFOLDER, the folder item addNewItemsSection uses when change
    // management is off.
    createAttachAction("Common:NewFolder", bundle, "AppActionsManager.Action.ContextNewFolder", 256);
    // Create As View is a toggle, so the popup shows it as a check box.
    createAttachToggleAction("Context:CreateAsView", bundle, "AppActionsManager.Action.ContextCreateAsView", 256);
    createAttachAction("Context:StickyNote:Add", bundle, "AppActionsManager.Action.ContextStickyNoteAdd", 256);
    registerAction("Context:UseAsWebStream", new UseAsWebStreamAction());
    // Settings and its Direction child are empty parents; addSettingsMenu builds popup submenus
    // for them on demand.
    createEmptyAction("Context:Settings", bundle, "AppActionsManager.Action.ContextSettings", 256);
      createEmptyAction("Context:Settings:Direction", bundle, "AppActionsManager.Action.ContextSettingsDirection", 256);
    // The two Automatically toggles become check boxes in the Settings submenu, while the two
    // From... toggles below are shown as radio items under Direction.
    createAttachToggleAction("Context:Settings:AutomaticallyPropagateColumns", bundle, "AppActionsManager.Action.ContextSettingsAutoPropagateColumns", 256);
    createAttachToggleAction("Context:Settings:AutomaticallyMapColumns", bundle, "AppActionsManager.Action.ContextSettingsAutoMapColumns", 256);
    createAttachToggleAction("Context:Settings:FromBeginningToEnd", bundle, "AppActionsManager.Action.ContextSettingsFromBeginningToEnd", 256);
    createAttachToggleAction("Context:Settings:FromEndToBeginning", bundle, "AppActionsManager.Action.ContextSettingsFromEndToBeginning", 256);
    // The three Collect toggles appear together in the popup's second action section.
    createAttachToggleAction("Context:CollectDiagnostics", bundle, "AppActionsManager.Action.ContextCollectDiagnostics", 256);
    createAttachToggleAction("Context:CollectRuntimeStatistics", bundle, "AppActionsManager.Action.ContextCollectRuntimeStatistics", 256);
    createAttachToggleAction("Context:CollectTableStatistics", bundle, "AppActionsManager.Action.ContextCollectTableStatistics", 256);
    createAttachToggleAction("Context:Settings:IncludeInPropagation", bundle, "AppActionsManager.Action.ContextSettingsIncludeInPropagation", 256);
    createAttachToggleAction("Context:Settings:IncludeInMappings", bundle, "AppActionsManager.Action.ContextSettingsIncludeInMappings", 256);
    createAttachToggleAction("Context:ExcludeFromRun", bundle, "AppActionsManager.Action.ContextExcludeFromRun", 256);
    createAttachAction("Context:Open", bundle, "AppActionsManager.Action.ContextOpen", 256);
    // The key value is "Context:Upgrade" while the constant is named CONTEXT_UPGRADE_LOGICAL.
    registerAction("Context:Upgrade", new UpgradeLogicalObjectAction());
    createAttachToggleAction("Context:Settings:DisableCheckpoints", bundle, "AppActionsManager.Action.ContextSettingsDisableCheckpoints", 256);
    // The key contains spaces and a hyphen, matching CONTEXT_ASSIGN_RESTARTPOINT exactly; it also
    // gets its own icon below.
    createAttachToggleAction("Context:Assign as Restart-Point", bundle, "AppActionsManager.Action.ContextAssignRestartPoint", 256);
    registerAction("Context:UpgradeStoredProcess", new UpgradeStoredProcessAction());
    registerAction("Context:DowngradeStoredProcess", new DowngradeStoredProcessAction());
    // This key has no constant and is referenced only by its literal. Immediately after it the
    // New-object plugin actions are built and stored; createNewMenu reads that array, so no New
    // menu can be built before this point.
    registerAction("Application:Properties", new PropertiesAction());

    // Actions contributed by New object plugins.
    m_aNewObjectPluginActions = createNewObjectPluginActions();

    //-- Set action icons --
    getAction("File:New").setIcon(AppIconFactory.getInstance().getIconForAction("Common:New"));
    // Every key set here was registered above; the icon lookups use their own keys, so for example
    // File:New takes the icon registered for Common:New and File:Save the one for Common:Save.
    getAction("File:New:ExternalFile").setIcon(AppIconFactory.getInstance().getIconForAction("File:New:ExternalFile"));
    getAction("File:Save").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Save"));
    getAction("File:SaveAs").setIcon(AppIconFactory.getInstance().getIconForAction("Common:SaveAs"));
    getAction("Common:Print").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Print"));
    getAction("Common:Undo").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo"));
    getAction("Common:Redo").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo"));
    // The icon is set on whatever is registered under Edit:Cut at this point, which is after its
    // second registration.
    getAction("Edit:Cut").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Cut"));
    getAction("Common:Delete").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete"));
    getAction("Common:Find").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Find"));
    getAction("Edit:Properties").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Properties"));
    getAction("Common:Refresh").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Refresh"));
    // Details and Validate borrow icons stored under the names DetailsPanel and CheckDatabase
    // rather than under their own action keys.
    getAction("View:Details").setIcon(AppIconFactory.getInstance().getIconForAction("DetailsPanel"));
    getAction("Common:Run").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Run"));
    getAction("Common:Stop").setIcon(AppIconFactory.getInstance().getIconForAction("Common:Stop"));
    getAction("Context:Assign as Restart-Point").setIcon(AppIconFactory.getInstance().getIconForAction("Context:Assign as Restart-Point"));
    getAction("Actions:GenerateCode").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:GenerateCode"));
    getAction("Actions:Validate").setIcon(AppIconFactory.getInstance().getIconForAction("CheckDatabase"));
    // Both Map Columns leaves use the single Actions:MapColumns icon.
    getAction("Actions:MapColumns:ForJob").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:MapColumns"));
    getAction("Actions:MapColumns:ForTransformations").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:MapColumns"));
    // Each ToX:FromY key takes the icon of the matching FromY:ToX key, so the two spellings of one
    // direction look identical.
    getAction("Actions:PropagateColumns:ToTargets:FromSources").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns:FromSources:ToTargets"));
    getAction("Actions:PropagateColumns:ToSources:FromTargets").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns:FromTargets:ToSources"));
    getAction("Actions:PropagateColumns:FromTargets:ToSources").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns:FromTargets:ToSources"));
    getAction("Actions:PropagateColumns:FromSources:ToTargets").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns:FromSources:ToTargets"));
    // The four sticky-note actions each use an icon stored under their own key.
    getAction("Actions:StickyNote:Add").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Add"));
    getAction("Actions:StickyNote:Yellow").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Yellow"));
    getAction("Actions:StickyNote:Blue").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Blue"));
    getAction("Actions:StickyNote:Pink").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Pink"));
    // The Debug leaves also use icons stored under their own keys.
    getAction("Debug:RunToSelectedTransformation").setIcon(AppIconFactory.getInstance().getIconForAction("Debug:RunToSelectedTransformation"));
    getAction("Debug:RunFromSelectedTransformation").setIcon(AppIconFactory.getInstance().getIconForAction("Debug:RunFromSelectedTransformation"));
    getAction("Debug:RunSelectedTransformations").setIcon(AppIconFactory.getInstance().getIconForAction("Debug:RunSelectedTransformations"));
    getAction("Debug:Step").setIcon(AppIconFactory.getInstance().getIconForAction("Debug:Step"));
    getAction("Debug:Continue").setIcon(AppIconFactory.getInstance().getIconForAction("Debug:Continue"));
    // The toolbar default and the popup's For Job submenu share the Actions:PropagateColumns icon.
    getAction("Toolbar:PropagateColumnsForJobDefault").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns"));
    // The context New Folder action shows the File:New:Folder icon, so both new-folder variants
    // look alike.
    getAction("Common:NewFolder").setIcon(AppIconFactory.getInstance().getIconForAction("File:New:Folder"));
    getAction("Context:StickyNote:Add").setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Add"));
    // The Context:Run* actions reuse the Debug:Run* icons, matching their reuse of the Debug text
    // resources.
    getAction("Context:RunToSelectedTransformation").setIcon(AppIconFactory.getInstance().getIconForAction("Debug:RunToSelectedTransformation"));
    getAction("Context:RunFromSelectedTransformation").setIcon(AppIconFactory.getInstance().getIconForAction("Debug:RunFromSelectedTransformation"));
    getAction("Context:RunSelectedTransformations").setIcon(AppIconFactory.getInstance().getIconForAction("Debug:RunSelectedTransformations"));
  }

  /**
   * Creates the menu bar.
   *
   * @return a JMenuBar object
   */
  protected JMenuBar createMenuBar() {
    // Accelerators are set on the actions before any menu item is created from them.
    createAccelerators();

    // The bar is stored because updateMenuForConnection iterates its menus on every connection
    // change.
    m_mnuMain = new JMenuBar();
    // The add order is the left-to-right menu order; createFileMenu and createHelpMenu also store
    // the two menus that stay visible while disconnected.
    m_mnuMain.add(createFileMenu());
    m_mnuMain.add(createEditMenu());
    m_mnuMain.add(createViewMenu());
    m_mnuMain.add(createCheckOutsMenu());
    m_mnuMain.add(createActionsMenu());
    m_mnuMain.add(createDebugMenu());
    m_mnuMain.add(createToolsMenu());
    m_mnuMain.add(createWindowMenu());
    m_mnuMain.add(createHelpMenu());

    // Check menu text for duplicated mnemonics.
    verifyMnemonics(m_mnuMain, "");
    
    // The bar starts in the disconnected state: only File, holding just Connection Profile and
    // Exit, and Help are visible until connectionOpened fires.
    updateMenuForConnection(false);
    
    // The caller receives the same instance that is kept in m_mnuMain, so later visibility changes
    // affect the displayed bar.
    return m_mnuMain;
  }

  /**
   * Shows or hides all menus except File and Help, and all File menu items
   * except Connection Profile and Exit, based on whether a connection exists.
   */
  private void updateMenuForConnection(boolean bConnected) {
    // Menus are matched by identity against the stored File and Help menus, so any menu added to
    // the bar elsewhere is also shown or hidden here.
    for (int iMenu = 0; iMenu < m_mnuMain.getMenuCount(); iMenu++) {
      JMenu mnu = m_mnuMain.getMenu(iMenu);
      if (mnu == m_mnuFile || mnu == m_mnuHelp) {
        continue;
      }
      // Hiding a top-level menu removes it from the bar's layout; its items keep their own
      // visibility.
      mnu.setVisible(bConnected);
    }
    
    // Connection Profile and Exit stay visible without a connection.
    for (int iComponent = 0; iComponent < m_mnuFile.getMenuComponentCount(); iComponent++) {
      // getMenuComponent also returns separators, so File-menu separators are hidden along with
      // items while disconnected.
      Component cmp = m_mnuFile.getMenuComponent(iComponent);
      // The two stored items are compared by identity, which is why createFileMenu adds these
      // exact instances rather than new ones.
      if (cmp != m_miConnectionProfile && cmp != m_miExit) {
        cmp.setVisible(bConnected);
      }
    }
  }

  /**
   * Creates the file menu.
   *
   * @return The file menu
   */
  private JMenu createFileMenu() {
    // Stored in m_mnuFile so updateMenuForConnection can tell it apart from the other menus.
    m_mnuFile = createMenu(FILE);
    
    // All submenus are created up front and filled after they are added to their parent; Swing
    // permits adding items to a menu after it is attached.
    JMenu mnuOpen = createMenu(FILE_OPEN);
    JMenu mnuSASCode = createMenu(FILE_OPEN_SAS_CODE);
    JMenu mnuSaveAs = createMenu(FILE_SAVE_AS);
    JMenu mnuSaveAsImage = createMenu(FILE_SAVE_DIAGRAM_AS_IMAGE);
    JMenu mnuSaveCopy = createMenu(FILE_SAVE_COPY);
    JMenu mnuImport = createMenu(FILE_IMPORT);
    JMenu mnuExport = createMenu(FILE_EXPORT);
    
    // Save these, since we will hide most of the main menu items until connected.
    m_miConnectionProfile = createMenuItem(FILE_CONNECTION_PROFILE);
    // Both stored items are created before the rest of the menu and only added at its end, so that
    // updateMenuForConnection can recognise them by identity.
    m_miExit = createMenuItem(FILE_EXIT);
    
    // The New submenu comes from createNewMenu with File:New:Folder as its folder item, the same
    // builder the toolbar drop menu and the popup use.
    m_mnuFile.add(createNewMenu(FILE_NEW_FOLDER));
    
    // The SASCode submenu nests inside Open, giving a three-level path File > Open > SASCode >
    // Local/Remote.
    m_mnuFile.add(mnuOpen);
      mnuOpen.add(createMenuItem(FILE_OPEN_SELECTED_OBJECTS));
      mnuOpen.add(createMenuItem(FILE_OPEN_EXTERNAL_FILE_AS_TABLE));
      mnuOpen.add(mnuSASCode);
        mnuSASCode.add(createMenuItem(FILE_OPEN_SAS_CODE_LOCAL));
        mnuSASCode.add(createMenuItem(FILE_OPEN_SAS_CODE_REMOTE));
        
    // Close shares its action with Window:Close.
    m_mnuFile.add(createMenuItem(FILE_CLOSE));
    
    // Plain JMenu separators are used here; the duplicate-suppressing addSeparator helper is only
    // applied to popup menus.
    m_mnuFile.addSeparator();
    
    // Save, Save As, Save Copy and Save Diagram As Image form one group between separators.
    m_mnuFile.add(createMenuItem(FILE_SAVE));
    m_mnuFile.add(mnuSaveAs);
      mnuSaveAs.add(createMenuItem(FILE_SAVE_AS_LOCAL));
      mnuSaveAs.add(createMenuItem(FILE_SAVE_AS_REMOTE));
    m_mnuFile.add(mnuSaveCopy);
      mnuSaveCopy.add(createMenuItem(FILE_SAVE_COPY_LOCAL));
      mnuSaveCopy.add(createMenuItem(FILE_SAVE_COPY_REMOTE));
    m_mnuFile.add(mnuSaveAsImage);
      mnuSaveAsImage.add(createMenuItem(FILE_SAVE_DIAGRAM_AS_IMAGE_CURRENT));
      mnuSaveAsImage.add(createMenuItem(FILE_SAVE_DIAGRAM_AS_IMAGE_ENTIRE));
      
    m_mnuFile.addSeparator();
    
    // Register Tables sits alone before the Import and Export submenus.
    m_mnuFile.add(createMenuItem(FILE_REGISTER_TABLES));
    
    m_mnuFile.add(mnuImport);
      mnuImport.add(createMenuItem(FILE_IMPORT_SAS_PACKAGE));
      // With archive plugins present, Archived SAS Packages appears both inside Import and again
      // as a top-level File item below.
      if (m_bShowArchiveActions) {
        mnuImport.add(createMenuItem(FILE_ARCHIVED_SAS_PACKAGES));
      }
      mnuImport.add(createMenuItem(FILE_IMPORT_SASCODE));
      mnuImport.add(createMenuItem(FILE_IMPORT_METADATA));

    m_mnuFile.add(mnuExport);
      mnuExport.add(createMenuItem(FILE_EXPORT_SAS_PACKAGE));
      mnuExport.add(createMenuItem(FILE_EXPORT_METADATA));
      
    m_mnuFile.addSeparator();
      
    // When the archive flag is false this block adds nothing, including its trailing separator, so
    // the menu shows no empty group.
    if (m_bShowArchiveActions) {
      m_mnuFile.add(createMenuItem(FILE_ARCHIVE_AS_SAS_PACKAGE));
      m_mnuFile.add(createMenuItem(FILE_ARCHIVED_SAS_PACKAGES));
      m_mnuFile.add(createMenuItem(FILE_COMPARE));
    
      m_mnuFile.addSeparator();
    }
    
    // Page Setup and Print form their own group above the connection items.
    m_mnuFile.add(createMenuItem(FILE_PAGE_SETUP));
    m_mnuFile.add(createMenuItem(FILE_PRINT));
    
    m_mnuFile.addSeparator();
    
    // This menu item stays visible even without a connection.
    m_mnuFile.add(m_miConnectionProfile);

    // A separator divides the two items that stay visible while disconnected; it is hidden with
    // the other components in that state.
    m_mnuFile.addSeparator();
    
    // This menu item stays visible even without a connection.
    m_mnuFile.add(m_miExit);
    
    // The returned menu is also kept in m_mnuFile.
    return m_mnuFile;
  }

  /**
   * Creates the edit menu.
   *
   * @return The edit menu
   */
  private JMenu createEditMenu() {
    // The Edit menu is built from actions registered in createActions; Copy and Paste resolve to
    // the Job copy/paste actions registered there.
    JMenu mnuEdit = createMenu(EDIT);
    JMenu mnuFindIn = createMenu(EDIT_FIND_IN);

    // Undo and Redo lead the menu and carry Ctrl+Z and Ctrl+Y.
    mnuEdit.add(createMenuItem(EDIT_UNDO));
    mnuEdit.add(createMenuItem(EDIT_REDO));
    
    mnuEdit.addSeparator();
    
    // Cut, Copy, Paste, Paste Special and Delete form one group, matching the popup's transport
    // section.
    mnuEdit.add(createMenuItem(EDIT_CUT));
    mnuEdit.add(createMenuItem(EDIT_COPY));
    mnuEdit.add(createMenuItem(EDIT_PASTE));
    mnuEdit.add(createMenuItem(EDIT_PASTE_SPECIAL));
    mnuEdit.add(createMenuItem(EDIT_DELETE));
    
    mnuEdit.addSeparator();
    
    // Rename sits with the two folder move/copy actions.
    mnuEdit.add(createMenuItem(EDIT_RENAME));
    mnuEdit.add(createMenuItem(EDIT_COPY_TO_FOLDER));
    mnuEdit.add(createMenuItem(EDIT_MOVE_TO_FOLDER));
    
    mnuEdit.addSeparator();
    
    mnuEdit.add(createMenuItem(EDIT_SELECT_ALL));

    mnuEdit.addSeparator();
    
    // Find In holds three groups: folders and transformations, code and log, then status, warnings
    // and statistics.
    mnuEdit.add(mnuFindIn);
      mnuFindIn.add(createMenuItem(EDIT_FIND_IN_FOLDERS));
      mnuFindIn.add(createMenuItem(EDIT_FIND_IN_TRANSFORMATIONS));

      mnuFindIn.addSeparator();
      
      mnuFindIn.add(createMenuItem(EDIT_FIND_IN_CODE));
      mnuFindIn.add(createMenuItem(EDIT_FIND_IN_LOG));
      
      mnuFindIn.addSeparator();
      
      mnuFindIn.add(createMenuItem(EDIT_FIND_IN_STATUS));
      mnuFindIn.add(createMenuItem(EDIT_FIND_IN_WARNINGS_AND_ERRORS));
      mnuFindIn.add(createMenuItem(EDIT_FIND_IN_STATISTICS));
      
    // Find and Replace follows the Find In submenu rather than sitting inside it.
    mnuEdit.add(createMenuItem(EDIT_FIND_AND_REPLACE));

    mnuEdit.addSeparator();

    // Connections is separated from Properties, which ends the menu.
    mnuEdit.add(createMenuItem(EDIT_CONNECTIONS));

    mnuEdit.addSeparator();
    
    // Edit:Properties is also the first popup item and the fallback default action for
    // SimpleObject selections.
    mnuEdit.add(createMenuItem(EDIT_PROPERTIES));
    
    return mnuEdit;
  }

  /**
   * Creates the View menu
   *
   * @return The view menu
   */
  private JMenu createViewMenu() {
    // The View menu mixes check boxes, a plain Do Layout item and four independent radio groups.
    JMenu mnuView = createMenu(VIEW);
    JMenu mnuLayout = createMenu(VIEW_LAYOUT);
    JMenu mnuZoom = createMenu(VIEW_ZOOM);
    JMenu mnuGrid = createMenu(VIEW_GRID);
    
    // Each ButtonGroup keeps its radio items mutually exclusive: grid style, layout direction,
    // zoom level and collapse/expand.
    ButtonGroup grpStyle = new ButtonGroup();
    ButtonGroup grpLayout = new ButtonGroup();
    ButtonGroup grpZoom = new ButtonGroup();
    ButtonGroup grpShow = new ButtonGroup();

    // The hidden custom item joins the zoom group but is never added to a menu; selecting it
    // clears every visible zoom radio item through the group, so a zoom level not in the list can
    // leave all seven unchecked.
    grpZoom.add(createRadioButtonMenuItem(HIDDEN_ZOOM_CUSTOM));
    
    // The four window-panel toggles are check boxes, so each can be on or off independently.
    mnuView.add(createCheckBoxMenuItem(VIEW_BASIC_PROPERTIES));
    mnuView.add(createCheckBoxMenuItem(VIEW_RUNTIME_MANAGER));
    mnuView.add(createCheckBoxMenuItem(VIEW_ACTIONS_HISTORY));
    mnuView.add(createCheckBoxMenuItem(VIEW_DIAGRAM_TOOLBAR));
    
    mnuView.addSeparator();
    
    // Details and Control Order are check boxes, even though Control Order's action is a toggle
    // created the same way as the radio items.
    mnuView.add(createCheckBoxMenuItem(VIEW_DETAILS));
    mnuView.add(createCheckBoxMenuItem(VIEW_CONTROL_ORDER));

    mnuView.addSeparator();

    mnuView.add(mnuLayout);
      // Do Layout is a plain item, outside the direction radio group below it.
      mnuLayout.add(createMenuItem(VIEW_LAYOUT_DO_LAYOUT));
  
      mnuLayout.addSeparator();
      
      // JMenu.add returns the item it added, which lets each radio item be placed in the menu and
      // in its group in one expression.
      grpLayout.add(mnuLayout.add(createRadioButtonMenuItem(VIEW_LAYOUT_LEFT_TO_RIGHT)));
      grpLayout.add(mnuLayout.add(createRadioButtonMenuItem(VIEW_LAYOUT_TOP_TO_BOTTOM)));
      grpLayout.add(mnuLayout.add(createRadioButtonMenuItem(VIEW_LAYOUT_BOTTOM_TO_TOP)));
    
    mnuView.add(mnuZoom);
      // The fixed zoom levels join the same group as the hidden custom item created above.
      grpZoom.add(mnuZoom.add(createRadioButtonMenuItem(VIEW_ZOOM_200)));
      grpZoom.add(mnuZoom.add(createRadioButtonMenuItem(VIEW_ZOOM_150)));
      grpZoom.add(mnuZoom.add(createRadioButtonMenuItem(VIEW_ZOOM_100)));
      grpZoom.add(mnuZoom.add(createRadioButtonMenuItem(VIEW_ZOOM_75)));
      grpZoom.add(mnuZoom.add(createRadioButtonMenuItem(VIEW_ZOOM_50)));
      grpZoom.add(mnuZoom.add(createRadioButtonMenuItem(VIEW_ZOOM_25)));
      grpZoom.add(mnuZoom.add(createRadioButtonMenuItem(VIEW_ZOOM_10)));
      
      mnuZoom.addSeparator();
      
      // The Fit items are plain actions and do not change the group's selection.
      mnuZoom.add(createMenuItem(VIEW_ZOOM_FIT_WIDTH));
      mnuZoom.add(createMenuItem(VIEW_ZOOM_FIT_HEIGHT));
      mnuZoom.add(createMenuItem(VIEW_ZOOM_FIT_BOTH));
    
    mnuView.add(mnuGrid);
      // Show Grid and Snap To Grid are check boxes outside any group.
      mnuGrid.add(createCheckBoxMenuItem(VIEW_GRID_SHOW_GRID));
      mnuGrid.add(createCheckBoxMenuItem(VIEW_GRID_SNAP_TO_GRID));

      mnuGrid.addSeparator();
      
      // Solid and Dot exclude each other through grpStyle.
      grpStyle.add(mnuGrid.add(createRadioButtonMenuItem(VIEW_GRID_SOLID)));
      grpStyle.add(mnuGrid.add(createRadioButtonMenuItem(VIEW_GRID_DOT)));

    mnuView.addSeparator();

    // Collapse and Expand exclude each other through grpShow.
    grpShow.add(mnuView.add(createRadioButtonMenuItem(VIEW_COLLAPSE)));
    grpShow.add(mnuView.add(createRadioButtonMenuItem(VIEW_EXPAND)));

    mnuView.addSeparator();

    // Refresh ends the menu on its own after a separator.
    mnuView.add(createMenuItem(VIEW_REFRESH));

    return mnuView;
  }

  /**
   * Creates the ChangeManagement menu for the menu bar.
   *
   * @return JMenu
   */
  private JMenu createCheckOutsMenu() {
    // The change-management menu appears under the CHECK_OUTS key; it is hidden while disconnected
    // like every menu except File and Help.
    JMenu mnuCheckOuts = createMenu(CHECK_OUTS);
    
    // The order here is Check Out, Check In, Undo; the popup lists Check In before Check Out.
    mnuCheckOuts.add(createMenuItem(CHECK_OUTS_CHECK_OUT));
    mnuCheckOuts.add(createMenuItem(CHECK_OUTS_CHECK_IN));
    mnuCheckOuts.add(createMenuItem(CHECK_OUTS_UNDO_CHECK_OUT));
    
    mnuCheckOuts.addSeparator();

    mnuCheckOuts.add(createMenuItem(CHECK_OUTS_CHECK_IN_ALL));
    mnuCheckOuts.add(createMenuItem(CHECK_OUTS_CLEAR));

    mnuCheckOuts.addSeparator();
    
    mnuCheckOuts.add(createMenuItem(CHECK_OUTS_HISTORY));

    mnuCheckOuts.addSeparator();

    // Clear Projects is isolated at the bottom by its own separator.
    mnuCheckOuts.add(createMenuItem(CHECK_OUTS_CLEAR_PROJECTS));

    return mnuCheckOuts;
  }

  /**
   * Creates the Actions menu.
   *
   * @return The actions menu
   */
  private JMenu createActionsMenu() {
    // All submenus are created before filling, and grpColors collects the sticky-note color radio
    // items.
    JMenu mnuActions = createMenu(ACTIONS);
    JMenu mnuPropagateColumns = createMenu(ACTIONS_PROPAGATE_COLUMNS);
    JMenu mnuPropagateColumnsForJob = createMenu(ACTIONS_PROPAGATE_COLUMNS_FOR_JOB);
    JMenu mnuPropagateColumnsToTargets = createMenu(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS);
    JMenu mnuPropagateColumnsToSources = createMenu(ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES);
    JMenu mnuPropagateColumnsFromTargets = createMenu(ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS);
    JMenu mnuPropagateColumnsFromSources = createMenu(ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES);
    JMenu mnuMapColumns = createMenu(ACTIONS_MAP_COLUMNS);
    JMenu mnuPorts = createMenu(ACTIONS_PORTS);
    JMenu mnuStickyNote = createMenu(ACTIONS_STICKY_NOTE);
    
    ButtonGroup grpColors = new ButtonGroup();
    
    // Run and Stop lead the Actions menu, followed by Generate Code and Validate.
    mnuActions.add(createMenuItem(ACTIONS_RUN));
    mnuActions.add(createMenuItem(ACTIONS_STOP));
    
    mnuActions.addSeparator();
    
    mnuActions.add(createMenuItem(ACTIONS_GENERATE_CODE));
    mnuActions.add(createMenuItem(ACTIONS_VALIDATE));
    
    mnuActions.addSeparator();

    // Propagate Columns holds five submenus of leaves, in the same nesting as the keys registered
    // in createActions.
    mnuActions.add(mnuPropagateColumns);
      mnuPropagateColumns.add(mnuPropagateColumnsForJob);
        mnuPropagateColumnsForJob.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_FOR_JOB_TO_BEGINNING));
        mnuPropagateColumnsForJob.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_FOR_JOB_TO_END));
      
      mnuPropagateColumns.add(mnuPropagateColumnsToTargets);
        mnuPropagateColumnsToTargets.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_SOURCES));
        mnuPropagateColumnsToTargets.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_BEGINNING));
        mnuPropagateColumnsToTargets.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_END));
        
      mnuPropagateColumns.add(mnuPropagateColumnsToSources);
        mnuPropagateColumnsToSources.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_TARGETS));
        mnuPropagateColumnsToSources.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_BEGINNING));
        mnuPropagateColumnsToSources.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_END));

      mnuPropagateColumns.add(mnuPropagateColumnsFromTargets);
        mnuPropagateColumnsFromTargets.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_SOURCES));
        mnuPropagateColumnsFromTargets.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_BEGINNING));
        mnuPropagateColumnsFromTargets.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_END));

      mnuPropagateColumns.add(mnuPropagateColumnsFromSources);
        mnuPropagateColumnsFromSources.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_TARGETS));
        mnuPropagateColumnsFromSources.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_BEGINNING));
        mnuPropagateColumnsFromSources.add(createMenuItem(ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_END));

    // Map Columns shares its group with Propagate Columns before the separator.
    mnuActions.add(mnuMapColumns);
      mnuMapColumns.add(createMenuItem(ACTIONS_MAP_COLUMNS_FOR_JOB));
      mnuMapColumns.add(createMenuItem(ACTIONS_MAP_COLUMNS_FOR_TRANSFORMATIONS));
    
    mnuActions.addSeparator();
    
    mnuActions.add(createMenuItem(ACTIONS_REGISTER_TABLE));
    mnuActions.add(createMenuItem(ACTIONS_REPLACE));
    
    // The four port actions sit in their own submenu after Register Table and Replace.
    mnuActions.add(mnuPorts);
      mnuPorts.add(createMenuItem(ACTIONS_PORTS_ADD_INPUT_PORT));
      mnuPorts.add(createMenuItem(ACTIONS_PORTS_DELETE_INPUT_PORT));
      mnuPorts.add(createMenuItem(ACTIONS_PORTS_ADD_OUTPUT_PORT));
      mnuPorts.add(createMenuItem(ACTIONS_PORTS_DELETE_OUTPUT_PORT));
      
    mnuActions.add(createMenuItem(ACTIONS_ADD_WORK_TABLE));
    // Expand Worktables is a check box because its action is a toggle; Ctrl+E also reaches it.
    mnuActions.add(createCheckBoxMenuItem(ACTIONS_EXPAND_WORKTABLES));
    mnuActions.addSeparator();

    // Update Metadata, View Libname and Add To Diagram form one group.
    mnuActions.add(createMenuItem(ACTIONS_UPDATE_METADATA));
    mnuActions.add(createMenuItem(ACTIONS_VIEW_LIBNAME));
    mnuActions.add(createMenuItem(ACTIONS_ADD_TO_DIAGRAM));

    mnuActions.addSeparator();

    mnuActions.add(createMenuItem(ACTIONS_CLEAR_CREDENTIALS_CACHE));

    mnuActions.addSeparator();

    mnuActions.add(createMenuItem(ACTIONS_ANALYZE));

    mnuActions.addSeparator();

    // Add, Open and Close are plain items, followed by the three color radio items.
    mnuActions.add(mnuStickyNote);
      mnuStickyNote.add(createMenuItem(ACTIONS_STICKY_NOTE_ADD));
      mnuStickyNote.add(createMenuItem(ACTIONS_STICKY_NOTE_OPEN));
      mnuStickyNote.add(createMenuItem(ACTIONS_STICKY_NOTE_CLOSE));

      mnuStickyNote.addSeparator();
      
      grpColors.add(mnuStickyNote.add(createRadioButtonMenuItem(ACTIONS_STICKY_NOTE_YELLOW)));
      grpColors.add(mnuStickyNote.add(createRadioButtonMenuItem(ACTIONS_STICKY_NOTE_BLUE)));
      grpColors.add(mnuStickyNote.add(createRadioButtonMenuItem(ACTIONS_STICKY_NOTE_PINK)));

    return mnuActions;
  }

  /**
   * Creates the debug menu
   *
   * @return The debug menu
   */
  private JMenu createDebugMenu() {
    // Run To, Run From, Run Selected, Step and Continue appear in one list without separators.
    JMenu mnuDebug = createMenu(DEBUG);

    mnuDebug.add(createMenuItem(DEBUG_RUN_TO_SELECTED_TRANSFORMATION));
    mnuDebug.add(createMenuItem(DEBUG_RUN_FROM_SELECTED_TRANSFORMATION));
    mnuDebug.add(createMenuItem(DEBUG_RUN_SELECTED_TRANSFORMATIONS));
    
    mnuDebug.add(createMenuItem(DEBUG_STEP));
    mnuDebug.add(createMenuItem(DEBUG_CONTINUE));

    return mnuDebug;
  }

  /**
   * Creates the tools menu
   *
   * @return The tools menu
   */
  private JMenu createToolsMenu() {
    // Fixed items, then plugin items, then shortcut plugins, then Options last.
    JMenu mnuTools = createMenu(TOOLS);

    mnuTools.add(createMenuItem(TOOLS_SEARCH));
    mnuTools.add(createMenuItem(TOOLS_CODE_EDITOR));
    mnuTools.add(createMenuItem(TOOLS_REPORTS));
    
    mnuTools.addSeparator();
    
    mnuTools.add(createMenuItem(TOOLS_COMPARISON_RESULTS));
    mnuTools.add(createMenuItem(TOOLS_IMPORT_COBOL_COPYBOOK));
    mnuTools.add(createMenuItem(TOOLS_IMPORT_USER_DEFINED_FUNCTIONS));
    // The Import SAS Code action also appears in the File > Import submenu; Swing allows several
    // menu items to share one action.
    mnuTools.add(createMenuItem(FILE_IMPORT_SASCODE));
    
    mnuTools.addSeparator();
    
    // Plugin items go between the fixed items and the shortcut plugins.
    addToolsMenuPlugins(mnuTools);
    
    // The popup helper skips a separator when the last component already is one, so with no plugin
    // items the separator added above is not doubled.
    addSeparator(mnuTools.getPopupMenu());
    // Shortcut plugins each contribute at most one item, wired to the plugin through
    // PluginActionListener.
    addShortcutPlugins(mnuTools);
    addSeparator(mnuTools.getPopupMenu());
    
    // Options is always last, after the second separator.
    mnuTools.add(createMenuItem(TOOLS_OPTIONS));

    return mnuTools;
  }

  /**
   * A null array from a plugin is skipped, and each null entry within an array becomes a
   * separator; for example [item, null, item] yields item, separator, item.
   */
  private void addToolsMenuPlugins(JMenu mnuTools) {
    // Plugins are queried in the order the loader returns them, which becomes their order in the
    // menu.
    List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(ToolsMenuPluginInterface.class);
    
    for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++) {
      ToolsMenuPluginInterface plugin = (ToolsMenuPluginInterface)lPlugins.get(iPlugin);
      JMenuItem[] aItems = plugin.getToolsMenuItems();
      if (aItems != null) {
        for (int iItem = 0; iItem < aItems.length; iItem++) {
          // A null entry is the plugin's way of marking a separator position.
          if (aItems[iItem] == null) {
            mnuTools.addSeparator();
          }
          else {
            // Each non-null item is added as given, then its action, and those of any nested
            // submenu items, are handed to the selection action list.
            mnuTools.add(aItems[iItem]);
            // Iterate to add any actions child menu items might have.
            addSelectionActionsToList(aItems[iItem]);
          }
        }
      }
    }
  }

  /**
   * Each shortcut plugin supplies one item; a null item means the plugin adds nothing.
   */
  private void addShortcutPlugins(JMenu mnuTools) {
    List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(ShortcutInterface.class);
    
    for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++) {
      ShortcutInterface plugin = (ShortcutInterface)lPlugins.get(iPlugin);
      JMenuItem mi = plugin.getMenuItem();
      if (mi != null) {
        // The listener is attached before the item is added; it only forwards selection to the
        // plugin.
        mi.addActionListener(new PluginActionListener(plugin));
        mnuTools.add(mi);
      }
    }
  }

  /**
   * Adapts a shortcut plugin to an ActionListener; the event itself is ignored and onSelected is
   * called without arguments.
   */
  private static class PluginActionListener implements ActionListener {
    private ShortcutInterface m_plugin;
    
    public PluginActionListener(ShortcutInterface plugin) {
      super();
      // Holds the plugin so actionPerformed can call it later.
      m_plugin = plugin;
    }
    
    public void actionPerformed(ActionEvent ev) {
      // Every activation of the menu item calls onSelected once.
      m_plugin.onSelected();
    }
  }
  
  /**
   * Creates the window menu
   *
   * @return The window menu
   */
  private JMenu createWindowMenu() {
    // The fixed items come first; the window list follows them.
    JMenu mnuWindow = createMenu(WINDOW);

    mnuWindow.add(createMenuItem(WINDOW_CASCADE));
    mnuWindow.add(createMenuItem(WINDOW_ARRANGE_ALL));

    mnuWindow.addSeparator();
    
    // Window:Close resolves to the same action instance as File:Close.
    mnuWindow.add(createMenuItem(WINDOW_CLOSE));
    mnuWindow.add(createMenuItem(WINDOW_CLOSE_ALL));
    
    // Attach the window list manager after the fixed items.
    new WsWindowMenuManager(mnuWindow);

    // The WsWindowMenuManager is created for its effect on mnuWindow and is not kept in a field.
    return mnuWindow;
  }

  /**
   * Creates the help menu
   *
   * @return The help menu
   */
  private JMenu createHelpMenu() {
    // Stored in m_mnuHelp so updateMenuForConnection leaves it visible while disconnected.
    m_mnuHelp = createMenu(HELP);

    m_mnuHelp.add(createMenuItem(HELP_CONTENTS_AND_INDEX));

    m_mnuHelp.addSeparator();
    m_mnuHelp.add(createMenuItem(HELP_ABOUT));

    // The debug items are added only when Workspace.isDebug() is true at the time the menu is
    // built.
    if (Workspace.isDebug()) {
      m_mnuHelp.addSeparator();
      m_mnuHelp.add(createMenuItem(HELP_DUMP_STORES));
      // The server log item is a check box, so its action must be a toggle action.
      m_mnuHelp.add(createCheckBoxMenuItem(HELP_JOMA_SERVER_LOG));
    }

    return m_mnuHelp;
  }

  /**
   * Creates the accelerators for the actions
   */
  private void createAccelerators() {
    // Keys are passed as literals and must match the registered keys; CTRL_MASK and SHIFT_MASK are
    // the older modifier constants of KeyEvent.
    getAction("File:Save").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
    getAction("Common:Print").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));

    getAction("Common:Undo").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
    getAction("Common:Redo").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
    getAction("Edit:Cut").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
    // Copy and Paste resolve to the Job copy/paste actions registered in createActions.
    getAction("Common:Copy").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
    getAction("Common:Paste").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
    getAction("Edit:SelectAll").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
    getAction("Common:Find").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
    // Ctrl+E toggles Expand Worktables.
    getAction("Actions:ExpandWorkTables").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
    // F5 and F3 take no modifier, so a bare key press triggers Refresh and Run.
    getAction("Common:Refresh").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    getAction("Common:Run").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));

    // Help uses Shift+F1 rather than plain F1.
    getAction("Help:Contents and Index").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_MASK));
  }

  /**
   * Creates the main toolbar.
   *
   * @return the JToolBar object
   */
  protected JToolBar createToolBar() {
    // Stored in m_toolsMain because updateToolBarForConnection shows and hides this exact
    // instance.
    m_toolsMain = WsUIUtilities.createToolBar();
    // The New button carries its own New menu built by NewDropMenuAction, separate from the one in
    // the File menu.
    m_toolsMain.add(WsUIUtilities.createDropMenuButton(
      new NewDropMenuAction()));
    // Tool buttons are built from the same actions as the menus, so enabling an action affects
    // both.
    m_toolsMain.add(createToolButton(FILE_SAVE));
    m_toolsMain.add(createToolButton(FILE_PRINT));
    
    m_toolsMain.addSeparator();
    
    m_toolsMain.add(createToolButton(EDIT_CUT));
    m_toolsMain.add(createToolButton(EDIT_COPY));
    m_toolsMain.add(createToolButton(EDIT_PASTE));
    m_toolsMain.add(createToolButton(EDIT_DELETE));
    
    m_toolsMain.addSeparator();
    
    m_toolsMain.add(createToolButton(EDIT_UNDO));
    m_toolsMain.add(createToolButton(EDIT_REDO));
    
    m_toolsMain.addSeparator();
    
    // Find In Folders and Refresh are grouped as one tool group.
    m_toolsMain.add(createToolButton(EDIT_FIND_IN_FOLDERS));
    m_toolsMain.add(createToolButton(VIEW_REFRESH));
    
    m_toolsMain.addSeparator();
    
    // Find and Replace and Properties share a group.
    m_toolsMain.add(createToolButton(EDIT_FIND_AND_REPLACE));
    m_toolsMain.add(createToolButton(EDIT_PROPERTIES));
    
    m_toolsMain.addSeparator();
    
    // Check Out, Check In, Undo Check Out and History are the change-management buttons.
    m_toolsMain.add(createToolButton(CHECK_OUTS_CHECK_OUT));
    m_toolsMain.add(createToolButton(CHECK_OUTS_CHECK_IN));
    m_toolsMain.add(createToolButton(CHECK_OUTS_UNDO_CHECK_OUT));
    m_toolsMain.add(createToolButton(CHECK_OUTS_HISTORY));

    m_toolsMain.addSeparator();
    
    // Import and export of packages appear as buttons next to each other.
    m_toolsMain.add(createToolButton(FILE_IMPORT_SAS_PACKAGE));
    m_toolsMain.add(createToolButton(FILE_EXPORT_SAS_PACKAGE));

    m_toolsMain.addSeparator();
    
    // Search and Reports come before the Help button.
    m_toolsMain.add(createToolButton(TOOLS_SEARCH));
    m_toolsMain.add(createToolButton(TOOLS_REPORTS));

    m_toolsMain.addSeparator();
    
    // Help is the last tool button, followed only by the submit-type combo box.
    m_toolsMain.add(createToolButton(HELP_CONTENTS_AND_INDEX));
      
    // Code submit type combo box.
    m_toolsMain.add(SubmitType.getInstance().getSubmitTypeComboBox());
    
    // Hide toolbar until connected.
    updateToolBarForConnection(false);
    
    // The toolbar is returned hidden; connectionOpened makes it visible.
    return m_toolsMain;
  }

  /**
   * Updates the toolbar view according to connection.
   */
  private void updateToolBarForConnection(boolean bConnected) {
    // Only the whole toolbar is toggled; individual buttons keep their own state.
    m_toolsMain.setVisible(bConnected);
  }

  /**
   * Supplies the toolbar's New drop-down, using the FileNew resource key for its label.
   */
  private class NewDropMenuAction extends WsDropMenuAction {
    public NewDropMenuAction() {
      // The label comes from this class's bundle under the FileNew resource key.
      super(bundle, "AppActionsManager.Action.FileNew");
      // A fresh New menu is built and only its popup is kept as the drop menu; this reads
      // m_aNewObjectPluginActions, so the action must be created after createActions.
      setDropMenu(createNewMenu(FILE_NEW_FOLDER).getPopupMenu());
    }
  }

  /**
   * Creates the File New menu. This is declared here so that it can be used by both the
   * file menu and the tree popup menu.
   * 
   * @param sNewFolderAction the key of the action used for the new folder item
   * @return the file new menu
   */
  private JMenu createNewMenu(String sNewFolderAction) {
    // Each call builds a new menu tree, because a Swing component can belong to only one
    // container; the File menu, the toolbar drop menu and popups each get their own copy.
    JMenu mnuExternalFile = createMenu(FILE_NEW_EXTERNAL_FILE); 
    JMenu mnuNew = createMenu(FILE_NEW);

    // The folder item varies by caller: File:New:Folder for the File menu and toolbar, or
    // Common:NewFolder for some popup contexts.
    mnuNew.add(createMenuItem(sNewFolderAction));
    // A JSeparator component is added directly because the helper that skips duplicate separators
    // works on JPopupMenu only.
    mnuNew.add(new JSeparator(JSeparator.HORIZONTAL));

    // Built-in New items come first, with External File as a nested submenu.
    mnuNew.add(createMenuItem(FILE_NEW_JOB));
    mnuNew.add(createMenuItem(FILE_NEW_TABLE));
    mnuNew.add(createMenuItem(FILE_NEW_TRANSFORMATION));

    mnuNew.add(mnuExternalFile);
      mnuExternalFile.add(createMenuItem(FILE_NEW_EXTERNAL_FILE_DELIMITED));
      mnuExternalFile.add(createMenuItem(FILE_NEW_EXTERNAL_FILE_FIXED_WIDTH));
      mnuExternalFile.add(createMenuItem(FILE_NEW_EXTERNAL_FILE_USER_WRITTEN));
    mnuNew.add(createMenuItem(FILE_NEW_LIBRARY));
    mnuNew.add(createMenuItem(FILE_NEW_DOCUMENT));
    mnuNew.add(createMenuItem(FILE_NEW_NOTE));
    mnuNew.add(createMenuItem(FILE_NEW_STORED_PROCESS));
    
    // Plugin New items follow the built-in ones.
    addNewMenuPlugins(mnuNew);

    // Each call creates new menu items for the same stored plugin action instances, so every New
    // menu copy shares those actions.
    for (int iAction = 0; iAction < m_aNewObjectPluginActions.length; iAction++) {
      mnuNew.add(WsUIUtilities.createMenuItem(m_aNewObjectPluginActions[iAction]));
    }

    return mnuNew;
  }

  /**
   * Same scheme as the Tools plugins: a null array is skipped, null entries become separators, and
   * each added item's actions go to the selection action list.
   */
  private void addNewMenuPlugins(JMenu mnuNew) {
    List lPlugins = 
      Workspace.getWorkspace().getPluginLoader().getPlugins(NewMenuPluginInterface.class);
    
    for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++) {
      NewMenuPluginInterface plugin = (NewMenuPluginInterface)lPlugins.get(iPlugin);
      // Items are added exactly as the plugin returns them.
      JMenuItem[] aItems = plugin.getNewMenuItems();
      if (aItems != null) {
        for (int iItem = 0; iItem < aItems.length; iItem++) {
          if (aItems[iItem] == null) {
            mnuNew.addSeparator();
          }
          else {
            mnuNew.add(aItems[iItem]);
            // Iterate to add any actions child menu items might have.
            addSelectionActionsToList(aItems[iItem]);
          }
        }
      }
    }
  }

  /**
   * Builds one action per New-object entry: a multi-node plugin gives one action per name, any
   * other plugin gives one action.
   */
  private WsAbstractAction[] createNewObjectPluginActions() {
    List lActions = new ArrayList();

    List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(NewObjectInterface.class);

    for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++) {
      NewObjectInterface plugin = (NewObjectInterface)lPlugins.get(iPlugin);
       // Logs each plugin's name and class at debug level as it is processed.
       Workspace.getDefaultLogger().debug("NewMenu plugin=" + plugin.getName() + " (" + plugin.getClass() + ")");
      // Multi-node plugins supply parallel lists; the icon list is read at the same index as the
      // name list, so it must hold at least as many entries.
      if (plugin instanceof MultipleNodeInterface) {
        List lNames = ((MultipleNodeInterface)plugin).getNames();
        List lIcons = ((MultipleNodeInterface)plugin).getIcons();
        
        for (int iName = 0; iName < lNames.size(); iName++) {
          String sName = (String)lNames.get(iName);
          Icon icon = (Icon)lIcons.get(iName);
          // With two names ["A","B"] and two icons, this loop creates two actions sharing the same
          // plugin but with their own name and icon.
          NewObjectPluginAction act = new NewObjectPluginAction(sName, icon, plugin);
          // Each action is also handed to the base class's selection action list, besides being
          // returned in the array.
          addToSelectionActionsList(act);
          lActions.add(act);
        }
      }
      else {
        // A plugin that is not multi-node gets a single action built from the plugin alone.
        NewObjectPluginAction act = new NewObjectPluginAction(plugin);
        addToSelectionActionsList(act);
        lActions.add(act);
      }
    }

    // Returns an empty array when no plugin is found, so the New menu loop simply adds nothing.
    return (WsAbstractAction[])lActions.toArray(new WsAbstractAction[lActions.size()]);
  }

  /**
   * Walks a menu item and, for a JMenu, all of its nested items, registering every SelectionAction
   * it finds with the base class.
   */
  private void addSelectionActionsToList(JMenuItem mi) {
    // Add any selection action associated with this menu item.
    Action act = mi.getAction();
    // Only actions of the base class's SelectionAction type are registered; any other action, or
    // none, is ignored.
    if (act instanceof WsAbstractApplicationActionsManager.SelectionAction) {
      addToSelectionActionsList(
        (WsAbstractApplicationActionsManager.SelectionAction)act);
    }
    
    // Iterate children, if menu, to add any selection actions they might have.
    if (mi instanceof JMenu) {
      // JMenu is a JMenuItem, so nested submenus recurse through the same method.
      JMenu mnu = (JMenu)mi;
      // getMenuComponent also returns separators; the instanceof check below skips them.
      for (int i = 0; i < mnu.getMenuComponentCount(); i++) {
        Component cmp = mnu.getMenuComponent(i);
        if (cmp instanceof JMenuItem) {
          addSelectionActionsToList((JMenuItem)cmp);
        }
      }
    }
  }

  /**
   * This method creates the right-click popup menu. 
   */
  public void appendPopupMenuActions(JPopupMenu popupMenu, WsActionContextInterface context) {
    // Appends sections in a fixed order, then tidies the result; an empty section adds nothing,
    // and the separator helper never adds one to an empty menu or after another separator.
    addViewSection(popupMenu, context);
    // With an empty menu so far, this adds nothing, so a popup whose first section is empty does
    // not start with a separator.
    addSeparator(popupMenu);
    
    // Expand, collapse, run, stop, generate code, validate, propagate, map columns, update metadata, settings
    addFirstActionSection(popupMenu, context);
    addSeparator(popupMenu);
    
    addNewItemsSection(popupMenu, context);
    addSeparator(popupMenu);
    
    addPluginsSection(popupMenu, context);
    addSeparator(popupMenu);
    
    addViewLineageSection(popupMenu, context);
    addSeparator(popupMenu);
    
    addChangeManagementSection(popupMenu, context);
    addSeparator(popupMenu);
    
    // Create as view, use as web stream, collect diagnostics/statistics, disable checkpoints
    // Run from/to selected, register table, replace, ports, add work table
    addSecondActionSection(popupMenu, context);
    addSeparator(popupMenu);
    
    // cut, copy, paste
    // delete, rename
    // copy/move to folder, register tables, import, export
    // Upgrade Stored Process, Downgrade Stored Process
    addTransportSection(popupMenu, context);
    addSeparator(popupMenu);

    addArchiveSection(popupMenu, context);
    addSeparator(popupMenu);
    
    addThirdActionSection(popupMenu, context);
    addSeparator(popupMenu);
    
    addFindSection(popupMenu, context);
    addSeparator(popupMenu);
    
    addRefreshSection(popupMenu, context);
    
    // Remove final separator, if present.
    int iLastComp = popupMenu.getComponentCount()-1;
    // After the last section a trailing separator may remain, added after an earlier section whose
    // follow-up sections were all empty; it is removed here.
    if (iLastComp >= 0 && popupMenu.getComponent(iLastComp) instanceof JSeparator) {
      popupMenu.remove(iLastComp);
    }
    
    // The space icon is applied after all items are present.
    WsUIUtilities.addSpaceIconToPopupMenu(popupMenu);
    
    // Bolding runs last, once the final set of top-level items is known.
    makeDefaultItemBold(popupMenu, context);
    
    // Called once the menu is complete.
    WsUIUtilities.preparePopupMenuForCleanUp(popupMenu);
  }

  /* Creates the popup menu for the given context. */
  public JPopupMenu createPopupMenuFor(WsActionContextInterface context) {
    // Each call builds a new popup, so nothing carries over between requests.
    JPopupMenu popupMenu = new JPopupMenu(); 

    appendPopupMenuActions(popupMenu, context);
    
    return popupMenu;
  }
  
  /**
   * Properties is always tried first, so when valid it heads the popup.
   */
  private void addViewSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    // Add these first two in a specific order.
    addMenuItemFor(EDIT_PROPERTIES, popupMenu, context);
    // Open Selected Objects is shown with context-specific text from the bundle, while keeping its
    // own action.
    addMenuItemFor(FILE_OPEN_SELECTED_OBJECTS, popupMenu, context,
      bundle.getString("AppActionsManager.ContextAction.FileOpenSelectedObjects.txt"));
    addMenuItemFor(FILE_OPEN_EXTERNAL_FILE_AS_TABLE, popupMenu, context,
      bundle.getString("AppActionsManager.ContextAction.FileOpenAsTable.txt"));
    // Context:Open and Edit:Connections follow the two open items.
    addMenuItemFor(CONTEXT_OPEN, popupMenu, context);
    addMenuItemFor(EDIT_CONNECTIONS, popupMenu, context);
  }

  /**
   * Groups expand/collapse, run/stop, code generation, propagation and mapping, then the context
   * node's own items.
   */
  private void addFirstActionSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    addMenuItemFor(CONTEXT_EXPAND, popupMenu, context);
    addMenuItemFor(CONTEXT_COLLAPSE, popupMenu, context);
    
    // If neither expand nor collapse is valid, this separator is skipped when the menu is empty or
    // already ends in one.
    addSeparator(popupMenu);

    addMenuItemFor(ACTIONS_RUN, popupMenu, context);
    addMenuItemFor(ACTIONS_STOP, popupMenu, context);

    addSeparator(popupMenu);
    
    addMenuItemFor(ACTIONS_GENERATE_CODE, popupMenu, context);
    addMenuItemFor(ACTIONS_VALIDATE, popupMenu, context);
    
    addSeparator(popupMenu);
    
    // Create the propagate columns for job menu to include To Beginning and To End.
    JMenu mnuPropagateForJob = createMenu(ACTIONS_PROPAGATE_COLUMNS_FOR_JOB);
    // The For Job submenu gets the shared propagate icon and a context label before any leaves are
    // added.
    mnuPropagateForJob.setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns"));
    WsUIUtilities.updateMenuItemText(mnuPropagateForJob, bundle.getString("AppActionsManager.ContextAction.PropagateColumnsForJob.txt"));
    // Leaves go into the submenu's popup; the submenu is attached only if at least one of them was
    // valid.
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FOR_JOB_TO_BEGINNING, mnuPropagateForJob.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FOR_JOB_TO_END, mnuPropagateForJob.getPopupMenu(), context);
    if (mnuPropagateForJob.getMenuComponentCount() > 0) {
      popupMenu.add(mnuPropagateForJob);
    }
    // The For Job parent key is also offered as a direct item, with the same context text, when
    // its own action is valid for the context.
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FOR_JOB, popupMenu, context,
      bundle.getString("AppActionsManager.ContextAction.PropagateColumnsForJob.txt"));
    // Map Columns For Job uses the context-specific label from the bundle.
    addMenuItemFor(ACTIONS_MAP_COLUMNS_FOR_JOB, popupMenu, context,
      bundle.getString("AppActionsManager.ContextAction.MapColumnsForJob.txt"));
    
    addSeparator(popupMenu);
    
    addMenuItemFor(ACTIONS_UPDATE_METADATA, popupMenu, context);
    addMenuItemFor(ACTIONS_ANALYZE, popupMenu, context);
    addMenuItemFor(ACTIONS_VIEW_LIBNAME, popupMenu, context);
    
    addSeparator(popupMenu);

    // Adds the full propagate submenu only when its gate action is valid.
    addPropagateMenu(popupMenu, context);
    
    addMenuItemFor(ACTIONS_MAP_COLUMNS_FOR_TRANSFORMATIONS, popupMenu, context,
      bundle.getString("AppActionsManager.ContextAction.MapColumnsForTransformations.txt"));
    
    // Settings may add nothing when none of its toggles are valid.
    addSettingsMenu(popupMenu, context);
    
    addSeparator(popupMenu);
    
    addMenuItemFor(CONTEXT_SETTINGS_INCLUDE_IN_PROPAGATION, popupMenu, context);
    addMenuItemFor(CONTEXT_SETTINGS_INCLUDE_IN_MAPPINGS, popupMenu, context);
    
    // Separates the inclusion toggles from the context node's items.
    addSeparator(popupMenu);

    addSeparator(popupMenu);
    
    // Add each of the context nodes new options.
    context.addContextMenuItems(popupMenu);
    
    // Closes the section so the next section starts after a separator if anything was added.
    addSeparator(popupMenu);
  }
  
  private void addPropagateMenu(JPopupMenu popupMenu, WsActionContextInterface context) {    
    // The whole submenu hinges on one action: if To Targets > From Sources is not valid for the
    // context, nothing is added even if other propagate leaves would be.
    if (!isActionValidForContext(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_SOURCES, context)) {
      return;
    }
    
    // The top submenu gets the propagate icon; its four children are filled before being attached.
    JMenu mnuPropagate = createMenu(ACTIONS_PROPAGATE_COLUMNS);
    mnuPropagate.setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns"));
    
    // Four child submenus, each filled with its three leaves.
    JMenu mnuToTargets = createMenu(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS);    
    JMenu mnuToSources = createMenu(ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES);    
    JMenu mnuFromTargets = createMenu(ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS);    
    JMenu mnuFromSources = createMenu(ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES);
    
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_SOURCES, mnuToTargets.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_BEGINNING, mnuToTargets.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_END, mnuToTargets.getPopupMenu(), context);
    // A child is attached only when at least one leaf was valid; with none valid it is dropped.
    if (mnuToTargets.getItemCount() > 0) {
      mnuPropagate.add(mnuToTargets);
    }

    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_TARGETS, mnuToSources.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_BEGINNING, mnuToSources.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_TO_SOURCES_FROM_END, mnuToSources.getPopupMenu(), context);
    if (mnuToSources.getItemCount() > 0) {
      mnuPropagate.add(mnuToSources);
    }
    
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_SOURCES, mnuFromTargets.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_BEGINNING, mnuFromTargets.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FROM_TARGETS_TO_END, mnuFromTargets.getPopupMenu(), context);
    if (mnuFromTargets.getItemCount() > 0) {
      mnuPropagate.add(mnuFromTargets);
    }
    
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_TARGETS, mnuFromSources.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_BEGINNING, mnuFromSources.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PROPAGATE_COLUMNS_FROM_SOURCES_TO_END, mnuFromSources.getPopupMenu(), context);
    if (mnuFromSources.getItemCount() > 0) {
      mnuPropagate.add(mnuFromSources);
    }

    // The top submenu is added only if some child was attached.
    if (mnuPropagate.getItemCount() > 0) {
      popupMenu.add(mnuPropagate);
    }
  }

  /**
   * Settings holds two check boxes and a Direction submenu of radio items.
   */
  private void addSettingsMenu(JPopupMenu popupMenu, WsActionContextInterface context) {
    JMenu mnuSettings = createMenu(CONTEXT_SETTINGS);

    addMenuItemFor(CONTEXT_SETTINGS_AUTO_PROPAGATE_COLUMNS, mnuSettings.getPopupMenu(), context);
    addMenuItemFor(CONTEXT_SETTINGS_AUTO_MAP_COLUMNS, mnuSettings.getPopupMenu(), context);
    
    JMenu mnuDirection = createMenu(CONTEXT_SETTINGS_DIRECTION);
    ButtonGroup grp = new ButtonGroup();
    // addMenuItemFor returns null for an invalid action and ButtonGroup.add ignores a null button,
    // so the group may end up with one or no members.
    grp.add(addMenuItemFor(CONTEXT_SETTINGS_FROM_BEGINNING_TO_END, mnuDirection.getPopupMenu(), context, true));
    grp.add(addMenuItemFor(CONTEXT_SETTINGS_FROM_END_TO_BEGINNING, mnuDirection.getPopupMenu(), context, true));
    // Direction is attached only if it holds at least one item.
    if (mnuDirection.getItemCount() > 0) {
      mnuSettings.getPopupMenu().add(mnuDirection);
    }

    // Settings is attached only if it holds something, either a check box or the Direction
    // submenu.
    if (mnuSettings.getItemCount() > 0) {
      popupMenu.add(mnuSettings);
    }
  }

  /**
   * Chooses the New items from the context type string and the current selection; unrecognised
   * contexts add nothing.
   */
  private void addNewItemsSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    String sContext = context.getType();
    Object[] aObjects = context.getSelectedObjects();

    if ("FoldersTree".equals(sContext)) {
      // With change management on, the folder item is File:New:Folder; otherwise it is
      // Common:NewFolder.
      String sNewFolderAction = Workspace.getWorkspace().isChangeManagementOn() ? FILE_NEW_FOLDER : CONTEXT_NEWFOLDER;
      
      // No selection in the folders tree offers one New Folder item with context text; a single
      // folder offers a full New menu.
      if (aObjects.length == 0) {
        // Empty selection adds a new folder at root.
        addMenuItemFor(sNewFolderAction, popupMenu, context,
          bundle.getString("AppActionsManager.ContextAction.NewFolder.txt"));

      }
      else if (aObjects.length == 1 && aObjects[0] instanceof SimpleObject 
          && "Folder".equals(((SimpleObject)aObjects[0]).getPublicType())) {
        // A single folder selection adds a New menu with new actions to populate that folder.
        popupMenu.add(createNewMenu(sNewFolderAction));
      }
    }
    else if ("CheckoutsTree".equals(sContext)) {
      // In the checkouts tree, no selection uses File:New:Folder, while a single folder selection
      // uses the context folder action.
      if (aObjects.length == 0) {
        // Empty selection adds a New menu with project level adds.
        popupMenu.add(createNewMenu(FILE_NEW_FOLDER));
      }
      else if (aObjects.length == 1 && aObjects[0] instanceof SimpleObject 
          && "Folder".equals(((SimpleObject)aObjects[0]).getPublicType())) {
        // A single folder selection adds a New menu using the context new folder action.
        popupMenu.add(createNewMenu(CONTEXT_NEWFOLDER));
      }
    }
    else if ("InventoryTree".equals(sContext)) {
      // Only a single TypeDescriptorInterface selection yields a New item, chosen by its type
      // name.
      if (aObjects.length == 1 && aObjects[0] instanceof TypeDescriptorInterface) {
        // The two checked exceptions handled below are raised from within this block; either one
        // leaves the popup without a New item.
        try {
          String sType = ((TypeDescriptorInterface)aObjects[0]).getTypeName();
          JMenuItem newItem = null;
          // Each known type name maps to one New action with context text; an unmatched name
          // leaves newItem null and nothing is added.
          if ("Job".equals(sType)) {
            newItem = createMenuItem(FILE_NEW_JOB);
            WsUIUtilities.updateMenuItemText(newItem, 
              bundle.getString("AppActionsManager.ContextAction.NewJob.txt"));
          }
          else if ("Table".equals(sType)) {
            newItem = createMenuItem(FILE_NEW_TABLE);
            WsUIUtilities.updateMenuItemText(newItem, 
              bundle.getString("AppActionsManager.ContextAction.NewTable.txt"));
          }
          else if ("ExternalFile".equals(sType)) {
            // newItem is declared JMenuItem but holds a JMenu here; the add calls below dispatch
            // to JMenu's add(Component), which places the three leaves in its popup.
            newItem = createMenu(FILE_NEW_EXTERNAL_FILE);
            WsUIUtilities.updateMenuItemText(newItem, 
              bundle.getString("AppActionsManager.ContextAction.NewExternalFile.txt"));
            newItem.add(createMenuItem(FILE_NEW_EXTERNAL_FILE_DELIMITED));
            newItem.add(createMenuItem(FILE_NEW_EXTERNAL_FILE_FIXED_WIDTH));
            newItem.add(createMenuItem(FILE_NEW_EXTERNAL_FILE_USER_WRITTEN));
          }
          else if ("GeneratedTransform".equals(sType)) {
            newItem = createMenuItem(FILE_NEW_TRANSFORMATION);
            WsUIUtilities.updateMenuItemText(newItem, 
              bundle.getString("AppActionsManager.ContextAction.NewTransformation.txt"));
          }
          else if ("Library".equals(sType)) {
            newItem = createMenuItem(FILE_NEW_LIBRARY);
            WsUIUtilities.updateMenuItemText(newItem, 
              bundle.getString("AppActionsManager.ContextAction.NewLibrary.txt"));
          }
          else if ("Document".equals(sType)) {
            newItem = createMenuItem(FILE_NEW_DOCUMENT);
            WsUIUtilities.updateMenuItemText(newItem, 
              bundle.getString("AppActionsManager.ContextAction.NewDocument.txt"));
          }
          else if ("Note".equals(sType)) {
            newItem = createMenuItem(FILE_NEW_NOTE);
            WsUIUtilities.updateMenuItemText(newItem, 
              bundle.getString("AppActionsManager.ContextAction.NewNote.txt"));
          }
          
          // Only a matched type adds an item.
          if (newItem != null) {
            popupMenu.add(newItem);
          }
        }
        catch (RemoteException ex) {
          // A remote failure goes to the workspace's handler; the popup is still built.
          Workspace.handleRemoteException(ex);
        }
        catch (ServiceException ex) {
          // A service failure shows a message; the popup is still built.
          MessageUtil.displayServiceExceptionMessage(ex);
        }
      }
    }
    else if ("TransformationsTree".equals(sContext) &&
        (aObjects.length == 0 || (aObjects.length == 1 && aObjects[0] instanceof String))) {
      // Offered in the transformations tree when nothing is selected or when the single selection
      // is a String.
      JMenuItem newItem = createMenuItem(FILE_NEW_TRANSFORMATION);
      WsUIUtilities.updateMenuItemText(newItem, 
        bundle.getString("AppActionsManager.ContextAction.NewTransformation.txt"));
      popupMenu.add(newItem);
    }
  }

  /**
   * Plugins are looked up by the class name string here, unlike the other lookups that pass the
   * class itself.
   */
  private void addPluginsSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(ContextMenuPluginInterface.class.getName());
    
    for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++) {
      ContextMenuPluginInterface plugin = (ContextMenuPluginInterface)lPlugins.get(iPlugin);
      List lMenuItems = plugin.getContextMenuItems(context);
      
      if (lMenuItems != null) {
        for (int iMenuItem = 0; iMenuItem < lMenuItems.size(); iMenuItem++) {
          // Each returned element is cast to JComponent, so plugins must return components; a null
          // list adds nothing.
          popupMenu.add((JComponent)lMenuItems.get(iMenuItem));
        }
      }
    }
  }
  
  /**
   * Each change-management item is added independently, so any subset may appear.
   */
  private void addChangeManagementSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    addMenuItemFor(CHECK_OUTS_CHECK_IN, popupMenu, context);
    addMenuItemFor(CHECK_OUTS_CHECK_OUT, popupMenu, context);
    addMenuItemFor(CHECK_OUTS_UNDO_CHECK_OUT, popupMenu, context);
    addMenuItemFor(CHECK_OUTS_HISTORY, popupMenu, context);
    addMenuItemFor(CHECK_OUTS_CHECK_IN_ALL, popupMenu, context);
    addMenuItemFor(CHECK_OUTS_CLEAR, popupMenu, context);
  }

  /**
   * Create As View, Use As Web Stream and Upgrade, followed by the collect toggles and the
   * checkpoint toggle.
   */
  private void addSecondActionSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    addMenuItemFor(CONTEXT_CREATE_AS_VIEW, popupMenu, context);
    addMenuItemFor(CONTEXT_USE_AS_WEB_STREAM, popupMenu, context);
    addMenuItemFor(CONTEXT_UPGRADE_LOGICAL, popupMenu, context);

    addSeparator(popupMenu);
    
    addMenuItemFor(CONTEXT_COLLECT_DIAGNOSTICS, popupMenu, context);
    addMenuItemFor(CONTEXT_COLLECT_RUNTIME_STATISTICS, popupMenu, context);
    addMenuItemFor(CONTEXT_COLLECT_TABLE_STATISTICS, popupMenu, context);

    addSeparator(popupMenu);
    
    addMenuItemFor(CONTEXT_SETTINGS_DISABLE_CHECKPOINTS, popupMenu, context);

    addSeparator(popupMenu);
    
    // The Context:Run* keys, not the Debug:Run* keys, are offered here.
    addMenuItemFor(CONTEXT_RUN_FROM_SELECTED_TRANSFORMATION, popupMenu, context);
    addMenuItemFor(CONTEXT_RUN_TO_SELECTED_TRANSFORMATION, popupMenu, context);
    addMenuItemFor(CONTEXT_RUN_SELECTED_TRANSFORMATIONS, popupMenu, context);
    
    addSeparator(popupMenu);
    
    // Restart point and exclude-from-run toggles form one group.
    addMenuItemFor(CONTEXT_ASSIGN_RESTARTPOINT, popupMenu, context);
    addMenuItemFor(CONTEXT_EXCLUDE_FROM_RUN, popupMenu, context);

    addSeparator(popupMenu);
    
    // Register Table and Replace precede the Ports submenu.
    addMenuItemFor(ACTIONS_REGISTER_TABLE, popupMenu, context);
    addMenuItemFor(ACTIONS_REPLACE, popupMenu, context);
    
    // Ports is attached only if one of its four actions is valid.
    JMenu mnuPorts = createMenu(ACTIONS_PORTS);

    addMenuItemFor(ACTIONS_PORTS_ADD_INPUT_PORT, mnuPorts.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PORTS_DELETE_INPUT_PORT, mnuPorts.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PORTS_ADD_OUTPUT_PORT, mnuPorts.getPopupMenu(), context);
    addMenuItemFor(ACTIONS_PORTS_DELETE_OUTPUT_PORT, mnuPorts.getPopupMenu(), context);
    if (mnuPorts.getItemCount() > 0) {
      popupMenu.add(mnuPorts);
    }

    addMenuItemFor(ACTIONS_ADD_WORK_TABLE, popupMenu, context);
    
    // Expand Worktables shows as a check box, since the radio flag is false here.
    addMenuItemFor(ACTIONS_EXPAND_WORKTABLES, popupMenu, context);

    addSeparator(popupMenu);
    
    // Add Sticky Note ends the section.
    addMenuItemFor(CONTEXT_STICKY_NOTE_ADD, popupMenu, context);
  }
  
  /**
   * Cut/copy/paste, delete, rename and folder moves, imports, exports and the stored process
   * upgrade/downgrade pair.
   */
  private void addTransportSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    addMenuItemFor(EDIT_CUT, popupMenu, context);
    addMenuItemFor(EDIT_COPY, popupMenu, context);
    addMenuItemFor(EDIT_PASTE, popupMenu, context);
    addMenuItemFor(EDIT_PASTE_SPECIAL, popupMenu, context);

    addSeparator(popupMenu);
    
    addMenuItemFor(EDIT_DELETE, popupMenu, context);

    addSeparator(popupMenu);
    
    addMenuItemFor(EDIT_RENAME, popupMenu, context);
    addMenuItemFor(EDIT_COPY_TO_FOLDER, popupMenu, context);
    addMenuItemFor(EDIT_MOVE_TO_FOLDER, popupMenu, context);
    
    addSeparator(popupMenu);
    
    addMenuItemFor(FILE_REGISTER_TABLES, popupMenu, context);
    
    // The Import submenu includes Archived SAS Packages only when the archive flag is true, and is
    // attached only if any item is valid.
    JMenu importMenu = createMenu(FILE_IMPORT);
    addMenuItemFor(FILE_IMPORT_SAS_PACKAGE, importMenu.getPopupMenu(), context);
    if (m_bShowArchiveActions) {
      addMenuItemFor(FILE_ARCHIVED_SAS_PACKAGES, importMenu.getPopupMenu(), context);
    }
    addMenuItemFor(FILE_IMPORT_SASCODE, importMenu.getPopupMenu(), context);
    addMenuItemFor(FILE_IMPORT_METADATA, importMenu.getPopupMenu(), context);
    if (importMenu.getItemCount() > 0) {
      popupMenu.add(importMenu);
    }
    
    // Export is attached only if one of its two items is valid.
    JMenu exportMenu = createMenu(FILE_EXPORT);
    addMenuItemFor(FILE_EXPORT_SAS_PACKAGE, exportMenu.getPopupMenu(), context);
    addMenuItemFor(FILE_EXPORT_METADATA, exportMenu.getPopupMenu(), context);
    if (exportMenu.getItemCount() > 0) {
      popupMenu.add(exportMenu);
    }

    // The upgrade and downgrade items follow the export submenu directly.
    addMenuItemFor(CONTEXT_UPGRADE_STORED_PROCESS, popupMenu, context);
    addMenuItemFor(CONTEXT_DOWNGRADE_STORED_PROCESS, popupMenu, context);
  }

  private void addArchiveSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    // With the archive flag false the section is empty and the following separator is not added.
    if (!m_bShowArchiveActions) {
      return;
    }
    
    addMenuItemFor(FILE_ARCHIVE_AS_SAS_PACKAGE, popupMenu, context);
    addMenuItemFor(FILE_ARCHIVED_SAS_PACKAGES, popupMenu, context);
    addMenuItemFor(FILE_COMPARE, popupMenu, context);
  }

  private void addViewLineageSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    // View Lineage forms a one-item section.
    addMenuItemFor(FILE_VIEW_LINEAGE, popupMenu, context);
  }

  private void addThirdActionSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    // Add To Diagram forms a one-item section.
    addMenuItemFor(ACTIONS_ADD_TO_DIAGRAM, popupMenu, context);
  }

  private void addFindSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    JMenu findMenu = createMenu(EDIT_FIND_IN);
    // Separators inside the Find In submenu go through the same helper, so none is added to an
    // empty submenu or after another separator.
    addMenuItemFor(EDIT_FIND_IN_FOLDERS, 
         findMenu.getPopupMenu(), context);
    addMenuItemFor(EDIT_FIND_IN_TRANSFORMATIONS, 
      findMenu.getPopupMenu(), context);
    addSeparator(findMenu.getPopupMenu());
    addMenuItemFor(EDIT_FIND_IN_CODE, 
      findMenu.getPopupMenu(), context);
    addMenuItemFor(EDIT_FIND_IN_LOG, 
      findMenu.getPopupMenu(), context);
    addSeparator(findMenu.getPopupMenu());
    addMenuItemFor(EDIT_FIND_IN_STATUS,
      findMenu.getPopupMenu(), context);
    addMenuItemFor(EDIT_FIND_IN_WARNINGS_AND_ERRORS,
      findMenu.getPopupMenu(), context);
    addMenuItemFor(EDIT_FIND_IN_STATISTICS,
      findMenu.getPopupMenu(), context);
    
    // Example: only Folders valid gives [Folders, separator]; the later separator calls are
    // skipped, and this call removes the trailing one, leaving [Folders].
    removeSeparatorIfLastComponent(findMenu.getPopupMenu());
    // Attached only if at least one real item remains.
    if (findMenu.getItemCount() > 0) {
      popupMenu.add(findMenu);
    }
  }

  private void addRefreshSection(JPopupMenu popupMenu, WsActionContextInterface context) {
    // Refresh is the last section, after which a trailing separator is impossible.
    addMenuItemFor(VIEW_REFRESH, popupMenu, context);
  }

  private boolean isActionValidForContext(String sActionKey, WsActionContextInterface context) {
    // The key form resolves the action first and defers to the action form.
    WsAbstractAction action = getAction(sActionKey);
    return isActionValidForContext(action, context);
  }
  
  /**
   * Only actions implementing the base class's ContextualAction can appear in popups; a null or
   * non-contextual action is never valid.
   */
  private boolean isActionValidForContext(WsAbstractAction action, WsActionContextInterface context) {
    return action != null &&
      action instanceof WsAbstractApplicationActionsManager.ContextualAction &&
      ((WsAbstractApplicationActionsManager.ContextualAction)action).isValidForContext(context);
  }
  
  /**
   * Adds and returns a menu item when the action is valid, otherwise adds nothing and returns
   * null; toggles become radio or check box items depending on bUseRadioButton.
   */
  private JMenuItem addMenuItemFor(String sActionKey, JPopupMenu mnuPopup, WsActionContextInterface context, boolean bUseRadioButton) {
  WsAbstractAction action = getAction(sActionKey);
  if (isActionValidForContext(action, context)) {
      JMenuItem menuItem;
      if (!(action instanceof WsAbstractToggleAction)) {
        menuItem = WsUIUtilities.createMenuItem(action);
      }
      else {
        if (bUseRadioButton) {
          menuItem = WsUIUtilities.createRadioButtonMenuItem(
            (WsAbstractToggleAction)action);
        }
        else {
          menuItem = WsUIUtilities.createCheckBoxMenuItem(
            (WsAbstractToggleAction)action);
        }
      }
    // The item goes into the supplied popup, which may be a submenu's popup rather than the main
    // one.
    mnuPopup.add(menuItem);
    return menuItem;
    }
    
    // Callers test for null to decide whether to rename the item or attach a submenu.
    return null;
  }
  
  private JMenuItem addMenuItemFor(String sActionKey, JPopupMenu mnuPopup, WsActionContextInterface context) {
    // The default for toggles is a check box item.
    return addMenuItemFor(sActionKey, mnuPopup, context, false);
  }
  
  private JMenuItem addMenuItemFor(String sActionKey, JPopupMenu comp, WsActionContextInterface context, String sNewName) {
    // The text is replaced only when the item was actually added.
    JMenuItem menuItem = addMenuItemFor(sActionKey, comp, context);
    if (menuItem == null) {
      return null;
    }
    else {
      WsUIUtilities.updateMenuItemText(menuItem, sNewName);
      return menuItem;
    }
  }
  
  /**
   * Adds a dividing separator. A separator will NOT be added if the last 
   * component in the popupMenu is also a JSeparator.
   * @param popupMenu The JPopupMenu to add to.
   */
  private void addSeparator(JPopupMenu popupMenu) {
    // On an empty menu iLastComp is -1, so no separator is ever the first component.
    int iLastComp = popupMenu.getComponentCount()-1;
    if (iLastComp >= 0) {
      Component comp = popupMenu.getComponent(iLastComp);
      if (!(comp instanceof JSeparator)) {
        popupMenu.addSeparator();
      }
    }
  }
  
  /**
   * Removes the final component, if it is a JSeparator.
   * @param popupMenu The JPopupMenu to update.
   */
  private void removeSeparatorIfLastComponent(JPopupMenu popupMenu) {
    // Removes only a trailing separator; earlier separators are untouched.
    int iLastComp = popupMenu.getComponentCount()-1;
    if (iLastComp >= 0) {
      Component comp = popupMenu.getComponent(iLastComp);
      if (comp instanceof JSeparator) {
        popupMenu.remove(comp);
      }
    }
  }
  
  /**
   * Makes the specified popup menu's default action item bold.
   * @param popupMenu The popup menu to update.
   * @param context The application context.
   */
  private void makeDefaultItemBold(JPopupMenu popupMenu, WsActionContextInterface context) {
    // Only a single selection gets a bold default; zero or several selected objects leave the menu
    // unchanged.
    Object[] aObjects = context.getSelectedObjects();
    if (aObjects.length != 1) {
      return;
    }
    
    // No default action means nothing is bolded.
    WsAbstractAction defaultAction = getDefaultActionFor(aObjects[0], context);
    if (defaultAction == null) {
      return;
    }

    // Only top-level components are scanned, so an item inside a submenu is never bolded.
    int iCount = popupMenu.getComponentCount();
    for (int i = 0; i < iCount; i++) {
      Component comp = popupMenu.getComponent(i);
      if (comp instanceof JMenuItem) {
        JMenuItem menuItem = (JMenuItem)comp;
        // The match is by identity against the action instance, not by text.
        if (menuItem.getAction() == defaultAction) {
          Font font = menuItem.getFont();
          // Existing style bits are kept; an italic item becomes bold italic.
          menuItem.setFont(font.deriveFont(
            font.getStyle() | Font.BOLD));
          // Stops at the first matching item.
          return;
        }
      }
    }
  }
  
  /**
   * Gets the default action for the specified object.
   * @param object The object for which to return the default action.
   * @param context The application context.
   * @return The WsAbstractAction object which represents the node's default 
   *  action. Will return null if the object has no default action associated 
   *  with it.
   */
  private WsAbstractAction getDefaultActionFor(Object object, 
    WsActionContextInterface context) {
    // SimpleObject selections choose by public type; other objects only get a default in the
    // inventory tree.
    if (object instanceof SimpleObject) {
      String sType = ((SimpleObject)object).getPublicType();
      // Folders outside the checkouts tree default to Expand if enabled, then Collapse if enabled,
      // otherwise to nothing.
      if ("Folder".equals(sType) && 
        !"CheckoutsTree".equals(context.getType())) {
        WsAbstractAction expandAction = getAction(CONTEXT_EXPAND);
        if (expandAction != null && expandAction.isEnabled()) {
          return expandAction;
        }
        
        WsAbstractAction collapseAction = getAction(CONTEXT_COLLAPSE);
        if (collapseAction != null && collapseAction.isEnabled()) {
          return collapseAction;
        }
        // A folder here returns null rather than falling through to Open or Properties.
        return null;
      }
      else if ("Job".equals(sType) ||
               "TransformInstance".equals(sType) ||
               "SearchFolder".equals(sType)) {
        // Jobs, transform instances and search folders first try Open Selected Objects, if it is
        // valid for the context.
        WsAbstractAction act = getAction(FILE_OPEN_SELECTED_OBJECTS);
        if (((ContextualAction)act).isValidForContext(context)) {
          return act;
        }
      }
      // Any other SimpleObject, including a folder in the checkouts tree, tries Context:Open and
      // then falls back to Properties.
      WsAbstractAction act = getAction(CONTEXT_OPEN);
      if (((ContextualAction)act).isValidForContext(context)) {
            return act;
          }
      return getAction(EDIT_PROPERTIES);
    }
    else if ("InventoryTree".equals(context.getType())
          && object instanceof TypeDescriptorInterface) {
        // Inventory type descriptors use the same expand-then-collapse choice as folders.
        WsAbstractAction expandAction = getAction(CONTEXT_EXPAND);
        if (expandAction != null && expandAction.isEnabled()) {
          return expandAction;
        }
        
        WsAbstractAction collapseAction = getAction(CONTEXT_COLLAPSE);
        if (collapseAction != null && collapseAction.isEnabled()) {
          return collapseAction;
        }
    }
    
    // Every other object has no default action.
    return null;
  }
  
  /**
   * Dispatches the specified object's default action.
   * @param source The node fired the event.
   * @param object The object for which to dispatch the default action.
   * @param context The application context.
   */
  public void performDefaultActionFor(Object source, Object object, WsActionContextInterface context) {
    // Only SimpleObject selections are dispatched, so the inventory-tree choice above only affects
    // bolding.
    if (!(object instanceof SimpleObject)) {
      return;
    }
    
    WsAbstractAction defaultAction = getDefaultActionFor(object, context);
    if (defaultAction != null) {
      // The action receives a synthetic event whose source is the firing node and whose command
      // string is "default".
      defaultAction.actionPerformed(
        new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "default"));
    }
  }
  
  //-- Members --
  /** This array contains plugin actions for the New menu. */
  private WsAbstractAction[] m_aNewObjectPluginActions;
  /** Map of old key names to new names */
  private Map m_mapOldToNew;
  /** Flag whether or not to show archive actions. */
  private boolean m_bShowArchiveActions;
  
  /** Save the main menu bar. */
  private JMenuBar m_mnuMain;
  /** Save the File menu. */
  private JMenu m_mnuFile;
  /** Stash specific menu items since these must be accessible when no connection.
      exists. Do not stash the entire menu since there is not a convenient way
      of concatenating two separate menus on the fly. */
  private JMenuItem m_miConnectionProfile;
  /**
   * Exit is compared by identity in updateMenuForConnection, together with the Connection Profile
   * item above.
   */
  private JMenuItem m_miExit;
  /** Save the Help menu. */
  private JMenu m_mnuHelp;
  /** Save toolbar. */
  private JToolBar m_toolsMain;
}
