// Stand-in for the ETL model framework: PromptUtils.
package com.ralnoro.etl.models.prompts.impl;

public class PromptUtils
{
}
