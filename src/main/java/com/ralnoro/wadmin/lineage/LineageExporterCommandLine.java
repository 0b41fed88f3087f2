/*
 * Reads a manifest of metadata paths, collects lineage for the jobs those paths name, and writes
 * the serialized result to a file, optionally pushing it to a web service. main fixes the order:
 * parse the options, initialize the metadata and workspace connections, validate, resolve each
 * manifest line, then call serializeAndWrite once. processParentPath resolves a line by listing
 * its parent folder and matching the last segment, first as a literal folder or job name and then
 * as a regular expression. processPath walks a folder's contents. Both use getChildren and hand
 * jobs to the one LineageExporterWorker, which holds the lineage until it is serialized. Fatal
 * errors exit with 99, and a static return code collects flags for paths that were not found.
 */
package com.ralnoro.wadmin.lineage;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.promotion.AbstractPromotionDriver;
import com.ralnoro.metadata.promotion.RB;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.impl.JobImpl;
import com.ralnoro.metadata.remote.impl.TreeImpl;
import com.ralnoro.scheduler.api.servers.IWorkspaceServer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.text.Message;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.ParseException;

/**
 * The fields _options, _commandLine, _help and _server used below are not declared here and come
 * from AbstractPromotionDriver, whose parse, initialize and validateSetup are also called.
 */
public class LineageExporterCommandLine extends AbstractPromotionDriver
{
   // resource bundle for externalized strings
   private static WAdminResource m_bundle = new WAdminResource(LineageExporterCommandLine.class);
   
	private String m_metaMachine;
	private String m_metaPort;
	private String m_metaUser;
	private String m_metaPassword;
	private String m_serverUser;
	private String m_serverPassword;
	private String m_serverMachine;
	/**
	 * parse sets this to 0 when the serverport option is absent.
	 */
	private int m_serverPort;
   /**
    * Static because the static main reads it after parse has filled it in through the instance.
    */
   private static String m_manifestFile;
   private IWorkspace m_workspace;
	private String m_webUsername;
	private String m_webPassword;
	private String m_webURL;
	private Date m_selectedDate;
	private String m_outputFile;
	private boolean m_writeLocal = true;
	private boolean m_pushToWeb = false;
   private static String LINE_SEPARATOR = m_bundle.getString("LineageExporterCommandLine.LineSeparator.txt");
 	/**
 	 * Each single character of this bundle string is tested against a path's last segment; if any
 	 * one occurs, processParentPath also treats the segment as a regular expression.
 	 */
 	private static String REGEX_CHARS = m_bundle.getString("LineageExporterCommandLine.RegexChars.txt");
	/**
	 * Return code built by OR-ing flags. getChildren sets bit 4 for each path it cannot find, and
	 * main ORs in the base driver's code before exiting with it.
	 */
	private static int m_rc = 0;
	/**
	 * Holds the lineage of every job passed to getLineageFor until serializeAndWrite asks for the
	 * serialized result.
	 */
	private LineageExporterWorker m_worker;
	private ObjectConverter m_conv;

	/**
	 * Private constructor. Use the one below.
	 *
	 */
	private LineageExporterCommandLine()
	{
		this.setLogFilePrefix("LineageExporterCommandLine");
		
      m_worker = new LineageExporterWorker();
      // Called once at construction, so the worker is ready before main processes any manifest
      // path.
      m_worker.initializeWorkers();
	      
      m_conv = ObjectConverter.getInstance();
	}

	/**
	 * Constructor used by the main entry point. The command line
	 * arguments are parsed later by parse().
	 * 
	 * @param args
	 */
	public LineageExporterCommandLine(String[] args)
	{
		this();
	}
	
