package com.ralnoro.wadmin.drill;

import java.util.EventListener;

/**
 * Told when the user drills from a drillable component into another component.
 */
public interface DrillListener extends EventListener {
	/**
	 * The event carries the component drilled from as source and the one drilled into as target.
	 */
	public void drilled(DrillEvent ev);
}
