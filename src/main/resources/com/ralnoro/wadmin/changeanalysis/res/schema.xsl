<?xml version="1.0" encoding="UTF-8"?>
<!-- Writes "true" when the CWM file defines a schema (the package that holds the tables and their keys), else "false". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/">
    <xsl:choose>
      <xsl:when test="//*[local-name()='Schema' or substring-after(local-name(),'.')='Schema']">true</xsl:when>
      <xsl:otherwise>false</xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
