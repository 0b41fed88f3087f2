package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

/**
 *  A container that holds two gui panels, the natural keys table 
 *  and the surrogate key checkbox and destination column editor are both in here.
*/
public class SCDType1KeysTab extends WAPropertyTab
{
	private static WAdminResource bundle =
		WAdminResource.getBundle(SCDType1KeysTab.class);
	
    private SCDType1TransformModel m_SCDType1TransformModel;

    // panels for the natural keys and the surrogate keys
    NaturalKeyPanel m_nkPanel;
    SurrogateKeyPanel m_surrogateKeyPanel;

    public SCDType1KeysTab(SCDType1TransformModel SCDType1TransformModel)
    {
        m_SCDType1TransformModel = SCDType1TransformModel;

        setHelpTopic("scd1_keys_tab");
        
        setName(bundle.getString("SCDType1KeysTab.Name.txt"));

        initialize();

        // explicit preferred size for the tab
        setPreferredSize(new Dimension(200, 200));
    }

    protected void initialize()
    {        
        setLayout(new GridBagLayout());
        m_nkPanel = new NaturalKeyPanel(m_SCDType1TransformModel);
        add(m_nkPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
        m_surrogateKeyPanel = new SurrogateKeyPanel(m_SCDType1TransformModel);
        add(m_surrogateKeyPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
        // Change listening stays off until moveDataToView has filled the panels, so loading does
        // not mark the tab as changed.
        setListeningForChanges(false);
    }

    // tells the two panels to move
    public void moveDataToView() throws MdException, RemoteException
    {
        // Listening is paused while the panels load and the changed flag is cleared after, so only
        // user edits count as changes.
        setListeningForChanges(false);
        m_nkPanel.moveDataToView();
        m_surrogateKeyPanel.moveDataToView();
        setListeningForChanges(true);
        setDataChanged(false);
    }

    public void moveDataToStore() throws MdException, RemoteException
    {
        // nothing to store here
    }

    public boolean validateData()
    {
        return true;
    }
    
    /**
     * Lets the child panels save their settings and clean up before the tab does.
     */
    public void saveSettingsAndCleanUp()
    {
        // The child panels clean up before the tab's own cleanup runs.
        m_nkPanel.saveSettingsAndCleanUp();
        m_surrogateKeyPanel.saveSettingsAndCleanUp();
        super.saveSettingsAndCleanUp();
    }

    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
    }
}
