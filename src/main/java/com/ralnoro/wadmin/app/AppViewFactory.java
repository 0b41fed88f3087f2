package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.GeneratedTransformModel;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.wadmin.analysis.ColumnAnalysisView;
import com.ralnoro.wadmin.analysis.ExternalTableAnalysisView;
import com.ralnoro.wadmin.analysis.GeneratedTransformationAnalysisView;
import com.ralnoro.wadmin.analysis.MessageQueueAnalysisView;
import com.ralnoro.wadmin.analysis.PhysicalTableAnalysisView;
import com.ralnoro.wadmin.analysis.WorkTableAnalysisView;
import com.ralnoro.wadmin.changeanalysis.ComparisonResultsView;
import com.ralnoro.wadmin.jobeditor.JobEditorView;
import com.ralnoro.wadmin.lineage.LineageExporterView;
import com.ralnoro.wadmin.reports.ReportingView;
import com.ralnoro.wadmin.search.SearchFolderView;
import com.ralnoro.wadmin.search.SearchView;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.wadmin.visuals.ChangeHistoryView;
import com.ralnoro.wadmin.visuals.RawDataView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsBaseView;
import com.ralnoro.workspace.WsView;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.ContainedByFolderFilter;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * The AppViewFactory is responsible for instantiating the views in the application.
 */
public class AppViewFactory
{
    /**
     * Gets a localized value from the resource bundle.
     */
    private static final WAdminResource bundle =
        WAdminResource.getBundle(AppViewFactory.class);

    /**
     * This stays null until setInstance is called, so getInstance returns null before then.
     */
    private static AppViewFactory s_instance;

    private static final String WINDOWS_COMMAND = "rundll32 url.dll,FileProtocolHandler ";
    private static final String UNIX_COMMAND = "netscape -remote openURL(";
    private static final String UNIX_COMMAND_END = ")";

    /**
     * Sets the single instance of this class.
     * @param instance the single instance used by Metadata Manager
     */
    public static void setInstance(AppViewFactory instance)
    {
        s_instance = instance;
    }

    /**
     * Gets the single instance of this class.
     * @return the single instance used by Metadata Manager
     */
    public static AppViewFactory getInstance()
    {
        return s_instance;
    }


    /*
     * In this section of AppViewFactory, the opening of both workspace-specific views
     * and application-specific views is handled.
     *
     * =============================================================================
     */

    /**
     * Determines whether the specified object is supported in the Open View.
     *
     * @param object the object to check
     * @return <code>true</code> if the specified object can be viewed in the OpenView;
     *         otherwise, <code>false</code>
     */
    public boolean isOpenViewSupported(SimpleObject object)
    {
        // A job transform is judged by its inner job. showOpenView unwraps it the same way, so
        // both methods decide on the same object.
        if(object instanceof JobTransformModel)
        {
            object = ((JobTransformModel)object).getInnerJob();
        }
        
        String sType = object.getPublicType();
        // This list must stay in step with the branches of showOpenView(SimpleObject). A type
        // accepted here without a branch there ends in UnsupportedOperationException.
        return "Table".equals(sType) ||
               "ExternalFile".equals(sType) ||
               "Job".equals(sType) ||
               "Document".equals(sType) ||
               "SearchFolder".equals(sType);
    }