	/**
	 * Override to initialize the MdFactory.
	 * 
	 * @throws RemoteException 
	 * @throws LogicalTypeException 
	 * @throws ServiceException 
	 */
	@Override
	public void initialize() throws ServiceException, LogicalTypeException, RemoteException
	{
		// Let base-class handle initialization
		super.initialize();
		
		// Now use convenience-layer to setup connection
		IWorkspaceServer iworkserver = null;
		
		try 
		{
			MdFactory factory = new MdFactoryImpl();
			factory.makeOMRConnection(m_metaMachine, m_metaPort, m_metaUser, m_metaPassword);
			
			// Built with a null context and the fixed identifier string as written. If this block
			// throws, the process has already exited, so iworkserver is set when the next block
			// runs.
			iworkserver = new IWorkspaceServer((ServerContext)null, "440196D4-90F0-11D0-9F41-00A024BB830C", m_serverMachine, m_serverPort);
		} 
		catch (Exception e) 
		{
			Workspace.getDefaultLogger().error(m_bundle.getString("LineageExporterCommandLine.MetadataInitError.txt"), e);
			System.exit(99);
		}
		try 
		{
			m_workspace = null;
			// When makeConnection returns false, m_workspace stays null and execution continues;
			// only an exception ends the process here.
			if (iworkserver.makeConnection(m_serverUser, m_serverPassword))
			{
				m_workspace = iworkserver.getWorkspace();
			}
		}
		catch (Exception e) 
		{
			Workspace.getDefaultLogger().error(m_bundle.getString("LineageExporterCommandLine.WorkspaceInitError.txt"), e);
			System.exit(99);
		}
	}

	/**
	 * Main entry-point for the command-line lineage exporter.
	 * 
	 * @param args
	 *            command-line args as defined in LineageExporterOptions
	 */
	public static void main( String args[] )
	{
		m_rc = 0;
		LineageExporterCommandLine exporter = new LineageExporterCommandLine(args);
		try
		{
			// parse must run before initialize because the connection settings come from the
			// options; all paths must be processed before serializeAndWrite because the worker
			// accumulates lineage across them.
			exporter.parse(args);
			exporter.initialize();
			
			exporter.validateSetup();

			// Process each path listed in the manifest file; a trailing " -r" means recursive.
			String[] paths = exporter.readFromLocalFile(m_manifestFile);
			for (int i = 0; i < paths.length; i++)
			{
				// For example, the line "/Jobs/Load -r" becomes path "/Jobs/Load" with recursion,
				// while "/Jobs/Load" is used trimmed and without recursion.
				if (paths[i].contains(" -r"))
				{
					exporter.processParentPath(exporter._server, paths[i].substring(0,paths[i].lastIndexOf(" -r")).trim(), true);
				}
				else
				{
					exporter.processParentPath(exporter._server, paths[i].trim(), false);
				}
			}

			exporter.serializeAndWrite();
			exporter.getLogger().info(m_bundle.getString("LineageExporterCommandLine.ExecutionCompleteTag.txt"));

		}
		catch( Exception e )
		{
			e.printStackTrace();
			exporter.getLogger().error(m_bundle.getString("LineageExporterCommandLine.GenericErrorExportingJobs.txt"), e);
			System.exit(99);
		}

		// Bit 4 set by getChildren survives here, so a run with an unfound path exits non-zero
		// even when everything else succeeded.
		m_rc |= exporter.getReturnCode();
		System.exit(m_rc);

	}
	
	/**
	 * Called once, after every manifest line has fed the worker, so the output holds the lineage
	 * of all of them.
	 */
	private void serializeAndWrite()
	{
		String serializedLineage = m_worker.getSerializedLineage();
		try 
		{
	      Workspace.getDefaultLogger().info(m_bundle.getString("LineageExporterCommandLine.WritingFile.txt") + " " + m_outputFile);
			// Write and push failures are logged and end the process with a non-zero exit code.
			if (m_writeLocal)
	      {
	        	m_worker.writeLocalFile(m_outputFile, serializedLineage, m_pushToWeb);
	      }
			else
	      {
	        	m_worker.writeRemoteFile(m_outputFile, serializedLineage, m_pushToWeb);
	      }
			if (m_pushToWeb)
			{
			   Workspace.getDefaultLogger().info(m_bundle.getString("LineageExporterCommandLine.PushingToWeb.txt"));
			   // The web push sends the compressed file that the write step recorded; a failed
			   // push ends the process with a non-zero exit code.
			   if (m_worker.pushFileToWebService(m_worker.getCompressedFilePath(), m_pushToWeb, m_webUsername, m_webPassword, m_webURL) != LineageExporterWorker.WEB_STATUS_OKAY)
			   {
			      Workspace.getDefaultLogger().error(m_bundle.getString("LineageExporterWorker.Errors.PushToWeb.txt"));
			      System.exit(99);
			   }
			}
		} 
		catch (Exception e)
		{
	      Workspace.getDefaultLogger().error(m_bundle.getString("LineageExporterWorker.Errors.FileWriteError.txt"), e);
	      System.exit(99);
		}
	}

