package com.ralnoro.wadmin.visuals.common;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import java.awt.event.ActionEvent;
import javax.swing.event.ChangeEvent;

/**
 * Provides a tab for viewing and creating mappings in a property dialog.
 */
public class MappingsTab extends WAPropertyTab {
  private static final WAdminResource bundle = 
      WAdminResource.getBundle( MappingsTab.class );

  private IMappingsContainer m_container;
  private Configuration      m_configuration;

  private WsTable  m_tblSourceColumns;
  private WsTable  m_tblTargetColumns;

  /**
   * Forwards row-model events from the source-column table. Only drags and remaps matter here;
   * show and hide events are ignored.
   */
  private class SourceRowModelListener implements WsTableRowModelListener {
    public void rowsShown( WsTableRowModelEvent ev ) {
    }
    public void rowsHidden( WsTableRowModelEvent ev ) {
    }
    public void rowDragged( TableRowModelEvent ev ) {
      // drop the row model's own move and move the column instead
      WsDefaultTableRowModel mdlRows =
          (WsDefaultTableRowModel) m_tblSourceColumns.getRowModel();
      // Clear the pending row move before moving the column. Otherwise the table's own reorder and
      // the column move could both take effect. The cast assumes the source table always uses a
      // WsDefaultTableRowModel; any other row model fails here with a ClassCastException.
      mdlRows.clearRowMoves();
      
      // The drag indexes are passed on unchanged, so moveSourceColumn gets the positions as the
      // table reported them.
      moveSourceColumn( ev.getFromIndex(), ev.getToIndex() );
    }
    public void rowsRemapped( ChangeEvent ev ) {
      // A remap changes which rows sit where, so action enablement is recomputed to match the new
      // order.
      updateActions();
    }
  }

  /**
   * Mirrors SourceRowModelListener for the target-column table. Drags are turned into target
   * column moves.
   */
  private class TargetRowModelListener implements WsTableRowModelListener {
    public void rowsShown( WsTableRowModelEvent ev ) {
    }
    public void rowsHidden( WsTableRowModelEvent ev ) {
    }
    public void rowDragged( TableRowModelEvent ev ) {
      // drop the row model's own move and move the column instead
      WsDefaultTableRowModel mdlRows =
          (WsDefaultTableRowModel) m_tblTargetColumns.getRowModel();
      // Same order as for sources: clear the table's own move first, then move the target column.
      // The cast assumes the target table uses a WsDefaultTableRowModel.
      mdlRows.clearRowMoves();
      
      moveTargetColumn( ev.getFromIndex(), ev.getToIndex() );
    }
    public void rowsRemapped( ChangeEvent ev ) {
      // Keeps action enablement in step with the remapped target rows.
      updateActions();
    }
  }

