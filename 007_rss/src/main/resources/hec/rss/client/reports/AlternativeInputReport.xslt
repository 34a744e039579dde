<?xml version="1.0" encoding="UTF-8"?>
<!-- Style sheet of the alternative input report (hec.rss.client.reports.AlternativeInputReportEditor
     copies it beside the report's XML). Shows each element as a heading, its attributes as a
     two-column table and its children nested below it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/Alternative_Input_Report">
		<html>
			<head>
				<title>Alternative Input Report</title>
			</head>
			<body>
				<h1>Alternative Input Report</h1>
				<xsl:call-template name="attributes"/>
				<xsl:apply-templates select="*"/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="*">
		<div style="margin-left: 1.5em">
			<h3><xsl:value-of select="translate(local-name(), '_', ' ')"/></h3>
			<xsl:call-template name="attributes"/>
			<xsl:if test="normalize-space(text()) != ''">
				<pre><xsl:value-of select="text()"/></pre>
			</xsl:if>
			<xsl:apply-templates select="*"/>
		</div>
	</xsl:template>

	<xsl:template name="attributes">
		<xsl:if test="@*[namespace-uri() = '']">
			<table border="1" cellspacing="0" cellpadding="2">
				<xsl:for-each select="@*[namespace-uri() = '']">
					<tr>
						<td><xsl:value-of select="local-name()"/></td>
						<td><xsl:value-of select="."/></td>
					</tr>
				</xsl:for-each>
			</table>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>
