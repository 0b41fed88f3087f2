/*
 * Adapts a rank transform for the job diagram. It serves fixed icons at 16 and 24 pixels and
 * builds the property tabs from the stored model. Those tabs include a sort-by tab retitled for
 * rank-by columns, a rank variables tab, mappings, options and table options. The tabs are built
 * in a single try block. Any checked failure, whether from files, XML parsing, services, server
 * connection or metadata, is shown to the user, and null is returned instead of a partial array.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.rank.RankTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.rank.SASRankVariablesPropertyTab;
import com.ralnoro.wadmin.transforms.sort.SASSortByTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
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
 * The Rank transform adapter.  Imbues the transform with UI
 * properties (name, icons, etc.), provides ports and property tabs.
 */
public class RankTransformAdapter extends AbstractDataTransformAdapter
{
    /**
     * Resolved once, when the class loads, from the rank transform type ID; getIcon hands out
     * these shared instances.
     */
    private static final Icon ICON_SMALL  =
            AppIconFactory.getAppInstance().getIconForTransformation(RankTransformModel.getTransformTypeID(), 16);
    private static final Icon ICON_MEDIUM =
            AppIconFactory.getAppInstance().getIconForTransformation(RankTransformModel.getTransformTypeID(), 24);

    /**
     * URL forms of the same two sizes, for callers that need a location rather than an Icon.
     */
    private static final URL ICON_URL_SMALL =
            AppIconFactory.getAppInstance().getIconURLForTransformation(RankTransformModel.getTransformTypeID(), 16);
    private static final URL ICON_URL_MEDIUM =
            AppIconFactory.getAppInstance().getIconURLForTransformation(RankTransformModel.getTransformTypeID(), 24);

    /**
     * Concrete-typed copy of the model given to super, needed for getOptionModel and the
     * rank-specific tabs.
     */
    private RankTransformModel m_rank;

    /**
     * Resource bundle.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(RankTransformAdapter.class);

    /**
     * The class constructor.
     *
     * @param transform The transform for which this adapter is created.
     */
    public RankTransformAdapter(RankTransformModel transform)
    {
        super(transform);
        m_rank = transform;
    }

    /** @see IIconSource#getIcon(int) */
    public Icon getIcon(int size)
    {
        // Only 16 and 24 are served. Any other size, for example 20, throws
        // IllegalArgumentException naming this adapter.
        if (size == 16)
        {
            return ICON_SMALL;
        }
        else if (size == 24)
        {
            return ICON_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }

    /** @see IIconSource#getIconURL(int) */
    public URL getIconURL(int size)
    {
        if (size == 16)
        {
            return ICON_URL_SMALL;
        }
        else if (size == 24)
        {
            return ICON_URL_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
        }
    }
    
    /** @see IHasPropertyTabs#getPropertyTabs() */
    public WAPropertyTab[] getPropertyTabs()
    {
	  	OptionsTab optionTab = null; 		
    	try
    	{
    		//to override the label and helpid of the options tab
			optionTab = new OptionsTab(m_rank.getOptionModel(), "options_tab_rank", false); 
			
			TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_rank, null, false);
    		// Reuses the sort-by tab with rank wording: both titles come from this class's bundle,
    		// and 0 is passed through unchanged. The help product and topic are then pointed at
    		// the rank-by page.
    		SASSortByTab tabRankByColumns = new SASSortByTab(m_rank, 
    				0, bundle.getString("RankTransformAdapter.RankByColumns.Title.txt"), bundle.getString("RankTransformAdapter.RankByColumnsTargetPanel.Title.txt")); 
            tabRankByColumns.setHelpProduct("wdb");
            tabRankByColumns.setHelpTopic("rank_by_cols_tab");
      
            // List order is the order of the returned array; the mappings tab is created through
            // the inherited createMappingsTab with false.
            List lTabs = new ArrayList();
            lTabs.add(new GeneralTab(m_rank));
            lTabs.add(tabRankByColumns); 
            lTabs.add(new SASRankVariablesPropertyTab(m_rank)); 
            lTabs.add(createMappingsTab(false));
            lTabs.add(optionTab);   
            lTabs.add(tableOptionsTab);
            // Uses the three-argument ProcessTab form, with true for both flags.
            lTabs.add(new ProcessTab(m_rank, true, true)); 
            lTabs.add(new PrePostCodeTab(m_rank));
            lTabs.add(new ParameterTab(m_rank));
            lTabs.add(new NotesTab(m_rank));
            // Appended last, so any advanced tabs follow every fixed tab.
            addAdvancedTabs(lTabs, m_rank, false);
           
            // Change from a list to an array and return
            return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
            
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
        catch (ServiceException e)
        {
            // Service errors go through the dedicated helper rather than their localized message.
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (ServerConnectionException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (MdException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
    	
    	// Only reached after a caught failure has been reported, so callers receive null rather
    	// than an array.
    	return null;
    }    
}
