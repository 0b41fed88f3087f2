/*
 * Supplies the process designer with a mining-results transformation: its display name, icon,
 * category, drop targets and the XML templates used to create, copy and remove the step. Code
 * generation is handed to SasMiningResults. It also listens to process events so that deleting
 * such a step can offer to re-map outputs. onBeforeDelete and onDelete share state through
 * m_object and m_miningResult, so onBeforeDelete must see the objects first; onDelete then acts on
 * what it recorded and clears the flag.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.SasMiningResults;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.ProcessDetailEventListener;
import com.ralnoro.wadmin.pfd.ProcessEventListener;
import com.ralnoro.wadmin.plugins.StopAutomaticMappingInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

/**
 * This is the visual and editors class for the transform IFT_MININGRESULT.	
 */

public class MiningResults extends AbstractTransform implements TransformInterface,
									ClassifierMapUtilityInterface,
									ProcessDetailEventListener,
									ProcessEventListener,
									StopAutomaticMappingInterface,
									TransformViewInterface

{

    private String name = null;
    private String tooltip = null;
    private ImageIcon icon = null;
    private String category = null;
    /**
     * Job found by onBeforeDelete for the step being deleted; onDelete uses it to look up the open
     * designer view for that job. It is null when the step has no activity or the activity has no
     * job.
     */
    private CMetadata m_object;
	/**
	 * Set by onBeforeDelete when a deleted mining-results step has a predecessor dependency with
	 * at least one successor; read and cleared by onDelete.
	 */
	private boolean m_miningResult;
    
    /** The resource file for the class
     * 
     */
    private static WAdminResource bundle = WAdminResource.getBundle(MiningResults.class);

	/** Default Constructor.
	 */

	public MiningResults()
	{
		super();
		
		// Display strings and the icon are read from the class's resource bundle once per
		// instance, and the getters below return these cached values.
		name = bundle.getString("MiningResults.Name.txt");
		tooltip = bundle.getString("MiningResults.ToolTip.txt");
		icon = bundle.getImageIcon("MiningResults.Insert.image");
		category = bundle.getString("MiningResults.Category.txt");
	}

	
    /**
     * Get name.
     *
     * @return java.lang.String
     */
    public String getName()
    {
        return name;
    }    

    /**
     * Get icon.
     *
     * @return javax.swing.Icon
     */
    public Icon getIcon()
    {
        return icon;
    }
    
    /**
     * Get tooltip.
     *
     * @return java.lang.String
     */
    public String getToolTip()
    {
        return tooltip;
    }
    
    /**
     * Get category.
     *
     * @return java.lang.String
     */
    public String getCategory()
    {
        return category;
    }
    
    /**
     * Get xml for this transformation.
     *
     * @return java.lang.String
     */
    public String getXML()
    {
    	// Template for a new step: one input and one output association, each with Minimum and
    	// Maximum 1, and a single ClassifierMap whose TransformRole is MININGRESULT with one DATA
    	// work table as target. A Class property defaults to this class's name, and its SQLType
    	// attribute is the numeric value of Types.VARCHAR appended as text.
    	StringBuilder sbBuffer = new StringBuilder("");
		
		sbBuffer.append("<TransformationStep Name=\"").append(bundle.getString("MiningResults.TSName.txt")).append("\"")
		        .append(" TransformRole=\"").append("com.ralnoro.wadmin.visuals.MiningResults").append("\">")
		        .append("<UsingPrototype><Prototype Name=\"").append("PFDTEMPLATE").append("\" ")
	                .append("><PrototypeProperties>")
  			    .append("<AssociationProperty Name=\"").append(bundle.getString("MiningResults.TemplateName.txt")).append("\" ")
                    .append("MetadataType=\"").append("INPUT").append("\" ")
                    .append("Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\" ")
                    .append("AssociationName=\"").append("ClassifierSources").append("\" ")
                    .append("Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")
                .append("<AssociationProperty Name=\"").append(bundle.getString("MiningResults.TemplateName.txt")).append("\" ")
                    .append("MetadataType=\"").append("OUTPUT").append("\" ")
                    .append("Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\" ")
                    .append("AssociationName=\"").append("ClassifierTargets").append("\" ")
                    .append("Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")
                .append("</PrototypeProperties></Prototype></UsingPrototype>")
                .append("<Transformations>")
                .append("<ClassifierMap Name=\"").append(bundle.getString("MiningResults.Name.txt")).append("\" ")
                    .append("TransformRole=\"").append("MININGRESULT").append("\" IsActive=\"1\">")
                    .append("<ClassifierTargets><WorkTable Name=\"").append(bundle.getString("MiningResults.WorkTableName.txt")).append("\" ")
                    .append("MemberType=\"").append("DATA").append("\" />")
                    .append("</ClassifierTargets></ClassifierMap></Transformations>")
                .append("<Properties>")
                // Class
                    .append("<Property Name=\"Class\" PropertyName=\"Class\" ")
                    .append("DefaultValue=\"com.ralnoro.wadmin.visuals.MiningResults\"><OwningType>")
                    .append("<PropertyType Name=\"String\" SQLType=\"").append(Types.VARCHAR).append("\" /></OwningType></Property>")
                .append("</Properties></TransformationStep>");
               
    	return sbBuffer.toString();
    		
		
    }

    /**
     * Valid targets to drop into.
     *
     * @return java.util.ArrayList
     */
	public ArrayList getValidDropTargets()
	{
		// The step can be dropped onto the canvas or into a template; the initial capacity matches
		// these two entries.
		ArrayList al = new ArrayList(2);
		
		al.add(TransformInterface.CANVAS);
		al.add(TransformInterface.TEMPLATE);
		
		return al;
	}

	public JInternalFrame displayProperties(CMetadata metadataObject)
	{
		// Opens the property view by its class name, loaded through this class's own class loader.
		return WsViewFactory.showPropertyView(metadataObject,
                                            "com.ralnoro.wadmin.visuals.MiningResultsTransformationStepView",
				                     getClass().getClassLoader()).getFrame();
	}
	
	public String getTransformClass()
	{
		// Builds the name from the runtime package, giving
		// "com.ralnoro.wadmin.visuals.MiningResults" here, the same string getXML writes as the
		// step's TransformRole.
		return this.getClass().getPackage().getName() + ".MiningResults";
	}

	/**
     * Get shape of the graphical icon which represents the transform.
	 */

    public int getShape()
    {
        return 3;

    }	
	
    /**
     * Get description.
     *
     * @return java.lang.String
     */
    
    public String getDescription()
    {
        return bundle.getString("MiningResults.description.txt");
    }	
    

    /**
     * Code generation for the ClassifierMap is passed unchanged to SasMiningResults, and its
     * exceptions propagate to the caller.
     */
    public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, java.rmi.RemoteException
	{
    	SasMiningResults.executeUtility(cgReq, iMeta);
	}
    
	/**
	 * Returns the first job of the step's first activity, or null when the step has no activity or
	 * that activity has no job.
	 */
	private static Job getJobFor(TransformationStep oTS)
	throws MdException, java.rmi.RemoteException
	{
		List lTAs = oTS.getActivities();
		if (lTAs.size() > 0)
        {
			TransformationActivity oTA = (TransformationActivity) lTAs.get(0);
			List lJobs = oTA.getJobs();
			if (lJobs.size() > 0) return (Job) lJobs.get(0);
		}
		return null;
	}

	public void onBeforeDelete(ChangeEvent e) 
	{
		// The event source is expected to be the list of objects about to be deleted; any other
		// kind of source is ignored.
		Object newValue = e.getSource();

		if(newValue instanceof ArrayList){
		
			ArrayList objects = (ArrayList) e.getSource();
					
			Iterator iter = objects.iterator();
					
			while(iter.hasNext())
			{
			    CMetadata metaobject = (CMetadata) iter.next();
			    // The first object that is not a TransformationStep ends the whole scan, so later
			    // objects in the list are not examined.
			    if (!(metaobject instanceof TransformationStep))
			        return;
				try
				{
					TransformationStep step = (TransformationStep)metaobject;
			        // Matches the role written by getXML,
			        // "com.ralnoro.wadmin.visuals.MiningResults"; the first step whose role lacks
			        // "MiningRes" also ends the scan.
			        if (step.getTransformRole().indexOf("MiningRes") != -1)
			        {
			            // m_object is overwritten for each matching step, so with several
			            // mining-results steps it holds the job of the last one.
			            m_object = getJobFor(step);
				        AssociationList lSPs = step.getPredecessorDependencies(false);
				        // The flag is set if any predecessor dependency has at least one
				        // successor. It is never cleared here, only in onDelete.
				        for (int i = 0; i < lSPs.size(); i++)
				        {
				            StepPrecedence iSP = (StepPrecedence) lSPs.get(i);
				            AssociationList lTargSteps = iSP.getSuccessors(false);
				            //only transformations after these, need to peform following
				            if (!lTargSteps.isEmpty())
				            	m_miningResult = true;
				        }
			        }
			        else
			            return;
				}
				catch(MdException ex)
				{
					// Metadata and remote errors are reported to the user, and the loop then goes
					// on to the next object.
					MessageUtil.displayMetadataExceptionMessage(ex,"Accessing");
				}
				catch(RemoteException ex)
				{
					Workspace.handleRemoteException(ex);
				}
			}
		}
	}
	
	public void onDelete(ChangeEvent e, CMetadata object)
	{
		//the deleted mining results step had successor steps
		if (m_miningResult)
		{
			// Looks for a designer view already showing the recorded job. When none is open, no
			// prompt appears, but the flag is still cleared below.
			WAPFDEditorOMAView m_omaView = (WAPFDEditorOMAView)WsViewFactory.findExistingView(m_object, WAPFDEditorOMAView.class.getName());
			if (m_omaView != null) //the process designer holding this job is still open
			{
				PFDPanel m_parentPanel = m_omaView.getPFDPanel();
				//popup a message asking if user wants job to be propagated for each output table
				int val = MessageUtil.displayMessage(
					bundle.getString("MiningResultsPropagateMessage.txt"),
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION);
				// On Yes, the panel is marked changed before mapAllOutputs runs, and a completion
				// message follows. On No, nothing is re-mapped.
				if (val == JOptionPane.YES_OPTION)
				{
					m_parentPanel.setDataChanged(true);
					m_parentPanel.mapAllOutputs();
					MessageUtil.displayMessage(bundle.getString("MiningResultsPropagateMessage.Complete.txt"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
			// Cleared whether or not the view was found, so the next deletion does not start from
			// this flag.
			m_miningResult = false;
		}
	}

	/**
	 * onAdd, onTemplateEvent and stateChanged take no action for this transform.
	 */
	public void onAdd(ChangeEvent e) {}
    public void onTemplateEvent(ChangeEvent e, CMetadata object) {}
    public void stateChanged(ChangeEvent e) {/* blank implementation*/}

	public String getCopyXML()
	{
		// Skeleton naming the parts of the step that are copied: prototype association properties,
		// extensions, notes, documents, compute locations, property groups, source code,
		// properties, the ClassifierMap with its work table and order-by clause, and the source
		// specifications.
		StringBuilder sbXML = new StringBuilder();
   
		sbXML.append("<TransformationStep>");
		sbXML.append("<UsingPrototype>");
		sbXML.append("<Prototype>");
		sbXML.append("<PrototypeProperties>");
		sbXML.append("<AssociationProperty/>");
		sbXML.append("</PrototypeProperties>");
		sbXML.append("</Prototype>");    
		sbXML.append("</UsingPrototype>");
		sbXML.append("<Extensions><Extension/></Extensions>");
		sbXML.append("<Notes/><Documents/>");
       
		sbXML.append("<ComputeLocations/>");
		sbXML.append("<PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup>");
   
		sbXML.append("<SourceCode><TextStore/></SourceCode>");
   
		sbXML.append("<Properties>");
		sbXML.append("<Property><OwningType><PropertyType/></OwningType></Property>");
		sbXML.append("</Properties>");
   
		sbXML.append("<Transformations>");
		// The ClassifierMap element is opened here and closed by the ClassifierMap end tag
		// below.
		sbXML.append("<ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets>");
		sbXML.append("<OrderByForSelect><OrderByClause/></OrderByForSelect>");
		sbXML.append("</ClassifierMap></Transformations>");
		sbXML.append("<SourceSpecifications/>");    
		sbXML.append("</TransformationStep>");
		
		return sbXML.toString();
	}

	/**
	 * Returns the template of associations that are removed along with this transform.
	*/
	public String getRemoveXML()
	{
		// Skeleton of the associations removed with the step. It reaches down to the source
		// feature maps of each column in the target work table and also covers both successor and
		// predecessor dependencies.
		StringBuilder sbXML = new StringBuilder();
        
		sbXML.append("<TransformationStep>");
      
		sbXML.append("<Extensions/>");
		sbXML.append("<UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>");
    
		sbXML.append("<SourceCode/>");
    
		sbXML.append("<SuccessorDependencies/>");
		sbXML.append("<PredecessorDependencies/>");
   
		sbXML.append("<Properties/>");
		sbXML.append("<PropertySets><PropertySet><Properties/></PropertySet></PropertySets>");
    
		sbXML.append("<Transformations><ClassifierMap><ClassifierTargets>");
		sbXML.append("<WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable>");
		sbXML.append("</ClassifierTargets></ClassifierMap></Transformations>");
      
		sbXML.append("<PropertySets/>");
      
		sbXML.append("<SourceSpecifications/>");
		sbXML.append("</TransformationStep>");

		return sbXML.toString();
	}
	/**
	 * Return the default target table type 
	 */
	public String getMemberTypeTargetDefault()
	{
		// New target tables default to the VIEW member type, and getNumberOfTargetViewsSupported
		// reports one target view.
		return "VIEW";
	}

	/** 
	 * This method returns an int that represents the number output of ViewTables
	 * the transform supports.
	 */
	public int getNumberOfTargetViewsSupported()
	{
		return 1;
	}
	
	/**
	 *	Returns value for the property of the related source table that should be used 
	 * 	as name for ViewTable supported by this transform.
	 */
	public String getViewPropertyName()
	{
		// No source-table property is named for the view, so null is returned.
		return null;
	}
	
    
}
