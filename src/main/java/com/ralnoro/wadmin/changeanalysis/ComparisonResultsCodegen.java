package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServerCodeException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Generates the SAS code of a comparison result: the housekeeping of its data sets, the
 * extraction of the source and target metadata, the comparison itself, the macros the
 * differences view reads through, the activity log and the deletion of the data sets.
 * <p>
 * All data sets live in the comparison library and end in the comparison identifier, a version
 * number kept per comparison GUID in the library's ETLS_IDS table; every run adds a version. The
 * source and target metadata are held in the same long form: objects (id, metadataType),
 * attributes (id, attribute, value) and associations (id, association, assocId, assocType).
 * The mapping stylesheets turn the OMI XML of each side into that form, as generic XML with the
 * tables OBJECTS, ATTRIBUTES and ASSOCIATIONS.
 */
public class ComparisonResultsCodegen {

    private static WAdminResource bundle = WAdminResource.getBundle(ComparisonResultsCodegen.class);

    /** Associations that tie an object to the object that owns it, child type first. */
    private static final String[][] OWNERS = { { "Column", "Columns", "PhysicalTable" },
        { "Index", "Indexes", "PhysicalTable" }, { "UniqueKey", "UniqueKeys", "PhysicalTable" },
        { "ForeignKey", "ForeignKeys", "PhysicalTable" },
        { "KeyAssociation", "KeyAssociations", "ForeignKey" } };

    private ComparisonResultsModel m_model;

    public ComparisonResultsCodegen( ComparisonResultsModel model ) {
        m_model = model;
    }

    /**
     * Returns the SQL that selects the latest identifier of the comparison.
     */
    public String getIdentifierSelectCode( ) {
        // Identifiers only grow, so max(id) is the latest version of this comparison.
        return "select max(id) from " + lib( ) + ".etls_ids where guid=" + quote( m_model.getGUID( ) ) + "\n";
    }

    /**
     * Returns the SQL that selects every identifier the comparison has data sets for.
     */
    public String getAllIndentifersSelectCode( ) {
        return "select id from " + lib( ) + ".etls_ids where guid=" + quote( m_model.getGUID( ) ) + "\n";
    }

    /**
     * Returns the SQL that selects the date and time of the last logged activity.
     */
    public String getLastUpdatedDateCode( ) {
        // The datetime20. format makes the result text rather than a number.
        return "select put(max(datetime), datetime20.) from " + lib( ) + ".etls_activity where guid="
                + quote( m_model.getGUID( ) ) + "\n";
    }

    /**
     * Returns the code that registers a new identifier for the comparison and prepares its data
     * sets. A recompare carries the applied and removed states of the last version forward; with
     * overwrite set it drops the data sets of the earlier versions instead.
     */
    public String getHouseKeepingCode( boolean isRecompare ) {
        // Overwrite applies only to a recompare; a first comparison never drops anything.
        boolean bOverwrite = isRecompare && m_model.isRecompareOverwriteData( );
        StringBuffer code = new StringBuffer( );
        code.append( "%let etls_lib=" ).append( lib( ) ).append( ";\n" );
        code.append( "%let etls_guid=" ).append( m_model.getGUID( ) ).append( ";\n" );
        code.append( getDeleteTablesMacro( ) );
        code.append( "%macro etls_housekeeping;\n" );
        code.append( "   %local etls_prev;\n" );
        code.append( "   %let etls_prev=0;\n" );
        // On first use in a library, an empty etls_ids is created so the selects below always have
        // a table to read.
        code.append( "   %if not %sysfunc(exist(&etls_lib..etls_ids)) %then %do;\n" );
        code.append( "      data &etls_lib..etls_ids; length guid $64 id 8; stop; run;\n" );
        code.append( "   %end;\n" );
        code.append( "   proc sql noprint;\n" );
        // etls_prev is this comparison's latest identifier, or 0 when it has none yet.
        code.append( "      select coalesce(max(id), 0) into :etls_prev from &etls_lib..etls_ids where guid=\"&etls_guid\";\n" );
        // The new identifier is one above the largest of any comparison in the library, not per
        // GUID, so data set names never collide. With ids 1 and 2 for one GUID and 3 for another,
        // the next run of either gets 4.
        code.append( "      select coalesce(max(id), 0) + 1 into :etls_tblid from &etls_lib..etls_ids;\n" );
        code.append( "      insert into &etls_lib..etls_ids values(\"&etls_guid\", &etls_tblid);\n" );
        code.append( "   quit;\n" );
        // INTO right-aligns numbers with leading blanks. %left strips them so names like
        // etls_allobjects4 form without a gap.
        code.append( "   %let etls_prev=%left(&etls_prev);\n" );
        code.append( "   %let etls_tblid=%left(&etls_tblid);\n" );
        // etls_prevstate always exists, empty unless it is filled below, so the left join in
        // getComparisonCode works in every mode.
        code.append( "   data work.etls_prevstate; length id $17 state $1; stop; run;\n" );
        if ( isRecompare && !bOverwrite ) {
            // Only non-blank states are carried forward, and only if the previous version's data
            // set still exists.
            code.append( "   %if &etls_prev > 0 and %sysfunc(exist(&etls_lib..etls_allobjects&etls_prev)) %then %do;\n" );
            code.append( "      data work.etls_prevstate; set &etls_lib..etls_allobjects&etls_prev(keep=id state where=(state ne ' ')); run;\n" );
            code.append( "   %end;\n" );
        }
        if ( bOverwrite ) {
            // Overwriting drops every earlier version of this comparison.
            code.append( "   %local etls_old etls_i;\n" );
            code.append( "   %let etls_old=;\n" );
            code.append( "   proc sql noprint;\n" );
            // The identifier just inserted is excluded, so only the earlier versions are dropped.
            code.append( "      select id into :etls_old separated by ' ' from &etls_lib..etls_ids\n" );
            code.append( "         where guid=\"&etls_guid\" and id ne &etls_tblid;\n" );
            code.append( "   quit;\n" );
            // countw of an empty list is 0, so the loop does not run when there are no earlier
            // versions.
            code.append( "   %do etls_i=1 %to %sysfunc(countw(&etls_old, %str( )));\n" );
            // etls_deleteTables also removes the identifier from etls_ids.
            code.append( "      %etls_deleteTables(%scan(&etls_old, &etls_i));\n" );
            code.append( "   %end;\n" );
        }
        code.append( "%mend etls_housekeeping;\n" );
        // etls_tblid is declared global before the macro runs, so the INTO inside it sets the
        // global. Otherwise it would set a local that vanishes when the macro ends.
        code.append( "%global etls_tblid;\n" );
        code.append( "%etls_housekeeping;\n" );
        // false: etls_tblid was just set above, so no lookup is needed.
        code.append( getVariablesCode( false ) );
        return code.toString( );
    }

