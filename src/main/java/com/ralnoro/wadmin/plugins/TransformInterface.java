package com.ralnoro.wadmin.plugins;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.visuals.util.XMLCommandEvent;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * A transformation plug-in: one kind of step that can be dropped on a process flow. The
 * TransformManager lists the plug-ins, the process tree shows them, and the process flow asks
 * them where they may be dropped, what metadata a new step gets, and shows their properties.
 */
public interface TransformInterface extends PluginInterface {

    /** Drop target: the empty canvas of a process flow. */
    public static final Integer CANVAS = Integer.valueOf(0);
    /** Drop target: a table node. */
    public static final Integer TABLE = Integer.valueOf(1);
    /** Drop target: a transform node. */
    public static final Integer NODE = Integer.valueOf(2);
    /** Drop target: a link between two nodes. */
    public static final Integer LINK = Integer.valueOf(3);
    /** Drop target: a link, the step being put after the link's source only. */
    public static final Integer LINK_INPUT_ONLY = Integer.valueOf(4);
    /** Drop target: a link, the step being put before the link's target only. */
    public static final Integer LINK_OUTPUT_ONLY = Integer.valueOf(5);
    /** Drop target: an input or an output template of a step. */
    public static final Integer TEMPLATE = Integer.valueOf(6);
    /** Drop target: an input template only. */
    public static final Integer TEMPLATE_INPUT_ONLY = Integer.valueOf(7);
    /** Drop target: an output template only. */
    public static final Integer TEMPLATE_OUTPUT_ONLY = Integer.valueOf(8);
    /** On this transform's output template only classifier targets may be dropped. */
    public static final Integer TEMPLATE_TARGET_CLASSIFIER_ONLY = Integer.valueOf(9);

    /** The metadata XML of a new step of this kind. */
    public String getXML();

    /** The template that names what is removed when a step of this kind is deleted. */
    public String getRemoveXML();

    /** The template that names what is copied when a step of this kind is copied. */
    public String getCopyXML();

    /** The places (the Integer constants above) where this transform may be dropped. */
    public ArrayList getValidDropTargets();

    /**
     * Sets the plug-in up for use; dispose is its counterpart.
     */
    public void initPlugin();

    public void dispose();

    /**
     * The name under which the transform is listed; the steps keep getTransformClass instead.
     */
    public String getName();

    public String getDescription();

    /**
     * The icon and tool tip of the transform's entry in the process tree.
     */
    public Icon getIcon();

    public String getToolTip();

    /**
     * The folder of the process tree in which the transform is listed, as getCategory is for the
     * other plug-ins.
     */
    public String getCategory();

    /** The name that the steps of this kind keep as their transform class. */
    public String getTransformClass();

    /** Shows the properties of a step of this kind. */
    public JInternalFrame displayProperties(CMetadata metadataObject);

    /** The XML of the step's pop-up menu, or null for none. */
    public String getXMLPopupMenu();

    /** Called for a command of the step's pop-up menu. */
    public void processCommand(XMLCommandEvent e);

    /** Called before a step is dropped; false stops the drop. */
    public boolean onBeforeDrop(MdObjectStore store);

    /** Called after a step is dropped. */
    public boolean onAfterDrop(MdObjectStore store);

    /** Whether the step can be run. */
    public boolean isRunnable(CMetadata step);
}
