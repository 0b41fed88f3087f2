/*
 * Adapts a user written transform model for the job diagram editor. It allows any number of source
 * and target tables drawn from one shared list of six table types. Both its input and output port
 * arrays put the control port first and the data port second. Icons and icon URLs exist at 16 and
 * 24 pixels, and other sizes throw. The mappings tab is built from a fresh configuration rather
 * than the superclass one. If a checked exception occurs while building the property tabs, its
 * message is shown and null is returned.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.UserWrittenTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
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
 * Adapter for the user written transform.
 */
public class UserWrittenTransformAdapter extends AbstractDataTransformAdapter {
  /**
   * Localized bundle for the input and output data port tooltips.
   */
  private static final WAdminResource bundle = WAdminResource.getBundle(UserWrittenTransformAdapter.class);

  /**
   * Protected table type list shared by both data ports, so any type allowed as a source is also
   * allowed as a target.
   */
  protected static final String[] USERWRITTEN_TABLE_TYPES = { "PhysicalTable"
      , "WorkTable", "ExternalTable"
      , "WSMQMessageQueue", "MSMQMessageQueue"
      , "MessageQueue" };

  /**
   * Output data port whose count is Integer.MAX_VALUE, with the shared table types.
   */
  private static final IPortDescription USERWRITTEN_OUTPUT_DATA_PORT =
      PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
          bundle.getString("UserWrittenTransformAdapter.OutputDataPort.ToolTip.txt")
          , Integer.MAX_VALUE// any number of output tables
          , USERWRITTEN_TABLE_TYPES);

  /**
   * Control port first, then the data port; the order is fixed for every instance.
   */
  private static final IPortDescription[] USERWRITTEN_OUTPUT_PORTS =
      { DEFAULT_OUTPUT_CONTROL_PORT, USERWRITTEN_OUTPUT_DATA_PORT /* in that order */};

  /**
   * Input data port built the same way as the output one, also with an Integer.MAX_VALUE count.
   */
  private static final IPortDescription USERWRITTEN_INPUT_DATA_PORT =
      PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
          bundle.getString("UserWrittenTransformAdapter.InputDataPort.ToolTip.txt")
          , Integer.MAX_VALUE// any number of source tables
          , USERWRITTEN_TABLE_TYPES);

  /**
   * Replaces the superclass input ports with this control-then-data pair.
   */
  private static final IPortDescription[] USERWRITTEN_INPUT_PORTS =
      { DEFAULT_INPUT_CONTROL_PORT, USERWRITTEN_INPUT_DATA_PORT /* in that order */};

  /**
   * Icons are resolved once from the model's type ID and shared by all instances.
   */
  private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
      UserWrittenTransformModel.getTransformTypeID(), 16);
  private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
      UserWrittenTransformModel.getTransformTypeID(), 24);

  private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
      UserWrittenTransformModel.getTransformTypeID(), 16);
  private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
      UserWrittenTransformModel.getTransformTypeID(), 24);

  /**
   * Typed model reference passed to the mappings tab and the property tabs.
   */
  private UserWrittenTransformModel m_transform;

  /**
   * Creates an instance of this class for the specified transform.
   * 
   * @param transform the transform to use
   */
  public UserWrittenTransformAdapter(UserWrittenTransformModel transform) {
    super(transform);

    this.m_transform = transform;
  }

  @Override
  public Icon getIcon(int size) {
    // Sizes other than 16 or 24 throw IllegalArgumentException that includes the size and this
    // adapter's name.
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
    // Returns the shared static arrays directly, so every caller gets the same instance.
    return USERWRITTEN_OUTPUT_PORTS;
  }

  @Override
  public IPortDescription[] getInputPortDescriptions() {
    return USERWRITTEN_INPUT_PORTS;
  }

  @Override
  public WAPropertyTab createMappingsTab(boolean forADetailsTab) {
    // A new Configuration is built instead of calling super.createMappingsConfiguration, so
    // nothing the superclass sets there applies here.
    MappingsTab.Configuration config = new MappingsTab.Configuration();

    config.setMultipleSourceTablesEnabled(true);
    config.setMultipleTargetTablesEnabled(true);

    // Empty arrays mean no column is hidden in either the source or the target columns table.
    config.setHiddenColumnsInSourceColumnsTable(new int[0]);
    config.setHiddenColumnsInTargetColumnsTable(new int[0]);

    // The where-used settings prefix depends on the flag: true gives "Details" and false gives
    // "Properties"; getPropertyTabs passes false.
    config.setWhereUsedSettingsKeyPrefix(forADetailsTab ? "Details" : "Properties");
    // Fixed prefixes keep this transform's source and target column table settings under their own
    // keys.
    config.setSourceTableSettingsKeyPrefix("UserWritten.SourceColumnsTable");
    config.setTargetTableSettingsKeyPrefix("UserWritten.TargetColumnsTable");

    return new MappingsTab(m_transform, config);
  }

  @Override
  public WAPropertyTab[] getPropertyTabs() {
    OptionsTab optionTab = null;
    try {
      // Options tab is built under the general "options_tab_transform" key.
      optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_transform", false);
      TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_transform, null, false);

      List lTabs = new ArrayList();
      lTabs.add(new GeneralTab(m_transform));
      // Calls the override above, so the property sheet's mappings tab uses the "Properties"
      // where-used prefix.
      lTabs.add(createMappingsTab(false));
      lTabs.add(optionTab);
      lTabs.add(tableOptionsTab);
      // This adapter uses the four-argument ProcessTab constructor, passing true for all three
      // flags.
      lTabs.add(new ProcessTab(m_transform, true, true, true));
      lTabs.add(new PrePostCodeTab(m_transform));
      lTabs.add(new ParameterTab(m_transform));
      lTabs.add(new NotesTab(m_transform));

      // Advanced tabs are appended after the fixed tabs.
      addAdvancedTabs(lTabs, m_transform, false);

      return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);

    } catch (FileNotFoundException fnfe) {
      // Must precede the IOException clause because FileNotFoundException is its subclass.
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
    // Reached only when a caught exception has already been shown; callers receive null, not an
    // empty array.
    return null;
  }

}
