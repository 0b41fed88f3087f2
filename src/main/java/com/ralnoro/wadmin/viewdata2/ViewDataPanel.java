/*
 * Loads a table's data into a Swing tab whose widgets and data model all come from a factory that
 * subclasses supply through createFactory. moveDataToView clears the old factory, and loadPanel
 * then starts a worker thread. On that thread initializeImpl creates the factory and default
 * model, then uses invokeAndWait to wire up and lay out the table, the search area, the optional
 * query options dialog and the toolbar on the event thread, and to start the fetch. Model, table,
 * search and query option events come back through inner listener classes, which mostly re-post to
 * the event thread and drive enabling, the cursor and the title that getDisplayTitle computes.
 * Closing is gated by canClose while loading, fetching or searching, and is finished later by
 * closeParentFrame. The factory reference, the initialization flag and the error flag are shared
 * between the worker and event threads.
 */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.viewdata2.event.QueryOptionsEventAdapter;
import com.ralnoro.wadmin.viewdata2.event.SearchEventAdapter;
import com.ralnoro.wadmin.viewdata2.event.SearchEventListener;
import com.ralnoro.wadmin.viewdata2.event.ViewDataModelAdapter;
import com.ralnoro.wadmin.viewdata2.event.ViewDataModelListener;
import com.ralnoro.wadmin.viewdata2.event.ViewDataTableAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyFrame;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsPopupMenuRequestListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public abstract class ViewDataPanel extends WAPropertyTab
{
/**
 * Supplies the message and title strings by key; formatString fills the placeholders, such as the
 * table name and row count.
 */
private static WAdminResource bundle = WAdminResource.getBundle(ViewDataPanel.class);

        /**
         * Always fired with null old and new values, which PropertyChangeSupport still delivers,
         * so listeners must call getDisplayTitle to read the new title.
         */
        public static final String PROPERTY_DISPLAY_TITLE = "DisplayTitle";

    /**
     * Owns every widget and the model; it is null before the first initialization and after
     * cleanUp, which is why most methods test getFactory() for null first.
     */
    private ViewDataAbstractFactory m_factory;
        /**
         * Set true by loadPanel and cleared in the finally block of initializeImpl; canClose and
         * the frame-closing thread read it to decide whether the frame may close.
         */
        private boolean                                   m_initializationRunning = false; // keeps track of whether or not the panel is being (re)initialized, triggered by moveDataToView(), volatile?
    /**
     * Last value passed to updateWorkspaceUIComponents; setEnabled applies it to the toolbar again
     * after changing the toolbar's enabled state.
     */
    private boolean                                   m_isActive        = false;
    /**
     * Read only when the widgets are built, so it decides whether a toolbar is ever created;
     * setToolBarShowing can only hide or show a toolbar that already exists.
     */
    private boolean                                        m_showToolBar  = true;
        /**
         * Selects the error titles in getDisplayTitle and makes the finally block of
         * initializeImpl dispose the factory.
         */
        private boolean                                        m_hasErrors = false; // keeps track of whether or not errors occurred while initializing the panel, triggered by moveDataToView(), volatile?
    protected WsAppServer m_appServer;
        /**
         * Cache filled by getParentFrame; it stays null until the panel is found directly in a
         * frame's content pane, so the search repeats on each call until then.
         */
        private WAPropertyFrame                         m_parentFrame;

/**
 * Overridable hook; each call builds a new listener bound to this panel, and initModel asks for
 * one on every initialization.
 */
protected ViewDataModelListener getModelListener()
{
    return new ViewDataPanelModelListener();
}

/**
 * Overridable hook; initSearchToolArea registers the returned listener on the search area.
 */
protected SearchEventListener getSearchListener()
{
    return new ViewDataPanelSearchListener();
}

/**
 * Overridable hook, used only when the query options dialog is created.
 */
protected QueryOptionsListener getQueryOptionsListener()
{
    return new QueryOptionsListener();
}

/**
 * Overridable hook for the popup shown on the table's row header.
 */
protected TableRowHeaderPopupMenuRequestListener getTableRowHeaderPopupListener()
{
    return new TableRowHeaderPopupMenuRequestListener();
}

/**
 * Reloads the panel from scratch. If disposing the old factory fails, the error is shown and the
 * method returns without loading, so the panel is left without data.
 */
public void moveDataToView()
throws MdException, RemoteException
{
        // Wipe all existing data before reloading the panel
        try
        {
                cleanUp();
        }
        catch(ViewDataException vde)
        {
                Workspace.getDefaultLogger().error("", vde);
                MessageUtil.displayDetailsMessage(bundle.getString("PhysicalTablePanel.ErrorLoadingData.txt"), JOptionPane.ERROR_MESSAGE, vde.getMessage());
                return;
        }
        
        // Returns at once; the data itself loads on a worker thread.
        loadPanel();
}

/**
 * Puts the panel into its loading state synchronously, then runs initializeImpl on a new thread,
 * so callers return before any widget or data exists.
 */
public void loadPanel()
{
        m_initializationRunning = true; // flag that the panel is "being" initialized, not done till complete/error occurs in initializeImpl()
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setHasErrors(false); // reset flag, this will be set possibly in initializeImpl() if initialization errors occur
        // When cleanUp has just cleared the factory and hasErrors is false, getDisplayTitle falls
        // through to the Loading title.
        firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null);

    this.setHelpProduct("wdb");
    this.setHelpTopic("view_data");

        new Thread()
        {
                public void run()
                {
                    initializeImpl();
                }
        }.start();
}

