/*
 * Wizard page that collects a name and description for a new network through a ManagerChooserPanel
 * and checks the name before the wizard moves on. isValidPanel rejects a blank name with an error
 * dialog and asks for confirmation when the name matches, ignoring case, any identifier already
 * listed in the chooser's table. The name and description are read back from the chooser's current
 * identifier, and the setters and setManagerType pass straight through to the chooser. A main
 * method shows the panel alone in a modal dialog.
 */
package hec.rss.client;

import hec.client.IdentifierTableModel;
import hec.client.LookAndFeelUtil;
import hec.client.ManagerChooserPanel;
import hec.gui.WizardPanel;
import hec.io.Identifier;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

public class NewNetworkPanel extends WizardPanel
{
	ManagerChooserPanel _managerChooserPanel;
	int 				_mode;
	
	public static final String	PANEL_NAME = "NewNetwork";
	private RmaJTextField		_watershedNameTxt;
	private JLabel				_panelTitle;

	public NewNetworkPanel() {
		super(new GridBagLayout());
		buildControls();
	}
	protected void buildControls() {
		GridBagConstraints gbc;

		_panelTitle = new JLabel("Set New Network Name and Description");
		Font 		f1  = _panelTitle.getFont();
		Font 		f2  = new Font(f1.getName(), Font.BOLD, f1.getSize());
		_panelTitle.setFont(f2);
		
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;   //end row
		gbc.weightx   = 1.0; gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		gbc.insets    = RmaInsets.insets(4, 4, 4, 4);
		add(_panelTitle, gbc);
		
		_managerChooserPanel = new ManagerChooserPanel(3, 129L);
		gbc = new GridBagConstraints();
		gbc.gridx       = 0; gbc.gridy  = 1;
		// Equal weights let the chooser take up the spare width and height below the title row.
		gbc.weightx     = 0.5; gbc.weighty = 0.5;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.BOTH;
		gbc.insets      = RmaInsets.insets(4, 4, 4, 4);
		add(_managerChooserPanel, gbc);

	}
	protected IdentifierTableModel createDefaultTableModel(Vector data, int rows) {
		return new IdentifierTableModel(data, rows);
	}

	public void setManagerType(String type,
							   String list_title,
							   String desc_title,
							   String base_name) {
		_managerChooserPanel.setManagerType(type, list_title, desc_title, base_name);
	}
	public String getPanelName() { return PANEL_NAME; }

	/**
	 * Any number of confirmations can be asked, one per matching entry; declining any one returns
	 * false at once, and accepting every match returns true.
	 */
	public boolean isValidPanel() {
		String newName = getNewNetworkName();
		if(newName == null || newName.trim().length() < 1) {
			JOptionPane.showMessageDialog(this, "A valid name must be provided for the new network.",
								          "No Valid Name Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}		
		Vector list = _managerChooserPanel.getTableIdentifierList();
		for(int i=0; i < list.size(); ++i) {
			Identifier identifier = (Identifier)list.get(i);
			String name = identifier.getName();
			// Blank names in the list are skipped, and the match ignores case, so a new name
			// "Main" asks about an existing "main".
			if(name != null && name.trim().length() > 0 && newName.equalsIgnoreCase(name)) {
				if(JOptionPane.showConfirmDialog(this, 
												 "<html>A network already exists with this the name: <b>" +
												 name +".</b>" + "   Continue on and overwrite this file?</html>",
					     						 "Duplicate Name", 
												 JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}
		return true;
	}
	public String getNewNetworkName() {
		return _managerChooserPanel.getIdentifier().getName();
	}
	public String getNewNetworkDescription() {
		return _managerChooserPanel.getIdentifier().getDescription();
	}
	public void setNetworkName(String name) {
		_managerChooserPanel.setName(name);
	}
	public void setNetworkDescription(String desc) {
		_managerChooserPanel.setDescription(desc);
	}
	public boolean createNewNetwork() { return true; }
	
	// Test
	public static void main(String[] args) {
		// setup swing look and feel
		try {
			LookAndFeelUtil.setLookAndFeel();
		} catch (Exception ex) {}
		
		// With a null owner and modal set, setVisible blocks until the dialog closes, and only
		// then does the process exit.
		JDialog dlg = new JDialog((Frame)null, true);
		NewNetworkPanel newNetDlg = new NewNetworkPanel();
		dlg.getContentPane().add(newNetDlg);
		dlg.setSize(800, 400);
		dlg.setLocation(300, 200);
		dlg.setVisible(true);
		System.exit(0);
	}
}
