/*
 * Holds the title, header and footer text of a user report, each with an optional font, fills
 * run-specific placeholders into that text, and saves and restores it as a block of key=value
 * lines. writeHeaderFooter emits one keyed line per newline-separated piece of each text, then any
 * fonts that are set. readHeaderFooter rebuilds multi-line text by joining repeated keys with
 * newlines until the end marker. The text getters turn null into an empty string, which both the
 * writer and the appending reader depend on; the substitution getters route through
 * performSubstitution and leave the stored text unchanged.
 */
package hec.rss.client.reports;

import hec.model.RunTimeWindow;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

import rma.util.RMAIO;
import rma.util.RMAUtil;

/*
 * Title, header and footer of a user report. They are free form text, each
 * with its own optional font, and are written as one group:
 *
 * HeaderFooterBegin
 *    Title=...
 *    Header=...
 *    Footer=...
 *    TitleFont=fontspec
 *    HeaderFont=fontspec
 *    FooterFont=fontspec
 * HeaderFooterEnd
 */
public class UserReportHeaderFooter implements Cloneable
{
    /**
     * Block markers; the reader stops at a line whose key equals headerFooterEnd, ignoring case.
     */
    static final String headerFooterBegin = "HeaderFooterBegin";
    static final String headerFooterEnd = "HeaderFooterEnd";
    private String titleText;
    private String headerText;
    private String footerText;
    private Font titleFont;
    private Font headerFont;
    private Font footerFont;

    /**
     * Unset text comes back as an empty string, so the tokenizers in writeHeaderFooter and the
     * appending in readHeaderFooter never see null.
     */
    public String getFooterText(){	
	return (footerText == null ? "" : footerText);
    }
    public void setFooterText(String Footer)
    {	
    	footerText = Footer;
    }
    public String getHeaderText(){
	return (headerText == null ? "" : headerText);
    }
    public void setHeaderText(String Header)
    {
    	headerText = Header;
    }
    public String getTitleText(){
	return (titleText == null ? "" : titleText);
    }
    /**
     * Unset text gives an empty string; otherwise the placeholders are filled in from the given
     * run.
     */
    public String getTitleTextWithSubstitution(RssRun run)
    {
        return (titleText == null ? "" : performSubstitution(titleText, run));
    }    
    public String getHeaderTextWithSubstitution(RssRun run)
    {
        return (headerText == null ? "" : performSubstitution(headerText, run));
    }  
    public String getFooterTextWithSubstitution(RssRun run)
    {
        return (footerText == null ? "" : performSubstitution(footerText, run));
    }  
    
    /**
     * Replaces %R with the run name, %A and %N with the alternative and system names, %L, %B and
     * %E with the lookback, start and end time strings, %D with the current date and %V with the
     * version stamp. With a null run, or no alternative or system, those placeholders are left as
     * typed.
     */
    public String performSubstitution(String s, RssRun run)
    {
        if (run == null)
            return s;       //no substitution when run is not defined
        
        String ss=s;
        ss = RMAIO.replace(ss, "%R", run.getName());
        RssAlt alt = run.getAlternative();
        if (alt != null)
        {
            String name = alt.getName();
            // Only the part after the first colon is used, so "base:Alt1" becomes "Alt1"; a name
            // without a colon is used whole.
            if (name.indexOf(":") >= 0)
                name=new String(name.substring(name.indexOf(":")+1));
            ss = RMAIO.replace(ss, "%A", name);
            RssSystem sys = alt.getSystem();
            if (sys != null)
            {
                name = sys.getName();
                if (name.indexOf(":") >= 0)
                    name=new String(name.substring(name.indexOf(":")+1));
                ss = RMAIO.replace(ss, "%N", name);   
            }
        }
        // A new window is built from the run's window, and the beginning-of-day display flag is
        // set on that one rather than on the run's own window.
        RunTimeWindow w = new RunTimeWindow(run.getRunTimeWindow());
        if (w != null)
        {
            w.setShowTimeAsBeginningOfDay(true);
            ss = RMAIO.replace(ss, "%L", w.getLookbackTimeString());
            ss = RMAIO.replace(ss, "%B", w.getStartTimeString());
            ss = RMAIO.replace(ss, "%E", w.getEndTimeString());
        }
        // %D takes the time of the call, so the same text gives different output on each call.
        ss = RMAIO.replace(ss, "%D", new Date().toString());
        String[] version=RMAIO.getVersionStamp();
        // If the stamp or its first element is missing, %V becomes "not available"; otherwise the
        // first two elements are joined as "first, second".
        if (version == null || version[0] == null)
            ss = RMAIO.replace(ss, "%V", "not available");
        else
            ss = RMAIO.replace(ss, "%V", version[0]+", "+version[1]);        
        return ss;
    }
    
