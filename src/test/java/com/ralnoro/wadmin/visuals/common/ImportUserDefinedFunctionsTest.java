/*
 * Registers a library whose Directory points at a temporary folder holding FUNCTIONSETS.csv. It
 * then drives UserDefinedFunctionsModel to list set types and to import one type into a category
 * twice. Finally it builds ImportUserDefinedFunctionsPanel to check that the category is offered.
 */
package com.ralnoro.wadmin.visuals.common;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tools > Import User-Defined Functions: a library's function sets into a category. */
public class ImportUserDefinedFunctionsTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * The functions of the chosen set type go into the category written in the panel, once; the
     * panel opened again offers that category. The host is a frame, so this needs a display.
     */
    @Test
    public void functionsOfTheChosenTypeAreImportedOnceIntoTheCategory() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "udfhome", "udfmetadata");
        // The default application server name is written into the application defaults before the
        // model is created.
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("AppServer.Default", "udfserver");

        // A library whose folder holds its function sets table.
        File dir = s_folder.newFolder("funclib");
        // The file has two MODEL functions in set SCORES and one MACRO function in set OTHERS, so
        // importing MODEL alone should bring in 2.
        Files.write(new File(dir, "FUNCTIONSETS.csv").toPath(), Arrays.asList(
                "SETNAME,SETTYPE,FUNCTIONNAME", "SCORES,MODEL,score_a", "SCORES,MODEL,score_b", "OTHERS,MACRO,other_c"));
        MdFactory factory = new MdFactoryImpl();
        MdObjectStore store = factory.createObjectStore();
        String sRepos = MdRepository.get().getRepositoryID();
        CMetadata lib = factory.createComplexMetadataObject(store, "Function Library", "SASLibrary", sRepos);
        lib.mdSet("Libref", "funcs");
        // The Directory holds the folder's path, and adding it to the library's UsingPackages ties
        // the library to that folder.
        CMetadata folder = factory.createComplexMetadataObject(store, "funclib", "Directory", sRepos);
        folder.mdSet("DirectoryName", dir.getPath());
        lib.mdList("UsingPackages").add(folder);
        // The library and folder are written to the repository before the model looks the library
        // up by FQID.
        store.updatedMetadataAll();

        UserDefinedFunctionsModel model = new UserDefinedFunctionsModel();
        model.setContainer("My Functions");
        // The library is passed as a SimpleObjectImpl carrying its name, FQID and types, not as
        // the metadata object itself.
        model.setLibrary(new SimpleObjectImpl("Function Library", lib.getFQID(), "SASLibrary", "Library"));
        // containsAll is used, so any further set types read from the file would not fail this
        // check.
        assertTrue(model.getFunctionSetTypes().containsAll(Arrays.asList("MODEL", "MACRO")));
        model.importFunctionSets(false, Arrays.asList("MODEL"));
        // The count of 2 covers score_a and score_b, while other_c is skipped because its type is
        // MACRO.
        assertEquals(2, model.getNumberOfUDFsImported());
        model.importFunctionSets(false, Arrays.asList("MODEL"));
        // Repeating the same import adds 0, which means functions already in the category are not
        // imported again.
        assertEquals(0, model.getNumberOfUDFsImported());

        WAComboBox categories = findComponent(new ImportUserDefinedFunctionsPanel(), WAComboBox.class);
        // The new panel's combo box lists "My Functions" as its last item.
        assertEquals("My Functions", categories.getItemAt(categories.getItemCount() - 1));
    }
}