    /**
     * Shows the specified object inside the Open View.
     *
     * @param object the object to open
     * @exception UnsupportedOperationException if the Open View is not for this type
     *            of object
     * @see AppViewFactory#isOpenViewSupported(SimpleObject)
     */
    public WsBaseView showOpenView(SimpleObject object)
    {
        // The wait cursor is restored in the finally block, so it is reset even when no view is
        // defined or opening the view throws.
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            if(object instanceof JobTransformModel)
            {
                object = ((JobTransformModel)object).getInnerJob();
            }

            String sType = object.getPublicType();
            String sMetadataType = object.getMetadataType();
            String sName = object.getName();
            String sFQID = object.getID();

            if("Table".equals(sType))
            {
                return WsViewFactory.showView(sName, sMetadataType, sFQID, ViewDataView.class);
            }
            else if("ExternalFile".equals(sType))
            {
                return WsViewFactory.showView(sName, sMetadataType, sFQID, RawDataView.class);
            }
            else if("SearchFolder".equals(sType))
            {
                return WsViewFactory.showView(sName, sMetadataType, sFQID, SearchFolderView.class);
            }
            else if("Job".equals(sType))
            {
                // Job is the only type opened through showNewView. Note that its arguments come in
                // the order ID, metadata type, name, unlike showView's name, metadata type, ID.
                Workspace.getDefaultLogger().debug( "create view start" );
                WsBaseView view = WsViewFactory.showNewView(sFQID, sMetadataType, sName, JobEditorView.class);
                Workspace.getDefaultLogger().debug( "create view finish" );
                return view;
            }
            else if("Document".equals(sType))
            {
                // Documents are shown outside the workspace, so callers get null instead of a view
                // for this type.
                showDocumentURL(object);
                return null;
            }
            
            // No view defined.
            throw new UnsupportedOperationException(
            		"No open view is defined for " + sType + " objects");
        }
        finally
        {
            Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Shows the specified object inside a newly created "Open Table as" view wired
     * with the specified app server.
     * 
     * @param object
     *            the object (of whatever type, so long as it appears in the Contents
     *            Tree) that, at this location in Metadata Manager, corresponds to a
     *            table in the sense used to construct a "Table View"
     * @param server
     *            the WsAppServer to use to access the table
     * @exception UnsupportedOperationException
     *                if the Open View is not for this type of object
     */
    public WsBaseView showOpenView(SimpleObject object, WsAppServer server)
    {
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            String sType = object.getPublicType();
            // This overload also accepts WorkTable and does no JobTransformModel unwrapping,
            // unlike showOpenView(SimpleObject).
            if("WorkTable".equals(sType) || "Table".equals(sType)
               || "ExternalFile".equals(sType))
            {

                Map map = new HashMap();
                map.put("AppServer", server);

                // Add NewViewData if the table is physical
                // to avoid getting column lists from the metadata server.
                if(object instanceof IPhysicalTable)
                {
                    map.put("NewViewData", object);
                }

                // External files get the raw data view; Table and WorkTable objects get
                // ViewDataView. Both receive the same map holding the app server.
                if("ExternalFile".equals(object.getPublicType()))
                {
                    return WsViewFactory.showView(
                            object.getName(), object
                            .getMetadataType(), object.getID(),
                            RawDataView.class, map);
                }
                else
                {
                    return WsViewFactory.showView(
                            object.getName(), object
                            .getMetadataType(), object.getID(),
                            ViewDataView.class, map);
                }

            }
            else
            {
                // No view defined.
                throw new UnsupportedOperationException(
                    "Open view for a table was called with a " + sType
                    + " object; only tables are valid");
            }
        }
        finally
        {
            Workspace.getWorkspace()
                .setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Only external files can be opened as tables; this must match the single branch in
     * showOpenAsTableView.
     */
    public boolean isOpenAsTableViewSupported(SimpleObject object)
    {
        String sType = object.getPublicType();
        return "ExternalFile".equals(sType);
    }


    /**
     * Shows the specified object inside the ViewData as an external table.
     * 
     * @param object
     *            the object to open
     * @exception UnsupportedOperationException
     *                if the "open as table" view is not for this type of object
     */
    public WsBaseView showOpenAsTableView(SimpleObject object)
    {
        String sType = object.getPublicType();
        String sMetadataType = object.getMetadataType();
        String sName = object.getName();
        String sFQID = object.getID();

        Map map = new HashMap();

        if("ExternalFile".equals(sType))
        {
            // An ExternalFile that is not an IExternalTable still opens, but with an empty map, so
            // the view receives no NewViewData.
            if(object instanceof IExternalTable)
            {
                map.put("NewViewData", object);
            }
            return WsViewFactory.showView(sName, sMetadataType, sFQID,
                ViewDataView.class, map);
        }

        // No view defined.
        throw new UnsupportedOperationException(
            "No \"open as table\" view is defined for " + sType
            + " objects");
    }


    /*
     * =============================================================================
     */

    /*
     * In this section of the AppViewFactory, the opening of application-specific views
     * is handled.
     *
     * =============================================================================
     */

    /**
     * Determines whether the specified object is supported in the Analysis View.
     *
     * @param object the object to check
     * @return <code>true</code> if the specified object can be viewed in the
     *         AnalysisView; otherwise, <code>false</code>
     */
    public boolean isAnalysisViewSupported(SimpleObject object)
    {
        
        // A generated transform is judged by its transform definition, matching the unwrapping
        // done in showAnalysisView.
        if(object instanceof GeneratedTransformModel)
        {
            object = ((GeneratedTransformModel)object).getTransformDefinition();
        }
        
        String sType = object.getPublicType();
        return "Table".equals(sType) ||
               "ExternalFile".equals(sType) ||
               "GeneratedTransform".equals(sType) ||
               "MessageQueue".equals(sType) ||
               "WorkTable".equals(sType);
    }

    /**
     * Shows the specified object inside the View Analysis.
     *
     * @param object the object to analyze
     * @exception UnsupportedOperationException if the analysis view is not for this
     *            type of object
     * @see AppViewFactory#isAnalysisViewSupported(SimpleObject)
     */
    public WsBaseView showAnalysisView(SimpleObject object)
    {
        
        if(object instanceof GeneratedTransformModel)
        {
            object = ((GeneratedTransformModel)object).getTransformDefinition();
        }
        
        String sType = object.getPublicType();
        String sMetadataType = object.getMetadataType();
        String sName = object.getName();
        String sFQID = object.getID();

        if("Table".equals(sType))
        {
            return WsViewFactory.showNewView(sFQID, sMetadataType, sName,
                PhysicalTableAnalysisView.class);
        }
        else if("ExternalFile".equals(sType))
        {
            return WsViewFactory.showNewView(sFQID, sMetadataType, sName,
                ExternalTableAnalysisView.class);
        }
        else if(sType.indexOf("Column") > -1)
        {
            return WsViewFactory.showNewView(sFQID, sMetadataType, sName,
				ColumnAnalysisView.class);
        }
        else if("GeneratedTransform".equals(sType))
        {
            return WsViewFactory.showNewView(sFQID, sMetadataType, sName,
             GeneratedTransformationAnalysisView.class);
        }
        else if("MessageQueue".equals(sType))
        {
            return WsViewFactory.showNewView(sFQID, sMetadataType, sName,
             MessageQueueAnalysisView.class);
        }
        else if("WorkTable".equals(sType))
        {
            return WsViewFactory.showNewView(sFQID, sMetadataType, sName,
             WorkTableAnalysisView.class);
        }
        
        // No view defined.
        throw new UnsupportedOperationException(
        		"No analysis view is defined for " + sType + " objects");
    }


    /**
     * Determines whether the specified object is supported in the History View.
     *
     * @param object the object to check
     * @return <code>true</code> if the specified object can be viewed in the
     *         HistoryView; otherwise, <code>false</code>
     */
    public boolean isHistoryViewSupported(SimpleObject object)
    {
        // The job transform is unwrapped first and the generated transform second. showHistoryView
        // applies the same two steps in the same order, so both methods test the same object.
        if(object instanceof JobTransformModel)
        {
            object = ((JobTransformModel)object).getInnerJob();
        }
        
        if(object instanceof GeneratedTransformModel)
        {
            object = ((GeneratedTransformModel)object).getTransformDefinition();
        } 

        // Only public objects whose public type the folder filter accepts have a history.
        return object.isPublicObject()
               && ContainedByFolderFilter.accept(object.getPublicType());
    }

    /**
     * Shows the specified object inside the History View.
     *
     * @param object the object for which to display the history
     * @see AppViewFactory#isHistoryViewSupported(SimpleObject)
     */
    public WsBaseView showHistoryView(SimpleObject object)
    {
        if(object instanceof JobTransformModel)
        {
            object = ((JobTransformModel)object).getInnerJob();
        }
        
        if(object instanceof GeneratedTransformModel)
        {
            object = ((GeneratedTransformModel)object).getTransformDefinition();
        }

        // The history view is keyed by the metadata type, not by the public type that the other
        // views branch on.
        String sType = object.getMetadataType();
        String sName = object.getName();
        String sFQID = object.getID();
        return WsViewFactory.showView(sName, sType, sFQID, ChangeHistoryView.class);
    }

    /**
     * Shows the Generated Code view.
     *
     * @return the newly opened Generated Code view
     */
    public WsBaseView showCodeEditorView()
    {
        WorkspaceOMAView view = new WsEditorOMAView();
        // The editor view is attached to a new splittable frame and returned directly rather than
        // looked up through WsViewFactory.
        WsViewFactory.attachViewToFrame(null, view, new WASplittablePropertyFrame());

        return view;
    }

    /**
     * Shows the Search View.
     * 
     * @see com.ralnoro.workspace.WsViewFactory
     */
    public WsView showSearchView()
    {
        return WsViewFactory.showView(SearchView.class);
    }

    public WsView showReportsView()
    {
        return WsViewFactory.showView(ReportingView.class);
    }

    public WsView showImportComparisonResultsView()
    {
        MessageUtil.displayMessage("Importer Comparison Results", "TODO");
        return null;
    }

    /**
     * Shows the specified URL in the default web browser. Examples of appropriate
     * <var>sURL</var> values <ul>
     * <li> Relative path: <code>docs\eas_about.html</code>
     * <li> Absolute path:
     * <code>c:\program files\sas\thisproduct\docs\eas_about.html</code>
     * <li> Absolute URL: <code>http://www.docs.example/</code> </ul>
     * 
     * @param sURL
     *            the URL to open
     * @see java.net.MalformedURLException
     */
    public void showURL(String sURL)
    {
        // An invalid location shows a localized error that includes the string, and nothing is
        // launched.
        if(!isURLValid(sURL))
        {
            String sMessage = bundle
                .formatString(
                "AppViewFactory.Error.InvalidURL.fmt",
                sURL);
            MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            showURLImpl(sURL);
        }
    }

    /**
     * Creates an instance of {@link ComparisonResultsView}.
     *
     * @return the newly opened View
     */
    public WsBaseView showComparisonResultsView()
    {
        // The ID, metadata type and name are fixed constants, not taken from any object.
        return WsViewFactory.showNewView("AA", "NONE", "NAME",
            ComparisonResultsView.class);
    }

    /**
     * Creates an instance of {@link LineageExporterView}.
     *
     * @return the newly opened View
     */
    public WsBaseView showLineageExporterView()
    {
        return WsViewFactory.showNewView("AA", "NONE", "NAME",
            LineageExporterView.class);
    }


    /*
     * =============================================================================
     */

    /**
     * Shows the document represented by the specified object.
     */
    private void showDocumentURL(SimpleObject document) 
    {
        try
        {
            // The Document cast holds only because this method is reached solely for objects whose
            // public type is "Document".
            MdObjectStore store = Workspace.getMdFactory().createObjectStore( null, "NewDocumentDialog" );
            Document md = (Document) ObjectConverter.getInstance().convertToJOMAObject(store, document);
            // For REMOTE documents the file is read through the default app server, and its
            // content is shown in a message box instead of a browser.
            if(md.getURIType().equals("REMOTE"))
            {
                WsAppServer appServer = WsAppServer.createDefaultAppServer();
                String sURL = WsMetadataUtil.getSimpleAttribute(document.getMetadataType(), document.getID(), "URI");
                try
                {
                    String content = appServer.readFile(sURL);
                    MessageUtil.displayMessage( content, JOptionPane.INFORMATION_MESSAGE );
                }
                catch(Exception e){}
            }
            else
            { 
                // Local and URL documents pass the same validity check as showURL, but the error
                // message names the document as well as its URI.
                String sURL = WsMetadataUtil.getSimpleAttribute(document.getMetadataType(), document.getID(), "URI");
                if (!isURLValid(sURL)) 
                {
                    String sMessage = bundle
                        .formatString(
                        "AppViewFactory.Error.DocumentDoesNotExist.fmt",
                        document.getName(), sURL);
                    MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    showURLImpl(sURL);
                }
            }
        }
        catch(RemoteException ex)
        {
            // Metadata failures are reported here and not rethrown, so showOpenView still returns
            // null for documents.
            Workspace.handleRemoteException(ex);
        }
        catch(MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex,"Reading");
        }
        
    }
       
    /**
     * Opens the URL with the platform's browser command.
     */
    private void showURLImpl(String sURL)
    {	
        String[] aCommand = null;
        // On Windows the command prefix is trimmed and split into "rundll32" and
        // "url.dll,FileProtocolHandler". The URL is then appended as a third, separate array
        // element, so aCommand has length 3 and a URL containing spaces stays one argument.
        if (System.getProperty("os.name").startsWith("Windows"))
        {
            String[] aPrefix = WINDOWS_COMMAND.trim().split(" ");
            aCommand = new String[aPrefix.length + 1];
            System.arraycopy(aPrefix, 0, aCommand, 0, aPrefix.length);
            aCommand[aPrefix.length] = sURL;
        }
        else
        {
            // UNIX_COMMAND splits into "netscape", "-remote" and "openURL(". The URL and the
            // closing parenthesis are joined onto the last element, giving a single argument of
            // the form openURL(<url>), so the array keeps length 3.
            String[] aPrefix = UNIX_COMMAND.split(" ");
            aCommand = new String[aPrefix.length];
            System.arraycopy(aPrefix, 0, aCommand, 0, aPrefix.length);
            aCommand[aPrefix.length - 1] = aPrefix[aPrefix.length - 1] + sURL + UNIX_COMMAND_END;
        }
        
        try
        {
            // exec with an array passes each element as one argument without shell parsing. The
            // launched process is not waited on, and only a failure to start it (IOException) is
            // reported to the user.
            Runtime.getRuntime().exec(aCommand);
        }
        catch(IOException ex)
        {
            MessageUtil.displayMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Checks if the URL is valid.
     */
    private boolean isURLValid(String sURL)
    {   
        try
        {
            // A string that parses as a URL is accepted without checking that its target exists.
            // Otherwise it is treated as a file path and accepted only if that path exists; a
            // relative path resolves against the working directory.
            new URL(sURL);
            return true;
        }
        catch(MalformedURLException ex)
        {   
            File fileURL = new File(sURL);
            return fileURL.exists();
        }
    }
}
