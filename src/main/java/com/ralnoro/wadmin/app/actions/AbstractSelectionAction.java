package com.ralnoro.wadmin.app.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;

import java.awt.event.ActionEvent;

/**
 * Base of the actions that work on the selection of the current selection provider (a tree, a
 * diagram, a report). The action follows the provider's selection changes and is enabled only
 * while the selection is valid; with no provider it is enabled as
 * {@link #isEnabledWhenNoSelectionProvider()} says.
 */
public abstract class AbstractSelectionAction extends WsAbstractAction
	implements WsAbstractApplicationActionsManager.SelectionAction,
			   WsAbstractApplicationActionsManager.ContextualAction
{
	/** The provider whose selection this action works on, or null. */
	private WsSelectionProvider m_provider;
	/** Keeps the enabled state in step with the provider's selection. */
	private final WsSelectionChangedListener m_lsnrSelection = new WsSelectionChangedListener()
	{
		// Only the current provider has this listener, because setSelectionProvider moves it.
		public void selectionChanged(WsSelectionChangedEvent ev)
		{
			updateEnabled();
		}
	};

	/**
	 * Creates an action whose text and icon are set by the subclass.
	 */
	protected AbstractSelectionAction()
	{
		// Called from the constructor, so a subclass override runs before the subclass's own
		// fields are set and must not rely on them.
		setEnabled(isEnabledWhenNoSelectionProvider());
	}

	/**
	 * Creates an action whose texts come from the given resource key.
	 */
	protected AbstractSelectionAction(WAdminResource bundle, String sKey, int eFlags)
	{
		super(bundle, sKey, eFlags);
		// Same rule as above: the override runs before subclass fields exist.
		setEnabled(isEnabledWhenNoSelectionProvider());
	}

	/**
	 * Returns the provider whose selection the action works on, or null.
	 */
	public WsSelectionProvider getSelectionProvider()
	{
		return m_provider;
	}

	/**
	 * Follows the selection of the given provider from now on; null leaves the action without a
	 * selection.
	 */
	public void setSelectionProvider(WsSelectionProvider provider)
	{
		// Setting the same provider again adds no second listener.
		if (m_provider == provider)
			return;
		// The old provider is let go, so its selection no longer drives this action.
		if (m_provider != null)
			m_provider.removeSelectionChangedListener(m_lsnrSelection);
		m_provider = provider;
		if (m_provider != null)
			m_provider.addSelectionChangedListener(m_lsnrSelection);
		// Recomputed at once for the new provider, or by the no-provider rule when it is null.
		updateEnabled();
	}

	/**
	 * Enables the action when the provider's current selection is valid for it.
	 */
	public void updateEnabled()
	{
		if (m_provider == null)
			setEnabled(isEnabledWhenNoSelectionProvider());
		else
			setEnabled(isSelectionValid(m_provider.getSelectedObjects()));
	}

	/**
	 * Runs the action on the provider's current selection (an empty one without a provider), if
	 * the selection is valid.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// Without a provider the action runs on an empty selection, so only subclasses that accept
		// none act then.
		Object[] aSelectedObjects = (m_provider == null) ? new Object[0] : m_provider.getSelectedObjects();
		// A provider may answer null; it is treated as empty.
		if (aSelectedObjects == null)
			aSelectedObjects = new Object[0];
		// Checked again at run time, so subclasses only ever receive a selection they accepted.
		if (isSelectionValid(aSelectedObjects))
			actionPerformed(aSelectedObjects);
	}

	/**
	 * The popup menus offer the action when the context's selection is valid for it.
	 */
	public boolean isValidForContext(WsActionContextInterface context)
	{
		// The popup's own context supplies the selection, not the provider.
		return isSelectionValid(context.getSelectedObjects());
	}

	/**
	 * Whether the action is enabled while no selection provider is set; false unless a subclass
	 * says otherwise.
	 */
	protected boolean isEnabledWhenNoSelectionProvider()
	{
		return false;
	}

	/**
	 * Performs the action on a valid selection.
	 */
	protected abstract void actionPerformed(Object[] aSelectedObjects);

	/**
	 * Tells whether the action can work on the given selection.
	 */
	protected abstract boolean isSelectionValid(Object[] aSelectedObjects);
}
