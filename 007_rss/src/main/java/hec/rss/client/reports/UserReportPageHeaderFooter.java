/*
 * Holds left, center and right texts for a page header and a page footer, plus a flag per band to
 * leave it off the first page. The settings are written and read as a line-based Key=value block,
 * and the setters turn null into an empty string. writeReportColumnSummary writes a marker line,
 * the settings, then the REPORT_PAGE_HEADER_FOOTER_BEGIN marker again. readReportPageHeaderFooter
 * reads until it meets that marker, so the caller must already have read past the opening marker
 * line, or the read ends at once.
 */
package hec.rss.client.reports;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

public class UserReportPageHeaderFooter
{
	public static final String REPORT_PAGE_HEADER_FOOTER_BEGIN = "ReportPageHeaderFooterBegin";
	public static final String REPORT_PAGE_HEADER_FOOTER_END = "ReportPageHeaderFooterBegin";

	/**
	 * Empty by default. Empty texts are left out of the written block, so on reading the field
	 * keeps whatever value it already had.
	 */
	private String headerRightText = "";
	private String headerCenterText = "";
	private String headerLeftText = "";
	
	/**
	 * False by default, so the header appears on every page.
	 */
	private boolean omitHeaderFirstPage;
	
	private String footerRightText = "";
	private String footerCenterText = "";
	private String footerLeftText = "";
	
	private boolean omitFooterFirstPage;

	public String getFooterCenterText()
	{
		return footerCenterText;
	}

	public void setFooterCenterText(String str)
	{
		// Null is stored as an empty string so the length() checks in writeReportColumnSummary
		// work on every text; the other five text setters do the same.
		if (str == null)
			footerCenterText = "";
		else
			footerCenterText = str;
	}

	public String getFooterLeftText()
	{
		return footerLeftText;
	}

	public void setFooterLeftText(String str)
	{
		if (str == null)
			footerLeftText = "";
		else
			footerLeftText = str;
	}

	public String getFooterRightText()
	{
		return footerRightText;
	}

	public void setFooterRightText(String str)
	{
		if (str == null)
			footerRightText = "";
		else
			footerRightText = str;
	}

	public String getHeaderCenterText()
	{
		return headerCenterText;
	}

	public void setHeaderCenterText(String str)
	{
		if (str == null)
			headerCenterText = "";
		else
			headerCenterText = str;
	}

	public String getHeaderLeftText()
	{
		return headerLeftText;
	}

	public void setHeaderLeftText(String str)
	{
		if (str == null)
			headerLeftText = "";
		else
			headerLeftText = str;
	}

	public String getHeaderRightText()
	{
		return headerRightText;
	}

	public void setHeaderRightText(String str)
	{
		if (str == null)
			headerRightText = "";
		else
			headerRightText = str;
	}

	public boolean isOmitFooterFirstPage()
	{
		return omitFooterFirstPage;
	}

	public void setOmitFooterFirstPage(boolean omitFooterFirstPage)
	{
		this.omitFooterFirstPage = omitFooterFirstPage;
	}

	public boolean isOmitHeaderFirstPage()
	{
		return omitHeaderFirstPage;
	}

	public void setOmitHeaderFirstPage(boolean omitHeaderFirstPage)
	{
		this.omitHeaderFirstPage = omitHeaderFirstPage;
	}
	
	/**
	 * A null reader is reported on standard output and nothing changes. Keys are compared
	 * case-insensitively and unknown keys are skipped. Texts are assigned directly, without the
	 * null check the setters make, and both omit flags become true only for the text "true" in any
	 * case.
	 */
	public void readReportPageHeaderFooter(BufferedReader br) throws IOException
	{
		if (br == null)
		{
			System.out.println("readReportPageHeaderFooter: null reader!");
			return;
		}
		String line;
		while ((line = br.readLine())!=null)
		{
			String paramType = RMAIO.getType(String.valueOf(line), "=");
			// The read ends at the first line whose key is the marker that
			// writeReportColumnSummary writes last, or at the end of the stream.
			if (REPORT_PAGE_HEADER_FOOTER_BEGIN.equalsIgnoreCase(paramType))
				return;
			String paramVal = RMAIO.getParam(String.valueOf(line), "=");
			if ("HeaderLeftText".equalsIgnoreCase(paramType))
				headerLeftText = paramVal;
			else if ("HeaderCenterText".equalsIgnoreCase(paramType))
				headerCenterText = paramVal;
			else if ("HeaderRightText".equalsIgnoreCase(paramType))
				headerRightText = paramVal;
			else if ("OmitHeaderFirstPage".equalsIgnoreCase(paramType))
				omitHeaderFirstPage = "true".equalsIgnoreCase(paramVal);
			else if ("FooterLeftText".equalsIgnoreCase(paramType))
				footerLeftText = paramVal;
			else if ("FooterCenterText".equalsIgnoreCase(paramType))
				footerCenterText = paramVal;
			else if ("FooterRightText".equalsIgnoreCase(paramType))
				footerRightText = paramVal;
			else if ("OmitFooterFirstPage".equalsIgnoreCase(paramType))
				omitFooterFirstPage = "true".equalsIgnoreCase(paramVal);
		}
	}

	/**
	 * Write the page header and footer settings to the writer.
	 * Empty header and footer texts are not written.
	 * @param writer BufferedWriter
	 * @param indentBy int
	 * @throws IOException 
	 */
	 public void writeReportColumnSummary(BufferedWriter writer, int indentBy) throws IOException
	 {
		 // A null writer is reported on standard output and nothing is written.
		 if (writer == null)
		 {
			 System.out.println("writeReportColumnSummary: null writer!");
			 return;
		 }
		 // indentBy spaces go before each line, and each setting gets one extra space so it sits
		 // under the marker.
		 String indent = RMAIO.fillString(indentBy, ' ').toString();
   
		 RMAIO.fout(writer, indent+REPORT_PAGE_HEADER_FOOTER_BEGIN);
		 
		 // Empty texts are skipped, while both omit flags are always written, so a read restores
		 // the flags even when no text was saved.
		 if (headerLeftText.length() > 0)
			 RMAIO.fout(writer, indent+" HeaderLeftText="+headerLeftText);
		 if (headerCenterText.length() > 0)
			 RMAIO.fout(writer, indent+" HeaderCenterText="+headerCenterText);
		 if (headerRightText.length() > 0)
			 RMAIO.fout(writer, indent+" HeaderRightText="+headerRightText);
		 RMAIO.fout(writer, indent+" OmitHeaderFirstPage="+omitHeaderFirstPage);

		 if (footerLeftText.length() > 0)
			 RMAIO.fout(writer, indent+" FooterLeftText="+footerLeftText);
		 if (footerCenterText.length() > 0)
			 RMAIO.fout(writer, indent+" FooterCenterText="+footerCenterText);
		 if (footerRightText.length() > 0)
			 RMAIO.fout(writer, indent+" FooterRightText="+footerRightText);
		 RMAIO.fout(writer, indent+" OmitFooterFirstPage="+omitFooterFirstPage);
		 
		 RMAIO.fout(writer, indent+REPORT_PAGE_HEADER_FOOTER_BEGIN);
	 }
}
