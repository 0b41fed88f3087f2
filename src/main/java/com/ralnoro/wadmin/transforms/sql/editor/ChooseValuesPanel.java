package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.util.List;

/**
 * Lets the join editor pick values of a model column: the column is read from the repository
 * and its values are chosen with the query designer's values dialog.
 */
public class ChooseValuesPanel {

	public static List showChooseValuesDialog(WsAppServer appServer, IColumn column, String helpTopic) {
		MdObjectStore store = null;
		try {
			// Each call opens its own store, and the finally block disposes of it even when the
			// dialog's result is returned.
			store = Workspace.getMdFactory().createObjectStore();
			Column mdoColumn = (Column) ObjectConverter.getInstance().convertToJOMAObject(store, column);
			return com.ralnoro.wadmin.transforms.sql.ChooseValuesPanel.showChooseValuesDialog(appServer, mdoColumn, helpTopic);
		} catch (Exception e) {
			// Any failure is shown to the user and null is returned, so callers must allow for
			// null.
			MessageUtil.displayMessage(e.getLocalizedMessage());
			return null;
		} finally {
			if (store != null) {
				try {
					store.dispose();
				} catch (Exception e) {
					// A failure to dispose of the store is only logged, so it does not replace the
					// result or the shown message.
					Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
				}
			}
		}
	}
}
