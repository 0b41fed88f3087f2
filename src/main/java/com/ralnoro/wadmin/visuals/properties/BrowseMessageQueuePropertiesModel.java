package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Model to represent a transformation properties
 *
 */
public class BrowseMessageQueuePropertiesModel extends BrowsePropertiesModel {

    /**
     * Bundle that will hold onto resources for this class
     */
    private static WAdminResource bundle = WAdminResource.getBundle(BrowseMessageQueuePropertiesModel.class);

    /**
     * Must equal the number of indexes assigned in initializePropertyIndexes (0 through 13).
     */
    protected static final int TRANSFORMATION_PROPERTIES_COUNT = 14;

    protected final static int TRANSFORMATION_TYPE_OTHER = 0;    
    protected final static int TRANSFORMATION_TYPE_WSMQ = 1;
    protected final static int TRANSFORMATION_TYPE_MSMQ = 2;
    
    /**
     * The value for Transformation Type
     */
    protected int m_iType;// this is populated separately
    
    /**
     * The value for Queue Manager Names
     */
    protected int m_iQueueManager;// this is populated separately        
    
    /**
     * Keeps its default of 0, TRANSFORMATION_TYPE_OTHER, unless setTransformationType recognizes
     * the deployed component.
     */
    int iTransformationType;
    String m_QueueManagerName;
    // cache some stuff so we don't have to keep regenerating it when
    // populates happen
    private static List s_lAttributes = null;

    
    /**
     * Create the model for a transformation
     *
     * @param transformation - the transformation to represent
     */
    public BrowseMessageQueuePropertiesModel(SimpleBrowseObject transformation) {
        super(transformation);
    }

    /**
     * Find out which index each property goes to
     */
    protected void initializePropertyIndexes() {
        m_iName = 0;
        m_iDescription = 1;
        m_iFolderLocation = 2;
        m_iCheckedOutBy = 3;
        // Type and Queue Manager take slots 4 and 5, shifting the remaining base properties up by
        // two.
        m_iType = 4;
        m_iQueueManager = 5;
        m_iLastModifiedBy = 6;
        m_iDateUpdated = 7;
        m_iDateCreated = 8;
        m_iDateArchived = 9;
        m_iArchiveName = 10;
        m_iLogicalType = 11;
        m_iMetadataID = 12;
        m_iUsageVersion = 13;
    }    
    
    /**
     * Find out The number of property
     */
    public int getNumberOfProperties() {
        return TRANSFORMATION_PROPERTIES_COUNT;
    }

    
    /**
     * @return The list of attributes
     */
    protected List getPopulateAttributes() {
        if (s_lAttributes == null) {
            s_lAttributes = new ArrayList();
            s_lAttributes.addAll(super.getPopulateAttributes());
            // DeployedComponents must be populated for setTransformationType to find the queue's
            // class identifier.
            s_lAttributes.add("DeployedComponents");
        }
        return s_lAttributes;
    }
    
    /**
     * Initialize the transformation properties
     */
    protected void initializeProperties() {
        super.initializeProperties();

        setProperty(m_iType, bundle.getString("TransformationPropertiesModel.QueueType.txt") , null, getDefaultRenderer()); //$NON-NLS-1$

        setProperty(m_iQueueManager, bundle.getString("TransformationPropertiesModel.QueueManagerName.txt") , null, getDefaultRenderer()); //$NON-NLS-1$
    }

    /**
     * Load the properties for this browse object
     */
    public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException {
        super.loadPropertyValues();
        
        // Must run before the checks below, which read the fields it sets.
        setTransformationType();
        
        // For any other type both slots are left untouched, so they keep whatever value they
        // already held.
        if (iTransformationType == TRANSFORMATION_TYPE_WSMQ) {
            m_aTempValues[m_iType] = bundle.getString("TransformationPropertiesModel.WebsphereQueue.txt"); //$NON-NLS-1$
            m_aTempValues[m_iQueueManager] = m_QueueManagerName;
        }
        else if (iTransformationType == TRANSFORMATION_TYPE_MSMQ) {
            m_aTempValues[m_iType] = bundle.getString("TransformationPropertiesModel.MicrosoftQueue.txt"); //$NON-NLS-1$
            m_aTempValues[m_iQueueManager] = m_QueueManagerName;
        }
    }
        
    /**
     * Only the first deployed component is examined; with none, the type and queue manager name
     * keep their previous values.
     */
    private void setTransformationType() {
        
        BrowseMetadataInterface browse = m_browseObject.getBrowseObject();
        List alDC = null;
        
        alDC = (List) browse.get("DeployedComponents"); //$NON-NLS-1$
        BrowseMetadataInterface deployedComponent = null;
        if (alDC != null && alDC.size() > 0) {
            deployedComponent = (BrowseMetadataInterface) alDC.get(0); 
        }
        
        if (deployedComponent != null) {
            String classId = (String) deployedComponent.get("ClassIdentifier"); //$NON-NLS-1$                        
     
            // Matching ignores case, so "messagequeue.websphere" is also recognized.
            if ("MessageQueue.Websphere".compareToIgnoreCase(classId) == 0) {
                iTransformationType = TRANSFORMATION_TYPE_WSMQ;
                m_QueueManagerName = deployedComponent.getName(); //$NON-NLS-1$
            }
            
            else if ("MessageQueue.MSMQ".compareToIgnoreCase(classId) == 0) {
                iTransformationType = TRANSFORMATION_TYPE_MSMQ;
                m_QueueManagerName = deployedComponent.getName(); //$NON-NLS-1$
            }
        }
    }
}
