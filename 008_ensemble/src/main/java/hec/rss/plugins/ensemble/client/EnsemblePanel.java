/*
 * Edits an alternative's ensemble settings: a set of member numbers, or a star for all members,
 * and a flag for the multithreaded compute. fillPanel copies the alternative's ensemble plugin
 * data into the controls, and savePanel writes the controls back, creating that data when it is
 * absent. A second, always-disabled field mirrors the chosen members. It is not laid out in this
 * panel but in the alternative editor's inflow panel, added when this panel is enabled and removed
 * when it is disabled. The mirror's text is refreshed on focus loss, on fill and on clear.
 */
package hec.rss.plugins.ensemble.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.AltItem;
import hec.model.ModelAlt;
import hec.rss.client.AltTimeSeriesPanel;
import hec.rss.client.AlternativeEditor;
import hec.rss.client.AlternativePanel;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ResSimPluginModelPanel;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJIntegerSetField;

public class EnsemblePanel extends AbstractEditorPanel implements AlternativePanel, ResSimPluginModelPanel {

	private RssSystem _system;
	private ModelAlt _modelAlt;

	private RmaJIntegerSetField _useEnsambelNumbersField;
	private RmaJIntegerSetField _useEnsambelNumbersField2;
	private RmaJCheckBox _useMultithreadedComputeCheck;

	public EnsemblePanel() {
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}

