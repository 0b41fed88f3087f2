/*
 * Adapts a table maintenance transform model for the job diagram editor. It supplies icons and
 * icon URLs at 16 and 24 pixels, and one fixed pair of output ports. It also supplies a mappings
 * configuration that allows several source and target tables, and the property tabs. Input ports
 * come from the superclass, and requests to add or delete ports are refused by returning null or
 * 0. Input connections are accepted only from a transform on port 0, and both invalid-connection
 * messages read the same bundle key.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenanceTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.tablemaintenance.StatementPropertyTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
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

// "Table Maintenance" transformation adapter class
public class TableMaintenanceTransformAdapter extends AbstractDataTransformAdapter implements ISourceInvalidMessage {
  /**
   * Localized resource bundle for this class, used for the output port tooltip and the
   * invalid-connection message.
   */
  private static final WAdminResource bundle = WAdminResource.getBundle(TableMaintenanceTransformAdapter.class);

  /**
   * Table type names passed to the data output port, so only these two types are offered as output
   * tables.
   */
  private static final String[] TABLES_TYPE_ONLY = { "PhysicalTable", "WorkTable" };

  /**
   * Icons are resolved once, at class load, from the transformation type identifier, and every
   * instance shares them.
   */
  private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
      .getIconForTransformation("com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenance", 16);
  private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
      .getIconForTransformation("com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenance", 24);

  /**
   * Data output port built with the tooltip from the bundle, the -1 count argument passed as is,
   * and the restricted table types; in OUTPUT_PORTS it sits at index 1, after the control port at
   * index 0.
   */
  private static final IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance()
      .createDataOutputPortDescriptionForDataTransform(bundle.getString("TableMaintenance.OutputPort.ToolTip.txt")
          , -1, TABLES_TYPE_ONLY);
  // output tables are limited to a subset of table types (not all types are supported)

  private static final IPortDescription[] OUTPUT_PORTS = { DEFAULT_OUTPUT_CONTROL_PORT, OUTPUT_DATA_PORT };

  /**
   * URL counterparts of the two icons, resolved the same way and returned by getIconURL.
   */
  private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
      "com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenance", 16);
  private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
      "com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenance", 24);

  /**
   * Typed reference to the same model passed to super, kept so that getPropertyTabs can call
   * getOptionModel and build tabs without casting.
   */
  private TableMaintenanceTransformModel m_transform;

  /**
   * @param transform
   *          the transform used by this adapter
   */
  public TableMaintenanceTransformAdapter(TableMaintenanceTransformModel transform) {
    super(transform);
    this.m_transform = transform;
  }

  @Override
  public Icon getIcon(int size) {
    // Only 16 and 24 are recognized; any other size returns null rather than throwing, so callers
    // must handle a missing icon.
    if (size == 16) {
      return ICON_SMALL;
    } else if (size == 24) {
      return ICON_MEDIUM;
    } else {
      return null;
    }
  }

  @Override
  public URL getIconURL(int size) {
    if (size == 16) {
      return ICON_URL_SMALL;
    } else if (size == 24) {
      return ICON_URL_MEDIUM;
    } else {
      return null;
    }
  }

  @Override
  public IPortDescription[] getInputPortDescriptions() {
    // Pure delegation, so the input ports are exactly those the superclass defines.
    return super.getInputPortDescriptions();
  }

  @Override
  public IPortDescription[] getOutputPortDescriptions() {
    // Returns the same static array on every call, shared by all instances; a caller that changed
    // it would change the ports of every table maintenance node.
    return OUTPUT_PORTS;
  }

  @Override
  protected MappingsTab.Configuration createMappingsConfiguration(boolean forADetailsTab) {
    // Starts from the superclass configuration and then widens it, so any other settings made
    // there are kept.
    MappingsTab.Configuration config = super.createMappingsConfiguration(forADetailsTab);

    config.setMultipleSourceTablesEnabled(true);
    config.setMultipleTargetTablesEnabled(true);

    // hide one column of the target columns table
    config.setHiddenColumnsInTargetColumnsTable(new int[] { 4 });

    return config;
  }

  @Override
  public WAPropertyTab[] getPropertyTabs() {
    // Declared before the try block and assigned inside it; it is only used on the success path.
    OptionsTab optionTab = null;

    try {
      // Options tab built from the transform's option model under the
      // "options_tab_tablemaintenance" key, with help product and topic set right after.
      optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_tablemaintenance", false);
      optionTab.setHelpProduct("wdb");
      optionTab.setHelpTopic("options_tab_tablemaint");

      // Fixed tabs are added first and the advanced tabs are appended after them; toArray keeps
      // this order.
      List lTabs = new ArrayList();

      lTabs.add(new GeneralTab(m_transform));
      lTabs.add(new StatementPropertyTab(m_transform));
      lTabs.add(optionTab);
      lTabs.add(new ProcessTab(m_transform, true, true));
      lTabs.add(new PrePostCodeTab(m_transform));
      lTabs.add(new ParameterTab(m_transform));
      lTabs.add(new NotesTab(m_transform));
      addAdvancedTabs(lTabs, m_transform, false);

      return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
    } catch (FileNotFoundException fnfe) {
      // FileNotFoundException must be caught before IOException because it is a subclass; with the
      // order reversed this clause would be unreachable and would not compile.
      MessageUtil.displayMessage(fnfe.getLocalizedMessage());
    } catch (IOException ioe) {
      MessageUtil.displayMessage(ioe.getLocalizedMessage());
    } catch (ParserConfigurationException pce) {
      MessageUtil.displayMessage(pce.getLocalizedMessage());
    } catch (SAXException saxe) {
      MessageUtil.displayMessage(saxe.getLocalizedMessage());
    } catch (ServiceException se) {
      // Service exceptions go to a dedicated display method instead of showing only the localized
      // message.
      MessageUtil.displayServiceExceptionMessage(se);
    } catch (ServerConnectionException sce) {
      MessageUtil.displayMessage(sce.getLocalizedMessage());
    } catch (MdException me) {
      MessageUtil.displayMessage(me.getLocalizedMessage());
    }
    // Reached only after one of the exceptions was caught and shown; callers get null, not an
    // empty array.
    return null;
  }

  @Override
  public IPortDescription addInputPortDescription(Object id) {
    // Adding ports is not supported, so null signals that no port was created.
    return null;
  }

  @Override
  public IPortDescription addOutputPortDescription(Object id) {
    return null;
  }

  @Override
  public int deleteInputPort(Object portID) {
    // Deleting ports is not supported; 0 is returned for any port id.
    return 0;
  }

  @Override
  public int deleteOutputPort(Object portID) {
    return 0;
  }

  @Override
  public String getInvalidConnectInputMessage(IObject source, int targetPortIndex) {
    // Returns the same text whatever the source object or port index.
    return bundle.getString("TableMaintenanceAdapter.InvalidSource.txt");
  }

  @Override
  public String getInvalidConnectOutputMessage(IObject target, int sourcePortIndex) {
    // Reuses the invalid-source key for output, so both directions show the same message.
    return bundle.getString("TableMaintenanceAdapter.InvalidSource.txt");
  }

  @Override
  public boolean isValidConnectToInput(IObject source, int targetPortIndex) {
    // Accepts only an ITransform source on port 0. For example, a transform on port 0 gives true,
    // while a table on port 0, or any source on port 1, gives false.
    if (targetPortIndex == 0 && source instanceof ITransform) {
      return true;
    }

    return false;
  }
}
