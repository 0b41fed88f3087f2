package com.ralnoro.wadmin.drill;

import java.util.EventObject;

/**
 * The user drilled from a drillable component (the source) into a target component.
 */
public class DrillEvent extends EventObject {
	private DrillComponent m_cmpTarget;

	public DrillEvent(DrillableComponent cmpSource, DrillComponent cmpTarget) {
		// The source is the component drilled from, and getSource returns it.
		super(cmpSource);
		m_cmpTarget = cmpTarget;
	}

	public DrillComponent getDrillTarget() {
		return m_cmpTarget;
	}
}
