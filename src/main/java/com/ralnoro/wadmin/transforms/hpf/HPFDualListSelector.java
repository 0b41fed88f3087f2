package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;

/**
 * Dual list selector of the forecasting transform's tabs. Each move of items between the two
 * lists is one compound undoable in the transform's model, so a single undo takes back the
 * whole move however many items it carried.
 */
public class HPFDualListSelector extends DualListSelector
{
	private IModel m_model;

	public HPFDualListSelector(IModel model)
	{
		m_model = model;
	}

	protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter)
	{
		// The finally block ends the compound even if the transfer throws, so start and end stay
		// paired and later edits are not folded into this undo step.
		m_model.startCompoundUndoable();
		try
		{
			super.transferItems(fromAdapter, toAdapter);
		}
		finally
		{
			m_model.endCompoundUndoable();
		}
	}

	protected synchronized void transferAllItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter)
	{
		// Moving all items is likewise a single undo step.
		m_model.startCompoundUndoable();
		try
		{
			super.transferAllItems(fromAdapter, toAdapter);
		}
		finally
		{
			m_model.endCompoundUndoable();
		}
	}
}
