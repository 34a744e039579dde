/*
 * Displays one component as a single row: a name label, its last heartbeat time, an alarm-count
 * button, and Details and Log buttons. The row starts disabled with all buttons disabled. Setting
 * a name enables the panel itself, but the buttons stay disabled. The public buttons let the owner
 * attach listeners and enable them as needed. Colours, font and borders come from
 * LabelValuePairFactory, so rows match the rest of the UI.
 */
package hec.datastatus.ui.client;

import hec.message.MessageConst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public class ComponentStatusPanel extends JPanel implements MessageConst {

	private JLabel componentName   = new JLabel();
	private JLabel lastHeartBeat   = new JLabel();
	public final JButton alarmCount  = new JButton();
	public final JButton logButton   = new JButton("Log");
	public final JButton detailsButton = new JButton("Details");

	public static final Color backgroundColor = LabelValuePairFactory.background;
	public static final Color labelColor = LabelValuePairFactory.labelColor;
	public static final Color textColor = LabelValuePairFactory.readoutColor;
	public static final Font textFont = LabelValuePairFactory.labelFont;
	public static final EtchedBorder etchedBorder = LabelValuePairFactory.etchedBorder;
	public static final CompoundBorder bevelBorderLowered =
	    LabelValuePairFactory.bevelBorderLowered;

	/**
	 * Fixed preferred widths: 410 for the name, 165 for the heartbeat and 50 for the alarm count.
	 * With FlowLayout's 5-pixel gaps, these fixed widths set how the row lines up under the
	 * frame's column headings.
	 */
	private static final Dimension prefComponentNameSize = new Dimension(410, 30);

	// Create a status row with name, heartbeat and buttons.
	public ComponentStatusPanel(String title) {

		// Create the label and readout.
		componentName.setBorder(bevelBorderLowered);
		componentName.setForeground(textColor);
		componentName.setBackground(backgroundColor);
		componentName.setFont(textFont);
		componentName.setHorizontalAlignment(SwingConstants.CENTER);
		componentName.setPreferredSize(prefComponentNameSize);
		
		lastHeartBeat.setForeground(textColor);
		lastHeartBeat.setBackground(backgroundColor);
		lastHeartBeat.setFont(textFont);
		lastHeartBeat.setHorizontalAlignment(SwingConstants.CENTER);
		lastHeartBeat.setPreferredSize(new Dimension(165, 30));
		lastHeartBeat.setBorder(bevelBorderLowered);


		alarmCount.setBackground(backgroundColor);
		alarmCount.setPreferredSize(new Dimension(50, 30));
		alarmCount.setEnabled(false);
		alarmCount.setToolTipText("View alarms for this component");

		logButton.setBackground(backgroundColor);
		logButton.setEnabled(false);
		logButton.setToolTipText("View the current log file");

		detailsButton.setBackground(backgroundColor);
		detailsButton.setToolTipText("Display recent detailed status information");
		detailsButton.setEnabled(false);
		
		setBackground(backgroundColor);

		// Left-aligned flow with 5-pixel horizontal and 2-pixel vertical gaps. The five add()
		// calls below set the left-to-right order of the row.
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

		add(componentName);
		add(lastHeartBeat);
		add(alarmCount);
		add(detailsButton);
		add(logButton);
		
		setEnabled(false);
		setVisible(true);
	}

	public void setComponentName(String in) {
		componentName.setText(in);
		// Enables only the panel. The buttons keep their own disabled state until the caller
		// changes it.
		setEnabled(true);
	}


	public void setComponentBackgroundColor(Color cIn) {

			// JLabel is not opaque by default, so without this line the new background colour
			// would not be painted.
			componentName.setOpaque(true);
			componentName.setBackground(cIn);
	}

	public void setAlarmCount(int ac) {

		// Only the text changes; the button's enabled state is left as it is.
		alarmCount.setText(Integer.toString(ac));

	}

	public void setLastHeartbeatTime(String t) {

		lastHeartBeat.setText(t);

	}
}
