// Stand-in for the metadata server and model: AbstractPromotionDriver, the base of command-line tools: options, connection, logger and return code.
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.batch.BatchDriverOptions;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServer;
import com.ralnoro.services.information.ServerInterface;

import java.rmi.RemoteException;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractPromotionDriver {
    protected Options _options;
    protected CommandLine _commandLine;
    protected ServerInterface _server;
    private String m_logFilePrefix = "PromotionDriver";
    private Log m_logger;
    private int m_returnCode;
    protected boolean _help;

    protected void setLogFilePrefix(String prefix) {
        m_logFilePrefix = prefix;
    }

    /** Parses the arguments with the options that the subclass set (the batch options by default). */
    protected void parse(String[] args) throws ParseException, MissingOptionException {
        if (_options == null) {
            _options = new BatchDriverOptions();
        }
        _help = args == null || args.length == 0;
        _commandLine = new DefaultParser().parse(_options, args == null ? new String[0] : args);
        _help |= _commandLine.hasOption("help");
    }

    /** Opens the metadata server of this machine. */
    public void initialize() throws ServiceException, LogicalTypeException, RemoteException {
        _server = new InformationServer();
    }

    /** Prints the options and sets return code 1 when only help was asked; fails when nothing is connected. */
    protected void validateSetup() throws ServiceException {
        if (_help) {
            new HelpFormatter().printHelp(m_logFilePrefix, _options);
            m_returnCode |= 1;
        }
        if (_server == null) {
            throw new ServiceException("Not connected to a metadata server.");
        }
    }

    public Log getLogger() {
        if (m_logger == null) {
            m_logger = LogFactory.getLog(m_logFilePrefix);
        }
        return m_logger;
    }

    public int getReturnCode() {
        return m_returnCode;
    }

    protected void setReturnCode(int rc) {
        m_returnCode = rc;
    }
}
