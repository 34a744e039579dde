/*
 * Edits reservoir, junction, reach and diversion draw properties for each map scale, one tab per
 * scale, with the scale-0 tab labelled Default and kept first. buildPanels creates a TabPanel for
 * each scale returned by RssSystemDPReservoirData.getScales(), and each TabPanel loads that
 * scale's four data objects into four sub-panels. Apply or OK saves every tab, gathers the four
 * shared data sets into one HecRssDrawProperties, saves it and repaints the map. When a tab's
 * scale was edited, the tabs are rebuilt after that save. While shown, the dialog observes the map
 * panel so that zoom events refresh the current-scale label.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.HecClientFrame;
import hec.client.SimulationRunGlyph;
import hec.gui.NameDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.swing.text.IntegerDocument;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
* This component displays Rss system glyph draw properties for each map scale.
*/
public class RssSystemDrawPropDlg extends RmaJDialog implements Observer, ChangeListener
{
	
/**
 * Set only by okAction and reset to false each time the dialog is shown; when the dialog hides, it
 * decides whether the map is repainted.
 */
boolean _isOK = false;
/**
 * Found on the first show by setVisible, unless setGlyph supplied it earlier.
 */
RssGlyph _glyph = null;
private RmaJTextField _currentScaleTxt;
private RmaJTabbedPane _scaleTabbedPanel;
private JMenuItem _deleteMenuItem;
private ButtonCmdPanel _buttonPanel;
private ReflectMultiListener _listener;
/**
 * Cleared at the start of applyAction and raised by a TabPanel through setNeedToRebuildPanels when
 * its scale field changed, so the tabs are rebuilt only after every tab is saved.
 */
private boolean _needToRebuildPanels = false;

/**
 * Delegates to the other constructor, so the given title replaces the default title set there.
 */
public RssSystemDrawPropDlg(Frame c, String title, boolean modal)
{
     this(c, modal);
	setTitle(title);
}

public RssSystemDrawPropDlg(Frame c, boolean modal)
{
     super(c, modal);
	setTitle("ResSim System Draw Properties");
	buildControls();
}

protected void buildControls()
{
	
	getContentPane().setLayout(new GridBagLayout());
	setSize(430, 400);
	
	_currentScaleTxt = new RmaJTextField("Current Scale 1:");
	_currentScaleTxt.setEditable(false);
	_currentScaleTxt.setBorder(null);
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.NONE;
	c.insets = RmaInsets.insets(5, 5, 0, 5);
	getContentPane().add(_currentScaleTxt, c);
	
	_scaleTabbedPanel = new RmaJTabbedPane();
	c.gridx = 0;
	c.gridy = 1;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 1;
	c.weighty = 1;
	c.insets = RmaInsets.insets(5, 5, 0, 5);
	// Row 1 takes all extra space (weights 1, fill BOTH), while the label above and the buttons
	// below keep their height.
	getContentPane().add(_scaleTabbedPanel, c);
	
	_buttonPanel = new ButtonCmdPanel(14);
	_buttonPanel.setApplyAlwaysOn(true);
	c.gridx = 0;
	c.gridy = 2;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 1;
	c.weighty = 0;
	c.insets = RmaInsets.insets(5, 5, 0, 5);
	getContentPane().add(_buttonPanel, c);
	
	buildMenus();
	addWindowListener( new RssSystemDrawPropDlgWindowListener(this) );
	registerEnterKey(true);
	registerEscapeKey(true);
	// stateChanged enables Delete for every tab except index 0, the Default tab.
	_scaleTabbedPanel.addChangeListener(this);
	_buttonPanel.addCmdPanelListener(new RssSystemDrawPropButtonListener(this));
	// The label and the tabs are filled before pack() so that the dialog is sized to their
	// content.
	updateScaleLabel();
	buildPanels();
	pack();
}


protected void buildMenus()
{
	_listener = new ReflectMultiListener();
	JMenuBar mbar = new JMenuBar();
	JMenu scaleMenu = new JMenu("Scale");
	scaleMenu.setMnemonic('S');
	mbar.add(scaleMenu);
	JMenuItem item = new JMenuItem("New", KeyEvent.VK_N);
	item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
	// The handler is given by name as a string, so it must match the public method addTabAction;
	// the other two items work the same way.
	item.addActionListener(_listener.add(this, item, "addTabAction"));
	scaleMenu.add(item);
	_deleteMenuItem = new JMenuItem("Delete", KeyEvent.VK_D);
	// Starts disabled because the Default tab at index 0 is the first one selected.
	_deleteMenuItem.setEnabled(false);
	_deleteMenuItem.addActionListener(_listener.add(this, _deleteMenuItem, "deleteTabAction"));
	scaleMenu.add(_deleteMenuItem);
	scaleMenu.addSeparator();
	item = new JMenuItem("Set to Defaults", KeyEvent.VK_S);
	item.addActionListener(_listener.add(this, item, "setToDefaultsAction"));
	scaleMenu.add(item);
	setJMenuBar(mbar);
}

protected void buildPanels()
{
	int[] scales = RssSystemDPReservoirData.getScales();
	// The old tabs are dropped first, so a rebuild after a delete or a scale edit leaves one tab
	// for each scale in the data.
	_scaleTabbedPanel.removeAll();
	
	for(int i = 0; i < scales.length; i++)
	{
		int scale = scales[i];
		// the default scale (0) always goes in the first tab
		if(scale == 0)
		{
			_scaleTabbedPanel.insertTab("Default", null, 
				new RssSystemDrawPropDlg.TabPanel(this, scale), null, 0);
		}
		else
		{
			// Scales other than 0 are appended in the order getScales returns them.
			String label = String.valueOf(scale);
			_scaleTabbedPanel.addTab(label, new RssSystemDrawPropDlg.TabPanel(this, scale));
		}
	}	
}

public void setToDefaultsAction()
{	
	// Resets only the tab in view; the other tabs keep their values.
	RssSystemDrawPropDlg.TabPanel panel = (RssSystemDrawPropDlg.TabPanel) _scaleTabbedPanel.getSelectedComponent();
	panel.setToDefaults();
}


public void addTabAction()
{
	NameDialog d = new NameDialog(this, "Create new Scale", true);
	d.setNameLabel("Scale:");
	IntegerDocument doc = new IntegerDocument();
	// A minimum of 1 keeps the user from entering 0, the scale used by the Default tab.
	doc.setMin(1);
	d.setNameFieldDocument(doc);
	d.setDescriptionVisible(false);
	d.setVisible(true);
	if(d.isCanceled()) return;
	int scale = RMAIO.parseInt(d.getName());
	// A blank or unparsable entry gives the undefined value, and then nothing is created.
	if(RMAConst.isUndefinedValue(scale)) return;
	// Called before the TabPanel is built, because its constructor looks up the four data objects
	// for this scale.
	RssSystemDPData.newDPData(scale);
	RssSystemDrawPropDlg.TabPanel selectedPanel = (RssSystemDrawPropDlg.TabPanel) _scaleTabbedPanel.getSelectedComponent();
	TabPanel newPanel = new TabPanel(this, scale);
	// The new scale starts as a copy of whichever tab is selected, not necessarily Default.
	newPanel.copyDefaultsFrom(selectedPanel);
	// now lets find where to insert this tab
	for(int i = 1; i < _scaleTabbedPanel.getTabCount(); i++)
	{
		// Index 0 (Default) is skipped, and the new tab goes before the first tab with a smaller
		// scale, which keeps the tabs in descending order. Example: with Default, 50000 and 10000,
		// a new 20000 is not above 50000 at index 1 but is above 10000 at index 2, so it lands at
		// index 2.
		TabPanel panel = (TabPanel) _scaleTabbedPanel.getComponentAt(i);
		if(scale > panel.getMapScale())
		{
			_scaleTabbedPanel.insertTab(String.valueOf(scale), null, newPanel, null, i);
			return;
		}
	}
	// Reached when no existing tab has a smaller scale, so the new one is the smallest and goes
	// last.
	_scaleTabbedPanel.addTab(String.valueOf(scale), newPanel);
}

public void deleteTabAction()
{
	// The Delete item is disabled on the Default tab, so this scale is not 0 here.
	RssSystemDrawPropDlg.TabPanel panel = (RssSystemDrawPropDlg.TabPanel) _scaleTabbedPanel.getSelectedComponent();
	int scale = panel.getMapScale();
	if(JOptionPane.showConfirmDialog(this, 
		"<html>OK to delete ResSim Properties for scale <b>1:" + scale + "</b></html>",
		"Confirm Deletion", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
	RssSystemDPData.deleteDPProperties(scale);
	// The repaint and rebuild happen only after the user confirms; buildPanels reloads the tabs
	// from the data without the deleted scale.
	ClientApp.frame().getMapPanel().paintMap();
	buildPanels();
}
	
public void setVisible(boolean b)
{
	HecClientFrame frame = ClientApp.frame();
	// The glyph lookup runs only on the first show, while _glyph is still null.
	if(b && _glyph == null)
	{
		// The search order is an RssSystemGlyph on the map, then a glyph of the named class, then
		// an RssSystemGlyph nested in a SimulationRunGlyph; the first one found is used.
		_glyph = (RssGlyph) frame.getMapPanel().findGlyphOfClass(RssSystemGlyph.class.getName());
		if(_glyph == null)
		{
			_glyph = (RssGlyph) frame.getMapPanel().findGlyphOfClass("wcds.cavi.client.ForecastAltGlyph");
		}
		
		if(_glyph == null)
		{
			SimulationRunGlyph srg = (SimulationRunGlyph) frame.getMapPanel().findGlyphOfClass(SimulationRunGlyph.class.getName());
			if(srg != null) _glyph = (RssGlyph) srg.findGlyphOfClass(RssSystemGlyph.class.getName());
		}
		setGlyph(_glyph);
	}
	if(b)
	{
		setLocation();
		// Reset on every show, so hiding after Cancel, Escape or a window close does not repaint.
		_isOK = false;
		// Registered only while the dialog is visible and removed on hide, so zoom messages reach
		// update only while it is shown.
		ClientApp.frame().getMapPanel().addObserver(this);
	}
	else
	{		
		if(_isOK)
		{
			// note to avoid paintMap() when canceled or escape pressed
			frame.getMapPanel().paintMap();
		}
		ClientApp.frame().getMapPanel().deleteObserver(this);
	}
	super.setVisible(b);
}

void handleWindowClose(WindowEvent e)
{
	setVisible(false);
}

void okAction(ActionEvent e)
{
	// Must be set before setVisible(false) so that the hide repaints the map; applyAction then
	// saves all tabs and repaints again.
	_isOK = true;
	setVisible(false);
	applyAction(e);
}

void applyAction(ActionEvent e)
{
	int tabCnt = _scaleTabbedPanel.getTabCount();
	// Cleared before the save so that only scale edits made in this pass trigger a rebuild.
	_needToRebuildPanels = false;
	for(int i = 0; i < tabCnt; i++)
	{
		RssSystemDrawPropDlg.TabPanel panel = (RssSystemDrawPropDlg.TabPanel) _scaleTabbedPanel.getComponentAt(i);
		// saveForm may retitle this tab and change its scale, which raises _needToRebuildPanels
		// through TabPanel.applyScaleEdit.
		panel.saveForm();
	}
	HecRssDrawProperties drawProperties = new HecRssDrawProperties();
	// The collection is emptied, then filled from the reservoir, diversion, reach and junction
	// data before a single save.
	drawProperties.clearProperties();
	drawProperties.addProperties(RssSystemDPReservoirData.getReservoirData().getProperties());
	drawProperties.addProperties(RssSystemDPDiversionData.getDiversionData().getProperties());
	drawProperties.addProperties(RssSystemDPReachData.getReachData().getProperties());
	drawProperties.addProperties(RssSystemDPJunctionData.getJunctionData().getProperties());
	drawProperties.saveProperties(0);
	ClientApp.frame().getMapPanel().paintMap();
	if(_needToRebuildPanels)
	{
		// The rebuild takes the tab order from the scales now stored, so an edited scale moves to
		// its place in that order.
		buildPanels();
	}
}

void cancelAction(ActionEvent e)
{
	setVisible(false);
	// _isOK is already false unless okAction ran, because setVisible(true) resets it.
	_isOK = false;
}

public boolean isOK()
{
	return _isOK;
}

public void setGlyph(RssGlyph g)
{
	_glyph = g;
}

public void update(Observable o, Object object)
{
    // Only these three map messages refresh the label; any other notification is ignored.
    if("zoomIn".equals(object) ||
       "zoomByFactor".equals(object) ||
       "showAll".equals(object))
    {
        updateScaleLabel();
        return;
    }
}

private void updateScaleLabel()
{
    double scale = ClientApp.frame().getMapPanel().viewport().computeMapScale();
    // The scale is truncated, not rounded: 24999.7 is shown as "Current Scale 1:24999".
    _currentScaleTxt.setText("Current Scale 1:" + (int)scale);
}

public void stateChanged(ChangeEvent e)
{
	int index = _scaleTabbedPanel.getSelectedIndex();
	// Index 0 is the Default tab, which cannot be deleted.
	_deleteMenuItem.setEnabled(index != 0);
}

/**
 * Static accessors that let TabPanel reach the dialog's private state through its dialog field.
 */
static RmaJTabbedPane getScaleTabbedPanel(RssSystemDrawPropDlg dlg)
{
	return dlg._scaleTabbedPanel;
}

/**
 * Returns the value it was given.
 */
static boolean setNeedToRebuildPanels(RssSystemDrawPropDlg dlg, boolean needToRebuildPanels)
{
	dlg._needToRebuildPanels = needToRebuildPanels;
	return needToRebuildPanels;
}


/**
 * One scale's page, with a scale field and four sub-panels bound to that scale's reservoir,
 * junction, reach and diversion data objects.
 */
static class TabPanel extends JPanel implements ChangeListener
{
	private RssSystemDPReach _dpReachPanel = new RssSystemDPReach();
	private RssSystemDPJunction _dpJunctionPanel = new RssSystemDPJunction();
	private RssSystemDPDiversion _dpDiversionPanel = new RssSystemDPDiversion();
	private RssSystemDPReservoir _dpReservoirPanel = new RssSystemDPReservoir();
	
	private RssSystemDPReachData _reachData;
	private RssSystemDPJunctionData _junctionData;
	private RssSystemDPReservoirData _reservoirData;
	private RssSystemDPDiversionData _diversionData;
	
	private JLabel _useScalelabel;
	private RmaJIntegerField _mapScaleFld;
	private RmaJTabbedPane _tabbedPanel;
	private int _mapScale;
	/**
	 * The owning dialog, used to retitle this tab and to flag a rebuild when the scale changes.
	 */
	private final RssSystemDrawPropDlg dialog;
	
	TabPanel(RssSystemDrawPropDlg dialog, int mapScale)
	{
		super(new GridBagLayout());
		this.dialog = dialog;
		_mapScale = mapScale;
		buildControls();
		// Scale 0 is the Default tab, whose scale cannot be edited, so the scale label and field
		// are hidden.
		if(_mapScale == 0)
		{
			_useScalelabel.setVisible(false);
			_mapScaleFld.setVisible(false);
		}
		
	}

	public void saveForm()
	{
		// The four sub-panels are queried first, and the scale edit is applied last.
		_dpJunctionPanel.getJunctionData();
		_dpReachPanel.getReachData();
		_dpReservoirPanel.getReservoirData();
		_dpDiversionPanel.getDiversionData();
		applyScaleEdit();
	}

	protected void buildControls()
	{
		_useScalelabel = new JLabel("Use Below Scale 1:");
		_useScalelabel.setDisplayedMnemonic('U');
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_useScalelabel, c);
		
		// The field starts at this tab's scale, and applyScaleEdit compares its value against
		// _mapScale.
		_mapScaleFld = new RmaJIntegerField(_mapScale, 20);
		_useScalelabel.setLabelFor(_mapScaleFld);
		c.gridx = 1;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_mapScaleFld, c);
		
		_tabbedPanel = new RmaJTabbedPane();
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_tabbedPanel, c);
		_tabbedPanel.addTab("Reservoir", null, _dpReservoirPanel);
		_tabbedPanel.addTab("Junction", null, _dpJunctionPanel);
		_tabbedPanel.addTab("Reach", null, _dpReachPanel);
		_tabbedPanel.addTab("Diversion", null, _dpDiversionPanel);
		_tabbedPanel.addChangeListener(this);
		// Runs after the sub-panels are added so that they receive this scale's data.
		loadScaleData();
	}
	
