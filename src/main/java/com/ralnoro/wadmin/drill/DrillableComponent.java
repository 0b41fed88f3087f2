package com.ralnoro.wadmin.drill;

/**
 * A drill component from which the user can drill down into another component;
 * it tells its drill listeners which component to show next.
 */
public interface DrillableComponent extends DrillComponent {
	/**
	 * Listeners added here are told of each drill, with the target component to show.
	 */
	public void addDrillListener(DrillListener lsnr);

	public void removeDrillListener(DrillListener lsnr);
}
