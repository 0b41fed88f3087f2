package com.ralnoro.wadmin.transforms.oraclebulkloader;

import com.ralnoro.wadmin.transforms.loader.NameValueComboBoxModel;
import com.ralnoro.workspace.WAdminResource;

/**
 * The value and label combo box model of the Oracle bulk loader's load technique tab; labels come
 * from the tab's resource bundle.
 */
public class OracleNameValueComboBoxModel extends NameValueComboBoxModel {

    public OracleNameValueComboBoxModel(WAdminResource bundle, String bundleKey, boolean sorted) {
        super(bundle, bundleKey, sorted);
    }

    /**
     * Overridden only to return this type, so chained addItem calls keep the subclass. The
     * behaviour is the parent's.
     */
    public OracleNameValueComboBoxModel addItem(String value) {
        super.addItem(value);
        return this;
    }
}
