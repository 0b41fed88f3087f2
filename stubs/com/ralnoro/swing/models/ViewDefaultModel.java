// Stand-in for the Swing helper models: a view that can tell whether it still shows its empty default model.
package com.ralnoro.swing.models;

public interface ViewDefaultModel {
	boolean isDefaultModelAttached();
}
