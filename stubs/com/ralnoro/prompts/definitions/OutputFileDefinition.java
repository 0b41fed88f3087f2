// Stand-in for the prompt framework: a prompt for a file or folder to write to.
package com.ralnoro.prompts.definitions;

import com.ralnoro.models.FileLocation;

public class OutputFileDefinition extends PromptDefinition {

   private int m_fileSelectionMode;
   private String m_logicalServerName;

   public void setDefaultValue(FileLocation value) {
      setDefault(value);
   }

   /** 1 files, 2 folders. */
   public void setFileSelectionMode(int mode) {
      m_fileSelectionMode = mode;
   }

   public void setLogicalServerName(String name) {
      m_logicalServerName = name;
   }
}
