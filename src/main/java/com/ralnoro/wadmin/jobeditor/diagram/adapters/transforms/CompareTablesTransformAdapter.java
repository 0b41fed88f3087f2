/*
 * Adapts a compare-tables transform model for the job diagram, supplying icons, port descriptions,
 * port-index lookups, connection rules and property tabs. Both the input and output port arrays
 * put a control port at index 0 ahead of the data ports the model describes. Every diagram data
 * index is therefore the model's port position plus one, and the connect methods subtract it
 * again. On input, port 1 sets the source table and port 2 the comparison table, while output
 * ports set target tables by position. getPropertyTabs builds all tabs inside one try and returns
 * null if any listed exception occurs.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.comparetables.impl.CompareTablesPortDescriptionModel;
import com.ralnoro.etl.models.job.transforms.comparetables.impl.CompareTablesTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.comparetables.CompareTablesTab;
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CompareTablesTransformAdapter extends AbstractDataTransformAdapter {

  /**
   * Icons and URLs are cached once per class load by the model's transform type ID.
   */
  private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
      CompareTablesTransformModel.getTransformTypeID(), 16);
  private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
      CompareTablesTransformModel.getTransformTypeID(), 24);
  private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
      CompareTablesTransformModel.getTransformTypeID(), 16);
  private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
      CompareTablesTransformModel.getTransformTypeID(), 24);

  /**
   * Input-side diagram indices: 0 is the control port, 1 the source table, 2 the comparison table.
   */
  public static final int CONTROL_PORT = 0;
  public static final int SOURCE_PORT = 1;
  public static final int COMPARISON_PORT = 2;
  /**
   * Output-side diagram indices, counted separately from the input side. They therefore reuse the
   * values 1 and 2 that the input constants also use.
   */
  public static final int CHANGED_RCDS_PORT = 1;
  public static final int NEW_RCDS_PORT = 2;
  public static final int UNCHANGED_RCDS_PORT = 3;
  public static final int MISSING_RCDS_PORT = 4;
  public static final int DUPLICATE_RCDS_PORT = 5;

  /**
   * Typed reference to the model given to super, used for port lookups, table assignment and tab
   * construction.
   */
  private CompareTablesTransformModel m_transform;

  public CompareTablesTransformAdapter(CompareTablesTransformModel transform) {
    super(transform);
    m_transform = transform;
  }

  public Icon getIcon(int size) {
    // Only 16 and 24 are valid sizes. Any other value throws.
    if (size == 16)
      return ICON_SMALL;
    else if (size == 24)
      return ICON_MEDIUM;
    else
      throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName()); //$NON-NLS-1$//$NON-NLS-2$
  }

  public URL getIconURL(int size) {
    // Same size rule as getIcon, for the cached URLs.
    if (size == 16)
      return ICON_URL_SMALL;
    else if (size == 24)
      return ICON_URL_MEDIUM;
    else
      throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public IPortDescription[] getInputPortDescriptions() {

    // Input data port descriptions as the model defines them. The result array is one longer so
    // the control port fits in front.
    CompareTablesPortDescriptionModel[] aInputPorts = m_transform.getInputPortDescriptions();

    IPortDescription[] aPortDesc = new IPortDescription[aInputPorts.length + 1];

    // Slot 0 always holds the control input port, so the data ports start at index 1.
    aPortDesc[0] = PortDescriptionFactory.getInstance().createControlInputPortDescriptionForTransform(1);

    for (int i = 0; i < aInputPorts.length; i++) {
      CompareTablesPortDescriptionModel inputPort = aInputPorts[i];
      // Model port i becomes diagram port i + 1, taking its tooltip and name from the model and
      // accepting DEFAULT_TABLE_TYPES. For example, model port 0 lands at index 1.
      aPortDesc[i + 1] = PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
          inputPort.getTooltipText(),
          inputPort.getName(),
          1,
          DEFAULT_TABLE_TYPES);
    }

    return aPortDesc;
  }

  public int getInputPortIndex(IObject obj) {
    // Only physical tables can sit on data ports. Any other object, or a table the model does not
    // find among its source ports, yields -1.
    if (obj instanceof IPhysicalTable) {
      // The model may report several positions. Only the first is used, so a table found at model
      // positions 1 and 0 in that order returns 2.
      int[] iaPorts = m_transform.findInSourcePorts((IPhysicalTable) obj);
      if (iaPorts.length > 0) {
        // add one since the first port is the control port.
        return iaPorts[0] + 1;
      }
    }
    return -1;
  }

  public int[] getInputPortIndexes(IObject obj) {
    // Every model position is shifted by one in the array the model returns, so [0, 1] comes back
    // as [1, 2].
    int[] iaPorts = m_transform.findInSourcePorts((IPhysicalTable) obj);
    for (int i = 0; i < iaPorts.length; i++) {
      iaPorts[i]++; // add one since the first port is the control port.
    }
    return iaPorts;
  }

  public boolean isValidConnectToInput(IObject obj, int portIndex) {
    // The control port accepts any transform. Every index from 1 upward accepts any physical
    // table.
    if (portIndex == CONTROL_PORT) {
      if (obj instanceof ITransform) {
        return true;
      }
    } else if (portIndex >= SOURCE_PORT) {
      if (obj instanceof IPhysicalTable) {
        return true;
      }
    }
    return false;
  }

  public boolean connectToInput(IObject obj, int portIndex) {
    // Control-port connections throw. Only indices 1 and 2 with a physical table update the model,
    // and any other index or object type returns false.
    if (portIndex == CONTROL_PORT) {
      throw new IllegalArgumentException("connect to control port not supported"); //$NON-NLS-1$
    } else if (portIndex == SOURCE_PORT) {
      if (obj instanceof IPhysicalTable) {
        m_transform.setSourceTable((IPhysicalTable) obj);
        return true;
      }
    } else if (portIndex == COMPARISON_PORT) {
      if (obj instanceof IPhysicalTable) {
        // Index 2 assigns the comparison table, passing false as the model's second argument.
        m_transform.setComparisonTable((IPhysicalTable) obj, false);
        return true;
      }
    }
    return false;
  }

  public boolean disconnectFromInput(IObject obj, int portIndex) {
    // Mirrors connectToInput but clears the source or comparison table by setting it to null.
    if (portIndex == CONTROL_PORT) {
      throw new IllegalArgumentException("connect to control port not supported"); //$NON-NLS-1$
    } else if (portIndex == SOURCE_PORT) {
      if (obj instanceof IPhysicalTable) {
        m_transform.setSourceTable(null);
        return true;
      }
    } else if (portIndex == COMPARISON_PORT) {
      if (obj instanceof IPhysicalTable) {
        m_transform.setComparisonTable(null, false);
        return true;
      }
    }
    return false;
  }

  public IPortDescription[] getOutputPortDescriptions() {
    // Output descriptions use the same layout as the inputs: control port first, then each model
    // port shifted by one.
    CompareTablesPortDescriptionModel[] aOutputPorts = m_transform.getOutputPortDescriptions();

    IPortDescription[] aPortDesc = new IPortDescription[aOutputPorts.length + 1];

    // Slot 0 always holds the control output port.
    aPortDesc[0] = PortDescriptionFactory.getInstance().createControlOutputPortDescriptionForTransform(1);

    for (int i = 0; i < aOutputPorts.length; i++) {
      CompareTablesPortDescriptionModel outputPort = aOutputPorts[i];
      aPortDesc[i + 1] = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
          outputPort.getTooltipText(),
          outputPort.getName(),
          1,
          DEFAULT_TABLE_TYPES);
    }

    return aPortDesc;
  }

  public int getOutputPortIndex(IObject obj) {
    if (obj instanceof IPhysicalTable) {
      // Looks up the table among the model's target ports and reports only the first match plus
      // one. Non-tables and tables with no match give -1.
      int[] iaPorts = m_transform.findInTargetPorts((IPhysicalTable) obj);
      if (iaPorts.length > 0) {
        return iaPorts[0] + 1; // add one since the first port is the control port.
      }
    }
    return -1;
  }

  public int[] getOutputPortIndexes(IObject obj) {
    // Shifts each model target position by one to get the diagram index, so [2] becomes [3].
    int[] iaPorts = m_transform.findInTargetPorts((IPhysicalTable) obj);
    for (int i = 0; i < iaPorts.length; i++) {
      iaPorts[i]++; // add one since the first port is the control port.
    }
    return iaPorts;
  }

  public boolean isValidConnectToOutput(IObject obj, int portIndex) {
    // Output data ports accept a physical table only if it is not already among the model's data
    // targets. This check stops one table from being offered as a target twice.
    if (portIndex == CONTROL_PORT) {
      if (obj instanceof ITransform) {
        return true;
      }
    } else if (portIndex >= SOURCE_PORT) {
      if ((obj instanceof IPhysicalTable) && (!m_transform.containsInDataTargets((IDataObject) obj))) {
        return true;
      }
    }
    return false;
  }

  public boolean connectToOutput(IObject obj, int portIndex) {
    // Any non-control index with a physical table is stored at model position portIndex - 1. For
    // example, MISSING_RCDS_PORT 4 sets model target 3.
    if (portIndex == CONTROL_PORT) {
      throw new IllegalArgumentException("connect to control port not supported"); //$NON-NLS-1$
    } else if (obj instanceof IPhysicalTable) {
      m_transform.setTargetTable((IPhysicalTable) obj, portIndex - 1);
      return true;
    }
    return false;
  }

  public boolean disconnectFromOutput(IObject obj, int portIndex) {
    if (portIndex == CONTROL_PORT) {
      throw new IllegalArgumentException("connect to control port not supported"); //$NON-NLS-1$
    } else if (obj instanceof IPhysicalTable) {
      // Clears the target at model position portIndex - 1 by setting it to null.
      m_transform.setTargetTable(null, portIndex - 1);
      return true;
    }
    return false;
  }

  protected WAPropertyTab[] getPropertyTabs() {
    OptionsTab optionsTab;
    TransformTableOptionsTab tableOptionsTab;
    List lTabs;

    // All tabs are built in one try. If any constructor throws a listed exception, the message is
    // shown and no tabs are returned.
    try {
      optionsTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_compare_tables", false);
      tableOptionsTab = new TransformTableOptionsTab(m_transform, null, false);
      lTabs = new ArrayList();

      lTabs.add(new GeneralTab(m_transform));
      lTabs.add(new CompareTablesTab(m_transform));
      // Built in properties mode, so the mappings tab uses the "Properties" settings-key prefix.
      lTabs.add(createMappingsTab(false));
      lTabs.add(optionsTab);
      lTabs.add(tableOptionsTab);
      lTabs.add(new ProcessTab(m_transform, true, false));
      lTabs.add(new PrePostCodeTab(m_transform));
      lTabs.add(new ParameterTab(m_transform));
      lTabs.add(new NotesTab(m_transform));
      // Any advanced tabs from the superclass go last.
      addAdvancedTabs(lTabs, m_transform, false);

      return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
    } catch (ServiceException e) {
      // Service errors go through MessageUtil's dedicated service-exception display. The other
      // errors show only their localized message.
      MessageUtil.displayServiceExceptionMessage(e);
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

    // Reached only after one of the catches above.
    return null;
  }

  protected WAPropertyTab createMappingsTab(boolean details) {
    // Mappings configuration for this transform: several target tables allowed, expression actions
    // hidden, and dragging limited to one source column at a time.
    MappingsTab.Configuration config = new MappingsTab.Configuration();
    config.setMultipleTargetTablesEnabled(true);
    config.setExpressionActionsVisible(false);
    config.setDragMultipleSourceColumnsEnabled(false);
    // Column index 4 of the target columns table is hidden.
    config.setHiddenColumnsInTargetColumnsTable(new int[] {4});
    // The where-used settings key prefix depends on details, so the details and properties uses of
    // this tab keep separate stored settings.
    config.setWhereUsedSettingsKeyPrefix(details ? "Details" : "Properties");
    config.setTargetTableSettingsKeyPrefix("CompareTables.TargetColumnsTable");

    return new MappingsTab(m_transform, config);
  }
}
