package com.ralnoro.wadmin.visuals.common.enhancededitor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralnoro.wadmin.visuals.common.enhancededitor.Section;
import com.ralnoro.wadmin.visuals.common.enhancededitor.hive.HiveEditorKit;

import org.junit.Test;

public class EnhancedSectionsParserTest {

    /**
     * A bracket pair on one line makes no section; a block that spans lines after it is still a
     * section of the document.
     */
    @Test
    public void blockAfterOneLinePairIsASection() throws Exception {
        EnhancedDocument doc = (EnhancedDocument) new HiveEditorKit().createDefaultDocument();
        doc.insertString(0, "select count(x)\nfrom t where y in (\n1,\n2)", null);

        Section sec = doc.getSectionsInfo().getSectionStartingAt(1);
        assertNotNull(sec);
        assertEquals(3, sec.endLine);
    }
}
