package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.ParametersInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters (prompts) of a job, table or step: the object is
 * parameterized when it has prompts, and each prompt that is a property
 * becomes a macro variable set to its default value before the object's
 * code runs. A model made without an object has no parameters.
 */
public class ParametersModel implements ParametersInterface
{
    protected Root m_oObject;

    public ParametersModel()
    {
    }

    public ParametersModel(Root oObject)
    {
        m_oObject = oObject;
    }

    public void setMetadata(Root oObject)
    {
        m_oObject = oObject;
    }

    public boolean isGeneratedTransform()
    {
        return m_oObject != null && MacroPluginUtilities.isGeneratedTransform(m_oObject);
    }

    public boolean isParameterizedObject() throws MdException, RemoteException
    {
        // A model with no object, or an object with no prompts, is not parameterized.
        return m_oObject != null && !m_oObject.getPrompts().isEmpty();
    }

    /** The prompts of the object, in order. */
    public List getParameterDefinitions() throws MdException, RemoteException
    {
        // This is a new list, so changing it leaves the object's prompts untouched.
        List lParameters = new ArrayList();
        if (m_oObject != null)
            lParameters.addAll(m_oObject.getPrompts());
        return lParameters;
    }

    /**
     * The %let statements that give each parameter its default value, or
     * null when the object has no parameters.
     */
    public StringBuffer getParameterMacroCode() throws MdException, RemoteException
    {
        // The result is null rather than an empty buffer. Callers must check for it.
        if (!isParameterizedObject())
            return null;
        StringBuffer buffer = new StringBuffer();
        AssociationList alPrompts = m_oObject.getPrompts();
        for (int iPrompt = 0; iPrompt < alPrompts.size(); iPrompt++)
        {
            // Prompts that are not properties are skipped. A parameterized object can still yield
            // an empty buffer.
            if (!(alPrompts.get(iPrompt) instanceof Property))
                continue;
            Property prop = (Property)alPrompts.get(iPrompt);
            String sName = prop.getPropertyName();
            // If the property name is empty or missing, the object's own name is used.
            if (sName == null || sName.length() == 0)
                sName = prop.getName();
            String sValue = prop.getDefaultValue();
            // For example, REGION with default EAST gives "%let REGION = EAST;". A null default
            // gives "%let REGION = ;".
            buffer.append("%let ").append(sName).append(" = ")  //$NON-NLS-1$ //$NON-NLS-2$
                  .append(sValue == null ? "" : sValue).append(";\n");  //$NON-NLS-1$ //$NON-NLS-2$
        }
        return buffer;
    }
}
