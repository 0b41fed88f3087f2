// Stand-in for the ETL model framework: DISPromptLogFactory.
package com.ralnoro.etl.models.prompts.impl;

public class DISPromptLogFactory
{
}
