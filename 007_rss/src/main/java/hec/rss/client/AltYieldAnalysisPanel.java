/*
 * Builds the "Yield Analysis" tab of the alternative editor. A combo box picks which of two
 * sub-panels a CardLayout shows: reservoir or water-account yield analysis. A shared convergence
 * group chooses bisection only or heuristic plus bisection, with an iteration cap. fillPanel
 * copies an alternative's yield analysis into the controls and keeps that alternative; savePanel
 * has the selected sub-panel save, then writes the convergence settings onto the kept alternative.
 * Enabling depends on the editor's isYieldAnalysisSelected, and package-level static helpers give
 * the listener and runnable classes access to this panel.
 */
package hec.rss.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.model.ReservoirYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.WaterAccountSet;
import hec.rss.model.WaterAccountYieldAnalysis;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;

public class AltYieldAnalysisPanel extends AbstractEditorPanel implements AlternativePanel
{
	/**
	 * Each string is both a combo item and a CardLayout card name, so the selected item can be
	 * passed straight to show and compared in savePanel; renaming one text renames both.
	 */
	private static String				RES_PANEL				= "Reservoir Yield";
	private static String				WATER_ACCOUNT_PANEL		= "Water Account Yield";
	private RmaJComboBox				_yieldAnalysisType;
	private JPanel						_cardPanel;
	private ReservoirYieldAnalysisPanel	_resYAPanel;
	private WaterAccountYieldAnalysisPanel	_waterAccountPanel;
	private RmaJRadioButton				_bisectionOnlyRadio;
	private RmaJRadioButton				_heuristicBisectionRadio;
	private RmaJIntegerField			_maxHeuristicIterationField;
	private AlternativeEditor			_editor;
	private RssAlt			_alternative;
	private RssSystem				_network;

	public AltYieldAnalysisPanel(AlternativeEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;

		buildControls();
	}