    /**
     * Returns the code that turns the source OMI XML into the source data sets.
     */
    public String getSourceExtractCode( ) throws ComparisonResultsException {
        // The mapping stylesheet must already be in the library path, or the proc xsl step would
        // have no stylesheet.
        if ( !m_model.hasSourceXSLMappingBeenMoved( ) ) {
            throw new ComparisonResultsException( bundle.formatString( "ComparisonResultsCodegen.NoMapping.fmt",
                    ComparisonResultsModel.SOURCETOCAMAPFILE ) );
        }
        StringBuffer code = new StringBuffer( );
        code.append( getTransformCode( m_model.getSourceOMIXMLFileName( ),
                ComparisonResultsModel.SOURCETOCAMAPFILE, "s" ) );
        // The custom dictionary names the target object a source object stands for.
        code.append( "data &etls_lib..etls_custom&etls_tblid;\n" );
        code.append( "   length metadataType $32 sourceName targetName $256;\n" );
        // The custom data set is always created, and it stays empty when no dictionary file is
        // used. The joins in getComparisonCode therefore always find it.
        if ( m_model.useCustomDictionary( ) && m_model.getCustomExternalFormatFileName( ) != null ) {
            // Each dictionary row holds three delimited fields: metadata type, source name and
            // target name. The delimiter defaults to a comma.
            code.append( "   infile " ).append( quote( m_model.getCustomExternalFormatFileName( ) ) )
                .append( " dlm=" ).append( quote( delimiter( ) ) ).append( " dsd truncover;\n" );
            code.append( "   input metadataType $ sourceName $ targetName $;\n" );
        }
        else {
            code.append( "   stop;\n" );
        }
        code.append( "run;\n" );
        return code.toString( );
    }

    /**
     * Returns the code that reads the target location's tables from the metadata server and
     * turns them into the target data sets.
     */
    public String getTargetExtractCode( ) throws ComparisonResultsException, MdException,
            RemoteException, WsAppServerCodeException {
        if ( !m_model.hasTargetXSLMappingBeenMoved( ) ) {
            throw new ComparisonResultsException( bundle.formatString( "ComparisonResultsCodegen.NoMapping.fmt",
                    m_model.isSASLibraryTargetLocation( ) ? ComparisonResultsModel.TARGETTOCAMAPFILE
                            : ComparisonResultsModel.DBTARGETTOCAMAPFILE ) );
        }
        // For each type, the template names the associations the request follows: tables of the
        // library or schema, then their columns, indexes, keys, package and extensions.
        String template = "<Templates><SASLibrary><Tables/></SASLibrary><DatabaseSchema><Tables/></DatabaseSchema>"
                + "<PhysicalTable><Columns/><Indexes/><UniqueKeys/><ForeignKeys/><TablePackage/><Extensions/></PhysicalTable>"
                + "<Column><Extensions/></Column><Index><Columns/></Index><UniqueKey><KeyedColumns/></UniqueKey>"
                + "<ForeignKey><KeyedColumns/><PartnerUniqueKey/><KeyAssociations/></ForeignKey>"
                + "<KeyAssociation><UniqueKeyColumn/><ForeignKeyColumn/></KeyAssociation></Templates>";
        // A library target sends one GetMetadata; a database target sends one per schema. All of
        // them go in a single Multiple_Requests.
        StringBuffer request = new StringBuffer( "<Multiple_Requests>" );
        if ( m_model.isSASLibraryTargetLocation( ) ) {
            request.append( getMetadataRequest( "SASLibrary", m_model.getTargetLocation( ).getFQID( ), template ) );
        }
        else {
            List schemas = m_model.getDatabaseSchemaObjects( );
            for ( int i = 0; i < schemas.size( ); i++ ) {
                request.append( getMetadataRequest( "DatabaseSchema",
                        ( ( DatabaseSchema )schemas.get( i ) ).getFQID( ), template ) );
            }
        }
        request.append( "</Multiple_Requests>" );
        String fileName = m_model.getLibraryPath( )
                + m_model.getXMLFilename( ComparisonResultsModel.TARGETOMIFILENAME );
        // The target file name is recorded on the model now, before the generated code has run.
        m_model.setTargetOMIXMLFileName( fileName );

        StringBuffer code = new StringBuffer( );
        // Credentials are only set when a user name is given; the password is optional.
        if ( m_model.getMetadataUserName( ) != null ) {
            code.append( "options metauser=" ).append( quote( m_model.getMetadataUserName( ) ) );
            if ( m_model.getMetadataPassword( ) != null ) {
                code.append( " metapass=" ).append( quote( m_model.getMetadataPassword( ) ) );
            }
            code.append( ";\n" );
        }
        code.append( "filename etlsreq temp;\n" );
        code.append( "data _null_;\n" );
        code.append( "   file etlsreq;\n" );
        // The request is put in single quotes so that & and % in the XML are not resolved as macro
        // triggers.
        code.append( "   put " ).append( singleQuote( request.toString( ) ) ).append( ";\n" );
        code.append( "run;\n" );
        code.append( "proc metadata in=etlsreq out=" ).append( quote( fileName ) ).append( " header=none;\n" );
        code.append( "run;\n" );
        code.append( "filename etlsreq clear;\n" );
        code.append( getTransformCode( fileName, m_model.isSASLibraryTargetLocation( )
                ? ComparisonResultsModel.TARGETTOCAMAPFILE : ComparisonResultsModel.DBTARGETTOCAMAPFILE, "t" ) );
        return code.toString( );
    }