/**
 * Runs on the worker thread. Factory and model creation happen here, off the event thread;
 * building the widgets and starting the fetch happen inside invokeAndWait, so this thread blocks
 * until they finish. Failures inside the runnable are caught there. The outer catches handle
 * createFactory and createDefaultModel errors, plus the exceptions thrown by invokeAndWait itself.
 * The finally block always clears the initialization flag and completes a close that was requested
 * while loading.
 */
protected void initializeImpl()
{
    try
    {
                // If we are closing just leave
                if(isFromClosingFrame() == false)
                {
                    // An existing factory is reused; a new one is created only when none is set,
                    // for example after cleanUp.
                    if(getFactory() == null)
                    {
                                this.setFactory(createFactory());
                    }
                    getFactory().createDefaultModel();
                }

                // Checked again because the user may have started closing the frame while the
                // model was being created.
                if(isFromClosingFrame() == false)
                {
                    // the widgets are built and the fetch is started on the event thread
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                            public void run()
                            {
                                try
                                {
                                    // The model comes first so that its listener is registered
                                    // before populateStore and moveDataToModel run, and the table
                                    // is then built on a ready model.
                                    initModel();
                                            // Gives the model its back-reference to this panel
                                            // before any widget that depends on the model is
                                            // created.
                                            getFactory().getDefaultModel().setViewDataPanel(ViewDataPanel.this);
                                            getFactory().createDefaultTable();

                                        initTable();
                                            getFactory().createDefaultSearchToolArea();

                                        initSearchToolArea();

                                        // query options are only offered if the model supports sorting, filtering and subsetting
                                        if((getFactory().getDefaultModel().isSortable() == true) && (getFactory().getDefaultModel().isFilterable() == true) && (getFactory().getDefaultModel().isSubsetable() == true))
                                        {
                                                getFactory().createDefaultQueryOptionsDialog();
                                                initQueryOptionsDialog();
                                        }
                                        
                                        // The toolbar is created only if the flag is set at this
                                        // moment; turning it on later does not create one.
                                        if(m_showToolBar == true)
                                        {
                                            getFactory().createDefaultToolBar();
                                        }
                                        
                                        // layoutWidgets reads the table and search area without
                                        // checking that they exist, so both must be created before
                                        // it runs.
                                        getFactory().addAccelerators(ViewDataPanel.this);
                                        layoutWidgets();

                                        // reset cursor, since data is actually going to be retrieved
                                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                                            // A third closing check, made just before the fetch,
                                            // so a frame being closed does not start a fetch.
                                            if(isFromClosingFrame() == false)
                                            {
                                                    // The model listener re-posts fetch events with
                                                    // invokeLater, so onFetchStarted and the other
                                                    // handlers run only after this runnable has
                                                    // returned.
                                                    getFactory().getDefaultModel().fetchData();
                                            }
                                }
                                catch(ViewDataException vde)
                                {
                                                // A ViewDataException is reported and flagged only
                                                // when the frame is not closing, so during a close
                                                // the factory is not disposed by the finally block.
                                                Workspace.getDefaultLogger().error("", vde);
                                                if(isFromClosingFrame() == false)
                                                {
                                                    MessageUtil.displayDetailsMessage(bundle.getString("ViewDataPanel.ErrorInitializing.txt"), JOptionPane.ERROR_MESSAGE, vde.getMessage());
                                                            setHasErrors(true); // set flag that exception occurred
                                                }
                                }
                                catch(MdException mde)
                                {
                                                // Metadata errors are always flagged, even while
                                                // closing, so the finally block disposes the
                                                // factory.
                                                Workspace.getDefaultLogger().error("", mde);
                                                MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                                            setHasErrors(true); // set flag that exception occurred
                                }
                                catch(RemoteException re)
                                {
                                                // Remote errors go to the workspace handler and are
                                                // not flagged, so the factory is kept.
                                                Workspace.handleRemoteException(re);
                                }
                            }
                        });
                    }
    }
        catch(ViewDataException vde)
        {
                // Reached when createFactory or createDefaultModel fails on the worker thread.
                Workspace.getDefaultLogger().error("", vde);
                if(isFromClosingFrame() == false)
                {
                    setHasErrors(true); // set flag that exception occurred
                    MessageUtil.displayDetailsMessage(bundle.getString("ViewDataPanel.ErrorInitializing.txt"), JOptionPane.ERROR_MESSAGE, vde.getMessage());
                }
        }
        catch(InterruptedException ie)
        {
                // Only logged; hasErrors is unchanged, so no cleanup follows.
                Workspace.getDefaultLogger().error("", ie);
        }
        catch(InvocationTargetException ite)
        {
                // Only logged; invokeAndWait wraps here a throwable from the runnable that its own
                // catches did not handle.
                Workspace.getDefaultLogger().error("", ite);
        }
        finally
        {
                if(hasErrors()) // if initialization errors, cleanup factory
                {
                        try
                        {
                                // cleanUp sets the factory to null, so getDisplayTitle then takes
                                // its first branch and shows the error title without a table name.
                                cleanUp();
                        }
                        catch(ViewDataException vde)
                        {
                                Workspace.getDefaultLogger().error("", vde);
                        }
                                
                        this.setCursor(Cursor.getDefaultCursor());
            firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null); // update title to show the error
                }
                
                // Cleared before the closing check so that the thread started by closeParentFrame
                // sees initialization as finished.
                m_initializationRunning = false;
                if(isFromClosingFrame() == true)
                {
                    // canClose refused the close while loading and only marked the panel as
                    // closing; this finishes that close now that loading has stopped.
                    closeParentFrame();
                }
        }
}

