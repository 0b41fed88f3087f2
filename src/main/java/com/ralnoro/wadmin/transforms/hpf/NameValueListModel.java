/*
 * List model counterpart of the combo box model: each value is wrapped with a bundle description
 * found under "<bundleKey>.<value>.desc.txt" and is appended or inserted in case-insensitive label
 * order. Values are kept unique, and callers add, remove and read entries by value or by index.
 */
package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.DefaultListModel;

public class NameValueListModel extends DefaultListModel {
    private static WAdminResource bundle = WAdminResource.getBundle(NameValueListModel.class);
    private String m_bundleKey = null;
    private boolean m_bSorted = false;
    
    
    public NameValueListModel(String bundleKey, boolean sorted) {
        super();
        m_bundleKey = bundleKey;
        m_bSorted = sorted;
    }
    
    public NameValueListModel addItem(String value) {
        // Duplicate values are ignored, so when entries come only through addItem, each value
        // appears at most once and removeItem finds at most one match.
        if (containsItem(value)) {
            return this;
        }
        
        // Unlike the combo box model, the description is fetched with getString and gets no
        // fallback for null or empty.
        NameValueObject object = new NameValueObject(value, bundle.getString(m_bundleKey + "." + value + ".desc.txt"));
        if (m_bSorted) {
            String sObject = object.toString();
            int nElements = getSize();
            int x;
            int iElement;
            // Same ordered insertion as the combo box model: it stops at the first entry whose
            // label sorts after the new one, so equal labels keep their insertion order.
            for (iElement=0; iElement<nElements; iElement++) {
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

    public void removeItem(String value) {
        NameValueObject n = null;
        for (int i = 0; i < getSize(); i++) {
            n = (NameValueObject)get(i);
            if (n.getValue().equals(value)) {
                removeElementAt(i);
            }
        }
    }

    private boolean containsItem(String value) {
        for (int i = 0; i < getSize(); i++) {
            NameValueObject n = (NameValueObject)get(i);
            if (n.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public String getValue(int i) {
        return ((NameValueObject)get(i)).getValue();        
    }
    
    public String getBundleKey() {
        return m_bundleKey;
    }
    
    public void setBundleKey(String key) {
        m_bundleKey = key;
    }

    private class NameValueObject {
        private String m_name;
        private String m_value;

        public NameValueObject(String value, String name) {
            // Any description that differs from the value, including an empty one, yields "name
            // (value)"; e.g. "Monthly" for "MON" shows as "Monthly (MON)".
            if (!value.equals(name)) {
                m_name = name + " (" + value + ")";
            } else {
                m_name = value;
            }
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
