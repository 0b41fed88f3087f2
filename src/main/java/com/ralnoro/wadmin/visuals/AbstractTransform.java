package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WsViewFactory;

import javax.swing.JInternalFrame;

/**
 * Base of the transformation plug-ins. A step names its transform by the plug-in's full class
 * name, which is also the default of the step's Class property; the step's properties are shown
 * by the view of the same name with TransformationStepView appended, loaded by the plug-in's
 * class loader. The pop-up menu, command and drop hooks do nothing unless a transform overrides
 * them.
 */
public abstract class AbstractTransform implements TransformInterface
{
    /** The full class name of the transform, which its steps keep as their Class property. */
    protected String m_class = getClass().getName();

    /** The class name without its package, which starts the transform's resource keys. */
    protected String m_className = getClass().getSimpleName();

    public void initPlugin()
    {
    }

    public void dispose()
    {
    }

    public String getTransformClass()
    {
        return m_class;
    }

    public JInternalFrame displayProperties(CMetadata metadataObject)
    {
        // The view name follows the runtime class, so for a transform com.x.MyTransform the view
        // is com.x.MyTransformTransformationStepView, loaded by the plug-in's own class loader.
        return WsViewFactory.showPropertyView(metadataObject,
            getClass().getName() + "TransformationStepView", //$NON-NLS-1$
            getClass().getClassLoader()).getFrame();
    }

    public String getXMLPopupMenu()
    {
        return null;
    }

    public void processCommand(XMLCommandEvent e)
    {
    }

    public boolean onBeforeDrop(MdObjectStore store)
    {
        return true;
    }

    public boolean onAfterDrop(MdObjectStore store)
    {
        return true;
    }

    public boolean isRunnable(CMetadata step)
    {
        // Every step counts as runnable unless a transform overrides this.
        return true;
    }
}