/**
 * Order matters: the listener is added first so that events raised while the store is populated
 * and the data is moved into the model reach the panel.
 */
protected void initModel()
throws MdException, RemoteException
{
        getFactory().getDefaultModel().addViewDataModelListener(getModelListener());
        getFactory().getDefaultModel().populateStore();
        getFactory().getDefaultModel().moveDataToModel();
}

/**
 * Gives the table its popups and listeners. The row header listener comes from the overridable
 * hook, and the table listener is always the built-in one that locks other controls during row
 * edits.
 */
protected void initTable()
throws ViewDataException
{
       getFactory().getDefaultTable().setPopupMenu(getFactory().createDefaultTablePopupMenu());
       getFactory().getDefaultTable().setRowHeaderPopupMenuRequestListener(getTableRowHeaderPopupListener());
    getFactory().getDefaultTable().addViewDataTableListener(new ViewDataPanelTableListener());
        // Column sorting on the table is allowed only when the model reports that it is sortable.
        getFactory().getDefaultTable().setSortingEnabled(getFactory().createDefaultModel().isSortable());
}

protected void initSearchToolArea()
throws ViewDataException
{
    getFactory().getDefaultSearchToolArea().addSearchEventListener(getSearchListener());
        // The search area is added to the layout hidden, so it takes no space until something
        // makes it visible.
        getFactory().getDefaultSearchToolArea().setVisible(false);
}

protected void initQueryOptionsDialog()
throws ViewDataException
{
    getFactory().getDefaultQueryOptionsDialog().addQueryOptionsEventListener(getQueryOptionsListener());
}

/**
 * Builds a single-column GridBag: the toolbar, if any, is in row 0, the search area in row 1 and
 * the table's scroll pane in row 2. Only the scroll pane has weights of 1, so it alone takes the
 * extra space when the panel grows.
 */
protected void layoutWidgets()
{
    setLayout(new GridBagLayout());
        if(getFactory().hasDefaultToolBar() == true)
        {
        // A 3-pixel bottom inset separates the toolbar from the search area; the toolbar fills
        // horizontally but does not take extra space.
        add(getFactory().getDefaultToolBar(), new GridBagConstraints(
                0, 0,
                            1, 1,
                            0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 3, 0),
                0, 0));
        }

    add(getFactory().getDefaultSearchToolArea(), new GridBagConstraints(
            0, 1, // upper left
                        1, 1, // one cell
                        0, 0, // don't grow or use extra space
                        GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, // fill horizontal
            new Insets(0, 0, 0, 0),
                        0, 0)); // default padding

        // The vertical scrollbar is always shown and the horizontal one only when the columns
        // overflow.
        add(new ViewDataScrollPane(getFactory().getDefaultTable(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), new GridBagConstraints(
                0, 2, // upper left
                        1, 1, // one cell
                        1, 1, // grow in both directions and use extra space
                        GridBagConstraints.WEST,
            GridBagConstraints.BOTH, // fill both
            new Insets(0, 0, 0, 0),
                        0, 0)); // default padding
        
    // Components are added after the panel may already be showing, so the layout must be
    // recomputed and the panel repainted.
    this.revalidate();
    this.repaint();
}

