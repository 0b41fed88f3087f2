package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.workspace.WAdminResource;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * The icons of the SQL editor, by type name: the join types ("Inner", "Left",
 * "Right", "Full", "Cross", "Union"), the same icons as the query model's
 * joins, and the set operators ("Intersect", "Outer Union", "Except"), read
 * from the images this package's texts name; and the icons of tables.
 */
public class JoinEditorIcons
{
	private static final WAdminResource bundle = WAdminResource.getBundle(JoinEditorIcons.class);

	private static final String[] JOIN_TYPES = new String[] {
		Join.INNERJOIN, Join.LEFTJOIN, Join.RIGHTJOIN, Join.FULLJOIN, Join.CROSSJOIN, Join.UNIONJOIN };

	// Icons already loaded, by type name
	private static final Map s_mapIcons = new HashMap();

	private JoinEditorIcons()
	{
	}

	/**
	 * @param sName the join type or set operator name
	 * @return the icon of the type, or null for no name
	 */
	public static synchronized Icon getIcon(String sName)
	{
		if (sName == null)
			return null;
		// A name that has no image is stored as null, so it is looked up again on every call.
		Icon icon = (Icon)s_mapIcons.get(sName);
		if (icon == null)
		{
			// Join types match ignoring case and use the query model's icons. Other names drop
			// their spaces, so "Outer Union" reads the key "JoinEditorIcons.OuterUnion.image".
			icon = isJoinType(sName) ? Join.getIcon(sName) :
				bundle.getImageIcon("JoinEditorIcons." + sName.replaceAll(" ", "") + ".image"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			s_mapIcons.put(sName, icon);
		}
		return icon;
	}

	/**
	 * @param table a table, or null
	 * @return the icon of a work table or of a table; a table's icon for null
	 */
	public static Icon getTableIcon(ITable table)
	{
		// Anything that is not a work table, null included, gets the 16 pixel table icon.
		return AppIconFactory.getInstance().getIconForPublicType(
			table instanceof IWorkTable ? "WorkTable" : "Table", 16); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static boolean isJoinType(String sName)
	{
		for (int iType = 0; iType < JOIN_TYPES.length; iType++)
			if (JOIN_TYPES[iType].equalsIgnoreCase(sName))
				return true;
		return false;
	}
}
