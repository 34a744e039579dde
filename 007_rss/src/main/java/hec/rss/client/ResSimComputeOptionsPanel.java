/*
 * Edits the compute settings held in the server-side RssComputeOptions: the minimum number of
 * compute passes, the storage error tolerance, the storage sub-steps and two checkboxes. It also
 * edits a compute-testing flag that is kept in the client properties. fillPanel copies the server
 * values into the fields over RMI. savePanel reads the current server options, overwrites only the
 * values this panel owns and sends the result back, so settings not shown here keep their values.
 * The testing checkbox is placed, read and written only when the JVM system property
 * computeTesting is "true". The two buttons pass this panel to listener classes, which reach its
 * workspace and numeric fields through the static accessors at the end.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.properties.HECProperties;
import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;

@SuppressWarnings("serial")
public class ResSimComputeOptionsPanel extends DefaultJPanel {

	private RmaJIntegerField _minPassesText;
	private RmaJDecimalField _storErrFacText;
	private RmaJIntegerField _substepsText;
	private RmaJButton _resetButton;
	private RmaJButton _rocEditButton; 
	private RmaJCheckBox _saveGCReleaseCheck;
	private Properties _props;
	private RmaJCheckBox _computeTestingCheck;
	private RmaJCheckBox _noSyHydroRoutingSteps;
	
	public ResSimComputeOptionsPanel(){
		super();
		buildControls();
	}
	
	protected void buildControls()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c;
		RmaJLabel label = new RmaJLabel("Minimum Number of Compute Passes");
		label.setToolTipText("Increasing the number of compute passes may provide better results "
				+ "with complex downstream operation or large diversions at the expense of additional compute time.");
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.NONE;
		c.insets=RmaInsets.insets(15,5,0,5);
		add(label,c);
		_minPassesText = new RmaJIntegerField();
		// The field's lower bound is 2 passes.
		_minPassesText.setMinValue(2);
		// This measured size, widened to 150, is the same Dimension object later given to the
		// other two number fields, so all three share one width and height.
		Dimension d = _minPassesText.getPreferredSize();
		d.width=150;
		_minPassesText.setPreferredSize(d);
		c = new GridBagConstraints();
		c.gridx=1;
		c.gridy=0;
		c.gridwidth=1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(15,5,0,5);
		c.weightx=1;
		add(_minPassesText,c);
		
		label = new RmaJLabel("Error Tolerance Factor for Storage Calculation");
		label.setToolTipText("Recommended Range 0.001 to 0.00000001, reservoirs with outlet capacity that varies "
						+ "rapidly with elevation may require smaller tolerance.");
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,0,5);
		add(label,c);
		_storErrFacText = new RmaJDecimalField();
		// 1E-15 is the smallest tolerance allowed. With 15 fraction digits the formatter can show
		// values that small, such as the tooltip's 0.00000001, instead of rounding them away.
		_storErrFacText.setMinValue(1E-15);
		DecimalFormat decFormatter = _storErrFacText.getDecimalFormatter();
		decFormatter.setMaximumFractionDigits(15);
		_storErrFacText.setDecimalFormat(decFormatter);
		_storErrFacText.setPreferredSize(d);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets=RmaInsets.insets(5,5,0,5);
		c.weightx=1;
		add(_storErrFacText,c);
		
		label = new RmaJLabel("Max sub-steps for Storage Calculation");
		label.setToolTipText("Additional sub-steps may be required when small error tolerance is used.");
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=2;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,0,5);
		add(label,c);
		_substepsText = new RmaJIntegerField();
		// At least one sub-step is always required.
		_substepsText.setMinValue(1);
		_substepsText.setPreferredSize(d);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets=RmaInsets.insets(5,5,0,5);
		c.weightx=1;
		add(_substepsText,c);
		
		_saveGCReleaseCheck = new RmaJCheckBox("Save Release to Guide Curve to DSS");
		// The constraints object from the sub-steps field is reused, so weightx, weighty,
		// gridwidth, fill and insets are each set again here rather than carried over. The
		// checkboxes below follow the same pattern.
		c.gridx=0;
		c.gridy=3;
		c.weightx=0;
		c.weighty=0;
		c.gridwidth = 2;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.NONE;
		c.insets=RmaInsets.INSETS5505;
		add(_saveGCReleaseCheck,c);
		
		_computeTestingCheck = new RmaJCheckBox("Enable Compute Testing Options");
		c.gridx=0;
		// Row 4 is never filled. When the testing box is not added, the box in row 6 sits directly
		// under the guide-curve box, because empty grid rows take no height.
		c.gridy=5;
		c.weightx=0;
		c.weighty=0;
		c.gridwidth = 2;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.NONE;
		c.insets=RmaInsets.INSETS5505;
		// Boolean.getBoolean reads a JVM system property, not the client properties. The box is
		// therefore part of the panel only when the program was started with computeTesting set to
		// true.
		if(Boolean.getBoolean("computeTesting"))
			add(_computeTestingCheck,c);
		
		_noSyHydroRoutingSteps = new RmaJCheckBox("Do Not Include System Hydropower in Requirement for Number of Routing Steps");
		c.gridx=0;
		c.gridy=6;
		c.weightx=0;
		c.weighty=0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.NONE;
		c.insets=RmaInsets.INSETS5505;
		add(_noSyHydroRoutingSteps,c);
		
		// The button holder sits in column 1, row 7, with both weights set to 1. It absorbs all
		// leftover space, which keeps the fields at the top and pushes the buttons to the
		// bottom-right.
		JPanel jp = new JPanel(new GridBagLayout());
		GridBagConstraints jpc = new GridBagConstraints();
		jpc.gridx = 1;
		jpc.gridy = 7;
		jpc.anchor = GridBagConstraints.SOUTHEAST;
		jpc.fill = GridBagConstraints.NONE;
		jpc.insets = RmaInsets.insets(5,5,5,5);
		jpc.weightx=1;
		jpc.weighty=1;
		add(jp,jpc);
		
		_resetButton = new RmaJButton("Reset Defaults");
		jpc = new GridBagConstraints();
		jpc.gridx = 0;
		jpc.gridy = 0;
		jpc.anchor = GridBagConstraints.SOUTHEAST;
		jpc.fill = GridBagConstraints.NONE;
		jpc.insets = RmaInsets.insets(5,5,5,5);
		jp.add(_resetButton,jpc);
		_resetButton.addActionListener(new ResetDefaultsListener2(this));
		_rocEditButton = new RmaJButton("Edit Global ROC Options");
		jpc = new GridBagConstraints();
		jpc.gridx=1;
		jpc.gridy=0;
		jpc.anchor=GridBagConstraints.SOUTHEAST;
		jpc.fill = GridBagConstraints.NONE;
		jpc.insets=RmaInsets.insets(5,5,5,5);
		jp.add(_rocEditButton,jpc);
		_rocEditButton.addActionListener(new EditRocOptionsListener(this));
	}
	
	
	
	private RssRmiWorkspace getRssWorkspace()
	{
		ClientWorkspace ws = ClientApp.Workspace();
		if(ws==null)
			return null;
		return (RssRmiWorkspace)ws.getChildWorkspace("rss");
	}
	
	@Override
	public String getName() {
		return "ResSim Compute";
	}

	public void setProperties(Properties props)
	{
		_props = props; 
	}
	
	public void refresh()
	{
		
	}

	public void fillPanel() 
	{
		// Without a workspace the fields keep their current values, and the testing flag is not
		// read either.
		RssRmiWorkspace ws = getRssWorkspace();
		if(ws==null)
			return;
		RssComputeOptions options = null;
		try {
			options = ws.getRssComputeOptions();
		} catch (RemoteException e) {
			StringBuffer error = new StringBuffer();
			error.append("An error occured while trying to get the ResSim Compute Options from the server.\n");
			error.append(e.getMessage());
			JOptionPane.showMessageDialog(this,error.toString(),"Error!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		_minPassesText.setValue(options.getMinComputePasses());
		_substepsText.setValue(options.getStorCalcSubSteps());
		_storErrFacText.setValue(options.getStorCalcErrTolFac());
		_saveGCReleaseCheck.setSelected(options.saveReleaseToGuideCurve());
		_noSyHydroRoutingSteps.setSelected(options.noSysHydroRoutingSteps());
		// get the compute testing value
		HECProperties props = ClientApp.app().getProperties();
		if(props==null || !Boolean.getBoolean("computeTesting"))
			return;
		String email = props.getProp("computeTestingEnabled");
		_computeTestingCheck.setSelected(Boolean.parseBoolean(email));
	}
	
	@Override
	public boolean savePanel()
	{
		HECProperties props = ClientApp.app().getProperties();
		// This write happens before the workspace checks, so the testing flag is stored even when
		// the method later returns false.
		if(props!=null && Boolean.getBoolean("computeTesting"))
			props.setProp("computeTestingEnabled", String.valueOf(_computeTestingCheck.isSelected()));
		ClientWorkspace ws = ClientApp.Workspace();
		if(ws==null)
			return false;
		// The workspace is marked modified before the rss child is looked up, so it stays marked
		// even if that lookup returns null.
		ws.setModified(true);		
		RssRmiWorkspace rw = (RssRmiWorkspace)ws.getChildWorkspace("rss");
		if(rw==null)
			return false;
		// Starting from the server's copy keeps options this panel does not edit. If the fetch
		// fails, fetchComputeOptions has already shown its own dialog, and a new RssComputeOptions
		// with its own defaults is filled instead.
		RssComputeOptions options = fetchComputeOptions();
		if(options == null)
			options = new RssComputeOptions();
		options.setMinComputePasses(_minPassesText.getValue());
		options.setStorCalcErrTolFac(_storErrFacText.getValue());
		options.setStorCalcSubSteps(_substepsText.getValue());
		options.setSaveReleaseToGuideCurve(_saveGCReleaseCheck.isSelected());
		options.setNoSysHydroRoutingSteps(_noSyHydroRoutingSteps.isSelected());
		try {
			rw.setRssComputeOptions(options);
		} catch (RemoteException e) {
			StringBuffer error = new StringBuffer();
			error.append("An error occured while trying to save the ResSim Compute Options to the server.\n");
			error.append(e.getMessage());
			JOptionPane.showMessageDialog(this,error.toString(),"Error!",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// True means the options reached the rss workspace without a RemoteException.
		return true;
	}
	
	/**
	 * Performs the same workspace lookup as getRssWorkspace, then a remote read. Returns null when
	 * there is no workspace or no rss child, and also on a RemoteException, in that case after an
	 * error dialog.
	 */
	private RssComputeOptions fetchComputeOptions()
	{
		ClientWorkspace ws = ClientApp.Workspace();
		if(ws==null)
			return null;	
		RssRmiWorkspace rw = (RssRmiWorkspace)ws.getChildWorkspace("rss");
		if(rw==null)
			return null;
		RssComputeOptions options = null;
		try {
			options = rw.getRssComputeOptions();
		} catch (RemoteException e) {
			StringBuffer error = new StringBuffer();
			error.append("An error occured while trying to get the ResSim Compute Options to the server.\n");
			error.append(e.getMessage());
			JOptionPane.showMessageDialog(this,error.toString(),"Error!",JOptionPane.ERROR_MESSAGE);
			return null;
		}		
		return options;
	}

	// Accessors used by the button listeners
	static RssRmiWorkspace rssWorkspaceOf(ResSimComputeOptionsPanel panel)
	{
		// Delegates to the private lookup, so this returns null when no client workspace is open.
		return panel.getRssWorkspace();
	}

	static RmaJIntegerField minPassesFieldOf(ResSimComputeOptionsPanel panel)
	{
		return panel._minPassesText;
	}

	static RmaJIntegerField substepsFieldOf(ResSimComputeOptionsPanel panel)
	{
		return panel._substepsText;
	}

	static RmaJDecimalField storErrFacFieldOf(ResSimComputeOptionsPanel panel)
	{
		return panel._storErrFacText;
	}
}
