/*
 * Adapts a CAS loader transform model for the job diagram. It serves fixed 16 and 24 pixel icons
 * and their URLs, which are resolved once when the class loads, and it assembles the property tabs
 * for the node. getPropertyTabs builds group-by and order-by panels over the model's target
 * tables, then a where tab and an options tab, and adds the getNodeDetailsPanel result as the
 * second tab. If the options tab cannot be built, it returns null instead of a partial tab list.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.casloader.CASSourcePropertyTab;
import com.ralnoro.wadmin.transforms.casloader.WherePropertyTab;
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

public class CASLoaderTransformAdapter extends AbstractDataTransformAdapter {

  /**
   * Localized strings for the labels of the group-by and order-by panels built in getPropertyTabs.
   */
  private static final WAdminResource bundle = WAdminResource.getBundle(CASLoaderTransformAdapter.class);
  /**
   * Each icon and URL is looked up by the model's transform type ID when the class loads, so
   * getIcon and getIconURL only return these cached values.
   */
  private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
      CASLoaderTransformModel.getTransformTypeID(), 16);
  private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
      CASLoaderTransformModel.getTransformTypeID(), 24);
  private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
      CASLoaderTransformModel.getTransformTypeID(), 16);
  private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
      CASLoaderTransformModel.getTransformTypeID(), 24);

  /**
   * The same model handed to super, kept under its concrete type so the tab builders can call
   * loader-specific getters such as getGroupBy and getOrderBy without casting.
   */
  private CASLoaderTransformModel m_transfer;

  public CASLoaderTransformAdapter(CASLoaderTransformModel transform) {
    super(transform);
    m_transfer = transform;
  }

  /**
   * Returns an icon representing the CAS Loader transformation.
   * 
   * @param size The icon size.
   * 
   * @return The icon for the given size.
   */
  public Icon getIcon(int size) {
    // Only sizes 16 and 24 are served. Any other size, for example 32, throws
    // IllegalArgumentException naming the size and the adapter.
    if (size == 16)
      return ICON_SMALL;
    else if (size == 24)
      return ICON_MEDIUM;
    else
      throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName()); //$NON-NLS-1$//$NON-NLS-2$
  }

  /**
   * Returns the icon URL representing the CAS Loader transformation.
   * 
   * @param size The icon size.
   * 
   * @return The icon URL for the given size.
   */
  public URL getIconURL(int size) {
    // Same size rule as getIcon, but it returns the cached URLs. Any size other than 16 or 24
    // throws.
    if (size == 16)
      return ICON_URL_SMALL;
    else if (size == 24)
      return ICON_URL_MEDIUM;
    else
      throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Gets the property tabs for the CAS Loader node.
   * 
   * @return A WAPropertyTab[] array.
   */
  protected WAPropertyTab[] getPropertyTabs() {
    //Group By
    GroupByPanel groupByPanel = new GroupByPanel(m_transfer.getGroupBy(),
        m_transfer.getTargetTables(),
        new ITable[] {});
    // The group-by panel is bound to the model's group-by data and target tables, and its tab
    // label comes from the bundle key.
    groupByPanel.setName(bundle.getString("CASLoaderTransformAdapter.GroupBy.txt"));

    //Order By
    OrderByPanel orderByPanel = new OrderByPanel(m_transfer.getOrderBy(),
        m_transfer.getTargetTables(),
        new ITable[] {});
    // The order-by panel gets the same table inputs as the group-by panel, with its own localized
    // label.
    orderByPanel.setName(bundle.getString("CASLoaderTransformAdapter.OrderBy.txt"));

    //Where
    WherePropertyTab rowSelectorTab = new WherePropertyTab(m_transfer);
    // Help product and topic tie the where tab to its help entry.
    rowSelectorTab.setHelpProduct("wdb");
    rowSelectorTab.setHelpTopic("where_tab_cas_loader");

    //Options
    WAPropertyTab tabOptions = null;
    // Building the options tab reads the model's option model and can fail with service, server
    // connection, metadata, file, I/O or XML parser errors. Each error is shown to the user
    // through MessageUtil and leaves tabOptions null.
    try {
      tabOptions = new OptionsTab(m_transfer.getOptionModel(), "options_tab_cas_loader", false);
    } catch (ServiceException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage());
    } catch (ServerConnectionException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage());
    } catch (MdException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage());
    } catch (FileNotFoundException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage());
    } catch (IOException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage());
    } catch (ParserConfigurationException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage());
    } catch (SAXException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage());
    }


    // A failed options tab aborts the whole list, and the panels already built are dropped.
    // Callers must therefore expect a null tab array.
    if (tabOptions == null) {
      return null;
    }

    // The order of the adds below is the tab order.
    List lTabs = new ArrayList();

    lTabs.add(new GeneralTab(m_transfer));
    // The second tab is the details panel, a fresh CASSourcePropertyTab from getNodeDetailsPanel.
    lTabs.add(getNodeDetailsPanel());
    lTabs.add(rowSelectorTab);
    lTabs.add(groupByPanel);
    lTabs.add(orderByPanel);
    lTabs.add(tabOptions);
    lTabs.add(new TransformTableOptionsTab(m_transfer, null, false));
    lTabs.add(new ProcessTab(m_transfer, true, false));
    lTabs.add(new PrePostCodeTab(m_transfer));
    lTabs.add(new ParameterTab(m_transfer));
    lTabs.add(new NotesTab(m_transfer));
    // The superclass appends any advanced tabs after the notes tab, so they always come last.
    addAdvancedTabs(lTabs, m_transfer, false);

    // Passing a presized array gives a typed WAPropertyTab[] that holds every tab in list order.
    return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
  }

  /**
   * Gets the node details panel, which is the CAS Source Property tab details panel.
   * 
   * @return The transformations details panel.
   */
  public WAPropertyTab getNodeDetailsPanel() {
    // A new tab is created on each call, so separate callers never share one instance.
    return new CASSourcePropertyTab(m_transfer);
  }

}