    /**
     * Returns the code that compares the source and target data sets. Source and target objects
     * are matched by type, owner and name (SASTableName, SASColumnName, IndexName, else Name),
     * after the custom dictionary has renamed the source names it lists. A matched object keeps
     * the target id, any other its own; the location is B for both sides, S for the source only
     * and T for the target only.
     */
    public String getComparisonCode( ) {
        StringBuffer code = new StringBuffer( );
        // etls_keys builds, for one side, a row per compared object: its id, type, matching name
        // and owner id.
        code.append( "%macro etls_keys(side);\n" );
        code.append( "   proc sql;\n" );
        code.append( "      create table work.etls_&side.key as\n" );
        // On the source side, a dictionary target name replaces the object's own name. On the
        // target side the join condition "&side"='s' is false, so no name is replaced.
        code.append( "      select o.id, o.metadataType, coalesce(c.targetName, a.value) as mname length=256,\n" );
        // parentid stays blank for tables, and for owned objects whose owner association is not
        // found.
        code.append( "             p.id as parentid length=17\n" );
        code.append( "      from &etls_lib..etls_&side.obj&etls_tblid o\n" );
        code.append( "      left join &etls_lib..etls_&side.att&etls_tblid a on a.id=o.id and a.attribute=\n" );
        code.append( "         case o.metadataType when 'PhysicalTable' then 'SASTableName' when 'Column' then 'SASColumnName'\n" );
        code.append( "            when 'Index' then 'IndexName' else 'Name' end\n" );
        code.append( "      left join &etls_lib..etls_custom&etls_tblid c on \"&side\"='s' and c.metadataType=o.metadataType\n" );
        code.append( "         and %etls_cmp(c.sourceName)=%etls_cmp(a.value)\n" );
        code.append( "      left join (select a.id, a.association, a.assocId, w.metadataType as ownerType\n" );
        code.append( "         from &etls_lib..etls_&side.asn&etls_tblid a inner join &etls_lib..etls_&side.obj&etls_tblid w on w.id=a.id) p\n" );
        code.append( "         on p.assocId=o.id and (" );
        // Each OWNERS row gives child type, association on the owner and owner type. Only the
        // first condition is written without " or ".
        for ( int i = 0; i < OWNERS.length; i++ ) {
            code.append( i == 0 ? "\n" : " or\n" );
            code.append( "         (o.metadataType='" ).append( OWNERS[i][0] ).append( "' and p.association='" )
                .append( OWNERS[i][1] ).append( "' and p.ownerType='" ).append( OWNERS[i][2] ).append( "')" );
        }
        code.append( ")\n" );
        // Only tables and the child types in OWNERS are keyed; other objects, such as schemas or
        // extensions, are never matched. A new OWNERS row must also be added to the
        // etls_matchOwned calls and to the association list in etls_propagate, which are written
        // out by hand.
        code.append( "      where o.metadataType in ('PhysicalTable'" );
        for ( int i = 0; i < OWNERS.length; i++ ) {
            code.append( ", '" ).append( OWNERS[i][0] ).append( "'" );
        }
        code.append( ");\n" );
        code.append( "   quit;\n" );
        code.append( "%mend etls_keys;\n" );
        code.append( "%macro etls_cmp(value);\n" );
        // caseSensitive comes from getVariablesCode. With 0, values are compared upper-cased.
        code.append( "   %if &caseSensitive %then %do;strip(&value)%end; %else %do;upcase(strip(&value))%end;\n" );
        code.append( "%mend etls_cmp;\n" );
        // etls_cmp is defined after etls_keys but before these calls. That is enough, because
        // macro calls inside a macro resolve only when it runs.
        code.append( "%etls_keys(s);\n" );
        code.append( "%etls_keys(t);\n" );
        // Duplicate names under one owner keep the objects from being matched.
        code.append( "proc sql;\n" );
        code.append( "   create table &etls_lib..etls_duplicates&etls_tblid as\n" );
        code.append( "   select metadataType, mname as name, id from work.etls_skey\n" );
        // Rows are grouped by owner, so the same column name under two tables is not a duplicate.
        code.append( "   group by metadataType, parentid, %etls_cmp(mname) having count(*) > 1\n" );
        code.append( "   order by metadataType, name;\n" );
        // Tables match by name; owned objects by name within matched owners.
        code.append( "   create table &etls_lib..etls_idmap&etls_tblid as\n" );
        code.append( "   select s.id as srcid length=17, t.id as tgtid length=17, coalesce(s.metadataType, t.metadataType) as metadataType length=32\n" );
        code.append( "   from (select * from work.etls_skey where metadataType='PhysicalTable') s\n" );
        code.append( "   full join (select * from work.etls_tkey where metadataType='PhysicalTable') t\n" );
        // The full join keeps unmatched tables, with the id of the missing side blank.
        code.append( "   on %etls_cmp(s.mname)=%etls_cmp(t.mname);\n" );
        code.append( "quit;\n" );
        code.append( "%macro etls_matchOwned(types);\n" );
        code.append( "   proc sql;\n" );
        code.append( "      create table work.etls_pairs as\n" );
        code.append( "      select s.id as srcid, t.id as tgtid, s.metadataType from work.etls_skey s, work.etls_tkey t,\n" );
        code.append( "         &etls_lib..etls_idmap&etls_tblid m\n" );
        // An owned object matches only when its owner pair is already in etls_idmap. The
        // KeyAssociation call therefore has to come after the ForeignKey pairs are inserted.
        code.append( "      where s.metadataType in (&types) and t.metadataType=s.metadataType and m.srcid=s.parentid\n" );
        code.append( "         and m.tgtid=t.parentid and %etls_cmp(s.mname)=%etls_cmp(t.mname);\n" );
        code.append( "      insert into &etls_lib..etls_idmap&etls_tblid select * from work.etls_pairs;\n" );
        code.append( "      insert into &etls_lib..etls_idmap&etls_tblid\n" );
        // Unmatched objects get a blank id on the other side. This includes objects whose owner
        // did not match.
        code.append( "         select id, '', metadataType from work.etls_skey\n" );
        code.append( "         where metadataType in (&types) and id not in (select srcid from work.etls_pairs);\n" );
        code.append( "      insert into &etls_lib..etls_idmap&etls_tblid\n" );
        code.append( "         select '', id, metadataType from work.etls_tkey\n" );
        code.append( "         where metadataType in (&types) and id not in (select tgtid from work.etls_pairs);\n" );
        code.append( "   quit;\n" );
        code.append( "%mend etls_matchOwned;\n" );
        // This order matters: key associations depend on foreign key pairs made by this first
        // call.
        code.append( "%etls_matchOwned(%str('Column', 'Index', 'UniqueKey', 'ForeignKey'));\n" );
        code.append( "%etls_matchOwned(%str('KeyAssociation'));\n" );
        code.append( "data &etls_lib..etls_idmap&etls_tblid;\n" );
        code.append( "   set &etls_lib..etls_idmap&etls_tblid;\n" );
        code.append( "   length id $17 location $1;\n" );
        code.append( "   if srcid ne ' ' and tgtid ne ' ' then location='B';\n" );
        code.append( "   else if srcid ne ' ' then location='S';\n" );
        code.append( "   else location='T';\n" );
        // A matched object takes the target id. With srcid A and tgtid B, the id is B and the
        // location is B.
        code.append( "   id=coalescec(tgtid, srcid);\n" );
        code.append( "run;\n" );
        code.append( "proc sql;\n" );
        // Attribute values of both sides, one row per object and attribute.
        code.append( "   create table work.etls_attkeys as\n" );
        // The union removes duplicate (id, attribute) pairs, so each attribute appears once per
        // compared object.
        code.append( "      select m.id, a.attribute from &etls_lib..etls_idmap&etls_tblid m, &etls_lib..etls_satt&etls_tblid a where a.id=m.srcid\n" );
        code.append( "      union\n" );
        code.append( "      select m.id, a.attribute from &etls_lib..etls_idmap&etls_tblid m, &etls_lib..etls_tatt&etls_tblid a where a.id=m.tgtid;\n" );
        code.append( "   create table &etls_lib..etls_allatts&etls_tblid as\n" );
        // An attribute missing on one side becomes blank, so it differs from any non-blank value
        // on the other side.
        code.append( "   select k.id, m.metadataType, k.attribute, coalesce(s.value, '') as srcvalue length=1024,\n" );
        code.append( "          coalesce(t.value, '') as tgtvalue length=1024\n" );
        code.append( "   from work.etls_attkeys k\n" );
        code.append( "   inner join &etls_lib..etls_idmap&etls_tblid m on m.id=k.id\n" );
        code.append( "   left join &etls_lib..etls_satt&etls_tblid s on s.id=m.srcid and s.attribute=k.attribute\n" );
        code.append( "   left join &etls_lib..etls_tatt&etls_tblid t on t.id=m.tgtid and t.attribute=k.attribute;\n" );
        // Association members of both sides, by their compared id where they have one.
        code.append( "   create table work.etls_asnsides as\n" );
        // Members are mapped to their compared id, so the same member on both sides groups into
        // one row. Members outside etls_idmap keep their raw id and only pair up if the raw ids
        // are equal.
        code.append( "      select m.id, a.association, coalesce(am.id, a.assocId) as assocId length=17, a.assocType, 'S' as side\n" );
        code.append( "      from &etls_lib..etls_idmap&etls_tblid m inner join &etls_lib..etls_sasn&etls_tblid a on a.id=m.srcid\n" );
        // The condition srcid ne ' ' keeps target-only rows, whose srcid is blank, from matching
        // any member.
        code.append( "      left join &etls_lib..etls_idmap&etls_tblid am on am.srcid=a.assocId and am.srcid ne ' '\n" );
        code.append( "      union all\n" );
        code.append( "      select m.id, a.association, coalesce(am.id, a.assocId) as assocId length=17, a.assocType, 'T' as side\n" );
        code.append( "      from &etls_lib..etls_idmap&etls_tblid m inner join &etls_lib..etls_tasn&etls_tblid a on a.id=m.tgtid\n" );
        code.append( "      left join &etls_lib..etls_idmap&etls_tblid am on am.tgtid=a.assocId and am.tgtid ne ' ';\n" );
        code.append( "   create table &etls_lib..etls_allasns&etls_tblid as\n" );
        code.append( "   select id, association, assocId, max(assocType) as assocType length=32,\n" );
        code.append( "          case when count(distinct side)=2 then 'B' else max(side) end as location length=1\n" );
        code.append( "   from work.etls_asnsides group by id, association, assocId;\n" );
        // An object changed when it is on one side only, an attribute differs, or an association
        // member is on one side only.
        code.append( "   create table work.etls_changed as\n" );
        code.append( "      select id from &etls_lib..etls_idmap&etls_tblid where location ne 'B'\n" );
        code.append( "      union select id from &etls_lib..etls_allatts&etls_tblid where %etls_cmp(srcvalue) ne %etls_cmp(tgtvalue)\n" );
        code.append( "      union select id from &etls_lib..etls_allasns&etls_tblid where location ne 'B';\n" );
        code.append( "quit;\n" );
        // A changed object changes its owner: key associations their key, the rest their table.
        code.append( "%macro etls_propagate;\n" );
        // Two passes cover the deepest chain. A changed key association marks its foreign key in
        // pass 1, and that foreign key marks its table in pass 2. A deeper chain would need more
        // passes.
        code.append( "   %do etls_pass=1 %to 2;\n" );
        code.append( "      proc sql;\n" );
        code.append( "         create table work.etls_owners as select distinct a.id from &etls_lib..etls_allasns&etls_tblid a\n" );
        code.append( "         where a.association in ('Columns', 'Indexes', 'UniqueKeys', 'ForeignKeys', 'KeyAssociations')\n" );
        code.append( "            and a.assocId in (select id from work.etls_changed)\n" );
        code.append( "            and a.id in (select id from &etls_lib..etls_idmap&etls_tblid where metadataType in ('PhysicalTable', 'ForeignKey'));\n" );
        // not in keeps each id in etls_changed at most once.
        code.append( "         insert into work.etls_changed select id from work.etls_owners where id not in (select id from work.etls_changed);\n" );
        code.append( "      quit;\n" );
        code.append( "   %end;\n" );
        code.append( "%mend etls_propagate;\n" );
        code.append( "%etls_propagate;\n" );
        code.append( "proc sql;\n" );
        code.append( "   create table &etls_lib..etls_comparedobjects&etls_tblid as\n" );
        code.append( "   select m.id, m.metadataType, m.location,\n" );
        code.append( "          case when m.id in (select id from work.etls_changed) then 'T' else 'F' end as Changed length=1\n" );
        code.append( "   from &etls_lib..etls_idmap&etls_tblid m;\n" );
        // All objects with their apply state; code is T for an object that is the same on both
        // sides, so that delta-only lists leave it out.
        code.append( "   create table &etls_lib..etls_allobjects&etls_tblid as\n" );
        code.append( "   select c.location, c.metadataType, c.id length=17,\n" );
        // code is the inverse of Changed: T means the object is the same on both sides.
        code.append( "          case c.Changed when 'T' then 'F' else 'T' end as code length=1,\n" );
        code.append( "          coalesce(p.state, ' ') as state length=1\n" );
        // States carry over by id. Since matched objects take the target id, a state survives as
        // long as the object's id stays the same between runs.
        code.append( "   from &etls_lib..etls_comparedobjects&etls_tblid c left join work.etls_prevstate p on p.id=c.id;\n" );
        // The unique index requires exactly one row per id in etls_comparedobjects.
        code.append( "   create unique index id on &etls_lib..etls_allobjects&etls_tblid(id);\n" );
        // The library of each source table; a table with none goes to the target location.
        code.append( "   create table &etls_lib..etls_srctables&etls_tblid as\n" );
        // A source table with no TablePackage goes to the target location. If the target location
        // cannot be read, that value is blank.
        code.append( "   select m.id as table_id, coalesce(a.assocId, " ).append( quote( targetLocationId( ) ) )
            .append( ") as SASLibrary_ID length=17\n" );
        code.append( "   from &etls_lib..etls_idmap&etls_tblid m\n" );
        code.append( "   left join &etls_lib..etls_sasn&etls_tblid a on a.id=m.srcid and a.association='TablePackage'\n" );
        // Only tables that exist on the source side are listed.
        code.append( "   where m.metadataType='PhysicalTable' and m.srcid ne ' ';\n" );
        code.append( "   create table &etls_lib..etls_srcschema&etls_tblid as\n" );
        code.append( "   select distinct a.value as schemaname length=256 from &etls_lib..etls_sobj&etls_tblid o, &etls_lib..etls_satt&etls_tblid a\n" );
        code.append( "   where o.metadataType='DatabaseSchema' and a.id=o.id and a.attribute='SchemaName';\n" );
        // The extensions of source objects, by the compared id of the object they belong to.
        code.append( "   create table &etls_lib..etls_sextension&etls_tblid as\n" );
        // An extension refers to its owner's compared id when the owner was compared, and to the
        // raw source id otherwise.
        code.append( "   select o.id as ext_id, n.value as name length=256, coalesce(m.id, w.assocId) as obj_ref length=17,\n" );
        code.append( "          v.value as value length=1024\n" );
        code.append( "   from &etls_lib..etls_sobj&etls_tblid o\n" );
        code.append( "   inner join &etls_lib..etls_sasn&etls_tblid w on w.id=o.id and w.association='OwningObject'\n" );
        code.append( "   left join &etls_lib..etls_idmap&etls_tblid m on m.srcid=w.assocId and m.srcid ne ' '\n" );
        code.append( "   left join &etls_lib..etls_satt&etls_tblid n on n.id=o.id and n.attribute='Name'\n" );
        code.append( "   left join &etls_lib..etls_satt&etls_tblid v on v.id=o.id and v.attribute='Value'\n" );
        code.append( "   where o.metadataType='Extension';\n" );
        code.append( "quit;\n" );
        if ( m_model.useCustomDictionary( ) && m_model.isAutoAddToCustom( )
                && m_model.getCustomExternalFormatFileName( ) != null ) {
            // New source objects are added to the dictionary under their own names.
            code.append( "proc sql;\n" );
            code.append( "   create table work.etls_newnames as select k.metadataType, k.mname from work.etls_skey k\n" );
            // Location S selects objects found on the source side only.
            code.append( "   where k.id in (select srcid from &etls_lib..etls_idmap&etls_tblid where location='S');\n" );
            code.append( "quit;\n" );
            code.append( "data _null_;\n" );
            code.append( "   set work.etls_newnames;\n" );
            // mod appends to the dictionary file instead of replacing it.
            code.append( "   file " ).append( quote( m_model.getCustomExternalFormatFileName( ) ) )
                .append( " dlm=" ).append( quote( delimiter( ) ) ).append( " dsd mod;\n" );
            // The name is written as both source and target, so later runs map the name to itself.
            code.append( "   put metadataType mname mname;\n" );
            code.append( "run;\n" );
        }
        return code.toString( );
    }

