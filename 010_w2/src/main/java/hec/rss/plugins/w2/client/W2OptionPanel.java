/*
 * Shows and edits the folder holding the CE-QUAL-W2 executables, a value kept on the "w2" child of
 * the client workspace. fillPanel reads the folder over RMI into a directory-only chooser field,
 * and savePanel writes the field's path back. Both methods look up the child workspace on every
 * call rather than caching it. When the workspace or its "w2" child is missing, fillPanel disables
 * the panel and savePanel returns true without writing anything.
 */
package hec.rss.plugins.w2.client;

import hec.client.ClientApp;
import hec.io.RmiFileChooserField;
import hec.rss.plugins.w2.W2RmiWorkspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;

import javax.swing.JLabel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;

public class W2OptionPanel extends DefaultJPanel {
	private RmiFileChooserField _folderFld;
	private JLabel _msgLabel;
    private JLabel _label;	

//	----------------------------------------------------------------------------
//	Constructors
//	----------------------------------------------------------------------------
	public W2OptionPanel() {
		// GridBagLayout is needed because buildControls places every child with
		// GridBagConstraints.
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}

	protected void buildControls() {

		// The component name is set to the literal "CE-QUAL-W2".
		setName("CE-QUAL-W2");
		
		
		_label = new JLabel("CE-QUAL-W2 Executables Folder:");
        _label.setDisplayedMnemonic('C');	
		
	    GridBagConstraints gbc = new GridBagConstraints();
	    
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.weightx = 0.0;
	    gbc.weighty = 0.0;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.insets = RmaInsets.INSETS5505;
	    add(_label, gbc);
	    
		_folderFld = new RmiFileChooserField();
		_folderFld.setOpenDirectory();	
        _label.setLabelFor(_folderFld);

	    gbc.gridx = 1;
	    gbc.gridy = 0;
	    gbc.weightx = 1.0;
	    // A GridBag row takes the largest weighty of its components, so rows 0 and 10 split any
	    // extra height. The SOUTHWEST anchor then pushes the message label toward the bottom edge.
	    gbc.weighty = 0.0001;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.insets = RmaInsets.INSETS5505;
	    add(_folderFld, gbc);	
	    
	    _msgLabel = new JLabel();
	    
	    gbc.gridx = 0;
	    // Rows 1 to 9 hold nothing and take no height, so gridy 10 only places the message below
	    // the folder row.
	    gbc.gridy = 10;
	    gbc.gridwidth = 2;
	    gbc.weightx = 1.0;
	    gbc.weighty = 0.0001;
	    gbc.anchor = GridBagConstraints.SOUTHWEST;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.insets = RmaInsets.INSETS5505;
	    add(_msgLabel, gbc);

		
	}

    private void addListeners() {
    	
    }	
	
    /**
     * Container.setEnabled does not reach child components, so each child is switched on or off
     * here by hand.
     */
    public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_label.setEnabled(enabled);
        _folderFld.setEnabled(enabled);
        _msgLabel.setEnabled(enabled);
    }    
    
	public void fillPanel() {

		// With no workspace the panel is disabled, and the field and message keep whatever text
		// they already had.
		if (ClientApp.Workspace() == null) {
			setEnabled(false);
			return;
		}

		// The cast throws ClassCastException if the "w2" child is some other workspace type.
		W2RmiWorkspace wksp = (W2RmiWorkspace) ClientApp.Workspace().getChildWorkspace("w2");

		if (wksp == null) {
			setEnabled(false);
			_msgLabel.setText("CE-QUAL-W2 Plugin not configured correctly.");
			return;
		}
		// Clears the "not configured" message that an earlier call may have left behind.
		_msgLabel.setText("");
		
		setEnabled(true);
		
	  
		try {
			String exeFolder = wksp.getExeFolder();
			// A null folder is shown as an empty field rather than the text "null".
			if (exeFolder == null)
				exeFolder = "";
			_folderFld.setText(exeFolder);
			// The modified flag is reset after the text is filled in, so savePanel's isModified
			// check sees only edits made after loading. If a RemoteException is thrown, neither
			// the text nor the flag changes.
			setModified(false);
		} catch (RemoteException e) {
			System.out.println("fillPanel: RemoteException " + e);	
		}


	}

	public boolean savePanel() {

		// This returns true even when nothing is saved.
		if (ClientApp.Workspace() == null )
			return true;

		W2RmiWorkspace wksp = (W2RmiWorkspace) ClientApp.Workspace().getChildWorkspace("w2");
		
		if (wksp == null)
			return true;
		
		try {
			// The path is sent on every save, whether or not it was edited. Only the workspace's
			// modified flag depends on isModified.
			wksp.setExeFolder(_folderFld.getPath());
		} catch (RemoteException e) {
			System.out.println("savePanel: RemoteException " + e);	
		}
		
		if (isModified() )
			ClientApp.Workspace().setModified(true);
		
		return true;
	}



	

}
