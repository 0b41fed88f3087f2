package com.ralnoro.wadmin.prompts.model;

import com.ralnoro.etl.models.prompts.impl.PromptUtils;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.visuals.swing.designtime.PromptTypeInfoInterface;
import com.ralnoro.prompts.visuals.swing.designtime.PromptTypesProviderInterface;
import com.ralnoro.prompts.visuals.swing.designtime.PropertiesCommunicator;
import com.ralnoro.workspace.WAdminResource;

/**
 * The kinds of prompt that the prompt designer offers beside the standard ones: the column prompt
 * of this program.  A prompt of such a kind records it in its user info under "PromptType", as
 * the boolean prompts of PromptUtils do.
 */
public class PromptTypesProvider implements PromptTypesProviderInterface
{
	private static final WAdminResource bundle = WAdminResource.getBundle(PromptTypesProvider.class);

	/**
	 * Key under which setPromptType stores a kind's id in the prompt's user info.
	 */
	private static final String PROMPT_TYPE_KEY = "PromptType"; //$NON-NLS-1$

	private PropertiesCommunicator m_communicator;
	private boolean m_bGeneratedTransform;
	private cPromptTypeInfo m_columnPromptType;

	/**
	 * @param pc the communicator of the designer's panels
	 * @param generatedTransform whether the prompts belong to a generated transformation
	 */
	public PromptTypesProvider(PropertiesCommunicator pc, boolean generatedTransform)
	{
		m_communicator = pc;
		m_bGeneratedTransform = generatedTransform;
		// Made once per provider, so getColumnPromptType returns the same instance on every call.
		// The label comes from the resource bundle.
		m_columnPromptType = new cPromptTypeInfo(PromptUtils.COLUMN_PROMPT_ID,
				bundle.getString("PromptTypesProvider.ColumnPrompt.txt")); //$NON-NLS-1$
	}

	/** The kind of a prompt that selects columns of the sources or targets. */
	public PromptTypeInfoInterface getColumnPromptType()
	{
		return m_columnPromptType;
	}

	/** Records the kind in the prompt's user info; a kind of another provider is left out. */
	public void setPromptType(PromptDefinition pdi, PromptTypeInfoInterface type)
	{
		// Only kinds made here carry an id. For any other kind nothing is written, and an earlier
		// PromptType entry is not removed.
		if (type instanceof cPromptTypeInfo)
			pdi.addUserInfo(PROMPT_TYPE_KEY, ((cPromptTypeInfo)type).getID());
	}

	/** One kind of prompt, known by its id. */
	private static class cPromptTypeInfo implements PromptTypeInfoInterface
	{
		/**
		 * The value stored under PromptType.
		 */
		private String m_sID;
		private String m_sLabel;

		cPromptTypeInfo(String sID, String sLabel)
		{
			m_sID = sID;
			m_sLabel = sLabel;
		}

		String getID()
		{
			return m_sID;
		}

		/**
		 * A list of kinds shows the label, not the id.
		 */
		public String toString()
		{
			return m_sLabel;
		}
	}
}