    /**
     * Returns the macro variables and macros the differences view reads the comparison through:
     * %getAttributes, %hasAssociationChanged and %getAssociations, and the activity log macro.
     */
    public String getDiffViewerSASMacros( ) {
        StringBuffer code = new StringBuffer( );
        code.append( "%let etls_lib=" ).append( lib( ) ).append( ";\n" );
        code.append( "%let etls_guid=" ).append( m_model.getGUID( ) ).append( ";\n" );
        // true: etls_tblid is looked up as the latest identifier of the GUID.
        code.append( getVariablesCode( true ) );
        code.append( "%macro getAttributes(fqid, type, case);\n" );
        code.append( "   proc sql;\n" );
        code.append( "      create table work.etls_atts&etls_tblid as select attribute, srcvalue, tgtvalue\n" );
        // Callers must quote as each macro expects. Here fqid must arrive quoted;
        // hasAssociationChanged quotes fqid but expects assoc quoted; getAssociations quotes both.
        code.append( "      from &etls_lib..etls_allatts&etls_tblid where id=&fqid and metadataType=\"&type\";\n" );
        code.append( "   quit;\n" );
        code.append( "%mend getAttributes;\n" );
        code.append( "%macro hasAssociationChanged(fqid, type, assoc);\n" );
        code.append( "   proc sql;\n" );
        code.append( "      create table work.etls_asnchg&etls_tblid as select assocId\n" );
        code.append( "      from &etls_lib..etls_allasns&etls_tblid where id=\"&fqid\" and association=&assoc and location ne 'B';\n" );
        code.append( "   quit;\n" );
        code.append( "%mend hasAssociationChanged;\n" );
        code.append( "%macro getAssociations(fqid, type, assoc);\n" );
        code.append( "   proc sql;\n" );
        code.append( "      create table work.etls_assns&etls_tblid as select location, assocType as metadataType, assocId as id\n" );
        code.append( "      from &etls_lib..etls_allasns&etls_tblid where id=\"&fqid\" and association=\"&assoc\";\n" );
        code.append( "   quit;\n" );
        code.append( "%mend getAssociations;\n" );
        code.append( getInsertIntoActivityTableMacro( ) );
        return code.toString( );
    }

