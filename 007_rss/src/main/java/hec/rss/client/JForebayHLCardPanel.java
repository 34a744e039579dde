/*
 * Lets the user edit the forebay head loss rating curve of the element picked in the physical
 * tree. createControls builds the stage-to-flow curve editor once. fillPanel takes the element's
 * ForebayHeadLoss and loads its rating object into that editor. savePanel writes the editor's
 * contents back into the same rating object. Because _forebayHeadLoss is set in fillPanel and read
 * in savePanel, a fill with a usable node must come before any save, or the save reports a data
 * error.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.model.PairedValues;
import hec.rss.model.Element;
import hec.rss.model.ForebayHeadLoss;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssRatingObject;
import hec.rss.server.JRatingCurvePanel2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import rma.swing.RmaGridBagConstraints;
import rma.util.RMAIO;

public class JForebayHLCardPanel extends PhysicalTreeCardPanel {
   
    String units = "";
    /**
     * Head loss object being edited; null until fillPanel finds one on the element, and savePanel
     * refuses to save while it is null.
     */
    ForebayHeadLoss _forebayHeadLoss;
    JRatingCurvePanel2 _ratingCurvePanel = new JRatingCurvePanel2();    
    JPanel _tailwaterPanel = new JPanel();    

    public JForebayHLCardPanel() {
    }
    @Override
    public void createControls() {
        // Guard so that repeated calls do not add a second curve panel to the layout.
        if (areControlsCreated()) {
            return;
        }

        setLayout(new GridBagLayout());
        
        // An empty stage-versus-flow PairedValues in the workspace unit system sets the editor's
        // axes and units before any element data is loaded.
        PairedValues pv = new PairedValues();
        pv.setUnitSystem(ClientApp.Workspace().getUnitSystem());
        pv.setParamXId(Parameter.PARAMID_STAGE);
        pv.setParamYId(Parameter.PARAMID_FLOW);
        _ratingCurvePanel.fillForm(pv);
        _ratingCurvePanel.setRatingFuncOnly();
        Insets INSETS5015 = new Insets(5, 15, 0, 0);
        // Grid row 4 spans three columns; a fill of 1 (BOTH) with both weights at 1.0 gives the
        // curve all spare space.
        add(_ratingCurvePanel, new RmaGridBagConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 1, INSETS5015, 0, 0));
        _ratingCurvePanel.setEnabled(true);
        _controlsCreated = true;
        setModified(false);
    }
    @Override
    public boolean areControlsCreated() {
        return _controlsCreated;
    }
    @Override
    public void fillPanel(ReservoirElement res, AbstractElementTreeNode node) {
        super.fillPanel(res, node);
        if (!_controlsCreated) {
            createControls();
        }
        
        // These early returns come before _forebayHeadLoss is reset, so the previous element's
        // object and curve stay loaded.
        if (node == null) {
            return;
        }
        Element e = node.getElement();
        if (e == null) {
            return;
        }
        if (_currentReservoir == null) {
            return;
        }
        // Cleared first so that when the element has no head loss, savePanel sees null instead of
        // writing into the previous element's object.
        _forebayHeadLoss = null;

        _forebayHeadLoss = e.getForebayHeadLoss();
        if (_forebayHeadLoss == null) {
            return;
        }
        
        _ratingCurvePanel.setPopupPlotTitle("Forebay Head Loss: " + getFullName());
        _ratingCurvePanel.setElement(e);
        RssRatingObject ro = _forebayHeadLoss.getRatingObject();
        if (ro.isEmpty()) {
            System.out.println("RatingObject is Empty");
        } else {
            System.out.println("RatingObject NOT Empty");
        }
        // Replaces the placeholder stage-flow values from createControls with the element's stored
        // rating.
        _ratingCurvePanel.fillForm(ro);
        
        // Loading the form is not a user edit, so the modified flag is reset afterwards.
        setModified(false);
    }
    public void clearPanel() {
    }
    
    @Override
    public boolean savePanel() {
        // Nothing was built, so nothing can have been edited; report success.
        if (!areControlsCreated()) {
            return true;
        }
        if (_forebayHeadLoss == null) {
            RMAIO.postError(this, "Data Error!  NULL Data object");
            return false;
        }

        // With no independent variable in the editor, the rating object is left as it was, but the
        // save still reports success.
        if (_ratingCurvePanel.getIndependentVariable() != null) {
            RssRatingObject ro = _forebayHeadLoss.getRatingObject();
            // The object returned by storeForm is set back on the head loss, so this works whether
            // storeForm updates ro in place or returns a new instance.
            ro = _ratingCurvePanel.storeForm(ro);
            _forebayHeadLoss.setRatingObject(ro);
        }

        _ratingCurvePanel.setModified(false);
        setModified(false);
        return true;
    }
    
}
