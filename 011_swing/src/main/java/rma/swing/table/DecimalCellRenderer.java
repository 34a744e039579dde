package rma.swing.table;

import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
Cell renderer for drawing decimal values with a user-defined precision.
The number of digits the decimal values are rounded to (precision) is set
through the constructor.
  <p> This renderer will accept strings, doubles or any Number classes.</p>
*/
public class DecimalCellRenderer
extends RmaCellRenderer
{
	boolean _allowDefaultFont = false;
	int _align;
	/**
	 * The format comes from the default locale, so the separators follow that locale.
	 */
	DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance( );

	boolean _showMaximumFractionDigitsForZero = true;

	/**
	Constructs a CellRenderer set to the number of decimal digits
	requested. Note that the precision value is used to set the minimum
	precision as well as the maximum, thus a default of six decimal places
	will become zero decimal places if zero is given as the precision 
	
	@param precision the number of digits (precision) displayed 
	*/
	public DecimalCellRenderer( int precision )
	{
		super( );

		// The separator is always shown by default, and setPrecision turns it off only for a
		// precision of zero.
		df.setDecimalSeparatorAlwaysShown( true);
		df.setGroupingUsed( true);

		// Rounding by column parameter is turned off, so this renderer's own precision decides the
		// digits.
		setIgnoreParameterRounding( true );

		setPrecision( precision );
	}

	/**
	Sets whether zero is shown with the maximum rather than the minimum
	number of fraction digits.
	
	@param show true to use the maximum number of fraction digits for zero
	*/ 
	public void showMaximumFractionDigitsForZero( boolean show )
	{
		_showMaximumFractionDigitsForZero = show;
	}

	/**
	Set the DecimalFormat that is used to format numbers.  

	@param df DecimalFormat to use.
	*/
	public void setDecimalFormat( DecimalFormat df )
	{
		this.df = df;
	}
	
	/**
	Get the DecimalFormat that is used to format strings.  
	
	@return DecimalFormat we use to format numbers.
	*/
	public DecimalFormat getDecimalFormat( )
	{
		return df;
	}
	
	/**
	Sets the precision that should display. That is, the number of
	digits away from the decimal place that displays. Note that
	performing this method call sets both minimum and maximum precision
	of the <code>NumberFormat</code>.
	
	@param howManyPeriods the number of digits that should be displayed.  
	*/
	public void setPrecision( int howManyPeriods )
	{
		try {
			df.setMaximumFractionDigits( howManyPeriods );
			// Min and max are both set to one value, so every number shows exactly that many
			// digits. For example 2 turns 3.1 into "3.10".
			df.setMinimumFractionDigits( howManyPeriods );
		} catch( NumberFormatException nfe )
		{
			throw nfe;
		}

		// With zero digits the separator is hidden, so 5 shows as "5" rather than "5.".
		if( howManyPeriods == 0 )
			df.setDecimalSeparatorAlwaysShown( false );
	}

	/**
	@param allow true to keep the renderer's default font instead of a monospaced one
	*/
	public void setAllowDefaultFont( boolean allow ){ _allowDefaultFont = allow; }

	/**
	
	@return true if the renderer's default font is kept
	*/
	public boolean getAllowDefaultFont(){ return _allowDefaultFont; }

	/**
	Overridden method from TableCellRenderer interface used to correctly
	format the number passed in as a cell value. The alignment is set to
	be right-aligned.
	
	<p>Note that passed in values must be rounded to the number of decimal places
	for this to be completely correct.
	
	@param table the table being formatted
	@param tableValue the current value of the cell being rendered
	@param isSelected if an editable field this cell has been selected for editing
		or reporting
	@param hasFocus with respect to this table a focus has been gained for this
		particular cell
	@param row the row of this cell
	@param column the column of this cell
	
	@return Component this component sets in its text value the numer passed in from 
	tableValue, and how this is to be displayed.
	*/
	public Component getTableCellRendererComponent( 
		JTable table, Object tableValue, boolean isSelected, 
		boolean hasFocus, int row, int column)
	{
		JLabel jc = (JLabel) super.getTableCellRendererComponent( 
			table, tableValue, isSelected, hasFocus, row, column);

		if( !_allowDefaultFont )
		{
			Font orig = jc.getFont( );

			// A monospaced font makes the digits line up in right-aligned columns. The original
			// size is kept.
			jc.setFont( new Font( "monospaced", Font.PLAIN, orig.getSize()));
		}
		
		jc.setHorizontalAlignment( JLabel.RIGHT);

		boolean isDouble = true;
		double tableDouble = 0;

		try { 
			// The text from the superclass is parsed again, so any text that is not a number is
			// left as rendered.
			tableDouble = Double.valueOf( jc.getText()).doubleValue(); 
		} catch( NumberFormatException nfe )
		{
			isDouble = false;
		}

		try {
			if (isDouble) 
			{ 
				// Zero is built by hand so its digit count follows
				// _showMaximumFractionDigitsForZero. For example, with max 4 and min 1 it shows
				// "0.0000" or "0.0".
				if( tableDouble == 0 )
				{
					StringBuffer sb = new StringBuffer( );
					sb.append( '0' );
					int show = df.getMaximumFractionDigits( );

					if( !_showMaximumFractionDigitsForZero )
					{
						show = df.getMinimumFractionDigits( );
					}

					// When the digit count is zero, the result is a plain "0" with no separator.
					if( show > 0 )
					{
						sb.append( '.');
						for( int i = 0; i < show; ++i )
						{
							sb.append('0' );
						}
					}

					jc.setText( sb.toString( ));
				} 
				else
				{
					jc.setText(df.format(tableDouble));
				}
			}
		} catch( NumberFormatException nfe)
		{
			throw nfe;
		}

		return jc;
	}
}
