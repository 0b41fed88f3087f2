/*
 * Adapts a Teradata table loader transform model for the job diagram editor. Icons and icon URLs
 * are looked up by the model's type ID at 16 and 24 pixels, and any other size throws. The output
 * ports are the control port at index 0 and a data port at index 1 created with count 1.
 * isValidConnectToOutput uses those indexes, deferring to the superclass for port 0 and checking
 * the model for port 1. Property tabs are built in a fixed order; if a checked exception occurs
 * while building them, its message is shown and null is returned.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.transforms.TeradataTableLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.teradataloader.TeradataLoaderLoadTechniqueTab;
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
 * Adapter for a {@link TeradataTableLoaderTransformModel}.
 */
public class TeradataTableLoaderTransformAdapter extends AbstractDataTransformAdapter implements ISourceInvalidMessage {
  /**
   * Localized bundle for the data port tooltip and the invalid-output message.
   */
  private static final WAdminResource bundle = WAdminResource.getBundle(TeradataTableLoaderTransformAdapter.class);

  /**
   * Icons and URLs are resolved once per class from the model's transform type ID and are shared
   * by all instances.
   */
  private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
      TeradataTableLoaderTransformModel.getTransformTypeID(), 16);
  private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
      TeradataTableLoaderTransformModel.getTransformTypeID(), 24);

  private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
      TeradataTableLoaderTransformModel.getTransformTypeID(), 16);
  private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
      TeradataTableLoaderTransformModel.getTransformTypeID(), 24);

  /**
   * Protected so subclasses can reuse it; the count is fixed at 1 and the accepted table types are
   * taken from DEFAULT_TABLE_TYPES.
   */
  protected static final IPortDescription DEFAULT_OUTPUT_TERADATA_DATA_PORT =
      PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
          bundle.getString("TeradataTableLoaderTransformAdapter.OutputDataPort.ToolTip.txt")
          , 1// always one
          , DEFAULT_TABLE_TYPES);

  /**
   * The array positions must match the index checks in isValidConnectToOutput, which treat 0 as
   * control and 1 as the table data port.
   */
  private static final IPortDescription[] OUTPUT_PORTS =
      { DEFAULT_OUTPUT_CONTROL_PORT, DEFAULT_OUTPUT_TERADATA_DATA_PORT /* in that order */};

  /**
   * Typed model reference used for the option model, the tabs and the target-table checks.
   */
  private TeradataTableLoaderTransformModel m_transform;

  /**
   * Creates an instance of this class for the specified transform.
   * 
   * @param transform the transform to use
   */
  public TeradataTableLoaderTransformAdapter(TeradataTableLoaderTransformModel transform) {
    super(transform);

    m_transform = transform;
  }

  @Override
  public Icon getIcon(int size) {
    // Sizes other than 16 or 24 throw IllegalArgumentException naming the size and this adapter's
    // name, instead of returning null.
    if (size == 16) {
      return ICON_SMALL;
    } else if (size == 24) {
      return ICON_MEDIUM;
    } else {
      throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
    }
  }

  @Override
  public URL getIconURL(int size) {
    if (size == 16) {
      return ICON_URL_SMALL;
    } else if (size == 24) {
      return ICON_URL_MEDIUM;
    } else {
      throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
    }
  }

  @Override
  public IPortDescription[] getOutputPortDescriptions() {
    // The same static array is returned to every caller and every instance.
    return OUTPUT_PORTS;
  }

  @Override
  public WAPropertyTab[] getPropertyTabs() {
    OptionsTab optionTab = null;
    try {
      // Options tab is built from the model's option model with the "options_tab_loader_tera" key.
      optionTab =
          new OptionsTab(m_transform.getOptionModel(), "options_tab_loader_tera"
              , false);

      // Table options tab is built with null as its second argument and false as its third.
      TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_transform, null, false);

      List lTabs = new ArrayList();

      lTabs.add(new GeneralTab(m_transform));
      lTabs.add(new TeradataLoaderLoadTechniqueTab(m_transform));
      // Mappings tab from the inherited createMappingsTab, passing false for forADetailsTab.
      lTabs.add(createMappingsTab(false));
      lTabs.add(optionTab);
      lTabs.add(tableOptionsTab);
      lTabs.add(new ProcessTab(m_transform, true, false));
      lTabs.add(new PrePostCodeTab(m_transform));
      lTabs.add(new ConditionActionsTab(m_transform));
      lTabs.add(new ParameterTab(m_transform));
      lTabs.add(new NotesTab(m_transform));

      // Advanced tabs are appended after all fixed tabs.
      addAdvancedTabs(lTabs, m_transform, false);

      return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);

    } catch (FileNotFoundException fnfe) {
      // Must stay ahead of the IOException clause because FileNotFoundException is its subclass.
      MessageUtil.displayMessage(fnfe.getLocalizedMessage());
    } catch (IOException ioe) {
      MessageUtil.displayMessage(ioe.getLocalizedMessage());
    } catch (ParserConfigurationException pce) {
      MessageUtil.displayMessage(pce.getLocalizedMessage());
    } catch (SAXException saxe) {
      MessageUtil.displayMessage(saxe.getLocalizedMessage());
    } catch (ServiceException se) {
      MessageUtil.displayServiceExceptionMessage(se);
    } catch (ServerConnectionException sce) {
      MessageUtil.displayMessage(sce.getLocalizedMessage());
    } catch (MdException me) {
      MessageUtil.displayMessage(me.getLocalizedMessage());
    }
    // Reached only after a caught exception has been shown; callers receive null.
    return null;
  }

  @Override
  public boolean isValidConnectToOutput(IObject target, int sourcePortIndex) {
    // Port 0 defers to the superclass. Port 1 accepts a target only if it is an IDataObject, is
    // not already among the model's data targets, and is valid as a target table. For example, a
    // table that is already a target gives false even if it is valid, so the same table is not
    // linked twice.
    if (sourcePortIndex == 0) {
      return super.isValidConnectToOutput(target, sourcePortIndex);

    } else if (sourcePortIndex == 1) {
      // Table loader table (data) port
      if (target instanceof IDataObject && !m_transform.containsInDataTargets((IDataObject) target)
          && m_transform.isValidAsTargetTable((IDataObject) target)) {
        return true;
      }
    }

    // Any other port index, or a port 1 target failing a check, is rejected.
    return false;
  }

  @Override
  public String getInvalidConnectOutputMessage(IObject target, int sourcePortIndex) {
    // The message is formatted with this adapter's name and does not depend on the target or port.
    return bundle.formatString("TeradataTableLoaderTransformAdapter.InvalidOutputMessage.txt", getName());
  }
}
