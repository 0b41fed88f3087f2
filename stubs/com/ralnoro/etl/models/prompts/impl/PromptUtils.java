// Stand-in for the ETL model framework: PromptUtils, makes the prompts of this program's own kinds and saves a prompt group with a metadata object.
package com.ralnoro.etl.models.prompts.impl;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.ValueItem;
import com.ralnoro.workspace.Workspace;

public class PromptUtils
{
    /** The prompt types of this program, as the prompt editor knows them. */
    public static final String COLUMN_PROMPT_ID = "DISColumnPrompt"; //$NON-NLS-1$
    public static final String BOOLEAN_YES_NO_PROMPT_ID = "DISBooleanYesNoPrompt"; //$NON-NLS-1$
    public static final String BOOLEAN_TRUE_FALSE_PROMPT_ID = "DISBooleanTrueFalsePrompt"; //$NON-NLS-1$

    /** The name of the text store that holds an object's prompt group. */
    private static final String PROMPTS_STORE = "Prompts"; //$NON-NLS-1$

    private PromptUtils() {}

    public static PromptGroupInterface createPromptGroup()
    {
        return new PromptGroup();
    }

    /** A prompt that takes Yes or No (True or False when bTrueFalse) and nothing else. */
    public static PromptDefinitionInterface createBooleanDefinition(String sName, boolean bTrueFalse)
    {
        TextDefinition definition = new TextDefinition(sName);
        definition.setAllowUserValues(false);
        UserInfo info = new UserInfo();
        info.put("PromptType", bTrueFalse ? BOOLEAN_TRUE_FALSE_PROMPT_ID : BOOLEAN_YES_NO_PROMPT_ID); //$NON-NLS-1$
        definition.setUserInfo(info);
        return definition;
    }

    /** The two values of a boolean prompt: Yes and No, or True and False. */
    public static StaticValueProvider getValueProviderForBooleanDefinition(boolean bTrueFalse)
    {
        String[] asValues = bTrueFalse ? new String[] { "True", "False" } : new String[] { "Yes", "No" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        List values = new ArrayList();
        for (int i = 0; i < asValues.length; i++)
            values.add(new ValueItem(asValues[i], asValues[i]));
        StaticValueProvider provider = new StaticValueProvider(values, Locale.getDefault());
        provider.setValuesAsLabel(true);
        return provider;
    }

    /** The macro variable names, case aside, that more than one prompt of the group uses, one a line; empty when none. */
    public static StringBuffer getDuplicateMacroNameList(PromptGroupInterface group)
    {
        StringBuffer sb = new StringBuffer();
        Map counts = new HashMap();
        for (Iterator it = group.getPromptDefinitions(true).iterator(); it.hasNext();) {
            String sName = ((PromptDefinitionInterface) it.next()).getPromptName();
            if (sName == null)
                continue;
            String sKey = sName.toUpperCase();
            Integer n = (Integer) counts.get(sKey);
            counts.put(sKey, n == null ? 1 : n + 1);
            if (n != null && n == 1)
                sb.append(sName).append('\n');
        }
        return sb;
    }

    /** Saves the group, as Java beans XML, in the object's "Prompts" text store, made when it has none. */
    public static void savePromptGroupToMetadataObject(UserContextInterface userContext, String sRepositoryID, PromptGroupInterface group, Root object)
        throws MdException, RemoteException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out);
        // A group's definitions and subgroups are no bean properties: the encoder writes the adds that rebuild them.
        encoder.setPersistenceDelegate(PromptGroup.class, new DefaultPersistenceDelegate()
        {
            protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
            {
                super.initialize(type, oldInstance, newInstance, out);
                PromptGroup group = (PromptGroup) oldInstance;
                for (Iterator it = group.getPromptDefinitions(false).iterator(); it.hasNext();)
                    out.writeStatement(new Statement(oldInstance, "addPromptDefinition", new Object[] {it.next()})); //$NON-NLS-1$
                for (Iterator it = group.getPromptSubgroups(false).iterator(); it.hasNext();)
                    out.writeStatement(new Statement(oldInstance, "addPromptSubgroup", new Object[] {it.next()})); //$NON-NLS-1$
            }
        });
        encoder.writeObject(group);
        encoder.close();
        TextStore store = null;
        for (Iterator it = object.mdList("TextStores").iterator(); it.hasNext();) { //$NON-NLS-1$
            Object o = it.next();
            if (o instanceof TextStore && PROMPTS_STORE.equals(((TextStore) o).getName()))
                store = (TextStore) o;
        }
        if (store == null) {
            store = (TextStore) Workspace.getMdFactory().createComplexMetadataObject(object.getObjectStore(), PROMPTS_STORE, "TextStore", sRepositoryID); //$NON-NLS-1$
            object.mdList("TextStores").add(store); //$NON-NLS-1$
        }
        store.setStoredText(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
