// Stand-in for the Swing remote file selector: checks that something was chosen.
package com.ralnoro.swing.visuals.remotefileselector2;

public class FileSelectionValidator {
	public FileSelectionValidationInfo validate(FileSelectionInfo info) {
		FileSelectionValidationInfo result = new FileSelectionValidationInfo();
		boolean bChosen = (info.getSelections() != null && !info.getSelections().isEmpty()) || info.getNameFieldText().length() > 0;
		result.setValidationResult(bChosen ? 1 : 2);
		result.setCloseDialog(bChosen);
		return result;
	}
}