	protected void buildControls() {
		setBorder(BorderFactory.createTitledBorder("Ensemble"));
		JLabel _label = new JLabel("Use Ensemble Members*:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.0D;
		gridBagConstraints.weighty = 0.0D;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(_label, gridBagConstraints);

		// Row 0 pairs the label with this entry field; on save its text is stored as the members
		// string and its parsed integer set as the ensemble array.
		_useEnsambelNumbersField = new RmaJIntegerSetField();
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 0.0D;
		gridBagConstraints1.weighty = 0.0D;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = RmaInsets.INSETS5505;
		add(_useEnsambelNumbersField, gridBagConstraints1);
		_useEnsambelNumbersField.setChooserDialogTitle("Enter Ensemble Members");

		// read-only display field; always stays disabled
		_useEnsambelNumbersField2 = new RmaJIntegerSetField() {
			public void setEnabled(boolean b) {
				super.setEnabled(false);
			}
		};
		_useEnsambelNumbersField2.setText("Ensemble Members:");
		_useEnsambelNumbersField2.setChooserDialogTitle("Ensemble Members");

		JLabel label2 = new JLabel("*Ensemble Members are 6 numeric characters long.");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.insets = RmaInsets.INSETS5505;
		add(label2, gridBagConstraints2);

		JLabel label3 = new JLabel(
				" To use all Ensemble members in a collection enter the star, *, character. ");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.weightx = 1.0D;
		gridBagConstraints3.weighty = 0.0D;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = RmaInsets.INSETS5505;
        add(label3, gridBagConstraints3);

		// Row 3 is the only row with nonzero weighty, so it takes the spare vertical space and
		// keeps the rows above packed at the top.
		_useMultithreadedComputeCheck = new RmaJCheckBox("Use Multithreaded Compute");
		_useMultithreadedComputeCheck.setToolTipText("<html>Check to use a Multithreaded ResSim computational engine.<br>By default the Ensemble Compute uses a single-threaded computational engine</html>");
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 3;
		labelConstraints.weightx = 1.0D;
		labelConstraints.weighty = 1.0D;
		labelConstraints.gridwidth = 2;
		labelConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelConstraints.insets = RmaInsets.INSETS5505;
		add(_useMultithreadedComputeCheck,labelConstraints);
	}

	private void addListeners() {
		// The mirror changes only when the entry field loses focus, so typing alone leaves it
		// stale until the user leaves the field.
		_useEnsambelNumbersField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				_useEnsambelNumbersField2.setText("Ensemble Members: " + _useEnsambelNumbersField.getText());
			}
		});
	}

	public String getTabname() {
		return "Ensemble";
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		Window aWindow = SwingUtilities.windowForComponent(this);
		// The inflow-panel change happens only when this panel sits inside an AlternativeEditor
		// window; elsewhere only the panel's own enabled state changes.
		if (aWindow instanceof AlternativeEditor) {
			AlternativeEditor editor = (AlternativeEditor) aWindow;
			AltTimeSeriesPanel tsPanel = editor.getTimeSeriesPanel();
			if (enable) {
				GridBagConstraints grid = new GridBagConstraints();
				grid.gridx = 2;
				grid.gridy = 0;
				grid.weightx = 3;
				grid.weighty = 0;
				grid.ipadx = 100;
				grid.anchor = GridBagConstraints.SOUTHWEST;
				grid.fill = GridBagConstraints.HORIZONTAL;
				grid.insets = new Insets(5, 5, 1, 5);
				// Column 2, row 0 places the mirror to the right of the inflow panel's first row.
				// Swing's add moves a component that already has a parent, so repeated enables do
				// not duplicate it.
				tsPanel.getInflowPanel().add(_useEnsambelNumbersField2,grid);
			} else {
				// Removes whatever component is at index 1, relying on the mirror being the second
				// child; with one or no children nothing is removed.
				if (tsPanel.getInflowPanel().getComponentCount() > 1) {
					tsPanel.getInflowPanel().remove(tsPanel.getInflowPanel().getComponent(1));
				}
			}
		}
	}

	public void setSystem(RssSystem system) {
		_system = system;
	}

	public void clearPanel() {
		_useEnsambelNumbersField.clearPerformed();
		_useEnsambelNumbersField2.setText("Ensemble Members: ");
	}

	/**
	 * Nothing is created here; savePanel attaches the ensemble data the first time the alternative
	 * is saved.
	 */
	public boolean createPluginAlternative(RssAlt alternative) {
		return true;
	}

	public void deleteAltManager(RssAlt alt) {
	}

	public boolean updateAltItemList(Vector<AltItem> altList) {
		return false;
	}

	public void fillPanel(NamedType theData) {
		// Non-RssAlt data and alternatives without ensemble data leave the controls as they were,
		// not cleared.
		if (theData instanceof RssAlt == false) {
			return;
		}
		EnsembleAltPluginData pd = (EnsembleAltPluginData) ((RssAlt) theData)
				.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
		if (pd == null) {
			return;
		}
		_useEnsambelNumbersField.setText(pd.getEnsembleMembersString());
		_useEnsambelNumbersField2.setText("Ensemble Members: " + pd.getEnsembleMembersString());
		_useEnsambelNumbersField2.setEnabled(false);
		_useMultithreadedComputeCheck.setSelected(pd.useMultithreadedCompute());
	}

	/**
	 * Any other data type counts as saved, with nothing written.
	 */
	public boolean savePanel(NamedType theData) {
		if (theData instanceof RssAlt) {
			return savePanel((RssAlt) theData);
		}
		return true;
	}

	public boolean savePanel(RssAlt theAlt) {
		EnsembleAltPluginData pd = (EnsembleAltPluginData) theAlt.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
		// Creating and attaching missing data here means a saved alternative always carries
		// ensemble data afterwards.
		if (pd == null) {
			pd = new EnsembleAltPluginData();
			theAlt.addAltPluginData(pd);
		}
		Window aWindow = SwingUtilities.windowForComponent(this);
		// The compute choice comes from the editor's run-control radio button only when hosted in
		// an AlternativeEditor; otherwise the stored value is kept.
		if (aWindow instanceof AlternativeEditor) {
			AlternativeEditor editor = (AlternativeEditor) aWindow;
			pd.setUseCompute(editor.getRunControlPanel().isPluginRadioSelected(AltPluginDataFactory.ENSEMBLE));
		}
		pd.setEnsembleMembersString(_useEnsambelNumbersField.getText());
		pd.setEnsembleArray(_useEnsambelNumbersField.getIntegerSet());
		pd.setUseMultithreadedCompute(this._useMultithreadedComputeCheck.isSelected());
		return true;
	}
}