/**
 * Remembers the active state so that setEnabled can apply it to the toolbar again, and passes it
 * to an existing toolbar right away.
 */
public void updateWorkspaceUIComponents(boolean bActive)
{
        super.updateWorkspaceUIComponents(bActive);
        m_isActive = bActive;
        if((getFactory() != null) && (getFactory().hasDefaultToolBar() == true))
        {  
                getFactory().getDefaultToolBar().setActive(bActive);
        }
}

/**
 * Searches every internal frame on the desktop for a WAPropertyFrame whose content pane holds this
 * panel as a direct child, compared by identity. A null result makes the closing methods do
 * nothing.
 */
public WAPropertyFrame getParentFrame()
{
    if(m_parentFrame == null)
    {
            // Find the property frame whose content pane holds this panel

            JInternalFrame []  frames = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();
            JInternalFrame     frame;
            Component []       cps;
            
            for(int i = 0; i < frames.length; i++)
            {
                frame = frames[i];
                if (frame instanceof WAPropertyFrame)
                {
                    cps = frame.getContentPane().getComponents();

                    for(int k = 0; k < cps.length; k++)
                    {
                                if (cps[k] == this)
                                {
                                    m_parentFrame = (WAPropertyFrame)frame;
                                    // Leaves only the inner loop; the outer loop goes on over the
                                    // remaining frames.
                                    break;
                                }
                    } //// >for(cps)
                }
            } //// >for(fames)
    } 
    return m_parentFrame;
}

/**
 * Starts one background thread that checks, a single time, whether initialization, factory
 * disposal and the data fetch are all done. If so, the frame's default close action is posted to
 * the event thread; otherwise the run ends without closing.
 */
public void closeParentFrame()
{
    final WAPropertyFrame frame = getParentFrame();

    if(frame != null)
    {
            class FrameClosingDelayer implements Runnable
            {
                    WAPropertyFrame m_Frame     = null;

                    public FrameClosingDelayer(WAPropertyFrame frame)
                    {
                            m_Frame = frame;
                    }

                    public void run()
                    {
                            // Reads the factory when the thread runs, not when the delayer is
                            // built, so a factory that cleanUp has already cleared counts as done.
                            ViewDataAbstractFactory factory = getFactory();
                            ViewDataModel           model   = (factory != null) ? factory.getDefaultModel() : null;
    
                            // Close the frame (asynchronously, on the event-dispatch thread) only once
                            // initialization, the factory and the data fetch are all finished
                            if((m_initializationRunning == false) &&
                               ((factory == null) || (factory.isFactoryDisposable() == true)) &&
                               ((model == null) || ((model != null) && (model.isFetchDataRunning() == false))))
                            {
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                            public void run()
                                            {
                                                if(m_Frame != null)
                                                {
                                                    m_Frame.doDefaultCloseAction();
                                                }
                                            }
                                    });
                            }
                    }
            }

            Thread thread = new Thread(new FrameClosingDelayer(frame));
            thread.start();
    }
}

/**
 * Marks the panel as waiting to close: updateTitle makes getDisplayTitle pick the
 * waiting-for-closing title, and setEnabled(false) disables every widget the factory holds.
 */
protected void setClosingFrameStatus()
{
    WAPropertyFrame frame = getParentFrame();
        
    if(frame != null)
    {
        updateTitle();
        setEnabled(false);
    }
}

/**
 * Has a side effect. If the frame reports that the application is closing, that flag is cleared
 * and false is returned, so the next call checks the frame-closing flag instead. With no parent
 * frame the result is always false.
 */
public boolean isFromClosingFrame()
{
        boolean result = false;
        WAPropertyFrame frame = getParentFrame();
        if (frame != null)
        {
                if (frame.isFromClosingApplication())
                {
                        frame.setIsFromClosingApplication(false);
                        result = false;
                }
                else if (frame.isFromClosingFrame())
                {
                        result = true;
                }
        }
        return result;
}

/**
 * Returns false while loading, fetching or searching, and true otherwise. For example, if
 * initialization is running and the frame is closing, the panel is marked as closing and false is
 * returned; the finally block of initializeImpl later calls closeParentFrame. With no factory,
 * closing is always allowed.
 */
