package com.ralnoro.wadmin.transforms.loader;

import com.ralnoro.workspace.WAdminResource;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model whose items carry a value and show a label looked up in the caller's resource
 * bundle under "&lt;bundleKey&gt;.&lt;value&gt;.txt"; the value itself is shown when there is no
 * such text.
 */
public class NameValueComboBoxModel extends DefaultComboBoxModel {

    private final WAdminResource m_bundle;
    private final String m_bundleKey;
    private final boolean m_bSorted;

    public NameValueComboBoxModel(WAdminResource bundle, String bundleKey, boolean sorted) {
        m_bundle = bundle;
        m_bundleKey = bundleKey;
        m_bSorted = sorted;
    }

    /**
     * Adds the value; a sorted model keeps the items in the order of their labels.
     */
    public NameValueComboBoxModel addItem(String value) {
        // With bundleKey "Load" and value "APPEND", the key is "Load.APPEND.txt".
        String name = m_bundle.getRawString(m_bundleKey + "." + value + ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
        // A missing or empty text falls back to the value, so every item has a non-empty label
        // whenever the value is non-empty.
        NameValueObject object = new NameValueObject(value, name == null || name.length() == 0 ? value : name);
        // The order holds only while every item goes through this method. Items added with
        // addElement are not placed.
        if (m_bSorted) {
            int index = 0;
            // The comparison ignores case and steps past equal labels. An item whose label equals
            // an existing one therefore lands after it, and equal labels keep the order they were
            // added in.
            while (index < getSize() && object.toString().compareToIgnoreCase(getElementAt(index).toString()) >= 0)
                index++;
            insertElementAt(object, index);
        } else {
            addElement(object);
        }
        return this;
    }

    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    public NameValueComboBoxModel addItemList(List values) {
        for (int i = 0; i < values.size(); i++) {
            addItem((String) values.get(i));
        }
        return this;
    }

    /**
     * Removes every item with the value.
     */
    public NameValueComboBoxModel removeItem(String value) {
        // Walks backwards so that removing an item does not shift the items still to be checked.
        for (int i = getSize() - 1; i >= 0; i--) {
            if (((NameValueObject) getElementAt(i)).m_value.equals(value))
                removeElementAt(i);
        }
        return this;
    }

    public boolean isValueInList(String value) {
        for (int i = 0; i < getSize(); i++) {
            if (((NameValueObject) getElementAt(i)).m_value.equals(value))
                return true;
        }
        return false;
    }

    public String getElementValueAt(int i) {
        return ((NameValueObject) getElementAt(i)).m_value;
    }

    /**
     * Changes the label shown for the item at the index.
     */
    public void setElementNameAt(int i, String name) {
        ((NameValueObject) getElementAt(i)).m_name = name;
        // Notifies the listeners so the combo box repaints the new label.
        fireContentsChanged(this, i, i);
    }

    /**
     * The value of the selected item, or null when nothing is selected.
     */
    public String getSelectedValue() {
        Object item = getSelectedItem();
        // An editable combo box can select plain text that is not one of the items; that text is
        // returned as the value.
        if (item instanceof NameValueObject)
            return ((NameValueObject) item).m_value;
        return item == null ? null : item.toString();
    }

    /**
     * Selects the item with the value; an unknown value leaves the selection as it is.
     */
    public void setSelectedValue(String value) {
        // Only the first item with the value is selected.
        for (int i = 0; i < getSize(); i++) {
            NameValueObject object = (NameValueObject) getElementAt(i);
            if (object.m_value.equals(value)) {
                setSelectedItem(object);
                return;
            }
        }
    }

    private static class NameValueObject {
        private final String m_value;
        private String m_name;

        NameValueObject(String value, String name) {
            m_value = value;
            m_name = name;
        }

        public String toString() {
            return m_name;
        }
    }
}
