package com.ralnoro.wadmin.lineage;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractNewView;
import com.ralnoro.workspace.WsBaseView;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * Opens a new view allowing lineage to be exported to a file, either client- or server-side.
 */
public class LineageExporterView extends WsAbstractNewView {

	/**
	 * Resources are looked up by this class, so the title key must exist in its bundle.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(LineageExporterView.class);
    
	WAStandardInternalFrame m_frame;
    /**
     * Constructor.
     * @param sID ID attribute from the viewitem element.
     * @param sType Type attribute from the viewitem element.
     * @param sName Name attribute from the view item element.
     */
    private LineageExporterView(String sID, String sType, String sName)
    {
        super(sID, sType, sName);
    }
    
    /**
     * Static factory method for creating an instance of this class.
     * This method is used from WsBaseView where circular
     * dependency must be avoided.
     * @param sID ID attribute from the viewitem element.
     * @param sType Type attribute from the viewitem element.
     * @param sName Name attribute from the view item element.
     * @return an instance of this class.
     */
    public static WsBaseView createInstance(String sID, String sType, String sName)
    {
        return new LineageExporterView(sID, sType, sName);
    }
    
    /**
     * Creates a frame that is to contain the exporter panel.
     */
	protected WAStandardInternalFrame createFrame()
	{
		// The panel is marked editable before it is put into the frame.
		LineageExporterPanel exporterPanel = new LineageExporterPanel();
		exporterPanel.setEditable(true);
		// This title is a fixed string, unlike getFrameTitle, which reads the bundle.
		WAInternalFrameDialog frame = new WAInternalFrameDialog("Export Lineage", true, true, true, true);
		frame.setEditable(true);
		frame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		frame.setSettingsName("LineageExporterDialog");
		frame.setMainPanel(exporterPanel);
		// Only the Close button is shown; the export is started from the panel's own Start button,
		// not from OK.
		frame.setOKButtonVisible(false);
		frame.setCancelButtonVisible(false);
		frame.setCloseButtonVisible(true);
		frame.setApplyButtonVisible(false);
		frame.setHelpButtonVisible(false);
		return frame;
	}
	
    /**
     * Creates the main panel for the editor.
     * @return The new main panel instance.
     */
    public WAPanel createMainPanel()
    {
        // Builds a separate panel from the one placed in the frame by createFrame.
        return new LineageExporterPanel();
    }
    
    /**
     * @see com.ralnoro.workspace.WsAbstractNewView#getFrameTitle()
     * @return the localized title for the frame.
     */
    protected String getFrameTitle()
     {
         return bundle.getString("LineageExporter.Title.txt");
     }
     
     /**
     * @see com.ralnoro.workspace.WsAbstractNewView#getFrameIcon()
     * Currently there is no icon.
     * @return null.
     */
    protected Icon getFrameIcon()
    {
        return null;
    }    
    
    /**
     * Returns the name that identifies the default dialog sizes in the default file.
     * @return LineageExporter
     */
    protected String getDefaultsName()
    {
        // Must match the name used in the defaults file for the stored dialog size.
        return "LineageExporter";
    }
    

}
