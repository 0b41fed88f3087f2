/*
 * Base diagram adapter for control-flow transforms: each node gets one control input and one
 * control output port, held in static arrays shared by all instances. Port editing is switched
 * off, with add, delete and update hooks returning null or -1 and connect calls refusing the
 * control port. The one stateful method is getIndicatorButtons, which reads flags from the wrapped
 * transform and brings the inherited indicator map into line with them before copying its values
 * out.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.AbstractObjectAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IndicatorFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class AbstractControlTransformAdapter extends AbstractObjectAdapter implements IControlTransformNodeAdapter {
    private static final WAdminResource bundle = WAdminResource.getBundle(AbstractControlTransformAdapter.class);

    protected static final String[]  DEFAULT_TABLE_TYPES = new String[] { "PhysicalTable", "WorkTable"};
    /**
     * Built once when the class loads, and the same instances back INPUT_PORTS and OUTPUT_PORTS,
     * so every adapter returns the same arrays; writing into a returned array would change it for
     * every adapter.
     */
    protected static final IPortDescription DEFAULT_INPUT_CONTROL_PORT  = PortDescriptionFactory.getInstance().createControlInputPortDescriptionForTransform(1);
    protected static final IPortDescription DEFAULT_OUTPUT_CONTROL_PORT = PortDescriptionFactory.getInstance().createControlOutputPortDescriptionForTransform(1);

    private static final IPortDescription[] INPUT_PORTS  = new IPortDescription[] {DEFAULT_INPUT_CONTROL_PORT};
    private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[] {DEFAULT_OUTPUT_CONTROL_PORT};

    /**
     * Same object as passed to super, kept typed as ITransform so the indicator flags can be read
     * without casts.
     */
    private ITransform m_transform;

    public AbstractControlTransformAdapter(ITransform transform) {
        super(transform);
        m_transform   = transform;
    }

    public ITransform getTransform() {
        return m_transform;
    }

    public IPortDescription[] getInputPortDescriptions() {
        return INPUT_PORTS;
    }

    public IPortDescription[] getOutputPortDescriptions() {
        return OUTPUT_PORTS;
    }

    /**
     * Index 0 is the only port in either array, so asking to connect the control port throws,
     * while any other index returns false without doing anything.
     */
    public boolean connectToInput(IObject source, int input) {
        if (input == 0) {
            throw new IllegalArgumentException("connect to control port not supported");
        }
        return false;
    }

    public boolean connectToOutput(IObject target, int output) {
        if (output == 0) {
            throw new IllegalArgumentException("connect to control port not supported");
        }
        return false;
    }

    /**
     * Same rule as the connect methods: control port 0 throws, and any other index reports false.
     */
    public boolean disconnectFromInput(IObject source, int input) {
        if (input == 0) {
            throw new IllegalArgumentException("connect to control port not supported");
        }
        return false;
    }
    
    public boolean disconnectFromOutput(IObject target, int output) {
        if (output == 0) {
            throw new IllegalArgumentException("connect to control port not supported");
        }
        return false;
    }

    public boolean isAutomaticAddToControlFlow() {
        return true;
    }

    /**
     * The port lists are fixed, so adding reports null, deleting -1 and updating null for every
     * argument.
     */
    public IPortDescription addInputPortDescription(Object source) {
        return null;
    }

    public IPortDescription addOutputPortDescription(Object source) {
        return null;
    }

    public int deleteInputPort(Object target) {
        return -1;
    }

    public int deleteOutputPort(Object source) {
        return -1;
    }

    public List updateInputPort(Object object) {
        return null;
    }

    public List updateOutputPort(Object object) {
        return null;
    }

    /**
     * Accepts only a transform on control port 0; a non-transform at index 0, or any object at
     * another index, returns false.
     */
    public boolean isValidConnectToInput(IObject source, int input) {
        if (input == 0 && source instanceof ITransform) {
            return true;
        }
        return false;
    }

    public boolean isValidConnectToOutput(IObject target, int output) {
        if (output == 0 && target instanceof ITransform) {
            return true;
        }
        return false;
    }

    /**
     * Final, so subclasses cannot supply item arrays; null means this adapter offers no popup
     * items.
     */
    public final JMenuItem[] getPopupMenuItems() {
        return null;
    }

    public void addContextMenuItems(JPopupMenu mnuPopup) {
    }

    public void updateIndicatorButtons() {
    }
    
    public String getNodeType() {
        return getName();
    }

    public String getNodeTypeDescription() {
        return getName();
    }

    public WAPropertyTab getNodeDetailsPanel() {
        return null;
    }

    public int getInputPortIndex(IObject source) {
        return -1;
    }

    public int getOutputPortIndex(IObject target) {
        return -1;
    }

    /**
     * Get the indicator buttons for this node.
     *
     * @return a list of indicator buttons
     */
    public List getIndicatorButtons() {

        // Boxed keys for the inherited indicator map; Integer equality by value lets containsKey
        // find entries put there by earlier calls.
        Integer iUserWritten    =  new Integer(1000);
        Integer iPrePost        =  new Integer(1001);
        Integer iDiagMode       =  new Integer(1002);
        Integer iCheckpointSet  =  new Integer(1003);

        // indicators used by all control nodes
        // map keys are the indicator ids passed to IndicatorFactory
        // add/remove correct indicator from our map of indicator buttons, as appropriate

        // --- User-Written ---

        if (m_transform.isUsingUserWrittenCode() && (!getIndicatorsMap().containsKey(iUserWritten))) {
            // Each block adds when the flag is set and the key is absent, and removes when the
            // flag is clear and the key is present; otherwise it leaves the entry, so an indicator
            // built by an earlier call is reused rather than replaced.
            getIndicatorsMap().put(iUserWritten, IndicatorFactory.getInstance().getIndicator(1000));
        } else if ((!m_transform.isUsingUserWrittenCode()) && getIndicatorsMap().containsKey(iUserWritten)) {
            getIndicatorsMap().remove(iUserWritten);
        }

        // --- Pre/Post processing ---

        if ((m_transform.isUsingPostProcessCode() || m_transform.isUsingPreProcessCode()) && ! getIndicatorsMap().containsKey(iPrePost)) {
            // Example: pre-process code on and post-process code off still adds 1001; only with
            // both off is it removed.
            getIndicatorsMap().put(iPrePost, IndicatorFactory.getInstance().getIndicator(1001));
        } else if ((!m_transform.isUsingPostProcessCode() && !m_transform.isUsingPreProcessCode()) && getIndicatorsMap().containsKey(iPrePost)) {
            getIndicatorsMap().remove(iPrePost);
        }

        // --- Diagnostic Mode ---

        if (m_transform.isCollectingDiagnostics() && (!getIndicatorsMap().containsKey(iDiagMode))) {
            getIndicatorsMap().put(iDiagMode, IndicatorFactory.getInstance().getIndicator(1002));
        } else if ((!m_transform.isCollectingDiagnostics()) && getIndicatorsMap().containsKey(iDiagMode)) {
            getIndicatorsMap().remove(iDiagMode);
        }

        // --- Checkpoint ---

        if (m_transform.isCheckpointEnabled() && (!getIndicatorsMap().containsKey(iCheckpointSet))) {
            getIndicatorsMap().put(iCheckpointSet, IndicatorFactory.getInstance().getIndicator(1003));
        } else if ((!m_transform.isCheckpointEnabled()) && getIndicatorsMap().containsKey(iCheckpointSet)) {
            getIndicatorsMap().remove(iCheckpointSet);
        }

        // the list to return
        List buttons = new ArrayList();
        // Copies the values into a fresh list, so callers can change the list without touching the
        // map; whatever else the map holds is returned as well.
        buttons.addAll(getIndicatorsMap().values());
        return buttons;
    }

}