public boolean canClose()
{
        // If stuff is still loading up then don't allow the panel to be closed
        if(m_initializationRunning == true)
        {
                if(isFromClosingFrame() == true)
                {
                        setClosingFrameStatus();
                }
                else
                {
                                MessageUtil.displayMessage(bundle.getString("ViewDataPanel.WarningLoadingInProgress.txt"));
                }
                return(false);
        }

    if(getFactory() == null)
    {
        return(true);
    }
    
    ViewDataModel           model   = null;
        if( getFactory().hasDefaultModel() == true )
        {
                model = getFactory().getDefaultModel();
        }
    
        // The initialization flag was already tested above; this branch also requires that the
        // factory be disposable and that no fetch be running.
        if((m_initializationRunning == false) && (getFactory().isFactoryDisposable() == true) && ((model == null) || ((model != null) && (model.isFetchDataRunning() == false))) )
        {
                SearchToolArea searchToolArea = null;
                if(getFactory().hasDefaultSearchToolArea() == true)
                {
                        searchToolArea = getFactory().getDefaultSearchToolArea();
                }

                // If still searching don't allow the panel to be closed
                if((searchToolArea != null) && (searchToolArea.isSearchInProgress() == true))
                {
                        MessageUtil.displayMessage(bundle.getString("ViewDataPanel.WarningSearchInProgress.txt"));
                        return(false);
                }
        }
        else
        {
                // Same handling as for a running initialization: a closing frame is marked as
                // waiting, and any other close attempt gets the loading warning.
                if(isFromClosingFrame() == true)
                {
                        setClosingFrameStatus();
                }
                else
                {
                                MessageUtil.displayMessage(bundle.getString("ViewDataPanel.WarningLoadingInProgress.txt"));
                }
                        return(false);
        }

        return(true);
}

/**
 * The factory is disposed first; a failure is reported, but the superclass cleanup still runs.
 */
public void saveSettingsAndCleanUp()
{
        try
        {
                cleanUp();
        }
        catch(ViewDataException vde)
        {
                Workspace.getDefaultLogger().error("", vde);
                MessageUtil.displayDetailsMessage(bundle.getString("ViewDataPanel.ErrorCleaningUp.txt"), JOptionPane.ERROR_MESSAGE, vde.getMessage());
        }
        super.saveSettingsAndCleanUp();
}

/**
 * Disposes the widgets and model, removes them from the panel and drops the factory. Afterwards
 * setEnabled and setCursor affect only the panel, and the next initializeImpl creates a fresh
 * factory.
 */
protected void cleanUp()
throws ViewDataException
{
        if(getFactory() != null)
        {
                getFactory().dispose();
        }
        
        this.removeAll();
        setFactory(null);
}

/**
 * Passes the state to every widget the factory has built; the query options dialog is included
 * here but not in setCursor.
 */
public void setEnabled(boolean b)
{
    super.setEnabled(b);

    if       (getFactory() == null)
    {
        return;
    }
    
    if (getFactory().hasDefaultTable() == true)
    {
           getFactory().getDefaultTable().setEnabled(b);
           getFactory().getDefaultTable().getScrollPane().setEnabled(b);
    }

    if (getFactory().hasDefaultToolBar() == true)
    {
                getFactory().getDefaultToolBar().setEnabled(b);
                        // Applies the remembered active state again after the toolbar's enabled
                        // state changes.
                        getFactory().getDefaultToolBar().setActive(m_isActive);
    }

    if (getFactory().hasDefaultSearchToolArea() == true)
    {
           getFactory().getDefaultSearchToolArea().setEnabled(b);
    }
    
    if (getFactory().hasDefaultQueryOptionsDialog() == true)
    {
           getFactory().getDefaultQueryOptionsDialog().setEnabled(b);
    }
}

/**
 * Spreads the cursor to the table, its scroll pane when present, the toolbar and the search area;
 * with no factory only the panel changes.
 */
public void setCursor(Cursor cursor)
{
    super.setCursor(cursor);
    
    if (getFactory() == null)
    {
       return;
    }
       
    if (getFactory().hasDefaultTable() == true)
    {
        getFactory().getDefaultTable().setCursor(cursor);

        if(getFactory().getDefaultTable().getScrollPane() != null)
        {
           getFactory().getDefaultTable().getScrollPane().setCursor(cursor);
        }
    }
       
    if (getFactory().hasDefaultToolBar() == true)
    {
        getFactory().getDefaultToolBar().setCursor(cursor);
    }
       
    if (getFactory().hasDefaultSearchToolArea() == true)
    {
        getFactory().getDefaultSearchToolArea().setCursor(cursor);
    }
}

/**
 * Runs on the event thread, posted by the model listener, at the start of every fetch, including
 * fetches started from the query options.
 */
protected void onFetchStarted()
{
    this.setEnabled(false);
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // nice hourglass wareva feature
    firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null); // set title to Loading....
}

protected void updateTitle()
{
    firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null);
}

/**
 * Only clears the error flag and enables the panel again; the cursor and title are handled in
 * onFetchComplete.
 */
protected void onFetchSuccessful()
{
        // only change property if not dealing with closing frame
        if(isFromClosingFrame() == false)
        {
                setHasErrors(false); // reset flag saying errors occurred during initialization
                this.setEnabled(true);
        }
}