    /**
     * Returns the code that replaces the ids listed in &dsWithNewIDs (OLD_ID, NEW_ID) in every
     * data set of the comparison, once the new objects exist in the repository.
     */
    public String substituteID( ) {
        // The caller must set &dsWithNewIDs to a data set with the columns OLD_ID and NEW_ID.
        StringBuffer code = new StringBuffer( );
        code.append( "%macro etls_substituteID(ds, col);\n" );
        // Data sets that do not exist for this identifier are skipped.
        code.append( "   %if %sysfunc(exist(" ).append( lib( ) ).append( ".&ds&etls_tblid)) %then %do;\n" );
        code.append( "      proc sql;\n" );
        code.append( "         update " ).append( lib( ) ).append( ".&ds&etls_tblid d\n" );
        // The where clause limits the update to rows holding an old id. Without it, the subquery
        // would set every other row's column to missing.
        code.append( "         set &col=(select NEW_ID from &dsWithNewIDs n where n.OLD_ID=d.&col)\n" );
        code.append( "         where &col in (select OLD_ID from &dsWithNewIDs);\n" );
        code.append( "      quit;\n" );
        code.append( "   %end;\n" );
        code.append( "%mend etls_substituteID;\n" );
        // These are the data sets and columns that hold compared ids. A new data set or column
        // that holds them must be added here.
        String[][] columns = { { "etls_allobjects", "id" }, { "etls_comparedobjects", "id" },
            { "etls_idmap", "id" }, { "etls_idmap", "srcid" }, { "etls_allatts", "id" },
            { "etls_allasns", "id" }, { "etls_allasns", "assocId" }, { "etls_srctables", "table_id" },
            { "etls_sextension", "obj_ref" } };
        for ( int i = 0; i < columns.length; i++ ) {
            code.append( "%etls_substituteID(" ).append( columns[i][0] ).append( ", " ).append( columns[i][1] ).append( ");\n" );
        }
        return code.toString( );
    }

