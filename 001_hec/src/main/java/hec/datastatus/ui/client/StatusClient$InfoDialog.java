package hec.datastatus.ui.client;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A modal information dialog with one centered label and an OK button, which is centered over its
 * parent when shown.
 */
class StatusClient$InfoDialog extends JDialog {
	private Button okButton = new Button();
	private JLabel infoLabel = new JLabel();
	private GridBagConstraints gridBagConstraints = new GridBagConstraints();
	final StatusClient statusClient;

	/*
	 * Constructor
	 */
	private StatusClient$InfoDialog(StatusClient statusClient, Frame parent) {

		super(parent);
		
		this.statusClient = statusClient;

		// Hidden during construction so that nothing is laid out or shown before the components
		// are added.
		setVisible(false);
		setTitle("Information regarding "+statusClient.getDisplayClientClassName()+" . . .");
		getContentPane().setLayout(new GridBagLayout());
		setBackground(StatusClient.backgroundColor);
		setSize(480,100);
		okButton.setLabel("OK");
		okButton.setActionCommand("OK");

		// REMAINDER puts the label and the OK button each on its own row, the button below the
		// label.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

		infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		getContentPane().add(infoLabel, gridBagConstraints);
		getContentPane().add(okButton, gridBagConstraints);

		/*
		 * Add listeners specific to the InfoDialog object
		 */
		addWindowListener(new StatusInfoDialogCloser(this, null));
		// The same dialog is hidden by the window close box, by an OK click or by ENTER on the OK
		// button.
		InfoDialogCloseListener okListener = new InfoDialogCloseListener(this, null);
		InfoDialogEnterKeyListener keyListener = new InfoDialogEnterKeyListener(this, null);
		okButton.addActionListener(okListener);
		okButton.addKeyListener(keyListener);
	}

	/*
	 * Package-level constructor; the tag argument is unused.
	 */
	StatusClient$InfoDialog(StatusClient statusClient, Frame parent, FixedHeightButton tag) {

		this(statusClient, parent);
	}

	/*
	 * Pops up the dialog to tell the user something
	 */
	protected void displayInfo(String info) {

		// Modal, so setVisible(true) blocks the caller until the dialog is hidden again.
		setModal(true); // Make sure the program waits in a sensible way
		infoLabel.setText(info);
		setVisible(true);
	}

	/*
	 * Override the built-in setVisible() method to make sure the dialog is centered over the parent frame before
	 * allowing it to display itself.
	 */
	@Override public void setVisible(boolean visible) {

		if (visible) {
			// Centered on the parent's bounds; for example a 1000x800 parent at 0,0 and the
			// 480x100 dialog give 260,350. A dialog bigger than the parent gets a position left of
			// or above it.
			Rectangle ar = getParent().getBounds();
			Dimension sz = getSize();
			setLocation(ar.x+(ar.width-sz.width)/2, ar.y+(ar.height-sz.height)/2);
		}
		super.setVisible(visible);
	}

	static Button getOkButton(StatusClient$InfoDialog dialog) {
		return dialog.okButton;
	}
}