/**
 * Only msg is logged. With the factory present and hasErrors set, getDisplayTitle returns the
 * error title with the table name, and the panel stays disabled.
 */
protected void onFetchError(String msg, ViewDataException vde)
{
    Workspace.getDefaultLogger().warn(msg);

        // only change property if not dealing with closing frame
        if(isFromClosingFrame() == false)
        {
                setHasErrors(true); // set flag saying errors occurred during initialization
            firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null); // set title to the error title
                this.setEnabled(false);
        }
}

/**
 * Restores the cursor, refreshes the title with the row count and resets the search area; a
 * closing frame keeps its waiting title and cursor.
 */
protected void onFetchComplete()
{
        // only change property if not dealing with closing frame
        if(isFromClosingFrame() == false)
        {
                this.setCursor(Cursor.getDefaultCursor()); // nice standard cursor wareva feature
            firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null); // set title to Table: aa Rows: bb

                if(getFactory().hasDefaultSearchToolArea() == true)
                {
                        getFactory().getDefaultSearchToolArea().reset();
                }
        }
}

/**
 * The title is refreshed so that getDisplayTitle can show the Searching text while the search is
 * in progress.
 */
protected void onSearchStarted() // disable everything
{
    this.setEnabled(false);
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null);
}

protected void onSearchEnded() // enable everything
{
    this.setEnabled(true);
    this.setCursor(Cursor.getDefaultCursor());
    firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null);
}

/**
 * row and col are model indices. The model first peeks at the row, then the table converts both
 * indices to view positions, so the right cell is selected even when the view is sorted or its
 * columns are moved.
 */
protected void onMatchFound(int row, int col) // put table gui at matching spot
{
        try
    {       
        // first move to the view model position, then let the view table convert it
        getFactory().getDefaultModel().peek(row); // maybe look into temporarily silently loading the next row if one isn't there
        getFactory().getDefaultTable().gotoCell(getFactory().getDefaultTable().convertRowIndexToView(row), getFactory().getDefaultTable().convertColumnIndexToView(col));
    }
        catch(SQLException sqle)
        {
                Workspace.getDefaultLogger().error("", sqle);
                MessageUtil.displayMessage(bundle.formatString("ViewDataPanel.SearchError.fmt.txt", sqle.getMessage()), JOptionPane.ERROR_MESSAGE);
        }
        catch(ViewDataException vde)
        {
                Workspace.getDefaultLogger().error("", vde);
                MessageUtil.displayMessage(bundle.formatString("ViewDataPanel.SearchError.fmt.txt", vde.getMessage()), JOptionPane.ERROR_MESSAGE);
        }
}

/**
 * The searched value is inserted into the no-match message.
 */
protected void onNoMatchFound(String searchValue) // put up dialog box, tell user no match found
{
    MessageUtil.displayMessage(bundle.formatString("SearchToolArea.Warning.NoMatch.fmt.txt", searchValue), JOptionPane.INFORMATION_MESSAGE);
}

protected void onSearchError(ViewDataException vde) // put up dialog box, tell search error occurred
{
    MessageUtil.displayMessage(bundle.formatString("ViewDataPanel.SearchError.fmt.txt", vde.getMessage()), JOptionPane.ERROR_MESSAGE);
}

/**
 * Runs on the thread that fires the dialog's event, not on one posted with invokeLater. Each sort
 * entry is an Object[] holding an Integer column index and a SortDirection. For example, entries
 * {2, d1} and {0, d2} give sortIndices {2, 0} and sortDirections {d1, d2}. The filter, sort order
 * and display columns are all set before fetchData runs.
 */
protected void onQueryOptionsChanged() // when changed query options in dialog box are fully committed, do update to model
{
    try
    {
                QueryOptionsDialog queryOptions = getFactory().createDefaultQueryOptionsDialog();

        // With no dialog there are no options to apply, so the model is left unchanged.
        if(queryOptions == null)
                {
                return;
                }
                      
                ViewDataModel  model = getFactory().createDefaultModel();
                ArrayList      sortColumns = queryOptions.getSortByColumns();
                int            sortIndices[] = new int[sortColumns.size()];
                ViewDataModel.SortDirection  sortDirections[] = new ViewDataModel.SortDirection[sortColumns.size()];
                Object values[];

                for(int i = 0; i < sortColumns.size(); i++)
                {
                        values = (Object[]) sortColumns.get(i);
                        sortIndices[i] = ((Integer) values[0]).intValue();
                        sortDirections[i] = (ViewDataModel.SortDirection) values[1];
                }

                model.setFilter(queryOptions.getFilter());
                model.setSortedColumns(sortIndices, sortDirections);
                model.setDisplayColumns(queryOptions.getDisplayColumns());
                
                model.fetchData();
        }
        catch(ViewDataException vde)
        {
                Workspace.getDefaultLogger().error("", vde);
                MessageUtil.displayDetailsMessage(bundle.getString("ViewDataPanel.ErrorApplyingQueryOptions.txt"), JOptionPane.ERROR_MESSAGE, vde.getMessage());
        }
}

