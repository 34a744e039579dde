package hec.dataui.cwmsRating;

import hec.data.RatingException;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;

import javax.swing.JOptionPane;

/**
 * Decides whether a change of the effective-date selection may go ahead; returning false vetoes
 * the change and keeps the current selection.
 */
class RatingSelectionHandler implements VetoableSelectionListener{
	
	final CwmsRatingEditor editor;

	RatingSelectionHandler(final CwmsRatingEditor editor){
		this.editor = editor;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean selectionChanged(CwmsRatingEditor.VetoableChangeEvent evt) {
		if(CwmsRatingEditor.getRatingEditorInterface(editor).isModelModified()){ //returns true if the form data was edited since it was filled
			// Closing the dialog without a choice returns CLOSED_OPTION, which matches no branch
			// below and ends in a veto.
			int res = JOptionPane.showConfirmDialog(null, "Data has changed. Store data?",
					"Selecting New Rating ...",JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (res == JOptionPane.CANCEL_OPTION) { //cancel keeps the current selection
				return false;
			}
			else if (res == JOptionPane.NO_OPTION) {
				// discard changes, go to new selection
				int newIndex = CwmsRatingEditor.getEffectiveDateComboBox(editor).getSelectedIndex(); //gets index of combo box
				RatingDataSource d = (RatingDataSource) CwmsRatingEditor.getDataSourceList(editor).get(newIndex); //data source of the selected rating
				AbstractRatingContainerWrapper ratingWrapper = d.retrieveValueRatingContainer(editor._dataAccessFactory);
				if (ratingWrapper == null) { //the rating could not be loaded, so the current selection stays
					return false;
				}
				hec.data.cwmsRating.io.c rc = (hec.data.cwmsRating.io.c) ratingWrapper.getAbstractRatingContainer();
				try {
					hec.data.cwmsRating.c ratingData  = new hec.data.cwmsRating.c(rc);
					CwmsRatingEditor.getRatingEditorInterface(editor).fillForm(ratingData);
				} catch (RatingException e) {
					e.printStackTrace();
				}		
				return true;
			}
			else if (res == JOptionPane.YES_OPTION) { //if YES_NO_CANCEL option is store then...
				//Store data
				Object oldName = evt.getOldValue();		
				// The old selection is found by looking up the event's old value in the model,
				// because the selected index already points at the new entry.
				int oldIndex = ((CwmsRatingEditor.VetoableComboBoxModel<Object>)CwmsRatingEditor.getEffectiveDateComboBox(editor).getModel()).getIndexOf(oldName);				
				RatingDataSource d = (RatingDataSource) CwmsRatingEditor.getDataSourceList(editor).get(oldIndex);
				AbstractRatingContainerWrapper ratingWrapper = d.retrieveValueRatingContainer(editor._dataAccessFactory);
				if (ratingWrapper == null) {
					return false;
				}
				hec.data.cwmsRating.io.c rc = (hec.data.cwmsRating.io.c) ratingWrapper.getAbstractRatingContainer();
				try {
					hec.data.cwmsRating.c ratingData = new hec.data.cwmsRating.c(rc);
					// The revised data is sent to storage only when saveForm accepts the form; a
					// RatingException is reported and keeps the current selection.
					if(CwmsRatingEditor.getRatingEditorInterface(editor).saveForm(ratingData))
					{					
						AbstractRatingContainerWrapper newRatingWrapper = new AbstractRatingContainerWrapper(ratingData.getData());
						// The new wrapper keeps the stored rating's full name, so the save is tied
						// to the same rating.
						newRatingWrapper.fullName = ratingWrapper.fullName;
						d.storeRevisedData(newRatingWrapper); //fires a save of the revised data
					}
				} catch (RatingException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Selecting New Rating ...", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// go to new selection now
				int newIndex = CwmsRatingEditor.getEffectiveDateComboBox(editor).getSelectedIndex();
				d = (RatingDataSource) CwmsRatingEditor.getDataSourceList(editor).get(newIndex);
				ratingWrapper = d.retrieveValueRatingContainer(editor._dataAccessFactory);
				if (ratingWrapper == null) {
					return false;
				}
				rc = (hec.data.cwmsRating.io.c) ratingWrapper.getAbstractRatingContainer();
				try {
					hec.data.cwmsRating.c ratingData  = new hec.data.cwmsRating.c(rc);
					CwmsRatingEditor.getRatingEditorInterface(editor).fillForm(ratingData);
				} catch (RatingException e) {
					e.printStackTrace();
				}		
				return true;
			}
			// Reached only when the dialog is closed without a choice, and this vetoes the
			// selection.
			return false;
		}
		else {
			// nothing was in progress, go to selection
			int newIndex = CwmsRatingEditor.getEffectiveDateComboBox(editor).getSelectedIndex();
			RatingDataSource d = (RatingDataSource) CwmsRatingEditor.getDataSourceList(editor).get(newIndex);
			AbstractRatingContainerWrapper ratingWrapper = d.retrieveValueRatingContainer(editor._dataAccessFactory);
			if (ratingWrapper == null) {
				return false;
			}
			hec.data.cwmsRating.io.c rc = (hec.data.cwmsRating.io.c) ratingWrapper.getAbstractRatingContainer();
			try {
				hec.data.cwmsRating.c ratingData  = new hec.data.cwmsRating.c(rc);
				CwmsRatingEditor.getRatingEditorInterface(editor).fillForm(ratingData);
			} catch (RatingException e) {
				e.printStackTrace();
			}
			return true;
		}
	}
	
}