    public void setTitleText(String Title){		
	titleText=Title;
    }   
    public Font getFooterTextFont(){
	return footerFont;
    }
    public void setFooterTextFont(Font aFont){
	footerFont=aFont;
    }
    public Font getHeaderTextFont(){
	return headerFont;
    }
    public void setHeaderTextFont(Font aFont){
	headerFont=aFont;
    }
    public Font getTitleTextFont(){
	return titleFont;
    }
    public void setTitleTextFont(Font aFont){
	titleFont=aFont;
    }
    /**
     * Every line starts with indent spaces, and content lines get one more space. StringTokenizer
     * skips empty pieces, so "a\n\nb" is written as two Title lines and reads back as "a\nb". Font
     * lines are written only for fonts that are set.
     */
    public void writeHeaderFooter(BufferedWriter in, int indent)
    {
        String tempString;
        StringBuffer indentSeg = RMAIO.fillString( indent,  ' ');
        String labelString;
        labelString = indentSeg.toString() ;
        RMAIO.fout(in, labelString+headerFooterBegin);
        
        StringTokenizer st= new StringTokenizer(getTitleText(), "\n");
        while (st.hasMoreTokens()){
            tempString = labelString;
            RMAIO.fout(in, tempString +" Title="+ st.nextToken());
        }
        st= new StringTokenizer(getHeaderText(), "\n");
        while (st.hasMoreTokens()){
            tempString = labelString;
            RMAIO.fout(in, tempString +" Header="+ st.nextToken());
        }
        st= new StringTokenizer(getFooterText(), "\n");
        while (st.hasMoreTokens()){
            tempString = labelString;
            RMAIO.fout(in, tempString +" Footer="+ st.nextToken());
        }
        if (titleFont != null)
        {
            RMAIO.fout(in, labelString+" TitleFont="+ RMAUtil.getFontString(titleFont));
        }
        if (headerFont != null)
        {
                RMAIO.fout(in, labelString+" HeaderFont="+ RMAUtil.getFontString(headerFont));
        }
        if (footerFont != null)
        {
                RMAIO.fout(in, labelString+" FooterFont="+ RMAUtil.getFontString(footerFont));
        }
        RMAIO.fout(in, labelString+headerFooterEnd);
    }
    /**
     * Reads until the end marker or end of stream. The texts are reset to empty first so that
     * repeated keys append to a fresh value. The fonts are not reset, so a block without a font
     * line keeps the font already held. Unknown keys are ignored.
     */
    public void readHeaderFooter(BufferedReader bw) throws IOException
    {
        String line;
        String currentString, param;
        String type;
        
        titleText ="";
        headerText ="";
        footerText ="";
        while( (line = bw.readLine()) != null)
        {
            type=RMAIO.getType(line, "=");
            if(headerFooterEnd.equalsIgnoreCase(type))
                break;
            else
            {
                param=RMAIO.getParam(line, "=");
                if ("Title".equalsIgnoreCase(type))
                {
                    //append to any title lines already read
                    currentString = this.getTitleText();
                    // The first line sets the text and later lines append after a newline, e.g.
                    // Title=A then Title=B gives "A\nB".
                    if(currentString.length()==0)
                        this.setTitleText(param);
                    else
                        this.setTitleText(currentString+"\n"+param);
                }
                else if ("Header".equalsIgnoreCase(type))
                {
                    currentString = this.getHeaderText();
                    if(currentString.length()==0)
                        this.setHeaderText(param);
                    else
                        this.setHeaderText(currentString+"\n"+param);
                }
                else if ("Footer".equalsIgnoreCase(type))
                {
                    currentString = this.getFooterText();
                    if(currentString.length()==0)
                        this.setFooterText(param);
                    else
                        this.setFooterText(currentString+"\n"+param);
                }
                else if ("TitleFont".equalsIgnoreCase(type))
                {
                    // Font.decode parses the same font spec that writeHeaderFooter writes out.
                    titleFont = Font.decode(param);
                }
                else if ("HeaderFont".equalsIgnoreCase(type))
                {
                    headerFont = Font.decode(param);
                }
                else if ("FooterFont".equalsIgnoreCase(type))
                {
                    footerFont = Font.decode(param);
                }
            }
        }
    }
    /**
     * Fields are copied as references, so a setter called on the copy replaces only the copy's
     * field. On CloneNotSupportedException it prints the error and returns null.
     */
    @Override
    public Object clone()
    {
        UserReportHeaderFooter obj=null;
	try{
	    obj = (UserReportHeaderFooter) super.clone();
	}
	catch(CloneNotSupportedException e){
		System.out.println("clone: Error:"+e);
	    return null;
	}
	return obj;
    }
}
