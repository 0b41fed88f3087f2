// Stand-in for the host framework's visuals expression package: PropertiesFunctionsModel.
package com.ralnoro.workspace.visuals.expression;

import com.ralnoro.workspace.WAdminResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The function categories of the expression builder. A resource bundle lists them under
 * "<prefix>Categories" (comma separated); an XML file lists them as Category elements with a
 * Name attribute and Function children.
 */
public class PropertiesFunctionsModel
{
    private List m_lCategories = new ArrayList();

    public void load(WAdminResource bundle, String sPrefix)
    {
        String sKey = sPrefix + "Categories"; //$NON-NLS-1$
        String sList = bundle.getString(sKey);
        if (sList == null || sList.equals(sKey))
            return;
        String[] a = sList.split(","); //$NON-NLS-1$
        for (int i = 0; i < a.length; i++)
            if (a[i].trim().length() > 0)
                category(a[i].trim());
    }

    public void loadXML(InputStream in) throws IOException
    {
        Document doc;
        try
        {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        catch (ParserConfigurationException | SAXException ex)
        {
            throw new IOException(ex.getMessage(), ex);
        }
        NodeList nodes = doc.getElementsByTagName("Category"); //$NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element el = (Element) nodes.item(i);
            Category cat = category(el.getAttribute("Name")); //$NON-NLS-1$
            NodeList funcs = el.getElementsByTagName("Function"); //$NON-NLS-1$
            for (int j = 0; j < funcs.getLength(); j++)
            {
                Element f = (Element) funcs.item(j);
                cat.getFunctions().add(new UserDefinedFunction(f.getAttribute("Name"), f.getAttribute("DisplayName"))); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    public Category[] getCategories()
    {
        return (Category[]) m_lCategories.toArray(new Category[m_lCategories.size()]);
    }

    private Category category(String sName)
    {
        for (int i = 0; i < m_lCategories.size(); i++)
            if (((Category) m_lCategories.get(i)).getName().equals(sName))
                return (Category) m_lCategories.get(i);
        Category cat = new Category(sName);
        m_lCategories.add(cat);
        return cat;
    }
}
