/*
 * Combo box model whose entries pair a stored value with a label read from the resource bundle
 * under "<bundleKey>.<value>.desc.txt". addItem wraps each value in NameValueObject and either
 * appends it or inserts it in case-insensitive label order. Callers then get and set the selection
 * by value rather than by label.
 */
package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class NameValueComboBoxModel extends DefaultComboBoxModel {
    private static WAdminResource bundle = WAdminResource.getBundle(NameValueComboBoxModel.class);
    private String m_bundleKey = null;
    private boolean m_bSorted = false;

    public NameValueComboBoxModel(String bundleKey, boolean sorted) {
        super();
        m_bundleKey = bundleKey;
        m_bSorted = sorted;
    }

    public NameValueComboBoxModel addItem(String value) {
        // A missing description becomes "", so the label falls back to the bare value.
        String name = bundle.getRawString(m_bundleKey + "." + value + ".desc.txt");
        if (name == null) {
            name = "";
        }

        NameValueObject object = new NameValueObject(value, name);
        // Inserts before the first entry whose label sorts after the new one, ignoring case, so
        // equal labels keep their insertion order; e.g. "Beta" added to ["alpha", "gamma"] lands
        // at index 1.
        if (m_bSorted) {
            String sObject = object.toString();
            int nElements = getSize();
            int x;
            int iElement;
            for (iElement = 0; iElement < nElements; iElement++) {
                x = sObject.compareToIgnoreCase(getElementAt(iElement).toString());
                if (x < 0) {
                    break;
                }
            }
            super.insertElementAt(object, iElement);
        } else {
            super.addElement(object);
        }

        return this;
    }

    public String getSelectedValue() {
        if (getSelectedItem() instanceof NameValueObject) {
            return ((NameValueObject) getSelectedItem()).getValue();
        }
        return getSelectedItem().toString();
    }

    public void setSelectedValue(String value) {
        String strValue = value;

        // Selects the first entry with a matching value; with no match the selection is left
        // unchanged.
        for (int i = 0; i < getSize(); i++) {
            NameValueObject n = (NameValueObject) getElementAt(i);
            if (strValue.equals(n.getValue())) {
                super.setSelectedItem(n);
                return;
            }
        }
    }

    public List getValueList() {
        List valueList = new ArrayList();
        for (int i = 0; i < getSize(); i++) {
            valueList.add(((NameValueObject) getElementAt(i)).getValue());
        }
        return valueList;
    }

    public String getBundleKey() {
        return m_bundleKey;
    }

    public void setBundleKey(String key) {
        m_bundleKey = key;
    }

    /**
     * The label is "name (value)" when a non-empty description differs from the value, and just
     * the value otherwise; toString returns it, so it drives both rendering and sort order.
     */
    private class NameValueObject {
        private String m_name;
        private String m_value;

        public NameValueObject(String value, String name) {
            if (!value.equals(name) && name.length() > 0)
                m_name = name + " (" + value + ")";
            else
                m_name = value;
            m_value = value;
        }

        public String toString() {
            return m_name;
        }

        public String getName() {
            return m_name;
        }

        public String getValue() {
            return m_value;
        }
    }
}
