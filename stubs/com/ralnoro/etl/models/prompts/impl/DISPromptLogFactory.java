// Stand-in for the ETL model framework: DISPromptLogFactory, the one logger factory the prompt panels are given.
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.util.log.LoggerFactoryInterface;

public class DISPromptLogFactory implements LoggerFactoryInterface
{
    private static final DISPromptLogFactory s_instance = new DISPromptLogFactory();

    private DISPromptLogFactory() {}

    public static DISPromptLogFactory getInstance() { return s_instance; }
}
