/*
 * Builds a titled pane whose close button, wired in the constructor, hides the "QuickProperties"
 * view and clears the "View:BasicProperties" toggle action. Closing the pane this way updates both
 * the view's visibility and the toggle's selected state.
 */
package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.wadmin.app.AppFrameworkManager;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.workspace.WATitledPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;

import java.awt.event.ActionEvent;

/**
 * Titled pane for the quick properties view. Closing it hides the view and
 * deselects the matching view action.<br>
 * 
 */
@SuppressWarnings("serial")
public class WAQuickPropertiesPane extends WATitledPane {

    private static final WAdminResource bundle = WAdminResource.getBundle(WAQuickPropertiesPane.class);
    /**
     * A single action instance per pane, attached as the close button's listener.
     */
    private WsAbstractAction m_actClose = new cCloseButtonAction();

    public WAQuickPropertiesPane() {
        super(bundle.getString("QuickProperties.title.txt"), false, false, false, true);

        this.getCloseButton().addActionListener(m_actClose);
    }

    /**
     * Close button behavior.
     */
    private class cCloseButtonAction extends WsAbstractAction {
        public void actionPerformed(ActionEvent ev) {
            // The next line casts the looked-up action to a toggle action, so a different action
            // registered under that key throws ClassCastException.
            AppFrameworkManager.getInstance().setVisible("QuickProperties",  false);
            ((WsAbstractToggleAction)AppActionsManager.getInstance().getAction("View:BasicProperties")).setSelected(false);
        }
    }

}
