package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeGenerator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Generates the code of a job or transformation and keeps it until the model changes, so the
 * code panes show it without generating it again each time.
 */
public class CodeGenerationController {
	private ICodeGenerator m_codeGenerator;
	private ICodeGenerationEnvironment m_environment;
	private StringBuffer m_sbCode;
	/**
	 * This starts as true, so the first getCode() generates the code.
	 */
	private boolean m_bCodeNeedingUpdate = true;
	private IModelListener m_lsnrModel;

	public CodeGenerationController(ICodeGenerator codeGenerator) {
		m_codeGenerator = codeGenerator;
		// Any change to the model makes the kept code stale.
		m_lsnrModel = new IModelListener() {
			public void modelChanged(ModelEvent ev) {
				setCodeNeedingUpdate();
			}
		};
		// The model must not be null. The listener stays registered until dispose is called.
		m_codeGenerator.getModel().addModelListener(m_lsnrModel);
	}

	public ICodeGenerator getCodeGenerator() {
		return m_codeGenerator;
	}

	/**
	 * The environment of the last generation, or a new one for the default application server
	 * when no code has been generated yet.
	 */
	public ICodeGenerationEnvironment getEnvironment() {
		if (m_environment == null) {
			m_environment = createEnvironment();
		}
		return m_environment;
	}

	private ICodeGenerationEnvironment createEnvironment() {
		IServer server = ModelUIUtilities.acquireModelForDefaultSASAppServer(m_codeGenerator.getModel());
		return CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(m_codeGenerator.getJob(), server);
	}

	public void setCodeNeedingUpdate() {
		m_bCodeNeedingUpdate = true;
	}

	public boolean isCodeNeedingUpdate() {
		return m_bCodeNeedingUpdate;
	}

	/**
	 * The complete code, generated again when the model changed since it was last generated.
	 */
	public StringBuffer getCode() throws MdException, RemoteException, CodegenException, ServerException,
			BadLibraryDefinitionException, BadServerDefinitionException {
		return getCode(m_bCodeNeedingUpdate);
	}

	/**
	 * The complete code; bRegenerate generates it again, otherwise the kept code is returned
	 * (and generated if there is none yet).
	 */
	public StringBuffer getCode(boolean bRegenerate) throws MdException, RemoteException, CodegenException, ServerException,
			BadLibraryDefinitionException, BadServerDefinitionException {
		// Regenerating also replaces m_environment, so getEnvironment afterwards returns the
		// environment this code was made with.
		if (bRegenerate || m_sbCode == null) {
			m_environment = createEnvironment();
			ICodeSegment segment = m_codeGenerator.getCompleteCode(m_environment);
			// A null segment is kept as empty code, and the code still counts as up to date.
			m_sbCode = new StringBuffer((segment != null) ? segment.getGeneratedCode() : "");
			m_bCodeNeedingUpdate = false;
		}
		return m_sbCode;
	}

	/**
	 * The complete code without the generated header and footer around it.
	 */
	public StringBuffer getBodyCode(boolean bRegenerate) throws MdException, RemoteException, CodegenException, ServerException,
			BadLibraryDefinitionException, BadServerDefinitionException {
		String sCode = getCode(bRegenerate).toString();
		ICodeGenerationEnvironment env = getEnvironment();
		IServer server = (IServer) env.getDefaultServer();
		String sHeader = m_codeGenerator.getGeneratedCodeHeader(env.createNewCodeSegment(m_codeGenerator), server, false, false).getGeneratedCode();
		String sFooter = m_codeGenerator.getGeneratedCodeFooter(env.createNewCodeSegment(m_codeGenerator), server, false, false).getGeneratedCode();
		// The header and footer are cut only on an exact match at the start and at the end. With a
		// 10-char header, a 6-char footer and 50 chars of code, the body is chars 10 to 44.
		if (sHeader != null && sHeader.length() > 0 && sCode.startsWith(sHeader)) {
			sCode = sCode.substring(sHeader.length());
		}
		if (sFooter != null && sFooter.length() > 0 && sCode.endsWith(sFooter)) {
			sCode = sCode.substring(0, sCode.length() - sFooter.length());
		}
		return new StringBuffer(sCode);
	}

	/**
	 * The code segments to submit: a job's segments, or the complete code of any other generator.
	 */
	public ICodeSegment[] getSegments() throws MdException, RemoteException, CodegenException, ServerException,
			BadLibraryDefinitionException, BadServerDefinitionException {
		// This always builds a new environment. It does not touch the kept code or the update
		// flag.
		m_environment = createEnvironment();
		if (m_codeGenerator instanceof IJob) {
			return ((IJob) m_codeGenerator).getCodeSegments(m_environment);
		}
		return new ICodeSegment[] { m_codeGenerator.getCompleteCode(m_environment) };
	}

	public void dispose() {
		// After this, model changes no longer mark the kept code as stale.
		m_codeGenerator.getModel().removeModelListener(m_lsnrModel);
	}
}
