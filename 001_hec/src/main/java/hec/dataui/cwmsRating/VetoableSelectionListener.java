package hec.dataui.cwmsRating;

import java.util.EventListener;

/**
 * Asked by a CwmsRatingEditor.VetoableComboBoxModel after its selection changed; returning false
 * vetoes the change and the model goes back to the old selection.
 */
public interface VetoableSelectionListener extends EventListener {

	/**
	 * @param evt the old and the new selection; the model already shows the new one
	 * @return true to keep the new selection, false to go back to the old one
	 */
	public boolean selectionChanged(CwmsRatingEditor.VetoableChangeEvent evt);
}
