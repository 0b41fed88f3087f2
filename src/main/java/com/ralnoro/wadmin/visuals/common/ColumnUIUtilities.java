package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import javax.swing.Icon;

/**
 * Converts the values of columns between the model and the column tables: type, format,
 * informat, summary role and sort order, and the icons shown beside a column.
 */
public class ColumnUIUtilities {
	private static final WAdminResource bundle = WAdminResource.getBundle(ColumnUIUtilities.class);

	/** Column types in the model. */
	public static final int TYPE_CHARACTER = 0;
	public static final int TYPE_NUMERIC = 1;

	// Summary roles and sort orders as the model keeps them; "" is none. Their view text is the
	// same except for none.
	private static final String[] SUMMARY_ROLES = { "CLASS", "ID", "STATISTIC", "DEFAULT", "" };
	private static final String[] SORT_ORDERS = { "ASCENDING", "DESCENDING", "ASCFORMATTED", "DESCFORMATTED", "DSORDER", "" };

	public static String[] getViewTypes() {
		return WsColumnMetadataUtil.getViewTypes();
	}

	public static String getViewType(int iType) {
		// Any type other than TYPE_NUMERIC is shown as character.
		return (iType == TYPE_NUMERIC) ? WsColumnMetadataUtil.getViewNumericType() : WsColumnMetadataUtil.getViewCharacterType();
	}

	public static int getModelType(String sViewType) {
		// Any view type not recognised as character maps to numeric.
		return WsColumnMetadataUtil.isColumnViewTypeCharacter(sViewType) ? TYPE_CHARACTER : TYPE_NUMERIC;
	}

	/** A format as shown: none for no format. */
	public static String getViewFormat(String sFormat) {
		// A blank format such as "  " shows as none. Any other format is returned untrimmed.
		return (sFormat == null || sFormat.trim().length() == 0) ? WsColumnMetadataUtil.NONE : sFormat;
	}

	/** A format as the model keeps it: "" for none. */
	public static String getModelFormat(String sViewFormat) {
		// The format is trimmed here, so " F " round-trips to "F" and a blank one to "".
		return (sViewFormat == null || WsColumnMetadataUtil.NONE.equals(sViewFormat)) ? "" : sViewFormat.trim();
	}

	public static String getViewInformat(String sInformat) {
		return getViewFormat(sInformat);
	}

	public static String getModelInformat(String sViewInformat) {
		return getModelFormat(sViewInformat);
	}

	public static String[] getViewSummaryRoles() {
		return toView(SUMMARY_ROLES);
	}

	public static String getViewSummaryRole(String sRole) {
		return toView(sRole);
	}

	public static String getModelSummaryRole(String sViewRole) {
		return toModel(sViewRole);
	}

	public static String[] getViewSortOrders() {
		return toView(SORT_ORDERS);
	}

	public static String getViewSortOrder(String sSortOrder) {
		return toView(sSortOrder);
	}

	public static String getModelSortOrder(String sViewSortOrder) {
		return toModel(sViewSortOrder);
	}

	private static String[] toView(String[] aValues) {
		String[] aView = new String[aValues.length];
		for (int i = 0; i < aValues.length; i++) {
			aView[i] = toView(aValues[i]);
		}
		return aView;
	}

	private static String toView(String sValue) {
		// A null or empty value shows as the localized none text. toModel maps that text back to
		// "".
		return (sValue == null || sValue.length() == 0) ? getNoneText() : sValue;
	}

	private static String toModel(String sView) {
		return (sView == null || getNoneText().equals(sView)) ? "" : sView;
	}

	private static String getNoneText() {
		return bundle.getString("ColumnUIUtilities.None.txt");
	}

	/** The icon of the column's type. */
	public static Icon getTypeIcon(IColumn col) {
		return getTypeIcon(col.getType());
	}

	/** The icon of a column type of the model. */
	public static Icon getTypeIcon(int iType) {
		// Any type other than TYPE_NUMERIC gets the character icon.
		return WAdminResource.getTypeIcon((iType == TYPE_NUMERIC) ? "NumericColumn" : "CharacterColumn", true);
	}

	/** A mark for a column that must have a value, else none. */
	public static Icon getUsageIcon(IColumn col) {
		return col.isNullable() ? null : WAdminResource.getTypeIcon("NotNullColumn", true);
	}

	/** A mark for a column that has a format or informat, else none. */
	public static Icon getPropertiesIcon(IColumn col) {
		// The view/model round trip counts a format of only blanks as no format: " " becomes none,
		// then "", which has length 0.
		boolean bFormatted = getModelFormat(getViewFormat(col.getFormat())).length() > 0
				|| getModelFormat(getViewFormat(col.getInformat())).length() > 0;
		return bFormatted ? WAdminResource.getTypeIcon("FormattedColumn", true) : null;
	}
}
