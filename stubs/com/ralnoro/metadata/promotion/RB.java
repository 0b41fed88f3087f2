// Stand-in for the metadata server and model: RB, the texts of the promotion tools.
package com.ralnoro.metadata.promotion;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class RB {
    private static final ResourceBundle s_texts = new ListResourceBundle() {
        protected Object[][] getContents() {
            return new Object[][] {
                { "BatchExporter.NoObjects.txt", "No objects were found to export." },
                { "BatchExporter.ObjectNotFound.fmt.txt", "No object was found at {0}." },
            };
        }
    };

    public static ResourceBundle getResources() {
        return s_texts;
    }

    public static String getStringResource(String key) {
        return s_texts.getString(key);
    }
}