	void loadScaleData()
	{
		_reachData = RssSystemDPReachData.getReachDataForScale(_mapScale);
		_junctionData = RssSystemDPJunctionData.getJunctionDataForScale(_mapScale);
		_reservoirData = RssSystemDPReservoirData.getReservoirDataForScale(_mapScale);
		_diversionData = RssSystemDPDiversionData.getDiversionDataForScale(_mapScale);
		// Only missing reach data is logged; all four objects, null or not, are still passed to
		// the sub-panels.
		if(_reachData == null)
		{
			System.out.println("fillForm:failed to find reach data for " + _mapScale);
		}
		_dpReachPanel.setReachData(_reachData);
		_dpReservoirPanel.setReservoirData(_reservoirData);
		_dpJunctionPanel.setJunctionData(_junctionData);
		_dpDiversionPanel.setDiversionData(_diversionData);
	}
	
	void copyDefaultsFrom(RssSystemDrawPropDlg.TabPanel panel)
	{
		// Values come from the other panel's data objects, and each sub-panel is then bound again
		// so it shows them.
		_reachData.setDefaults(panel._reachData);
		_junctionData.setDefaults(panel._junctionData);
		_reservoirData.setDefaults(panel._reservoirData);
		_diversionData.setDefaults(panel._diversionData);
		_dpReachPanel.setReachData(_reachData);
		_dpReservoirPanel.setReservoirData(_reservoirData);
		_dpJunctionPanel.setJunctionData(_junctionData);
		_dpDiversionPanel.setDiversionData(_diversionData);
	}

