package com.ralnoro.wadmin.lineage;

import com.ralnoro.metadata.logical.batch.BatchDriverOptions;
import com.ralnoro.workspace.WAdminResource;

import org.apache.commons.cli.Option;

/**
 * Sub-class of BatchDriverOptions that defines the command-line
 * options of the lineage exporter.
 * 
 */
public class LineageExporterOptions extends BatchDriverOptions
{

	private static final long serialVersionUID = 1979196953043038865L;
	// resource bundle for externalized strings
	private static WAdminResource m_bundle = new WAdminResource(LineageExporterOptions.class);

	// OPTION KEYS
	/**
	 * Key value for the metadata user-id option.
	 */
	public static final String OPTION_METAUSER = "metauser";
	
	/**
	 * Key value for the metadata password option.
	 */
	public static final String OPTION_METAPASSWORD = "metapass";
	
	/**
	 * Key value for the workspace server machine option.
	 */
	public static final String OPTION_SERVERMACHINE = "servermachine";
	
	/**
	 * Key value for the workspace server port option.
	 */
	public static final String OPTION_SERVERPORT = "serverport";
	
	/**
	 * Key value for the manifest file option.
	 */
	public static final String OPTION_MANIFEST = "manifest";
	
	/**
	 * Key value for the output file option.
	 */
	public static final String OPTION_OUTPUTFILE = "outputfile";
	
	/**
	 * Key value for the date option of the code.
	 */
	public static final String OPTION_DATE = "date";
	/**
	 * Key value for the push to web service option of the code.
	 */
	public static final String OPTION_PUSHTOWEB = "pushtoweb";
	/**
	 * Key value for the web service user name.
	 */
	public static final String OPTION_WEBUSERNAME = "webusername";
	/**
	 * Key value for the web service password.
	 */
	public static final String OPTION_WEBPASSWORD = "webpassword";
	/**
	 * Key value for the web service url.
	 */
	public static final String OPTION_WEBURL = "weburl";

	/**
	 * Short option keys must be unique, because each Option is built with only its short key.
	 * Required options that are missing make the command-line parser raise MissingOptionException.
	 */
	protected LineageExporterOptions()
	{
		// Note: Unique short-keys and long-keys!
		
		Option option = new Option(OPTION_METAUSER,true,m_bundle.getString("LineageExporterOptions.MetaUser.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.MetaUser.ArgName.notrans"));
		option.setRequired(true);
		addOption(option);

		option = new Option(OPTION_METAPASSWORD,true,m_bundle.getString("LineageExporterOptions.MetaPass.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.MetaPass.ArgName.notrans"));
		option.setRequired(true);
		addOption(option);

		option = new Option(OPTION_SERVERMACHINE,true,m_bundle.getString("LineageExporterOptions.ServerMachine.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.ServerMachine.ArgName.notrans"));
		option.setRequired(true);
		addOption(option);

		// The server port is required here, so the zero fallback in parse does not apply to a
		// normal run.
		option = new Option(OPTION_SERVERPORT ,true,m_bundle.getString("LineageExporterOptions.ServerPort.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.ServerPort.ArgName.notrans"));
		option.setRequired(true);
		addOption(option);

		option = new Option(OPTION_MANIFEST ,true,m_bundle.getString("LineageExporterOptions.Manifest.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.Manifest.ArgName.notrans"));
		option.setRequired(true);
		addOption(option);
		
		// Optional. The value must be in dd-MMM-yyyy form, as expected by the parser.
		option = new Option(OPTION_DATE,true,m_bundle.getString("LineageExporterOptions.Date.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.Date.ArgName.notrans"));
		option.setRequired(false);
		addOption(option);
		
		option = new Option(OPTION_OUTPUTFILE ,true,m_bundle.getString("LineageExporterOptions.OutputFile.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.OutputFile.ArgName.notrans"));
		option.setRequired(true);
		addOption(option);

		// Optional. Takes a value, and only "true" enables the web push; when this is set, the web
		// user name, password and URL options are the ones used.
		option = new Option(OPTION_PUSHTOWEB ,true,m_bundle.getString("LineageExporterOptions.PushToWeb.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.PushToWeb.ArgName.notrans"));
		option.setRequired(false);
		addOption(option);
		
		option = new Option(OPTION_WEBUSERNAME,true,m_bundle.getString("LineageExporterOptions.WebUsername.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.WebUsername.ArgName.notrans"));
		option.setRequired(false);
		addOption(option);
		
		option = new Option(OPTION_WEBPASSWORD,true,m_bundle.getString("LineageExporterOptions.WebPassword.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.WebPassword.ArgName.notrans"));
		option.setRequired(false);
		addOption(option);
		
		option = new Option(OPTION_WEBURL,true,m_bundle.getString("LineageExporterOptions.WebURL.Desc.txt"));
		option.setArgName(m_bundle.getString("LineageExporterOptions.WebURL.ArgName.notrans"));
		option.setRequired(false);
		addOption(option);
	}
}
