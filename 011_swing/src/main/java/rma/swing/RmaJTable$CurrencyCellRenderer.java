package rma.swing;

import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

import rma.swing.table.RmaCellRenderer;

/**
 * Shows numeric cells as right-aligned monospaced currency text with two fraction digits and
 * grouping separators.
 */
public class RmaJTable$CurrencyCellRenderer extends RmaCellRenderer {

	int _align;
	DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
	
	public RmaJTable$CurrencyCellRenderer() {
		df.setDecimalSeparatorAlwaysShown(true);
		df.setGroupingUsed(true);
		setFractionDigits(2);
	}
	
	private void setFractionDigits(int digits) {
		df.setMaximumFractionDigits(digits);
		df.setMinimumFractionDigits(digits);
		// With no fraction digits, the separator is hidden so whole amounts print without a
		// trailing point.
		if (digits == 0)
			df.setDecimalSeparatorAlwaysShown(false);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		 
		JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
        Font f = l.getFont();
        
        // A monospaced font keeps the digits of different rows lined up in columns.
        l.setFont(new Font("monospaced", 0, f.getSize()));
        l.setHorizontalAlignment(JLabel.RIGHT);
        
 		double d = 0.0;
 		boolean isNumeric = false;
 		try {
						
			// Only the text the superclass produced is parsed, so a cell whose text is not a plain
			// number keeps that text unchanged.
			d = Double.valueOf( l.getText() ).doubleValue();
			isNumeric = true;
			
			if (isNumeric) {
				// Zero is written without the dollar sign as "0." followed by one zero per
				// fraction digit, which is "0.00" with two digits.
				if (d == 0.0) {
					StringBuffer sb = new StringBuffer();
					sb.append((char)'0');
					int df_mfd = df.getMaximumFractionDigits();
					if (df_mfd > 0) {
						sb.append( (char) '.' );
						for (int i=0; i < df_mfd; i++)
							sb.append((char)'0');
					}
					l.setText(sb.toString());
				}
				else {
					// For example, 1234.5 becomes "$1,234.50" under a locale that groups with
					// commas.
					l.setText("$"+df.format(d));
				}
			}
		} catch(NumberFormatException ex) { }

		return l;
		
	}
}
