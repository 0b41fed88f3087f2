/*
 * Adapts a proxy transform for the diagram. It has no icon and offers a fixed set of six property
 * tabs built from the stored model.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.proxy.ProxyTransformModel;
import com.ralnoro.wadmin.visuals.common.ExtendedAttributesTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class ProxyTransformAdapter extends AbstractDataTransformAdapter 
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ProxyTransformAdapter.class);
	private ProxyTransformModel m_model;

	public ProxyTransformAdapter(ProxyTransformModel transform) 
	{
		super(transform);
		m_model = transform;
	}

	/**
	 * @see IIconSource#getIcon()
	 */
	public Icon getIcon() 
	{
		// The no-argument icon request always answers null for this adapter.
		return null;
	}

	/**
	 * @see IHasPropertyTabs#getPropertyTabs()
	 */
	public WAPropertyTab[] getPropertyTabs() 
	{
		// Builds the array directly, without a try block, because none of these tab constructors
		// are caught for checked exceptions here. A new set of tabs is built on every call.
		WAPropertyTab tabs[] = new WAPropertyTab[] 
		{
				new GeneralTab(m_model), new ProcessTab(m_model, true, false),
				new PrePostCodeTab(m_model),
				new ParameterTab(m_model), new NotesTab(m_model),
				new ExtendedAttributesTab(m_model)
		};
		return tabs;
	}
}
