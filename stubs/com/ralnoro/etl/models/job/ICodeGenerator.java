// Stand-in for the ETL job models: ICodeGenerator.
package com.ralnoro.etl.models.job;

public interface ICodeGenerator
{
    boolean isCodeGenerationEnabled();
}
