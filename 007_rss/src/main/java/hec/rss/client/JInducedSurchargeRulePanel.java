/*
 * Edits one induced surcharge operating rule: its name, its description and one of two input
 * modes. The modes are an induced surcharge function and user-specified ESRD curves, chosen by
 * radio buttons that switch cards in a CardLayout. setRuleRef is the entry point: it saves any
 * pending edits, passes the new rule to both sub-panels, then fillPanel loads everything and
 * clicks the radio that matches the rule's user-defined flag. savePanel writes the name and
 * description, saves whichever sub-panel is showing, then records the chosen mode. fillPanel needs
 * the panel to sit inside an RmaJDialog.
 */
package hec.rss.client;

import hec.client.NameDescriptionPanel;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.OpRuleRef;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

/**
 * UI to support Induced Surcharge Rule Operations Panel.
 */
public class JInducedSurchargeRulePanel extends DefaultJPanel implements ItemListener, FocusListener, ActionListener {

	/**
	 * Only its text is used, as the name label of jNameDescPanel.
	 */
	JLabel jRuleLabel = new JLabel("Induced Surcharge Rule:");
	NameDescriptionPanel jNameDescPanel = new NameDescriptionPanel(8);

	Insets INSETS5555 = new Insets(5, 5, 5, 5);
	Insets INSETS5500 = new Insets(5, 5, 0, 0);
	Insets INSETS5505 = new Insets(5, 5, 0, 5);
	Insets INSETS5550 = new Insets(5, 5, 5, 0);
	Insets INSETS0505 = new Insets(0, 5, 0, 5);
	Insets INSETS2500 = new Insets(2, 5, 0, 0);

	// plotting variables
	String xUnits = "";
	String yUnits = "";

	/**
	 * Name as of the last load or save; focusLost passes it to the parent's treeDataChanged as the
	 * old name of the renamed entry.
	 */
	String _oldRuleName = "";
	/**
	 * Null until setRuleRef; while it is null, fillPanel does nothing and savePanel returns false.
	 */
	OpRuleRef _currentRuleRef = null;

	DefaultJPanel _parent = null;
	
	private InducedSurchargeFunctionPanel _inducedSurchageFunctionPanel;
	private JPanel _cardPanel;
	private RmaJRadioButton _useInducedSurchargeRadio;
	private RmaJRadioButton _specifyESRDCurvesRadio;
	private ESRDCurvesPanel _esrdCurvesPanel;

	public JInducedSurchargeRulePanel() {
		super();

		buildControls();

		return;
	}

	protected void buildControls() {
		setLayout(new GridBagLayout());
		
		jNameDescPanel.setNameEditable(false);
		jNameDescPanel.setNameDocument(new DssPathnamePartDocument());
		jNameDescPanel.setNameLabel(jRuleLabel.getText());
		add(jNameDescPanel, new RmaGridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
	            GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

		// Holds the two radio buttons in row 1, between the name panel and the cards.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(panel, gbc);
		
        // Starts selected to match CardLayout, which shows the first card added (the function
        // panel) until told otherwise.
        _useInducedSurchargeRadio = new RmaJRadioButton("Use Induced Surcharge Function", true);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_useInducedSurchargeRadio, gbc);

		_specifyESRDCurvesRadio = new RmaJRadioButton("Specify the ESRD Curves");
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_specifyESRDCurvesRadio, gbc);

		// Weighted 1 vertically, so the active card takes the remaining height.
		_cardPanel = new JPanel(new CardLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_cardPanel, gbc);

		_inducedSurchageFunctionPanel = new InducedSurchargeFunctionPanel();
		_esrdCurvesPanel = new ESRDCurvesPanel();
		
		// Cards are keyed by each sub-panel's getName(), and selectInputTypeAction must show them
		// under the same keys.
		_cardPanel.add(_inducedSurchageFunctionPanel, _inducedSurchageFunctionPanel.getName());
		_cardPanel.add(_esrdCurvesPanel, _esrdCurvesPanel.getName());