	public void setToDefaults()
	{
		// The no-argument setDefaults resets this tab's own data, and the sub-panels are bound
		// again to show the reset values.
		_reachData.setDefaults();
		_junctionData.setDefaults();
		_reservoirData.setDefaults();
		_diversionData.setDefaults();
		_dpReachPanel.setReachData(_reachData);
		_dpReservoirPanel.setReservoirData(_reservoirData);
		_dpJunctionPanel.setJunctionData(_junctionData);
		_dpDiversionPanel.setDiversionData(_diversionData);
	}
	
	public void stateChanged(ChangeEvent e)
	{

	}

	void applyScaleEdit()
	{
		int newMapScale = _mapScaleFld.getValueUndefined();
		if(RMAConst.isUndefinedValue(newMapScale))
		{
			// A blank field is refilled with the current scale, and nothing else changes.
			_mapScaleFld.setValue(_mapScale);
			return;
		}
		if(newMapScale == _mapScale)
		{
			return;
		}
		// the scale changed, so retitle the tab and update the data
		int index = RssSystemDrawPropDlg.getScaleTabbedPanel(dialog).indexOfComponent(this);
		// The tab is found by component, so the title follows this panel wherever it sits.
		// Example: changing 50000 to 25000 retitles the tab "25000" and moves all four data
		// objects to 25000, and applyAction then rebuilds the tabs.
		RssSystemDrawPropDlg.getScaleTabbedPanel(dialog).setTitleAt(index, String.valueOf(newMapScale));
		_mapScale = newMapScale;
		_reachData._mapScale = newMapScale;
		_reservoirData._mapScale = newMapScale;
		_diversionData._mapScale = newMapScale;
		_junctionData._mapScale = newMapScale;
		RssSystemDrawPropDlg.setNeedToRebuildPanels(dialog, true);
	}
	
	public int getMapScale()
	{
		return _mapScale;
	}
		
}
}