/**
 * Checks the cases in priority order: an error with or without a factory, a closing frame,
 * loading, searching, a known row count, a filter, and finally a plain table name. Each branch
 * returns its own bundle string.
 */
public String getDisplayTitle()
{
        // If errors occurred during initializing the panel, and no factory was created, we can't use it to check, hence the two separate ifs
        if((getFactory() == null) && (hasErrors() == true))
        {
                return(bundle.getString("ViewDataPanel.TitleError.txt")); // Error Loading ViewData
        }
        
        if((getFactory() != null) && (hasErrors() == true))
        {
                return(bundle.formatString("ViewDataPanel.TitleError.fmt.txt", getFactory().getDefaultModel().getTableDisplayName())); // Error Loading viewData (table)
        }

        // Coming from closing frame
        if(isFromClosingFrame() == true)
        {
            String tableName = null;
                    if((getFactory() != null) && (getFactory().getDefaultModel() != null))
                    {
                        tableName = getFactory().getDefaultModel().getTableDisplayName();
                    }
            
                    if(tableName == null)
                    {
                        // An empty name keeps null out of the format arguments.
                        tableName = "";
                    }
                    
            return(bundle.formatString("ViewDataPanel.TitleWaitForClosing.txt", tableName)); // Waiting for viewData (Table)'s Closing...
        }
        
        // During fetching (excluding during a search, see below)
    if((getFactory() == null) || (getFactory().hasDefaultModel() == false) || ((getFactory().hasDefaultModel() == true) && (getFactory().getDefaultModel().isFetchDataRunning() == true)))
    {
        // Reached when there is no factory or model yet, or a fetch is running; a panel cleaned up
        // without errors also shows Loading.
        return(bundle.getString("ViewDataPanel.TitleLoading.txt")); // Loading...
    }

        // During search
    if((getFactory().hasDefaultSearchToolArea() == true) && (getFactory().getDefaultSearchToolArea().isSearchInProgress() == true))
    {
                // Searching is checked only after loading, so a fetch takes priority in the title.
                return(bundle.formatString("ViewDataPanel.TitleSearching.fmt.txt", getFactory().getDefaultModel().getTableDisplayName())); // Searching viewData (Table)
    }

        boolean bShowRowLimitInfo = false;

        if(getFactory().getDefaultModel().isRowCountKnown() == true)
        {
                        int curRowCount = getFactory().getDefaultModel().getRowCount();
                        int rowLimit = getFactory().getDefaultModel().getRowLimit();
                        // A row limit of 0 or less means no limit. For example, with a limit of
                        // 500 and exactly 500 rows, the title also notes that the row limit was
                        // reached; with 499 rows it does not.
                        if(rowLimit > 0 && rowLimit == curRowCount)
                        {
                                bShowRowLimitInfo = true;
                        }
                        else
                        {
                                bShowRowLimitInfo = false;
                        }

            String str = null;
            if(bShowRowLimitInfo == false)
                        {
                str = bundle.formatString("ViewDataPanel.TitleRowCountKnown.fmt.txt", getFactory().getDefaultModel().getTableDisplayName(), new Integer(getFactory().getDefaultModel().getRowCount())); // Table
                        }
                        else
                        {
                                str = bundle.formatString("ViewDataPanel.TitleRowCountKnownWithRowLimitInfo.fmt.txt", getFactory().getDefaultModel().getTableDisplayName(), new Integer(getFactory().getDefaultModel().getRowCount())); // Table
                        }

                return(str);
    }

        // Row count unknown, but a filter is applied
        if(getFactory().getDefaultModel().hasFilter() == true)
        {
                // The row count is not known here; getRowCount is passed to the filter title as it
                // stands.
                return(bundle.formatString("ViewDataPanel.TitleFilter.fmt.txt", getFactory().getDefaultModel().getTableDisplayName(), new Integer(getFactory().getDefaultModel().getRowCount()))); // Table
        }

        // else just names the table, the row count is not known
        return(bundle.formatString("ViewDataPanel.TitleRowCountUnknown.fmt.txt", getFactory().getDefaultModel().getTableDisplayName())); // Table
}

// Set toolbar visible
public void setToolBarShowing(boolean b)
{
    // Stores the choice for the next build and changes visibility only on an existing toolbar
    // whose state differs.
    m_showToolBar = b;
    if((getFactory() != null) && (getFactory().hasDefaultToolBar() == true) && (getFactory().getDefaultToolBar().isVisible() != b))
    {
                getFactory().getDefaultToolBar().setVisible(b); // only update an existing toolbar whose visibility differs
        }
}