  /**
   * Entry for the propagate command. Its actionPerformed does nothing, so the work happens only
   * through the more specific propagate actions.
   */
  private class PropagateAction extends WsAbstractAction {
    public PropagateAction() {
      super( bundle, "MappingsTab.Action.Propagate", 256 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  private class PropagateDropMenuAction extends WsDropMenuAction {
    public PropagateDropMenuAction() {
      super( bundle, "MappingsTab.Action.PropagateDropMenu", 16 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "PropagateColumnsDropMenu" ) );
    }
  }

  private class ToTargetsAction extends WsAbstractAction {
    public ToTargetsAction() {
      super( bundle, "MappingsTab.Action.ToTargets", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  private class ToTargetsFromSourcesAction extends WsAbstractAction {
    public ToTargetsFromSourcesAction() {
      super( bundle, "MappingsTab.Action.ToTargetsFromSources", 256 );
      // Uses the same icon key as FromSourcesToTargetsAction, so both commands look alike.
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns:FromSources:ToTargets" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToTargetsFromSources();
    }
  }

  private class ToTargetsFromBeginningAction extends WsAbstractAction {
    public ToTargetsFromBeginningAction() {
      super( bundle, "MappingsTab.Action.ToTargetsFromBeginning", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToTargetsFromBeginning();
    }
  }

  private class ToTargetsFromEndAction extends WsAbstractAction {
    public ToTargetsFromEndAction() {
      super( bundle, "MappingsTab.Action.ToTargetsFromEnd", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToTargetsFromEnd();
    }
  }

  private class ToSourcesAction extends WsAbstractAction {
    public ToSourcesAction() {
      super( bundle, "MappingsTab.Action.ToSources", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  private class ToSourcesFromTargetsAction extends WsAbstractAction {
    public ToSourcesFromTargetsAction() {
      super( bundle, "MappingsTab.Action.ToSourcesFromTargets", 256 );
      // Uses the same icon key as FromTargetsToSourcesAction.
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns:FromTargets:ToSources" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToSourcesFromTargets();
    }
  }

  private class ToSourcesFromBeginningAction extends WsAbstractAction {
    public ToSourcesFromBeginningAction() {
      super( bundle, "MappingsTab.Action.ToSourcesFromBeginning", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToSourcesFromBeginning();
    }
  }

  private class ToSourcesFromEndAction extends WsAbstractAction {
    public ToSourcesFromEndAction() {
      super( bundle, "MappingsTab.Action.ToSourcesFromEnd", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateToSourcesFromEnd();
    }
  }

  private class FromTargetsAction extends WsAbstractAction {
    public FromTargetsAction() {
      super( bundle, "MappingsTab.Action.FromTargets", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  private class FromTargetsToSourcesAction extends WsAbstractAction {
    public FromTargetsToSourcesAction() {
      super( bundle, "MappingsTab.Action.FromTargetsToSources", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns:FromTargets:ToSources" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromTargetsToSources();
    }
  }

  private class FromTargetsToBeginningAction extends WsAbstractAction {
    public FromTargetsToBeginningAction() {
      super( bundle, "MappingsTab.Action.FromTargetsToBeginning", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromTargetsToBeginning();
    }
  }

  private class FromTargetsToEndAction extends WsAbstractAction {
    public FromTargetsToEndAction() {
      super( bundle, "MappingsTab.Action.FromTargetsToEnd", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromTargetsToEnd();
    }
  }

  private class FromSourcesAction extends WsAbstractAction {
    public FromSourcesAction() {
      super( bundle, "MappingsTab.Action.FromSources", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * The constructor reads m_configuration, so this action may only be created after
   * m_configuration is set; creating it earlier throws a NullPointerException.
   */
  private class FromSourcesToTargetsAction extends WsAbstractAction {
    public FromSourcesToTargetsAction() {
      // A propagation-visibility value of 0 selects the plain label key. Any other value selects
      // the key ending in "2".
      super( bundle,
          ( m_configuration.getPropagationActionsVisible() == 0 ) ? "MappingsTab.Action.FromSourcesToTargets" : "MappingsTab.Action.FromSourcesToTargets2",
          0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:PropagateColumns:FromSources:ToTargets" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromSourcesToTargets();
    }
  }

  private class FromSourcesToBeginningAction extends WsAbstractAction {
    public FromSourcesToBeginningAction() {
      super( bundle, "MappingsTab.Action.FromSourcesToBeginning", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromSourcesToBeginning();
    }
  }

  private class FromSourcesToEndAction extends WsAbstractAction {
    public FromSourcesToEndAction() {
      super( bundle, "MappingsTab.Action.FromSourcesToEnd", 257 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateFromSourcesToEnd();
    }
  }

  private class SelectedTargetColumnsAction extends WsAbstractAction {
    public SelectedTargetColumnsAction() {
      super( bundle, "MappingsTab.Action.SelectedTargetColumns", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  private class SelectedTargetColumnsToSourcesAction extends WsAbstractAction {
    public SelectedTargetColumnsToSourcesAction() {
      super( bundle, "MappingsTab.Action.SelectedTargetColumnsToSources", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedTargetColumnsToSources();
    }
  }

  private class SelectedTargetColumnsToBeginningAction extends WsAbstractAction {
    public SelectedTargetColumnsToBeginningAction() {
      super( bundle, "MappingsTab.Action.SelectedTargetColumnsToBeginning", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedTargetColumnsToBeginning();
    }
  }

  private class SelectedTargetColumnsToEndAction extends WsAbstractAction {
    public SelectedTargetColumnsToEndAction() {
      super( bundle, "MappingsTab.Action.SelectedTargetColumnsToEnd", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedTargetColumnsToEnd();
    }
  }

  private class SelectedSourceColumnsAction extends WsAbstractAction {
    public SelectedSourceColumnsAction() {
      super( bundle, "MappingsTab.Action.SelectedSourceColumns", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Also reads m_configuration while constructing, so it needs the configuration to be set first.
   */
  private class SelectedSourceColumnsToTargetsAction extends WsAbstractAction {
    public SelectedSourceColumnsToTargetsAction() {
      // The label follows the same rule as FromSourcesToTargetsAction: 0 gives the plain key,
      // anything else gives the "2" key.
      super( bundle, 
          ( m_configuration.getPropagationActionsVisible() == 0 ) ? "MappingsTab.Action.SelectedSourceColumnsToTargets" : "MappingsTab.Action.SelectedSourceColumnsToTargets2",
          257 );
      // The icon test differs from the label test. The icon is kept only when the value is exactly
      // 1. For example, 0 gives the plain label with no icon, 1 gives the "2" label with an icon,
      // and 2 gives the "2" label with no icon.
      if ( m_configuration.getPropagationActionsVisible() != 1 ) {
        setIcon( null );
      }
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedSourceColumnsToTargets();
    }
  }

  private class SelectedSourceColumnsToBeginningAction extends WsAbstractAction {
    public SelectedSourceColumnsToBeginningAction() {
      super( bundle, "MappingsTab.Action.SelectedSourceColumnsToBeginning", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedSourceColumnsToBeginning();
    }
  }

  private class SelectedSourceColumnsToEndAction extends WsAbstractAction {
    public SelectedSourceColumnsToEndAction() {
      super( bundle, "MappingsTab.Action.SelectedSourceColumnsToEnd", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      propagateSelectedSourceColumnsToEnd();
    }
  }

  private class UpdateSelectedTargetColumnsAction extends WsAbstractAction {
    public UpdateSelectedTargetColumnsAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedTargetColumns", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  private class UpdateSelectedTargetColumnsToSourcesAction extends WsAbstractAction {
    public UpdateSelectedTargetColumnsToSourcesAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedTargetColumnsToSources", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedTargetColumnsToSources();
    }
  }

  private class UpdateSelectedTargetColumnsToBeginningAction extends WsAbstractAction {
    public UpdateSelectedTargetColumnsToBeginningAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedTargetColumnsToBeginning", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedTargetColumnsToBeginning();
    }
  }

  private class UpdateSelectedTargetColumnsToEndAction extends WsAbstractAction {
    public UpdateSelectedTargetColumnsToEndAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedTargetColumnsToEnd", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedTargetColumnsToEnd();
    }
  }

  private class UpdateSelectedSourceColumnsAction extends WsAbstractAction {
    public UpdateSelectedSourceColumnsAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedSourceColumns", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
    }
  }

  /**
   * Needs m_configuration at construction time, like the other configuration-dependent actions.
   */
  private class UpdateSelectedSourceColumnsToTargetsAction extends WsAbstractAction {
    public UpdateSelectedSourceColumnsToTargetsAction() {
      super( bundle,
          ( m_configuration.getPropagationActionsVisible() == 0 ) ? "MappingsTab.Action.UpdateSelectedSourceColumnsToTargets" : "MappingsTab.Action.UpdateSelectedSourceColumnsToTargets2",
          257 );
      // Same split as the selected-source action: the label depends on whether the value is 0, but
      // the icon is kept only when the value is 1.
      if ( m_configuration.getPropagationActionsVisible() != 1 ) {
        setIcon( null );
      }
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedSourceColumnsToTargets();
    }
  }

  private class UpdateSelectedSourceColumnsToBeginningAction extends WsAbstractAction {
    public UpdateSelectedSourceColumnsToBeginningAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedSourceColumnsToBeginning", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedSourceColumnsToBeginning();
    }
  }

  private class UpdateSelectedSourceColumnsToEndAction extends WsAbstractAction {
    public UpdateSelectedSourceColumnsToEndAction() {
      super( bundle, "MappingsTab.Action.UpdateSelectedSourceColumnsToEnd", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      updateSelectedSourceColumnsToEnd();
    }
  }

  /**
   * Maps every column, while MapSelectedColumnsAction pairs only the selected ones.
   */
  private class MapAllAction extends WsAbstractAction {
    public MapAllAction() {
      super( bundle, "MappingsTab.Action.MapAll", 1 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Actions:MapColumns" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      mapColumns();
    }
  }

  private class MapSelectedColumnsAction extends WsAbstractAction {
    public MapSelectedColumnsAction() {
      super( bundle, "MappingsTab.Action.MapSelectedColumns", 1 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "MapSelectedColumns" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      createPairingsBetweenSelectedColumns();
    }
  }

  private class SettingsAction extends WsDropMenuAction {
    public SettingsAction() {
      super( bundle, "MappingsTab.Action.Settings", 16 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "OptionsDropMenu" ) );
    }
  }

  /**
   * Copies the toggle state straight to the container. m_container must be set before the user can
   * trigger this, or the call throws a NullPointerException.
   */
  private class IncludeTransformationInPropagationAction extends WsAbstractToggleAction {
    public IncludeTransformationInPropagationAction() {
      super( bundle, "MappingsTab.Action.IncludeTransformationInPropagation", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      m_container.setIncludedInPropagation( isSelected() );
    }
  }

  /**
   * Writes to the same container as the propagation toggle, so it has the same requirement that
   * m_container is non-null.
   */
  private class IncludeTransformationInMappingAction extends WsAbstractToggleAction {
    public IncludeTransformationInMappingAction() {
      super( bundle, "MappingsTab.Action.IncludeTransformationInMapping", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      m_container.setIncludedInMapping( isSelected() );
    }
  }

  /**
   * Inclusion is stored as an exclude list. Turning the toggle on removes the selected columns
   * from the list, and turning it off adds them.
   */
  private class IncludeColumnsInPropagationAction extends WsAbstractToggleAction {
    public IncludeColumnsInPropagationAction() {
      super( bundle, "MappingsTab.Action.IncludeSelectedColumnsInPropagation", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // The branch follows the toggle state as read inside the handler, so the exclude list is
      // changed to agree with that state.
      if ( isSelected() ) {
        removeSelectedColumnsFromExcludeFromPropagation();
      } else {
        addSelectedColumnsToExcludeFromPropagation();
      }
    }
  }

  /**
   * Handles mapping in the same way as IncludeColumnsInPropagationAction handles propagation,
   * using its own exclude list.
   */
  private class IncludeColumnsInMappingAction extends WsAbstractToggleAction {
    public IncludeColumnsInMappingAction() {
      super( bundle, "MappingsTab.Action.IncludeSelectedColumnsInMapping", 256 );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      if ( isSelected() ) {
        removeSelectedColumnsFromExcludeFromMapping();
      } else {
        addSelectedColumnsToExcludeFromMapping();
      }
    }
  }

  /**
   * Only target columns are created here; this tab has no command for adding source columns.
   */
  private class NewColumnAction extends WsAbstractAction {
    public NewColumnAction() {
      super( bundle, "MappingsTab.Action.NewColumn", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Common:NewColumn" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      createNewTargetColumn();
    }
  }

  private class ImportColumnsAction extends WsAbstractAction {
    public ImportColumnsAction() {
      super( bundle, "MappingsTab.Action.ImportColumns", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Common:ImportColumns" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      importColumns();
    }
  }

  /**
   * The argument is a direction code for moveSelectedTargetColumns: 0 here and 1 in
   * MoveDownAction. Keep the two values in step with that method.
   */
  private class MoveUpAction extends WsAbstractAction {
    public MoveUpAction() {
      super( bundle, "MappingsTab.Action.MoveUp", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Common:MoveUp" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      // Only the selected target columns move. Source columns are reordered only by dragging in
      // their table.
      moveSelectedTargetColumns( 0 );
    }
  }

  private class MoveDownAction extends WsAbstractAction {
    public MoveDownAction() {
      super( bundle, "MappingsTab.Action.MoveDown", 0 );
      setIcon( AppIconFactory.getInstance().getIconForAction( "Common:MoveDown" ) );
    }
    @Override
	public void actionPerformed( ActionEvent ev ) {
      moveSelectedTargetColumns( 1 );
    }
  }
}
