/*
 * Adapts a CAS transfer transform model for the job diagram, providing 16 and 24 pixel icons
 * cached at class load and the node's property tabs. getNodeDetailsPanel builds an options tab
 * from the model's option model. getPropertyTabs uses that same panel as its second tab and as a
 * gate: if building it failed and the error was shown, no tabs are returned at all.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.cas.CASTransferTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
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

public class CASTransferTransformAdapter extends AbstractDataTransformAdapter {

  /**
   * Icons and URLs are resolved once by the model's transform type ID. The size-based getters
   * below only return these four values.
   */
  private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
      CASTransferTransformModel.getTransformTypeID(), 16);
  private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
      CASTransferTransformModel.getTransformTypeID(), 24);
  private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
      CASTransferTransformModel.getTransformTypeID(), 16);
  private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
      CASTransferTransformModel.getTransformTypeID(), 24);

  /**
   * Typed reference to the model given to super, used by every tab constructor in this class.
   */
  private CASTransferTransformModel m_transfer;

  public CASTransferTransformAdapter(CASTransferTransformModel transform) {
    super(transform);
    m_transfer = transform;
  }

  /**
   * Gets an icon representing the CAS Transfer transformation.
   * 
   * @param size The icon size.
   * 
   * @return The icon for the given size.
   */
  public Icon getIcon(int size) {
    // Only sizes 16 and 24 are accepted. Any other value throws IllegalArgumentException with the
    // adapter name.
    if (size == 16)
      return ICON_SMALL;
    else if (size == 24)
      return ICON_MEDIUM;
    else
      throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName()); //$NON-NLS-1$//$NON-NLS-2$
  }

  /**
   * Gets the icon URL representing the CAS Transfer transformation.
   * 
   * @param size The icon size.
   * 
   * @return The icon URL for the given size.
   */

  public URL getIconURL(int size) {
    // Mirrors getIcon's size rule for the cached URLs.
    if (size == 16)
      return ICON_URL_SMALL;
    else if (size == 24)
      return ICON_URL_MEDIUM;
    else
      throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Gets the property tabs for the CAS Transfer transformation node.
   * 
   * @return A WAPropertyTab[] array.
   */
  protected WAPropertyTab[] getPropertyTabs() {
    // The details panel is the options tab. A null result means its construction threw and the
    // message was already displayed, so the method returns null without building anything else.
    WAPropertyTab tabOptions = getNodeDetailsPanel();
    if (tabOptions == null) {
      return null;
    }

    // Insertion order below defines the order of the tabs.
    List lTabs = new ArrayList();

    lTabs.add(new GeneralTab(m_transfer));
    // The table options tab is built before it is added, then placed right after the options tab.
    TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_transfer, null, false);

    lTabs.add(tabOptions);
    lTabs.add(tableOptionsTab);
    lTabs.add(new ProcessTab(m_transfer, true, false));
    lTabs.add(new PrePostCodeTab(m_transfer));
    lTabs.add(new ParameterTab(m_transfer));
    lTabs.add(new NotesTab(m_transfer));
    // Any advanced tabs from the superclass go after the notes tab.
    addAdvancedTabs(lTabs, m_transfer, false);

    // A presized typed array converts the raw list into WAPropertyTab[].
    return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
  }

  /**
   * Gets the transformations details panel.
   * 
   * @return The transformations details panel.
   */
  public WAPropertyTab getNodeDetailsPanel() {

    try {
      // Constructing the options tab reads the model's option model, and each declared checked
      // exception is caught below.
      return new OptionsTab(m_transfer.getOptionModel(), "options_tab_cas_xfer", false);
    } catch (ServiceException e) {
      // Each catch shows the exception's localized message and then falls through to the null
      // return.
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
    // Reached only after one of the catches above, which tells callers the tab is unavailable.
    return null;
  }


}
