package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.workspace.WAPropertyTab;

/**
 * A plug-in that adds its own tabs to the properties dialog of an object. It answers null to add
 * no tabs.
 */
public interface PropertyTabFactoryPluginInterface
{
	/**
	 * Callers must accept null, which means no tabs for this object.
	 */
	WAPropertyTab[] createTabs(IComplexPersistableObject object);
}
