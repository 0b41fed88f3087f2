package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsUIUtilities;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Property tab for column mappings. It builds the propagation, settings, fix-warning, expression
 * and delete actions together with their drop menus, and binds the Delete and Ctrl+A keys.
 */
public class MappingsTab extends WAPropertyTab
{
  // Variables holding actions.
  //
  private JPopupMenu m_mnuExpressionsPopup;

  private WsAbstractAction m_actPropagate;
  private WsDropMenuAction m_actPropagateDropMenu;
  private WsAbstractAction m_actToTargets;
  private WsAbstractAction m_actToTargetsFromSources;
  private WsAbstractAction m_actToTargetsFromBeginning;
  private WsAbstractAction m_actToTargetsFromEnd;
  private WsAbstractAction m_actToSources;
  private WsAbstractAction m_actToSourcesFromTargets;
  private WsAbstractAction m_actToSourcesFromBeginning;
  private WsAbstractAction m_actToSourcesFromEnd;
  private WsAbstractAction m_actFromTargets;
  private WsAbstractAction m_actFromTargetsToSources;
  private WsAbstractAction m_actFromTargetsToBeginning;
  private WsAbstractAction m_actFromTargetsToEnd;
  private WsAbstractAction m_actFromSources;
  private WsAbstractAction m_actFromSourcesToTargets;
  private WsAbstractAction m_actFromSourcesToBeginning;
  private WsAbstractAction m_actFromSourcesToEnd;
  private WsAbstractAction m_actSelectedTargetColumns;
  private WsAbstractAction m_actSelectedTargetColumnsToSources;
  private WsAbstractAction m_actSelectedTargetColumnsToBeginning;
  private WsAbstractAction m_actSelectedTargetColumnsToEnd;
  private WsAbstractAction m_actSelectedSourceColumns;
  private WsAbstractAction m_actSelectedSourceColumnsToTargets;
  private WsAbstractAction m_actSelectedSourceColumnsToBeginning;
  private WsAbstractAction m_actSelectedSourceColumnsToEnd;
  private WsAbstractAction m_actUpdateSelectedTargetColumns;
  private WsAbstractAction m_actUpdateSelectedTargetColumnsToSources;
  private WsAbstractAction m_actUpdateSelectedTargetColumnsToBeginning;
  private WsAbstractAction m_actUpdateSelectedTargetColumnsToEnd;
  private WsAbstractAction m_actUpdateSelectedSourceColumns;
  private WsAbstractAction m_actUpdateSelectedSourceColumnsToTargets;
  private WsAbstractAction m_actUpdateSelectedSourceColumnsToBeginning;
  private WsAbstractAction m_actUpdateSelectedSourceColumnsToEnd;
  private WsAbstractAction m_actMapAll;
  private WsAbstractAction m_actMapSelected;
  private WsDropMenuAction m_actSettings;
  private WsAbstractToggleAction m_actIncludeTransformationInPropagation;
  private WsAbstractToggleAction m_actIncludeTransformationInMapping;
  private WsAbstractToggleAction m_actIncludeColumnsInPropagation;
  private WsAbstractToggleAction m_actIncludeColumnsInMapping;
  private WsAbstractAction m_actSaveCurrentSourceColumnOrder;
  private WsAbstractAction m_actNewColumn;
  private WsAbstractAction m_actImportColumns;
  private WsAbstractAction m_actMoveUp;
  private WsAbstractAction m_actMoveDown;
  private WsAbstractAction m_actSaveCurrentTargetColumnOrder;
  private WsAbstractAction m_actFixWarningMenu;
  private WsDropMenuAction m_actFixWarningDropMenu;
  private WsAbstractAction m_actFixSourceColumn;
  private WsAbstractAction m_actFixTargetColumn;
  private WsAbstractAction m_actFixExpressionMappings;
  private WsAbstractAction m_actUndo;
  private WsAbstractAction m_actRedo;
  private WsAbstractAction m_actExpression;
  private WsDropMenuAction m_actExpressionDropMenu;
  private WsAbstractAction m_actChooseColumns;
  private WsAbstractAction m_actCase;
  private WsAbstractAction m_actSubquery;
  private WsAbstractAction m_actAdvanced;
  private WsDropMenuAction m_actDelete;
  private WsAbstractAction m_actDeleteSourceColumns;
  private WsAbstractAction m_actDeleteMappings;
  private WsAbstractAction m_actDeleteTargetColumns;
  private WsAbstractAction m_actExpandSourcePanel;
  private WsAbstractAction m_actCollapseSourcePanel;
  private WsAbstractAction m_actExpandTargetPanel;
  private WsAbstractAction m_actCollapseTargetPanel;
  private WsAbstractAction m_actSelectAllSourceColumns;
  private WsAbstractAction m_actSelectAllMappings;
  private WsAbstractAction m_actSelectAllTargetColumns;
  private WsAbstractToggleAction m_actAllFields;
  private WsAbstractToggleAction m_actDistinctRows;