	/**
	 * Parses the arguments as provided on the command-line.
	 * 
	 * @throws ParseException
	 * @throws MissingOptionException
	 */
	@Override
	protected void parse( String[] args ) throws ParseException, MissingOptionException
	{
		// Setup Options first
		_options = new LineageExporterOptions();
		
		// With null or empty args, only _help is set; super.parse is skipped and every field,
		// including m_manifestFile, keeps its default.
		if ( args != null && args.length != 0 )
		{		
			super.parse(args);
				
			// Group all metadata server properties together
			m_metaMachine = _commandLine.getOptionValue("host");
			m_metaPort = _commandLine.getOptionValue("port");
			m_metaUser = _commandLine.getOptionValue("metauser");
			m_metaPassword = _commandLine.getOptionValue("metapass");
			m_manifestFile = _commandLine.getOptionValue("manifest");
			
			m_serverUser = _commandLine.getOptionValue("user");
			m_serverPassword = _commandLine.getOptionValue("password");

			m_serverMachine = _commandLine.getOptionValue("servermachine");
			// Integer.parseInt throws NumberFormatException on a non-numeric port; main catches it
			// and exits with 99.
			m_serverPort = (_commandLine.getOptionValue("serverport") != null) ? Integer.parseInt(_commandLine.getOptionValue("serverport")) : 0;
			
			m_webUsername = _commandLine.getOptionValue("webusername");
			m_webPassword = _commandLine.getOptionValue("webpassword");
			m_webURL = _commandLine.getOptionValue("weburl");
			
			if (_commandLine.hasOption("date"))
			{
				// Convert string to date format
				DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				Date date = null;
				try
				{
					date = df.parse(_commandLine.getOptionValue("date"));
				}
				catch (java.text.ParseException pe)
				{
					Workspace.getDefaultLogger().error("Invalid date format",pe);
				}
				// On a parse failure date is still null, so lineage is then requested with a null
				// date, the same as when the option is absent.
				m_selectedDate = date;
			}
			m_outputFile = _commandLine.getOptionValue("outputfile");
			if (_commandLine.hasOption("pushtoweb")) 
			{
				// Only the value "true", in any case, enables the push; any other value turns it
				// off.
				if (_commandLine.getOptionValue("pushtoweb").equalsIgnoreCase("true"))
				{
					m_pushToWeb = true;
				}
				else
				{
					m_pushToWeb = false;
				}
			}
			else m_pushToWeb = false;
		}
		else
		{
			_help = true;
		}
	}

	/**
	 * On a read error, the error is logged and the process exits. The return in finally
	 * also drops any other exception thrown while reading.
	 */
	private String[] readFromLocalFile(String inFile)
	{
		ArrayList lines = new ArrayList();

	   BufferedReader br;
	   String curLine;
	   try
		{
			br = new BufferedReader(new FileReader(new File(inFile)));
	   
		   while ((curLine = br.readLine()) != null)
		   {
		   	lines.add(curLine);
		   }
		   br.close();
		}
		catch (IOException ioe)
		{
	      Workspace.getDefaultLogger().error(m_bundle.getString("LineageExporterCommandLine.FileReadError.txt"), ioe);
	      System.exit(99);
		}
		finally
		{
			return (String[])lines.toArray(new String[lines.size()]);
		}
	
	}

