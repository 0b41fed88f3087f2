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
 * Model to represent properties for browse jobs
 *
 */
public class BrowseJobPropertiesModel extends BrowsePropertiesModel {

     /**
     * Bundle that will hold onto resources for this class
     */
    private static WAdminResource bundle = WAdminResource.getBundle(BrowseJobPropertiesModel.class);

     /**
      * Must equal the number of indexes assigned in initializePropertyIndexes (0 through 12), or
      * the property arrays will be too short or leave a slot unset.
      */
     protected static final int JOB_PROPERTIES_COUNT = 13;

     /**
     * The value for TablesLoaded
     */
    protected int m_iTablesLoaded;// this is populated separately

    // cache some stuff so we don't have to keep regenerating it when
    // populates happen
    private static String s_strTemplate = null;
    private static List s_lAttributes = null;
    /**
     * Create the model for the specified job
     *
     * @param job : The browse job object
     */
    public BrowseJobPropertiesModel(SimpleBrowseObject job) {
        super(job);
    }

    /**
     * Find out which index each property goes to
     */
    protected void initializePropertyIndexes() {
        // Indexes fix display order; Tables Loaded sits at 4 right after Checked Out By, so every
        // base property after it is shifted up by one.
        m_iName = 0;
        m_iDescription = 1;
        m_iFolderLocation = 2;
        m_iCheckedOutBy = 3;
        m_iTablesLoaded = 4;
        m_iLastModifiedBy = 5;
        m_iDateUpdated = 6;
        m_iDateCreated = 7;
        m_iDateArchived = 8;
        m_iArchiveName = 9;
        m_iLogicalType = 10;
        m_iMetadataID = 11;
        m_iUsageVersion = 12;
    }    
    
    /**
     * Find out The number of property
     */
    public int getNumberOfProperties() {
        return JOB_PROPERTIES_COUNT;
    }

    /**
     * Returns the xml template to use to populate
     * additional attributes...we need to override this to return the transformations stuff
     */
    protected String getPopulateTemplate() {
        // The suffix is built once per class and shared by all instances, since it never depends
        // on the job being shown.
        if (s_strTemplate == null) {
            StringBuffer template = new StringBuffer();
            template.append("<ClassifierMap><ClassifierTargets/></ClassifierMap>");
            template.append("<Select><ClassifierTargets/></Select>");
            template.append("<SyncStep><Transformations/></SyncStep>");
            template.append("<TransformationActivity><Steps/></TransformationActivity>");
            template.append("<TransformationStep><Transformations/></TransformationStep>");
            s_strTemplate = template.toString();
        }
        // The job-specific suffix is appended to the base template, so the base template must be
        // able to stand in front of extra element selections.
        return super.getPopulateTemplate() + s_strTemplate;
    }

    /**
     * Return the list of attributes to populate...Needs to return the job activities
     * to fill in the transformations
     * @return The list of attributes
     */
    protected List getPopulateAttributes() {
        // The list is cached statically after the first call, so whatever the superclass returns
        // then is frozen for every later instance of this class.
        if (s_lAttributes == null) {
            s_lAttributes = new ArrayList();
            s_lAttributes.addAll(super.getPopulateAttributes());
            // JobActivities is the starting point of the walk in loadPropertyValues; without it
            // the Tables Loaded value would always be empty.
            s_lAttributes.add("JobActivities");
        }
        return s_lAttributes;
    }

    /**
     * Initialize the tables loaded property
     */
    protected void initializeProperties() {
        super.initializeProperties();
        // Label only; the value stays null until loadPropertyValues fills the same index.
        setProperty(m_iTablesLoaded, bundle.getString("JobPropertiesModel.TablesLoaded.txt") , null, getDefaultRenderer());
    }

    /**
     * Load the properties for this browse object
     */
    public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException {
        // Base values are loaded first so this class only adds the Tables Loaded slot to an
        // already filled array.
        super.loadPropertyValues();

        BrowseMetadataInterface browse = m_browseObject.getBrowseObject();
        // Walks JobActivities, then Steps, then Transformations, then ClassifierTargets; a null
        // list or null entry at any level is skipped rather than treated as an error.
        List alActivities = (List) browse.get("JobActivities"); //$NON-NLS-1$
        ArrayList tableNames = new ArrayList(); //$NON-NLS-1$
        if (alActivities != null) {
            for (int i = 0; i < alActivities.size(); i++) {
                BrowseMetadataInterface activity = (BrowseMetadataInterface) alActivities.get(i);
                if (activity != null) {
                    List alSteps = (List) activity.get("Steps"); //$NON-NLS-1$
                    if (alSteps != null) {
                        for (int j = 0; j < alSteps.size(); j++) {
                            BrowseMetadataInterface step = (BrowseMetadataInterface) alSteps.get(j);
                            if (step != null) {
                                List alTransformations = (List) step.get("Transformations"); //$NON-NLS-1$
                                if (alTransformations != null) {
                                    for (int k = 0; k < alTransformations.size(); k++) {
                                        BrowseMetadataInterface cmap = (BrowseMetadataInterface) alTransformations.get(k);
                                        // Only ClassifierMap transformations are read; Select and
                                        // SyncStep entries requested by the template are not
                                        // examined here.
                                        if ("ClassifierMap".equals(cmap.getNativeType())) {
                                            List alTargets = (List) cmap.get("ClassifierTargets");
                                            if (alTargets != null) {
                                                for (int m = 0; m < alTargets.size(); m++) {
                                                    BrowseMetadataInterface cm = (BrowseMetadataInterface) alTargets.get(m);
                                                    // Only physical and external tables are listed; a
                                                    // table reached by two maps is added twice, since
                                                    // duplicates are not removed.
                                                    if (cm != null && (cm.getNativeType().equals("PhysicalTable") || cm.getNativeType().equals("ExternalTable"))) {
                                                        tableNames.add(cm.getName());
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no matching tables this stores whatever createCommaDelimitedString makes of an
        // empty list.
        m_aTempValues[m_iTablesLoaded] = createCommaDelimitedString(tableNames);
    }
}
