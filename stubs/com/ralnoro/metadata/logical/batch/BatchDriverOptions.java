// Stand-in for the metadata server and model: BatchDriverOptions, the command-line options every batch tool takes.
package com.ralnoro.metadata.logical.batch;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class BatchDriverOptions extends Options {
    private static final long serialVersionUID = 1L;

    public BatchDriverOptions() {
        addOption(new Option("host", true, "Metadata server machine"));
        addOption(new Option("port", true, "Metadata server port"));
        addOption(new Option("user", true, "User name"));
        addOption(new Option("password", true, "Password"));
        addOption(new Option("help", false, "Show the options"));
    }
}