    /**
     * Returns the macro that adds a record to the activity table, making the table first.
     */
    public String getInsertIntoActivityTableMacro( ) {
        StringBuffer code = new StringBuffer( );
        code.append( "%macro etls_logActivity(guid, activity, objid, objtype, objname, desc, parentid,\n" );
        code.append( "                        parenttype, parentname, user);\n" );
        // The table is created on first use, and the column lengths are fixed at that point.
        code.append( "   %if not %sysfunc(exist(" ).append( lib( ) ).append( ".etls_activity)) %then %do;\n" );
        code.append( "      data " ).append( lib( ) ).append( ".etls_activity;\n" );
        code.append( "         length guid $64 datetime 8 activity $16 objid $17 objtype $32 objname $256 desc $512\n" );
        code.append( "                parentid $17 parenttype $32 parentname $256 user $64;\n" );
        code.append( "         format datetime datetime20.;\n" );
        code.append( "         stop;\n" );
        code.append( "      run;\n" );
        code.append( "   %end;\n" );
        code.append( "   proc sql;\n" );
        code.append( "      insert into " ).append( lib( ) ).append( ".etls_activity\n" );
        // The time stamp is taken when the insert runs. The other arguments must arrive as quoted
        // literals, as the call method produces them.
        code.append( "      values(&guid, %sysfunc(datetime()), &activity, &objid, &objtype, &objname, &desc,\n" );
        code.append( "             &parentid, &parenttype, &parentname, &user);\n" );
        code.append( "   quit;\n" );
        code.append( "%mend etls_logActivity;\n" );
        return code.toString( );
    }

