package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractOMAView;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Icon;

/**
 * This class is the view for displaying the properties of a logical object.
 */
public class LogicalObjectPropertiesView extends WsAbstractOMAView implements LogicalObjectView
{

    /**
     * The bundle to use for internationalization strings from a properties file
     */
    private static WAdminResource bundle;

    static
    {
        bundle = WAdminResource.getBundle(LogicalObjectPropertiesView.class);
    }

    /**
     * The logical object being modeled.
     */
    private LogicalObjectInterface m_lobData;

    /**
     * Creates the main panel for this view.
     */
    public WAPanel createMainPanel()
    {
        WATabbedPanel tabPanel = new WATabbedPanel();

        addTabs(tabPanel);

        return tabPanel;
    }

    /**
     * Use the factory to get the property tabs for this logical object.
     */
    protected void addTabs(WATabbedPanel tabPanel)
    {
        try
        {
            List lTabs = Factory.getInstance().getPropertyTabs(m_lobData, getMetadata(), null);
            if (lTabs != null)
            {
                if (!lTabs.isEmpty())
                {
                    WAPropertyTab tab;
                    for (int iTab = 0; iTab < lTabs.size(); iTab++)
                    {
                        tab = (WAPropertyTab)lTabs.get(iTab);

                        // With advanced tabs off, generic general tabs and extended-attribute tabs
                        // are left out. With them on, every tab from the factory is added. Because
                        // && binds tighter than ||, the test reads as "advanced, or neither of
                        // those two types."
                        if (getShouldShowAdvancedTabs() || !(tab instanceof WsGenericGeneralPropertyTab) && !(tab instanceof WAExtAttrPropertyTab))
                        {
                            tabPanel.addTab(tab.getName(), tab);
                        }
                    }
                }
            }
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }

        if (this.getShouldShowAdvancedTabs())
        {
            addAuthorizationTab(tabPanel, getMetadata());
        }
    }

    /**
     * Set the logical object being displayed
     *
     * @param lobData the LogicalObjectInterface object to be displayed in this View.
     */
    public void setLogicalObject(LogicalObjectInterface lobData)
    {
        m_lobData = lobData;
    }

    /**
     * Get the logical object being displayed
     *
     * @return the LogicalObjectInterface object displayed in this View.
     */
    public LogicalObjectInterface getLogicalObject()
    {
        return m_lobData;
    }

    /**
     * @inheritDoc
     */
    protected Icon getFrameIcon()
    {
        // Both frame methods assume setLogicalObject was called first. If it was not, m_lobData is
        // null and these throw.
        return m_lobData.getIcon();
    }

    /**
     * @inheritDoc
     */
    protected String getFrameTitle()
    {
        return bundle.formatString("LogicalObjectPropertiesView.Title.fmt.txt", m_lobData.getName()); //$NON-NLS-1$
    }
}
