package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.other.IServer;

/**
 * Creates the environments in which code is generated for a job on a server.
 */
public class CodeGenerationEnvironmentFactory {
	private static CodeGenerationEnvironmentFactory s_instance;

	protected CodeGenerationEnvironmentFactory() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized CodeGenerationEnvironmentFactory getInstance() {
		if (s_instance == null) {
			s_instance = new CodeGenerationEnvironmentFactory();
		}
		return s_instance;
	}

	/**
	 * A new environment that generates code for the server. The job may be null when the code
	 * does not belong to a job.
	 */
	public ICodeGenerationEnvironment createCodeGenerationEnvironment(IJob job, IServer server) {
		// The job is not used. Only the server sets up the environment.
		return new CodeGenerationEnvironment(server);
	}
}