   private void processParentPath(ServerInterface server, String path, boolean recursive) throws ServiceException, RemoteException
   {
   	// Keeps everything up to and including the last slash: "/Jobs/Load" gives "/Jobs/", whose
   	// children are searched for "Load".
   	String parentPath = path.substring(0, (path.lastIndexOf("/")+1));
		
		List lChildren = getChildren(server, parentPath);
		
      if (lChildren != null)
      {	
	      for (Iterator iterator = lChildren.iterator(); iterator.hasNext();)
	      {
	         Object child = (Object) iterator.next();
	         if (child instanceof Folder)
	         {
	         	Folder folder = (Folder) child;
	         	TreeImpl treeNode = (TreeImpl)folder.getRepositoryEntity();
					String name = treeNode.getName();
					// The folder name must equal the text after the last slash exactly; other
					// folders fall through to the next child.
					if (!(name.equals(path.substring(path.lastIndexOf("/")+1))))
					{
						//This isn't the one I'm looking for.
						continue;
					}
	         	String metadataID = treeNode.getFQID();// Return the MetadataID
               Workspace.getDefaultLogger().info( m_bundle.getString("LineageExporterCommandLine.FolderTag.txt") + name + ":" + metadataID);
	         	// A matching folder is walked as a whole by processPath, with the same recursion
	         	// flag.
	         	processPath(server, path, recursive);
	         }
	         else if (child instanceof Metadata)
	         {
	         	Metadata md = (Metadata)child;
	         	if (md.getRepositoryEntity() instanceof JobImpl) 
	         	{
	         		JobImpl job = (JobImpl)md.getRepositoryEntity();
	         		String name = job.getName();
					if (!(name.equals(path.substring(path.lastIndexOf("/")+1))))
					{
						//This isn't the one I'm looking for.
						continue;
					}
			         String metadataID = job.getFQID();// Return the MetadataID
	         		Workspace.getDefaultLogger().info( m_bundle.getString("LineageExporterCommandLine.ProcessingTag.txt") + name + ":" + metadataID);
	
	         		m_worker.getLineageFor(m_conv.convertToSimpleObject(job), m_selectedDate);
	         		
	         		// With recursion, each folder beside the job is searched for a job of the same
	         		// name: for "/Jobs/Load" and a sibling folder "Daily", the next path is
	         		// "/Jobs/Daily/Load".
	         		if (recursive)
	         		{
	      	         for (Iterator iterator1 = lChildren.iterator(); iterator1.hasNext();)
	      	         {
	      	            Object child1 = (Object) iterator1.next();
	      	            if (child1 instanceof Folder)
	      	            {
	      	            	Folder folder = (Folder) child1;
	      	            	TreeImpl treeNode = (TreeImpl)folder.getRepositoryEntity();
	      	   				String innerName = treeNode.getName();
	      	   				String newPath = path.substring(0,path.lastIndexOf("/")+1) + innerName + "/" + name;
			         	    Workspace.getDefaultLogger().info(m_bundle.getString("LineageExporterCommandLine.FolderTag.txt") + name + ":" + metadataID);
	      	   				this.processParentPath(server, newPath, recursive);
	      	            }
	      	         }
	         		}
	         	}
	         	else
	         	{
	         		continue;
	         	}
	         }
	         else
	         {
	         	continue;
	         }
	         // Stops the literal search at the first matching child; non-matching children reach a
	         // continue before this line.
	         break;
	      }
	      
	      // Check if this is a pattern match instead.
	      boolean bRegex = false;
	      // The pattern check runs after the literal search whatever its outcome, so a segment can
	      // be handled both ways.
	      String regexString = path.substring(path.lastIndexOf("/")+1);
	      for (int i=0; i<REGEX_CHARS.length(); i++)
	      {
	      	if (regexString.contains(REGEX_CHARS.substring(i,i+1)))
	      	{
	      		bRegex = true;
	      		break;
	      	}
	      }
	      
	      if (bRegex)
	      {
	      	// An invalid pattern makes Pattern.compile throw PatternSyntaxException, which reaches
	      	// main and exits with 99.
	      	Pattern p = Pattern.compile(regexString);
		      for (Iterator iterator = lChildren.iterator(); iterator.hasNext();)
		      {
		         Object child = (Object) iterator.next();
		         if (child instanceof Metadata)
		         {
	         		Metadata md = (Metadata)child;
	         		if (md.getRepositoryEntity() instanceof JobImpl) 
	         		{
		         		JobImpl job = (JobImpl)md.getRepositoryEntity();
		         		String name = job.getName();
				        Matcher matcher = p.matcher(name);
				        
				        // matches() needs the whole job name to fit: "Load.*" matches "LoadDaily"
				        // but not "PreLoad".
				        if (matcher.matches())
				        {
			         		String metadataID = job.getFQID();// Return the MetadataID
		         		   Workspace.getDefaultLogger().info( m_bundle.getString("LineageExporterCommandLine.ProcessingTag.txt") + name + ":" + metadataID);
		            		
		         		   m_worker.getLineageFor(m_conv.convertToSimpleObject(job), m_selectedDate);
				        }
	         		}
	         		else if (recursive && (child instanceof Folder))
	         		{
	         			Folder folder = (Folder) child;
	         			TreeImpl treeNode = (TreeImpl)folder.getRepositoryEntity();
	         			String metadataID = treeNode.getFQID();// Return the MetadataID
	         			String name = treeNode.getName();
	         			// Keeps the pattern as the last segment under the folder's name:
	         			// "/Jobs/Load.*" with folder "Daily" gives "/Jobs/Daily/Load.*".
	         			String newPath = path.substring(0,path.lastIndexOf("/"))+ "/" + name + "/" + regexString;
	         		   Workspace.getDefaultLogger().info(m_bundle.getString("LineageExporterCommandLine.FolderTag.txt") + name + ":" + metadataID);
   				      processParentPath(server, newPath, recursive);
	         		}
		         }
		      }	      	
	      }
      }
   }