	protected void buildControls()
	{

		GridBagConstraints cCon, cCon1;

		JPanel panel = new JPanel(new GridBagLayout());
		cCon = new GridBagConstraints();
		cCon.gridx = 0;
		cCon.gridy = 0;
		cCon.weightx = 1.;
		cCon.weighty = 0.;
		cCon.anchor = GridBagConstraints.NORTHWEST;
		cCon.fill = GridBagConstraints.HORIZONTAL;
		cCon.insets = RmaInsets.insets(5, 5, 5, 5);
		// Outer layout: row 0 holds the type selector, row 1 a separator, and row 2 a scrolling
		// area that takes all extra vertical space (weighty 1).
		add(panel, cCon);

		JLabel yieldLbl = new JLabel("Yield Analysis Type:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 0, 5, 5);
		panel.add(yieldLbl, gbc);
		_yieldAnalysisType = new RmaJComboBox(new String[]
		{ RES_PANEL, WATER_ACCOUNT_PANEL });
		cCon = new GridBagConstraints();
		cCon.gridx = 1;
		cCon.gridy = 0;
		cCon.weightx = 1.;
		cCon.weighty = 0.;
		cCon.anchor = GridBagConstraints.NORTHWEST;
		cCon.fill = GridBagConstraints.HORIZONTAL;
		cCon.insets = RmaInsets.insets(5, 0, 5, 5);
		panel.add(_yieldAnalysisType, cCon);
		_yieldAnalysisType.addItemListener(new AltYieldTypeItemListener(this));

		JSeparator sep = new JSeparator();
		cCon = new GridBagConstraints();
		cCon.gridx = 0;
		cCon.gridy = 1;
		cCon.weightx = 1.;
		cCon.anchor = GridBagConstraints.NORTHWEST;
		cCon.fill = GridBagConstraints.HORIZONTAL;
		cCon.insets = new Insets(0, 5, 0, 5);
		add(sep, cCon);

		JPanel scrollPaneAlternative = new JPanel(new GridBagLayout());
		cCon = new GridBagConstraints();
		cCon.gridx = 0;
		cCon.gridy = 2;
		cCon.weightx = 1.;
		cCon.weighty = 1.;
		cCon.anchor = GridBagConstraints.NORTHWEST;
		cCon.fill = GridBagConstraints.BOTH;
		cCon.insets = RmaInsets.insets(0, 5, 5, 5);
		add(new JScrollPane(scrollPaneAlternative), cCon);

		_cardPanel = new JPanel(new CardLayout());
		cCon1 = new GridBagConstraints();
		cCon1.gridx = 0;
		cCon1.gridy = 0;
		cCon1.weightx = 1.;
		cCon1.weighty = 1.;
		cCon1.anchor = GridBagConstraints.NORTHWEST;
		cCon1.fill = GridBagConstraints.BOTH;
		cCon1.insets = RmaInsets.insets(0, 5, 5, 5);
		scrollPaneAlternative.add(_cardPanel, cCon1);

		// Cards are registered under the combo strings, so show(selectedItem) finds the matching
		// sub-panel; the reservoir card, added first, is the one CardLayout shows initially.
		_resYAPanel = new ReservoirYieldAnalysisPanel(_editor);
		_cardPanel.add(RES_PANEL, _resYAPanel);
		_waterAccountPanel = new WaterAccountYieldAnalysisPanel(_editor);
		_cardPanel.add(WATER_ACCOUNT_PANEL, _waterAccountPanel);

			JPanel convergencePanel = new JPanel(new GridBagLayout());
			convergencePanel.setBorder(new TitledBorder("Convergence Method"));
			cCon1 = new GridBagConstraints();
			cCon1.anchor = GridBagConstraints.NORTHWEST;
			cCon1.gridx = 0;
			cCon1.gridy = 2;
			cCon1.weightx = 1;
			cCon1.gridwidth = 2;
			cCon1.fill = GridBagConstraints.HORIZONTAL;
			cCon1.insets = RmaInsets.insets(0, 0, 0, 0);
			// The convergence group sits below the card panel and spans two columns, so it stays
			// visible whichever analysis type is shown.
			scrollPaneAlternative.add(convergencePanel, cCon1);
			_bisectionOnlyRadio = new RmaJRadioButton("Bisection Search Only");
			cCon1 = new GridBagConstraints();
			cCon1.gridx = 0;
			cCon1.gridy = 0;
			cCon1.gridwidth = 1;
			cCon1.weighty = 0.;
			cCon1.anchor = GridBagConstraints.WEST;
			cCon1.fill = GridBagConstraints.NONE;
			cCon1.insets = RmaInsets.insets(0, 5, 0, 5);
			convergencePanel.add(_bisectionOnlyRadio, cCon1);
			// Selected before the listener is attached, so building the panel fires no listener
			// event; the ButtonGroup below makes the two radios mutually exclusive.
			_bisectionOnlyRadio.setSelected(true);
			_bisectionOnlyRadio.addItemListener(new AltYieldAnalysisItemListener(this));

			_heuristicBisectionRadio = new RmaJRadioButton("Heuristic and Bisection Search");
			cCon1 = new GridBagConstraints();
			cCon1.gridx = 1;
			cCon1.gridy = 0;
			cCon1.anchor = GridBagConstraints.WEST;
			cCon1.fill = GridBagConstraints.NONE;
			cCon1.insets = RmaInsets.insets(0, 5, 0, 5);
			convergencePanel.add(_heuristicBisectionRadio, cCon1);
			_heuristicBisectionRadio.addItemListener(new AltYieldAnalysisSecondItemListener(this));
			ButtonGroup group = new ButtonGroup();
			group.add(_bisectionOnlyRadio);
			group.add(_heuristicBisectionRadio);

			JLabel heuristicLabel = new JLabel("Max Heuristic Iterations:");
			cCon1 = new GridBagConstraints();
			cCon1.gridx = 2;
			cCon1.gridy = 0;
			cCon1.anchor = GridBagConstraints.WEST;
			cCon1.fill = GridBagConstraints.NONE;
			cCon1.insets = RmaInsets.insets(0, 5, 0, 0);
			convergencePanel.add(heuristicLabel, cCon1);
			_maxHeuristicIterationField = new RmaJIntegerField();
			cCon1 = new GridBagConstraints();
			cCon1.gridx = 3;
			cCon1.gridy = 0;
			cCon1.weighty = 1.;
			cCon1.weightx = 1.;
			cCon1.anchor = GridBagConstraints.WEST;
			cCon1.fill = GridBagConstraints.HORIZONTAL;
			cCon1.insets = RmaInsets.insets(0, 0, 0, 5);
			convergencePanel.add(_maxHeuristicIterationField, cCon1);
			// The field starts enabled even though bisection-only is selected, and stays so until
			// updateHeuristicIterationField runs from setEnabled(true) or fillPanel.
			_maxHeuristicIterationField.setEnabled(true);
	}

	public void setWaterAccounts(WaterAccountSet waterAccountSet)
	{
		// Passes the account list on to the water-account sub-panel's combo.
		_waterAccountPanel.fillAccountCombo(waterAccountSet);
	}
	protected void yieldTypeComboChanged()
	{
		// Falls back to the reservoir card when nothing is selected, so show always gets a
		// registered card name.
		String aKey = (String) _yieldAnalysisType.getSelectedItem();
		if (aKey == null)
		{
			aKey = RES_PANEL;
		}
		CardLayout aLayout = (CardLayout) _cardPanel.getLayout();
		aLayout.show(_cardPanel, aKey);
	}

	@Override
	public void setEnabled(boolean aVal)
	{
		// Enabling takes effect only when the editor reports yield analysis selected; otherwise,
		// even for aVal true, this panel and both sub-panels are disabled explicitly. On the
		// enabling path only the iteration field's state is refreshed.
		if (_editor.isYieldAnalysisSelected() && aVal)
		{
			super.setEnabled(aVal);
			updateHeuristicIterationField();
		}
		else
		{
			super.setEnabled(false);
			_resYAPanel.setEnabled(false);
			_waterAccountPanel.setEnabled(false);
		}
	}

	// the iteration limit only applies to the heuristic search
	private void updateHeuristicIterationField()
	{
		// The iteration field is enabled exactly when the heuristic radio is selected.
		if (_bisectionOnlyRadio.isSelected())
		{
			_maxHeuristicIterationField.setEnabled(false);
		}
		else
		{
			_maxHeuristicIterationField.setEnabled(true);
		}
	}
	@Override
	public void fillPanel(NamedType obj)
	{
		// A non-RssAlt argument is ignored, leaving the previous alternative and all control
		// values in place.
		if (!(obj instanceof RssAlt))
		{
			return;
		}
		_alternative = (RssAlt) obj;
		_resYAPanel.fillPanel(_alternative);
		_waterAccountPanel.fillPanel(_alternative);
		// With no yield analysis the method returns here: the reservoir card is selected, but the
		// convergence controls, enabled state and modified flag keep their old values, and no
		// runnable is queued.
		if (_alternative.getYieldAnalysis() == null)
		{
			_yieldAnalysisType.setSelectedItem(RES_PANEL);
			return;
		}
		else
		{
			// An analysis of neither type leaves the combo selection unchanged.
			if (_alternative.getYieldAnalysis() instanceof ReservoirYieldAnalysis)
			{
				_yieldAnalysisType.setSelectedItem(RES_PANEL);
			}
            else if(_alternative.getYieldAnalysis() instanceof WaterAccountYieldAnalysis)
            {
                _yieldAnalysisType.setSelectedItem(WATER_ACCOUNT_PANEL);
            }
			if (_alternative.getYieldAnalysis().useBisectionOnly())
			{
				_bisectionOnlyRadio.setSelected(true);
			}
			else
			{
				_heuristicBisectionRadio.setSelected(true);
			}
			_maxHeuristicIterationField.setValue(_alternative.getYieldAnalysis().getMaxHeuristicIterations());
			// Runs after the radios are set so the field's enabled state matches the loaded
			// convergence method.
			updateHeuristicIterationField();
		}
		// invokeLater runs the runnable on the event dispatch thread after this method returns and
		// after events already queued.
		Runnable runner = new AltYieldAnalysisSelectionRunnable(this);
		EventQueue.invokeLater(runner);	

		if (_editor.isYieldAnalysisSelected())
		{
			this.setEnabled(true);;
		}
		else
		{
			this.setEnabled(false);
		}
		// Cleared last so the control changes made while filling do not leave the panel marked
		// modified.
		setModified(false);
	}
	@Override
	public String getTabname()
	{
		return "Yield Analysis";
		
	}
	@Override
	public boolean savePanel(NamedType value)
	{
		// Any other argument falls back to the alternative stored by fillPanel.
		if (value instanceof RssAlt)
		{
			return savePanel((RssAlt) value);
		}
		else
		{
			return savePanel(_alternative);
		}
		
	}
	@Override
	public boolean savePanel(RssAlt value)
	{		
		
		// Only the selected type's sub-panel saves; the other keeps any unsaved edits. The value
		// argument is not read: convergence settings go to the alternative stored by fillPanel.
		// That alternative must exist and return a non-null getYieldAnalysis(), or these calls
		// throw a NullPointerException.
		if (_yieldAnalysisType.getSelectedItem().equals(WATER_ACCOUNT_PANEL))
		{
			_waterAccountPanel.savePanel();
		}
		else if (_yieldAnalysisType.getSelectedItem().equals(RES_PANEL))
		{
			_resYAPanel.savePanel();
		}

		_alternative.getYieldAnalysis().setUseBisectionOnly(_bisectionOnlyRadio.isSelected());
		_alternative.getYieldAnalysis().setMaxHeuristicIterations(_maxHeuristicIterationField.getValue());
		setModified(false);
		return true;
	}
	
	@Override
	public void setSystem(RssSystem network)
	{
		_network = network;
	}
	@Override
	public void clearPanel()
	{
		// Restores defaults of 8 heuristic iterations and bisection only; the combo selection,
		// stored alternative and the field's enabled state are not reset here.
		_maxHeuristicIterationField.setValue(8);
		_resYAPanel.clearPanel();
		_waterAccountPanel.clearPanel();
		_bisectionOnlyRadio.setSelected(true);
	}

	/**
	 * Package-level static bridges let the separate listener and runnable classes reach this
	 * private method and field.
	 */
	static void updateHeuristicIterationField(AltYieldAnalysisPanel panel)
	{
		panel.updateHeuristicIterationField();
	}

	static AlternativeEditor getEditor(AltYieldAnalysisPanel panel)
	{
		return panel._editor;
	}
}
