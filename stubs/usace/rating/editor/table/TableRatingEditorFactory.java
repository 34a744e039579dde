package usace.rating.editor.table;

import hec.data.cwmsRating.Rating;
import hec.data.cwmsRating.RatingSpec;
import hec.data.cwmsRating.io.RatingContainer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import usace.rating.editor.service.RatingEditorFactory;
import usace.rating.editor.service.RatingEditorInterface;

/**
 * Stands in for the installed rating editor plug-in, registered under the lookup path
 * "RatingEditorFactory": a plain form that shows the points of a table rating (independent value,
 * dependent value, note) and its rating id. The points are shown, not edited, so a save stores the
 * rating as it was read.
 */
public class TableRatingEditorFactory implements RatingEditorFactory
{
	@Override
	public RatingEditorInterface createInstance()
	{
		return new TableRatingEditor();
	}

	static class TableRatingEditor implements RatingEditorInterface
	{
		private final DefaultTableModel _model = new DefaultTableModel(new Object[] {"Independent", "Dependent", "Note"}, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		private final JLabel _specLabel = new JLabel(" ");
		private final JPanel _panel = new JPanel(new BorderLayout(5, 5));

		TableRatingEditor()
		{
			_panel.add(_specLabel, BorderLayout.NORTH);
			_panel.add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
		}

		@Override
		public Component getComponent()
		{
			return _panel;
		}

		@Override
		public void fillForm(Rating rating)
		{
			RatingContainer data = rating.getData();
			_model.setRowCount(0);
			for (int i = 0; i < data.indValues.length; i++)
			{
				_model.addRow(new Object[] {data.indValues[i], data.depValues[i], data.notes.length > i ? data.notes[i] : null});
			}
			_specLabel.setText("Rating " + data.b + (data.a == null ? "" : " of " + data.a) + ", " + data.indValues.length + " points");
		}

		/**
		 * The form holds no edits: the rating stays as it is.
		 */
		@Override
		public boolean saveForm(Rating rating)
		{
			return true;
		}

		@Override
		public void setRatingSpec(RatingSpec spec)
		{
			_specLabel.setText("Rating " + spec.getRatingId() + " of " + spec.getOfficeId());
		}

		@Override
		public void setDisplayUnitsSystem(int unitSystem)
		{
		}

		@Override
		public boolean isModelModified()
		{
			return false;
		}
	}
}
