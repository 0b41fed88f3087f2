// Stand-in for the ETL job models: GeneratedTransformTemplate, the data ports that a generated transform's step template lays out, and the table on each.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IGeneratedTransformPort;
import com.ralnoro.etl.models.job.IGeneratedTransformTemplate;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GeneratedTransformTemplate extends BaseObject implements IGeneratedTransformTemplate
{
    private final List<IGeneratedTransformPort> m_sources = new ArrayList<IGeneratedTransformPort>();
    private final List<IGeneratedTransformPort> m_targets = new ArrayList<IGeneratedTransformPort>();
    private boolean m_bSourcesOpen;
    private boolean m_bTargetsOpen;
    private final java.util.Map m_options = new java.util.LinkedHashMap();

    /**
     * The ports of the step XML's template: an INPUT AssociationProperty is a source port, an
     * OUTPUT one a target port, named by its Name, its macro the part of its PartnerName before
     * the colon (the default template, PartnerName DEFAULT, is no port of its own); a Maximum other
     * than 1 (0 is no limit) leaves room for more ports. The tables of the lists stand on the ports
     * in their order. The options are those of the XML's property sets, with their defaults.
     */
    public GeneratedTransformTemplate(String sStepXML, List sources, List targets)
    {
        super(null, null);
        try {
            org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(sStepXML)));
            NodeList opts = doc.getElementsByTagName("SetProperties"); //$NON-NLS-1$
            for (int i = 0; i < opts.getLength(); i++)
                for (org.w3c.dom.Node n = opts.item(i).getFirstChild(); n != null; n = n.getNextSibling())
                    if (n instanceof Element && "Property".equals(n.getNodeName())) //$NON-NLS-1$
                        m_options.put(((Element) n).getAttribute("PropertyName"), ((Element) n).getAttribute("DefaultValue")); //$NON-NLS-1$ //$NON-NLS-2$
            NodeList props = doc.getElementsByTagName("AssociationProperty"); //$NON-NLS-1$
            for (int i = 0; i < props.getLength(); i++) {
                Element prop = (Element) props.item(i);
                boolean bSource = !"OUTPUT".equals(prop.getAttribute("MetadataType")); //$NON-NLS-1$ //$NON-NLS-2$
                String sPartner = prop.getAttribute("PartnerName").trim(); //$NON-NLS-1$
                if (!"DEFAULT".equals(sPartner)) // the default template ('...') stands for the ports that may be added //$NON-NLS-1$
                    (bSource ? m_sources : m_targets).add(new Port(prop.getAttribute("Name"), sPartner.contains(":") ? sPartner.substring(0, sPartner.indexOf(':')) : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (!"1".equals(prop.getAttribute("Maximum"))) { //$NON-NLS-1$ //$NON-NLS-2$
                    if (bSource)
                        m_bSourcesOpen = true;
                    else
                        m_bTargetsOpen = true;
                }
            }
        }
        catch (ParserConfigurationException | SAXException | IOException e) {
            throw new ServerException(e.getMessage(), e);
        }
        place(sources, true);
        place(targets, false);
    }

    /** The options that the property sets of the step XML define, by name, with their default values. */
    public java.util.Map getOptions()
    {
        return m_options;
    }

    private void place(List tables, boolean bSource)
    {
        for (Object table : tables) {
            IGeneratedTransformPort port = getNextAvailablePort(bSource);
            if (port != null && table instanceof IPhysicalTable)
                port.setTable((IPhysicalTable) table);
        }
    }

    public boolean canPortBeAdded(boolean bSource)
    {
        return bSource ? m_bSourcesOpen : m_bTargetsOpen;
    }

    public int findInSourcePorts(IPhysicalTable table)
    {
        return find(m_sources, table);
    }

    public int findInTargetPorts(IPhysicalTable table)
    {
        return find(m_targets, table);
    }

    private static int find(List<IGeneratedTransformPort> ports, IPhysicalTable table)
    {
        for (int i = 0; i < ports.size(); i++)
            if (ports.get(i).getTable() == table)
                return i;
        return -1;
    }

    /** The first source (or target) port with no table on it; null when all have one. */
    public IGeneratedTransformPort getNextAvailablePort(boolean bSource)
    {
        for (IGeneratedTransformPort port : bSource ? m_sources : m_targets)
            if (port.getTable() == null)
                return port;
        return null;
    }

    public int getNumberTimesTableUsedInSources(IPhysicalTable table)
    {
        return count(m_sources, table);
    }

    public int getNumberTimesTableUsedInTargets(IPhysicalTable table)
    {
        return count(m_targets, table);
    }

    private static int count(List<IGeneratedTransformPort> ports, IPhysicalTable table)
    {
        int n = 0;
        for (IGeneratedTransformPort port : ports)
            if (port.getTable() == table)
                n++;
        return n;
    }

    public IGeneratedTransformPort[] getSourcePorts()
    {
        return m_sources.toArray(new IGeneratedTransformPort[0]);
    }

    public IGeneratedTransformPort[] getTargetPorts()
    {
        return m_targets.toArray(new IGeneratedTransformPort[0]);
    }

    /** A port of the template: its name, its macro and the table on it. */
    private static class Port extends BaseObject implements IGeneratedTransformPort
    {
        private final String m_sMacro;
        private IPhysicalTable m_table;

        Port(String sName, String sMacro)
        {
            super(null, null);
            put("Name", sName); //$NON-NLS-1$
            m_sMacro = sMacro;
        }

        public String getMacro() { return m_sMacro; }
        public IPhysicalTable getTable() { return m_table; }
        public void setTable(IPhysicalTable table) { m_table = table; }
    }
}
