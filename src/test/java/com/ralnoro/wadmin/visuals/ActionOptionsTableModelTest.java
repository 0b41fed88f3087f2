/*
 * Builds an action Property with one child of role "parameter" and one of role "attribute" in a
 * repository kept under a temporary folder. It then loads the action into ActionOptionsTableModel,
 * edits the only row and saves back. The test checks three things: only the parameter becomes a
 * row, the edit lands on the parameter's default value, and saving leaves both children on the
 * action.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.workspace.Workspace;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The options of a code condition action, as its options dialog shows and saves them: the rows
 * are the action's parameter properties, and its other properties stay with it.
 */
public class ActionOptionsTableModelTest {

    /**
     * One temporary folder serves the whole class, and JUnit deletes it after the last test.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    @Test
    public void savingTheOptionsKeepsTheActionsOtherProperties() throws Exception {
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("t88home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t88metadata").getPath());
        // The reset comes after both folder properties are set, so that the repository used below
        // works from these new folders.
        MdRepository.reset();
        MdFactory factory = new MdFactoryImpl();
        MdObjectStore store = factory.createObjectStore();
        String sRepository = MdRepository.get().getRepositoryID();
        Property action = (Property) factory.createComplexMetadataObject(store, "Send Email", "Property", sRepository);
        Property address = (Property) factory.createComplexMetadataObject(store, "Address", "Property", sRepository);
        // This role is the one that makes a child show as a row, whereas the "attribute" role
        // below keeps its child out of the table.
        address.setPropertyRole("parameter");
        address.setDefaultValue("ops@example.com");
        Property attribute = (Property) factory.createComplexMetadataObject(store, "Template", "Property", sRepository);
        attribute.setPropertyRole("attribute");
        attribute.setDefaultValue("mail");
        action.getProperties().add(address);
        action.getProperties().add(attribute);

        ActionOptionsTableModel model = new ActionOptionsTableModel(action, "Condition1");
        model.moveDataToModel();
        // One row means the attribute child was left out of the table.
        assertEquals(1, model.getRowCount());
        // Row 0 is the parameter child, since it is the only row.
        model.setValueAt("dba@example.com", 0, ActionOptionsTableModel.VALUE_COL);
        model.moveDataToStore();

        List properties = action.getProperties();
        // Two children remain, so the attribute that had no row was not dropped when the rows were
        // written back.
        assertEquals(2, properties.size());
        assertTrue(properties.contains(attribute));
        assertEquals("dba@example.com", address.getDefaultValue());
    }
}
