package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.AppendTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * <code>AppendTransformAdapter</code> is the customized Append transform wrapper.
 */
public class AppendTransformAdapter extends AbstractDataTransformAdapter
{
	/** The resource bundle for this class */
	private static final WAdminResource bundle = WAdminResource.getBundle(AppendTransformAdapter.class);
	
	/** 
	 * Override the default input data port for this transform 
	 * to allow multiple connections.
	 */
	private static final IPortDescription APPEND_INPUT_DATA_PORT =  
		PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
				bundle.getString("AbstractDataTransformAdapter.InputDataPort.ToolTip.txt"), 
				Integer.MAX_VALUE, 
				DEFAULT_TABLE_TYPES);	
	
	/** 
	 * Input ports for the Append. The control port 
	 * is inherited from superclass as DEFAULT_INPUT_CONTROL_PORT
	 * place in constant to avoid many array instantiations.
	 */
	private static final IPortDescription[] APPEND_INPUT_PORTS =
		new IPortDescription[] { 
				DEFAULT_INPUT_CONTROL_PORT,
			    APPEND_INPUT_DATA_PORT 
				};
	
	/** The small sized icon for the Append transform */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(AppendTransformModel.getTransformTypeID(),16); 
	
	/** The medium sized icon for the transform */
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(AppendTransformModel.getTransformTypeID(), 24);
	 
	/** The URL for the small sized icon for the transform */
	private static final URL ICON_URL_SMALL  = AppIconFactory.getAppInstance().getIconURLForTransformation(AppendTransformModel.getTransformTypeID(), 16);

	/** The URL for the medium sized icon for the transform */
	private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(AppendTransformModel.getTransformTypeID(), 24);
	
	private AppendTransformModel m_append;
	/**
	 * Constructs this instance initializing with the source model for this
	 * transform.
	 * 
	 * @param p_transform for this transform.
	 */
	public AppendTransformAdapter(final AppendTransformModel p_transform) {
		// m_append keeps the Append-specific type so the options and table-options tabs can use
		// getOptionModel without casting.
		super(p_transform);
		m_append = p_transform;
	}

	/**
	 * Get the icon for the Append transform in the request size.
	 * 
	 * @param p_iSize The size for the icon requested.
	 */
	public Icon getIcon(final int p_iSize) {
		if (p_iSize == 16) {
			return ICON_SMALL;
		}
		if (p_iSize == 24) {
			return ICON_MEDIUM; 
		}
		
		throw new IllegalArgumentException(
				"unable to load icon of size " + p_iSize + " for " + getName());
	}

	/**
	 * Get the icon URL for the Append transform in the request size.
	 * 
	 * @param p_iSize The size for the icon requested.
	 */
	public URL getIconURL(final int p_iSize) {
		if (p_iSize == 16) {
			return ICON_URL_SMALL;
		}
		if (p_iSize == 24) {
			return ICON_URL_MEDIUM; 
		}
		throw new IllegalArgumentException(
				"unable to load icon URL of size " + p_iSize + " for "
						+ getName());
	}
	
	/**
	 * Returns an array of the input port descriptions for this transformation.
	 * 
	 * @return IPortDescription[] is an array of the input port descriptions.
	 */
	public IPortDescription[] getInputPortDescriptions() {
		// Returns a shared static array; callers must not modify it or every Append adapter would
		// see the change.
		return APPEND_INPUT_PORTS;
	}

	/**
	 * Returns an array of the property tabs for this transformation.
	 * The Append has a General Tab, a Mappings Tab, an Options Tab, a table Options Tab, a Process Tab, 
	 * a Pre/Post Code Tab, a Condition Actions Tab, a Parameters Tab, and a Notes Tab.
	 * 
	 * @return WAPropertyTab[] is an array of the property tabs, or null if they could not be created.
	 */
	protected WAPropertyTab[] getPropertyTabs()
	{
		try
		{
			// Built first so an exception loading the option model aborts before any other tab is
			// created; failures return null.
			OptionsTab tabOptions = new OptionsTab(m_append.getOptionModel(), 
					"options_tab_transform",false);

			// The null second argument is passed unchanged to TransformTableOptionsTab.
			TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_append, null, false);
			
			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_append));

			lTabs.add(createMappingsTab(false));
			lTabs.add(tabOptions);		
			lTabs.add(tableOptionsTab);
			lTabs.add(new ProcessTab(m_append, true, true));
			lTabs.add(new PrePostCodeTab(m_append));
			lTabs.add(new ConditionActionsTab(m_append));
			lTabs.add(new ParameterTab(m_append));	
			lTabs.add(new NotesTab(m_append));

			// Add advanced tabs
			addAdvancedTabs(lTabs, m_append, false);

			return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		}
		catch (ServiceException se)
		{
            MessageUtil.displayServiceExceptionMessage(se);
		}
		//loading data model for options tab process failed 
		catch (ServerConnectionException se)
		{
			MessageUtil.displayMessage(se.getLocalizedMessage());
		} 
		catch (MdException e) 
		{
            MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		catch (FileNotFoundException e) 
		{
            MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		catch (IOException e) 
		{
            MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		catch (ParserConfigurationException e) 
		{
            MessageUtil.displayMessage(e.getLocalizedMessage());
		} 
		catch (SAXException e) 
		{
            MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		return null;
	}
	
	/**
	 * Creates the Mappings Tab.
	 * 
	 * @param p_bCreateAsNode selects the "Details" (true) or "Properties" (false)
	 *        settings key prefix for the where-used settings.
	 * 
	 * @return WAPropertyTab the mappings tab.
	 */
	protected WAPropertyTab createMappingsTab(final boolean p_bCreateAsNode) {
		// Append combines several source tables into one target, so multiple sources and
		// multi-column drag are enabled and expression actions are hidden.
		MappingsTab.Configuration config = new MappingsTab.Configuration();
		config.setMultipleSourceTablesEnabled(true);
		config.setExpressionActionsVisible(false);
		config.setDragMultipleSourceColumnsEnabled(true);
		config.setHiddenColumnsInSourceColumnsTable(new int[] {});
		// Hides target table columns 5, 6 and 4; the indexes refer to MappingsTab's own column
		// order.
		config.setHiddenColumnsInTargetColumnsTable(new int[] 
		{   
				5, 
				6, 
				4 
		});
		// Separate settings keys keep the where-used layout of the node view apart from that of
		// the properties dialog.
		config.setWhereUsedSettingsKeyPrefix(
				p_bCreateAsNode? 
						"Details" : "Properties");
		config.setSourceTableSettingsKeyPrefix("AppendTransform.SourceColumnsTable");
		config.setTargetTableSettingsKeyPrefix("AppendTransform.TargetColumnsTable");
		return new MappingsTab(m_append, config);
	}	
}
