// Stand-in for the framework's data types: the type of a prompt's value.
package com.ralnoro.datatypes;

public interface DataTypeInterface {
	/** The length of the longest macro variable name that a prompt of this type and name generates. */
	int getEstimatedMaxMacroVariableNameLength(String sPromptName);
}
