/*
 * Sets the parameters image as the north-west decoration of a diagram icon when the object is a
 * parameters container that reports having parameters, and returns whether it decorated the icon.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.decorators;

import com.ralnoro.etl.models.data.IParametersContainer;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.DecoratableIcon;
import com.ralnoro.workspace.models.ISimpleObjectDecorator;
import com.ralnoro.workspace.models.SimpleObject;

public class ParametersIconDecorator implements ISimpleObjectDecorator {
    private static final WAdminResource bundle = WAdminResource.getBundle(ParametersIconDecorator.class);

    /**
     * Only reached from decorateIcon after its instanceof test, so object is never null on that
     * path; being protected, a subclass can override the test.
     */
    protected boolean hasParameters(IParametersContainer object) {
        return object.hasParameters();
    }

    public boolean decorateIcon(DecoratableIcon icon, SimpleObject simpleObject) {
        if (simpleObject instanceof IParametersContainer && hasParameters((IParametersContainer) simpleObject)) {
            icon.setNWDecoration(bundle.getIcon("Decorator.Parameters.image"));
            return true;
        } else {
            return false;
        }
    }
}
