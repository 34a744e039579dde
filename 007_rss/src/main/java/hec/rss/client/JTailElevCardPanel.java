/*
 * Edits the tailwater elevation settings of the element behind a tree node, under the label "Use
 * Highest Elevation From:". Three check boxes turn on a constant elevation, a downstream junction
 * or reservoir, and a stage-flow rating curve, and each box enables only its own input. fillPanel
 * finds a TailwaterElevation on the node's element or on its function and loads it into the
 * controls. savePanel writes the controls back into that same object, so it reports an error until
 * a fillPanel call has found one.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.PairedValues;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssRatingObject;
import hec.rss.model.RssSystem;
import hec.rss.model.TailElevContainer;
import hec.rss.model.TailwaterElevation;
import hec.rss.server.JRatingCurvePanel2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.util.RMAIO;

public class JTailElevCardPanel extends PhysicalTreeCardPanel {
	String units = "";
	/**
	 * The object being edited; fillPanel resets it and savePanel writes into it, so it must be
	 * non-null before a save can succeed.
	 */
	TailwaterElevation _tailElev;

	JRatingCurvePanel2 _ratingCurvePanel = new JRatingCurvePanel2();

	// create all the tailwater controls
	JPanel _tailwaterPanel = new JPanel();
	RmaJCheckBox _constCheckBox = new RmaJCheckBox("Constant Elevation (%S)");
	RmaJCheckBox _dwnstrmCheckBox = new RmaJCheckBox("Downstream Control");
	RmaJCheckBox _ratingCheckBox = new RmaJCheckBox("Rating Curve");

	RmaJDecimalField _constElevTxt = new RmaJDecimalField();
	RmaJComboBox _dnstrmCombo = new RmaJComboBox();
	RmaJLabel _datumLabel = new RmaJLabel("Stage Datum (%S)");
	RmaJDecimalField _datumTxt = new RmaJDecimalField();

	@Override
	public void createControls() {
		// Components are added to this panel, so building twice would duplicate the whole layout.
		if (areControlsCreated()) {
			return;
		}
		
		setLayout(new GridBagLayout());

		// setup rating curve panel
		PairedValues rc = new PairedValues();
		// An empty curve with stage on X and flow on Y, in the workspace unit system, gives the
		// rating panel its axes before any element is loaded.
		rc.setUnitSystem(ClientApp.Workspace().getUnitSystem());
		rc.setParamXId(Parameter.PARAMID_STAGE);
		rc.setParamYId(Parameter.PARAMID_FLOW);

		_constCheckBox.setLabelFor(_constElevTxt);
		_ratingCurvePanel.fillForm(rc);
		
		Insets indentInsets = new Insets(5, 15, 0, 0);
		this.add(new JLabel("Use Highest Elevation From:"),
				new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						INSETS5500, 0, 0));
		this.add(_constCheckBox, new RmaGridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, indentInsets, 0, 0));
		this.add(_constElevTxt, new RmaGridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				INSETS5500, 0, 0));
		// An empty filler panel spanning rows 1 and 2 with 190 pixels of internal width reserves
		// room to the right of the text field and combo box.
		this.add(new JPanel(), new RmaGridBagConstraints(2, 1, 1, 2, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				indentInsets, 190, 0));
		this.add(_dwnstrmCheckBox, new RmaGridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, indentInsets, 0, 0));
		this.add(_dnstrmCombo, new RmaGridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				INSETS5500, 0, 0));
		this.add(_ratingCheckBox, new RmaGridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, indentInsets, 0, 0));
		this.add(_ratingCurvePanel, new RmaGridBagConstraints(0, 4, 3, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, indentInsets,
				0, 0));

		// These are set before the listeners are attached below, so no item events fire while the
		// starting unchecked and disabled state is applied.
		_constCheckBox.setSelected(false);
		_constElevTxt.setEnabled(false);
		_dwnstrmCheckBox.setSelected(false);
		_dnstrmCombo.setEnabled(false);
		_ratingCheckBox.setSelected(false);
		_ratingCurvePanel.setEnabled(false);
		_datumTxt.setEnabled(false);

		_constCheckBox.addItemListener(this);
		_dwnstrmCheckBox.addItemListener(this);
		_ratingCheckBox.addItemListener(this);

		_dnstrmCombo.setModifiable(true);

		_controlsCreated = true;
		// Building the controls is not an edit, so the modified flag is cleared.
		setModified(false);
	}

	@Override
	public boolean areControlsCreated() {
		return _controlsCreated;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		// Sources are matched by identity, and only the input beside the toggled box changes its
		// enabled state.
		if (src == this._constCheckBox) {
			_constElevTxt.setEnabled(_constCheckBox.isSelected());
		} else if (src == this._dwnstrmCheckBox) {
			_dnstrmCombo.setEnabled(_dwnstrmCheckBox.isSelected());
		} else if (src == this._ratingCheckBox) {
			_ratingCurvePanel.setEnabled(_ratingCheckBox.isSelected());
		}
	}


	@Override
	public void fillPanel(ReservoirElement currentReservoir, AbstractElementTreeNode node) {
		super.fillPanel(currentReservoir, node);
		// Controls are built lazily on the first fill.
		if (!_controlsCreated) {
			createControls();
		}

		if (node == null) {
			return;
		}
		Element nodeElement = node.getElement();
		if (nodeElement == null) {
			return;
		}
		if (_currentReservoir == null) {
			return;
		}

		// Check if element has TailElevContainer

		_tailElev = null;
		// The element itself is checked first, then its function; if neither holds a tailwater
		// elevation, the controls keep whatever they last showed.
		if (nodeElement instanceof TailElevContainer) {
			_tailElev = ((TailElevContainer) nodeElement)
					.getTailwaterElevation();
		} else if ((nodeElement.getFunction() != null)
				&& (nodeElement.getFunction() instanceof TailElevContainer)) {
			_tailElev = ((TailElevContainer) nodeElement.getFunction())
					.getTailwaterElevation();
		}
		if (_tailElev == null) {
			return;
		}

		// Set check boxes
		_constCheckBox.setSelected(_tailElev.usesConstElev());
		_dwnstrmCheckBox.setSelected(_tailElev.usesDnstrmElev());
		_ratingCheckBox.setSelected(_tailElev.usesRatingCurveElev());

		// fill the const elev text box.
		ParamDouble d = new ParamDouble();
		_tailElev.getConstElev(d);
		_constElevTxt.setValue(d);

		// Fill the combo box
		if (_dnstrmCombo.getItemCount() > 0) {
			// The combo box is reused across nodes, so the old candidates are removed before it is
			// filled again.
			_dnstrmCombo.removeAllItems();
		}

		Element dwnElement = _tailElev.getElement();
		int currentDnstrmElemDsfId = _tailElev.getDnstrmJuncId();
		// This is a position in the combo box, not in elems, because skipped elements get no
		// entry. For example, elems [junction without curve, reservoir 7, junction 3 with curve]
		// and a stored id of 3 give combo position 1.
		int comboDnstrmId = -1;

		// The system comes from the tailwater's element, but the downstream list is taken relative
		// to the currentReservoir argument. With no system, the combo box stays empty.
		RssSystem system = dwnElement.getSystem();
		if (system != null) {
			Vector elems = system.getDownstreamElements(currentReservoir);
			if (elems != null) {
				int index = 0;
				for (int i = 0; i < elems.size(); ++i) {
					Element elem = (Element) elems.elementAt(i);
					if (elem instanceof JunctionElement) {
						JunctionElement junction = (JunctionElement) elem;
						if (junction.hasRatingCurve()) {
							if (junction.getIndex() == currentDnstrmElemDsfId) {
								comboDnstrmId = index;
							}
							_dnstrmCombo.addItem(junction);
							index++;
						}
					} else if (elem instanceof ReservoirElement) {
						ReservoirElement res = (ReservoirElement) elem;
						if (res.getIndex() == currentDnstrmElemDsfId) {
							comboDnstrmId = index;
						}
						_dnstrmCombo.addItem(res);
						index++;
					}
				}

			}

			// A stored id not among the candidates leaves nothing selected instead of a wrong
			// element.
			if (comboDnstrmId >= 0 && comboDnstrmId < _dnstrmCombo.getItemCount()) {
				_dnstrmCombo.setSelectedIndex(comboDnstrmId);
			} else {
				_dnstrmCombo.setSelectedIndex(-1);
			}
		}

		// fill the rating curve box
		_ratingCurvePanel.setPopupPlotTitle("Tailwater Rating Curve: "
				+ getFullName());
		PairedValues rc = _tailElev.getRatingCurve();
		// set datum
		_tailElev.getStageDatum(d);
		rc.setDatum(d);

		_ratingCurvePanel.setElement(nodeElement);

		RssRatingObject ro = _tailElev.getRatingObject();

		// The panel is hidden while it is filled twice, first with the curve and then with the
		// rating object, and shown again afterwards.
		_ratingCurvePanel.setVisible(false);
		_ratingCurvePanel.fillForm(rc);
		_ratingCurvePanel.fillForm(ro);
		_ratingCurvePanel.setVisible(true);

		// Loading values is not a user edit.
		setModified(false);
	}

	public void clearPanel() {

	}

	@Override
	public boolean savePanel() {
		// If nothing was built, nothing was edited, so the save reports success.
		if (!areControlsCreated()) {
			return true;
		}

		if (_tailElev == null) {
			RMAIO.postError(this, "Data Error!  NULL Data object");
			return false;
		}

		// check the three check boxes --------------------------------------------
		_tailElev.setUsesConstElev(_constCheckBox.isSelected());
		if (_constCheckBox.isSelected()) {
			_tailElev.setConstElev(_constElevTxt.getParamValue());
		}

		_tailElev.setUsesDnstrmElev(_dwnstrmCheckBox.isSelected());
		if (_dwnstrmCheckBox.isSelected()) {
			// With no selection, the previously stored id is kept. The element's index is stored,
			// which is the value fillPanel compares against.
			if (_dnstrmCombo.getSelectedItem() != null) {
				Element element = (Element) _dnstrmCombo.getSelectedItem();
				int index = element.getIndex();
				_tailElev.setDnstrmJuncId(index);
			}
		}
		

		_tailElev.setUsesRatingCurveElev(_ratingCheckBox.isSelected());
		if (_ratingCheckBox.isSelected()) {
			// The form is stored into the existing curve, and the datum edited in the panel is
			// then copied back onto the tailwater object.
			PairedValues rc = _ratingCurvePanel.storeForm(_tailElev
					.getRatingCurve());
			_tailElev.setRatingCurve(rc);
			ParamDouble d = new ParamDouble();
			rc.getDatum(d);
			_tailElev.setStageDatum(d);
			
			//check for interp
			rc = _tailElev.getRatingCurve();
			// The check runs after the curve and datum are already stored. An empty curve passes,
			// and a failing one returns false with the modified flags still set.
			if (rc.getPairCount() > 0 && (!rc.canInterpX() || !rc.canInterpY())) {
				JOptionPane
				.showMessageDialog(
						this,
						"Elevation and Flow values of your function must be a continuously increasing sequence.",
						"Tailwater Elevation Curve Error",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			
			// The rating object is stored only when the panel reports an independent variable.
			if (_ratingCurvePanel.getIndependentVariable() != null) {
				RssRatingObject ro = _tailElev.getRatingObject();
				RssRatingObject ro1 = _ratingCurvePanel.storeForm(ro);
				_tailElev.setRatingObject(ro1);
			}
		}
		
		//----------------------------------------------------------------------

		_ratingCurvePanel.setModified(false);
		// Both modified flags are cleared only on the path where every step succeeded.
		this.setModified(false);

		return true;
	}
		
}