   private void processPath(ServerInterface server, String path, boolean recursive) throws ServiceException, RemoteException
   {

		if (path == null) {
			// A null path has no folder to list, so it is reported as a ServiceException to the
			// caller.
			throw new ServiceException(RB.getStringResource("BatchExporter.NoObjects.txt"));
		}
		List lChildren = getChildren(server, path);
		// A null list means getChildren has already logged the path and set bit 4, so nothing is
		// processed.
		if (lChildren != null)
		{
			for( int j = 0; j < lChildren.size(); j++ )
			{
				Object child = lChildren.get(j);
				if ((child instanceof Folder)) 
				{
					Folder folder = (Folder)child;
					TreeImpl treeNode = (TreeImpl)folder.getRepositoryEntity();
					String metadataID = treeNode.getFQID();// Return the MetadataID
					String name = treeNode.getName();
	            Workspace.getDefaultLogger().info(m_bundle.getString("LineageExporterCommandLine.FolderTag.txt") + name + ":" + metadataID);
	            
	            // Child paths are built by appending the folder name: "/Jobs" with subfolder
	            // "Daily" gives "/Jobs/Daily".
	            String newPath = path + "/" + name; 
	            // Without recursion, subfolders are only logged and their contents are skipped.
	            if (recursive)
	            {
					this.processPath(server, newPath, recursive);				
	            }
				} 
				else if ((child instanceof Metadata)) 
				{
					Metadata md = (Metadata)child;
					// Only metadata whose repository entity is a JobImpl gets lineage; other
					// metadata children are ignored.
					if (md.getRepositoryEntity() instanceof JobImpl) 
					{
						JobImpl job = (JobImpl)md.getRepositoryEntity();
						String metadataID = job.getFQID();// Return the MetadataID
						String name = job.getName();
						
						Workspace.getDefaultLogger().info( m_bundle.getString("LineageExporterCommandLine.ProcessingTag.txt") + name + ":" + metadataID);
						m_worker.getLineageFor(m_conv.convertToSimpleObject(job), m_selectedDate);
					}
				}
			}
		}
   }
   
   private List getChildren(ServerInterface server, String path) throws ServiceException, RemoteException
   {
		PathUrl url = PathUrl.newPathUrlFromAbsolutePath(server, path);
		// A path that carries no type is looked up as a folder, using the simple class name of
		// Folder.
		if (url.getType() == null) {
			url.setType(Folder.class.getSimpleName());
		}
		
		MetadataInterface mi = server.getObjectByPath(url);
		
		// A path the server cannot resolve does not stop the run; it is logged, flagged in the
		// return code and reported as null so callers skip it.
		if (mi == null)
		{
			Workspace.getDefaultLogger().warn(Message.format(RB.getResources(),"BatchExporter.ObjectNotFound.fmt.txt",path));
			// flag the missing object in the return code
			m_rc |= 4;
			return null;
		}
	 
		// The object found is cast to FolderInterface, so a path that names a job rather than a
		// folder raises ClassCastException, which ends the run through main's handler.
		return ((FolderInterface)mi).getChildren();
   }
   
}
