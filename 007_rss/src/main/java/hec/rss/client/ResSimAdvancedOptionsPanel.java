/*
 * Shows two checkboxes that mirror the flags in the server-held RssAdvancedOptions. fillPanel
 * fetches the options over RMI from the "rss" child of the client workspace and sets the boxes.
 * savePanel builds a new options object from the boxes and sends it back. A remote failure in
 * either direction is reported in an error dialog.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssAdvancedOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

@SuppressWarnings("serial")
public class ResSimAdvancedOptionsPanel extends DefaultJPanel 
{
	private RmaJCheckBox _stateVarJavaClassCheckbox;
	private RmaJCheckBox _scriptedRulesJavaClassCheckbox;
	
	public ResSimAdvancedOptionsPanel()
	{
		buildControls();
	}

	protected void buildControls() {
		
		setLayout(new GridBagLayout());
		GridBagConstraints c;
		
		_stateVarJavaClassCheckbox = new RmaJCheckBox("Allow State Variables to be defined as Java Classes");
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.NONE;
		c.insets=RmaInsets.insets(5,0,5,5);
		add(_stateVarJavaClassCheckbox,c);
		
		_scriptedRulesJavaClassCheckbox = new RmaJCheckBox("Allow Reservoir Operation Scripted Rules to be defined as Java Classes");
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.NONE;
		c.insets=RmaInsets.insets(0,0,5,5);
		// weighty 1 on the last row gives it all the spare vertical space, so both boxes stay
		// packed at the top-left.
		c.weighty=1;
		add(_scriptedRulesJavaClassCheckbox,c);		
	}
	
	private RssRmiWorkspace getRssWorkspace()
	{
		// Returns null when no client workspace is open, and callers then have nothing to load or
		// save.
		ClientWorkspace ws = ClientApp.Workspace();
		if(ws==null)
			return null;
		return (RssRmiWorkspace)ws.getChildWorkspace("rss");
	}
	
	@Override
	public String getName() {

		return "Advanced";
	}
	
	public void refresh()
	{
		
	}

	public void fillPanel() {
		RssRmiWorkspace ws = getRssWorkspace();
		// Without a workspace the checkboxes keep whatever state they already had.
		if(ws==null)
			return;
		RssAdvancedOptions options = null;
		try {
			options = ws.getRssAdvancedOptions();
		} catch (RemoteException e) {
			StringBuffer error = new StringBuffer();
			error.append("An error occured while trying to get the ResSim Advanced Options from the server.\n");
			error.append(e.getMessage());
			JOptionPane.showMessageDialog(this,error.toString(),"Error!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		_stateVarJavaClassCheckbox.setSelected(options.allowStateVarsAsJavaClasses());
		_scriptedRulesJavaClassCheckbox.setSelected(options.allowScriptedRulesAsJavaClasses());
	}
	
	@Override
	public boolean savePanel() {
		// The new options object carries only these two flags; nothing from the server's current
		// copy is merged in.
		RssAdvancedOptions options = new RssAdvancedOptions();
		options.setAllowStateVarsAsJavaClasses(_stateVarJavaClassCheckbox.isSelected());
		options.setAllowScriptedRulesAsJavaClasses(_scriptedRulesJavaClassCheckbox.isSelected());
		try {
			RssRmiWorkspace rw = getRssWorkspace();
			if(rw!=null)
				rw.setRssAdvancedOptions(options);
		} catch (RemoteException e) {
			StringBuffer error = new StringBuffer();
			error.append("An error occured while trying to save the ResSim Advanced Options to the server.\n");
			error.append(e.getMessage());
			JOptionPane.showMessageDialog(this,error.toString(),"Error!",JOptionPane.ERROR_MESSAGE);
		}
		// The method returns true on every path, including when no workspace is found and when the
		// remote call fails after the dialog is shown.
		return true;
	}
	

}
