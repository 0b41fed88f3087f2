/*
 * Links an extract transform model to the job diagram by supplying its 16- and 24-pixel icons and
 * its property tabs. The icons are loaded once per class. The tabs are rebuilt on each
 * getPropertyTabs call from the model held in m_extract, including group-by and order-by panels
 * built from the model's target tables. If a tab cannot be built, the error is shown to the user
 * and null is returned.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.ExtractTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.ExtractRowSelectorTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.GroupByPanel;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.OrderByPanel;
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
 * The ExtractTransformAdapter class is a extract transform adapter
 * class which represents a Extract in the workspace.
 *
 */
public class ExtractTransformAdapter extends AbstractDataTransformAdapter {

	/**
	 * Bundle that supplies the display names for the group-by and order-by panels.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(ExtractTransformAdapter.class);
	
    /**
     * Icons and URLs are resolved once, at class load, from the extract transform type id and
     * shared by all instances.
     */
    private static final Icon ICON_SMALL;

    private static final Icon ICON_MEDIUM;
    private static final URL ICON_URL_SMALL;
    
    private static final URL ICON_URL_MEDIUM;
    static {
        ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(ExtractTransformModel.getTransformTypeID(), 16);
    	ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(ExtractTransformModel.getTransformTypeID(), 24);
    	ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(ExtractTransformModel.getTransformTypeID(), 16);
    	ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(ExtractTransformModel.getTransformTypeID(), 24);
    }

    /**
     * The model passed to the superclass, kept with its concrete type for calls such as getGroupBy
     * and getOrderBy.
     */
    private ExtractTransformModel m_extract;

    public ExtractTransformAdapter(ExtractTransformModel transform) {
        super(transform);

        m_extract = transform;
    }

    /**
     * Only sizes 16 and 24 are served; any other size throws.
     */
    public Icon getIcon(int size) {
        if (16 == size) {
            return ICON_SMALL;
        } else if (24 == size) {
            return ICON_MEDIUM;
        } else {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }

    }
    
	/**
	 * Same size rule as getIcon, returning the preloaded URL.
	 */
	public URL getIconURL(int size) {
		if (16 == size) {
			return ICON_URL_SMALL;
		} else if (24 == size) {
			return ICON_URL_MEDIUM;
		} else {
			throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
		}
	}
	
    protected WAPropertyTab[] getPropertyTabs() {
        // Built before the try block, from the model's group-by settings and target tables, with
        // an empty table array as the third argument.
        GroupByPanel groupByPanel = new GroupByPanel(m_extract.getGroupBy(), m_extract.getTargetTables(), new ITable[0]);
        groupByPanel.setName(ExtractTransformAdapter.bundle.getString("ExtractTransformAdapter.GroupBy.txt"));
        
        OrderByPanel orderByPanel = new OrderByPanel(m_extract.getOrderBy(), m_extract.getTargetTables(), new ITable[0]);
        orderByPanel.setName(ExtractTransformAdapter.bundle.getString("ExtractTransformAdapter.OrderBy.txt"));
       
        // The row selector tab is also created before the try block, so any failure in its
        // constructor is not caught here.
        ExtractRowSelectorTab rowSelectorTab = new ExtractRowSelectorTab(m_extract, null, false, true);
        OptionsTab optionsTab = null;
        try 
        {
        	// Option and table-option tabs are created inside the try block because their
        	// constructors can throw the exceptions caught below.
        	optionsTab = new OptionsTab(m_extract.getOptionModel(), "options_tab_extract", false);
        	TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_extract,null,false);
        	List lTabs = new ArrayList();
        	lTabs.add(new GeneralTab(m_extract));
        	lTabs.add(rowSelectorTab);
        	lTabs.add(groupByPanel);
        	lTabs.add(orderByPanel);
        	lTabs.add(createMappingsTab(false));
        	lTabs.add(optionsTab);
        	lTabs.add(tableOptionsTab);
        	lTabs.add(new ProcessTab(m_extract, true, true));
        	lTabs.add(new PrePostCodeTab(m_extract));
        	lTabs.add(new ParameterTab(m_extract));
        	lTabs.add(new NotesTab(m_extract));
        	// Advanced tabs are appended after the fixed tabs, and the returned array keeps the
        	// list order.
        	addAdvancedTabs(lTabs, m_extract, false);
        	return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        } catch (FileNotFoundException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (IOException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (ParserConfigurationException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (SAXException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ServiceException e) {
			// A ServiceException has its own display routine; the other caught exceptions show
			// their localized message.
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}

        // Reached only after an exception was displayed, so the caller receives null.
        return null;
    }
}
