package com.ralnoro.wadmin.plugins;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.reports.ReportingController;

/**
 * A report plug-in: it gives the SAS code that writes the report to a file of the reports
 * folder, which the reporting controller submits to the application server.
 */
public interface ReportingInterface {

    public String getName();

    public String getDescription();

    /** The name of the class that the controller launches for the report. */
    public String getReportingClass();

    /** The folder of the report list in which the report is listed. */
    public String getCategory();

    /** Called when the report is chosen to run, before its code is asked for. */
    public void onSelected();

    /** The code that writes the report. */
    public StringBuffer getSourceCode();

    /**
     * The name of the file that the report's code writes, within the path below.
     */
    public String getFileName();

    public void setFileName(String filename);

    public String getPath();

    public void setPath(String path);

    /** The address at which the written report can be opened. */
    public String getURL();

    /** The metadata object the report is about, when it is run for one. */
    public void setDefaultMetadataObject(Root object);

    /**
     * When true, showOptionsDialog may be called with the controller that runs the report.
     */
    public boolean hasAnOptionsDialog();

    public void showOptionsDialog(ReportingController controller);

    /**
     * Whether the file name may be changed by the user before the report runs.
     */
    public boolean isFileNameFieldEditable();

    /** Whether the path is browsed on this machine rather than on the server. */
    public boolean isLocalBrowse();
}
