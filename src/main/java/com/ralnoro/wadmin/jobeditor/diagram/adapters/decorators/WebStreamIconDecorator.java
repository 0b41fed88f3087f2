/*
 * Puts the web-stream image on the south-east corner, the same corner the view decorator uses,
 * when the object is a physical table whose web-stream flag is set, and returns whether it
 * decorated the icon.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.decorators;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.DecoratableIcon;
import com.ralnoro.workspace.models.ISimpleObjectDecorator;
import com.ralnoro.workspace.models.SimpleObject;

public class WebStreamIconDecorator implements ISimpleObjectDecorator {
    private static final WAdminResource bundle = WAdminResource.getBundle(WebStreamIconDecorator.class);

    protected boolean isWebStreamTable(ITable table) {
        if (table instanceof IPhysicalTable) {
            return ((IPhysicalTable)table).isWebStream();
        } else {
            return false;
        }
    }

    public boolean decorateIcon(DecoratableIcon icon, SimpleObject simpleObject) {
        // The instanceof test already limits this path to physical tables, so the type check
        // inside isWebStreamTable always passes here.
        if (simpleObject instanceof IPhysicalTable && isWebStreamTable((IPhysicalTable)simpleObject)) {
            icon.setSEDecoration(bundle.getIcon("Decorator.WebStream.image"));
            return true;
        } else {
            return false;
        }
    }
}
