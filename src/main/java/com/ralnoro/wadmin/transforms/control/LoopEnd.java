package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.wadmin.transforms.fork.ForkEnd;
import com.ralnoro.wadmin.transforms.fork.ForkEndTransformationStepView;

/**
 * Plugin transform that ends a loop. It is the fork end step (role LOOPEND) under the loop's
 * name, and shows the same property view.
 */
public class LoopEnd extends ForkEnd
{
	public LoopEnd()
	{
		// Only the property view is set here; everything else comes from ForkEnd.
		m_stepView = ForkEndTransformationStepView.class.getName();
	}
}