// Get toolbar visibility
public boolean isToolBarShowing()
{
    return(m_showToolBar);
}

protected boolean hasErrors()
{
        return(m_hasErrors);
}

protected void setHasErrors(boolean b)
{
        m_hasErrors = b;
}

protected ViewDataAbstractFactory getFactory()
{
    return(m_factory);
}

protected void setFactory(ViewDataAbstractFactory factory)
{
    m_factory = factory;
}

/**
 * Called only from initializeImpl, on the worker thread, and only when no factory is set. A thrown
 * ViewDataException is reported and sets hasErrors, which changes the title to the error title
 * without a table name.
 */
protected abstract ViewDataAbstractFactory createFactory()
    throws ViewDataException;

/**
 * Builds the row header popup from the factory on each request and shows it at the mouse position
 * relative to the component that raised the event. A null popup shows nothing, and factory errors
 * are only logged.
 */
class TableRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
{
    public void popupMenuRequested(MouseEvent e)
    {
            try
            {
                JPopupMenu mnuPopup = getFactory().createDefaultTableRowHeaderPopup();
                if (mnuPopup != null)
                {
                    mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
                }
            }
            catch (ViewDataException e1)
            {
                    Workspace.getDefaultLogger().error("", e1);
            }
    }
}

/**
 * Turns model events into panel updates. The fetch callbacks are re-posted with invokeLater so the
 * on* handlers always run on the event thread, while propertyChange fires the title change on
 * whichever thread calls it.
 */
class ViewDataPanelModelListener extends ViewDataModelAdapter
{
        
public void propertyChange(PropertyChangeEvent e)
{
        // Only RowCount changes affect the title.
        if (!"RowCount".equals(e.getPropertyName()))
        {
            return;
        }

        // -1 means the row count is not known yet
        if (((Integer)e.getNewValue()).intValue() == -1)
        {
            return;
        }
        
        // Makes getDisplayTitle run again, now with the new row count.
        ViewDataPanel.this.firePropertyChange(PROPERTY_DISPLAY_TITLE, null, null); // refresh title with the new row count
 }

public void fetchStarted()
{
        SwingUtilities.invokeLater(new Runnable()
        {
                public void run()
                {
                    onFetchStarted();
                }
        });
}

public void fetchSuccessful()
{
    SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                    onFetchSuccessful();
            }
        });
}
    
public void fetchError(final String msg, final ViewDataException vde)
{
        SwingUtilities.invokeLater(new Runnable()
        {
                public void run()
                {
                    onFetchError(msg, vde);
                }
        });
}

public void fetchComplete()
{
    SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                onFetchComplete();
            }
        });
}

}

/**
 * While a row is being edited or appended, the toolbar, search area and query options dialog are
 * disabled. The table itself stays enabled, and the controls are enabled again when the edit ends
 * or is cancelled.
 */
class ViewDataPanelTableListener extends ViewDataTableAdapter
{
public void rowUpdateStarted(int row, boolean isAppendRow)
{
        enableControls(false);
}

public void rowUpdateEnded()
{
        enableControls(true);
}

public void rowUpdateCancelled()
{
        enableControls(true);
}

protected void enableControls(boolean enable)
{
        if (getFactory().hasDefaultToolBar() == true)
        {
                getFactory().getDefaultToolBar().setEnabled(enable);
        }

        if (getFactory().hasDefaultSearchToolArea() == true)
        {
                getFactory().getDefaultSearchToolArea().setEnabled(enable);
        }

        if (getFactory().hasDefaultQueryOptionsDialog() == true)
        {
                getFactory().getDefaultQueryOptionsDialog().setEnabled(enable);
        }
}

}

/**
 * Each search callback is re-posted with invokeLater, so the on* handlers change widgets only on
 * the event thread, in the order the events arrived.
 */
class ViewDataPanelSearchListener extends SearchEventAdapter
{
public void searchStarting()
{
    SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                onSearchStarted();
            }
        });
}

public void searchEnded()
{
    SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                onSearchEnded();
            }
        });
}

public void matchFound(final int row, final int col)
{
    SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                onMatchFound(row, col);
            }
        });
}

public void noMatchFound(final String searchValue)
{
    SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                onNoMatchFound(searchValue);
            }
        });
}

public void searchError(final ViewDataException vde)
{
    SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                onSearchError(vde);
            }
        });
}

}

/**
 * Passes the event straight on, with no thread change, to onQueryOptionsChanged, which starts the
 * new fetch.
 */
class QueryOptionsListener extends QueryOptionsEventAdapter
{
public void queryOptionsChanged()
{
    onQueryOptionsChanged();
}
}
}
