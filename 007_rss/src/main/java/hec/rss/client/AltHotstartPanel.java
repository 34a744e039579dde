/*
 * Swing editor tab that shows and edits one alternative's hotstart options: whether and when a
 * hotstart file is created (start, end, a fixed date/time, or a repeating interval), how many
 * hours are kept for rule lookback, and which alternative's hotstart file is loaded. The
 * constructor builds the create and load panels, wires listener objects that call back into the
 * *CheckAction methods to enable or disable sub-panels, and then stores the editor. fillPanel
 * copies a RssAlt's HotstartOptions into the controls and lists candidate alternative names from
 * the remote hotstarts folder. savePanel validates the controls and then writes them back into the
 * HotstartOptions, so fillPanel must run first for the no-argument savePanel to have a target.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.gui.AbstractEditorPanel;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.rss.model.HotstartOptions;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import rma.swing.DateTimePanel;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Alternative Hotstart Panel
 * <p/>
 * This panel lets user specify Hotstart save date/time and load date/times
 * <p/>
 */
public class AltHotstartPanel extends
                              AbstractEditorPanel
	implements AlternativePanel {
	private JPanel _createPanel;

	private RmaJCheckBox _createHotstartCheck;

	private RmaJCheckBox _saveAtEndCheck;
	private RmaJCheckBox _saveAtIntervalCheck;
	private JLabel _intervalLabel;
	/**
	 * Preset intervals backing _intervalCombo, so an index in this vector is also the combo index
	 * that selectInterval picks; intervals typed into the combo are never added here.
	 */
	private Vector<IntervalOption> _intervals;
	private RmaJComboBox _intervalCombo;

	private RmaJDecimalField _timeStepSaveFld; //number of hours to save for rule lookback on restart.

	private JPanel _loadPanel;
	private RmaJCheckBox _loadHotstartCheck;
	private RmaJComboBox _altNameCombo;

	private RssSystem _system;

	/**
	 * Alternative last given to fillPanel; savePanel writes to it when no other alternative is
	 * passed.
	 */
	private RssAlt _rssAlt;
    private EnabledJPanel _intervalPanel;
    private DateTimePanel _intervalDatePanel;
    private RmaJCheckBox _saveAtDateTimeCheck;
    private DateTimePanel _saveAtDatePanel;
    private RmaJCheckBox _saveAtLookbackCheck;
    /**
     * Used by validatePanel for the tab-change test and to reselect this tab, so it must be set
     * before any save.
     */
    private AlternativeEditor _editor;

	/**
	 * Alternative Hotstart Panel
	 */
	public AltHotstartPanel(AlternativeEditor editor) {
		super(new GridBagLayout());
		// buildControls only builds controls and updates enabled states, so it can run before
		// _editor is assigned.
		buildControls();
		addListeners();
        _editor = editor;
	}

	/////////////////////////////////////////////////////////
	//
	// Build UI
	//
	/////////////////////////////////////////////////////////
	protected void buildControls() {
		// Created as an EnabledJPanel so createHotstartCheckAction can enable or disable the whole
		// create section with one call.
		_createPanel = new EnabledJPanel(new GridBagLayout());
		_createPanel.setBorder(BorderFactory.createTitledBorder("Create Hotstart File"));
        GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.;
		c.weighty = 0.;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS0000;
		add(_createPanel,c);
		buildCreatePanel();

		_loadPanel = new EnabledJPanel(new GridBagLayout());
		_loadPanel.setBorder(BorderFactory.createTitledBorder("Read Hotstart File"));

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.;
		c.weighty = 1.;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS0000;
		add(_loadPanel,c);
		buildLoadPanel();
        // With every check box still unticked, these calls bring each sub-panel's enabled state in
        // line with its check box from the start; the create panel is handled after the date
        // panel, so it ends up disabled as a whole.
        saveAtDateTimeCheckAction();
        createHotstartCheckAction();
        saveAtIntervalCheckAction();
        loadHotstartCheckAction();
	}

	protected void buildCreatePanel() {

		//.............................Save Hotstart On/Off......................
		_createHotstartCheck = new RmaJCheckBox("Create Hotstart File") {
                // Ignores every setEnabled call, so this master check box stays usable when the
                // create panel around it is disabled and can always turn the panel back on.
                @Override
			public void setEnabled(boolean enabled) {
				//	Cannot disable this one.
			}
		};
		_createHotstartCheck.setMnemonic('C');
			int gridy = 0;
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = gridy ++;
		c.weightx = 0.;
		c.weighty = 0.;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(0,5,0,0);
		_createPanel.add(_createHotstartCheck,c);
		//.............................Save Hotstart Save Duration......................
		JPanel pnlStartTime = new JPanel(new GridBagLayout());
		c.gridx = 0;
		c.gridy = gridy ++;
		c.weightx = 1.;
		c.weighty = 0.;
        // The constraints object is reused, so this width carries over until reset; the label
        // below sets it back to 1.
        c.gridwidth = 2; //across two
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS0000;
		_createPanel.add(pnlStartTime,c);

            int gridy2 = 0;
      JLabel lbl = new JLabel("Number of Hours to Save (for Rule Lookback):");
      lbl.setDisplayedMnemonic('T');
      c.gridx = 0;
              c.gridy = gridy2;
              c.weightx = 0.;
              c.weighty = 0.;
        c.gridwidth = 1; //across one
              c.anchor = GridBagConstraints.NORTHWEST;
              c.fill = GridBagConstraints.NONE;
              c.insets = RmaInsets.insets(3,5,0,5);
		    pnlStartTime.add(lbl,c);

            _timeStepSaveFld = new RmaJDecimalField();
            _timeStepSaveFld.setMinValue(0.0);
            _timeStepSaveFld.setPrecision(2); //only allow two deicmal places
            lbl.setLabelFor(_timeStepSaveFld);
		c.gridx = 1;
		c.gridy = gridy2;
		c.weightx = 1.;
		c.weighty = 0.0001;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(3,5,0,5);
		pnlStartTime.add(_timeStepSaveFld,c);
        JLabel lblFill = new JLabel(" ");
        c.gridx = 2;
        c.gridy = gridy2;
        c.weightx = 1.;
        c.weighty = 0.;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        pnlStartTime.add(lblFill,c);

        JSeparator sep = new JSeparator();
        c.gridx = 0;
        // The separator takes the next row of _createPanel, after the row given to the hours
        // panel.
        c.gridy = gridy ++;
        c.weightx = 1.;
        c.weighty = 0.;
        c.gridwidth = 2; //across two
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(3,20,0,5);
        _createPanel.add(sep,c);


        _saveAtLookbackCheck = new RmaJCheckBox("Save Hotstart File at Start of Simulation");
        _saveAtLookbackCheck.setMnemonic('L');
        c.gridx = 0;
        c.gridy = gridy ++;
        c.weightx = 0.;
        c.weighty = 0.;
        c.gridwidth = 2; //across two
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(3,20,0,5);
        _createPanel.add(_saveAtLookbackCheck,c);

		_saveAtEndCheck = new RmaJCheckBox("Save Hotstart File at End of Simulation");
		_saveAtEndCheck.setMnemonic('S');
		c.gridx = 0;
		c.gridy = gridy ++;
		c.weightx = 0.;
		c.weighty = 0.;
		c.gridwidth = 2; //across two
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(3,20,0,5);
		_createPanel.add(_saveAtEndCheck,c);

          _saveAtDateTimeCheck = new RmaJCheckBox("Save Hotstart File at Date/Time:");
          _saveAtDateTimeCheck.setMnemonic('v');
          c.gridx = 0;
          c.gridy = gridy ++;
          c.weightx = 0.;
          c.weighty = 0.;
          c.anchor = GridBagConstraints.NORTHWEST;
          c.fill = GridBagConstraints.NONE;
          c.insets = RmaInsets.insets(3,20,0,5);
          _createPanel.add(_saveAtDateTimeCheck,c);


          //.............................Save At Date/Time......................
          JPanel pnlSaveAtDateTime = new JPanel(new GridBagLayout());
          c.gridx = 0;
          c.gridy = gridy ++;
          c.weightx = 1.;
          c.weighty = 0.;
          c.anchor = GridBagConstraints.NORTHWEST;
          c.fill = GridBagConstraints.HORIZONTAL;
          c.insets = RmaInsets.insets(3,20,0,5);
          _createPanel.add(pnlSaveAtDateTime,c);

          // Both date/time panels start empty; savePanel only stores a date/time when both the
          // date and time text are filled in.
          _saveAtDatePanel = new DateTimePanel(1, "Date:", "Time:", "DDMMMYYYY");
          _saveAtDatePanel.showTimeAsBeginningOfDay(false);
          c.gridx = 0;
          c.gridy = 0;
          c.weightx = 1.;
          c.weighty = 0.;
          c.gridwidth = 1; //across one
          c.anchor = GridBagConstraints.NORTHWEST;
          c.fill = GridBagConstraints.HORIZONTAL;
          c.insets = RmaInsets.insets(0,20,0,5);
          pnlSaveAtDateTime.add(_saveAtDatePanel,c);

          lblFill = new JLabel(" ");
          c.gridx = 1;
          c.gridy = 0;
          c.weightx = 1.;
          c.weighty = 0.;
          c.anchor = GridBagConstraints.NORTHWEST;
          c.fill = GridBagConstraints.HORIZONTAL;
          c.insets = RmaInsets.INSETS0505;
          pnlSaveAtDateTime.add(lblFill,c);

        //.................................................................
		_saveAtIntervalCheck = new RmaJCheckBox("Save Hotstart File at Interval:");
		_saveAtIntervalCheck.setMnemonic('H');
		c.gridx = 0;
		c.gridy = gridy ++;
		c.weightx = 0.;
		c.weighty = 0.;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(0,20,0,5);
		_createPanel.add(_saveAtIntervalCheck,c);
        //.............................Save Hotstart at Interval panel........

         _intervalPanel = new EnabledJPanel(new GridBagLayout());
        c.gridx = 0;
        c.gridy = gridy ++;
        c.weightx = 1.;
        c.weighty = 0.;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(0,20,0,0);
        _createPanel.add(_intervalPanel,c);

            _intervalLabel = new JLabel("Interval:");
            _intervalLabel.setDisplayedMnemonic('I');
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 0.;
            c.weighty = 0.;
            c.gridwidth = 1; //across
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = RmaInsets.insets(3,20,0,5);
            _intervalPanel.add(_intervalLabel,c);

            //create vector of default Intervals here
            _intervals = new Vector<IntervalOption>();
            // The presets must be in the vector before the combo is built from it.
            addDefaultIntervals();

            _intervalCombo = new RmaJComboBox (_intervals);
            _intervalLabel.setLabelFor(_intervalCombo);
            // Typed text reaches savePanel as a String, which toIntervalOption converts.
            _intervalCombo.setModifiable(true); //allow users to enter their own
            c.gridx = 1;
            c.gridy = 0;
            c.weightx = 0.;
            c.weighty = 0.;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.NONE;
            c.insets = RmaInsets.insets(3,5,0,5);
            _intervalPanel.add(_intervalCombo,c);

            _intervalDatePanel = new DateTimePanel(1, "Starting at Date:", "Time:", "DDMMMYYYY");
            _intervalDatePanel.showTimeAsBeginningOfDay(false);
            c.gridx = 2;
            c.gridy = 0;
            c.weightx = 1.;
            c.weighty = 0.;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = RmaInsets.insets(3,5,0,5);
            _intervalPanel.add(_intervalDatePanel,c);
	}

  /**
   * Each preset pairs a count with a unit code as toIntervalOption reads them: 1 for minutes, 2
   * for hours, 3 for days, so "6 Hours" is (6, 2).
   */
  private	void addDefaultIntervals(){
     //hour intervals
        IntervalOption option = new IntervalOption(1, 2, "1 Hour");
        _intervals.add(option);
        option = new IntervalOption(2, 2, "2 Hours");
        _intervals.add(option);
        option = new IntervalOption(3, 2, "3 Hours");
        _intervals.add(option);
        option = new IntervalOption(4, 2, "4 Hours");
        _intervals.add(option);
        option = new IntervalOption(6, 2, "6 Hours");
        _intervals.add(option);
        option = new IntervalOption(12, 2, "12 Hours");
        _intervals.add(option);
        //day intervals
        option = new IntervalOption(1, 3, "1 Day");
        _intervals.add(option);

    }


	protected void buildLoadPanel() {

		//.............................Load Hotstart check......................
		_loadHotstartCheck = new RmaJCheckBox("Load Hotstart File") {
                // Same override as the create check box, so the load check box stays active when
                // _loadPanel is disabled.
                @Override
			public void setEnabled(boolean enabled) {
				//	Cannot disable this one.
			}
		};
		_loadHotstartCheck.setMnemonic('L');
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.;
		c.weighty = 0.;
        c.gridwidth = 2; //across two
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		_loadPanel.add(_loadHotstartCheck,c);

        //...............................Alt Name Label and Combo...................
		JLabel lbl = new JLabel("Alternative Name:");
		lbl.setDisplayedMnemonic('A');
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.;
		c.weighty = 0.;
        c.gridwidth = 1; //across
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,20,0,5);
		_loadPanel.add(lbl,c);

		_altNameCombo = new RmaJComboBox();
        lbl.setLabelFor(_altNameCombo);
        _altNameCombo.setModifiable(true); //allow users to enter their own
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1.;
		c.weighty = 0.0001;
		c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		_loadPanel.add(_altNameCombo,c);
	}

	/////////////////////////////////////////////////////////
	//
	// Listeners
	//
	/////////////////////////////////////////////////////////
	protected void addListeners() {
		// Each listener is given this panel and calls back into the matching *CheckAction method;
		// the lookback and save-at-end check boxes need no listener because they control no
		// sub-panel.
		_saveAtIntervalCheck.addActionListener(new AltHotstartSaveIntervalListener(this));
		_loadHotstartCheck.addActionListener(new AltHotstartLoadListener(this));
		_createHotstartCheck.addActionListener(new AltHotstartCreateListener(this));
		_saveAtDateTimeCheck.addActionListener(new AltHotstartSaveDateTimeListener(this));
	}

	//////////////////////////////////////////////////////
	//
	// ACTIONS
	//
	//////////////////////////////////////////////////////

        /**
         * enable save at date/time panel. if SaveAtDateTime checkbox enabled
         */
      protected void saveAtDateTimeCheckAction(){
          // Only the date panel is toggled; the check box itself sits in _createPanel and follows
          // that panel's state.
          boolean enable = _saveAtDateTimeCheck.isSelected();
          _saveAtDatePanel.setEnabled(enable);
      }

	/**
	 * enable/disable all panels
	 */
	protected void createHotstartCheckAction() {
		boolean enabled = _createHotstartCheck.isSelected();
			_createPanel.setEnabled(enabled);
			if (enabled){
				// Queued to the end of the AWT event queue, so it runs after the current event and
				// after the enable cascade above has finished.
				AltHotstartSaveAllRunnable runnable = new AltHotstartSaveAllRunnable(this);
				EventQueue.invokeLater(runnable);//put at end of AWT event queue
			}
	}


	/**
	 * enable the load panel if selected
	 */
	protected void loadHotstartCheckAction() {
		// The load section depends only on its own check box, not on the create check box.
		boolean enabled = _loadHotstartCheck.isSelected();
			_loadPanel.setEnabled(enabled);
	}

	/**
	 * enable the save at interval panel if enabled
	 */
	protected void saveAtIntervalCheckAction() {
		boolean enabled = _saveAtIntervalCheck.isSelected();
			_intervalPanel.setEnabled(enabled);
	}

	//////////////////////////////////////////////////////
	//
	// Implement Abstract Editor Panel
	//
	//////////////////////////////////////////////////////



	@Override
	public boolean savePanel() {
		// Passes the stored alternative through the RssAlt overload, which also handles it being
		// null.
		return savePanel(_rssAlt);

	}

	@Override
	public boolean savePanel(NamedType altEx) {
		// A NamedType that is not a RssAlt (including null) is reported as saved without anything
		// being written.
		if (altEx instanceof RssAlt){
			return savePanel((RssAlt)altEx);
		}
		return true;

	}

	@Override
	public boolean savePanel(RssAlt rssAlt) {
		RssAlt saveAlt;
		// A null argument falls back to the panel's own alternative; if that is null too, nothing
		// is saved and true is returned.
		if (rssAlt==null){
			saveAlt = _rssAlt;
		}
		else {
			saveAlt = rssAlt;
		}
		if (saveAlt==null) {
			return true;
		}
		// Validation comes before any write, so choosing to fix the options leaves HotstartOptions
		// untouched.
		if (!validatePanel()) {
			return false;
		}

                // Options are written field by field into the alternative's existing
                // HotstartOptions object.
                HotstartOptions options = saveAlt.getHotstartOptions();
				options.setCreateHotstart(_createHotstartCheck.isSelected());
				options.setSaveAtEndofSim(_saveAtEndCheck.isSelected());
                options.setSaveAtLookback(_saveAtLookbackCheck.isSelected());
                options.setSaveAtInterval(_saveAtIntervalCheck.isSelected());
                // The interval start is stored only when both the date and the time text are
                // non-empty; otherwise the previous value stays.
                if (!(_intervalDatePanel.getDateUnconverted().isEmpty() || _intervalDatePanel.getTimeUnconverted().isEmpty())) {
                    options.setIntervalDateTime(_intervalDatePanel.getDateTime().element(0));
                }

                // The combo is modifiable, so a typed interval is read into an IntervalOption;
                // text that is not an interval is not stored.
                Object selected = _intervalCombo.getSelectedItem();
                // Example: typed "8 Hours" becomes IntervalOption(8, 2); "soon" becomes null and
                // the stored step and increment stay unchanged.
                if (selected instanceof String){
                  selected = toIntervalOption((String)selected);
                }
                if (selected instanceof IntervalOption){//null when nothing is selected
                  IntervalOption option = (IntervalOption)selected;
                  options.setTimeStep(option.timeStep);
                  options.setTimeIncrement(option.timeIncrement);
                }
                //set save hotstart at date/time
                if (!(_saveAtDatePanel.getDateUnconverted().isEmpty() || _saveAtDatePanel.getTimeUnconverted().isEmpty())) {
                    // The first call stores the date/time and the second the check box state; both
                    // run only when the date and time text are filled in.
                    options.setSaveAtDateTime(_saveAtDatePanel.getDateTime().element(0));
                    options.setSaveAtDateTime(_saveAtDateTimeCheck.isSelected());
                }

                // Stored even when the create check box is off, as are all the other create
                // settings.
                options.setHoursToSave(_timeStepSaveFld.getValue());
				options.setLoadHotstart(_loadHotstartCheck.isSelected());
				// The combo is modifiable, so this is either a listed name or text the user typed,
				// or null when nothing is selected.
				options.setLoadAltName((String)_altNameCombo.getSelectedItem());

		// Cleared only after a completed write; the early returns above leave the modified flag as
		// it was.
		setModified(false);
		return true;

	}

    private boolean validatePanel(){
        String msg = null;

        // While the editor is switching tabs no dialog is shown, so moving between tabs is never
        // blocked by incomplete hotstart settings.
        if (_editor.isChangingTabs())
            return true;

          // Only the first failing check is reported, because each later test runs only while msg
          // is still null.
          if (_createHotstartCheck.isSelected()){
            //create hotstart checks
            if (_timeStepSaveFld.getValue()<=0.)
              msg = "No Hotstart Hours to Save entered";
            // Date/time and interval checks apply only when creating a hotstart is on and the
            // hours field is above zero; for example, 0 hours reports the hours message and skips
            // the rest.
            if (msg==null && _saveAtDateTimeCheck.isSelected()){
              if (!_saveAtDatePanel.getDateTime().element(0).isDefined()){
                msg = "No Hotstart Save At Date/Time entered.";
              }
            }
            // A typed entry counts as selected here, even text that savePanel later cannot read as
            // an interval.
            if (msg==null && _saveAtIntervalCheck.isSelected()){
              //interval checks
              if (_intervalCombo.getSelectedItem()==null)
                msg = "No Save At Hotstart Interval selected.";
              else {
                if (!_intervalDatePanel.getDateTime().element(0).isDefined())
                  msg = "No Hotstart Interval Date/Time specified";
              }
            }
          }
            // The load check runs whether or not creation is on.
            if (msg==null && _loadHotstartCheck.isSelected()){
              if (_altNameCombo.getSelectedItem()==null){
                msg = "No Alternative Name specified to load Hotstart file from.";
              }
           }
          // The user may still save invalid settings; "Save Anyway" is index 0, which JOptionPane
          // returns as YES_OPTION.
          if (msg!=null){
              Object options[] = {"Save Anyway", "Fix Hotstart Options"};
              int answer =  JOptionPane.showOptionDialog(this, msg,
                      "Invalid Hotstart Configuration",
                      JOptionPane.YES_NO_OPTION,
                      JOptionPane.WARNING_MESSAGE,
                      null,
                      options, options[0]);
              // Only "Fix Hotstart Options" blocks the save; closing the dialog returns
              // CLOSED_OPTION, which falls through to true.
              if (answer==JOptionPane.NO_OPTION){//fix hotstart options
                _editor.setSelectedTab(this);
                return false;
              }
          }
          return true;
    }

   @Override
   public void fillPanel(NamedType altEx) {
		if (!(altEx instanceof RssAlt))//better not be
			_rssAlt = null;
		_rssAlt = (RssAlt)altEx;
		if (_rssAlt==null)return;

		// Check boxes are set before their sub-panels are updated; the enabled states are brought
		// in line by the runnable queued at the end.
		HotstartOptions hotstarts = _rssAlt.getHotstartOptions();
		_createHotstartCheck.setSelected(hotstarts.shouldCreateHotstart());
		_saveAtEndCheck.setSelected(hotstarts.shouldSaveAtEndofSim());
        _saveAtLookbackCheck.setSelected(hotstarts.shouldSaveAtLookback());
        _saveAtIntervalCheck.setSelected(hotstarts.shouldSaveAtInterval());

		// Only a preset pair is shown; a stored (8, 2) matches nothing and leaves the combo blank.
		int timeStep = hotstarts.getTimeStep();
		int timeInc  = hotstarts.getTimeIncrement();
        selectInterval(timeStep, timeInc);

        // The double is shown as Java prints it, so 24 hours appears as "24.0".
        double hours = hotstarts.getHoursToSave();
        String hoursString = String.valueOf(hours);
        _timeStepSaveFld.setText(hoursString);

		_loadHotstartCheck.setSelected(hotstarts.shouldLoadHotstart());
		String altName = hotstarts.getLoadAltName();
		if (altName==null)altName = "";

        _saveAtDateTimeCheck.setSelected(hotstarts.shouldSaveAtDateTime());
        // Stored date/times are read in the workspace time zone and shown in the client time zone,
        // per the inline notes.
        TimeZone wkspaceTz = ClientApp.Workspace().getTimeZone();
        TimeZone tz = ClientApp.app().getClientTimeZone();
        _saveAtDatePanel.setTimeZone(tz);
        _saveAtDatePanel.setDateTime(hotstarts.getSaveAtDateTime(), wkspaceTz);//convert from workspace time to client time

		_intervalDatePanel.setTimeZone(tz);
        _intervalDatePanel.setDateTime(hotstarts.getIntervalDateTime(), wkspaceTz);//convert from workspace time to client time

		// The combo model is rebuilt before the stored name is selected, so the selection applies
		// to the fresh list; a null stored name became "" above and selects nothing.
		fillAltNameCombo();

		if (altName.length()>0)
			_altNameCombo.setSelectedItem(altName);
		else
			_altNameCombo.setSelectedIndex(-1);

		// Queued to run after the events that filling the controls may have raised.
		AltHotstartResetRunnable r = new AltHotstartResetRunnable(this);
		EventQueue.invokeLater(r);//put at end of AWT event queue
	}

	private void fillAltNameCombo(){
        // Hotstart files are looked up in the rss/hotstarts folder under the workspace path, using
        // forward slashes.
        String hsDirPath = ClientApp.Workspace().getWorkspacePath() + "/" + "rss" + "/" + "hotstarts";

        // The listing goes through the remote file manager for the current user and keeps only
        // names matching *.dss.
        RmiFileManager remoteObj = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
        RmaListModel list = new RmaListModel(true);
        try {
          // Duplicate alternative names across several files are added only once.
          Vector<Identifier>  vec = remoteObj.getRemoteFileIDList(ClientApp.app().getUser(), hsDirPath, "*.dss");
          for (int i=0; i<vec.size(); i++){
            Identifier id = vec.get(i);
            String filename = RMAIO.getFileFromPath(id.getPath());
            // A file name needs at least two dots to yield a name: "alt1.ws.dss" has its first dot
            // at 4 and last at 7, giving "alt1"; "alt1.dss" has one dot and is skipped, as is any
            // name starting with a dot.
            int indexOne = filename.indexOf(".");
            int wkspaceIndex = filename.lastIndexOf(".");
            if (indexOne==wkspaceIndex || indexOne <= 0)
              continue;
            String altName = filename.substring(0,indexOne);
            if (!list.contains(altName)) {
              list.addElement(altName);
            }
          }
          // The model is replaced only after the whole listing succeeds.
          _altNameCombo.setModel(list);

        } catch (RemoteException re) {
          // On a remote failure the combo keeps its previous list and only a console message is
          // printed.
          System.out.println("fillAltNameCombo: RemoteException " + re);
        }
    }

    /**
     * Reads a typed interval, a count and a unit such as "8 Hours" or "2 Days", as the presets
     * hold it; null when the text is not such an interval.
     */
    private static IntervalOption toIntervalOption(String text) {
        // Splits on runs of whitespace, so "  2   Days " gives ["2", "Days"] and the original text
        // is kept as the label.
        String[] parts = text.trim().split("\\s+");
        // Anything but exactly two words gives -1, so parts[1] below is only read when there are
        // two words; -1 is also passed to RMAIO.parseInt as the fallback value.
        int step = parts.length == 2 ? RMAIO.parseInt(parts[0], -1) : -1;
        if (step <= 0)
            return null;
        // The unit match ignores case and accepts singular or plural, so "1 hours" and "3 DAY" are
        // both read.
        String unit = parts[1].toLowerCase();
        if (unit.equals("minute") || unit.equals("minutes"))
            return new IntervalOption(step, 1, text);
        if (unit.equals("hour") || unit.equals("hours"))
            return new IntervalOption(step, 2, text);
        if (unit.equals("day") || unit.equals("days"))
            return new IntervalOption(step, 3, text);
        return null;
    }

    /**
     * Scans the presets in order and selects the first with the same step and increment; for
     * example, (12, 2) selects index 5.
     */
    private void selectInterval(int timeStep, int timeInc) {
        for (int i = 0; i<_intervals.size(); i++){
            IntervalOption option = _intervals.get(i);
            if (timeStep==option.timeStep &&
                    timeInc==option.timeIncrement){
                    _intervalCombo.setSelectedIndex(i);
            return;
        }
     }
     _intervalCombo.setSelectedIndex(-1);//unknown value loaded into panel, just pick nothing
    }


	@Override
	public String getTabname() {
		return "Hotstart";
	}



	@Override
	public void setSystem(RssSystem sys) {
		// Stored only; no other code here reads it.
		_system = sys;
	}


      @Override
      public void clearPanel() {
            // Programmatic setSelected on a Swing check box fires no action listeners, so the
            // enabled states are refreshed by the direct calls below.
            _saveAtEndCheck.setSelected(false);
            _saveAtIntervalCheck.setSelected(false);
            _intervalCombo.setSelectedIndex(-1);
      	    _timeStepSaveFld.setText("");
            _loadHotstartCheck.setSelected(false);
            _altNameCombo.setSelectedIndex(-1);
            _createHotstartCheck.setSelected(false);


            // createHotstartCheckAction runs last and, with the box unticked, disables the whole
            // create panel.
            saveAtIntervalCheckAction();
            loadHotstartCheckAction();
            createHotstartCheckAction();
      }

      }
