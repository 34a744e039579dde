package rma.swing.print;

import javax.swing.SwingConstants;

/**
This is a text label with a location that is placed on the header or footer of
a page.
*/
public class PageText
implements SwingConstants
{
	String text;
	int horizontalLocation;

	public PageText( String t, int horizLoc )
	{
		this.text = t;
				
		// Only LEFT, CENTER or RIGHT from SwingConstants are accepted, and any other value is
		// rejected here. A null text is stored as given.
		if( horizLoc != LEFT && horizLoc != CENTER && horizLoc != RIGHT )
			throw new IllegalArgumentException( "Horizontal location must be LEFT, CENTER or RIGHT" );
		horizontalLocation = horizLoc;
	}

	public int getHorizontalLocation( )
	{
		return horizontalLocation;	
	}
	
	public String getText()
	{
		return text;
	}

	public String toString()
	{
		return text;
	}

}