    /**
     * Returns the call of the activity log macro for one record.
     */
    public String getInsertIntoActivityTableMacroCall( String guid, String activity, String objId,
            String objType, String objName, String desc, String parentId, String parentType,
            String parentName, String user ) {
        // This order must match the parameters of etls_logActivity.
        String[] values = { guid, activity, objId, objType, objName, desc, parentId, parentType,
            parentName, user };
        StringBuffer code = new StringBuffer( "%etls_logActivity(" );
        for ( int i = 0; i < values.length; i++ ) {
            if ( i > 0 ) code.append( ", " );
            // Quoted and masked so that commas, quotes, ampersands and percent signs in names
            // reach the data set as they are.
            String value = values[i] == null ? "" : values[i];
            // Inside %nrstr, %% stands for one %, so percent signs are doubled first. A null value
            // gives %nrstr(""), and A,B gives %nrstr("A,B").
            code.append( "%nrstr(" ).append( quote( value.replace( "%", "%%" ) ) ).append( ")" );
        }
        code.append( ");\n" );
        return code.toString( );
    }

    /**
     * Returns the macros that delete the data sets of one comparison identifier and log the
     * deletion; with the option set, the comparison's earlier log entries go first.
     */
    public String getDeleteSASMacros( ) {
        // The delete macro is only defined here. The caller appends one getDeleteAllTableMacroCall
        // per identifier.
        StringBuffer code = new StringBuffer( getDeleteTablesMacro( ) );
        code.append( getInsertIntoActivityTableMacro( ) );
        // The log entries are deleted as soon as this code runs, before any data sets are deleted.
        if ( m_model.isRemoveAllLogEntries( ) ) {
            code.append( "%macro etls_deleteLog;\n" );
            code.append( "   %if %sysfunc(exist(" ).append( lib( ) ).append( ".etls_activity)) %then %do;\n" );
            code.append( "      proc sql;\n" );
            code.append( "         delete from " ).append( lib( ) ).append( ".etls_activity where guid=" )
                .append( quote( m_model.getGUID( ) ) ).append( ";\n" );
            code.append( "      quit;\n" );
            code.append( "   %end;\n" );
            code.append( "%mend etls_deleteLog;\n" );
            code.append( "%etls_deleteLog;\n" );
        }
        return code.toString( );
    }

    /**
     * Returns the call that deletes the data sets of the comparison identifier.
     */
    public String getDeleteAllTableMacroCall( int identifier ) {
        return "%etls_deleteTables(" + identifier + ");\n";
    }

    /**
     * Returns the code that prints the activity log of the comparison.
     */
    public String getViewActivityCode( ) {
        StringBuffer code = new StringBuffer( );
        code.append( "title " ).append( quote( bundle.getString( "ComparisonResultsCodegen.ActivityTitle.txt" ) ) ).append( ";\n" );
        code.append( "proc print data=" ).append( lib( ) ).append( ".etls_activity noobs label;\n" );
        code.append( "   where guid=" ).append( quote( m_model.getGUID( ) ) ).append( ";\n" );
        code.append( "   var datetime activity objtype objname desc parenttype parentname user;\n" );
        code.append( "run;\n" );
        code.append( "title;\n" );
        return code.toString( );
    }

    // ----------------------------------------------------------
    // Helpers
    // ----------------------------------------------------------

