/*
 * Supplies the menu actions that add an error table or an exception table to a data validation
 * transform, and places arrays of such actions into menus or popup menus. createDVActions builds
 * both actions for one model, and each action keeps that model to act on later when chosen. The
 * two static helpers take any action array, including the one createDVActions returns.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class DataValidationActionFactory {
	private static final WAdminResource bundle = WAdminResource.getBundle(DataValidationActionFactory.class);
	
	/**
	 * Shared instance, created on the first call to getInstance and reused afterwards.
	 */
	private static DataValidationActionFactory s_instance;
	
	private DataValidationActionFactory() {
	}
	
	public static DataValidationActionFactory getInstance() {
		if (s_instance == null) {
			s_instance = new DataValidationActionFactory();
		}
		return s_instance;
	}
	
    /**
     * Returns the error-table action first, then the exception-table action; with a null model
     * both come back disabled.
     */
    public Action[] createDVActions(DataValidationTransformModel model) {

        boolean bEditable = true;

        if (model == null){
            bEditable = false;
        }
        
        Action[] aActions = { 
        		new AddErrorTableAction(model),
        		new AddExceptionTableAction(model),
        };

		if (!bEditable){
			disableActions(aActions); 
		}

		return aActions;
    }

    /**
     * A null entry becomes a separator, a toggle action becomes a check box item so its selected
     * state shows, and any other action is added as a plain item, all in array order.
     */
    public static void addActionsToMenu(JMenu menu, Action[] aActions) {
        for (int iAction = 0; iAction < aActions.length; iAction++){
            if (aActions[iAction] == null){
                menu.addSeparator();
            } else if (aActions[iAction] instanceof WsAbstractToggleAction){
				menu.add(WsUIUtilities.createCheckBoxMenuItem((WsAbstractToggleAction)aActions[iAction])) ;
			} else {
				menu.add(aActions[iAction]);
			}
        }        
    }
    
    public static void addActionsToPopupMenu(JPopupMenu menuPopup, Action[] aActions) {
        for (int iAction = 0; iAction < aActions.length; iAction++){
            if (aActions[iAction] == null){
                menuPopup.addSeparator();
            } else if (aActions[iAction] instanceof WsAbstractToggleAction){
				menuPopup.add(WsUIUtilities.createCheckBoxMenuItem((WsAbstractToggleAction)aActions[iAction]));
			} else {
				menuPopup.add(aActions[iAction]);
			}
        }
    }
    
    /**
     * Null entries are skipped because they stand for separators rather than actions.
     */
    private void disableActions(Action[] aActions){
        for (int iAction = 0; iAction < aActions.length; iAction++){
            if (aActions[iAction] != null){
                aActions[iAction].setEnabled(false);
            }
        }        
    }
    
    public class AddErrorTableAction extends WsAbstractAction {
		private DataValidationTransformModel _transform;
		
        public AddErrorTableAction(DataValidationTransformModel transform) {
			super(bundle, "DataValidationActionFactory.AddErrorTableAction", 256); //$NON-NLS-1$
			_transform = transform;
			
			// The enabled state is decided once here: disabled with no transform, or when the
			// transform already has an error table.
			if(_transform == null || _transform.getErrorTable() != null)
			{
				setEnabled(false);
			}
		}

		public void actionPerformed(ActionEvent e) {
			if(_transform == null)
				return;
			
			// Builds a new error work table from the transform's own settings and stores it on the
			// transform.
			_transform.setErrorTable(DataValidationUtil.createErrorWorkTable(_transform));
		}
	}

	
    public class AddExceptionTableAction extends WsAbstractAction {
		private DataValidationTransformModel _transform;
		
        public AddExceptionTableAction(DataValidationTransformModel transform) {
			super(bundle, "DataValidationActionFactory.AddExceptionTableAction", 256); //$NON-NLS-1$
			_transform = transform;
			
			// Same rule as the error-table action, checked against the exception table.
			if(_transform == null || _transform.getExceptionTable() != null)
			{
				setEnabled(false);
			}
		}

		public void actionPerformed(ActionEvent e) {
			if(_transform == null)
				return;
			
			_transform.setExceptionTable(DataValidationUtil.createExceptionWorkTable(_transform));
		}
	}
	


}
