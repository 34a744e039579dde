/*
 * Shows one message at a time in a modal dialog with a text label above an OK button, titled after
 * the caller's id. A caller passes an id and text to displayInfo, which blocks until the dialog is
 * hidden. The OK button, the Enter key on that button and the window close box each hide it again.
 * Each time the dialog is shown it is first centred over its owner frame, and it takes its colour
 * and insets from the schematic's shared statics.
 */
package hec.datastatus.ui.dataStream;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

class InfoDialog extends JDialog {
	
	private Button okButton = new Button();
	private JLabel infoLabel = new JLabel();
	private GridBagConstraints gbc = new GridBagConstraints();
	
	
	InfoDialog(Frame parentFrame) {
		super(parentFrame);
		
		setVisible(false);

		getContentPane().setLayout(new GridBagLayout());

		// Takes the schematic's shared background as it stands when this dialog is built; later
		// changes to it are not picked up.
		setBackground(DataStreamSchematic.getBackgroundColor());
		
		
		setSize(600,100);

		//configure ok button
		okButton.setLabel("OK");
		okButton.setActionCommand("OK");

		//configure the gridBagConstraints
		gbc.anchor = GridBagConstraints.CENTER;
	
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth  = 3;
		gbc.gridheight = 1;
		// The label gets all the spare weight, so it grows with the dialog while the button below
		// keeps its natural size.
		gbc.weightx = 0.5;
		gbc.weighty = 0.2;
		gbc.insets = DataStreamSchematic.getInset5Around();
		gbc.fill   = GridBagConstraints.BOTH;
		((GridBagLayout)getContentPane().getLayout()).setConstraints
				(infoLabel, gbc);
		getContentPane().add(infoLabel);

		
		//change the verticle weight for the button
		gbc.anchor = GridBagConstraints.CENTER;
		// The same constraints object is reused because setConstraints stores its own copy for
		// each component.
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = DataStreamSchematic.getInset5Around();
		gbc.fill = GridBagConstraints.NONE;
		((GridBagLayout)getContentPane().getLayout()).setConstraints(okButton, gbc);
		getContentPane().add(okButton);

		addWindowListener(new InfoDialogWindowListener());
		
		// - set up listeners . . .
		InfoDialogActionListener myActionListener      = new InfoDialogActionListener();
		InfoDialogKeyListener myKeyListener = new InfoDialogKeyListener();			
		
		okButton.addActionListener(myActionListener);
    	okButton.addKeyListener(myKeyListener);
		
	}
	
	// show generic information dialog
	protected void displayInfo(String id, String infoString) {		
		setTitle("Information regarding " + id + " . . .");
		// Modal is set before showing, so setVisible(true) does not return to the caller until the
		// user dismisses the dialog.
		setModal(true);
		infoLabel.setText(infoString);		
		setVisible(true);
	}

	// center myself when I'm made visible . . .
	public void setVisible(boolean vis) {
		
		if (vis) {
			Rectangle parentRectangle = getParent().getBounds();
			Dimension myDimension = getSize();
			// Centres over the owner; a 1000-wide frame at x=100 and this 600-wide dialog give x =
			// 100 + (1000-600)/2 = 300.
			setLocation(parentRectangle.x + (parentRectangle.width - myDimension.width) / 2,
    				parentRectangle.y + (parentRectangle.height - myDimension.height) / 2);
		}
		
		super.setVisible(vis);
	}
	
	
	
	static Button getOkButton(InfoDialog dialog) {
		return dialog.okButton;
	}
	
	////////////////////////////////////////
	//////// Action Listener classes.
	////////////////////////////////////////
	class InfoDialogWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			setVisible(false);

		}
	}

	
	class InfoDialogActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			String actionCommand = e.getActionCommand();

			// Matches the "OK" command set on the button in the constructor.
			if (actionCommand.toUpperCase().equals("OK")) {
					setVisible(false);
			}

		} // end Action Performed

	} // end InfoDialogActionListener
	
	protected class InfoDialogKeyListener implements KeyListener {
		public void keyPressed(KeyEvent keyEvent) {
			// if the users presses enter while the OK button is active,
			// close the dialog as the button would . . .
			if (keyEvent.getComponent() == okButton &&
				keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				// Hides the dialog exactly as a click on OK would.
				setVisible(false);
			}
		}
		public void keyTyped(KeyEvent keyEvent) {}
		public void keyReleased(KeyEvent keyEvent) {}
	}
	
}
