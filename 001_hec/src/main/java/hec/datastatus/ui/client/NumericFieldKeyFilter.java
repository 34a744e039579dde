package hec.datastatus.ui.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NumericFieldKeyFilter extends KeyAdapter {

	/**
	 * Without a maximum, 999 periods are allowed, which leaves the period key in practice
	 * unlimited.
	 */
	int decimalPlaces = 999;
	final StatusClient.ServerParameterDialog dialog;

	/*
	 * Constructor
	 */
	NumericFieldKeyFilter(StatusClient.ServerParameterDialog dialog) {
		
		this.dialog = dialog;
	}
	
	NumericFieldKeyFilter(StatusClient.ServerParameterDialog dialog, int maxRadixPoints) {
		
		this.dialog = dialog;
		decimalPlaces = maxRadixPoints;
	}

	/*
	 * Consumes keys other than digits and editing or navigation keys, and limits the number of periods
	 * in the IP address field
	 */
	public void keyPressed(KeyEvent e)
	{
		char keypressed = e.getKeyChar();
		int codePressed;
		// Allow numeric keypad and period
		if (keypressed == '.' && decimalPlaces > 0) {
			int radixCount = 0;
			// Always counts the periods in the IP address field, whichever field the filter is
			// attached to.
			for (int s=0; s>=0; ) {
				s = StatusClient.ServerParameterDialog.getIPAddressField(dialog).getText().indexOf('.',s);
				if (s != -1) {
					++radixCount;
					++s;
				}
			}
			if (radixCount >= decimalPlaces) e.consume();
		} else {
			codePressed = e.getKeyCode();
			// A period only reaches this branch when no periods are allowed, and is then consumed
			// along with every key that is not listed.
			if ((keypressed != '.' || decimalPlaces != 0) &&
					(Character.isDigit(keypressed) || keypressed == '\t' || // Allow TAB
							keypressed == '\u007f' || keypressed == '\b' || // Allow DEL and BS
							codePressed == KeyEvent.VK_HOME ||
							codePressed == KeyEvent.VK_END ||
							codePressed == KeyEvent.VK_LEFT ||
							codePressed == KeyEvent.VK_RIGHT));
			else
				e.consume();
		}
	}
}
