package hec.datastatus.ui.client;

import java.awt.Dimension;

import javax.swing.JButton;

/*
 * JButton whose preferred height is fixed to the given value.
 */
class AlarmStatus$2 extends JButton {
	final int height;
	final AlarmStatus alarmStatus;
	AlarmStatus$2(AlarmStatus status, String label, int buttonHeight) {
		super(label);
		height = buttonHeight;
		alarmStatus = status;
	}

	@Override
	public Dimension getPreferredSize() {
		// The width still comes from the button's own preferred size; only the height is
		// overridden.
		Dimension result = super.getPreferredSize();
		result.height = height;
		return result;
	}
}