		ButtonGroup bg = new ButtonGroup();
		bg.add(_useInducedSurchargeRadio);
		bg.add(_specifyESRDCurvesRadio);
        InducedSurchargeInputTypeListener inputTypeListener = new InducedSurchargeInputTypeListener(this);
        _useInducedSurchargeRadio.addActionListener(inputTypeListener);
        _specifyESRDCurvesRadio.addActionListener(inputTypeListener);
	}

	// shows the card that matches the selected input type
	protected void selectInputTypeAction() {
		
		// Any state where the function radio is not selected shows the ESRD card.
		if (_useInducedSurchargeRadio.isSelected()) {
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, _inducedSurchageFunctionPanel.getName());
		}
		else {
			((CardLayout)_cardPanel.getLayout()).show(_cardPanel, _esrdCurvesPanel.getName());
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		return;
	}

	public void fillPanel() {

		// Returns before clearPanel, so with no rule the fields keep their current contents.
		if (_currentRuleRef == null) {
			return;
		}

		clearPanel();

		InducedSurchargeOpRule rule = (InducedSurchargeOpRule) _currentRuleRef.getRule();
		_oldRuleName = rule.getName();
		jNameDescPanel.setName(rule.getName());
		jNameDescPanel.setDescription(rule.getDescription());

		// Both sub-panels are loaded whatever the mode, so switching cards later shows data that
		// is already filled in.
		_inducedSurchageFunctionPanel.fillPanel();
		_esrdCurvesPanel.fillPanel();
		
		// doClick(0) fires action events as a real click would, with no pressed delay, so the
		// registered input-type listener runs.
		if (rule.getUseUserDefinedIsCurves()) {
			_specifyESRDCurvesRadio.doClick(0);
		}
		else {
			_useInducedSurchargeRadio.doClick(0);
		}

		// Throws ClassCastException if the window is not an RmaJDialog, and NullPointerException
		// if the panel is in no window.
		RmaJDialog cd = (RmaJDialog) SwingUtilities.windowForComponent(this);
		cd.updateUnitSystem(this);

		// The programmatic loading and clicks above are not user edits, so the modified flag is
		// cleared last.
		setModified(false);

		return;
	}

	public void clearPanel() {
		_inducedSurchageFunctionPanel.clearPanel();
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		return;
	}

	public void refresh() {
		return;
	}

	@Override
	public boolean savePanel() {
		if (_currentRuleRef == null) {
			return false;
		}

		// The blank-name check comes before any change, so a rejected save leaves the rule
		// untouched.
		if (jNameDescPanel.getName().equals("")) {
			RMAIO.postError(this, "Cannot have an empty rule name!");
			return false;
		}
		
		InducedSurchargeOpRule rule = (InducedSurchargeOpRule) _currentRuleRef.getRule();
		if(rule == null) {
			return false;
		}

		// Rule and reference are renamed together, and _oldRuleName follows so that a later rename
		// reports the right old name.
		_currentRuleRef.getRule().setName(jNameDescPanel.getName());
		_currentRuleRef.setName(jNameDescPanel.getName());
		_oldRuleName = jNameDescPanel.getName();

		rule.setDescription(jNameDescPanel.getDescription());
		
		int savedCard = 1;

		// Only the visible sub-panel is saved; edits in the hidden card are not stored here.
		if(_inducedSurchageFunctionPanel.isShowing()) {
			if (_inducedSurchageFunctionPanel.savePanel() == false) {
				return false;
			}
		}

		if(_esrdCurvesPanel.isShowing()) {
			if (_esrdCurvesPanel.savePanel() == false) {
				return false;
			}
		}        

		// The mode is recorded only after the sub-panel save succeeds; if that save fails, the
		// name and description are already written.
		rule.setUseUserDefinedIsCurves(_specifyESRDCurvesRadio.isSelected());
		
		setModified(false);

        return true;
	}

	public void setRuleRef(OpRuleRef ref) {
		if (ref == null) {
			return;
		}
		// ** check for changes **
		if (isModified()) {
			savePanel();
		}
		_currentRuleRef = ref;

		// Sub-panels get the reference before fillPanel, because fillPanel calls their own
		// fillPanel.
		_inducedSurchageFunctionPanel.setRuleRef(_currentRuleRef);
		_esrdCurvesPanel.setRuleRef(_currentRuleRef);

		fillPanel();

		return;
	}

	public void setParent(JPanel parent) {
		// Throws ClassCastException unless parent is a JOperationsPanel; the sub-panels receive it
		// uncast.
		_parent = (JOperationsPanel) parent;

		_inducedSurchageFunctionPanel.setParent(parent);
		_esrdCurvesPanel.setParent(parent);

		return;
	}

	@Override
	public void focusGained(FocusEvent event) {
		return;
	}

	@Override
	public void focusLost(FocusEvent event) {

		if (event.getSource() == jNameDescPanel.getName()) {
			if (jNameDescPanel.getName().equals("")) {
				// A blank name is reverted to the rule's stored name rather than saved.
				jNameDescPanel.setName(_currentRuleRef.getRule().getName());
				RMAIO.postError(this, "Cannot have a blank Rule Name!");
				return;
			}

			// Renames both rule and reference, then tells the parent tree the old and new names;
			// _oldRuleName is not changed here.
			_currentRuleRef.getRule().setName(jNameDescPanel.getName());
			_currentRuleRef.setName(jNameDescPanel.getName());
			((JOperationsPanel) _parent).treeDataChanged(0, _oldRuleName, jNameDescPanel.getName());
		}

		return;
	}

	/**
	 * Returns true when nothing was modified, otherwise the result of savePanel.
	 */
	public boolean deselectISPanel() {
		boolean saved = true;

		if (isModified()) {
			saved = savePanel();
		}

		return saved;
	}

	@Override
	public void deselectPanel() {
		// The save result is discarded here.
		deselectISPanel();
	}

	/**
	 * Shows the panel alone in a frame; with no rule reference set, fillPanel is never reached.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new GridBagLayout());
		frame.getContentPane().add(
		        new JInducedSurchargeRulePanel(),
		        new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		frame.setVisible(true);
	}
}
