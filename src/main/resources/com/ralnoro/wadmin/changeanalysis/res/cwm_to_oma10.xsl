<?xml version="1.0" encoding="UTF-8"?>
<!-- Converts the tables, columns and keys of a CWM relational file into metadata objects to add
     to the repository: each table belongs to the library or schema that libid names. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="appid"/>
  <xsl:param name="apptype"/>
  <xsl:param name="dbid"/>
  <xsl:param name="connid"/>
  <xsl:param name="conntype"/>
  <xsl:param name="importType" select="'SAS'"/>
  <xsl:param name="engine" select="'BASE'"/>
  <xsl:param name="libid"/>
  <xsl:param name="schematype" select="'SASLibrary'"/>
  <xsl:param name="repid"/>
  <xsl:param name="treeid"/>
  <xsl:param name="case"/>
  <xsl:param name="specchar"/>

  <xsl:template match="/">
    <AddMetadata>
      <Metadata>
        <xsl:apply-templates select="//*[local-name()='Table' or substring-after(local-name(),'.')='Table']"/>
      </Metadata>
      <Reposid><xsl:value-of select="$repid"/></Reposid>
      <NS>SAS</NS>
      <Flags>268435456</Flags>
      <Options/>
    </AddMetadata>
  </xsl:template>

  <xsl:template match="*[local-name()='Table' or substring-after(local-name(),'.')='Table']">
    <PhysicalTable Name="{@name}" SASTableName="{@name}" TableName="{@name}" Desc="{@description}"
                   DBMSType="{$engine}" IsDBMSView="0" MemberType="DATA">
      <xsl:if test="$case != ''"><xsl:attribute name="UsesCaseSensitiveName"><xsl:value-of select="$case"/></xsl:attribute></xsl:if>
      <xsl:if test="$specchar != ''"><xsl:attribute name="UsesSpecialCharacters"><xsl:value-of select="$specchar"/></xsl:attribute></xsl:if>
      <Columns>
        <xsl:apply-templates select=".//*[local-name()='Column' or substring-after(local-name(),'.')='Column']"/>
      </Columns>
      <TablePackage>
        <xsl:element name="{$schematype}">
          <xsl:attribute name="ObjRef"><xsl:value-of select="$libid"/></xsl:attribute>
        </xsl:element>
      </TablePackage>
      <xsl:if test="$treeid != ''">
        <Trees><Tree ObjRef="{$treeid}"/></Trees>
      </xsl:if>
    </PhysicalTable>
  </xsl:template>

  <xsl:template match="*[local-name()='Column' or substring-after(local-name(),'.')='Column']">
    <Column Name="{@name}" SASColumnName="{@name}" Desc="{@description}"
            SASColumnType="{@type}" SASColumnLength="{@length}" IsNullable="{@isNullable}"/>
  </xsl:template>
</xsl:stylesheet>