  /**
   * Propagate columns.
   */
  private class PropagateAction extends WsAbstractAction
  {
    /**
     * The label comes from the bundle key, and the icon is looked up by its action key in the
     * application icon factory.
     */
    public PropagateAction()
    {
      super(bundle, "MappingsTab.Action.Propagate", 256); //$NON-NLS-1$
      setIcon(AppIconFactory.getInstance().getIconForAction("Actions:PropagateColumns")); //$NON-NLS-1$
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
    }
  }

  /**
   * Creates the actions.
   */
  private void createActions()
  {
    // Each action field is assigned exactly once here. The drop-menu setup calls below depend on
    // this order.
    m_actPropagate = new PropagateAction();
    m_actPropagateDropMenu = new PropagateDropMenuAction();
    m_actToTargets = new ToTargetsAction();
    m_actToTargetsFromSources = new ToTargetsFromSourcesAction();
    m_actToTargetsFromBeginning = new ToTargetsFromBeginningAction();
    m_actToTargetsFromEnd = new ToTargetsFromEndAction();
    m_actToSources = new ToSourcesAction();
    m_actToSourcesFromTargets = new ToSourcesFromTargetsAction();
    m_actToSourcesFromBeginning = new ToSourcesFromBeginningAction();
    m_actToSourcesFromEnd = new ToSourcesFromEndAction();
    m_actFromTargets = new FromTargetsAction();
    m_actFromTargetsToSources = new FromTargetsToSourcesAction();
    m_actFromTargetsToBeginning = new FromTargetsToBeginningAction();
    m_actFromTargetsToEnd = new FromTargetsToEndAction();
    m_actFromSources = new FromSourcesAction();
    m_actFromSourcesToTargets = new FromSourcesToTargetsAction();
    m_actFromSourcesToBeginning = new FromSourcesToBeginningAction();
    m_actFromSourcesToEnd = new FromSourcesToEndAction();
    m_actSelectedTargetColumns = new SelectedTargetColumnsAction();
    m_actSelectedTargetColumnsToSources = new SelectedTargetColumnsToSourcesAction();
    m_actSelectedTargetColumnsToBeginning = new SelectedTargetColumnsToBeginningAction();
    m_actSelectedTargetColumnsToEnd = new SelectedTargetColumnsToEndAction();
    m_actSelectedSourceColumns = new SelectedSourceColumnsAction();
    m_actSelectedSourceColumnsToTargets = new SelectedSourceColumnsToTargetsAction();
    m_actSelectedSourceColumnsToBeginning = new SelectedSourceColumnsToBeginningAction();
    m_actSelectedSourceColumnsToEnd = new SelectedSourceColumnsToEndAction();
    m_actUpdateSelectedTargetColumns = new UpdateSelectedTargetColumnsAction();
    m_actUpdateSelectedTargetColumnsToSources = new UpdateSelectedTargetColumnsToSourcesAction();
    m_actUpdateSelectedTargetColumnsToBeginning = new UpdateSelectedTargetColumnsToBeginningAction();
    m_actUpdateSelectedTargetColumnsToEnd = new UpdateSelectedTargetColumnsToEndAction();
    m_actUpdateSelectedSourceColumns = new UpdateSelectedSourceColumnsAction();
    m_actUpdateSelectedSourceColumnsToTargets = new UpdateSelectedSourceColumnsToTargetsAction();
    m_actUpdateSelectedSourceColumnsToBeginning = new UpdateSelectedSourceColumnsToBeginningAction();
    m_actUpdateSelectedSourceColumnsToEnd = new UpdateSelectedSourceColumnsToEndAction();
    // This must stay after every propagation action above has been created.
    // createPropagateDropMenu reads those fields, so calling it earlier would pass null actions to
    // the menu item factory.
    m_actPropagateDropMenu.setDropMenu(createPropagateDropMenu());
    m_actMapAll = new MapAllAction();
    m_actMapSelected = new MapSelectedColumnsAction();
    m_actSettings = new SettingsAction();
    m_actIncludeTransformationInPropagation = new IncludeTransformationInPropagationAction();
    m_actIncludeTransformationInMapping = new IncludeTransformationInMappingAction();
    m_actIncludeColumnsInPropagation = new IncludeColumnsInPropagationAction();
    m_actIncludeColumnsInMapping = new IncludeColumnsInMappingAction();
    // This runs after the four include toggles exist, because createSettingsDropMenu builds check
    // box items from those fields.
    m_actSettings.setDropMenu(createSettingsDropMenu());
    m_actSaveCurrentSourceColumnOrder = new SaveCurrentSourceColumnOrderAction();
    m_actNewColumn = new NewColumnAction();
    m_actImportColumns = new ImportColumnsAction();
    m_actMoveUp = new MoveUpAction();
    m_actMoveDown = new MoveDownAction();
    m_actSaveCurrentTargetColumnOrder = new SaveCurrentTargetColumnOrderAction();
    m_actFixWarningMenu = new FixWarningAction();
    m_actFixWarningDropMenu = new FixWarningDropMenuAction();
    m_actFixSourceColumn = new FixSourceColumnAction();
    m_actFixTargetColumn = new FixTargetColumnAction();
    m_actFixExpressionMappings = new FixExpressionMappingsAction();
    // This runs after the three fix actions are created, because createFixWarningDropMenu reads
    // them.
    m_actFixWarningDropMenu.setDropMenu(createFixWarningDropMenu());
    m_actUndo = new UndoAction();
    m_actRedo = new RedoAction();
    m_actExpression = new ExpressionAction();
    m_actExpressionDropMenu = new ExpressionDropMenuAction();
    m_actChooseColumns = new ChooseColumnsAction();
    m_actCase = new CaseAction();
    m_actSubquery = new SubqueryAction();
    m_actAdvanced = new AdvancedAction();
    // createExpressionsDropMenu returns nothing and stores its result in m_mnuExpressionsPopup.
    // The next line relies on that field, so the call must come first, and after the four
    // expression actions exist.
    createExpressionsDropMenu();
    m_actExpressionDropMenu.setDropMenu(m_mnuExpressionsPopup);
    m_actAllFields = new AllFieldsToggleAction();
    m_actDistinctRows = new DistinctRowsToggleAction();
    m_actExpandSourcePanel = new ExpandSourcePanelAction();
    m_actCollapseSourcePanel = new CollapseSourcePanelAction();
    m_actExpandTargetPanel = new ExpandTargetPanelAction();
    m_actCollapseTargetPanel = new CollapseTargetPanelAction();
    m_actDelete = new DeleteAction();
    m_actDeleteSourceColumns = new DeleteSourceColumnsAction();
    m_actDeleteMappings = new DeleteMappingsAction();
    m_actDeleteTargetColumns = new DeleteTargetColumnsAction();
    // This runs after the three delete sub-actions exist. Which of them appear is decided once,
    // from the configuration at this point.
    m_actDelete.setDropMenu(createDeleteDropMenu());
    m_actSelectAllSourceColumns = new SelectAllSourceColumnsAction();
    m_actSelectAllMappings = new SelectAllMappingsAction();
    m_actSelectAllTargetColumns = new SelectAllTargetColumnsAction();

    // Delete and Ctrl+A go to the mapping actions, not the source or target column ones. Both key
    // bindings point to these names, so they must match exactly.
    ActionMap mapActions = getActionMap();
    mapActions.put("delete", m_actDeleteMappings); //$NON-NLS-1$
    mapActions.put("selectAll", m_actSelectAllMappings); //$NON-NLS-1$
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work while any child of this tab has
    // focus. A focused child that binds the same keystroke itself takes it first.
    InputMap mapInput = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete"); //$NON-NLS-1$
    mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK), "selectAll"); //$NON-NLS-1$
  }


  /**
   * Creates the drop menu for the propagation button.
   *
   * @return a popup menu.
   */
  private JPopupMenu createPropagateDropMenu()
  {
    JPopupMenu mnuDrop = new JPopupMenu();
    JMenu mnuToTargets;
    JMenu mnuToSources;
    JMenu mnuFromTargets;
    JMenu mnuFromSources;
    JMenu mnuTargetColumns;
    JMenu mnuSourceColumns;
    JMenu mnuUpdateTargetColumns;
    JMenu mnuUpdateSourceColumns;
    // Any value other than 0 or 1 adds no items, so the popup is returned empty.
    int ePropagationActionsVisible = m_configuration.getPropagationActionsVisible();

    // 0 shows the full set of propagation sub-menus, 1 only the basic ones
    if(ePropagationActionsVisible == 0)
    {
       mnuToTargets = WsUIUtilities.createMenu(m_actToTargets);
       mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromSources));
       mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromBeginning));
       mnuToTargets.add(WsUIUtilities.createMenuItem(m_actToTargetsFromEnd));
       mnuToSources = WsUIUtilities.createMenu(m_actToSources);
       mnuToSources.add(WsUIUtilities.createMenuItem(m_actToSourcesFromTargets));
       mnuToSources.add(WsUIUtilities.createMenuItem(m_actToSourcesFromBeginning));
       mnuToSources.add(WsUIUtilities.createMenuItem(m_actToSourcesFromEnd));
       mnuFromTargets = WsUIUtilities.createMenu(m_actFromTargets);
       mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToSources));
       mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToBeginning));
       mnuFromTargets.add(WsUIUtilities.createMenuItem(m_actFromTargetsToEnd));
       mnuFromSources = WsUIUtilities.createMenu(m_actFromSources);
       mnuFromSources.add(WsUIUtilities.createMenuItem(m_actFromSourcesToTargets));
       mnuFromSources.add(WsUIUtilities.createMenuItem(m_actFromSourcesToBeginning));
       mnuFromSources.add(WsUIUtilities.createMenuItem(m_actFromSourcesToEnd));
       mnuTargetColumns = WsUIUtilities.createMenu(m_actSelectedTargetColumns);
       mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToSources));
       mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToBeginning));
       mnuTargetColumns.add(WsUIUtilities.createMenuItem(m_actSelectedTargetColumnsToEnd));
       mnuSourceColumns = WsUIUtilities.createMenu(m_actSelectedSourceColumns);
       mnuSourceColumns.add(WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToTargets));
       mnuSourceColumns.add(WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToBeginning));
       mnuSourceColumns.add(WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToEnd));
       mnuUpdateTargetColumns = WsUIUtilities.createMenu(m_actUpdateSelectedTargetColumns);
       mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToSources));
       mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToBeginning));
       mnuUpdateTargetColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedTargetColumnsToEnd));
       mnuUpdateSourceColumns = WsUIUtilities.createMenu(m_actUpdateSelectedSourceColumns);
       mnuUpdateSourceColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToTargets));
       mnuUpdateSourceColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToBeginning));
       mnuUpdateSourceColumns.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToEnd));
       mnuDrop.add(mnuToTargets);
       mnuDrop.add(mnuToSources);
       mnuDrop.add(mnuFromTargets);
       mnuDrop.add(mnuFromSources);
       mnuDrop.addSeparator();
       mnuDrop.add(mnuTargetColumns);
       mnuDrop.add(mnuSourceColumns);
       mnuDrop.addSeparator();
       mnuDrop.add(mnuUpdateTargetColumns);
       mnuDrop.add(mnuUpdateSourceColumns);
    }
    else if(ePropagationActionsVisible == 1)
    {
      // In the basic set only source-to-target items are added, directly and without sub-menus.
      // The parent actions such as m_actToTargets are still created but are not shown.
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actFromSourcesToTargets));
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actSelectedSourceColumnsToTargets));
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actUpdateSelectedSourceColumnsToTargets));
    }

    return mnuDrop;
  }

  /**
   * Creates the drop menu for the settings button.
   *
   * @return a popup menu.
   */
  private JPopupMenu createSettingsDropMenu()
  {
    JPopupMenu mnuDrop = new JPopupMenu();
    mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIncludeTransformationInPropagation));
    mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIncludeTransformationInMapping));
    mnuDrop.addSeparator();
    mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIncludeColumnsInPropagation));
    mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIncludeColumnsInMapping));
    return mnuDrop;
  }

  /**
   * Creates the drop menu for the delete button.
   *
   * @return a popup menu.
   */
  private JPopupMenu createDeleteDropMenu()
  {
    JPopupMenu mnuDrop = new JPopupMenu();
    // Mapping deletion is always offered. Deleting source or target columns appears only when that
    // side is editable. The menu is built once, so later changes to the editable flags do not
    // change it.
    if(m_configuration.isSourceTablesEditable())
    {
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actDeleteSourceColumns));
    }
    mnuDrop.add(WsUIUtilities.createMenuItem(m_actDeleteMappings));
    if(m_configuration.isTargetTablesEditable())
    {
      mnuDrop.add(WsUIUtilities.createMenuItem(m_actDeleteTargetColumns));
    }
    return mnuDrop;
  }

  /**
   * Creates the drop menu for the fix warnings button.
   *
   * @return a popup menu.
   */
  private JPopupMenu createFixWarningDropMenu()
   {
     JPopupMenu mnuDrop = new JPopupMenu();
     mnuDrop.add(WsUIUtilities.createMenuItem(m_actFixSourceColumn));
     mnuDrop.add(WsUIUtilities.createMenuItem(m_actFixTargetColumn));
     // The expression fix item depends on the m_bExpressionActionsVisible field, read directly
     // from the configuration.
     if(m_configuration.m_bExpressionActionsVisible)
     {
       mnuDrop.add(WsUIUtilities.createMenuItem(m_actFixExpressionMappings));
     }
     return mnuDrop;
  }

  /**
   * Creates the expressions drop menu.
   */
  private void createExpressionsDropMenu()
  {
    // A new popup replaces any earlier one in the field, and createActions installs the field into
    // the expression drop action.
    m_mnuExpressionsPopup = new JPopupMenu();
    // The first argument is the action's Configuration value, checked by isActionHidden. If all
    // four are hidden, the popup stays empty.
    addActionToMenu(0, m_actChooseColumns,
                    m_mnuExpressionsPopup);
    addActionToMenu(1, m_actCase, m_mnuExpressionsPopup);
    addActionToMenu(2, m_actSubquery,
                    m_mnuExpressionsPopup);
    addActionToMenu(3, m_actAdvanced,
                    m_mnuExpressionsPopup);
  }

  /**
   * Returns whether an action is visible and if so adds its menu item to a
   * specified menu.
   *
   * @param eAction the action <code>Configuration</code> value.
   * @param action the action to add to the menu.
   * @param menu the menu to add the action menu item to.
   */
  private boolean addActionToMenu(int eAction, WsAbstractAction action,
                                  JComponent menu)
  {
    // A hidden action gets no menu item. The boolean result tells the caller whether the item was
    // added, though createExpressionsDropMenu ignores it.
    if(m_configuration.isActionHidden(eAction))
    {
      return false;
    }
    menu.add(WsUIUtilities.createMenuItem(action));
    return true;
  }

  /**
   * Initializes the set operator panel
   */
  private void createSetOperatorSpecifics()
  {
    // When set-operator specifics are disabled, neither the check boxes nor the panel are created
    // here, so code using m_ckbAllFields, m_ckbDistinctRows or m_pnlSetOperatorSpecifics must
    // allow for their absence.
    if(m_configuration.isSetOperatorSpecificsEnabled())
    {
      // The check boxes take their state and text from the toggle actions made in createActions,
      // so this must run after createActions.
      m_ckbAllFields  = WsUIUtilities.createCheckBox(m_actAllFields);
      m_ckbDistinctRows = WsUIUtilities.createCheckBox(m_actDistinctRows);
      listenForDataChangesTo(m_ckbAllFields);
      listenForDataChangesTo(m_ckbDistinctRows);
      m_pnlSetOperatorSpecifics = new JPanel(new GridBagLayout());
      // Both check boxes have zero weight and no fill, so they keep their preferred size and sit
      // side by side at the top left (columns 0 and 1).
      m_pnlSetOperatorSpecifics.add(
        m_ckbAllFields,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      m_pnlSetOperatorSpecifics.add(
        m_ckbDistinctRows,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // This empty filler spans two columns with weights 1.0 and fill BOTH. It absorbs all extra
      // width and height, which keeps the check boxes packed in the corner.
      m_pnlSetOperatorSpecifics.add(
        new JPanel(),
        new GridBagConstraints(2, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // A one-pixel line in the shadow colour along the bottom edge only separates this panel from
      // the content below it.
      m_pnlSetOperatorSpecifics.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                                          SystemColor.controlShadow));
    }
  }

}
