/*
 * Shows a property tab that holds a code editor general pane configured from the workspace's code
 * editor defaults. The constructor builds the pane, lays it out, and then sets the help references
 * and the tab name. initialize must run before layoutWidgets, because layout adds genPane.
 * Validation always passes, and settings are applied through the pane only when doDataExchange is
 * asked to save.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.editor.CodeEditorGeneralPane;
import com.ralnoro.editor.CodeLanguage;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

public class EditorOptionsPropertyTab extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(EditorOptionsPropertyTab.class);
    
    protected CodeEditorGeneralPane genPane;
    protected Dialog parentFrame;
    
    /** Creates a new instance of EditorOptionsPropertyTab */
    public EditorOptionsPropertyTab(Dialog parent) 
    {
        parentFrame = parent;
        initialize();
        layoutWidgets();
        setHelpProduct("texteditor");
        setHelpTopic("editoroptions");
        setName(bundle.getString("EditorOptionsPropertyTab.Name.txt"));
    }

    protected void initialize()
    {
        CodeEditorDefaults m_defaults = Workspace.getWorkspace().getCodeEditorDefaults();
        // The pane is given the defaults object returned by the workspace together with the parent
        // dialog held by this tab.
        genPane = new CodeEditorGeneralPane(parentFrame, m_defaults, true, true);
        genPane.showReadOnlyCheckbox(false);
        // Only SAS is offered among the general file types, while appearance settings cover SAS,
        // log and listing types.
        CodeLanguage pGenLangs[] = {CodeLanguage.SAS};
        CodeLanguage pAppLangs[] = {
            CodeLanguage.SAS,
            CodeLanguage.LOG,
            CodeLanguage.LIST
            };
        genPane.customizeFileTypes(pGenLangs);
        genPane.customizeAppearanceFileTypes(pAppLangs);
        
    }
    
    protected void layoutWidgets()
    {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        // A single cell at the top-left takes all extra space but stretches the pane only
        // horizontally.
        add(genPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    }
    
    public boolean validateData() {
        return true;
    }
    
    public boolean doDataExchange(boolean bSaveToModel)
           throws MdException, RemoteException
    {
        // Loading from the model needs no work here; only a save pushes the pane's settings,
        // through OnApply.
        if (bSaveToModel)
        {
            genPane.OnApply();
        }
        return true;
    }
}
