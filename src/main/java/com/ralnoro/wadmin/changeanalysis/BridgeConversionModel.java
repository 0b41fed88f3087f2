package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts a source file of another modelling tool to OMI XML through a metadata bridge. A
 * bridge is an outside program that writes the model as CWM XML; the recomparison model's CWM
 * stylesheet then makes the OMI XML of it. The command of a bridge is the system property
 * <code>wadmin.bridge.</code><i>bridge name</i>; the program gets the source file, the CWM file
 * to write and the bridge options as <i>option</i>=<i>value</i> arguments.
 */
public class BridgeConversionModel {

    private static WAdminResource bundle = WAdminResource.getBundle(BridgeConversionModel.class);

    private static final String BRIDGE_PROPERTY_PREFIX = "wadmin.bridge.";

    private RecomparisonModel m_model;
    private String m_sBridgeCommand;

    /**
     * Finds the bridge the model names.
     *
     * @throws BridgeAPIException if no bridge of that name is installed
     */
    public BridgeConversionModel(RecomparisonModel model) throws BridgeAPIException {
        m_model = model;
        // The command comes from the system property wadmin.bridge. followed by the bridge name;
        // for a bridge named X it is wadmin.bridge.X.
        m_sBridgeCommand = System.getProperty(BRIDGE_PROPERTY_PREFIX + model.getBridgeName());
        // A missing or blank property counts as not installed, so the failure shows up here rather
        // than when the bridge runs.
        if (m_sBridgeCommand == null || m_sBridgeCommand.trim().length() == 0) {
            throw new BridgeAPIException(bundle.formatString(
                "BridgeConversionModel.NotInstalled.fmt", model.getBridgeName()));
        }
    }

    /**
     * Runs the bridge over the model's source file and returns the OMI XML of the result.
     *
     * @return the OMI XML
     * @throws BridgeAPIException if the bridge cannot run or fails
     * @throws CWMConversionException if its CWM output cannot be converted
     */
    public String getWriteXML() throws CWMConversionException, MdException, RemoteException,
        BridgeAPIException {
        File cwmFile = null;
        try {
            // The temporary file exists before the bridge runs, and the bridge must fill it. If it
            // is still empty afterwards, the run counts as failed.
            cwmFile = File.createTempFile("MIb", ".xml");
            List lCommand = new ArrayList();
            // The property value is split on runs of whitespace with no quoting, so a program path
            // or argument must not contain spaces.
            String[] aParts = m_sBridgeCommand.trim().split("\\s+");
            for (int i = 0; i < aParts.length; i++)
                lCommand.add(aParts[i]);
            // The argument order is: command parts, source file, CWM file, then the options in the
            // map's insertion order.
            lCommand.add(m_model.getLocalFileName());
            lCommand.add(cwmFile.getAbsolutePath());
            LinkedHashMap options = m_model.getBridgeOptions();
            if (options != null) {
                for (Iterator it = options.entrySet().iterator(); it.hasNext();) {
                    Map.Entry option = (Map.Entry) it.next();
                    // A null option value is passed as "key=".
                    lCommand.add(option.getKey() + "=" + (option.getValue() == null ? "" : option.getValue()));
                }
            }
            ProcessBuilder builder = new ProcessBuilder(lCommand);
            // Merging stderr into stdout means one reader drains everything. A bridge that writes
            // a lot to either stream then cannot block on a full pipe.
            builder.redirectErrorStream(true);
            Process process = builder.start();
            StringBuffer sbOutput = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                for (String sLine = reader.readLine(); sLine != null; sLine = reader.readLine())
                    sbOutput.append(sLine).append('\n');
            }
            finally {
                reader.close();
            }
            // waitFor comes after the output has been read to its end, so the process is never
            // stalled waiting for the pipe to drain.
            int iExit = process.waitFor();
            Workspace.getDefaultLogger().debug(sbOutput.toString());
            // A nonzero exit code and an empty CWM file both count as failure, and the trimmed
            // output goes into the message.
            if (iExit != 0 || cwmFile.length() == 0) {
                throw new BridgeAPIException(bundle.formatString("BridgeConversionModel.Failed.fmt",
                    m_model.getBridgeName(), sbOutput.toString().trim()));
            }
            return m_model.convertCWMToOMI(cwmFile.getAbsolutePath());
        }
        catch (IOException e) {
            throw new BridgeAPIException(e.getLocalizedMessage());
        }
        catch (InterruptedException e) {
            // The interrupt flag is restored so that callers higher up still see the interruption.
            Thread.currentThread().interrupt();
            throw new BridgeAPIException(e.getLocalizedMessage());
        }
        finally {
            // The CWM file is deleted on every path, including after a successful conversion.
            // convertCWMToOMI must be done with it by the time it returns.
            if (cwmFile != null)
                cwmFile.delete();
        }
    }
}
