/*
 * Modal dialog for saving a copy of a time series under a name the user types, defaulting to the
 * series' own name. Save calls saveData and hides the dialog only on success; Cancel always hides
 * it. A caller that shows the dialog blocks until it is hidden, then reads canceled(). saveData
 * can also be called directly to save without showing the dialog.
 */
package hec.cwmsVue;

import hec.dssgui.CombinedDataManager;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Saves an edited time series through a data manager: shown, it lets the user give the name (time
 * series id or pathname) to save under; saveData saves under the name given, asking first when a
 * record of that name exists and overwriting is checked.
 */
public class SaveTimeSeriesDialog extends JDialog implements ActionListener {

	private final CombinedDataManager _dataManager;
	private final TimeSeriesContainer _container;
	private final JTextField _nameField = new JTextField(40);
	private final JButton _okButton = new JButton("Save");
	private final JButton _cancelButton = new JButton("Cancel");
	/**
	 * Asking before an overwrite is on by default.
	 */
	private boolean _checkOverwrite = true;
	/**
	 * This starts true, so closing the window without a save also reports canceled.
	 */
	private boolean _canceled = true;

	public SaveTimeSeriesDialog(Frame parent, CombinedDataManager dataManager, TimeSeriesContainer container) {
		// True makes the dialog modal, so setVisible(true) returns only after the dialog is
		// hidden.
		super(parent, "Save Time Series", true);
		_dataManager = dataManager;
		_container = container;
		getContentPane().setLayout(new BorderLayout(5, 5));
		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		namePanel.add(new JLabel("Save as:"));
		_nameField.setText(container.fullName);
		namePanel.add(_nameField);
		getContentPane().add(namePanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_okButton);
		buttons.add(_cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		_okButton.addActionListener(this);
		_cancelButton.addActionListener(this);
		// Enter in the name field presses Save.
		getRootPane().setDefaultButton(_okButton);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Whether saveData asks before replacing a record of the same name.
	 */
	public void setCheckOverwrite(boolean checkOverwrite) {
		_checkOverwrite = checkOverwrite;
	}

	/**
	 * @return true when nothing was saved
	 */
	public boolean canceled() {
		return _canceled;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _okButton) {
			saveData();
			// On a failed save, the dialog stays open so another name can be tried.
			if (!_canceled) {
				setVisible(false);
			}
		} else if (e.getSource() == _cancelButton) {
			_canceled = true;
			setVisible(false);
		}
	}

	/**
	 * Saves the time series under the name in the dialog.
	 */
	public void saveData() {
		String name = _nameField.getText().trim();
		if (name.isEmpty()) {
			JOptionPane.showMessageDialog(this, "A name is needed to save the data.", getTitle(), JOptionPane.WARNING_MESSAGE);
			_canceled = true;
			return;
		}
		// A record counts as existing only when the catalog contains exactly this name.
		if (_checkOverwrite && _dataManager.getCatalog().contains(name)) {
			int option = JOptionPane.showConfirmDialog(this, name + " exists.\nReplace its data?", getTitle(),
				JOptionPane.YES_NO_OPTION);
			if (option != JOptionPane.YES_OPTION) {
				_canceled = true;
				return;
			}
		}
		// The copy is renamed, so the container passed in keeps its own name.
		TimeSeriesContainer data = (TimeSeriesContainer)_container.clone();
		data.fullName = name;
		if (_dataManager.write(data) != 0) {
			JOptionPane.showMessageDialog(this, "Unable to save " + name + ".", getTitle(), JOptionPane.ERROR_MESSAGE);
			_canceled = true;
			return;
		}
		// Only this path marks a save as done.
		_canceled = false;
	}
}
