/*
 * Puts the view image on the south-east corner of a diagram icon when the object is a table that
 * is a work table flagged as a view, and returns whether it decorated the icon.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.decorators;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.DecoratableIcon;
import com.ralnoro.workspace.models.ISimpleObjectDecorator;
import com.ralnoro.workspace.models.SimpleObject;

public class ViewIconDecorator implements ISimpleObjectDecorator {
    private static final WAdminResource bundle = WAdminResource.getBundle(ViewIconDecorator.class);

    /**
     * Any table that is not an IWorkTable is treated as not a view, returning false rather than
     * failing the cast.
     */
    protected boolean isView(ITable table) {
        if (table instanceof IWorkTable) {
            return ((IWorkTable)table).isView();
        } else {
            return false;
        }
    }

    public boolean decorateIcon(DecoratableIcon icon, SimpleObject simpleObject) {
        if (simpleObject instanceof ITable && isView((ITable)simpleObject)) {
            icon.setSEDecoration(bundle.getIcon("Decorator.View.image"));
            return true;
        } else {
            return false;
        }
    }
}
