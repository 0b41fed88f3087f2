/*
 * Adapts an XML writer transform model to the job diagram: it returns its 16 and 24 pixel icons
 * and builds its property tabs. Building the tabs includes a pre/post code tab whose pre-code is
 * set from a default ODS template inside a compound undoable on the model. Any checked failure
 * while building tabs is shown as a message and leads to a null tab array.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.job.transforms.XMLWriterTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.xmlwriter.XMLDefaultODSTemplate;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XMLWriterTransformAdapter extends AbstractDataTransformAdapter
{
	
	/**
	 * The same object passed to the superclass, kept with its writer type for the model-specific
	 * tab constructors.
	 */
	private XMLWriterTransformModel m_writer;
	/**
	 * Resolved once when the class loads; only sizes 16 and 24 are available, and other sizes
	 * throw in the getters.
	 */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
			XMLWriterTransformModel.getTransformTypeID(),16);
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
			XMLWriterTransformModel.getTransformTypeID(),24);
	private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
			XMLWriterTransformModel.getTransformTypeID(),16);
	private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
			XMLWriterTransformModel.getTransformTypeID(),24);
	
	
	public XMLWriterTransformAdapter(XMLWriterTransformModel anoObject)
	{
		super(anoObject);
		m_writer = anoObject;
	}

	public Icon getIcon(int size)
	{
		if (size == 16) return ICON_SMALL;
		if (size == 24) return ICON_MEDIUM;
		throw new IllegalArgumentException("unable to load icon of size "+size + " for " + getName());
	}

	public URL getIconURL(int size)
	{
		if (size == 16) return ICON_URL_SMALL;
		if (size == 24) return ICON_URL_MEDIUM;
		
		throw new IllegalArgumentException("unable to load icon URL of size "+size + " for " + getName());
	}
	
	/**
	 * As in the other adapters, propTabs is assigned only at the last step, so every caught
	 * exception results in null; a ServerException here comes from createPreProcessCode.
	 */
	protected WAPropertyTab[] getPropertyTabs()
	{
		WAPropertyTab propTabs[] = null;
		OptionsTab optionsTab = null;
		try
		{
			optionsTab = new OptionsTab(m_writer.getOptionModel(),"options_tab_xmlwriter",false);
			TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_writer,null,false);
			
			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_writer));
			lTabs.add(createMappingsTab(false));
			lTabs.add(optionsTab);
			lTabs.add(tableOptionsTab);
			lTabs.add(new ProcessTab(m_writer,true,false));
			// The template pre-code is set again each time the tabs are built, because this helper
			// runs on every call.
			lTabs.add(createPreProcessCode(m_writer));
			lTabs.add(new ConditionActionsTab(m_writer));
			lTabs.add(new ParameterTab(m_writer));
			lTabs.add(new NotesTab(m_writer));			
			addAdvancedTabs(lTabs,m_writer,false);	
			
			propTabs =	 (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		}
		catch (ServiceException e)
		{
			MessageUtil.displayServiceExceptionMessage(e);
			return null;
		}
		catch(ServerConnectionException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (MdException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (FileNotFoundException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (IOException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (ParserConfigurationException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (SAXException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (ServerException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		return propTabs;
	}
	
	// Builds the pre/post code tab with the default ODS template as pre-code, as one undoable step.
	private PrePostCodeTab createPreProcessCode(XMLWriterTransformModel omodel) throws ServerException
	{	    
	    // The owning model is fetched so the pre-code change can be grouped into one undoable
	    // step.
	    IModel model = omodel.getModel();
	    PrePostCodeTab prePostTab= new PrePostCodeTab(m_writer);
	    model.startCompoundUndoable();
	    try {
	        prePostTab.setPreCodeSource(XMLDefaultODSTemplate.getUWCode());
	    } finally {
	        model.endCompoundUndoable();
	    }
	    return prePostTab;
	}
}