    /** The macro that deletes the data sets of one identifier and unregisters it. */
    private String getDeleteTablesMacro( ) {
        StringBuffer code = new StringBuffer( );
        code.append( "%macro etls_deleteTables(id);\n" );
        // nowarn lets the step succeed when some data sets do not exist. The list must cover every
        // per-identifier data set created elsewhere.
        code.append( "   proc datasets lib=" ).append( lib( ) ).append( " nolist nowarn;\n" );
        code.append( "      delete etls_sobj&id etls_satt&id etls_sasn&id etls_tobj&id etls_tatt&id etls_tasn&id\n" );
        code.append( "             etls_custom&id etls_idmap&id etls_allatts&id etls_allasns&id etls_comparedobjects&id\n" );
        code.append( "             etls_allobjects&id etls_duplicates&id etls_srctables&id etls_srcschema&id etls_sextension&id;\n" );
        code.append( "   quit;\n" );
        code.append( "   proc sql;\n" );
        // Unregistering the identifier keeps the next max(id) from seeing it.
        code.append( "      delete from " ).append( lib( ) ).append( ".etls_ids where id=&id;\n" );
        code.append( "   quit;\n" );
        code.append( "%mend etls_deleteTables;\n" );
        return code.toString( );
    }

    /** The macro variables naming the data sets of the latest identifier. */
    private String getVariablesCode( boolean bLookUpIdentifier ) {
        StringBuffer code = new StringBuffer( );
        // These are declared global so their values survive the macro scopes that use them.
        code.append( "%global etls_tblid modlAllObjects sourceTables ETLS src schema caseSensitive;\n" );
        if ( bLookUpIdentifier ) {
            code.append( "proc sql noprint;\n" );
            code.append( "   select max(id) into :etls_tblid from &etls_lib..etls_ids where guid=\"&etls_guid\";\n" );
            code.append( "quit;\n" );
            code.append( "%let etls_tblid=%left(&etls_tblid);\n" );
        }
        code.append( "%let modlAllObjects=&etls_lib..etls_allobjects&etls_tblid;\n" );
        code.append( "%let sourceTables=&etls_lib..etls_srctables&etls_tblid;\n" );
        code.append( "%let ETLS=etls_;\n" );
        code.append( "%let src=src;\n" );
        code.append( "%let schema=schema;\n" );
        // The flag is inverted: when the model ignores case, caseSensitive is 0.
        code.append( "%let caseSensitive=" ).append( m_model.isIgnoreCaseSensitive( ) ? "0" : "1" ).append( ";\n" );
        return code.toString( );
    }

    /** Runs the mapping stylesheet over an OMI XML file and reads the result into one side's data sets. */
    private String getTransformCode( String xmlFileName, String mapFileName, String side ) {
        String path = m_model.getLibraryPath( );
        // The double dot ends the macro variable name and leaves one dot, so identifier 4 gives
        // TargetCA4.xml. getLibraryPath must end with a separator.
        String caFileName = path + ( side.equals( "s" ) ? "Source" : "Target" ) + "CA&etls_tblid..xml";
        StringBuffer code = new StringBuffer( );
        code.append( "proc xsl in=" ).append( quote( xmlFileName ) ).append( " xsl=" ).append( quote( path + mapFileName ) )
            .append( " out=" ).append( quote( caFileName ) ).append( ";\n" );
        code.append( "run;\n" );
        code.append( "libname etlsca xml " ).append( quote( caFileName ) ).append( " xmltype=generic access=readonly;\n" );
        // Each row gives the data set suffix, the XML table and the lengths. The length statement
        // comes before set, so the lengths stay fixed whatever the XML data suggests.
        String[][] tables = { { "obj", "objects", "length id $17 metadataType $32;" },
            { "att", "attributes", "length id $17 attribute $32 value $1024;" },
            { "asn", "associations", "length id $17 association $32 assocId $17 assocType $32;" } };
        for ( int i = 0; i < tables.length; i++ ) {
            code.append( "data &etls_lib..etls_" ).append( side ).append( tables[i][0] ).append( "&etls_tblid;\n" );
            code.append( "   " ).append( tables[i][2] ).append( "\n" );
            code.append( "   set etlsca." ).append( tables[i][1] ).append( ";\n" );
            code.append( "run;\n" );
        }
        // The libref is cleared so the other side can assign it again.
        code.append( "libname etlsca clear;\n" );
        return code.toString( );
    }

    /** A GetMetadata request for the object and the template. */
    private static String getMetadataRequest( String type, String fqid, String template ) {
        return "<GetMetadata><Metadata><" + type + " Id=\"" + fqid + "\"/></Metadata><NS>SAS</NS>"
                + "<Flags>268</Flags><Options>" + template + "</Options></GetMetadata>";
    }

    private String targetLocationId( ) {
        // If the target location cannot be read, the result is an empty string, and tables without
        // a library get a blank SASLibrary_ID.
        try {
            return m_model.getTargetLocation( ) == null ? "" : m_model.getTargetLocation( ).getFQID( );
        }
        catch ( MdException ex ) {
            return "";
        }
        catch ( RemoteException ex ) {
            return "";
        }
    }

    private String lib( ) {
        return m_model.getLibraryReference( );
    }

    private String delimiter( ) {
        String delimiter = m_model.getCustomExternalFormatFileDelimiter( );
        // A null or empty delimiter falls back to a comma.
        return ( delimiter == null || delimiter.length( ) == 0 ) ? "," : delimiter;
    }

    /** A SAS string literal in double quotes. */
    private static String quote( String value ) {
        // Quotes are doubled, so a"b becomes "a""b". A null value gives "". Macro triggers inside
        // double quotes are still resolved.
        return "\"" + ( value == null ? "" : value.replace( "\"", "\"\"" ) ) + "\"";
    }

    /** A SAS string literal in single quotes, where macro triggers are not resolved. */
    private static String singleQuote( String value ) {
        // value must not be null. Single quotes are doubled, so it's becomes 'it''s'.
        return "'" + value.replace( "'", "''" ) + "'";
    }
}
